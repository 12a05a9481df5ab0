/*
 * A remote player drawn and updated each frame on the local map. Its type picks a frame count and
 * animation table. The paint paths choose a name colour from the shared party list and enemy ids,
 * then draw a figure, a bank-1000 sprite or a linked slot in its place. update runs state, AI,
 * route and movement steps, takes queued effects one at a time, and snaps the unit back to its
 * safe position when the destination and safe spots are both free. Sizes and the linked-slot
 * handling depend on TileMap.mode and linkMode.
 */
package game5;

public final class OtherPlayer extends CombatUnit {

    public OtherPlayer(short id, byte classId, String name, int x, int y) {
        new ObjectList2("Other_Player.vecEffShip");
        // In map mode 4 the unit gets a smaller collision size and a wider frame than in other
        // modes.
        frameHeight = 52;
        if (TileMap.mode == 4) {
            setSize(4, 3);
            frameWidth = 100;
        } else {
            setSize(7, 7);
            frameWidth = 26;
        }
        this.kind = classId;
        this.name = name;
        this.id = id;
        // Destination and safe position both start at the spawn point, so the unit begins at rest;
        // update later restores the safe position.
        destX = this.x = x;
        destY = this.y = y;
        safeX = x;
        safeY = y;
        pathStep = 0;
        frameIndex = MathUtil.random(frames.length);
        state = 0;
        defaultNameColor = 5;
        initState();
    }

    /**
     * Sets frameCount and frameTable from the type, with frame count 5 and the default table for
     * unlisted types. Because frameWidth is zeroed, paintBody recomputes the frame size from the
     * sprite image and the new frameCount.
     */
    public final void setType(byte type) {
        frameWidth = 0; // this will force a recalculate
        this.type = type;
        switch (this.type) {
            case 0:
                frameCount = 5;
                frameTable = AnimSet.idle;
                break;
            case 1:
                frameCount = 7;
                frameTable = AnimSet.walk;
                break;
            case 2:
                frameCount = 8;
                frameTable = AnimSet.run;
                break;
            case 4:
                frameCount = 7;
                frameTable = AnimSet.cast;
                break;
            case 17:
                frameCount = 4;
                frameTable = AnimSet.hurt;
                // The hurt and special types restart the aura at frame 0; paint draws the aura
                // only while auraFrame is at least 0.
                auraFrame = 0;
                break;


            case 13:
                frameCount = 9;
                frameTable = AnimSet.stance;
                break;


            case 19:
                frameCount = 2;
                frameTable = AnimSet.special;
                auraFrame = 0;
                break;


            default:
                frameCount = 5;
                frameTable = AnimSet.defaultAnim;
                break;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("other_player ");
        sb.append(name);
        sb.append(" nFrame ");
        sb.append(frameCount);
        sb.append(" type ");
        sb.append(type);
        sb.toString();
    }

    public final void paint(Painter g) {
        // The name colour starts at the default, becomes 4 for a party member, and becomes 6 for a
        // listed enemy id.
        byte color = defaultNameColor;
        if (visible) {
            if (Player2.vecParty.size() > 0) {
                for (int i = 0; i < Player2.vecParty.size(); i++) {
                    InventoryItem ci = (InventoryItem) Player2.vecParty.get(i);
                    // Party members are matched by exact name equality, not by id.
                    if (ci.name.compareTo(name) == 0) {
                        color = 4;
                        break;
                    }
                }
            }
            // Status 6 wins over status 4 because this check runs after the party check; id
            // is compared against every entry.
            if (Player2.enemyIds.length > 0) {
                for (int i = 0; i < Player2.enemyIds.length; i++) {
                    if (id == Player2.enemyIds[i]) {
                        color = 6;
                    }
                }
            }
            // A figure in state 4 either draws its body raised by hoverHeight over a ground
            // shadow, or, when mounted, draws a strip of the effect sheet.
            if (isFigure()) {
                if (state == 4) {
                    if (!mounted) {
                        g.drawImage(Actor.groundShadow, spriteX + 1, spriteY, 3);
                        drawBodyAt(g, spriteX, spriteY - hoverHeight);
                    } else {
                        if (TileMap.mode != 4) {
                            drawShadow(g, x);
                        }
                        // The source row comes from frameIndex / 5 wrapped by tileHeight; for
                        // example, frameIndex 12 with tileHeight 4 gives row 2, offset 2 *
                        // tileWidth. The height grows by one pixel for every 10 of frame.
                        g.drawRegion(View.effectSheet, 0, (frameIndex / 5 % View.effectSheet.tileHeight) * View.effectSheet.tileWidth,
                                View.effectSheet.tileHeight, View.effectSheet.tileWidth - 2 + frame / 10, 0, x - 4, y - heightOffset, 36);
                    }
                } else drawCharacter(g, 0);
            } else {
                // Type 19 in state 4 draws only the aura and the current frame of the bank-1000
                // sprite, mirrored when flipMode is 2.
                if (type == 19) {
                    if (state == 4) {
                        ScaledImage sprite;
                        SlotLayout npc;
                        if (auraFrame >= 0) {
                            drawAura(g, x, 0, auraFrame);
                        }
                        if ((npc = AssetLoader.load(iconId, AssetLoader.bank1000, (short) 1000)) != null) {
                            sprite = npc.template;
                            if (sprite != null) {
                                g.drawRegion(sprite, 0, frameTable[this.state][frameIndex] * frameHeight, frameWidth, frameHeight, ((flipMode == 2) ? 2 : 0), x,
                                        y - heightOffset, 33);
                            }
                        }
                    }
                    // heightOffset is cleared after every type-19 paint, so a lift applies for one
                    // frame only.
                    heightOffset = 0;
                }
                // A non-figure in state 4 that is not type 19 gets only its name drawn.
                if (state != 4) {
                    paintBody(g); // paint player and all sprite
                }
            }
            paintName(g, color, 0);
        }
    }

    /**
     * Same flow as paint, drawn for other players while the team view is off; no body
     * is drawn over the shadow.
     */
    public final void paintShadow(Painter g) {
        byte color = defaultNameColor;
        if (visible) {
            if (Player2.vecParty.size() > 0) {
                for (int i = 0; i < Player2.vecParty.size(); i++) {
                    InventoryItem ci = (InventoryItem) Player2.vecParty.get(i);
                    if (ci.name.compareTo(name) == 0) {
                        color = 4;
                        break;
                    }
                }
            }
            if (Player2.enemyIds.length > 0) {
                for (int i = 0; i < Player2.enemyIds.length; i++) {
                    if (id == Player2.enemyIds[i]) {
                        color = 6;
                    }
                }
            }
            if (isFigure()) {
                if (state == 4) {
                    if (!mounted) {
                        g.drawImage(Actor.groundShadow, spriteX + 1, spriteY, 3);
                    } else {
                        if (TileMap.mode != 4) {
                            drawShadow(g, x);
                        }
                        g.drawRegion(View.effectSheet, 0, (frameIndex / 5 % View.effectSheet.tileHeight) * View.effectSheet.tileWidth,
                                View.effectSheet.tileHeight, View.effectSheet.tileWidth - 2 + frame / 10, 0, x - 4, y - heightOffset, 36);
                    }
                } else drawCharacter(g, 0);
            } else {
                if (type == 19) {
                    if (state == 4) {
                        ScaledImage sprite;
                        SlotLayout npc;
                        if (auraFrame >= 0) {
                            drawAura(g, x, 0, auraFrame);
                        }
                        if ((npc = AssetLoader.load(iconId, AssetLoader.bank1000, (short) 1000)) != null) {
                            sprite = npc.template;
                            if (sprite != null) {
                                // The source y is the frame number from the table times
                                // frameHeight; for example, table value 3 with frameHeight 52
                                // gives 156.
                                int dy = frameTable[this.state][frameIndex] * frameHeight;
                                int dx = 0;
                                g.drawRegion(sprite, dx, dy, frameWidth, frameHeight, ((flipMode == 2) ? 2 : 0), x, y - heightOffset, 33);
                            }
                        }
                    }
                    heightOffset = 0;
                }
                if (state != 4) {
                    paintBody(g); // paint player and all sprite
                }
            }
            paintName(g, color, 0);
        }
    }

    /**
     * A minimal draw with only the ground shadow and highlight image at the unit's position, and
     * no body or name.
     */
    public final void paintLite(Painter g) {
        g.drawImage(Actor.groundShadow, x, y, 3);
        g.drawImage(View.highlightImage, x, y, 33);
    }

    private void paintBody(Painter g) {
        if (frameTable != null) {
            SlotLayout npc = AssetLoader.load(iconId, AssetLoader.bank1000, (short) 1000);
            int animState = state;
            // In mode 4 or linked mode with a linked slot present, state 1 animates with row 0.
            if (((TileMap.mode == 4) || (linkMode != 0)) && linkedSlot != null && state == 1) {
                animState = 0;
            }
            // Out-of-range states fall back to row 0, and an out-of-range frameIndex restarts at
            // 0, so the table lookups below stay inside the arrays.
            if (animState > (frameTable.length - 1)) {
                animState = 0;
            }
            if (frameIndex > frameTable[animState].length - 1) {
                frameIndex = 0;
            }
            // The marker image is drawn 3 pixels above the position for every icon id except 999.
            if (iconId != 999) {
                g.drawImage(View.markerImage, x, y - 3, 3);
            }
            if (npc.template != null) {
                // Frame size is computed lazily after setType zeroes it. frameHeight is the
                // image's tile width divided by frameCount, so 260 with 5 frames gives 52.
                if ((frameWidth <= 0) || (frameHeight <= 0)) {
                    frameHeight = ScaledImage.getTileWidth(npc.template.image) / frameCount;
                    frameWidth = ScaledImage.getTileHeight(npc.template.image);
                }
                int drawY = y - heightOffset;
                // the linked slot belonging to this player is drawn in its place
                if (((TileMap.mode == 4) || (linkMode != 0)) && linkedSlot != null && linkedSlot.id == id) {
                    // The slot's body, name, health and effects are drawn in that order, and the
                    // player's own frame is skipped.
                    linkedSlot.drawBody(g);
                    linkedSlot.drawName(g);
                    linkedSlot.drawHealth(g);
                    linkedSlot.drawEffects(g);
                } else {
                    g.drawRegion(npc.template, 0, frameTable[animState][frameIndex] * frameHeight, frameWidth, frameHeight, transform, x, drawY, 33);
                    // Status flags 1 and 3 draw hit frame 0 on the left, 2 and 3 draw frame 1 on
                    // the right, and 4 draws frame 2 at three points. Flag 3 therefore gets both
                    // sides. The icons sit 5 pixels above mid-frame, so drawY 100 with frameHeight
                    // 52 gives y 69.
                    if (statusFlags > 0) {
                        if ((statusFlags == 1) || (statusFlags == 3)) {
                            View.hitEffects.drawFrame(0, x - 20, drawY - frameHeight / 2 - 5, 0, 3, g);
                        }
                        if ((statusFlags == 2) || (statusFlags == 3)) {
                            View.hitEffects.drawFrame(1, x + 20, drawY - frameHeight / 2 - 5, 0, 3, g);
                        }
                        if (statusFlags == 4) {
                            View.hitEffects.drawFrame(2, x - 20, drawY - frameHeight / 2 - 5, 0, 3, g);
                            View.hitEffects.drawFrame(2, x + 20, drawY - frameHeight / 2 - 5, 0, 3, g);
                            View.hitEffects.drawFrame(2, x, drawY - frameHeight / 2 - 20, 0, 3, g);
                        }
                    }
                }
            }
        }
    }

    public final void update() {
        // In state 4 only a figure is advanced before the base update; all other steps are
        // skipped.
        if (state == 4) {
            if (isFigure()) {
                updateFigure();
            }
        } else {
            // In linked mode the state is advanced first, and buffs are updated unless that leaves
            // state 5.
            if (linkMode != 0) {
                updateState();
                if (state != 5) {
                    updateBuffs();
                }
            }
            checkTimeout();
            if (TileMap.mode == 3) {
                updateAi();
            }
            // An invisible unit asks the server for its marker, checked only on every 20th frame.
            // Whole seconds since the last request must exceed 10: a last request at 5000 ms waits
            // until 16000 ms, since 15999 still gives 10.
            if (visible == false && GameScreen.frameCounter % 20 == 0 && (GameScreen.lastTimeMillis - lastRequestTime) / 1000L > 10L) {
                lastRequestTime = GameScreen.lastTimeMillis;
                Network.getInstance().requestMarker(id);
            }
            if (isFigure()) {
                updateFigure();
            } else {
                updateRoute(false);
                updateAnimation();
                // Route and animation update even in state 2, but position does not move in that
                // state.
                if (state != 2) {
                    move();
                }
            }
            // Effects run first in, first out. The head is taken only when none is active, and it
            // is started and prepared before it leaves the queue.
            if ((currentEffect == null) && (effectQueue.size() > 0)) {
                currentEffect = (Effect) effectQueue.get(0);
                startEffect();
                prepareEffect();
                effectQueue.removeAt(0);
            }
            if (currentEffect != null) {
                if (currentEffect.done) {
                    currentEffect = null;
                } else if (MathUtil.abs(x - destX) < triggerRange) {
                    if (MathUtil.abs(y - destY) < triggerRange) {
                        armEffect();
                        currentEffect.stepIntoRange();
                    }
                }
            }
            // When the unit is not occupied and neither the destination nor the safe spot
            // collides, it jumps to the safe position, clears its offsets, and returns before
            // super.update for this frame.
            if ((!Actor.isOccupied(this)) && (Actor.collides(destX, destY, frameWidth, frameHeight) == false) && (Actor.collides(safeX, safeY, frameWidth, frameHeight) == false)) {
                destX = safeX;
                destY = safeY;
                x = destX;
                y = destY;
                offsetX = 0;
                offsetY = 0;
                if (state != 4) {
                    state = 0;
                }
                return;
            } else {
                // Otherwise an unlinked unit outside state 2 resets its movement and applies the
                // tile under its offset position.
                if (linkMode == 0) {
                    if (state != 2) {
                        resetMoveState();
                        int tile = GameScreen.tileMap.tileAt(x + offsetX, y + offsetY);
                        applyTile(tile);
                    }
                }
            }
        }
        super.update();
    }

    public final void useSkill() {
        // Kind 2 always casts the next skill. Other kinds act on actionMode: 0 casts the primary
        // skill, 1 and 2 show their texts, and other values do nothing.
        if (this.kind == 2) {
            castNextSkill();
            return;
        }
        if (actionMode == 0) {
            castPrimarySkill();
        } else if (actionMode == 1) {
            showText(Strings.actionMode1Text, true);
        } else {
            if (actionMode == 2) {
                showText(Strings.actionMode2Text, true);
            }
        }
    }

    public final void releaseTarget() {
        // pointerUp is cleared in both branches; the target is cleared only when this unit is the
        // current target.
        if (GameScreen2.gameData.isTarget(this)) {
            GameScreen.pointerUp = false;
            GameScreen2.gameData.clearTarget();
        } else {
            GameScreen.pointerUp = false;
        }
    }

    public final void handleAction(int key) {
        // When this is not the target or the map is busy, only key 2 acts, by using a skill;
        // otherwise every key goes to the shared game data handler.
        if (!GameScreen2.gameData.isTarget(this) || GameScreen.tileMap.isBusy()) {
            if (key == 2) {
                useSkill();
            }
        } else {
            GameScreen2.gameData.handleKey(key);
        }
    }

}

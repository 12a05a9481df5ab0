/*
 * Models another player's creature on the map. The constructor sets size, position and a random
 * start frame, and setType picks a frame table and frame count for each action type. update drives
 * movement, the visibility re-request, queued moves and an out-of-view reset, then defers to the
 * parent update. Both paint variants draw a ship view in state 4 or the body sprite otherwise,
 * then an overlay whose group is 4 for a party member and 6 for a targeted id. Taps and keys go to
 * the local player while it targets this one; otherwise key 2 attacks.
 */
package game4;

public final class OtherPlayer extends Creature {
   
    public OtherPlayer(short playerId, byte playerType, String name, int posX, int posY) {
        new NamedVector("Other_Player.vecEffShip");
        
        frameSize = 52;
        setSize(Audio.deviceType == 4 ? 4 : 7, Audio.deviceType == 4 ? 3 : 7);
        // setType later zeroes frameWidth, which makes drawBody recompute frameWidth and frameSize
        // from the sprite sheet.
        frameWidth = Audio.deviceType == 4 ? 100 : 26;

        this.type = playerType;
        this.name = name;
        this.playerId = playerId;

        this.posX = posX;
        this.posY = posY;
        // The last position starts equal to the position, so the distance test in update begins at
        // zero on both axes.
        lastPosX = posX;
        lastPosY = posY;
        
        
        // This is where update snaps the player back once it, its last position and this spot are
        // all out of view.
        this.initialX = posX;
        this.initialY = posY;

        idleTimer = 0;
        // The start frame comes from MathUtil.random over effectFrames.length, so players created
        // together need not animate in step.
        animFrame = MathUtil.random(effectFrames.length);
        state = 0;
    
        // alliance is the default overlay group in paint, kept unless a party or target match
        // overrides it.
        alliance = 5;

        initialize();
    }

   
    /**
     * Type 2 always uses attack2. Any other type reads attackState: 0 runs attack1, 1 and 2 show a
     * bubble text instead, and other values do nothing.
     */
    public final void attack() {
        switch (type) {
        case 2:
            attack2();
            break;
        default:
            if (attackState == 0) {
                attack1();
                return;
            }
            if (attackState == 1) {
                setBubbleText(Strings.attackStateOneText, true);
                return;
            }
            if (attackState == 2) {
                setBubbleText(Strings.attackStateTwoText, true);
                return;
            }
            break;

        }
    }
     
    /**
     * Each listed action type gets its own frame count and table; any other type gets 5 frames of
     * the fallback table. frameWidth is zeroed so the next drawBody recomputes sizes, e.g. a sheet
     * 350 high with nFrame 7 gives frameSize 50.
     */
    public final void setType(byte nType) {
        frameWidth = 0;
        actionType = nType;
        switch (nType) {
        case 0:
            nFrame = 5;
            frames = ActionFrames.type0;
            break;
        case 1:
            nFrame = 7;
            frames = ActionFrames.type1;
            break;
        case 2:
            nFrame = 8;
            frames = ActionFrames.type2;
            break;
        case 4:
            nFrame = 7;
            frames = ActionFrames.type4;
            break;
        case 13:
            nFrame = 9;
            frames = ExtraActionFrames.type13;
            break;
        case 17:
            nFrame = 4;
            frames = ActionFrames.type17;
            // Types 17 and 19 also reset idx, which paint passes to the bubble timer for action
            // type 19.
            idx = 0;
            break;
        case 19:
            nFrame = 2;
            frames = ActionFrames.type19;
            idx = 0;
            break;
        default:
            nFrame = 5;
            frames = ActionFrames.fallback;
            break;
        }
        // debug description, built and discarded
        new StringBuffer("other_player ").append(name).append(" nFrame ").append(nFrame).append(" type ").append(this.actionType)
                .toString();
    }

   
    /**
     * pointerDragged is cleared on every tap, but the tap reaches the local player only while it
     * targets this one.
     */
    public final void onSingleTap() {
        if (GameScreen.localPlayer.isTargeting(this)) {
            MainCanvas.pointerDragged = false;
            GameScreen.localPlayer.onTargetTap();
            return;
        } else {
            MainCanvas.pointerDragged = false;
        }

    }

 
    public final void keyPressed(int key) {
        // The targeting branch returns, so a key sent to the local player never also attacks; with
        // a menu open, key 2 still attacks.
        if (GameScreen.localPlayer.isTargeting(this) && !MainCanvas.menuManager.isOpen()) {
            GameScreen.localPlayer.onTargetKey(key);
            return;
        }

        if (key == 2) {
            attack();
        }
    }

 
    public final void paint(ScreenGraphics graphics) {
        if (!visible) {
            return;
        }

        // The party check runs first and the target check second, so a player who is both in the
        // party and targeted gets group 6.
        byte group = alliance;
        if (Player.partyList.size() > 0) {
            for (int i = 0; i < Player.partyList.size(); i++) {
                Player2 mem = (Player2) Player.partyList.get(i);
                if (mem.name.compareTo(name) == 0) {
                    group = 4;
                    break;
                }
            }
        }
        if (Player.targetIds.length > 0) {
            for (int i = 0; i < Player.targetIds.length; i++) {
                // There is no break, but every match sets the same value, so the result is
                // unchanged.
                if (playerId == Player.targetIds[i]) {
                    group = 6;
                }
            }

        }

        // In state 4 without shipMode, the ship image and name are drawn. With shipMode, the body
        // (skipped on device type 4) and an effect frame are drawn.
        if (isVisibleNow()) {
            if (state == 4) {
                if (!shipMode) {
                    graphics.drawImage(Actor.shipImage, nameX + 1, nameY, 3);
                    drawName(graphics, nameX, nameY - nameGap);
                } else {
                    
                    if (Audio.deviceType != 4) {
                        this.drawBodyAt(graphics, posX);
                    }
                    
                    // The offset is animFrame / 5 % frameCount * frameWidth, so each effect frame
                    // holds for five ticks. For example, with frameCount 2 and frameWidth 30,
                    // animFrame 7 gives 1 % 2 * 30 = 30 and animFrame 12 gives 0.
                    graphics.drawImageRegion(PacketHandler2.effectSprite.image, 0, 
                            animFrame / 5 % PacketHandler2.effectSprite.frameCount * PacketHandler2.effectSprite.frameWidth, 
                            PacketHandler2.effectSprite.frameY, 
                            PacketHandler2.effectSprite.frameWidth - 2 + animationCounter / 10, 0, posX - 4, posY - facingDir,
                            36);
                }
            } else {
                paintFrame(graphics, 0);
            }
        } else {
            // When the player is not visible now, action type 19 in state 4 draws the bubble timer
            // (only for a non-negative idx) and one sprite frame, using transform 2 when
            // moveDirection is 2.
            if (actionType == 19) {
                if (state == 4) {
                    if (idx >= 0) {
                        bubbleTimer(graphics, posX, 0, idx);
                    }

                    ScrollMetrics img;
                    if ((img = ImageLoader.get(spriteId, ImageLoader.creatureSprites, (short) 1000)) != null && img.source != null) {
                        graphics.drawImageRegion(img.source, 0,
                                frames[state][animFrame] * frameSize, frameWidth,
                                frameSize, this.moveDirection == 2 ? 2 : 0, this.posX,
                                this.posY - facingDir, 33);

                    }
                }
                // facingDir is cleared after every type 19 paint, so later draws use posY
                // unshifted.
                facingDir = 0;
            }

            if (state != 4) {
                drawBody(graphics);
            }
        }
        // The overlay is drawn last, on top of the body, with the group chosen above.
        drawOverlay(graphics, group, 0);
    }

    /**
     * Matches paint, except that the ship branch without shipMode omits the name and the visible
     * non-ship case uses paintAltFrame.
     */
    public final void paintAltView(ScreenGraphics graphics) {
        if (!visible) {
            return;
        }

        byte group = alliance;
        if (Player.partyList.size() > 0) {
            for (int i = 0; i < Player.partyList.size(); i++) {
                Player2 mem = (Player2) Player.partyList.get(i);
                if (mem.name.compareTo(name) == 0) {
                    group = 4;
                    break;
                }
            }
        }
        if (Player.targetIds.length > 0) {
            for (int i = 0; i < Player.targetIds.length; i++) {
                if (playerId == Player.targetIds[i]) {
                    group = 6;
                }
            }

        }

        if (isVisibleNow()) {
            if (state == 4) {
                if (!shipMode) {
                    graphics.drawImage(Actor.shipImage, nameX + 1, nameY, 3);
                } else {
                    
                    if (Audio.deviceType != 4) {
                        this.drawBodyAt(graphics, posX);
                    }
                    
                    graphics.drawImageRegion(PacketHandler2.effectSprite.image, 0, 
                            animFrame / 5 % PacketHandler2.effectSprite.frameCount * PacketHandler2.effectSprite.frameWidth, 
                            PacketHandler2.effectSprite.frameY, 
                            PacketHandler2.effectSprite.frameWidth - 2 + animationCounter / 10, 0, posX - 4, posY - facingDir,
                            36);
                }
            } else {
                paintAltFrame(graphics, 0);
            }
        } else {
            if (actionType == 19) {
                if (state == 4) {
                    if (idx >= 0) {
                        bubbleTimer(graphics, posX, 0, idx);
                    }

                    ScrollMetrics img;
                    if ((img = ImageLoader.get(spriteId, ImageLoader.creatureSprites, (short) 1000)) != null && img.source != null) {
                        graphics.drawImageRegion(img.source, 0,
                                frames[state][animFrame] * frameSize, frameWidth,
                                frameSize, this.moveDirection == 2 ? 2 : 0, this.posX,
                                this.posY - facingDir, 33);

                    }
                }
                facingDir = 0;
            }

            if (state != 4) {
                drawBody(graphics);
            }
        }
        drawOverlay(graphics, group, 0);
    }

    public final void paintShadow(ScreenGraphics graphics) {
        graphics.drawImage(Actor.shipImage, posX, posY, 3);
        graphics.drawImage(PacketHandler2.shadowSprite, posX, posY, 33);
    }

    /**
     * Chooses a frame row by state and clamps row and animFrame into range. It then draws either
     * this player's skill slot or the sprite frame plus shield icons. It returns at once when no
     * frame table is set.
     */
    private void drawBody(ScreenGraphics graphics) {
        if (frames == null) {
            return;
        }
        ScrollMetrics img = ImageLoader.get(spriteId, ImageLoader.creatureSprites, (short) 1000);
        int step = state;

        // While moving, or on device type 4, a present skill slot makes state 1 use row 0.
        if ((Audio.deviceType == 4 || moveState != 0) && skillSlot != null && state == 1) {
            step = 0;
        }

        // For example, state 5 with a three-row table falls back to row 0, and an animFrame past
        // its row's end wraps to 0.
        if (step > frames.length - 1) {
            step = 0;
        }

        if (this.animFrame > frames[step].length - 1) {
            this.animFrame = 0;
        }
        // The target icon is drawn beneath the body for every spriteId except 999.
        if (spriteId != 999) {
            graphics.drawImage(PacketHandler2.targetIcon, this.posX, this.posY - 3, 3);
        }
        if (img != null && img.source != null) {
            // frameSize is the sheet height split into nFrame rows, and frameWidth is the full
            // width; a sheet 160 high with nFrame 5 gives 32.
            if (frameWidth <= 0 || frameSize <= 0) {
                frameSize = SpriteImage.tilesHigh(img.source.image) / nFrame;
                frameWidth = SpriteImage.tilesWide(img.source.image);
            }
            int baseY = this.posY - facingDir;

            // The skill slot replaces the body sprite and shield icons entirely for this draw.
            if ((Audio.deviceType == 4 || moveState != 0) && skillSlot != null && skillSlot.playerId == this.playerId) {
                skillSlot.render(graphics);
                skillSlot.renderIcon(graphics);
                skillSlot.renderCooldown(graphics);
                skillSlot.renderLabel(graphics);
                return;
            }

            graphics.drawImageRegion(img.source, 0, frames[step][animFrame] * frameSize,
                    frameWidth, frameSize, this.transform, this.posX,
                    baseY, 33);
            // shieldIcon 1 draws icon 0 on the left, 2 draws icon 1 on the right, and 3 draws
            // both. 4 draws icon 2 left, right and 20 above; any other value draws nothing. Side
            // icons sit 20 from posX, half a frame plus 5 above the base.
            if (this.shieldIcon > 0) {
                if (this.shieldIcon == 1 || shieldIcon == 3) {
                    PacketHandler2.effectDrawer.draw(0, this.posX - 20, baseY - this.frameSize / 2 - 5, 0, 3, graphics);
                }
                if (this.shieldIcon == 2 || shieldIcon == 3) {
                    PacketHandler2.effectDrawer.draw(1, this.posX + 20, baseY - this.frameSize / 2 - 5, 0, 3, graphics);
                }
                if (this.shieldIcon == 4) {
                    PacketHandler2.effectDrawer.draw(2, this.posX - 20, baseY - this.frameSize / 2 - 5, 0, 3, graphics);
                    PacketHandler2.effectDrawer.draw(2, this.posX + 20, baseY - this.frameSize / 2 - 5, 0, 3, graphics);
                    PacketHandler2.effectDrawer.draw(2, this.posX, baseY - this.frameSize / 2 - 20, 0, 3, graphics);
                }
            }

        }
    }
 
    /**
     * State 4 only runs pveUpdate when the player is visible now before calling the parent update.
     * Other states run movement, timeout, AI on device type 3, visibility, queued moves and the
     * out-of-view reset.
     */
    public final void update() {
        if (state == 4) {
            if (isVisibleNow()) {
                pveUpdate();
            }
        } else {

            if (moveState != 0) {
                updateState();
                // In state 5 the state still updates but the position does not move.
                if (state != 5) {
                    updateMove();
                }
            }

            checkTimeout();
            if (Audio.deviceType == 3) {
                aiUpdate();
            }
            
           
            // while hidden, ask for this player again at most every ten seconds
            if(!visible && MainCanvas.frameCounter % 20 == 0 && (MainCanvas.lastTickMillis - lastRequestMillis) / 1000L > 10L) {
                // The time is stamped before sending. Because elapsed milliseconds are divided by
                // 1000 as a long, 10999 ms gives 10 and waits, while 11000 ms gives 11 and sends.
                lastRequestMillis = MainCanvas.lastTickMillis;
                ActionSender.getInstance().requestPlayer(playerId);
            }

            // A player not visible now is marked invisible, ticks its idle timer, and roams unless
            // in state 2.
            if (isVisibleNow()) {
                pveUpdate();
            } else {
                setVisibility(false);
                updateIdle();
                if (state != 2) {
                    updateRoam();
                }
            }

            // Queued moves run first-in-first-out: the head becomes the current move, movement and
            // path are reset, and only then is it removed.
            if (currentMove == null && pendingMoves.size() > 0) {
                currentMove = (UnitMover) pendingMoves.get(0);
                resetMove();
                clearPath();
                pendingMoves.removeAt(0);
            }
            if (currentMove != null) {
                // A finished move is dropped. Otherwise the next step starts only once the
                // position is within moveStepSize of the last position on both axes.
                if (currentMove.done) {
                    currentMove = null;
                } else if (MathUtil.abs(posX - lastPosX) < moveStepSize && MathUtil.abs(posY - lastPosY) < moveStepSize) {
                    advanceMove();
                    currentMove.begin();
                }
            }

            // out of view everywhere: snap back to the initial position
            if (!Actor.isInView(this)
                    && !Actor.isAreaInView(lastPosX, lastPosY, frameWidth, frameSize)
                    && !Actor.isAreaInView(initialX, initialY, frameWidth, frameSize)) {
                lastPosX = initialX;
                lastPosY = initialY;
                posX = lastPosX;
                posY = lastPosY;
                moveDx = 0;
                moveDy = 0;
                // A ship-state player keeps state 4 after the snap; any other state goes back to
                // 0.
                if (state != 4) {
                    state = 0;
                }
                // Returning here skips the tile refresh and the parent update for this tick.
                return;
            }
            // A standing player not in state 2 reloads tile properties from the tile at its
            // position plus the pending move delta.
            if (moveState == 0 && state != 2) {
                resetTileState();
                setTileProperties(MainCanvas.menuManager.tileAt(posX + moveDx, posY + moveDy));
            }

        }
        // The parent update runs for state 4 and for every other state unless the out-of-view
        // reset returned early.
        super.update();
    }
}

/*
 * Represents another player's character on the map, from spawn through per-frame logic to drawing.
 * The constructor fixes spawn, old and home positions and frame size by view mode, and setAction
 * swaps the animation table and frame count for an action type. update runs control, animation,
 * hidden-player refresh requests and a one-at-a-time dialog queue, and snaps the character home
 * when neither its old nor home area is visible. render and renderWithAura pick a draw layer from
 * the party list and pathBuffer, then draw an effect, shadow or body. drawBody either draws the
 * sprite with aura markers or hands drawing to a linked unit.
 */
package game6;

public final class OtherPlayer extends PlayerUnit {

    /**
     * Old and home positions both start at the spawn point, so the off-screen reset in update
     * returns the character here; frameIndex starts at a random value drawn from frameTable's
     * length.
     */
    public OtherPlayer(short charId, byte classType, String playerName, int x, int y) {
        new ObjectList("Other_Player.vecEffShip");
        this.frameHeight = 52;
        // View mode 4 uses a 4x3 size with 100-wide frames, other modes use 7x7 with 26-wide
        // frames; frame height is 52 either way.
        if (BlockChecker.viewMode == 4) {
            setSize(4, 3);
            this.frameWidth = 100;
        } else {
            setSize(7, 7);
            this.frameWidth = 26;
        }
        this.classType = classType;
        this.name = playerName;
        this.charId = charId;
        this.posX = x;
        this.posY = y;
        this.oldX = x;
        this.oldY = y;
        this.homeX = x;
        this.homeY = y;
        this.stateTimer = 0;
        this.frameIndex = MathUtil.random(this.frameTable.length);
        this.state = 0;
        this.layer = 5;
        // Runs last, once name, charId and classType are all set.
        this.checkFriendly();
    }

    /**
     * Zeroing frameWidth makes drawBody recompute the frame size from the sprite sheet on its next
     * call: height becomes sheet height / frameCount. For example, a 360-high sheet with type 2 (8
     * frames) gives 45-pixel frames.
     */
    public final void setAction(byte newType) {
        this.frameWidth = 0;
        this.actionType = newType;
        switch (this.actionType) {
            case 0:
                this.frameCount = 5;
                this.animFrames = AnimIds.normalFrames;
                break;
            case 1:
                this.frameCount = 7;
                this.animFrames = AnimIds.mountFrames;
                break;
            case 2:
                this.frameCount = 8;
                this.animFrames = AnimIds.altFrames;
                break;
            // Switch order does not matter; every unlisted type (3, 5 to 12, 14 to 16, 18, 20 and
            // up) gets 5 frames of defaultFrames.
            default:
                this.frameCount = 5;
                this.animFrames = AnimIds.defaultFrames;
                break;
            case 4:
                this.frameCount = 7;
                this.animFrames = AnimIds.extraFrames;
                break;
            case 17:
                // Types 17 and 19 also restart effectFrame at 0.
                this.frameCount = 4;
                this.animFrames = AnimIds.magicFrames;
                this.effectFrame = 0;
                break;
            case 13:
                this.frameCount = 9;
                this.animFrames = PendingItem.stanceFrames;
                break;
            case 19:
                this.frameCount = 2;
                this.animFrames = AnimIds.jumpFrames;
                this.effectFrame = 0;
                break;
        }
        new StringBuffer("other_player ").append(this.name).append(" nFrame ").append(this.frameCount).append(" type ").append(this.actionType).toString();
    }

    @Override
    public final void render(GameGraphics gameGraphics) {
        if (!this.visible) {
            return;
        }
        // Layer starts at this.layer, becomes 4 for a party member and 6 for a charId in
        // pathBuffer; the pathBuffer check runs second, so 6 wins when both match.
        byte bZOrder = this.layer;
        // Party members and listed characters are drawn on other layers
        if (Player.partyList.size() > 0) {
            for (int i = 0; i < Player.partyList.size(); i++) {
                InventoryItem itemRef = (InventoryItem) Player.partyList.get(i);
                if (itemRef.name.compareTo(this.name) == 0) {
                    bZOrder = 4;
                    break;
                }
            }
        }
        if (Player.pathBuffer.length > 0) {
            for (int i = 0; i < Player.pathBuffer.length; i++) {
                if (this.charId == Player.pathBuffer[i]) {
                    bZOrder = 6;
                }
            }
        }
        // When busy in state 4, a shadow is drawn, or the effect sprite if showEffect is set. The
        // effect row is frameIndex / 5 mod frameCount, so each row lasts five frameIndex steps:
        // frameIndex 12 with 2 frames gives 12 / 5 = 2, 2 % 2 = 0, row 0. The drawn height grows
        // by liftOffset / 10.
        if (isBusy()) {
            if (this.state == 4) {
                if (!this.showEffect) {
                    gameGraphics.drawImage(Player2.shadowImage, this.bodyX + 1, this.bodyY, 3);
                    this.drawShadow(gameGraphics, this.bodyX, this.bodyY - this.bodyLift);
                } else {
                    if (BlockChecker.viewMode != 4) {
                        drawBackdrop(gameGraphics, this.posX);
                    }
                    gameGraphics.drawRegion(PacketHandler2.effectSprite.image, 0, this.frameIndex / 5 % PacketHandler2.effectSprite.frameCount * PacketHandler2.effectSprite.frameHeight, PacketHandler2.effectSprite.frameWidth, PacketHandler2.effectSprite.frameHeight - 2 + this.liftOffset / 10, 0, this.posX - 4, this.posY - this.jumpHeight, 36);
                }
            } else {
                this.drawSprite(gameGraphics, 0);
            }
        } else {
            // Action 19 in state 4 draws the effect frame, then the sprite mirrored (transform 2)
            // when direction is 2; jumpHeight is cleared on every render of action 19, whatever
            // the state.
            if (this.actionType == 19) {
                if (this.state == 4) {
                    if (this.effectFrame >= 0) {
                        this.drawAt(gameGraphics, this.posX, 0, this.effectFrame);
                    }
                    ItemMetrics iMetrics = Resources.get(this.spriteId, Resources.sprites, (short) 1000);
                    if (iMetrics != null && iMetrics.source != null) {
                        gameGraphics.drawRegion(iMetrics.source, 0, (this.animFrames[this.state][this.frameIndex]) * this.frameHeight, this.frameWidth, this.frameHeight, (this.direction == 2 ? 2 : 0), this.posX, this.posY - this.jumpHeight, 33);
                    }
                }
                this.jumpHeight = 0;
            }
            // State 4 never draws the normal body.
            if (this.state != 4) {
                this.drawBody(gameGraphics);
            }
        }
        this.drawLayer(gameGraphics, bZOrder, 0);
    }

    @Override
    public final void renderWithAura(GameGraphics gameGraphics) {
        if (!this.visible) {
            return;
        }
        byte bZOrder = this.layer;
        if (Player.partyList.size() > 0) {
            for (int i = 0; i < Player.partyList.size(); i++) {
                InventoryItem itemRef = (InventoryItem) Player.partyList.get(i);
                if (itemRef.name.compareTo(this.name) == 0) {
                    bZOrder = 4;
                    break;
                }
            }
        }
        if (Player.pathBuffer.length > 0) {
            for (int i = 0; i < Player.pathBuffer.length; i++) {
                if (this.charId == Player.pathBuffer[i]) {
                    bZOrder = 6;
                }
            }
        }
        if (isBusy()) {
            if (this.state == 4) {
                if (!this.showEffect) {
                    gameGraphics.drawImage(Player2.shadowImage, this.bodyX + 1, this.bodyY, 3);
                } else {
                    if (BlockChecker.viewMode != 4) {
                        drawBackdrop(gameGraphics, this.posX);
                    }
                    gameGraphics.drawRegion(PacketHandler2.effectSprite.image, 0, this.frameIndex / 5 % PacketHandler2.effectSprite.frameCount * PacketHandler2.effectSprite.frameHeight, PacketHandler2.effectSprite.frameWidth, PacketHandler2.effectSprite.frameHeight - 2 + this.liftOffset / 10, 0, this.posX - 4, this.posY - this.jumpHeight, 36);
                }
            } else {
                this.drawSpriteAlt(gameGraphics, 0);
            }
        } else {
            if (this.actionType == 19) {
                if (this.state == 4) {
                    if (this.effectFrame >= 0) {
                        this.drawAt(gameGraphics, this.posX, 0, this.effectFrame);
                    }
                    ItemMetrics iMetrics = Resources.get(this.spriteId, Resources.sprites, (short) 1000);
                    if (iMetrics != null && iMetrics.source != null) {
                        gameGraphics.drawRegion(iMetrics.source, 0, (this.animFrames[this.state][this.frameIndex]) * this.frameHeight, this.frameWidth, this.frameHeight, (this.direction == 2 ? 2 : 0), this.posX, this.posY - this.jumpHeight, 33);
                    }
                }
                this.jumpHeight = 0;
            }
            if (this.state != 4) {
                this.drawBody(gameGraphics);
            }
        }
        this.drawLayer(gameGraphics, bZOrder, 0);
    }

    // Draws the shadow and the overlay image at the current position
    public final void drawMarkers(GameGraphics gameGraphics) {
        gameGraphics.drawImage(Player2.shadowImage, this.posX, this.posY, 3);
        gameGraphics.drawImage(PacketHandler2.overlayImage, this.posX, this.posY, 33);
    }

    /**
     * A frameIndex past its row's end is reset to 0 in the field itself, not only for this draw.
     */
    private void drawBody(GameGraphics gameGraphics) {
        if (this.animFrames == null) {
            return;
        }
        ItemMetrics iMetrics = Resources.get(this.spriteId, Resources.sprites, (short) 1000);
        int iState = this.state;
        // With a linked unit in view mode 4 or a nonzero controlMode, state 1 is drawn using state
        // 0's row.
        if ((BlockChecker.viewMode == 4 || this.controlMode != 0) && this.linkedUnit != null) {
            if (this.state == 1) {
                iState = 0;
            }
        }
        // A state with no row falls back to row 0; with three rows, state 5 draws row 0.
        if (iState > (this.animFrames.length - 1)) {
            iState = 0;
        }
        if (this.frameIndex > (this.animFrames[iState].length - 1)) {
            this.frameIndex = 0;
        }
        // Sprite set 999 gets no ground marker
        if (this.spriteId != 999) {
            gameGraphics.drawImage(PacketHandler2.groundMarker, this.posX, this.posY - 3, 3);
        }
        if (iMetrics != null && iMetrics.source != null) {
            // Frame size is worked out lazily from the sheet, which covers the zero width left by
            // setAction.
            if (this.frameWidth <= 0 || this.frameHeight <= 0) {
                this.frameHeight = SpriteImage.tileHeight(iMetrics.source.image) / this.frameCount;
                this.frameWidth = SpriteImage.tileWidth(iMetrics.source.image);
            }
            int iDrawY = this.posY - this.jumpHeight;
            if (BlockChecker.viewMode == 4 || this.controlMode != 0) {
                // Delegation happens only when the linked unit carries the same charId; otherwise
                // this sprite is drawn normally, and the ground marker above has already been
                // drawn either way.
                if (this.linkedUnit != null && this.linkedUnit.charId == this.charId) {
                    // The linked unit draws itself in place of this sprite
                    this.linkedUnit.drawBase(gameGraphics);
                    this.linkedUnit.drawTargetMark(gameGraphics);
                    this.linkedUnit.drawInfo(gameGraphics);
                    this.linkedUnit.drawEffects(gameGraphics);
                    return;
                }
            }
            // The source y is the frame number taken from animFrames times frameHeight.
            gameGraphics.drawRegion(iMetrics.source, 0, (this.animFrames[iState][this.frameIndex]) * this.frameHeight, this.frameWidth, this.frameHeight, this.transform, this.posX, iDrawY, 33);
            // 1=left, 2=right, 3=both, 4=all three
            if (this.auraType > 0) {
                if (this.auraType == 1 || this.auraType == 3) {
                    // Side markers sit 20 pixels left or right at half the frame height plus 5
                    // above the draw point: posY 100 with frameHeight 52 gives y 69; the third
                    // marker for type 4 goes to 54.
                    PacketHandler2.auraSprite.drawFrame(0, this.posX - 20, iDrawY - this.frameHeight / 2 - 5, 0, 3, gameGraphics);
                }
                if (this.auraType == 2 || this.auraType == 3) {
                    PacketHandler2.auraSprite.drawFrame(1, this.posX + 20, iDrawY - this.frameHeight / 2 - 5, 0, 3, gameGraphics);
                }
                if (this.auraType == 4) {
                    PacketHandler2.auraSprite.drawFrame(2, this.posX - 20, iDrawY - this.frameHeight / 2 - 5, 0, 3, gameGraphics);
                    PacketHandler2.auraSprite.drawFrame(2, this.posX + 20, iDrawY - this.frameHeight / 2 - 5, 0, 3, gameGraphics);
                    PacketHandler2.auraSprite.drawFrame(2, this.posX, iDrawY - this.frameHeight / 2 - 20, 0, 3, gameGraphics);
                }
            }
        }
    }

    @Override
    public final void update() {
        // In state 4 only the busy action runs, then super.update; all other per-frame logic is
        // skipped.
        if (this.state == 4) {
            if (isBusy()) {
                execute();
            }
        } else {
            // A controlled character runs its control step, then its auto action unless state is
            // 5.
            if (this.controlMode != 0) {
                this.updateControl();
                if (this.state != 5) {
                    this.updateAutoAction();
                }
            }
            this.updateAnimation();
            if (BlockChecker.viewMode == 3) {
                this.camRef();
            }
            // Hidden players are re-requested every 20 frames after 10 seconds
            if (!this.visible && MainCanvas.frameCounter % 20 == 0) {
                // The difference is in milliseconds divided down to seconds; 25,000 ms gives 25,
                // which is over 10, so a request goes out and lastSendTime moves up to delay the
                // next one.
                long lInputDelay = (MainCanvas.lastInputTime - this.lastSendTime) / 1000L;
                if (lInputDelay > 10L) {
                    this.lastSendTime = MainCanvas.lastInputTime;
                    Network.getInstance().requestUpdate(this.charId);
                }
            }
            if (isBusy()) {
                execute();
            } else {
                // When idle, movement is cleared and the count step runs; the deduction is skipped
                // in state 2.
                setMoving(false);
                this.moveCount();
                if (this.state != 2) {
                    this.deductIfNotFull();
                }
            }
            // Only one dialog is active at a time; the next is taken from the queue head once the
            // current one is null, and removed only after its start hooks run.
            if (this.currentDialog == null && this.dialogQueue.size() > 0) {
                this.currentDialog = (Dialog) this.dialogQueue.get(0);
                this.prepareDialog();
                this.onDialogStart();
                this.dialogQueue.removeAt(0);
            }
            if (this.currentDialog != null) {
                if (this.currentDialog.done) {
                    this.currentDialog = null;
                } else if (MathUtil.abs(this.posX - this.oldX) < this.reachRange && MathUtil.abs(this.posY - this.oldY) < this.reachRange) {
                    this.onInteract();
                    this.currentDialog.advance();
                }
            }
            boolean bIsOnScreen = Player2.isVisible(this);
            if (!bIsOnScreen) {
                bIsOnScreen = Player2.isAreaVisible(this.oldX, this.oldY, this.frameWidth, this.frameHeight);
            }
            // Snapping home applies only when the current, old and home areas are all off screen.
            // The early return also skips super.update for this frame.
            if (!bIsOnScreen && !Player2.isAreaVisible(this.homeX, this.homeY, this.frameWidth, this.frameHeight)) {
                this.oldX = this.homeX;
                this.oldY = this.homeY;
                this.posX = this.oldX;
                this.posY = this.oldY;
                this.deltaX = 0;
                this.deltaY = 0;
                if (this.state != 4) {
                    this.state = 0;
                }
                return;
            } else if (this.controlMode == 0 && this.state != 2) {
                this.updatePath();
                int tileType = MainCanvas.mapData.tileAt(this.posX + this.deltaX, this.posY + this.deltaY);
                this.applyTile(tileType);
            }
        }
        super.update();
    }

    public final void attack() {
        // Class type 2 always attacks at range, whatever attackMode is; other classes melee in
        // mode 0, show text in modes 1 and 2, and do nothing in any other mode.
        if (super.classType == 2) {
            this.attackRanged();
            return;
        }
        if (super.attackMode == 0) {
            this.attackMelee();
        } else if (super.attackMode == 1) {
            this.showText(Strings.attackModeOneText, true);
        } else if (super.attackMode == 2) {
            this.showText(Strings.attackModeTwoText, true);
        }
    }

    @Override
    public final void release() {
        // pointerDragged is cleared either way; deselection happens only when this character is
        // the selected one.
        if (GameScreen.session.isSelected(this)) {
            MainCanvas.pointerDragged = false;
            GameScreen.session.deselect();
        } else {
            MainCanvas.pointerDragged = false;
        }
    }

    @Override
    public final void onCommand(int param) {
        // While the map is loading, even a selected character skips the session, so command 2
        // still triggers attack.
        if (GameScreen.session.isSelected(this) && !MainCanvas.mapData.isLoading()) {
            GameScreen.session.handleCommand(param);
        } else {
            if (param == 2) {
                this.attack();
            }
        }
    }
}

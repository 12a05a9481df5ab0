/*
 * Represents another player on the map, with an animation type, a position and name-tag drawing.
 * setType picks the frame count and pose table for an animation type. The constructor seeds the
 * current, base and safe coordinates with the same point. render and renderAlt choose between a
 * sheet tile, a shadow label or a full body, depending on isInView and Permit. update runs each
 * tick: movement, a queued-dialog pipeline, throttled re-requests for inactive players, and a snap
 * back to the safe point; the input handlers pass keys to the session or to onAction.
 */
package game3;

public final class OtherPlayerSprite extends Actor
{
    public final void setType(byte item_id) {
        final byte currentType = item_id;
        // Zeroing actorWidth makes drawBody re-derive the frame width and height from the sheet on
        // its next call, with nFrame as the divisor for the row height.
        actorWidth = 0;
        type = currentType;
        // Each type id selects how many frame rows its sheet has and which pose table indexes
        // them; any unlisted id gets 5 frames and the default table.
        switch (item_id) {
            case 0: {
                nFrame = 5;
                pose = AnimIds.IDLE;
                break;
            }
            case 17: {
                nFrame = 4;
                pose = AnimIds.FISHING;
                downIndex = 0;
                break;
            }
            case 19: {
                nFrame = 2;
                // For type 19, a non-negative downIndex makes render draw the seat icon when the
                // actor is out of view with Permit 4.
                pose = AnimIds.ROWING;
                downIndex = 0;
                break;
            }
            case 13: {
                nFrame = 9;
                pose = PendingItem.SPECIAL_FRAMES;
                break;
            }
            case 1: {
                nFrame = 7;
                pose = AnimIds.WALK;
                break;
            }
            case 2: {
                nFrame = 8;
                pose = AnimIds.ATTACK;
                break;
            }
            case 4: {
                nFrame = 7;
                pose = AnimIds.HURT;
                break;
            }
            default: {
                nFrame = 5;
                pose = AnimIds.DEFAULT_FRAMES;
                break;
            }
        }
        new StringBuffer("other_player ").append(playerName).append(" nFrame ").append(nFrame).append(" type ").append(type)
                .toString();
    }

    public OtherPlayerSprite(final short playerId, final byte kind, final String playerName, final int posX, final int posY) {
        super();
        new ElementList("Other_Player.vecEffShip");
        // offsetX acts as the per-frame height in drawRegion; because actorWidth is set nonzero
        // below, these starting sizes stay until setType zeroes actorWidth.
        this.offsetX = 52;
        if (Config2.mode == 4) {
            this.setSize(4, 3);
        }
        else {
            this.setSize(7, 7);
        }
        if (Config2.mode == 4) {
            this.actorWidth = 100;
        }
        else {
            this.actorWidth = 26;
        }
        this.kind = kind;
        this.playerName = playerName;
        this.playerId = playerId;
        // Current, base and safe coordinates all start at the spawn point; update later moves the
        // actor back to the safe pair.
        final int n = posX;
        this.posX = n;
        this.baseX = n;
        this.safeX = n;
        final int n2 = posY;
        this.posY = n2;
        this.baseY = n2;
        this.safeY = n2;
        this.idleTimer = 0;
        // Picks a random starting frame bounded by frames.length.
        this.frame = MathUtil.random(this.frames.length);
        this.Permit = 0;
        this.tint = 5;
        // Called last, so it sees the fields set above.
        super.initState();
    }
    
    /**
     * Name-tag tint: a match in list_pt gives 4 and stops the search; a match in ALLS is checked
     * afterwards and gives 6, so a player found in both lists ends up with 6.
     */
    public final void render(final Painter canvas) {
        if (!this.active) {
            return;
        }
        // party members and listed players get their own name tag colour
        byte tint = this.tint;
        if (UIRenderer.list_pt.size() > 0) {
            for (int ss = 0; ss < UIRenderer.list_pt.size(); ++ss) {
                final Buff up = (Buff)UIRenderer.list_pt.get(ss);
                if (up.id.compareTo(this.playerName) == 0) {
                    tint = 4;
                    break;
                }
            }
        }
        if (UIRenderer.ALLS.length > 0) {
            for (int ss2 = 0; ss2 < UIRenderer.ALLS.length; ++ss2) {
                if (this.playerId == UIRenderer.ALLS[ss2]) {
                    tint = 6;
                }
            }
        }
        if (this.isInView()) {
            if (this.Permit == 4) {
                if (!this.hasSprite) {
                    canvas.drawImage(Actor2.baseShadow, this.labelX + 1, this.labelY, 3);
                    drawLabel(canvas, this.labelX, this.labelY - this.labelOffset);
                }
                else {
                    if (Config2.mode != 4) {
                        this.drawShadow(canvas, this.posX);
                    }
                    // The source x comes from frame / 5 wrapped by tileHeight and scaled by
                    // tileWidth; for example, frame 12 with tileHeight 3 and tileWidth 20 gives
                    // 12/5=2, 2%3=2, 2*20=40.
                    canvas.drawRegion(PacketHandlerBase.sheet.tiles, 0, this.frame / 5 % PacketHandlerBase.sheet.tileHeight * PacketHandlerBase.sheet.tileWidth, PacketHandlerBase.sheet.offsetY, PacketHandlerBase.sheet.tileWidth - 2 + this.flipFrame / 10, 0, this.posX - 4, this.posY - this.height, 36);
                }
            }
            else {
                this.drawFrame(canvas, 0);
            }
        }
        else {
            // Type 19 with Permit 4 gets a seat icon and a frame taken from the pose table; height
            // is then cleared, so later drawing uses posY unshifted.
            if (this.type == 19) {
                if (this.Permit == 4) {
                    if (this.downIndex >= 0) {
                        drawSeatIcon(canvas, this.posX, 0, this.downIndex);
                    }
                    final SpriteFrame dt;
                    if ((dt = Config.loadFrame(this.spriteId, Config.frameTable, (short)1000)) != null && dt.source != null) {
                        canvas.drawRegion(dt.source, 0, this.pose[this.Permit][this.frame] * this.offsetX, this.actorWidth, this.offsetX, (this.direction == 2) ? 2 : 0, this.posX, this.posY - this.height, 33);
                    }
                }
                this.height = 0;
            }
            // Permit 4 skips drawBody, because the body has already been drawn by the branch
            // above.
            if (this.Permit != 4) {
                this.drawBody(canvas);
            }
        }
        drawNameTag(canvas, tint, 0);
    }
    
    /**
     * Same decision tree as render, but it calls drawPose instead of drawFrame and draws no label
     * in the shadow-only case.
     */
    public final void renderAlt(final Painter painter) {
        if (!this.active) {
            return;
        }
        byte tint = this.tint;
        if (UIRenderer.list_pt.size() > 0) {
            for (int n = 0; n < UIRenderer.list_pt.size(); ++n) {
                if (((Buff)UIRenderer.list_pt.get(n)).id.compareTo(this.playerName) == 0) {
                    tint = 4;
                    break;
                }
            }
        }
        if (UIRenderer.ALLS.length > 0) {
            for (int n2 = 0; n2 < UIRenderer.ALLS.length; ++n2) {
                if (this.playerId == UIRenderer.ALLS[n2]) {
                    tint = 6;
                }
            }
        }
        if (this.isInView()) {
            if (this.Permit == 4) {
                if (!this.hasSprite) {
                    painter.drawImage(Actor2.baseShadow, this.labelX + 1, this.labelY, 3);
                }
                else {
                    if (Config2.mode != 4) {
                        this.drawShadow(painter, this.posX);
                    }
                    painter.drawRegion(PacketHandlerBase.sheet.tiles, 0, this.frame / 5 % PacketHandlerBase.sheet.tileHeight * PacketHandlerBase.sheet.tileWidth, PacketHandlerBase.sheet.offsetY, PacketHandlerBase.sheet.tileWidth - 2 + this.flipFrame / 10, 0, this.posX - 4, this.posY - this.height, 36);
                }
            }
            else {
                this.drawPose(painter, 0);
            }
        }
        else {
            if (this.type == 19) {
                if (this.Permit == 4) {
                    if (this.downIndex >= 0) {
                        drawSeatIcon(painter, this.posX, 0, this.downIndex);
                    }
                    final SpriteFrame dt;
                    if ((dt = Config.loadFrame(this.spriteId, Config.frameTable, (short)1000)) != null && dt.source != null) {
                        painter.drawRegion(dt.source, 0, this.pose[this.Permit][this.frame] * this.offsetX, this.actorWidth, this.offsetX, (this.direction == 2) ? 2 : 0, this.posX, this.posY - this.height, 33);
                    }
                }
                this.height = 0;
            }
            if (this.Permit != 4) {
                this.drawBody(painter);
            }
        }
        drawNameTag(painter, tint, 0);
    }
    
    public final void drawIcon(final Painter painter) {
        // The highlight is drawn second, so it sits on top of the shadow.
        painter.drawImage(Actor2.baseShadow, this.posX, this.posY, 3);
        painter.drawImage(PacketHandlerBase.highlight, this.posX, this.posY, 33);
    }

    private void drawBody(Painter canvas) {
        // A null pose table means setType has not run yet, so there is nothing to index.
        if (this.pose == null) {
            return;
        }
        final SpriteFrame s = Config.loadFrame(this.spriteId, Config.frameTable, (short)1000);
        // Permit selects the pose row; it drops to 0 when a seat (wing) is present in mode 4 or
        // while live with Permit 1, or when it is past the table's last row.
        int pose = this.Permit;
        if ((Config2.mode == 4 || this.isLive != 0) && this.wing != null && this.Permit == 1) {
            pose = 0;
        }
        if (pose > this.pose.length - 1) {
            pose = 0;
        }
        // Resets a frame index that outgrew the chosen row, for example after the pose switched to
        // a shorter table.
        if (this.frame > this.pose[pose].length - 1) {
            this.frame = 0;
        }
        if (this.spriteId != 999) {
            canvas.drawImage(PacketHandlerBase.nameIcon, this.posX, this.posY - 3, 3);
        }
        if (s != null && s.source != null) {
            // Lazy sizing: with a sheet 350 tiles high and nFrame 7, each row is 50 high, and the
            // width is the full sheet width.
            if (this.actorWidth <= 0 || this.offsetX <= 0) {
                this.offsetX = Sprite.tilesHigh(s.source.image) / this.nFrame;
                this.actorWidth = Sprite.tilesWide(s.source.image);
            }
            int baseY;
            if (this.height == 0) {
                baseY = this.posY;
            }
            else {
                baseY = this.posY - this.height;
            }
            // a player sitting on the seat is drawn by the seat itself
            if ((Config2.mode == 4 || this.isLive != 0) && this.wing != null && this.wing.playerId == this.playerId) {
                this.wing.drawSeat(canvas);
                this.wing.drawSeatRope(canvas);
                this.wing.drawSeatBack(canvas);
                this.wing.drawSeatFront(canvas);
            }
            else {
                // The source y is the pose's frame number times the row height; for example, entry
                // 3 with offsetX 52 starts at 156.
                canvas.drawRegion(s.source, 0, this.pose[pose][this.frame] * this.offsetX, this.actorWidth, this.offsetX, this.rotFlip, this.posX, baseY, 33);
                // charTint 1 puts bubble 0 on the left, 2 puts bubble 1 on the right, 3 shows
                // both, and 4 places icon 2 left, right and above.
                if (this.charTint > 0) {
                    if (this.charTint == 1 || this.charTint == 3) {
                        PacketHandlerBase.bubbleIcons.drawAt(0, this.posX - 20, baseY - this.offsetX / 2 - 5, 0, 3, canvas);
                    }
                    if (this.charTint == 2 || this.charTint == 3) {
                        PacketHandlerBase.bubbleIcons.drawAt(1, this.posX + 20, baseY - this.offsetX / 2 - 5, 0, 3, canvas);
                    }
                    if (this.charTint == 4) {
                        PacketHandlerBase.bubbleIcons.drawAt(2, this.posX - 20, baseY - this.offsetX / 2 - 5, 0, 3, canvas);
                        PacketHandlerBase.bubbleIcons.drawAt(2, this.posX + 20, baseY - this.offsetX / 2 - 5, 0, 3, canvas);
                        PacketHandlerBase.bubbleIcons.drawAt(2, this.posX, baseY - this.offsetX / 2 - 20, 0, 3, canvas);
                    }
                }
            }
        }
    }

    public final void update() {
        // Permit 4 only advances movement while in view, then falls through to the base update.
        if (this.Permit == 4) {
            if (this.isInView()) {
                super.updateMoving();
            }
        }
        else {
            if (this.isLive != 0) {
                super.updateEffects();
                if (this.Permit != 5) {
                    super.resetPose();
                }
            }
            super.updateTimers();
            if (Config2.mode == 3) {
                super.playStatusTint();
            }
            // an inactive player is re-requested from the server at most every ten seconds
            final Actor2 actor;
            // lastSoundTime doubles as the last request time. Because the check uses integer
            // seconds, with lastTick 25000 and last 14000 the gap is 11 and a request goes out,
            // while a gap of 10999 ms gives 10 and does not.
            if (!(actor = this).active) {
                if (GameScreen.frameCounter % 20 == 0 && (GameScreen.lastTickMillis - actor.lastSoundTime) / 1000L > 10L) {
                    actor.lastSoundTime = GameScreen.lastTickMillis;
                    Network2.getInstance().requestPlayer(actor.playerId);
                }
            }
            if (this.isInView()) {
                super.updateMoving();
            }
            else {
                this.setHead(false);
                super.updateRoute();
                if (this.Permit != 2) {
                    super.updateFacing();
                }
            }
            // Dialogs are queued: the head of dialogLines becomes active only when none is
            // running, and it is removed after it starts.
            if (this.dialogInstance == null && this.dialogLines.size() > 0) {
                this.dialogInstance = (Dialog)this.dialogLines.get(0);
                super.beginDialog();
                super.showDialogPanel();
                this.dialogLines.removeAt(0);
            }
            if (this.dialogInstance != null) {
                if (this.dialogInstance.done) {
                    this.dialogInstance = null;
                }
                else if (MathUtil.abs(this.posX - this.baseX) < this.interactionRange && MathUtil.abs(this.posY - this.baseY) < this.interactionRange) {
                    super.faceDialog();
                    this.dialogInstance.advance();
                }
            }
            // When the actor is not blocked and neither its base area nor its safe area overlaps,
            // it jumps back to the safe point, its offsets are cleared and Permit is reset (except
            // 4). The return skips super.update for this tick.
            if (!Actor2.isBlocked(this) && !Actor2.overlapsArea(this.baseX, this.baseY, this.actorWidth, this.offsetX) && !Actor2.overlapsArea(this.safeX, this.safeY, this.actorWidth, this.offsetX)) {
                final int safeX = this.safeX;
                this.baseX = safeX;
                this.posX = safeX;
                final int safeY = this.safeY;
                this.baseY = safeY;
                this.posY = safeY;
                this.worldOffsetX = 0;
                this.offsetY = 0;
                if (this.Permit != 4) {
                    this.Permit = 0;
                }
                return;
            }
            // A non-live actor not in Permit 2 drops its path and reacts to the tile under its
            // offset position.
            if (this.isLive == 0 && this.Permit != 2) {
                this.clearPath();
                super.applyTile(GameScreen.worldMap.tileAt(this.posX + this.worldOffsetX, this.posY + this.offsetY));
            }
        }
        super.update();
    }
    
    public final void onAction() {
        // kind 2 opens the shop. Otherwise talkState picks talk, greeting or farewell, and any
        // other talkState does nothing.
        if (this.kind == 2) {
            this.openShop();
        }
        else if (this.talkState == 0) {
            super.openTalk();
        }
        else if (this.talkState == 1) {
            this.showBubble(Texts.greeting, true);
        }
        else if (this.talkState == 2) {
            this.showBubble(Texts.farewell, true);
        }
    }

    public final void onRelease() {
        // pointerReleased is cleared either way; the session is released only when this actor is
        // its target.
        if (GameScreen2.session.isTarget(this)) {
            GameScreen.pointerReleased = false;
            GameScreen2.session.release();
        }
        else {
            GameScreen.pointerReleased = false;
        }
    }
    
    public final void onKey(final int k) {
        // While the session targets this actor and the map is unlocked, every key goes to the
        // session; otherwise only key 2 acts, through onAction.
        if (GameScreen2.session.isTarget(this) && !GameScreen.worldMap.isLocked()) {
            GameScreen2.session.IsACK(k);
        }
        else if (k == 2) {
            this.onAction();
        }
    }
}

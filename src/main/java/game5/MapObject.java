/*
 * Represents a fixed NPC or map object that occupies a blocked tile area. paint() draws it either
 * as an assembled character or as a frame cycled from a bank-5000 sprite sheet. It then adds role
 * extras (a timer for role 99, a clan emblem for role 98), quest markers offset by markerTable,
 * and a progress bar for id -993, before the name plate. Input flows onSelect → handleAction(2) →
 * onInteract, which opens clan info or asks the server to talk. Marker placement reads markerRow,
 * which stays 0 until findMarkerRow matches imageId.
 */
package game5;

public final class MapObject extends Actor {

    private byte drawMode; // 1 = drawn as a character, 0 = drawn from a sprite sheet
    /**
     * A random start frame, so objects sharing a sheet do not all animate in step; paint() adds it
     * to the frame counter.
     */
    private byte framePhase;
    /**
     * Game frames per sprite frame; setPose() resets it to 7 and slows image 66 to 12.
     */
    private int frameDivisor = 7;
    /**
     * The crop origin used only by renderIcon(), set by setPose() for particular image ids.
     */
    private int drawOffsetY = 0;
    private int drawOffsetX = 0;
    private int markerRow; // row of markerTable matching the image id
    public byte npcRole = 0;
    private static int[][] markerTable;
    /**
     * The frame counter value at the last emblem frame change, and the current emblem frame, for
     * the role-98 clan emblem.
     */
    private int emblemFrameTime = 0;
    private int emblemFrame = 0;

    static {
        Static.regClass(112);
        cinitclone();
    }

    /**
     * In every row the bob amplitude is 0 or 1, multiplied by a 0/1 alternation so markers move by
     * at most one pixel.
     */
    public static void cinitclone() {
        // columns: image id, x offset, y offset, icon row, bob amplitude
        markerTable = new int[][]{
            {1, 8, -19, 0, 1},
            {2, 2, -24, 1, 1},
            {3, 8, -21, 1, 1},
            {36, 10, -22, 3, 1},
            {35, -10, -23, 4, 1},
            {34, 5, -20, 0, 1},
            {33, -1, -22, 1, 1},
            {32, -7, -25, 1, 1},
            {29, 6, -19, 3, 1},
            {28, 8, -24, 4, 1},
            {27, -8, -17, 2, 0},
            {22, 4, -25, 0, 1},
            {21, 10, -20, 1, 1},
            {20, 8, -22, 1, 1},
            {19, -8, -12, 2, 0},
            {18, 8, -20, 0, 1},
            {17, 0, -10, 2, 0},
            {16, 8, -24, 3, 1},
            {15, -8, -17, 2, 0},
            {14, 10, -21, 4, 1},
            {13, -12, -17, 2, 0},
            {12, 10, -25, 1, 1},
            {11, -2, -23, 1, 1},
            {10, -8, -17, 2, 0},
            {9, -2, -19, 1, 1},
            {37, 7, -27, 3, 1},
            {38, 4, -25, 4, 1},
            {39, 6, -27, 1, 1},
            {60, 16, -10, 2, 0},
            {59, 6, -22, 0, 1},
            {58, 6, -22, 3, 1}
        };
    }

    /**
     * Sets the object up as type 2 with full hp, and blocks its area on the current tile map, so
     * GameScreen.tileMap must already be loaded. initAppearance() runs last because it measures
     * the name set here.
     */
    public MapObject(String name, String title, short id, short x, short y, byte areaWidth, byte areaHeight, byte mode) {
        this.name = name;
        this.title = title;
        this.id = id;
        this.x = x;
        this.y = y;
        this.type = 2;
        this.drawMode = mode;
        this.hp = 100;
        this.maxHp = 100;
        this.animState = 0;
        this.posture = 0;
        GameScreen.tileMap.blockArea(x, y, areaWidth, areaHeight);
        this.framePhase = (byte) MathUtil.random(7);
        this.nameColor = 5;
        this.floatStep = 1 * 4;
        this.initAppearance();
    }

    /**
     * frameDivisor is reset first so a slower pose from image 66 does not carry over. The listed
     * ids then get their own offsets, and the first match returns.
     */
    public final void setPose(byte imageId, byte spriteFrames) {
        this.imageId = imageId;
        this.spriteFrames = spriteFrames;
        this.frameDivisor = 7;
        if (this.imageId == 36) {
            this.drawOffsetY = 3 * 4;
            return;
        }
        if (this.imageId == 18) {
            this.drawOffsetY = 4 * 4 + 2;
            return;
        }
        if (this.imageId == 30) {
            this.drawOffsetX = -8;
            this.drawOffsetY = 3;
            return;
        }
        if (this.imageId == 31) {
            this.drawOffsetX = -(2 * 4 + 2);
            this.drawOffsetY = 3 * 1 + 10;
            return;
        }
        if (this.imageId == 66) {
            this.offsetY = 3;
            this.frameDivisor = 4 * 3;
            return;
        }
        if (this.imageId == 68) {
            this.drawOffsetY = 6;
        }
    }

    @Override
    public final void paint(Painter g) {
        // Roles 1 and 98 get a ground shadow that rises with the bob (floatOffset/10) and shifts
        // by offsetY.
        if (this.npcRole == 1 || this.npcRole == 98) {
            g.drawImage(groundShadow, this.x + 1, (this.y - 3) - (this.floatOffset / 10) + this.offsetY, 3);
        }
        if (this.drawMode == 1) {
            drawCharacter(g, 0);
        } else if (this.drawMode == 0) {
            SlotLayout sprite;
            // width 0 marks an unmeasured sheet. Frames are stacked vertically, so one frame's
            // height is the sheet height divided by spriteFrames.
            if ((sprite = AssetLoader.load(this.imageId, AssetLoader.bank5000, (short) 5000)).template != null) {
                if (this.width == 0) {
                    this.height = ScaledImage.getTileHeight(sprite.template.image) / this.spriteFrames;
                    this.width = ScaledImage.getTileWidth(sprite.template.image);
                }
                // Frame index is (framePhase + frameCounter/frameDivisor) % spriteFrames. For
                // example, phase 3, counter 70, divisor 7 and 4 frames give (3 + 10) % 4 = 1, so
                // the source y equals one frame height.
                g.drawRegion(sprite.template, 0, ((this.framePhase + GameScreen.frameCounter / this.frameDivisor) % this.spriteFrames) * this.height, this.width, this.height + (this.floatOffset / 10), 0, this.x, this.y, 33);
            }
            // Role 99 shows the map's remaining time above itself, 3 pixels higher on map type 4.
            if (this.npcRole == 99) {
                int yOffset = 0;
                if (TileMap.mapType == 4) {
                    yOffset = 3;
                }
                Fonts.normal.drawString(g, new StringBuffer().append(TileMap.formatTime(TileMap.remainingTime)).toString(), this.x, this.y - 22 - (this.floatOffset / 10) - yOffset, 2);
            } else {
                SlotLayout itemSprite;
                if (this.npcRole == 98 && GameScreen2.selectedClan != null && (itemSprite = AssetLoader.loadIcon(GameScreen2.selectedClan.iconId)) != null && itemSprite.template != null) {
                    int bobOffset = 0;
                    // The emblem shifts 2 pixels left on odd animation phases, tied to the same
                    // clock as the sprite frames.
                    if ((this.framePhase + GameScreen.frameCounter / this.frameDivisor) % 2 == 1) {
                        bobOffset = -2;
                    }
                    // -1 means the emblem's frames have not been counted yet.
                    if (itemSprite.frameCount == -1) {
                        itemSprite.countFrames();
                    }
                    if (itemSprite.frameCount <= 1) {
                        g.drawImage(itemSprite.template, this.x + bobOffset + 1 * 2, this.y - 13 * 4, 3);
                    } else {
                        int maxWait;
                        // The last emblem frame holds for more than 15 frames, the others for more
                        // than 3. Frames are square cells of cellWidth stacked vertically. abs()
                        // keeps the timer moving if frameCounter falls behind the stored time.
                        if (this.emblemFrame >= itemSprite.frameCount - 1) {
                            maxWait = 15;
                        } else {
                            maxWait = 3;
                        }
                        if (MathUtil.abs(GameScreen.frameCounter - this.emblemFrameTime) > maxWait) {
                            this.emblemFrame++;
                            if (this.emblemFrame >= itemSprite.frameCount) {
                                this.emblemFrame = 0;
                            }
                            this.emblemFrameTime = GameScreen.frameCounter;
                        }
                        g.drawRegion(itemSprite.template, 0, this.emblemFrame * itemSprite.cellWidth, itemSprite.cellWidth, itemSprite.cellWidth, 0, this.x + bobOffset + 1 * 2, this.y - 13 * 4, 3);
                    }
                }
            }
            // State 1 shows strip icon row*3. State 2 alternates between row*3+1 and row*3+2 every
            // 4 frames. Positions come from the x and y offset columns of markerRow.
            if (this.questState > 0) {
                if (this.questState == 1) {
                    View.questIcons.drawStrip(0 + this.markerTable[this.markerRow][3] * 3, this.x + this.markerTable[this.markerRow][1], this.y + this.markerTable[this.markerRow][2] - 3 + (this.framePhase + GameScreen.frameCounter / 7) % 2 * this.markerTable[this.markerRow][4], 0, 6 * 4, g);
                }
                if (this.questState == 2) {
                    View.questIcons.drawStrip(1 + GameScreen.frameCounter / 4 % 2 + this.markerTable[this.markerRow][3] * 3, this.x + this.markerTable[this.markerRow][1], this.y + this.markerTable[this.markerRow][2] - 3 + (this.framePhase + GameScreen.frameCounter / 7) % 2 * this.markerTable[this.markerRow][4], 0, 6 * 4, g);
                }
            }
            // For id -993 while progress is showing, a marker drawn at x - 43 + progress moves
            // along the bar, and it is hidden once progress reaches 87.
            if (this.id == -993 && GameScreen2.gameData.showingProgress) {
                View.progressIcons.drawFrame(2, this.x, this.y - this.height - 10 * 3, 0, 3, g);
                g.setColor(-16711822);
                g.fillRect(this.x + 5 * 4, this.y - this.height - 10 * 3 - 1 * 3, 3, 1 * 7);
                g.setColor(-196864);
                if (GameScreen2.gameData.progress < 29 * 3) {
                    g.fillRect(this.x - 1 * 43 + GameScreen2.gameData.progress, this.y - this.height - 10 * 3 - 1 * 3, 1, 1 * 7);
                }
            }
        }
        // Roles 99 and 98 never show a name plate.
        if (this.npcRole == 99 || this.npcRole == 98) {
            return;
        }
        paintName(g, this.nameColor, 0);
    }

    @Override
    public final void paintName(Painter g, byte level, int flag) {
        if (GameScreen2.isHidden((byte) 0)) {
            return;
        }
        if (GameScreen2.target != null && GameScreen2.target == this && flag == 0) {
            return;
        }
        if (this.npcRole == 99 || this.npcRole == 98) {
            return;
        }
        int yShift = 0;
        // Posture 4 lowers the plate and name by 5 pixels.
        if (this.posture == 4) {
            yShift = 4 + 1;
        }
        int anchorY = this.y - this.heightOffset - this.height - 6 * 3 + yShift;
        // Names wider than 51 pixels get 4-pixel end caps and a middle tiled in 40-pixel pieces
        // plus a remainder. For example, nameWidth 100 gives 92 / 40 = 2 full pieces and a last
        // piece of 92 % 40 = 12. Shorter names use one fixed 51-pixel plate.
        if (this.nameWidth > 17 * 3) {
            g.drawRegion(View.namePlate, 0, 2 * 1, 4, 13, 0, this.x - this.nameWidth / 2 + (1 + 1) * 1, anchorY + 6 * 1, 3);
            g.drawRegion(View.namePlate, 47, 2 * 1, 4, 13, 0, this.x + this.nameWidth / 2 - (1 + 1) * 1, anchorY + 6 * 1, 3);
            int repeatCount = (this.nameWidth - 8) / ((2 * 4) * 5);
            for (int i = 0; i <= (this.nameWidth - 8) / ((2 * 4) * 5); i++) {
                if (i == repeatCount) {
                    g.drawRegion(View.namePlate, 4, 2 * 1, (this.nameWidth - 8) % ((2 * 4) * 5), 13, 0, this.x - this.nameWidth / 2 + 4 + 20 + i * ((2 * 4) * 5) - 20 + (this.nameWidth - 8) % ((2 * 4) * 5) / 2, anchorY + 6 * 1, 3);
                } else {
                    g.drawRegion(View.namePlate, 4, 2 * 1, (2 * 4) * 5, 13, 0, this.x - this.nameWidth / 2 + 4 + 20 + i * ((2 * 4) * 5), anchorY + 6 * 1, 3);
                }
            }
        } else {
            g.drawRegion(View.namePlate, 0, 2 * 1, 17 * 3, 13, 0, this.x, anchorY + 6 * 1, 3);
        }
        // An alert shifts the icons 10 pixels left. A badge puts the alert 20 pixels right of it;
        // without a badge the alert is centred on x.
        int iconX = this.x;
        if (this.alertLevel > 0) {
            iconX -= 10;
        }
        if (this.badgeId >= 0) {
            drawBadge(g, iconX);
            iconX += 20;
        } else {
            iconX = this.x;
        }
        // The alert blinks: visible for 12 of every 14 frames.
        if (this.alertLevel > 0 && GameScreen.frameCounter % ((1 + 1) * 1 + 12) < 12) {
            drawAlert(g, iconX);
        }
        // Flag 1 draws the name outlined; otherwise it is drawn as plain text in the given level
        // colour.
        if (flag == 1) {
            View.drawOutlinedText(g, this.name, this.x, anchorY, 2, level, 7);
        } else {
            View.drawText(g, this.name, this.x, anchorY, 2, level);
        }
        drawEffects(g);
    }

    @Override
    public final void renderIcon(Painter g, int x, int y, int alpha) {
        if (this.npcRole != 1) {
            return;
        }
        if (this.drawMode == 1) {
            Actor.drawCharacterIcon(g, this.headPart, this.bodyPart, this.legPart, x, y + 2 * 1 + 12 * 3, alpha);
        } else {
            SlotLayout sprite;
            if ((sprite = AssetLoader.load(this.imageId, AssetLoader.bank5000, (short) 5000)).template != null) {
                if (this.width == 0) {
                    this.height = ScaledImage.getTileHeight(sprite.template.image) / this.spriteFrames;
                    this.width = ScaledImage.getTileWidth(sprite.template.image);
                }
                int srcW = 2 * 3 * 3;
                int srcH = 2 * 3 * 3;
                if (srcW > this.height) {
                    srcW = this.height;
                }
                if (srcH > this.width) {
                    srcH = this.width;
                }
                g.drawRegion(sprite.template, this.width / 2 - srcH / 2 + this.drawOffsetX, this.drawOffsetY, srcH, srcW, 0, x, y, 3);
            }
        }
    }

    @Override
    public final void bob() {
        if (this.id == -119) {
            return;
        }
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                this.floatStep = 1 * 4;
            } else {
                this.floatStep = -(1 * 4);
            }
        }
        if (this.floatOffset > 0 && this.floatStep > 0) {
            this.floatStep = -(1 * 4);
        } else if (this.floatOffset < -(5 * 10) && this.floatStep < 0) {
            this.floatStep = 1 * 4;
        }
        this.floatOffset += this.floatStep;
    }

    @Override
    public final void update() {
        updateState();
        updateAnimation(this.tickRate);
        if (TileMap.mapType == 4) {
            bob();
        }
        if (GameScreen2.target != null && GameScreen2.target == this && this.npcRole == 99 && GameScreen.frameCounter % 100 == 0) {
            Network.getInstance().requestMapObjects();
        }
    }

    /**
     * Role 98 with a selected clan opens that clan's info unless the player belongs to it, in
     * which case it talks; role 98 without a selected clan does nothing. Roles 1 and 2 greet
     * first, and every other role talks directly.
     */
    public final void onInteract() {
        if (this.npcRole == 98) {
            if (GameScreen2.selectedClan != null) {
                if (GameScreen2.gameData.clan != null) {
                    new StringBuffer("vao day 222222222 clan=").append(GameScreen2.gameData.clan.id).append("  ").append(GameScreen2.selectedClan.id).toString();
                }
                if (GameScreen2.gameData.clan == null || GameScreen2.gameData.clan.id != GameScreen2.selectedClan.id) {
                    PopupDialog popup = new PopupDialog();
                    popup.showPlayerInfo(GameScreen2.selectedClan);
                    GameScreen.setActivePanel(popup);
                } else {
                    Network.getInstance().talkTo(this.id);
                }
                return;
            }
        } else {
            if (this.npcRole != 2 && this.npcRole != 1) {
                Network.getInstance().talkTo(this.id);
                return;
            }
            greetAndTalk();
        }
    }

    @Override
    public final MenuItem createTargetCommand() {
        return GameScreen2.allyButton;
    }

    @Override
    public final void onSelect() {
        if (Hud.history.size() > 1) {
            return;
        }
        handleAction(2);
        Hud.idleTicks = 0;
    }

    @Override
    public final void handleAction(int button) {
        if (button == 2) {
            onInteract();
        }
    }

    /** The name plate is sized once for the name: 4 pixels of border on each side. */
    private void initAppearance() {
        this.nameWidth = (this.name == null ? 0 : Fonts.normal.stringWidth(this.name)) + 8;
        this.frames = AnimSet.character[0];
    }

    /** The badge of the NPC (badgeId) left of its name. */
    private void drawBadge(Painter g, int x) {
        // badgeId wraps around the badge sheet's frame count, and the badge is placed 8 pixels
        // left of the plate's left edge.
        View.badgeSprite.drawFrame(this.badgeId % View.badgeSprite.frameCount, x - this.nameWidth / 2 - 8, this.y - this.heightOffset - this.height - 6 * 3 + 6, 0, 3, g);
    }

    /** The blinking alert mark over the name, its frame by alert level. */
    private void drawAlert(Painter g, int x) {
        // Alert level 1 uses frame 0, and higher levels wrap around the sheet.
        View.markSheet.drawFrame((this.alertLevel - 1) % View.markSheet.frameCount, x, this.y - this.heightOffset - this.height - 6 * 3 - 12, 0, 3, g);
    }

    /** Shop and quest NPCs (roles 1 and 2) greet with their title before the talk starts. */
    private void greetAndTalk() {
        if (this.title != null && this.title.length() > 0) {
            showText(this.title, true);
        }
        Network.getInstance().talkTo(this.id);
    }

    /** A head (with its hat) for the class list: head and hat parts, frame 0, at x, y. */
    public static void drawHead(Painter g, byte sex, short head, short hat, int x, int y, int anchor) {
        Actor.drawPart(g, head, 0, x, y, 0);
        Actor.drawPart(g, hat, 0, x, y, 0);
    }

    public final int getRole() {
        return this.npcRole;
    }

    /**
     * Runs a linear search only for quest states 1 and 2. When no row matches imageId, markerRow
     * keeps its previous value.
     */
    public final void findMarkerRow() {
        if (this.questState != 1 && this.questState != 2) {
            return;
        }
        for (int i = 0; i < this.markerTable.length; i++) {
            if (this.imageId == this.markerTable[i][0]) {
                this.markerRow = i;
                return;
            }
        }
    }

    public static void clears() {
        // Drops the shared table; cinitclone() builds it again.
        markerTable = null;
    }
}

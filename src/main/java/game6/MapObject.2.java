/*
 * Draws and handles a map object actor of type 2, registered on the map grid when constructed.
 * Style 1 draws through the shared body routine; style 0 animates a vertical frame strip from the
 * object images and adds overlays chosen by role and stage. Role 99 shows a formatted counter and
 * asks for a refresh while it is the attack target. Role 98 shows the owning clan's animated icon
 * and, on use, either interacts or opens that clan's panel; roles 1 and 2 open a menu. frameTable
 * is built in the static initializer, and updateStageFrame must be called after stage or itemId
 * changes so that draw reads the matching row.
 */
package game6;

public final class MapObject extends Actor {

    private byte style;
    /**
     * Ticks per animation frame: 7 by default and 12 for item 66.
     */
    private int frameDivisor;
    /**
     * Source offsets used only by drawIcon when cropping the icon from the strip.
     */
    private int yOffset;
    private int xOffset;
    /**
     * Row of frameTable for the stage glow; it keeps its old value, starting at 0, when no row
     * matches.
     */
    private int frameIndex;
    private static int[][] frameTable;
    public byte role;
    /**
     * Tick of the last clan icon frame change, used with frameCursor to pace that animation.
     */
    private int lastFrameTick;
    private int frameCursor;
    /**
     * Random start frame 0..6, so objects of the same kind do not animate in lockstep.
     */
    private byte phase;

    public MapObject(String name, String extra, short id, short x, short y, byte rail, byte cell, byte arrangement) {
        this.frameDivisor = 7;
        this.yOffset = 0;
        this.xOffset = 0;
        this.role = 0;
        this.lastFrameTick = 0;
        this.frameCursor = 0;
        this.name = name;
        this.extraName = extra;
        this.netId = id;
        this.posX = x;
        this.posY = y;
        this.type = 2;
        this.style = arrangement;
        this.maxHp = 100;
        this.maxMana = 100;
        this.xpCount = 0;
        this.shiftState = 0;
        // Registers the object's cell on the map using the rail and cell values.
        Game.map.registerObject(x, y, rail, cell);
        this.phase = (byte) MathUtil.randomBelow(7);
        this.tint = 5;
        this.wobbleStep = 4;
        this.initStats();
    }

    /**
     * Only the listed ids change the offsets. xOffset and yOffset keep their earlier values for
     * other ids, while frameDivisor is reset to 7 on every call.
     */
    public final void setAppearance(byte itemId, byte frames) {
        this.itemId = itemId;
        this.frames = frames;
        this.frameDivisor = 7;
        if (this.itemId == 36) {
            this.yOffset = 12;
            return;
        }
        if (this.itemId == 18) {
            this.yOffset = 18;
            return;
        }
        if (this.itemId == 30) {
            this.xOffset = -8;
            this.yOffset = 3;
            return;
        }
        if (this.itemId == 31) {
            this.xOffset = -10;
            this.yOffset = 13;
            return;
        }
        if (this.itemId == 66) {
            this.labelOffset = 3;
            this.frameDivisor = 12;
            return;
        }
        if (this.itemId == 68) {
            this.yOffset = 6;
        }
    }

    @Override
    public final void draw(Graphics2 g) {
        if (this.role == 1 || this.role == 98) {
            // Shadow under roles 1 and 98, following the bob.
            g.drawImage(Actor.shadow, this.posX + 1, this.posY - 3 - this.wobble / 10 + this.labelOffset, 3);
        }
        if (this.style == 1) {
            this.drawBody(g, 0);
        } else if (this.style == 0) {
            SpriteFrame fra;
            // Frame size is measured once from the strip. For example, a 40x120 image with frames
            // 3 gives 40x40 frames.
            if ((fra = Resources.load(this.itemId, Resources.objectImages, (short) 5000)).image != null) {
                if (this.spriteWidth == 0) {
                    this.spriteHeight = Image2.getHeight(fra.image.raw) / this.frames;
                    this.spriteWidth = Image2.getWidth(fra.image.raw);
                }
                // Frame row is (phase + tick/frameDivisor) % frames. With phase 2, tick 35,
                // divisor 7 and 3 frames, the row is 1, which is source y 40. Negative wobble
                // crops the bottom.
                g.drawRegion(fra.image, 0, (this.phase + Game.tick / this.frameDivisor) % this.frames * this.spriteHeight, this.spriteWidth, this.spriteHeight + this.wobble / 10, 0, this.posX, this.posY, 33);
            }
            if (this.role == 99) {
                int yy = 0;
                // On map type 4 the counter is raised 3 px more.
                if (GameState2.mapType == 4) {
                    yy = 3;
                }
                Fonts.small.drawString(g, new StringBuffer().append(GameState2.formatNumber(GameState2.counter)).toString(), this.posX, this.posY - 22 - this.wobble / 10 - yy, 2);
            } else if (this.role == 98) {
                // icon of the owning clan, floating above the object
                if (GameScreen.ownerClan != null && (fra = GemItem.iconFor(GameScreen.ownerClan.iconId)) != null && fra.image != null) {
                    int xx = 0;
                    // The icon jitters 2 px left on odd animation steps.
                    if ((this.phase + Game.tick / this.frameDivisor) % 2 == 1) {
                        xx = -2;
                    }
                    // A frameCount of -1 means not yet counted, so the frames are counted lazily
                    // once.
                    if (fra.frameCount == -1) {
                        fra.countFrames();
                    }
                    if (fra.frameCount <= 1) {
                        g.drawImage(fra.image, this.posX + xx + 2, this.posY - 52, 3);
                    } else {
                        int frameDelay;
                        // Holds the last frame for 15 ticks and each other frame for 3.
                        if (this.frameCursor >= fra.frameCount - 1) {
                            frameDelay = 15;
                        } else {
                            frameDelay = 3;
                        }
                        if (MathUtil.abs(Game.tick - this.lastFrameTick) > frameDelay) {
                            ++this.frameCursor;
                            if (this.frameCursor >= fra.frameCount) {
                                this.frameCursor = 0;
                            }
                            this.lastFrameTick = Game.tick;
                        }
                        // Icon frames are squares of frameSize stacked vertically.
                        g.drawRegion(fra.image, 0, this.frameCursor * fra.frameSize, fra.frameSize, fra.frameSize, 0, this.posX + xx + 2, this.posY - 52, 3);
                    }
                }
            }
            // Uses the frameTable row: x offset, y offset, effect row times 3 as the base frame,
            // and a bob amplitude added on odd 7-tick phases. For the item 36 row, stage 2
            // alternates frames 10 and 11 every 4 ticks, drawn at x+10 and y-25 or y-24.
            if (this.stage > 0) {
                if (this.stage == 1) {
                    Draw.stageGlow.paintFrame(0 + MapObject.frameTable[this.frameIndex][3] * 3, this.posX + MapObject.frameTable[this.frameIndex][1], this.posY + MapObject.frameTable[this.frameIndex][2] - 3 + (this.phase + Game.tick / 7) % 2 * MapObject.frameTable[this.frameIndex][4], 0, 24, g);
                }
                if (this.stage == 2) {
                    Draw.stageGlow.paintFrame(1 + Game.tick / 4 % 2 + MapObject.frameTable[this.frameIndex][3] * 3, this.posX + MapObject.frameTable[this.frameIndex][1], this.posY + MapObject.frameTable[this.frameIndex][2] - 3 + (this.phase + Game.tick / 7) % 2 * MapObject.frameTable[this.frameIndex][4], 0, 24, g);
                }
            }
            if (this.netId == -993 && GameScreen.session.progressVisible) {
                Draw.progressIcon.drawFrame(2, this.posX, this.posY - this.spriteHeight - 30, 0, 3, g);
                g.setColor(-16711822);
                g.fillRect(this.posX + 20, this.posY - this.spriteHeight - 30 - 3, 3, 7);
                g.setColor(-196864);
                // The progress marker moves right one pixel per unit, starting 43 px left of
                // centre, and is drawn only below 87.
                if (GameScreen.session.progress < 87) {
                    g.fillRect(this.posX - 43 + GameScreen.session.progress, this.posY - this.spriteHeight - 30 - 3, 1, 7);
                }
            }
        }
        // Roles 98 and 99 show no name bar.
        if (this.role != 99 && this.role != 98) {
            this.drawNameBar(g, this.tint, 0);
        }
    }

    @Override
    public final void drawNameBar(Graphics2 g, byte theColour, int index) {
        if (GameScreen.isLayerHidden((byte) 0)) {
            return;
        }
        // The current attack target's bar is skipped on the normal pass (index 0).
        if (GameScreen.attackTarget != null && GameScreen.attackTarget == this && index == 0) {
            return;
        }
        if (this.role != 99 && this.role != 98) {
            int tx = 0;
            // shiftState 4 lowers the bar and name by 5 px.
            if (this.shiftState == 4) {
                tx = 5;
            }
            // wide bars: left cap, 40 px middle pieces, right cap
            if (this.barWidth > 51) {
                g.drawRegion(Draw.nameBar, 0, 2, 4, 13, 0, this.posX - this.barWidth / 2 + 2, this.posY - this.nameOffset - this.spriteHeight - 18 + tx + 6, 3);
                g.drawRegion(Draw.nameBar, 47, 2, 4, 13, 0, this.posX + this.barWidth / 2 - 2, this.posY - this.nameOffset - this.spriteHeight - 18 + tx + 6, 3);
                // Index of the last piece, which is only (barWidth - 8) % 40 wide and centred. For
                // barWidth 100 this gives full pieces k=0 and k=1 and a 12 px piece at k=2.
                int direction = (this.barWidth - 8) / 40;
                for (int k = 0; k <= (this.barWidth - 8) / 40; ++k) {
                    if (k == direction) {
                        g.drawRegion(Draw.nameBar, 4, 2, (this.barWidth - 8) % 40, 13, 0, this.posX - this.barWidth / 2 + 4 + 20 + k * 40 - 20 + (this.barWidth - 8) % 40 / 2, this.posY - this.nameOffset - this.spriteHeight - 18 + tx + 6, 3);
                    } else {
                        g.drawRegion(Draw.nameBar, 4, 2, 40, 13, 0, this.posX - this.barWidth / 2 + 4 + 20 + k * 40, this.posY - this.nameOffset - this.spriteHeight - 18 + tx + 6, 3);
                    }
                }
            } else {
                // Bars of 51 px or less use the whole bar image as one piece.
                g.drawRegion(Draw.nameBar, 0, 2, 51, 13, 0, this.posX, this.posY - this.nameOffset - this.spriteHeight - 18 + tx + 6, 3);
            }
            int xb = this.posX;
            // While shaking, the health icon moves 10 px left and the warning blinks, shown 12 of
            // every 14 ticks.
            if (this.shake > 0) {
                xb -= 10;
            }
            if (this.hp >= 0) {
                this.drawHealthIcon(g, xb);
                // The warning is drawn 20 px right of the health icon, or at posX when hp is
                // negative.
                xb += 20;
            } else {
                xb = this.posX;
            }
            if (this.shake > 0 && Game.tick % 14 < 12) {
                this.drawWarning(g, xb);
            }
            // Index 1 draws bordered text; other indices draw plain text.
            if (index == 1) {
                Draw.drawTextBordered(g, this.name, this.posX, this.posY - this.nameOffset - this.spriteHeight - 18 + tx, 2, theColour, 7);
            } else {
                Draw.drawText(g, this.name, this.posX, this.posY - this.nameOffset - this.spriteHeight - 18 + tx, 2, theColour);
            }
            this.drawStatus(g);
        }
    }

    @Override
    public final void drawIcon(Graphics2 g, int x, int y, int align) {
        if (this.role != 1) {
            return;
        }
        if (this.style == 1) {
            Actor.drawIconImage(g, this.icon, this.iconWidth, this.iconHeight, x, y + 38, align);
        } else {
            SpriteFrame frame;
            if ((frame = Resources.load(this.itemId, Resources.objectImages, (short) 5000)).image != null) {
                if (this.spriteWidth == 0) {
                    this.spriteHeight = Image2.getHeight(frame.image.raw) / this.frames;
                    this.spriteWidth = Image2.getWidth(frame.image.raw);
                }
                int height = 18;
                int width = 18;
                if (height > this.spriteHeight) {
                    height = this.spriteHeight;
                }
                if (width > this.spriteWidth) {
                    width = this.spriteWidth;
                }
                g.drawRegion(frame.image, this.spriteWidth / 2 - width / 2 + this.xOffset, this.yOffset, width, height, 0, x, y, 3);
            }
        }
    }

    public final void bob() {
        // The object with netId -119 never bobs.
        if (this.netId == -119) {
            return;
        }
        if (MathUtil.randomBelow(40) == 0) {
            if (MathUtil.randomBelow(2) == 0) {
                this.wobbleStep = 4;
            } else {
                this.wobbleStep = -4;
            }
        }
        if (this.wobble > 0 && this.wobbleStep > 0) {
            this.wobbleStep = -4;
        } else if (this.wobble < -50 && this.wobbleStep < 0) {
            this.wobbleStep = 4;
        }
        this.wobble += this.wobbleStep;
    }

    @Override
    public final void update() {
        this.updateState();
        this.tickCooldown(this.cooldown);
        if (GameState2.mapType == 4) {
            this.bob();
        }
        if (GameScreen.attackTarget != null && GameScreen.attackTarget == this) {
            // While a role 99 object is targeted, a refresh is requested every 100 ticks.
            if (this.role == 99 && Game.tick % 100 == 0) {
                Network.get().requestRefresh();
            }
        }
    }

    /**
     * Role 98 compares clan ids: a member of the owning clan interacts, anyone else sees that
     * clan's panel. Nothing happens when there is no owning clan.
     */
    public final void onInteract() {
        if (this.role == 98) {
            if (GameScreen.ownerClan != null) {
                if (GameScreen.session.clan != null) {
                    new StringBuffer("vao day 222222222 clan=").append(GameScreen.session.clan.id).append("  ").append(GameScreen.ownerClan.id).toString();
                }
                if (GameScreen.session.clan != null && GameScreen.session.clan.id == GameScreen.ownerClan.id) {
                    Network.get().interact(this.netId);
                } else {
                    final Panel gui = new Panel();
                    gui.setClan(GameScreen.ownerClan);
                    Game.showPanel(gui);
                }
            }
        } else if (this.role == 2 || this.role == 1) {
            this.openMenu();
        } else {
            Network.get().interact(this.netId);
        }
    }

    @Override
    public final Button getPanel() {
        return GameScreen.actionButton;
    }

    @Override
    public final void onUse() {
        // Only a fresh press (count 0 or 1) interacts, so holding the key does not repeat, and the
        // hold time is reset.
        if (Chat.input.pressCount() <= 1) {
            this.trigger(2);
            Chat.holdTime = 0;
        }
    }

    @Override
    public final void trigger(int n) {
        if (n == 2) {
            this.onInteract();
        }
    }

    @Override
    public final int getRole() {
        return this.role;
    }

    // looks up the stage effect entry for the current item
    public final void updateStageFrame() {
        if (this.stage == 1 || this.stage == 2) {
            for (int k = 0; k < MapObject.frameTable.length; k++) {
                if (this.itemId == MapObject.frameTable[k][0]) {
                    this.frameIndex = k;
                    return;
                }
            }
        }
    }

    // rows: item id, x offset, y offset, effect row, bob amplitude
    private static int[][] getFrameTable() {
        // Two tables are concatenated, 16 rows plus 15 rows into 31, with no item id repeated.
        int[][] stageFrameTable = new int[16][5];
        stageFrameTable[0] = new int[]{1, 8, -19, 0, 1};
        stageFrameTable[1] = new int[]{2, 2, -24, 1, 1};
        stageFrameTable[2] = new int[]{3, 8, -21, 1, 1};
        stageFrameTable[3] = new int[]{36, 10, -22, 3, 1};
        stageFrameTable[4] = new int[]{35, -10, -23, 4, 1};
        stageFrameTable[5] = new int[]{34, 5, -20, 0, 1};
        stageFrameTable[6] = new int[]{33, -1, -22, 1, 1};
        stageFrameTable[7] = new int[]{32, -7, -25, 1, 1};
        stageFrameTable[8] = new int[]{29, 6, -19, 3, 1};
        stageFrameTable[9] = new int[]{28, 8, -24, 4, 1};
        stageFrameTable[10] = new int[]{27, -8, -17, 2, 0};
        stageFrameTable[11] = new int[]{22, 4, -25, 0, 1};
        stageFrameTable[12] = new int[]{21, 10, -20, 1, 1};
        stageFrameTable[13] = new int[]{20, 8, -22, 1, 1};
        stageFrameTable[14] = new int[]{19, -8, -12, 2, 0};
        stageFrameTable[15] = new int[]{18, 8, -20, 0, 1};
        int[][] epicFrameTable = new int[15][5];
        epicFrameTable[0] = new int[]{17, 0, -10, 2, 0};
        epicFrameTable[1] = new int[]{16, 8, -24, 3, 1};
        epicFrameTable[2] = new int[]{15, -8, -17, 2, 0};
        epicFrameTable[3] = new int[]{14, 10, -21, 4, 1};
        epicFrameTable[4] = new int[]{13, -12, -17, 2, 0};
        epicFrameTable[5] = new int[]{12, 10, -25, 1, 1};
        epicFrameTable[6] = new int[]{11, -2, -23, 1, 1};
        epicFrameTable[7] = new int[]{10, -8, -17, 2, 0};
        epicFrameTable[8] = new int[]{9, -2, -19, 1, 1};
        epicFrameTable[9] = new int[]{37, 7, -27, 3, 1};
        epicFrameTable[10] = new int[]{38, 4, -25, 4, 1};
        epicFrameTable[11] = new int[]{39, 6, -27, 1, 1};
        epicFrameTable[12] = new int[]{60, 16, -10, 2, 0};
        epicFrameTable[13] = new int[]{59, 6, -22, 0, 1};
        epicFrameTable[14] = new int[]{58, 6, -22, 3, 1};
        int[][] newFrameTable = new int[31][5];
        System.arraycopy(stageFrameTable, 0, newFrameTable, 0, 16);
        System.arraycopy(epicFrameTable, 0, newFrameTable, 16, 15);
        return newFrameTable;
    }

    public static void clears() {
        MapObject.frameTable = null;
    }

    /**
     * Rebuilds the table; the static block calls this so the table exists before any object draws.
     */
    public static void cinitclone() {
        MapObject.frameTable = getFrameTable();
    }

    static {
        Static.regClass(112);
        cinitclone();
    }
}

/*
 * Holds the state of one menu entry and the static layout and drawing helpers for a shared centred
 * panel. computeLayout derives the panel size, position, row heights and grid size from the screen
 * settings and stores them in static fields, which drawHeader, drawFrame, drawList, placeAt and
 * drawRowContents then read, so it should run before those calls. Each instance carries an entry's
 * label, kind and cooldown flags, which drawList and tickCooldown use. Static defaults come from
 * initStatics when the class loads and are zeroed by resetStatics. drawRowContents keeps its
 * auto-scroll position in the static scrollTicks and scrollPhase across calls.
 */
package game6;

public class Labels extends PacketHandler2 {

    /**
     * Base panel size is 225x194 before computeLayout enlarges or clamps it; scrollTicks starts at
     * -1, the value that means no scroll offset is applied.
     */
    public static void initStatics() {
        panelWidth = 225;
        panelHeight = 194;
        selectedIndex = 0;
        cooldown = 0;
        rowCache = new ProgressBar();
        slotCache = new ProgressBar();
        textCache = new ProgressBar();
        glyphCache = new ProgressBar();
        imageCache = new ProgressBar();
        scrollTicks = -1;
        borderColor = -9809615;
        fillColor = -399954;
        tick = 0;
        animFrame = 0;
    }

    /**
     * Box size used by drawRow and placeAt when no item supplies its own size.
     */
    private int defaultWidth;

    private int defaultHeight;
    public int gapX;

    /**
     * Shared threshold for tickCooldown; each constructor call sets it to 15 for every instance.
     */
    public static byte cooldown;
    /**
     * -1 disables clipping and scrolling in drawRowContents; at 0 or above, content is shifted up
     * by scrollTicks*2/3 pixels.
     */
    private static int scrollTicks;

    /**
     * Panel interior colour used by drawFrame.
     */
    private static int fillColor;

    public String label;
    public int visibility;
    public byte kind = 0;
    public int count = 0;
    public int frameCount = 0;
    public byte hoverIndex = -1;
    /**
     * Cleared by updateState and set again by tickCooldown once idleTicks reaches cooldown.
     */
    public boolean ready = true;
    public byte idleTicks = 0;

    public boolean largeLayout = false;

    public static int rowHeight;
    public static int panelX;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelY;
    public static int itemHeight;
    public static int selectedIndex;
    public static int menuX;
    public static int padding;
    public static Sprite[] frameTiles;
    public static SpriteSheet panelSprite;
    public static SpriteSheet iconSprites;
    public static SpriteSheet borderSprites;
    public static SpriteSheet buttonSprites;

    public static ProgressBar rowCache;
    public static ProgressBar slotCache;
    public static ProgressBar textCache;
    public static ProgressBar glyphCache;
    public static ProgressBar imageCache;
    /**
     * Frame counter for auto-scroll. It counts up through the pause at the top, and is set to -70
     * at the bottom so it counts back up through a pause there.
     */
    private static int scrollPhase;
    private static int borderColor;
    public static int tick;
    public int posX;
    public int posY;
    public int titleX;
    public int titleY;
    public int innerWidth;

    public int innerHeight;
    public int margin;
    public static int animFrame;

    static {
        // Runs once on class load, so the static defaults exist before any instance or drawing
        // call.
        Static.regClass(115);
        initStatics();
    }

    /**
     * Large layout needs both a screen at least 300 high and pointer events. titleX uses panelX
     * from the last computeLayout, or 0 before the first call. Example: innerWidth = 225 - 70 =
     * 155 with the default width.
     */
    public Labels() {
        if (Config2.screenHeight >= 300 && MainCanvas.hasPointerEvents) {
            largeLayout = true;
        }
        menuX = Config2.screenWidth - 77;
        padding = 4;
        margin = 5;
        defaultWidth = 100;
        defaultHeight = 40;
        innerWidth = panelWidth - 70;
        innerHeight = panelHeight - 32;
        titleX = panelX + panelWidth / 2 - innerWidth / 2 + 10;
        titleY = panelY + 32;
        // This is static, so constructing any entry resets the cooldown threshold for all of them.
        cooldown = 15;
    }

    /**
     * Order matters: the size is picked first, then clamped to the screen, then row heights are
     * chosen, then the grid and position are derived from the final size. Example: a 240x320
     * screen with baseHeight 20, no pointer and no small screen gives 225x194 (245 allowed);
     * itemHeight 194/8=24; rowHeight 24; columns (225-60)/24=6; rows (194-10)/24=7, capped to 6.
     */
    public final void computeLayout() {
        if (largeLayout) {
            panelHeight = 240;
            panelWidth = 260;
        }
        if (panelWidth > Config2.screenWidth) {
            panelWidth = Config2.screenWidth;
        }
        if (panelHeight > Config2.screenHeight - 55 - MainCanvas.baseHeight) {
            panelHeight = Config2.screenHeight - 55 - MainCanvas.baseHeight;
        }
        if (MainCanvas.hasExtraRow) {
            panelHeight += 30;
        }
        itemHeight = 28;
        // 28<<3 is 224. If eight rows of 28 pixels don't fit, itemHeight shrinks to an eighth of
        // the panel.
        if (28 << 3 > panelHeight) {
            itemHeight = panelHeight / 8;
        }
        // A small screen overrides the previous result with a fixed 16.
        if (MainCanvas.smallScreen) {
            itemHeight = 16;
        }
        // Pointer mode replaces any earlier itemHeight and then shrinks it so that six rows fit.
        if (MainCanvas.hasPointerEvents) {
            if (largeLayout) {
                rowHeight = 32;
                itemHeight = 30;
            } else {
                rowHeight = 28;
                itemHeight = 28;
            }
            if (itemHeight * 6 > panelHeight) {
                itemHeight = panelHeight / 6;
            }
        } else if (MainCanvas.smallScreen) {
            rowHeight = 20;
        } else {
            rowHeight = 24;
        }
        // grid size is capped at 6 x 6 cells
        if ((Settings.gridColumns = (panelWidth - 60) / rowHeight) > 6) {
            Settings.gridColumns = 6;
        }
        // Rows use the height less a margin on each side (margin<<1), so margin must already be
        // set by the constructor.
        if ((Settings.gridRows = (panelHeight - (margin << 1)) / rowHeight) > 6) {
            Settings.gridRows = 6;
        }
        // Horizontally centred. The vertical centre is moved 25 pixels down and up by half of
        // baseHeight.
        panelX = Config2.centerX - panelWidth / 2;
        panelY = Config2.centerY + 25 - MainCanvas.baseHeight / 2 - panelHeight / 2;
        // The extra row added 30 to the height, so moving up 15 keeps the panel centred on the
        // same point.
        if (MainCanvas.hasExtraRow) {
            panelY -= 15;
        }
    }

    public void activate(int selection) {
    }

    /**
     * Clearing ready starts the tickCooldown count. visibility becomes 0 in pointer mode and -1
     * otherwise.
     */
    public void updateState() {
        ready = false;
        if (MainCanvas.isPointerMode()) {
            visibility = 0;
            return;
        }
        visibility = -1;
    }

    public void paint(GameGraphics g) {
        super.paint(g);
    }

    public void onClose() {
    }

    public void update() {
        super.update();
    }

    public void release() {
        super.release();
    }

    /**
     * The kind argument is not forwarded: server is always 0, and the default size is used only as
     * the starting value before dm's size replaces it.
     */
    public final void drawRow(GameGraphics g, Item dm, ObjectList list, byte kind, int x, int y, boolean mirror, Player2 prev, int value) {
        drawRowContents(g, dm, list, (byte)0, x, y, defaultWidth, defaultHeight, mirror, prev, value);
    }
    /**
     * Draws an item detail box in this order: title with optional side icons, optional socket
     * header, a row of gem slots, then effect lines. If the content is taller than the box, the
     * effect lines auto-scroll inside a clip.
     */
    public static void drawRowContents(GameGraphics g, Item dm, ObjectList list,
                                       byte server, int x, int y, int w, int h, boolean style,
                                       Player2 prev, int value)
    {
        // scrollOffset is how much the content exceeds the visible box: h is panelHeight minus it,
        // and miniW is the overflow to scroll through.
        if (dm != null) {
            w = dm.panelWidth;
            h = dm.panelHeight - dm.scrollOffset;
            int miniW = dm.scrollOffset;
            // Frames to pause at the top before scrolling: 40, or 100 when subType is 0 or more.
            int i = 40;
            if (dm.subType >= 0) {
                i = 100;
            }

            // auto-scroll content that is taller than the box, pausing at both ends
            if (miniW > 0) {
                // While scrollPhase is below the pause, scrollTicks stays 0. After that it grows
                // by one per call. While scrollPhase is negative, neither branch runs, so the
                // bottom position holds.
                if (scrollPhase >= i) {
                    ++scrollTicks;
                } else if (scrollPhase >= 0) {
                    scrollTicks = 0;
                }

                // Example: overflow 30 and lineSpacing 14 stop the scroll when 57*2/3=38 exceeds
                // 37. scrollPhase then counts from -70 up to -10, about 60 calls, before both
                // reset and the cycle restarts.
                if (scrollTicks * 2 / 3 > miniW + MainCanvas.lineSpacing / 2) {
                    if (scrollPhase > 0) {
                        scrollPhase = -70;
                    } else if (scrollPhase >= -10) {
                        scrollTicks = 0;
                        scrollPhase = 0;
                    }
                }

                ++scrollPhase;
            } else {
                scrollTicks = -1;
                scrollPhase = 0;
            }
        } else {
            scrollTicks = -1;
            scrollPhase = 0;
        }

        // The box is padded by 2 pixels on every side of the content area.
        drawBox(g, x - 2, y - 2, w + 4, h + 4, (byte)1, 6);
        byte imageType = 0;
        int centerX = 0;
        // centerX shifts the title to leave room for icons. A socket icon alone shifts it right by
        // 4, a bound icon alone shifts it left by 4, and both keep it centred (imageType 2).
        if (dm.isUnique == 1) {
            centerX = 4;
            imageType = 1;
        }

        if (dm.boundFlag > 0 && dm.boundFlag <= 5) {
            if (dm.isUnique == 1) {
                centerX = 0;
                imageType = 2;
            } else {
                centerX = -4;
                imageType = 1;
            }
        }

        int imageW;
        // style adds unitSuffix and defense to the name. Socketed items with subType 0 or more, or
        // vocation 9, use colour 7 instead of the vocation colour.
        if (style) {
            drawText(g, (new StringBuffer(String.valueOf(dm.displayName))).append(" ").append(Strings.unitSuffix).append(".").append(dm.defense).toString(), x + w / 2 + centerX, y, 2, dm.vocation);
        } else if (dm.hasSocket == 1 && dm.subType >= 0 || dm.vocation == 9) {
            drawText(g, dm.displayName, x + w / 2 + centerX, y, 2, 7);
        } else {
            drawText(g, dm.displayName, x + w / 2 + centerX, y, 2, dm.vocation);
        }

        // The title width is measured so the icons can sit just outside its left and right edges.
        // With both icons, each sits 8 pixels further out.
        imageW = 0;
        if (imageType > 0) {
            imageW = Fonts.labelFont.textWidth(dm.displayName);
            if (imageType == 2) {
                centerX = 8;
            } else {
                centerX = MathUtil.flipSign(centerX);
            }
        }

        if (dm.isUnique == 1) {
            g.drawImage(socketImage, x + w / 2 - imageW / 2 - centerX, y + 5, 3);
        }

        if (dm.boundFlag > 0 && dm.boundFlag <= 5) {
            // boundFlag picks a 15-pixel row of gemImage: for example, flag 3 reads from y 30.
            g.drawRegion(gemImage, 0, (dm.boundFlag - 1) * 15, 15, 15, 0, x + w / 2 + imageW / 2 + centerX, y + 5, 3);
        }

        int targetY = y;
        int targetH = h;
        // With server 1 the content starts one rowHeight below the title, otherwise one
        // lineSpacing below.
        if (server == 1) {
            targetY = y + rowHeight;
            targetH = h - rowHeight;
        } else {
            targetY = y + MainCanvas.lineSpacing;
            targetH = h - MainCanvas.lineSpacing;
        }

        if (dm.hasSocket == 1) {
            g.drawImage(headerImage, x + w / 2, targetY + 4, 3);
            targetY += 14;
            targetH -= 14;
        }

        int i;
        int base;
        int sz;
        Item2 gem;
        // tier slots are spaced 22 pixels apart and centred on the box, and sz is half their span.
        // Example: tier 3 gives sz 22 and slots at centre-22, centre and centre+22. The last
        // elementType slots use the lower 20-pixel half of slotFrame.
        if (dm.gemIds != null && dm.tier > 0) {
            sz = (dm.tier - 1) * 22 / 2;

            for(i = 0; i < dm.tier; ++i) {
                if (i >= dm.tier - dm.elementType) {
                    g.drawRegion(slotFrame, 0, 20, 20, 20, 0, x + w / 2 + i * 22 - sz, targetY + 10, 3);
                } else {
                    g.drawRegion(slotFrame, 0, 0, 20, 20, 0, x + w / 2 + i * 22 - sz, targetY + 10, 3);
                }

                // A gem is drawn only when gemIds has an entry for this slot and the found gem
                // reports loaded.
                if (dm.gemIds != null && i <= dm.gemIds.length - 1) {
                    gem = Item2.findGem(dm.gemIds[i]);
                    if (gem.loaded) {
                        gem.drawGem(g, x + w / 2 + i * 22 - sz, targetY + 10, 20);
                    }
                }
            }

            // The top moves down 24 but the height shrinks by only 22.
            targetY += 24;
            targetH -= 22;
        }

        // The clip and translate apply only while scrolling. resetState after the loop undoes
        // them.
        if (scrollTicks >= 0) {
            g.setClip(x, targetY - 2, w, targetH);
            g.translate(0, -(scrollTicks * 2 / 3));
        }

        for(i = 0; i < dm.effectList.size(); ++i) {
            TextValue value2 = (TextValue)dm.effectList.get(i);
            base = 0;
            ImageHandle icon;
            // Only the first effect line can get an icon, from item frame subType+400; its text is
            // then shifted right by 12.
            if (dm.subType > 0 && i == 0 && (icon = Resources.getFrame((short)(dm.subType + 400), Resources.itemBank, (short)4500)) != null && icon.source != null) {
                g.drawImage(icon.source, x + 6, targetY + 5, 3);
                base = 12;
            }

            // For category 105 with an enhancement, the second-last line always uses font 5,
            // whatever its priority.
            if (dm.category == 105 && dm.enhanceLevel > 0 && i == dm.effectList.size() - 2) {
                PacketHandler2.getFont(5).drawText(g, value2.getText(), x + base + 4, targetY, 0);
            } else if (value2.priority >= TextValue.MARK_FIFTH) {
                // When prev's level plus 100 reaches the line's priority, font 1 is used instead
                // of the line's own style.
                if (prev != null && prev.level + 100 >= value2.priority) {
                    PacketHandler2.getFont(1).drawText(g, value2.getText(), x + base + 4, targetY, 0);
                } else {
                    PacketHandler2.getFont(value2.style).drawText(g, value2.getText(), x + base + 4, targetY, 0);
                }
            } else if (value2.priority == TextValue.MARK_SECOND) {
                PacketHandler2.getFont(value2.style).drawText(g, value2.getText(), x + base + w / 2, targetY, 2);
            } else if (value2.priority == TextValue.MARK_THIRD) {
                // The count is value if positive, otherwise the item's enhanceLevel. Example:
                // value 0 and enhanceLevel 3 draw "text+3 ---", centred.
                sz = 0;
                if (value > 0) {
                    sz = value;
                } else if (dm != null) {
                    sz = dm.enhanceLevel;
                }

                PacketHandler2.getFont(value2.style).drawText(g, (new StringBuffer(String.valueOf(value2.getText()))).append("+").append(sz).append(" ---").toString(), x + base + w / 2, targetY, 2);
            } else if (value2.priority == TextValue.MARK_FOURTH) {
                sz = 0;
                if (value > 0) {
                    sz = value;
                } else if (dm != null) {
                    sz = dm.enhanceLevel;
                }

                String string;
                // A negative tableIndex means the raw text is used. Otherwise the label is
                // formatted from the table with the chosen count and enhanceLevel.
                if (value2.tableIndex < 0) {
                    string = value2.text;
                } else {
                    string = Item.formatLabel((short)value2.tableIndex, value2.valueIndex, sz, dm.enhanceLevel);
                }

                PacketHandler2.getFont(value2.style).drawText(g, string, x + base + 4, targetY, 0);
                // The matching line of list, if any, is drawn to the right, offset by this label's
                // width in font 6 plus 7 pixels.
                if (list != null && i < list.size()) {
                    TextValue value3 = (TextValue)list.get(i);
                    int offset = PacketHandler2.getFont(6).textWidth(string) + 7;
                    PacketHandler2.getFont(value3.style).drawText(g, value3.text, x + offset, targetY, 0);
                }
            } else {
                PacketHandler2.getFont(value2.style).drawText(g, value2.getText(), x + base + 4, targetY, 0);
            }

            // Every line advances by lineSpacing, even below the box; the scroll translate is what
            // brings those lines into view.
            targetY += MainCanvas.lineSpacing;
        }

        if (scrollTicks >= 0) {
            MainCanvas.resetState(g);
        }
    }

    /**
     * With the extra row and any layout other than 118, the HUD bar is centred from centerX-160.
     * Otherwise it sits at the left and the menu buttons go on the right. Screen 0 draws the tiled
     * frame; other values draw drawPanel.
     */
    public static void drawHeader(GameGraphics g, int x, boolean command, byte screen) {
        if (MainCanvas.hasExtraRow && Settings.current.layoutId != 118) {
            Hud.drawHudBar(g, Config2.centerX - 160, 3 + GameScreen.topOffset);
        } else {
            Hud.drawHudBar(g, 3, 3 + GameScreen.topOffset, true, Fonts.titleFont);
            drawMenuButtons(g, Config2.screenWidth - 78, 4 + GameScreen.topOffset, command);
        }

        if (screen == 0) {
            drawFrame(g, x, panelY, panelWidth, panelHeight);
            return;
        }
        drawPanel(g, x, panelY, panelWidth, panelHeight, 0);
    }
    /**
     * The fill leaves 9 pixels at each side for the edge tiles. The loop places 40-pixel side
     * tiles while a full tile fits, then one partial tile for the rest. Example: h 194 gives tiles
     * at 0, 40, 80 and 120, then a 34-pixel piece at 160. The border lines and corner pieces are
     * drawn last, on top.
     */
    public static void drawFrame(GameGraphics g, int x, int y, int w, int h) {
        g.setColor(fillColor);
        g.fillRect(x + 9, y, w - 18, h);
        int row = 0;

        while(true) {
            if (row >= h - 39) {
                if (h % 40 != 0) {
                    g.drawRegion(frameTiles[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
                    g.drawRegion(frameTiles[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
                }

                g.setColor(borderColor);
                g.fillRect(x + 9, y - 1, w - 18, 1);
                g.fillRect(x + 9, y + h, w - 18, 1);
                g.drawRegion(frameTiles[1], 0, 0, 9, 3, 3, x, y - 3, 0);
                g.drawRegion(frameTiles[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
                g.drawRegion(frameTiles[1], 0, 0, 9, 3, 2, x, y + h, 0);
                g.drawRegion(frameTiles[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
                return;
            }

            g.drawRegion(frameTiles[0], 0, 0, 20, 40, 2, x, y + row, 0);
            g.drawImage(frameTiles[0], x + w, y + row, 24);
            row += 40;
        }
    }
    /**
     * Entries start 36 pixels below the panel top unless they would run past the bottom by more
     * than half a row; then the list is centred. Example: panelHeight 194, itemHeight 24 and 8
     * entries give 228 > 206, so startY = panelY+97-96+12.
     */
    public static void drawList(GameGraphics g, int x, ObjectList list, int index) {
        int iconX = x + 22;
        int startY;
        if ((startY = panelY + 36) + list.size() * itemHeight > panelY + panelHeight + itemHeight / 2) {
            startY = panelY + panelHeight / 2 - list.size() * itemHeight / 2 + itemHeight / 2;
        }
        g.setColor(-2573687);
        // The title bar colour changes while tab 1 is active. The bar is three quarters of the
        // panel width, centred on the label position.
        if (TabBar.isTabActive((byte)1))
            g.setColor(-805042);
        g.fillRoundRect(iconX + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, panelY + 7, panelWidth / 4 * 3, 16, 4, 4);
        if (list == null)
            return;
        for (int i = 0; i < list.size(); ++i) {

            Labels menu = (Labels)list.get(i);
            // Icon frame 200+kind, or 260+kind on small screens. The highlight frame 230+kind
            // blinks (tick%16 below 7) unless tab 1 is active, when it stays on.
            short type = (short)(200 + menu.kind);
            if (MainCanvas.smallScreen)
                type = (short)(260 + menu.kind);

            ImageHandle icon;
            if ((icon = Resources.getFrame(type, Resources.iconBank, (short)9000)) != null && icon.source != null)
                g.drawImage(icon.source, iconX, startY + i * itemHeight, 3);
            if (index == i) {
                if ((TabBar.isTabActive((byte)1) || tick % 16 < 7) && (icon = Resources.getFrame((short)(230 + menu.kind), Resources.iconBank, (short)9000)) != null && icon.source != null)
                    g.drawImage(icon.source, iconX, startY + i * itemHeight, 3);

                // Only the selected entry shows its label, and never for kind 2. The tab-1 style
                // uses drawText with colours, otherwise bodyFont.
                if (menu.kind != 2) {
                    if (TabBar.isTabActive((byte)1)) {
                        drawText(g, menu.label, iconX + (panelWidth - 22) / 2, panelY + 9, 2, 6, 5);
                    } else {
                        Fonts.bodyFont.drawText(g, menu.label, iconX + (panelWidth - 22) / 2, panelY + 9, 2);
                    }
                }
            }

            // An alert icon marks kinds 2, 3, 4 and 6 when their flag is set, blinking on for 8 of
            // every 10 frames.
            if (((menu.kind == 2 && AudioReceiver.hasSpecialSkill > 0) || (menu.kind == 3 && AudioReceiver.busy) || (menu.kind == 4 && ClientFlags.enableBgm) || (menu.kind == 6 && GameScreen.pendingFlag > 0)) && MainCanvas.frameCounter % 10 < 8)
                g.drawImage(Icons.alertIcon, iconX + 10, startY - 10 + i * itemHeight, 3);
        }

    }
    /**
     * Draws a 74x54 box of 13-pixel rows with 1-pixel separators. Item mode shows the selected
     * entry's name and info, or nothing if none is selected. Otherwise it shows four rows: the exp
     * timer, HP, MP and exp text.
     */
    public static void drawMenuButtons(GameGraphics g, int x, int y, boolean item) {
        int i = y;
        drawBox(g, x, y, 74, 54, (byte)1, 2);
        g.setColor(-8690870);
        iconSheet.drawFrame(0, x + 13, y + 7, 0, 3, g);
        if (item) {
            if (GameScreen.session.selected != null) {
                Fonts.valueFont.drawText(g, formatText(GameScreen.session.selected.name), x + 20, y + 2, 0);
            }
        } else {
            Fonts.valueFont.drawText(g, formatText(AudioReceiver.expTimer), x + 20, y + 2, 0);
        }

        i += 13;
        g.fillRect(x + 5, i, 64, 1);
        iconSheet.drawFrame(1, x + 13, i + 7, 0, 3, g);
        if (item) {
            if (GameScreen.session.selected != null) {
                Fonts.valueFont.drawText(g, formatText(GameScreen.session.selected.info), x + 20, i + 2, 0);
            }
        } else {
            Fonts.dimFont.drawText(g, formatText(GameScreen.session.hpText), x + 20, i + 2, 0);
        }

        i += 13;
        g.fillRect(x + 5, i, 64, 1);
        if (!item) {
            iconSheet.drawFrame(7, x + 12, i + 7, 0, 3, g);
            Fonts.captionFont.drawText(g, formatText(GameScreen.session.mpText), x + 20, i + 2, 0);
            i += 13;
            g.fillRect(x + 5, i, 64, 1);
            iconSheet.drawFrame(9, x + 12, i + 7, 0, 3, g);
            Fonts.valueFont.drawText(g, formatText(GameScreen.session.expText), x + 20, i + 2, 0);
        }
    }

    /**
     * Same layout as the non-item drawMenuButtons, except the fourth row shows bonusText with icon
     * frame 8.
     */
    public static void drawStatsPanel(GameGraphics g, int x, int y) {
        int i = y;
        drawBox(g, x, y, 74, 54, (byte)1, 2);
        g.setColor(-8690870);
        iconSheet.drawFrame(0, x + 13, y + 7, 0, 3, g);
        Fonts.valueFont.drawText(g, formatText(AudioReceiver.expTimer), x + 20, y + 2, 0);
        i += 13;
        g.fillRect(x + 5, i, 64, 1);
        iconSheet.drawFrame(1, x + 13, i + 7, 0, 3, g);
        Fonts.dimFont.drawText(g, formatText(GameScreen.session.hpText), x + 20, i + 2, 0);
        i += 13;
        g.fillRect(x + 5, i, 64, 1);
        iconSheet.drawFrame(7, x + 12, i + 7, 0, 3, g);
        Fonts.captionFont.drawText(g, formatText(GameScreen.session.mpText), x + 20, i + 2, 0);
        i += 13;
        g.fillRect(x + 5, i, 64, 1);

        iconSheet.drawFrame(8, x + 12, i + 7, 0, 3, g);
        Fonts.hintFont.drawText(g, formatText(GameScreen.session.bonusText), x + 20, i + 2, 0);
    }

    public static void advanceAnimation() {
        // animFrame cycles from 0 to 119 with the global frame counter.
        animFrame = MainCanvas.frameCounter % 120;
        rowCache.advance();
        slotCache.advance();
        textCache.advance();
        glyphCache.advance();
    }

    /**
     * Call once per tick. idleTicks counts only while not ready, and reaching cooldown (15 after
     * construction) sets ready and fires onCooldownEnd once. Being ready keeps the count at 0.
     */
    public void tickCooldown() {
        if (!ready) {
            ++idleTicks;
            if (idleTicks >= cooldown) {
                ready = true;
                onCooldownEnd();
                return;
            }
        } else {
            idleTicks = 0;
        }

    }

    public void onCooldownEnd() {
    }

    /**
     * The box is centred on x and clamped 4 pixels from the right, then 8 from the left, so the
     * left clamp wins for very wide boxes. Vertically it stays between panelY+baseHeight and
     * baseHeight+8 above the bottom. Example: screen 240, width 100, x 220 gives 170, clamped to
     * 136.
     */
    public final void placeAt(Item item, int x, int y) {
        int width = defaultWidth;
        int height = defaultHeight;
        if (item != null) {
            width = item.panelWidth;
            height = item.panelHeight - item.scrollOffset;
        }

        posX = x - width / 2;
        posY = y;
        if (posX + width > Config2.screenWidth - 4) {
            posX = Config2.screenWidth - width - 4;
        }

        if (posX < 8) {
            posX = 8;
        }

        if (posY < panelY + MainCanvas.baseHeight) {
            posY = panelY + MainCanvas.baseHeight;
        }

        if (posY + height > Config2.screenHeight - MainCanvas.baseHeight - 8) {
            posY = Config2.screenHeight - MainCanvas.baseHeight - height - 8;
        }

    }

    public void onOpen() {
    }

    public void onEvent(short event, byte target) {
    }

    public void onShow() {
    }

    public void onResize() {
    }

    public Widget2 findTarget() {
        return null;
    }

    public void setItems(ObjectList items) {
    }

    /**
     * Zeroes every static, including scrollTicks to 0 rather than -1, and nulls the caches and
     * sprites. initStatics must run again before advanceAnimation or any drawing, because the
     * caches are then null.
     */
    public static void resetStatics() {
        rowHeight = 0;
        panelX = 0;
        panelWidth = 0;
        panelHeight = 0;
        panelY = 0;
        itemHeight = 0;
        selectedIndex = 0;
        cooldown = 0;
        menuX = 0;
        padding = 0;
        frameTiles = null;
        panelSprite = null;
        iconSprites = null;
        borderSprites = null;
        buttonSprites = null;
        rowCache = null;
        slotCache = null;
        textCache = null;
        glyphCache = null;
        imageCache = null;
        scrollTicks = 0;
        scrollPhase = 0;
        borderColor = 0;
        fillColor = 0;
        tick = 0;
        animFrame = 0;
    }

}

package game4;

/**
 * Draw frame listing base code.
 */
public class Labels extends Draw {
    public static int rowHeight;

    public static int originX;
    public static int width;
    public static int height;
    public static int top;
    public static int slotHeight;

    public static int flags;
    public static byte delayMax;

    public static int posX;
    public static int pad;

    public static SpriteImage[] sprites;
    public static AnimatedImage sheetA;
    public static AnimatedImage sheetB;
    public static AnimatedImage sheetC;
    public static AnimatedImage sheetD;
    public static ProgressBar cacheA;
    public static ProgressBar cacheB;
    public static ProgressBar cacheC;
    public static ProgressBar cacheD;
    public static ProgressBar cacheE;
    private static int hoverTicks;
    private static int wobbleTicks;
    private static int borderColor;
    private static int fillColor;
    public static int blinkTick;
    public static int cycle;

    public String label;
    public int status;
    public byte kind = 0;
    public int count = 0;

    private int defaultWidth;
    private int defaultHeight;
    public int drawX;
    public int drawY;
    public int tag;
    public int anchorX;
    public int anchorY;
    public int innerWidth;
    public int innerHeight;
    public int margin;
    public int spare = 0;

    public byte lastState = -1;
    public boolean ready = true;
    public boolean wide = false;
    public byte delayTicks = 0;



    public final void layout() {
        if (wide) {
            // The wide layout forces a fixed 260x240 size. The clamps below can still shrink it on
            // smaller screens.
            height = 240;
            width = 260;
        }

        // EN: Clamp to the screen width
        // RU: Clamp to the screen width
        // VN: Biến width được gán bằng Screen.width (chiều rộng màn hình) nếu width lớn hơn giá trị đó.
        if (width > Screen.width) {
            width = Screen.width;
        }

        // EN: Clamp to the screen height
        // RU: Clamp to the screen height
        // VN: Biến height được gán bằng Screen.height (chiều cao màn hình) trừ 55 (khoảng cách từ dưới lên) trừ tickLimit (khoảng cách từ trên xuống) nếu height lớn hơn giá trị đó.
        if (height > Screen.height - 55 - MainCanvas.tickLimit) {
            // 55 pixels plus tickLimit are kept free of the panel vertically. The lowMemory bonus
            // below is added after the clamp, so it can push height past this limit.
            height = Screen.height - 55 - MainCanvas.tickLimit;
        }

        if (MainCanvas.lowMemory) {
            height += 30;
        }

        // EN: Get slot size
        // RU: Get slot size
        // VN: Lấy kích thước slot
        slotHeight = 28;

        // EN: Update size
        // RU: Update size
        // VN: Cập nhật kích thước
        if (28 << 3 > height) {
            slotHeight = height / 8;
        }

        if (MainCanvas.smallScreen) {
            slotHeight = 16;
        }

        if (MainCanvas.touchMode) {
            if (wide) {
                rowHeight = 32;
                // EN: Get slot size
                // RU: Get slot size
                // VN: Lấy kích thước slot
                slotHeight = 30;
            } else {
                rowHeight = 28;
                slotHeight = 28;
            }

            // In touch mode at least six slots must fit. For example, a height of 150 gives slots
            // of 25 pixels.
            if (slotHeight * 6 > height) {
                slotHeight = height / 6;
            }
        } else if (MainCanvas.smallScreen) {
            rowHeight = 20;
        } else {
            rowHeight = 24;
        }

        // EN: Columns that fit the width
        // RU: Columns that fit the width
        // VN: Tính số cột vừa với chiều rộng.
        TabBase.visibleColumns = (width - 60) / rowHeight;

        // EN: At most 6 columns
        // RU: At most 6 columns
        // VN: Nếu số cột vượt quá 6, sẽ cập nhật giá trị lại thành 6.
        if (TabBase.visibleColumns > 6) {
            TabBase.visibleColumns = 6;
        }

        // EN: Rows that fit the height
        // RU: Rows that fit the height
        // VN: Tính số hàng vừa với chiều cao.
        TabBase.visibleRows = (height - (margin << 1)) / rowHeight;

        // EN: At most 6 rows
        // RU: At most 6 rows
        // VN: Nếu số hàng vượt quá 6, sẽ cập nhật giá trị lại thành 6.
        if (TabBase.visibleRows > 6) {
            TabBase.visibleRows = 6;
        }

        // EN: Get position
        // RU: Get position
        // VN: Lấy vị trí
        originX = Screen.centerX - width / 2;

        // The panel is centred 25 pixels below the screen centre, minus half of tickLimit, so it
        // balances the space reserved at the top.
        top = Screen.centerY + 25 - MainCanvas.tickLimit / 2;
        top -= height / 2;
        if (MainCanvas.lowMemory) {
            top -= 15;
        }
    }

    public Labels() {
        // The constructor reads the static width, height, originX and top. layout() should
        // therefore run before this, or those values are still the initial ones.
        if (Screen.height >= 300 && MainCanvas.touchMode) {
            wide = true;
        }

        posX = Screen.width - 77;
        pad = 4;
        margin = 5;

        // EN: Cell box
        // RU: Cell box
        // VN: Ô box
        defaultWidth = 100;
        defaultHeight = 40;

        // EN: Inner box
        // RU: Inner box
        // VN: Hộp bên trong
        innerWidth = width - 70;
        innerHeight = height - 32;
        anchorX = originX + width / 2 - innerWidth / 2 + 10;
        anchorY = top + 32;

        delayMax = 15;
    }

    public void bind(ObjectList objectList) {
    }

    public void setIndex(int index) {
    }

    public void refresh() {
        // Clearing ready restarts the updateDelay countdown. It finishes after delayMax ticks.
        this.ready = false;
        if (MainCanvas.useTouchLayout()) {
            status = 0;
            return;
        }

        status = -1;
    }

    public void paint(ScreenGraphics g) {
        super.paint(g);
    }

    public void onShow() {
    }

    public void onHide() {
        super.onHide();
    }

    public void onClose() {
        super.onClose();
    }

    public void onUpdate() {
    }

    public void onEvent(short code, byte value) {}

    public void onRelease() {
    }

    public void onEnter() {
    }

    public final void drawEntry(ScreenGraphics g, Equipment item, ObjectList elements, byte direction, int x, int y, boolean forceSellPrice,
                                Actor self, int forceLevel) {
        drawEntryFull(g, item, elements, (byte) 0, x, y, defaultWidth, defaultHeight, forceSellPrice, self, forceLevel);
    }

    /**
     * Draws an item detail box: title, icons and effect lines, scrolling the lines when they overflow.
     */
    public static void drawEntryFull(ScreenGraphics g, Equipment item, ObjectList elements, byte direction,

                                     int x, int y, int itemWidth, int itemHeight, boolean forceSellPrice, Actor self, int forceLevel) {

        int boxWidth = itemWidth;
        int boxHeight = itemHeight;
        if (item != null) {
            boxWidth = item.panelWidth;
            boxHeight = item.panelHeight - item.overflow;

            if (item.overflow > 0) {
                // Ticks the box holds still before it starts to scroll. A rare item (rareTier >=
                // 0) waits 100 ticks instead of 40.
                int scrollDelay = 40;
                if (item.rareTier >= 0) {
                    scrollDelay = 100;
                }

                // EN: Start scrolling once the delay has passed
                // RU: Start scrolling once the delay has passed
                if (wobbleTicks >= scrollDelay) {
                    // hoverTicks is the scroll offset in ticks. It is turned into pixels as
                    // (hoverTicks * 2) / 3, so 30 ticks shift the lines up by 20 pixels.
                    hoverTicks++;
                } else if (wobbleTicks >= 0) {
                    hoverTicks = 0;
                }

                // EN: Scrolled past the end: pause, then restart
                // RU: Scrolled past the end: pause, then restart
                if ((hoverTicks << 1) / 3 > item.overflow + MainCanvas.lineHeight / 2) {
                    // Past the end of the overflow (the shift is two-thirds of hoverTicks, so it
                    // passes overflow + lineHeight/2 only after about 1.5x that many ticks),
                    // wobbleTicks jumps to -70 to hold the last lines still. While it climbs back
                    // from -70 to -10, hoverTicks keeps its value, so the text stays scrolled to
                    // the end.
                    if (wobbleTicks > 0) {
                        wobbleTicks = -70;
                    } else if (wobbleTicks >= -10) {
                        hoverTicks = 0;
                        wobbleTicks = 0;
                    }
                }

                wobbleTicks++;
            } else {
                // -1 marks "no scrolling". Lines 381 and 462 test hoverTicks >= 0 to decide
                // whether to clip and translate.
                hoverTicks = -1;
                wobbleTicks = 0;
            }
        } else {
            // EN: No scrolling
            // RU: No scrolling
            hoverTicks = -1;
            wobbleTicks = 0;
        }

        Draw.drawBox(g, x - 2, y - 2, boxWidth + 4, boxHeight + 4, (byte) 1, 6);

        int titleLeading = 0;
        int titleY = 0;
        // From here on, item is dereferenced without a null check, so drawEntryFull needs a
        // non-null item even though the lines above allow null.
        if (item.hasGem == 1) {
            titleY = 4;
            titleLeading = 1;
        }

        if (item.bindType > 0 && item.bindType <= 5) {
            if (item.hasGem == 1) {
                titleY = 0;
                titleLeading = 2;
            } else {
                // A negative titleY moves the title left to make room for the bind icon on the
                // right. When a gem icon is also present, titleY is 0 and titleLeading is 2, so
                // both icons sit symmetrically.
                titleY = -4;
                titleLeading = 1;
            }
        }

        // EN: Draw string
        // RU: Draw string
        if (forceSellPrice) {
            Draw.drawText(g, item.displayName + " " + Strings.suffixLabel + "." + item.suffixValue, x + boxWidth / 2 + titleY, y, 2, item.tier);
        } else if ((item.hasUpgradeLine == 1
                          && item.rareTier >= 0) || item.tier == 9) {
            Draw.drawText(g, item.displayName, x + boxWidth / 2 + titleY, y, 2, 7);
        } else {
            Draw.drawText(g, item.displayName, x + boxWidth / 2 + titleY, y, 2, item.tier);
        }

        int titleRight = 0;
        if (titleLeading > 0) {
            titleRight = Assets.titleFont.stringWidth(item.displayName);
            // When titleLeading is 2, the icons are spaced 8 pixels out from the title edges.
            // Otherwise the 4-pixel offset is reused as a positive gap.
            if (titleLeading == 2) {
                titleY = 8;
            } else {
                titleY = MathUtil.abs(titleY);
            }
        }

        int cursorY;
        int bodyHeight;

        if (item.hasGem == 1) {
            // EN: Draw image
            // RU: Draw image
            // VN: Vẽ hình ảnh
            g.drawImage(Draw.gemIcon, x + boxWidth / 2 - titleRight / 2 - titleY, y + 5, 3);
        }

        if (item.bindType > 0 && item.bindType <= 5) {
            // EN: Draw image frame
            // RU: Draw image frame
            g.drawImageRegion(Draw.bindIcons, 0, (item.bindType - 1) * 15, 15, 15, 0,
                    x + boxWidth / 2 + titleRight / 2 + titleY, y + 5, 3);
        }

        if (direction == 1) {
            cursorY = y + rowHeight;
            bodyHeight = boxHeight - rowHeight;
        } else {
            cursorY = y + MainCanvas.lineHeight;
            bodyHeight = boxHeight - MainCanvas.lineHeight;
        }

        if (item.hasUpgradeLine == 1) {
            // EN: Draw image
            // RU: Draw image
            // VN: Vẽ hình ảnh
            g.drawImage(Draw.upgradeIcon, x + boxWidth / 2, cursorY + 4, 3);
            cursorY += 14;
            bodyHeight -= 14;
        }

        if (item.effectIcons != null && item.hasExtraLine > 0) {
            // EN: Centre the row of slots
            // RU: Centre the row of slots
            // VN: Căn giữa hàng ô
            y = (item.hasExtraLine - 1) * 22 / 2;

            for (int i = 0; i < item.hasExtraLine; i++) {
                // The last `durability` slots use the second frame of slotIcons, at source y 20,
                // and the earlier slots use the first.
                if (i >= item.hasExtraLine - item.durability) {
                    g.drawImageRegion(Draw.slotIcons, 0, 20, 20, 20, 0, x + boxWidth / 2 + i * 22 - y, cursorY + 10, 3);
                } else {
                    g.drawImageRegion(Draw.slotIcons, 0, 0, 20, 20, 0, x + boxWidth / 2 + i * 22 - y, cursorY + 10, 3);
                }

                ImageCache icon;
                if (item.effectIcons != null && i <= item.effectIcons.length - 1 &&
                    (icon = ImageCache.get(item.effectIcons[i])).loaded) {
                    icon.draw(g, x + boxWidth / 2 + i * 22 - y, cursorY + 10, 20);
                }
            }

            cursorY += 24;
            // The cursor advances 24 pixels but bodyHeight shrinks by only 22, so the clip reaches
            // 2 pixels further down.
            bodyHeight -= 22;
        }

        // The clip and translate are only set while scrolling. Line 462 must undo them with the
        // same test, or later drawing stays clipped and shifted.
        if (hoverTicks >= 0) {
            // EN: Clip the lines and shift them up by the scroll amount
            // RU: Clip the lines and shift them up by the scroll amount
            g.setClip(x, cursorY - 2, boxWidth, bodyHeight);
            g.translate(0, -((hoverTicks << 1) / 3));
        }

        SpriteFrame iconFrame;
        // y is reused again as the effect index. The box's y coordinate is no longer needed once
        // cursorY has been set.
        for (y = 0; y < item.effects.size(); y++) {
            ListItem attribute = (ListItem) item.effects.get(y);
            int lineX = 0;
            if (item.rareTier > 0 && y == 0 &&
                (iconFrame = ImageLoader.load((short) (item.rareTier + 400), ImageLoader.itemGroup, (short) 4500)) != null &&
                iconFrame.source != null) {
                g.drawImage(iconFrame.source, x + 6, cursorY + 5, 3);
                lineX = 12;
            }

            if (item.category == 105 && item.enhanceLevel > 0 && y == item.effects.size() - 2) {
                // EN: Draw string with frame
                // RU: Draw string with frame
                // VN: Vẽ chuỗi với khung
                Draw.fontFor(5).drawString(g, attribute.describe(), x + lineX + 4, cursorY, 0);
            } else if (attribute.priority >= ListItem.KIND_FIFTH) {
                // A line is drawn in font 1 when self.level + 100 reaches the line's priority
                // value.
                if (self != null && self.level + 100 >= attribute.priority) {
                    Draw.fontFor(1).drawString(g, attribute.describe(), x + lineX + 4, cursorY, 0);
                } else {
                    Draw.fontFor(attribute.kind).drawString(g, attribute.describe(), x + lineX + 4, cursorY, 0);
                }
            } else if (attribute.priority == ListItem.KIND_SECOND) {
                // EN: Draw string with frame
                // RU: Draw string with frame
                // VN: Vẽ chuỗi với khung
                Draw.fontFor(attribute.kind).drawString(g, attribute.describe(), lineX + x + boxWidth / 2, cursorY, 2);
            } else if (attribute.priority == ListItem.KIND_THIRD) {
                int effectLevel = 0;
                if (forceLevel > 0) {
                    effectLevel = forceLevel;
                } else if (item != null) {
                    effectLevel = item.enhanceLevel;
                }

                // EN: Draw string
                // RU: Draw string
                // VN: Vẽ chuỗi
                Draw.fontFor(attribute.kind)
                        .drawString(g, attribute.describe() + "+" + effectLevel + " ---", x + lineX + boxWidth / 2, cursorY, 2);
            } else if (attribute.priority == ListItem.KIND_FOURTH) {
                int effectLevel = 0;
                if (forceLevel > 0) {
                    effectLevel = forceLevel;
                } else if (item != null) {
                    effectLevel = item.enhanceLevel;
                }

                String label;
                if (attribute.levelIndex < 0) {
                    label = attribute.label;
                } else {
                    // A line with levelIndex < 0 uses its fixed label. Otherwise the text is built
                    // from the level, with forceLevel overriding the item's own enhanceLevel.
                    label = Equipment.formatEffect((short) attribute.levelIndex, attribute.value, effectLevel, item.enhanceLevel);
                }

                // EN: Draw with color theme
                // RU: Draw with color theme
                // VN: Vẽ với màu chủ đề
                Draw.fontFor(attribute.kind).drawString(g, label, x + lineX + 4, cursorY, 0);
                if (elements != null && y < elements.size()) {
                    ListItem other = (ListItem) elements.get(y);
                    // effectLevel is reused to hold the pixel width of the label. The matching
                    // line from elements is drawn 7 pixels after it.
                    effectLevel = Draw.fontFor(6).stringWidth(label);
                    Draw.fontFor(other.kind).drawString(g, other.label, x + effectLevel + 7, cursorY, 0);
                }
            } else {
                // EN: Draw string
                // RU: Draw string
                // VN: Vẽ chuỗi
                Draw.fontFor(attribute.kind).drawString(g, attribute.describe(), x + lineX + 4, cursorY, 0);
            }

            cursorY += MainCanvas.lineHeight;
        }

        if (hoverTicks >= 0) {
            MainCanvas.clipScreen(g);
        }
    }

    /**
     * Draws the HUD, then the panel frame.
     */
    public static void drawPanel(ScreenGraphics g, int x, boolean withMenuBox, byte direction) {
        if (MainCanvas.lowMemory && TabBase.activeTab.tabId != 118) {
            Hud.drawCompact(g, Screen.centerX - 160, 3 + GameScreen.hudTop);
        } else {
            Hud.drawFull(g, 3, 3 + GameScreen.hudTop, true, Assets.hudFont);
            drawMenuBox(g, Screen.width - 78, 4 + GameScreen.hudTop, withMenuBox);
        }

        if (direction == 0) {
            drawFrame(g, x, top, width, height);
        } else {
            Draw.drawPlainFrame(g, x, top, width, height, 0);
        }
    }


    /**
     * Draw a framed rectangle.
     */
    public static void drawFrame(ScreenGraphics g, int x, int y, int width, int height) {
        g.setColor(fillColor);
        g.fillRect(x + 9, y, width - 18, height);

        // EN: Paste screen frame
        // RU: Paste screen frame
        // VN: Dán khung màn hình
        int cursorY;
        // The side edges are tiled in 40-pixel pieces, and a full piece is drawn only while it
        // fits completely, i.e. while cursorY < height - 39. The remainder, height % 40, is drawn
        // by the block below. For example, height 194 gives 4 full tiles and a 34-pixel tail.
        for (cursorY = 0; cursorY < height - 39; cursorY += 40) {
            g.drawImageRegion(sprites[0], 0, 0, 20, 40, 2, x, y + cursorY, 0);
            // The right edge is drawn from the same sprite, anchored at its right side (anchor
            // 24). It relies on the sprite being the full-width piece that mirrors the left cut.
            g.drawImage(sprites[0], x + width, y + cursorY, 24);
        }

        if (height % 40 != 0) {
            g.drawImageRegion(sprites[0], 0, 0, 20, height % 40, 2, x, y + height -
                                                                      height % 40, 0);
            g.drawImageRegion(sprites[0], 0, 0, 20, height % 40, 0, x + width, y + height -
                                                                               height % 40, 24);
        }

        g.setColor(borderColor);
        g.fillRect(x + 9, y - 1, width - 18, 1);
        g.fillRect(x + 9, y + height, width - 18, 1);
        // The four corners reuse one 9x3 sprite with different transforms, so each corner is a
        // mirrored copy of the same piece.
        g.drawImageRegion(sprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        g.drawImageRegion(sprites[1], 0, 0, 9, 3, 1, x + width, y - 3, 24);
        g.drawImageRegion(sprites[1], 0, 0, 9, 3, 2, x, y + height, 0);
        g.drawImageRegion(sprites[1], 0, 0, 9, 3, 0, x + width, y + height, 24);
    }

    /**
     * Draws the entry icons, the caption bar and the selected entry's label.
     */
    public static void drawList(ScreenGraphics g, int x, ObjectList items, int selectedIndex) {
        x += 22;
        int startY = top + 36;

        // EN: Centre the icons when they don't fit
        // RU: Centre the icons when they don't fit
        if (items != null && startY + items.size() * slotHeight > top + height + slotHeight / 2) {
            startY = top + height / 2 - items.size() * slotHeight / 2 + slotHeight / 2;
        }

        g.setColor(-2573687);
        if (BasePanel2.hasStatus((byte) 1)) {
            g.setColor(-805042);
        }
        g.fillRoundRect(x + (width - 22) / 2 - width / 4 * 3 / 2, top + 7, width /
                                                                           4 * 3, 16, 4, 4);

        if (items == null) {
            return;
        }

        SpriteFrame frame;
        for (int i = 0; i < items.size(); i++) {
            Labels entry = (Labels) items.get(i);
            short iconId = (short) (200 + entry.kind);
            if (MainCanvas.smallScreen) {
            iconId = (short) (260 + entry.kind);
            }

            if ((frame = ImageLoader.load(iconId, ImageLoader.menuGroup, (short) 9000)) != null && frame.source != null) {
                g.drawImage(frame.source, x, startY + i * slotHeight, 3);
            }

            if (selectedIndex == i) {
                // Under status 1 the highlight is always drawn. Otherwise it blinks, shown for 7
                // of every 16 ticks.
                if (BasePanel2.hasStatus((byte) 1) || blinkTick % 16 < 7) {
                    iconId = (short) (230 + entry.kind);
                    if ((frame = ImageLoader.load(iconId, ImageLoader.menuGroup, (short) 9000)) != null && frame.source != null) {
                        g.drawImage(frame.source, x, startY + i * slotHeight, 3);
                    }
                }

                if (entry.kind != 2) {
                    if (BasePanel2.hasStatus((byte) 1)) {
                        Draw.drawTextStyled(g, entry.label, x + (width - 22) / 2, top + 9, 2, 6, 5);
                    } else {
                        Assets.captionFont.drawString(g, entry.label, x + (width - 22) / 2, top + 9, 2);
                    }
                }
            }

            if (entry.kind == 2 && Player.unreadCount > 0 ||
                    entry.kind == 3 && Player.hasNotice || 
                entry.kind == 4 && ClientFlags.pending || entry.kind == 6 && GameScreen.pendingEvents > 0) {
                // Alert icons flash, shown for 8 of every 10 frames.
                if (MainCanvas.frameCounter % 10 < 8) {
                    g.drawImage(Icons.alertIcon, x + 10, startY - 10 + i * slotHeight, 3);
                }
            }
        }

    }

    /**
     * Draws the balance box in the top corner.
     */
    public static void drawMenuBox(ScreenGraphics g, int sx, int sy, boolean all) {
        int menuY = sy;
        Draw.drawBox(g, sx, sy, 74, 54, (byte) 1, 2);

        g.setColor(-8690870);
        Draw.statIcons.draw(0, sx + 13, sy + 7, 0, 3, g);
        if (all) {
            if (GameScreen.localPlayer.vault != null) {
                Assets.valueFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.vault.firstAmount),
                    sx + 20, sy + 2,
                               0);
            }
        } else {
            Assets.valueFont.drawString(g, Draw.formatNumber(Player.primaryBalance), sx + 20,
                           sy + 2, 0);
        }

        menuY += 13;
        g.fillRect(sx + 5, menuY, 64, 1);

        Draw.statIcons.draw(1, sx + 13, menuY + 7, 0, 3, g);
        if (all) {
            if (GameScreen.localPlayer.vault != null) {
                Assets.valueFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.vault.secondAmount),
                               sx + 20, menuY + 2, 0);
            }
        } else {
            Assets.secondaryFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.secondaryBalance),
                           sx + 20, menuY + 2, 0);
        }

        menuY += 13;
        g.fillRect(sx + 5, menuY, 64, 1);

        if (!all) {
            Draw.statIcons.draw(7, sx + 12, menuY + 7, 0, 3, g);
            Assets.tokenFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.tokenBalance),
                           sx + 20, menuY + 2, 0);

            menuY += 13;
            g.fillRect(sx + 5, menuY, 64, 1);

            Draw.statIcons.draw(9, sx + 12, menuY + 7, 0,
                           3, g);
            Assets.valueFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.pointBalance),
                           sx + 20, menuY + 2, 0);
        }
    }

    /**
     * Draws the balance box with the player's four balances.
     */
    public static void drawMenuBoxPlain(ScreenGraphics g, int sx, int sy) {
        int menuY = sy;
        Draw.drawBox(g, sx, sy, 74, 54, (byte) 1, 2);

        g.setColor(-8690870);
        Draw.statIcons.draw(0, sx + 13, sy + 7, 0, 3, g);
        Assets.valueFont.drawString(g, Draw.formatNumber(Player.primaryBalance), sx + 20, sy + 2, 0);

        menuY += 13;
        g.fillRect(sx + 5, menuY, 64, 1);

        Draw.statIcons.draw(1, sx + 13, menuY + 7, 0, 3, g);
        Assets.secondaryFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.secondaryBalance), sx + 20, menuY + 2, 0);

        menuY += 13;
        g.fillRect(sx + 5, menuY, 64, 1);

        Draw.statIcons.draw(7, sx + 12, menuY + 7, 0, 3, g);
        Assets.tokenFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.tokenBalance), sx + 20, menuY + 2, 0);

        menuY += 13;
        g.fillRect(sx + 5, menuY, 64, 1);

        Draw.statIcons.draw(8, sx + 12, menuY + 7, 0, 3, g);
        Assets.bonusFont.drawString(g, Draw.formatNumber(GameScreen.localPlayer.bonusBalance), sx + 20, menuY + 2, 0);
    }

    public Widget getHandle() {
        return null;
    }

    public static void tickAll() {
        cycle = MainCanvas.frameCounter % 120;
        cacheA.update();
        cacheB.update();
        cacheC.update();
        cacheD.update();
    }

    public void updateDelay() {
        if (ready) {
            // EN: It has drawn
            // RU: It has drawn
            // VN: Nó đã được vẽ
            delayTicks = 0;
            return;
        }

        delayTicks++;
        // The constructor sets delayMax to 15 and the static init sets it to 0. With 0, ready
        // becomes true on the first tick.
        if (delayTicks >= delayMax) {
            ready = true;

            // EN: The end of delay
            // RU: The end of delay
            // VN: Kết thúc delay
            onDelayEnd();
        }
    }

    public void onDelayEnd() {
    }

    public final void placeAt(Equipment item, int centerX, int y) {
        int w = defaultWidth;
        int h = defaultHeight;
        if (item != null) {
            w = item.panelWidth;
            h = item.panelHeight - item.overflow;
        }

        drawX = centerX - w / 2;
        // The box is clamped to 4 pixels from the right screen edge and then to 8 pixels from the
        // left. The left clamp runs last, so it wins when the box is wider than the screen.
        if (drawX + w > Screen.width - 4) {
            drawX = Screen.width - w - 4;
        }
        if (drawX < 8) {
            drawX = 8;
        }

        drawY = y;
        if (drawY < top + MainCanvas.tickLimit) {
            drawY = top + MainCanvas.tickLimit;
        }
        // The bottom clamp runs after the top clamp, so a box taller than the free area is pinned
        // to the bottom edge.
        if (drawY + h > Screen.height - MainCanvas.tickLimit - 8) {
            drawY = Screen.height - MainCanvas.tickLimit - h - 8;
        }
    }

    /**
     * This resets every static to zero or null, including the caches that tickAll() updates.
     * cinitclone() must run again before the next use.
     */
    public static void clears() {
        rowHeight = 0;

        originX = 0;
        width = 0;
        height = 0;
        top = 0;
        slotHeight = 0;

        flags = 0;
        delayMax = 0;

        posX = 0;
        pad = 0;

        sprites = null;

        sheetA = null;
        sheetB = null;
        sheetC = null;
        sheetD = null;
        cacheA = null;
        cacheB = null;
        cacheC = null;
        cacheD = null;
        cacheE = null;
        hoverTicks = 0;
        wobbleTicks = 0;
        borderColor = 0;
        fillColor = 0;
        blinkTick = 0;
            cycle = 0;
    }

    static {
        Static.regClass(115);
        cinitclone();
    }

    public static void cinitclone() {
        height = 194;
        width = 225;
        flags = 0;
        delayMax = 0;
        cacheA = new ProgressBar();
        cacheB = new ProgressBar();
        cacheC = new ProgressBar();
        cacheD = new ProgressBar();
        cacheE = new ProgressBar();
        // hoverTicks starts at -1, meaning "not scrolling", instead of 0.
        hoverTicks = -1;
        borderColor = -9809615;
        fillColor = -399954;
        blinkTick = 0;
        cycle = 0;
    }
}

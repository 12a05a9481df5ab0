/*
 * Lays out and draws a tabbed side panel. Static geometry (origin, size, row and item heights) is
 * computed by layout() from the screen size and GameScreen flags, and the static drawing helpers
 * read it. drawActorCard renders an item card with a title, icons, gem slots and effect lines, and
 * auto-scrolls content taller than the card using the shared scrollOffset and scrollPhase
 * counters. drawSidePanel combines the HUD, a resource menu and a frame, and drawPartyList draws a
 * column of TabPanel entries as icons. cinitclone seeds the static state when the class loads,
 * clears() wipes it, and instances hold per-tab state plus empty hook methods.
 */
package game5;

public class TabPanel extends View {
    public int scrollY = 0;
    /**
     * Picks the icons drawPartyList loads for this entry (200, 230 or 260 plus this value); values
     * 2, 3, 4 and 6 can also show a blinking attention marker.
     */
    public byte iconIndex = 0;
    public int scroll = 0;
    public String text;
    public byte pendingAction = -1;
    public int mode;
    /**
     * reset() sets this to false, and updateHideTimer sets it back to true once hideTimer reaches
     * hideDelay.
     */
    public boolean ready = true;
    public boolean compact = false;
    /**
     * Cell size written by layout() from the graphics flags; it divides the panel size into
     * Scene.columns and Scene.rows.
     */
    public static int rowHeight;
    public static int originX;
    public static int width;
    public static int height;
    public static int originY;
    /**
     * Vertical spacing between entries in drawPartyList; layout() caps it so that 8 entries (6 in
     * low graphics) fit the panel height.
     */
    public static int itemHeight2;
    public static int tick2;
    /**
     * Fallback card size used by drawActor and placeAt when no item supplies its own width and
     * height.
     */
    private int defaultWidth = 100;
    private int defaultHeight = 40;
    public int posX;
    public int posY;
    public int cellX;
    public int labelX;
    public int contentY;
    public int innerWidth;
    public int innerHeight;
    public int padding = 5;
    /**
     * Counts updateHideTimer calls while not ready; a byte, so it relies on hideDelay being small.
     */
    public byte hideTimer = 0;
    public static byte hideDelay;
    public static int baseX;
    public static int margin;
    public static ScaledImage[] sprites;
    public static TileImage panelImageA;
    public static TileImage panelImageB;
    public static TileImage panelImageC;
    public static TileImage panelImageD;
    public static CountdownTimer cacheA;
    public static CountdownTimer cacheB;
    public static CountdownTimer cacheC;
    public static CountdownTimer cacheD;
    public static CountdownTimer cacheE;
    /**
     * Scroll position of the current card's body; -1 means no overflow, so no clip or translate is
     * applied. It is static and shared by every card drawn.
     */
    private static int scrollOffset;
    /**
     * Frame counter for the scroll cycle: from 0 up to the delay it waits, above that it scrolls,
     * and negative values mark the pause at the end.
     */
    private static int scrollPhase = 0;
    private static int borderColor;
    private static int backColor;
    public static int frameCounter;
    public static int animFrame;

    public TabPanel() {
        // Compact mode requires both a screen at least 300 tall and the low-graphics flag.
        if (Screen.screenHeight >= 300 && GameScreen.lowGraphics) {
            this.compact = true;
        }
        // baseX and margin are static, so each construction rewrites them for all panels.
        TabPanel.baseX = Screen.screenWidth - 77;
        TabPanel.margin = 4;
        this.padding = 5;
        // Reads the static width and height as they are now, so the result depends on whether
        // layout() ran first; with the cinitclone defaults 225x194 this gives innerWidth 155 and
        // innerHeight 162.
        this.innerWidth = TabPanel.width - 70;
        this.innerHeight = TabPanel.height - 32;
        // Centers the inner area horizontally and adds 10; with width 225 and innerWidth 155 this
        // is originX + 112 - 77 + 10 = originX + 45.
        this.labelX = TabPanel.originX + TabPanel.width / 2 - this.innerWidth / 2 + 10;
        this.contentY = TabPanel.originY + 32;
        TabPanel.hideDelay = 15;
    }

    public final void layout() {
        // Compact mode replaces the size before the screen clamps below, so on a narrow screen the
        // clamps can still shrink it.
        if (this.compact) {
            TabPanel.height = 240;
            TabPanel.width = 260;
        }
        if (TabPanel.width > Screen.screenWidth) {
            TabPanel.width = Screen.screenWidth;
        }
        // Keeps the panel above a 55-pixel strip plus the panel margin; the compact-layout bonus
        // of 30 is added after this clamp, so it can exceed it.
        if (TabPanel.height > Screen.screenHeight - 55 - GameScreen.panelMargin) {
            TabPanel.height = Screen.screenHeight - 55 - GameScreen.panelMargin;
        }
        if (GameScreen.compactLayout) {
            TabPanel.height += 30;
        }
        TabPanel.itemHeight2 = 28;
        // With height 194, 28 * 8 = 224 > 194, so itemHeight2 becomes 194 / 8 = 24.
        if (TabPanel.itemHeight2 * 8 > TabPanel.height) {
            TabPanel.itemHeight2 = TabPanel.height / 8;
        }
        if (GameScreen.smallScreen) {
            TabPanel.itemHeight2 = 16;
        }
        // Low graphics overrides the small-screen value set just above and uses a 6-entry cap
        // instead of 8.
        if (GameScreen.lowGraphics) {
            if (this.compact) {
                TabPanel.rowHeight = 32;
                TabPanel.itemHeight2 = 30;
            } else {
                TabPanel.rowHeight = 28;
                TabPanel.itemHeight2 = 28;
            }
            if (TabPanel.itemHeight2 * 6 > TabPanel.height) {
                TabPanel.itemHeight2 = TabPanel.height / 6;
            }
        } else if (GameScreen.smallScreen) {
            TabPanel.rowHeight = 20;
        } else {
            TabPanel.rowHeight = 24;
        }
        // 60 pixels of width are reserved; with width 225 and rowHeight 24, (225 - 60) / 24 = 6
        // columns.
        Scene.columns = (TabPanel.width - 60) / TabPanel.rowHeight;
        if (Scene.columns > 6) {
            Scene.columns = 6;
        }
        // Rows leave padding on both sides; with height 194, (194 - 10) / 24 = 7, which the cap
        // below reduces to 6.
        Scene.rows = (TabPanel.height - (this.padding << 1)) / TabPanel.rowHeight;
        if (Scene.rows > 6) {
            Scene.rows = 6;
        }
        // Centers the panel horizontally; vertically it sits 25 pixels below center, minus half
        // the panel margin.
        TabPanel.originX = Screen.halfWidth - TabPanel.width / 2;
        TabPanel.originY = Screen.halfHeight + 25 - GameScreen.panelMargin / 2 - TabPanel.height / 2;
        if (GameScreen.compactLayout) {
            TabPanel.originY -= 15;
        }
    }

    public void update() {
    }

    public final void drawActor(final Painter painter, final Item item, final ObjectList2 list, final byte rowStyle, final int left, final int top, final boolean showLevel, final Actor actor, final int bonusOverride) {
        // Delegates with row style 0 and this panel's default size as the fallback card size.
        drawActorCard(painter, item, list, (byte)0, left, top, this.defaultWidth, this.defaultHeight, showLevel, actor, bonusOverride);
    }

    public static void drawActorCard(final Painter painter, Item item, final ObjectList2 list, final byte rowStyle, final int left, final int top, final int fallbackWidth, final int fallbackHeight, final boolean showLevel, final Actor actor, final int bonusOverride) {
        int cardWidth = fallbackWidth;
        int cardHeight = fallbackHeight;
        if (item != null) {
            cardWidth = item.width;
            // The card shows only item.height minus overflow; the overflowing part is revealed by
            // scrolling.
            cardHeight = item.height - item.overflow;
            final int overflow = item.overflow;
            // delay before overflowing content starts scrolling
            int scrollDelay = 40;
            // Items with extraFlag of 0 or more wait 100 scroll ticks instead of 40 before
            // scrolling starts.
            if (item.extraFlag >= 0) {
                scrollDelay = 100;
            }
            if (overflow > 0) {
                // scrollPhase rises by one each call; once it reaches the delay, scrollOffset
                // rises too, and the body moves offset * 2 / 3 pixels, so 3 calls move it 2
                // pixels.
                if (TabPanel.scrollPhase >= scrollDelay) {
                    ++TabPanel.scrollOffset;
                }
                else if (TabPanel.scrollPhase >= 0) {
                    TabPanel.scrollOffset = 0;
                }
                final int scrolled = TabPanel.scrollOffset * 2 / 3;
                final int scrollEnd = overflow + GameScreen.lineHeight / 2;
                // scrolled past the end: pause, then restart from the top
                if (scrolled > scrollEnd) {
                    // On first passing the end, the phase jumps to -70. While it is negative,
                    // neither branch above changes the offset, so the text holds for about 60
                    // calls until the phase reaches -10, then both reset and scrolling restarts.
                    if (TabPanel.scrollPhase > 0) {
                        TabPanel.scrollPhase = -70;
                    }
                    else if (TabPanel.scrollPhase >= -10) {
                        TabPanel.scrollOffset = 0;
                        TabPanel.scrollPhase = 0;
                    }
                }
                ++TabPanel.scrollPhase;
            }
            else {
                // No overflow: -1 disables the clip and translate further down.
                TabPanel.scrollOffset = -1;
                TabPanel.scrollPhase = 0;
            }
        }
        else {
            TabPanel.scrollOffset = -1;
            TabPanel.scrollPhase = 0;
        }
        // The card frame extends 2 pixels beyond the card on every side.
        drawPanel(painter, left - 2, top - 2, cardWidth + 4, cardHeight + 4, (byte)1, 6);
        int iconCount = 0;
        int iconShift = 0;
        // item is read here without a null check, so a null item reaches this line and throws
        // even though the scroll code above allows it.
        if (item.isStackable == 1) {
            // Stackable alone: one coin icon on the left, and the title moves right by 4.
            iconCount = 1;
            iconShift = 4;
        }
        if (item.slotB > 0 && item.slotB <= 5) {
            // Stackable with a badge (slotB 1 to 5): two icons, title centered; a badge alone
            // moves the title left by 4.
            if (item.isStackable == 1) {
                iconCount = 2;
                iconShift = 0;
            }
            else {
                iconCount = 1;
                iconShift = -4;
            }
        }
        if (showLevel) {
            // The title color comes from item.level; showLevel appends the level label and
            // maxValue.
            drawText(painter, String.valueOf(item.label) + " " + Strings.levelLabel + "." + item.maxValue, left + cardWidth / 2 + iconShift, top, 2, item.level);
        }
        else if ((item.showDetail == 1 && item.extraFlag >= 0) || item.level == 9) {
            // Color 7 replaces the level color when the detail line is shown with extraFlag of 0
            // or more, or when the level is 9.
            drawText(painter, item.label, left + cardWidth / 2 + iconShift, top, 2, 7);
        }
        else {
            drawText(painter, item.label, left + cardWidth / 2 + iconShift, top, 2, item.level);
        }
        int labelWidth = 0;
        // The shift now becomes the gap between the label edge and each icon: 8 with two icons and
        // 4 with one, after abs turns -4 into 4.
        if (iconCount > 0) {
            labelWidth = Fonts.measureFont.measureWidth(item.label);
            if (iconCount == 2) {
                iconShift = 8;
            }
            else {
                iconShift = MathUtil.abs(iconShift);
            }
        }
        if (item.isStackable == 1) {
            // The coin sits left of the label and the badge right of it, both 5 pixels below the
            // top.
            painter.drawImage(coinIcon, left + cardWidth / 2 - labelWidth / 2 - iconShift, top + 5, 3);
        }
        if (item.slotB > 0 && item.slotB <= 5) {
            // Badge frames are stacked 15 pixels apart in badgeSheet; slotB 3 reads the region at
            // y 30.
            painter.drawRegion(badgeSheet, 0, (item.slotB - 1) * 15, 15, 15, 0, left + cardWidth / 2 + labelWidth / 2 + iconShift, top + 5, 3);
        }
        int lineY;
        int bodyHeight;
        // Row style 1 uses the panel's rowHeight as the header height; every other value uses the
        // text line height.
        if (rowStyle == 1) {
            lineY = top + TabPanel.rowHeight;
            bodyHeight = cardHeight - TabPanel.rowHeight;
        }
        else {
            lineY = top + GameScreen.lineHeight;
            bodyHeight = cardHeight - GameScreen.lineHeight;
        }
        // The divider takes 14 pixels from the body before the effect lines start.
        if (item.showDetail == 1) {
            painter.drawImage(dividerIcon, left + cardWidth / 2, lineY + 4, 3);
            lineY += 14;
            bodyHeight -= 14;
        }
        if (item.badgeIds != null && item.extraRows > 0) {
            // Centers the gem slots 22 pixels apart; with 3 slots, slotSpan = 22, so the slots sit
            // at -22, 0 and +22 from the card center.
            final int slotSpan = (item.extraRows - 1) * 22 / 2;
            for (int i = 0; i < item.extraRows; ++i) {
                // The last flagL slots use the second frame, the 20-pixel-high region at y 20 of
                // gemSlotImage.
                if (i >= item.extraRows - item.auxFlag) {
                    painter.drawRegion(gemSlotImage, 0, 20, 20, 20, 0, left + cardWidth / 2 + i * 22 - slotSpan, lineY + 10, 3);
                }
                else {
                    painter.drawRegion(gemSlotImage, 0, 0, 20, 20, 0, left + cardWidth / 2 + i * 22 - slotSpan, lineY + 10, 3);
                }
                // badgeIds may be shorter than extraRows; slots past its end are drawn empty.
                if (item.badgeIds != null && i <= item.badgeIds.length - 1) {
                    final ItemTemplate lookup = ItemTemplate.lookup(item.badgeIds[i]);
                    if (lookup.isVisible) {
                        lookup.drawIcon(painter, left + cardWidth / 2 + i * 22 - slotSpan, lineY + 10, 20);
                    }
                }
            }
            lineY += 24;
            bodyHeight -= 22;
        }
        // The body is clipped to the card below the header and shifted up by the same offset * 2 /
        // 3 used in the end test above.
        if (TabPanel.scrollOffset >= 0) {
            painter.setClip(left, lineY - 2, cardWidth, bodyHeight);
            painter.translate(0, -(TabPanel.scrollOffset * 2 / 3));
        }
        for (int j = 0; j < item.effects.size(); ++j) {
            final DisplayValue displayValue = (DisplayValue) item.effects.get(j);
            int textIndent = 0;
            // Only the first effect line of an item with a positive extraFlag gets an icon, asset
            // extraFlag + 400 from bank 4500 (e.g. 5 gives 405), and its text is indented 12
            // pixels.
            if (item.extraFlag > 0 && j == 0) {
                final SlotLayout load = AssetLoader.load((short)(item.extraFlag + 400), AssetLoader.bank4500, (short)4500);
                if (load != null && load.template != null) {
                    painter.drawImage(load.template, left + 6, lineY + 5, 3);
                    textIndent = 12;
                }
            }
            // For kind 105 with a positive bonus, the second-to-last effect line uses font 5,
            // whatever its slot style.
            if (item.kind == 105 && item.bonus > 0 && j == item.effects.size() - 2) {
                getFont(5).drawText(painter, displayValue.describe(), left + textIndent + 4, lineY, 0);
            }
            else if (displayValue.slot >= DisplayValue.STYLE_LEVEL_GATED) {
                // Lines at slot STYLE_LEVEL_GATED or above switch to font 1 once the actor's level plus
                // 100 reaches the slot value.
                if (actor != null && actor.level + 100 >= displayValue.slot) {
                    getFont(1).drawText(painter, displayValue.describe(), left + textIndent + 4, lineY, 0);
                }
                else {
                    getFont(displayValue.kind).drawText(painter, displayValue.describe(), left + textIndent + 4, lineY, 0);
                }
            }
            else if (displayValue.slot == DisplayValue.STYLE_CENTERED) {
                // Alignment 2 centers the text on the card; the other branches left-align it 4
                // pixels in.
                getFont(displayValue.kind).drawText(painter, displayValue.describe(), left + textIndent + cardWidth / 2, lineY, 2);
            }
            else if (displayValue.slot == DisplayValue.STYLE_CENTERED_BONUS) {
                int bonus = 0;
                // A positive bonusOverride takes priority over the item's own bonus.
                if (bonusOverride > 0) {
                    bonus = bonusOverride;
                }
                else if (item != null) {
                    bonus = item.bonus;
                }
                // Appends "+bonus ---" to the centered text, taking the bonus as described below.
                getFont(displayValue.kind).drawText(painter, String.valueOf(displayValue.describe()) + "+" + bonus + " ---", left + textIndent + cardWidth / 2, lineY, 2);
            }
            else if (displayValue.slot == DisplayValue.STYLE_BONUS) {
                int bonus = 0;
                if (bonusOverride > 0) {
                    bonus = bonusOverride;
                }
                else if (item != null) {
                    bonus = item.bonus;
                }
                String s;
                // A negative index means the value carries literal text; otherwise Item.describe
                // builds the text from index, amount, the chosen bonus and the item's own bonus.
                if (displayValue.index < 0) {
                    s = displayValue.label;
                }
                else {
                    s = Item.describe((short)displayValue.index, displayValue.amount, bonus, item.bonus);
                }
                getFont(displayValue.kind).drawText(painter, s, left + textIndent + 4, lineY, 0);
                // list runs parallel to the effects: entry j's label is drawn right after s,
                // placed by measuring s in font 6.
                if (list != null && j < list.size()) {
                    final DisplayValue displayValue2 = (DisplayValue) list.get(j);
                    getFont(displayValue2.kind).drawText(painter, displayValue2.label, left + getFont(6).measureWidth(s) + 7, lineY, 0);
                }
            }
            else {
                getFont(displayValue.kind).drawText(painter, displayValue.describe(), left + textIndent + 4, lineY, 0);
            }
            // Each effect advances one text line whatever its style, so the body's total height is
            // effects.size() * lineHeight.
            lineY += GameScreen.lineHeight;
        }
        // The clip is reset only when it was set, matching the check before the loop.
        if (TabPanel.scrollOffset >= 0) {
            GameScreen.resetClip(painter);
        }
    }

    public void handleInput() {
        super.handleInput();
    }

    public void paint(final Painter painter) {
        super.paint(painter);
    }

    public static void drawSidePanel(final Painter painter, final int left, final boolean equipmentView, final byte frameStyle) {
        // In compact layout the HUD is drawn centered unless the current scene has type 118;
        // otherwise info goes on the left and the resource menu on the right edge, which the
        // 74-wide menu fills with a 4-pixel gap.
        if (GameScreen.compactLayout && (Scene.current == null || Scene.current.type != 118)) {
            Hud.draw(painter, Screen.halfWidth - 160, 3 + GameScreen2.focusCountdown);
        }
        else {
            Hud.paintInfo(painter, 3, 3 + GameScreen2.focusCountdown, true, Fonts.titleFont);
            drawMenu(painter, Screen.screenWidth - 78, 4 + GameScreen2.focusCountdown, equipmentView);
        }
        // Frame style 0 uses the sprite frame; any other value uses drawBox. Both use the given
        // left with the static originY and size.
        if (frameStyle == 0) {
            drawFrame(painter, left, TabPanel.originY, TabPanel.width, TabPanel.height);
        }
        else {
            drawBox(painter, left, TabPanel.originY, TabPanel.width, TabPanel.height, 0);
        }
    }

    public static void drawFrame(final Painter painter, final int x, final int y, final int frameWidth, final int frameHeight) {
        // The background is inset 9 pixels on each side, where the edge sprites are drawn.
        painter.setColor(TabPanel.backColor);
        painter.fillRect(x + 9, y, frameWidth - 18, frameHeight);
        // Tiles 40-pixel edge strips while a full strip still fits; i stops before passing frameHeight -
        // 39.
        for (int i = 0; i < frameHeight - 39; i += 40) {
            painter.drawRegion(TabPanel.sprites[0], 0, 0, 20, 40, 2, x, y + i, 0);
            painter.drawImage(TabPanel.sprites[0], x + frameWidth, y + i, 24);
        }
        // The leftover height, e.g. 25 for frameHeight = 105, is drawn as a shorter strip at the bottom.
        if (frameHeight % 40 != 0) {
            painter.drawRegion(TabPanel.sprites[0], 0, 0, 20, frameHeight % 40, 2, x, y + frameHeight - frameHeight % 40, 0);
            painter.drawRegion(TabPanel.sprites[0], 0, 0, 20, frameHeight % 40, 0, x + frameWidth, y + frameHeight - frameHeight % 40, 24);
        }
        // One-pixel border lines span the same inset width above and below the panel.
        painter.setColor(TabPanel.borderColor);
        painter.fillRect(x + 9, y - 1, frameWidth - 18, 1);
        painter.fillRect(x + 9, y + frameHeight, frameWidth - 18, 1);
        // The four corners reuse one 9x3 region of sprites[1], each with a different transform.
        painter.drawRegion(TabPanel.sprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        painter.drawRegion(TabPanel.sprites[1], 0, 0, 9, 3, 1, x + frameWidth, y - 3, 24);
        painter.drawRegion(TabPanel.sprites[1], 0, 0, 9, 3, 2, x, y + frameHeight, 0);
        painter.drawRegion(TabPanel.sprites[1], 0, 0, 9, 3, 0, x + frameWidth, y + frameHeight, 24);
    }

    public static void drawPartyList(final Painter painter, final int left, final ObjectList2 list, final int selectedIndex) {
        final int iconX = left + 22;
        // Entries start 36 pixels below the panel top, but if they would run more than half an
        // item past the bottom they are centered instead. With height 194, itemHeight2 24 and 8
        // entries, 36 + 192 > 206, so listTop = originY + 97 - 96 + 12 = originY + 13.
        int listTop = TabPanel.originY + 36;
        if (list != null && listTop + list.size() * TabPanel.itemHeight2 > TabPanel.originY + TabPanel.height + TabPanel.itemHeight2 / 2) {
            listTop = TabPanel.originY + TabPanel.height / 2 - list.size() * TabPanel.itemHeight2 / 2 + TabPanel.itemHeight2 / 2;
        }
        painter.setColor(-2573687);
        // The title bar color changes while tab contents 1 is active.
        if (BaseScreen.isInTabContents((byte)1)) {
            painter.setColor(-805042);
        }
        // The bar is 3/4 of the panel width, centered on the area right of the icon column; with
        // width 225 it is 56 * 3 = 168 wide.
        painter.fillRoundRect(iconX + (TabPanel.width - 22) / 2 - TabPanel.width / 4 * 3 / 2, TabPanel.originY + 7, TabPanel.width / 4 * 3, 16, 4, 4);
        // A null list still gets the title bar, but no entries.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); ++i) {
            final TabPanel labels = (TabPanel) list.get(i);
            // Small screens use icon set 260 instead of 200; the highlight overlay always comes
            // from 230.
            short iconId = (short)(200 + labels.iconIndex);
            if (GameScreen.smallScreen) {
                iconId = (short)(260 + labels.iconIndex);
            }
            final SlotLayout load = AssetLoader.load(iconId, AssetLoader.bank9000, (short)9000);
            if (load != null && load.template != null) {
                painter.drawImage(load.template, iconX, listTop + i * TabPanel.itemHeight2, 3);
            }
            if (selectedIndex == i) {
                // The highlight stays on while tab contents 1 is active; otherwise it blinks,
                // shown 7 of every 16 frames.
                if (BaseScreen.isInTabContents((byte)1) || TabPanel.frameCounter % 16 < 7) {
                    final SlotLayout load2 = AssetLoader.load((short)(230 + labels.iconIndex), AssetLoader.bank9000, (short)9000);
                    if (load2 != null && load2.template != null) {
                        painter.drawImage(load2.template, iconX, listTop + i * TabPanel.itemHeight2, 3);
                    }
                }
                // The selected entry's text goes into the title bar, except for icon index 2.
                if (labels.iconIndex != 2) {
                    if (BaseScreen.isInTabContents((byte)1)) {
                        drawText(painter, labels.text, iconX + (TabPanel.width - 22) / 2, TabPanel.originY + 9, 2, 6, 5);
                    }
                    else {
                        Fonts.textFont.drawText(painter, labels.text, iconX + (TabPanel.width - 22) / 2, TabPanel.originY + 9, 2);
                    }
                }
            }
            // blinking marker on entries that need attention
            if (((labels.iconIndex == 2 && Player2.baseSpeed > 0) || (labels.iconIndex == 3 && Player2.dialogOpen) || (labels.iconIndex == 4 && QuestTab.visible) || (labels.iconIndex == 6 && GameScreen2.selectedCount > 0)) && GameScreen.frameCounter % 10 < 8) {
                painter.drawImage(Icons.marker, iconX + 10, listTop - 10 + i * TabPanel.itemHeight2, 3);
            }
        }
    }

    public static void drawMenu(final Painter painter, final int x, int y, final boolean equipmentView) {
        // A 74x54 panel with rows 13 pixels apart, each followed by a 1-pixel separator in the
        // color set next.
        drawPanel(painter, x, y, 74, 54, (byte)1, 2);
        painter.setColor(-8690870);
        iconSheet.drawFrame(0, x + 13, y + 7, 0, 3, painter);
        if (equipmentView) {
            // With equipmentView set, the first two rows show the selected unit's weapon and armor, and
            // nothing when it has no equipment.
            if (GameScreen2.gameData.effectInfo != null) {
                // The equipment view shows effectInfo's count and secondaryStat in the first two
                // rows; the plain view shows the sync time and crystals.
                Fonts.labelFont.drawText(painter, View.textOf(GameScreen2.gameData.effectInfo.count), x + 20, y + 2, 0);
            }
        }
        else {
            Fonts.labelFont.drawText(painter, View.textOf((int) Player2.lastSyncTime), x + 20, y + 2, 0);
        }
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        iconSheet.drawFrame(1, x + 13, y + 7, 0, 3, painter);
        if (equipmentView) {
            if (GameScreen2.gameData.effectInfo != null) {
                Fonts.labelFont.drawText(painter, View.textOf(GameScreen2.gameData.effectInfo.secondaryStat), x + 20, y + 2, 0);
            }
        }
        else {
            Fonts.valueFont.drawText(painter, View.textOf(GameScreen2.gameData.crystals), x + 20, y + 2, 0);
        }
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        // The last two rows appear only when equipmentView is false, so in the equipment view the lower half
        // of the panel stays empty.
        if (!equipmentView) {
            iconSheet.drawFrame(7, x + 12, y + 7, 0, 3, painter);
            Fonts.headerFont.drawText(painter, View.textOf(GameScreen2.gameData.energy), x + 20, y + 2, 0);
            y += 13;
            painter.fillRect(x + 5, y, 64, 1);
            iconSheet.drawFrame(9, x + 12, y + 7, 0, 3, painter);
            Fonts.labelFont.drawText(painter, View.textOf(GameScreen2.gameData.fame), x + 20, y + 2, 0);
        }
    }

    public static void drawStatsMenu(final Painter painter, final int x, int y) {
        // Same layout as drawMenu in its plain view, except the fourth row shows honor with icon
        // frame 8 instead of fame.
        drawPanel(painter, x, y, 74, 54, (byte)1, 2);
        painter.setColor(-8690870);
        iconSheet.drawFrame(0, x + 13, y + 7, 0, 3, painter);
        Fonts.labelFont.drawText(painter, View.textOf((int) Player2.lastSyncTime), x + 20, y + 2, 0);
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        iconSheet.drawFrame(1, x + 13, y + 7, 0, 3, painter);
        Fonts.valueFont.drawText(painter, View.textOf(GameScreen2.gameData.crystals), x + 20, y + 2, 0);
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        iconSheet.drawFrame(7, x + 12, y + 7, 0, 3, painter);
        Fonts.headerFont.drawText(painter, View.textOf(GameScreen2.gameData.energy), x + 20, y + 2, 0);
        y += 13;
        painter.fillRect(x + 5, y, 64, 1);
        iconSheet.drawFrame(8, x + 12, y + 7, 0, 3, painter);
        Fonts.footerFont.drawText(painter, View.textOf(GameScreen2.gameData.honor), x + 20, y + 2, 0);
    }

    public static void tickAnimations() {
        // animFrame cycles from 0 to 119 with the global frame counter; timers A to D advance once
        // per call.
        TabPanel.animFrame = GameScreen.frameCounter % 120;
        TabPanel.cacheA.tick();
        TabPanel.cacheB.tick();
        TabPanel.cacheC.tick();
        TabPanel.cacheD.tick();
    }

    public void updateHideTimer() {
        // While not ready, each call counts up; when the count reaches hideDelay, the panel
        // becomes ready and shrinkPanel runs once. With hideDelay 0 (the cinitclone value before
        // any constructor runs) that happens on the first call.
        if (!this.ready) {
            ++this.hideTimer;
            if (this.hideTimer >= TabPanel.hideDelay) {
                this.ready = true;
                this.shrinkPanel();
            }
        }
        else {
            // Keeps the count at 0 while ready, so each reset() starts a full delay.
            this.hideTimer = 0;
        }
    }

    public void growPanel() {
    }

    public void shrinkPanel() {
    }

    public void updateItems() {
        super.update();
    }

    public MenuItem resetPlayers() {
        return null;
    }

    public void setItems(final ObjectList2 list) {
    }

    public final void placeAt(final Item item, final int centerX, final int top) {
        int defaultWidth = this.defaultWidth;
        int defaultHeight = this.defaultHeight;
        if (item != null) {
            defaultWidth = item.width;
            defaultHeight = item.height - item.overflow;
        }
        // The card is centered on centerX, then kept 4 pixels from the right edge and at least 8
        // from the left; the left clamp runs last, so it wins on screens narrower than the card.
        // For screen width 240, card width 100 and centerX 220: posX = 170, and 270 > 236, so posX
        // = 136.
        this.posX = centerX - defaultWidth / 2;
        if (this.posX + defaultWidth > Screen.screenWidth - 4) {
            this.posX = Screen.screenWidth - defaultWidth - 4;
        }
        if (this.posX < 8) {
            this.posX = 8;
        }
        this.posY = top;
        // The vertical clamps keep the card below the panel top plus margin and 8 pixels above the
        // bottom margin; the bottom clamp runs last, so it wins when both apply.
        if (this.posY < TabPanel.originY + GameScreen.panelMargin) {
            this.posY = TabPanel.originY + GameScreen.panelMargin;
        }
        if (this.posY + defaultHeight > Screen.screenHeight - GameScreen.panelMargin - 8) {
            this.posY = Screen.screenHeight - GameScreen.panelMargin - defaultHeight - 8;
        }
    }

    public void onShow() {
    }

    public void onSelect(final int n) {
    }

    public void onEvent(final short n, final byte b) {
    }

    public void onDestroy() {
    }

    public void reset() {
        // Clearing ready starts the hide countdown in updateHideTimer; mode starts at 0 on touch
        // screens and at -1 otherwise.
        this.ready = false;
        if (GameScreen.isTouchUi()) {
            this.mode = 0;
        }
        else {
            this.mode = -1;
        }
    }

    public static void clears() {
        // Sets every static back to zero or null, including sprites and images, which cinitclone
        // does not restore; timers and sizes must be rebuilt by cinitclone before drawing again.
        TabPanel.rowHeight = 0;
        TabPanel.originX = 0;
        TabPanel.width = 0;
        TabPanel.height = 0;
        TabPanel.originY = 0;
        TabPanel.itemHeight2 = 0;
        TabPanel.tick2 = 0;
        TabPanel.hideDelay = 0;
        TabPanel.baseX = 0;
        TabPanel.margin = 0;
        TabPanel.sprites = null;
        TabPanel.panelImageA = null;
        TabPanel.panelImageB = null;
        TabPanel.panelImageC = null;
        TabPanel.panelImageD = null;
        TabPanel.cacheA = null;
        TabPanel.cacheB = null;
        TabPanel.cacheC = null;
        TabPanel.cacheD = null;
        TabPanel.cacheE = null;
        TabPanel.scrollOffset = 0;
        TabPanel.scrollPhase = 0;
        TabPanel.borderColor = 0;
        TabPanel.backColor = 0;
        TabPanel.frameCounter = 0;
        TabPanel.animFrame = 0;
    }

    // (re)initializes the static state, also after clears()
    public static void cinitclone() {
        // The default size is 225x194 until layout() changes it; scrollOffset starts at -1, so the
        // first card draws without a clip.
        TabPanel.width = 225;
        TabPanel.height = 194;
        TabPanel.tick2 = 0;
        TabPanel.hideDelay = 0;
        TabPanel.cacheA = new CountdownTimer();
        TabPanel.cacheB = new CountdownTimer();
        TabPanel.cacheC = new CountdownTimer();
        TabPanel.cacheD = new CountdownTimer();
        TabPanel.cacheE = new CountdownTimer();
        TabPanel.scrollOffset = -1;
        TabPanel.borderColor = -9809615;
        TabPanel.backColor = -399954;
        TabPanel.frameCounter = 0;
        TabPanel.animFrame = 0;
    }

    static {
        // Registers the class under id 115 before its static fields are set.
        Static.regClass(115);
        cinitclone();
    }
}

/*
 * Lays out and draws a centred menu panel, a party icon list, small stat panels and item detail
 * boxes. layout() works out the static panel size, row height and item spacing from the screen
 * size and input flags, and writes the grid's column and row counts into Session. The static
 * drawing methods read those statics, so layout() should run before them. drawEntryAt draws one
 * item box and scrolls its overflowing effect lines through static counters that every box shares.
 * Each instance has a hide countdown: open() clears ready, and tickHide() counts frames up to
 * hideDelay and then calls onHidden().
 */
package game3;

public class Labels extends PacketHandlerBase {

    // State fields
    public String name;
    /**
     * open() sets this to 0 under pointer input and to -1 otherwise.
     */
    public int state;
    /**
     * drawPartyList picks icon frame 200+kind (260+kind on small screens) and highlight 230+kind
     * from this; kinds 2, 3, 4 and 6 can show a notification marker.
     */
    public byte kind = 0;
    public int tick = 0;

    // Layout and rendering
    public static int rowHeight;
    /**
     * Left edge of the panel, which layout() centres on Screen2.centerX.
     */
    public static int originX;
    public static int width;
    public static int height;
    public static int panelY;
    /**
     * Vertical pitch between party list entries, bounded by layout() so that six or eight entries
     * fit the panel height.
     */
    public static int itemSpacing;
    public static int mode;

    // Dimensions and positioning
    private int boxWidth;
    private int boxHeight;
    /**
     * Top-left corner that placeAt() works out for this label's box.
     */
    public int posX;
    public int posY;
    public int spacingX;
    public int portraitX;
    public int portraitY;
    public int innerWidth;
    public int innerHeight;
    public int padding;
    public int elapsed = 0;
    public byte lastIndex = -1;
    /**
     * False while a hide countdown runs; tickHide() sets it back to true when the countdown ends.
     */
    public boolean ready = true;
    /**
     * Chosen once in the constructor and read by layout() to pick the 260x240 panel.
     */
    public boolean large = false;
    /**
     * A byte, so it only counts correctly while hideDelay stays within byte range.
     */
    public byte hideTimer = 0;

    /**
     * Shared by all instances; each constructor call sets it to 15.
     */
    public static byte hideDelay;
    public static int anchorX;
    public static int margin;
    /**
     * Index 0 is the 20x40 side border tile and index 1 the 9x3 corner piece; both must be
     * assigned before drawFrame runs.
     */
    public static Sprite[] frameSprites;

    public static TileSheet panelBuffer;
    public static TileSheet hoverBuffer;
    public static TileSheet activeBuffer;
    public static TileSheet dimBuffer;
    /**
     * tickAnimations() updates the first four of these buffers each frame; decals is not updated
     * there.
     */
    public static TextBuffer particles;
    public static TextBuffer floaters;
    public static TextBuffer sparks;
    public static TextBuffer trails;
    public static TextBuffer decals;

    // Scroll animation and colours
    private static int scrollOffset;
    /**
     * Frame counter for the scroll cycle; it holds at 0 and above, and runs from -70 up to -10
     * during the pause after the text has scrolled fully.
     */
    private static int scrollPhase;
    private static int borderColor;
    private static int fillColor;
    public static int frameTick;
    public static int cycleTick;

    static {
        // Registers the class id, then sets the static defaults once when the class loads.
        Static.regClass(115);
        cinitclone();
    }

    /**
     * Sets the default 225x194 panel and new text buffers; scrollOffset starts at -1, so no text
     * scrolls.
     */
    public static void cinitclone() {
        width = 225;
        height = 194;
        mode = 0;
        hideDelay = 0;
        particles = new TextBuffer();
        floaters = new TextBuffer();
        sparks = new TextBuffer();
        trails = new TextBuffer();
        decals = new TextBuffer();
        scrollOffset = -1;
        borderColor = -9809615;
        fillColor = -399954;
        frameTick = 0;
        cycleTick = 0;
    }

    /**
     * Works out the inner area from the current static width and height. With the default width
     * 225: innerWidth 155, and portraitX = originX + 112 - 77 + 10 = originX + 45.
     */
    public Labels() {
        // The large layout needs a screen at least 300 pixels tall and pointer events.
        if (Screen2.screenHeight >= 300 && GameScreen.hasPointerEvents) {
            large = true;
        }
        anchorX = Screen2.screenWidth - 77;
        margin = 4;
        padding = 5;
        boxWidth = 100;
        boxHeight = 40;
        innerWidth = width - 70;
        innerHeight = height - 32;
        portraitX = originX + width / 2 - innerWidth / 2 + 10;
        portraitY = panelY + 32;
        hideDelay = 15;
    }

    // Layout methods
    public final void layout() {
        // Only the large branch changes width, so otherwise the width stays at its last value,
        // including any earlier clamp.
        if (large) {
            height = 240;
            width = 260;
        } else {
            height = 194;
        }

        // Clamp to screen
        if (width > Screen2.screenWidth) {
            width = Screen2.screenWidth;
        }
        // Leaves 55 pixels plus the bottom margin free. For example, a 320-pixel screen with
        // margin 20 caps height at 245.
        if (height > Screen2.screenHeight - 55 - GameScreen.bottomMargin) {
            height = Screen2.screenHeight - 55 - GameScreen.bottomMargin;
        }
        // The extra 30 is added after the clamp, so in compact mode the height can exceed the
        // clamp.
        if (GameScreen.forceCompact) {
            height += 30;
        }

        // Calculate row metrics
        itemSpacing = 28;
        // Fits eight rows. With the default height 194, 28*8 = 224 is too tall, so spacing becomes
        // 194/8 = 24.
        if (itemSpacing << 3 > height) {
            itemSpacing = height / 8;
        }
        if (GameScreen.isSmallScreen) {
            itemSpacing = 16;
        }

        // Calculate grid dimensions
        if (GameScreen.hasPointerEvents) {
            if (large) {
                rowHeight = 32;
                itemSpacing = 30;
            } else {
                rowHeight = 28;
                itemSpacing = 28;
            }
            // Fits six rows; for example, a height of 150 gives 150/6 = 25.
            if (itemSpacing * 6 > height) {
                itemSpacing = height / 6;
            }
        } else if (GameScreen.isSmallScreen) {
            rowHeight = 20;
        } else {
            rowHeight = 24;
        }

        // Default case: (225-60)/24 = 6 columns, and (194-10)/24 = 7 rows, capped to 6. padding
        // comes from the constructor, so an instance must exist first.
        Session.columns = (width - 60) / rowHeight;
        if (Session.columns > 6) {
            Session.columns = 6;
        }
        Session.rows = (height - padding * 2) / rowHeight;
        if (Session.rows > 6) {
            Session.rows = 6;
        }

        // Position panel
        originX = Screen2.centerX - width / 2;
        panelY = Screen2.centerY + 25 - GameScreen.bottomMargin / 2 - height / 2;
        if (GameScreen.forceCompact) {
            panelY -= 15;
        }
    }

    // Lifecycle hooks
    public void onSize(int w) {
    }

    /**
     * Starts the hide countdown that tickHide() drives.
     */
    public void open() {
        ready = false;
        if (GameScreen.usesPointerInput()) {
            state = 0;
        } else {
            state = -1;
        }
    }

    public void paint(Painter g) {
        super.paint(g);
    }

    public void onLoad() {
    }

    public void onUpdate() {
        super.onUpdate();
    }

    public void onClose() {
        super.onClose();
    }

    // Rendering methods
    public final void drawEntry(Painter g, Equipment use, ElementList equip, byte kind, int x, int y, boolean shadow, Actor setSlot, int levelTick) {
        drawEntryAt(g, use, equip, (byte) 0, x, y, boxWidth, boxHeight, shadow, setSlot, levelTick);
    }

    /**
     * Draws an item box at (x, y). levelTick overrides the item's enhance level when positive,
     * equip supplies comparison text per row, and setSlot's sinceHit highlights threshold lines.
     */
    public static void drawEntryAt(Painter g, Equipment use, ElementList equip, byte kind, int x, int y, int panelWidth, int panelHeight, boolean shadow, Actor setSlot, int levelTick) {
        int w = panelWidth;
        int h = panelHeight;

        // Auto-scroll the effect text when it overflows the box
        if (use != null) {
            w = use.panelWidth;
            h = use.panelHeight - use.scrollOffset;

            int overflow = use.scrollOffset;
            // Frames to hold the text still before scrolling starts; equipped items hold longer.
            int holdTicks = 40;
            if (use.isEquipped >= 0) {
                holdTicks = 100;
            }

            // Example: overflow 30 and lineHeight 12. After the hold, the offset grows by 1 per
            // frame until (offset*2)/3 > 36, that is at offset 56. Then the phase jumps to -70;
            // the offset stays frozen until the phase reaches -10, and then both reset to 0.
            if (overflow > 0) {
                if (scrollPhase >= holdTicks) {
                    scrollOffset++;
                } else if (scrollPhase >= 0) {
                    scrollOffset = 0;
                }
                if ((scrollOffset << 1) / 3 > overflow + GameScreen.lineHeight / 2) {
                    if (scrollPhase > 0) {
                        scrollPhase = -70;
                    } else if (scrollPhase >= -10) {
                        scrollOffset = 0;
                        scrollPhase = 0;
                    }
                }
                scrollPhase++;
            } else {
                // -1 also tells the clip step below to skip clipping and translation.
                scrollOffset = -1;
                scrollPhase = 0;
            }
        } else {
            scrollOffset = -1;
            scrollPhase = 0;
        }

        // Draw border and background
        PacketHandlerBase.drawPanel(g, x - 2, y - 2, w + 4, h + 4, (byte)1, 6);

        // Badge rendering
        int badgeShift = 0;
        int badgeCount = 0;
        if (use.isNew == 1) {
            badgeShift = 4;
            badgeCount = 1;
        }
        if (use.mergeTier > 0 && use.mergeTier <= 5) {
            if (use.isNew == 1) {
                badgeShift = 0;
                badgeCount = 2;
            } else {
                badgeShift = -4;
                badgeCount = 1;
            }
        }

        // Header text
        if (shadow) {
            PacketHandlerBase.drawText(g, use.displayName + " " + Texts.levelWord + "." + use.defense,
                        x + w / 2 + badgeShift, y, 2, use.variant);
        }
        else if ((use.isLocked != 1 || use.isEquipped < 0) && use.variant != 9) {
            PacketHandlerBase.drawText(g, use.displayName, x + w / 2 + badgeShift, y, 2, use.variant);
        }
        else {
            PacketHandlerBase.drawText(g, use.displayName, x + w / 2 + badgeShift, y, 2, 7);
        }

        // Measure the name to place the badges beside it
        int nameWidth = 0;
        if (badgeCount > 0) {
            nameWidth = FontSet.numeric.measure(use.displayName);
            if (badgeCount == 2) {
                badgeShift = 8;
            } else {
                badgeShift = MathUtil.abs(badgeShift);
            }
        }

        // Badge and tier image
        if (use.isNew == 1) {
            g.drawImage(PacketHandlerBase.badgeSprite, x + w / 2 - nameWidth / 2 - badgeShift, y + 5, 3);
        }
        if (use.mergeTier > 0 && use.mergeTier <= 5) {
            // The tier sheet stacks 15-pixel icons, so tier 1 to 5 reads rows at y 0 to 60.
            g.drawRegion(PacketHandlerBase.tierSheet, 0, (use.mergeTier - 1) * 15, 15, 15, 0,
                         x + w / 2 + nameWidth / 2 + badgeShift, y + 5, 3);
        }

        // Content layout
        int bodyHeight = h;
        int lineY;
        int clipHeight;
        // Kind-1 boxes reserve a grid row for the header; other kinds reserve one text line.
        if (kind == 1) {
            lineY = y + rowHeight;
            clipHeight = bodyHeight - rowHeight;
        } else {
            lineY = y + GameScreen.lineHeight;
            clipHeight = bodyHeight - GameScreen.lineHeight;
        }

        // Locked indicator
        if (use.isLocked == 1) {
            g.drawImage(PacketHandlerBase.levelBadge, x + w / 2, lineY + 4, 3);
            lineY += 14;
            clipHeight -= 14;
        }

        // Effect icons row
        if (use.effectIcons != null && use.hasTag > 0) {
            int iconOffset = (use.hasTag - 1) * 22 / 2;
            for (int slot = 0; slot < use.hasTag; slot++) {
                if (slot >= use.hasTag - use.upgradeLevel) {
                    g.drawRegion(PacketHandlerBase.slotSheet, 0, 20, 20, 20, 0,
                                 x + w / 2 + slot * 22 - iconOffset, lineY + 10, 3);
                } else {
                    g.drawRegion(PacketHandlerBase.slotSheet, 0, 0, 20, 20, 0,
                                 x + w / 2 + slot * 22 - iconOffset, lineY + 10, 3);
                }
                BasicItem gem;
                // A gem is drawn only when its slot has an icon index and the looked-up item is
                // visible.
                if (use.effectIcons != null && slot <= use.effectIcons.length - 1
                    && (gem = BasicItem.lookup(use.effectIcons[slot])).visible) {
                    gem.draw(g, x + w / 2 + slot * 22 - iconOffset, lineY + 10, 20);
                }
            }
            // Moves the text down 24 pixels but shrinks the clip by only 22.
            lineY += 24;
            clipHeight -= 22;
        }

        // Clip text region for scrolling effect
        if (scrollOffset >= 0) {
            g.setClip(x, lineY - 2, w, clipHeight);
            g.translate(0, -((scrollOffset << 1) / 3));
        }

        // Render effect lines
        for (int row = 0; row < use.effects.size(); row++) {
            MenuLabel line = (MenuLabel)use.effects.get(row);
            int iconShift = 0;
            ProgressTracker frame;

            if (use.isEquipped > 0 && row == 0
                && (frame = Config.loadFrame((short)(400 + use.isEquipped), Config.effectSheet, (short)4500)) != null
                && frame.source != null) {
                g.drawImage(frame.source, x + 6, lineY + 5, 3);
                iconShift = 12;
            }

            // For item type 105 with an enhance level, the second-to-last line uses font 5.
            if (use.itemType == 105 && use.enhanceLevel > 0 && row == use.effects.size() - 2) {
                PacketHandlerBase.font(5).drawText(g, line.toDisplayString(), x + iconShift + 4, lineY, 0);
            } else if (line.kind >= MenuLabel.ANCHOR_BOTTOM) {
                if (setSlot != null && setSlot.sinceHit + 100 >= line.kind) {
                    PacketHandlerBase.font(1).drawText(g, line.toDisplayString(), x + iconShift + 4, lineY, 0);
                } else {
                    PacketHandlerBase.font(line.alignment).drawText(g, line.toDisplayString(), x + iconShift + 4, lineY, 0);
                }
            } else if (line.kind == MenuLabel.ANCHOR_CENTER) {
                PacketHandlerBase.font(line.alignment).drawText(g, line.toDisplayString(), x + iconShift + w / 2, lineY, 2);
            } else if (line.kind == MenuLabel.ANCHOR_RIGHT) {
                int level = 0;
                if (levelTick > 0) {
                    level = levelTick;
                } else if (use != null) {
                    level = use.enhanceLevel;
                }
                PacketHandlerBase.font(line.alignment).drawText(g, line.toDisplayString() + "+" + level + " ---", x + iconShift + w / 2, lineY, 2);
            } else if (line.kind == MenuLabel.ANCHOR_TOP) {
                int level = 0;
                if (levelTick > 0) {
                    level = levelTick;
                } else if (use != null) {
                    level = use.enhanceLevel;
                }
                String text;
                if (line.dataIndex < 0) {
                    text = line.text;
                } else {
                    text = Equipment.describeItem((short)line.dataIndex, line.value, level, use.enhanceLevel);
                }
                PacketHandlerBase.font(line.alignment).drawText(g, text, x + iconShift + 4, lineY, 0);
                if (equip != null && row < equip.size()) {
                    MenuLabel other = (MenuLabel)equip.get(row);
                    int offset = PacketHandlerBase.font(6).measure(text) + 7;
                    PacketHandlerBase.font(other.alignment).drawText(g, other.text, x + offset, lineY, 0);
                }
            } else {
                PacketHandlerBase.font(line.alignment).drawText(g, line.toDisplayString(), x + iconShift + 4, lineY, 0);
            }
            lineY += GameScreen.lineHeight;
        }

        // Reset clip if scrolling
        if (scrollOffset >= 0) {
            GameScreen.setupClip(g);
        }
    }

    /**
     * Compact mode (except platform 118) draws only the header; otherwise it also draws the stat
     * panel at the right edge. Mode 0 frames the panel with drawFrame, and other modes use a
     * window.
     */
    public static void drawHeader(Painter g, int x, boolean active, byte mode) {
        boolean flag = active;
        Painter canvas = g;
        if (GameScreen.forceCompact && Session.platform.platformId != 118) {
            Controller.drawHeader(canvas, Screen2.centerX - 160, 3 + GameScreen2.topY);
        } else {
            Controller.drawHeader(canvas, 3, 3 + GameScreen2.topY, true, FontSet.title);
            drawMenu(canvas, Screen2.screenWidth - 78, 4 + GameScreen2.topY, flag);
        }
        if (mode == 0) {
            drawFrame(g, x, panelY, width, height);
        } else {
            PacketHandlerBase.drawWindow(g, x, panelY, width, height, 0);
        }
    }

    /**
     * Fills the panel between the side borders, then tiles the 40-pixel side pieces. For h 194,
     * full tiles go at 0 to 120 and a 34-pixel remainder goes at 160.
     */
    public static void drawFrame(Painter g, int x, int y, int w, int h) {
        g.setColor(fillColor);
        g.fillRect(x + 9, y, w - 18, h);

        // Side borders
        for (int j = 0; j < h - 39; j += 40) {
            g.drawRegion(frameSprites[0], 0, 0, 20, 40, 2, x, y + j, 0);
            g.drawImage(frameSprites[0], x + w, y + j, 24);
        }

        if (h % 40 != 0) {
            g.drawRegion(frameSprites[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
            g.drawRegion(frameSprites[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 24);
        }

        // Top and bottom borders
        g.setColor(borderColor);
        g.fillRect(x + 9, y - 1, w - 18, 1);
        g.fillRect(x + 9, y + h, w - 18, 1);

        // Corner decorations
        g.drawRegion(frameSprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
        g.drawRegion(frameSprites[1], 0, 0, 9, 3, 1, x + w, y - 3, 24);
        g.drawRegion(frameSprites[1], 0, 0, 9, 3, 2, x, y + h, 0);
        g.drawRegion(frameSprites[1], 0, 0, 9, 3, 0, x + w, y + h, 24);
    }

    /**
     * Draws a title bar three quarters of the panel width, then one icon per entry at x+22,
     * starting 36 pixels below the panel top.
     */
    public static void drawPartyList(Painter g, int x, ElementList menuItems, int selectedIndex) {
        int x1 = x + 22;
        int y1 = panelY + 36;

        // Adjust vertical centering if overflow
        if (y1 + menuItems.size() * itemSpacing > panelY + height + itemSpacing / 2) {
            y1 = panelY + height / 2 - menuItems.size() * itemSpacing / 2 + itemSpacing / 2;
        }

        g.setColor(-2573687);
        if (BaseScreen.isMode((byte) 1)) {
            g.setColor(-805042);
        }
        g.fillRoundRect(x1 + (width - 22) / 2 - width / 4 * 3 / 2, panelY + 7, width / 4 * 3, 16, 4, 4);

        if (menuItems == null) {
            return;
        }

        for (int i = 0; i < menuItems.size(); i++) {
            Labels menu = (Labels) menuItems.get(i);
            int spriteIdx = 200 + menu.kind;
            if (GameScreen.isSmallScreen) {
                spriteIdx = 260 + menu.kind;
            }

            // Draw icon frame
            ProgressTracker frame;
            if ((frame = Config.loadFrame((short) spriteIdx, Config.partySheet, (short) 9000)) != null
                && frame.source != null) {
                g.drawImage(frame.source, x1, y1 + i * itemSpacing, 3);
            }

            // Selection highlight
            if (selectedIndex == i) {
                // The selection highlight blinks, showing 7 of every 16 frames, except in mode 1
                // where it stays on.
                if ((BaseScreen.isMode((byte) 1) || frameTick % 16 < 7)
                    && (frame = Config.loadFrame((short) (230 + menu.kind), Config.partySheet, (short) 9000)) != null
                    && frame.source != null) {
                    g.drawImage(frame.source, x1, y1 + i * itemSpacing, 3);
                }
                if (menu.kind != 2) {
                    if (BaseScreen.isMode((byte) 1)) {
                        PacketHandlerBase.drawTextStyled(g, menu.name, x1 + (width - 22) / 2,
                                    panelY + 9, 2, 6, 5);
                    } else {
                        FontSet.plain.drawText(g, menu.name, x1 + (width - 22) / 2, panelY + 9, 2);
                    }
                }
            }

            // Notification badges
            if ((menu.kind == 2 && Player.maxSlots > 0
                 || menu.kind == 3 && Player.isOpen
                 || menu.kind == 4 && ClientFlags.enabled
                 || menu.kind == 6 && GameScreen2.activeCount > 0)
                && GameScreen.frameCounter % 10 < 8) {
                g.drawImage(Icons.markerSprite, x1 + 10, y1 - 10 + i * itemSpacing, 3);
            }
        }
    }

    /**
     * With coins true this shows two 13-pixel rows (coins and experience from the profile);
     * otherwise it shows four rows: experience gain, gold, level and luck.
     */
    public static void drawMenu(Painter g, int x, int y, boolean coins) {
        int y1 = y;
        PacketHandlerBase.drawPanel(g, x, y, 74, 54, (byte)1, 2);

        g.setColor(-8690870);
        PacketHandlerBase.iconSheet.drawIcon(0, x + 13, y + 7, 0, 3, g);

        if (coins) {
            if (GameScreen2.session.profile != null) {
                FontSet.value.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.profile.coins), x + 20, y + 2, 0);
            }
        } else {
            FontSet.value.drawText(g, PacketHandlerBase.formatNumber(Player.expGain), x + 20, y + 2, 0);
        }

        y1 += 13;
        g.fillRect(x + 5, y1, 64, 1);
        PacketHandlerBase.iconSheet.drawIcon(1, x + 13, y1 + 7, 0, 3, g);

        if (coins) {
            if (GameScreen2.session.profile != null) {
                FontSet.value.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.profile.exp), x + 20, y1 + 2, 0);
            }
        } else {
            FontSet.detail.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.gold), x + 20, y1 + 2, 0);
        }

        y1 += 13;
        g.fillRect(x + 5, y1, 64, 1);

        if (!coins) {
            PacketHandlerBase.iconSheet.drawIcon(7, x + 12, y1 + 7, 0, 3, g);
            FontSet.stat.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.level), x + 20, y1 + 2, 0);

            y1 += 13;
            g.fillRect(x + 5, y1, 64, 1);
            PacketHandlerBase.iconSheet.drawIcon(9, x + 12, y1 + 7, 0, 3, g);
            FontSet.value.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.luck), x + 20, y1 + 2, 0);
        }
    }

    /**
     * A fixed four-row variant of drawMenu that shows armor where drawMenu shows luck.
     */
    public static void drawMainMenu(Painter g, int x, int y) {
        int y1 = y;
        PacketHandlerBase.drawPanel(g, x, y, 74, 54, (byte)1, 2);

        g.setColor(-8690870);
        PacketHandlerBase.iconSheet.drawIcon(0, x + 13, y + 7, 0, 3, g);
        FontSet.value.drawText(g, PacketHandlerBase.formatNumber(Player.expGain), x + 20, y + 2, 0);

        y1 += 13;
        g.fillRect(x + 5, y1, 64, 1);
        PacketHandlerBase.iconSheet.drawIcon(1, x + 13, y1 + 7, 0, 3, g);
        FontSet.detail.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.gold), x + 20, y1 + 2, 0);

        y1 += 13;
        g.fillRect(x + 5, y1, 64, 1);
        PacketHandlerBase.iconSheet.drawIcon(7, x + 12, y1 + 7, 0, 3, g);
        FontSet.stat.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.level), x + 20, y1 + 2, 0);

        y1 += 13;
        g.fillRect(x + 5, y1, 64, 1);
        PacketHandlerBase.iconSheet.drawIcon(8, x + 12, y1 + 7, 0, 3, g);
        FontSet.caption.drawText(g, PacketHandlerBase.formatNumber(GameScreen2.session.armor), x + 20, y1 + 2, 0);
    }

    /**
     * cycleTick wraps over a 120-frame cycle.
     */
    public static void tickAnimations() {
        cycleTick = GameScreen.frameCounter % 120;
        particles.update();
        floaters.update();
        sparks.update();
        trails.update();
    }

    // Instance methods
    public void tickHide() {
        if (!ready) {
            hideTimer++;
            if (hideTimer >= hideDelay) {
                ready = true;
                onHidden();
                return;
            }
        } else {
            hideTimer = 0;
        }
    }

    public void onHidden() {
    }

    /**
     * Centres the box on x and clamps it to 4 pixels from the right, then 8 from the left, so the
     * left wins. Example: screen 240, w 100, x 220 gives 170, then 136. The bottom clamp runs last
     * and wins over the top clamp.
     */
    public final void placeAt(Equipment use, int x, int y) {
        int w = boxWidth;
        int h = boxHeight;
        if (use != null) {
            w = use.panelWidth;
            h = use.panelHeight - use.scrollOffset;
        }
        posX = x - w / 2;
        if (posX + w > Screen2.screenWidth - 4) {
            posX = Screen2.screenWidth - w - 4;
        }
        if (posX < 8) {
            posX = 8;
        }
        posY = y;
        if (posY < panelY + GameScreen.bottomMargin) {
            posY = panelY + GameScreen.bottomMargin;
        }
        if (posY + h > Screen2.screenHeight - GameScreen.bottomMargin - 8) {
            posY = (Screen2.screenHeight - GameScreen.bottomMargin - h) - 8;
        }
    }

    public void onFocus() {
    }

    public void onEvent(short event, byte value) {
    }

    public void onReset() {
    }

    public void onDetach() {
    }

    /**
     * Returns null by default; subclasses may override it.
     */
    public MenuItem getModel() {
        return null;
    }

    public void setItems(ElementList items) {
    }

    /**
     * Sets every static to zero or null; cinitclone() must run again before drawing.
     */
    public static void clears() {
        rowHeight = 0;
        originX = 0;
        width = 0;
        height = 0;
        panelY = 0;
        itemSpacing = 0;
        mode = 0;
        hideDelay = 0;
        anchorX = 0;
        margin = 0;
        frameSprites = null;
        panelBuffer = null;
        hoverBuffer = null;
        activeBuffer = null;
        dimBuffer = null;
        particles = null;
        floaters = null;
        sparks = null;
        trails = null;
        decals = null;
        scrollOffset = 0;
        scrollPhase = 0;
        borderColor = 0;
        fillColor = 0;
        frameTick = 0;
        cycleTick = 0;
    }
}

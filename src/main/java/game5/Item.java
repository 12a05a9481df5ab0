/*
 * Holds one inventory or shop item: its stats, the tooltip lines built from effect data, and the
 * drawing of its icon with count, rank, stack, bonus and badge overlays. Tooltip lines go through
 * addItem, addLine and their variants into effects, and each addition recomputes height and
 * overflow and may widen width. Shared static state (the itemTypes table filled by load, the text
 * caches, the overlay rings and levelCurve) is built by cinitclone and nulled by clears, so
 * cinitclone must run again after clears before any drawing, describing or scaling. Static helpers
 * format and rescale effect values and compare an item's effects with the equipped item in
 * itemMap.
 */
package game5;

import java.io.DataInputStream;

public class Item
{
    // === Instance fields ===
    public int count = 1;
    public int rowIndex;
    public int colIndex;
    public int duration;             // time limit, counted down by timer
    public int posX;
    public int posY;
    public short typeId;              // item type ID
    public short iconId = -1;         // sprite ID passed to SpriteLoader
    public short minValue;
    public short maxValue;
    public short quantity = 1;          // stack quantity
    public short baseValue;
    public short costValue;
    public short sellValue;
    public short textId;              // description text ID
    public short effectId;
    public short animTick;
    public short maxCount = 0;        // > 0: count is drawn as quantity/maxCount
    public byte sortOrder = 0;
    public byte tier;
    public byte bonus = 0;            // enhancement level
    public byte rarity;
    public byte extraRows;
    public byte isStackable;
    public byte auxFlag;
    public byte spareFlag;
    public byte reservedFlag;
    public byte rank = -1;            // rank icon (0-2 drawn in drawOverlays)
    public byte showDetail;
    public byte extraFlag;
    public byte digitMode;            // 1 = badge shows bonus % 10
    public byte markFlag = 0;
    public short[] badgeIds;          // badges drawn over the icon
    public short[] extraIds;
    public String name;               // item type name
    public String label = "";         // item display name
    public String description;        // item type description / tooltip text
    public String tooltip;            // tooltip text
    /**
     * Holds DisplayValue lines; an effect index of -1 marks a plain text line, which
     * getUpgradeInfo skips when it builds its diff rows.
     */
    public ObjectList2 effects = new ObjectList2("MainItem.vecInfo");
    public byte slotA;
    public byte slotB;                // owner ID (compared with GameScreen2.gameData.id)
    public byte slotC;
    public byte equipSlot;                // key of the item to compare in GameScreen2.gameData.itemMap
    /**
     * Tooltip width in pixels; addItem and addItemStyled only ever raise it to fit a line, never
     * lower it.
     */
    public int width = 140;
    /**
     * Recomputed by updateHeight after every line is added; the 40 holds only until the first
     * line.
     */
    public int height = 40;
    public short shortA;
    public short shortB = 0;
    public byte level;
    public byte kind;
    public byte subKind;
    // Potions (kind 4): 1 restores hp, 2 restores mp; the auto-play picks its potion by it.
    public byte potionKind;
    // A buff icon whose buff has ended; the HUD drops it.
    public boolean expired;
    /**
     * Indexed directly by effect type in describe, addItem, addItemStyled and the upgrade diffs,
     * so an index at or past its length throws there; only describeType checks the upper bound.
     */
    public static ItemRef[] itemTypes;

    public static Cache mainCache;

    public static Cache listCache;

    public static Cache effectCache;

    static {
        // Registers the class and then builds the static state through cinitclone, the same method
        // that can rebuild it after clears.
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Creates the caches and rings and fills levelCurve, the percent bonus for each level used by
     * scaleValue.
     */
    public static void cinitclone() {
        mainCache = new Cache();
        listCache = new Cache();
        effectCache = new Cache();
        descCache = new Cache();
        overlayRing = new RotatingDots();
        spareRing = new RotatingDots();
        bonusRing = new RotatingDots();
        // Seventeen entries make levels 0 to 16 valid; index 0 stays 0, so level 0 adds no bonus,
        // and every level from 10 upward gives 150.
        int[] array = new int[17];
        array[1] = 10;
        array[2] = 20;
        array[3] = 30;
        array[4] = 45;
        array[5] = 60;
        array[6] = 75;
        array[7] = 90;
        array[8] = 110;
        array[9] = 130;
        array[10] = 150;
        array[11] = 150;
        array[12] = 150;
        array[13] = 150;
        array[14] = 150;
        array[15] = 150;
        array[16] = 150;
        Item.levelCurve = array;
    }

    /**
     * Maps an extraFlag, as a string, to its text; an empty string marks a request that was sent
     * but not yet answered.
     */
    public static Cache descCache;

    // === Constructors ===
    public Item() {}

    /**
     * Sets quantity to 0, so stack-count drawing shows nothing until a quantity is assigned.
     */
    public Item(byte p1, short iconId, short itemType, int count) {
        this.kind = p1;
        this.iconId = iconId;
        this.typeId = itemType;
        this.count = count;
        this.quantity = 0;
    }

    public Item(byte p1, short iconId, short itemType) {
        this.kind = p1;
        this.iconId = iconId;
        this.typeId = itemType;
        this.quantity = 0;
    }

    /**
     * The display label is the given name as it stands, without a bonus suffix.
     */
    public Item(byte p1, short itemType, short iconId, String p4, byte p5) {
        this.kind = p1;
        this.typeId = itemType;
        this.iconId = iconId;
        this.name = p4;
        this.slotA = p5;
        this.label = name;
    }

    public Item(byte p1, short itemType, short iconId, short count, byte level, byte bonus) {
        this.kind = p1;
        this.typeId = itemType;
        this.iconId = iconId;
        this.quantity = count;
        this.level = level;
        this.bonus = bonus;
        
        if (this.bonus > 0) {
            label = name + " +" + bonus;
        }
        else {
            label = name;
        }
    }

    /**
     * 从 description 创建效果行
     */
    public final void addLines(String description) {
        if (description.length() == 0) {
            return;
        }

        String[] parts = Fonts.wrapFont.wrap(description, width);

        for (int i = 0; i < parts.length; i++) {
            addLine(parts[i], (byte)0);
        }

        // The quantity line is added whenever the item is not single, even when quantity is 1 or 0.
        if (!isSingle || quantity > 1) {
            addLine(Strings.quantityLabel + ": " + quantity, (byte)0);
        }
    }

    /**
     * 获取属性效果的描述文本
     */
    public static String describe(short effectType, int value, int amp, int qual) {
        String desc = itemTypes[effectType].label + " ";
        value = scaleValue(value, qual, amp);
        desc = desc + formatValue(value, itemTypes[effectType].slot);
        return desc;
    }

    /**
     * 添加属性效果行
     */
    public final void addItem(short effectType, int value, byte color) {
        // Measures the label and value with 4 pixels of padding, plus 12 when the stack icon is
        // shown, 12 when an owner is set and 16 when a bonus ring is drawn, and widens the tooltip
        // if the line needs more room.
        String desc = itemTypes[effectType].label + " ";
        desc = desc + formatValue(value, itemTypes[effectType].slot);
        int lineWidth = Fonts.measureFont.stringWidth(desc) + 4;

        if (isStackable == 1) {
            lineWidth += 12;
        }

        if (slotB > 0) {
            lineWidth += 12;
        }

        if (bonus > 0) {
            lineWidth += 16;
        }

        if (lineWidth > width) {
            width = lineWidth;
        }

        // The type's category is the default colour; a color argument from 0 to 8 overrides it,
        // while the raw argument is still stored as the line's style.
        byte lineColor = itemTypes[effectType].category;
        if (color >= 0 && color <= 8) {
            lineColor = color;
        }

        effects.add(new DisplayValue(effectType, value, lineColor, color));
        updateHeight();
    }

    /**
     * 添加属性效果行（百分比格式）
     */
    public final void addItemStyled(short effectType, int value, byte textAlign, byte color) {
        String desc = itemTypes[effectType].label + " ";
        desc = desc + formatValue(value, (byte)1);
        int lineWidth = Fonts.measureFont.stringWidth(desc) + 4;

        if (isStackable == 1) {
            lineWidth += 12;
        }

        if (slotB > 0) {
            lineWidth += 12;
        }

        if (bonus > 0) {
            lineWidth += 16;
        }

        if (lineWidth > width) {
            width = lineWidth;
        }

        byte lineColor = itemTypes[effectType].category;
        if (textAlign >= 0 && textAlign <= 8) {
            lineColor = textAlign;
        }

        effects.add(new DisplayValue(effectType, value, lineColor, textAlign));
        updateHeight();
    }

    /**
     * 添加自定义文字行
     */
    public final void addLine(String text, byte color) {
        effects.add(new DisplayValue(-1, 0, text, color, (byte)-1));
        updateHeight();
    }

    /**
     * 添加自定义文字行（带颜色和对齐）
     */
    public void addLineStyled(String text, byte color, byte textAlign) {
        effects.add(new DisplayValue(-1, 0, text, color, textAlign));
        updateHeight();
    }

    /**
     * 在头部插入文字行
     */
    public final void insertLine(String text, byte color) {
        // Puts the line at the front, so it shows above the lines already present.
        effects.addFirst(new DisplayValue(-1, 0, text, color, (byte)-1), 0);
        updateHeight();
    }

    /**
     * 更新卡槽高度并计算溢出
     */
    private void updateHeight() {
        height = (effects.size() + 1) * GameScreen.lineHeight;

        if (extraRows > 0) {
            height += 22;
        }

        if (showDetail == 1) {
            height += 14;
        }

        if (height > TabPanel.height - GameScreen.panelMargin * 3 / 2) {
            overflow = height - (TabPanel.height - GameScreen.panelMargin * 3 / 2);
        }
        else {
            overflow = 0;
        }
    }

    /**
     * 格式化属性值为字符串
     */
    public static String formatValue(int value, byte format) {
        String result = "";
        if (format == 0) {
            result += Integer.toString(value);
        }
        else if (format == 1) {
            result = result + value / 10 + "," + MathUtil.abs(value) % 10 + "%";
        }
        else if (format == 2) {
            // The remainder is padded to two digits, so 1205 prints as "12,05%".
            result = result + value / 100 + "," + (MathUtil.abs(value) % 100 < 10 ? "0" : "") + MathUtil.abs(value) % 100 + "%";
        }
        else if (format == 10) {
            result = result + value / 10 + "," + MathUtil.abs(value) % 10 + "s";
        }
        return result;
    }

    /** 溢出量（高度超出屏幕的部分） */
    public int overflow = 0;

    public boolean isHidden = false;

    public boolean isSelected = false;

    /**
     * When false, addLines always ends with a quantity line.
     */
    public boolean isSingle = false;

    public boolean isVisible = true;

    /**
     * Frame counter value at the last frame step; drawAnimated compares it with
     * GameScreen.frameCounter to time the animation.
     */
    private int lastTick = 0;

    /** 当前动画帧 */
    private int frame = 0;

    /**
     * 按等级绘制背景框
     */
    public final void drawLevelFrame(Painter g, int x, int y, int size) {
        if ((level << 5) + size <= ScaledImage.getTileHeight(sprite.image)) {
            g.drawRegion(sprite, 0, level << 5, size, size, 0, x, y, 3);
        }
    }

    /**
     * 绘制物品图标与叠加标记
     */
    public void drawIcon(Painter g, int x, int y, int size) {
        SlotLayout spriteFrame;
        if ((spriteFrame = findSprite()) != null && spriteFrame.template != null) {
            drawAnimated(g, spriteFrame, x, y);
        }
        else {
            View.defaultSprite.drawFrame(GameScreen.frameCounter % View.defaultSprite.frameCount, x, y, 0, 3, g);
        }
        drawOverlays(g, x, y, size, 0);
    }

    /**
     * 绘制物品数量标签（数量大于 1 时）
     */
    private void drawCount(Painter g, int x, int y, short amount) {
        if (maxCount > 0) {
            g.drawImage(View.countBackground, x + TabPanel.rowHeight / 2 - 11, y + TabPanel.rowHeight / 2 - 6, 3);
            Fonts font = Fonts.normalFont;
            if (maxCount > quantity) {
                font = Fonts.warningFont;
            }
            font.drawString(g, quantity + "/" + maxCount, x + TabPanel.rowHeight / 2 - 11,
                    y + TabPanel.rowHeight / 2 - 9 - 2, 2);
            return;
        }
        if (amount > 1) {
            g.drawImage(View.countBackground, x + TabPanel.rowHeight / 2 - 11, y + TabPanel.rowHeight / 2 - 6, 3);
            Fonts.normalFont.drawString(g, amount + "", x + TabPanel.rowHeight / 2 - 11, y + TabPanel.rowHeight / 2 - 9 - 2, 2);
        }
    }

    /**
     * 绘制叠加区域（默认不绘制）
     */
    public void drawOverlay(Painter g, int x, int y, int size) {

    }

    /**
     * 绘制物品数量标签（总是绘制）
     */
    public final void drawCountLabel(Painter g, int x, int y, short amount) {
        if (maxCount > 0) {
            g.drawImage(View.countBackground, x + TabPanel.rowHeight / 2 - 11, y + TabPanel.rowHeight / 2 - 6, 3);
            Fonts font = Fonts.normalFont;
            if (maxCount > quantity) {
                font = Fonts.warningFont;
            }
            font.drawString(g, quantity + "/" + maxCount, x + TabPanel.rowHeight / 2 - 11,
                    y + TabPanel.rowHeight / 2 - 9 - 2, 2);
            return;
        }
        g.drawImage(View.countBackground, x + TabPanel.rowHeight / 2 - 11, y + TabPanel.rowHeight / 2 - 6, 3);
        Fonts.normalFont.drawString(g, amount + "", x + TabPanel.rowHeight / 2 - 11, y + TabPanel.rowHeight / 2 - 9 - 2, 2);
    }

    /**
     * 绘制堆叠数量
     */
    public final void drawStackCount(Painter g, int x, int y, int size) {
        drawCount(g, x, y, quantity);
    }

    /**
     * 绘制物品图标与叠加标记（徽章样式 1）
     */
    public final void drawIconStyled(Painter g, int x, int y, int size, int unused) {
        SlotLayout spriteFrame;
        if ((spriteFrame = findSprite()) != null && spriteFrame.template != null) {
            drawAnimated(g, spriteFrame, x, y);
        }
        else {
            View.defaultSprite.drawFrame(GameScreen.frameCounter % View.defaultSprite.frameCount, x, y, 0, 3, g);
        }
        drawOverlays(g, x, y, size, 1);
    }

    /**
     * 绘制物品图标与强化等级徽章
     */
    public final void drawIconWithBonus(Painter g, int x, int y, int size, int unused) {
        SlotLayout spriteFrame;
        if ((spriteFrame = findSprite()) != null && spriteFrame.template != null) {
            drawAnimated(g, spriteFrame, x, y);
        }
        else {
            View.defaultSprite.drawFrame(GameScreen.frameCounter % View.defaultSprite.frameCount, x, y, 0, 3, g);
        }
        if (bonus > 0) {
            bonusRing.drawRing(x, y, bonus, size - 4, g, 1, true);
        }
    }

    /**
     * 绘制等级、堆叠、强化和徽章叠加标记
     */
    public final void drawOverlays(Painter g, int x, int y, int size, int style) {
        if (rank >= 0 && rank <= 2) {
            View.rankSprite.drawFrame(rank, x - size / 2 + 2, y + size / 2 - 9, 0, 0, g);
        }
        if (isStackable == 1) {
            g.drawImage(View.stackIcon, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
        }
        if (bonus > 0) {
            int shown = bonus;
            if (digitMode == 1) {
                shown = bonus % 10;
            }
            overlayRing.drawRing(x, y, shown, size - 4, g, style, true);
        }
        if (badgeIds != null) {
            for (int i = 0; i < badgeIds.length; i++) {
                // By default each badge frame covers six ids, e.g. id 56 gives (56 - 44) / 6 = 2;
                // ids 324-326 cycle through six frames every five ticks, ids 241-270 use five ids
                // per frame (250 gives 1), and ids 362-373 all use frame 6.
                int badgeFrame = (badgeIds[i] - 44) / 6;
                if (badgeIds[i] >= 324 && badgeIds[i] <= 326) {
                    badgeFrame = GameScreen.frameCounter / 5 % 6;
                }
                else if (badgeIds[i] >= 241 && badgeIds[i] <= 270) {
                    badgeFrame = (badgeIds[i] - 241) / 5;
                }
                else if (badgeIds[i] >= 368 && badgeIds[i] <= 373 || badgeIds[i] >= 362 && badgeIds[i] <= 367) {
                    badgeFrame = 6;
                }
                // even badges go along the top edge, odd ones along the bottom edge
                int badgeX = x - size / 2 + 5 + i / 2 * 9;
                int badgeY = y - size / 2 + 5;
                if (i % 2 == 1) {
                    badgeX = x + size / 2 - 5 - i / 2 * 9;
                    badgeY = y + size / 2 - 5;
                }
                // The range check uses badgeSprite's frame count even when the alternate sheet is
                // drawn; each badge has two frames that blink every five ticks, hence badgeFrame *
                // 2 plus the blink bit.
                if (badgeFrame >= 0 && badgeFrame < View.badgeSprite.frameCount) {
                    if (badgeIds[i] >= 241 && badgeIds[i] <= 270 || badgeIds[i] >= 368 && badgeIds[i] <= 373) {
                        View.badgeSpriteAlt.drawFrame((badgeFrame << 1) + GameScreen.frameCounter / 5 % 2, badgeX, badgeY, 0, 3, g);
                    }
                    else {
                        View.badgeSprite.drawFrame((badgeFrame << 1) + GameScreen.frameCounter / 5 % 2, badgeX, badgeY, 0, 3, g);
                    }
                }
            }
        }
    }

    /**
     * 按物品类别加载精灵
     */
    public final SlotLayout getSprite() {
        SlotLayout result = null;
        if (kind == 3) {
            result = AssetLoader.load(iconId, AssetLoader.bank3000, (short)3000);
        }
        if (kind == 7) {
            result = AssetLoader.load(iconId, AssetLoader.bank6500, (short)6500);
        }
        if (kind == 4) {
            result = AssetLoader.load(iconId, AssetLoader.bank2000, (short)2000);
        }
        if (kind == 100) {
            result = AssetLoader.load(iconId, AssetLoader.bank9000, (short)9000);
        }
        if (kind == 104) {
            result = AssetLoader.load(iconId, AssetLoader.bank4000, (short)4000);
        }
        if (kind == 105) {
            result = AssetLoader.load(iconId, AssetLoader.bank20000, (short)20000);
        }
        if (kind == 110) {
            result = AssetLoader.load(iconId, AssetLoader.bank23000, (short)23000);
        }
        return result;
    }

    /**
     * 绘制图标与指定数量
     */
    public final void drawItemWithCount(Painter g, int x, int y, int size, int unused, byte fontIndex, short amount) {
        drawItemFull(g, x, y, size, 0, fontIndex, amount, true);
    }

    /**
     * 绘制图标与堆叠数量
     */
    public final void drawItemBasic(Painter g, int x, int y, int size, int unused, byte fontIndex) {
        drawItemFull(g, x, y, size, 0, fontIndex, quantity, true);
    }

    /**
     * 绘制图标、等级或数量以及叠加标记
     */
    private void drawItemFull(Painter g, int x, int y, int size, int style, byte fontIndex, short amount, boolean unusedFlag) {
        SlotLayout spriteFrame;
        if ((spriteFrame = getSprite()) != null && spriteFrame.template != null) {
            drawAnimated(g, spriteFrame, x, y);
        }
        else {
            View.defaultSprite.drawFrame(GameScreen.frameCounter % View.defaultSprite.frameCount, x, y, 0, 3, g);
        }
        if (kind == 3) {
            View.getFont(fontIndex).drawString(g, "Lv." + bonus, x + TabPanel.rowHeight / 2 - 2,
                    y + TabPanel.rowHeight / 2 - 9 - 2, 1);
        }
        else {
            drawCount(g, x, y, amount);
        }
        drawOverlays(g, x, y, size, style);
    }

    /**
     * 绘制精灵（图片高度至少为宽度两倍时作为动画播放）
     */
    public final void drawAnimated(Painter g, SlotLayout spriteFrame, int x, int y) {
        if (!this.cached) {
            if (spriteFrame != null && spriteFrame.template != null) {
                int frameWidth = ScaledImage.getTileWidth(spriteFrame.template.image);
                if (ScaledImage.getTileHeight(spriteFrame.template.image) / 2 >= frameWidth) {
                    animation = new TileImage(spriteFrame.template, frameWidth, frameWidth);
                }
                cached = true;
            }
        }
        if (animation != null) {
            // Frames advance after more than 3 ticks but hold for 15 on the last frame, which
            // pauses before the loop restarts; the absolute difference still advances if the frame
            // counter moves backwards.
            int delay;
            if (frame >= animation.frameCount - 1) {
                delay = 15;
            }
            else {
                delay = 3;
            }
            if (MathUtil.abs(GameScreen.frameCounter - lastTick) > delay) {
                frame++;
                if (frame >= animation.frameCount) {
                    frame = 0;
                }
                lastTick = GameScreen.frameCounter;
            }
            // Guards against a frame index at or past the frame count by drawing frame 0 instead.
            animation.drawFrame(frame > animation.frameCount - 1 ? 0 : frame, x, y, 0, 3, g);
            return;
        }
        // With no animation, spriteFrame.template is drawn directly; a null spriteFrame here throws.
        g.drawImage(spriteFrame.template, x, y, 3);
    }

    /**
     * 绘制图标与数量
     */
    public void draw(Painter g, int x, int y, int size, int count) {
        drawItemBasic(g, x, y, size, 0, (byte)5);
    }

    /**
     * 查找对应精灵
     */
    public SlotLayout findSprite() {
        return getSprite();
    }

    /**
     * 按类型移除所有物品
     * 
     * @param type 物品类型
     * @param items 物品列表
     */
    public static void removeByType(byte type, ObjectList2 items) {
        for (int i = 0; i < items.size(); i++) {
            Item item;
            if ((item = (Item)items.get(i)).kind == type) {
                items.remove(item);
                i--;
            }
        }
    }

    /**
     * 按类型和 typeId 查找物品
     */
    public static Item findByTypeAndId(byte type, short itemId, ObjectList2 items) {
        for (int i = 0; i < items.size(); i++) {
            Item item;
            if ((item = (Item)items.get(i)).kind == type && item.typeId == itemId) {
                return item;
            }
        }
        return null;
    }

    /** 更新物品（默认无操作） */
    public void update() {

    }

    /**
     * 获取物品选项列表
     * 
     * @param type 物品类型
     * @return 操作选项列表
     */
    public ObjectList2 getOptions(byte type) {
        if (kind == 110) {
            ObjectList2 options = new ObjectList2();
            if (level == 1) {
                options.add(GameScreen.petBagTab.confirmButton);
            }
            else {
                options.add(GameScreen.petBagTab.firstButton);
            }
            return options;
        }
        return null;
    }

    /**
     * 获取物品操作列表
     * 
     * @param unused 未使用
     * @return 包含默认操作项的列表
     */
    public ObjectList2 getActions(byte unused) {
        ObjectList2 actions = new ObjectList2();
        actions.add(ActionPanel.buyQuantityAction);
        return actions;
    }

    /**
     * 获取物品信息列表
     */
    public ObjectList2 getInfo() {
        return null;
    }

    /**
     * 获取物品详情列表
     */
    public ObjectList2 getDetail() {
        return null;
    }

    /**
     * 获取提示列表
     */
    public ObjectList2 getTip() {
        return null;
    }

    /**
     * 获取商店物品列表（从商城窗口）
     */
    public static ObjectList2 getShopItems() {
        ObjectList2 result = new ObjectList2();

        if (TradeScreen.instance != null) {
            result.add(TradeScreen.instance.useButton);
        }

        return result;
    }

    /**
     * 格式化物品描述字符串
     * 
     * @param type 物品类型数据
     * @return 格式化后的描述文本
     */
    public static String describeType(ItemRef type) {
        if (type != null && type.type < itemTypes.length) {
            return itemTypes[type.type].label + " " + formatValue(type.amount, itemTypes[type.type].slot);
        }
        else {
            return "null";
        }
    }

    /**
     * 格式化时长为"秒,十分位"字符串
     * 
     * @param milliseconds 毫秒数
     * @return 格式化的时间字符串
     */
    public static String formatTime(int milliseconds) {
        return (milliseconds / 1000) + "," + milliseconds % 1000 / 100 + "s";
    }

    public static ScaledImage sprite;
    private TileImage animation = null;
    private boolean cached = false;

    // === Private fields (static) ===

    private static RotatingDots overlayRing;

    /**
     * 加载物品类型数据
     * 
     * @param data 数据流（null 时发 0x02 请求）
     * @param readVersion 是否在末尾读取并保存数据版本
     */
    public static void load(DataInputStream data, boolean readVersion) {
        if (data == null) {
            Network.getInstance().requestData((byte)2);
            return;
        }
        // On a read error itemTypes is not replaced by a partly filled table, and the types are
        // requested again.
        try {
            short typeCount = data.readShort();
            ItemRef[] types = new ItemRef[typeCount];
            for (int i = 0; i < typeCount; i++) {
                types[i] = new ItemRef(data.readUTF(), data.readByte(), data.readByte());
            }
            // The table is swapped in only after every entry has been read.
            itemTypes = types;
            if (readVersion) {
                SavedData.saveVersion(Network.attributeVersion = data.readShort(), "VerdataAttri");
            }
            data.close();
        }
        catch (Exception e) {
            Network.getInstance().requestData((byte)2);
            return;
        }
    }
    public CountdownTimer timer = new CountdownTimer();

    public static short[] shortsA;

    public static short[] shortsB;

    /**
     * 按特定顺序排序物品列表
     * 
     * @param items 物品列表
     * @return 排序后的列表
     */
    public static ObjectList2 sortItems(ObjectList2 items) {
        int size = items.size();

        for (int i = 0; i < size - 1; i++) {
            int minIdx = i;
            for (int j = i + 1; j < size; j++) {
                if (((Item)items.get(j)).sortOrder < ((Item)items.get(minIdx)).sortOrder) {
                    minIdx = j;
                }
            }
            if (minIdx != i) {
                swap(items, i, minIdx);
            }
        }

        for (int i = 0; i < size - 1; i++) {
            int minIdx = i;
            for (int j = i + 1; j < size; j++) {
                Item item;
                if ((item = (Item)items.get(j)).kind == 4 && ((Item)items.get(j)).typeId < ((Item)items.get(minIdx)).typeId) {
                    minIdx = j;
                }
            }
            if (minIdx != i) {
                swap(items, i, minIdx);
            }
        }

        return items;
    }

    /**
     * 交换列表中两个元素
     * 
     * @param items 物品列表
     * @param a 位置a
     * @param b 位置b
     */
    private static void swap(ObjectList2 items, int a, int b) {
        Object tmp = items.get(b);
        items.set(items.get(a), b);
        items.set(tmp, a);
    }

    /**
     * 获取升级对比信息列表
     * 
     * @param item 当前物品
     * @return 升级对比列表，无升级数据返回 null
     */
    public static ObjectList2 getUpgradeInfo(Item item) {
        ObjectList2 result = new ObjectList2();

        // Only kind-3 items that belong to the local player, or have no owner, are compared with
        // the entry under equipSlot in itemMap.
        if (item != null && (item.slotB == GameScreen2.gameData.id || item.slotB <= 0) && item.kind == 3) {
            Item base;
            if ((base = (Item)GameScreen2.gameData.itemMap.get(item.equipSlot + "")) != null) {
                for (int i = 0; i < item.effects.size(); i++) {
                    DisplayValue curr = (DisplayValue)item.effects.get(i);
                    boolean found = false;
                    if (curr.index >= 0 && curr.slot == DisplayValue.STYLE_BONUS) {
                        for (int j = 0; j < base.effects.size(); j++) {
                            DisplayValue baseEffect = (DisplayValue)base.effects.get(j);
                            if (curr.index == baseEffect.index) {
                                int diff = curr.amount - baseEffect.amount;
                                byte style = 6;
                                String diffStr = formatValue(diff, itemTypes[curr.index].slot);
                                if (diff >= 0) {
                                    diffStr = "+" + formatValue(diff, itemTypes[curr.index].slot);
                                    style = 1;
                                }
                                result.add(new DisplayValue(-1, diff, diffStr, style, (byte)-1));
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        result.add(new DisplayValue(-1, 0, "", (byte)0, (byte)-1));
                    }
                }
            }
            if (result.size() == 0) {
                result = null;
            }
            return result;
        }
        return null;
    }

    /**
     * 获取指定等级的升级对比信息
     * 
     * @param item 当前物品
     * @param level 对比等级
     * @return 升级对比列表
     */
    public static ObjectList2 getUpgradeInfoAt(Item item, int level) {
        ObjectList2 result = new ObjectList2();

        if (item != null && (item.slotB == GameScreen2.gameData.id || item.slotB <= 0)) {
            Item base;
            if ((base = (Item)GameScreen2.gameData.itemMap.get(item.equipSlot + "")) != null) {
                for (int i = 0; i < item.effects.size(); i++) {
                    DisplayValue curr = (DisplayValue)item.effects.get(i);
                    boolean found = false;
                    if (curr.index >= 0 && curr.slot == DisplayValue.STYLE_BONUS) {
                        for (int j = 0; j < base.effects.size(); j++) {
                            DisplayValue baseEffect = (DisplayValue)base.effects.get(j);
                            if (curr.index == baseEffect.index) {
                                int diff = scaleValue(curr.amount, item.bonus, level) - baseEffect.amount;
                                byte style = 6;
                                String diffStr = formatValue(diff, itemTypes[curr.index].slot);
                                if (diff >= 0) {
                                    diffStr = "+" + formatValue(diff, itemTypes[curr.index].slot);
                                    style = 1;
                                }
                                result.add(new DisplayValue(-1, diff, diffStr, style, (byte)-1));
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        result.add(new DisplayValue(-1, 0, "", (byte)0, (byte)-1));
                    }
                }
            }
            if (result.size() == 0) {
                result = null;
            }
            return result;
        }
        return null;
    }
    public static RotatingDots spareRing;
    private static RotatingDots bonusRing;

    /**
     * Percent bonus for each level, read only by scaleValue; it is null after clears.
     */
    private static int[] levelCurve;

    /**
     * 检测物品是否锁定
     * 
     * @return
     */
    public boolean isLocked() {
        return false;
    }

    /**
     * Sets the duration and restarts the countdown timer from it
     * 
     * @param duration the time limit
     */
    public void setDuration(int duration) {
        this.duration = duration;
        timer.setRemaining(duration);
    }

    /**
     * 获取装备描述文本（未缓存时向服务器请求）
     */
    public static String getCachedText(Attribute equip) {
        String text;
        if ((text = (String)descCache.get(equip.extraFlag + "")) == null) {
            descCache.put(equip.extraFlag + "", "");
            Network.getInstance().requestExtraText((byte)96, equip.extraFlag);
            text = "";
        }
        if (text.length() == 0) {
            Attribute.awaitingText.add(equip);
        }
        return text;
    }

    /** 按等级曲线换算数值 */
    private static int scaleValue(int value, int level, int scale) {
        if (scale == level) {
            return value;
        }
        int base;
        return (base = value * 100 / (levelCurve[level] + 100)) + base * levelCurve[scale] / 100;
    }

    /**
     * 加载描述文本并添加为效果行（文本尚未到达时返回 false）
     */
    public final boolean loadText(short itemId) {
        if (description == null || description.length() == 0) {
            textId = itemId;
            String desText;
            if ((desText = (String)ItemTemplate.nameCache.get(textId + "")) == null) {
                ItemTemplate.nameCache.put(textId + "", "");
                Network.getInstance().requestItemText(textId);
                desText = "";
            }
            description = desText;
            if (description.length() == 0) {
                return false;
            }
        }
        addLines(description);
        return true;
    }

    /**
     * Uses this item from the bag (a potion from the auto-play or a quick slot): the server
     * answers as for the use key of the inventory.
     */
    public final void use() {
        Network.getInstance().requestUse(typeId, kind);
    }

    /**
     * 清理物品静态数据
     */
    public static void clears() {
        itemTypes = null;
        mainCache = null;
        listCache = null;
        effectCache = null;
        descCache = null;
        sprite = null;
        overlayRing = null;
        spareRing = null;
        bonusRing = null;
        shortsA = null;
        shortsB = null;
        levelCurve = null;
    }
}

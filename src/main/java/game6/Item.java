/*
 * Holds one inventory entry's numbers and flags, the tooltip rows built for it, and the drawing of
 * its icon with element, unique, star and gem overlays. Each tooltip row added through the add and
 * insert methods goes into effectList, and every addition recomputes panelHeight and scrollOffset.
 * Static tables are shared by all items: itemDefs comes from loadDefs and levelCurve from
 * cinitclone, so loadDefs must run before any stat label is formatted. The upgrade helpers compare
 * an item's stat rows with the equipped item of the same setId and return signed difference rows.
 * clears releases the shared state.
 */
package game6;

import java.io.DataInputStream;

public class Item {
    /**
     * Defaults to 1, while the two constructors taking a category, icon and id overwrite it or
     * leave it.
     */
    public int quantity = 1;
    public int durability;
    public int maxDurability;
    public int rank;
    public int weight;
    public int value;
    public short itemId;
    public short iconId = -1;
    public short power;
    public short defense;
    /**
     * Besides the tooltip level line, this is drawn as the current charge against maxCharge and as
     * the stack count in drawStd and drawLevel; three constructors reset it to 0.
     */
    public short level = 1;
    public short hpBonus;
    public short mpBonus;
    public short attackBonus;
    public short reqLevel;
    public short price;
    public short sellPrice;
    public short maxCharge = 0;
    public byte sortKey = 0;
    public byte rarity;
    public byte enhanceLevel = 0;
    public byte slotType;
    public byte tier;
    public byte isUnique;
    public byte elementType;
    public byte gender;
    public byte reqJob;
    public byte element = -1;
    public byte hasSocket;
    public byte subType;
    public byte displayMode;
    public byte flags = 0;
    public short[] gemIds;
    public short[] extraIds;
    public String baseName;
    public String displayName = "";
    public String description;
    public String note;
    /**
     * Rows of TextValue; a table index of -1 marks free text, and any other index points into
     * itemDefs.
     */
    public ObjectList effectList = new ObjectList("MainItem.vecInfo");
    public byte kind;
    public byte boundFlag;
    public byte lockFlag;
    public byte setId;
    /**
     * Tooltip width in pixels; addEntry and addEntryTyped only ever widen it, never shrink it.
     */
    public int panelWidth = 140;
    public int panelHeight = 40;
    public short cooldown;
    public short slotIndex = 0;
    public byte vocation;
    public byte category;
    public byte subKind;
    /**
     * Indexed by a row's table index; each entry supplies the label, the default colour group and
     * the value format passed to formatValue.
     */
    public static ItemSpec[] itemDefs;
    public static StatTable cacheMain;
    public static StatTable cacheSub;
    public static StatTable cacheAux;
    public static StatTable nameCache;
    public boolean isEquipped = false;
    public boolean isSelected = false;
    public boolean hidden = false;
    public boolean visible = true;
    public static SpriteImage frameSource;
    /**
     * Built lazily by drawAnimated on the first draw that has a sprite, and reused for all later
     * draws of this item.
     */
    private SpriteSheet animation = null;
    private boolean animReady = false;
    private static LevelStars bufferA;
    public static LevelStars effectCache;
    private static LevelStars bufferB;
    public ProgressBar statBlock = new ProgressBar();
    public static short[] spriteTable;
    public static short[] paletteTable;
    public int scrollOffset = 0;
    private int lastFrame = 0;
    private int frameIndex = 0;
    /**
     * Percent bonus for each enhance level, valid for indices 0 through 16; index 0 stays 0, so an
     * unenhanced value keeps its base.
     */
    private static int[] levelCurve;

    /**
     * Builds the caches and fills levelCurve; it also rebuilds them after clears has nulled them,
     * though itemDefs only returns through loadDefs.
     */
    public static void cinitclone(){
        cacheMain = new StatTable();
        cacheSub = new StatTable();
        cacheAux = new StatTable();
        nameCache = new StatTable();
        bufferA = new LevelStars();
        effectCache = new LevelStars();
        bufferB = new LevelStars();
        levelCurve = new int[17];
        levelCurve[1] = 10;
        levelCurve[2] = 20;
        levelCurve[3] = 30;
        levelCurve[4] = 45;
        levelCurve[5] = 60;
        levelCurve[6] = 75;
        levelCurve[7] = 90;
        levelCurve[8] = 110;
        levelCurve[9] = 130;
        levelCurve[10] = 150;
        // From level 10 upward the bonus stays flat at 150 percent.
        levelCurve[11] = 150;
        levelCurve[12] = 150;
        levelCurve[13] = 150;
        levelCurve[14] = 150;
        levelCurve[15] = 150;
        levelCurve[16] = 150;
    }

    static{
        Static.regClass(5);
        cinitclone();
    }

    public Item(){}

    /**
     * Unlike the default, level starts at 0 here and the given count goes into quantity.
     */
    public Item(byte categoryValue, short iconValue, short idValue, int i){
        category = categoryValue;
        iconId = iconValue;
        itemId = idValue;
        quantity = i;
        level = 0;
    }

    public Item(byte categoryValue, short iconValue, short idValue){
        category = categoryValue;
        iconId = iconValue;
        itemId = idValue;
        level = 0;
    }

    /**
     * displayName starts as the raw name, with no enhance suffix.
     */
    public Item(byte categoryValue, short idValue, short iconValue, String s, byte kindValue){
        category = categoryValue;
        itemId = idValue;
        iconId = iconValue;
        baseName = s;
        kind = kindValue;
        displayName = s;
    }

    public Item(byte categoryValue, short idValue, short iconValue, short levelValue, byte vocationValue, byte enhanceValue){
        category = categoryValue;
        itemId = idValue;
        iconId = iconValue;
        level = levelValue;
        vocation = vocationValue;
        enhanceLevel = enhanceValue;
        // An enhanced item's display name gets a " +N" suffix, so enhanceLevel 3 appends " +3".
        if(enhanceLevel > 0)
            displayName = (new StringBuffer(String.valueOf(baseName))).append(" +").append(enhanceLevel).toString();
        else
            displayName = baseName;
    }

    /**
     * Wraps the text to the current panelWidth and adds each line as an uncoloured row; an empty
     * string adds nothing, not even the level line.
     */
    public final void addText(String s){
        if(s.length() == 0)
            return;
        String lines[] = Fonts.wrapFont.wrap(s, panelWidth);
        for(int i = 0; i < lines.length; i++)
            addPlainEntry(lines[i], (byte)0);

        // The level line is left out only for a hidden item at level 1 or below.
        if(!hidden || level > 1)
            addPlainEntry((new StringBuffer(String.valueOf(Strings.levelLabel))).append(": ").append(level).toString(), (byte)0);
    }

    /**
     * The scaled value uses k as the source enhance level and j as the target, the reverse of
     * their order here; with levelCurve, a value of 120 from k = 2 to j = 5 formats as 160.
     */
    public static String formatLabel(short attrIndex, int i, int j, int k){
        String s = (new StringBuffer(String.valueOf(itemDefs[attrIndex].label))).append(" ").toString();
        int l = scaleLevel(i, k, j);
        return (new StringBuffer()).append(s).append(formatValue(l, itemDefs[attrIndex].groupB)).toString();
    }

    public final void addEntry(short attrIndex, int i, byte color){
        String s = (new StringBuffer(String.valueOf(itemDefs[attrIndex].label))).append(" ").toString();
        s = (new StringBuffer(String.valueOf(s))).append(formatValue(i, itemDefs[attrIndex].groupB)).toString();
        // Width is the text width plus 4 padding, plus 12 for the unique mark, 12 for a bound item
        // and 16 for the stars; text 120 wide on a unique, enhanced item needs 152, widening a 140
        // panel to 152.
        int j = Fonts.measureFont.stringWidth(s) + 4;
        if(isUnique == 1)
            j += 12;
        if(boundFlag > 0)
            j += 12;
        if(enhanceLevel > 0)
            j += 16;
        if(j > panelWidth)
            panelWidth = j;
        byte b = itemDefs[attrIndex].groupA;
        // A colour from 0 to 8 overrides the definition's group; any other value, such as -1,
        // keeps the group.
        if(color >= 0 && color <= 8)
            b = color;
        effectList.add(new TextValue(attrIndex, i, b, color));
        recalcPanelHeight();
    }

    public final void addEntryTyped(short attrIndex, int i, byte color, byte type){
        String s = (new StringBuffer(String.valueOf(itemDefs[attrIndex].label))).append(" ").toString();
        // Width here is measured as if the value used format 1, tenths with a percent sign,
        // whatever format the definition names.
        s = (new StringBuffer(String.valueOf(s))).append(formatValue(i, (byte)1)).toString();
        int j = Fonts.measureFont.stringWidth(s) + 4;
        if(isUnique == 1)
            j += 12;
        if(boundFlag > 0)
            j += 12;
        if(enhanceLevel > 0)
            j += 16;
        if(j > panelWidth)
            panelWidth = j;
        byte b = itemDefs[attrIndex].groupA;
        if(color >= 0 && color <= 8)
            b = color;
        effectList.add(new TextValue(attrIndex, i, b, color));
        recalcPanelHeight();
    }

    public final void addPlainEntry(String s, byte color){
        // Free text gets table index -1, so the upgrade comparisons skip it and emit a blank row
        // in its place.
        effectList.add(new TextValue(-1, 0, s, color, (byte)-1));
        recalcPanelHeight();
    }

    public void addEntryRaw(String s, byte color, byte type){
        effectList.add(new TextValue(-1, 0, s, color, type));
        recalcPanelHeight();
    }

    public final void insertEntry(String s, byte color){
        // Puts the row at the front, so it shows above every row added before.
        effectList.insert(new TextValue(-1, 0, s, color, (byte)-1), 0);
        recalcPanelHeight();
    }

    private void recalcPanelHeight(){
        // One line per row plus one spare; with 5 rows and a line spacing of 12 this gives 72,
        // before the tier and socket extras.
        panelHeight = (effectList.size() + 1) * MainCanvas.lineSpacing;
        if(tier > 0)
            panelHeight += 22;
        if(hasSocket == 1)
            panelHeight += 14;
        // scrollOffset is the part of the panel that overflows the player panel minus one and a
        // half base heights; with a limit of 200 and a height of 230 it becomes 30.
        if(panelHeight > PlayerPanel.panelHeight - (MainCanvas.baseHeight * 3) / 2)
            scrollOffset = panelHeight - (PlayerPanel.panelHeight - (MainCanvas.baseHeight * 3) / 2);
        else
            scrollOffset = 0;
    }

    /**
     * Format 0 prints the integer, 1 prints tenths as a percent (125 gives "12,5%"), 2 prints
     * hundredths with the fraction zero-padded (5 gives "0,05%"), and 10 prints tenths of a second
     * (35 gives "3,5s"); any other format yields an empty string.
     */
    public static String formatValue(int i, byte format){
        String s = "";
        if(format == 0)
            s = (new StringBuffer(String.valueOf(s))).append(i).toString();
        else
        if(format == 1)
            s = (new StringBuffer(String.valueOf(s))).append(i / 10).append(",").append(MathUtil.abs(i) % 10).append("%").toString();
        else
        if(format == 2)
            s = (new StringBuffer(String.valueOf(s))).append(i / 100).append(",").append(MathUtil.abs(i) % 100 < 10 ? "0" : "").append(MathUtil.abs(i) % 100).append("%").toString();
        else
        if(format == 10)
            s = (new StringBuffer(String.valueOf(s))).append(i / 10).append(",").append(MathUtil.abs(i) % 10).append("s").toString();
        return s;
    }

    public final void drawFrame(GameGraphics gameGraphics, int i, int j, int k){
        // The source row begins at vocation times 32 pixels, and a k-pixel square is drawn only if
        // it fits inside the frame image's height.
        if(((vocation << 5) + k) <= SpriteImage.tileHeight(frameSource.image))
            gameGraphics.drawRegion(frameSource, 0, vocation << 5, k, k, 0, i, j, 3);
    }

    /**
     * Uses getIcon so that subclasses can supply another icon; without one it draws the looping
     * placeholder animation, then adds the overlays in mode 0.
     */
    public void drawItem(GameGraphics gameGraphics, int i, int j, int k)
    {
        ItemMetrics sprite;
        if((sprite =  getIcon()) != null && sprite.source != null)
            drawAnimated(gameGraphics, sprite, i, j);
        else
            PacketHandler2.placeholderAnim.drawFrame(MainCanvas.frameCounter % PacketHandler2.placeholderAnim.frameCount, i, j, 0, 3, gameGraphics);
        drawGemsAndIcons(gameGraphics, i, j, k, 0);
    }

    /**
     * With maxCharge set it shows "level/maxCharge", switching to the alert font while level is
     * below the maximum; otherwise the count badge appears only for counts above 1.
     */
    private void drawCount(GameGraphics g, int tx, int ty, short f)
    {
        if(maxCharge > 0)
        {
            g.drawImage(PacketHandler2.countBackground, tx + PlayerPanel.rowHeight / 2 - 11, ty + PlayerPanel.rowHeight / 2 - 6, 3);
            Fonts font = Fonts.countFont;
            if(maxCharge > level)
                font = Fonts.alertFont;
            font.drawString(g, (new StringBuffer(String.valueOf(level))).append("/").append(maxCharge).toString(), tx + PlayerPanel.rowHeight / 2 - 11, (ty + PlayerPanel.rowHeight / 2 - 9) - 2, 2);
        } else
        if(f > 1)
        {
            g.drawImage(PacketHandler2.countBackground, tx + PlayerPanel.rowHeight / 2 - 11, ty + PlayerPanel.rowHeight / 2 - 6, 3);
            Fonts.countFont.drawString(g, (new StringBuffer()).append(f).toString(), tx + PlayerPanel.rowHeight / 2 - 11, (ty + PlayerPanel.rowHeight / 2 - 9) - 2, 2);
        }
    }

    public void drawOverlay(GameGraphics gameGraphics, int i, int j, int k){}

    /**
     * Unlike drawCount, this draws the plain count even when it is 0 or 1.
     */
    public final void drawCountBadge(GameGraphics g, int tx, int ty, short f)
    {
        if (maxCharge > 0)
        {
            g.drawImage(PacketHandler2.countBackground, (tx + PlayerPanel.rowHeight / 2) - 11, (ty + PlayerPanel.rowHeight / 2) - 6, 3);
            Fonts font = Fonts.countFont;
            if (maxCharge > level)
                font = Fonts.alertFont;
            font.drawString(g, (new StringBuffer(String.valueOf(level))).append("/").append(maxCharge).toString(), (tx + PlayerPanel.rowHeight / 2) - 11, ((ty + PlayerPanel.rowHeight / 2) - 9) - 2, 2);
        } else
        {
            g.drawImage(PacketHandler2.countBackground, (tx + PlayerPanel.rowHeight / 2) - 11, (ty + PlayerPanel.rowHeight / 2) - 6, 3);
            Fonts.countFont.drawString(g, (new StringBuffer()).append(f).toString(), (tx + PlayerPanel.rowHeight / 2) - 11, ((ty + PlayerPanel.rowHeight / 2) - 9) - 2, 2);
        }
    }

    public final void drawLevel(GameGraphics g, int i, int j, int k)
    {
        drawCount(g, i, j, level);
    }

    public final void drawItemFrame(GameGraphics g, int i, int j, int k, int iconHeight)
    {
        ItemMetrics sprite;
        if ((sprite = getIcon()) != null && sprite.source != null)
            drawAnimated(g, sprite, i, j);
        else
            PacketHandler2.placeholderAnim.drawFrame(MainCanvas.frameCounter % PacketHandler2.placeholderAnim.frameCount, i, j, 0, 3, g);
        drawGemsAndIcons(g, i, j, k, 1);
    }

    /**
     * Draws only the icon and the stars through bufferB, with no element, unique or gem overlays.
     */
    public final void drawEnhanced(GameGraphics g, int tx, int ty, int iconSize,
                                    int iconHeight)
    {
        ItemMetrics sprite;
        if ((sprite = getIcon()) != null && sprite.source != null)
            drawAnimated(g, sprite, tx, ty);
        else
            PacketHandler2.placeholderAnim.drawFrame(MainCanvas.frameCounter % PacketHandler2.placeholderAnim.frameCount, tx, ty, 0, 3, g);
        if (enhanceLevel > 0)
            bufferB.draw(tx, ty, enhanceLevel, iconSize - 4, g, 1, true);
    }

    public final void drawGemsAndIcons(GameGraphics g, int tx, int ty, int iconSize,
                                        int iconHeight)
    {
        // Only element values 0 to 2 have an icon; the default of -1 draws nothing.
        if (element >= 0 && element <= 2)
            PacketHandler2.elementIcons.drawFrame(element, (tx - iconSize / 2) + 2,
                                (ty + iconSize / 2) - 9, 0, 0, g);
        if (isUnique == 1)
            g.drawImage(PacketHandler2.uniqueMark, (tx + iconSize / 2) - 1 - 8, (ty - iconSize / 2) + 2, 0);
        if (enhanceLevel > 0)
        {
            int stars = enhanceLevel;
            // In display mode 1 only the last digit becomes stars, so enhanceLevel 13 shows 3.
            if (displayMode == 1)
                stars = enhanceLevel % 10;
            bufferA.draw(tx, ty, stars, iconSize - 4, g, iconHeight, true);
        }
        if (gemIds != null)
            for (int i = 0; i < gemIds.length; i++)
            {
                // By default a gem's state is (id - 44) / 6, so id 56 gives state 2; the ranges
                // below override this, with 324 to 326 cycling through states 0 to 5 every five
                // frames and 241 to 270 mapping five ids per state.
                int state = (gemIds[i] - 44) / 6;
                if (gemIds[i] >= 324 && gemIds[i] <= 326)
                    state = MainCanvas.frameCounter / 5 % 6;
                else if (gemIds[i] >= 241 && gemIds[i] <= 270)
                    state = (gemIds[i] - 241) / 5;
                else
                if ((gemIds[i] >= 368 && gemIds[i] <= 373) || (gemIds[i] >= 362 && gemIds[i] <= 367))
                    state = 6;
                // Even gems fill from the top-left corner, odd gems from the bottom-right
                int gemX = (tx - iconSize / 2) + 5 + (i / 2) * 9;
                int gemY = (ty - iconSize / 2) + 5;
                if (i % 2 == 1)
                {
                    // Odd gems step left from the bottom-right corner, nine pixels per pair, so
                    // gem 3 sits at tx + iconSize / 2 - 14.
                    gemX = (tx + iconSize / 2) - 5 - (i / 2) * 9;
                    gemY = (ty + iconSize / 2) - 5;
                }
                // Each state has two blinking frames, state * 2 and state * 2 + 1, alternating
                // every five ticks; the bound is checked against gemIcons even when the special
                // sheet is drawn.
                if (state >= 0 && (state << 1) + 1 < PacketHandler2.gemIcons.frameCount)
                {
                    if ((gemIds[i] >= 241 && gemIds[i] <= 270) || (gemIds[i] >= 368 && gemIds[i] <= 373))
                        PacketHandler2.specialGemIcons.drawFrame((state << 1) + MainCanvas.frameCounter / 5 % 2, gemX, gemY, 0, 3, g);
                    else
                        PacketHandler2.gemIcons.drawFrame((state << 1) + MainCanvas.frameCounter / 5 % 2, gemX, gemY, 0, 3, g);
                }
            }
    }

    /**
     * Maps the category to its icon table and a fixed short passed on to Resources.loadIcon; any
     * other category returns null, so callers draw the placeholder.
     */
    public final ItemMetrics findIcon()
    {
        ItemMetrics sprite = null;
        if (category == 3)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat3, (short) 3000);
        if (category == 7)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat7, (short) 6500);
        if (category == 4)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat4, (short) 2000);
        if (category == 100)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat100, (short) 9000);
        if (category == 104)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat104, (short) 4000);
        if (category == 105)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat105, (short) 20000);
        if (category == 110)
            sprite = Resources.loadIcon(iconId, Resources.iconsCat110, (short) 23000);
        return sprite;
    }

    public final void drawFull(GameGraphics gameGraphics, int i, int j, int k, int l,
                               byte iconType, short count){
        // Shows the given count instead of the item's own level.
        drawDetailed(gameGraphics, i, j, k, 0, iconType, count, true);
    }

    public final void drawStd(GameGraphics g, int tx, int ty, int iconSize, int iconHeight, byte iconType)
    {
        // Passes level as the count, so the badge shows charges or the stack size that level
        // holds.
        drawDetailed(g, tx, ty, iconSize, 0, iconType, level, true);
    }

    private void drawDetailed(GameGraphics g, int tx, int ty, int iconSize,
                              int iconHeight, byte iconType, short count, boolean showGems)
    {
        ItemMetrics sprite;
        // Calls findIcon directly, so an overridden getIcon has no effect on this path.
        if ((sprite = findIcon()) != null && sprite.source != null)
            drawAnimated(g, sprite, tx, ty);
        else
            PacketHandler2.placeholderAnim.drawFrame(MainCanvas.frameCounter % PacketHandler2.placeholderAnim.frameCount, tx, ty, 0, 3, g);
        // Category 3 shows "Lv." with the enhance level in place of the count badge.
        if (category == 3)
            PacketHandler2.fontFor(iconType).drawString(g, (new StringBuffer("Lv.")).append(enhanceLevel).toString(), (tx + PlayerPanel.rowHeight / 2) - 2, ty + PlayerPanel.rowHeight / 2 - 9 - 2, 1);
        else
            drawCount(g, tx, ty, count);
        drawGemsAndIcons(g, tx, ty, iconSize, iconHeight);
    }

    public final void drawAnimated(GameGraphics g, ItemMetrics sprite, int tx, int ty)
    {
        // The sheet is examined once per item; after the first sprite with a source is seen, later
        // sprites never rebuild the animation.
        if (!animReady)
        {
            if (sprite != null && sprite.source != null)
            {
                int tileWidth = SpriteImage.tileWidth(sprite.source.image);
                int sheetHeight = SpriteImage.tileHeight(sprite.source.image);
                // Sheets at least twice as tall as wide are treated as vertical animation strips
                if (sheetHeight / 2 >= tileWidth)
                    animation = new SpriteSheet(sprite.source, tileWidth, tileWidth);
                animReady = true;
            }
        }
        if (animation != null)
        {
            // Each frame is held for more than 3 ticks, and the last frame for more than 15, as a
            // pause before the loop restarts; the absolute difference keeps frames advancing if
            // the frame counter moves backwards.
            int threshold = frameIndex >= animation.frameCount - 1 ? 15 : 3;
            if (MathUtil.abs(MainCanvas.frameCounter - lastFrame) > threshold)
            {
                frameIndex++;
                if (frameIndex >= animation.frameCount)
                    frameIndex = 0;
                lastFrame = MainCanvas.frameCounter;
            }
            // Keeps the frame in range if the sheet holds fewer frames than frameIndex has
            // reached.
            int draw_frame = frameIndex > animation.frameCount - 1 ? 0 : frameIndex;
            animation.drawFrame(draw_frame, tx, ty, 0, 3, g);
        }
        else
            g.drawImage(sprite.source, tx, ty, 3);
    }

    /**
     * Draws with icon type 5.
     */
    public void drawDefault(GameGraphics gameGraphics, int i, int j, int k, int l){
        drawStd(gameGraphics, i, j, k, 0, (byte)5);
    }

    public ItemMetrics getIcon(){
        return findIcon();
    }

    public static void removeByCategory(byte category, ObjectList vector)
    {
        for (int i = 0; i < vector.size(); i++)
        {
            Item MainItem;
            // Every item in the list must be an Item, or the cast fails.
            if ((MainItem = (Item) vector.get(i)).category == category)
            {
                vector.remove(MainItem);
                // Stepping back one makes the loop revisit the index that the next element has
                // shifted into, so adjacent matches are all removed.
                i--;
            }
        }

    }

    /**
     * Returns the first match in list order, or null when none matches.
     */
    public static Item findByCategoryAndId(byte category, short itemId, ObjectList items)
    {
        for (int index = 0; index < items.size(); index++)
        {
            Item item = (Item) items.get(index);
            if (item.category == category && item.itemId == itemId)
                return item;
        }

        return null;
    }

    public void onUpdate(){}

    /**
     * Only category 110 gets a menu, with one command picked by vocation: 1 gets the secondary
     * command and any other value the primary.
     */
    public ObjectList getOptions(byte mode){
        if(category == 110){
            ObjectList menu = new ObjectList();
            if(vocation == 1)
                menu.add(MainCanvas.commandSet.secondaryCommand);
            else
                menu.add(MainCanvas.commandSet.primaryCommand);
            return menu;
        } else
            return null;
    }

    /**
     * Always returns a fresh list holding the single upgrade menu entry, whatever the reason.
     */
    public ObjectList getSellList(byte reason)
    {
        ObjectList list = new ObjectList();
        list.add(ActionPanel.menuUpgrade);
        return list;
    }

    public ObjectList getSubList(){
        return null;
    }

    public ObjectList getExtraList(){
        return null;
    }

    public ObjectList getSkillList(){
        return null;
    }

    /**
     * Returns an empty list when no trade window is open.
     */
    public static ObjectList buildShopList()
    {
        ObjectList list = new ObjectList();
        if (TradeWindow.instance != null)
            list.add(TradeWindow.instance.currentItem);
        return list;
    }

    /**
     * Names are cached under the decimal template id; the first miss stores an empty string and
     * sends request 96 once, so later misses make no new requests, and until a real name arrives
     * each call hands the equipment to the resolver and returns "".
     */
    public static String getCachedName(Equipment e)
    {
        String name = (String) nameCache.get((new StringBuffer()).append(e.templateId).toString());
        if (name == null)
        {
            nameCache.put((new StringBuffer()).append(e.templateId).toString(), "");
            Network.getInstance().sendRequest((byte) 96, e.templateId);
            name = "";
        }
        if (name.length() == 0)
            Equipment.nameResolver.resolve(e);
        return name;
    }

    public boolean isCanStackable(){
        return false;
    }

    public final boolean loadDescription(short descriptionId)
    {
        // A description that is already present skips the lookup and is appended again.
        if (description == null || description.length() == 0)
        {
            // The id is stored in reqLevel before the lookup, so the field changes even when no
            // text has arrived yet.
            reqLevel = descriptionId;
            short id = reqLevel;
            String name = (String) Item2.descriptionCache.get((new StringBuffer()).append(id).toString());
            if (name == null)
            {
                // The empty placeholder is cached so that only one request per id is ever sent;
                // the method keeps returning false until the cache holds real text.
                Item2.descriptionCache.put((new StringBuffer()).append(id).toString(), "");
                Network.getInstance().requestDescription(id);
                name = "";
            }
            description = name;
            if (description.length() == 0)
                return false;
        }
        addText(description);
        return true;
    }

    public void setRank(int i){
        rank = i;
        // Keeps the stat block's value equal to rank.
        statBlock.setValue(rank);
    }

    public static String describeDef(ItemSpec def)
    {
        // A null definition or a type beyond the table yields the literal text "null"; otherwise
        // it gives the label and the formatted count.
        if (def != null && def.type < itemDefs.length)
            return (new StringBuffer(String.valueOf(itemDefs[def.type].label))).append(" ").append(Item.formatValue(def.count, itemDefs[def.type].groupB)).toString();
        else
            return "null";
    }

    /**
     * Turns milliseconds into seconds with one decimal, so 2500 gives "2,5s"; the remaining
     * hundredths are dropped.
     */
    public static String formatTime(int i){
        return (new StringBuffer(String.valueOf(i / 1000))).append(",").append((i % 1000) / 100).append("s").toString();
    }

    /**
     * Reads a short count, then that many entries of a UTF label and two bytes, then, when check
     * is set, a short version that is stored and saved; a null stream only reports error code 2.
     */
    public static void loadDefs(DataInputStream dis, boolean check)
    {
        if (dis == null)
        {
            Network.getInstance().reportLoadError((byte) 2);
            return;
        }
        try
        {
            short count = dis.readShort();
            itemDefs = new ItemSpec[count];
            for (int i = 0; i < count; i++)
            {
                itemDefs[i] = new ItemSpec(dis.readUTF(), dis.readByte(), dis.readByte());
            }

            if (check)
            {
                Network.attributeVersion = dis.readShort();
                Cursor.saveVersion(Network.attributeVersion, "VerdataAttri");
            }
            // Any read error is swallowed, leaving itemDefs filled up to the last entry read and
            // the stream unclosed.
            dis.close();
        }
        catch (Exception _ex) { }
    }

    /**
     * Sorts the given list in place and returns it.
     */
    public static ObjectList sortItems(ObjectList equips)
    {
        int size = equips.size();
        // The first selection pass orders items by ascending sortKey; selection sort does not keep
        // the order of equal keys.
        for (int i = 0; i < size - 1; i++)
        {
            int key = i;
            for (int j = i + 1; j < size; j++)
                if (((Item) equips.get(j)).sortKey < ((Item) equips.get(key)).sortKey)
                    key = j;

            if (key != i)
                swapEntries(equips, i, key);
        }

        // The second pass pulls forward, for each position, the later category-4 item with the
        // smallest itemId below the one already there, which can move items out of sortKey order.
        for (int i = 0; i < size - 1; i++)
        {
            int id = i;
            for (int j = i + 1; j < size; j++)
                if (((Item) equips.get(j)).category == 4 && ((Item) equips.get(j)).itemId < ((Item) equips.get(id)).itemId)
                    id = j;

            if (id != i)
                swapEntries(equips, i, id);
        }

        return equips;
    }

    private static void swapEntries(ObjectList v, int i, int j)
    {
        // ObjectList.set takes the value first and the index second.
        Object tmp = v.get(j);
        v.set(v.get(i), j);
        v.set(tmp, i);
    }

    public static ObjectList buildUpgradeInfo(Item item)
    {
        ObjectList list = null;
        TextValue info = null;
        Item best = null;
        int diff = 0;
        // Only a category-3 item that is unbound (boundFlag of 0 or less) or bound to the session
        // owner is compared, and only if an item is equipped under the same setId; otherwise the
        // result is null.
        if(item != null &&(item.boundFlag == GameScreen.session.ownerId || item.boundFlag <= 0) && item.category == 3 &&(best = (Item)GameScreen.session.equippedBySet.get((new StringBuffer()).append(item.setId).toString())) != null){
            list = new ObjectList();
            // One result row per effect row keeps the two lists aligned by index, so non-stat and
            // unmatched rows get blank placeholders.
            for(int i = 0; i < item.effectList.size(); i++){
                info = (TextValue)item.effectList.get(i);
                boolean flag = false;
                if(info.tableIndex >= 0 && info.priority == TextValue.STAT_PRIORITY)
                    for(int j = 0; j < best.effectList.size(); j++){
                        TextValue upg = (TextValue)best.effectList.get(j);
                        if(info.tableIndex == upg.tableIndex){
                            flag = true;
                            // A gain gets a "+" and colour 1, a loss colour 6; comparing 120 with
                            // an equipped 100 in format 0 gives "+20".
                            diff = info.valueIndex - upg.valueIndex;
                            String text = formatValue(diff, itemDefs[info.tableIndex].groupB);
                            byte len = 6;
                            if(diff >= 0){
                                text = (new StringBuffer("+")).append(formatValue(diff, itemDefs[info.tableIndex].groupB)).toString();
                                len = 1;
                            }
                            list.add(new TextValue(-1, diff, text, len, (byte)-1));
                            break;
                        }
                    }

                if(!flag)
                    list.add(new TextValue(-1, 0, "", (byte)0, (byte)-1));
            }

            // An item with no effect rows yields null rather than an empty list.
            if(list.size() == 0)
                list = null;
        }
        return list;
    }

    public static ObjectList buildUpgradePreview(Item item, int targetEnhance)
    {
        ObjectList list = null;
        TextValue info = null;
        Item best = null;
        int diff = 0;
        // Same as buildUpgradeInfo except that any category qualifies and the item's value is
        // rescaled to the target enhance level before the subtraction.
        if(item != null &&(item.boundFlag == GameScreen.session.ownerId || item.boundFlag <= 0) &&(best = (Item)GameScreen.session.equippedBySet.get((new StringBuffer()).append(item.setId).toString())) != null){
            list = new ObjectList();
            for(int i = 0; i < item.effectList.size(); i++){
                info = (TextValue)item.effectList.get(i);
                boolean flag = false;
                if(info.tableIndex >= 0 && info.priority == TextValue.STAT_PRIORITY)
                    for(int j = 0; j < best.effectList.size(); j++){
                        TextValue upg = (TextValue)best.effectList.get(j);
                        if(info.tableIndex == upg.tableIndex){
                            flag = true;
                            diff =(scaleLevel(info.valueIndex, item.enhanceLevel, targetEnhance) - upg.valueIndex);
                            String text = formatValue(diff, itemDefs[info.tableIndex].groupB);
                            byte len = 6;
                            if(diff >= 0){
                                text = (new StringBuffer("+")).append(formatValue(diff, itemDefs[info.tableIndex].groupB)).toString();
                                len = 1;
                            }
                            list.add(new TextValue(-1, diff, text, len, (byte)-1));
                            break;
                        }
                    }

                if(!flag)
                    list.add(new TextValue(-1, 0, "", (byte)0, (byte)-1));
            }

            if(list.size() == 0)
                list = null;
        }
        return list;
    }

    // Converts a stat value from one enhance level's bonus percentage to another's
    private static int scaleLevel(int value, int fromEnhance, int toEnhance)
    {
        if(toEnhance == fromEnhance)
            return value;
        // Integer division strips the source bonus, then the target bonus is added; 120 from level
        // 2 (20%) to level 5 (60%) gives base 100 and a result of 160.
        int base = (value * 100) / (levelCurve[fromEnhance] + 100);
        return base + (base * levelCurve[toEnhance]) / 100;
    }

    /**
     * After this, cinitclone must run before any caches or levelCurve are used again, and loadDefs
     * before itemDefs is used.
     */
    public static void clears(){
        itemDefs = null;
        cacheMain = null;
        cacheSub = null;
        cacheAux = null;
        nameCache = null;
        frameSource = null;
        bufferA = null;
        effectCache = null;
        bufferB = null;
        spriteTable = null;
        paletteTable = null;
        levelCurve = null;
    }

}

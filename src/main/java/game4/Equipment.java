/*
 * Models one inventory entry (gear, consumable or similar, told apart by category) together with
 * its tooltip and its icon drawing. Tooltip rows accumulate in the effects list through the add
 * and insert methods, and each addition recomputes height and scrollOffset so a popup can size and
 * scroll itself. Icons come from getImage, which picks a loader by category; drawImage animates
 * tall strips, and drawDecorations overlays element, gem, enhancement and effect markers. Static
 * tables (itemTypes read by loadTable, levelTable filled in cinitclone) are shared by every
 * instance, so loadTable must run before any effect text is formatted, and clears() drops them
 * all.
 */
package game4;

import java.io.DataInputStream;

public class Equipment {
    /**
     * Effect marker ids; drawDecorations maps each one to a sprite frame and places it in a corner
     * of the icon.
     */
    public short[] effectIcons;
    public byte rareTier;
    public short defenseBonus;
    public byte hasGem;
    public static SpriteImage frameImage;
    /**
     * Built lazily by drawImage on the first draw whose image is a tall frame strip; stays null
     * for still images.
     */
    private AnimatedImage animation;
    private boolean loaded;
    /**
     * Counter value at the last frame advance, compared with MainCanvas.frameCounter to pace the
     * animation.
     */
    private int lastFrame;
    private int frameIndex;
    public byte slot;
    public int rank;
    public int cooldown;
    public byte levelDisplayMode;
    public byte category;
    public byte hasExtraLine;
    public byte enhanceLevel;
    public static short[] iconOffsets;
    public void reset()
    {
    }

    public static void cinitclone() {
        // Rebuilds every shared cache and atlas, so state from earlier use is discarded.
        itemCache = new StatMap();
        equipCache = new StatMap();
        iconCache = new StatMap();
        nameCache = new StatMap();
        effectAtlas = new EffectAtlas();
        gemAtlas = new EffectAtlas();
        badgeAtlas = new EffectAtlas();
        // Bonus percent per enhancement level, indexed 0..16; index 0 keeps the array default of
        // 0, and from level 10 upward the bonus stays at 150. scaleValue reads it.
        levelTable = new int[17];
        levelTable[1] = 10;
        levelTable[2] = 20;
        levelTable[3] = 30;
        levelTable[4] = 45;
        levelTable[5] = 60;
        levelTable[6] = 75;
        levelTable[7] = 90;
        levelTable[8] = 110;
        levelTable[9] = 130;
        levelTable[10] = 150;
        levelTable[11] = 150;
        levelTable[12] = 150;
        levelTable[13] = 150;
        levelTable[14] = 150;
        levelTable[15] = 150;
        levelTable[16] = 150;
    }
    /**
     * Effect type table filled by loadTable; an effect id indexes it for a label (text), a default
     * style (param1) and a number format (param2) understood by formatValue.
     */
    public static Message[] itemTypes;
    public int sellPrice;
    public static StatMap itemCache;
    public int count;
    public short maxLevel;
    public short effectCounts[];
    public short strBonus;
    public byte strength;
    public int width;
    public int height;
    public byte flags;
    public short attackBonus;
    public String description;
    public short descriptionId;
    public static StatMap equipCache;
    public byte tier;
    public byte bindType;
    public static StatMap iconCache;
    public static StatMap nameCache;
    public short spriteId;
    public boolean isHidden;
    public boolean isMarked;
    public boolean isCompact;
    public boolean isVisible;
    public short agiBonus;
    /**
     * Tooltip rows in display order; their count drives height in updateHeight.
     */
    public ObjectList effects;
    public int slotCount;
    public String extraText;
    public byte agility;
    public short hpBonus;
    public short intBonus;
    public short itemId;
    public short level;
    public byte tradable;
    public byte refId;
    public short delay;
    public byte elementType;
    public byte sortOrder;
    public byte hasUpgradeLine;
    /**
     * Pixels by which the tooltip overflows the available screen height, 0 when it fits.
     */
    public int scrollOffset;
    public String name;
    public String displayName;
    public byte socketCount;
    public short mpBonus;
    public short vitBonus;
    public ProgressBar statBlock;
    private static EffectAtlas effectAtlas;
    public static EffectAtlas gemAtlas;
    private static EffectAtlas badgeAtlas;
    public byte intelligence;
    public byte vitality;
    public int weight;
    private static int levelTable[];
    public byte stackType;
    public static short scratchShorts[];

    /**
     * Takes category, sprite id, item id and count; level is reset to 0 after the shared defaults
     * set it to 1.
     */
    public Equipment(byte abyte0, short word0, short word1, int i)
    {
        isHidden = false;
        isMarked = false;
        isCompact = false;
        isVisible = true;
        animation = null;
        loaded = false;
        height = 40;
        width = 140;
        delay = 0;
        elementType = -1;
        maxLevel = 0;
        sortOrder = 0;
        enhanceLevel = 0;
        flags = 0;
        scrollOffset = 0;
        statBlock = new ProgressBar();
        displayName = "";
        effects = new ObjectList("MainItem.vecInfo");
        lastFrame = 0;
        frameIndex = 0;
        count = 1;
        spriteId = -1;
        level = 1;
        category = abyte0;
        spriteId = word0;
        itemId = word1;
        count = i;
        level = 0;
    }

    /**
     * Same as the four-argument form with the default count of 1.
     */
    public Equipment(byte abyte0, short word0, short word1)
    {
        isHidden = false;
        isMarked = false;
        isCompact = false;
        isVisible = true;
        animation = null;
        loaded = false;
        height = 40;
        width = 140;
        delay = 0;
        elementType = -1;
        maxLevel = 0;
        sortOrder = 0;
        enhanceLevel = 0;
        flags = 0;
        scrollOffset = 0;
        statBlock = new ProgressBar();
        displayName = "";
        effects = new ObjectList("MainItem.vecInfo");
        lastFrame = 0;
        frameIndex = 0;
        count = 1;
        spriteId = -1;
        level = 1;
        category = abyte0;
        spriteId = word0;
        itemId = word1;
        level = 0;
    }

    /**
     * Here the first short is the item id and the second the sprite id, the reverse of the three
     * and four argument forms; the display name is the given name and level stays 1.
     */
    public Equipment(byte abyte0, short word0, short word1, String s, byte byte0)
    {
        isHidden = false;
        isMarked = false;
        isCompact = false;
        isVisible = true;
        animation = null;
        loaded = false;
        height = 40;
        width = 140;
        delay = 0;
        elementType = -1;
        maxLevel = 0;
        sortOrder = 0;
        enhanceLevel = 0;
        flags = 0;
        scrollOffset = 0;
        statBlock = new ProgressBar();
        displayName = "";
        effects = new ObjectList("MainItem.vecInfo");
        lastFrame = 0;
        frameIndex = 0;
        count = 1;
        spriteId = -1;
        level = 1;
        category = abyte0;
        itemId = word0;
        spriteId = word1;
        name = s;
        slot = byte0;
        displayName = name;
    }

    /**
     * The first short is the item id, the second the sprite id, the third the level. With an
     * enhancement above 0 the display name gets a " +N" suffix.
     */
    public Equipment(byte abyte0, short word0, short word1, short word2, byte byte0, byte byte1)
    {
        isHidden = false;
        isMarked = false;
        isCompact = false;
        isVisible = true;
        animation = null;
        loaded = false;
        height = 40;
        width = 140;
        delay = 0;
        elementType = -1;
        maxLevel = 0;
        sortOrder = 0;
        enhanceLevel = 0;
        flags = 0;
        scrollOffset = 0;
        statBlock = new ProgressBar();
        displayName = "";
        effects = new ObjectList("MainItem.vecInfo");
        lastFrame = 0;
        frameIndex = 0;
        count = 1;
        spriteId = -1;
        level = 1;
        category = abyte0;
        itemId = word0;
        spriteId = word1;
        level = word2;
        tier = byte0;
        enhanceLevel = byte1;
        if(enhanceLevel > 0)
            displayName = (new StringBuffer(String.valueOf(name))).append(" +").append(enhanceLevel).toString();
        else
            displayName = name;
    }

    public ScrollMetrics getIcon()
    {
        return getImage();
    }

    /**
     * Removes every entry of the given category in place; i is stepped back after a removal
     * because the next entry shifts into the freed index.
     */
    public static void removeType(byte byte0, ObjectList vector)
    {
        for(int i = 0; i < vector.size(); i++)
        {
            Equipment item;
            if((item = (Equipment)vector.get(i)).category == byte0)
            {
                vector.remove(item);
                i--;
            }
        }

    }

    public boolean isBound()
    {
        return false;
    }

    public ObjectList getActions()
    {
        return null;
    }

    public ObjectList getExtraActions()
    {
        return null;
    }

    public ObjectList getTradeActions()
    {
        return null;
    }

    /**
     * Keeps the progress bar in step with the rank value.
     */
    public void setRank(int i)
    {
        rank = i;
        statBlock.setProgress(i);
    }

    /**
     * Wraps the text to the current tooltip width, adds each line as a style 0 row, then adds a
     * quantity row showing level unless the item is compact with level 1 or less. An empty string
     * adds nothing.
     */
    public final void addDescription(String s)
    {
        if(s.length() == 0)
            return;
        String lines[] = Assets.textWrapper.wrap(s, width);
        for(int i = 0; i < lines.length; i++)
            addLine(lines[i], (byte)0);

        if(!isCompact || level > 1)
            addLine((new StringBuffer(String.valueOf(Strings.quantityLabel))).append(": ").append(level).toString(), (byte)0);
    }

    /**
     * Builds "label value" for an effect after moving value i from enhancement level k to level j
     * via scaleValue, formatted by the type's param2.
     */
    public static String formatEffect(short word0, int i, int j, int k)
    {
        String s = (new StringBuffer(String.valueOf(itemTypes[word0].text))).append(" ").toString();
        int l = scaleValue(i, k, j);
        s = (new StringBuffer(String.valueOf(s))).append(formatValue(l, itemTypes[word0].param2)).toString();
        return s;
    }

    /**
     * Widens the tooltip if this row's text is wider: measured width + 4, plus 12 with a gem, 12
     * when bound and 16 when enhanced, matching the icons shown beside the text. A style byte in
     * 0..8 replaces the type's default style from param1.
     */
    public final void addEffect(short word0, int i, byte byte0)
    {
        String s = (new StringBuffer(String.valueOf(itemTypes[word0].text))).append(" ").toString();
        s = (new StringBuffer(String.valueOf(s))).append(formatValue(i, itemTypes[word0].param2)).toString();
        int j = Assets.fontMeasure.measure(s) + 4;
        if(hasGem == 1)
            j += 12;
        if(bindType > 0)
            j += 12;
        if(enhanceLevel > 0)
            j += 16;
        if(j > width)
            width = j;
        byte byte1 = itemTypes[word0].param1;
        if(byte0 >= 0 && byte0 <= 8)
            byte1 = byte0;
        effects.add(new ListItem(word0, i, byte1, byte0));
        updateHeight();
    }

    /**
     * Same as addEffect but always formats the value as tenths with a percent sign (mode 1)
     * whatever the type's param2.
     */
    public final void addEffectTyped(short word0, int i, byte byte0, byte byte1)
    {
        String s = (new StringBuffer(String.valueOf(itemTypes[word0].text))).append(" ").toString();
        s = (new StringBuffer(String.valueOf(s))).append(formatValue(i, (byte)1)).toString();
        int j = Assets.fontMeasure.measure(s) + 4;
        if(hasGem == 1)
            j += 12;
        if(bindType > 0)
            j += 12;
        if(enhanceLevel > 0)
            j += 16;
        if(j > width)
            width = j;
        byte byte2 = itemTypes[word0].param1;
        if(byte0 >= 0 && byte0 <= 8)
            byte2 = byte0;
        effects.add(new ListItem(word0, i, byte2, byte0));
        updateHeight();
    }

    public final void addLine(String s, byte byte0)
    {
        effects.add(new ListItem(-1, 0, s, byte0, (byte)-1));
        updateHeight();
    }

    public void addLineStyled(String s, byte byte0, byte byte1)
    {
        effects.add(new ListItem(-1, 0, s, byte0, byte1));
        updateHeight();
    }

    /**
     * Puts the row at the top of the list instead of appending it.
     */
    public final void insertLine(String s, byte byte0)
    {
        effects.insertFirst(new ListItem(-1, 0, s, byte0, (byte)-1), 0);
        updateHeight();
    }

    /**
     * Height is one line per row plus one extra line, then 22 more for an extra line and 14 for an
     * upgrade line. Whatever exceeds the space left on screen, ActionMenu2.height minus 1.5 *
     * tickLimit, becomes scrollOffset. For example, with lineHeight 16 and 9 rows, height is 160;
     * if the space left is 140, scrollOffset is 20.
     */
    private void updateHeight()
    {
        height = (effects.size() + 1) * MainCanvas.lineHeight;
        if(hasExtraLine > 0)
            height += 22;
        if(hasUpgradeLine == 1)
            height += 14;
        if(height > ActionMenu2.height - (MainCanvas.tickLimit * 3) / 2)
            scrollOffset = height - (ActionMenu2.height - (MainCanvas.tickLimit * 3) / 2);
        else
            scrollOffset = 0;
    }

    public void draw(ScreenGraphics screengraphics, int i, int j, int k)
    {
        ScrollMetrics metrics;
        // Without a loaded image, a placeholder frame cycling with the frame counter is drawn
        // instead.
        if((metrics = getIcon()) != null && metrics.source != null)
            drawImage(screengraphics, metrics, i, j);
        else
            PacketHandler2.iconSheet.drawFrame(MainCanvas.frameCounter % PacketHandler2.iconSheet.frameCount, i, j, 0, 3, screengraphics);
        drawDecorations(screengraphics, i, j, k, 0);
    }

    /**
     * Mode 0 prints the integer, mode 1 tenths with a comma and "%" (125 -> "12,5%"), mode 2
     * hundredths with a zero-padded fraction (1205 -> "12,05%", 7 -> "0,07%"), mode 10 tenths with
     * "s" (125 -> "12,5s"). Any other mode gives an empty string.
     */
    public static String formatValue(int i, byte byte0)
    {
        String s = "";
        if(byte0 == 0)
            s = (new StringBuffer(String.valueOf(s))).append(i).toString();
        else
        if(byte0 == 1)
            s = (new StringBuffer(String.valueOf(s))).append(i / 10).append(",").append(MathUtil.abs(i) % 10).append("%").toString();
        else
        if(byte0 == 2)
            s = (new StringBuffer(String.valueOf(s))).append(i / 100).append(",").append(MathUtil.abs(i) % 100 < 10 ? "0" : "").append(MathUtil.abs(i) % 100).append("%").toString();
        else
        if(byte0 == 10)
            s = (new StringBuffer(String.valueOf(s))).append(i / 10).append(",").append(MathUtil.abs(i) % 10).append("s").toString();
        return s;
    }

    public final void drawTierFrame(ScreenGraphics screengraphics, int i, int j, int k)
    {
        // Each tier's frame sits further down the sheet; skip tiers the sheet does not reach
        if((tier << 5) + k <= SpriteImage.tilesHigh(frameImage.image))
            screengraphics.drawRegion(frameImage, 0, tier << 5, k, k, 0, i, j, 3);
    }

    /**
     * With no maximum level, the badge and number appear only for values above 1. With a maximum,
     * it shows "level/maxLevel" in the smaller font until the level reaches the maximum.
     */
    private void drawLevelBadge(ScreenGraphics screengraphics, int i, int j, short word0)
    {
        if(maxLevel <= 0)
        {
            if(word0 > 1)
            {
                screengraphics.drawImage(PacketHandler2.badgeIcon, (i + ActionMenu2.rowHeight / 2) - 11, (j + ActionMenu2.rowHeight / 2) - 6, 3);
                Assets.fontNormal.drawText(screengraphics, (new StringBuffer()).append(word0).toString(), (i + ActionMenu2.rowHeight / 2) - 11, ((j + ActionMenu2.rowHeight / 2) - 9) - 2, 2);
            }
        } else
        {
            screengraphics.drawImage(PacketHandler2.badgeIcon, (i + ActionMenu2.rowHeight / 2) - 11, (j + ActionMenu2.rowHeight / 2) - 6, 3);
            Assets assets = Assets.fontNormal;
            if(maxLevel > level)
                assets = Assets.fontSmall;
            assets.drawText(screengraphics, (new StringBuffer(String.valueOf(level))).append("/").append(maxLevel).toString(), (i + ActionMenu2.rowHeight / 2) - 11, ((j + ActionMenu2.rowHeight / 2) - 9) - 2, 2);
        }
    }

    public void drawOverlay(ScreenGraphics screengraphics, int i, int j, int k)
    {
    }

    /**
     * Like drawLevelBadge, except that without a maximum level the count is drawn even when it is
     * 0 or 1.
     */
    public final void drawCount(ScreenGraphics screengraphics, int i, int j, short word0)
    {
        if(maxLevel <= 0)
        {
            screengraphics.drawImage(PacketHandler2.badgeIcon, (i + ActionMenu2.rowHeight / 2) - 11, (j + ActionMenu2.rowHeight / 2) - 6, 3);
            Assets.fontNormal.drawText(screengraphics, (new StringBuffer()).append(word0).toString(), (i + ActionMenu2.rowHeight / 2) - 11, ((j + ActionMenu2.rowHeight / 2) - 9) - 2, 2);
        } else
        {
            screengraphics.drawImage(PacketHandler2.badgeIcon, (i + ActionMenu2.rowHeight / 2) - 11, (j + ActionMenu2.rowHeight / 2) - 6, 3);
            Assets assets = Assets.fontNormal;
            if(maxLevel > level)
                assets = Assets.fontSmall;
            assets.drawText(screengraphics, (new StringBuffer(String.valueOf(level))).append("/").append(maxLevel).toString(), (i + ActionMenu2.rowHeight / 2) - 11, ((j + ActionMenu2.rowHeight / 2) - 9) - 2, 2);
        }
    }

    public final void drawIconBase(ScreenGraphics screengraphics, int i, int j, int k)
    {
        drawLevelBadge(screengraphics, i, j, level);
    }

    public final void drawItemIcon(ScreenGraphics screengraphics, int i, int j, int k, int l)
    {
        ScrollMetrics metrics;
        if((metrics = getIcon()) != null && metrics.source != null)
            drawImage(screengraphics, metrics, i, j);
        else
            PacketHandler2.iconSheet.drawFrame(MainCanvas.frameCounter % PacketHandler2.iconSheet.frameCount, i, j, 0, 3, screengraphics);
        drawDecorations(screengraphics, i, j, k, 1);
    }

    public final void drawIconWithGem(ScreenGraphics screengraphics, int i, int j, int k, int l)
    {
        ScrollMetrics metrics;
        if((metrics = getIcon()) != null && metrics.source != null)
            drawImage(screengraphics, metrics, i, j);
        else
            PacketHandler2.iconSheet.drawFrame(MainCanvas.frameCounter % PacketHandler2.iconSheet.frameCount, i, j, 0, 3, screengraphics);
        // Only the enhancement value is overlaid here, using the badge atlas instead of the effect
        // atlas.
        if(enhanceLevel > 0)
            badgeAtlas.drawValue(i, j, enhanceLevel, k - 4, screengraphics, 1, true);
    }

    public final void drawDecorations(ScreenGraphics screengraphics, int i, int j, int k, int l)
    {
        // Element types 0..2 get a marker in the lower left corner; the gem sits in the upper
        // right.
        if(elementType >= 0 && elementType <= 2)
            PacketHandler2.levelSprites.drawFrame(elementType, (i - k / 2) + 2, (j + k / 2) - 9, 0, 0, screengraphics);
        if(hasGem == 1)
            screengraphics.drawImage(PacketHandler2.gemIcon, (i + k / 2) - 1 - 8, (j - k / 2) + 2, 0);
        if(enhanceLevel > 0)
        {
            int i1 = enhanceLevel;
            // Display mode 1 shows only the last digit, e.g. level 13 appears as 3.
            if(levelDisplayMode == 1)
                i1 = enhanceLevel % 10;
            effectAtlas.drawValue(i, j, i1, k - 4, screengraphics, l, true);
        }
        if(effectIcons != null)
        {
            for(int j1 = 0; j1 < effectIcons.length; j1++)
            {
                // Default frame group is (id - 44) / 6, e.g. id 56 gives group 2. Ids 324..326
                // cycle through groups 0..5 every 5 ticks, ids 241..270 use groups of five from
                // 241, and ids 362..373 all use group 6.
                int k1 = ((int)effectIcons[j1] - 44) / 6;
                if(effectIcons[j1] >= 324 && effectIcons[j1] <= 326)
                    k1 = (MainCanvas.frameCounter / 5) % 6;
                else
                if(effectIcons[j1] >= 241 && effectIcons[j1] <= 270)
                    k1 = ((int)effectIcons[j1] - 241) / 5;
                else
                if(effectIcons[j1] >= 368 && effectIcons[j1] <= 373 || effectIcons[j1] >= 362 && effectIcons[j1] <= 367)
                    k1 = 6;
                // Even indices run rightward along the top-left edge and odd indices leftward
                // along the bottom-right edge, each pair 9 pixels further in.
                int i2 = (i - k / 2) + 5 + (j1 / 2) * 9;
                int j2 = (j - k / 2) + 5;
                if(j1 % 2 == 1)
                {
                    i2 = (i + k / 2) - 5 - (j1 / 2) * 9;
                    j2 = (j + k / 2) - 5;
                }
                // Groups outside the main sheet's frame count are skipped; the alternate sheet is
                // checked against that same count.
                if(k1 < 0 || k1 >= PacketHandler2.effectSheet.frameCount)
                    continue;
                // Each group holds two frames that alternate every 5 ticks, so the drawn frame is
                // group * 2 plus that toggle.
                if(effectIcons[j1] >= 241 && effectIcons[j1] <= 270 || effectIcons[j1] >= 368 && effectIcons[j1] <= 373)
                    PacketHandler2.effectSheetAlt.drawFrame((k1 << 1) + (MainCanvas.frameCounter / 5) % 2, i2, j2, 0, 3, screengraphics);
                else
                    PacketHandler2.effectSheet.drawFrame((k1 << 1) + (MainCanvas.frameCounter / 5) % 2, i2, j2, 0, 3, screengraphics);
            }

        }
    }

    /**
     * Only category 110 has this menu; its tier picks between the default and fallback item sets,
     * and every other category returns null.
     */
    public ObjectList buildAltMenu(byte byte0)
    {
        ObjectList vector;
        if(category == 110)
        {
            vector = new ObjectList();
            if(tier == 1)
                vector.add(MainCanvas.itemSets.defaultItems);
            else
                vector.add(MainCanvas.itemSets.fallbackItems);
            return vector;
        } else
        {
            return null;
        }
    }

    public ObjectList buildMenu(byte byte0)
    {
        ObjectList vector = new ObjectList();
        vector.add(InteractiveObject.helpButton);
        return vector;
    }

    public Equipment()
    {
        isHidden = false;
        isMarked = false;
        isCompact = false;
        isVisible = true;
        animation = null;
        loaded = false;
        height = 40;
        width = 140;
        delay = 0;
        elementType = -1;
        maxLevel = 0;
        sortOrder = 0;
        enhanceLevel = 0;
        flags = 0;
        scrollOffset = 0;
        statBlock = new ProgressBar();
        displayName = "";
        effects = new ObjectList("MainItem.vecInfo");
        lastFrame = 0;
        frameIndex = 0;
        count = 1;
        spriteId = -1;
        level = 1;
    }

    /**
     * Each supported category uses its own loader type and number; any other category returns
     * null, so callers fall back to the placeholder icon.
     */
    public final ScrollMetrics getImage()
    {
        ScrollMetrics metrics = null;
        if(category == 3)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeA, (short)3000);
        if(category == 7)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeB, (short)6500);
        if(category == 4)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeC, (short)2000);
        if(category == 100)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeD, (short)9000);
        if(category == 104)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeE, (short)4000);
        if(category == 105)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeF, (short)20000);
        if(category == 110)
            metrics = ImageLoader.load(spriteId, ImageLoader.typeG, (short)23000);
        return metrics;
    }

    public final void drawImage(ScreenGraphics screengraphics, ScrollMetrics metrics, int i, int j)
    {
        // The image is inspected once. If its height is at least twice its width, it is treated as
        // a vertical strip of square frames as wide as the image.
        if(!loaded)
        {
            ScrollMetrics metrics1;
            if((metrics1 = metrics) != null && metrics1.source != null)
            {
                // An image at least twice as tall as wide is a vertical strip of square animation frames
                int k = SpriteImage.tilesWide(metrics1.source.image);
                int l;
                if((l = SpriteImage.tilesHigh(metrics1.source.image)) / 2 >= k)
                    animation = new AnimatedImage(metrics1.source, k, k);

                // Left false while the source is missing, so the check repeats until the image
                // arrives.
                loaded = true;
            }
        }
        if(animation != null)
        {
            // Frames advance after more than 3 ticks, but the last frame holds for more than 15,
            // giving a pause before the loop restarts.
            byte byte0 = 3;
            if(frameIndex >= animation.frameCount - 1)
                byte0 = 15;
            if(MathUtil.abs(MainCanvas.frameCounter - lastFrame) > byte0)
            {
                frameIndex++;
                if(frameIndex >= animation.frameCount)
                    frameIndex = 0;
                lastFrame = MainCanvas.frameCounter;
            }
            animation.drawFrame(frameIndex <= animation.frameCount - 1 ? frameIndex : 0, i, j, 0, 3, screengraphics);
        } else
        {
            // Reached only with a non-null source, because every caller checks metrics.source
            // first.
            screengraphics.drawImage(metrics.source, i, j, 3);
        }
    }

    public final void drawItemAt(ScreenGraphics screengraphics, int i, int j, int k, int l, byte byte0, short word0)
    {
        drawItem(screengraphics, i, j, k, 0, byte0, word0, true);
    }

    public final void drawItemAtType(ScreenGraphics screengraphics, int i, int j, int k, int l, byte byte0)
    {
        drawItem(screengraphics, i, j, k, 0, byte0, level, true);
    }

    /**
     * Draws using the item's own level as the badge number and font 5.
     */
    public void drawSimple(ScreenGraphics g, int x, int y, int size, int state) {
        drawItemAtType(g, x, y, size, 0, (byte)(5));
    }

    private void drawItem(ScreenGraphics screengraphics, int i, int j, int k, int l, byte byte0, short word0,
            boolean flag)
    {
        ScrollMetrics metrics;
        if((metrics = getImage()) != null && metrics.source != null)
            drawImage(screengraphics, metrics, i, j);
        else
            PacketHandler2.iconSheet.drawFrame(MainCanvas.frameCounter % PacketHandler2.iconSheet.frameCount, i, j, 0, 3, screengraphics);
        // Category 3 shows "Lv." with its enhancement level in the font picked by byte0; other
        // categories show the level badge for word0.
        if(category == 3)
        {
            PacketHandler2.getFont(byte0).drawText(screengraphics, (new StringBuffer("Lv.")).append(enhanceLevel).toString(), (i + ActionMenu2.rowHeight / 2) - 2, ((j + ActionMenu2.rowHeight / 2) - 9) - 2, 1);
        } else
        {
            drawLevelBadge(screengraphics, i, j, word0);
        }
        drawDecorations(screengraphics, i, j, k, l);
    }

    /**
     * Returns an empty list when no trade screen is open.
     */
    public static ObjectList buildShopList()
    {
        ObjectList vector = new ObjectList();
        if(TradeScreen.instance != null)
            vector.add(TradeScreen.instance.offerItems);
        return vector;
    }

    /**
     * The message's kind selects the effect type and its id is the value shown; a null message or
     * an unknown kind gives the text "null".
     */
    public static String describe(Message message)
    {
        if(message != null && message.kind < itemTypes.length)
            return (new StringBuffer(String.valueOf(itemTypes[message.kind].text))).append(" ").append(formatValue(message.id, itemTypes[message.kind].param2)).toString();
        else
            return "null";
    }

    /**
     * Turns milliseconds into seconds with one decimal, e.g. 2500 -> "2,5s"; hundredths are
     * dropped.
     */
    public static String formatTime(int i)
    {
        return (new StringBuffer(String.valueOf(i / 1000))).append(",").append((i % 1000) / 100).append("s").toString();
    }

    /**
     * A null stream reports code 2 and leaves the table as it was. The format is a short count,
     * then per entry a UTF label and two bytes, then, when flag is set, a short version that
     * triggers a refresh.
     */
    public static void loadTable(DataInputStream datainputstream, boolean flag)
    {
        if(datainputstream == null)
        {
            ActionSender.getInstance().sendCode((byte)2);
            return;
        }
        try
        {
            itemTypes = new Message[datainputstream.readShort()];
            for(int i = 0; i < itemTypes.length; i++)
                itemTypes[i] = new Message(datainputstream.readUTF(), datainputstream.readByte(), datainputstream.readByte());

            if(flag)
            {
                ActionSender.version = datainputstream.readShort();
                UiRefresher.refresh(ActionSender.version, "VerdataAttri");
            }
            datainputstream.close();
            return;
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    /**
     * Returns the first match on both category and item id, or null.
     */
    public static Equipment findItem(byte byte0, short word0, ObjectList vector)
    {
        for(int i = 0; i < vector.size(); i++)
        {
            Equipment item;
            if((item = (Equipment)vector.get(i)).category == byte0 && item.itemId == word0)
                return item;
        }

        return null;
    }

    /**
     * First pass is a selection sort by sortOrder, ascending. The second pass, at each position,
     * swaps in the later category 4 item whose itemId is the smallest below the current
     * candidate's, so category 4 items with lower ids move ahead. Selection sort does not keep the
     * order of equal keys, and the list is sorted in place and returned.
     */
    public static ObjectList sortItems(ObjectList vector)
    {
        int i = vector.size();
        for(int j = 0; j < i - 1; j++)
        {
            int k = j;
            for(int l = j + 1; l < i; l++)
                if(((Equipment)vector.get(l)).sortOrder < ((Equipment)vector.get(k)).sortOrder)
                    k = l;

            if(k != j)
                swapItems(vector, j, k);
        }

        for(int j = 0; j < i - 1; j++)
        {
            int k = j;
            for(int l = j + 1; l < i; l++)
            {
                Equipment item;
                if((item = (Equipment)vector.get(l)).category == 4 && ((Equipment)vector.get(l)).itemId < ((Equipment)vector.get(k)).itemId)
                    k = l;
            }

            if(k != j)
                swapItems(vector, j, k);
        }

        return vector;
    }

    /**
     * ObjectList.set takes the value first and the index second.
     */
    private static void swapItems(ObjectList vector, int i, int j)
    {
        Object obj = vector.get(j);
        vector.set(vector.get(i), j);
        vector.set(obj, i);
    }

    /**
     * Compares a category 3 item with the one the local player holds under the same refId, but
     * only when the item is unbound or bound to the player's type. The result has one row per row
     * of the candidate, with "" filler rows for rows that have no counterpart, so indices line up
     * with the candidate's tooltip rows.
     */
    public static ObjectList getUpgradeDiff(Equipment item)
    {
        Equipment item1;
        if(item != null && (item.bindType == GameScreen.localPlayer.playerType || item.bindType <= 0) && item.category == 3 && (item1 = (Equipment)GameScreen.localPlayer.itemLookup.get((new StringBuffer()).append(item.refId).toString())) != null)
        {
            ObjectList vector = new ObjectList();
            for(int j = 0; j < item.effects.size(); j++)
            {
                int l = 0;
                if(((ListItem)item.effects.get(j)).levelIndex >= 0 && ((ListItem)item.effects.get(j)).priority == ListItem.KIND_FOURTH)
                {
                    for(int i1 = 0; i1 < item1.effects.size(); i1++)
                        if(((ListItem)item.effects.get(j)).levelIndex == ((ListItem)item1.effects.get(i1)).levelIndex)
                        {
                            int k;
                            // A negative difference gets style 6, a gain or tie style 1, and gains
                            // get a "+" prefix; e.g. 120 against 100 in mode 0 gives "+20".
                            int j1 = (k = ((ListItem)item.effects.get(j)).value - ((ListItem)item1.effects.get(i1)).value) < 0 ? 6 : 1;
                            String s;
                            if(k >= 0)
                                s = (new StringBuffer("+")).append(formatValue(k, itemTypes[((ListItem)item.effects.get(j)).levelIndex].param2)).toString();
                            else
                                s = formatValue(k, itemTypes[((ListItem)item.effects.get(j)).levelIndex].param2);
                            vector.add(new ListItem(-1, k, s, (byte)j1, (byte)-1));
                            l = 1;
                            break;
                        }

                }
                if(l == 0)
                    vector.add(new ListItem(-1, 0, "", (byte)0, (byte)-1));
            }

            // Null instead of an empty list when the candidate has no rows.
            if(vector.size() == 0)
                vector = null;
            return vector;
        } else
        {
            return null;
        }
    }

    /**
     * Same comparison without the category check; the candidate's value is first rescaled from its
     * own enhancement level to level i.
     */
    public static ObjectList getUpgradeDiffAt(Equipment item, int i)
    {
        Equipment item1;
        if(item != null && (item.bindType == GameScreen.localPlayer.playerType || item.bindType <= 0) && (item1 = (Equipment)GameScreen.localPlayer.itemLookup.get((new StringBuffer()).append(item.refId).toString())) != null)
        {
            ObjectList vector = new ObjectList();
            for(int j = 0; j < item.effects.size(); j++)
            {
                int l = 0;
                if(((ListItem)item.effects.get(j)).levelIndex >= 0 && ((ListItem)item.effects.get(j)).priority == ListItem.KIND_FOURTH)
                {
                    for(int k1 = 0; k1 < item1.effects.size(); k1++)
                        if(((ListItem)item.effects.get(j)).levelIndex == ((ListItem)item1.effects.get(k1)).levelIndex)
                        {
                            int j1;
                            int k = (j1 = scaleValue(((ListItem)item.effects.get(j)).value, item.enhanceLevel, i) - ((ListItem)item1.effects.get(k1)).value) < 0 ? 6 : 1;
                            String s;
                            if(j1 >= 0)
                                s = (new StringBuffer("+")).append(formatValue(j1, itemTypes[((ListItem)item.effects.get(j)).levelIndex].param2)).toString();
                            else
                                s = formatValue(j1, itemTypes[((ListItem)item.effects.get(j)).levelIndex].param2);
                            vector.add(new ListItem(-1, j1, s, (byte)k, (byte)-1));
                            l = 1;
                            break;
                        }

                }
                if(l == 0)
                    vector.add(new ListItem(-1, 0, "", (byte)0, (byte)-1));
            }

            if(vector.size() == 0)
                vector = null;
            return vector;
        } else
        {
            return null;
        }
    }

    // Removes the bonus percentage of level j from the value and applies the bonus of level k
    private static int scaleValue(int i, int j, int k)
    {
        if(k == j)
        {
            return i;
        } else
        {
            int l = levelTable[j];
            int i1 = levelTable[k];
            int j1;
            return (j1 = (i * 100) / (l + 100)) + (j1 * i1) / 100;
        }
    }

    /**
     * On a cache miss it stores "" so the request is sent only once, then asks the server. While
     * the name is still empty, the info is handed back to Effect.cache.
     */
    public static String getDisplayName(Effect info)
    {
        String s;
        if((s = (String)nameCache.get((new StringBuffer()).append(info.key).toString())) == null)
        {
            nameCache.put((new StringBuffer()).append(info.key).toString(), "");
            ActionSender.getInstance().sendRequest((byte)96, info.key);
            s = "";
        }
        if(s.length() == 0)
            Effect.cache.release(info);
        return s;
    }

    /**
     * Uses the cached or fetched description only when the item has none yet; a miss stores "" and
     * requests it once. It returns false until the text arrives, and returns true after adding the
     * description's rows.
     */
    public final boolean loadDescription(short word0)
    {
        if(description == null || description.length() == 0)
        {
            descriptionId = word0;
            String s;
            if((s = (String)ImageCache.descriptions.get((new StringBuffer()).append(word0).toString())) == null)
            {
                ImageCache.descriptions.put((new StringBuffer()).append(word0).toString(), "");
                ActionSender.getInstance().requestItem(word0);
                s = "";
            }
            if((description = s).length() == 0)
                return false;
        }
        addDescription(description);
        return true;
    }

    /**
     * Drops all shared tables and caches; cinitclone must run again before instances are used.
     */
    public static void clears() {
        itemTypes = null;
        itemCache = null;
        equipCache = null;
        iconCache = null;
        nameCache = null;
        frameImage = null;
        effectAtlas = null;
        gemAtlas = null;
        badgeAtlas = null;
        iconOffsets = null;
        scratchShorts = null;
        levelTable = null;
    }

    static 
    {
        Static.regClass(5);
        cinitclone();
    }
}

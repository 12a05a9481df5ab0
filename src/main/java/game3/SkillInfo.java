/*
 * Skill or item record: the constructor fills the shared Equipment fields and runs a Script built
 * from its cost, and setDetails adds the shop data. buildDescription turns those fields and the
 * ItemSpec entries in vecAtt into wrapped text lines, while draw and drawIcon render the sprite
 * loaded from Config, with a fallback animation and a socket overlay.
 */
package game3;

public final class SkillInfo   extends Equipment {
    public byte type;
    public byte subType;
    public byte rank2;           
    public byte grade = 0;  
    public byte tier;
    public short cost3;
    public short itemId2;
    public short level2;

    public short price;
    private short minLevel2;
    public short quality;

    public static byte defaultScale;
    public int count;
    private int ownerLevel = 0;
    public ElementList vecAtt = new ElementList("Skill_Info.vecAtt");

    /**
     * itemId receives category and itemId2 receives id, so findById matches on the category value.
     * sortOrder copies type, except that type 4 sorts with type 1.
     */
    public SkillInfo(short id, short category, short icon, byte type, byte rank, String name, short cost, short level, short equipId) {

        itemId2 = id;
        itemId = category;
        iconId = icon;
        this.type = type;
        subType = rank;
        this.name = name;
        cost3 = cost;
        level2 = level;
        defense = 0;
        sortOrder = this.type;
        if (sortOrder == 4) sortOrder = 1;
        int width;
        // Names wider than 120 in the main font widen the panel to the text width plus 8.
        if ((width = FontSet.main.measureWidth(name)) > 120) {
            panelWidth = width + 8;
        }

        if (defense > 0) {
            if (defense == 20) {
                displayName = name + " + " + Texts.plusSuffix;
            } else {
                displayName = name + " +" + enhanceLevel;
            }
        } else {
            displayName = name;
        }

        // The builder is held in the static tempBuilder only for this call and released straight
        // after.
        Script.apply((tempBuilder = new Script()).build(cost3));
        tempBuilder = null;
    }

    /**
     * Parameter names and fields differ: capacity is stored in defense, wanted in quality,
     * reputation in rank2 and minLevel in minLevel2.
     */
    public final void setDetails(byte tier, short minLevel, int ownerLevel, short price, int count, byte rare, String desc, byte capacity, short wanted, byte reputation) {
        this.tier = tier;
        minLevel2 = minLevel;
        this.ownerLevel = ownerLevel;
        this.price = price;
        this.count = count;
        description = desc;
        defense = capacity;
        quality = wanted;
        rank2 = reputation;
    }

    /**
     * Rebuilds effects from scratch on each call, so it can be rerun after setDetails or a change
     * to vecAtt; width is the wrap width passed to FontSet.main.wrapText.
     */
    public final void buildDescription(int width) {

        effects.clear();
        String[] ss = FontSet.main.wrapText(description, width);
        for (int i = 0; i < ss.length; i++)
            addLine(ss[i], (byte) 0);
        // The bonus line uses style 5 and appears when either value is positive; for example,
        // bonusSlot 2 and socketCount 0 give the label followed by "2 + 0%".
        if (bonusSlot > 0 || socketCount > 0) {
            String s = Texts.bonusLabel + bonusSlot + " + " + socketCount + "%";
            addLine(s, (byte) 5);
        }

        if (type == 2) {
            addLine(Texts.typeLabel + ": " + Texts.typeNames[type], (byte) 0);
            addLine(Texts.subTypeLabel + ": " + Texts.subTypeNames[subType], (byte) 0);
        }
        // Types 3 and 6 get no level, price, tier or count lines, and type 2 gets them without the
        // level line; the minimum level shows only above tier 1.
        if (type != 3 && type != 6) {
            if (type != 2) addLine(Texts.levelLabel + ": " + ownerLevel, (byte) 0);
            addLine(Texts.priceLabel + ": " + price, (byte) 0);

            addLine(Texts.tierLabel + ": " + tier, (byte) 0);
            if (tier > 1) addLine(Texts.minLevelLabel + ": " + minLevel2, (byte) 0);
            addLine(Texts.countLabel + ": " + formatTime(count), (byte) 0);
        }

        int defBonusCount = 0;
        int defBonusStat = 0;
        int inSlotType = 0;
        int sourceStat = 0;
        int AttCount = 0;
        // kinds 28-31 and 64-65 are collected and written as combined sentences below
        for (int i = 0; i < vecAtt.size(); i++) {
            ItemSpec att = (ItemSpec) vecAtt.get(i);
            if (att.kind >= 28 && att.kind < 32) {
                if (att.kind == 28) inSlotType = att.count;
                else if (att.kind == 29) defBonusStat = att.count;
                else if (att.kind == 30) defBonusCount = att.count;
            } else if (att.kind >= 64 && att.kind <= 65) {
                if (att.kind == 64) AttCount = att.count;
                else if (att.kind == 65) sourceStat = att.count;
            } else addEntry(att.kind, att.count, att.extra);
        }
        // The slot sentence needs a positive defBonusCount; an inSlotType outside Texts.slotNames
        // prints the literal text "null" in place of a slot name.
        if (defBonusCount > 0) {
            String slotKey = "null";
            if (inSlotType >= 0 && inSlotType < Texts.slotNames.length) slotKey = Texts.slotNames[inSlotType];
            String s = formatValue(defBonusStat, (byte) 1) + " " + Texts.wordIn
                    + " " + slotKey + " " + Texts.wordFor + " "
                    + formatValue(defBonusCount, (byte) 10);

            ss = FontSet.main.wrapText(s, width);
            for (int i = 0; i < ss.length; i++)
                addLine(ss[i], (byte) 0);
        }
        // The second sentence reads the source stat, then Texts.wordTo, then AttCount, and needs
        // AttCount above zero.
        if (AttCount > 0) {
            String s = formatValue(sourceStat, (byte) 1) + " " + Texts.wordTo
                    + " " + formatValue(AttCount, (byte) 1);
            ss = FontSet.main.wrapText(s, width);
            for (int i = 0; i < ss.length; i++)
                addLine(ss[i], (byte) 0);
        }

    }

    /**
     * Any exception while loading is printed and becomes a null result, which draw and drawIcon
     * treat like a missing sprite.
     */
    public static ProgressTracker loadInfo(short iconId) {
        ProgressTracker ss = null;
        try {
            ss = Config.loadFrame(iconId, Config.spriteBank, (short) 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Returns a new list on each call: empty when defense is negative or the type is not 1, 2 or
     * 4, otherwise holding InventoryMenu.commandBar.
     */
    public final ElementList updatePanelSize() {
        ElementList items = new ElementList();


        if (defense < 0) return items;
        else if (type == 1 || type == 2 || type == 4)
            items.add(InventoryMenu.commandBar);
        return items;
    }

    public final void draw(Painter g, int x, int y) {
        ProgressTracker s;
        // With no sprite, the fallback sheet animates by taking frameCounter modulo its frame
        // count.
        if ((s = SkillInfo.loadInfo(iconId)) == null || s.source == null)
            PacketHandlerBase.fallbackSheet.drawFrame(GameScreen.frameCounter % PacketHandlerBase.fallbackSheet.frameCount, x, y, 0, 3, g);
        else {
            g.drawImage(s.source, x, y, 3);
            // The badge region is drawn over the icon only when defense exceeds the session's
            // badgeLevel.
            if (defense > GameScreen2.session.badgeLevel) {
                g.drawRegion(PacketHandlerBase.defaultBadge, 0, 0, 20, 20, 0, x, y, 3);
            }
        }
        // bonusSlot is one-based: slot 1 draws overlay frame 0, and values past the sheet's frame
        // count draw nothing.
        if (bonusSlot > 0) {
            if (bonusSlot - 1 < PacketHandlerBase.overlaySheet.frameCount) PacketHandlerBase.overlaySheet.drawFrame(bonusSlot - 1, x, y, 0, 3, g);
        }
    }

    /**
     * Static form of draw for an icon id and socket value, with no SkillInfo instance; it never
     * draws the badge.
     */
    public static void drawIcon(Painter g, int x, int y, short iconId, byte socket) {

        ProgressTracker s;
        if ((s = SkillInfo.loadInfo(iconId)) == null || s.source == null)
            PacketHandlerBase.fallbackSheet.drawFrame(GameScreen.frameCounter % PacketHandlerBase.fallbackSheet.frameCount, x, y, 0, 3, g);
        else {
            g.drawImage(s.source, x, y, 3);
        }
        if (socket > 0) {
            if (socket - 1 < PacketHandlerBase.overlaySheet.frameCount) PacketHandlerBase.overlaySheet.drawFrame(socket - 1, x, y, 0, 3, g);
        }
    }

    /**
     * Linear scan that returns the first skill whose itemId matches, or null when none matches or
     * the scan throws.
     */
    public static SkillInfo findById(short id) {
        try {
            for (int r = 0; r < GameData.vecSkills.size(); r++) {
                SkillInfo sk = (SkillInfo) GameData.vecSkills.get(r);
                if (sk.itemId == id) return sk;
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    private static Script tempBuilder;

    /**
     * Type 5, and any type other than 1, 2, 3, 4 or 6, gives an empty string.
     */
    public final String typeName() {
        switch (type) {
            case 1:
                return Texts.typeTitle1;
            case 2:
                return Texts.typeTitle2;
            case 3:
                return Texts.typeTitle3;
            case 4:
                return Texts.typeTitle4;
            case 6:
                return Texts.typeTitle6;
            default:
                return "";
        }
    }

    static {
        Static.regClass(3);
        initStatics();
    }

    public static void initStatics() {
        defaultScale = 25;
    }

    public static void clearStatics() {
        defaultScale = 0;
        tempBuilder = null;
    }
}

/*
 * Describes one skill shown in the item panels as a subclass of Item. The constructor sets ids,
 * type and name, setProperties then sets grade, cooldown, power, enhancement level and the rest,
 * and buildDescription turns that state into tooltip lines. Icons are loaded on every draw through
 * loadIcon, with an animated fallback frame and an optional overlay and badge. Static helpers look
 * skills up in Player.skillList. The static block registers the class and seeds maxLevel, and
 * clears resets maxLevel together with the shared scratch MessageProcessor.
 */
package game6;

public final class SkillInfo extends game6.Item {
    public byte skillType;
    public byte subType2;
    public byte rank3;
    public short level3;
    public short classId;
    public byte extraFlags;
    public byte grade;
    public short stackLimit;
    public short power2;
    private short bonusValue;
    public short weight2;
    /**
     * Set to 25 by cinitclone and to 0 by clears.
     */
    public static byte maxLevel;
    public int value2;
    private int cooldown2;
    public ObjectList attributes;
    static {
        Static.regClass(3);
        cinitclone();
    }
    /**
     * Shared scratch processor that is non-null only while a constructor runs.
     */
    private static MessageProcessor tempEntry;

    public static void cinitclone() {
        maxLevel = (byte) 25;
    }

    public SkillInfo(short classId, short skillId, short iconId, byte skillType, byte subType, String name, short level, short stackLimit, short port) {
        this.extraFlags = (byte) 0;
        this.cooldown2 = 0;
        this.attributes = new ObjectList("Skill_Info.vecAtt");
        this.classId = classId;
        this.itemId = skillId;
        this.iconId = iconId;
        this.skillType = skillType;
        this.subType2 = subType;
        this.baseName = name;
        this.stackLimit = stackLimit;
        this.level3 = level;
        this.defense = (byte) 0;
        // Type 4 sorts together with type 1; every other skill type sorts under its own number.
        this.sortKey = this.skillType;
        if (this.sortKey == 4) {
            this.sortKey = (byte) 1;
        }
        // A name wider than 120 pixels widens the panel to the text width plus 8, so 130 gives
        // 138; narrower names keep the inherited width.
        int w = game6.Fonts.defaultFont.stringWidth(name);
        if (w > 120) {
            this.panelWidth = w + 8;
        }
        // defense holds the enhancement level. Exactly 20 gets the max-label suffix, and other
        // positive values append enhanceLevel. defense was just zeroed, so this constructor uses
        // the plain name.
        if (this.defense > 0) {
            if (this.defense == 20) {
                this.displayName = new StringBuffer().append(name).append(" + ").append(game6.Strings.maxLabelSuffix).toString();
            } else {
                this.displayName = new StringBuffer().append(name).append(" +").append(this.enhanceLevel).toString();
            }
        } else {
            this.displayName = name;
        }
        // The level goes through a fresh MessageProcessor, and the static reference is dropped
        // right after, so nothing keeps it between constructions.
        tempEntry = new MessageProcessor();
        MessageProcessor.process(tempEntry.build(this.level3));
        tempEntry = null;
    }

    /**
     * enhanceLvl is stored in defense, which recalcPanelHeight and drawIcon read later. Call this
     * before buildDescription so the stats it prints are set.
     */
    public final void setProperties(byte grade, short bonus, int cooldown, short power, int value, byte unused, String description, byte enhanceLvl, short weight, byte rank) {
        this.grade = grade;
        this.bonusValue = bonus;
        this.cooldown2 = cooldown;
        this.power2 = power;
        this.value2 = value;
        this.description = description;
        this.defense = enhanceLvl;
        this.weight2 = weight;
        this.rank3 = rank;
    }

    public final void buildDescription(int maxWidth) {
        // effectList is rebuilt from scratch, so repeated calls do not duplicate lines.
        this.effectList.clear();
        String[] lines = game6.Fonts.defaultFont.wrapText(this.description, maxWidth);
        for (int i = 0; i < lines.length; i++) {
            addPlainEntry(lines[i], (byte) 0);
        }
        // The chance line uses entry style 5 and shows both values: gender 3 and reqJob 2 give the
        // chance label followed by 3 + 2%.
        if (this.gender > 0 || this.reqJob > 0) {
            addPlainEntry(new StringBuffer().append(game6.Strings.chanceLabel).append(this.gender).append(" + ").append(this.reqJob).append("%").toString(), (byte) 5);
        }
        // Only type 2 lists its type and subtype names, and both index the name tables directly by
        // skillType and subType2.
        if (this.skillType == 2) {
            addPlainEntry(new StringBuffer().append(game6.Strings.skillTypeLabel).append(": ").append(game6.Strings.skillTypeNames[this.skillType]).toString(), (byte) 0);
            addPlainEntry(new StringBuffer().append(game6.Strings.subTypeLabel).append(": ").append(game6.Strings.subTypeNames[this.subType2]).toString(), (byte) 0);
        }
        // Types 3 and 6 skip all stat lines, type 2 skips only the cooldown line, and the bonus
        // line appears only when grade exceeds 1.
        if (this.skillType != 3 && this.skillType != 6) {
            if (this.skillType != 2) {
                addPlainEntry(new StringBuffer().append(game6.Strings.cooldownLabel).append(": ").append(this.cooldown2).toString(), (byte) 0);
            }
            addPlainEntry(new StringBuffer().append(game6.Strings.powerLabel).append(": ").append((int) this.power2).toString(), (byte) 0);
            addPlainEntry(new StringBuffer().append(game6.Strings.gradeLabel).append(": ").append((int) this.grade).toString(), (byte) 0);
            if (this.grade > 1) {
                addPlainEntry(new StringBuffer().append(game6.Strings.bonusLabel).append(": ").append((int) this.bonusValue).toString(), (byte) 0);
            }
            addPlainEntry(new StringBuffer().append(game6.Strings.timeLabel).append(": ").append(game6.Item.formatTime(this.value2)).toString(), (byte) 0);
        }
        int elemValue2 = 0;
        int elemVal = 0;
        int elemVal2 = 0;
        int atkRangeMax = 0;
        int atkRangeMin = 0;
        // Attribute types 28 to 30 and 64 to 65 are collected into locals for the combined lines
        // below. Type 31 falls in the first range but sets nothing. Every other type becomes its
        // own entry through addEntry.
        for (int i2 = 0; i2 < this.attributes.size(); i2++) {
            ItemSpec o = (ItemSpec) this.attributes.get(i2);
            if (o.type >= 28 && o.type < 32) {
                if (o.type == 28) {
                    elemVal2 = o.count;
                } else if (o.type == 29) {
                    elemVal = o.count;
                } else if (o.type == 30) {
                    elemValue2 = o.count;
                }
            } else if (o.type >= 64 && o.type <= 65) {
                if (o.type == 64) {
                    atkRangeMin = o.count;
                } else if (o.type == 65) {
                    atkRangeMax = o.count;
                }
            } else {
                addEntry(o.type, o.count, o.subtype);
            }
        }
        // The element line appears only when the type 30 value is positive. A type 28 index
        // outside elementNames prints the literal text null.
        if (elemValue2 > 0) {
            String elemName = "null";
            if (elemVal2 >= 0 && elemVal2 < game6.Strings.elementNames.length) {
                elemName = game6.Strings.elementNames[elemVal2];
            }
            StringBuffer tooltipText = new StringBuffer().append(game6.Item.formatValue(elemVal, (byte) 1)).append(" ").append(game6.Strings.elemPrefix).append(" ").append(elemName).append(" ").append(game6.Strings.elemSuffix).append(" ").append(game6.Item.formatValue(elemValue2, (byte) 10));
            String[] elemWrapped = game6.Fonts.defaultFont.wrapText(tooltipText.toString(), maxWidth);
            for (int i3 = 0; i3 < elemWrapped.length; i3++) {
                addPlainEntry(elemWrapped[i3], (byte) 0);
            }
        }
        // This line is gated on the type 64 value, but the type 65 value is printed first, before
        // the separator.
        if (atkRangeMin > 0) {
            StringBuffer atkText = new StringBuffer().append(game6.Item.formatValue(atkRangeMax, (byte) 1)).append(" ").append(game6.Strings.rangeSeparator).append(" ").append(game6.Item.formatValue(atkRangeMin, (byte) 1));
            String[] atkWrapped = game6.Fonts.defaultFont.wrapText(atkText.toString(), maxWidth);
            for (int i4 = 0; i4 < atkWrapped.length; i4++) {
                addPlainEntry(atkWrapped[i4], (byte) 0);
            }
        }
    }

    /**
     * Loads the sprite from spriteBank. Any exception is printed and null is returned, which both
     * draw methods handle by drawing the fallback frame.
     */
    public static ItemMetrics loadIcon(short resourceId) {
        ItemMetrics frame = null;
        try {
            frame = Resources.loadSprite(resourceId, game6.Resources.spriteBank, (short) 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frame;
    }

    /**
     * Returns a fresh list that holds ItemListScreen.backButton only for types 1, 2 and 4 with a
     * non-negative defense; otherwise the list is empty.
     */
    public final ObjectList recalcPanelHeight() {
        ObjectList buttons = new ObjectList();
        if (this.defense >= 0 && (this.skillType == 1 || this.skillType == 2 || this.skillType == 4)) {
            buttons.add((Object) ItemListScreen.backButton);
        } else {
            return buttons;
        }
        return buttons;
    }

    public final void drawIcon(GameGraphics g, int centerX, int centerY) {
        ItemMetrics frame = loadIcon(this.iconId);
        // A missing icon falls back to an animated sheet whose frame cycles with the canvas frame
        // counter: counter 17 on a 4-frame sheet draws frame 1.
        if (frame == null || frame.source == null) {
            PacketHandler2.fallbackSheet.drawFrame(game6.MainCanvas.frameCounter % PacketHandler2.fallbackSheet.frameCount, centerX, centerY, 0, 3, g);
        } else {
            g.drawImage(frame.source, centerX, centerY, 3);
            // The 20 by 20 badge marks levels above the session's enhancement cap and is drawn
            // only over a real icon.
            if (this.defense > game6.GameScreen.session.enhanceCap) {
                g.drawRegion(PacketHandler2.badgeImage, 0, 0, 20, 20, 0, centerX, centerY, 3);
            }
        }
        // gender selects overlay frame gender − 1, so 0 draws nothing and values past the sheet's
        // frame count are skipped.
        if (this.gender > 0 && this.gender - 1 < PacketHandler2.overlaySheet.frameCount) {
            PacketHandler2.overlaySheet.drawFrame(this.gender - 1, centerX, centerY, 0, 3, g);
        }
    }

    /**
     * Draws like drawIcon, but for any icon id and overlay value, and never draws the enhancement
     * badge.
     */
    public static void drawIconById(GameGraphics g, int centerX, int centerY, short iconId, byte overlayType) {
        ItemMetrics frame = loadIcon(iconId);
        if (frame == null || frame.source == null) {
            PacketHandler2.fallbackSheet.drawFrame(game6.MainCanvas.frameCounter % PacketHandler2.fallbackSheet.frameCount, centerX, centerY, 0, 3, g);
        } else {
            g.drawImage(frame.source, centerX, centerY, 3);
        }
        if (overlayType > 0 && overlayType - 1 < PacketHandler2.overlaySheet.frameCount) {
            PacketHandler2.overlaySheet.drawFrame(overlayType - 1, centerX, centerY, 0, 3, g);
        }
    }

    /**
     * Scans Player.skillList in order and returns the first skill whose itemId equals the
     * argument. Any exception during the scan yields null.
     */
    public static game6.SkillInfo findByKey(short iconId) {
        game6.SkillInfo found = null;
        try {
            for (int i = 0; i < game6.Player.skillList.size(); i++) {
                game6.SkillInfo info = (game6.SkillInfo) game6.Player.skillList.get(i);
                if (info.itemId == iconId) {
                    found = info;
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return found;
    }

    public final String getTypeName() {
        // Type 5 and unknown types map to an empty string.
        switch (this.skillType) {
            case 1:
                return game6.Strings.skillTypeName1;
            case 2:
                return game6.Strings.skillTypeName2;
            case 3:
                return game6.Strings.skillTypeName3;
            case 4:
                return game6.Strings.skillTypeName4;
            case 5:
            default:
                return "";
            case 6:
                return game6.Strings.skillTypeName6;
        }
    }

    /**
     * Resets the static state: maxLevel becomes 0 rather than 25, and cinitclone restores 25.
     */
    public static void clears() {
        maxLevel = (byte) 0;
        tempEntry = null;
    }
}

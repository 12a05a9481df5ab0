/*
 * Describes a shop or timed item on top of Item. The constructors and setDetails fill its fields
 * from received values, and buildTooltip turns those fields into styled tooltip lines. paintLarge
 * draws the big icon with a countdown, a no-time label or the total duration. The menu getters
 * return buttons owned by other screens, so those screens must exist for the lists to be
 * non-empty. A static check list holds stock entries until pruneCheckList removes the ones whose
 * description is no longer empty.
 */
package unnamed;

public final class ShopStock
  extends Item
{
    public static ObjectList vecItemKichAnCheckInfo;
    private ItemSlot[] tipLines = null;
    
    static {
        Static.regClass(55);
      cinitclone();}

    public static void cinitclone() {
        vecItemKichAnCheckInfo = new ObjectList("Item.vecItemKichAnCheckInfo");
    }
    
    public ShopStock(byte kind, short id, short price, String name, byte level)
    {
        // The kind argument is ignored here; this form always builds kind 3 with slot type 3.
        super((byte)3, id, price, name, level);
        this.slotType = 3;
    }
    
    /**
     * The duration is multiplied by 60 before the countdown starts, so 5 becomes 300. Zero or
     * negative values are stored unchanged and start no countdown.
     */
    public ShopStock(byte kind, short id, short price, String name, short duration, short time, short version)
    {
        super(kind, id, price, name, (byte)0);
        this.remainingTime = duration;
        if (this.remainingTime > 0) {
          setRemainingTime(this.remainingTime * 60);
        }
        this.totalTime = time;
        this.version = version;
    }
    
    public final void setDetails(short id, byte level, byte type, int quantity, byte grade, byte bonus, byte subType, short[] attributes, short price, byte rank, byte extra)
    {
        // The arguments land in differently named fields: the first becomes requiredLevel and
        // quantity becomes remainingTime.
        this.requiredLevel = id;
        this.itemLevel = level;
        this.typeCode = type;
        this.remainingTime = quantity;
        this.grade = grade;
        this.upgradeLevel = bonus;
        // A positive bonus is shown after the name. For example, the name Sword with bonus 3
        // becomes Sword +3.
        if (this.upgradeLevel > 0) {
            this.displayName = (new StringBuffer(String.valueOf(this.name)).append(" +").append(this.upgradeLevel).toString());
        } else {
            this.displayName = this.name;
        }
        this.subType = subType;
        this.attributes = attributes;
        this.price = price;
        this.rank = rank;
        this.descriptionMode = extra;
        // Item 242 with type 0 takes its type from the tens digit of the bonus (bonus 27 gives 2).
        // It also sets displayMode 1, which makes buildTooltip drop the level line and the upgrade
        // section.
        if ((this.itemId == 242) && (type == 0))
        {
            this.typeCode = ((byte)(this.upgradeLevel / 10));
            this.displayMode = 1;
        }
    }
    
    public final void buildTooltip(ItemSlot[] slots, int count)
    {
        this.tooltipLines.clear();
        if (this.descriptionMode >= 0)
        {
            String s;
            // The description is wrapped to tooltipWidth, and each wrapped piece becomes one line
            // in style 2.
            String[] lines = Fonts.tooltipFont.wrap(s = Item.getDescription(this), this.tooltipWidth);
            for (int index = 0; index < lines.length; index++) {
                addLine(lines[index], (byte)2);
            }
        }
        addStyledLine(Strings.infoHeader, (byte)5, Effect.sectionHeader);
        if ((this.grade != 10) && (this.displayMode != 1)) {
            // Uses style 4 when the current player meets the level and style 3 otherwise.
            addStyledLine(new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(this.requiredLevel).toString(), this.requiredLevel <= PlayerInfo.current.level ? (byte)4 : (byte)3, Effect.levelLine);
        }
        addLine(new StringBuffer(String.valueOf(Strings.priceLabel)).append(this.price).toString(), (byte)0);
        if (this.bindState == 2) {
            addLine(Strings.boundNotice, (byte)3);
        }
        if ((this.upgradeLevel >= 11) && (this.upgradeLevel <= 15) && (this.displayMode != 1))
        {
            addStyledLine(Strings.upgradeHeader, (byte)5, Effect.sectionHeader);
            addStyledLine(new StringBuffer(String.valueOf(Strings.upgradeLevelLabel)).append(this.upgradeLevel).toString(), (byte)7, (byte)(90 + this.upgradeLevel));
            for (int index = 0; index < this.upgradeLevel - 10; index++)
            {
                byte b;
                if ((b = (byte)(index + 101)) > 105) {
                    b = 105;
                }
                addStyledLine(Strings.upgradeBonuses[index], (byte)7, b);
                if (index == 4) {
                    addStyledLine(Strings.upgradeBonuses[(index + 1)], (byte)7, b);
                }
            }
        }
        addStyledLine(Strings.attributesHeader, (byte)5, Effect.attributeHeader);
        for (int index = 0; index < slots.length; index++)
        {
            addStyledLine(slots[index].text, slots[index].style, slots[index].color);
            // After the first count slots, a header marks off the rest. With count 2 and 4 slots,
            // the header goes after slot 1. When count is 0 or equals the slot total, no header is
            // added.
            if ((index == count - 1) && (count < slots.length)) {
                addStyledLine(Strings.extraAttributesHeader, (byte)5, Effect.sectionHeader);
            }
        }
        // Clearing tipLines here means the tooltip exists only in tooltipLines until this method
        // is called again.
        this.tipLines = null;
    }
    
    public final ObjectList getOptionButtons(byte kind)
    {
        ObjectList list = new ObjectList();
        // Kinds 0, 1, 2 and 5 pick buttons from the current or side scene. Any other kind gets an
        // empty list.
        if (kind == 0)
        {
            list.add(MainGameCanvas.currentScene.firstOptionButton);
            list.add(MainGameCanvas.currentScene.secondOptionButton);
        }
        else if (kind == 1)
        {
            list.add(MainGameCanvas.currentScene.thirdOptionButton);
            list.add(MainGameCanvas.currentScene.fourthOptionButton);
        }
        else if (kind == 2)
        {
            list.add(MainGameCanvas.currentScene.fifthOptionButton);
        }
        else if (kind == 5)
        {
            list.add(MainGameCanvas.sideScene.optionButton);
        }
        return list;
    }
    
    public final ObjectList getActionButtons(byte kind)
    {
        ObjectList list;
        (list = new ObjectList()).add(Labels.actionButton);
        return list;
    }
    
    /**
     * These are the buttons that ItemOptionScreen shows for a bag row through buildItemMenu.
     */
    public final ObjectList getItemMenu()
    {
        ObjectList list;
        (list = new ObjectList()).add(ItemOptionScreen.useButton);
        list.add(ItemOptionScreen.infoButton);
        return list;
    }
    
    public final ObjectList getEquipMenu()
    {
        ObjectList list = new ObjectList();
        if (EquipmentB.instance != null) {
            list.add(EquipmentB.instance.confirmButton);
        }
        return list;
    }
    
    public final ObjectList getSlotMenu()
    {
        ObjectList list = new ObjectList();
        if (SlotScreen.instance != null) {
            list.add(SlotScreen.instance.confirmButton);
        }
        return list;
    }
    
    public final DataMessage getIcon()
    {
        DataMessage message;
        return message = Debug.load(this.itemId, Debug.iconGroup, (short)3000);
    }
    
    public final void paint(Graphics2 graphics, int x, int y, int height)
    {
        super.paint(graphics, x, y, height);
    }
    
    public final void paintLarge(Graphics2 graphics, int x, int y, int height)
    {
        DataMessage spriteData = Debug.load(this.itemId, Debug.largeIconGroup, (short)23000);
        // Until the large image has loaded, a frame of the loading animation is drawn instead,
        // chosen from the background counter.
        if ((spriteData != null) && (spriteData.image != null)) {
            graphics.drawImage(spriteData.image, x, y, 3);
        } else {
            Resources.loadingAnimation.drawFrame(MainGameCanvas.offBackground % Resources.loadingAnimation.frameCount, x, y, 0, 3, graphics);
        }
        if (!MainGameCanvas.lowDetail)
        {
            graphics.drawImage(Resources.iconOverlays[3], x, y - height / 2, 3);
        }
        if (this.remainingTime > 0)
        {
            if (!MainGameCanvas.lowDetail) {
                // The clock overlay holds four 11-pixel frames, stepping to the next one every 12
                // ticks. A counter of 30 gives frame 2, drawn from y 22.
                graphics.drawRegion(Resources.iconOverlays[2], 0, MainGameCanvas.offBackground / 12 % 4 * 11, 11, 11, 0, x - 22, y - height / 2, 3);
            }
            this.countdown.paint(graphics, Fonts.timerFont, x - 6, y - height / 2 - 5, 0);
        }
        else if (this.remainingTime == 0)
        {
            Fonts.statusFont.drawString(graphics, Strings.noTimeLabel, x, y - height / 2 - 5, 2);
        }
        else
        {
            // totalTime is split into hours and a remainder: 150 gives 2h30', and 120 gives just
            // 2h.
            String s = new StringBuffer(String.valueOf(this.totalTime / 60)).append("h").toString();
            
            if (this.totalTime % 60 != 0) {
                s = new StringBuffer(String.valueOf(s)).append(this.totalTime % 60).append("'").toString();
            }
            Fonts.durationFont.drawString(graphics, s, x, y - height / 2 - 5, 2);
        }
    }
    
    public final void setRemainingTime(int level)
    {
        this.remainingTime = level;
        this.countdown.start(level);
    }
    
    public static void pruneCheckList()
    {
        String s;
        // Removing an entry shifts later entries down, so the index steps back to avoid skipping
        // one.
        for (int index = 0; index < vecItemKichAnCheckInfo.size(); index++)
        {
            ShopStock stock = (ShopStock)vecItemKichAnCheckInfo.get(index);
            if ((s = Item.getDescription(stock)).length() > 0)
            {
                vecItemKichAnCheckInfo.remove(stock);
                index--;
            }
        }
    }
    
    public static void clears()
    {
        vecItemKichAnCheckInfo = null;
    }
}

/*
 * Holds one skill's catalog data and turns it into a wrapped tooltip and an icon drawing. The
 * constructor takes identity and naming fields, and setAttributes later fills the numeric stats.
 * buildTooltip reads both, plus the attributes list, to produce its lines, so it should run after
 * setAttributes. Static helpers load icons, draw an icon by id and look skills up in
 * PlayerUnit.listSkill. maxStack is a class-wide value that clearStatics resets and initStatics
 * restores.
 */
package unnamed;

public final class SkillItem extends Item {
  public short rangeLimit;
  public short power;
  public short dbId;
  public byte grade;
  public short weight;
  public byte type;
  public byte subType;
  public byte quality;
  public int duration;
  public short level;
  public static byte maxStack;
  private static Command tempSkill;

  public byte extraFlags = 0;
  private short bonus;
  private int bonusValue = 0;

  /**
   * Holds ItemSlot entries; buildTooltip casts every element to ItemSlot and reads its id, value
   * and param.
   */
  public ObjectList attributes = new ObjectList("Skill_Info.vecAtt");

  public SkillItem(short dbId, short itemId, short iconId, byte type, byte subType, String name, short level,
      short weight, short grade) {
    this.dbId = dbId;
    this.itemKey = itemId;
    this.iconId = iconId;
    this.type = type;
    this.subType = subType;
    this.name = name;
    this.weight = weight;
    this.level = level;
    this.upgradeLevel = 0;
    // Type 4 uses the frame style of type 1, and every other type uses its own number.
    this.frameType = this.type;
    if (this.frameType == 4) {
      this.frameType = 1;
    }

    int nameWidth;
    // A name wider than 120 pixels in the default font widens the entry to the name width plus 8.
    if ((nameWidth = Fonts.defaultFont.textWidth(name)) > 120) {
      this.extraHeight = nameWidth + 8;
    }

    if (this.upgradeLevel > 0) {
      if (this.upgradeLevel == 20) {
        this.displayName = new StringBuffer(String.valueOf(name)).append(" + ").append(Strings.maxUpgradeSuffix).toString();
      } else {
        this.displayName = new StringBuffer(String.valueOf(name)).append(" +").append(this.extraInfo).toString();
      }
    } else {
      this.displayName = name;
    }
    tempSkill = new Command();
    Command.dispatch(tempSkill.create(this.level));
    tempSkill = null;
  }

  public final void setAttributes(byte grade, short bonus, int bonusValue, short power, int duration, byte level,
      String description, byte upgradeLevel, short range, byte quality) {
    this.grade = grade;
    this.bonus = bonus;
    this.bonusValue = bonusValue;
    this.power = power;
    this.duration = duration;
    this.description = description;
    this.upgradeLevel = upgradeLevel;
    this.rangeLimit = range;
    this.quality = quality;
  }

  @Override
  public final void buildTooltip(int maxWidth) {
      // Clearing first makes the method repeatable: each call rebuilds the whole tooltip for the
      // given wrap width.
      this.tooltipLines.clear();
      String[] lines = Fonts.defaultFont.wrapText(this.description, maxWidth);
      for (int i = 0; i < lines.length; i++) {
          this.addLine(lines[i], (byte) 0);
      }

      // A single line shows both bonuses when either is positive, using line style 5 instead of
      // the plain style 0.
      if (this.flatBonus > 0 || this.percentBonus > 0) {
          this.addLine(
              new StringBuffer(String.valueOf(Strings.bonusPrefix))
                  .append(this.flatBonus)
                  .append(" + ")
                  .append(this.percentBonus)
                  .append("%")
                  .toString(),
              (byte) 5);
      }

      // Only type 2 shows its type and subtype names, indexing the name tables directly with type
      // and subType.
      if (this.type == 2) {
          this.addLine(
              new StringBuffer(String.valueOf(Strings.typeLabel))
                  .append(": ")
                  .append(Strings.typeNames[this.type])
                  .toString(),
              (byte) 0);
          this.addLine(
              new StringBuffer(String.valueOf(Strings.subTypeLabel))
                  .append(": ")
                  .append(Strings.subTypeNames[this.subType])
                  .toString(),
              (byte) 0);
      }

      // Types 3 and 6 skip the whole stat block. Type 2 shows power, grade and duration but not
      // bonusValue. The bonus line appears only above grade 1.
      if (this.type != 3 && this.type != 6) {
          if (this.type != 2) {
              this.addLine(
                  new StringBuffer(String.valueOf(Strings.bonusValueLabel))
                      .append(": ")
                      .append(this.bonusValue)
                      .toString(),
                  (byte) 0);
          }

          this.addLine(
              new StringBuffer(String.valueOf(Strings.powerLabel)).append(": ").append(this.power).toString(),
              (byte) 0);
          this.addLine(
              new StringBuffer(String.valueOf(Strings.gradeLabel)).append(": ").append(this.grade).toString(),
              (byte) 0);
          if (this.grade > 1) {
              this.addLine(
                  new StringBuffer(String.valueOf(Strings.bonusLabel))
                      .append(": ")
                      .append(this.bonus)
                      .toString(),
                  (byte) 0);
          }

          this.addLine(
              new StringBuffer(String.valueOf(Strings.durationLabel))
                  .append(": ")
                  .append(Item.formatDuration(this.duration))
                  .toString(),
              (byte) 0);
      }

      int effectValue = 0;
      int effectAmount = 0;
      int effectTarget = 0;
      int extraBase = 0;
      int extraAmount = 0;

      // Attributes 28-30 and 64-65 are combined into summary lines instead of being listed one by one.
      for (int i = 0; i < this.attributes.size(); i++) {
          ItemSlot attr;
          // Ids 28 to 31 and 64 to 65 are held back for the summaries; if an id repeats, its last
          // value wins. Every other attribute is listed through addStat.
          if ((attr = (ItemSlot) this.attributes.get(i)).id >= 28 && attr.id < 32) {
              if (attr.id == 28) {
                  effectTarget = attr.value;
              } else if (attr.id == 29) {
                  effectAmount = attr.value;
              } else if (attr.id == 30) {
                  effectValue = attr.value;
              }
          } else if (attr.id >= 64 && attr.id <= 65) {
              if (attr.id == 64) {
                  extraAmount = attr.value;
              } else if (attr.id == 65) {
                  extraBase = attr.value;
              }
          } else {
              this.addStat(attr.id, attr.value, attr.param);
          }
      }

      // The target summary appears only when attribute 30 gave a positive value. A target outside
      // the name table shows the literal text null.
      if (effectValue > 0) {
          String targetName = "null";
          if (effectTarget >= 0 && effectTarget < Strings.effectTargetNames.length) {
              targetName = Strings.effectTargetNames[effectTarget];
          }

          String effectText = new StringBuffer(String.valueOf(Item.formatValue(effectAmount, (byte) 1)))
              .append(" ")
              .append(Strings.effectTargetJoin)
              .append(" ")
              .append(targetName)
              .append(" ")
              .append(Strings.effectValueJoin)
              .append(" ")
              .append(Item.formatValue(effectValue, (byte) 10))
              .toString();
          String[] effectLines = Fonts.defaultFont.wrapText(effectText, maxWidth);
          for (int i = 0; i < effectLines.length; i++) {
              this.addLine(effectLines[i], (byte) 0);
          }
      }

      // Attribute 64 gates the second summary, which joins the formatted values of 65 and 64 in
      // that order.
      if (extraAmount > 0) {
          String extraText = new StringBuffer(String.valueOf(Item.formatValue(extraBase, (byte) 1)))
              .append(" ")
              .append(Strings.extraJoin)
              .append(" ")
              .append(Item.formatValue(extraAmount, (byte) 1))
              .toString();
          String[] extraLines = Fonts.defaultFont.wrapText(extraText, maxWidth);
          for (int index = 0; index < extraLines.length; index++) {
              this.addLine(extraLines[index], (byte) 0);
          }
      }

  }

  /**
   * Any exception while loading becomes a null result, which both draw methods treat as no icon.
   */
  public static SpriteFrame loadIcon(short iconId) {
    SpriteFrame frame = null;

    try {
      frame = Debug.loadFrame(iconId, Debug.spriteBank, (short) 4000);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return frame;
  }

  public final ObjectList newEffectList() {
    ObjectList list = new ObjectList();
    // The list gets the shared back button only for types 1, 2 and 4 with a non-negative upgrade
    // level; otherwise it stays empty.
    if (this.upgradeLevel >= 0 && (this.type == 1 || this.type == 2 || this.type == 4)) {
      list.add(ItemMenu.backButton);
    }
    return list;
  }

  public final void drawIcon(Graphics2 g, int x, int y) {
    SpriteFrame icon;
    // A missing frame or image falls back to an itemSprites frame picked by frameCounter modulo
    // the sprite count, so the placeholder animates while the icon is unavailable.
    if ((icon = loadIcon(this.iconId)) != null
        && icon.image != null) {
      g.drawImage(icon.image, x, y, 3);
      // The 20 by 20 badge is drawn over the icon when upgradeLevel exceeds the player's level.
      if (this.upgradeLevel > GameScreen.gameState.level) {
        g.drawRegion(
            PacketHandlerBase.badgeSprite,
            0,
            0,
            20,
            20,
            0,
            x,
            y,
            3);
      }
    } else {
      PacketHandlerBase.itemSprites.draw(MainGameCanvas.frameCounter
          % PacketHandlerBase.itemSprites.count, x, y, 0, 3, g);
    }

    // flatBonus selects overlay frame flatBonus - 1, so a bonus of 1 draws frame 0. Zero, or a
    // value past the overlay count, draws nothing.
    if (this.flatBonus > 0
        && this.flatBonus - 1 < PacketHandlerBase.overlaySprites.count) {
      PacketHandlerBase.overlaySprites
          .draw(this.flatBonus - 1, x, y, 0, 3, g);
    }
  }

  public static void drawIconById(Graphics2 g, int x, int y,
      short iconId, byte overlayIndex) {
    SpriteFrame iconFrame;
    if ((iconFrame = loadIcon(iconId)) != null
        && iconFrame.image != null) {
      g.drawImage(iconFrame.image, x, y, 3);
    } else {
      PacketHandlerBase.itemSprites
          .draw(MainGameCanvas.frameCounter
              % PacketHandlerBase.itemSprites.count, x, y, 0, 3, g);
    }

    // The overlay rule is the same, but the index is passed in rather than taken from an item.
    if (overlayIndex > 0 && overlayIndex - 1 < PacketHandlerBase.overlaySprites.count) {
      PacketHandlerBase.overlaySprites.draw(overlayIndex - 1, x, y, 0, 3, g);
    }
  }

  /**
   * A linear search returns the first skill with the key. No match, or any exception such as a
   * non-SkillItem entry failing the cast, gives null.
   */
  public static SkillItem findByKey(short itemKey) {
    try {
      for (int i = 0; i < PlayerUnit.listSkill.size(); i++) {
        SkillItem skill;
        if ((skill = (SkillItem) PlayerUnit.listSkill.get(i)).itemKey == itemKey) {
          return skill;
        }
      }
    } catch (Exception e) {
      return null;
    }

    return null;
  }

  public final String getTypeName() {
    // Type 5 and any unlisted type return an empty string.
    switch (this.type) {
      case 1:
        return Strings.skillTypeName1;
      case 2:
        return Strings.skillTypeName2;
      case 3:
        return Strings.skillTypeName3;
      case 4:
        return Strings.skillTypeName4;
      case 6:
        return Strings.skillTypeName6;
      default:
        return "";
    }
  }

  public static void clearStatics() {
    maxStack = 0;
    tempSkill = null;
  }

  static {
    // On first load the class registers itself with Static as number 3 and sets maxStack to 25.
    Static.regClass(3);
    initStatics();
  }

  public static void initStatics() {
    maxStack = 25;
  }
}

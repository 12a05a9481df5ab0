/*
 * An item subclass that draws itself with a sprite frame chosen by its category and offers a
 * single menu entry chosen by its weight and power.
 */
package game6;

public final class Affix extends Item {

  private byte spriteFrame = 0;

  public Affix(short itemId, short iconId, String name, byte category) {
    this.itemId = itemId;
    this.iconId = iconId;
    this.category = category;
    baseName = name;
    displayName = name;
    // Category 103 uses sprite frame 5, and every other category uses frame 0.
    if (category == 103) {
      spriteFrame = 5;
    } else {
      spriteFrame = 0;
    }
  }

  public final void drawItem(GameGraphics g, int x, int y, int cellSize) {
    slotIndex = iconId;
    // An icon id of -1 falls back to slot 0.
    if (iconId == - 1) slotIndex = 0;
    Player2.drawFrame(g, slotIndex, spriteFrame, x, y, 2);
  }

  public final ObjectList getSellList(byte mode) {
    ObjectList buttons = new ObjectList();
    // The buy entry appears only when both weight and power are zero; any nonzero stat gives the
    // inspect entry instead.
    if (weight == 0 && power == 0) {
      buttons.add(MenuEntries.menuBuy);
    } else {
      buttons.add(MenuEntries.menuInspect);
    }
    return buttons;
  }

}

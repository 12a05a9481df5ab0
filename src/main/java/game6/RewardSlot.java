/*
 * Represents a reward entry as an Item with category 105, whose name serves as both its base name
 * and its display name. drawItem draws the frame, then the found icon or an animated fallback
 * while no icon is available, then any enhancement level. getSellList builds the menu for the item
 * from weight, power and vocation.
 */
package game6;

public final class RewardSlot
  extends Item
{
  public RewardSlot( short itemId,  short iconId, String name, String desc, short[] extraIds )
  {
    this.itemId = itemId;
    this.iconId = iconId;
    category = 105;
    baseName = name;
    description = desc;
    displayName = name;
    this.extraIds = extraIds;
  }

  public final void drawItem( GameGraphics gameGraphics,  int i,  int j, int k )
  {
     ItemMetrics itemmetrics = findIcon();
    drawFrame(gameGraphics, i, j, k);
    // The fallback sprite is animated by the global frame counter, wrapped to its frame count.
    if (itemmetrics == null || itemmetrics.source == null)
    {
      PacketHandler2.fallbackSprite.drawFrame(MainCanvas.frameCounter % PacketHandler2.fallbackSprite.frameCount, i, j, 0, 3, gameGraphics);
    }
    else
    {
      drawAnimated( gameGraphics, itemmetrics, i, j);
    }
    if (enhanceLevel > 0)
    {
      PacketHandler2.drawText(gameGraphics, "+" + enhanceLevel, PlayerPanel.rowHeight / 2 + i - 2, PlayerPanel.rowHeight / 2 + j - 9 - 2, 1, 6, 0);
    }
  }

  public final ObjectList getSellList( byte byte0)
  {
     ObjectList objectlist = new ObjectList();
    // When byte0 is 114 and weight and power are both zero, the menu is empty. Otherwise a zero
    // weight and power gives drop for vocation 4 or buy, and any nonzero value gives inspect.
    if (byte0 == 114 && weight == 0 && power == 0)
    {
      return objectlist;
    }
    if (weight == 0 && power == 0)
    {
      if (vocation == 4)
      {
        objectlist.add(ItemScene.menuDrop);
      }
      else
      {
        objectlist.add(ItemScene.menuBuy);
      }
    }
    else
    {
      objectlist.add(ItemScene.menuInspect);
    }
    return objectlist;
  }

}

/*
 * Item defined by a fixed icon id and name with category 107; it draws its cached sprite once
 * loaded, and as its submenu it offers either the owned or the sold list of canvas.menuB.
 */
package game2;

public final class LabelItem extends Item
{
  public LabelItem(short itemId, short iconId, String baseName, String description)
  {
    this.itemId = itemId;
    this.iconId = iconId;
    this.category = 107;
    this.displayName = baseName;
    this.description = description;
    this.baseName = baseName;
  }

  /**
   * Draws the background first, then the cached image if the sprite lookup finds an entry with a
   * source; the placeholder frame is frameCounter modulo frameCount, so it advances with the frame
   * counter.
   */
  public final void drawIcon(Painter painter, int x, int y, int style)
  {
    drawBackground(painter, x, y, style);
    ValueTracker valueTracker;
    if (((valueTracker = Item2.findSpriteById(this.iconId)) != null) && (valueTracker.source != null))
    {
      drawCachedImage(painter, valueTracker, x, y);
      return;
    }
    // image not available yet: show the animated placeholder
    Images.placeholderSprite.drawFrame(canvas.frameCounter % Images.placeholderSprite.frameCount, x, y, 0, 3, painter);
  }

  public final ObjectList getSubMenu(byte type)
  {
    ObjectList list = new ObjectList();
    // classId 1 selects the owned list and any other value the sold list; the returned list holds
    // just that one entry.
    if (this.classId == 1)
      list.add(canvas.menuB.ownedList);
    else
      list.add(canvas.menuB.soldList);
    return list;
  }
}

/*
 * An Equipment of category 102 that takes its icon from a sprite id offset by 500. Its static
 * drawEffect renders a sprite chosen by rawState: values of 100 and above come from the Movement
 * sheet, and 0 to 3 come from a cached icon image with different offsets. buildMenu returns a
 * single button chosen from slotIndex and attackBonus.
 */
package game4;

public final class ShopItem
  extends Equipment
{
  public ShopItem(short id, short spriteId, short mp, String name, byte sockets)
  {
    this.itemId = id;
    // The stored id is the given id plus 500, e.g. 12 becomes 512; getIcon loads that shifted id.
    this.spriteId = ((short)(spriteId + 500));
    this.mpBonus = mp;
    this.category = 102;
    this.name = name;
    this.displayName = name;
    this.socketCount = sockets;
  }
  
  public ScrollMetrics getIcon()
  {
    ScrollMetrics icon = ImageLoader.load(this.spriteId, ImageLoader.cache, (short) 8000);
    return icon;
  }
  
  public static void drawEffect(ScreenGraphics g, short type, int rawState, int screenX, int screenY, int animFrame, int direction)
  {
    if (rawState >= 100)
    {
      // The frame index is (rawState - 100) * 2 plus a variant that alternates every 6 frames. For
      // example, rawState 103 at frameCounter 7 gives variant 1 and frame 7.
      int variant = MainCanvas.frameCounter / 6 % 2;
      int offsetX = direction == 2 ? 4 : -4;
      Movement.sprites.draw(
        (rawState - 100 << 1) + variant, 
        screenX + offsetX, screenY + Movement.cameraY - 57 - animFrame, direction, 33, g);
      return;
    }
    ScrollMetrics icon = null;
    // Nothing is drawn when the icon or its image is not loaded.
    if (((icon = ImageLoader.load(type, ImageLoader.cache, (short) 8000)) == null) || (icon.source == null)) {
      return;
    }
    // Direction 2 shifts the sprite 11 pixels right, and any other direction shifts it 11 pixels
    // left. States 0 and 3 ignore this shift and extend the region height by animFrame.
    int offsetX = direction == 2 ? 11 : -11;
    if (rawState == 0) {
      g.drawImageRegion(icon.source, 0, 0, icon.visibleCount, icon.totalCount + animFrame, 
        direction, screenX, screenY + Movement.cameraY, 33);
    }
    if (rawState == 1) {
      g.drawImageRegion(icon.source, 0, 0, icon.visibleCount, icon.totalCount, direction, 
        screenX + offsetX, 
        screenY + Movement.cameraY - 15 - animFrame, 33);
    }
    if (rawState == 2)
    {
      int variant = MainCanvas.frameCounter / 6 % 2;
      // State 2 shows one half of the image, switching halves every 6 frames.
      g.drawImageRegion(icon.source, 0, icon.totalCount / 2 * variant, icon.visibleCount, 
        icon.totalCount / 2, direction, screenX + offsetX, 
        screenY + Movement.cameraY - 23 - animFrame, 33);
    }
    if (rawState == 3) {
      g.drawImageRegion(icon.source, 0, 0, icon.visibleCount, icon.totalCount + animFrame, direction, 
        screenX, screenY + Movement.cameraY, 33);
    }
  }
  
  public ObjectList buildMenu(byte tapType)
  {
    ObjectList listMenu = new ObjectList();
    // The invite button appears only when slotIndex and attackBonus are both 0; anything else gets
    // the shop button.
    if ((this.slotIndex == 0) && (this.attackBonus == 0)) {
      listMenu.add(InteractiveObject.inviteButton);
    } else {
      listMenu.add(InteractiveObject.shopButton);
    }
    return listMenu;
  }
}

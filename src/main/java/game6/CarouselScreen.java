/*
 * An overlay screen that pages through a list of inventory items one at a time, in a panel centred
 * over its parent screen. The constructor takes the panel size from PacketHandler2's content
 * dimensions, and paint draws the parent first, then the arrows and the current page. Key groups 0
 * and 2, or taps on the left and right halves of the screen, move the index, which stays between 0
 * and size-1. The only button uses id -1, and onAction answers it by reopening the parent over the
 * parent's own parent.
 */
package game6;

public final class CarouselScreen extends ScreenBase {

  public static CarouselScreen instance;

  private int index;
  private ObjectList pages = new ObjectList();
  private Widget2 closeButton;

  private int width;
  private int height;

  private int originX;
  private int originY;

  static {
    Static.regClass(2);
    cinitclone();
  }

  public CarouselScreen() {
  }

  public CarouselScreen(ObjectList items, byte col, byte bgValue) {
    pages = items;

    width = PacketHandler2.contentWidth;
    height = PacketHandler2.contentHeight;

    // The panel is centred on the screen, e.g. halfWidth 240 and width 200 give originX 140.
    originX = Config2.halfWidth - width / 2;
    originY = Config2.halfHeight - height / 2;

    closeButton = new Widget2(Strings.confirmLabel, - 1, this);
    closeButton = PacketHandler2.layoutButton(closeButton, 2);
    mainWidget = closeButton;
  }

  public final void onAction(int id, int index) {
    switch (id) {
      case - 1:
        if (parent != null) {
          parent.open(parent.parent);
        }
        break;
    }
  }

  public final void paint(GameGraphics g) {
    if (parent != null) parent.paint(g);
    MainCanvas.clipScreen(g);
    // Arrow code: 3 for a single page, 1 on the first page, 0 on the last, and 2 in between. The
    // single-page test comes first, so a one-page list gets 3 rather than 1.
    int dir = 2;
    if (pages.size() == 1) {
      dir = 3;
    } else if (index == 0) {
      dir = 1;
    } else if (index == pages.size() - 1) {
      dir = 0;
    }
    PacketHandler2.drawArrows(g, originX, originY, width, height, dir);
    // With an empty list, index 0 fails the bounds check, so only the arrows and frame are drawn.
    if (index >= 0 && index < pages.size()) drawPage(g, (InventoryItem)pages.get(index), originX, originY, width);
    super.drawFrame(g);
  }
  public static void drawPage(GameGraphics g, InventoryItem item, int x, int y, int width) {
    // The title is centred above the description lines, and the description's image is drawn below
    // them; a null description leaves only the title.
    if (item == null) return;
    PacketHandler2.drawTitle(g, item.name, x + width / 2, y + 34 + 68, 2, 0, 8);
    if (item.description == null) return;
    item.description.drawLines(g, x + width / 2, y + 80, false);
    TextDraw.drawImage(g, item.description.image, x + width / 2 + 4, y + 130);
  }

  public final void update() {
    if (parent != null) parent.update();
    super.update();
  }

  public final void handleInput() {
    if (MainCanvas.isGroupPressed(0)) {
      if (index > 0) index--;
      // Releasing the group consumes the press, so holding the key moves only one page.
      MainCanvas.releaseGroup(0);
    } else if (MainCanvas.isGroupPressed(2)) {
      if (index < pages.size() - 1) index++;
      MainCanvas.releaseGroup(2);
    }
    super.handleInput();
  }

  public final void handleTouch() {
    super.handleTouch();
    // A tap on the left half goes back and a tap on the right half goes forward. Clearing
    // pointerReleased after the first match stops the same tap from also passing the second check.
    if (MainCanvas.pointerReleased && MainCanvas.isPointInRect(0, 0, Config2.halfWidth, Config2.screenHeight)) {
      MainCanvas.pointerReleased = false;
      if (index > 0) index--;
    }
    if (MainCanvas.pointerReleased && MainCanvas.isPointInRect(Config2.halfWidth, 0, Config2.halfWidth, Config2.screenHeight)) {
      MainCanvas.pointerReleased = false;
      if (index < pages.size() - 1) index++;
    }
  }

  public static void cinitclone() {
  }

  public static void clears() {
    instance = null;
  }
}

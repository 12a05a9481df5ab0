/*
 * A centred 160 by 120 popup shows one item's detail with a single back button. The constructor
 * wraps the item's text and lays out the button list. paint draws the parent window first and this
 * frame on top. callKeysInput moves a highlight over the buttons and activates the chosen one. The
 * back button's action code -1 reaches handleAction, which reopens the shop with the player's
 * data.
 */
package game3;

final public class ItemPickWindow extends ListLayout {

  static public ItemPickWindow instance;

  private Buff item;                  // shown item
  private MenuItem backButton;        // back button
  private ElementList buttons = new ElementList(); // nav-bar command list
  private int selectedIndex;          // active menu row index

  static {
    Static.regClass(95);
    cinitclone();
  }

  public static void cinitclone() {
  }

  public ItemPickWindow(byte id, Buff item) {
    super(id);

    this.item = item;

    width = 160;
    height = 120;

    // With width 160 the left edge sits 80 pixels left of centerX, and with height 120 the top
    // sits 60 pixels above centerY.
    left = Screen2.centerX - width / 2;
    top = Screen2.centerY - height / 2;

    selectedIndex = 0;

    // Action -1 is the code that handleAction treats as going back.
    backButton = new MenuItem(Texts.backLabel, -1, this);
    buttons.add(backButton);

    layoutItems(0, buttons);

    // The wrap width works out to 160 - 20 - 32 - 15 = 93 pixels for the name and count text.
    item.detail.text = FontSet.itemFont.wrap((item.detail.name + " " + item.detail.count),
                                             width - 20 - 32 - 15);
  }

  public void handleAction(int code, int arg) {
    switch (code) {
      case -1:
        // Leaving this popup hands control back to the shop, opened again with the current player
        // data.
        Shop.instance.open(GameScreen.playerData);
        break;

      default:
        break;
    }
  }

  public void paint(Painter gg1) {
    // The parent is painted first so this popup appears layered over the window beneath it.
    if (this.parent != null) {
      parent.paint(gg1);
    }

    GameScreen.setupClip(gg1);

    drawFrame(gg1, left, top, width, height, 0);

    // Banner
    gg1.setColor(0xFFF3B74E);
    gg1.fillRoundRect(left + 10, top + 16, width - 20, 16, 4, 4);

    // Title
    PacketHandlerBase.drawText(gg1, Texts.itemTitle,
                               left + width / 2, top + 16 + 2, 2, 6, 5);

    // Background
    PacketHandlerBase.drawBox(gg1, left + 10, top + 40, width - 20, 32,
                              (byte) 0, 4);

    // Draw item
    if (item != null) {
      GameScreen.setupClip(gg1);
      item.detail.draw(gg1, this.left + 10, this.top + 40);

    }

    // The clip is reset before each layer, so a clip left by the item detail drawing cannot cut
    // off the buttons drawn next.
    GameScreen.setupClip(gg1);

    // Draw navigation bar buttons
    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem button = (MenuItem) buttons.get(i);
        button.render(gg1, button.anchorX, button.anchorY);
      }
    }
  }

  public void updateButtons() {
    super.updateButtons();

    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem button = (MenuItem) buttons.get(i);
        button.update();
      }
    }
  }

  public void callKeysInput() {
    int buttonsSize;

    // Get menu options
    if (buttons == null) {
      buttonsSize = 0;
    }
    else {
      buttonsSize = buttons.size();
    }

    // Only if items to scroll over
    if (GameScreen.usesPointerInput() && (buttonsSize > 0)) {

      // Scroll over items if needed
      int oldIndex = this.selectedIndex;

      // Handle keyboard's direction keys
      if (GameScreen.isKeyGroupActive(0)) {
        // Key group 0 moves the selection up and group 2 moves it down. Each group is released
        // once used, so one press moves by one row.
        this.selectedIndex--;
        GameScreen.releaseKeyGroup(0);
      }
      else if (GameScreen.isKeyGroupActive(2)) {
        this.selectedIndex++;
        GameScreen.releaseKeyGroup(2);
      }

      // Clamp between first & last item (without wrap around)
      this.selectedIndex = PacketHandlerBase.clamp(this.selectedIndex, buttonsSize - 1, false);

      // Highlight selected item button
      if ((oldIndex != this.selectedIndex) && GameScreen.usesPointerInput()) {

        // Enable new highlighted button, disable other one
        for (int i = 0; i < buttonsSize; i++) {
          MenuItem button = (MenuItem) buttons.get(i);

          // This runs only when the index changed, and it leaves exactly the selected button
          // highlighted.
          if (i == this.selectedIndex) {
            button.highlighted = true;
          }
          else {
            button.highlighted = false;
          }
        }
      }
    }

    // Keyboard : perform selected action
    if (GameScreen.keyHeldFlags[5]) {

      // The hold flag is cleared first so that one press of key 5 does not activate the button
      // again on the next frame.
      GameScreen.clearKeyHold(5);

      // Activate the selected button
      if (buttons != null) {
        // The bounds check keeps a stale selectedIndex from reading past the end of the button
        // list.
        if (this.selectedIndex < buttons.size()) {
          ( (MenuItem) buttons.get(selectedIndex)).activate();
        }
      }
    }

    // handleBack runs on every call, after navigation and activation.
    handleBack();

  }

  public void update() {
    super.update();

    if (parent != null) {
      // The parent is updated too, so the window underneath keeps running while this popup is
      // open.
      parent.update();
    }
  }

  public static void clears() {
    instance = null;
  }

}

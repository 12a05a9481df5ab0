package game5;

final public class SkillScreen extends BaseWindow {

  static public SkillScreen instance;

  // Total items price tag
  private int price = 0;

  // List of available items interaction buttons
  private ObjectList2 cells = new ObjectList2();
  // Width of the first action button
  private int firstCellIndex = 0;

  private ScrollBar scrollBar = new ScrollBar();

  private int labelWidth = 93;

  static {
    Static.regClass(93);
    cinitclone();
  }

  public SkillScreen(ObjectList2 nodes, int cost) {

    super( (byte) 0, nodes, Strings.shopTitle, 200, 180);

    price = cost;

    // Without pointer input the window is narrowed to at most 160 px and re-centred. All later x
    // positions derive from this left edge.
    if (!GameScreen.hasPointerEvents) {
      if (width > 160)
      {width = 160;}

      left = Screen.halfWidth - width / 2;
    }

    bottomEdge = 55;
    extra = 53;

    // Pixel height of items' list
    listHeight = height - bottomEdge - 10;

    // Create buttons panel
    buttons.clear();

    // Add buttons to menu
    if (!GameScreen.hasPointerEvents) {
      buttons.add(confirmButton);
    }

    if (GameScreen.hasPointerEvents) {
      // On touch devices the info button sits inside the title bar near the right edge rather than
      // in the button bar.
      inspectButton.placeAt(left + 20 + width - 36, top + 16 + 8,
          Labels.panelImageA, "");
    }
    else {
      buttons.add(inspectButton);
    }

    // Details button opens the selected item
    actionButton.type = 7;
    actionButton.argument = -1;

    // One action button per item
    InventoryItem item = null;
    MenuItem itemButton = null;
    for (int i = 0; i < items.size(); i++) {

      item = (InventoryItem) items.get(i);

      if (item.skill.type == 0) {
        itemButton = new MenuItem(Strings.buyLabel, 7, i, this);
      }

      else if (item.skill.type == 1) {
        itemButton = new MenuItem(Strings.useLabel, 8, i, this);
        itemButton.setBoldStyle();
      }

      else {
        itemButton = new MenuItem(Strings.sellLabel, 9, i, this);
        itemButton.setPlainStyle();
      }


      // The y anchor is set for an unscrolled list. handleClicks moves it again by
      // scroller.position on every update.
      itemButton.placeAt(left + 150, top + bottomEdge +
                            extra * i + 28, PacketHandler2.buttonIcon, itemButton.label);

      cells.add(itemButton);

      // Store button width for coordinates shifting
      if (firstCellIndex == 0) {
        firstCellIndex = itemButton.width;
      }
    }

    layoutChildren(buttons);

    // The bar sits just right of the list area, and its track is shortened by padding so it
    // matches the visible rows.
    scrollBar.setBounds(left + width - 20 + padding, top + bottomEdge - 1,
                        listHeight - padding, 0xFF866C4E);
  }

  /**
   * Turns an already built row button into the sell-style action (action 9, dim mode) in place. It
   * is not re-laid out, so the label width stays as built.
   */
  public void resetCell(byte cellIndex) {
    MenuItem cell = (MenuItem) cells.get(cellIndex);
    cell.label = Strings.sellLabel;
    cell.type = 9;
    cell.setPlainStyle();

  }

  public void onCommand(int actionIndex, int itemIndex) {

    // Buttons actions
    switch (actionIndex) {

      case 7:

        // The cell buttons pass their own row index. The details button passes -1, so it acts on
        // the current selection instead.
        if (itemIndex != -1) {
          selectedIndex = itemIndex;
        }

        InventoryItem item = (InventoryItem) items.get(selectedIndex);

        ItemInfoDialog.instance = new ItemInfoDialog(kind, item);

        // Open order popup
        ItemInfoDialog.instance.enter(GameScreen.gameScreen);
        break;

      case 8:
        selectedIndex = itemIndex;
        item = (InventoryItem) items.get(selectedIndex);

        Camera2.getInstance().sendOfferRequest((byte) 1, (byte) item.id);

        break;

      case 9:
        selectedIndex = itemIndex;
        item = (InventoryItem) items.get(selectedIndex);

        Camera2.getInstance().sendOfferRequest((byte) 1, (byte) item.id);
        break;

      default:
        break;
    }

    // Update display position
    super.onCommand(actionIndex, itemIndex);
  }

  public void onSelect() {

    if (items.size() == 0) {
      return;
    }

    selectedItem = (InventoryItem) items.get(selectedIndex);

    if (selectedItem != null) {
      ObjectList2 popupActions = new ObjectList2();
      popupActions.add(actionButton);
      GameScreen.skillView.open(popupActions, 2, Strings.itemTitle);
    }
  }

  public void onConfirm() {
    ObjectList2 popupActions = new ObjectList2();

    String msg = Strings.msgNoItem;

    if (items.size() > 0) {

      selectedItem = (InventoryItem) items.get(selectedIndex);

      if (selectedItem != null) {
        if (!GameScreen.hasPointerEvents) {
          popupActions.add( (MenuItem) cells.get(selectedIndex));
        }

      }
    }

    GameScreen.skillView.open(popupActions, 2, msg);
  }

  public void drawScreen(Painter gg1) {

    if (parent != null) {
      parent.drawScreen(gg1);
    }

    if (GameScreen.currentScreen == GameScreen.targetMode) {
      return;
    }

    GameScreen.resetClip(gg1);

    paintBackground(gg1);

    // Draw information button
    inspectButton.render(gg1, inspectButton.x, inspectButton.y);

    int xPos = left + 20;
    int yPos = top + bottomEdge;

    clipToList(gg1);

    if (loading) {
      // Draw loading animation
      PopupDialog.giftAnim.drawFrame( (GameScreen.frameCounter / 6) %
                               PopupDialog.giftAnim.frameCount, left + width / 2,
                               yPos + extra, 0, 3, gg1);

    }
    else {

      if (selectedIndex >= 0) {
        paintSelection(gg1, xPos, yPos - 1, width - 40);
      }

      // Draws only the items near the visible part of the list
      for (int i = 0; i < items.size(); i++) {
        // A row is drawn if any part of it lies within one row height of the visible area. Rows
        // further off-screen are skipped.
        if ( (yPos - scroller.position + extra >= bottomEdge + top) &&
            (yPos - scroller.position - extra <= bottomEdge + listHeight + top)) {
          paintItem(gg1, (InventoryItem) items.get(i), xPos, yPos, i, width - 40);

        }

        // yPos advances even for skipped rows, so row i always starts at top + bottomEdge + i *
        // extra.
        yPos += extra;
      }
    }

    GameScreen.resetClip(gg1);

    if (scroller.maxPosition > 0) {
      scrollBar.draw(gg1);
    }

    // Draw buttons
    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem button = (MenuItem) buttons.get(i);
        button.render(gg1, button.x, button.y);
      }
    }

    if (rightButton != null) {
      rightButton.render(gg1, rightButton.x, rightButton.y);
    }

  }

  public void paintItem(Painter gg1, InventoryItem item, int xPos, int yPos, int itemIndex,
      int listSize) {

    if (item == null) {
      return;
    }

    // Cell background
    gg1.setColor(0xFFD8BA89);
    gg1.fillRect(xPos, yPos, listSize, 48);

    gg1.setColor(0xFFAF9169);
    gg1.fillRect(xPos + 2, yPos + 2, listSize - 4, 11);

    // Price line
    PacketHandler2.drawText(gg1, Strings.priceLabel + " " + Chat.formatNumber(item.skill.offsetX) +
                               " " + Strings.goldLabel, xPos + listSize / 2, yPos + 2,
                               2, (byte) 5);


    MenuItem cell;

    if (GameScreen.hasPointerEvents) {
      cell = (MenuItem) cells.get(itemIndex);
      cell.renderSelf(gg1);
    }

    int centerOffset;

    // Leave room for the action button on touch devices
    if (GameScreen.hasPointerEvents) {
      // The art is centred in the space left after the action button and a 5 px gap. For example,
      // listSize 160, labelWidth 93 and button width 40 give (160-93-40-5)/2 = 11.
      centerOffset = ( (listSize) - labelWidth - firstCellIndex - 5) / 2;
    }
    else {
      centerOffset = (listSize - labelWidth) / 2;
    }

    // Narrow windows can make the offset negative, so it is clamped to keep the art from starting
    // left of the cell.
    if (centerOffset < 0) {
      centerOffset = 0;
    }

    // Selected item fully inside the visible list
    if (selectedIndex == itemIndex &&
        (yPos - scroller.position + 16 > top + bottomEdge) &&
        (yPos - scroller.position + 16 + 29 <
         top + bottomEdge + listHeight - padding)) {

      // This clip is left in place for drawOverlay. The caller resets the clip after the loop.
      gg1.setClip(xPos + centerOffset, yPos, labelWidth + 1, extra);

      item.skill.scrolling = true;
      item.skill.draw(gg1, xPos + centerOffset, yPos + 2 + 14);
      clipToList(gg1);
      return;
    }

    item.skill.scrolling = false;
    item.skill.draw(gg1, xPos + centerOffset, yPos + 2 + 14);
  }

  public void paintSelection(Painter gg1, int xPos, int yPos, int widthValue) {
    // Draw frame around the selected item
    gg1.setColor(0xFFB62222);
    // The frame is offset by the selected row, not by scroll. The caller's clip and scroll
    // translation decide where it appears.
    gg1.drawRect(xPos - 1, yPos + selectedIndex * extra,
               widthValue + 1, 49);
  }

  public void paintBackground(Painter gg1) {

    // Draw standard popup border
    PacketHandler2.drawFrame(gg1, left, top, width, height, 0);

    // Draw title background
    gg1.setColor(0xFFF3B74E);
    gg1.fillRoundRect(left + 20, top + 16, width - 40, 16, 4, 4);

    // Draw title
    PacketHandler2.drawText(gg1, title, left + width / 2, top + 18, 2, 6, 5);

    // Draw money amount
    PacketHandler2.drawText(gg1, Strings.goldLabel + " :", left + width / 2 - 2, top + 37, 1, 1, 7);

    Fonts.valueFont.drawText(gg1, Chat.formatNumber(price), left + width / 2 + 2, top + 38, 0);
  }

  public void tickScreen() {

    super.tickScreen();

    // Update numbers of owned items
    for (int i = 0; i < items.size(); i++) {
      InventoryItem cache;
      cache = (InventoryItem) items.get(i);
      cache.skill.tick();
    }

    // Update scrollbar
    scrollBar.setScroll(scroller.position, scroller.maxPosition);

  }

  public void handleTouch() {

    scroller.updateHorizontal();

    if (GameScreen.hasPointerEvents) {
      if (leftButton != null) {
        if (leftButton.isPositioned()) {
          leftButton.handleClick();
        }
        else {
          // Rect= HUD bottom part (left extremity)
          if (GameScreen.isTouchInAlt(0, Screen.screenHeight - GameScreen.panelMargin - 5,
                                    GameScreen.rowHeight << 1,
                                    GameScreen.panelMargin + 10)) {
            leftButton.activate();
          }
        }
      }

      if (rightButton != null) {
        if (rightButton.isPositioned()) {
          rightButton.handleClick();
        }
        else {
          // Rect= HUD bottom part (right extremity)
          if (GameScreen.isTouchInAlt(Screen.screenWidth - (GameScreen.rowHeight << 1),
                                    Screen.screenHeight - GameScreen.panelMargin - 5,
                                    GameScreen.rowHeight << 1,
                                    GameScreen.panelMargin + 10)) {
            rightButton.activate();
          }

        }
      }

      // Touch middle button
      if (centerButton != null) {
        if (centerButton.isPositioned()) {
          centerButton.handleClick();
        }
        else {
          // Rect= HUD bottom part (middle)
          if (GameScreen.isTouchInAlt(Screen.halfWidth - GameScreen.rowHeight,
                                    Screen.screenHeight - GameScreen.panelMargin - 5,
                                    GameScreen.rowHeight << 1,
                                    GameScreen.panelMargin + 10)) {

            centerButton.activate();
          }
        }
      }
    }

    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem button = (MenuItem) buttons.get(i);
        button.handleClick();
      }
    }

    int yPos;
    int xPos;
    MenuItem action;

    // Move action cells along with the scrolled list
    for (int i = 0; i < cells.size(); i++) {
      // Mirrors the constructor's anchor formula minus the scroll offset, so hover tracking
      // follows the scrolled rows.
      yPos = top + bottomEdge + extra * i + 28 - scroller.position;

      xPos = left + 150;

      action = (MenuItem) cells.get(i);
      action.handleHover(xPos, yPos);
    }

    if (GameScreen.pointerUp && (items.size() > 0)) {
      if (GameScreen.isTouchInRect(left, top + bottomEdge, width, listHeight)) {

        // The release is consumed here so no other handler acts on the same tap.
        GameScreen.pointerUp = false;

        // Get list item touched
        int itemIndex = (GameScreen.pointerY - (top + bottomEdge) + scroller.position) /
            extra;

        if ( (itemIndex >= 0) && (itemIndex < items.size())) {

          // First touch selects, second touch opens details
          if (selectedIndex != itemIndex) {
            selectedIndex = itemIndex;
            // The first tap on a row only selects it. A second tap on the same row opens details.
            return;
          }
          else {
            onSelect();
          }
        }
      }
    }
  }

  public void layoutList() {
    // Gives the scroll range in pixels, plus 2. For example, 5 rows of 53 px with listHeight 115
    // gives 265-115+2 = 152. With few items this can be zero or negative.
    int maxScrollSteps = (items.size() * extra - listHeight) + 2;
    scroller = new ScrollPhysics(left + 20, top + GameScreen.panelMargin, width - 40,
                                listHeight, 0, 0, maxScrollSteps, true);

    // The start position tries to put the selected row near the middle of the list. With no
    // selection (-1) the value is -listHeight/2.
    scroller.setPosition( ( (selectedIndex + 1) * extra) - listHeight / 2);
  }

  public static void cinitclone() {
  }

  public static void clears() {
    instance = null;
  }
}

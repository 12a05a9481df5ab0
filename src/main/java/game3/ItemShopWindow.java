/*
 * A scrollable shop list shows items under a header with a gold total, one action button per item
 * and navigation buttons at the bottom. The constructor builds each item's cell button from the
 * item's kind and positions the scroll bar. createScrollBar builds the drag scroller, whose
 * position render, handleClicks and updateItems all read to offset rows, cell buttons and the
 * scroll bar thumb. Taps or the details popup feed handleAction, which opens an item popup or
 * sends a network command for the chosen item and then passes the code on to the parent window.
 */
package game3;

final public class ItemShopWindow extends Window {

  static public ItemShopWindow instance;

  // Total items price tag
  private int price = 0;

  // List of available items interaction buttons
  private ElementList cells = new ElementList();
  // Width of the first action button
  private int firstCellIndex = 0;

  private ScrollBar scrollBar = new ScrollBar();

  /**
   * This is the width reserved for item art, which drawItemCell centres inside a cell.
   */
  private int labelWidth = 93;

  static {
    Static.regClass(93);
    cinitclone();
  }

  public ItemShopWindow(ElementList nodes, int cost) {

    super( (byte) 0, nodes, Texts.title, 200, 180);

    price = cost;

    // Devices without pointer events get a window at most 160 wide, re-centred horizontally.
    if (!GameScreen.hasPointerEvents) {
      if (width > 160)
      {width = 160;}

      left = Screen2.centerX - width / 2;
    }

    headerHeight = 55;
    // Rows are 53 pixels apart while a cell is 48 tall, which leaves a 5-pixel gap. If height
    // stays 180, the list area below is 180 - 55 - 10 = 115 pixels.
    rowHeight = 53;

    // Pixel height of items' list
    listHeight = height - headerHeight - 10;

    // Create buttons panel
    buttons.clear();

    // Add buttons to menu
    if (!GameScreen.hasPointerEvents) {
      // Only key devices put the close and info buttons in the navigable list. Pointer devices
      // place the info button in the header instead.
      buttons.add(closeButton);
    }

    if (GameScreen.hasPointerEvents) {
      infoButton.setLabelAt(left + 20 + width - 36, top + 16 + 8,
          BattlePanel.panelBuffer, "");
    }
    else {
      buttons.add(infoButton);
    }

    // Details button opens the selected item
    detailsButton.action = 7;
    // An argument of -1 tells handleAction case 7 to keep the current selection instead of setting
    // a new one.
    detailsButton.actionArg = -1;

    // One action button per item
    Buff item = null;
    MenuItem itemButton = null;
    for (int i = 0; i < items.size(); i++) {

      item = (Buff) items.get(i);

      // The item's kind picks its cell button: 0 is buy (action 7), 1 is use (action 8, held mode)
      // and any other kind is sell (action 9, dim mode). The button's argument is the item's list
      // index.
      if (item.info.kind == 0) {
        itemButton = new MenuItem(Texts.buyLabel, 7, i, this);
      }

      else if (item.info.kind == 1) {
        itemButton = new MenuItem(Texts.useLabel, 8, i, this);
        itemButton.setModeHeld();
      }

      else {
        itemButton = new MenuItem(Texts.sellLabel, 9, i, this);
        itemButton.setModeDim();
      }


      // The button's y is the row top plus 28. For item 2 that is top + 55 + 106 + 28 = top + 189
      // before scrolling, and handleClicks later subtracts the scroll position.
      itemButton.setLabelAt(left + 150, top + headerHeight +
                            rowHeight * i + 28, PacketHandlerBase.icon, itemButton.label);

      cells.add(itemButton);

      // Store button width for coordinates shifting
      if (firstCellIndex == 0) {
        firstCellIndex = itemButton.width;
      }
    }

    setButtons(buttons);

    scrollBar.setBounds(left + width - 20 + listMargin, top + headerHeight - 1,
                        listHeight - listMargin, 0xFF866C4E);
  }

  public void resetCell(byte cellIndex) {
    // This turns an existing cell into a dimmed sell button. cellIndex must be a valid index into
    // cells.
    MenuItem cell = (MenuItem) cells.get(cellIndex);
    cell.label = Texts.sellLabel;
    cell.action = 9;
    cell.setModeDim();

  }

  public void handleAction(int actionIndex, int itemIndex) {

    // Buttons actions
    switch (actionIndex) {

      case 7:

        // A tap on a cell passes its row, while the details popup passes -1 and so uses the row
        // already selected.
        if (itemIndex != -1) {
          selectedIndex = itemIndex;
        }

        Buff item = (Buff) items.get(selectedIndex);

        ItemPopup.instance = new ItemPopup(screen, item);

        // Open order popup
        ItemPopup.instance.open(GameScreen.playerData);
        break;

      case 8:
        selectedIndex = itemIndex;
        item = (Buff) items.get(selectedIndex);

        // Use and sell both send command 1 with the item id cast to a byte, so only the id's low 8
        // bits are sent.
        Network2.getInstance().sendCommand((byte) 1, (byte) item.id);

        break;

      case 9:
        selectedIndex = itemIndex;
        item = (Buff) items.get(selectedIndex);

        Network2.getInstance().sendCommand((byte) 1, (byte) item.id);
        break;

      default:
        break;
    }

    // Update display position
    super.handleAction(actionIndex, itemIndex);
  }

  public void openDetails() {

    // An empty list has nothing to select, so no popup opens.
    if (items.size() == 0) {
      return;
    }

    selectedItem = (Buff) items.get(selectedIndex);

    if (selectedItem != null) {
      ElementList popupActions = new ElementList();
      // The popup's only entry is detailsButton, which leads back through handleAction case 7.
      popupActions.add(detailsButton);
      GameScreen.secondaryPopup.showMenu(popupActions, 2, Texts.itemTitle);
    }
  }

  public void sendUseCommand() {
    ElementList popupActions = new ElementList();

    String msg = Texts.noItemText;

    if (items.size() > 0) {

      selectedItem = (Buff) items.get(selectedIndex);

      if (selectedItem != null) {
        // On key devices the selected row's cell button is offered in the popup. On pointer
        // devices the popup lists no action, since those buttons are tapped directly.
        if (!GameScreen.hasPointerEvents) {
          popupActions.add( (MenuItem) cells.get(selectedIndex));
        }

      }
    }

    GameScreen.secondaryPopup.showMenu(popupActions, 2, msg);
  }

  public void render(Painter gg1) {

    if (parent != null) {
      parent.paint(gg1);
    }

    // While the profile screen is the current scene, only the parent is drawn.
    if (GameScreen.currentScene == GameScreen.profileScreen) {
      return;
    }

    GameScreen.setupClip(gg1);

    drawHeader(gg1);

    // Draw information button
    infoButton.render(gg1, infoButton.anchorX, infoButton.anchorY);

    int xPos = left + 20;
    int yPos = top + headerHeight;

    drawOverlay(gg1);

    // The spinner frame advances once every 6 frames and wraps at the spinner's tileHeight.
    if (loading) {
      // Draw loading animation
      Screen.spinner.drawFrame( (GameScreen.frameCounter / 6) %
                               Screen.spinner.tileHeight, left + width / 2,
                               yPos + rowHeight, 0, 3, gg1);

    }
    else {

      if (selectedIndex >= 0) {
        drawSelectionHighlight(gg1, xPos, yPos - 1, width - 40);
      }

      // Draws only the items near the visible part of the list
      for (int i = 0; i < items.size(); i++) {
        // A row is drawn while it lies within one row height of the visible band, so partly
        // visible rows still appear. For example, at scroll position 106 row 0 is skipped, because
        // top + 55 - 106 + 53 is less than top + 55.
        if ( (yPos - scroller.position + rowHeight >= headerHeight + top) &&
            (yPos - scroller.position - rowHeight <= headerHeight + listHeight + top)) {
          drawItemCell(gg1, (Buff) items.get(i), xPos, yPos, i, width - 40);

        }

        yPos += rowHeight;
      }
    }

    GameScreen.setupClip(gg1);

    // The scroll bar is drawn only when the content is taller than the list.
    if (scroller.max > 0) {
      scrollBar.draw(gg1);
    }

    // Draw buttons
    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem button = (MenuItem) buttons.get(i);
        button.render(gg1, button.anchorX, button.anchorY);
      }
    }

    // rightButton is not in buttons, so it is drawn here on its own.
    if (rightButton != null) {
      rightButton.render(gg1, rightButton.anchorX, rightButton.anchorY);
    }

  }

  public void drawItemCell(Painter gg1, Buff item, int xPos, int yPos, int itemIndex,
      int listSize) {

    if (item == null) {
      return;
    }

    // Cell background
    gg1.setColor(0xFFD8BA89);
    // The cell is 48 tall, and the 11-pixel strip at its top holds the price line.
    gg1.fillRect(xPos, yPos, listSize, 48);

    gg1.setColor(0xFFAF9169);
    gg1.fillRect(xPos + 2, yPos + 2, listSize - 4, 11);

    // Price line
    PacketHandlerBase.drawText(gg1, Texts.priceLabel + " " + Controller.format(item.info.price) +
                               " " + Texts.goldLabel, xPos + listSize / 2, yPos + 2,
                               2, (byte) 5);


    MenuItem cell;

    // Pointer devices draw each row's action button here, while key devices reach it through the
    // popup.
    if (GameScreen.hasPointerEvents) {
      cell = (MenuItem) cells.get(itemIndex);
      cell.renderBox(gg1);
    }

    int centerOffset;

    // Leave room for the action button on touch devices
    if (GameScreen.hasPointerEvents) {
      // In a 200-wide window the cell is 160 wide, and with a 40-pixel button the art starts (160
      // - 93 - 40 - 5) / 2 = 11 in. On a 160-wide key device it starts (120 - 93) / 2 = 13 in.
      centerOffset = ( (listSize) - labelWidth - firstCellIndex - 5) / 2;
    }
    else {
      centerOffset = (listSize - labelWidth) / 2;
    }

    // Narrow cells would give a negative offset, so the art is pinned to the cell's left edge.
    if (centerOffset < 0) {
      centerOffset = 0;
    }

    // Selected item fully inside the visible list
    if (selectedIndex == itemIndex &&
        (yPos - scroller.position + 16 > top + headerHeight) &&
        (yPos - scroller.position + 16 + 29 <
         top + headerHeight + listHeight - listMargin)) {

      // The art alone is clipped to its box; drawOverlay then puts back the list clip for the
      // rows that follow.
      gg1.setClip(xPos + centerOffset, yPos, labelWidth + 1, rowHeight);

      item.info.highlighted = true;
      item.info.draw(gg1, xPos + centerOffset, yPos + 2 + 14);
      drawOverlay(gg1);
      return;
    }

    // Rows that are not selected, or selected but partly scrolled out, have their highlight flag
    // cleared each frame.
    item.info.highlighted = false;
    item.info.draw(gg1, xPos + centerOffset, yPos + 2 + 14);
  }

  public void drawSelectionHighlight(Painter gg1, int xPos, int yPos, int widthValue) {
    // Draw frame around the selected item
    gg1.setColor(0xFFB62222);
    // The frame starts one pixel above and left of the 48-tall cell and is 49 tall, tracking the
    // selected row's offset from the list top.
    gg1.drawRect(xPos - 1, yPos + selectedIndex * rowHeight,
               widthValue + 1, 49);
  }

  public void drawHeader(Painter gg1) {

    // Draw standard popup border
    drawFrame(gg1, left, top, width, height, 0);

    // Draw title background
    gg1.setColor(0xFFF3B74E);
    gg1.fillRoundRect(left + 20, top + 16, width - 40, 16, 4, 4);

    // Draw title
    PacketHandlerBase.drawText(gg1, title, left + width / 2, top + 18, 2, 6, 5);

    // Draw money amount
    PacketHandlerBase.drawText(gg1, Texts.goldLabel + " :", left + width / 2 - 2, top + 37, 1, 1, 7);

    FontSet.goldFont.drawText(gg1, Controller.format(price), left + width / 2 + 2, top + 38, 0);
  }

  public void updateItems() {

    super.updateItems();

    // Update numbers of owned items
    for (int i = 0; i < items.size(); i++) {
      Buff cache;
      cache = (Buff) items.get(i);
      // Every item's info is refreshed, and then the thumb is moved to match the scroller's
      // position.
      cache.info.update();
    }

    // Update scrollbar
    scrollBar.scrollTo(scroller.position, scroller.max);

  }

  public void handleClicks() {

    scroller.trackX();

    if (GameScreen.hasPointerEvents) {
      if (leftButton != null) {
        if (leftButton.isPlaced()) {
          leftButton.update();
        }
        else {
          // Rect= HUD bottom part (left extremity)
          if (GameScreen.isReleaseInRect(0, Screen2.bottomY - GameScreen.bottomMargin - 5,
                                    GameScreen.itemSize << 1,
                                    GameScreen.bottomMargin + 10)) {
            // An unplaced left button fires on a release in a strip 2 * itemSize wide at the
            // bottom left. The strip runs from 5 pixels above the bottom margin to 5 pixels below
            // bottomY.
            leftButton.activate();
          }
        }
      }

      if (rightButton != null) {
        if (rightButton.isPlaced()) {
          rightButton.update();
        }
        else {
          // Rect= HUD bottom part (right extremity)
          if (GameScreen.isReleaseInRect(Screen2.rightX - (GameScreen.itemSize << 1),
                                    Screen2.bottomY - GameScreen.bottomMargin - 5,
                                    GameScreen.itemSize << 1,
                                    GameScreen.bottomMargin + 10)) {
            // The right button uses the same strip at the screen's right edge.
            rightButton.activate();
          }

        }
      }

      // Touch middle button
      if (middleButton != null) {
        if (middleButton.isPlaced()) {
          middleButton.update();
        }
        else {
          // Rect= HUD bottom part (middle)
          if (GameScreen.isReleaseInRect(Screen2.centerX - GameScreen.itemSize,
                                    Screen2.bottomY - GameScreen.bottomMargin - 5,
                                    GameScreen.itemSize << 1,
                                    GameScreen.bottomMargin + 10)) {

            // The middle button's strip spans itemSize on each side of centerX.
            middleButton.activate();
          }
        }
      }
    }

    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem button = (MenuItem) buttons.get(i);
        button.update();
      }
    }

    int yPos;
    int xPos;
    MenuItem action;

    // Move action cells along with the scrolled list
    for (int i = 0; i < cells.size(); i++) {
      // This uses the constructor's row offset minus the scroll position, so hover areas follow
      // the scrolled rows.
      yPos = top + headerHeight + rowHeight * i + 28 - scroller.position;

      xPos = left + 150;

      action = (MenuItem) cells.get(i);
      action.checkHover(xPos, yPos);
    }

    if (GameScreen.pointerReleased && (items.size() > 0)) {
      if (GameScreen.isTouchInRect(left, top + headerHeight, width, listHeight)) {

        // Clearing pointerReleased consumes the tap so that later handlers in the same frame do
        // not react to it.
        GameScreen.pointerReleased = false;

        // Get list item touched
        int itemIndex = (GameScreen.pointerY - (top + headerHeight) + scroller.position) /
            rowHeight;

        // A tap 30 pixels below the list top, with the list scrolled by 100, gives (30 + 100) / 53
        // = 2, the third item. The range check drops taps below the last row.
        if ( (itemIndex >= 0) && (itemIndex < items.size())) {

          // First touch selects, second touch opens details
          if (selectedIndex != itemIndex) {
            selectedIndex = itemIndex;
            return;
          }
          else {
            openDetails();
          }
        }
      }
    }
  }

  public void createScrollBar() {
    // The range is the content height beyond the visible list, plus 2. For example, 5 items in a
    // 115-pixel list give 5 * 53 - 115 + 2 = 152.
    int maxScrollSteps = (items.size() * rowHeight - listHeight) + 2;
    scroller = new DragScroller(left + 20, top + GameScreen.bottomMargin, width - 40,
                                listHeight, 0, 0, maxScrollSteps, true);

    // The start places the bottom edge of the selected row at mid-list. With row 0 selected and a
    // 115-pixel list this is 53 - 57 = -4.
    scroller.setValue( ( (selectedIndex + 1) * rowHeight) - listHeight / 2);
  }

  public static void cinitclone() {
  }

  public static void clears() {
    instance = null;
  }
}

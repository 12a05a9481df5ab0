/*
 * A base list panel: a scrollable, centred panel of inventory items with a title bar and a row of
 * buttons, customised through the empty hooks onInit, drawItem, onItemSelected, onConfirm and
 * onCancel. The constructor sizes the panel and builds the buttons. open calls onInit and then
 * updateLayout, which rebuilds the scroller from the current item count, so updateLayout must run
 * again whenever items changes. Button ids reach onAction. Key groups 1 and 3 move the selection,
 * groups 0 and 2 move button focus, and key 5 activates the focused button. A tap on a row selects
 * it and confirms.
 */
package game6;

public class ListScreen extends ItemListLayout {

  public ObjectList items;
  public DragScroller scrollRect;
  public String title = "";
  public String emptyMessage = "";
  public int padding = 5;
  public int itemAreaHeight = 0;
  public InventoryItem selectedItem;
  public ObjectList buttons = new ObjectList();
  public int selectedIndex = 0;
  public int focusIndex;
  public boolean tapToSelect = false;
  public boolean loading = false;
  public int bottomOffset;
  public Widget2 confirmButton;
  public Widget2 cancelButton;
  public Widget2 useButton;
  public Widget2 viewButton;
  public Widget2 backButton;
  public Widget2 dropButton;
  public Widget2 actionButton;
  // frames during which the selection highlight stays visible after a tap
  private int highlightTimer = 0;
  public ListScreen(byte align, ObjectList list, String title, int minWidth, int minHeight) {
    super(align);
    this.items = list;
    emptyMessage = Strings.noItemsText;
    this.title = title;
    // minWidth acts as a ceiling: the width is screenWidth-30 unless minWidth is smaller.
    width = Config2.screenWidth - 30;
    spacing = 34;
    if (width > minWidth) width = minWidth;
    height = minHeight;
    if (height > Config2.screenHeight - MainCanvas.baseHeight) height = Config2.screenHeight - MainCanvas.baseHeight;
    originX = Config2.halfWidth - width / 2;
    originY = Config2.halfHeight - height / 2;
    // The item area is what remains below the title bar and above the buttons, e.g. height 300,
    // baseHeight 40 and defaultHeight 30 give 220.
    itemAreaHeight = height - MainCanvas.baseHeight - 10 - Widget2.defaultHeight;
    backButton = new Widget2(Strings.backLabel, 0, 0, this);
    confirmButton = new Widget2(Strings.confirmLabel, 2, 0, this);
    cancelButton = new Widget2(Strings.cancelLabel, -1, 0, this);
    actionButton = new Widget2(Strings.actionLabel, 100, 0, this);
    buttons.clear();
    buttons.add(backButton);
    // With pointer events, confirm sits at the right end of the title bar as mainWidget; otherwise
    // it joins the button row.
    if (MainCanvas.hasPointerEvents) {
      confirmButton.setPlacement(originX + 20 + width - 40, originY + MainCanvas.baseHeight / 2 - 2 + 8, Labels.panelSprite, "");
      mainWidget = confirmButton;
    } else {
      buttons.add(confirmButton);
    }
    focusIndex = 0;
    scrollRect = new DragScroller();
    // The row is laid out before view, drop and use are created, so those three are not part of
    // it.
    layoutItemsAt(0, this.buttons);
    viewButton = new Widget2(Strings.viewLabel, 4, 0, this);
    dropButton = new Widget2(Strings.dropLabel, 5, 0, this);
    useButton = new Widget2(Strings.useLabel, 6, 0, this);
    primaryTarget = confirmButton;
    secondaryTarget = actionButton;
    tertiaryTarget = backButton;
  }

  public void onAction(int id, int index) {
    switch (id) {
      // Id -1, the value given to cancelButton, sends a drop request for the selected item.
      case - 1:
        if (selectedItem != null) {
          Network.getInstance().sendDrop(selectedItem.id);
        }
        break;
      case 0:
        onCancel();
        break;
      case 1:
        onConfirm();
        break;
      // Id 2, the value given to confirmButton, returns to the parent's parent, or resets
      // playerData when there is no parent.
      case 2:
        if (parent != null) {
          parent.open(parent.parent);
        } else {
          MainCanvas.playerData.reset();
        }
        break;
      case 4:
        if (selectedItem != null) {
          GameScreen.sendCommand(selectedItem.name);
        }
        break;
      case 5:
        if (selectedItem != null) {
          // Id 5 shows the item's name in the carousel screen opened over playerData.
          MainCanvas.carouselScreen.setContent(selectedItem.name, "", "", ((byte) 0), true);
          MainCanvas.carouselScreen.open(MainCanvas.playerData);
        }
        break;
      case 6:
        if (selectedItem != null) {
          Network.getInstance().sendUse(((byte) 0), selectedItem.id);
        }
        break;
      case 100:
        onConfirm();
        break;
    }
  }

  public void updateScrollRect() {
    // The scroll range is the rows' height beyond the visible area plus padding at both ends, e.g.
    // 10 rows give 340-220+10 = 130. It goes negative when all rows fit.
    int contentHeight = (items.size() * spacing) - itemAreaHeight + (padding << 1);
    scrollRect = new DragScroller(originX, originY + MainCanvas.baseHeight, width, itemAreaHeight, 0, 0, contentHeight, true);
  }
  public final void open(ScreenBase parent) {
    super.open(parent);
    onInit();
    updateLayout();
  }
  public void onInit() {
  }

  public void paint(GameGraphics g) {
    if (parent != null) parent.paint(g);
    // While the carousel screen is the current scene, only the parent is drawn beneath it.
    if (MainCanvas.currentScene == MainCanvas.carouselScreen) return;
    MainCanvas.clipScreen(g);
    drawHeader(g);
    g.setClip(originX, originY + MainCanvas.baseHeight + padding, width, itemAreaHeight - padding);
    // Rows are drawn in content coordinates and shifted up by the scroll offset inside the
    // item-area clip.
    g.translate(0, -scrollRect.target);
    int itemX = originX + 30;
    int itemY = ((originY + MainCanvas.baseHeight) + 10);
    if (loading) {
      // The loading animation advances one frame every 6 ticks and wraps at the frame count.
      Player2Sprite.frames.drawFrame(MainCanvas.frameCounter / 6 % Player2Sprite.frames.count, originX + width / 2, itemY + spacing, 0, 3, g);
    } else {
      if (items.size() != 0) {
        // The highlight is always shown in pointer mode, and otherwise only while highlightTimer
        // is running.
        if (selectedIndex >= 0 && (MainCanvas.isPointerMode() || highlightTimer > 0)) {
          drawSelection(g, itemX, itemY - 2, width - 40);
        }
        for (int index = 0; index < items.size(); index++) {
          drawItem(g, (InventoryItem)items.get(index), itemX, itemY, index, width - 60);
          itemY += spacing;
        }
      } else {
        Fonts.hint.drawCentered(g, emptyMessage, originX + width / 2, originY + height / 2, 2);
      }
    }
    MainCanvas.clipScreen(g);

    if (buttons != null) {
      for (int index = 0; index < buttons.size(); index++) {
        Widget2 button;
        (button = (Widget2)buttons.get(index)).render(g, button.drawX, button.drawY);
      }
    }
    if (mainWidget != null) {
      mainWidget.render(g, mainWidget.drawX, mainWidget.drawY);
    }
  }

  public void drawHeader(GameGraphics g) {
    drawPanel(g, originX, originY, width, height, height);
    g.setColor(0xFFF3B74E);
    g.fillRoundRect(originX + 20, originY + MainCanvas.baseHeight / 2 - 2, width - 40, 16, 4, 4);
    Fonts.title.drawCentered(g, title, originX + width / 2, originY + MainCanvas.baseHeight / 2, 2);
  }

  public final void drawFooter(GameGraphics g) {
    MainCanvas.clipScreen(g);
    g.setClip(originX, originY + bottomOffset - 1, width, itemAreaHeight - padding);
    g.translate(0, -scrollRect.target);
  }

  public void drawSelection(GameGraphics g, int x, int y, int width) {
    x -= 10;
    g.setColor(0xFFC0B5B3);
    // The highlight is offset from the list top by selectedIndex rows, e.g. index 2 gives y+68, so
    // it follows the selection.
    g.fillRect(x + padding / 2, y + (selectedIndex * spacing), width - (padding / 2), spacing);
  }

  public void drawItem(GameGraphics g, InventoryItem item, int x, int y, int index, int width) {
  }

  public void onItemSelected(InventoryItem item) {
  }

  public void update() {
    scrollRect.applyMomentum();
    if (parent != null) parent.update();
    // The countdown pauses while the overlay is ready or a dialog is active.
    if (!MainCanvas.overlay.ready && MainCanvas.activeDialog == null && highlightTimer > 0) {
      highlightTimer--;
    }
  }

  public void handleInput() {
    if (buttons != null) {
      int buttonCount = buttons.size();
      // Button focus moves only when isPointerMode is true and the row holds at least one button.
      if (MainCanvas.isPointerMode() && buttonCount > 0) {
        int prevIndex = focusIndex;
        if (MainCanvas.isGroupPressed(0)) {
          focusIndex--;
          MainCanvas.releaseGroup(0);
        } else if (MainCanvas.isGroupPressed(2)) {
          focusIndex++;
          MainCanvas.releaseGroup(2);
        }
        focusIndex = PacketHandler2.clamp(focusIndex, buttonCount - 1, false);
        // Hover flags are rewritten only when focus changes, so exactly the focused button shows
        // as hovered.
        if (prevIndex != focusIndex && MainCanvas.isPointerMode()) {
          for (int index = 0; index < buttonCount; index++) {
            Widget2 button = (Widget2)buttons.get(index);
            if (index == focusIndex) {
              button.hovered = true;
            } else {
              button.hovered = false;
            }
          }
        }
      }
    }
    boolean moved = false;
    if (MainCanvas.isGroupPressed(1)) {
      selectedIndex--;
      MainCanvas.releaseGroup(1);
      moved = true;
    } else if (MainCanvas.isGroupPressed(3)) {
      selectedIndex++;
      MainCanvas.releaseGroup(3);
      moved = true;
    }
    if (moved) {
      // The selection is clamped against the last index and then scrolled so the row's bottom sits
      // mid-view, e.g. index 4 gives 170 and a 220 view gives a position of 60.
      selectedIndex = PacketHandler2.clamp(selectedIndex, items.size() - 1, false);
      int rowBottom = (selectedIndex + 1) * spacing;
      int viewHeight = itemAreaHeight;
      scrollRect.setPosition(rowBottom - viewHeight / 2);
    }
    if (MainCanvas.heldKeys[5]) {
      MainCanvas.releaseKey(5);
      // The bounds check covers a focus index left from a longer button list.
      if (buttons != null && focusIndex < buttons.size()) {
        ((Widget2)buttons.get(focusIndex)).activate();
      }
    }
    updateFocus();
  }

  public void handleTouch() {
    scrollRect.trackX();
    super.handleTouch();
    if (buttons != null) {
      for (int index = 0; index < buttons.size(); index++) {
        Widget2 button;
        (button = (Widget2)buttons.get(index)).updateHover();
      }
    }
    if (MainCanvas.pointerReleased && items.size() > 0 && MainCanvas.isPointInRect(originX, originY + MainCanvas.baseHeight, width, itemAreaHeight)) {
      MainCanvas.pointerReleased = false;
      // The row comes from the tap's offset below the list top plus the scroll offset, e.g. 80
      // below with scroll 30 gives 110/34 = 3.
      int index = (MainCanvas.pointerY - (originY + MainCanvas.baseHeight) + scrollRect.target) / spacing;
      if (index >= 0 && index < items.size()) {
        if (tapToSelect) {
          // In tapToSelect mode, a tap within 15 pixels of the row's right edge calls
          // onItemSelected, except on the first row. Any other tap selects and confirms.
          if (MainCanvas.pointerX < originX + 30 + (width - 60) + 15 && MainCanvas.pointerX > originX + 30 + (width - 60) - 15 && index > 0) {
            onItemSelected((InventoryItem)items.get(index));
          } else {
            selectedIndex = index;
            onConfirm();
            highlightTimer = 5;
          }
        } else {
          selectedIndex = index;
          onConfirm();
          highlightTimer = 5;
        }
      }
    }
  }

  public final void updateLayout() {
    updateScrollRect();
    if (!MainCanvas.hasPointerEvents) {
      // In key mode, an empty list leaves no selection (-1), and a selection past the end goes
      // back to the first row.
      if (items.size() == 0) selectedIndex = -1;
      if (selectedIndex >= items.size()) selectedIndex = 0;
    }
  }

  public void onConfirm() {

  }

  public void onCancel() {
  }

}

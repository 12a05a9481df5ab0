/*
 * Shows a scrollable list centred on screen, with rows gap pixels apart under a title bar and a
 * row of buttons below. The constructor clamps the size to the screen, derives listHeight and
 * creates the buttons. openFrom runs onOpen and then refresh, which rebuilds the DragScroller from
 * the item count. Key groups 1 and 3 move selectedIndex, 0 and 2 move focusedButton, and a tap on
 * the list selects the row under the pointer. Row drawing and the onSelect, onBack, onOpen and
 * onItemChosen hooks are empty here for subclasses to fill, while handleAction maps button ids to
 * network, info and navigation actions.
 */
package game3;

/// Scrollable list panel with a row of buttons below the list.
public class Window extends ListLayout {
    public String      emptyText        = "";
    public int       listHeight = 0;
    public ElementList         buttons = new ElementList();
    public DragScroller scroller;
    public Buff      selectedItem;
    private  int       flashTimer = 0;
    public int       padding = 5;
    public int       selectedIndex = 0;
    public int       focusedButton;
    public ElementList items;
    public String      title            = "";
    public MenuItem     closeButton, okButton, infoButton, deleteButton, actionButton, backButton, cancelButton;
    public int bottomY;
    public boolean showingDetail = false;
    public boolean doubleClickMode = false;

    public Window(byte borderMode, ElementList items, String title, int widthDim, int heightDim) {
        super(borderMode);
        this.items = items;
        this.emptyText = Texts.loadingText;
        this.title = title;
        // Width is screen width minus 30, capped at widthDim; height is heightDim, capped at
        // screen height minus bottomMargin.
        this.width = Screen2.screenWidth - 30;
        this.gap = 34;
        if (this.width > widthDim) {
            this.width = widthDim;
        }
        this.height = heightDim;
        if (this.height > Screen2.screenHeight - GameScreen.bottomMargin) {
            this.height = Screen2.screenHeight - GameScreen.bottomMargin;
        }
        this.left = Screen2.centerX - this.width / 2;
        this.top = Screen2.centerY - this.height / 2;
        // listHeight leaves room for the title band (bottomMargin), 10 pixels and one button row;
        // e.g. height 300, margin 40 and button height 30 give 220.
        this.listHeight = this.height - GameScreen.bottomMargin - 10 - MenuItem.defaultHeight;
        this.closeButton = new MenuItem(Texts.closeText, 0, 0, this);
        this.okButton = new MenuItem(Texts.okText, 2, 0, this);
        this.backButton = new MenuItem(Texts.backText, -1, 0, this);
        this.cancelButton = new MenuItem(Texts.cancelText, 100, 0, this);
        this.buttons.clear();
        this.buttons.add(closeButton);
        if (GameScreen.hasPointerEvents) {
            // With pointer input the ok button sits in the title bar instead of the button row
            this.okButton.setLabelAt(this.left + 20 + this.width - 40, this.top + GameScreen.bottomMargin / 2 - 2 + 8, BattlePanel.panelBuffer, "");
            this.overlayButton = this.okButton;
        } else {
            this.buttons.add(okButton);
        }
        this.focusedButton = 0;
        this.scroller = new DragScroller();
        // Only close, plus ok when there are no pointer events, sit in the laid-out row; the info,
        // delete and action buttons below are created but not added to it here.
        layoutButtons(0, this.buttons);

        infoButton = new MenuItem(Texts.infoText, 4, 0, this);
        deleteButton = new MenuItem(Texts.deleteText, 5, 0, this);
        actionButton = new MenuItem(Texts.actionText, 6, 0, this);
        confirmTarget = okButton;
        cancelTarget = cancelButton;
        closeTarget = closeButton;
    }

    public void handleAction(int itemId, int flags) {
        // Ids come from the buttons built in the constructor: -1 back, 0 close, 2 ok, 4 info, 5
        // delete, 6 action, 100 cancel; id 1 comes from no button created here.
        switch (itemId) {
            case -1: {
                if (this.selectedItem != null) {
                    Network2.getInstance().sendUse(this.selectedItem.id);
                    break;
                }
                break;
            }
            case 0: {
                this.onBack();
                break;
            }
            case 1: {
                this.onSelect();
                break;
            }
            case 2: {
                // With no parent the window falls back to opening playerData.
                if (this.parent != null) {
                    this.parent.openFrom(this.parent.parent);
                } else {
                    GameScreen.playerData.open();
                }
                break;
            }
            case 4: {
                if (this.selectedItem != null) {
                    GameScreen2.showItemInfo(this.selectedItem.name);
                }
                break;
            }
            case 5: {
                if (selectedItem != null) {
                    // The delete button opens the profile screen with the selected item's name,
                    // returning to playerData.
                    GameScreen.profileScreen.showDetail(this.selectedItem.name, "", "", (byte) 0, true);
                    GameScreen.profileScreen.openFrom(GameScreen.playerData);
                }
                break;
            }
            case 6: {
                if (this.selectedItem != null) {
                    Network2.getInstance().sendUseWithMode((byte) 0, selectedItem.id);
                }
                break;
            }
            case 100: {
                this.onSelect();
                break;
            }
            default:
                break;
        }
    }

    public void updateLayout() {
        // Maximum scroll is total row height minus the visible list plus padding at both ends;
        // e.g. 10 rows × 34 - 220 + 10 = 130. With few rows the value is negative.
        int maxScroll = items.size() * gap - listHeight + (padding << 1);
        this.scroller = new DragScroller(left, top + GameScreen.bottomMargin, width, listHeight, 0, 0, maxScroll, true);
    }

    public final void openFrom(BaseScreen scene) {
        super.openFrom(scene);
        // refresh runs after onOpen, so items filled in by onOpen get a correctly sized scroller
        // and a valid selectedIndex.
        onOpen();
        refresh();
    }

    public void onOpen() {}

    public void paint(Painter gg) {
        if (parent != null) parent.paint(gg);
        // While the profile screen is current, only the parent is drawn.
        if (GameScreen.currentScene == GameScreen.profileScreen) return;
        GameScreen.setupClip(gg);
        this.drawHeader(gg);
        // Clips to the list area and shifts by the scroll position, so rows below are placed in
        // unscrolled coordinates.
        gg.setClip(this.left, this.top + GameScreen.bottomMargin + this.padding, this.width, this.listHeight - this.padding);
        gg.translate(0, -this.scroller.position);
        int x = this.left + 30;
        int y = this.top + GameScreen.bottomMargin + 10;
        if (showingDetail) {
            // While a detail is loading a spinner replaces the rows, advancing one frame every 6
            // frameCounter ticks.
            Screen.spinner.drawFrame((GameScreen.frameCounter / 6) % Screen.spinner.frameCount, this.left + this.width / 2, y + this.gap, 0, 3, gg);
        } else if (items.size() != 0) {
            // The highlight is always drawn in pointer-input mode, otherwise only while flashTimer
            // is still counting down after a tap.
            if (this.selectedIndex >= 0 && (GameScreen.usesPointerInput() || flashTimer > 0)) {
                drawSelection(gg, x, y - 2, this.width - 40);
            }
            for (int i = 0; i < this.items.size(); i++) {
                drawItem(gg, (Buff) this.items.get(i), x, y, i, this.width - 60);
                y += gap;
            }
        } else {
            FontSet.hintFont.drawCentered(gg, this.emptyText, this.left + this.width / 2, this.top + this.height / 2, 2);
        }
        // Buttons are drawn after the clip is set up again, outside the list's clip and scroll.
        GameScreen.setupClip(gg);
        if (this.buttons != null) {
            for (int j = 0; j < this.buttons.size(); ++j) {
                MenuItem button;
                (button = (MenuItem) this.buttons.get(j)).render(gg, button.anchorX, button.anchorY);
            }
        }
        if (overlayButton != null) {
            overlayButton.render(gg, overlayButton.anchorX, overlayButton.anchorY);
        }
    }

    public void drawHeader(Painter gg1) {
        drawFrame(gg1, this.left, this.top, this.width, this.height, this.height);
        gg1.setColor(-805042);
        gg1.fillRoundRect(this.left + 20, this.top + GameScreen.bottomMargin / 2 - 2, this.width - 40, 16, 4, 4);
        FontSet.titleFont.drawCentered(gg1, this.title, this.left + this.width / 2, this.top + GameScreen.bottomMargin / 2, 2);
    }

    public void drawSelection(Painter gg1, int x, int y, int w) {
        x -= 10;
        gg1.setColor(-4147789);
        // The highlight sits selectedIndex × gap below the first row, matching the row spacing
        // used in paint.
        gg1.fillRect(x + this.padding / 2, y + ((this.selectedIndex ) * gap), w - this.padding / 2, this.gap);
    }

    public void drawItem(Painter gg1, Buff item, int x, int y, int slotIndex, int slotW) {}

    public void update() {
        // Momentum advances every update; flashTimer counts down only while popupLayer is not
        // ready and no overlay is active.
        this.scroller.applyMomentum();
        if (this.parent != null) this.parent.update();
        if (!GameScreen.popupLayer.ready && GameScreen.activeOverlay == null &&
                flashTimer > 0) flashTimer--;
    }

    public void handleInput() {
        if (this.buttons != null) {
            final int vCount = this.buttons.size();
            // Button focus moves only in pointer-input mode and is clamped against the last button
            // index; focus flags are rewritten only when the focused button changed.
            if (GameScreen.usesPointerInput() && vCount > 0) {
                int previousButton = this.focusedButton;
                if (GameScreen.isKeyGroupActive(0)) {
                    this.focusedButton--;
                    GameScreen.releaseKeyGroup(0);
                } else if (GameScreen.isKeyGroupActive(2)) {
                    this.focusedButton++;
                    GameScreen.releaseKeyGroup(2);
                }
                this.focusedButton = PacketHandlerBase.clamp(this.focusedButton, vCount - 1, false);
                if (previousButton != this.focusedButton && GameScreen.usesPointerInput()) {
                    for (int i = 0; i < vCount; i++) {
                        MenuItem button = (MenuItem) this.buttons.get(i);
                        if (i == this.focusedButton) {
                            button.focused = true;
                        } else {
                            button.focused = false;
                        }
                    }
                }
            }
        }
        boolean scrolled = false;
        if (GameScreen.isKeyGroupActive(1)) {
            selectedIndex--;
            GameScreen.releaseKeyGroup(1);
            scrolled = true;
        } else if (GameScreen.isKeyGroupActive(3)) {
            selectedIndex++;
            GameScreen.releaseKeyGroup(3);
            scrolled = true;
        }
        if (scrolled) {
            selectedIndex = PacketHandlerBase.clamp(selectedIndex, this.items.size() - 1, false);
            // After a key move the list scrolls so the selected row sits near mid-list; e.g. index
            // 5, gap 34 and listHeight 220 give 6 × 34 - 110 = 94.
            scroller.setValue((selectedIndex + 1) * gap - this.listHeight / 2);
        }
        if (GameScreen.keyHeldFlags[5]) {
            // The hold is cleared before activating, so key 5 triggers the focused button once.
            GameScreen.clearKeyHold(5);
            if (buttons != null && this.focusedButton < buttons.size()) {
                MenuItem chosen = (MenuItem) buttons.get(this.focusedButton);
                chosen.activate();
            }
        }
        updateTouch();
    }

    public void handleClick() {
        scroller.trackX();
        super.handleClick();
        if (buttons != null) {
            for (int _bi = 0; _bi < buttons.size(); _bi++) {
                MenuItem btn = (MenuItem) buttons.get(_bi);
                btn.update();
            }
        }
        if (GameScreen.pointerReleased
                && items.size() > 0
                && GameScreen.isTouchInRect(left, top + GameScreen.bottomMargin, width, listHeight)) {
            GameScreen.pointerReleased = false;
            // The row under the pointer is its offset into the list plus the scroll position,
            // divided by the row height; e.g. 100 px below the list top with scroll 30 and gap 34
            // gives row 3.
            int slot = (GameScreen.pointerY - (top + GameScreen.bottomMargin) + scroller.position) / gap;
            if (slot >= 0 && slot < items.size()) {
                if (doubleClickMode) {
                   // A tap near the right end of a row (past the first) picks that item instead of selecting it
                   if ( (GameScreen.pointerX < ( (left + 30 + (width-60)) + 15) ) && (GameScreen.pointerX > ( (left + 30 + (width-60)) - 15) ) ) {
                        // The hit zone is 15 px either side of left + width - 30, the right end of
                        // the rows drawn in paint; the first row never takes this path.
                        if (slot > 0)
                        {
                            onItemChosen((Buff) items.get(slot));
                            return;
                        }
                    }
                }
                this.selectedIndex = slot;
                onSelect();
                // flashTimer 5 keeps the highlight visible for five counted updates outside
                // pointer mode.
                flashTimer = 5;
            }
        }
    }

    public final void refresh() {
        this.updateLayout();
        // Without pointer events an empty list gets selectedIndex -1, and an index past the end
        // goes back to 0.
        if (!GameScreen.hasPointerEvents) {
            if (this.items.size() == 0) {
                this.selectedIndex = -1;
            }
            if (this.selectedIndex >= this.items.size()) {
                this.selectedIndex = 0;
            }
        }
    }

    public void onSelect() {}

    public void onBack() {}

    public void onItemChosen(Buff item) {
    }

    public final void drawFooter(Painter gg1) {
        GameScreen.setupClip(gg1);
        // Applies the same clip and scroll translation as the list in paint, but starting at
        // bottomY - 1 below the top.
        gg1.setClip(this.left, this.top + this.bottomY - 1, this.width, this.listHeight - this.padding);
        gg1.translate(0, -this.scroller.position);
    }
}

/*
 * Shows a scrollable list of items in a tab and turns button presses into item requests sent
 * through Network. The constructor and setItems size ScrollPhysics from the row count and build
 * the buttons. The inherited mode field is the highlighted row, and selectItem turns it into
 * selected. updateHideTimer then waits before shrinkPanel and paint show that item's details.
 * handleInput and handleTouch move mode from keys or taps, update ticks item timers and the scroll
 * spring, and handleAction maps a button id to a request about the selected item.
 */
package game5;

/**
 * Item list window with a mode byte that picks the header icon and, for mode 3, a separate button
 * set. The item list starts as the one given (null until setItems supplies it); setItems
 * replaces it and rebuilds scroll bounds and buttons.
 */
public final class TradeWindow extends TabPanel {
    
    /**
     * Rows of Item. Null is the empty-list state, in which paint shows emptyListText and
     * createButtons makes only emptyListButton.
     */
    private ObjectList2     items;
    private ScrollPhysics   scroll;
    /**
     * Item whose details are shown; update clears it when the item becomes hidden and reselects
     * from mode.
     */
    private Item            selected;
    /**
     * Buttons drawn and clicked each frame; in mode 3, updateButtons refills it for each selected
     * item.
     */
    private ObjectList2     buttons = new ObjectList2();
    /**
     * Detail lines passed to drawActor; replaced on each selection and by the upgrade button.
     */
    private ObjectList2     upgradeInfo   = new ObjectList2();
    private MenuItem        primaryButton, secondaryButton, sellButton, useButton, emptyListButton, removeButton, upgradeButton;
    private TabScreen       tabScreen;

    public TradeWindow(String text, ObjectList2 items, TabScreen tabScreen, byte mode) {
        this.tabScreen = tabScreen;
        this.text = text;
        this.items = items;
        this.pendingAction = mode;
        
        // Modes outside 0 to 6 leave iconIndex as inherited.
        if (this.pendingAction == 0) {
            this.iconIndex = 9;
        } else if (this.pendingAction == 1) {
            this.iconIndex = 10;
        } else if (this.pendingAction == 2) {
            this.iconIndex = 11;
        } else if (this.pendingAction == 3) {
            this.iconIndex = 7;
        } else if (this.pendingAction == 4) {
            this.iconIndex = 0;
        } else if (this.pendingAction == 5) {
            this.iconIndex = 12;
        } else if (this.pendingAction == 6) {
            this.iconIndex = 13;
        }
        
        // rowHeight is static, so this size applies to every TabPanel, not just this window.
        TabPanel.rowHeight = 28;
        if (compact) {
            TabPanel.rowHeight = 32;
        }
        
        // cellX is used as the vertical pitch of each list row in paint, scrolling and tap
        // hit-testing.
        cellX = 44;

        int itemCount = 0;
        if (this.items != null) {
            itemCount = this.items.size();
        }

        // The scroll limit is the list height minus the visible height plus three paddings; e.g.
        // 10 rows give 440 - innerHeight + 3 * padding.
        int maxScroll = itemCount * cellX - innerHeight + padding * 3;
        scroll = new ScrollPhysics(labelX, contentY, innerWidth, innerHeight, 0, 0, maxScroll, true);
        labelX = tabScreen.left + TabPanel.width / 2 - innerWidth / 2 + 10;
        reset();
        createButtons();
    }

    private void createButtons() {
        // upgradeButton is recreated on every call, so shrinkPanel and handleTouch find it even
        // before anything is selected.
        upgradeButton = new MenuItem(Strings.upgradeLabel, 8, this);
        
        buttons.clear();
        
        if (items == null) {
            emptyListButton = new MenuItem(Strings.emptyActionLabel, 2, this);
            View.placeButton(emptyListButton, 0);
            buttons.add(emptyListButton);
            
            // Soft keys are bound only outside lowGraphics, while leftButton and rightButton are
            // set in either case.
            if (!GameScreen.lowGraphics) {
                leftSoftKey = emptyListButton;
            }

            leftButton = emptyListButton;
        } else if (pendingAction == 3) {
            useButton = new MenuItem(Strings.useLabel, 3, this);
            View.placeButton(useButton, 0);
            sellButton = new MenuItem(Strings.sellLabel, 6, this);
            View.placeButton(sellButton, 1);
            removeButton = new MenuItem(Strings.removeLabel, 5, this);
            View.placeButton(removeButton, 1);
        } else {
            primaryButton = new MenuItem(Strings.primaryLabel, 0, this);
            View.placeButton(primaryButton, 0);
            secondaryButton = new MenuItem(Strings.secondaryLabel, 1, this);
            View.placeButton(secondaryButton, 1);
            buttons.add(primaryButton);
            buttons.add(secondaryButton);

            if (!GameScreen.lowGraphics) {
                rightSoftKey = secondaryButton;
                leftSoftKey = primaryButton;
            }

            rightButton = secondaryButton;
            leftButton = primaryButton;
        }
    }

    /**
     * The ids match those given to the MenuItems in createButtons and shrinkPanel: 0 primary, 1
     * secondary, 2 empty list, 3 use, 5 remove, 6 sell and 8 upgrade. Ids that need an item return
     * without a request when nothing is selected.
     */
    public final void handleAction(int id, int mode) {
        switch (id) {
            case 0:
                if (selected == null) {
                    return;
                } else {
                    Network.getInstance().sendItemAction((byte) 0, this.pendingAction, this.selected.animTick, this.selected.kind, (short) 1);
                    return;
                }
            case 1:
            	// Ids 1 and 2 send zeroed item fields and do not need a selection.
            	Network.getInstance().sendItemAction((byte) 8, this.pendingAction, (short) 0, (byte) 0, (short) 1);
                return;
            case 2:
            	Network.getInstance().sendItemAction((byte) 9, this.pendingAction, (short) 0, (byte) 0, (short) 1);
                return;
            case 3:
                if (selected == null) {
                    return;
                } else {
                	Network.getInstance().sendItemAction((byte) 5, this.pendingAction, this.selected.animTick, this.selected.kind, (short) 1);
                    return;
                }
            case 4:
                if (selected == null) {
                    return;
                } else {
                	Network.getInstance().sendItemAction((byte) 7, this.pendingAction, this.selected.animTick, this.selected.kind, (short) 1);
                    return;
                }
            case 5:
                if (selected == null) {
                    return;
                } else {
                	Network.getInstance().sendItemAction((byte) 6, this.pendingAction, this.selected.animTick, this.selected.kind, (short) 1);
                    return;
                }
            case 6:
                if (selected == null) {
                    return;
                } else if (selected.kind == 3) {
                	Network.getInstance().sendItemAction((byte) 11, this.pendingAction, this.selected.animTick, this.selected.kind, (short) 1);
                    return;
                } else {
                    GameScreen.openMessage(Strings.notAllowedMessage);
                    return;
                }
            case 7:
            default:
                break;
            case 8:
                if (this.selected != null) {
                    // The table is keyed by equipSlot turned into a decimal string. A missing entry
                    // makes baseItem null and throws on the next use.
                    Item baseItem = (Item) GameScreen2.gameData.itemMap.get(new StringBuffer().append(this.selected.equipSlot).toString());

                    // Mode 0 previews the base item's bonus level and labels the button with the
                    // selected item's own bonus. Mode 1 returns to level 0 and labels the button
                    // with the base bonus. Each branch sets argument to the other branch's mode
                    // value.
                    if (mode == 0) {
                        ShopTab.selectedLevel = baseItem.bonus;
                        this.upgradeInfo = Item.getUpgradeInfoAt(this.selected, ShopTab.selectedLevel);
                        upgradeButton.label = new StringBuffer("  +").append(this.selected.bonus).toString();
                        upgradeButton.argument = 1;
                    } else if (mode == 1) {
                        ShopTab.selectedLevel = 0;
                        this.upgradeInfo = Item.getUpgradeInfo(this.selected);
                        upgradeButton.label = new StringBuffer("  +").append(baseItem.bonus).toString();
                        upgradeButton.argument = 0;
                    }
                }
        }
    }

    public final void reset() {
        createButtons();
        // Touch UI highlights and selects row 0 at once; key input starts with no row (-1) until a
        // move key is pressed.
        if (GameScreen.isTouchUi()) {
            this.mode = 0;
            this.selectItem();
        } else {
            this.mode = -1;
        }
    }

    public final void paint(Painter g) {
        GameScreen.resetClip(g);
        View.drawPanel(g, this.labelX, this.contentY, this.innerWidth, this.innerHeight - this.padding, (byte) 0, 4);
        int top = this.padding;
        // Buttons are drawn only while input is free and the tab contents have focus, or in
        // lowGraphics.
        if (this.buttons != null && GameScreen.isInputFree() && (BaseScreen.isInTabContents((byte) 1) || GameScreen.lowGraphics)) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                MenuItem button;
                (button = (MenuItem) this.buttons.get(index)).render(g, button.x, button.y);
            }
        }

        int rowTop;
        if (this.items != null) {
            rowTop = top;
            GameScreen.resetClip(g);
            g.setClip(this.labelX + 2, this.contentY + 1, this.innerWidth - 4, this.innerHeight - 1 - this.padding - 1);
            // After these translations, rows are drawn in list coordinates, with scroll.target as
            // the offset of the top visible pixel.
            g.translate(this.labelX, this.contentY);
            g.translate(0, -this.scroll.target);
            // Draws one row above and a few below the visible span so partly visible rows appear.
            // For example, target 100, cellX 44 and innerHeight 200 give rows 1 to 7. Rows outside
            // the list are skipped, but rowY still advances.
            int firstRow = this.scroll.target / this.cellX - 1;
            int lastRow = firstRow + this.innerHeight / this.cellX + 3;
            int rowY = rowTop + this.cellX * firstRow;

            for (int row = firstRow; row < lastRow; ++row) {
                if (row >= 0 && row < this.items.size()) {
                    g.setColor(-2701384);
                    g.fillRect(2, rowY + 1, this.innerWidth - 5, this.cellX - 2);
                    if (this.mode == row && BaseScreen.isInTabContents((byte) 1)) {
                        g.setColor(-1);
                        g.fillRect(3, rowY + 2, this.innerWidth - 7, this.cellX - 4);
                    }

                    Item item;
                    (item = (Item) this.items.get(row)).drawIcon(g, 2 + TabPanel.rowHeight / 2, rowY + TabPanel.rowHeight / 2 + 1, TabPanel.rowHeight);
                    String countText;
                    if (item.kind == 3) {
                        View.fontFor(item.typeId).drawString(g, item.name, 2 + TabPanel.rowHeight + 2, rowY + TabPanel.rowHeight / 2 - 3, 0);
                    } else {
                        countText = new StringBuffer(String.valueOf(item.quantity)).toString();
                        // Kind 4 with typeId 0 gets an M after the count, e.g. "5M x name".
                        if (item.kind == 4 && item.typeId == 0) {
                            countText = new StringBuffer(String.valueOf(countText)).append("M").toString();
                        }

                        View.fontFor(item.typeId).drawString(g, new StringBuffer(String.valueOf(countText)).append(" x ").append(item.name).toString(), 2 + TabPanel.rowHeight + 2, rowY + TabPanel.rowHeight / 2 - 3, 0);
                    }

                    // The price shown is formatted from item.posY.
                    Fonts.tiny.drawString(g, new StringBuffer(String.valueOf(Strings.pricePrefix)).append(" ").append(View.formatNumber(item.posY)).toString(), 2 + top, rowY + TabPanel.rowHeight, 0);
                    // In mode 3 the status name replaces the timer display, except for subKind 1;
                    // an index outside statusNames draws nothing.
                    if (this.pendingAction == 3 && item.subKind != 1) {
                        if (item.subKind >= 0 && item.subKind < Strings.statusNames.length) {
                            Fonts.tiny.drawString(g, Strings.statusNames[item.subKind], 2 + this.innerWidth - 6, rowY + TabPanel.rowHeight, 1);
                        }
                    } else {
                        item.timer.draw(g, Fonts.small, 2 + this.innerWidth - 32, rowY + TabPanel.rowHeight, 0);
                    }
                }

                rowY += this.cellX;
            }

            GameScreen.resetClip(g);
            // Details and the upgrade button appear only after updateHideTimer has set ready.
            if (this.ready && BaseScreen.isInTabContents((byte) 1) && this.selected != null) {
                drawActor(g, this.selected, this.upgradeInfo, (byte) 0, this.posX, this.posY, false, null, ShopTab.selectedLevel);
                if (this.upgradeButton != null) {
                    this.upgradeButton.renderAt(g, this.upgradeButton.x, this.upgradeButton.y);
                }
            }
        } else {
            Fonts.normal.drawString(g, Strings.emptyListText, 2 + innerWidth / 2, top + TabPanel.rowHeight + 2, 2);
            GameScreen.resetClip(g);
        }

        // top is reused for the Hud's y position, taken from GameScreen2.focusCountdown.
        top = GameScreen2.focusCountdown;
        Hud.draw(g, Screen.halfWidth - Hud.width / 2, top, false, 0);
    }

    public final void update() {
        if (this.items != null) {
            for (int index = 0; index < this.items.size(); ++index) {
                Item item;
                (item = (Item) this.items.get(index)).timer.tick();
                // A subKind 1 item whose timer has run down to zero or below turns into
                // subKind 3.
                if (item.timer.remaining <= 0 && item.subKind == 1) {
                    item.subKind = 3;
                }
            }
        }

        this.scroll.applySpring();
        // When the selected item becomes hidden, selection falls back to whatever row mode now
        // points at.
        if (this.selected != null) {
            this.updateHideTimer();
            if (this.selected.isHidden) {
                this.selected = null;
                this.selectItem();
            }
        }
    }

    // Shows the item details once the selection has stayed for 5 updates.
    public final void updateHideTimer() {
        // hideTimer is zeroed only by a call made while ready. If ready is cleared before such a
        // call, the counter is already at 5 or more, and the details show again on the next call.
        if (!this.ready) {
            ++this.hideTimer;
            if (this.hideTimer >= 5) {
                this.ready = true;
                this.shrinkPanel();
            }
        } else {
            this.hideTimer = 0;
        }
    }

    public final void handleInput() {
        // Slots 0 and 2 both set phase 0, and both slots are released.
        if (GameScreen.isSkillSlotHeld(0) || GameScreen.isSkillSlotHeld(2)) {
            BaseScreen.setPhase((byte) 0);
            GameScreen.releaseSkillSlot(0);
            GameScreen.releaseSkillSlot(2);
        }

        int moved = 0;
        int previousMode = this.mode;
        // Slot 1 moves the highlight up one row and slot 3 moves it down one.
        if (GameScreen.isSkillSlotHeld(1)) {
            --this.mode;
            GameScreen.releaseSkillSlot(1);
            moved = 1;
        } else if (GameScreen.isSkillSlotHeld(3)) {
            ++this.mode;
            GameScreen.releaseSkillSlot(3);
            moved = 1;
        }

        if (this.items == null) {
            this.mode = -1;
        } else if (moved != 0) {
            this.mode = View.clampIndex(this.mode, this.items.size() - 1, false);
            if (previousMode != this.mode && this.mode >= 0) {
                if (GameScreen.isTouchUi()) {
                    // Scrolls so the new row sits near the middle: mode 3 with cellX 44 and
                    // innerHeight 200 gives 132 - 100 + 22 = 54.
                    int target = this.mode * this.cellX - this.innerHeight / 2;
                    if (this.mode > 0) {
                        target += this.cellX / 2;
                    }

                    this.scroll.setPosition(target);
                }

                this.selectItem();
                this.ready = false;
            }
        }

        super.handleInput();
        this.updateFocus();
    }

    public final void handleTouch() {
        this.scroll.updateHorizontal();
        if (GameScreen.pointerUp && this.items != null && this.items.size() > 0 && GameScreen.isTouchInRect(this.labelX, this.contentY, this.innerWidth, this.innerHeight)) {
            int row;
            // The tapped row comes from the pointer offset plus scroll, e.g. 60 pixels below
            // contentY with target 54 gives (60 + 54) / 44 = 2. Tapping the highlighted row again
            // does not reselect it; a different row goes through selectItem, which runs it through
            // clampIndex.
            if ((row = (GameScreen.pointerY - this.contentY + this.scroll.target) / this.cellX) == this.mode) {
                this.mode = row;
            } else {
                this.mode = row;
                this.selectItem();
            }

            // pointerUp is cleared once the release has been used for row selection.
            GameScreen.pointerUp = false;
        }

        if (this.buttons != null) {
            for (int index = 0; index < this.buttons.size(); ++index) {
                MenuItem button;
                (button = (MenuItem) this.buttons.get(index)).handleClick();
            }
        }

        // The upgrade button takes clicks only once the details are shown.
        if (this.ready && this.upgradeButton != null) {
            this.upgradeButton.handleClick();
        }

        super.handleTouch();
    }

    public final void shrinkPanel() {
        // Places the selected item's detail panel at labelX + width + 24, beside the list.
        placeAt(this.selected, this.labelX + TabPanel.width + 24, this.contentY + 2);
        if (GameScreen.lowGraphics) {
            ShopTab.selectedLevel = 0;
            // In lowGraphics, the upgrade button is shown only for a kind 3 item whose slotB is 0
            // or less, or equals GameScreen2.gameData.id, and whose bonus differs from the base
            // item's. Otherwise the button is parked at (-50, -50) with an empty label.
            if (this.selected == null || this.selected.kind != 3 || this.selected.slotB != GameScreen2.gameData.id && this.selected.slotB > 0) {
                if (this.upgradeButton != null) {
                    MenuItem button = this.upgradeButton;
                    button.placeAt(-50, -50, View.buttonStyle, "");
                }

            } else {
                Item baseItem = (Item) GameScreen2.gameData.itemMap.get(new StringBuffer().append(this.selected.equipSlot).toString());
                if (this.selected.bonus != baseItem.bonus) {
                    this.upgradeButton = new MenuItem(Strings.upgradeLabel, 8, 0, this);
                    int offsetY = this.selected.slotA - this.selected.slotC;
                    this.upgradeButton.placeAt(this.posX + this.selected.width - 10, this.posY + offsetY - 10, View.buttonStyle, new StringBuffer("  +").append(baseItem.bonus).toString());
                } else {
                    MenuItem button = this.upgradeButton;
                    button.placeAt(-50, -50, View.buttonStyle, "");
                }
            }
        }
    }

    public final void onShow() {
        if (this.items == null) {
            return;
        }

        Item item;
        // Only an existing selection is swapped to the row at mode; ready is cleared so the
        // details wait again before being shown.
        if ((item = (Item) this.items.get(this.mode)) != null && this.selected != null && item != this.selected) {
            this.selected = item;
            this.ready = false;
        }
    }

    private void selectItem() {
        if (this.items == null) {
            return;
        }

        // Clearing ready restarts the wait in updateHideTimer before the details are drawn.
        this.ready = false;
        // mode goes through View.clampIndex, with size - 1 as the last index, before it picks the
        // row.
        this.mode = View.clampIndex(this.mode, this.items.size() - 1, false);
        this.selected = (Item) this.items.get(this.mode);
        if (this.pendingAction == 3) {
            updateButtons();
        }

        this.upgradeInfo = Item.getUpgradeInfo(this.selected);
    }

    private void updateButtons() {
        if (this.pendingAction != 3) {
            return;
        }

        // Starts from no buttons and no keys, so a null selection or an unlisted subKind leaves
        // the window with no item actions.
        this.buttons.clear();
        this.leftButton = null;
        this.rightButton = null;
        if (!GameScreen.lowGraphics) {
            this.leftSoftKey = null;
            this.rightSoftKey = null;
            this.centerSoftKey = null;
        }

        if (this.selected == null) {
            return;
        }

        // subKind 1 gets remove on the right. Kinds 0, 3 and 4 get use on the left, plus sell on
        // the right for kind 3. subKind 2 gets use only. The cases are exclusive, so only one of
        // these sets applies.
        if (this.selected.subKind == 1) {
            this.buttons.add(this.removeButton);
            if (!GameScreen.lowGraphics) {
                this.rightSoftKey = this.removeButton;
            }

            this.rightButton = this.removeButton;
        }

        if (this.selected.subKind == 0 || this.selected.subKind == 3 || this.selected.subKind == 4) {
            this.buttons.add(this.useButton);
            if (this.selected.kind == 3) {
                this.buttons.add(this.sellButton);
            }

            if (!GameScreen.lowGraphics) {
                if (this.selected.kind == 3) {
                    this.rightSoftKey = this.sellButton;
                }

                this.leftSoftKey = this.useButton;
            }

            if (this.selected.kind == 3) {
                this.rightButton = this.sellButton;
            }

            this.leftButton = this.useButton;
        }

        if (this.selected.subKind == 2) {
            this.buttons.add(this.useButton);
            if (!GameScreen.lowGraphics) {
                this.leftSoftKey = this.useButton;
            }

            this.leftButton = this.useButton;
        }
    }

    public final void setItems(ObjectList2 itemList) {
        this.items = itemList;
        int itemCount = 0;
        if (this.items != null) {
            itemCount = this.items.size();
        }

        // Same scroll limit as in the constructor, recomputed for the new row count.
        int maxScroll = itemCount * this.cellX - this.innerHeight + this.padding * 3;
        this.scroll = new ScrollPhysics(this.labelX, this.contentY, this.innerWidth, this.innerHeight, 0, 0, maxScroll, true);
        this.createButtons();
        // Only the current tab resets its row and buttons; otherwise mode and selected keep their
        // old values until the next reset.
        if (this == this.tabScreen.currentTab) {
            this.reset();
            this.updateButtons();
        }
    }

    
}

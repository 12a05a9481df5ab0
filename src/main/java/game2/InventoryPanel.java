/*
 * Displays a scrollable list of items with icons, counts and stat labels, plus action widgets that
 * depend on the panel mode and the chosen item. Selection comes from up and down keys in `onLeave`
 * or taps in `onUpdate`. Both go through `selectIndex`, which sets `selected3`, its tooltip lines
 * and, in mode 3, the buttons. `ready` is cleared on each new choice, and `tick` sets it again
 * after 5 calls, when `onFinish` places the detail view and enhance badge. `onButton` turns widget
 * opcodes into `Audio.get().send` requests carrying the mode and the chosen item's power and
 * category.
 */
package game2;

public final class InventoryPanel extends Labels {
    private ObjectList items;
    private SwipeScroller scroller;
    private Item selected3;
    private ObjectList slots = new ObjectList();
    private ObjectList tooltips = new ObjectList();
    private Widget firstSlot;
    private Widget secondSlot;
    private Widget thirdSlot;
    private Widget equipSlot;
    private Widget sellSlot;
    private Widget dropSlot;
    private Widget badge;
    /**
     * Parent panel; it supplies `panelLeft` and `activeChild`.
     */
    private FloatingText owner;

    /**
     * `mode` is kept in `selected` and decides the inherited `kind` and which action widgets
     * exist; values outside 0 to 6 leave `kind` unchanged.
     */
    public InventoryPanel(String title, ObjectList items, FloatingText owner, byte mode) {
        this.owner = owner;
        label = title;
        this.items = items;
        selected = mode;
        if (selected == 0) kind = 9;
        else if (selected == 1) kind = 10;
        else if (selected == 2) kind = 11;
        else if (selected == 3) kind = 7;
        else if (selected == 4) kind = 0;
        else if (selected == 5) kind = 12;
        else if (selected == 6) kind = 13;
        
        // `rowHeight` is the icon and text band within a row, while `slotWidth` is the vertical
        // pitch between rows.
        rowHeight = 28;
        if (compact) rowHeight = 32;
        slotWidth = 44;
        
        int count = 0;
        if (this.items != null) count = this.items.size();
        // The scroll range is the list height minus the visible height, plus margins. For example,
        // 10 items, innerHeight 200 and margin 4 give 440 - 200 + 12 = 252.
        int totalHeight = count * slotWidth - innerHeight + margin * 3;
        scroller = new SwipeScroller(iconX, textY, innerWidth, innerHeight, 0, 0, totalHeight, true);
        // Centres the list box within the owner panel, shifted 10 px right.
        iconX = owner.panelLeft + panelWidth / 2 - innerWidth / 2 + 10;
        refresh();
        createSlots();
    }

    /**
     * Widget opcodes (second argument) are what `onButton` receives. With no item list, only the
     * discard widget (opcode 2) is offered. In mode 3 the equip, unequip and drop widgets are
     * built but `slots` stays empty, because `updateSlotButtons` fills it per item. Otherwise, use
     * (0) and sell (1) are shown, with sell focused.
     */
    private void createSlots() {
        badge = new Widget(Strings.enhance, 8, this);
        slots.clear();
        if (items == null) {
            sellSlot = new Widget(Strings.discard, 2, this);
            Images.layoutWidget(sellSlot, 0);
            slots.add(sellSlot);
            if (!MainCanvas.pointerSupported) leftButton = sellSlot;
            primaryButton = sellSlot;
            return;
        } else if (selected == 3) {
            equipSlot = new Widget(Strings.equip, 3, this);
            Images.layoutWidget(equipSlot, 0);
            thirdSlot = new Widget(Strings.unequip, 6, this);
            Images.layoutWidget(thirdSlot, 1);
            dropSlot = new Widget(Strings.drop, 5, this);
            Images.layoutWidget(dropSlot, 1);
            return; 
        }
        firstSlot = new Widget(Strings.use, 0, this);
        Images.layoutWidget(firstSlot, 0);
        secondSlot = new Widget(Strings.sell, 1, this);
        Images.layoutWidget(secondSlot, 1);
        slots.add(firstSlot);
        slots.add(secondSlot);
        if (!MainCanvas.pointerSupported) {
            rightButton = secondSlot;
            leftButton = firstSlot;
        }
        focusButton = secondSlot;
        primaryButton = firstSlot;
    }

    public final void onButton(int opcode, int arg) {
        switch (opcode) {
            default:
                return;
            // The badge toggles the enhance preview. With arg 0, stats are compared at the stored
            // recipe item's level, the badge then shows the chosen item's own level and next sends
            // arg 1. Arg 1 resets the preview to bonus 0.
            case 8:
                if (selected3 != null) {
                    // The recipe item is looked up with the recipe id as a decimal string key.
                    Item item = (Item)GameScreen.game.itemMap.get(new StringBuffer().append(selected3.recipeId).toString());
                    if (arg == 0) {
                        ShopTab.bonusValue = item.enhanceLevel;
                        tooltips = Item.buildEnhanceDiffAt(selected3, ShopTab.bonusValue);
                        badge.text = new StringBuffer("  +").append(selected3.enhanceLevel).toString();
                        badge.actionArg = 1;
                    } else if (arg == 1) {
                        ShopTab.bonusValue = 0;
                        tooltips = Item.buildEnhanceDiff(selected3);
                        badge.text = new StringBuffer("  +").append(item.enhanceLevel).toString();
                        badge.actionArg = 0;
                    }
                    
                }
                return;
            // Use, equip, drop and opcode 4 need a chosen item and send codes 0, 5, 6 and 7.
            case 0:
                if (selected3 == null) return;
                Audio.get().send((byte)0, selected, selected3.power, selected3.category, (short)1);
                return;
            // Unequip is only sent for category 3 items; any other category shows a not-allowed
            // notice.
            case 6:
                if (selected3 == null) return;
                if (selected3.category == 3) {
                    Audio.get().send((byte)11, selected, selected3.power, selected3.category, (short)1);
                    return;
                }
                MainCanvas.showNotice(Strings.notAllowed);
                return;
            case 3:
                if (selected3 == null) return;
                Audio.get().send((byte)5, selected, selected3.power, selected3.category, (short)1);
                return;
            case 5:
                if (selected3 == null) return;
                Audio.get().send((byte)6, selected, selected3.power, selected3.category, (short)1);
                return;
            case 4:
                if (selected3 == null) return;
                Audio.get().send((byte)7, selected, selected3.power, selected3.category, (short)1);
                return;
            // Sell and discard send codes 8 and 9 with empty item fields, so they work without a
            // selection.
            case 1:
                Audio.get().send((byte)8, selected, (short)0, (byte)0, (short)1);
                return;
            case 2:
                Audio.get().send((byte)9, selected, (short)0, (byte)0, (short)1);
                return;
        }
    }

    /**
     * With touch controls the first row is chosen at once; otherwise `mode` -1 leaves no row
     * highlighted until a key moves it.
     */
    public final void refresh() {
        createSlots();
        if (MainCanvas.usesTouchControls()) {
            mode = 0;
            selectIndex();
            return;
        }
        mode = -1;
    }

    public final void paint(Painter g) {
        MainCanvas.resetClip(g);
        Images.drawFrame(g, iconX, textY, innerWidth, innerHeight - margin, (byte) 0, 4);
        int top = margin;
        // Action widgets are drawn only while interaction is possible and either navigation flag 1
        // is set or a pointer is available.
        if (slots != null && MainCanvas.canInteract() && (NavScreen.isModeSet((byte) 1) || MainCanvas.pointerSupported)) {
            for(int n = 0; n < slots.size(); ++n) {
                Widget slot = (Widget)slots.get(n);
                slot.draw(g, slot.posX, slot.posY);
            }
        }
        if (items != null) {
            MainCanvas.resetClip(g);
            // The clip is inset 2 px inside the frame. After the translations, rows are drawn
            // relative to the list top, shifted up by the scroll position.
            g.setClip(iconX + 2, textY + 1, innerWidth - 4, innerHeight - 1 - margin - 1);
            g.translate(iconX, textY);
            g.translate(0, -scroller.target);
            // only the rows around the visible part of the list are drawn
            int start = scroller.target / slotWidth - 1;
            int stop = start + innerHeight / slotWidth + 3;
            int y = top + start * slotWidth;
            for(int n = start; n < stop; y += slotWidth, ++n) {
                if (n >= 0 && n < items.size()) {
                    g.setColor(0xffd6c7b8);
                    g.drawRect(2, y + 1, innerWidth - 5, slotWidth - 2);
                    if (mode == n && NavScreen.isModeSet((byte) 1)) {
                        g.setColor(0xffffffff);
                        g.drawRect(3, y + 2, innerWidth - 7, slotWidth - 4);
                    }
                    Item item;
                    (item = (Item)items.get(n)).drawIcon(g, 2 + rowHeight / 2, y + rowHeight / 2 + 1, rowHeight);
                    String text;
                    // Category 3 items show only their name. Others show "count x name", with an M
                    // suffix for category 4 items with item id 0.
                    if (item.category == 3) {
                        Images.lookup(item.classId).drawText(g, item.baseName, 2 + rowHeight + 2, y + rowHeight / 2 - 3, 0);
                    } else {
                        text = new StringBuffer(String.valueOf(item.charges)).toString();
                        if (item.category == 4 && item.itemId == 0) {
                            text = new StringBuffer(String.valueOf(text)).append("M").toString();
                        }
                        Images.lookup(item.classId).drawText(g, new StringBuffer(String.valueOf(text)).append(" x ").append(item.baseName).toString(), 2 + rowHeight + 2, y + rowHeight / 2 - 3, 0);
                    }
                    Fonts.body.drawText(g, new StringBuffer(String.valueOf(Strings.count)).append(" ").append(Images.formatTime(item.lifetime)).toString(), 2 + margin, y + rowHeight, 0);
                    // In mode 3, an item whose subtype is not 1 shows a subtype name,
                    // right-aligned and bounds-checked against the name table; all other rows draw
                    // their stat label.
                    if (selected == 3 && item.subtype != 1) {
                        if (item.subtype >= 0 && item.subtype < Strings.subtypeNames.length) Fonts.body.drawText(g, Strings.subtypeNames[item.subtype], 2 + innerWidth - 6, y + rowHeight, 1);
                    } else item.statBox.drawLabel(g, Fonts.small, 2 + innerWidth - 32, y + rowHeight, 0);
                }
            }
            MainCanvas.resetClip(g);
            // The detail view and badge wait until the selection delay has passed.
            if (ready && NavScreen.isModeSet((byte) 1) && selected3 != null) {
                drawEntity(g, selected3, tooltips, (byte)0, drawX, drawY, false, null, ShopTab.bonusValue);
                if (badge != null) badge.drawAt(g, badge.posX, badge.posY);
            }
        } else {
            Fonts.title.drawText(g, Strings.empty, 2 + innerWidth / 2, top + rowHeight + 2, 2);
            MainCanvas.resetClip(g);
        }
        Cursor.draw(g, Screen.width - Cursor.width / 2, GameScreen.chatY, false, 0);
    }

    /**
     * Advances each item's stat animation; a subtype-1 item becomes subtype 3 once its timer runs
     * out. A cursed chosen item is dropped, and the row at `mode` is chosen again.
     */
    public final void onEnter() {
        if (items != null) for(int i = 0; i < items.size(); ++i) {
            Item item;
            (item = (Item)items.get(i)).statBox.update();
            if (item.statBox.animTimer <= 0 && item.subtype == 1) item.subtype = 3;
        }
        scroller.animate();
        if (selected3 != null) {
            tick();
            if (selected3.isCursed) {
                selected3 = null;
                selectIndex();
            }
        }
    }

    /**
     * Counts calls after a new selection; on the fifth call the panel becomes ready and `onFinish`
     * lays out the detail. Once ready, the counter is held at 0.
     */
    public final void tick() {
        if (!ready) {
            ++timer;
            if (timer >= 5) {
                ready = true;
                onFinish();
            }
        } else timer = 0;
    }

    /**
     * Actions 0 and 2 clear all navigation modes. Actions 1 and 3 move the chosen row up or down,
     * and each key is released so that one press moves one row.
     */
    public final void onLeave() {
        if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2)) {
            NavScreen.setModeAll((byte)0);
            MainCanvas.releaseActionKeys(0);
            MainCanvas.releaseActionKeys(2);
        }
        boolean ignore = false;
        int lastMode = mode;
        if (MainCanvas.isActionHeld(1)) {
            --mode;
            MainCanvas.releaseActionKeys(1);
            ignore = true;
        } else if (MainCanvas.isActionHeld(3)) {
            ++mode;
            MainCanvas.releaseActionKeys(3);
            ignore = true;
        }
        if (items == null) mode = -1;
        else if (ignore) {
            mode = Images.clampIndex(mode, items.size() - 1, false);
            if (lastMode != mode && mode >= 0) {
                if (MainCanvas.usesTouchControls()) {
                    // Scrolls so the new row sits near the middle. For example, with row 5 and
                    // innerHeight 200: 220 - 100 + 22 = 142.
                    int offset = mode * slotWidth - innerHeight / 2;
                    if (mode > 0) offset += slotWidth / 2;
                    scroller.setPosition(offset);
                }
                selectIndex();
                ready = false;
            }
        }
        super.onLeave();
        tickDelay();
    }

    public final void onUpdate() {
        scroller.updateAxisU();
        if (MainCanvas.tapped && items != null && items.size() > 0 && MainCanvas.isPointerInRect(iconX, textY, innerWidth, innerHeight)) {
            int clicked;
            // Maps the tap to a row. For example, a tap 30 px below the list top with scroll 100
            // gives 130/44 = row 2. Tapping the row already chosen keeps the current selection and
            // its delay; the tap is consumed either way.
            if ((clicked = (MainCanvas.pointerY - textY + scroller.target) / slotWidth) == mode) {
                mode = clicked;
            } else {
                mode = clicked;
                selectIndex();
            }
            MainCanvas.tapped = false;
        }
        if (slots != null) {
            for (int i = 0; i < slots.size(); i++) {
                Widget slot = (Widget)slots.get(i);
                slot.updateHover();
            }
        }
        // The badge only reacts to the pointer once the detail view is shown.
        if (ready && badge != null) badge.updateHover();
        super.onUpdate();
    }

    /**
     * Places the detail view to the right of the list. On pointer devices it also resets the
     * enhance preview. For a category 3 item owned by the current player, or unowned (owner id 0
     * or less), whose level differs from the recipe item's, a new badge is put 10 px inside the
     * detail's lower right corner. In every other case the badge is moved off-screen with empty
     * text.
     */
    public final void onFinish() {
        placeAt(selected3, iconX + panelWidth + 24, textY + 2);
        if (MainCanvas.pointerSupported) {
            ShopTab.bonusValue = 0;
            if (selected3 != null && selected3.category == 3 && (selected3.ownerId == GameScreen.game.currentPlayerId || selected3.ownerId <= 0)) {
                Item item = (Item)GameScreen.game.itemMap.get(new StringBuffer().append(selected3.recipeId).toString());
                if (selected3.enhanceLevel != item.enhanceLevel) {
                    badge = new Widget(Strings.enhance, 8, 0, this);
                    int yOffset = selected3.height - selected3.scrollOverflow;
                    badge.setTextAndBounds(drawX + selected3.width - 10, drawY + yOffset - 10, Images.defaultFont, new StringBuffer("  +").append(item.enhanceLevel).toString());
                } else {
                    badge.setTextAndBounds(-50, -50, Images.defaultFont, "");
                }
            } else {
                if (badge != null) badge.setTextAndBounds(-50, -50, Images.defaultFont, "");
            }
        }
    }

    /**
     * If the row at `mode` holds a different item than the current selection, it becomes the
     * selection and the detail delay restarts; with no current selection, nothing changes.
     */
    public final void onHide() {
        if (items == null) return;
        Item item;
        if ((item = (Item)items.get(mode)) != null && selected3 != null && item != selected3) {
            selected3 = item;
            ready = false;
        }
    }

    /**
     * Clamps `mode` into the list, picks that item, rebuilds mode-3 buttons and builds its tooltip
     * lines. Clearing `ready` hides the detail until `tick` has counted 5 calls.
     */
    private void selectIndex() {
        if (items == null) return;
        ready = false;
        mode = Images.clampIndex(mode, items.size() - 1, false);
        selected3 = (Item)items.get(mode);
        if (selected == 3) updateSlotButtons();
        tooltips = Item.buildEnhanceDiff(selected3);
    }

    /**
     * Soft buttons are cleared first, so that none from the previous item remain. Subtype 1 allows
     * only drop. Subtypes 0, 3 and 4 allow equip, plus unequip for category 3. Subtype 2 allows
     * only equip, and any other subtype gets no actions.
     */
    private void updateSlotButtons() {
        if (selected != 3) return;
        slots.clear();
        if (!MainCanvas.pointerSupported) {
            leftButton = null;
            rightButton = null;
            tertiaryButton = null;
        }
        if (selected3 == null) return;
        else if (selected3.subtype == 1) {
            slots.add(dropSlot);
            if (!MainCanvas.pointerSupported) rightButton = dropSlot;
            focusButton = dropSlot;
        }
        if (selected3.subtype == 0 || selected3.subtype == 3 || selected3.subtype == 4) {
            slots.add(equipSlot);
            if (selected3.category == 3) slots.add(thirdSlot);
            if (!MainCanvas.pointerSupported) {
                if (selected3.category == 3) rightButton = thirdSlot;
                leftButton = equipSlot;
            }
            if (selected3.category == 3) focusButton = thirdSlot;
            primaryButton = equipSlot;
        }
        if (selected3.subtype == 2) {
            slots.add(equipSlot);
            if (!MainCanvas.pointerSupported) leftButton = equipSlot;
            primaryButton = equipSlot;
        }
    }

    /**
     * Rebuilds the scroll range and widgets for the new list. The selection and buttons are
     * refreshed only when this panel is the owner's active child.
     */
    public final void setItems(ObjectList items) {
        this.items = items;
        int count = 0;
        if (this.items != null) count = this.items.size();
        int totalHeight = count * slotWidth - innerHeight + margin * 3;
        scroller = new SwipeScroller(iconX, textY, innerWidth, innerHeight, 0, 0, totalHeight, true);
        createSlots();
        if (this == owner.activeChild) {
            refresh();
            updateSlotButtons();
        }
    }
}

/*
 * Scrollable item list shown as one tab of a TabScreen, with action buttons and a delayed detail
 * popup. The constructor maps the panel type to a kind and sizes a DragScroller to the list.
 * initButtons builds the buttons for that type. Arrow keys (onUpdate) and taps (onClose) move
 * state, the selected row, and updateSelection turns it into selectedItem and its effect diff.
 * tickHide waits five frames before onHidden places the detail box and upgrade tooltip, and
 * handleAction turns button ids into sendItemAction requests. setItems swaps in a new list and
 * rebuilds the scroller and buttons.
 */
package game3;

// 物品面板
public final class ItemPanel extends BattlePanel {
    // 物品列表
    private ElementList items;
    // 滚动控制器
    private DragScroller scroller;
    // 当前选中的物品
    private Equipment selectedItem;
    // 动作按钮列表
    private ElementList buttons = new ElementList();
    // 详细信息项列表
    private ElementList detailItems = new ElementList();
    // 左键按钮
    private MenuItem leftButton;
    // 右键按钮
    private MenuItem rightButton;
    // 第三按钮
    private MenuItem thirdButton;
    // 动作按钮
    private MenuItem actionButton;
    // 空面板按钮
    private MenuItem emptyButton;
    // 出售按钮
    private MenuItem sellButton;
    // 提示按钮
    private MenuItem tooltip;
    // 所属标签页
    private TabScreen owner;

    public ItemPanel(String name, ElementList list, TabScreen owner, byte type) {
        this.owner = owner;
        this.name = name;
        this.items = list;
        this.lastIndex = type;// 面板类型
        // Types 0–6 map to fixed kind values; any other type leaves kind as it was.
        if (this.lastIndex == 0) {
            this.kind = 9;
        } else if (this.lastIndex == 1) {
            this.kind = 10;
        } else if (this.lastIndex == 2) {
            this.kind = 11;
        } else if (this.lastIndex == 3) {
            this.kind = 7;
        } else if (this.lastIndex == 4) {
            this.kind = 0;
        } else if (this.lastIndex == 5) {
            this.kind = 12;
        } else if (this.lastIndex == 6) {
            this.kind = 13;
        }

        // rowHeight is the icon size and text offset within a row, while spacingX (44) is the
        // vertical pitch between rows.
        this.rowHeight = 28;
        if(large){
            this.rowHeight = 32;
        }
        this.spacingX = 44;
        int totalHeight = 0;
        if (this.items != null) {
            totalHeight = this.items.size();
        }
        // Scroll range is rows times the 44-pixel row pitch, minus the viewport, plus three
        // paddings. With no items this becomes padding*3 - innerHeight, usually negative, until
        // setItems rebuilds the scroller.
        totalHeight *= this.spacingX;
        totalHeight -= this.innerHeight;
        totalHeight += this.padding * 3;
        this.scroller = new DragScroller(this.portraitX, this.portraitY, this.innerWidth, this.innerHeight, 0, 0, totalHeight, true);
        this.portraitX = this.owner.tabX + this.width / 2 - this.innerWidth / 2 + 10;
        // initButtons clears the button list first, so the second call after open rebuilds the
        // buttons rather than adding duplicates.
        open();
        this.initButtons();
    }

    // 初始化按钮
    private void initButtons() {
        // There are three layouts. A null list gets a single empty-state button (id 2). Type 3
        // creates action (3), special (6) and sell (5) buttons but adds none, because
        // updateButtons adds them per selected item. Every other type gets confirm (0) and
        // secondary (1). Soft keys are assigned only without pointer events; the default keys are
        // always set.
        this.tooltip = new MenuItem(Texts.upgradeText, 8, this);

        this.buttons.clear();
        if (this.items == null) {
            this.emptyButton = new MenuItem(Texts.emptyActionText, 2, this);
            PacketHandlerBase.placeButton(this.emptyButton, 0);
            this.buttons.add(this.emptyButton);
            if (!MainCanvas.hasPointerEvents) {
                leftSoftKey = this.emptyButton;
            }
            defaultLeftKey = this.emptyButton;
        } else if (this.lastIndex == 3) {
            this.actionButton = new MenuItem(Texts.actionText, 3, this);
            PacketHandlerBase.placeButton(this.actionButton, 0);
            this.thirdButton = new MenuItem(Texts.specialText, 6, this);
            PacketHandlerBase.placeButton(this.thirdButton, 1);
            this.sellButton = new MenuItem(Texts.sellText, 5, this);
            // Sell and special share slot 1; updateButtons adds them for different item modes, so
            // they never show together.
            PacketHandlerBase.placeButton(this.sellButton, 1);
        } else {
            this.leftButton = new MenuItem(Texts.confirmText, 0, this);
            PacketHandlerBase.placeButton(this.leftButton, 0);
            this.rightButton = new MenuItem(Texts.secondaryText, 1, this);
            PacketHandlerBase.placeButton(this.rightButton, 1);
            this.buttons.add(this.leftButton);
            this.buttons.add(this.rightButton);
            if (!MainCanvas.hasPointerEvents) {
                this.rightSoftKey = this.rightButton;
                leftSoftKey = this.leftButton;
            }
            this.defaultRightKey = this.rightButton;
            defaultLeftKey = this.leftButton;
        }
    }

    // 处理按钮动作
    public final void handleAction(int idx, int option) {
        Equipment template;
        MenuItem flagButton;
        switch(idx) {
            case 0:
                if (this.selectedItem == null) {
                    return;
                }

                Network2.getInstance().sendItemAction((byte)0, this.lastIndex, this.selectedItem.sellPrice, this.selectedItem.itemType, (short)1);// 使用/装备物品
                break;
            case 1:
                Network2.getInstance().sendItemAction((byte)8, this.lastIndex, (short)0, (byte)0, (short)1);
                break;
            case 2:
                Network2.getInstance().sendItemAction((byte)9, this.lastIndex, (short)0, (byte)0, (short)1);
                break;
            case 3:
                if (this.selectedItem == null) {
                    return;
                }

                Network2.getInstance().sendItemAction((byte)5, this.lastIndex, this.selectedItem.sellPrice, this.selectedItem.itemType, (short)1);
                break;
            case 4:
                if (this.selectedItem == null) {
                    return;
                }

                Network2.getInstance().sendItemAction((byte)7, this.lastIndex, this.selectedItem.sellPrice, this.selectedItem.itemType, (short)1);
                break;
            case 5:
                if (this.selectedItem == null) {
                    return;
                }

                Network2.getInstance().sendItemAction((byte)6, this.lastIndex, this.selectedItem.sellPrice, this.selectedItem.itemType, (short)1);
                break;
            case 6:
                if (this.selectedItem == null) {
                    return;
                }

                // Opcode 11 is sent only for item type 3; other types get a message instead.
                if (this.selectedItem.itemType == 3) {
                    Network2.getInstance().sendItemAction((byte)11, this.lastIndex, this.selectedItem.sellPrice, this.selectedItem.itemType, (short)1);
                } else {
                    MainCanvas.showMessage(Texts.notAllowedText);
                }
                break;
            case 7:
            default:
                break;
            // Toggles the upgrade preview. Option 0 shows the effects at the template's enhance
            // level, labels the tooltip with the item's own level and sets posY to 1. Option 1
            // goes back to level 0 effects and labels the tooltip with the template level.
            case 8:// 切换强化预览
                MenuItem labelButton;
                if (this.selectedItem != null) {
                    // Templates are looked up by baseId converted to a string.
                    template = (Equipment)GameScreen2.session.itemTemplates.get(this.selectedItem.baseId + "");

                    // 0 预览模板的强化等级
                    if (option == 0) {
                        ShopTab.upgradeLevel = template.enhanceLevel;
                        this.detailItems = Equipment.diffEffectsAt(this.selectedItem, ShopTab.upgradeLevel);
                        labelButton = this.tooltip;
                        StringBuffer text = new StringBuffer("  +");
                        text.append(this.selectedItem.enhanceLevel);
                        flagButton = this.tooltip;
                        labelButton.label = text.toString();
                        flagButton.posY = 1;
                        // 1 恢复当前强化等级
                    } else if (option == 1) {
                        ShopTab.upgradeLevel = 0;
                        this.detailItems = Equipment.diffEffects(this.selectedItem);
                        labelButton = this.tooltip;
                        StringBuffer text = new StringBuffer("  +");
                        text.append(template.enhanceLevel);
                        labelButton.label = text.toString();
                        flagButton = this.tooltip;
                        flagButton.posY = 0;
                    }
                }
        }

    }

    // 重新打开面板
    public final void open() {
        // On pointer input, row 0 is selected at once and its details computed; otherwise state -1
        // means no row is selected or highlighted.
        this.initButtons();
        if (MainCanvas.usesPointerInput()) {
            this.state = 0;
            this.updateSelection();
        } else {
            this.state = -1;
        }

    }

    // 绘制
    public final void paint(Painter g) {
        MainCanvas.setupClip(g);
        PacketHandlerBase.drawPanel(g, this.portraitX, this.portraitY, this.innerWidth, this.innerHeight - this.padding, (byte)0, 4);
        byte base = 0;
        int top = base + this.padding;
        int index;
        // Buttons are drawn only when the screen is free and either mode 1 is active or pointer
        // events exist.
        if (this.buttons != null && MainCanvas.isScreenFree() && (BaseScreen.isMode((byte)1) || MainCanvas.hasPointerEvents)) {
            for(index = 0; index < this.buttons.size(); ++index) {
                MenuItem button;
                (button = (MenuItem)this.buttons.get(index)).render(g, button.anchorX, button.anchorY);
            }
        }
        if (this.items == null) {
            // 列表为空时的提示
            FontSet.mainFont.drawString(g, Texts.emptyListText, 2 + this.innerWidth / 2, top + this.rowHeight + 2, 2);
            MainCanvas.setupClip(g);
        } else {
            ItemPanel panel = this;
            MainCanvas.setupClip(g);
            // The clip keeps rows inside the panel border. The translations make rows draw in
            // panel-local coordinates, moved up by the scroll position.
            g.setClip(panel.portraitX + 2, panel.portraitY + 1, panel.innerWidth - 4, panel.innerHeight - 1 - panel.padding - 1);
            g.translate(panel.portraitX, panel.portraitY);
            g.translate(0, -panel.scroller.position);
            // Drawing starts one row above the first visible one and runs three rows past the
            // viewport height. For example, position 100 and innerHeight 200 give firstRow 1 and
            // endRow 1 + 4 + 3 = 8. Rows out of range are skipped, but rowY still advances for
            // them.
            int firstRow = this.scroller.position / this.spacingX - 1;// 第一行索引
            int endRow = this.innerHeight / this.spacingX + 3 + firstRow;// 可见结束索引
            int rowY = top + this.spacingX * firstRow;

            for(index = firstRow; index < endRow; ++index) {
                if (index >= 0 && index < this.items.size()) {// 防越界
                    g.setColor(-2701384);
                    g.drawRect(2, rowY + 1, this.innerWidth - 5, this.spacingX - 2);

                    // 选中行高亮
                    if (this.state == index && BaseScreen.isMode((byte)1)) {
                        g.setColor(-1);
                        g.drawRect(3, rowY + 2, this.innerWidth - 7, this.spacingX - 4);
                    }

                    Equipment item;
                    (item = (Equipment)this.items.get(index)).drawItem(g, 2 + this.rowHeight / 2, rowY + this.rowHeight / 2 + 1, this.rowHeight);
                    // Type 3 items show just the name. Others show "level x name", with "M" after
                    // the level when itemType is 4 and itemId is 0.
                    if (item.itemType == 3) {
                        PacketHandlerBase.colorFont(item.variant).drawString(g, item.name, 2 + this.rowHeight + 2, rowY + this.rowHeight / 2 - 3, 0);
                    } else {
                        // 等级
                        String levelText = new StringBuffer(String.valueOf(item.level)).toString();
                        if (item.itemType == 4 && item.itemId == 0) {
                            levelText = new StringBuffer(String.valueOf(levelText)).append("M").toString();
                        }

                        PacketHandlerBase.colorFont(item.variant).drawString(g, new StringBuffer(String.valueOf(levelText)).append(" x ").append(item.name).toString(), 2 + this.rowHeight + 2, rowY + this.rowHeight / 2 - 3, 0);
                    }

                    FontSet.smallFont.drawString(g, new StringBuffer(String.valueOf(Texts.durabilityText)).append(" ").append(PacketHandlerBase.formatNumber(item.maxDurability)).toString(), 2 + this.padding, rowY + this.rowHeight, 0);
                    // In a type 3 panel, items whose mode is not 1 show a right-aligned mode text
                    // when the mode indexes modeTexts. All others show their levelTracker
                    // countdown.
                    if (this.lastIndex == 3 && item.mode != 1) {
                        if (item.mode >= 0 && item.mode < Texts.modeTexts.length) {
                            FontSet.smallFont.drawString(g, Texts.modeTexts[item.mode], 2 + this.innerWidth - 6, rowY + this.rowHeight, 1);
                        }
                    } else {
                        item.levelTracker.draw(g, FontSet.valueFont, 2 + this.innerWidth - 32, rowY + this.rowHeight, 0);
                    }
                }

                rowY += this.spacingX;
            }

            MainCanvas.setupClip(g);
            // The detail box appears only once tickHide has set ready, and only in mode 1.
            if (this.ready && BaseScreen.isMode((byte)1) && this.selectedItem != null) {
                // 绘制详情框
                drawEntry(g, this.selectedItem, this.detailItems, (byte)0, this.posX, this.posY, false, null, ShopTab.upgradeLevel);
                if (this.tooltip != null) {
                    this.tooltip.renderAt(g, this.tooltip.anchorX, this.tooltip.anchorY);
                }
            }
        }

        Controller.drawIndicator(g, Screen2.centerX - Controller.iconWidth / 2, 0 + GameScreen2.topOffset, false, 0);
    }

    // 每帧更新
    public final void onLoad() {
        // 更新所有物品
        if (this.items != null) {
            int index;
            for(index = 0; index < this.items.size(); ++index) {
                Equipment item;
                (item = (Equipment)this.items.get(index)).levelTracker.tick();
                if (item.levelTracker.remaining <= 0 && item.mode == 1) {
                    item.mode = 3;
                }
            }
        }

        this.scroller.applyMomentum();
        if (this.selectedItem != null) {
            this.tickHide();
            // A hidden selected item is dropped, and updateSelection picks again from the current
            // row.
            if (this.selectedItem.hidden) {
                this.selectedItem = null;
                this.updateSelection();
            }
        }

    }

    // 延迟显示详情计时
    public final void tickHide() {
        if (!this.ready) {
            ++this.hideTimer;
            if (this.hideTimer >= 5) {
                this.ready = true;
                this.onHidden();
            }
        } else {
            this.hideTimer = 0;
        }

    }

    // 按键输入
    public final void onUpdate() {
        // Active key groups 0 and 2 switch BaseScreen to mode 0 and are released, so they act once
        // per press.
        if (MainCanvas.isKeyGroupActive(0) || MainCanvas.isKeyGroupActive(2)) {
            BaseScreen.setMode((byte)0);
            MainCanvas.releaseKeyGroup(0);
            MainCanvas.releaseKeyGroup(2);
        }

        int moved = 0;
        int previous = this.state;
        if (MainCanvas.isKeyGroupActive(1)) {
            --this.state;
            MainCanvas.releaseKeyGroup(1);
            moved = 1;
        } else if (MainCanvas.isKeyGroupActive(3)) {
            ++this.state;
            MainCanvas.releaseKeyGroup(3);
            moved = 1;
        }
        // 移动光标
        if (this.items == null) {
            this.state = -1;
        } else if (moved != 0) {
            this.state = PacketHandlerBase.wrapIndex(this.state, this.items.size() - 1, false);
            if (previous != this.state && this.state >= 0) {
                if (MainCanvas.usesPointerInput()) {
                    // Centres the new row in the view: state * 44 - innerHeight / 2, plus half a
                    // row after the first. For example, row 5 with innerHeight 200 scrolls to 220
                    // - 100 + 22 = 142.
                    int offset = this.state * this.spacingX - this.innerHeight / 2;
                    if (this.state > 0) {
                        offset += this.spacingX / 2;
                    }

                    this.scroller.setValue(offset);
                }

                this.updateSelection();
                this.ready = false;
            }
        }
        super.onUpdate();
        this.afterUpdate();
    }

    // 处理触屏输入
    public final void onClose() {
        this.scroller.trackX();
        if (MainCanvas.pointerReleased && this.items != null && this.items.size() > 0 && MainCanvas.isTouchInRect(this.portraitX, this.portraitY, this.innerWidth, this.innerHeight)) {
            // The tapped row is the touch height inside the panel plus the scroll position,
            // divided by the row pitch. For example, 60 + 100 = 160 gives row 3. Tapping the
            // current row keeps the selection and its delay timer as they are.
            int offset = MainCanvas.pointerY - this.portraitY;
            offset += this.scroller.position;
            int row = offset / this.spacingX;
            if (row == this.state) {
                this.state = row;
            } else {
                this.state = row;
                this.updateSelection();
            }

            // Clearing the release flag keeps the same tap from being handled again.
            MainCanvas.pointerReleased = false;
        }

        if (this.buttons != null) {
            for(int index = 0; index < this.buttons.size(); ++index) {
                MenuItem button;
                (button = (MenuItem)this.buttons.get(index)).update();
            }
        }

        if (this.ready && this.tooltip != null) {
            this.tooltip.update();
        }

        super.onClose();
    }

    // 显示详情
    public final void onHidden() {
        // Places the detail box 24 pixels to the right of the panel.
        placeAt(this.selectedItem, this.portraitX + this.width + 24, this.portraitY + 2);
        if (MainCanvas.hasPointerEvents) {
            ItemPanel panel = this;
            ShopTab.upgradeLevel = 0;
            // Pointer devices show the upgrade tooltip only for type 3 items whose mergeTier is
            // unset or matches the session's, and whose enhance level differs from the template's.
            // Otherwise the tooltip is parked off screen at -50, -50 with an empty label.
            if (panel.selectedItem == null || panel.selectedItem.itemType != 3 || panel.selectedItem.mergeTier != GameScreen2.session.currentMergeTier && panel.selectedItem.mergeTier > 0) {
                if (panel.tooltip != null) {
                    panel.tooltip.setLabelAt(-50, -50, PacketHandlerBase.labelStyle, "");
                }

                return;
            }

            Equipment template = (Equipment)GameScreen2.session.itemTemplates.get(panel.selectedItem.baseId + "");
            if (panel.selectedItem.enhanceLevel != template.enhanceLevel) {
                panel.tooltip = new MenuItem(Texts.upgradeText, 8, 0, panel);
                int offsetY = panel.selectedItem.panelHeight - panel.selectedItem.scrollOffset;
                // A new tooltip is anchored 10 pixels in from the detail box's right edge and
                // visible bottom, and labelled with the template's enhance level.
                panel.tooltip.setLabelAt(panel.posX + panel.selectedItem.panelWidth - 10, panel.posY + offsetY - 10, PacketHandlerBase.labelStyle, new StringBuffer("  +").append(template.enhanceLevel).toString());
            } else {
                panel.tooltip.setLabelAt(-50, -50, PacketHandlerBase.labelStyle, "");
            }
        }

    }

    // 同步高亮项
    public final void onFocus() {
        if (this.items == null) {
            return;
        }

        Equipment item;
        // Follows the highlighted row only when an item is already selected and the row holds a
        // different one; clearing ready restarts the detail delay.
        if ((item = (Equipment)this.items.get(this.state)) != null && this.selectedItem != null && item != this.selectedItem) {
            this.selectedItem = item;
            this.ready = false;
        }

    }

    // 更新选中项
    private void updateSelection() {
        if (this.items == null) {
            return;
        } else {
            this.ready = false;
            // The row is passed through wrapIndex against the list's last index before it is used
            // to fetch the item.
            this.state = PacketHandlerBase.wrapIndex(this.state, this.items.size() - 1, false);
            this.selectedItem = (Equipment)this.items.get(this.state);
            if (this.lastIndex == 3) {
                this.updateButtons();
            }

            // Details start at the item's current level; handleAction id 8 switches them to the
            // template level.
            this.detailItems = Equipment.diffEffects(this.selectedItem);
        }
    }

    // 按选中项更新按键
    private void updateButtons() {
        if (this.lastIndex != 3) {
            return;
        } else {
            this.buttons.clear();
            if (!MainCanvas.hasPointerEvents) {
                leftSoftKey = null;
                rightSoftKey = null;
                centerSoftKey = null;
            }

            if (this.selectedItem == null) {
                return;
            } else {
                if (this.selectedItem.mode == 1) {
                    this.buttons.add(this.sellButton);
                    if (!MainCanvas.hasPointerEvents) {
                        this.rightSoftKey = this.sellButton;
                    }

                    this.defaultRightKey = this.sellButton;
                }

                if (this.selectedItem.mode == 0 || this.selectedItem.mode == 3 || this.selectedItem.mode == 4) {
                    this.buttons.add(this.actionButton);
                    if (this.selectedItem.itemType == 3) {
                        this.buttons.add(this.thirdButton);
                    }

                    if (!MainCanvas.hasPointerEvents) {
                        if (this.selectedItem.itemType == 3) {
                            this.rightSoftKey = this.thirdButton;
                        }

                        leftSoftKey = this.actionButton;
                    }

                    if (this.selectedItem.itemType == 3) {
                        this.defaultRightKey = this.thirdButton;
                    }

                    defaultLeftKey = this.actionButton;
                }

                if (this.selectedItem.mode == 2) {
                    this.buttons.add(this.actionButton);
                    if (!MainCanvas.hasPointerEvents) {
                        leftSoftKey = this.actionButton;
                    }

                    defaultLeftKey = this.actionButton;
                }

            }
        }
    }

    // 设置物品
    public final void setItems(ElementList list) {
        this.items = list;
        int count = 0;
        ElementList current;
        if ((current = this.items) != null) {
            count = current.size();
        }

        // Same scroll range as the constructor: for example, 10 items, innerHeight 200 and padding
        // 4 give 440 - 200 + 12 = 252.
        count *= this.spacingX;
        int totalHeight = count - this.innerHeight;
        totalHeight += this.padding * 3;
        this.scroller = new DragScroller(this.portraitX, this.portraitY, this.innerWidth, this.innerHeight, 0, 0, totalHeight, true);
        this.initButtons();
        // Only the tab that is currently shown reopens at once and refreshes its per-item buttons.
        if (this == this.owner.currentTab) {
            this.open();
            this.updateButtons();
        }

    }
}

/*
 * Builds a centred popup for one entry. If the entry's name differs from the local player's name,
 * two buttons are shown and they lead to further menus. If it is the player's own entry, the
 * button set depends on Player2.ownClanRank. onCommand sends each button id to a network command,
 * a sub-menu, a confirm popup, the dungeon tab screen or a text-input dialog; several ids are
 * reached only through those sub-menus and popups. paint draws the frame, portrait and stat lines,
 * update grows or shrinks the panel, and updateItems passes clicks to each button.
 */
package game5;

// 条目信息弹窗：条目不是本人时显示操作菜单，是本人时按进度显示地下城、营地、商店等按钮。
public final class ItemUseDialog extends PopupDialog {
    private InventoryItem item;             // 当前条目。
    private int buttonWidth;                // 标题栏宽度。
    private MenuItem primaryButton;         // 主操作按钮，打开操作菜单。
    private MenuItem secondaryButton;       // 次操作按钮。
    private MenuItem tertiaryButton;        // 第三操作按钮。
    private MenuItem moveUpButton;          // 上移按钮。
    private MenuItem moveDownButton;        // 下移按钮。
    private MenuItem moveLeftButton;        // 左移按钮。
    private MenuItem moveRightButton;       // 右移按钮。
    private MenuItem shopButton;            // 商店按钮。
    private MenuItem helpButton;            // 帮助按钮。
    private MenuItem dungeonButton;         // 地下城按钮。
    private MenuItem campButton;            // 营地按钮。
    private MenuItem exitButton;            // 退出按钮。
    private MessageDialog dialog;           // 文本输入对话框。

    // 按条目是否为本人生成按钮并布局。
    public ItemUseDialog(InventoryItem item) {
        // With a null entry the constructor stops here, so items, size and buttons stay as the
        // base class set them.
        this.buttonWidth = 120;
        this.item = item;
        if (item == null) {
            return;
        }
        this.items.clear();
        // The ok button has id 1, and the last constructor step also makes it the cancel button.
        this.okButton = new MenuItem(Strings.okLabel, 1, this);
        // Ownership is an exact name comparison with the current player's name. Only move-up and
        // primary go into the visible list; the move-down, move-left, move-right, tertiary and
        // secondary buttons appear only in the sub-menu that command 2 opens.
        if (item.name.compareTo(GameScreen2.gameData.name) != 0) {
            this.primaryButton = new MenuItem(Strings.primaryLabel, 2, this);
            this.secondaryButton = new MenuItem(Strings.secondaryLabel, 10, this);
            this.moveUpButton = new MenuItem(Strings.moveUpLabel, 4, this);
            this.moveDownButton = new MenuItem(Strings.moveDownLabel, 5, this);
            this.moveLeftButton = new MenuItem(Strings.moveLeftLabel, 6, this);
            this.moveRightButton = new MenuItem(Strings.moveRightLabel, 7, this);
            this.tertiaryButton = new MenuItem(Strings.tertiaryLabel, 8, this);
            this.items.add(this.moveUpButton);
            this.items.add(this.primaryButton);
        } else {
            // For the viewer's own entry, ownClanRank picks the button set: 0 gives dungeon, camp
            // and exit; 1 gives dungeon, shop and camp; any other value gives only shop. Help is
            // always added last.
            if (Player2.ownClanRank == 0) {
                this.dungeonButton = new MenuItem(Strings.dungeonLabel, 14, this);
                this.items.add(this.dungeonButton);
                this.campButton = new MenuItem(Strings.campLabel, 15, this);
                this.items.add(this.campButton);
                this.exitButton = new MenuItem(Strings.exitLabel, 17, this);
                this.items.add(this.exitButton);
            } else if (Player2.ownClanRank == 1) {
                this.dungeonButton = new MenuItem(Strings.dungeonLabel, 14, this);
                this.items.add(this.dungeonButton);
                this.shopButton = new MenuItem(Strings.shopLabel, 11, this);
                this.items.add(this.shopButton);
                this.campButton = new MenuItem(Strings.campLabel, 15, this);
                this.items.add(this.campButton);
            } else {
                this.shopButton = new MenuItem(Strings.shopLabel, 11, this);
                this.items.add(this.shopButton);
            }
            this.helpButton = new MenuItem(Strings.helpLabel, 12, this);
            this.items.add(this.helpButton);
        }
        // On a compact layout the ok button is kept out of the list until after layoutButtons. It
        // is then placed on its own above the panel instead of in the button column.
        if (!GameScreen.compactLayout) {
            this.items.add(this.okButton);
        }
        this.width = 160;
        this.height = 140;
        // Height grows by panelMargin + 10 when the rank is 0 or 1, or otherwise when the layout
        // is not compact; with a margin of 20 the panel becomes 170 tall. This rank test runs for
        // other players' entries too.
        if (Player2.ownClanRank == 1 || Player2.ownClanRank == 0) {
            this.height += GameScreen.panelMargin + 10;
        } else if (!GameScreen.compactLayout) {
            this.height += GameScreen.panelMargin + 10;
        }
        // Left and top centre the panel on screen; with width 160 and halfWidth 120, left is 40.
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.itemHeight = 27;
        super.layoutButtons(15, false);
        if (GameScreen.compactLayout) {
            this.items.add(this.okButton);
            this.okButton.placeAt(Screen.halfWidth + (this.width - 50) / 2, this.top - GameScreen.panelMargin / 2, TabPanel.panelImageA, "");
        }
        // Cancel reuses the ok button, whose id 1 resets the screen in onCommand.
        this.cancelButton = this.okButton;
    }

    // 处理弹窗内按钮和对话框结果。
    public final void onCommand(int id, int param) {
        // Ids 1, 2, 4 to 8, 10 to 12, 14, 15 and 17 come from buttons built in the constructor.
        // Ids 3, 9, 13 and 16 come from the confirm popups, the slot menu and the camp dialog
        // built below.
        switch (id) {
            case 1:
                GameScreen.resetScreen();
                break;
            case 2:
                // These buttons are built only for another player's entry, and id 2 comes only
                // from the primary button of that same branch.
                ObjectList2 list = new ObjectList2();
                list.add(this.moveDownButton);
                list.add(this.moveLeftButton);
                list.add(this.moveRightButton);
                if (Player2.ownClanRank == 0 || Player2.ownClanRank == 1) {
                    list.add(this.tertiaryButton);
                    list.add(this.secondaryButton);
                }
                GameScreen.skillView.open(list, 2, this.item.name);
                break;
            case 3:
                Network.getInstance().sendPlayerCommand((byte) 1, this.item.name, (short) this.item.id, (byte) 0);
                GameScreen.resetScreen();
                break;
            case 4:
                Network.getInstance().sendPlayerCommand((byte) 2, this.item.name, (short) this.item.id, (byte) 0);
                break;
            case 5:
                GameScreen2.requestPlayer(this.item.name);
                break;
            case 6:
                GameScreen2.openChatWith(this.item.name);
                break;
            case 7:
                Network.getInstance().sendCommand((byte) 0, (short) this.item.id);
                break;
            case 8:
                ObjectList2 slotList = new ObjectList2();
                // Rank 0 offers three slot choices with params 1, 2 and 10, and rank 1 offers only
                // the last two. Any other rank opens an empty menu. The chosen param is sent as
                // the byte in command 13.
                if (Player2.ownClanRank == 0) {
                    MenuItem slot1 = new MenuItem(Strings.slotOneLabel, 13, 1, this);
                    MenuItem slot2 = new MenuItem(Strings.slotTwoLabel, 13, 2, this);
                    MenuItem slot3 = new MenuItem(Strings.slotThreeLabel, 13, 10, this);
                    slotList.add(slot1);
                    slotList.add(slot2);
                    slotList.add(slot3);
                }
                if (Player2.ownClanRank == 1) {
                    MenuItem slot2 = new MenuItem(Strings.slotTwoLabel, 13, 2, this);
                    MenuItem slot3 = new MenuItem(Strings.slotThreeLabel, 13, 10, this);
                    slotList.add(slot2);
                    slotList.add(slot3);
                }
                GameScreen.skillView.open(slotList, 2, this.item.name);
                break;
            case 9:
                Network.getInstance().sendPlayerCommand((byte) 4, "", (short) this.item.id, (byte) 0);
                GameScreen.resetScreen();
                break;
            case 10:
                // The popup's button carries id 3, so accepting it sends player command 1 for this
                // entry and resets the screen.
                GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(this.item.name).append(" ").append(Strings.confirmSuffix).toString(), new MenuItem(Strings.secondaryLabel, 3, this), true);
                break;
            case 11:
                // The shop confirm follows the same pattern: accepting runs id 9, which sends
                // player command 4 with an empty name.
                GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(Strings.confirmSuffix).toString(), new MenuItem(Strings.shopLabel, 9, this), true);
                break;
            case 12:
                Network.getInstance().sendPlayerCommand((byte) 15, "", 0, (byte) 0);
                GameScreen.resetScreen();
                break;
            case 13:
                Network.getInstance().sendPlayerCommand((byte) 3, this.item.name, (short) this.item.id, (byte) param);
                break;
            case 14:
                GameScreen.resetScreen();
                // After resetScreen, the shop tab fields are replaced with a single tab over
                // Player2.vecInvenClan. It is selected at index 0, parented to the game screen and
                // shown in mode 1.
                GameScreen.shopTabs = new TabScreen(TabPanel.originX, (byte) 0);
                ObjectList2 tabList = new ObjectList2();
                GameScreen.shopTabs.showLabels = true;
                GameScreen.shopTab = new ShopTab(Strings.dungeonLabel, Player2.vecInvenClan, (byte) 4, TabPanel.originX);
                GameScreen.shopTab.initButtons();
                tabList.add(GameScreen.shopTab);
                GameScreen.shopTabs.setTabs(tabList);
                GameScreen.shopTabs.selectedIndex = 0;
                GameScreen.shopTabs.parent = GameScreen.gameScreen;
                GameScreen.shopTabs.mode = 1;
                GameScreen.shopTabs.show();
                break;
            case 15:
                // The camp dialog is built once and then reused; later openings only clear its
                // input text, so id 16 always reads the field of this same dialog.
                if (this.dialog == null) {
                    this.dialog = new MessageDialog();
                    MenuItem confirm = new MenuItem(Strings.confirmLabel, 16, this);
                    this.dialog.showText(Strings.campPrompt, confirm, false, Strings.campLabel);
                } else {
                    this.dialog.inputField.setText("");
                }
                GameScreen.setSecondaryPanel(this.dialog);
                break;
            case 16:
                Network.getInstance().sendTextCommand((byte) 1, this.dialog.inputField.getText());
                GameScreen.resetScreen();
                break;
            case 17:
                Network.getInstance().sendOption((byte) -95, (byte) 1);
                break;
        }
    }

    // 绘制弹窗框、标题和条目信息。
    public final void paint(Painter g) {
        GameScreen.resetClip(g);
        int contentY = this.top + 4;
        int textX = this.left + borderWidth * 3;
        // The frame starts 5 pixels left of and 32 above the panel and is 44 taller, which leaves
        // room for the title bar; its width comes from maxHeight + 10.
        super.drawFrame(g, this.left - 5, this.top - 32, maxHeight + 10, this.height + 44, maxHeight + 10);
        g.setColor(-805042);
        // The title bar is a rounded rectangle buttonWidth (120) wide, centred on the panel and 20
        // pixels above its top.
        g.fillRoundRect(this.left + this.width / 2 - this.buttonWidth / 2, this.top - 20, this.buttonWidth, 16, 4, 4);
        View.drawLabel(g, Strings.dialogTitle, this.left + maxHeight / 2, this.top - 18, 2, 6, 5);
        // The text column is offset by borderWidth << 1 plus 16 to leave room for the portrait drawn at
        // the left.
        Actor.drawCharacterIcon(g, this.item.headId, this.item.bodyId, this.item.legsId, textX + (borderWidth << 1), contentY + borderWidth + 45, 2);
        View.drawLabel(g, this.item.name, textX + (borderWidth << 1) + 16, contentY + borderWidth / 2, 0, 0, 7);
        Fonts.body.drawString(g, InventoryItem.typeName(this.item.type), textX + (borderWidth << 1) + 16, contentY + GameScreen.lineHeight - 1, 0);
        // Each stat row sits one GameScreen.lineHeight below the last, measured from contentY.
        // Rows 2 to 6 use the left text column, while the name and type rows are shifted right
        // past the portrait.
        Fonts.body.drawString(g, new StringBuffer(String.valueOf(Strings.levelLabel)).append(": ").append(this.item.level).toString(), textX, contentY + (GameScreen.lineHeight << 1) - 1, 0);
        Fonts.body.drawString(g, new StringBuffer(String.valueOf(Strings.primaryStatLabel)).append(": ").append(this.item.count).toString(), textX, contentY + GameScreen.lineHeight * 3 - 1, 0);
        Fonts.body.drawString(g, new StringBuffer(String.valueOf(Strings.secondaryStatLabel)).append(": ").append(this.item.secondaryStat).toString(), textX, contentY + (GameScreen.lineHeight << 2) - 1, 0);
        Fonts.body.drawString(g, new StringBuffer(String.valueOf(Strings.helpLabel)).append(": ").append(this.item.amount).append(" ").append(Strings.amountUnit).toString(), textX, contentY + GameScreen.lineHeight * 5 - 1, 0);
        Fonts.body.drawString(g, new StringBuffer(String.valueOf(Strings.bonusLabel)).append(": ").append(this.item.bonus).append(" ").append(Strings.bonusUnit).toString(), textX, contentY + GameScreen.lineHeight * 6 - 1, 0);
        if (super.items != null) {
            for (int i = 0; i < super.items.size(); i++) {
                MenuItem button = (MenuItem) super.items.get(i);
                button.render(g, button.x, button.y);
            }
        }
    }

    // 更新弹窗展开、收起和按钮状态。
    public final void update() {
        // While closing, the panel only shrinks and skips input and click handling.
        if (super.closing) {
            super.shrinkPanel();
            return;
        }
        super.growPanel();
        // Key handling runs only when isTouchUi returns true, but updateItems runs on every frame
        // while the dialog is open.
        if (GameScreen.isTouchUi()) {
            this.handleInput();
        }
        this.updateItems();
    }

    // 处理按键切换按钮焦点和确认。
    public final void handleInput() {
        // Slot 0 moves focus up and slot 2 moves it down, each wrapping at the ends; with 4 items,
        // up from 0 goes to 3 and down from 3 goes to 0. Each slot is released once it has been
        // read.
        if (GameScreen.isSkillSlotHeld(0)) {
            if (super.selectedIndex > 0) {
                super.selectedIndex--;
            } else {
                super.selectedIndex = super.items.size() - 1;
            }
            GameScreen.releaseSkillSlot(0);
        } else if (GameScreen.isSkillSlotHeld(2)) {
            if (super.selectedIndex < super.items.size() - 1) {
                super.selectedIndex++;
            } else {
                super.selectedIndex = 0;
            }
            GameScreen.releaseSkillSlot(2);
        } else if (GameScreen.keyHeld[5]) {
            GameScreen.clearSecondaryFlag(5);
            // Key 5 clears its flag first and then activates the focused button, but only when the
            // index is inside the list.
            if (super.items != null && super.selectedIndex < super.items.size()) {
                ((MenuItem) super.items.get(super.selectedIndex)).activate();
            }
        }
        if (GameScreen.isTouchUi()) {
            MenuItem selected;
            // A focused button with an empty label sends focus back to index 0. After that,
            // exactly the focused button is marked hovered.
            if (super.selectedIndex >= 0 && super.selectedIndex < super.items.size() && (selected = (MenuItem) super.items.get(super.selectedIndex)).label.length() == 0) {
                super.selectedIndex = 0;
            }
            for (int i = 0; i < super.items.size(); i++) {
                MenuItem button = (MenuItem) super.items.get(i);
                if (i == super.selectedIndex) {
                    button.hovered = true;
                } else {
                    button.hovered = false;
                }
            }
        }
        super.updateFocus();
    }

    // 更新各按钮的点击状态。
    public final void updateItems() {
        // The base class update runs before each button's own click check.
        super.updateItems();
        if (super.items != null) {
            for (int i = 0; i < super.items.size(); i++) {
                MenuItem button = (MenuItem) super.items.get(i);
                button.handleClick();
            }
        }
    }
}

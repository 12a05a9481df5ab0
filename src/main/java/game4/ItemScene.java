/*
 * Runs a tabbed item list whose behaviour is chosen by a numeric scene type. The constructor
 * builds shared static buttons and primes a shared Actor preview from the local player. onAction
 * turns widget action codes into confirmation dialogs, quantity pickers and ActionSender requests.
 * buildMenu records the catalog entry at selectedIndex as the current item and dresses the preview
 * with it. refreshStates rewrites each free item's state line against the player's current look,
 * then rebuilds the menu, while draw and updateTick paint and animate the preview each frame.
 * Buttons and preview are static, so every instance shares them and clears() drops them all.
 */
package game4;

// ═══════════════════════════════════════════
// 物品展示场景 Item display scene.
// Shows the player's appearance, item list and action buttons.
public final class ItemScene extends TabBase {

    // ─── 扩展按钮 Extended widgets ───
    public static Widget shopButton; // 商店按钮
    public static Widget helpButton; // 帮助按钮
    public static Widget tradeButton; // 交易按钮
    public static Widget claimButton; // 领取按钮
    public static Widget inviteButton; // 邀请按钮
    public static Widget guildButton; // 公会按钮
    /**
     * Replaced in the constructor by a different variant for scene types 113 and 114.
     */
    public static Widget portraitButton; // 肖像图标
    public static Widget skillButton; // 技能按钮
    /**
     * Returned by getSideButton for scene type 6; its action code 0xF sends a back navigation.
     */
    private static Widget sideButtonA; // 侧边按钮A
    /**
     * Returned by getSideButton for scene type 111; its action code 0x10 opens the side menu.
     */
    private static Widget sideButtonB; // 侧边按钮B
    /**
     * One preview character shared by all instances; created by the static initializer through
     * cinitclone and nulled by clears().
     */
    private static Actor renderState; // 用于显示角色外观

    // ─── 数据 Data ───
    public boolean enabled; // 是否已启用
    /**
     * Multipliers offered in the bulk dialog, one button each; the chosen value arrives as the
     * value of action 0xE.
     */
    private int[] levelSteps; // 批量倍数 bulk multipliers
    /**
     * Tile last applied through syncRender mode 7; -1 until then, and updateTick animates only
     * while it equals 772.
     */
    private short lastTile; // 上次设置的瓦片值
    /**
     * Counts animation steps for the tile cycle; used modulo 3, so the tile offset runs 0, 1, 2, 0
     * and so on.
     */
    private short stepCounter; // 步数计数器

    static {
        // Registers the class with Static before the shared preview actor is created.
        Static.regClass(0x72); // class 114
        cinitclone();
    }

    /**
     * Creates the shared preview actor; being public, it can also restore it after clears().
     */
    public static void cinitclone() {
        renderState = new Actor();
    }

    // ═══════════════════════════════════════════
    // 构造函数 Constructor
    // ═══════════════════════════════════════════
    public ItemScene(String title, ObjectList items, byte itemTypeHint, int itemCountHint) {
        // The base receives the item list and its size before any field here is set.
        super(title, items, items.size(), itemCountHint);
        enabled = true;
        levelSteps = new int[] {1, 5, 20};
        lastTile = -1;
        stepCounter = 0;

        // The scene type selects the layout, dialogs, drawing and refresh paths used throughout
        // this class.
        sceneType = itemTypeHint; // 物品类型提示
        columnCount = 1;
        // Only scene type 6 uses an 8-column grid; every other type shows one column.
        if (sceneType == 6) {
            columnCount = 8;
        }

        // Primes the preview before any item is selected: 103 and 112 copy the player's look
        // through syncRender(-1), while 105, 113 and 114 use syncRenderStatic without effects.
        if (sceneType == 103) {
            syncRender(-1, 0);
        } else if (sceneType == 112) {
            syncRender(-1, 0);
        } else if (sceneType == 105 || sceneType == 113 || sceneType == 114) {
            syncRenderStatic(-1, null);
        }

        // 共同控件 Common widgets
        tradeButton = new Widget(Strings.tradeText, 0xB, this);
        claimButton = new Widget(Strings.claimText, 0xC, this);
        inviteButton = new Widget(Strings.inviteText, 0xD, this);
        // Guild shares action code 0xD with invite, so both end in the same item-select request.
        guildButton = new Widget(Strings.guildText, 0xD, this);
        TabBase t = (TabBase) this;
        // The MENU key widget; its action 0xA opens the list built by buildMenu.
        menuButton = new Widget(Strings.selectText, 0xA, t); // 标题
        new StringBuffer(String.valueOf(t.sceneType)).append(" pppppppppp").toString(); // result is discarded
        portraitButton = new Widget(Strings.selectText, 3, 1, t);
        helpButton = new Widget(Strings.acceptText, 4, t);
        shopButton = new Widget(Strings.acceptText, 3, 0, t);
        skillButton = new Widget(Strings.selectText, 3, 2, t);
        sideButtonA = new Widget(Strings.backText, 0xF, t);
        sideButtonB = new Widget(Strings.menuText, 0x10, t);

        if (t.sceneType == 113 || t.sceneType == 114) {
            portraitButton = new Widget(Strings.selectText, 3, 3, t); // 特殊图标
        }

        // Runs last, once sceneType, columnCount and every widget are in place.
        initLayout();
    }

    // ═══════════════════════════════════════════
    // 按钮处理 Button handler
    // ═══════════════════════════════════════════
    public final void onAction(int action, int value) {
        // Dispatches on the action code of the pressed widget; value is that widget's extra
        // argument, such as the multiplier for 0xE or the command byte for 0x11. Codes not listed
        // here do nothing.
        switch (action) {
        // Confirmation before a single use: every dialog opened below has an accept button that
        // raises action 5.
        case 3: // 物品操作确认菜单 item action menu
            if (currentItem == null)
                return;

            // Scene types 116 and 118 show only the item's alternate name, with no cost text.
            if (sceneType == 116 || sceneType == 118) {
                String s = Strings.actionPrefix + currentItem.altName + ".";
                MainCanvas.showMenuDialog(s, new Widget(Strings.proceedText, 5, 1, this), true);
                return;
            }

            // Value 1 states the cost in slotIndex units, or in attackBonus units when slotIndex
            // is 0. For example slotIndex 0 and attackBonus 50 gives the bonus-unit line with 50;
            // when both are zero or below, the line is empty.
            if (value == 1) {
                String s = Strings.amountPrefix + " " + currentItem.slotIndex + " " + Strings.slotUnitText + ".";
                if (currentItem.slotIndex == 0) {
                    s = Strings.amountPrefix + " " + currentItem.attackBonus + " "
                            + Strings.bonusUnitText + ".";
                }
                String priceText = s;
                if (currentItem.slotIndex <= 0 && currentItem.attackBonus <= 0) {
                    priceText = "";
                }
                MainCanvas.showMenuDialog(Strings.confirmPrefix + currentItem.name + "?\n" + priceText,
                        new Widget(Strings.acceptText, 5, 1, this), true);
            } else if (value == 2) {
                if (currentItem.attackBonus == 0) {
                    MainCanvas.showMenuDialog(Strings.actionPrefix + currentItem.name + Strings.actionSuffix,
                            new Widget(Strings.selectText, 5, 1, this), true);
                } else {
                    MainCanvas.showMenuDialog(Strings.actionPrefix + currentItem.name + Strings.actionSuffix + " "
                            + Strings.amountPrefix + " " + currentItem.attackBonus + " "
                            + Strings.bonusUnitText + ".", new Widget(Strings.selectText, 5, 1, this), true);
                }
            } else if (value == 3) {
                MainCanvas.showMenuDialog(Strings.actionPrefix + currentItem.name + "?",
                        new Widget(Strings.selectText, 5, 1, this), true);
            } else {
                // 通用操作确认 general action confirm
                MainCanvas.showMenuDialog(Strings.confirmPrefix + "1 " + currentItem.name + "?",
                        new Widget(Strings.acceptText, 5, 1, this), true);
            }
            return;

        // Bulk use: one button per levelSteps entry, each raising action 0xE with its multiplier
        // as value, so pressing x5 sends a quantity of 5.
        case 4: // 批量操作菜单 bulk action menu (x1, x5, x20)
            if (currentItem == null)
                return;
            if (sceneType == 116 || sceneType == 118) {
                String s = Strings.actionPrefix + currentItem.altName + ".";
                MainCanvas.showMenuDialog(s, new Widget(Strings.proceedText, 5, 1, this), true);
                return;
            }

            // Amount per single unit
            {
                ObjectList buttons = new ObjectList();
                String statInfo;
                // Shows the cost of one unit: slotIndex when positive, otherwise attackBonus, even
                // when that is zero.
                if (currentItem.slotIndex > 0) {
                    statInfo = "(" + currentItem.slotIndex + " " + Strings.slotUnitText
                            + " / 1 " + Strings.perUnitText + ")";
                } else {
                    statInfo = "(" + currentItem.attackBonus + " " + Strings.bonusUnitText
                            + " / 1 " + Strings.perUnitText + ")";
                }

                // One multiplier button per entry of levelSteps[]
                for (int lvl = 0; lvl < levelSteps.length; lvl++) {
                    Widget levelBtn = new Widget("x" + levelSteps[lvl], 0xE, levelSteps[lvl], this);
                    if (MainCanvas.touchMode) {
                        levelBtn.shrink = 3;
                    }
                    buttons.add(levelBtn);
                }
                // The item name goes as the dialog's separate last argument.
                MainCanvas.showDialogWithTitle(Strings.quantityTitle + "\n" + statInfo, buttons, true,
                        currentItem.name);
            }
            return;

        // Reached from the accept buttons of the case 3 dialogs and always requests a quantity of
        // 1.
        case 5: // 执行物品操作 perform item action
            if (currentItem == null)
                return;
            ActionSender.getInstance().sendItemUse(sceneType, currentItem.itemId, (short) 1, currentItem.category);
            MainCanvas.showNotice(Strings.waitText, true);
            return;

        // Parses the quantity typed into Audio.activeInput. Unparsable text gives 1 and a negative
        // number becomes 1, while 0 passes through unchanged.
        case 6: // 执行批量操作 perform bulk action with the entered quantity
            if (currentItem == null)
                return;
            int qty;
            try {
                // Read quantity from input
                String qtyStr = Audio.activeInput.getText();
                qty = Integer.parseInt(qtyStr);
                if (qty < 0)
                    qty = 1;
            } catch (Exception e) {
                qty = 1;
            }
            // Screens are cleared before the wait message, so the input dialog is gone when the
            // request is sent.
            MainCanvas.clearScreens();
            MainCanvas.showMessage(Strings.waitText);
            // The cast to short keeps only the low 16 bits, so a typed 70000 is sent as 4464.
            ActionSender.getInstance().sendItemUse(sceneType, currentItem.itemId, (short) qty, currentItem.category);
            return;

        // When buildMenu returns null (no item at the selection, or disabled), the break leaves
        // the switch without showing an overlay.
        case 0xA: // 菜单 MENU key
            ObjectList menu = buildMenu();
            if (menu == null)
                break;
            MainCanvas.backOverlay.show(menu, 2, Strings.menuText);
            return;

        // 0xB and 0xC send the same toggle request, with 1 and 0 respectively.
        case 0xB:
            ActionSender.getInstance().sendToggle((byte) 1);
            return;
        case 0xC:
            ActionSender.getInstance().sendToggle((byte) 0);
            return;

        // Requests selection of the current item; both the invite and the guild buttons land here.
        case 0xD: // 邀请/公会 invite/guild
            if (currentItem == null)
                return;
            ActionSender.getInstance().sendItemSelect(currentItem.itemId, currentItem.category);
            MainCanvas.showMessage(Strings.waitText);
            return;

        // Raised by the bulk buttons with the multiplier as value. Presses are ignored while
        // actionCooldown is above 0, and each accepted press sets it to 5.
        case 0xE: // 执行物品使用 perform item use (with quantity=value)
            if (actionCooldown > 0)
                return;
            ActionSender.getInstance().sendItemUse(sceneType, currentItem.itemId, (short) value, currentItem.category);
            actionCooldown = 5;
            return;

        // The back request depends on UpgradeScreen.currentMode: 18 uses the shop form, 15 the
        // upgrade form, and any other mode the plain form, each with command 7.
        case 0xF: // 返回 back, depending on the current upgrade screen mode
            if (UpgradeScreen.currentMode == 18) {
                ActionSender.getInstance().sendShopNavigate((byte) 7, (short) 0, (byte) 0, (byte) 0);
            } else if (UpgradeScreen.currentMode == 15) {
                ActionSender.getInstance().sendUpgradeNavigate((byte) 7, (short) 0, (byte) 0, (byte) 0);
            } else {
                ActionSender.getInstance().sendNavigate((byte) 7, (short) 0, (byte) 0);
            }
            return;

        // Four entries, each raising 0x11 with its command byte 9, 12, 10 or 13.
        case 0x10: // 侧边菜单 side menu, shown on transitionOverlay
            ObjectList sideMenu = new ObjectList();
            sideMenu.add(new Widget(Strings.sideMenuFirstText, 0x11, 9, this));
            sideMenu.add(new Widget(Strings.sideMenuSecondText, 0x11, 12, this));
            sideMenu.add(new Widget(Strings.sideMenuThirdText, 0x11, 0xA, this));
            sideMenu.add(new Widget(Strings.sideMenuFourthText, 0x11, 0xD, this));
            MainCanvas.transitionOverlay.show(sideMenu, 2, Strings.menuText);
            return;

        // value is the command byte taken from the chosen side menu entry.
        case 0x11: // 执行侧边子命令 perform side sub-command
            ActionSender.getInstance().sendNavigate((byte) value, (short) 0, (byte) 0);
            return;
        }
    }

    // ═══════════════════════════════════════════
    // 构建菜单 Build menu
    // ═══════════════════════════════════════════
    public final ObjectList buildMenu() {
        // Stays null when there is no item at selectedIndex or when the scene is disabled.
        ObjectList menu = null;
        // A null entry takes the else branch, and currentItem keeps whatever value it had before.
        Equipment target = (Equipment) ItemCatalog.get(selectedIndex);
        if (target != null) {
            currentItem = target;
            if (!enabled)
                return null;
            // The item builds its own option list for this scene type.
            menu = currentItem.buildMenu(sceneType);

            // 同步渲染 sync render with new item
            if (sceneType == 103) {
                syncRender(7, currentItem.spriteId);
            } else if (sceneType == 112) {
                syncRender(6, currentItem.spriteId);
            } else if (sceneType == 105 || sceneType == 113 || sceneType == 114) {
                syncRenderStatic(7, currentItem.effectCounts);
            }
        } else {
            // 无当前物品，使用默认渲染 no current item, use default render
            if (sceneType == 103) {
                syncRender(7, GameScreen.localPlayer.tileId);
            } else if (sceneType == 112) {
                syncRender(6, GameScreen.localPlayer.colorScheme);
            } else if (sceneType == 105) {
                syncRenderStatic(-1, null);
            }
        }
        return menu;
    }

    // ═══════════════════════════════════════════
    // 绘制选中标记 Draw selection mark
    // ═══════════════════════════════════════════
    public final void applyEffect(ScreenGraphics g, Equipment item, int x, int y) {
        // Draws the selection highlight if this item is the highlighted one
        if (TabBase.highlightedItem != null && item.category == TabBase.highlightedItem.category
                && item.itemId == TabBase.highlightedItem.itemId && sceneType == 101) {
            // Drawn only in scene type 101, and only for the item that matches
            // TabBase.highlightedItem by both category and itemId.
            g.drawImage(PacketHandler2.selectionIcon, x, y, 0x28);
        }
    }

    // ═══════════════════════════════════════════
    // 绘制 Draw
    // ═══════════════════════════════════════════
    public final void draw(ScreenGraphics g, int x, int y) {
        // Different rendering paths based on the scene type.
        if (sceneType == 102) {
            // 宝石槽渲染 jewel slot rendering
            if (GameScreen.localPlayer.jewelColors != null) {
                // One socket is drawn per jewelColors entry. The socket whose index equals the
                // current item's socketCount shows that item's mpBonus instead, so the change is
                // previewed before use.
                for (int i = 0; i < GameScreen.localPlayer.jewelColors.length; i++) {
                    if (currentItem != null && i == currentItem.socketCount) {
                        // 使用选中物品的颜色 use selected item's color
                        ShopItem.drawEffect(g, currentItem.mpBonus, currentItem.socketCount, x, y, 0, 0);
                    } else {
                        // 使用玩家当前颜色 use the player's current color
                        ShopItem.drawEffect(g, GameScreen.localPlayer.jewelColors[i], i, x, y, 0, 0);
                    }
                }
                ShopItem.drawEffect(g, (short) 0, 100, x, y, 0, 0);
            }
        } else if (sceneType == 103 || sceneType == 105 || sceneType == 112 || sceneType == 113
                || sceneType == 114) {
            // 玩家精灵渲染 player sprite rendering
            renderState.draw(g, x, y + 4);
            // Body pass, then layer pass, both shifted 4 pixels below y.
            renderState.drawLayer(g, x, y + 4, true);
        }
    }

    // ═══════════════════════════════════════════
    // 重置物品 Reset item
    // ═══════════════════════════════════════════
    public final void resetPlayers(short itemId, byte category) {
        // Resets the first item matching category and id to its default state
        for (int i = 0; i < ItemCatalog.size(); i++) {
            Equipment item = (Equipment) ItemCatalog.get(i);
            // Only the first match is reset; the method returns right after it.
            if (item.category == category && item.itemId == itemId) {
                // Zeroing slotIndex and attackBonus makes the item free, which is the test
                // refreshStates uses to decide which items it restyles.
                item.slotIndex = 0;
                item.attackBonus = 0;
                // Effects are cleared before the default line goes in, so the item shows one state
                // line, followed by its description when that is non-empty.
                item.effects.clear();
                item.insertLine(Strings.defaultStateText, (byte) 1); // 添加默认描述 add default description
                item.isCompact = true;
                if (item.description != null && item.description.length() > 0) {
                    item.addDescription(item.description);
                }
                // Tier 1 goes with the default state line; tier 4 goes with the selected line in
                // refreshStates.
                item.tier = 1;
                return;
            }
        }
    }

    // ═══════════════════════════════════════════
    // 刷新状态 Refresh states
    // ═══════════════════════════════════════════
    public final void refreshStates() {
        // Refresh the state lines of all free items against the player's current selection
        if (sceneType == 103 || sceneType == 112) {
            // Scene 103 compares each item's spriteId with the player's tileId, and scene 112
            // compares it with colorScheme.
            short currentType = GameScreen.localPlayer.tileId;
            if (sceneType == 112) {
                currentType = GameScreen.localPlayer.colorScheme;
            }

            for (int i = 0; i < ItemCatalog.size(); i++) {
                Equipment item = (Equipment) ItemCatalog.get(i);
                // Items with a non-zero slotIndex or attackBonus keep their lines; only free items
                // are restyled.
                if (item.slotIndex != 0 || item.attackBonus != 0)
                    continue;
                item.effects.clear();
                // For example, with tileId 40, a free item with spriteId 40 gets the selected line
                // and tier 4, and every other free item gets the default line and tier 1.
                if (item.spriteId == currentType) {
                    item.insertLine(Strings.selectedStateText, (byte) 4); // 添加选中效果描述
                    item.tier = 4;
                } else {
                    item.insertLine(Strings.defaultStateText, (byte) 1); // 添加默认描述
                    item.tier = 1;
                }
            }

        } else if (sceneType == 102) {
            // 珠宝槽 jewel slot
            for (int i = 0; i < ItemCatalog.size(); i++) {
                Equipment item = (Equipment) ItemCatalog.get(i);
                // Same free-item filter as in the branch above.
                if (item.slotIndex != 0 || item.attackBonus != 0)
                    continue;

                // An item is matched only to the socket at index socketCount; when socketCount
                // lies outside jewelColors, no branch runs and its old lines remain.
                for (int j = 0; j < GameScreen.localPlayer.jewelColors.length; j++) {
                    if (item.socketCount == j) {
                        item.effects.clear();
                        // Selected when the item's mpBonus equals the player's color in that
                        // socket.
                        if (item.mpBonus == GameScreen.localPlayer.jewelColors[j]) {
                            item.tier = 4;
                            item.insertLine(Strings.selectedStateText, (byte) 4);
                        } else {
                            item.tier = 1;
                            item.insertLine(Strings.defaultStateText, (byte) 1);
                        }
                    }
                }
            }
        } else if (sceneType == 105 || sceneType == 113) {
            // Scenes 105 and 113 mark the item whose itemId equals Player.targetIndex2; scene 114
            // matches no branch here, so its items keep their lines.
            for (int i = 0; i < ItemCatalog.size(); i++) {
                Equipment item = (Equipment) ItemCatalog.get(i);
                if (item.slotIndex != 0 || item.attackBonus != 0)
                    continue;
                item.effects.clear();
                if (item.itemId == Player.targetIndex2) {
                    item.insertLine(Strings.selectedStateText, (byte) 4);
                    item.tier = 4;
                    item.isCompact = true;
                    // Both branches add the description back after the state line, so the state
                    // line always comes first.
                    if (item.description.length() > 0) {
                        item.addDescription(item.description);
                    }
                } else {
                    item.insertLine(Strings.defaultStateText, (byte) 1);
                    item.tier = 1;
                    item.isCompact = true;
                    if (item.description.length() > 0) {
                        item.addDescription(item.description);
                    }
                }
            }
        }

        // Rebuilding the menu also resyncs the preview with the selected item.
        setMenu(buildMenu());
    }

    // ═══════════════════════════════════════════
    // 同步渲染 Sync render
    // ═══════════════════════════════════════════
    private void syncRender(int mode, int value) {
        // Mode -1 copies the player's whole look and rebuilds, and does nothing when localPlayer
        // is null; unlike syncRenderStatic, it leaves bodyColor untouched.
        if (mode == -1) {
            // 同步所有参数 sync all parameters
            if (GameScreen.localPlayer != null) {
                renderState.setColorScheme(GameScreen.localPlayer.colorScheme);
                renderState.setTile(GameScreen.localPlayer.tileId);
                renderState.headStyle = GameScreen.localPlayer.headStyle;
                renderState.headColor = GameScreen.localPlayer.headColor;
                renderState.bodyStyle = GameScreen.localPlayer.bodyStyle;
                renderState.appearanceFlags = GameScreen.localPlayer.appearanceFlags;
                renderState.animFrame = 0;
                renderState.animTick = 0;
                renderState.rebuild();
            }
        } else if (mode == 7) {
            // 同步瓦片值 sync tile value
            renderState.setTile((short) value);
            // Remembered so that updateTick can run the tile animation from this base tile.
            lastTile = (short) value;
            // The animation restarts at frame 0 for the new tile; mode 6 below resets neither the
            // frame nor the look.
            renderState.animFrame = 0;
            renderState.animTick = 0;
        } else if (mode == 6) {
            // 同步颜色方案 sync color scheme
            renderState.setColorScheme((short) value);
        }
    }

    /**
     * First copies the player's full look, including bodyColor. For any mode other than -1 it then
     * applies selArr as effects and rebuilds again, so mode 7 from buildMenu shows the player
     * wearing the item's effects and mode -1 shows the bare player.
     */
    private static void syncRenderStatic(int mode, short[] selArr) {
        if (GameScreen.localPlayer != null) {
            renderState.setColorScheme(GameScreen.localPlayer.colorScheme);
            renderState.setTile(GameScreen.localPlayer.tileId);
            renderState.headStyle = GameScreen.localPlayer.headStyle;
            renderState.headColor = GameScreen.localPlayer.headColor;
            renderState.bodyStyle = GameScreen.localPlayer.bodyStyle;
            renderState.bodyColor = GameScreen.localPlayer.bodyColor;
            renderState.animFrame = 0;
            renderState.animTick = 0;
            renderState.appearanceFlags = GameScreen.localPlayer.appearanceFlags;
            renderState.rebuild();
        }
        if (mode != -1) {
            renderState.setEffects(selArr);
            // The second rebuild includes the effects just set.
            renderState.appearanceFlags = GameScreen.localPlayer.appearanceFlags;
            renderState.rebuild();
        }
    }

    // ═══════════════════════════════════════════
    // 获取侧边按钮 Get side button
    // ═══════════════════════════════════════════
    public final Widget getSideButton() {
        // Scene 6 gets back button A, scene 111 gets menu button B, and every other scene gets
        // none.
        if (sceneType == 6) {
            return sideButtonA;
        }
        if (sceneType == 111) {
            return sideButtonB;
        }
        return null;
    }

    // ═══════════════════════════════════════════
    // 每帧更新 Update tick
    // ═══════════════════════════════════════════
    public final void updateTick() {
        // Only the scene types that show a character preview animate.
        if ((sceneType == 103 || sceneType == 105 || sceneType == 112 || sceneType == 113 || sceneType == 114)) {
            if (renderState != null) {
                // 闪烁效果 blink effect (every 100 frames toggle between 0 and 1)
                if (MainCanvas.frameCounter % 100 == 0) {
                    if (renderState.blinkState == 1) {
                        renderState.blinkState = 0;
                    } else {
                        renderState.blinkState = 1;
                    }
                }
                // 特殊瓦片动画 special tile animation every 60 frames
                if (sceneType == 103 && lastTile == 772) {
                    if (MainCanvas.frameCounter % 60 == 0) {
                        renderState.setTile((short) (lastTile + stepCounter % 3));
                        renderState.animFrame = 0;
                        stepCounter += 1;
                    }
                }
            }
        }
    }

    // ═══════════════════════════════════════════
    // 静态清理 Static cleanup
    // ═══════════════════════════════════════════
    public static void clears() {
        // Drops every shared widget and the preview; updateTick skips its work while renderState
        // is null, and cinitclone creates it again.
        shopButton = null;
        helpButton = null;
        tradeButton = null;
        claimButton = null;
        inviteButton = null;
        guildButton = null;
        portraitButton = null;
        skillButton = null;
        sideButtonA = null;
        sideButtonB = null;
        renderState = null;
    }
}

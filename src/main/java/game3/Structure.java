/*
 * Drives a trade-style panel whose behaviour depends on its kind code. It builds menu commands,
 * turns command codes into Network2 requests, and keeps a shared preview board in step with the
 * selected Equipment and the session state. The constructor sets up the board and the command
 * items. buildMenu records the selected item and returns its trade list, and refreshStates
 * rewrites each item's status line before rebuilding the menu. The board and the command items are
 * static, so all instances share them and each new instance replaces them; after clearState,
 * initBoard must run again before the board is used.
 */
package game3;

public final class Structure extends Session {
    public static MenuItem cmdInfo;
    public static MenuItem cmdRepair;
    public static MenuItem cmdOpen;
    public static MenuItem cmdClose;
    public static MenuItem cmdSelect;
    public static MenuItem cmdSelectAlt;
    public static MenuItem cmdDialog;
    public static MenuItem cmdDialogAlt;
    private static MenuItem cmdExtra;
    private static MenuItem cmdUpgrade;
    /**
     * Single preview board shared by every Structure; kinds 103, 105, 112, 113 and 114 draw and
     * animate it.
     */
    private static Actor2 board;
    /**
     * When false, buildMenu still records the selected item but returns no menu.
     */
    public boolean active = true;
    /**
     * Quantities offered by the picker in action 4; each becomes an action-14 item whose extra
     * value is the amount.
     */
    private int[] amounts = {1, 5, 20};
    /**
     * Primary value last set through configureBoard mode 7; stays -1 until then. tickAnimation
     * reads it.
     */
    private short lastCode = -1;
    /**
     * Counts animation steps for the cycling primary value in tickAnimation.
     */
    private short ticker = 0;

    static {
        // Class registration and board creation run once, when the class is first loaded.
        Static.regClass(114);
        initBoard();
    }

    public static void initBoard() {
        board = new Actor2();
    }

    public Structure(String panelName, ElementList ownerList, byte type, int extra) {
        // The owner list's current size is passed to the superclass.
        super(panelName, ownerList, ownerList.size(), extra);
        kind = type;
        maxLevel = 1;
        // Only kind 6 gets a maximum level of 8; every other kind keeps 1.
        if (kind == 6) {
            maxLevel = 8;
        }
        // Board kinds copy the session state into the shared board so the preview starts from the
        // session's current values.
        if (kind == 103) {
            configureBoard(-1, 0);
        } else if (kind == 112) {
            configureBoard(-1, 0);
        } else if (kind == 105 || kind == 113 || kind == 114) {
            applyShape(-1, null);
        }
        // Each construction replaces these static items with new ones bound to this instance, so
        // commands from older instances' menus stop being reachable through these fields.
        cmdOpen = new MenuItem(Texts.infoLabel, 11, this);
        cmdClose = new MenuItem(Texts.openLabel, 12, this);
        cmdSelect = new MenuItem(Texts.selectLabel, 13, this);
        cmdSelectAlt = new MenuItem(Texts.selectAltLabel, 13, this);
        optionsCommand = new MenuItem(Texts.dialogLabel, 10, this);
        new StringBuffer(String.valueOf(kind)).append(" pppppppppp").toString();
        cmdDialog = new MenuItem(Texts.dialogLabel, 3, 1, this);
        cmdRepair = new MenuItem(Texts.commandLabel, 4, this);
        cmdInfo = new MenuItem(Texts.commandLabel, 3, 0, this);
        cmdDialogAlt = new MenuItem(Texts.dialogLabel, 3, 2, this);
        cmdExtra = new MenuItem(Texts.extraLabel, 15, this);
        cmdUpgrade = new MenuItem(Texts.menuTitle, 16, this);
        // Kinds 113 and 114 replace the dialog item so action 3 runs with extra 3 and asks the
        // short "name?" question.
        if (kind == 113 || kind == 114) {
            cmdDialog = new MenuItem(Texts.dialogLabel, 3, 3, this);
        }
        resetLayout();
    }

    /**
     * Dispatches a command code, with extra as its argument. Actions 3 and 4 only show dialogs, 5,
     * 6, 13, 14, 15 and 17 send requests, and 10 and 16 open menus. Most item actions return early
     * when nothing is selected.
     */
    public final void onCommand(int action, int extra) {
        String text;
        switch (action) {
            case 3:
                if (selected == null) {
                    return;
                }
                // Kinds 116 and 118 show only the item's display name with a back button, whose
                // action 5 still sends a one-unit request.
                if (kind == 116 || kind == 118) {
                    GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(selected.displayName).append(".").toString(), new MenuItem(Texts.backLabel, 5, 1, this), true);
                    return;
                }
                // Extra 1 shows durability, falls back to power when durability is 0, and drops
                // the stat line when both are at most 0. Example: durability 0 and power 7 gives
                // the power text with 7.
                if (extra == 1) {
                    text = new StringBuffer(String.valueOf(Texts.statPrefix)).append(" ").append(selected.durability).append(" ").append(Texts.countWord).append(".").toString();
                    if (selected.durability == 0) {
                        text = new StringBuffer(String.valueOf(Texts.statPrefix)).append(" ").append(selected.power).append(" ").append(Texts.valueWord).append(".").toString();
                    }
                    if (selected.durability <= 0 && selected.power <= 0) {
                        text = "";
                    }
                    GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.questionPrefix)).append(selected.name).append("?\n").append(text).toString(), new MenuItem(Texts.commandLabel, 5, 1, this), true);
                    return;
                }
                // Extra 2 appends the power line only when power is non-zero.
                if (extra == 2) {
                    if (selected.power == 0) {
                        GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(selected.name).append(Texts.confirmSuffix).toString(), new MenuItem(Texts.dialogLabel, 5, 1, this), true);
                        return;
                    }
                    GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(selected.name).append(Texts.confirmSuffix).append(" ").append(Texts.statPrefix).append(" ").append(selected.power).append(" ").append(Texts.valueWord).append(".").toString(), new MenuItem(Texts.dialogLabel, 5, 1, this), true);
                    return;
                }
                if (extra == 3) {
                    GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(selected.name).append("?").toString(), new MenuItem(Texts.dialogLabel, 5, 1, this), true);
                    return;
                }
                // Without a recognised extra, the question names a single unit, matching the
                // quantity 1 that action 5 sends.
                GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.questionPrefix)).append("1 ").append(selected.name).append("?").toString(), new MenuItem(Texts.commandLabel, 5, 1, this), true);
                return;
            case 4: // quantity picker
                if (selected == null) {
                    return;
                }
                if (kind == 116 || kind == 118) {
                    GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(selected.displayName).append(".").toString(), new MenuItem(Texts.backLabel, 5, 1, this), true);
                    return;
                }
                {
                    ElementList menuItems = new ElementList();
                    String suffix;
                    // Durability is shown when positive; otherwise power is shown, even if it is 0
                    // or negative.
                    if (selected.durability > 0) {
                        suffix = new StringBuffer("(").append(selected.durability).append(" ").append(Texts.countWord).append(" / 1 ").append(Texts.perUnitWord).append(")").toString();
                    } else {
                        suffix = new StringBuffer("(").append(selected.power).append(" ").append(Texts.valueWord).append(" / 1 ").append(Texts.perUnitWord).append(")").toString();
                    }
                    for (int i = 0; i < amounts.length; i++) {
                        MenuItem item = new MenuItem(new StringBuffer("x").append(amounts[i]).toString(), 14, amounts[i], this);
                        // On pointer devices each picker item gets shrink 3.
                        if (GameScreen.hasPointerEvents) {
                            item.shrink = 3;
                        }
                        menuItems.add(item);
                    }
                    GameScreen.showTitledPanel(new StringBuffer(String.valueOf(Texts.titleText)).append("\n").append(suffix).toString(), menuItems, true, selected.name);
                    return;
                }
            case 5:
                if (selected == null) {
                    return;
                }
                // The quantity is fixed at 1.
                Network2.getInstance().sendItemCommand(kind, selected.itemId, (short) 1, selected.itemType);
                GameScreen.showStatus(Texts.doneMessage, true);
                return;
            case 6: // quantity typed by the user
                if (selected == null) {
                    return;
                }
                // A negative or unparsable entry becomes 1, but 0 is kept and sent as 0. Values
                // beyond the short range are narrowed by the cast.
                int qty = 0;
                try {
                    qty = Integer.parseInt(Config2.config.readInput());
                    if (qty < 0) {
                        qty = 1;
                    }
                } catch (Exception ex) {
                    qty = 1;
                }
                // Screens are closed and the confirmation shown before the request is sent.
                GameScreen.closeAllScreens();
                GameScreen.showMessage(Texts.doneMessage);
                Network2.getInstance().sendItemCommand(kind, selected.itemId, (short) qty, selected.itemType);
                return;
            case 10:
                ElementList menu = buildMenu();
                if (menu != null) {
                    GameScreen.secondaryPopup.openMenu(menu, 2, Texts.menuTitle);
                }
                return;
            case 11:
                Network2.getInstance().sendToggle((byte) 1);
                return;
            case 12:
                Network2.getInstance().sendToggle((byte) 0);
                return;
            case 13:
                if (selected == null) {
                    return;
                }
                Network2.getInstance().sendSelect(selected.itemId, selected.itemType);
                GameScreen.showMessage(Texts.doneMessage);
                return;
            case 14: // amount chosen from the picker; cooldown guards against repeated sends
                // The cooldown is set to 5 after a send; further picks are ignored until it falls
                // back to 0 or below.
                if (cooldown <= 0) {
                    Network2.getInstance().sendItemCommand(kind, selected.itemId, (short) extra, selected.itemType);
                    cooldown = 5;
                    return;
                }
                return;
            case 15:
                // The same command code 7 goes out through one of three send methods, chosen by
                // ScreenUpgrade.activeType: 18, 15, or anything else.
                if (ScreenUpgrade.activeType == 18) {
                    Network2.getInstance().sendCommandWithFlag((byte) 7, (short) 0, (byte) 0, (byte) 0);
                    return;
                } else if (ScreenUpgrade.activeType == 15) {
                    Network2.getInstance().sendAltCommand((byte) 7, (short) 0, (byte) 0, (byte) 0);
                    return;
                } else {
                    Network2.getInstance().sendCommandShort((byte) 7, (short) 0, (byte) 0);
                    return;
                }
            case 16:
                // Four entries, each an action-17 item whose extra value is the command code sent:
                // 9, 12, 10 and 13.
                ElementList globeMenu = new ElementList();
                globeMenu.add(new MenuItem(Texts.menuLabelA, 17, 9, this));
                globeMenu.add(new MenuItem(Texts.menuLabelB, 17, 12, this));
                globeMenu.add(new MenuItem(Texts.menuLabelC, 17, 10, this));
                globeMenu.add(new MenuItem(Texts.menuLabelD, 17, 13, this));
                GameScreen.popupLayer.openMenu(globeMenu, 2, Texts.menuTitle);
                return;
            case 17:
                // The extra value is narrowed to a byte and used as the command code.
                Network2.getInstance().sendCommandShort((byte) extra, (short) 0, (byte) 0);
                return;
            default:
                return;
        }
    }

    public final ElementList buildMenu() {
        // A null result means nothing is selected at selectedIndex. In that case the board falls
        // back to the session's defaults and no menu is returned.
        Equipment item = (Equipment) ObjectList3.get(selectedIndex);
        if (item != null) {
            // The selection is stored before the active check, so an inactive panel still tracks
            // what was picked.
            selected = item;
            if (!active) {
                return null;
            }
            ElementList trade = selected.getTradeList(kind);
            // Mode 7 previews the item's icon as the board's primary value; mode 6 sets it as the
            // effect. Shape kinds apply the item's extra icons.
            if (kind == 103) {
                configureBoard(7, selected.iconId);
            } else if (kind == 112) {
                configureBoard(6, selected.iconId);
            } else if (kind == 105 || kind == 113 || kind == 114) {
                applyShape(7, selected.extraIcons);
            }
            return trade;
        }
        if (kind == 103) {
            configureBoard(7, GameScreen2.session.defaultEffect);
        } else if (kind == 112) {
            // Kinds 113 and 114 leave the board as it was when nothing is selected; only kind 105
            // resets its shape.
            configureBoard(6, GameScreen2.session.pendingEffects);
        } else if (kind == 105) {
            applyShape(-1, null);
        }
        return null;
    }

    public final void drawEffect(Painter painter, Equipment equip, int x, int y) {
        // Only kind 101 highlights. The item must match the hovered item on both type and id.
        if (Session.hoverItem != null && equip.itemType == Session.hoverItem.itemType && equip.itemId == Session.hoverItem.itemId && kind == 101) {
            painter.drawImage(PacketHandlerBase.highlightImage, x, y, 40);
        }
    }

    public final void paintTiles(Painter painter, int x, int y) {
        // Kind 102 draws one slot per session item id. If no item ids are loaded, nothing is
        // drawn.
        if (kind == 102) {
            if (GameScreen2.session.itemIds != null) {
                for (int i = 0; i < GameScreen2.session.itemIds.length; i++) {
                    // The selected item's slot shows its own maxPower instead of the session
                    // value, previewing it in place. For example, weightClass 2 shows
                    // selected.maxPower in slot 2.
                    if (selected != null && i == selected.weightClass) {
                        MapItem.drawItem(painter, selected.maxPower, selected.weightClass, x, y, 0, 0);
                    } else {
                        MapItem.drawItem(painter, GameScreen2.session.itemIds[i], i, x, y, 0, 0);
                    }
                }
                // A final draw with id 0 at index 100 follows the slots.
                MapItem.drawItem(painter, (short) 0, 100, x, y, 0, 0);
                return;
            }
        } else if (kind == 103 || kind == 105 || kind == 112 || kind == 113 || kind == 114) {
            // Draws the body twice at the same point, 4 pixels down; the second call passes true.
            board.drawBody(painter, x, y + 4);
            board.drawBody(painter, x, y + 4, true);
        }
    }

    /**
     * Only the first item matching both type and id is reset, to idle variant 1 with its
     * description re-added; other items are untouched.
     */
    public final void resetUnit(short targetId, byte itemType) {
        for (int i = 0; i < ObjectList3.size(); i++) {
            Equipment item = (Equipment) ObjectList3.get(i);
            if (item.itemType == itemType && item.itemId == targetId) {
                item.durability = 0;
                item.power = 0;
                item.effects.clear();
                item.insertLine(Texts.idleStatus, (byte) 1);
                item.singleLine = true;
                // The description lines are added only for a non-null, non-empty description.
                if (item.description != null && item.description.length() > 0) {
                    item.addLines(item.description);
                }
                item.variant = 1;
                return;
            }
        }
    }

    /**
     * Rewrites status only for items whose durability and power are both 0, marking them active
     * (variant 4) or idle (variant 1). Each kind group compares against a different session value.
     * It then rebuilds the menu and board preview.
     */
    public final void refreshStates() {
        if (kind == 103 || kind == 112) {
            // Kind 103 compares icons with the session's default effect, and kind 112 with its
            // pending effects.
            short iconId = GameScreen2.session.defaultEffect;
            if (kind == 112) {
                iconId = GameScreen2.session.pendingEffects;
            }
            for (int i = 0; i < ObjectList3.size(); i++) {
                Equipment item = (Equipment) ObjectList3.get(i);
                if (item.durability == 0 && item.power == 0) {
                    item.effects.clear();
                    if (item.iconId == iconId) {
                        item.insertLine(Texts.activeStatus, (byte) 4);
                        item.variant = 4;
                    } else {
                        item.insertLine(Texts.idleStatus, (byte) 1);
                        item.variant = 1;
                    }
                }
            }
        } else if (kind == 102) {
            for (int i = 0; i < ObjectList3.size(); i++) {
                Equipment item = (Equipment) ObjectList3.get(i);
                if (item.durability == 0 && item.power == 0) {
                    // The inner loop only acts when j equals the item's weightClass. An item whose
                    // weightClass is outside the item-id range gets no status update.
                    for (int j = 0; j < GameScreen2.session.itemIds.length; j++) {
                        if (item.weightClass == j) {
                            item.effects.clear();
                            if (item.maxPower == GameScreen2.session.itemIds[j]) {
                                item.variant = 4;
                                item.insertLine(Texts.activeStatus, (byte) 4);
                            } else {
                                item.variant = 1;
                                item.insertLine(Texts.idleStatus, (byte) 1);
                            }
                        }
                    }
                }
            }
        } else if (kind == 105 || kind == 113) {
            for (int i = 0; i < ObjectList3.size(); i++) {
                Equipment item = (Equipment) ObjectList3.get(i);
                if (item.durability == 0 && item.power == 0) {
                    item.effects.clear();
                    // An item is active when its id equals Player.tradeTarget.
                    if (item.itemId == Player.tradeTarget) {
                        item.insertLine(Texts.activeStatus, (byte) 4);
                        item.variant = 4;
                        item.singleLine = true;
                        if (item.description.length() > 0) {
                            item.addLines(item.description);
                        }
                    } else {
                        item.insertLine(Texts.idleStatus, (byte) 1);
                        item.variant = 1;
                        item.singleLine = true;
                        if (item.description.length() > 0) {
                            item.addLines(item.description);
                        }
                    }
                }
            }
        }
        // Runs after the status update so the menu and board reflect the new states.
        applyMenu(buildMenu());
    }

    /**
     * Mode -1 copies the whole session state into the board and rebuilds it, and does nothing when
     * there is no session. Modes 7 and 6 change one value without rebuilding. Any other mode is
     * ignored.
     */
    private void configureBoard(int mode, int value) {
        if (mode == -1) {
            if (GameScreen2.session != null) {
                board.setEffect(GameScreen2.session.pendingEffects);
                board.setPrimary(GameScreen2.session.defaultEffect);
                board.sprites = GameScreen2.session.sprites;
                board.spawnCount = GameScreen2.session.spawnCount;
                board.spawnLimit = GameScreen2.session.spawnLimit;
                board.mode = GameScreen2.session.mode;
                board.offsetX = 0;
                board.offsetY = 0;
                board.rebuild();
            }
        } else if (mode == 7) {
            board.setPrimary((short) value);
            // Recorded so tickAnimation can cycle from this value.
            lastCode = (short) value;
            board.offsetX = 0;
            board.offsetY = 0;
        } else if (mode == 6) {
            board.setEffect((short) value);
        }
    }

    /**
     * The board is always resynced from the session, when one exists, including extraCount, which
     * configureBoard does not copy. For a mode other than -1 the shape is then set and the board
     * rebuilt a second time.
     */
    private static void applyShape(int mode, short[] shape) {
        if (GameScreen2.session != null) {
            board.setEffect(GameScreen2.session.pendingEffects);
            board.setPrimary(GameScreen2.session.defaultEffect);
            board.sprites = GameScreen2.session.sprites;
            board.spawnCount = GameScreen2.session.spawnCount;
            board.spawnLimit = GameScreen2.session.spawnLimit;
            board.extraCount = GameScreen2.session.extraCount;
            board.offsetX = 0;
            board.offsetY = 0;
            board.mode = GameScreen2.session.mode;
            board.rebuild();
        }
        if (mode != -1) {
            board.setShape(shape);
            board.mode = GameScreen2.session.mode;
            board.rebuild();
        }
    }

    public final MenuItem getExtraButton() {
        // Kind 6 gets the extra command and kind 111 the upgrade command; all other kinds get no
        // button.
        if (kind == 6) {
            return cmdExtra;
        }
        if (kind == 111) {
            return cmdUpgrade;
        }
        return null;
    }

    public final void tickAnimation() {
        // The guard on board covers the period after clearState has nulled it.
        if ((kind == 103 || kind == 105 || kind == 112 || kind == 113 || kind == 114) && board != null) {
            if (GameScreen.frameCounter % 100 == 0) {
                // Every 100 frames the blink flips; a state other than 0 or 1 becomes 1.
                if (board.blinkState == 1) {
                    board.blinkState = 0;
                } else {
                    board.blinkState = 1;
                }
            }
            // code 772 cycles through three consecutive variants
            if (kind == 103 && lastCode == 772 && GameScreen.frameCounter % 60 == 0) {
                // The offset is taken before ticker increments: ticker 0, 1, 2, 3 sets 772, 773,
                // 774, then 772 again, once every 60 frames.
                board.setPrimary((short) (lastCode + (ticker % 3)));
                board.offsetX = 0;
                ticker++;
            }
        }
    }

    /**
     * Drops every static command and the shared board; initBoard must run before board-using
     * methods are called again.
     */
    public static void clearState() {
        cmdInfo = null;
        cmdRepair = null;
        cmdOpen = null;
        cmdClose = null;
        cmdSelect = null;
        cmdSelectAlt = null;
        cmdDialog = null;
        cmdDialogAlt = null;
        cmdExtra = null;
        cmdUpgrade = null;
        board = null;
    }
}

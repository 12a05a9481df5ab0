/*
 * Shows a list of items in a panel whose behaviour depends on a numeric type code, turning button
 * commands into buy, use, shop-mode and panel requests to the server and into popups on
 * GameScreen. The constructor rebuilds the shared static MenuItem buttons, each bound to this
 * panel, and onCommand dispatches on their command numbers; command 10 calls buildOptionMenu,
 * which makes the highlighted item the selection and fetches its actions. For several type codes
 * one shared Actor previews the player's look: setRenderState or refreshRenderer fill it from
 * GameScreen2.gameData, paintSlots draws it and tickAnimation turns it. updateStates rewrites the
 * status line of each unpriced item against the player's current parts, then rebuilds the mode
 * menu.
 */
package game5;

public final class ActionPanel extends Scene {

    /**
     * Static buttons shared by every panel: each construction replaces all of them with new items
     * bound to the newest panel, and clears sets them to null.
     */
    public static MenuItem buyOneAction;
    public static MenuItem modeOnAction;
    public static MenuItem buyQuantityAction;
    public static MenuItem modeOffAction;
    public static MenuItem confirmAction;
    public static MenuItem confirmAltAction;
    public static MenuItem optionOne;
    public static MenuItem optionTwo;
    private static MenuItem sellAction;
    private static MenuItem inventoryAction;
    /**
     * One Actor shared by every panel for previewing the player's look, made by cinitclone from
     * the static initializer and nulled by clears; tickAnimation checks it for null, but
     * setRenderState, refreshRenderer and paintSlots use it directly.
     */
    private static Actor renderer;
    /**
     * When false, buildOptionMenu still records the highlighted item as selected but returns null,
     * so command 10 opens no menu.
     */
    public boolean enabled;
    /**
     * Preset amounts offered by command 4; each becomes an "xN" button sending command 14 with N
     * as its arg.
     */
    private int[] quantities;
    /**
     * Body part last set through setRenderState mode 7, starting at -1; tickAnimation compares it
     * with 772 and uses it as the base of its cycle.
     */
    private short lastItemId;
    /**
     * Counter for that cycle; only its value modulo 3 is used, giving offsets 0, 1 and 2.
     */
    private short animFrame;

    public ActionPanel(final String s, final ObjectList2 list, final byte type, final int n) {
        super(s, list, list.size(), n);
        this.enabled = true;
        this.quantities = new int[]{1, 5, 20};
        this.lastItemId = -1;
        this.animFrame = 0;
        this.type = type;
        super.limit = 1;
        if (type == 6) {
            super.limit = 8;
        }
        // Primes the preview before any item is chosen: types 103 and 112 copy the player's parts
        // through setRenderState(-1), while 105, 113 and 114 use refreshRenderer(-1), which skips
        // the equipment overlay.
        if (this.type == 103) {
            this.setRenderState(-1, 0);
        } else if (this.type == 112) {
            this.setRenderState(-1, 0);
        } else if (this.type == 105 || this.type == 113 || this.type == 114) {
            refreshRenderer(-1, null);
        }
        // The command numbers and optional args given to these buttons match the cases in
        // onCommand, for example optionOne sends command 3 with arg 1 and buyOneAction command 3
        // with arg 0.
        ActionPanel.modeOnAction = new MenuItem(Strings.modeOnText, 11, this);
        ActionPanel.modeOffAction = new MenuItem(Strings.modeOffText, 12, this);
        ActionPanel.confirmAction = new MenuItem(Strings.confirmText, 13, this);
        ActionPanel.confirmAltAction = new MenuItem(Strings.confirmAltText, 13, this);
        super.backButton = new MenuItem(Strings.selectText, 10, this);
        new StringBuffer(String.valueOf(this.type)).append(" pppppppppp").toString();
        ActionPanel.optionOne = new MenuItem(Strings.selectText, 3, 1, this);
        ActionPanel.buyQuantityAction = new MenuItem(Strings.buyText, 4, this);
        ActionPanel.buyOneAction = new MenuItem(Strings.buyText, 3, 0, this);
        ActionPanel.optionTwo = new MenuItem(Strings.selectText, 3, 2, this);
        ActionPanel.sellAction = new MenuItem(Strings.sellText, 15, this);
        ActionPanel.inventoryAction = new MenuItem(Strings.menuTitle, 16, this);
        // For types 113 and 114 optionOne is rebuilt with arg 3, so command 3 shows the short
        // request question instead of the price prompt.
        if (this.type == 113 || this.type == 114) {
            ActionPanel.optionOne = new MenuItem(Strings.selectText, 3, 3, this);
        }
        this.setup();
    }

    @Override
    public final void onCommand(final int command, final int arg) {
        switch (command) {
            case 3: {
                if (super.selected == null) {
                    return;
                }
                // Types 116 and 118 show only a notice built from the item's label, with an OK
                // button that sends command 5; command 4 does the same below.
                if (super.type == 116 || super.type == 118) {
                    GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.requestPrefix)).append(super.selected.label).append(".").toString(), new MenuItem(Strings.okText, 5, 1, this), true);
                    return;
                }
                if (arg == 1) {
                    // The price comes from posX in primaryCurrency, e.g. posX 50 gives "50"; posX
                    // 0 switches to minValue in secondaryCurrency, and when both are at most zero
                    // the price line is empty and only the question remains.
                    String s = new StringBuffer(String.valueOf(Strings.priceText)).append(" ").append(super.selected.posX).append(" ").append(Strings.primaryCurrency).append(".").toString();
                    if (super.selected.posX == 0) {
                        s = new StringBuffer(String.valueOf(Strings.priceText)).append(" ").append(super.selected.minValue).append(" ").append(Strings.secondaryCurrency).append(".").toString();
                    }
                    if (super.selected.posX <= 0 && super.selected.minValue <= 0) {
                        s = "";
                    }
                    GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.buyPrompt)).append(super.selected.name).append("?\n").append(s).toString(), new MenuItem(Strings.buyText, 5, 1, this), true);
                    return;
                }
                if (arg == 2) {
                    // For arg 2 the price clause is added only when minValue is nonzero.
                    if (super.selected.minValue == 0) {
                        GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.requestPrefix)).append(super.selected.name).append(Strings.requestSuffix).toString(), new MenuItem(Strings.selectText, 5, 1, this), true);
                        return;
                    }
                    GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.requestPrefix)).append(super.selected.name).append(Strings.requestSuffix).append(" ").append(Strings.priceText).append(" ").append(super.selected.minValue).append(" ").append(Strings.secondaryCurrency).append(".").toString(), new MenuItem(Strings.selectText, 5, 1, this), true);
                    return;
                } else {
                    if (arg == 3) {
                        GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.requestPrefix)).append(super.selected.name).append("?").toString(), new MenuItem(Strings.selectText, 5, 1, this), true);
                        return;
                    }
                    // Any other arg, including 0 from buyOneAction, asks to buy a single unit.
                    GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.buyPrompt)).append("1 ").append(super.selected.name).append("?").toString(), new MenuItem(Strings.buyText, 5, 1, this), true);
                    return;
                }
            }
            case 4: {
                if (super.selected == null) {
                    return;
                }
                if (super.type == 116 || super.type == 118) {
                    GameScreen.openPopup(new StringBuffer(String.valueOf(Strings.requestPrefix)).append(super.selected.label).append(".").toString(), new MenuItem(Strings.okText, 5, 1, this), true);
                    return;
                }
                // Builds a quantity picker whose header shows the unit price, in primaryCurrency
                // when posX is positive and otherwise minValue in secondaryCurrency; with presets
                // 1, 5 and 20 it lists x1, x5 and x20.
                final ObjectList2 list = new ObjectList2();
                final String s2;
                if (super.selected.posX > 0) {
                    s2 = new StringBuffer("(").append(super.selected.posX).append(" ").append(Strings.primaryCurrency).append(" / 1 ").append(Strings.unitText).append(")").toString();
                } else {
                    s2 = new StringBuffer("(").append(super.selected.minValue).append(" ").append(Strings.secondaryCurrency).append(" / 1 ").append(Strings.unitText).append(")").toString();
                }
                // one button per preset quantity
                for (int i = 0; i < this.quantities.length; ++i) {
                    final MenuItem button = new MenuItem(new StringBuffer("x").append(this.quantities[i]).toString(), 14, this.quantities[i], this);
                    if (GameScreen.smallScreen) {
                        button.indent = 3;
                    }
                    list.add(button);
                }
                GameScreen.openTitled(new StringBuffer(String.valueOf(Strings.quantityPrompt)).append("\n").append(s2).toString(), list, true, super.selected.name);
                return;
            }
            case 5: {
                if (super.selected == null) {
                    return;
                }
                // Confirmation from each prompt above requests exactly one unit, passing the
                // panel's type with the item's typeId and kind, then shows a timed wait message.
                Network.getInstance().requestBuy(super.type, super.selected.typeId, (short) 1, super.selected.kind);
                GameScreen.openTimed(Strings.waitText, true);
                return;
            }
            case 6: {
                if (super.selected == null) {
                    return;
                }
                // Reads the typed amount from the shared input dialog: unparsable text or a
                // negative number becomes 1 and 0 is sent as 0, so "12" sends 12; the cast to
                // short wraps amounts above 32767.
                int quantity = 0;
                try {
                    quantity = Integer.parseInt(Scene.inputDialog.inputField.getText());
                    if (quantity < 0) {
                        quantity = 1;
                    }
                } catch (Exception ex) {
                    quantity = 1;
                }
                GameScreen.resetScreen();
                GameScreen.openMessage(Strings.waitText);
                Network.getInstance().requestBuy(super.type, super.selected.typeId, (short) quantity, super.selected.kind);
                return;
            }
            case 10: {
                // Command 10 comes from backButton; it re-reads the highlighted item and opens its
                // actions in skillView.
                final ObjectList2 buildOptionMenu = this.buildOptionMenu();
                if (buildOptionMenu != null) {
                    GameScreen.skillView.open(buildOptionMenu, 2, Strings.menuTitle);
                    return;
                }
                break;
            }
            case 11: {
                Network.getInstance().sendShopMode((byte) 1);
                return;
            }
            case 12: {
                Network.getInstance().sendShopMode((byte) 0);
                return;
            }
            // Both confirm buttons send command 13 and differ only in their text.
            case 13: {
                if (super.selected == null) {
                    return;
                }
                Network.getInstance().requestUse(super.selected.typeId, super.selected.kind);
                GameScreen.openMessage(Strings.waitText);
                return;
            }
            // Quantity choice from command 4; arg holds the preset amount.
            case 14: {
                // ignore repeated requests while the cooldown runs
                if (Hud.cooldown > 0) {
                    return;
                }
                Network.getInstance().requestBuy(super.type, super.selected.typeId, (short) arg, super.selected.kind);
                // Set after sending, so further x-buttons are ignored until cooldown is back to 0.
                Hud.cooldown = 5;
                return;
            }
            case 15: {
                // Command 15 (sellAction, type 6 panels) asks for panel 7 through the extended
                // request when UpgradeScreen is in mode 18, the alternate one in mode 15, and the
                // plain request otherwise.
                if (UpgradeScreen.currentMode == 18) {
                    Network.getInstance().requestPanelExtended((byte) 7, (short) 0, (byte) 0, (byte) 0);
                    return;
                }
                if (UpgradeScreen.currentMode == 15) {
                    Network.getInstance().requestPanelAlternate((byte) 7, (short) 0, (byte) 0, (byte) 0);
                    return;
                }
                Network.getInstance().requestPanel((byte) 7, (short) 0, (byte) 0);
                return;
            }
            case 16: {
                // Command 16 (inventoryAction, type 111 panels) offers four categories whose args
                // 9, 12, 10 and 13 become the panel id sent by command 17.
                final ObjectList2 categories = new ObjectList2();
                categories.add(new MenuItem(Strings.categoryNineText, 17, 9, this));
                categories.add(new MenuItem(Strings.categoryTwelveText, 17, 12, this));
                categories.add(new MenuItem(Strings.categoryTenText, 17, 10, this));
                categories.add(new MenuItem(Strings.categoryThirteenText, 17, 13, this));
                GameScreen.menuView.open(categories, 2, Strings.menuTitle);
                return;
            }
            case 17: {
                // arg is cast to a byte, so it must lie within -128..127; the four category values
                // all do.
                Network.getInstance().requestPanel((byte) arg, (short) 0, (byte) 0);
                break;
            }
        }
    }

    /**
     * Makes the highlighted item the selection and returns its actions for this panel type, also
     * previewing it; with no item at the index the selection is kept, null is returned and the
     * preview goes back to the player's own part.
     */
    public final ObjectList2 buildOptionMenu() {
        ObjectList2 selectedActions = null;
        final Item item2 = (Item) items.get(super.selectedIndex);
        if (item2 != null) {
            super.selected = item2;
            if (!this.enabled) {
                return null;
            }
            selectedActions = item2.getActions(super.type);
            // Type 103 swaps the body part to the item's iconId and 112 the head part, while 105,
            // 113 and 114 reload the whole look and overlay the item's extraIds.
            if (super.type == 103) {
                this.setRenderState(7, item2.iconId);
            } else if (super.type == 112) {
                this.setRenderState(6, item2.iconId);
            } else if (super.type == 105 || super.type == 113 || super.type == 114) {
                refreshRenderer(7, item2.extraIds);
            }
        } else if (super.type == 103) {
            this.setRenderState(7, GameScreen2.gameData.bodyPart);
        } else if (super.type == 112) {
            this.setRenderState(6, GameScreen2.gameData.headPart);
        } else if (super.type == 105) {
            refreshRenderer(-1, null);
        }
        return selectedActions;
    }

    @Override
    public final void drawTargetMark(final Painter painter, final Item item2, final int x, final int y) {
        if (Scene.target != null && item2.kind == Scene.target.kind && item2.typeId == Scene.target.typeId && super.type == 101) {
            painter.drawImage(View.targetMarker, x, y, 40);
        }
    }

    /**
     * Type 102 draws one icon per entry of gameData.parts at the same x, y, putting the selected
     * item's costValue in the slot equal to its rarity; with three parts and a selection of rarity
     * 1, slot 1 shows the item and slots 0 and 2 the player's parts. A last icon is drawn with id
     * 0 and slot argument 100. Preview types draw the shared actor's body then head, 4 pixels
     * lower.
     */
    public final void paintSlots(final Painter painter, final int x, final int y) {
        if (super.type == 102) {
            if (GameScreen2.gameData.parts != null) {
                for (int i = 0; i < GameScreen2.gameData.parts.length; ++i) {
                    if (super.selected != null && i == super.selected.rarity) {
                        UnitIcon.drawIcon(painter, super.selected.costValue, super.selected.rarity, x, y, 0, 0);
                    } else {
                        UnitIcon.drawIcon(painter, GameScreen2.gameData.parts[i], i, x, y, 0, 0);
                    }
                }
                UnitIcon.drawIcon(painter, (short) 0, 100, x, y, 0, 0);
            }
        } else if (super.type == 103 || super.type == 105 || super.type == 112 || super.type == 113 || super.type == 114) {
            ActionPanel.renderer.drawBodyAt(painter, x, y + 4);
            ActionPanel.renderer.drawHeadAt(painter, x, y + 4);
        }
    }

    /**
     * Returns the first item matching both typeId and kind to the unpriced state: both price
     * fields zeroed, status lines replaced by the normal status at level 1, and the description
     * appended when it is non-empty; with no match the list is unchanged.
     */
    public final void resetItem(final short typeId, final byte kind) {
        for (int i = 0; i < items.size(); ++i) {
            final Item item2 = (Item) items.get(i);
            if (item2.kind == kind && item2.typeId == typeId) {
                item2.posX = 0;
                item2.minValue = 0;
                item2.effects.clear();
                item2.addLine(Strings.statusNormalText, (byte) 1);
                item2.isSingle = true;
                if (item2.description != null && item2.description.length() > 0) {
                    item2.addLines(item2.description);
                }
                item2.level = 1;
                break;
            }
        }
    }

    /**
     * Each unpriced item (posX and minValue both 0) gets the active text at level 4 when it
     * matches what the player now uses, otherwise the normal text at level 1; priced items are
     * left as they are.
     */
    public final void updateStates() {
        // Types 103 and 112 compare each item's iconId with the player's body or head part.
        if (super.type == 103 || super.type == 112) {
            short currentPart = GameScreen2.gameData.bodyPart;
            if (super.type == 112) {
                currentPart = GameScreen2.gameData.headPart;
            }
            for (int i = 0; i < items.size(); ++i) {
                final Item item2 = (Item) items.get(i);
                if (item2.posX == 0 && item2.minValue == 0) {
                    item2.effects.clear();
                    if (item2.iconId == currentPart) {
                        item2.addLine(Strings.statusActiveText, (byte) 4);
                        item2.level = 4;
                    } else {
                        item2.addLine(Strings.statusNormalText, (byte) 1);
                        item2.level = 1;
                    }
                }
            }
        } else if (super.type == 102) {
            // Type 102 compares costValue with the player's part at index rarity; an item whose
            // rarity lies outside 0..parts.length-1 keeps its old status lines.
            for (int j = 0; j < items.size(); ++j) {
                final Item item3 = (Item) items.get(j);
                if (item3.posX == 0 && item3.minValue == 0) {
                    for (int k = 0; k < GameScreen2.gameData.parts.length; ++k) {
                        if (item3.rarity == k) {
                            item3.effects.clear();
                            if (item3.costValue == GameScreen2.gameData.parts[k]) {
                                item3.level = 4;
                                item3.addLine(Strings.statusActiveText, (byte) 4);
                            } else {
                                item3.level = 1;
                                item3.addLine(Strings.statusNormalText, (byte) 1);
                            }
                        }
                    }
                }
            }
        } else if (super.type == 105 || super.type == 113) {
            // Types 105 and 113 mark the item whose typeId equals Player2.selectedIndex; both
            // branches set isSingle and append the description.
            for (int l = 0; l < items.size(); ++l) {
                final Item item4 = (Item) items.get(l);
                if (item4.posX == 0 && item4.minValue == 0) {
                    item4.effects.clear();
                    if (item4.typeId == Player2.selectedIndex) {
                        item4.addLine(Strings.statusActiveText, (byte) 4);
                        item4.level = 4;
                        item4.isSingle = true;
                        // Type 105 and 113 items need a non-null description here, unlike
                        // resetItem which checks for null.
                        if (item4.description.length() > 0) {
                            item4.addLines(item4.description);
                        }
                    } else {
                        item4.addLine(Strings.statusNormalText, (byte) 1);
                        item4.level = 1;
                        item4.isSingle = true;
                        if (item4.description.length() > 0) {
                            item4.addLines(item4.description);
                        }
                    }
                }
            }
        }
        // buildOptionMenu also re-previews the highlighted item, so setMode receives its fresh
        // action list, or null.
        this.setMode(this.buildOptionMenu());
    }

    /**
     * Mode -1 copies five parts and the wear ids from gameData, when present, and rebuilds the
     * figure; mode 7 sets only the body part and remembers it in lastItemId; mode 6 sets only the
     * head part. Modes 7 and 6 skip refreshFigure, and any other mode does nothing.
     */
    private void setRenderState(final int mode, final int partId) {
        if (mode == -1) {
            if (GameScreen2.gameData != null) {
                ActionPanel.renderer.headPart = GameScreen2.gameData.headPart;
                ActionPanel.renderer.bodyPart = GameScreen2.gameData.bodyPart;
                ActionPanel.renderer.legPart = GameScreen2.gameData.legPart;
                ActionPanel.renderer.facePart = GameScreen2.gameData.facePart;
                ActionPanel.renderer.hatPart = GameScreen2.gameData.hatPart;
                ActionPanel.renderer.wearIds = GameScreen2.gameData.wearIds;
                ActionPanel.renderer.frameIndex = 0;
                ActionPanel.renderer.animTick = 0;
                ActionPanel.renderer.refreshFigure();
            }
        } else if (mode == 7) {
            ActionPanel.renderer.bodyPart = (short) partId;
            this.lastItemId = (short) partId;
            ActionPanel.renderer.frameIndex = 0;
            ActionPanel.renderer.animTick = 0;
        } else if (mode == 6) {
            ActionPanel.renderer.headPart = (short) partId;
        }
    }

    /**
     * Copies the full player look, then for any n other than -1 overlays the item's extra parts.
     * That overlay reads GameScreen2.gameData without a null check, so it needs a current player.
     */
    private static void refreshRenderer(final int n, final short[] cW) {
        if (GameScreen2.gameData != null) {
            ActionPanel.renderer.headPart = GameScreen2.gameData.headPart;
            ActionPanel.renderer.bodyPart = GameScreen2.gameData.bodyPart;
            ActionPanel.renderer.legPart = GameScreen2.gameData.legPart;
            ActionPanel.renderer.facePart = GameScreen2.gameData.facePart;
            ActionPanel.renderer.hatPart = GameScreen2.gameData.hatPart;
            // Unlike setRenderState, this also copies weaponPart.
            ActionPanel.renderer.weaponPart = GameScreen2.gameData.weaponPart;
            ActionPanel.renderer.frameIndex = 0;
            ActionPanel.renderer.animTick = 0;
            ActionPanel.renderer.wearIds = GameScreen2.gameData.wearIds;
            ActionPanel.renderer.refreshFigure();
        }
        if (n != -1) {
            ActionPanel.renderer.setEquipment(cW);
            ActionPanel.renderer.wearIds = GameScreen2.gameData.wearIds;
            ActionPanel.renderer.refreshFigure();
        }
    }

    /**
     * Gives the extra button for the panel type: sellAction (command 15) for type 6,
     * inventoryAction (command 16) for type 111, and null for every other type.
     */
    public final MenuItem resetPlayers() {
        if (super.type == 6) {
            return ActionPanel.sellAction;
        }
        if (super.type == 111) {
            return ActionPanel.inventoryAction;
        }
        return null;
    }

    /**
     * For preview types, flips the actor's facing between 0 and 1 on every 100th frame.
     */
    public final void tickAnimation() {
        if (super.type == 103 || super.type == 105 || super.type == 112 || super.type == 113 || super.type == 114) {
            if (ActionPanel.renderer != null) {
                if (GameScreen.frameCounter % 100 == 0) {
                    if (ActionPanel.renderer.facing == 1) {
                        ActionPanel.renderer.facing = 0;
                    } else {
                        ActionPanel.renderer.facing = 1;
                    }
                }
                // item 772 cycles through three consecutive looks
                if (super.type == 103 && this.lastItemId == 772 && GameScreen.frameCounter % 60 == 0) {
                    // With lastItemId 772, successive 60th frames show body parts 772, 773, 774,
                    // 772 and so on; frameIndex restarts for each new look.
                    ActionPanel.renderer.bodyPart = (short) (this.lastItemId + this.animFrame % 3);
                    ActionPanel.renderer.frameIndex = 0;
                    ++this.animFrame;
                }
            }
        }
    }

    /**
     * Drops the static buttons and the shared actor; cinitclone recreates the actor, but the
     * buttons return only when a new panel is constructed.
     */
    public static void clears() {
        ActionPanel.buyOneAction = null;
        ActionPanel.modeOnAction = null;
        ActionPanel.buyQuantityAction = null;
        ActionPanel.modeOffAction = null;
        ActionPanel.confirmAction = null;
        ActionPanel.confirmAltAction = null;
        ActionPanel.optionOne = null;
        ActionPanel.optionTwo = null;
        ActionPanel.sellAction = null;
        ActionPanel.inventoryAction = null;
        ActionPanel.renderer = null;
    }

    static {
        Static.regClass(114);
        cinitclone();
    }

    /**
     * Replaces the shared actor with a fresh one, so its look stays empty until setRenderState(-1)
     * or refreshRenderer fills it.
     */
    public static void cinitclone() {
        ActionPanel.renderer = new Actor();
    }
}

/*
 * Actor is a Flags subclass whose behaviour branches on its numeric type code. The constructor
 * rebuilds a set of static Widget menus bound to this instance and primes one shared Character
 * renderer from GameScreen.state. performAction then dispatches widget action codes into
 * confirmation dialogs, quantity pickers or Audio requests for selectedItem. findMenu turns the
 * picked list entry into selectedItem and previews it on the renderer, refreshUnits relabels items
 * as active or inactive against the current state, and paint and animate draw and step the
 * renderer. Because menus and renderer are static, the latest Actor owns them until clears nulls
 * them.
 */
package game2;

public final class Actor extends Flags {

    /**
     * Shared menu widgets; each constructor call replaces them with widgets owned by the new
     * instance, so only the most recently built Actor receives their actions.
     */
    public static Widget talkMenu;
    public static Widget tradeMenu;
    public static Widget attackMenu;
    public static Widget useMenu;
    public static Widget dropMenu;
    public static Widget examineMenu;
    public static Widget statusMenu;
    public static Widget equipMenu;
    private static Widget skillMenu;
    private static Widget itemMenu;
    /**
     * One Character shared by every Actor for previews; created through initStatics when the class
     * loads and nulled by clears.
     */
    private static Character renderer;
    /**
     * When false, findMenu still records the picked item as selectedItem but returns no menu and
     * skips the preview.
     */
    public boolean enabled = true;

    /**
     * Quantities offered by action 4; each becomes an "x<n>" option that fires action 14 with n as
     * the count.
     */
    private int[] amounts = {
        1, 5, 20
    };
    /**
     * Last value passed to applyState mode 7; animate cycles the weapon only while this equals
     * 772.
     */
    private short spriteId = -1;
    /**
     * Advanced on each animation step; animStep % 3 gives the offset 0, 1 or 2 added to spriteId.
     */
    private short animStep = 0;

    static {
        Static.regClass(114);
        initStatics();
    }

    /**
     * Public, so the renderer can be created again after clears has set it to null.
     */
    public static void initStatics() {
        renderer = new Character();
    }

    public Actor(String name, ObjectList list, byte type, int id) {
        super(name, list, list.size(), id);
        this.type = type;
        // maxLevel starts at 1, or 8 for type 6.
        maxLevel = 1;
        if (type == 6) {
            maxLevel = 8;
        }
        // Types 103 and 112 load the full appearance through applyState(-1, 0), and types 105, 113
        // and 114 through resetRenderState(-1, null); both do nothing while GameScreen.state is
        // null.
        if (this.type == 103) {
            applyState(-1, 0);
        } else if (this.type == 112) {
            applyState(-1, 0);
        } else if (this.type == 105 || this.type == 113 || this.type == 114) {
            resetRenderState(-1, null);
        }
        // The second constructor argument is the action code performAction switches on, and the
        // optional third number arrives there as arg: 11, 12, 13, 10, 4, 15 and 16 here, plus code
        // 3 with arg 0, 1 or 2 for talk, status and equip.
        attackMenu = new Widget(Strings.modeOnLabel, 11, this);
        useMenu = new Widget(Strings.modeOffLabel, 12, this);
        dropMenu = new Widget(Strings.useLabel, 13, this);
        examineMenu = new Widget(Strings.useOtherLabel, 13, this);
        mainMenu = new Widget(Strings.selectLabel, 10, (Flags)this);
        new StringBuffer(String.valueOf(this.type)).append(" pppppppppp").toString();
        statusMenu = new Widget(Strings.selectLabel, 3, 1, (Flags)this);
        tradeMenu = new Widget(Strings.confirmLabel, 4, (Flags)this);
        talkMenu = new Widget(Strings.confirmLabel, 3, 0, (Flags)this);
        equipMenu = new Widget(Strings.selectLabel, 3, 2, (Flags)this);
        skillMenu = new Widget(Strings.commandLabel, 15, (Flags)this);
        itemMenu = new Widget(Strings.menuTitle, 16, (Flags)this);
        // Types 113 and 114 replace statusMenu with a code-3 widget whose arg is 3, which
        // performAction turns into the plain "name?" prompt.
        if (this.type == 113 || (this.type == 114)) {
            statusMenu = new Widget(Strings.selectLabel, 3, 3, (Flags)this);
        }
        buildMenus();
    }

    /**
     * Codes 3, 4, 5, 6 and 13 return at once when no item is selected; the dialogs built under
     * codes 3 and 4 lead on to code 5 or code 14.
     */
    public final void performAction(int action, int arg) {
        switch (action) {
            case 3:
                if (selectedItem == null) {
                    return;
                }
                // For types 116 and 118, codes 3 and 4 only show a notice with the item's
                // displayName, and its button still leads to action 5 with arg 1.
                if (type == 116 || type == 118) {
                    MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.actionPrompt)).append(selectedItem.displayName).append(".").toString(), new Widget(Strings.noticeLabel, 5, 1, (Flags)this), true);
                } else {
                    // arg 1 builds a cost line from tempo, falls back to minLevel when tempo is 0,
                    // and drops the line when both are at most 0; for example tempo 0 and minLevel
                    // 30 gives "costPrefix 30 levelUnit.".
                    if (arg == 1) {
                        String message = new StringBuffer(String.valueOf(Strings.costPrefix)).append(" ").append(selectedItem.tempo).append(" ").append(Strings.tempoUnit).append(".").toString();
                        if (selectedItem.tempo == 0) {
                            message = new StringBuffer(String.valueOf(Strings.costPrefix)).append(" ").append(selectedItem.minLevel).append(" ").append(Strings.levelUnit).append(".").toString();
                        }
                        if (selectedItem.tempo <= 0 && selectedItem.minLevel <= 0) {
                            message = "";
                        }
                        MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.confirmPrompt)).append(selectedItem.baseName).append("?\n").append(message).toString(), new Widget(Strings.confirmLabel, 5, 1, (Flags)this), true);
                    } else if (arg == 2) {
                        // A nonzero minLevel appends the level cost to the prompt; with 0 only the
                        // name and suffix appear.
                        if (selectedItem.minLevel == 0) {
                            MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.actionPrompt)).append(selectedItem.baseName).append(Strings.actionPromptSuffix).toString(), new Widget(Strings.selectLabel, 5, 1, (Flags)this), true);
                        } else {
                            MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.actionPrompt)).append(selectedItem.baseName).append(Strings.actionPromptSuffix).append(" ").append(Strings.costPrefix).append(" ").append(selectedItem.minLevel).append(" ").append(Strings.levelUnit).append(".").toString(), new Widget(Strings.selectLabel, 5, 1, (Flags)this), true);
                        }
                    } else if (arg == 3) {
                        MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.actionPrompt)).append(selectedItem.baseName).append("?").toString(), new Widget(Strings.selectLabel, 5, 1, (Flags)this), true);
                    } else {
                        // Any arg other than 1, 2 or 3 asks to confirm a single unit.
                        MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.confirmPrompt)).append("1 ").append(selectedItem.baseName).append("?").toString(), new Widget(Strings.confirmLabel, 5, 1, (Flags)this), true);
                    }
                }
                return;
            // Confirmation step from the dialogs above: requests exactly one unit of the selected
            // item and shows a waiting prompt.
            case 5:
                if (selectedItem == null) {
                    return;
                }
                Audio.getInstance().sendAction(type, selectedItem.itemId, (short)1, selectedItem.category);
                MainCanvas.showPrompt(Strings.waitMessage, true);
                return;
            // Quantity picker: the header shows the cost of one unit, tempo when it is positive
            // and otherwise minLevel, followed by one option for each entry of amounts.
            case 4:
                if (selectedItem == null) {
                    return;
                }
                if (type == 116 || type == 118) {
                    MainCanvas.showMessageWithButton(new StringBuffer(String.valueOf(Strings.actionPrompt)).append(selectedItem.displayName).append(".").toString(), new Widget(Strings.noticeLabel, 5, 1, (Flags)this), true);
                } else {
                    ObjectList options = new ObjectList();
                    String fullText;
                    String countText;
                    if (selectedItem.tempo > 0) {
                        countText = new StringBuffer("(").append(selectedItem.tempo).append(" ").append(Strings.tempoUnit).append(" / 1 ").append(Strings.quantityUnit).append(")").toString();
                    } else {
                        countText = new StringBuffer("(").append(selectedItem.minLevel).append(" ").append(Strings.levelUnit).append(" / 1 ").append(Strings.quantityUnit).append(")").toString();
                    }
                    for (int idx = 0; idx < amounts.length; ++idx) {
                        Widget option = new Widget(new StringBuffer("x").append(amounts[idx]).toString(), 14, amounts[idx], (Flags)this);
                        if (MainCanvas.pointerSupported) {
                            option.stacks = 3;
                        }
                        options.add(option);
                    }
                    MainCanvas.showNamedMessage(fullText = new StringBuffer(String.valueOf(Strings.quantityPrompt)).append("\n").append(countText).toString(), options, true, selectedItem.baseName);
                }
                return;
            // Reads a typed count from Constants.input; text that does not parse gives 1, and so
            // does a negative number, while 0 is sent unchanged. The short cast wraps large
            // values, so 40000 is sent as -25536.
            case 6: {
                if (selectedItem == null) {
                    return;
                }
                int count = 0;
                try {
                    count = Integer.parseInt(Constants.input.getText());
                    if (count < 0) {
                        count = 1;
                    }
                }
                catch (Exception exception) {
                    count = 1;
                }
                // Overlays are closed first so that the waiting notice shown next stays visible
                // while the request is sent.
                MainCanvas.closeAllOverlays();
                MainCanvas.showNotice(Strings.waitMessage);
                Audio.getInstance().sendAction(type, selectedItem.itemId, (short)count, selectedItem.category);
                return;
            }
            // Opens the picked item's menu in subMenu; nothing opens when findMenu yields null,
            // for instance when no item is picked or enabled is false.
            case 10: {
                ObjectList menuItems;
                if ((menuItems = findMenu()) == null) break;
                MainCanvas.subMenu.open(menuItems, 2, Strings.menuTitle);
                break;
            }
            case 11:
                Audio.getInstance().setMode((byte)1);
                break;
            case 12:
                Audio.getInstance().setMode((byte)0);
                break;
            // Sends a use request for the selected item by itemId and category, then shows a
            // waiting notice.
            case 13:
                if (selectedItem == null) {
                    return;
                }
                Audio.getInstance().sendUse(selectedItem.itemId, selectedItem.category);
                MainCanvas.showNotice(Strings.waitMessage);
                break;
            // Quantity option chosen: arg is the amount from amounts. Setting cooldown to 5 blocks
            // further sends while it stays above 0.
            case 14:
                if (cooldown > 0) break;
                Audio.getInstance().sendAction(type, selectedItem.itemId, (short)arg, selectedItem.category);
                cooldown = 5;
                break;
            // Builds a four-option menu whose widgets all carry action 17, with args 9, 12, 10 and
            // 13 in that order.
            case 16: {
                ObjectList menu;
                Actor self = this;
                (menu = new ObjectList()).add(new Widget(Strings.targetNineLabel, 17, 9, (Flags)self));
                menu.add(new Widget(Strings.targetTwelveLabel, 17, 12, (Flags)self));
                menu.add(new Widget(Strings.targetTenLabel, 17, 10, (Flags)self));
                menu.add(new Widget(Strings.targetThirteenLabel, 17, 13, (Flags)self));
                MainCanvas.menu.open(menu, 2, Strings.menuTitle);
                break;
            }
            // The arg chosen in the menu above is sent as a byte.
            case 17:
                Audio.getInstance().sendTarget((byte)arg, (short)0, (byte)0);
                break;
            // UpgradeScreen.currentType picks one of three requests, for 18, for 15, and for any
            // other value; each sends 7 as its first argument.
            case 15:
                if (UpgradeScreen.currentType == 18) {
                    Audio.getInstance().sendCommand((byte)7, (short)0, (byte)0, (byte)0);
                    break;
                }
                if (UpgradeScreen.currentType == 15) {
                    Audio.getInstance().sendCommandAlt((byte)7, (short)0, (byte)0, (byte)0);
                } else {
                    Audio.getInstance().sendTarget((byte)7, (short)0, (byte)0);
                }
        }
    }

    /**
     * Reads itemList at pickedIndex; when an entry exists it becomes selectedItem and its menu for
     * this type is returned. When nothing is picked, selectedItem keeps its earlier value and the
     * result is null.
     */
    public final ObjectList findMenu() {
        ObjectList list = null;
        Item item;
        if ((item = (Item)itemList.get(pickedIndex)) != null) {
            selectedItem = item;
            // The check comes after selectedItem is set, so a disabled actor still tracks the
            // pick.
            if (!enabled) {
                return null;
            }
            list = selectedItem.getMenu(type);
            // Preview on the shared renderer: type 103 sets the weapon (mode 7) and type 112 the
            // skin (mode 6) from iconId, while types 105, 113 and 114 reload the base look and
            // then apply gemIds.
            if (type == 103) {
                applyState(7, selectedItem.iconId);
            } else if (type == 112) {
                applyState(6, selectedItem.iconId);
            } else if (type == 105 || type == 113 || (type == 114)) {
                resetRenderState(7, selectedItem.gemIds);
            }
        } else if (type == 103) {
            applyState(7, GameScreen.state.primaryId);
        } else if (type == 112) {
            applyState(6, GameScreen.state.secondaryId);
        } else if (type == 105) {
            resetRenderState(-1, null);
        }
        return list;
    }

    public final void drawHighlight(Painter painter, Item item, int x, int y) {
        // Only type 101 draws the marker, and only for the item whose category and itemId both
        // equal those of Flags.focus.
        if (Flags.focus != null && item.category == Flags.focus.category && item.itemId == Flags.focus.itemId && type == 101) {
            painter.drawImage(Images.focusMarker, x, y, 40);
        }
    }

    public final void paint(Painter painter, int x, int y) {
        // Type 102 draws one entry for each slot of targetIds, putting the selected item's
        // durability into the slot equal to its defense so the pick is previewed, then makes one
        // more drawItem call with 0 and 100.
        if (type == 102) {
            if (GameScreen.state.targetIds != null) {
                for (int idx = 0; idx < GameScreen.state.targetIds.length; ++idx) {
                    if (selectedItem != null && idx == selectedItem.defense) {
                        ItemEntity.drawItem(painter, selectedItem.durability, selectedItem.defense, x, y, 0, 0);
                    } else {
                        ItemEntity.drawItem(painter, GameScreen.state.targetIds[idx], idx, x, y, 0, 0);
                    }
                }
                ItemEntity.drawItem(painter, (short)0, 100, x, y, 0, 0);
            }
        } else if (type == 103 || type == 105 || type == 112 || type == 113 || type == 114) {
            // Draws the shared renderer twice at y + 4, the second time with the extra true
            // argument.
            renderer.paint(painter, x, y + 4);
            renderer.paint(painter, x, y + 4, true);
        }
    }

    /**
     * Acts on the first item whose category and itemId both match: clears its costs and effects,
     * labels it inactive with classId 1 and re-adds its description. It returns after that item
     * and changes nothing when none matches.
     */
    public final void resetUnit(short itemId, byte category) {
        for (int idx = 0; idx < itemList.size(); ++idx) {
            Item item;
            if ((item = (Item)itemList.get(idx)).category != category || item.itemId != itemId) continue;
            item.tempo = 0;
            item.minLevel = 0;
            item.effects.clear();
            item.insertTextLine(Strings.inactiveText, (byte)1);
            item.isCompact = true;
            // A null or empty description is not appended.
            if (item.description != null && item.description.length() > 0) {
                item.appendText(item.description);
            }
            item.classId = 1;
            return;
        }
    }

    /**
     * Only items with tempo and minLevel both 0 are relabelled, as active with classId 4 when they
     * match the current state and as inactive with classId 1 otherwise. The menu of the picked
     * item is then rebuilt through findMenu, which also refreshes the preview.
     */
    public final void refreshUnits() {
        // Types 103 and 112 compare iconId with primaryId or secondaryId respectively.
        if (type == 103 || type == 112) {
            short primary = GameScreen.state.primaryId;
            if (type == 112) {
                primary = GameScreen.state.secondaryId;
            }
            for (int idx = 0; idx < itemList.size(); ++idx) {
                Item item;
                if ((item = (Item)itemList.get(idx)).tempo != 0 || item.minLevel != 0) continue;
                item.effects.clear();
                if (item.iconId == primary) {
                    item.insertTextLine(Strings.activeText, (byte)4);
                    item.classId = 4;
                    continue;
                }
                item.insertTextLine(Strings.inactiveText, (byte)1);
                item.classId = 1;
            }
        } else if (type == 102) {
            for (int idx = 0; idx < itemList.size(); ++idx) {
                Item item;
                if ((item = (Item)itemList.get(idx)).tempo != 0 || item.minLevel != 0) continue;
                // Only the slot equal to item.defense is compared, so an item whose defense lies
                // outside targetIds keeps its effects; defense 2 with durability equal to
                // targetIds[2] gives classId 4.
                for (int slot = 0; slot < GameScreen.state.targetIds.length; ++slot) {
                    if (item.defense != slot) continue;
                    item.effects.clear();
                    if (item.durability == GameScreen.state.targetIds[slot]) {
                        item.classId = 4;
                        item.insertTextLine(Strings.activeText, (byte)4);
                        continue;
                    }
                    item.classId = 1;
                    item.insertTextLine(Strings.inactiveText, (byte)1);
                }
            }
        } else if (type == 105 || type == 113) {
            for (int idx = 0; idx < itemList.size(); ++idx) {
                Item item;
                if ((item = (Item)itemList.get(idx)).tempo != 0 || item.minLevel != 0) continue;
                item.effects.clear();
                if (item.itemId == Player.activeItemId) {
                    item.insertTextLine(Strings.activeText, (byte)4);
                    item.classId = 4;
                    item.isCompact = true;
                    if (item.description.length() > 0) {
                        item.appendText(item.description);
                    }
                    continue;
                }
                item.insertTextLine(Strings.inactiveText, (byte)1);
                item.classId = 1;
                item.isCompact = true;
                if (item.description.length() <= 0) continue;
                item.appendText(item.description);
            }
        }
        showMenu(findMenu());
    }

    /**
     * mode -1 copies the full appearance from GameScreen.state and calls refresh, skipping
     * everything when the state is null. Mode 7 changes only the weapon, stores it in spriteId for
     * animate and resets both frames. Mode 6 changes only the skin, other modes do nothing, and
     * neither 6 nor 7 calls refresh.
     */
    private void applyState(int mode, int value) {
        if (mode == -1) {
            if (GameScreen.state != null) {
                Actor.renderer.setSkin(GameScreen.state.secondaryId);
                Actor.renderer.setWeapon(GameScreen.state.primaryId);
                Actor.renderer.hairId = GameScreen.state.hairId;
                Actor.renderer.faceId = GameScreen.state.faceId;
                Actor.renderer.bodyId = GameScreen.state.bodyId;
                Actor.renderer.palette = GameScreen.state.palette;
                Actor.renderer.frameA = 0;
                Actor.renderer.frameB = 0;
                Actor.renderer.refresh();
                return;
            }
        } else {
            if (mode == 7) {
                Actor.renderer.setWeapon((short)value);
                this.spriteId = (short)value;
                Actor.renderer.frameA = 0;
                Actor.renderer.frameB = 0;
                return;
            }
            if (mode == 6) {
                Actor.renderer.setSkin((short)value);
            }
        }
    }

    /**
     * First reloads the base appearance from GameScreen.state when it exists, including
     * accessoryId, which applyState does not copy. Any mode other than -1 then applies gemIds on
     * top and refreshes again.
     */
    private static void resetRenderState(int mode, short[] gemIds) {
        if (GameScreen.state != null) {
            Actor.renderer.setSkin(GameScreen.state.secondaryId);
            Actor.renderer.setWeapon(GameScreen.state.primaryId);
            Actor.renderer.hairId = GameScreen.state.hairId;
            Actor.renderer.faceId = GameScreen.state.faceId;
            Actor.renderer.bodyId = GameScreen.state.bodyId;
            Actor.renderer.accessoryId = GameScreen.state.accessoryId;
            Actor.renderer.frameA = 0;
            Actor.renderer.frameB = 0;
            Actor.renderer.palette = GameScreen.state.palette;
            Actor.renderer.refresh();
        }
        if (mode == -1) return;
        Actor.renderer.setRenderState(gemIds);
        Actor.renderer.palette = GameScreen.state.palette;
        Actor.renderer.refresh();
    }

    /**
     * Type 6 gets skillMenu (action 15), type 111 gets itemMenu (action 16), and every other type
     * gets null.
     */
    public final Widget getSideMenu() {
        if (type == 6) {
            return skillMenu;
        }
        if (type == 111) {
            return itemMenu;
        }
        return null;
    }

    public final void animate() {
        if (type == 103 || type == 105 || type == 112 || type == 113 || type == 114) {
            if (renderer == null) {
                return;
            }
            // Every 100th frame toggles renderer.blink, where any value other than 1 becomes 1.
            if (MainCanvas.frameCounter % 100 == 0) {
                if (renderer.blink == 1) {
                    renderer.blink = 0;
                } else {
                    renderer.blink = 1;
                }
            }
            // For type 103, and only while spriteId is 772, the weapon moves on every 60th frame
            // through 772, 773 and 774 and back; for example animStep 4 gives 772 + 4 % 3 = 773.
            if (type == 103) {
                if (spriteId != 772) {
                    return;
                }
                if (MainCanvas.frameCounter % 60 == 0) {
                    renderer.setWeapon((short)(spriteId + animStep % 3));
                    renderer.frameA = 0;
                    ++animStep;
                }
            }
        }
    }

    /**
     * Drops every static reference held here. animate checks for the null renderer, but paint
     * calls it directly, so initStatics must run again before those types are painted.
     */
    public static void clears() {
        talkMenu = null;
        tradeMenu = null;
        attackMenu = null;
        useMenu = null;
        dropMenu = null;
        examineMenu = null;
        statusMenu = null;
        equipMenu = null;
        skillMenu = null;
        itemMenu = null;
        renderer = null;
    }
}

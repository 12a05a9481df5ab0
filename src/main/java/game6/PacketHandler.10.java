/*
 * Decodes server packets into client state. Each handler reads fields from a ByteBuffer's data
 * input in a fixed order. It then writes the results into static state held by other classes, such
 * as GameScreen.session, Player, Group, ChoiceDialog, ItemActionPanel, UpgradePanel and GameTimer,
 * or opens dialogs, menus and messages. Every read advances the same stream, so the field order
 * must match the packet exactly. Each handler except readBlock catches every exception, so a short
 * or malformed packet stops the handler partway and keeps whatever state it had already changed.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Only handleBlockMessage is an instance method, because it hands this to the Widget2 button it
 * builds. Every other method is static and works through shared state.
 */
public final class PacketHandler extends Draw {
    public ByteBuffer pendingPacket = null;
    public short      pendingId     = 0;

    public static byte              currentState;
    private static short            pendingId2;
    /**
     * Set by handleEntityList to the uid of each Pet it builds, so after the loop it holds the uid
     * of the last entry. It stays unchanged when the list is empty.
     */
    public static int               count;
    /**
     * Holds the raw unread remainder of the last packet given to storePayload. Each call replaces
     * the whole array.
     */
    private static byte[]           buffer;
    /**
     * Group id from the latest handleRoomSync packet. It is read for every action, before that
     * action's own fields.
     */
    public static short             groupId;
    /**
     * Images decoded by handleMapData in states 0 and 3. States 1, 2, 4 and 5 set it to null.
     */
    public static SpriteImage[]     slots;
    public static int               countdown;

    /**
     * Reads a player id, then a text, but the text is read only when a live type-2 player with
     * that id exists; otherwise the rest of the packet stays unread. The text is split on the
     * backspace character into Player2.tokens. The dialog opens on the first token, with
     * tokenIndex reset to 0 so stepping starts from the beginning.
     */
    public final void handleBlockMessage(ByteBuffer buf) {
        try {
            short playerId;
            Player2 player;
            if((player = Player2.findById((int) (playerId = buf.getDataInput().readShort()), (byte) 2))
                    != null && !player.dead) {
                String text = buf.getDataInput().readUTF();
                // The tokens live in Player2 statics, so a new message replaces any sequence still
                // being shown.
                Player2.tokens = Fonts.split(text, "\b");
                Player2.tokenIndex = 0;
                ObjectList buttons;
                (buttons = new ObjectList()).add(new Widget2(Strings.promptTitle, 3, playerId, this));
                MainCanvas.popupLayer.showDialog(buttons, Player2.tokens[0], playerId, (byte) 2, true, 2, false);
            }
            return;
        } catch(Exception e) {
        }
    }
    /**
     * A result byte of zero or less means the battle did not start: the in-battle flag is cleared,
     * an effect plays 70 pixels above the session player, and the busy indicator is shown. A
     * positive result refreshes the session, sets the in-battle flag, empties the battle list and
     * posts a greeting to chat. It then schedules the busy indicator with the values 999 and 9000.
     */
    public static void handleBattleStart(ByteBuffer buf) {
        try {
            byte result;
            if((result = buf.getDataInput().readByte()) <= 0) {
                Player.inBattle = false;
                GameScreen.spawnEffect((short) 84, 0, GameScreen.session.x,
                        GameScreen.session.y - 70, (byte) GameScreen.session.facing,
                        GameScreen.session);
                Resources.busyIndicator.show("999");
                return;
            }

            Resources.busyIndicator.show("999");
            GameScreen.session.refresh();
            Player.inBattle = true;
            Player.battleList.clear();
            ChatMessage message;
            (message = new ChatMessage(Strings.greeting, (byte) 0)).addPart(Draw.makeSpan(0));
            Chat.add(message);
            Resources.schedule((short) 999, Resources.busyIndicator, (short) 9000);
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Reads a count byte, then for each entry three shorts for the Pet constructor and a
     * part-count byte followed by that many shorts. Example: count 2 with part counts 0 and 3
     * consumes 1 + (6 + 1) + (6 + 1 + 6) = 21 bytes. A zero or negative count skips the loop.
     */
    public static void handleEntityList(ByteBuffer
                                                buf) {
        try {
            byte entityCount = buf.getDataInput().readByte();

            int i;
            for(i = 0; i < entityCount; ++i) {
                Pet pet;
                PacketHandler.count = (pet = new Pet(buf.getDataInput().readShort(),
                        buf.getDataInput().readShort(), buf.getDataInput().readShort(),
                        0, (byte) 2)).uid;
                byte partCount;
                // Parts are replaced only when the count is positive, so a zero count keeps
                // whatever the Pet constructor set.
                if((partCount = buf.getDataInput().readByte()) > 0) {
                    short[] parts = new short[partCount];

                    for(int j = 0; j < parts.length; ++j) {
                        parts[j] = buf.getDataInput().readShort();
                    }

                    pet.parts = parts;
                }

                GameScreen.addActor(pet, false);
            }

            // Selects the first entry in GameScreen.boats whose id equals the session target's id.
            // Nothing is selected when there is no target or no match, and each entry must be a
            // Pet or the cast throws.
            Pet candidate;
            if(GameScreen.session.target != null) {
                for(i = 0; i < GameScreen.boats.size(); ++i) {
                    if((candidate = (Pet) GameScreen.boats.get(i)).id ==
                            GameScreen.session.target.id) {
                        GameScreen.selectPet(candidate);
                        break;
                    }
                }
            }
            MathUtil.showText(BlockChecker.messages[3]);
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects only when combatFlag is zero or less and the session's busy value is 0. A
     * positive combatFlag or a nonzero busy value makes it do nothing.
     */
    public static void flushPending() {
        try {
            if(Player.combatFlag <= 0) {
                if(GameScreen.session.busy != 0) {
                    return;
                }

                Network.getInstance().disconnect();
            }
            return;
        } catch(Exception e) {
        }

    }

    /**
     * Reads an int length, then that many bytes. A negative length, or one larger than the bytes
     * still available, throws IOException before the array is allocated. Example: a prefix of 300
     * with 250 bytes left throws, and handleMapData's catch then ends that packet.
     */
    private static byte[] readBlock(ByteBuffer buf) throws IOException {
        int length = buf.getDataInput().readInt();
        if(length < 0 || length > buf.getDataInput().available()) {
            throw new IOException("invalid block length: " + length);
        }
        byte[] data = new byte[length];
        buf.getDataInput().read(data);
        return data;
    }

    /**
     * Copies every byte still unread in the packet into the static buffer, which leaves the stream
     * at its end. An empty remainder gives a zero-length array.
     */
    public static void storePayload(ByteBuffer buf) {
        try {
            PacketHandler.buffer =
                    new byte[buf.getDataInput().available()];
            buf.getDataInput().read(PacketHandler.buffer);
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Saves the received string together with the client version as a record. It then deletes the
     * stored user and last-user records, blanks both login fields and clears the GameFlow label.
     */
    public static void saveLoginCredentials(ByteBuffer buf) {
        try {
            String loginData = buf.getDataInput().readUTF();
            (new StringBuffer("CMd -57 team str=")).append(loginData).toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeUTF(loginData);
            out.writeByte((byte) MainCanvas.clientVersion);
            MathUtil.saveRecord("MAIN_frist_login", bytes.toByteArray());
            out.close();
            GameMidlet.deleteRecord("MAIN_user_pass");
            MainCanvas.loginPanel.userField.setText("");
            MainCanvas.loginPanel.passField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            GameFlow.label = "";
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Reads a menu id, a title and a count byte, then that many UTF strings, and replaces
     * MainCanvas.overlayDialog with the built menu. A negative count makes the array allocation
     * throw, and the catch prints the stack trace.
     */
    public static void handleServerList(ByteBuffer buf) {
        try {
            short menuId = buf.getDataInput().readShort();
            String title = buf.getDataInput().readUTF();
            byte optionCount = buf.getDataInput().readByte();
            String[] options = new String[optionCount];

            for(int i = 0; i < options.length; ++i) {
                options[i] = buf.getDataInput().readUTF();
            }

            MainCanvas.overlayDialog = MainCanvas.buildMenu(options, title, menuId);
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the received account and password through GameFlow. It deletes the same first-login
     * record that saveLoginCredentials writes, then shows both values on separate labelled lines.
     */
    public static void handleLoginInfo(ByteBuffer buf) {
        try {
            String account = buf.getDataInput().readUTF();
            String password = buf.getDataInput().readUTF();
            GameFlow.storeCredentials(account, password);
            GameMidlet.deleteRecord("MAIN_frist_login");
            MainCanvas.showMessage((new StringBuffer(String.valueOf(Strings.loginInfoTitle))).append("\n").append(Strings.accountLabel).append(": ").append(account).append("\n").append(Strings.passwordLabel).append(": ").append(password).toString());
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an event id and type and forwards them to every chat screen entry, but only while that
     * screen is the current scene; otherwise the values are read and dropped. Each entry must be a
     * Labels instance or the cast throws.
     */
    public static void handleDispatchBroadcast(ByteBuffer buf) {
        try {
            short eventId = buf.getDataInput().readShort();
            byte eventType = buf.getDataInput().readByte();
            if(MainCanvas.currentScene == MainCanvas.chatScreen) {
                for(int i = 0; i < MainCanvas.chatScreen.entries.size(); ++i) {
                    Labels label;
                    (label = (Labels) MainCanvas.chatScreen.entries.get(i))
                            .onEvent(eventId, eventType);
                }
            }
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selector values 0 to 3 choose which Labels cache gets the int as its selection. Any other
     * selector still reads the int but changes nothing, and since which holds one value, at most
     * one of the separate ifs matches.
     */
    public static void handleCounterUpdate(ByteBuffer buf) {
        try {
            byte which = buf.getDataInput().readByte();
            int value = buf.getDataInput().readInt();
            if(which == 0) {
                Labels.rowCache.setSelected(value);
            }

            if(which == 1) {
                Labels.textCache.setSelected(value);
            }

            if(which == 2) {
                Labels.slotCache.setSelected(value);
            }

            if(which == 3) {
                Labels.glyphCache.setSelected(value);
            }

            return;
        } catch(Exception e) {
        }
    }

    /**
     * Reads a player id and type. Only when that player exists are the slot count and equipment
     * ids read, so for an unknown player the rest stays unread.
     */
    public static void handleItemSlots(ByteBuffer buf) {
        try {
            Player2 player;
            if((player = Player2.findById((int) buf.getDataInput().readShort(),
                    buf.getDataInput().readByte())) != null) {
                byte slotCount;
                // A negative count byte makes the allocation throw before equipIds is assigned,
                // which leaves the player unchanged.
                short[] equipIds = new short[slotCount =
                        buf.getDataInput().readByte()];
                for(int i = 0; i < equipIds.length; ++i) {
                    equipIds[i] = buf.getDataInput().readShort();
                }
                player.equipIds = equipIds;
                // The new ids are also applied to the player's target, but only when the target
                // carries the same id as the player.
                if(player.target != null) {
                    if(player.target.id == player.id) {
                        player.target.applyEquip(equipIds, player.tier);
                    }
                }

                // When the chat screen is showing, every entry is closed after the update.
                if(MainCanvas.currentScene == MainCanvas.chatScreen) {
                    for(int j = 0;
                            j < MainCanvas.chatScreen.entries.size(); ++j) {
                        Labels label;
                        (label = (Labels) MainCanvas.chatScreen.entries.get(j))
                                .onClose();
                    }
                }
            }
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Sends message 3 only when a ListBox row is selected, meaning an index of 0 or above. Auto
     * refresh is turned off in both cases.
     */
    public static void clearMusicFlag() {
        if(ListBox.selectedIndex >= 0) {
            Network.getInstance().send((byte) 3);
        }

        PopupDialog.autoRefresh = false;
    }

    /**
     * Creates the shared ChoiceDialog on first use and reads the extra fields for states 0, 3, 4
     * and 6. It then passes the state byte to setState for every state, including those with no
     * extra fields.
     */
    public static void handleStateUpdate(ByteBuffer
                                                 buf) {
        try {
            byte state = buf.getDataInput().readByte();
            if(ChoiceDialog.instance == null) {
                ChoiceDialog.instance = new ChoiceDialog();
            }

            if(state == 3) {
                String name = buf.getDataInput().readUTF();
                byte variant = buf.getDataInput().readByte();
                OtherPlayer target;
                (target = new OtherPlayer((short) 0, (byte) 0, name, 0,
                        0)).variant = variant;
                ChoiceDialog dialog = ChoiceDialog.instance;
                dialog.selectedTarget = target;
                // Each variant uses its own animation frame range.
                switch(dialog.selectedTarget.variant) {
                    // Variants outside 1 to 5 skip every case and keep the frame values set by the
                    // constructor. In each case the loop range starts two frames past the end
                    // frame; for example, variant 2 ends at 24 and loops from 26 to 27.
                    case 1:
                        dialog.selectedTarget.startFrame = 0;
                        dialog.selectedTarget.endFrame = 1;
                        dialog.selectedTarget.repeat = -1;
                        dialog.selectedTarget.loopStart = 3;
                        dialog.selectedTarget.loopEnd = 4;
                        dialog.selectedTarget.speed = -1;
                        break;
                    case 2:
                        dialog.selectedTarget.startFrame = 0;
                        dialog.selectedTarget.endFrame = 24;
                        dialog.selectedTarget.repeat = -1;
                        dialog.selectedTarget.loopStart = 26;
                        dialog.selectedTarget.loopEnd = 27;
                        dialog.selectedTarget.speed = 5;
                        break;
                    case 3:
                        dialog.selectedTarget.startFrame = 0;
                        dialog.selectedTarget.endFrame = 28;
                        dialog.selectedTarget.repeat = -1;
                        dialog.selectedTarget.loopStart = 30;
                        dialog.selectedTarget.loopEnd = 31;
                        dialog.selectedTarget.speed = 180;
                        break;
                    case 4:
                        dialog.selectedTarget.startFrame = 0;
                        dialog.selectedTarget.endFrame = 32;
                        dialog.selectedTarget.repeat = -1;
                        dialog.selectedTarget.loopStart = 34;
                        dialog.selectedTarget.loopEnd = 35;
                        dialog.selectedTarget.speed = 6;
                        break;
                    case 5:
                        dialog.selectedTarget.startFrame = 0;
                        dialog.selectedTarget.endFrame = 36;
                        dialog.selectedTarget.repeat = -1;
                        dialog.selectedTarget.loopStart = 38;
                        dialog.selectedTarget.loopEnd = 39;
                        dialog.selectedTarget.speed = 7;
                }
            } else if(state == 4) {
                byte side;
                // Side 0 sets the left arrow and any other value sets the right. Neither flag is
                // cleared here, so two packets can leave both set.
                if((side = buf.getDataInput().readByte()) == 0) {
                    ChoiceDialog.instance.showLeftArrow = true;
                } else {
                    ChoiceDialog.instance.showRightArrow = true;
                }
            } else if(state == 6) {
                String message = buf.getDataInput().readUTF();
                ChoiceDialog.instance.setMessage(message);
            } else if(state == 0) {
                // State 0 stores a short in the dialog's number field before setState runs.
                ChoiceDialog.instance.number =
                        buf.getDataInput().readShort();
            }

            ChoiceDialog.instance.setState(state);
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Replaces the display name of the type-2 player with the given id. An unknown id returns
     * before the name is read.
     */
    public static void handleNameUpdate(ByteBuffer buf) {
        try {
            short playerId;
            Player2 player;
            if((player = Player2.findById((int) (playerId = buf.getDataInput().readShort()), (byte) 2))
                    == null) {
                return;
            }

            String name = buf.getDataInput().readUTF();
            player.nameText = name;
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Wraps the received text in a FloatingText and shows it through PopupDialog.
     */
    public static void handleInfoDialog(ByteBuffer buf) {
        try {
            String text = buf.getDataInput().readUTF();
            FloatingText info;
            PopupDialog.show(info = new FloatingText(text, 0, 0, 7));
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Rebuilds the session inventory from scratch. The list and the special count are cleared
     * first, then a count byte is read, followed by a byte and a short for each item.
     */
    public static void handleInventoryList(ByteBuffer buf) {
        try {
            Player.specialItemCount = (short) 0;
            GameScreen.session.inventory.clear();
            byte itemCount = buf.getDataInput().readByte();

            for(int i = 0; i < itemCount; ++i) {
                ItemSpec spec;
                GameScreen.session.inventory.add(spec = new ItemSpec(buf
                        .getDataInput().readByte(), buf.getDataInput().readShort()));
                // An item of type 25 sets specialItemCount to its count. With several such items
                // the last one wins, and with none the count stays 0.
                if(spec.type == 25) {
                    Player.specialItemCount = (short) spec.count;
                }
            }

            // updateItems runs only after the whole list is in place.
            Player.updateItems();
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Reads three ints in a fixed order: the experience value, then stats 0 and 1.
     */
    public static void handleStatsUpdate(ByteBuffer buf) {
        try {
            GameScreen.session.expValue = buf.getDataInput().readInt();
            GameScreen.session.stats[0] = buf.getDataInput().readInt();
            GameScreen.session.stats[1] = buf.getDataInput().readInt();
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Drives the item action panel and the two UpgradePanel slots. Each action reads its own
     * fields, and an action that matches no branch reads nothing more.
     */
    public static void handleNpcUpdate(ByteBuffer buf) {
        try {
            // The first byte selects the action; all but action 0 need an open panel.
            byte action;
            if((action = buf.getDataInput().readByte()) != 0
                    && ItemActionPanel.instance == null) {
                return;
            }

            String text;
            // Action 0 replaces any existing panel with a new one of the received type and opens
            // it over the player data scene.
            if(action == 0) {
                byte panelType = buf.getDataInput().readByte();
                (ItemActionPanel.instance = new ItemActionPanel(panelType, -1))
                        .open(MainCanvas.playerData);
            } else {
                byte category;
                short itemId;
                Item baseItem;
                if(action == 1) {
                    // Slot 1 is used when the panel kind is 1, 10 or 11 and the category is not 3;
                    // otherwise slot 0 is used.
                    byte slot = 0;
                    itemId = buf.getDataInput().readShort();
                    category = buf.getDataInput().readByte();
                    if((ItemActionPanel.instance.kind == 1
                            || ItemActionPanel.instance.kind == 10
                            || ItemActionPanel.instance.kind == 11) && category != 3) {
                        slot = 1;
                    }

                    // The count is read even when no stored item matches, which keeps the stream
                    // aligned.
                    short itemCount = buf.getDataInput().readShort();
                    if((baseItem = Item.findByCategoryAndId(category, itemId, Player.itemStore))
                            != null) {
                        byte vocation = baseItem.vocation;
                        // The slot item copies id, icon, enhancement and tier from the stored
                        // item, but takes its count from the packet. Its vocation is forced to 5
                        // unless the category is 3; for example, category 2 always gets vocation
                        // 5.
                        if(category != 3) {
                            vocation = 5;
                        }

                        Item slotItem;
                        (slotItem = new Item(category, baseItem.itemId, baseItem.iconId,
                                itemCount, vocation, baseItem.enhanceLevel)).tier =
                                baseItem.tier;
                        UpgradePanel.itemSlots[slot] = slotItem;
                    }

                    // The slot flag is updated even when no item matched, so the panel reflects
                    // whatever the slots now hold.
                    ItemActionPanel.instance.updateSlotFlag();
                } else if(action == 2) {
                    // Action 2 clears every slot holding an item with that id and category, so
                    // more than one slot may be emptied.
                    itemId = buf.getDataInput().readShort();
                    category = buf.getDataInput().readByte();

                    for(int i = 0; i < UpgradePanel.itemSlots.length;
                            ++i) {
                        if(UpgradePanel.itemSlots[i] != null
                                && UpgradePanel.itemSlots[i].itemId == itemId
                                && UpgradePanel.itemSlots[i].category == category) {
                            UpgradePanel.itemSlots[i] = null;
                        }
                    }
                } else if(action == 3) {
                    // Action 3 only shows a message, but the panel must still exist because of the
                    // early return above.
                    text = buf.getDataInput().readUTF();
                    MainCanvas.showMessage(text);
                } else if(action == 4) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 5) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    // Action 5 discards one short, then reads the result id, count and category.
                    // Slot 1 gets a marked result item only when the stored item exists and the
                    // count is positive.
                    buf.getDataInput().readShort();
                    short resultId = buf.getDataInput().readShort();
                    short resultCount = buf.getDataInput().readShort();
                    byte resultCategory = buf.getDataInput().readByte();
                    if((baseItem = Item.findByCategoryAndId(resultCategory,
                            resultId, Player.itemStore)) != null && resultCount > 0) {
                        Item result;
                        (result = new Item(resultCategory, baseItem.itemId, baseItem.iconId,
                                resultCount, baseItem.vocation, baseItem.enhanceLevel)).isEquipped =
                                true;
                        UpgradePanel.itemSlots[1] = result;
                    }

                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 6) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 7) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 20 || action == 21 || action == 22 || action == 23) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    // Actions 21 and 23 set mode 3, while 20 and 22 set mode 1.
                    if(action != 20 && action != 22) {
                        ItemActionPanel.instance.mode = 3;
                    } else {
                        ItemActionPanel.instance.mode = 1;
                    }
                } else if(action == 25) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 28 || action == 29) {
                    // Action 28 fills slot 0 and action 29 fills slot 1. The percent byte is
                    // stored even when no item matches.
                    byte slot = 0;
                    if(action == 29) {
                        slot = 1;
                    }

                    itemId = buf.getDataInput().readShort();
                    byte slotCategory = buf.getDataInput().readByte();
                    short slotCount = buf.getDataInput().readShort();
                    byte percent = buf.getDataInput().readByte();
                    if((baseItem = Item.findByCategoryAndId(slotCategory, itemId,
                            Player.itemStore)) != null) {
                        byte vocation = baseItem.vocation;
                        if(slotCategory != 3) {
                            vocation = 5;
                        }

                        Item slotItem = new Item(slotCategory,
                                baseItem.itemId, baseItem.iconId, slotCount, vocation,
                                baseItem.enhanceLevel);
                        UpgradePanel.itemSlots[slot] = slotItem;
                    }

                    ItemActionPanel.instance.percent = percent;
                } else if(action == 25) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 27 || action == 30) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    // Action 30 sets mode 3 and action 27 sets mode 1.
                    if(action == 30) {
                        ItemActionPanel.instance.mode = 3;
                    } else {
                        ItemActionPanel.instance.mode = 1;
                    }
                } else if(action == 31) {
                    text = buf.getDataInput().readUTF();
                    // Action 31 reads a target item id between the text and the input reset.
                    ItemActionPanel.instance.targetItemId =
                            buf.getDataInput().readShort();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    ItemActionPanel.instance.mode = 1;
                } else if(action == 32) {
                    text = buf.getDataInput().readUTF();
                    ItemActionPanel.instance.resetInput();
                    ItemActionPanel.instance.message = text;
                    // Action 32 ends in mode 3 like action 30, rather than in mode 1.
                    ItemActionPanel.instance.mode = 3;
                }
            }
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleSystemMessage(ByteBuffer buf) {
        try {
            // Java evaluates arguments left to right, so the string is read before the short,
            // matching the packet order.
            MainCanvas.openScene(buf.getDataInput().readUTF(), true,
                    buf.getDataInput().readShort(), null);
            return;
        } catch(Exception e) {
        }
    }

    public static void handleLevelSettings(ByteBuffer
                                                   buf) {
        try {
            // readByte is signed, so any grid size above 127 arrives as a negative value.
            BlockChecker.gridW = buf.getDataInput().readByte();
            BlockChecker.gridH = buf.getDataInput().readByte();
            return;
        } catch(Exception e) {
        }
    }

    /**
     * Only action 1 is handled; any other action returns after one byte. For a known player it
     * stores the tick and the current server time.
     */
    public static void handleChainUpdate(ByteBuffer
                                                 buf) {
        try {
            byte action;
            if((action = buf.getDataInput().readByte()) != 1) {
                return;
            }

            short playerId = buf.getDataInput().readShort();
            byte playerType = buf.getDataInput().readByte();
            int tick = buf.getDataInput().readInt();
            Player2 player;
            if((player = Player2.findById((int) playerId, playerType)) == null) {
                return;
            }

            // For the session player, combatFlag is raised from 0 to 1, and other values are left
            // as they are. A positive flag stops flushPending from disconnecting.
            if(player == GameScreen.session && Player.combatFlag == 0) {
                Player.combatFlag = 1;
            }
            player.lastTick = tick;
            player.lastSeen = MainCanvas.serverTime;
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleRoomSync(ByteBuffer buf) {
        try {
            byte action = buf.getDataInput().readByte();
            PacketHandler.groupId =
                    buf.getDataInput().readShort();

            short memberId;
            if(action == 0) {
                // Action 0 rebuilds the member list. Each member reads a short owner id, a UTF
                // name and a short passed to init.
                Group.isLeader = false;
                Group.members.clear();
                String groupName = buf.getDataInput().readUTF();
                byte memberCount = buf.getDataInput().readByte();

                for(int i = 0; i < memberCount; ++i) {
                    memberId = buf.getDataInput().readShort();
                    InventoryItem member;
                    (member = new InventoryItem(memberId)).init(buf
                            .getDataInput().readUTF(), buf.getDataInput()
                            .readShort(), (byte) 0, (byte) 0);
                    // The first member gets status 1. If that member's owner id is the session's
                    // id, the client becomes leader.
                    if(i == 0) {
                        member.status = 1;
                        if(member.ownerId == GameScreen.session.id) {
                            Group.isLeader = true;
                        }
                    }

                    Group.members.add(member);
                }

                (Group.current = new Group((byte) -4, Group.members, groupName))
                        .open(MainCanvas.playerData);
            } else if(action == 1) {
                // Actions 1 and 3 set status 1 or 2 on the first member with the given owner id.
                // An unknown id changes nothing.
                memberId = buf.getDataInput().readShort();
                if(Group.members != null) {
                    for(int i = 0; i < Group.members.size(); ++i) {
                        InventoryItem member;
                        if((member = (InventoryItem) Group.members
                                .get(i)).ownerId == memberId) {
                            member.status = 1;
                            break;
                        }
                    }
                }
            } else if(action == 2) {
                // Action 2 clears the members and resets the player data scene unless it is
                // already current, then shows the message.
                String message = buf.getDataInput().readUTF();
                Group.members.clear();
                if(MainCanvas.currentScene != MainCanvas.playerData) {
                    MainCanvas.playerData.resetState();
                }

                MainCanvas.showMessage(message);
            } else if(action == 3) {
                memberId = buf.getDataInput().readShort();
                if(Group.members != null) {
                    for(int i = 0; i < Group.members.size(); ++i) {
                        InventoryItem member;
                        if((member = (InventoryItem) Group.members
                                .get(i)).ownerId == memberId) {
                            member.status = 2;
                            break;
                        }
                    }
                }
            }

            return;
        } catch(Exception e) {
        }
    }

    /**
     * Maps a state byte to challenge progress. States 0 and 3 load images and start the timer,
     * while 1, 2, 4 and 5 drop the images, post a chat message and update game state. Other states
     * read nothing more.
     */
    public static void handleMapData(ByteBuffer buf) {
        try {
            // States 0 and 3 carry the images and the timer length.
            byte state;
            if ((state = buf.getDataInput().readByte()) == 0) {
                byte count = buf.getDataInput().readByte();
                GameTimer.setState((byte) 0);
                // Each image is a length-prefixed block from readBlock. A bad length throws, which
                // leaves slots partly filled and the timer fields not yet set.
                PacketHandler.slots = new SpriteImage[count];

                for (int i = 0; i < count; ++i) {
                    byte[] data = readBlock(buf);
                    PacketHandler.slots[i] = SpriteImage.loadBytes(data);
                }
                GameTimer.duration = buf.getDataInput().readInt();
                // The start time and elapsed count are reset after the duration is read, so the
                // new countdown is measured from this packet.
                GameTimer.startTime = MainCanvas.serverTime;
                Player.lastSource = -1;
                GameTimer.elapsed = 0;
                return;
            } else if (state == 1) {
                PacketHandler.slots = null;
                Chat.addMessage(Strings.challengeEndedText, Fonts.messageStyle);
                Player.lastSource = -1;
                GameTimer.setState((byte) 1);
                return;
            } else if (state == 2) {
                PacketHandler.slots = null;
                Chat.addMessage(Strings.challengeFailedText, Fonts.messageStyle);
                Player.lastSource = -1;
                GameTimer.setState((byte) 2);
                return;
            } else if (state == 3) {
                byte count = buf.getDataInput().readByte();
                // State 3 follows the same steps as state 0, but sets eventMode 1 on the session
                // instead of changing the GameTimer state.
                GameScreen.session.eventMode = 1;
                PacketHandler.slots = new SpriteImage[count];

                for (int i = 0; i < count; ++i) {
                    byte[] data = readBlock(buf);
                    PacketHandler.slots[i] = SpriteImage.loadBytes(data);
                }
                GameTimer.duration = buf.getDataInput().readInt();
                GameTimer.startTime = MainCanvas.serverTime;
                Player.lastSource = -1;
                GameTimer.elapsed = 0;
                return;
            } else if (state == 5) {
                PacketHandler.slots = null;
                Chat.addMessage(Strings.challengeClosedText, Fonts.messageStyle);
                Player.lastSource = -1;
                // State 5 sets music track 3 in mode 8 or AxeTrap state 3 in mode 12, and does
                // nothing more in any other mode.
                if (BlockChecker.currentMode == 8) {
                    Music.setTrack((byte) 3);
                    return;
                } else if (BlockChecker.currentMode == 12) {
                    AxeTrap.setState((byte) 3);
                    return;
                }

                return;
            } else if (state == 4) {
                PacketHandler.slots = null;
                Chat.addMessage(Strings.challengeLeftText, Fonts.messageStyle);
                Player.lastSource = -1;
                // State 4 always sets music track 2, whatever the current mode.
                Music.setTrack((byte) 2);
                return;
            }
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}

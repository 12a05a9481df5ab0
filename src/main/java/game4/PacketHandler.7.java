/*
 * Turns server packets into client state. Each static handler reads its fields from
 * packet.getInput() in a fixed order, then writes them into shared static state on GameScreen,
 * GameState, Group, Dialog5, TutorialState, GameTimer and related classes, or opens a screen or
 * dialog. Every read consumes bytes, so changing or reordering one read shifts every later field
 * of that packet. Every handler except resetSession catches and drops or prints exceptions. A
 * short or malformed packet therefore keeps whatever was assigned before the failing read. The
 * static fields here hold the last decoded values for other code to use.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

/**
 * Extends Draw, and onTextMessage is an instance method because it passes this as the listener of
 * the button it creates; the other handlers are static and need no instance.
 */
public final class PacketHandler extends Draw {

    public Packet packet = null;
    public short sequence = 0;
    public static byte mode;
    private static short lastId;
    /**
     * Holds the cartId of the last cart built by onMapObjectsUpdate; each cart in a packet
     * overwrites it, so after a three-cart packet it holds the third cart's id.
     */
    public static int pendingCount;
    /**
     * Raw bytes kept by storeRawData; each call replaces the array instead of appending to it.
     */
    private static byte[] buffer;

    /**
     * Set from the second field of every party packet, whatever its kind, before the kind-specific
     * fields are read.
     */
    public static short selectedIndex;
    /**
     * Images decoded by onTemplateData commands 0 and 3; commands 1, 2, 4 and 5 set it back to
     * null.
     */
    public static Image2[] slots;
    public static int counter;

    /**
     * Reads a sender id and a message. It does nothing further when no live actor of type 2 has
     * that id, and otherwise shows the first part of the message in a back-overlay frame.
     */
    public final void onTextMessage(Packet packet) {
        try {

            /* kim? */
            short sender = packet.getInput().readShort();
            Actor actor = Actor.find(sender, (byte) 2);
            if (actor == null || actor.dead) {
                return;
            }

            /* konuşma */
            String fullMessage = packet.getInput().readUTF();
            // Splits the message on the backspace character, so "Hi\bBye" gives parts "Hi" and
            // "Bye"; nameIndex is reset so it points at part 0, the part passed to showFrame.
            Actor.nameParts = Assets.split(fullMessage, "\b");
            Actor.nameIndex = 0;

            ObjectList2 vector = new ObjectList2();

            // The single button carries the sender id and uses this handler object as its target.
            vector.add(new Button(Strings.menuTitle, 3, sender, this));

            Game.backOverlay.showFrame(vector, Actor.nameParts[0], sender, (byte) 2, true, 2, false);

        } catch (Exception e) {
        }
    }

    /**
     * A result byte of zero or below is a failure and any positive value is a success; both paths
     * remove the "999" entry from Sound.queue.
     */
    public static void onLoginResult(Packet packet) {
        try {

            byte code = packet.getInput().readByte();
            // On failure the login flag is cleared and GameScreen.add is called with id 84 at the
            // local player's button position shifted 70 up, using the player's facing and the
            // player as owner.
            if (code <= 0) {
                GameState.loggedIn = false;
                GameScreen.add((short) 84, 0, GameScreen.localPlayer.buttonX, GameScreen.localPlayer.buttonY - 70, (byte) GameScreen.localPlayer.facing, GameScreen.localPlayer);
                Sound.queue.remove("999");
                return;
            }

            Sound.queue.remove("999");

            GameScreen.localPlayer.refresh();

            GameState.loggedIn = true;

            GameState.inputQueue.clear();

            ChatMessage message = new ChatMessage(Strings.greeting, (byte) 0);
            message.setStyle(Draw.make(0));
            Chat.add(message);

            // Success re-schedules the same 999 id with 9000 after the greeting chat line is
            // added.
            Sound.schedule((short) 999, Sound.queue, (short) 9000);
        } catch (Exception e) {
        }
    }

    /**
     * Reads a count of carts, builds each from three shorts plus an optional list of status
     * shorts, and adds it to the map. If the local player has a mount, it then selects the cart
     * with the same id. The datastore named by storeNames[3] is loaded last, only if no read
     * failed.
     */
    public static void onMapObjectsUpdate(Packet packet) {
        try {

            Cart boat;
            // The count is a signed byte, so a value of zero or below adds no carts but still runs
            // the mount selection and the load.
            byte count = packet.getInput().readByte();
            for (int i = 0; i < count; i++) {
                boat = new Cart(packet.getInput().readShort(), packet.getInput().readShort(), packet.getInput().readShort(), 0, (byte) 2);

                pendingCount = boat.cartId;

                // When the slot count is zero or negative no shorts are read and extras keeps
                // whatever the Cart constructor set.
                byte slots = packet.getInput().readByte();
                if (slots > 0) {
                    short[] status = new short[slots];
                    for (int p = 0; p < status.length; p++) {
                        status[p] = packet.getInput().readShort();
                    }
                    boat.extras = status;
                }

                /* bunu haritaya koy */
                GameScreen.addEntity(boat, false);

            }

            /* oyuncunun bindiği araçla aynı kimlikteki varlığı seç */
            if (GameScreen.localPlayer.mount != null) {
                // Searches every cart now in vecBoat, including ones added before this packet; the
                // break means only the first id match is selected.
                for (int i = 0; i < GameScreen.vecBoat.size(); i++) {
                    boat = (Cart) GameScreen.vecBoat.get(i);

                    if (boat.id == GameScreen.localPlayer.mount.id) {
                        GameScreen.selectBoat(boat);
                        break;

                    }

                }
            }

            Datastore.load(GameState2.storeNames[3]);


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Closes the network connection only when GameState.busyCount is zero and the local player's
     * busyState is zero; otherwise it returns and leaves the connection open.
     */
    public static void resetTimers() {
        try {

            // onUnitCounter raises busyCount to 1 for the local player, which makes this method
            // skip the close.
            if (GameState.busyCount > 0 || GameScreen.localPlayer.busyState != 0) {
                return;
            }

            Network.instance().close();

        } catch (Exception e) {
        }

    }

    /**
     * Copies every byte still unread in the packet into a fresh array sized from available().
     */
    public static void storeRawData(Packet packet) {
        try {
            buffer = new byte[packet.getInput().available()];
            packet.getInput().read(buffer);
        } catch (Exception e) {
        }
    }

    /**
     * Reads a name and stores it with the login tag under the first-login record. It then deletes
     * the saved user/password and last-user records and empties the login fields and
     * GameFlow.lastName.
     */
    public static void saveTeamName(Packet packet) {
        try {

            String str = packet.getInput().readUTF();


            new StringBuffer("CMd -57 team str=").append(str).toString();

            // The record holds writeUTF's two-byte length, the string bytes and one tag byte; for
            // "Crew" that is 2 + 4 + 1 = 7 bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream handle = new DataOutputStream(bytes);
            handle.writeUTF(str);
            handle.writeByte((byte) Game.loginTag);
            Datastore.save("MAIN_frist_login", bytes.toByteArray());
            // DataOutputStream writes straight through to the ByteArrayOutputStream, so
            // toByteArray already held all seven bytes before close.
            handle.close();
            GameMidlet.deleteRecord("MAIN_user_pass");
            Game.loginPanel.userField.setText("");
            Game.loginPanel.passField.setText("");
            GameMidlet.deleteRecord("MAIN_user_last");
            GameFlow.lastName = "";
        } catch (Exception e) {
        }
    }


    /**
     * Reads a short, a URL, a count and that many strings, and replaces Game.overlayScreen with a
     * select menu built from them.
     */
    public static void onServerList(Packet packet) {
        try {

            /* veriyi topla */
            short ghost = packet.getInput().readShort();
            String url = packet.getInput().readUTF();
            // A negative count makes the array allocation throw; the exception is printed and
            // overlayScreen is left unchanged.
            byte count = packet.getInput().readByte();
            String[] list = new String[count];
            for (int i = 0; i < list.length; i++) {
                list[i] = packet.getInput().readUTF();
            }

            Game.overlayScreen = Game.createSelectMenu(list, url, ghost);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Reads a user name and password and saves them through GameFlow. It then deletes the
     * first-login record that saveTeamName writes and shows both values in a message.
     */
    public static void onAccountInfo(Packet packet) {
        try {

            /* kullanıcı adı */
            String user = packet.getInput().readUTF();

            /* şifre */
            String pass = packet.getInput().readUTF();

            GameFlow.saveAccount(user, pass);


            /* bilgilendirme */
            GameMidlet.deleteRecord("MAIN_frist_login");
            // The message has three lines: the login label, then "label: user", then "label:
            // pass".
            Game.showMessage(new StringBuffer(String.valueOf(Strings.loginLabel)).append("\n").append(Strings.userLabel).append(": ").append(user).
                    append("\n").append(Strings.passLabel).append(": ").append(pass).toString());

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Reads an event id and progress byte and passes them to every Labels entry, but only while
     * the item screen is the current world; otherwise the values are read and dropped.
     */
    public static void onAchievementEvent(Packet packet) {
        try {
            short eventId = packet.getInput().readShort();

            byte progress = packet.getInput().readByte();

            if (Game.currentWorld == Game.itemScreen) {
                for (int i = 0; i < Game.itemScreen.entries.size(); i++) {
                    Labels entry = (Labels) Game.itemScreen.entries.get(i);
                    entry.onEvent(eventId, progress);
                }
            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Reads an index byte and an int and updates one of four caches. Index 1 goes to cacheC and
     * index 2 to cacheB, not in letter order. Any other index consumes the int and changes
     * nothing.
     */
    public static void onCounterUpdate(Packet packet) {
        try {

            byte index = packet.getInput().readByte();
            int value = packet.getInput().readInt();

            if (index == 0) {
                Labels.cacheA.update(value);

            }
            if (index == 1) {
                Labels.cacheC.update(value);

            }
            if (index == 2) {

                Labels.cacheB.update(value);

            }
            if (index == 3) {
                Labels.cacheD.update(value);

            }

        } catch (Exception e) {
        }
    }

    /**
     * Finds an actor by id and type byte, replaces its statusSlots with a fresh array and, when it
     * applies, updates its mount too. It then calls onRelease on every item-screen entry if that
     * screen is showing.
     */
    public static void onSlotUpdate(Packet packet) {
        try {

            Actor actor = Actor.find(packet.getInput().readShort(), packet.getInput().readByte());
            if (actor == null) {
                return;
            }

            byte slots = packet.getInput().readByte();
            // A negative slot count throws here, before statusSlots or the mount is touched.
            short[] status = new short[slots];
            for (int i = 0; i < status.length; i++) {
                status[i] = packet.getInput().readShort();
            }
            actor.statusSlots = status;
            // The mount gets the new slots and the actor's damage only when the mount's id equals
            // the actor's own id.
            if (actor.mount != null && actor.mount.id == actor.id) {
                actor.mount.updateSlots(status, actor.damage);
            }


            if (Game.currentWorld == Game.itemScreen) {
                for (int i = 0; i < Game.itemScreen.entries.size(); i++) {
                    Labels entry = (Labels) Game.itemScreen.entries.get(i);
                    entry.onRelease();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Sends request 3 only when GameList.current is zero or more, then clears Panel.active. Unlike
     * the other methods it has no try block, so a failing request propagates and Panel.active
     * keeps its old value.
     */
    public static void resetSession() {

        if (GameList.current >= 0) {
            Network.instance().request((byte) 3);
        }

        Panel.active = false;

    }

    /**
     * Creates TutorialState on first use and then reads fields that depend on the status byte.
     * Status 3 sets the current item and its stage numbers, 4 marks done or skipped, 6 shows text
     * and 0 sets the step index. advance(status) then runs for every status that reached it,
     * including ones with no fields.
     */
    public static void onBattleState(Packet packet) {
        try {

            byte status = packet.getInput().readByte();
            if (TutorialState.instance == null) {
                TutorialState.instance = new TutorialState();

            }
            if (status == 3) {
                String pseudonym = packet.getInput().readUTF();
                byte kind = packet.getInput().readByte();

                ItemObject item = new ItemObject((short) 0, (byte) 0, pseudonym, 0, 0);
                item.kind = kind;

                TutorialState.instance.current = item;

                /* türüne göre aşama değerlerini ata */
                switch(TutorialState.instance.current.kind){
                    // In each kind the alternate stage is target + 2 and the end stage is target +
                    // 3. Kind 2, for example, gives target 24, alt 26, end 27, time 5. Kinds
                    // outside 1 to 5 keep the ItemObject defaults.
                    case 1:
                         TutorialState.instance.current.stageStart = 0;
                         TutorialState.instance.current.stageTarget = 1;
                         TutorialState.instance.current.stageNext = -1;
                         TutorialState.instance.current.stageAlt = 3;
                         TutorialState.instance.current.stageEnd = 4;
                         TutorialState.instance.current.stageTime = -1;
                        break;
                    case 2:
                         TutorialState.instance.current.stageStart = 0;
                         TutorialState.instance.current.stageTarget = 24;
                         TutorialState.instance.current.stageNext = -1;
                         TutorialState.instance.current.stageAlt = 26;
                         TutorialState.instance.current.stageEnd = 27;
                         TutorialState.instance.current.stageTime = 5;
                        break;
                    case 3:
                         TutorialState.instance.current.stageStart = 0;
                         TutorialState.instance.current.stageTarget = 28;
                         TutorialState.instance.current.stageNext = -1;
                         TutorialState.instance.current.stageAlt = 30;
                         TutorialState.instance.current.stageEnd = 31;
                         TutorialState.instance.current.stageTime = 180;
                        break;
                    case 4:
                         TutorialState.instance.current.stageStart = 0;
                         TutorialState.instance.current.stageTarget = 32;
                         TutorialState.instance.current.stageNext = -1;
                         TutorialState.instance.current.stageAlt = 34;
                         TutorialState.instance.current.stageEnd = 35;
                         TutorialState.instance.current.stageTime = 6;
                        break;
                    case 5:
                         TutorialState.instance.current.stageStart = 0;
                         TutorialState.instance.current.stageTarget = 36;
                         TutorialState.instance.current.stageNext = -1;
                         TutorialState.instance.current.stageAlt = 38;
                         TutorialState.instance.current.stageEnd = 39;
                         TutorialState.instance.current.stageTime = 7;
                        break;
                    default:
                        break;
                }



            } else if (status == 4) {
                // Result 0 sets done; any other value sets skipped. Neither flag is cleared here.
                byte result = packet.getInput().readByte();
                if (result == 0) {
                    TutorialState.instance.done = true;

                } else {
                    TutorialState.instance.skipped = true;

                }


            } else if (status == 6) {
                String s = packet.getInput().readUTF();
                TutorialState.instance.showText(s);



            } else if (status == 0) {
                TutorialState.instance.stepIndex = packet.getInput().readShort();

            }


            TutorialState.instance.advance(status);

        } catch (Exception e) {
        }
    }


    /**
     * Sets the title of the type-2 actor with the given id. If no such actor exists it returns
     * before reading the title string.
     */
    public static void onCaptionUpdate(Packet packet) {
        try {

            Actor actor = Actor.find(packet.getInput().readShort(), (byte) 2);
            if (actor == null) {
                return;

            }


            actor.title = packet.getInput().readUTF();

        } catch (Exception e) {
        }
    }

    /**
     * Shows the text in a Dialog4 created with 0, 0 and 7 through Panel.show.
     */
    public static void onNoticeMessage(Packet packet) {
        try {

            String str = packet.getInput().readUTF();

            Panel.show(new Dialog4(str, 0, 0, 7));

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the local player's item list from a count of (type byte, value short) pairs, then
     * refreshes the inventory view.
     */
    public static void onInventoryUpdate(Packet packet) {
        try {

            /* geçerli envanterdeki eşyaları temizle */
            GameState.incomingLockDuration = 0;
            // Both resets happen before any read, so a packet that fails midway leaves a partial
            // list and skips refreshInventory.
            GameScreen.localPlayer.items.clear();

            byte count = packet.getInput().readByte();
            for (int i = 0; i < count; i++) {

                Item4 item = new Item4(packet.getInput().readByte(), packet.getInput().readShort());

                GameScreen.localPlayer.items.add(item);

                // Each type-25 item overwrites the lock duration, so the last one in the packet
                // wins; with none it stays 0.
                if (item.type == 25) {
                    GameState.incomingLockDuration = (short) item.value;
                }
            }

            GameState.refreshInventory();
        } catch (Exception e) {
        }
    }


    /**
     * Reads three ints: the total first, then parts 0 and 1. statParts must already have room for
     * two entries.
     */
    public static void onStatsUpdate(Packet packet) {
        try {

            GameScreen.localPlayer.statTotal = packet.getInput().readInt();
            GameScreen.localPlayer.statParts[0] = packet.getInput().readInt();
            GameScreen.localPlayer.statParts[1] = packet.getInput().readInt();



        } catch (Exception e) {
        }
    }

    /**
     * Applies one NPC dialog command chosen by the kind byte. Kind 0 opens a new Dialog5, and
     * every other kind is dropped unless one is already open. The remaining kinds fill the two
     * Equipment2 slots, remove items, or reset the dialog with new text and a mode.
     */
    public static void onNpcDialog(Packet packet) {
        try {

            byte kind = packet.getInput().readByte();

            /* 0 dışındaki komutlar açık bir diyalog gerektirir */
            if (kind != 0 && Dialog5.instance == null) {
                return;
            }

            // The dialog type read here later decides slot placement for kind 1.
            if (kind == 0) {

                byte type = packet.getInput().readByte();

                Dialog5.instance = new Dialog5(type, -1);

                Dialog5.instance.open(Game.listScreen);



            } else if (kind == 1) {

                // Example: in a dialog of type 10, bindType 1 goes to slot 1 at level 5, while
                // bindType 3 stays in slot 0 with the inventory item's own tier.
                int slot = 0;


                short id = packet.getInput().readShort();
                byte bindType = packet.getInput().readByte();

                /* 1, 10 ve 11 tipindeki diyaloglarda 3 dışındaki eşyalar ikinci yuvaya gider */
                if ((Dialog5.instance.type == 1 || Dialog5.instance.type == 10 || Dialog5.instance.type == 11)
                        && bindType != 3) {
                    slot = 1;
                }

                short amount = packet.getInput().readShort();

                // The slot entry is a new Item2 copied from the inventory match with the packet's
                // amount; the inventory item itself is not changed.
                Item2 original = Item2.find(bindType, id, GameState.inventory);
                if (original != null) {
                    byte level = original.tier;
                    if (bindType != 3) {
                        level = 5;
                    }
                    Item2 entry = new Item2(bindType, original.itemId, original.spriteId, amount, level, original.enhanceLevel);
                    entry.hasExtraLine = original.hasExtraLine;
                    Equipment2.items[slot] = entry;
                }

                // Runs whether or not a matching inventory item was found.
                Dialog5.instance.updateState2();

            } else if (kind == 2) {

                short nameId = packet.getInput().readShort();
                byte entitySubType = packet.getInput().readByte();

                /* karşıya verilen objeyi sil */
                for (int i = 0; i < Equipment2.items.length; i++) {
                    // The loop has no break, so every slot holding that item id and bind type is
                    // cleared.
                    if (Equipment2.items[i] != null && Equipment2.items[i].itemId == nameId && Equipment2.items[i].bindType == entitySubType) {
                        Equipment2.items[i] = null;
                    }
                }


            } else if (kind == 3) {

                // Kind 3 only shows a message, but the guard above still requires an open dialog.
                String infoText = packet.getInput().readUTF();
                Game.showMessage(infoText);

            } else if (kind == 4) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;


            } else if (kind == 5) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();

                // One short is read and ignored to reach the item id.
                packet.getInput().readShort();
                short itemId = packet.getInput().readShort();
                short amount = packet.getInput().readShort();

                byte bindType = packet.getInput().readByte();

                Item2 entry = Item2.find(bindType, itemId,
                        GameState.inventory);
                // With a zero or negative amount, or no inventory match, slot 1 is left as it was.
                if (entry != null && amount > 0) {
                    entry = new Item2(bindType, entry.itemId, entry.spriteId, amount, entry.tier, entry.enhanceLevel);
                    entry.isHidden = true;
                    Equipment2.items[1] = entry;
                }

                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;

            } else if (kind == 6) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;

            } else if (kind == 7) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;

            } else if (kind == 20 || kind == 21 ||
                    kind == 22 || kind == 23) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                // Kinds 21 and 23 use mode 3; kinds 20 and 22 use mode 1.
                if (kind != 20 && kind != 22) {
                    Dialog5.instance.mode = 3;
                } else {
                    Dialog5.instance.mode = 1;
                }

            } else if (kind == 25) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;

            } else if (kind == 28 || kind == 29) {

                // Kind 28 fills slot 0 and kind 29 slot 1; the tier rule is the same as kind 1.
                int slot = 0;
                if (kind == 29) {
                    slot = 1;
                }

                short slotId = packet.getInput().readShort();
                byte bindType = packet.getInput().readByte();
                short itemId = packet.getInput().readShort();
                byte enhanceLevel = packet.getInput().readByte();

                Item2 entry = Item2.find(bindType, slotId, GameState.inventory);
                if (entry != null) {
                    byte tier = entry.tier;
                    if (bindType != 3) {
                        tier = 5;
                    }
                    // The third field, read into itemId, is passed in the same constructor
                    // position that kind 1 uses for amount.
                    entry = new Item2(bindType, entry.itemId, entry.spriteId, itemId, tier, entry.enhanceLevel);
                    Equipment2.items[slot] = entry;
                }

                // percent is set from the last byte even when no inventory match was found.
                Dialog5.instance.percent = enhanceLevel;

            } else if (kind == 25) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;

            } else if (kind == 27 || kind == 30) {

                String questtext = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                // Kind 30 uses mode 3 and kind 27 mode 1.
                if (kind == 30) {
                    Dialog5.instance.mode = 3;
                } else {
                    Dialog5.instance.mode = 1;
                }

            } else if (kind == 31) {

                String questtext = packet.getInput().readUTF();
                // The short is read after the text, matching the packet order.
                Dialog5.instance.value = packet.getInput().readShort();
                Dialog5.instance.reset();
                Dialog5.instance.text = questtext;
                Dialog5.instance.mode = 1;

            } else if (kind == 32) {
                String questText = packet.getInput().readUTF();

                Dialog5.instance.reset();
                Dialog5.instance.text = questText;
                Dialog5.instance.mode = 3;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * Shows the text in a timed dialog; the short read after the text is the third argument.
     */
    public static void onSystemMessage(Packet packet) {
        try {
            String info = packet.getInput().readUTF();
            Game.showTimedDialog(info, true, packet.getInput().readShort(), null);

        } catch (Exception e) {
        }
    }

    /**
     * Reads two bytes: the level value first, then the limit.
     */
    public static void onSetLevelInfo(Packet packet) {
        try {
            GameState2.levelValue = packet.getInput().readByte();
            GameState2.levelLimit = packet.getInput().readByte();

        } catch (Exception e) {
        }
    }

    /**
     * Only status 1 carries more fields; any other status reads one byte and returns.
     */
    public static void onUnitCounter(Packet packet) {
        try {

            byte status = packet.getInput().readByte();
            if (status != 1) {
                return;
            }

            short entityId = packet.getInput().readShort();
            byte entitySubType = packet.getInput().readByte();
            int time = packet.getInput().readInt();

            /* güncellenecek aktör */
            Actor actor = Actor.find(entityId, entitySubType);
            if (actor == null) {
                return;

            }

            // Marks the local player busy only if nothing else has already raised busyCount, which
            // keeps resetTimers from closing the connection.
            if (actor == GameScreen.localPlayer && GameState.busyCount == 0) {
                GameState.busyCount = 1;
            }

            // The server's int is stored unchanged next to the current clock value.
            actor.expireMillis = time;
            actor.startMillis = Game.nowMillis;

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Updates the party for one kind. Kind 0 rebuilds the member list and opens the group view, 1
     * and 3 set a member's rank to 1 or 2, and 2 clears the members and shows a message on the
     * list screen.
     */
    public static void onPartyUpdate(Packet packet) {
        try {

            byte kind = packet.getInput().readByte();
            selectedIndex = packet.getInput().readShort();

            if (kind == 0) {

                Group.isLeader = false;

                /* parti üyelerinin listesini sıfırla */
                Group.members.clear();

                //partinin başlığı yani adı.
                String title = packet.getInput().readUTF();

                // Each member is an id short, a name string and a short, read in that order.
                byte slotCount = packet.getInput().readByte();
                for (int i = 0; i < slotCount; i++) {

                    short npcId = packet.getInput().readShort();
                    Player2 member = new Player2(npcId);
                    member.setInfo(packet.getInput().readUTF(), packet.getInput().readShort(), (byte) 0, (byte) 0);

                    /* ilk üye liderdir */
                    if (i == 0) {
                        member.rank = 1;
                        // Only the first member can make the local player leader, and isLeader was
                        // reset to false above.
                        if (member.memberId == GameScreen.localPlayer.id) {
                            Group.isLeader = true;

                        }

                    }

                    Group.members.add(member);

                }

                // The group view is built over the same shared members list that was just filled.
                Group.current = new Group((byte) -4, Group.members, title);
                Group.current.open(Game.listScreen);


            } else if (kind == 1) {


                // Only the first member with this id is updated, and the method returns at once.
                short possibleId = packet.getInput().readShort();
                if (Group.members == null) {
                    return;
                }

                for (int i = 0; i < Group.members.size(); i++) {
                    Player2 possible = (Player2) Group.members.get(i);


                    if (possible.memberId == possibleId) {
                        possible.rank = 1;
                        return;

                    }

                }


            } else if (kind == 2) {

                /* bilgilendirme yapalim */
                String info = packet.getInput().readUTF();
                // If the list screen is not current it is activated before the message appears.
                Group.members.clear();


                if (Game.currentWorld != Game.listScreen) {
                    Game.listScreen.activate();

                }

                Game.showMessage(info);

            } else if (kind == 3) {

                // Rank 2 is set on the first member with this id.
                short id = packet.getInput().readShort();
                if (Group.members == null) {
                    return;

                }

                for (int i = 0; i < Group.members.size(); i++) {
                    Player2 member = (Player2) Group.members.get(i);


                    if (member.memberId == id) {
                        member.rank = 2;
                        return;
                    }
                }

            }

        } catch (Exception e) {
        }

    }

    /**
     * Handles template and minigame commands from one byte. Commands 0 and 3 load a set of images
     * and restart the timer, while 1, 2, 4 and 5 drop the images, show a status line and change a
     * game state. Every command sets lastPartner to -1.
     */
    public static void onTemplateData(Packet packet) {
        try {

            byte cmd = packet.getInput().readByte();

            // Command 0 sets the timer state to 0, while command 3 marks the local player's
            // templateFlag; the image loading that follows is the same for both.
            if (cmd == 0) {

                byte nframes = packet.getInput().readByte();
                GameTimer.setState((byte) 0);

                slots = new Image2[nframes];
                for (int i = 0; i < nframes; i++) {

                    int length = packet.getInput().readInt();
                    // Each image is prefixed with its length and checked against the bytes left.
                    // Asking for 1200 with 800 left throws EOFException, and slots from that index
                    // on stay null.
                    if (length < 0 || length > packet.getInput().available()) {
                        throw new EOFException();
                    }

                    // ham bilgileri al.
                    byte[] bytes = new byte[length];
                    packet.getInput().read(bytes);

                    slots[i] = Image2.loadImageBytes(bytes);

                }

                // The duration comes after all the images; the start time is the current clock and
                // elapsed restarts at 0.
                GameTimer.duration = packet.getInput().readInt();
                GameTimer.startTime = Game.nowMillis;
                GameState.lastPartner = -1;

                GameTimer.elapsed = 0;

            } else if (cmd == 1) {
                // Commands 1 and 2 differ only in their text and in the timer state they set, 1 or
                // 2.
                slots = null;
                Chat.show(Strings.loadingText, Assets.defaultFont);
                GameState.lastPartner = -1;

                GameTimer.setState((byte) 1);

            } else if (cmd == 2) {

                slots = null;
                Chat.show(Strings.errorText, Assets.defaultFont);
                GameState.lastPartner = -1;

                GameTimer.setState((byte) 2);

            } else if (cmd == 3) {

                byte nframes = packet.getInput().readByte();
                // Command 3 does not change GameTimer's state, unlike command 0.
                GameScreen.localPlayer.templateFlag = 1;

                slots = new Image2[nframes];
                for (int i = 0; i < nframes; i++) {

                    int length = packet.getInput().readInt();
                    if (length < 0 || length > packet.getInput().available()) {
                        throw new EOFException();
                    }

                    // ham bilgileri al.
                    byte[] bytes = new byte[length];
                    packet.getInput().read(bytes);

                    slots[i] = Image2.loadImageBytes(bytes);

                }

                GameTimer.duration = packet.getInput().readInt();
                GameTimer.startTime = Game.nowMillis;
                GameState.lastPartner = -1;

                GameTimer.elapsed = 0;

            } else if (cmd == 5) {

                slots = null;
                Chat.show(Strings.endText, Assets.defaultFont);
                GameState.lastPartner = -1;

                // Event type 8 moves Music to state 3 and type 12 moves AxeMinigame to state 3;
                // any other event type changes no state.
                if (GameState2.eventType == 8) {
                    Music.setState((byte) 3);

                } else if (GameState2.eventType == 12) {
                    AxeMinigame.setPlayerState((byte) 3);

                }


            } else if (cmd == 4) {

                slots = null;
                Chat.show(Strings.exitText, Assets.defaultFont);
                GameState.lastPartner = -1;

                // Command 4 sets Music to state 2 whatever the current event type.
                Music.setState((byte) 2);


            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}

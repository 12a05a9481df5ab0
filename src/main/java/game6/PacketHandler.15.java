/*
 * Decodes server messages into client state. Each public reader reads a leading type byte from the
 * message's reader() and branches on it. Each branch then reads a fixed sequence of fields in
 * order and either writes them into shared static state or builds a window and shows it over
 * MainCanvas.playerData. That state includes GameScreen.session, Player, LobbyScreen, MainCanvas
 * panels and the Player2 and ItemTable arrays. The stream is read strictly in sequence, so the
 * order of reads in a branch must match the order the fields arrive. Every reader catches its own
 * exceptions, so a short or malformed message leaves whatever was written before the failure in
 * place. A group of static fields at the end is reset to defaults by clears().
 */
package game6;

/**
 * readChatEntry, readPlayerInfo and readMenuData are called below without being declared here, so
 * they come through the PacketHandler2 superclass chain.
 */
public final class PacketHandler extends PacketHandler2 {

    public short handlerState = 0;

    // load sudo
    public final void readSudoUpdate(Message dataInputStream) {
        // The type byte picks one sub-message. Each branch reads the rest of its layout and
        // returns. A type that matches no branch reaches the final check against 21 and is ignored
        // without reading anything more.
        try {
            byte readByte = dataInputStream.reader().readByte();
            new StringBuilder().append("Read SUDO type = ").append(readByte).toString();
            // Type 3 carries a title byte, a level byte, two shorts and a list of attribute names.
            // These are turned into ItemSpec rows for the lobby list.
            if (readByte == 3) {
                ObjectList vector12 = new ObjectList();
                byte readByte2 = dataInputStream.reader().readByte();
                new StringBuilder().append("Read SUDO chucDanh = ").append(readByte2).toString();
                // Player.mapSection takes the title byte even when it is 0. With 0, nothing more
                // is read and LobbyScreen.itemList is left as it was.
                Player.mapSection = readByte2;
                if (readByte2 != 0) {
                    String value = "";
                    // Only titles 2 and 1 get prefixed rank text. Any other nonzero title still
                    // adds a first row, but without a rank name.
                    if (readByte2 == 2) {
                        value = new StringBuilder(String.valueOf(Strings.titlePrefix)).append(Strings.titleRank2).toString();
                    } else if (readByte2 == 1) {
                        value = new StringBuilder(String.valueOf(Strings.titlePrefix)).append(Strings.titleRank1).toString();
                    }
                    // The second ItemSpec argument is 0 for label-only rows. Only the level row
                    // passes a read value, readByte3.
                    vector12.add(new ItemSpec(value, 0));
                    byte readByte3 = dataInputStream.reader().readByte();
                    new StringBuilder().append("Read SUDO level = ").append(readByte3).toString();
                    vector12.add(new ItemSpec(Strings.levelLabel, readByte3));
                    // The first short is shown as the "Lv" row, and the second goes into
                    // LobbyScreen.instance.level. For example, 12 and 340 give a row "<lvLabel>:
                    // 12" and set level to 340.
                    short readShort = dataInputStream.reader().readShort();
                    short readShort2 = dataInputStream.reader().readShort();
                    new StringBuilder().append("Read SUDO lvExp = ").append(readShort).append(" exp = ").append(readShort2).toString();
                    vector12.add(new ItemSpec(Strings.expLabel, 0));
                    vector12.add(new ItemSpec(new StringBuilder(String.valueOf(Strings.lvLabel)).append(": ").append(readShort).toString(), 0));
                    LobbyScreen.instance.level = readShort2;
                    byte readByte4 = dataInputStream.reader().readByte();
                    new StringBuilder().append("Read SUDO sizeAtt = ").append(readByte4).toString();
                    // The count is a signed byte, so a value of zero or below (any wire byte above
                    // 127) reads no names.
                    for (int i = 0; i < readByte4; i++) {
                        String readUTF = dataInputStream.reader().readUTF();
                        new StringBuilder().append("Read SUDO nameAtt = ").append(readUTF).toString();
                        vector12.add(new ItemSpec(readUTF, 0));
                    }
                    // The list is published before rebuildLayout so that the layout is built from
                    // the new rows. The screen is then shown over playerData.
                    LobbyScreen.itemList = vector12;
                    LobbyScreen.instance.rebuildLayout();
                    MainCanvas.activeScreen.show(MainCanvas.playerData);
                    return;
                }
                return;
            }
            InventoryItem inventoryItem;
            // Type 2 is a list of member entries that replaces ItemListPanel3.items as a whole.
            if (readByte == 2) {
                ObjectList vector2 = new ObjectList();
                byte readByte5 = dataInputStream.reader().readByte();
                new StringBuilder().append("Read SUDO sizeList = ").append(readByte5).toString();
                for (int i3 = 0; i3 < readByte5; i3++) {
                    // A new InventoryItem is made on each pass, so the list never holds the same
                    // object twice even though the variable is declared outside the loop.
                    inventoryItem = new InventoryItem(-1);
                    String readUTF2 = dataInputStream.reader().readUTF();
                    String readUTF3 = dataInputStream.reader().readUTF();
                    short readShort3 = dataInputStream.reader().readShort();
                    short readShort4 = dataInputStream.reader().readShort();
                    short readShort5 = dataInputStream.reader().readShort();
                    inventoryItem.label = readUTF2;
                    inventoryItem.name = readUTF3;
                    inventoryItem.setStats(readShort3, readShort4, readShort5);
                    new StringBuilder().append("Read SUDO ").append(readUTF2).append(" ").append(readUTF3).append(" ").append(readShort3).append(" ").append(readShort4).append(" ").append(readShort5).toString();
                    // After the three stat shorts, each entry continues with a category byte, an
                    // amount short, a description UTF and a quality byte, in that order.
                    inventoryItem.category = dataInputStream.reader().readByte();
                    inventoryItem.amount = dataInputStream.reader().readShort();
                    inventoryItem.description = dataInputStream.reader().readUTF();
                    inventoryItem.quality = dataInputStream.reader().readByte();
                    vector2.add(inventoryItem);
                    // When an entry's name equals the local player's name, its category becomes
                    // Player.mapSection. If several entries match, the last one wins.
                    if (readUTF3.compareTo(GameScreen.session.playerName) == 0) {
                        Player.mapSection = inventoryItem.category;
                    }
                }
                ItemListPanel3.items = vector2;
                return;
            }

            // Type 0 either creates playerInfo from an id short and a name UTF, or overwrites
            // those two fields. Java evaluates constructor arguments left to right, so the short
            // is read before the UTF, matching the wire order.
            if (readByte == 0) {
                if (GameScreen.session.playerInfo == null) {
                    GameScreen.session.playerInfo = new PlayerInfo(dataInputStream.reader().readShort(), dataInputStream.reader().readUTF());
                    return;
                }
                GameScreen.session.playerInfo.id = dataInputStream.reader().readShort();
                GameScreen.session.playerInfo.name = dataInputStream.reader().readUTF();
                return;
            }
            if (readByte == 1) {
                // Types 1 and 4 need an existing playerInfo. Without one, they send request 9 and
                // return without reading the rest of the message.
                if (GameScreen.session.playerInfo == null) {
                    Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    return;
                }
                String readUTF4 = dataInputStream.reader().readUTF();
                byte readByte6 = dataInputStream.reader().readByte();
                // The rank byte is applied only if an item with that name is found.
                // Player.menuSize is also updated when the item is the local player.
                inventoryItem = TabbedPanel.findItemByName(readUTF4);
                if (inventoryItem != null) {
                    inventoryItem.rank = readByte6;
                    if (inventoryItem.name.compareTo(GameScreen.session.playerName) == 0) {
                        Player.menuSize = readByte6;
                        return;
                    }
                    return;
                }
                return;
            }
            // Type 4 sends level first, then exp, then exactly five stat shorts. The new array
            // replaces the stats reference.
            if (readByte == 4) {
                if (GameScreen.session.playerInfo == null) {
                    Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    return;
                }
                short readShort6 = dataInputStream.reader().readShort();
                short readShort7 = dataInputStream.reader().readShort();
                short[] sArr3 = new short[5];
                for (int i4 = 0; i4 < sArr3.length; i4++) {
                    sArr3[i4] = dataInputStream.reader().readShort();
                }
                GameScreen.session.playerInfo.exp = readShort7;
                GameScreen.session.playerInfo.level = readShort6;
                GameScreen.session.playerInfo.stats = sArr3;
                return;
            }
            // Type 13 looks up an actor by id with findActor(…, 0). A status is created only when
            // the actor has none, so an existing status keeps its values. When no actor is found,
            // the remaining fields are not read.
            if (readByte == 13) {
                Player2 actor = Player2.findActor(dataInputStream.reader().readShort(), (byte) 0);
                if (actor != null) {
                    short readShort8 = dataInputStream.reader().readShort();
                    byte readByte8 = dataInputStream.reader().readByte();
                    if (actor.status == null) {
                        actor.status = new ClanData(readShort8, readByte8);
                    }
                    // This is a reference comparison: the rank byte reaches Player.menuSize only
                    // when the found actor is the session object itself.
                    if (actor == GameScreen.session) {
                        Player.menuSize = readByte8;
                    }
                    // The trailing short and UTF are read but not stored.
                    dataInputStream.reader().readShort();
                    dataInputStream.reader().readUTF();
                    return;
                }
                return;
            }
            // Types 8, 9, 11, 12, 14 and 20 act only when both playerInfo and panelRoot exist.
            // Otherwise they return without reading further.
            if (readByte == 8) {
                if (GameScreen.session.playerInfo != null && MainCanvas.panelRoot != null) {
                    readChatEntry(dataInputStream, (byte) 0);
                    MainCanvas.panelRoot.showPanel(MainCanvas.panelRoot.mainPanel);
                    return;
                }
                return;
            }
            if (readByte == 7) {
                // The arguments are read left to right, an int and then a UTF, before showNotice
                // runs with type 8.
                InventoryItem.showNotice(dataInputStream.reader().readInt(), (byte) 8, dataInputStream.reader().readUTF(), Strings.noticeTitle, 0, 0);
                return;
            }
            if (readByte == 9) {
                if (GameScreen.session.playerInfo != null && MainCanvas.panelRoot != null) {
                    // Members are cleared first, so the count-prefixed entries that follow rebuild
                    // the list rather than appending to it.
                    GameScreen.session.playerInfo.members.clear();
                    // The count is a short widened to int, so a negative value reads no entries.
                    int readShort9 = dataInputStream.reader().readShort();
                    for (int i5 = 0; i5 < readShort9; i5++) {
                        readChatEntry(dataInputStream, (byte) 0);
                    }
                    return;
                }
                return;
            }
            if (readByte == 11) {
                if (GameScreen.session.playerInfo != null && MainCanvas.panelRoot != null) {
                    MainCanvas.panelRoot.mainPanel.removeById(dataInputStream.reader().readShort());
                    return;
                }
                return;
            }
            // Type 10 drops the actor's status. When that actor is the local session and the
            // active screen is the current scene, it also closes the dialog, clears activeScreen
            // and sets lastAction to -1.
            if (readByte == 10) {
                Player2 actor = Player2.findActor(dataInputStream.reader().readShort(), (byte) 0);
                if (actor != null && actor.status != null) {
                    actor.status = null;
                }
                if (actor == GameScreen.session && MainCanvas.currentScene == MainCanvas.activeScreen) {
                    MainCanvas.playerData.closeDialog();
                    MainCanvas.activeScreen = null;
                    Player.lastAction = -1;
                    return;
                }
                return;
            }
            // Subtype 0 reads player info and subtype 1 removes an item by name. The chat panel is
            // shown for every subtype, including unknown ones.
            if (readByte == 12) {
                if (GameScreen.session.playerInfo != null && MainCanvas.panelRoot != null) {
                    byte readByte7 = dataInputStream.reader().readByte();
                    if (readByte7 == 0) {
                        readPlayerInfo(dataInputStream);
                    } else if (readByte7 == 1) {
                        TabbedPanel.removeItemByName(dataInputStream.reader().readUTF());
                    }
                    MainCanvas.panelRoot.showPanel(MainCanvas.panelRoot.chatPanel);
                    return;
                }
                return;
            }
            if (readByte == 13) {
                PlayerPanel.imageCache.loadImage(dataInputStream.reader().readInt());
                int readInt2 = dataInputStream.reader().readInt();
                InventoryItem findItemById = TabbedPanel.findItemById(GameScreen.session.selectedItemId);
                if (findItemById != null) {
                    findItemById.count = readInt2;
                    return;
                }
                return;
            }
            if (readByte == 14) {
                if (GameScreen.session.playerInfo != null && MainCanvas.panelRoot != null) {
                    String readUTF6 = dataInputStream.reader().readUTF();
                    GameScreen.session.playerInfo.notice = readUTF6;
                    // The stored notice is laid out at the panel width less 6.
                    MainCanvas.panelRoot.noticePanel.setText(readUTF6, MainCanvas.panelRoot.noticePanel.width - 6);
                    MainCanvas.panelRoot.showPanel(MainCanvas.panelRoot.noticePanel);
                    return;
                }
                return;
            }
            // Exactly five shorts are always read. They go into the first min(5,
            // actionBars.length) bars: with 3 bars, values 0 to 2 are used and 3 to 4 are dropped,
            // and with 7 bars, bars 5 and 6 keep their old values.
            if (readByte == 15) {
                short[] sArr4 = new short[5];
                for (int i6 = 0; i6 < 5; i6++) {
                    sArr4[i6] = dataInputStream.reader().readShort();
                }
                for (int i7 = 0; i7 < Player.actionBars.length; i7++) {
                    ActionBar actionBar = Player.actionBars[i7];
                    if (i7 < sArr4.length) {
                        actionBar.slotValue = sArr4[i7];
                    }
                }
                return;
            }
            if (readByte == 16) {
                if (GameScreen.session.playerInfo == null) {
                    return;
                }
                // Rank is a byte followed by points as an int. Both are skipped when playerInfo is
                // null.
                GameScreen.session.playerInfo.rank = dataInputStream.reader().readByte();
                GameScreen.session.playerInfo.points = dataInputStream.reader().readInt();
                return;
            } else if (readByte == 17) {
                if (GameScreen.session.playerInfo == null) {
                    return;
                }
                // Gold and maxGold are two ints in that order.
                GameScreen.session.playerInfo.gold = dataInputStream.reader().readInt();
                GameScreen.session.playerInfo.maxGold = dataInputStream.reader().readInt();
                return;
            } else {
                if (readByte == 19) {
                    readMenuData(dataInputStream);
                    return;
                }

                if (readByte == 20) {
                    if (GameScreen.session.playerInfo != null && MainCanvas.panelRoot != null) {
                        // Type 20 has no count. Entries are read in mode 1 until available()
                        // reports no bytes left, so the message length sets how many entries there
                        // are.
                        MainCanvas.panelRoot.statsPanel.list.clear();
                        while (dataInputStream.reader().available() > 0) {
                            readChatEntry(dataInputStream, (byte) 1);
                        }
                        MainCanvas.panelRoot.showPanel(MainCanvas.panelRoot.statsPanel);
                        return;
                    }
                    return;
                }

                // Type 21 is the last type handled. Every other value ends here without reading
                // further.
                if (readByte != 21) {
                    return;
                }
                // The scene name is read before any dialog is closed. The dialog is closed only
                // when the list screen is the current scene, and then the named scene is shown.
                String readUTF7 = dataInputStream.reader().readUTF();
                if (MainCanvas.currentScene == MainCanvas.listScreen) {
                    MainCanvas.playerData.closeDialog();
                }
                MainCanvas.showScene(readUTF7);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 builds a new RubyList from count-prefixed entries, type 2 updates one entry, and any
     * other type is ignored.
     */
    public static void readRubyData(Message dataInputStream) {
        try {
            byte readByte = dataInputStream.reader().readByte();
            new StringBuilder().append("type = ").append(readByte).toString();
            ObjectList vector6;
            ObjectList vector7;

            if (readByte == 0) {
                byte readByte2 = dataInputStream.reader().readByte();
                new StringBuilder().append("size = ").append(readByte2).toString();
                vector6 = new ObjectList();
                for (int i = 0; i < readByte2; i++) {
                    short readShort = dataInputStream.reader().readShort();
                    int readInt = dataInputStream.reader().readInt();
                    new StringBuilder().append("ruby = ").append(readInt).toString();
                    // Each entry's loop index becomes its InventoryItem id, so ids run 0, 1, 2 and
                    // so on in arrival order.
                    InventoryItem inventoryItem = new InventoryItem(i);
                    byte readByte3 = dataInputStream.reader().readByte();
                    // The strip is built from the leading short, a fixed 1 and the slot-count
                    // byte. The int read just before is stored separately as ownerId.
                    inventoryItem.stackInfo = new SlotStrip(readShort, (byte) 1, readByte3);
                    inventoryItem.stackInfo.ownerId = readInt;
                    vector7 = new ObjectList();
                    for (int i2 = 0; i2 < readByte3; i2++) {
                        // MultiLineLabel arguments are read left to right: a UTF, a byte, two
                        // shorts and a byte. Each label consumes exactly those five fields.
                        vector7.add(new MultiLineLabel(dataInputStream.reader().readUTF(), dataInputStream.reader().readByte(), dataInputStream.reader().readShort(), dataInputStream.reader().readShort(), dataInputStream.reader().readByte()));
                    }
                    inventoryItem.stackInfo.slots = vector7;
                    vector6.add(inventoryItem);
                }
                // A fresh RubyList replaces any earlier instance and is shown over playerData.
                RubyList.instance = new RubyList(vector6);
                RubyList.instance.show(MainCanvas.playerData);
                return;
            }

            if (readByte != 2) {
                return;
            }
            // Type 2 passes an id short and a value int to the RubyList built by an earlier type
            // 0. If no instance exists yet, the resulting NullPointerException is caught and
            // printed.
            RubyList.instance.updateEntry(dataInputStream.reader().readShort(), dataInputStream.reader().readInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 opens a new ItemWindow from a list of entries, and type 2 selects a slot in the
     * existing window.
     */
    public static void readShopData(Message dataInputStream) {
        try {
            byte readByte = dataInputStream.reader().readByte();
            if (readByte == 0) {
                // The leading int goes to the ItemWindow constructor. It is followed by a signed
                // entry-count byte.
                int readInt = dataInputStream.reader().readInt();
                byte readByte2 = dataInputStream.reader().readByte();
                ObjectList vector6 = new ObjectList();
                for (int i = 0; i < readByte2; i++) {
                    // Each entry is an id byte, an int, a byte and a short label count, followed
                    // by that many five-field labels.
                    byte readByte3 = dataInputStream.reader().readByte();
                    InventoryItem inventoryItem = new InventoryItem(readByte3);
                    int readInt2 = dataInputStream.reader().readInt();
                    byte readByte4 = dataInputStream.reader().readByte();
                    short readShort = dataInputStream.reader().readShort();
                    inventoryItem.stackInfo = new SlotStrip(readInt2, readByte4, readShort);
                    ObjectList vector7 = new ObjectList();
                    for (int i2 = 0; i2 < readShort; i2++) {
                        vector7.add(new MultiLineLabel(dataInputStream.reader().readUTF(), dataInputStream.reader().readByte(), dataInputStream.reader().readShort(), dataInputStream.reader().readShort(), dataInputStream.reader().readByte()));
                    }
                    inventoryItem.stackInfo.slots = vector7;
                    vector6.add(inventoryItem);
                }
                ItemWindow.instance = new ItemWindow(vector6, readInt);
                ItemWindow.instance.show(MainCanvas.playerData);
                return;
            }

            if (readByte != 2) {
                return;
            }
            // This needs an ItemWindow from an earlier type 0, and otherwise fails into the catch
            // below.
            ItemWindow.instance.selectSlot(dataInputStream.reader().readByte());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 0 and 3 build an ItemListWindow from count-prefixed player entries. Types 1, 4 and 5
     * build a MemberDetailWindow for one member. Other types read nothing more.
     */
    public final void readObjectList(Message dataInputStream) {
        try {
            byte type = dataInputStream.reader().readByte();
            ObjectList vector = new ObjectList();

            switch (type) {
                case 0:
                    short readShort = dataInputStream.reader().readShort();
                    for (int i = 0; i < readShort; i++) {
                        InventoryItem readPlayerEntry = readPlayerEntry(dataInputStream);
                        // In type 0 lists, each player entry is followed on the wire by one
                        // quality byte.
                        readPlayerEntry.quality = dataInputStream.reader().readByte();
                        if (readPlayerEntry != null) {
                            vector.add(readPlayerEntry);
                        }
                    }
                    ItemListWindow.instance = new ItemListWindow(type, vector);
                    ItemListWindow.instance.show(MainCanvas.playerData);
                    // needsRefresh is cleared only after show, so the freshly shown window starts
                    // out marked as up to date.
                    ItemListWindow.instance.needsRefresh = false;
                    return;

                case 1:
                case 4:
                case 5:
                    {
                        try {
                            // The detail layout is an id short, a name UTF, an experience int, a
                            // stat short, maxHp and maxMp shorts, and then a byte count of stat
                            // shorts. The name comes before experience here, while readPlayerEntry
                            // reads experience before the character name.
                            short itemId = dataInputStream.reader().readShort();
                            InventoryItem detailItem = new InventoryItem(itemId);
                            detailItem.character = new Player2();
                            detailItem.character.playerName = dataInputStream.reader().readUTF();
                            detailItem.character.experience = dataInputStream.reader().readInt();
                            detailItem.character.stat = dataInputStream.reader().readShort();
                            short maxHp = dataInputStream.reader().readShort();
                            short maxMp = dataInputStream.reader().readShort();
                            byte statCount = dataInputStream.reader().readByte();
                            // Indices 0, 1, 3 and 5 are read below, so the count must be at least
                            // 6. With fewer, the inner catch prints the error and no window is
                            // shown.
                            short[] statValues = new short[statCount];
                            for (byte k = 0; k < statCount; k++) {
                                statValues[k] = dataInputStream.reader().readShort();
                            }
                            // Index 0 is power, 1 is cooldown, 3 is defense and 5 is critical. For
                            // example, [10,20,30,40,50,60] gives power 10, cooldown 20, defense 40
                            // and critical 60, while 30 and 50 are not used.
                            short cooldown = statValues[1];
                            short defense = statValues[3];
                            short critical = statValues[5];
                            short power = statValues[0];
                            if (detailItem.character == null) {
                                detailItem.character = new Player2();
                            }
                            detailItem.character.setMaxHp(maxHp);
                            detailItem.character.setMaxMp(maxMp);
                            detailItem.character.cooldown = cooldown;
                            detailItem.character.defense = defense;
                            detailItem.character.critical = critical;
                            detailItem.character.power = power;
                            // Types 4 and 5 carry an extra state byte, and type 5 adds a subState
                            // byte after it.
                            if (type == 4 || type == 5) {
                                detailItem.state = dataInputStream.reader().readByte();
                            }
                            if (type == 5) {
                                detailItem.subState = dataInputStream.reader().readByte();
                            }
                            MemberDetailWindow.instance = new MemberDetailWindow(type, detailItem);
                            MemberDetailWindow.instance.show(MainCanvas.playerData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        break;
                    }

                // Type 3 entries extend the player entry with a comment UTF, a state byte and a
                // subState byte.
                case 3:
                    short readShort2 = dataInputStream.reader().readShort();
                    for (int j = 0; j < readShort2; j++) {
                        InventoryItem readPlayerEntry2 = readPlayerEntry(dataInputStream);
                        readPlayerEntry2.comment = dataInputStream.reader().readUTF();
                        readPlayerEntry2.state = dataInputStream.reader().readByte();
                        readPlayerEntry2.subState = dataInputStream.reader().readByte();
                        if (readPlayerEntry2 != null) {
                            vector.add(readPlayerEntry2);
                        }
                    }
                    ItemListWindow.instance = new ItemListWindow(type, vector);
                    ItemListWindow.instance.show(MainCanvas.playerData);
                    ItemListWindow.instance.needsRefresh = false;
                    return;

                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This reads one player entry: an id short, a name UTF, an experience int, a character name
     * UTF, a stat short, then speed, range and cooldown shorts. On an exception it still returns
     * the item filled so far, or null if the id read failed.
     */
    private static InventoryItem readPlayerEntry(Message dataInputStream) {
        InventoryItem inventoryItem = null;
        try {
            short readShort = dataInputStream.reader().readShort();
            inventoryItem = new InventoryItem(readShort);
            inventoryItem.name = dataInputStream.reader().readUTF();

            // isSelf marks the entry whose name matches the local player's name.
            if (inventoryItem.name.compareTo(GameScreen.session.playerName) == 0) {
                inventoryItem.isSelf = true;
            }
            if (inventoryItem.character == null) {
                inventoryItem.character = new Player2();
            }
            inventoryItem.character.experience = dataInputStream.reader().readInt();
            inventoryItem.character.playerName = dataInputStream.reader().readUTF();
            inventoryItem.character.stat = dataInputStream.reader().readShort();

            short speed = dataInputStream.reader().readShort();
            short range = dataInputStream.reader().readShort();
            short cooldown = dataInputStream.reader().readShort();

            if (inventoryItem.character == null) {
                inventoryItem.character = new Player2();
            }
            inventoryItem.character.speed = speed;
            inventoryItem.character.range = range;
            inventoryItem.character.cooldown = cooldown;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inventoryItem;
    }

    /**
     * Each table arrives as a short length followed by that many shorts. Type 0 fills hpTable,
     * type 1 fills the ItemTable ids and values, type 2 fills three skill-state arrays and type 3
     * fills bonusTable.
     */
    public static void readShortArrays(Message dataInputStream) {
        try {
            byte type = dataInputStream.reader().readByte();
            switch (type) {
                case 0:
                    short length = dataInputStream.reader().readShort();
                    // hpTable and bonusTable are replaced only for a positive length, so a length
                    // of 0 keeps the previous table.
                    if (length > 0) {
                        Player2.hpTable = new short[length];
                        for (int i = 0; i < length; i++) {
                            Player2.hpTable[i] = dataInputStream.reader().readShort();
                        }
                        return;
                    }
                    break;

                case 1:
                    short length1 = dataInputStream.reader().readShort();
                    // ItemTable and skill-state arrays are replaced even for length 0. A negative
                    // length throws NegativeArraySizeException, which ends in the silent catch.
                    ItemTable.ids = new short[length1];
                    for (int i = 0; i < length1; i++) {
                        ItemTable.ids[i] = dataInputStream.reader().readShort();
                    }
                    short length2 = dataInputStream.reader().readShort();
                    ItemTable.values = new short[length2];
                    for (int i = 0; i < length2; i++) {
                        ItemTable.values[i] = dataInputStream.reader().readShort();
                    }
                    return;

                case 2:
                    short length5 = dataInputStream.reader().readShort();
                    Player2.skillStateA = new short[length5];
                    for (int i = 0; i < length5; i++) {
                        Player2.skillStateA[i] = dataInputStream.reader().readShort();
                    }
                    short length6 = dataInputStream.reader().readShort();
                    Player2.skillStateB = new short[length6];
                    for (int i = 0; i < length6; i++) {
                        Player2.skillStateB[i] = dataInputStream.reader().readShort();
                    }
                    short length7 = dataInputStream.reader().readShort();
                    Player2.skillStateC = new short[length7];
                    for (int i = 0; i < length7; i++) {
                        Player2.skillStateC[i] = dataInputStream.reader().readShort();
                    }
                    return;

                case 3:
                    short length8 = dataInputStream.reader().readShort();
                    if (length8 > 0) {
                        Player2.bonusTable = new short[length8];
                        for (int i = 0; i < length8; i++) {
                            Player2.bonusTable[i] = dataInputStream.reader().readShort();
                        }
                        return;
                    }
                    break;

                default:
                    return;
            }
        } catch (Exception e) {
            // empty catch
        }
    }

    /**
     * Type 0 refreshes playerData's hp, mp, xp and level shorts and its exp int. Type 1 and other
     * types change nothing.
     */
    public static void readPlayerStats(Message dataInputStream) {
        try {
            byte type = dataInputStream.reader().readByte();
            switch (type) {
                case 0:
                    // statsSet is cleared first and set again only when both xp and level read as
                    // 0. If a read fails partway, it stays false.
                    MainCanvas.playerData.statsSet = false;
                    MainCanvas.playerData.hp = dataInputStream.reader().readShort();
                    MainCanvas.playerData.mp = dataInputStream.reader().readShort();
                    MainCanvas.playerData.xp = dataInputStream.reader().readShort();
                    MainCanvas.playerData.level = dataInputStream.reader().readShort();
                    MainCanvas.playerData.exp = dataInputStream.reader().readInt();
                    if (MainCanvas.playerData.xp == 0 && MainCanvas.playerData.level == 0) {
                        MainCanvas.playerData.statsSet = true;
                    }
                    break;
                case 1:
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // empty catch
        }
    }

    /**
     * Type 0 passes all remaining bytes to Buff.load. Type 1 applies an hp change with a
     * float-text type and x/y byte offsets to one player. Type 2 sets one player's status.
     */
    public static void readDataUpdate(Message dataInputStream) {
        try {
            byte type = dataInputStream.reader().readByte();
            Player2 actor;
            switch (type) {
                case 0:
                    // The buffer is sized from available() and filled with a single read call. The
                    // rest of the message is treated as one block.
                    byte[] buffer = new byte[dataInputStream.reader().available()];
                    dataInputStream.reader().read(buffer);
                    Buff.load(buffer);
                    return;

                case 1:
                    short id = dataInputStream.reader().readShort();
                    short hpChange = dataInputStream.reader().readShort();
                    int floatTextType = dataInputStream.reader().readInt();
                    byte offsetX = dataInputStream.reader().readByte();
                    byte offsetY = dataInputStream.reader().readByte();
                    // All five fields are read before the lookup. If no player has that id, the
                    // update is dropped.
                    actor = GameScreen.findPlayer(id);
                    if (actor != null) {
                        actor.applyUpdate(hpChange, floatTextType, offsetX, offsetY);
                    }
                    break;

                case 2:
                    short id2 = dataInputStream.reader().readShort();
                    short status = dataInputStream.reader().readShort();
                    actor = GameScreen.findPlayer(id2);
                    if (actor != null) {
                        actor.setStatus(status);
                    }
                    break;

                default:
                    return;
            }
        } catch (Exception e) {
            // empty catch
        }
    }

    /**
     * clears() resets every static field in this group.
     */
    public static byte currentState = 0;
    public static boolean hasPending = false;
    private static short lastSlot = 0;
    private static short queuedCount = 0;
    private static short pendingId = 0;
    public static int count = 0;
    private static byte[] buffer = null;

    public static short groupId = 0;
    public static SlotEntry[] slots = null;
    private static short actionX = 0;
    private static short actionY = 0;
    public static byte phase = 0;
    public static int countdown = 0;
    public static byte authType = 0;
    public static String authToken = null;

    /**
     * Each of the static fields declared above is reset to 0, false or null. The instance field
     * handlerState is not touched.
     */
    public static void clears() {
        currentState = 0;
        hasPending = false;
        lastSlot = 0;
        queuedCount = 0;
        pendingId = 0;
        count = 0;
        buffer = null;
        groupId = 0;
        slots = null;
        actionX = 0;
        actionY = 0;
        phase = 0;
        countdown = 0;
        authType = 0;
        authToken = null;
    }
}

/*
 * Decodes server messages from a StreamBuffer and applies them to client state: clan and title
 * data on the local player, ruby and item lists, trade and event entries, shared animation tables,
 * pointer status, and effects on actors. Each public reader first reads one subtype byte and then
 * reads the remaining fields in a fixed order. That order must match the sender exactly, because
 * one misplaced read shifts every later field. Results go into static fields of other classes, or
 * into a screen that is built and then opened over MainCanvas.panel. Each method catches its own
 * exceptions, so a short or malformed message keeps whatever was assigned before the failing read.
 */
package game4;

public final class PacketHandler extends PacketHandler2 {

    public short sequence = 0;

    /**
     * The static fields from here down are reset together by clears(); none of the readers in this
     * class writes them.
     */
    public static byte pendingPacketDataSize = 0;
    public static boolean enabled = false;

    private static short storedShort = 0;
    private static short variableX = 0;
    private static short variableY = 0;

    public static int storedInt = 0;

    private static byte[] storedBytes = null;

    public static short sharedShort = 0;
    public static SpriteImage[] sprites = null;

    private static short variableD = 0;
    private static short variableC = 0;
    public static byte chatMode = 0;
    public static int counter = 0;
    public static byte storedByte = 0;

    public static String storedText = null;



    /**
     * Reads one subtype byte and runs the matching branch; unknown subtypes are ignored. Branches
     * that need the local player's clan, and some that also need MainCanvas.shop, return early
     * when it is missing, leaving the rest of the message unread. Subtypes 1 and 4 instead send a
     * notice with code 9 back through ActionSender.
     */
    public final void onSudoMessage(StreamBuffer os) {

        try {
            byte byte0 = (byte) os.getInput().readByte();
            // Subtype 3 carries title data. Player.subTier is set even when the tier is 0, but a 0
            // tier reads no further fields and opens no panel.
            if (byte0 == 3) {
                ObjectList listSudoText = new ObjectList();
                byte chucDanh = (byte) os.getInput().readByte();

                Player.subTier = chucDanh;

                if (chucDanh != 0) {
                    // cd stays empty for any tier other than 1 or 2, so a tier of 3 still adds an
                    // empty first line.
                    String cd = "";
                    if (chucDanh == 2) {
                        cd = Strings.titlePrefix + Strings.titleSecond;
                    } else if (chucDanh == 1) {
                        cd = Strings.titlePrefix + Strings.titleFirst;
                    }
                    listSudoText.add(new Message(cd, 0));

                    byte level = (byte) os.getInput().readByte();
                    // Only the level line passes a real number to Message; the other lines pass 0.
                    listSudoText.add(new Message(Strings.levelLabel, level));

                    // Both shorts must be read in this order. The first appears in the name line
                    // and the second becomes UpgradePanel.instance.level.
                    short lvExp = (short) os.getInput().readShort();
                    short exp = (short) os.getInput().readShort();

                    listSudoText.add(new Message(Strings.expLabel, 0));
                    listSudoText.add(new Message(Strings.nameLabel + ": " + lvExp, 0));

                    UpgradePanel.instance.level = exp;

                    byte sizeAtt = (byte) os.getInput().readByte();

                    // sizeAtt is a signed byte, so a count above 127 arrives negative and the loop
                    // adds no attribute lines.
                    for (int i = 0; i < sizeAtt; ++i) {
                        String nameAtt = (String) os.getInput().readUTF();
                        listSudoText.add(new Message(nameAtt, 0));
                    }
                    // The list is published to UpgradePanel.entries before rebuildLayout and
                    // openFrom run.
                    UpgradePanel.entries = listSudoText;
                    UpgradePanel.instance.rebuildLayout();
                    MainCanvas.activeScreen.openFrom(MainCanvas.panel);
                }

            } else if (byte0 == 2) {
                // Subtype 2 is a byte-counted list. Each entry is nine fields in order: name,
                // owner, three stat shorts, rank byte, count short, description, slot byte.
                ObjectList bienHinh = new ObjectList();
                byte sizeList = (byte) os.getInput().readByte();

                for (int b = 0; b < sizeList; ++b) {
                    Player2 bien = new Player2(-1);
                    String itemName = os.getInput().readUTF();
                    String owner = os.getInput().readUTF();
                    short count = os.getInput().readShort();
                    short price = os.getInput().readShort();
                    short priceRuby = os.getInput().readShort();

                    bien.name = itemName;
                    bien.ownerName = owner;
                    // The three shorts reach setStats in the order they were read.
                    bien.setStats(count, price, priceRuby);

                    bien.rank = os.getInput().readByte();
                    bien.count = os.getInput().readShort();
                    bien.description = os.getInput().readUTF();
                    bien.slot = os.getInput().readByte();
                    bienHinh.add(bien);
                    // An entry owned by the local player sets Player.subTier from its rank; if
                    // several entries match, the last one wins.
                    if (owner.compareTo(GameScreen.localPlayer.name) == 0) {
                        Player.subTier = bien.rank;
                    }
                }
                ItemListPage.items = bienHinh;
            } else if (byte0 == 0) {
                // Subtype 0 creates the clan record on first receipt and otherwise updates it in
                // place. Java evaluates constructor arguments left to right, so both paths read
                // the short before the string.
                if (GameScreen.localPlayer.clan == null) {
                    GameScreen.localPlayer.clan = new ClanMemberData(os.getInput().readShort(), os.getInput().readUTF());
                } else {
                    GameScreen.localPlayer.clan.rank = os.getInput().readShort();
                    GameScreen.localPlayer.clan.name = os.getInput().readUTF();
                }
            } else if (byte0 == 1) {
                if (GameScreen.localPlayer.clan == null) {
                    ActionSender.getInstance().sendNotice((byte) 9, "", 0, (byte) 0);
                    return;
                }

                // Subtype 1: an unknown name still consumes both fields but changes nothing. A
                // known entry owned by the local player also sets Player.maxTier.
                String fu = os.getInput().readUTF();
                byte state = (byte) os.getInput().readByte();
                Player2 fu2;
                if ((fu2 = ShopScreen2.findItemByName(fu)) != null) {
                    fu2.state = state;
                    if (fu2.ownerName.compareTo(GameScreen.localPlayer.name) == 0) {
                        Player.maxTier = state;
                    }
                }
            } else if (byte0 == 4) {
                if (GameScreen.localPlayer.clan == null) {
                    ActionSender.getInstance().sendNotice((byte) 9, "", 0, (byte) 0);
                    return;
                }
                // Subtype 4 is two shorts followed by exactly five stat shorts. The first short
                // read is stored in clan.hp and the second in clan.maxHp.
                short hpMax = (short) os.getInput().readShort();
                short hp = (short) os.getInput().readShort();
                short[] edit = new short[5];
                for (int i = 0; i < edit.length; ++i) {
                    edit[i] = (short) os.getInput().readShort();
                }
                GameScreen.localPlayer.clan.maxHp = hp;
                GameScreen.localPlayer.clan.hp = hpMax;
                GameScreen.localPlayer.clan.stats = edit;
            } else if (byte0 == 13) {
                short actorId;
                // Subtype 13 looks the actor up by id. When no actor is found, the remaining
                // fields are left unread.
                Actor actor = Actor.findById(actorId = (short) os.getInput().readShort(), (byte) 0);
                if (actor != null) {
                    short clanId = (short) os.getInput().readShort();
                    byte clanRank = (byte) os.getInput().readByte();
                    // An existing clanData is kept as it is. Player.maxTier is still updated for
                    // the local player.
                    if (actor.clanData == null) {
                        actor.clanData = new ClanData(clanId, clanRank);
                    }

                    if (actor == GameScreen.localPlayer) {
                        Player.maxTier = clanRank;
                    }

                    // The order short and the title string are read only to consume them; neither
                    // is stored.
                    short order = (short) os.getInput().readShort();
                    String nameChucDanh = (String) os.getInput().readUTF();
                }
            } else if (byte0 == 8) {
                if (GameScreen.localPlayer.clan == null || MainCanvas.shop == null) {
                    return;
                }
                // Subtype 8 reads a single entry with flag 0 and then refreshes the shop's header
                // page.
                this.readMessageEntry(os, (short) 0);
                MainCanvas.shop.onPageSelected(MainCanvas.shop.headerPanel);
            } else if (byte0 == 7) {
                int noticeId = (int) os.getInput().readInt();
                String announcement = (String) os.getInput().readUTF();
                Player2.addNotice(noticeId, (byte) 8, announcement, Strings.noticeTitle, 0, 0);
            } else if (byte0 == 9) {
                if (GameScreen.localPlayer.clan == null || MainCanvas.shop == null) {
                    return;
                }
                // Subtype 9 replaces the member list. The list is cleared first, so a zero or
                // negative count leaves it empty.
                GameScreen.localPlayer.clan.members.clear();
                short memberCount = (short) os.getInput().readShort();
                for (int i = 0; i < memberCount; ++i) {
                    this.readMessageEntry(os, (short) 0);
                }
            } else if (byte0 == 11) {
                if (GameScreen.localPlayer.clan == null || MainCanvas.shop == null) {
                    return;
                }
                // Subtype 11 selects an index in the shop header panel.
                short increase = (short) os.getInput().readShort();
                MainCanvas.shop.headerPanel.setSelected(increase);
            } else if (byte0 == 10) {
                short actorId;
                // Subtype 10 removes an actor's clan data. If that actor is the local player while
                // the world screen is active, the panel is reset, the active screen cleared and
                // Player.pendingSlot set to -1.
                Actor actor = Actor.findById(actorId = (short) os.getInput().readShort(), (byte) 0);
                if (actor != null && actor.clanData != null) {
                    actor.clanData = null;
                }
                if (actor == GameScreen.localPlayer && MainCanvas.currentWorld == MainCanvas.activeScreen) {
                    MainCanvas.panel.reset();
                    MainCanvas.activeScreen = null;
                    Player.pendingSlot = -1;
                }
            } else if (byte0 == 12) {
                if (GameScreen.localPlayer.clan == null || MainCanvas.shop == null) {
                    return;
                }
                byte type;
                // Subtype 12: type 0 reads a full player record and type 1 removes an entry by
                // name. Any other type reads nothing more, yet the list page is still refreshed.
                if ((type = (byte) os.getInput().readByte()) == 0) {
                    readPlayerData(os);
                } else if (type == 1) {
                    String position;
                    ShopScreen2.removeItemByName(position = (String) os.getInput().readUTF());
                }
                MainCanvas.shop.onPageSelected(MainCanvas.shop.listPanel);
            } else if (byte0 == 13) {
                final int op = os.getInput().readInt();
                ActionMenu2.cacheE.setIndex(op);
                final int quantity = os.getInput().readInt();

                Player2 item;
                if ((item = ShopScreen2.findItemById(GameScreen.localPlayer.playerId)) != null) {
                    item.value = quantity;
                }
            } else if (byte0 == 14) {
                if (GameScreen.localPlayer.clan == null || MainCanvas.shop == null) {
                    return;
                }
                // Subtype 14 stores the clan chat name, shows it in the info panel using its width
                // less 6, and switches to that page.
                String clanChatName = os.getInput().readUTF();
                GameScreen.localPlayer.clan.chatName = clanChatName;
                MainCanvas.shop.infoPanel.setText(clanChatName, MainCanvas.shop.infoPanel.width - 6);
                MainCanvas.shop.onPageSelected(MainCanvas.shop.infoPanel);
            } else if (byte0 == 15) {
                // Subtype 15 always reads five shorts. They go into the first five actor slots;
                // slots beyond five keep their values, and with fewer slots the extra shorts are
                // dropped.
                short[] integers = new short[5];
                for (int i = 0; i < 5; ++i) {
                    integers[i] = os.getInput().readShort();
                }
                for (int i = 0; i < Player.actorSlots.length; ++i) {
                    final ActorSlot slot = Player.actorSlots[i];
                    if (i < integers.length) {
                        slot.value = integers[i];
                    }
                }
            } else if (byte0 == 16) {
                if (GameScreen.localPlayer.clan == null) {
                    return;
                }
                // Subtype 16 reads a role byte followed by an exp int.
                GameScreen.localPlayer.clan.role = os.getInput().readByte();
                GameScreen.localPlayer.clan.exp = os.getInput().readInt();
            } else if (byte0 == 17) {
                if (GameScreen.localPlayer.clan == null) {
                    return;
                }
                // Subtype 17 reads a score int followed by a total int.
                GameScreen.localPlayer.clan.score = os.getInput().readInt();
                GameScreen.localPlayer.clan.total = os.getInput().readInt();
            } else if (byte0 == 19) {
                this.updateStorage(os);
            } else if (byte0 == 20) {
                if (GameScreen.localPlayer.clan == null || MainCanvas.shop == null) {
                    return;
                }
                // Subtype 20 has no count. Entries are read until the input is empty, so the
                // message has to end exactly after the last entry.
                MainCanvas.shop.footerPanel.entries.clear();
                while (os.getInput().available() > 0) {
                    this.readMessageEntry(os, (short) 1);
                }
                MainCanvas.shop.onPageSelected(MainCanvas.shop.footerPanel);
            } else if (byte0 == 21) {
                // Subtype 21 reads the text first. It resets the panel only when the list dialog
                // is the current world, then shows the text.
                String e = (String) os.getInput().readUTF();

                if (MainCanvas.currentWorld == MainCanvas.listDialog) {
                    MainCanvas.panel.reset();
                }

                MainCanvas.showMessage(e);
            }
        } catch (final Exception ex) {
            // Everything assigned before the failing read stays in place; nothing is rolled back.
            ex.printStackTrace();
        }
    }

    /**
     * Subtype 0 builds a new RubyList and opens it. Subtype 2 updates one value on
     * RubyList.instance, so it depends on a list created by an earlier subtype 0.
     */
    public static void readRubyList(StreamBuffer na) {
        try {
            byte fqnt = (byte) na.getInput().readByte();


            if (fqnt == 0) {
                byte sizefq = (byte) na.getInput().readByte();

                ObjectList trungtenfq = new ObjectList();


                for (int i = 0; i < sizefq; ++i) {

                    short id = (short) na.getInput().readShort();
                    int ruby = (int) na.getInput().readInt();

                    // Entries are numbered by their position in the loop, not by the id read from
                    // the wire; the id goes to the TabScroller instead.
                    Player2 namefq = new Player2(i);

                    byte iconSize = (byte) na.getInput().readByte();
                    // The label count is read before the labels and is also passed to TabScroller.
                    // The ruby int is stored in scroller.x.
                    namefq.scroller = new TabScroller(id, (byte) 1, iconSize);
                    namefq.scroller.x = ruby;

                    ObjectList iconname = new ObjectList();
                    // Each label is five fields in order (string, byte, short, short, byte), the
                    // same layout readFqList uses.
                    for (byte j = 0; j < iconSize; ++j) {
                        String name = (String) na.getInput().readUTF();

                        byte buy = (byte) na.getInput().readByte();
                        short fish = (short) na.getInput().readShort();
                        short ruby2 = (short) na.getInput().readShort();
                        byte index = (byte) na.getInput().readByte();


                        TextLabel menu = new TextLabel(name, buy, fish, ruby2, index);
                        iconname.add(menu);
                    }
                    namefq.scroller.icons = iconname;


                    trungtenfq.add(namefq);
                }

                // The previous RubyList.instance is replaced before the new one opens over
                // MainCanvas.panel.
                RubyList.instance = new RubyList(trungtenfq);
                RubyList.instance.openFrom(MainCanvas.panel);

            } else if (fqnt == 2) {
                short id = (short) na.getInput().readShort();
                int value = (int) na.getInput().readInt();

                // Updates an existing entry by id and value without opening a screen.
                RubyList.instance.setItemValue(id, value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Subtype 0 carries a user id followed by a byte-counted list of entries. Subtype 2 activates
     * one entry on the ItemListPanel3 already open.
     */
    public static void readFqList(StreamBuffer na) {

        try {

            byte fqnt = (byte) na.getInput().readByte();
            if (fqnt == 0) {


                int userId = (int) na.getInput().readInt();
                byte sizefq = (byte) na.getInput().readByte();

                ObjectList trungtenfq = new ObjectList();

                for (byte i = 0; i < sizefq; ++i) {

                    // Unlike readRubyList, each entry here starts with its own byte id, and the
                    // label count is a short rather than a byte.
                    byte id = (byte) na.getInput().readByte();
                    Player2 namefq = new Player2(id);


                    int ruby = (int) na.getInput().readInt();
                    byte icon = (byte) na.getInput().readByte();
                    short iconSize = (short) na.getInput().readShort();
                    // The ruby int is passed to TabScroller as its first argument, followed by the
                    // icon byte and the label count.
                    namefq.scroller = new TabScroller(ruby, icon, iconSize);

                    ObjectList iconname = new ObjectList();
                    for (short j = 0; j < iconSize; ++j) {
                        String name = (String) na.getInput().readUTF();

                        byte buy = (byte) na.getInput().readByte();
                        short fish = (short) na.getInput().readShort();
                        short ruby2 = (short) na.getInput().readShort();
                        byte index = (byte) na.getInput().readByte();

                        TextLabel menu = new TextLabel(name, buy, fish, ruby2, index);
                        iconname.add(menu);
                    }
                    namefq.scroller.icons = iconname;

                    trungtenfq.add(namefq);
                }

                // The user id read at the start of the message is passed to the new panel together
                // with the list.
                ItemListPanel3.instance = new ItemListPanel3(trungtenfq, userId);
                ItemListPanel3.instance.openFrom(MainCanvas.panel);

            } else if (fqnt == 2) {
                byte fqd = (byte) na.getInput().readByte();
                ItemListPanel3.instance.activateEntry(fqd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Subtypes 1, 4 and 5 open an ActionMenu for a single entry. Subtypes 0 and 3 open a
    * TradeListScreen for a short-counted list. Any other subtype is ignored.
    */
   public final void readEventPacket(StreamBuffer os) {
        try {
            byte byte0 = (byte) os.getInput().readByte();
            ObjectList list;
            switch (byte0) {
                case 1:
                case 4:
                case 5: {
                    byte loaiHD = byte0;
                    Player2 entry = null;
                    // The inner catch means a failed read here prints the error and opens no menu,
                    // without reaching the outer catch.
                    try {
                        short entryId = (short) os.getInput().readShort();
                        entry = new Player2(entryId);
                        entry.actor = new Actor();

                        String nameA = (String) os.getInput().readUTF();
                        entry.actor.name = nameA;

                        int exp = (int) os.getInput().readInt();
                        entry.actor.uid = exp;

                        short rate = (short) os.getInput().readShort();
                        entry.actor.level = rate;

                        final short agi = (short) os.getInput().readShort();
                        final short str = (short) os.getInput().readShort();


                        // The stat count comes from the wire, but indices 0, 1, 3 and 5 are always
                        // read. A count of 4 therefore throws at stats[5] and no menu opens.
                        byte size = (byte) os.getInput().readByte();
                        short[] stats = new short[size];

                        for (byte i = 0; i < size; ++i) {
                            stats[i] = (short) os.getInput().readShort();
                        }

                        final short spd = stats[1];
                        final short agi2 = stats[3];
                        final short luck = stats[5];
                        final short mana = stats[0];


                        if (entry.actor == null) {
                            entry.actor = new Actor();
                        }

                        // The first short read after the level goes to setRange and the second to
                        // setSpeed.
                        entry.actor.setRange(agi);
                        entry.actor.setSpeed(str);

                        entry.actor.spd = spd;
                        entry.actor.agi = agi2;
                        entry.actor.luck = luck;
                        entry.actor.mana = mana;


                        // After the common fields, kind 4 has one star byte, kind 5 has two, and
                        // kind 1 has none.
                        if (loaiHD == 4 || loaiHD == 5) {
                            byte fqnvja = (byte) os.getInput().readByte();
                            entry.starLevel = fqnvja;
                        }

                        if (loaiHD == 5) {
                            byte fqjan = (byte) os.getInput().readByte();
                            entry.starBonus = fqjan;
                        }

                        // The subtype is passed to the menu together with the entry.
                        ActionMenu.instance = new ActionMenu(loaiHD, entry);
                        ActionMenu.instance.openFrom(MainCanvas.panel);
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

                case 3: {
                    list = new ObjectList();
                    // Subtype 3 entries use the readPlayerEntry layout followed by a text string
                    // and two star bytes.
                    short qn = (short) os.getInput().readShort();
                    for (int i = 0; i < qn; ++i) {
                        Player2 re = this.readPlayerEntry(os);
                        re.text = (String) os.getInput().readUTF();
                        re.starLevel = (byte) os.getInput().readByte();
                        re.starBonus = (byte) os.getInput().readByte();

                        if (re != null) {
                            list.add(re);
                        }
                    }
                    // byte0 (3 here, 0 below) is passed so the screen knows which list layout it
                    // holds. pendingRefresh is cleared only after openFrom.
                    TradeListScreen.instance = new TradeListScreen(byte0, list);
                    TradeListScreen.instance.openFrom(MainCanvas.panel);
                    TradeListScreen.instance.pendingRefresh = false;
                }
                break;


                case 0: {
                    list = new ObjectList();
                    short qn = (short) os.getInput().readShort();
                    for (int i = 0; i < qn; ++i) {
                        // Subtype 0 entries use the readPlayerEntry layout followed by a single
                        // slot byte.
                        Player2 re = this.readPlayerEntry(os);
                        re.slot = (byte) os.getInput().readByte();
                        if (re != null) {
                            list.add(re);
                        }
                    }
                    TradeListScreen.instance = new TradeListScreen(byte0, list);
                    TradeListScreen.instance.openFrom(MainCanvas.panel);
                    TradeListScreen.instance.pendingRefresh = false;
                }
                break;
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads one list entry: index short, owner string, uid int, actor name, level short, then
     * three stat shorts. Entries owned by the local player are marked equipped. After a failed
     * read, the partly filled entry is still returned; null comes back only when the first short
     * cannot be read.
     */
    private static final Player2 readPlayerEntry(StreamBuffer na) {
        Player2 fuO = null;
        try {
            short index = (short) na.getInput().readShort();
            fuO = new Player2(index);

            fuO.ownerName = (String) na.getInput().readUTF();
            if (fuO.ownerName.compareTo(GameScreen.localPlayer.name) == 0) {
                fuO.equipped = true;
            }
         
            if (fuO.actor == null) fuO.actor = new Actor();
         
            fuO.actor.uid = (int) na.getInput().readInt();
            fuO.actor.name = (String) na.getInput().readUTF();
            fuO.actor.level = (short) na.getInput().readShort();
         

            // The three shorts go to primaryStat, secondaryStat and spd in the order they are
            // read.
            final short prx1 = (short) na.getInput().readShort();
            final short prx2 = (short) na.getInput().readShort();
            final short prgx = (short) na.getInput().readShort();
            final short second = prx2;
            final short first = prx1;
            final short third = prgx;
            if (fuO.actor == null) {
                fuO.actor = new Actor();
            }
         
            fuO.actor.primaryStat = first;
            fuO.actor.secondaryStat = second;
            fuO.actor.spd = third;
        }  catch (final Exception ex) {
            ex.printStackTrace();
        }
        return fuO;
    }

    /**
     * Loads shared animation and sound tables into static arrays, each prefixed by a short count.
     * Exceptions are swallowed without output.
     */
    public static final void readShortArrays(final StreamBuffer os) {
        try {
            final byte byte0 = (byte) os.getInput().readByte();
            switch (byte0) {
                case 0: {
                    short fq12345;
                    // Cases 0 and 3 replace their array only when the count is positive, so a zero
                    // count keeps the previous table.
                    if ((fq12345 = (short) os.getInput().readShort()) > 0) {
                        Actor.pathNodes = new short[fq12345];
                        for (int i = 0; i < fq12345; ++i) {
                            Actor.pathNodes[i] = (short) os.getInput().readShort();
                        }
                    }
                }
                break;
                case 1: {
                    final short fq1234 = (short) os.getInput().readShort();
                    // Cases 1 and 2 always allocate. A negative count throws and is swallowed, and
                    // any arrays already replaced earlier in the same case stay replaced.
                    Equipment.scratchShorts = new short[fq1234];
                    for (int j = 0; j < fq1234; ++j) {
                        Equipment.scratchShorts[j] = (short) os.getInput().readShort();
                    }
                    final short fq12346 = (short) os.getInput().readShort();
                    Equipment.iconOffsets = new short[fq12346];
                    for (int j = 0; j < fq12346; ++j) {
                        Equipment.iconOffsets[j] = (short) os.getInput().readShort();
                    }
                }
                break;
                case 2: {
                    final short fq3 = (short) os.getInput().readShort();
                    // Case 2 reads frame indices, durations and offsets as three separate counted
                    // arrays.
                    Actor.frameIndices = new short[fq3];
                    for (int k = 0; k < fq3; ++k) {
                        Actor.frameIndices[k] = (short) os.getInput().readShort();
                    }
                    final short durationCount = (short) os.getInput().readShort();
                    Actor.frameDurations = new short[durationCount];
                    for (int k = 0; k < durationCount; ++k) {
                        Actor.frameDurations[k] = (short) os.getInput().readShort();
                    }
                    final short offsetCount = (short) os.getInput().readShort();
                    Actor.frameOffsets = new short[offsetCount];
                    for (int k = 0; k < offsetCount; ++k) {
                        Actor.frameOffsets[k] = (short) os.getInput().readShort();
                    }
                }
                break;
                case 3: {
                    final short fq7;
                    if ((fq7 = (short) os.getInput().readShort()) > 0) {
                        Actor.soundIds = new short[fq7];
                        for (int i = 0; i < fq7; ++i) {
                            Actor.soundIds[i] = (short) os.getInput().readShort();
                        }
                    }
                }
                break;
            }
        } catch (final Exception ex) {
        }
    }

    /**
     * Case 0 sets the pointer and press positions and the tick time. Case 1 and unknown subtypes
     * do nothing.
     */
    public static final void readStatusPacket(final StreamBuffer os) {
        try {
            final byte byte0 = (byte) os.getInput().readByte();
            switch (byte0) {
                case 0: {
                    // tiltMode is cleared first, so it stays false if a later read fails.
                    MainCanvas.panel.tiltMode = false;
                    MainCanvas.panel.pointerX = (short) os.getInput().readShort();
                    MainCanvas.panel.pointerY = (short) os.getInput().readShort();
                    MainCanvas.panel.pressX = (short) os.getInput().readShort();
                    MainCanvas.panel.pressY = (short) os.getInput().readShort();
                    MainCanvas.panel.lastTickMillis = (int) os.getInput().readInt();

                    // Tilt mode turns on only when both press coordinates are 0; for example, a
                    // press at (0, 5) leaves it off.
                    if (MainCanvas.panel.pressX == 0 && MainCanvas.panel.pressY == 0) {
                        MainCanvas.panel.tiltMode = true;
                    }
                }
                break;
                case 1:
                    break;
            }
        } catch (final Exception ex) {
        }
    }

    /**
     * Case 0 passes the rest of the message as raw bytes to Binary.load. Cases 1 and 2 change an
     * actor found by id.
     */
    public static final void readSpecialPacket(final StreamBuffer os) {
        try {
            final byte type = (byte) os.getInput().readByte();
            switch (type) {
                case 0: {
                    // The array is sized to whatever input remains after the type byte.
                    byte[] newData = new byte[os.getInput().available()];
                    os.getInput().read(newData);
                    Binary.load(newData);
                }
                break;
                case 1: {
                    // All five effect fields are read before the lookup, so a message for an
                    // unknown actor is still fully consumed.
                    short actorId = (short) os.getInput().readShort();
                    short ASoi = (short) os.getInput().readShort();
                    int duration = (int) os.getInput().readInt();
                    byte effectType = (byte) os.getInput().readByte();

                    byte intensity = (byte) os.getInput().readByte();

                    Actor actor = null;
                    if ((actor = GameScreen.findActor(actorId)) != null) {
                        actor.applyEffect(ASoi, duration, effectType, intensity);
                    }
                    // This return has the same effect as the break used by the other cases.
                    return;
                }
                case 2: {
                    short actorId = (short) os.getInput().readShort();
                    // Case 2 reads an actor id and a state short, and applies the state only if
                    // the actor exists.
                    short state = (short) os.getInput().readShort();
                    Actor actor2;
                    if ((actor2 = GameScreen.findActor(actorId)) != null) {
                        actor2.setState(state);
                    }
                }
                break;
            }
        } catch (final Exception ex) {
        }
    }



    /**
     * Resets every static field declared in this class to zero, false or null; the instance field
     * sequence is left alone.
     */
    public static void clears() {
        pendingPacketDataSize = 0;
        enabled = false;
        storedShort = 0;
        variableX = 0;
        variableY = 0;

        storedInt = 0;

        storedBytes = null;

        sharedShort = 0;
        sprites = null;
        variableD = 0;
        variableC = 0;

        chatMode = 0;
        counter = 0;
        storedByte = 0;

        storedText = null;
    }
}

/*
 * These handlers decode server packets for journey maps, bag, trade and lucky wheel screens,
 * dialogs, shops, ranks and actor status, and push the results into static screen singletons. Most
 * handlers read a leading action byte and then read fields in strict wire order from
 * pkt.getDataInput(), so every branch has to consume exactly the bytes the server wrote. Several
 * screens follow an open-then-fill sequence: one action builds a new singleton and asks Network2
 * for its contents, and later actions fill that existing instance, so they rely on the opening
 * action arriving first. BagScreen.items is shared by the bag, trade and lucky wheel flows. Each
 * handler catches its own exceptions, so a short or malformed packet can leave a screen partly
 * updated.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

// Reads server packets for journey maps, menus, shops, trades, dialogs, ranks and skills
// and updates the matching screens.
public final class PacketHandler extends PacketHandlerBase
{
    public short pendingId = 0;
    private static short savedId;
    public static int selection;
    public static int counter;

    /**
     * Action 0 opens a new JourneyScreen with its full item list. Actions 1, 2 and 3 change that
     * screen through JourneyScreen.instance, so they need action 0 to have run first. Action 4
     * opens a ListDialog instead, and any other action is ignored.
     */
    public static void handleJourneyMap(Packet pkt) {
        try {
            byte action = pkt.getDataInput().readByte();
            new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=").append(action).toString();
            if (action == 0) {
                short miniMapId = pkt.getDataInput().readShort();
                String mapName = pkt.getDataInput().readUTF();
                // The count is a signed byte, so at most 127 items fit. A negative count skips the
                // loop, because the byte index starts at 0.
                byte size = pkt.getDataInput().readByte();
                new StringBuffer("minimap=").append(miniMapId).append(" size=").append(size).append(" ten map=")
                        .append(mapName).toString();
                ElementList itemList = new ElementList();
                for (byte i = 0; i < size; i++) {
                    String name = pkt.getDataInput().readUTF();
                    byte category = pkt.getDataInput().readByte();
                    short itemId = pkt.getDataInput().readShort();
                    // Action 0 and action 3 entries carry one extra byte here that is read and
                    // discarded. Action 1 entries lack it, which is why the three loops are not
                    // identical.
                    pkt.getDataInput().readByte();
                    short iconId = pkt.getDataInput().readShort();
                    Equipment item = new IconEquipment(category, itemId, iconId, "", (byte) 0);
                    item.itemName = name;
                    item.infoText = pkt.getDataInput().readUTF();
                    // The info text is used both as the stored infoText and as the item's
                    // description.
                    item.setDescription(item.infoText);
                    itemList.add(item);
                    new StringBuffer("item ").append(itemId).append(" icon ").append(iconId).append(" info ")
                            .append(item.infoText).toString();
                }
                // The list is attached before init() runs, so init() works with the new items. The
                // minimap id and map name are set after init() and before the screen opens.
                JourneyScreen.instance = new JourneyScreen((byte) 21, -1);
                JourneyScreen.instance.itemList = itemList;
                JourneyScreen.instance.init();
                JourneyScreen.instance.miniMapId = miniMapId;
                JourneyScreen.instance.mapName = mapName;
                JourneyScreen.instance.openFrom(GameScreen.playerData);
                return;
            }
            if (action == 1) {
                byte size = pkt.getDataInput().readByte();
                new StringBuffer("size=").append(size).toString();
                ElementList itemList = new ElementList();
                for (byte i = 0; i < size; i++) {
                    String name = pkt.getDataInput().readUTF();
                    byte category = pkt.getDataInput().readByte();
                    short itemId = pkt.getDataInput().readShort();
                    short iconId = pkt.getDataInput().readShort();
                    Equipment item = new IconEquipment(category, itemId, iconId, "", (byte) 0);
                    item.itemName = name;
                    item.infoText = pkt.getDataInput().readUTF();
                    item.setDescription(item.infoText);
                    itemList.add(item);
                }
                // Action 1 replaces the selected set as a whole and does not merge it into the
                // previous one.
                JourneyScreen.instance.selectedItems = itemList;
                // Slot 0 follows the first selected item. For example, with two items received,
                // slot 0 holds the first one, and with zero items the slot is cleared.
                if (size == 0) {
                    ItemSlots.slots[0] = null;
                } else {
                    ItemSlots.slots[0] = (Equipment) itemList.get(0);
                }
                JourneyScreen.instance.refresh();
                return;
            }
            if (action == 2) {
                short id = pkt.getDataInput().readShort();
                new StringBuffer("xoa da id = ").append(id).toString();
                JourneyScreen.instance.removeItem(id);
                return;
            }
            if (action == 3) {
                String name = pkt.getDataInput().readUTF();
                byte category = pkt.getDataInput().readByte();
                short itemId = pkt.getDataInput().readShort();
                pkt.getDataInput().readByte();
                short iconId = pkt.getDataInput().readShort();
                Equipment item = new IconEquipment(category, itemId, iconId, "", (byte) 0);
                item.itemName = name;
                item.infoText = pkt.getDataInput().readUTF();
                item.setDescription(item.infoText);
                // Action 3 appends one item to the existing list and clears slot 0 instead of
                // rebuilding the screen.
                JourneyScreen.instance.itemList.add(item);
                new StringBuffer("item ").append(itemId).append(" icon ").append(iconId).append(" info ")
                        .append(item.infoText).toString();
                ItemSlots.slots[0] = null;
                JourneyScreen.instance.refresh();
                return;
            }
            if (action == 4) {
                ListDialog.instance = new ListDialog();
                ListDialog.instance.title = pkt.getDataInput().readUTF();
                byte size = pkt.getDataInput().readByte();
                new StringBuffer("size=").append(size).toString();
                // labels and values are parallel arrays, so values[i] belongs to labels[i]. A
                // negative size makes the allocation throw, which the catch below absorbs, leaving
                // a dialog that is created but not opened.
                ListDialog.instance.labels = new String[size];
                ListDialog.instance.values = new short[size];
                for (byte i = 0; i < size; i++) {
                    ListDialog.instance.labels[i] = pkt.getDataInput().readUTF();
                    ListDialog.instance.values[i] = pkt.getDataInput().readShort();
                }
                ListDialog.instance.openFrom(GameScreen.playerData);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 opens an empty BagScreen, requests its contents with code 3 and resets the shared
     * item list. Actions 1 and 2 then fill the entries, and action 3 fills the panel items, both
     * on that same instance.
     */
    public static void handleMenuList(Packet pkt) {
        try {
            byte res = pkt.getDataInput().readByte();
            if (res == 0) {
                BagScreen.instance = new BagScreen();
                BagScreen.instance.openFrom(GameScreen.playerData);
                BagScreen.instance.target  = null;
                Network2.getInstance().requestBagScreen((byte) 3);
                BagScreen.items = new ElementList();
                return;
            }

            if (res == 1 || res == 2) {
                byte size = pkt.getDataInput().readByte();
                BagScreen.instance.mode = 0;
                // A list of exactly 9 entries switches the screen to mode 1, and every other size
                // keeps mode 0.
                if (size == 9) {
                    BagScreen.instance.mode = 1;
                }
                BagScreen.instance.layout = 1;

                BagScreen.instance.page = 0;
                Projectile2[] projectileArray = new Projectile2[size];
                // Entries are stored from the last index down. With size 3, the first entry on the
                // wire lands at index 2 with id 2, and the last one lands at index 0.
                for (int i = size - 1; i >= 0; --i) {
                    byte category = pkt.getDataInput().readByte();
                    String name = pkt.getDataInput().readUTF();
                    short data = pkt.getDataInput().readShort();
                    // A four-byte int sits here in the entry, and it becomes the entry's count.
                    int quantityPercentage = pkt.getDataInput().readInt();
                    byte descriptionLinesCount = pkt.getDataInput().readByte();
                    projectileArray[i] = new Projectile2((short) i, category, name, 0, 0, data, descriptionLinesCount);
                    projectileArray[i].count = quantityPercentage;
                }
                BagScreen.instance.setEntries(projectileArray);
                return;
            }

            if (res == 3) {

                // The shared list is cleared and refilled in place. This assumes action 0 has
                // already created it, and each Equipment receives its position in the packet as
                // its third argument.
                BagScreen.items.clear();
                byte size = pkt.getDataInput().readByte();
                for (short i = 0; i < size; ++i) {

                    byte category = pkt.getDataInput().readByte();
                    short data = pkt.getDataInput().readShort();
                    Equipment equipment = new Equipment(category, data, i);
                    BagScreen.items.add(equipment);
                }
                BagScreen.instance.refreshPanel();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is an instance method because each MenuItem it builds receives this handler as its last
     * argument. Action 0 shows a list popup, 4 shows a message, 5 shows a Buff prompt and 6 opens
     * a Panel, and other actions do nothing.
     */
    public final void handleItemList2(Packet pkt) {
        try {
            ElementList itemList = new ElementList();
            byte res = pkt.getDataInput().readByte();
            if (res == 0) {
                byte size = pkt.getDataInput().readByte();
                for (int i = 0; i < size; ++i) {
                    short x = pkt.getDataInput().readShort();
                    String title = pkt.getDataInput().readUTF();
                    // Titles of 15 characters or more are cut to their first 12 characters plus
                    // "...", so a 20-character title becomes 15 characters. A 14-character title
                    // is left as it is.
                    if (title.length() >= 15) {
                        title = title.substring(0, 12) + "...";
                    }
                    short minItemId = pkt.getDataInput().readShort();
                    short maxItemId = pkt.getDataInput().readShort();
                    // The label joins the title, the level prefix and the second short, while the
                    // first short becomes the icon through setIconId.
                    MenuItem menuItem = new MenuItem(title + " " + Texts.levelPrefix + " " + maxItemId, 11, x, this);
                    menuItem.setIconId(minItemId);
                    itemList.add(menuItem);
                }
                GameScreen.secondaryPopup.showList(itemList, 2,  Texts.listTitle);
                return;
            }

            if (res == 4) {
                String s = pkt.getDataInput().readUTF();
                GameScreen.showMessage(s);
                return;
            }

            if (res == 5) {
                short x = pkt.getDataInput().readShort();
                String equipmentName = pkt.getDataInput().readUTF();
                if (equipmentName.length() >= 15) {
                    equipmentName = equipmentName.substring(0, 12) + "...";
                }
                short lv = pkt.getDataInput().readShort();

                byte targetType = pkt.getDataInput().readByte();
                // The shortened name and level form the prompt body, with a fixed type of 7 and 5
                // as the fourth argument. The trailing byte from the packet is passed on as the
                // target type.
                Buff.show((short) x, (byte) 7, equipmentName + " " + Texts.levelPrefix + " " + lv, Texts.promptTitle, 5, targetType);
                return;
            }

            if (res == 6) {

                byte count = pkt.getDataInput().readByte();
                for (int j = 0; j < count; ++j) {

                    short id = pkt.getDataInput().readShort();
                    String description = pkt.getDataInput().readUTF();
                    short levelValue = pkt.getDataInput().readShort();
                    Buff buff = new Buff(id);
                    buff.name = description;
                    buff.title = Texts.levelPrefix + levelValue;
                    // order records each buff's position in the packet, counting up from 0.
                    buff.order = j;
                    itemList.add(buff);
                }

                Panel.instance = new Panel((byte) 15, itemList,  Texts.panelTitle, (byte) 0);
                Panel.instance.openFrom(GameScreen.playerData);
                // closable is cleared only after openFrom, so the panel opens and then cannot be
                // closed by the usual means.
                Panel.instance.closable = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleRankList(Packet pkt) {
        try {
            ElementList rankTable = new ElementList();
            byte listSize = pkt.getDataInput().readByte();
            // Each rank is read as a name, then a level short, then an exp int.
            for (int i = 0; i < listSize; ++i) {
                Rank rank = new Rank();
                rank.name = pkt.getDataInput().readUTF();
                rank.level = pkt.getDataInput().readShort();
                rank.exp = pkt.getDataInput().readInt();
                rankTable.add(rank);
            }
            // Chat.entries changes only after the whole loop succeeds, so a failed read leaves the
            // previous entries in place, and any exception is silently dropped.
            Chat.entries.clear();
            Chat.entries = rankTable;

        }
        catch (Exception throwable) {}
    }

    public static void handlePlayerInfo(Packet pkt) {
        try {
            // A new Rank is installed before its fields are read, so a failed read leaves selfInfo
            // partly filled.
            GameScreen2.selfInfo = new Rank();
            GameScreen2.selfInfo.id = pkt.getDataInput().readShort();
            GameScreen2.selfInfo.level = pkt.getDataInput().readShort();
            GameScreen2.selfInfo.name = pkt.getDataInput().readUTF();
            GameScreen2.selfInfo.title = pkt.getDataInput().readUTF();
            GameScreen2.selfInfo.avatarId = pkt.getDataInput().readShort();
            GameScreen2.selfInfo.tier = pkt.getDataInput().readByte();
            GameScreen2.selfInfo.kind = pkt.getDataInput().readByte();
            GameScreen2.selfInfo.points = pkt.getDataInput().readInt();

        } catch (Exception e) {
        }
    }

    /**
     * This mirrors handleMenuList for TradeScreen. Action 0 opens the screen and requests contents
     * with code 3, actions 1 and 2 set the entries, action 3 fills the shared BagScreen.items, and
     * action 4 sets the pointer position and line height.
     */
    public static void handleEnterAction(Packet pkt) {
        try {
            byte res = pkt.getDataInput().readByte();
            new StringBuffer().append("vao nao>>>>>>>>>>> action=").append(res).toString();
            if (res == 0) {
                TradeScreen.instance = new TradeScreen();
                TradeScreen.instance.openFrom(GameScreen.playerData);
                TradeScreen.instance.target = null;
                Network2.getInstance().requestTradeScreen((byte) 3);
                BagScreen.items = new ElementList();
                return;
            }

            if (res == 1 || res == 2) {
                byte size = pkt.getDataInput().readByte();
                // Here a size of 9 selects layout 1 and anything else selects layout 0. The page
                // count is fixed at 1.
                TradeScreen.instance.layout = 0;
                if (size == 9) {
                    TradeScreen.instance.layout = 1;
                }
                TradeScreen.instance.pageCount = 1;
                
                TradeScreen.instance.page = 0;
                Projectile2[] projectileArray = new Projectile2[size];
                // As in the bag flow, entries are filled from the last index down, so their wire
                // order is reversed.
                for (int i = size - 1; i >= 0; --i) {

                    byte category = pkt.getDataInput().readByte();
                    String name = pkt.getDataInput().readUTF();
                    short data = pkt.getDataInput().readShort();
                    int quantityPercentage = pkt.getDataInput().readInt();
                    byte descriptionLinesCount = pkt.getDataInput().readByte();
                    projectileArray[i] = new Projectile2((short) i, category, name, 0, 0, data, descriptionLinesCount);
                    projectileArray[i].count = quantityPercentage;
                }
                TradeScreen.instance.setEntries(projectileArray);
                return;
            }

            if (res == 3) {
                BagScreen.items.clear();

                byte size = pkt.getDataInput().readByte();
                new StringBuffer().append("vao nao>>>>>>>>>>> size=").append(size).toString();

                for (short i = 0; i < size; ++i) {

                    byte category = pkt.getDataInput().readByte();
                    short data = pkt.getDataInput().readShort();
                    new StringBuffer().append("vao nao>>>>>>>>>>> cat=").append(category).toString();
                    new StringBuffer().append("vao nao>>>>>>>>>>> id=").append(data).toString();
                    Equipment equipment = new Equipment(category, data, i);
                    BagScreen.items.add(equipment);
                }

                // After the shared items are refilled, the trade screen's players are reset so
                // that they reflect the new items.
                TradeScreen.instance.resetPlayers();
                return;
            }

            // Only action 4 reaches the reads below, and any other value returns at this point.
            if (res != 4) {
                return;
            }
            TradeScreen.instance.pointerX = pkt.getDataInput().readShort();
            TradeScreen.instance.pointerY = pkt.getDataInput().readShort();
            TradeScreen.instance.lineHeight = pkt.getDataInput().readShort();
            new StringBuffer().append("nhan ").append(TradeScreen.instance.pointerX).append(" ").append(TradeScreen.instance.pointerY).append(" ").append(TradeScreen.instance.lineHeight).toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 opens a LuckyWheelScreen2 with its text and requests contents with code 1. Action 1
     * fills the shared items along with one state byte per item, and action 2 marks one item as
     * selected.
     */
    public static void handleGroupData(Packet pkt) {
        try {
            byte res = pkt.getDataInput().readByte();
            if (res == 0) {
                LuckyWheelScreen2.instance = new LuckyWheelScreen2();
                LuckyWheelScreen2.instance.text = pkt.getDataInput().readUTF();
                LuckyWheelScreen2.instance.openFrom(GameScreen.playerData);
                LuckyWheelScreen2.instance.targetSprite = null;
                Network2.getInstance().requestWheelScreen((byte) 1);
                BagScreen.items = new ElementList();
                return;
            }

            if (res == 1) {
                BagScreen.items.clear();

                byte size = pkt.getDataInput().readByte();
                byte[] byteArray = new byte[size];
                for (short i = 0; i < size; ++i) {

                    byte category = pkt.getDataInput().readByte();
                    // The wire order is category, byte, short, int, but the Equipment constructor
                    // takes them as byte, short, category, int.
                    byte data2 = pkt.getDataInput().readByte();
                    short data = pkt.getDataInput().readShort();
                    int quantityPercentage = pkt.getDataInput().readInt();
                    Equipment equipment = new Equipment(data2, data, category, quantityPercentage);
                    BagScreen.items.add(equipment);
                    // Each entry ends with a state byte, and these bytes line up by index with
                    // BagScreen.items for setOpened.
                    byteArray[i] = pkt.getDataInput().readByte();
                }

                // setOpened runs before updateButtons, so the buttons are refreshed from the
                // states just applied.
                LuckyWheelScreen2.instance.setOpened(byteArray);
                LuckyWheelScreen2.instance.updateButtons();
                return;
            }

            if (res != 2) {
                return;
            }
            byte id = pkt.getDataInput().readByte();
            LuckyWheelScreen2.instance.setSelected(id);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries keep their wire order here, with index i equal to the position in the packet. Unlike
     * the bag entries, each one ends with a short count and an extra byte instead of an int count.
     */
    public static void handleDialogOpen2(Packet pkt) {
        try {
            Dialog2 dialog = new Dialog2();
            String button1Label = pkt.getDataInput().readUTF();
            String button2Label = pkt.getDataInput().readUTF();

            byte size = pkt.getDataInput().readByte();
            Projectile2[] targetGenerics = new Projectile2[size];
            for (int i = 0; i < size; ++i) {

                byte category = pkt.getDataInput().readByte();
                String name = pkt.getDataInput().readUTF();
                short data = pkt.getDataInput().readShort();
                byte descriptionLinesCount = pkt.getDataInput().readByte();
                targetGenerics[i] = new Projectile2((short) i, category, name, 0, 0, data, descriptionLinesCount);
                targetGenerics[i].count  = pkt.getDataInput().readShort();
                targetGenerics[i].extra  = pkt.getDataInput().readByte();
            }

            // Mode 0 is used with no attached item, and the dialog is shown as the main dialog.
            dialog.open((byte) 0, button1Label, targetGenerics, (byte) 0, button2Label, null);

            GameScreen.showDialog(dialog);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void handleDialogOpenWithItem(Packet pkt) {
        try {
            Dialog2 dialog = new Dialog2();
            String button1Label = pkt.getDataInput().readUTF();
            String button2Label = pkt.getDataInput().readUTF();

            byte intSize = pkt.getDataInput().readByte();
            Projectile2[] targetGenerics = new Projectile2[intSize];
            for (int i = 0; i < intSize; ++i) {

                byte category = pkt.getDataInput().readByte();
                String name = pkt.getDataInput().readUTF();
                short data = pkt.getDataInput().readShort();
                byte descriptionLinesCount = pkt.getDataInput().readByte();
                targetGenerics[i] = new Projectile2((short) i, category, name, 0, 0, data, descriptionLinesCount);
                targetGenerics[i].count  = pkt.getDataInput().readShort();
                targetGenerics[i].extra  = pkt.getDataInput().readByte();
            }
            // After the entries, the packet carries the item data as a short followed by its
            // category as a byte.
            short itemData = pkt.getDataInput().readShort();
            byte itemCategory = pkt.getDataInput().readByte();
            // The item data is passed as the third argument, with -1 in the second slot.
            Equipment equipment = new Equipment(itemCategory, (short)-1, itemData);

            equipment.displayName = button1Label;
            dialog.open((byte) 1, button1Label, targetGenerics, (byte) 0, button2Label, equipment);

            // This variant uses mode 1, attaches the item and shows the dialog as a secondary
            // overlay instead of through showDialog.
            GameScreen.setSecondaryOverlay(dialog);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * The call is passed straight to GameMidlet.exit().
     */
    public static void exitGame() {
        GameMidlet.exit();
    }
   
    public static void handleSkillUpdate(Packet pkt) {
        try {
            // Java evaluates arguments from left to right, so the short id is read before the byte
            // type, which matches the wire order.
            Actor2 sprite = Actor2.find(pkt.getDataInput().readShort(), pkt.getDataInput().readByte());
            // A missing or dead actor stops processing before the three status bytes are read.
            // Because each packet is handled on its own, this does not misalign later messages.
            if (sprite == null || sprite.isDead()) {
                return;
            }
            sprite.statusA = pkt.getDataInput().readByte();
            sprite.statusB = pkt.getDataInput().readByte();
            sprite.statusC = pkt.getDataInput().readByte();
        }
        catch (Exception e) {
        }
    }

    public static void handleSkillBatch(Packet pkt) {
        try {
            byte size = pkt.getDataInput().readByte();
            for (int i = 0; i < size; ++i) {
                int key;
                // Actors in the batch are always looked up with type 0.
                Actor2 sprite = Actor2.find(key = pkt.getDataInput().readShort(), (byte) 0);
                short data = pkt.getDataInput().readShort();
                byte quantityPercentage = pkt.getDataInput().readByte();
                short data2 = pkt.getDataInput().readShort();
                // All four fields are read before the null check, so skipping an unknown actor
                // still leaves the stream at the start of the next entry.
                if (sprite == null) {
                    continue;
                }
                sprite.applyStatus(data, quantityPercentage, data2);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message's single string is read and discarded, and read errors are ignored.
     */
    public static void skipTextMessage(Packet pkt) {
        try {
            pkt.getDataInput().readUTF();
        }
        catch (Exception e) {
        }
    }

    /**
     * The message's single byte is read and discarded, and read errors are ignored.
     */
    public static void skipByteMessage(Packet pkt) {
        try {
            pkt.getDataInput().readByte();
        }
        catch (Exception e) {
        }
    }
   
    /**
     * Action 0 builds a new Shop from the listed entries, and action 1 updates one entry of the
     * existing Shop.instance by id. Other actions are ignored.
     */
    public static void handleShopData(Packet pkt) {
        try {
            byte res = pkt.getDataInput().readByte();
            if (res == 0) {

                byte size = pkt.getDataInput().readByte();
                ElementList list = new ElementList();
                for (int i = 0; i < size; ++i) {

                    byte id = pkt.getDataInput().readByte();
                    Buff buff = new Buff(id);
                    int minValue = pkt.getDataInput().readInt();
                    int maxValue = pkt.getDataInput().readInt();
                    int value = pkt.getDataInput().readInt();
                    byte color = pkt.getDataInput().readByte();
                    String text = pkt.getDataInput().readUTF();
                    short quantity = pkt.getDataInput().readShort();
                    short quantity2 = pkt.getDataInput().readShort();
                    byte g = pkt.getDataInput().readByte();
                    byte h = pkt.getDataInput().readByte();
                    buff.info = new MultiLineLabel(text, color, quantity, quantity2, g);
                    MultiLineLabel label = buff.info;
                    // The three ints are assigned crosswise. For wire values (a, b, c), maxWidth
                    // gets a, lineSpacing gets b and lineHeight gets c.
                    int quantityPercentage = value;
                    int maxWidth = maxValue;
                    int minWidth = minValue;
                    label.lineHeight = quantityPercentage;
                    label.lineSpacing = maxWidth;
                    label.maxWidth = minWidth;

                    // The last byte of each entry is stored as the buff's flag.
                    buff.flag = h;
                    list.add(buff);
                }
                (Shop.instance = new Shop(list)).openFrom(GameScreen.playerData);

                return;
            }
            if (res != 1) {
                return;
            }
            // An update carries the entry id, a short, then two ints, and these are passed to
            // updateEntry in that order.
            byte id = pkt.getDataInput().readByte();
            short lineHeight = pkt.getDataInput().readShort();
            int lineSpacing = pkt.getDataInput().readInt();
            int maxWidth = pkt.getDataInput().readInt();
            Shop.instance.updateEntry(id, lineHeight, lineSpacing, maxWidth);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
   
    /**
     * Action 0 builds a new ItemShopWindow, and action 2 selects an index in the existing one.
     * Actions 1 and above 2 are ignored.
     */
    public static void handleTradeData(Packet pkt) {
        try {
            byte res = pkt.getDataInput().readByte();
            if (res == 0) {

                // The leading int is passed to the window constructor together with the buff list.
                int size = pkt.getDataInput().readInt();
                byte size2 = pkt.getDataInput().readByte();
                ElementList list = new ElementList();
                ElementList list2;
                for (int i = 0; i < size2; ++i) {
                    byte id = pkt.getDataInput().readByte();
                    Buff buff = new Buff(id);
                    int maxValue = pkt.getDataInput().readInt();
                    byte value = pkt.getDataInput().readByte();
                    // This short is the number of label records that follow for this buff, so a
                    // buff can hold up to 32767 of them.
                    short value2 = pkt.getDataInput().readShort();
                    ScrollingBar l = buff.tradeInfo = new ScrollingBar(maxValue, value, value2);
                    list2 = new ElementList();
                    for (int j = 0; j < value2; ++j) {

                        String text = pkt.getDataInput().readUTF();
                        byte cat = pkt.getDataInput().readByte();
                        short minId = pkt.getDataInput().readShort();
                        short maxId = pkt.getDataInput().readShort();
                        byte quantity = pkt.getDataInput().readByte();
                        MultiLineLabel label = new MultiLineLabel(text, cat, minId, maxId, quantity);
                        list2.add(label);
                    }

                    // Each buff's labels are attached to its ScrollingBar only once the inner loop
                    // has read every record.
                    l.items = list2;
                    list.add(buff);
                }
                (ItemShopWindow.instance = new ItemShopWindow(list, size)).openFrom(GameScreen.playerData);
                return;
            }
            if (res != 2) {
                return;
            }

            byte index = pkt.getDataInput().readByte();
            ItemShopWindow.instance.select(index);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}

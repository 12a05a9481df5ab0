/*
 * Decodes server packets into client screens and panels. Each handler reads a leading action byte
 * from the buffer's data input and then reads fields in a fixed order. A "create" action builds a
 * new screen, stores it in a static instance field and opens it; later actions update that same
 * instance, so they must arrive after the create action. All fields come from one sequential
 * stream, so every read order here must match the sender exactly. Each handler catches its own
 * exceptions, including those from short packets, and any changes made before the failure stay
 * applied.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;

/**
 * Almost every handler is static; onPlayerList is the only instance method, because it passes this
 * into each Widget2 it builds.
 */
public final class PacketHandler extends Draw
{

    /**
     * Action 0 opens an ItemActionPanel with a list of items. Action 1 replaces its actionList and
     * upgrade slot 0. Action 2 removes one item by id. Action 3 appends one item. Action 4 opens a
     * JourneyMapScreen. Actions 1 to 3 dereference the panel created by action 0.
     */
    public static void onMapData(ByteBuffer buffer)
    {
        try
        {
            // Action values outside 0 to 4 consume only this byte and change nothing.
            byte b = buffer.getDataInput().readByte();
            // leftover debug trace; the built string is discarded
            (new StringBuffer()).append("Hanh_Trinh>>>>>>>>>>> action=").append(b).toString();
            if(b == 0)
            {
                // Header order is a short kept as pendingIndex, a UTF string kept as text, then
                // the item count byte.
                short word0 = buffer.getDataInput().readShort();
                String s = buffer.getDataInput().readUTF();
                byte b1 = buffer.getDataInput().readByte();
                (new StringBuffer()).append("minimap=").append(word0).append(" size=").append(b1).append(" ten map=").append(s).toString();
                ObjectList aoffset = new ObjectList();
                // The count is a signed byte, so a negative count runs no iterations and yields an
                // empty list.
                for(byte b4 = 0; b4 < b1; b4++)
                {
                    String s2 = buffer.getDataInput().readUTF();
                    byte b3 = buffer.getDataInput().readByte();
                    short word2 = buffer.getDataInput().readShort();
                    // This byte is read and dropped, but it must still be consumed to keep the id
                    // and icon shorts aligned; action 1 records do not carry it.
                    buffer.getDataInput().readByte();
                    short word4 = buffer.getDataInput().readShort();
                    // Item3 receives category byte, id short and icon short, plus an empty string
                    // and zero.
                    Item item1 = new Item3(b3, word2, word4, "", (byte)0);
                    item1.displayName = s2;
                    // The description is read after the icon and is stored as a field and also
                    // passed to addText.
                    item1.description = buffer.getDataInput().readUTF();
                    item1.addText(item1.description);
                    aoffset.add(item1);
                    (new StringBuffer()).append("item ").append(word2).append(" icon ").append(word4).append(" info ").append(item1.description).toString();
                }

                // A fresh panel replaces any earlier instance, so older selections and lists are
                // dropped.
                ItemActionPanel.instance = new ItemActionPanel((byte)21, -1);
                ItemActionPanel.instance.itemList = aoffset;
                // refreshSelection runs only after itemList is assigned, so any use it makes of
                // the list sees the new items.
                ItemActionPanel.instance.refreshSelection();
                ItemActionPanel.instance.pendingIndex = word0;
                ItemActionPanel.instance.text = s;
                ItemActionPanel.instance.open(MainCanvas.playerData);
                return;
            }
            if(b == 1)
            {
                // Action 1 records are name, category byte, id short, icon short, description,
                // with no dropped byte between id and icon.
                byte b2 = buffer.getDataInput().readByte();
                (new StringBuffer()).append("size=").append(b2).toString();
                ObjectList widget = new ObjectList();
                for(byte b5 = 0; b5 < b2; b5++)
                {
                    String s3 = buffer.getDataInput().readUTF();
                    byte b4 = buffer.getDataInput().readByte();
                    short word3 = buffer.getDataInput().readShort();
                    short word5 = buffer.getDataInput().readShort();
                    Item item2 = new Item3(b4, word3, word5, "", (byte)0);
                    item2.displayName = s3;
                    item2.description = buffer.getDataInput().readUTF();
                    item2.addText(item2.description);
                    widget.add(item2);
                }

                // This branch requires the instance from action 0; without it the
                // NullPointerException is caught below.
                ItemActionPanel.instance.actionList = widget;
                // Slot 0 mirrors the first received entry. For example, a count of 0 empties the
                // slot, and a count of 3 puts the first of the three items in it.
                if(b2 == 0)
                    UpgradePanel.itemSlots[0] = null;
                else
                    UpgradePanel.itemSlots[0] = (Item)widget.get(0);
                // Called after slot 0 is set, so the confirm button reflects the new slot
                // contents.
                ItemActionPanel.instance.updateConfirmButton();
                return;
            }
            if(b == 2)
            {
                short word1 = buffer.getDataInput().readShort();
                (new StringBuffer()).append("xoa da id = ").append(word1).toString();
                ItemActionPanel.instance.removeItem(word1);
                return;
            }
            if(b == 3)
            {
                // One record with the same layout as an action 0 entry, including the dropped byte
                // before the icon.
                String s1 = buffer.getDataInput().readUTF();
                byte b3 = buffer.getDataInput().readByte();
                short word4 = buffer.getDataInput().readShort();
                buffer.getDataInput().readByte();
                short word6 = buffer.getDataInput().readShort();
                Item item3 = new Item3(b3, word4, word6, "", (byte)0);
                item3.displayName = s1;
                item3.description = buffer.getDataInput().readUTF();
                item3.addText(item3.description);
                ItemActionPanel.instance.itemList.add(item3);
                (new StringBuffer()).append("item ").append(word4).append(" icon ").append(word6).append(" info ").append(item3.description).toString();
                // Appending an item always empties upgrade slot 0 before the confirm button is
                // refreshed.
                UpgradePanel.itemSlots[0] = null;
                ItemActionPanel.instance.updateConfirmButton();
                return;
            }
            if(b == 4)
            {
                // The screen is replaced before any field is read, so a failed read leaves a new,
                // unopened instance in the static field.
                JourneyMapScreen.instance = new JourneyMapScreen();
                JourneyMapScreen.instance.title = buffer.getDataInput().readUTF();
                byte b3 = buffer.getDataInput().readByte();
                (new StringBuffer()).append("size=").append(b3).toString();
                // Both arrays are sized by the count; a negative count throws
                // NegativeArraySizeException, which the catch below handles.
                JourneyMapScreen.instance.labels = new String[b3];
                JourneyMapScreen.instance.statuses = new short[b3];
                for(byte b6 = 0; b6 < b3; b6++)
                {
                    JourneyMapScreen.instance.labels[b6] = buffer.getDataInput().readUTF();
                    JourneyMapScreen.instance.statuses[b6] = buffer.getDataInput().readShort();
                }

                JourneyMapScreen.instance.open(MainCanvas.playerData);
                return;
            }
        }
        catch(Exception exception)
        {
            // A failure only prints the trace; fields already assigned by the current action
            // remain set.
            exception.printStackTrace();
        }
    }

    /**
     * Action 0 creates and opens a GameStatus and requests list 3. Actions 1 and 2 load its
     * projectiles. Action 3 rebuilds the shared static item list and refreshes the screen.
     */
    public static void onMenuData(ByteBuffer buffer)
    {
        byte b2;
        try
        {
            b2 = buffer.getDataInput().readByte();
            if(b2 == 0)
            {
                GameStatus.instance = new GameStatus();
                GameStatus.instance.open(MainCanvas.playerData);
                GameStatus.instance.dialog = null;
                // The network request is sent before itemList is reset below; an action 3 reply
                // clears and refills that list.
                Network.getInstance().requestList((byte)3);
                GameStatus.itemList = new ObjectList();
                return;
            }
            if(b2 == 1 || b2 == 2)
            {
                byte b1 = buffer.getDataInput().readByte();
                GameStatus.instance.gameMode = 0;
                // A count of exactly 9 selects gameMode 1; any other count leaves gameMode 0.
                if(b1 == 9)
                    GameStatus.instance.gameMode = 1;
                GameStatus.instance.phase = 1;
                GameStatus.instance.offset = 0;
                Projectile aprojectile[] = new Projectile[b1];
                // Records fill the array from the last index down. With a count of 3, the first
                // record read lands at index 2 and the last at index 0. Each Projectile takes its
                // array index as its id.
                for(int j = b1 - 1; j >= 0; j--)
                {
                    byte b3 = buffer.getDataInput().readByte();
                    String s = buffer.getDataInput().readUTF();
                    short word0 = buffer.getDataInput().readShort();
                    // Here the slot is a full int, assigned after construction; the dialog
                    // handlers read it as a short instead.
                    int i = buffer.getDataInput().readInt();
                    byte b4 = buffer.getDataInput().readByte();
                    aprojectile[j] = new Projectile((short)j, b3, s, 0, 0, word0, b4);
                    aprojectile[j].slot = i;
                }

                GameStatus.instance.setProjectiles(aprojectile);
                return;
            }
            if(b2 == 3)
            {
                // The static list is cleared in place rather than replaced, and action 0 must have
                // created it first.
                GameStatus.itemList.clear();
                byte b3 = buffer.getDataInput().readByte();
                for(short k = 0; k < b3; k++)
                {
                    byte b5 = buffer.getDataInput().readByte();
                    short word4 = buffer.getDataInput().readShort();
                    // Each Item gets its loop position as the third constructor argument, so
                    // positions run 0, 1, 2 in arrival order.
                    Item item = new Item(b5, word4, k);
                    GameStatus.itemList.add(item);
                }

                GameStatus.instance.refresh();
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Uses the same packet layout as onMenuData but drives DungeonScreen, requests status 3
     * instead of list 3, and adds action 4, which stores a three-part position.
     */
    public static void onEnterArea(ByteBuffer buffer)
    {
        try
        {
            byte b = buffer.getDataInput().readByte();
            (new StringBuffer()).append("vao nao>>>>>>>>>>> action=").append(b).toString();
            if(b == 0)
            {
                DungeonScreen.instance = new DungeonScreen();
                DungeonScreen.instance.open(MainCanvas.playerData);
                DungeonScreen.instance.dialog = null;
                // The status request is sent before the shared GameStatus.itemList is reset.
                Network.getInstance().requestStatus((byte)3);
                GameStatus.itemList = new ObjectList();
                return;
            }
            if(b == 1 || b == 2)
            {
                byte b1 = buffer.getDataInput().readByte();
                DungeonScreen.instance.gameMode = 0;
                if(b1 == 9)
                    DungeonScreen.instance.gameMode = 1;
                DungeonScreen.instance.phase = 1;
                DungeonScreen.instance.offset = 0;
                Projectile aprojectile[] = new Projectile[b1];
                for(int b2 = b1 - 1; b2 >= 0; b2--)
                {
                    byte b3 = buffer.getDataInput().readByte();
                    String s = buffer.getDataInput().readUTF();
                    short word0 = buffer.getDataInput().readShort();
                    int i = buffer.getDataInput().readInt();
                    byte b4 = buffer.getDataInput().readByte();
                    aprojectile[b2] = new Projectile((short)b2, b3, s, 0, 0, word0, b4);
                    aprojectile[b2].slot = i;
                }

                DungeonScreen.instance.setProjectiles(aprojectile);
                return;
            }
            if(b == 3)
            {
                // The dungeon screen shares GameStatus.itemList with onMenuData, so this rebuild
                // replaces whatever that screen last loaded.
                GameStatus.itemList.clear();
                byte b3 = buffer.getDataInput().readByte();
                (new StringBuffer()).append("vao nao>>>>>>>>>>> size=").append(b3).toString();
                for(short b5 = 0; b5 < b3; b5++)
                {
                    byte b4 = buffer.getDataInput().readByte();
                    short word1 = buffer.getDataInput().readShort();
                    (new StringBuffer()).append("vao nao>>>>>>>>>>> cat=").append(b4).toString();
                    (new StringBuffer()).append("vao nao>>>>>>>>>>> id=").append(word1).toString();
                    Item item = new Item(b4, word1, b5);
                    GameStatus.itemList.add(item);
                }

                DungeonScreen.instance.refresh();
                return;
            }
            if(b == 4)
            {
                // Three shorts are stored into posX, posY and posZ in that order; nothing is
                // redrawn here.
                DungeonScreen.instance.posX = buffer.getDataInput().readShort();
                DungeonScreen.instance.posY = buffer.getDataInput().readShort();
                DungeonScreen.instance.posZ = buffer.getDataInput().readShort();
                (new StringBuffer()).append("nhan ").append(DungeonScreen.instance.posX).append(" ").append(DungeonScreen.instance.posY).append(" ").append(DungeonScreen.instance.posZ).toString();
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Action 0 creates a LuckyWheelScreen with a message, opens it, requests screen 1 and resets
     * the shared item list. Action 1 loads the items and their revealed flags. Action 2 selects
     * one entry by index.
     */
    public static void onOptionData(ByteBuffer buffer)
    {
        try
        {
            byte b = buffer.getDataInput().readByte();
            if(b == 0)
            {
                LuckyWheelScreen.instance = new LuckyWheelScreen();
                LuckyWheelScreen.instance.message = buffer.getDataInput().readUTF();
                LuckyWheelScreen.instance.open(MainCanvas.playerData);
                LuckyWheelScreen.instance.dialog = null;
                Network.getInstance().requestScreen((byte)1);
                GameStatus.itemList = new ObjectList();
                return;
            }
            if(b == 1)
            {
                GameStatus.itemList.clear();
                byte b1 = buffer.getDataInput().readByte();
                // Holds one trailing byte per record, kept in arrival order and passed to
                // setRevealed.
                byte abyte0[] = new byte[b1];
                for(short b2 = 0; b2 < b1; b2++)
                {
                    byte b3 = buffer.getDataInput().readByte();
                    byte b5 = buffer.getDataInput().readByte();
                    short word0 = buffer.getDataInput().readShort();
                    int i = buffer.getDataInput().readInt();
                    // The two leading bytes are passed in swapped order: the second byte read is
                    // the Item's first argument and the first byte is its third.
                    Item item = new Item(b5, word0, b3, i);
                    GameStatus.itemList.add(item);
                    abyte0[b2] = buffer.getDataInput().readByte();
                }

                // Revealed flags are set before layoutItems runs, so the layout pass sees them.
                LuckyWheelScreen.instance.setRevealed(abyte0);
                LuckyWheelScreen.instance.layoutItems();
                return;
            }
            if(b == 2)
            {
                byte b4 = buffer.getDataInput().readByte();
                // The selected index is passed through unchanged.
                LuckyWheelScreen.instance.select(b4);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Action 0 shows a list of Widget2 rows. Action 4 shows a message. Action 5 shows a single
     * InventoryItem prompt. Action 6 opens a BattleScreen listing InventoryItems. The list created
     * at the top is used only by actions 0 and 6.
     */
    public final void onPlayerList(ByteBuffer buffer)
    {
        try
        {
            ObjectList widget = new ObjectList();
            byte b = buffer.getDataInput().readByte();
            if(b == 0)
            {
                byte b1 = buffer.getDataInput().readByte();
                for(int b2 = 0; b2 < b1; b2++)
                {
                    short word0 = buffer.getDataInput().readShort();
                    String s = buffer.getDataInput().readUTF();
                    // Names of 15 or more characters are cut to 12 plus "...". A 20-character name
                    // therefore shows as 15 characters, and a 14-character name is kept whole.
                    if(s.length() >= 15)
                        s = (new StringBuffer()).append(s.substring(0, 12)).append("...").toString();
                    short word1 = buffer.getDataInput().readShort();
                    short word2 = buffer.getDataInput().readShort();
                    // The row label is the name, the level label and the level short, joined by
                    // spaces; the first short read becomes the row's id argument, and the second
                    // short becomes its image id.
                    Widget2 widget2 = new Widget2((new StringBuffer()).append(s).append(" ").append(Strings.levelLabel).append(" ").append(word2).toString(), 11, word0, this);
                    widget2.setImageId(word1);
                    widget.add(widget2);
                }

                MainCanvas.listScreen.show(widget, 2, Strings.listTitle);
                return;
            }
            if(b == 4)
            {
                MainCanvas.showMessage(buffer.getDataInput().readUTF());
                return;
            }
            if(b == 5)
            {
                short word3 = buffer.getDataInput().readShort();
                String s1 = buffer.getDataInput().readUTF();
                if(s1.length() >= 15)
                    s1 = (new StringBuffer()).append(s1.substring(0, 12)).append("...").toString();
                short word4 = buffer.getDataInput().readShort();
                // This trailing byte is passed through as the last argument of InventoryItem.show.
                byte b5 = buffer.getDataInput().readByte();
                InventoryItem.show(word3, (byte)7, (new StringBuffer()).append(s1).append(" ").append(Strings.levelLabel).append(" ").append(word4).toString(), Strings.messageTitle, 5, b5);
                return;
            }
            if(b == 6)
            {
                byte b3 = buffer.getDataInput().readByte();
                for(int b6 = 0; b6 < b3; b6++)
                {
                    short word5 = buffer.getDataInput().readShort();
                    String s2 = buffer.getDataInput().readUTF();
                    short word6 = buffer.getDataInput().readShort();
                    InventoryItem inventoryitem = new InventoryItem(word5);
                    inventoryitem.name = s2;
                    // Unlike the other labels, no space is inserted between the level label and
                    // the number.
                    inventoryitem.detail = (new StringBuffer()).append(Strings.levelLabel).append(word6).toString();
                    // Each entry records its position in the list.
                    inventoryitem.index = b6;
                    widget.add(inventoryitem);
                }

                BattleScreen.instance = new BattleScreen((byte)15, widget, Strings.dialogTitle, (byte)0);
                BattleScreen.instance.open(MainCanvas.playerData);
                // ended is reset after open, so the value open leaves in that flag is overridden
                // to false.
                BattleScreen.instance.ended = false;
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads two strings and a projectile list and shows them as a mode-0 Dialog2 with no attached
     * item.
     */
    public static void onDialogOptions(ByteBuffer buffer)
    {
        try
        {
            Dialog2 dialog = new Dialog2();
            String s = buffer.getDataInput().readUTF();
            String s1 = buffer.getDataInput().readUTF();
            byte b;
            // The count is read once inside the array size expression and reused as the loop
            // bound; records fill the array in forward order.
            Projectile aprojectile[] = new Projectile[b = buffer.getDataInput().readByte()];
            for(int i = 0; i < b; i++)
            {
                byte b1 = buffer.getDataInput().readByte();
                String s2 = buffer.getDataInput().readUTF();
                short word0 = buffer.getDataInput().readShort();
                byte b2 = buffer.getDataInput().readByte();
                aprojectile[i] = new Projectile((short)i, b1, s2, 0, 0, word0, b2);
                // Dialog records add a short slot and a byte kind after the constructor fields, a
                // layout that differs from the menu projectile records.
                aprojectile[i].slot = buffer.getDataInput().readShort();
                aprojectile[i].kind = buffer.getDataInput().readByte();
            }

            dialog.init((byte)0, s, aprojectile, (byte)0, s1, null);
            MainCanvas.showDialog(dialog);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the same layout as onDialogOptions, followed by a short and a byte that build an
     * attached Item; the result is shown through showItemDialog in mode 1.
     */
    public static void onDialogWithItem(ByteBuffer buffer)
    {
        try
        {
            Dialog2 dialog = new Dialog2();
            String s = buffer.getDataInput().readUTF();
            String s2 = buffer.getDataInput().readUTF();
            byte b;
            Projectile aprojectile[] = new Projectile[b = buffer.getDataInput().readByte()];
            for(int i = 0; i < b; i++)
            {
                byte b1 = buffer.getDataInput().readByte();
                String s3 = buffer.getDataInput().readUTF();
                short word0 = buffer.getDataInput().readShort();
                byte b2 = buffer.getDataInput().readByte();
                aprojectile[i] = new Projectile((short)i, b1, s3, 0, 0, word0, b2);
                aprojectile[i].slot = buffer.getDataInput().readShort();
                aprojectile[i].kind = buffer.getDataInput().readByte();
            }

            short j = buffer.getDataInput().readShort();
            byte b3 = buffer.getDataInput().readByte();
            // The Item uses the trailing byte, an id of -1 and the short, and its baseName is set
            // to the first string, which is also the dialog's second init argument.
            Item item = new Item(b3, (short)-1, j);
            item.baseName = s;
            dialog.init((byte)1, s, aprojectile, (byte)0, s2, item);
            MainCanvas.showItemDialog(dialog);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Delegates straight to GameMidlet.exitApp.
     */
    public static void shutdown()
    {
        GameMidlet.exitApp();
    }

    /**
     * Each entry is a name, a level short and a score int; the list is built completely before
     * Hud.playerList is touched.
     */
    public static void onRankingList(ByteBuffer buffer)
    {
        try
        {
            ObjectList list = new ObjectList();
            byte b = buffer.getDataInput().readByte();
            for(int b1 = 0; b1 < b; b1++)
            {
                PlayerInfo player = new PlayerInfo();
                player.name = buffer.getDataInput().readUTF();
                player.level = buffer.getDataInput().readShort();
                player.score = buffer.getDataInput().readInt();
                list.add(player);
            }

            // The old list is emptied before the static reference is swapped, so any holder of the
            // old reference sees it empty.
            Hud.playerList.clear();
            Hud.playerList = list;
            return;
        }
        catch(Exception exception)
        {
            // Because the swap happens only after every entry is read, a failed read leaves
            // Hud.playerList unchanged, and no trace is printed.
            return;
        }
    }

    /**
     * Replaces GameScreen.selfInfo with id, level, name, title, power, rank, class and xp, read in
     * that order.
     */
    public static void onPlayerInfo(ByteBuffer buffer)
    {
        try
        {
            // The new object is installed before reading, so a short packet leaves selfInfo with
            // defaults for every field after the failure; the exception is ignored.
            GameScreen.selfInfo = new PlayerInfo();
            GameScreen.selfInfo.id = buffer.getDataInput().readShort();
            GameScreen.selfInfo.level = buffer.getDataInput().readShort();
            GameScreen.selfInfo.name = buffer.getDataInput().readUTF();
            GameScreen.selfInfo.title = buffer.getDataInput().readUTF();
            GameScreen.selfInfo.power = buffer.getDataInput().readShort();
            GameScreen.selfInfo.rank = buffer.getDataInput().readByte();
            GameScreen.selfInfo.classId = buffer.getDataInput().readByte();
            GameScreen.selfInfo.xp = buffer.getDataInput().readInt();
            return;
        }
        catch(Exception exception) { }
    }

    /**
     * Looks up an actor by id and type byte and sets its state, direction and frame.
     */
    public static void onMonsterState(ByteBuffer buffer)
    {
        try
        {
            short word0 = buffer.getDataInput().readShort();
            byte b = buffer.getDataInput().readByte();
            Actor actor = Actor.findById((int)word0, b);
            // For an unknown or dead actor the three state bytes are left unread and nothing
            // changes.
            if(actor == null || actor.isDead())
                return;
            actor.state = buffer.getDataInput().readByte();
            actor.direction = buffer.getDataInput().readByte();
            actor.frame = buffer.getDataInput().readByte();
            return;
        }
        catch(Exception exception) { }
    }

    /**
     * Applies a batch of updates to type-0 actors found by id.
     */
    public static void onMonsterUpdate(ByteBuffer buffer)
    {
        try
        {
            byte b = buffer.getDataInput().readByte();
            for(int b1 = 0; b1 < b; b1++)
            {
                // All three fields are read before the null check, so skipping an unknown actor
                // still leaves the stream at the next record.
                short word0 = buffer.getDataInput().readShort();
                Actor actor = Actor.findById((int)word0, (byte)0);
                short word1 = buffer.getDataInput().readShort();
                byte b2 = buffer.getDataInput().readByte();
                short word2 = buffer.getDataInput().readShort();
                if(actor == null)
                    continue;
                actor.applyUpdate(word1, b2, word2);
            }

            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Consumes one UTF string and ignores any error.
     */
    public static void skipText(ByteBuffer buffer)
    {
        try
        {
            buffer.getDataInput().readUTF();
        }
        catch(Exception exception) { }
    }

    /**
     * Consumes one byte and ignores any error.
     */
    public static void skipByte(ByteBuffer buffer)
    {
        try
        {
            buffer.getDataInput().readByte();
        }
        catch(Exception exception) { }
    }

    /**
     * Action 0 builds InventoryItems carrying a MultiLineLabel and a rarity, then opens an
     * OverlayScreen with them. Action 1 passes four values to the existing overlay.
     */
    public static void onSkillList(ByteBuffer buffer)
    {
        try
        {
            byte b = buffer.getDataInput().readByte();
            if(b == 0)
            {
                byte b1 = buffer.getDataInput().readByte();
                ObjectList list = new ObjectList();
                for(int b2 = 0; b2 < b1; b2++)
                {
                    byte b3 = buffer.getDataInput().readByte();
                    InventoryItem _item = new InventoryItem(b3);
                    // These three ints become offsetX, offsetY and spacing on the label, assigned
                    // after the label is built.
                    int i = buffer.getDataInput().readInt();
                    int j = buffer.getDataInput().readInt();
                    int k = buffer.getDataInput().readInt();
                    byte b4 = buffer.getDataInput().readByte();
                    String s = buffer.getDataInput().readUTF();
                    short word0 = buffer.getDataInput().readShort();
                    short word1 = buffer.getDataInput().readShort();
                    byte b5 = buffer.getDataInput().readByte();
                    byte b6 = buffer.getDataInput().readByte();
                    // The label constructor takes the text, the byte read before it, both shorts
                    // and the byte after them; the final byte is the rarity.
                    _item.label = new MultiLineLabel(s, b4, word0, word1, b5);
                    MultiLineLabel blabel = _item.label;
                    blabel.offsetX = i;
                    blabel.offsetY = j;
                    blabel.spacing = k;
                    _item.rarity = b6;
                    list.add(_item);
                }

                OverlayScreen.instance = new OverlayScreen(list);
                OverlayScreen.instance.open(MainCanvas.playerData);
                return;
            }
            if(b == 1)
            {
                // Java evaluates arguments left to right, so the reads happen in the order byte,
                // short, int, int, which must match the sender.
                OverlayScreen.instance.setValues(buffer.getDataInput().readByte(), buffer.getDataInput().readShort(), buffer.getDataInput().readInt(), buffer.getDataInput().readInt());
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Action 0 builds InventoryItems that each own a SlotStrip of labels and opens an
     * ItemListPanel2 with them and a leading int. Action 2 activates one slot on that panel.
     */
    public static void onSkillTree(ByteBuffer buffer)
    {
        try
        {
            byte b = buffer.getDataInput().readByte();
            if(b == 0)
            {
                int i = buffer.getDataInput().readInt();
                byte b1 = buffer.getDataInput().readByte();
                ObjectList list = new ObjectList();
                for(int b2 = 0; b2 < b1; b2++)
                {
                    byte b3 = buffer.getDataInput().readByte();
                    InventoryItem _item = new InventoryItem(b3);
                    int j = buffer.getDataInput().readInt();
                    byte b4 = buffer.getDataInput().readByte();
                    short word0 = buffer.getDataInput().readShort();
                    _item.strip = new SlotStrip(j, b4, word0);
                    ObjectList widget = new ObjectList();
                    // The label count short is also passed to SlotStrip; a count of zero or less
                    // adds no labels.
                    for(int k = 0; k < word0; k++)
                    {
                        // Arguments evaluate left to right, so each label reads string, byte,
                        // short, short, byte in that order.
                        widget.add(new MultiLineLabel(buffer.getDataInput().readUTF(), buffer.getDataInput().readByte(), buffer.getDataInput().readShort(), buffer.getDataInput().readShort(), buffer.getDataInput().readByte()));
                    }

                    _item.strip.slots = widget;
                    list.add(_item);
                }

                // The int read before the item count is passed to the panel alongside the list.
                ItemListPanel2.instance = new ItemListPanel2(list, i);
                ItemListPanel2.instance.open(MainCanvas.playerData);
                return;
            }
            if(b == 2)
            {
                byte b5 = buffer.getDataInput().readByte();
                // Action 2 depends on the panel created by action 0; without it, the failure is
                // caught below.
                ItemListPanel2.instance.activateSlot(b5);
                return;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public short pendingId = 0;

    private static short pendingId2;
    public static int count;
    public static int countdown;
}

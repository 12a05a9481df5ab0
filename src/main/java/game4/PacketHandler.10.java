/*
 * Decodes server messages from a StreamBuffer's input and turns them into client screen state.
 * Each handler reads fields in a fixed wire order, usually after a leading action byte. It builds
 * items, drops, buttons or rows and hands them to screens such as ActionSlot, DialogBase,
 * AreaScreen, LuckyWheelScreen2, ShopScreen and ItemListPanel4. Several handlers share static
 * instances: an action 0 message creates and opens a screen, and later action values update that
 * same instance, so they rely on the opening message having come first. DialogBase.itemList is one
 * static list shared by the menu, area and wheel handlers, and each handler that reads input wraps
 * its reads in a try, so a short message stops it partway.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandler2 {
   public short sequence = 0;
   private static short lastId;
   public static int pendingCount;
   public static int counter;

   /**
    * Dispatches on the action byte. Action 0 builds a new ActionSlot, 1 replaces its second button
    * list, 2 removes an item by id, 3 appends one item, and 4 opens a JourneyMapScreen. Actions 1
    * to 3 work on ActionSlot.instance, so they assume an action 0 message was handled earlier; any
    * other action value reads nothing more.
    */
   public static void handleJourney(StreamBuffer stream) {
      try {
         // the first byte selects the sub-action
         byte action = stream.getInput().readByte();
         (new StringBuffer("Hanh_Trinh>>>>>>>>>>> action=")).append(action).toString();
         if(action == 0) {
            short minimap = stream.getInput().readShort();
            String mapName = stream.getInput().readUTF();
            byte size = stream.getInput().readByte();
            (new StringBuffer("minimap=")).append(minimap).append(" size=").append(size).append(" ten map=").append(mapName).toString();
            ObjectList items = new ObjectList();

            // Each entry is a UTF name, byte category, short id, one skipped byte, short icon id
            // and UTF description; the skipped byte must still be read to keep later fields
            // aligned. Because size is a signed byte, a count byte of 0x90 reads as -112 and the
            // loop runs zero times.
            for(byte index = 0; index < size; ++index) {
               String displayName = stream.getInput().readUTF();
               byte category = stream.getInput().readByte();
               short itemId = stream.getInput().readShort();
               stream.getInput().readByte();
               short iconId = stream.getInput().readShort();
               Equipment item;
               (item = new ImageCache(category, itemId, iconId, "", (byte)0)).displayName = displayName;
               item.description = stream.getInput().readUTF();
               item.addDescription(item.description);
               items.add(item);
               (new StringBuffer("item ")).append(itemId).append(" icon ").append(iconId).append(" info ").append(item.description).toString();
            }

            (ActionSlot.instance = new ActionSlot((byte)21, -1)).items = items;
            ActionSlot.instance.reload();
            ActionSlot.instance.pendingId = minimap;
            ActionSlot.instance.label = mapName;
            ActionSlot.instance.open(MainCanvas.screen);
         } else if(action == 1) {
            byte size = stream.getInput().readByte();
            (new StringBuffer("size=")).append(size).toString();
            ObjectList buttons = new ObjectList();

            // Unlike action 0 and 3 entries, these have no skipped byte between the id and the
            // icon id.
            for(byte index = 0; index < size; ++index) {
               String displayName = stream.getInput().readUTF();
               byte category = stream.getInput().readByte();
               short itemId = stream.getInput().readShort();
               short iconId = stream.getInput().readShort();
               Equipment item;
               (item = new ImageCache(category, itemId, iconId, "", (byte)0)).displayName = displayName;
               item.description = stream.getInput().readUTF();
               item.addDescription(item.description);
               buttons.add(item);
            }

            ActionSlot.instance.buttons2 = buttons;
            // An empty list clears the first upgrade slot; otherwise the first received button is
            // placed there.
            if(size == 0) {
               UpgradeScreen.items[0] = null;
            } else {
               UpgradeScreen.items[0] = (Equipment)buttons.get(0);
            }

            ActionSlot.instance.updateButton();
         } else if(action == 2) {
            short itemId = stream.getInput().readShort();
            (new StringBuffer("xoa da id = ")).append(itemId).toString();
            ActionSlot.instance.removeItem(itemId);
         } else if(action == 3) {
            String displayName = stream.getInput().readUTF();
            byte category = stream.getInput().readByte();
            short itemId = stream.getInput().readShort();
            // Same layout as an action 0 entry, including the skipped byte.
            stream.getInput().readByte();
            short iconId = stream.getInput().readShort();
            Equipment item;
            (item = new ImageCache(category, itemId, iconId, "", (byte)0)).displayName = displayName;
            item.description = stream.getInput().readUTF();
            item.addDescription(item.description);
            ActionSlot.instance.items.add(item);
            (new StringBuffer("item ")).append(itemId).append(" icon ").append(iconId).append(" info ").append(item.description).toString();
            // Appending an item clears the first upgrade slot before updateButton runs.
            UpgradeScreen.items[0] = null;
            ActionSlot.instance.updateButton();
         } else if(action == 4) {
            (JourneyMapScreen.instance = new JourneyMapScreen()).title = stream.getInput().readUTF();
            byte size = stream.getInput().readByte();
            (new StringBuffer("size=")).append(size).toString();
            // labels and states are parallel arrays, and entry i pairs a UTF label with a short
            // state. A count byte above 127 is negative, so the array allocation throws and the
            // catch below is reached before the screen opens.
            JourneyMapScreen.instance.labels = new String[size];
            JourneyMapScreen.instance.states = new short[size];

            for(byte index = 0; index < size; ++index) {
               JourneyMapScreen.instance.labels[index] = stream.getInput().readUTF();
               JourneyMapScreen.instance.states[index] = stream.getInput().readShort();
            }

            JourneyMapScreen.instance.open(MainCanvas.screen);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Action 0 opens a new DialogBase, sends a dialog request with code 3 and gives
    * DialogBase.itemList a fresh list. Action 3 refills that list from category and id pairs and
    * refreshes the dialog. Actions 1 and 2 share one branch that loads drop slots into
    * DialogBase.instance, and other values are ignored.
    */
   public static void handleMenuData(StreamBuffer stream) {
      try {
         byte action;
         if((action = stream.getInput().readByte()) == 0) {
            (DialogBase.instance = new DialogBase()).open(MainCanvas.screen);
            DialogBase.instance.pendingItem = null;
            ActionSender.getInstance().sendDialogRequest((byte)3);
            DialogBase.itemList = new ObjectList();
         } else {
            // Actions 1 and 2 both go to the else branch below; only action 3 is handled here.
            if(action != 1 && action != 2) {
               if(action == 3) {
                  DialogBase.itemList.clear();
                  byte count = stream.getInput().readByte();

                  // Each item's slot is its position in this message, counting from 0.
                  for(short index = 0; index < count; ++index) {
                     byte category = stream.getInput().readByte();
                     short itemId = stream.getInput().readShort();
                     Equipment item = new Equipment(category, itemId, index);
                     DialogBase.itemList.add(item);
                  }

                  DialogBase.instance.refresh();
               }
            } else {
               int index;
               byte count = stream.getInput().readByte();
               (DialogBase.instance).style = 0;
               // A count of exactly 9 selects style 1; any other count keeps style 0.
               if(count == 9) {
                  DialogBase.instance.style = 1;
               }

               DialogBase.instance.visible = 1;
               DialogBase.instance.offset = 0;
               ItemDrop[] drops = new ItemDrop[count];

               // filled from the last slot to the first
               for(index = count - 1; index >= 0; --index) {
                  // The first record read lands in drops[count-1] and the last in drops[0], and
                  // each drop's id is its array index, so with count 3 the records read get ids 2,
                  // 1, 0 in that order.
                  byte category = stream.getInput().readByte();
                  String name = stream.getInput().readUTF();
                  short itemId = stream.getInput().readShort();
                  // Here layer is a 4-byte int, whereas the dialog handlers below read it as a
                  // short.
                  int layer = stream.getInput().readInt();
                  byte kind = stream.getInput().readByte();
                  drops[index] = new ItemDrop((short)index, category, name, 0, 0, itemId, kind);
                  drops[index].layer = layer;
               }

               DialogBase.instance.setDrops(drops);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Follows the same action layout as handleMenuData but drives AreaScreen, sending an area
    * request with code 3 on action 0. Action 4 is extra and stores an origin and radius read as
    * three shorts. Action 3 still fills the shared DialogBase.itemList before refreshing
    * AreaScreen.
    */
   public static void handleEnterArea(StreamBuffer stream) {
      try {
         byte action = stream.getInput().readByte();
         (new StringBuffer("vao nao>>>>>>>>>>> action=")).append(action).toString();
         int index;
         if(action == 0) {
            (AreaScreen.instance = new AreaScreen()).open(MainCanvas.screen);
            AreaScreen.instance.pendingItem = null;
            ActionSender.getInstance().sendAreaRequest((byte)3);
            // AreaScreen uses DialogBase.itemList too, so opening it discards any list the menu
            // dialog had built.
            DialogBase.itemList = new ObjectList();
         } else if(action != 1 && action != 2) {
            if(action == 3) {
               DialogBase.itemList.clear();
               byte count = stream.getInput().readByte();
               (new StringBuffer("vao nao>>>>>>>>>>> size=")).append(count).toString();

               for(short slot = 0; slot < count; ++slot) {
                  byte category = stream.getInput().readByte();
                  short itemId = stream.getInput().readShort();
                  (new StringBuffer("vao nao>>>>>>>>>>> cat=")).append(category).toString();
                  (new StringBuffer("vao nao>>>>>>>>>>> id=")).append(itemId).toString();
                  Equipment item = new Equipment(category, itemId, slot);
                  DialogBase.itemList.add(item);
               }

               AreaScreen.instance.refresh();
            } else if(action == 4) {
               AreaScreen.instance.originX = stream.getInput().readShort();
               AreaScreen.instance.originY = stream.getInput().readShort();
               AreaScreen.instance.radius = stream.getInput().readShort();
               (new StringBuffer("nhan ")).append(AreaScreen.instance.originX).append(" ").append(AreaScreen.instance.originY).append(" ").append(AreaScreen.instance.radius).toString();
            }
         } else {
            byte count = stream.getInput().readByte();
            (AreaScreen.instance).style = 0;
            // Same rule as the menu: only a count of 9 gives style 1.
            if(count == 9) {
               AreaScreen.instance.style = 1;
            }

            AreaScreen.instance.visible = 1;
            AreaScreen.instance.offset = 0;
            ItemDrop[] drops = new ItemDrop[count];

            // filled from the last slot to the first
            for(index = count - 1; index >= 0; --index) {
               // Records are stored in reverse, as in handleMenuData, and use the same int layer
               // field.
               byte category = stream.getInput().readByte();
               String name = stream.getInput().readUTF();
               short itemId = stream.getInput().readShort();
               int layer = stream.getInput().readInt();
               byte kind = stream.getInput().readByte();
               drops[index] = new ItemDrop((short)index, category, name, 0, 0, itemId, kind);
               drops[index].layer = layer;
            }

            AreaScreen.instance.setDrops(drops);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Action 0 creates and opens a LuckyWheelScreen2 titled with the UTF text read first, clears
    * its pending result, sends a wheel request with code 1 and resets the shared
    * DialogBase.itemList. Action 1 fills that list and the slot states, and action 2 picks a slot.
    */
   public static void handleInventoryUpdate2(StreamBuffer stream) {
      try {
         byte action;
         if((action = stream.getInput().readByte()) == 0) {
            (LuckyWheelScreen2.instance = new LuckyWheelScreen2()).text = stream.getInput().readUTF();
            LuckyWheelScreen2.instance.open(MainCanvas.screen);
            LuckyWheelScreen2.instance.pendingResult = null;
            ActionSender.getInstance().sendWheelRequest((byte)1);
            DialogBase.itemList = new ObjectList();
         } else if(action == 1) {
            DialogBase.itemList.clear();
            byte count;
            // slotStates has one byte per record, so slotStates[i] belongs to the i-th item added
            // to itemList.
            byte[] slotStates = new byte[(count = stream.getInput().readByte())];

            for(short slot = 0; slot < count; ++slot) {
               byte position = stream.getInput().readByte();
               byte category = stream.getInput().readByte();
               short itemId = stream.getInput().readShort();
               int amount = stream.getInput().readInt();
               // The item's position comes from the wire, unlike the menu and area handlers, which
               // use the loop index.
               Equipment item = new Equipment(category, itemId, position, amount);
               DialogBase.itemList.add(item);
               slotStates[slot] = stream.getInput().readByte();
            }

            // States are set before layoutSlots runs.
            LuckyWheelScreen2.instance.setSlotStates(slotStates);
            LuckyWheelScreen2.instance.layoutSlots();
         } else if(action == 2) {
            byte slot = stream.getInput().readByte();
            LuckyWheelScreen2.instance.chooseSlot(slot);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * An instance method because each Button it builds gets this object as its handler. Action 0
    * shows a member list, 4 shows a message, 5 shows a popup for one member and 6 opens a
    * ListScreen of Player2 entries; other values do nothing.
    */
   public final void handleChatList(StreamBuffer stream) {
      try {
         ObjectList entries = new ObjectList();
         byte action;
         String name;
         if((action = stream.getInput().readByte()) == 0) {
            byte count = stream.getInput().readByte();

            for(int index = 0; index < count; ++index) {
               short memberId = stream.getInput().readShort();
               name = stream.getInput().readUTF();
               // shorten long names
               if(name.length() >= 15) {
                  // Names of 15 or more characters keep their first 12 and gain "...", so a
                  // 20-character name becomes 15 characters, while a 14-character name is left as
                  // is.
                  name = (new StringBuffer(String.valueOf(name.substring(0, 12)))).append("...").toString();
               }

               short iconId = stream.getInput().readShort();
               short level = stream.getInput().readShort();
               Button button;
               (button = new Button((new StringBuffer(String.valueOf(name))).append(" ").append(Strings.levelLabel).append(" ").append(level).toString(), 11, memberId, this)).setIconById(iconId);
               entries.add(button);
            }

            MainCanvas.backOverlay.showList(entries, 2, Strings.listTitle);
         } else if(action == 4) {
            MainCanvas.showMessage(stream.getInput().readUTF());
         } else if(action == 5) {
            short memberId = stream.getInput().readShort();
            name = stream.getInput().readUTF();
            // Same truncation rule as action 0.
            if(name.length() >= 15) {
               name = (new StringBuffer(String.valueOf(name.substring(0, 12)))).append("...").toString();
            }

            short level = stream.getInput().readShort();
            byte kind = stream.getInput().readByte();
            Player2.showPopup(memberId, (byte)7, (new StringBuffer(String.valueOf(name))).append(" ").append(Strings.levelLabel).append(" ").append(level).toString(), Strings.popupTitle, 5, kind);
         } else if(action == 6) {
            byte count = stream.getInput().readByte();

            for(int index = 0; index < count; ++index) {
               short memberId = stream.getInput().readShort();
               String memberName = stream.getInput().readUTF();
               short level = stream.getInput().readShort();
               Player2 player;
               (player = new Player2(memberId)).name = memberName;
               player.title = (new StringBuffer(String.valueOf(Strings.levelLabel))).append(level).toString();
               // index records the member's position in this message.
               player.index = index;
               entries.add(player);
            }

            (ListScreen.instance = new ListScreen((byte)15, entries, Strings.menuTitle, (byte)0)).open(MainCanvas.screen);
            // keepOpen is cleared only after the screen has been opened.
            ListScreen.instance.keepOpen = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads a name, a message and a byte count of drops. Each drop has category, UTF name, short
    * id, kind byte, then a short layer and a byte variant. The result is a mode 0 Dialog with no
    * equipment, set as the overlay.
    */
   public static void handleDialogOpen(StreamBuffer stream) {
      try {
         Dialog dialog = new Dialog();
         String name = stream.getInput().readUTF();
         String message = stream.getInput().readUTF();
         byte count;
         ItemDrop[] drops = new ItemDrop[count = stream.getInput().readByte()];

         for(int index = 0; index < count; ++index) {
            byte category = stream.getInput().readByte();
            String dropName = stream.getInput().readUTF();
            short itemId = stream.getInput().readShort();
            byte kind = stream.getInput().readByte();
            drops[index] = new ItemDrop((short)index, category, dropName, 0, 0, itemId, kind);
            drops[index].layer = stream.getInput().readShort();
            drops[index].variant = stream.getInput().readByte();
         }

         dialog.setup((byte)0, name, drops, (byte)0, message, (Equipment)null);
         MainCanvas.setOverlay(dialog);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads the same layout as handleDialogOpen, then a trailing short slot and byte category.
    * These build an Equipment with id -1 named after the dialog, shown as a mode 1 dialog through
    * showDialogOverlay.
    */
   public static void handleDialogWithItem(StreamBuffer stream) {
      try {
         Dialog dialog = new Dialog();
         String name = stream.getInput().readUTF();
         String message = stream.getInput().readUTF();
         byte count;
         ItemDrop[] drops = new ItemDrop[count = stream.getInput().readByte()];

         for(int index = 0; index < count; ++index) {
            byte category = stream.getInput().readByte();
            String dropName = stream.getInput().readUTF();
            short itemId = stream.getInput().readShort();
            byte kind = stream.getInput().readByte();
            drops[index] = new ItemDrop((short)index, category, dropName, 0, 0, itemId, kind);
            drops[index].layer = stream.getInput().readShort();
            drops[index].variant = stream.getInput().readByte();
         }

         // The slot and category come after all drop records, so they are read only once the loop
         // has consumed every drop.
         short itemSlot = stream.getInput().readShort();
         byte category = stream.getInput().readByte();
         Equipment item;
         (item = new Equipment(category, (short)-1, itemSlot)).name = name;
         dialog.setup((byte)1, name, drops, (byte)0, message, item);
         MainCanvas.showDialogOverlay(dialog);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Delegates straight to GameMidlet.exit.
    */
   public static void exitGame() {
      GameMidlet.exit();
   }

   /**
    * Rows are built in a local list first, so a message that fails partway leaves Hud.rankList
    * unchanged. Each row is a UTF name, a short rank value and an int points value.
    */
   public static void handleRankList(StreamBuffer stream) {
      try {
         ObjectList ranks = new ObjectList();
         byte count = stream.getInput().readByte();

         for(int index = 0; index < count; ++index) {
            ClanMemberData member;
            (member = new ClanMemberData()).name = stream.getInput().readUTF();
            member.rankValue = stream.getInput().readShort();
            member.points = stream.getInput().readInt();
            ranks.add(member);
         }

         // The old list is cleared before Hud.rankList is pointed at the new one.
         Hud.rankList.clear();
         Hud.rankList = ranks;
      } catch (Exception e) {
         ;
      }
   }

   /**
    * GameScreen.selfInfo is replaced before any field is read, so a failure partway leaves a
    * partly filled object in place. Fields arrive as id, rank, name, info, map id, gender, status
    * and score.
    */
   public static void handleSelfInfo(StreamBuffer stream) {
      try {
         (GameScreen.selfInfo = new ClanMemberData()).memberId = stream.getInput().readShort();
         GameScreen.selfInfo.rankValue = stream.getInput().readShort();
         GameScreen.selfInfo.name = stream.getInput().readUTF();
         GameScreen.selfInfo.info = stream.getInput().readUTF();
         GameScreen.selfInfo.mapId = stream.getInput().readShort();
         GameScreen.selfInfo.gender = stream.getInput().readByte();
         GameScreen.selfInfo.status = stream.getInput().readByte();
         GameScreen.selfInfo.score = stream.getInput().readInt();
      } catch (Exception e) {
         ;
      }
   }

   public static void handleSkillUpdate(StreamBuffer stream) {
      try {
         Actor actor;
         // Java evaluates arguments left to right, so the short id is read before the byte. The
         // three state bytes are read only for an actor that is found and not dead; otherwise they
         // stay unread in the stream.
         if((actor = Actor.find((int)stream.getInput().readShort(), stream.getInput().readByte())) != null && !actor.isDead()) {
            actor.stateA = stream.getInput().readByte();
            actor.stateB = stream.getInput().readByte();
            actor.stateC = stream.getInput().readByte();
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Each record is a short actor id, short stat id, byte kind and short value. Every record is
    * read in full even when no actor is found, which keeps later records aligned; lookups always
    * pass 0 as the second argument.
    */
   public static void handleSkillBatch(StreamBuffer stream) {
      try {
         byte count = stream.getInput().readByte();

         for(int index = 0; index < count; ++index) {
            short actorId = stream.getInput().readShort();
            Actor actor = Actor.find((int)actorId, (byte)0);
            short statId = stream.getInput().readShort();
            byte statKind = stream.getInput().readByte();
            short statValue = stream.getInput().readShort();
            if(actor != null) {
               actor.applyStat(statId, statKind, statValue);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads one UTF string and discards it.
    */
   public static void ignoreText(StreamBuffer stream) {
      try {
         stream.getInput().readUTF();
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Reads one byte and discards it.
    */
   public static void ignoreByte(StreamBuffer stream) {
      try {
         stream.getInput().readByte();
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Action 0 builds a ShopScreen of rows; action 1 calls updateStock with a byte, short, int and
    * int read left to right in wire order.
    */
   public static void handleShopData(StreamBuffer stream) {
      try {
         byte action;
         if((action = stream.getInput().readByte()) == 0) {
            byte count = stream.getInput().readByte();
            ObjectList rows = new ObjectList();

            for(int index = 0; index < count; ++index) {
               byte rowId = stream.getInput().readByte();
               Player2 row = new Player2(rowId);
               int width = stream.getInput().readInt();
               int height = stream.getInput().readInt();
               // Width, height and line count arrive before the label fields but are applied after
               // the TextLabel is built.
               int lines = stream.getInput().readInt();
               byte labelKind = stream.getInput().readByte();
               String text = stream.getInput().readUTF();
               short firstValue = stream.getInput().readShort();
               short secondValue = stream.getInput().readShort();
               byte labelFlag = stream.getInput().readByte();
               byte status = stream.getInput().readByte();
               row.info = new TextLabel(text, labelKind, firstValue, secondValue, labelFlag);
               TextLabel label = row.info;
               label.minWidth = width;
               label.minHeight = height;
               label.lineCount = lines;
               row.status = status;
               rows.add(row);
            }

            (ShopScreen.instance = new ShopScreen(rows)).open(MainCanvas.screen);
         } else if(action == 1) {
            ShopScreen.instance.updateStock(stream.getInput().readByte(), stream.getInput().readShort(), stream.getInput().readInt(), stream.getInput().readInt());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Action 0 reads an int total and rows. Each row is a byte id, int value, kind byte, short icon
    * count, then that many labels; it opens an ItemListPanel4. Action 2 sets one row's state, and
    * other values are ignored.
    */
   public static void handleBoxData(StreamBuffer stream) {
      try {
         byte action;
         if((action = stream.getInput().readByte()) == 0) {
            int total = stream.getInput().readInt();
            byte count = stream.getInput().readByte();
            ObjectList rows = new ObjectList();

            for(int index = 0; index < count; ++index) {
               byte rowId = stream.getInput().readByte();
               Player2 row = new Player2(rowId);
               int value = stream.getInput().readInt();
               byte kind = stream.getInput().readByte();
               // iconCount is a signed short, so a negative count adds no icons.
               short iconCount = stream.getInput().readShort();
               row.tabs = new TabScroller(value, kind, iconCount);
               ObjectList icons = new ObjectList();

               for(int iconIndex = 0; iconIndex < iconCount; ++iconIndex) {
                  // Arguments are read left to right: UTF text, byte kind, two shorts and a flag
                  // byte, the same order as the shop label fields.
                  icons.add(new TextLabel(stream.getInput().readUTF(), stream.getInput().readByte(), stream.getInput().readShort(), stream.getInput().readShort(), stream.getInput().readByte()));
               }

               row.tabs.icons = icons;
               rows.add(row);
            }

            (ItemListPanel4.instance = new ItemListPanel4(rows, total)).open(MainCanvas.screen);
         } else if(action == 2) {
            byte rowIndex = stream.getInput().readByte();
            ItemListPanel4.instance.setRowState(rowIndex);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

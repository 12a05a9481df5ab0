/*
 * Decodes several server messages from a SerialBuffer into client state: shop listings that are
 * turned into a tabbed screen, popup selection lists, the quest list, player details, the party
 * entry list and overhead chat text. Each public reader pulls fields from buffer.getDataInput() in
 * a fixed order, so every read must stay aligned with the message layout or all later fields come
 * out shifted. Results go straight into shared static state such as Player.questList,
 * Player.partyList, GameScreen.chatPanel and GameScreen.secondaryPopup rather than being returned.
 * Most readers catch any exception and print its stack trace, leaving whatever state they had
 * already changed in place.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase {
   public short requestCode = 0;
   private static short lastCode;
   public static int counter;

   /**
    * Reads a header of shop type, shop name, item type and entry count, then count entries whose
    * layout is chosen by the item type. Each entry becomes an Equipment or BasicItem, usually with
    * a price line inserted at style 5. The list is then placed into a new tab screen. An
    * unrecognised item type reads no entries and yields an empty list.
    */
   public final void readShopItems(SerialBuffer buffer) {
      try {
         byte shopType = buffer.getDataInput().readByte();
         String shopName = buffer.getDataInput().readUTF();
         byte itemType = buffer.getDataInput().readByte();
         short count = buffer.getDataInput().readShort();
         (new StringBuffer("nhan shop day typeShop=")).append(shopType).append(" nameshop=").append(shopName).append(" typeitem=").append(itemType).append("  size=").append(count).toString();
         ElementList items = new ElementList();
         // Types 4 and 8 share readItem. A positive durability is shown as the price, otherwise a
         // positive power; when both are zero no price line is added.
         if (itemType == 4 || itemType == 8) {
            for(int i = 0; i < count; ++i) {
               Equipment item;
               if ((item = readItem(buffer, true, itemType)) != null) {
                  if (item.durability > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(Texts.durabilityUnit).toString(), (byte)5);
                  } else if (item.power > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.power).append(" ").append(Texts.powerUnit).toString(), (byte)5);
                  }

                  items.add(item);
               }
            }
         } else if (itemType == 3) {
            for(int i = 0; i < count; ++i) {
               Equipment item = readEquipItem(buffer);
               // The price kind and the price follow every record and are read even when the
               // record is null, which keeps the stream aligned for the next entry.
               byte priceKind = buffer.getDataInput().readByte();
               int price = buffer.getDataInput().readInt();
               if (item != null) {
                  // The price is stored in durability. Kind 0 labels it with durabilityUnit and
                  // any other kind with powerUnit, so a price of 500 with kind 1 is shown in
                  // powerUnit.
                  item.durability = price;
                  item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(priceKind == 0 ? Texts.durabilityUnit : Texts.powerUnit).toString(), (byte)5);
                  items.add(item);
               }
            }
         } else if (itemType == 7) {
            for(int i = 0; i < count; ++i) {
               Equipment item;
               if ((item = readPotionItem(buffer, true)) != null) {
                  // Unlike the other branches, the fallback here shows power even when it is zero,
                  // so every potion gets a price line.
                  if (item.durability > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(Texts.durabilityUnit).toString(), (byte)5);
                  } else {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.power).append(" ").append(Texts.powerUnit).toString(), (byte)5);
                  }

                  items.add(item);
               }
            }
         } else if (itemType == 102) {
            for(int i = 0; i < count; ++i) {
               Equipment item;
               (item = readStatRecord(buffer)).durability = buffer.getDataInput().readInt();
               // The int price and short price follow the stat record in that order.
               item.power = buffer.getDataInput().readShort();
               if (item != null) {
                  if (item.durability > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(Texts.durabilityUnit).toString(), (byte)5);
                  } else if (item.power > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.power).append(" ").append(Texts.powerUnit).toString(), (byte)5);
                  } else {
                     // Free item: usable only if it is the one already set in its slot
                     boolean equipped = false;
                     // With both prices zero, availability depends on the session's equipped ids.
                     // The entry counts as equipped only when equippedIds at index weightClass
                     // equals its maxPower. For example, weightClass 2 with equippedIds[2] equal
                     // to maxPower shows canBuyText at style 4, and any other case shows
                     // cannotBuyText at style 1. Both outcomes set variant 1.
                     if (GameScreen2.session.equippedIds != null) {
                        for(int slot = 0; slot < GameScreen2.session.equippedIds.length; ++slot) {
                           if (slot == item.weightClass && item.maxPower == GameScreen2.session.equippedIds[slot]) {
                              item.insertLine(Texts.canBuyText, (byte)4);
                              item.variant = 1;
                              equipped = true;
                           }
                        }
                     }

                     if (!equipped) {
                        item.insertLine(Texts.cannotBuyText, (byte)1);
                        item.variant = 1;
                     }
                  }

                  items.add(item);
               }
            }

            // The stats panel is refreshed once, after the whole type 102 list has been read.
            StatsPanel.getInstance().refresh();
         } else if (itemType == 103 || itemType == 108) {
            for(int i = 0; i < count; ++i) {
               // Type 103 compares against the session's defaultCode and type 108 against
               // alternateCode. A matching iconId with both prices zero is marked buyable with
               // variant 4; otherwise it gets variant 1.
               short ownedCode = GameScreen2.session.defaultCode;
               if (itemType == 108) {
                  ownedCode = GameScreen2.session.alternateCode;
               }

               Equipment item;
               // Entries with iconId 772 get newItemText added in single-line mode before their
               // prices are read.
               if ((item = readNpcRecord(buffer, itemType)).iconId == 772) {
                  item.singleLine = true;
                  item.addLines(Texts.newItemText);
               }

               item.durability = buffer.getDataInput().readInt();
               item.power = buffer.getDataInput().readShort();
               if (item != null) {
                  if (item.durability > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(Texts.durabilityUnit).toString(), (byte)5);
                  } else if (item.power > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.power).append(" ").append(Texts.powerUnit).toString(), (byte)5);
                  } else if (item.iconId == ownedCode) {
                     item.insertLine(Texts.canBuyText, (byte)4);
                     item.variant = 4;
                  } else {
                     item.insertLine(Texts.cannotBuyText, (byte)1);
                     item.variant = 1;
                  }

                  items.add(item);
               }
            }
         } else if (itemType == 105) {
            for(int i = 0; i < count; ++i) {
               Equipment item;
               (item = readGroupRecord(buffer)).durability = buffer.getDataInput().readInt();
               item.power = buffer.getDataInput().readShort();
               // Type 105 carries one more byte, the enhance level, after the two prices.
               item.enhanceLevel = buffer.getDataInput().readByte();
               if (item != null) {
                  if (item.durability > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(Texts.durabilityUnit).toString(), (byte)5);
                  } else if (item.power > 0) {
                     item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.power).append(" ").append(Texts.powerUnit).toString(), (byte)5);
                  } else if (item.durability == -2) {
                     item.insertLine(Texts.soldOutText, (byte)5);
                  } else if (item.durability == -1) {
                     item.insertLine(Texts.lockedText, (byte)6);
                     item.variant = 6;
                  } else if (item.itemId == Player.tradeTarget && shopType != 114) {
                     item.insertLine(Texts.canBuyText, (byte)4);
                     item.variant = 4;
                  } else {
                     item.insertLine(Texts.cannotBuyText, (byte)1);
                     item.variant = 1;
                  }

                  items.add(item);
               }
            }
         } else if (itemType == 107) {
            for(int i = 0; i < count; ++i) {
               // The fields are read in the order the BasicItem constructor takes them: two
               // shorts, name, description, then a short. Its price line comes from the durability
               // and power of the constructed item.
               short first = buffer.getDataInput().readShort();
               short second = buffer.getDataInput().readShort();
               String name = buffer.getDataInput().readUTF();
               String description = buffer.getDataInput().readUTF();
               short third = buffer.getDataInput().readShort();
               BasicItem item;
               if ((item = new BasicItem(first, second, name, description, third)).durability > 0) {
                  item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.durability).append(" ").append(Texts.durabilityUnit).toString(), (byte)5);
               } else if (item.power > 0) {
                  item.insertLine((new StringBuffer(String.valueOf(Texts.currency))).append(" ").append(item.power).append(" ").append(Texts.powerUnit).toString(), (byte)5);
               }

               items.add(item);
            }
         } else if (itemType == 11) {
            for(int i = 0; i < count; ++i) {
               // Type 11 records are assigned field by field, and the description is split through
               // addLines in single-line mode; no price line is added.
               Equipment item = new Equipment();
               item.itemId = buffer.getDataInput().readShort();
               item.itemType = buffer.getDataInput().readByte();
               item.displayName = buffer.getDataInput().readUTF();
               item.iconId = buffer.getDataInput().readShort();
               String lines = buffer.getDataInput().readUTF();
               item.singleLine = true;
               item.addLines(lines);
               items.add(item);
            }
         }

         Structure listScene = null;
         // A fresh TabScreen replaces chatPanel on every shop message, so tabs from a previous
         // shop never carry over.
         GameScreen.chatPanel = new TabScreen(ScreenMetrics.originX, (byte)0);
         ElementList tabs = new ElementList();
         // The leading tab depends on the shop. Shop type 110 gets a ShopTab built over
         // Player.clanInventory. Other shops get the shared inventory panel, except item type 107,
         // which gets no leading tab.
         if (shopType == 110) {
            GameScreen.chatPanel.dirty = true;
            (GameScreen.equipPanel = new ShopTab(Texts.shopTitle, Player.clanInventory, (byte)4, ScreenMetrics.originX)).initTabItems();
            tabs.add(GameScreen.equipPanel);
         } else if (itemType != 107) {
            tabs.add(GameScreen.inventoryPanel);
         } else {
            GameScreen.chatPanel.dirty = true;
         }

         // Shop type 99 shows a ShopScene with fixed menu buttons, numbered 2, 4, 11, 7, 9, 10 and
         // 13, instead of the item list read above. The buy list is requested with argument 2 here
         // and 1 for every other shop.
         if (shopType == 99) {
            GameScreen.inventoryPanel.getBuyList((byte)2);
            ShopScene shopScene;
            Structure scene = shopScene = new ShopScene(shopName, Player.teleportToTarget, ScreenMetrics.originX);
            new MenuItem(Texts.shopLabel, 2, scene);
            ShopScene.buyButton = new MenuItem(Texts.tradeLabel, 4, scene);
            ShopScene.sellButton = new MenuItem(Texts.tradeLabel, 11, scene);
            ShopScene.repairButton = new MenuItem(Texts.repairLabel, 7, scene);
            ShopScene.enhanceButton = new MenuItem(Texts.upgradeLabel, 9, scene);
            scene.extraButton = new MenuItem(Texts.backLabel, 10, scene);
            ShopScene.infoButton = new MenuItem(Texts.exitLabel, 13, scene);
            tabs.add(shopScene);
         } else {
            GameScreen.inventoryPanel.getBuyList((byte)1);
            // The list scene is kept in listScene so it can be opened directly further down.
            listScene = new ShopItemList(shopName, items, shopType, ScreenMetrics.originX);
            tabs.add(listScene);
         }

         GameScreen.chatPanel.setTabs(tabs);
         // Index 1 selects the second tab, which follows the leading tab. Item type 107 selects
         // index 0 because it normally has no leading tab.
         if (itemType != 107) {
            GameScreen.chatPanel.selected = 1;
         } else {
            GameScreen.chatPanel.selected = 0;
         }

         // openFrom must run before mode and selectTab are set, because those settings are applied
         // to the screen once it is open.
         GameScreen.chatPanel.openFrom(GameScreen.playerData);
         if (shopType == 99) {
            GameScreen.chatPanel.mode = 0;
         } else {
            GameScreen.chatPanel.mode = 1;
         }

         GameScreen.chatPanel.selectTab();
         // Only shop type 101 opens the item list immediately, and only when a list scene was
         // built, which excludes shop type 99.
         if (shopType != 101 || listScene == null) {
            return;
         }

         listScene.open();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads a list kind, list id, state byte, title and entry count. It then reads one entry per
    * count, each starting with a UTF label followed by extra fields that depend on the list kind.
    * It finishes by opening GameScreen.secondaryPopup. Kinds not handled below, including 2, read
    * only the label.
    */
   public final void readCraftList(SerialBuffer buffer) {
      try {
         byte listType = buffer.getDataInput().readByte();
         short listId = buffer.getDataInput().readShort();
         byte state = buffer.getDataInput().readByte();
         String title = buffer.getDataInput().readUTF();
         byte entryCount = buffer.getDataInput().readByte();
         ElementList entries = new ElementList();

         for(int i = 0; i < entryCount; ++i) {
            MenuItem entry = new MenuItem(buffer.getDataInput().readUTF(), null);
            if (listType == 1) {
               // Kind 1 carries a frame byte and an icon type. A negative frame index skips the
               // icon frame setup, but the icon from iconFor is always set.
               byte frame = buffer.getDataInput().readByte();
               byte iconType = buffer.getDataInput().readByte();
               MenuItem target = entry;
               byte frameIndex = frame;
               byte type = listType;
               if (listType == 1 && frameIndex >= 0) {
                  target.setIconFrames(PacketHandlerBase.itemFlag, 1, frameIndex, 0);
               }

               entry = target;
               target.setIcon(PacketHandlerBase.iconFor(iconType));
            } else if (listType == 3) {
               // Kind 3 carries an item id and a kind byte. Kind 7 looks the id up in
               // Equipment.itemSlots by its decimal string, so id 25 uses the key "25". Kind 4
               // uses BasicItem.find and needs the result to be active. Any other kind, or a
               // failed lookup, leaves the entry without a sprite.
               short itemId = buffer.getDataInput().readShort();
               byte kind;
               if ((kind = buffer.getDataInput().readByte()) == 7) {
                  Equipment record;
                  if ((record = (ItemRecord)Equipment.itemSlots.find((new StringBuffer()).append(itemId).toString())) != null) {
                     entry.setSprite(new Equipment(kind, record.iconId, (short)0));
                  }
               } else {
                  BasicItem basic;
                  if (kind == 4 && (basic = BasicItem.find(itemId)) != null && basic.active) {
                     entry.setSprite(new Equipment(kind, basic.iconId, (short)0));
                  }
               }
            } else if (listType == 4) {
               short iconId = buffer.getDataInput().readShort();
               entry.setSprite(new Equipment((byte)104, iconId, (short)0));
            } else if (listType == 5) {
               short iconId = buffer.getDataInput().readShort();
               // Kinds 5 and 6 pass the entry index i as the second value and the read id as the
               // third. Kind 6 also reads an icon type byte.
               entry.setSprite(new Equipment((byte)100, (short)i, iconId, (short)0, (byte)0, (byte)0));
            } else if (listType == 6) {
               short iconId = buffer.getDataInput().readShort();
               byte iconType = buffer.getDataInput().readByte();
               entry.setSprite(new Equipment((byte)100, (short)i, iconId, (short)0, (byte)0, (byte)0));
               entry.setIcon(PacketHandlerBase.iconFor(iconType));
            }

            entries.add(entry);
         }

         // Kind 2 uses the seven-argument popup overload with an empty title, then copies the
         // state byte onto the popup.
         if (listType == 2) {
            GameScreen.secondaryPopup.open(entries, "", listId, (byte)2, false, 0, true);
            GameScreen.secondaryPopup.state = state;
            return;
         }

         // Every other kind uses style 2, except kind 1, which uses style 4.
         int style = 2;
         if (listType == 1) {
            style = 4;
         }

         GameScreen.secondaryPopup.open(entries, style, state, listId, title);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Applies one action to the quest list. Action 0 rebuilds the whole list, 1 inserts or replaces
    * one quest, 2 removes one by id, and 5 opens a quest screen. After any action it refreshes
    * type 2 actors and recomputes the pending-quest flag. Each quest reader sets the category (0,
    * 1 or 2) matching its section.
    */
   public final void readQuestList(SerialBuffer buffer) {
      try {
         ElementList quests = new ElementList();
         byte action;
         if ((action = buffer.getDataInput().readByte()) == 0) {
            // The three sections arrive in a fixed order: category 0 quests, then category 1, then
            // category 2. Each section has its own byte count.
            byte mainCount = buffer.getDataInput().readByte();
            for(int i = 0; i < mainCount; ++i) {
               quests.add(readQuestEntryType0(buffer));
            }

            byte sideCount = buffer.getDataInput().readByte();
            for(int i = 0; i < sideCount; ++i) {
               quests.add(readQuestEntryType1(buffer));
            }

            byte dailyCount = buffer.getDataInput().readByte();
            for(int i = 0; i < dailyCount; ++i) {
               quests.add(readQuestEntryType2(buffer));
            }

            Player.questList = quests;
         } else if (action == 1) {
            byte kind = buffer.getDataInput().readByte();
            Quest quest = null;
            if (kind == 0) {
               // A category 0 quest whose state is not 2 is also kept in Player.tradeWindow.
               if ((quest = readQuestEntryType0(buffer)).state != 2) {
                  Player.tradeWindow = quest;
               }
            } else if (kind == 1) {
               quest = readQuestEntryType1(buffer);
               // Flag 14 is reset to 1 only if it is the currently active flag.
               if (GameScreen2.activeItemFlag == 14) {
                  GameScreen2.setFlag(14, 1);
               }
            } else if (kind == 2) {
               quest = readQuestEntryType2(buffer);
               if (GameScreen2.activeItemFlag == 14) {
                  GameScreen2.setFlag(14, 1);
               }
            }

            // Replace any older entry with the same id
            Quest previous;
            // Removing the old entry with the same id before adding keeps at most one entry per
            // quest id.
            if ((previous = Quest.find(quest.questId)) != null) {
               Player.questList.remove(previous);
            }

            if (quest != null) {
               Player.questList.add(quest);
            }
         } else if (action == 2) {
            short questId = buffer.getDataInput().readShort();
            Quest quest;
            if ((quest = Quest.find(questId)) != null) {
               Player.questList.remove(quest);
            }
         } else if (action == 5) {
            short questId = buffer.getDataInput().readShort();
            Quest quest;
            if ((quest = Quest.find(questId)) != null) {
               // All screens are closed before the quest screen becomes the active overlay.
               GameScreen.closeAllScreens();
               Screen screen;
               (screen = new Screen()).setQuest(quest, true);
               GameScreen.setActiveOverlay(screen);
            }
         }

         // Actors of type 2 are refreshed after every quest action so they reflect the new list.
         for(int i = 0; i < GameScreen2.players.size(); ++i) {
            Actor2 actor;
            if ((actor = (Actor2)GameScreen2.players.get(i)).type == 2) {
               actor.refresh();
            }
         }

         // The flag is cleared first and set again by the first quest of category 0 or 2. The
         // return stops the scan at that first match; with no match the flag stays false.
         ClientFlags.hasPendingQuest = false;

         for(int i = 0; i < Player.questList.size(); ++i) {
            Quest quest;
            if ((quest = (Quest)Player.questList.get(i)).category == 0 || quest.category == 2) {
               ClientFlags.hasPendingQuest = true;
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads a category 2 quest: id, state, one ignored byte, name, level, reward id, description,
    * one condition type, hint, NPC name and details. If a read fails, it returns the quest filled
    * up to that point, or null if the id could not be read.
    */
   private static Quest readQuestEntryType2(SerialBuffer buffer) {
      Quest quest = null;
      try {
         short questId = buffer.getDataInput().readShort();
         (quest = new Quest(questId)).category = 2;
         quest.state = buffer.getDataInput().readByte();
         // This byte is read and discarded only so the next field lines up.
         buffer.getDataInput().readByte();
         quest.name = buffer.getDataInput().readUTF();
         quest.minLevel = buffer.getDataInput().readShort();
         quest.rewardId = buffer.getDataInput().readShort();
         quest.description = buffer.getDataInput().readUTF();
         byte conditionType = buffer.getDataInput().readByte();
         QuestCondition condition = new QuestCondition(conditionType);
         quest.conditions.add(condition);
         quest.hint = buffer.getDataInput().readUTF();
         quest.npcName = buffer.getDataInput().readUTF();
         quest.details = buffer.getDataInput().readUTF();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return quest;
   }

   /**
    * Reads a category 1 quest. It differs from the other layouts in having details and hint before
    * a counted list of conditions, and a trailing short stored in rewardFlag.
    */
   private static Quest readQuestEntryType1(SerialBuffer buffer) {
      Quest quest = null;
      try {
         short questId = buffer.getDataInput().readShort();
         (quest = new Quest(questId)).category = 1;
         quest.state = buffer.getDataInput().readByte();
         buffer.getDataInput().readByte();
         quest.name = buffer.getDataInput().readUTF();
         quest.minLevel = buffer.getDataInput().readShort();
         quest.details = buffer.getDataInput().readUTF();
         quest.hint = buffer.getDataInput().readUTF();
         byte conditionCount = buffer.getDataInput().readByte();

         for(int i = 0; i < conditionCount; ++i) {
            byte conditionType = buffer.getDataInput().readByte();
            QuestCondition condition = new QuestCondition(conditionType);
            // Only condition types 1 and 2 carry three shorts passed to setRange. The other types
            // occupy just their type byte.
            if (conditionType == 2 || conditionType == 1) {
               condition.setRange(buffer.getDataInput().readShort(), buffer.getDataInput().readShort(), buffer.getDataInput().readShort());
            }

            quest.conditions.add(condition);
         }

         quest.npcName = buffer.getDataInput().readUTF();
         quest.rewardFlag = buffer.getDataInput().readShort();
         return quest;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return quest;
   }

   /**
    * Reads a category 0 quest. Here the condition type byte comes before the hint, unlike the
    * category 2 layout, and the trailing short is stored in rewardExp.
    */
   private static Quest readQuestEntryType0(SerialBuffer buffer) {
      Quest quest = null;
      try {
         short questId = buffer.getDataInput().readShort();
         (quest = new Quest(questId)).category = 0;
         quest.state = buffer.getDataInput().readByte();
         buffer.getDataInput().readByte();
         quest.name = buffer.getDataInput().readUTF();
         quest.minLevel = buffer.getDataInput().readShort();
         quest.description = buffer.getDataInput().readUTF();
         byte conditionType = buffer.getDataInput().readByte();
         quest.hint = buffer.getDataInput().readUTF();
         QuestCondition condition = new QuestCondition(conditionType);
         quest.conditions.add(condition);
         quest.npcName = buffer.getDataInput().readUTF();
         quest.rewardExp = buffer.getDataInput().readShort();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return quest;
   }

   /**
    * Looks up the type 2 actor with the given id, then sets its level and guild name. It then
    * places it on the world map at its own tile with the column and row bytes read last. Any
    * exception is swallowed without output.
    */
   public static void readPlayerInfo(SerialBuffer buffer) {
      try {
         short actorId = buffer.getDataInput().readShort();
         Actor2 actor;
         (actor = Actor2.find((int)actorId, (byte)2)).level = buffer.getDataInput().readShort();
         actor.guildName = buffer.getDataInput().readUTF();
         byte column = buffer.getDataInput().readByte();
         byte row = buffer.getDataInput().readByte();
         GameScreen.worldMap.placeEntity(actor.tileX, actor.tileY, column, row);
      } catch (Exception e) {
      }
   }

   /**
    * Applies one action to Player.partyList. Action 5 rebuilds the list, 1 inserts or updates one
    * entry, 2 removes one, and 3 clears it. Actions 0 and 7 create a single Buff with type 1 and
    * buyHint, or type 5 and sellHint. The UI manager is refreshed only when the list size changed.
    */
   public static void readBuffList(SerialBuffer buffer) {
      try {
         int previousSize = Player.partyList.size();
         byte action;
         if ((action = buffer.getDataInput().readByte()) == 5) {
            Player.partyList.clear();
            byte count = buffer.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
               short ownerId = buffer.getDataInput().readShort();
               Buff buff;
               (buff = new Buff(ownerId)).init(buffer.getDataInput().readUTF(), buffer.getDataInput().readShort(), buffer.getDataInput().readByte(), buffer.getDataInput().readByte());
               Player.partyList.add(buff);
            }

            // After a rebuild, each entry whose owner id matches a type 0 actor is given that
            // actor's position and facing.
            for(int i = 0; i < GameScreen2.players.size(); ++i) {
               Actor2 actor = (Actor2)GameScreen2.players.get(i);

               for(int j = 0; j < Player.partyList.size(); ++j) {
                  Buff buff;
                  if ((buff = (Buff)Player.partyList.get(j)).ownerId == actor.ownerId && actor.type == 0) {
                     buff.update(actor.posX, actor.posY, actor.facing);
                  }
               }
            }
         } else if (action == 1) {
            short ownerId = buffer.getDataInput().readShort();
            Buff buff;
            // An existing entry for the owner is reinitialised in place, so a repeated owner id
            // never creates a duplicate.
            if ((buff = Buff.find(ownerId, Player.partyList)) == null) {
               buff = new Buff(ownerId);
               Player.partyList.add(buff);
            }

            buff.init(buffer.getDataInput().readUTF(), buffer.getDataInput().readShort(), buffer.getDataInput().readByte(), buffer.getDataInput().readByte());

            for(int i = 0; i < GameScreen2.players.size(); ++i) {
               Actor2 actor = (Actor2)GameScreen2.players.get(i);
               if (ownerId == actor.ownerId && actor.type == 0) {
                  buff.update(actor.posX, actor.posY, actor.facing);
               }
            }
         } else if (action == 2) {
            short ownerId = buffer.getDataInput().readShort();
            Buff buff;
            if ((buff = Buff.find(ownerId, Player.partyList)) != null) {
               Player.partyList.remove(buff);
            }
         } else if (action == 3) {
            Player.partyList.clear();
         } else if (action == 0) {
            Buff.create(buffer.getDataInput().readShort(), (byte)1, buffer.getDataInput().readUTF(), Texts.buyHint, 0, 0);
         } else if (action == 7) {
            Buff.create(buffer.getDataInput().readShort(), (byte)5, buffer.getDataInput().readUTF(), Texts.sellHint, 0, 0);
         }

         // The refresh depends only on a size change. An update to an existing entry keeps the
         // size the same and skips it. A removal from 3 entries to 2 refreshes, but only if
         // UiManager is the current scene.
         if (Player.partyList.size() == previousSize || GameScreen.currentScene != UiManager.getInstance()) {
            return;
         }

         UiManager.getInstance().refresh();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Finds the actor by id and then type, in that argument order. It stores the decoded text as
    * the actor's chat text. Only type 0 actors also add a "name: text" line to the profile screen
    * messages.
    */
   public static void readNameMessage(SerialBuffer buffer) {
      try {
         Actor2 actor;
         if ((actor = Actor2.find((int)buffer.getDataInput().readShort(), buffer.getDataInput().readByte())) == null) {
            return;
         }

         // The text is passed through GameMidlet.decode before it is stored or shown.
         String text = GameMidlet.decode(buffer.getDataInput().readUTF());
         actor.chatText = text;
         if (actor.type != 0) {
            return;
         }

         GameScreen.profileScreen.addMessage(Texts.chatLabel, "", (new StringBuffer(String.valueOf(actor.name))).append(": ").append(text).toString(), (byte)1, false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

/*
 * Decodes server packets that change the local player's item lists, currency and stat values, and
 * the HP, MP and mode state of actors. applyInventoryUpdate is the core: it reads an action byte
 * and an item-type byte, then either replaces every item of that type (0), inserts or replaces one
 * item (1), removes one item (2), updates currency and stats (3) or changes capacity (6). The read
 * helpers each parse one record from the same stream, so their read order must match the sender
 * byte for byte. The bag entry points bind the list to update and a list code: 100 for
 * Player.inventory, 99 for Player.chest, 110 for Player.clanInventory. All state lives in static
 * fields of other classes, and exceptions are caught per packet, so a packet that fails midway
 * stays partly applied.
 */
package game4;

public final class Counter extends PacketHandler2 {

   public static byte mode = 0;
   /**
    * Vertical step for HP/MP change text, cycled 0, 10, 20, 0 by updateUnitStat so texts from
    * quick successive packets do not overlap.
    */
   private int yOffset = 0;
   private static short invHeight = 0;
   public static int counterValue = 0;


   /**
    * Applies one inventory packet to the given list; listType (100, 99 or 110) picks the branches
    * that only the main bag or the chest use, and decides which extra fields the sender includes
    * for action 3.
    */
   private void applyInventoryUpdate(Packet packet, ObjectList list, byte listType) {
      try {
         // Every packet starts with the action byte and then the item-type byte; what follows
         // depends on both.
         byte action = packet.getInput().readByte();
         byte itemType = packet.getInput().readByte();
         (new StringBuffer("typeAction=")).append(action).append(" typeInven").append(itemType).append("  typechest=").append(listType).toString();
         // A full replace: removing all items of this type first means a resent list does not pile
         // up duplicates.
         if(action == 0) {
            Equipment.removeType(itemType, list);
            byte count = packet.getInput().readByte();
            // Types 4 and 8 share the image-backed reader, which picks its template source by the
            // type; null records are not added.
            if(itemType == 4 || itemType == 8) {
               for(int i = 0; i < count; ++i) {
                  ImageCache imageItem;
                  if((imageItem = readImageCache(packet, false, itemType)) != null) {
                     list.add(imageItem);
                  }
               }
            } else if(itemType == 3) {
               for(int i = 0; i < count; ++i) {
                  Effect effect;
                  if((effect = readEffect(packet)) != null) {
                     list.add(effect);
                  }
               }
            } else if(itemType == 5) {
               for(int i = 0; i < count; ++i) {
                  InfoPanel panel;
                  if((panel = readInfoPanel(packet)) != null) {
                     list.add(panel);
                  }
               }
            } else if(itemType == 7) {
               for(int i = 0; i < count; ++i) {
                  EquipItem equipItem;
                  if((equipItem = readEquipItem(packet, false)) != null) {
                     list.add(equipItem);
                  }
               }
            }
         } else if(action == 1) {
            Equipment item;
            Equipment existing;
            if(itemType != 4 && itemType != 8) {
               if(itemType == 3) {
                  if((item = readEffect(packet)) == null) {
                     return;
                  }

                  if((existing = Equipment.findItem(itemType, item.itemId, list)) == null) {
                     list.add(item);
                  } else {
                     list.set(item, list.indexOf(existing));
                  }
               } else if(itemType == 5) {
                  if((item = readInfoPanel(packet)) == null) {
                     return;
                  }

                  if((existing = Equipment.findItem(itemType, item.itemId, list)) == null) {
                     list.add(item);
                  } else {
                     list.set(item, list.indexOf(existing));
                  }
               } else if(itemType == 7) {
                  if((item = readEquipItem(packet, false)) == null) {
                     return;
                  }

                  if((existing = Equipment.findItem(itemType, item.itemId, list)) == null) {
                     list.add(item);
                  } else {
                     list.set(item, list.indexOf(existing));
                  }
               }
            } else {
               if((item = readImageCache(packet, false, itemType)) == null) {
                  return;
               }

               if((existing = Equipment.findItem(itemType, item.itemId, list)) == null) {
                  list.add(item);
               } else {
                  list.set(item, list.indexOf(existing));
               }
            }

            // Set only on this path; the refresh at the end of the method consumes it.
            TabBase.needsRefresh = true;
         } else if(action == 2) {
            // Removal carries only the item id after the type byte.
            short itemId = packet.getInput().readShort();
            Equipment item;
            if((item = Equipment.findItem(itemType, itemId, list)) != null) {
               // The removed object is also zeroed and hidden, so any other holder of this same
               // object sees it as empty.
               item.level = 0;
               item.isHidden = true;
               list.remove(item);
            }

            // Only main-bag items of type 4 can sit in skill-bar slots, so only then are slots
            // that point at this id cleared.
            if(listType == 100 && itemType == 4) {
               for(int row = 0; row < Player.skillBar.length; ++row) {
                  for(int col = 0; col < Player.skillBar[row].length; ++col) {
                     SkillSlot slot;
                     if((slot = Player.skillBar[row][col]).item != null && slot.item.itemId == itemId) {
                        slot.item = null;
                     }
                  }
               }
            }

            if(MainCanvas.currentWorld == MainCanvas.inventoryScreen) {
               MainCanvas.inventoryView.refresh();
            }
         } else if(action == 3) {
            // Wire order for action 3: gold (long), gems (int), then for the main bag only attack,
            // luck (shorts), speed, mana, defense, health (bytes), then for any list points, shop
            // points and top-up points (ints).
            long gold = packet.getInput().readLong();
            int gems = packet.getInput().readInt();
            if(listType == 100) {
               // Set when speed or defense changed, which highlights HUD entry 1 once below.
               boolean statsChanged = false;
               short attack = packet.getInput().readShort();
               // Floating text shows the signed difference against the old value, e.g. gold 500
               // falling to 450 gives "-50"; on the inventory or chest screen it goes to the
               // panel, in the game world above the player's head, elsewhere nowhere.
               if(GameScreen.localPlayer.gold != gold) {
                  String text;
                  if(GameScreen.localPlayer.gold > gold) {
                     text = new StringBuffer("-").append(GameScreen.localPlayer.gold - gold).toString();
                  } else {
                     text = new StringBuffer("+").append(gold - GameScreen.localPlayer.gold).toString();
                  }

                  if(MainCanvas.currentWorld != MainCanvas.inventoryScreen && MainCanvas.currentWorld != MainCanvas.chestScreen) {
                     if(MainCanvas.currentWorld == MainCanvas.gameWorld) {
                        GameScreen.addFloatingText(text, GameScreen.localPlayer.posX, GameScreen.localPlayer.posY - GameScreen.localPlayer.height, (byte)10, PacketHandler2.textStyle, 0);
                     }
                  } else {
                     Panel.addFloatingText(text, ActionMenu2.baseX - 20, ActionMenu2.baseY + 10, (byte)10, PacketHandler2.textStyle, 0);
                  }
               }

               // Same signed-difference text for gems, and in the game world HUD entry 0 is
               // highlighted for 40 ticks.
               if(GameScreen.localPlayer.gems != gems) {
                  String text;
                  if(GameScreen.localPlayer.gems > gems) {
                     text = new StringBuffer("-").append(GameScreen.localPlayer.gems - gems).toString();
                  } else {
                     text = new StringBuffer("+").append(gems - GameScreen.localPlayer.gems).toString();
                  }

                  if(MainCanvas.currentWorld != MainCanvas.inventoryScreen && MainCanvas.currentWorld != MainCanvas.chestScreen) {
                     if(MainCanvas.currentWorld == MainCanvas.gameWorld) {
                        GameScreen.addFloatingText(text, GameScreen.localPlayer.posX, GameScreen.localPlayer.posY - GameScreen.localPlayer.height, (byte)10, PacketHandler2.textStyle, 1);
                        Hud.highlightTicks = 40;
                        Hud.highlightIndex = 0;
                     } else if(MainCanvas.currentWorld == LuckyWheelScreen2.instance) {
                        LuckyWheelScreen2.instance.showFloatingText(text, ActionMenu2.baseX - 10, ActionMenu2.baseY + 36, (byte)10, PacketHandler2.textStyle, 1);
                     }
                  } else {
                     Panel.addFloatingText(text, ActionMenu2.baseX - 20, ActionMenu2.baseY + 23, (byte)10, PacketHandler2.textStyle, 1);
                  }
               }

               // Only a drop in attack shows text and a highlight; a rise is stored silently.
               if(Player.minAttack > attack && MainCanvas.currentWorld == MainCanvas.gameWorld) {
                  GameScreen.addFloatingText(new StringBuffer("-").append(Player.minAttack - attack).toString(), GameScreen.localPlayer.posX, GameScreen.localPlayer.posY - GameScreen.localPlayer.height, (byte)10, PacketHandler2.textStyle, 2);
                  Hud.highlightTicks = 40;
                  Hud.highlightIndex = 1;
               }

               // Stored only after all comparisons, since the texts above are computed from the
               // old values.
               GameScreen.localPlayer.gold = gold;
               GameScreen.localPlayer.gems = gems;
               Player.minAttack = attack;
               Player.minLuck = packet.getInput().readShort();
               byte speed;
               // Speed is compared before assignment for the same reason; the mana read between
               // speed and defense keeps the stream aligned with the wire order.
               if((speed = packet.getInput().readByte()) != Player.minSpeed) {
                  statsChanged = true;
               }

               Player.minMana = packet.getInput().readByte();
               Player.minSpeed = speed;
               byte defense;
               if((defense = packet.getInput().readByte()) != Player.minDefense) {
                  statsChanged = true;
               }

               Player.minDefense = defense;
               Player.minHealth = packet.getInput().readByte();
               if(statsChanged) {
                  Hud.highlightTicks = 40;
                  Hud.highlightIndex = 1;
               }
            }

            int points;
            // Points text appears only while the points screen exists and is current, but the new
            // value is stored in every case.
            if((points = packet.getInput().readInt()) != GameScreen.localPlayer.points && MainCanvas.pointsScreen != null && MainCanvas.currentWorld == MainCanvas.pointsScreen) {
               String text;
               if(GameScreen.localPlayer.points > points) {
                  text = new StringBuffer("-").append(GameScreen.localPlayer.points - points).toString();
               } else {
                  text = new StringBuffer("+").append(points - GameScreen.localPlayer.points).toString();
               }

               Panel.addFloatingText(text, ActionMenu2.baseX - 20, ActionMenu2.baseY + 36, (byte)10, PacketHandler2.textStyle, 7);
            }

            GameScreen.localPlayer.points = points;
            int shopPoints;
            // Shop points and top-up points show text only on the shop screen and, like points,
            // are always stored.
            if((shopPoints = packet.getInput().readInt()) != GameScreen.localPlayer.shopPoints && MainCanvas.currentWorld == ShopScreen.instance) {
               String text;
               if(GameScreen.localPlayer.shopPoints > shopPoints) {
                  text = new StringBuffer("-").append(GameScreen.localPlayer.shopPoints - shopPoints).toString();
               } else {
                  text = new StringBuffer("+").append(shopPoints - GameScreen.localPlayer.shopPoints).toString();
               }

               ShopScreen.showFloatingText(text, ActionMenu2.baseX - 10, ActionMenu2.baseY + 36, (byte)10, PacketHandler2.textStyle, 8);
            }

            GameScreen.localPlayer.shopPoints = shopPoints;
            int topUpPoints;
            if((topUpPoints = packet.getInput().readInt()) != GameScreen.localPlayer.topUpPoints && MainCanvas.currentWorld == ShopScreen.instance) {
               String text;
               if(GameScreen.localPlayer.topUpPoints > topUpPoints) {
                  text = new StringBuffer("-").append(GameScreen.localPlayer.topUpPoints - topUpPoints).toString();
               } else {
                  text = new StringBuffer("+").append(topUpPoints - GameScreen.localPlayer.topUpPoints).toString();
               }

               (new StringBuffer("Add effect num diemNap ")).append(text).toString();
               Panel.addFloatingText(text, ActionMenu2.baseX - 20, ActionMenu2.baseY + 36, (byte)10, PacketHandler2.textStyle, 9);
            }

            GameScreen.localPlayer.topUpPoints = topUpPoints;
         } else if(action == 6) {
            if(listType == 100) {
               Player.maxAttribute = packet.getInput().readShort();
               MainCanvas.inventoryScreen.slotGrid.setSlotCount(Player.maxAttribute);
            } else if(listType == 99) {
               Player.maxGhosts = packet.getInput().readShort();
               if(MainCanvas.currentWorld == MainCanvas.chestScreen) {
                  for(int i = 0; i < MainCanvas.chestScreen.items.size(); ++i) {
                     ActionMenu2 menu;
                     if((menu = (ActionMenu2)MainCanvas.chestScreen.items.get(i)).menuType == 7) {
                        menu.menuValue = Player.maxGhosts;
                     }
                  }
               }
            }
         }

         // Runs after every action, including unknown ones, so the panel redraws.
         Panel.dirty = true;
         // The trapped flag is cleared once the main bag has room again, e.g. with capacity 20 a
         // size of 19 clears it.
         if(listType == 100 && Player.trapped && Player.inventory.size() < Player.maxAttribute) {
            Player.trapped = false;
         }

         // The list is re-sorted only while the inventory or chest screen is shown; otherwise the
         // flag stays set and a later packet does the refresh.
         if(TabBase.needsRefresh && (MainCanvas.currentWorld == MainCanvas.inventoryScreen || MainCanvas.currentWorld == MainCanvas.chestScreen)) {
            Equipment.refreshList(list);
            TabBase.needsRefresh = false;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads one image-backed item (id, amount as shorts) and builds it from a template: types 4 use
    * ImageCache.getTemplate, type 8 the icon cache keyed by the id written as a decimal string.
    */
   private static ImageCache readImageCache(Packet packet, boolean bound, byte itemType) {
      ImageCache item = null;

      try {
         short itemId = packet.getInput().readShort();
         short amount = packet.getInput().readShort();
         ImageCache template = null;
         if(itemType == 4) {
            template = ImageCache.getTemplate(itemId);
         }

         if(itemType == 8) {
            template = (ImageCache)Equipment.iconCache.get(new StringBuffer().append(itemId).toString());
         }

         item = null;
         // With a loaded template the item gets all its display data at once; otherwise a bare
         // item is queued in pendingItems to be filled in later.
         if(template.loaded) {
            (item = new ImageCache(itemType, itemId, template.itemClass, template.name, template.nameColor)).setDetails(template.price, template.description, template.frameCount, template.colorIndex, template.effectId, template.tradable, template.upgradeLevel);
            item.level = amount;
            item.bound = bound;
            if(itemType == 8) {
               item.iconId = template.iconId;
            }

            // If the image is not ready yet, the item is queued so its image can be attached
            // later.
            if(!item.loadImage(template.imageId)) {
               ImageCache.pendingImages.add(item);
            }
         } else {
            item = new ImageCache(itemType, itemId, amount, bound);
            ImageCache.pendingItems.add(item);
         }

         // These two specific ids raise a dialog flag.
         if(itemId == 232) {
            DialogBase.hasSpecialItem = true;
         }

         if(itemId == 441) {
            DialogBase.hasSpecialItem = true;
         }

         // Lets skill-bar slots that refer to this id point at the newly built object.
         SkillSlot.relink(item);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   /**
    * Wire order: type byte, name, category byte, price short, quantity short.
    */
   private static ShopItem readShopItem(Packet packet) {
      ShopItem item = null;
      try {
         byte itemType = packet.getInput().readByte();
         String name = packet.getInput().readUTF();
         byte category = packet.getInput().readByte();
         short price = packet.getInput().readShort();
         short quantity = packet.getInput().readShort();
         item = new ShopItem(itemType, quantity, price, name, category);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   /**
    * Reads the same layout as a shop item, but the category byte and the quantity short are read
    * only to move past them.
    */
   private static ItemTile readItemTile(Packet packet, byte tileType) {
      ItemTile tile = null;
      try {
         byte itemType = packet.getInput().readByte();
         String name = packet.getInput().readUTF();
         packet.getInput().readByte();
         short price = packet.getInput().readShort();
         packet.getInput().readShort();
         tile = new ItemTile(itemType, price, name, tileType);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return tile;
   }

   /**
    * Wire order: type byte, name, description, price short, a count byte, then that many reward
    * ids as shorts; the item is always marked bound.
    */
   private static WheelItem readWheelItem(Packet packet) {
      WheelItem item = null;
      try {
         byte itemType = packet.getInput().readByte();
         String name = packet.getInput().readUTF();
         String description = packet.getInput().readUTF();
         short price = packet.getInput().readShort();
         short[] rewards = new short[packet.getInput().readByte()];

         for(int i = 0; i < rewards.length; ++i) {
            rewards[i] = packet.getInput().readShort();
         }

         item = new WheelItem(itemType, price, name, description, rewards);
         item.bound = true;
         item.setIcon(item.iconId);
         return item;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   /**
    * Reads a template id byte and an amount short; name, level, class, price, text, colour and
    * icon come from the equipment cache keyed by the id as a decimal string, and the type is
    * always 7.
    */
   private static EquipItem readEquipItem(Packet packet, boolean bound) {
      EquipItem item = null;
      try {
         byte templateId = packet.getInput().readByte();
         short amount = packet.getInput().readShort();
         Equipment template = (EquipItem)Equipment.equipCache.get(new StringBuffer().append(templateId).toString());
         item = new EquipItem((byte)7, templateId, template.name, template.minLevel, (byte)template.itemClass, amount, template.price, template.description, template.nameColor);
         item.bound = bound;
         item.setIcon(template.iconId);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   /**
    * Reads one full equipment record; every field below is consumed in the order the sender writes
    * it, so adding or moving a read shifts all later fields.
    */
   private static Effect readEffect(Packet packet) {
      Effect item = null;

      try {
         short itemId = packet.getInput().readShort();
         String name = packet.getInput().readUTF();
         byte requiredClass = packet.getInput().readByte();
         byte gender = packet.getInput().readByte();
         short iconId = packet.getInput().readShort();
         short requiredLevel = packet.getInput().readShort();
         byte elementType = packet.getInput().readByte();
         byte upgrade = packet.getInput().readByte();
         byte itemKind = packet.getInput().readByte();
         byte quality = packet.getInput().readByte();
         byte grade = packet.getInput().readByte();
         int price = packet.getInput().readInt();
         short durability = packet.getInput().readShort();
         byte slots = packet.getInput().readByte();
         byte maxSlots = packet.getInput().readByte();
         byte baseOptionCount;
         // Base options come first, each a type byte and a value short, and all get the fourth
         // kind.
         Message[] baseOptions = new Message[baseOptionCount = packet.getInput().readByte()];

         for(int i = 0; i < baseOptionCount; ++i) {
            byte optionType = packet.getInput().readByte();
            short optionValue = packet.getInput().readShort();
            baseOptions[i] = new Message(optionType, optionValue);
            baseOptions[i].kind = ListItem.KIND_FOURTH;
         }

         byte extraOptionCount = packet.getInput().readByte();
         // The final option array holds the base options first and the extra ones after, e.g. 2
         // base and 3 extra give 5 entries with the extras at indices 2 to 4.
         Message[] options = new Message[baseOptionCount + extraOptionCount];

         for(int i = 0; i < baseOptionCount; ++i) {
            options[i] = new Message(baseOptions[i].type, baseOptions[i].value, baseOptions[i].kind);
         }

         // extra options take their kind from the option type, defaulting to 4
         for(int i = 0; i < extraOptionCount; ++i) {
            byte optionType = packet.getInput().readByte();
            short optionValue = packet.getInput().readShort();
            options[i + baseOptionCount] = new Message(optionType, optionValue);
            // The bounds check keeps a type outside the itemTypes table from indexing it; such
            // types fall to kind 4.
            if(optionType >= 0 && optionType < Equipment.itemTypes.length && Equipment.itemTypes[optionType].defaultKind != 0) {
               options[i + baseOptionCount].kind = Equipment.itemTypes[optionType].defaultKind;
            } else {
               options[i + baseOptionCount].kind = 4;
            }
         }

         // A socket count byte comes before the gem list, which is its own count byte followed by
         // that many shorts.
         byte socketCount = packet.getInput().readByte();
         byte gemCount;
         short[] gems = new short[gemCount = packet.getInput().readByte()];

         for(int i = 0; i < gemCount; ++i) {
            gems[i] = packet.getInput().readShort();
         }

         item = new Effect((byte)3, itemId, iconId, name, itemKind);
         item.setStats(requiredLevel, requiredClass, upgrade, price, gender, elementType, socketCount, gems, durability, slots, maxSlots);
         item.templateId = itemId;
         item.quality = quality;
         // Quality 1 switches the name to colour 1.
         if(item.quality == 1) {
            item.nameColor = 1;
         }
         item.grade = grade;
         // Passing the base count lets the item tell base options from extra ones in the combined
         // array.
         item.setOptions(options, baseOptionCount);
         return item;
      } catch (Exception e) {
         e.printStackTrace();
         return item;
      }
   }

   /**
    * Reads id, name and amount; the description is always the shared fixed string, and any
    * exception is dropped silently, returning null or a partly set panel.
    */
   private static InfoPanel readInfoPanel(Packet packet) {
      InfoPanel panel = null;

      try {
         short itemId = packet.getInput().readShort();
         String name = packet.getInput().readUTF();
         short amount = packet.getInput().readShort();
         panel = new InfoPanel((byte)5, itemId, name);
         panel.level = amount;
         panel.setDescription(Strings.infoPanelDescription);
      } catch (Exception e) {
      }

      return panel;
   }

   /**
    * Main bag entry point, list code 100, which enables the skill-bar, capacity, trapped and full
    * stat branches.
    */
   public final void updateMainBag(Packet packet) {
      this.applyInventoryUpdate(packet, Player.inventory, (byte)100);
   }

   /**
    * Chest entry point, list code 99, which enables the maxGhosts capacity branch.
    */
   public final void updateChestBag(Packet packet) {
      this.applyInventoryUpdate(packet, Player.chest, (byte)99);
      (new StringBuffer("update_Chest size vec = ")).append(Player.chest.size()).toString();
   }

   /**
    * Clan storage entry point, list code 110, which none of the list-specific branches handle.
    */
   private void updateStorage(Packet packet) {
      this.applyInventoryUpdate(packet, Player.clanInventory, (byte)110);
   }

   /**
    * Sets the amount of a type-4 item in the main bag; the amount short is read only when the id
    * is found.
    */
   public static void removeItem(Packet packet) {
      try {
         short itemId = packet.getInput().readShort();
         Equipment item;
         if((item = Equipment.findItem((byte)4, itemId, Player.inventory)) != null) {
            short amount = packet.getInput().readShort();
            item.level = amount;
            // Items with tradable value 1 or 2 show a notice on every amount change.
            if(item.tradable == 1 || item.tradable == 2) {
               Hud.showItemNotice(item);
            }

            // At zero or below the item is dropped and every reference to it is cleared: the
            // player's selection, skill-bar slots with this id, and the trapped flag if room
            // opened up.
            if(amount <= 0) {
               GameScreen.localPlayer.selectedItem = null;
               GameScreen.localPlayer.selectedSlot = null;
               Player.inventory.remove(item);
               if(Player.trapped && Player.inventory.size() < Player.maxAttribute) {
                  Player.trapped = false;
               }

               for(int row = 0; row < Player.skillBar.length; ++row) {
                  for(int col = 0; col < Player.skillBar[row].length; ++col) {
                     SkillSlot slot;
                     if((slot = Player.skillBar[row][col]).item != null && slot.item.itemId == itemId) {
                        slot.item = null;
                     }
                  }
               }

               if(MainCanvas.currentWorld == MainCanvas.inventoryScreen) {
                  MainCanvas.inventoryView.refresh();
               }
            }
         }

      } catch (Exception e) {
      }
   }

   /**
    * Wire order: actor id short, actor type byte, max HP, HP and HP change ints, then for any type
    * but 1 max MP, MP and MP change ints; if the actor is not found, the rest is left unread.
    */
   public final void updateUnitStat(Packet packet) {
      try {
         short actorId = packet.getInput().readShort();
         byte actorType = packet.getInput().readByte();
         Actor actor;
         if((actor = Actor.find((int)actorId, actorType)) != null && !actor.isRemoved()) {
            actor.maxHp = packet.getInput().readInt();
            int hp = packet.getInput().readInt();
            int hpChange;
            // A non-zero change shows signed text for the local player only, HP to the left (x -
            // 12) and MP to the right (x + 12); a height of 40 puts it 40 / 4 * 3 = 30 pixels up,
            // less the yOffset step.
            if((hpChange = packet.getInput().readInt()) != 0) {
               String text = (new StringBuffer()).append(hpChange).toString();
               if(hpChange > 0) {
                  text = (new StringBuffer("+")).append(hpChange).toString();
               }

               if(actor == GameScreen.localPlayer) {
                  GameScreen.addStatText(text, actor.posX - 12, actor.posY - actor.height / 4 * 3 - this.yOffset, (byte)3);
               }
            }

            actor.hp = hp;
            // An actor in state 4 that gets HP above zero is revived.
            if(actor.state == 4 && actor.hp > 0) {
               actor.revive();
            }

            // Type 0 actors are players, so party entries with the same id get the new HP.
            if(actorType == 0) {
               for(int i = 0; i < Player.partyList.size(); ++i) {
                  Player2 member;
                  if((member = (Player2)Player.partyList.get(i)).actorId == actorId && actorType == 0) {
                     member.updateHp(hp, actor.maxHp, actor.extraHp);
                  }
               }
            }

            if(actorType != 1) {
               actor.maxMp = packet.getInput().readInt();
               int mp = packet.getInput().readInt();
               int mpChange;
               if((mpChange = packet.getInput().readInt()) != 0) {
                  String text = (new StringBuffer()).append(mpChange).toString();
                  if(mpChange > 0) {
                     text = (new StringBuffer("+")).append(mpChange).toString();
                  }

                  if(actor == GameScreen.localPlayer) {
                     GameScreen.addStatText(text, actor.posX + 12, actor.posY - actor.height / 4 * 3 - this.yOffset, (byte)4);
                  }
               }

               actor.mp = mp;
            }

            // Advances the text offset by 10 per packet and wraps after 20.
            if((this.yOffset += 10) > 20) {
               this.yOffset = 0;
            }

         }
      } catch (Exception e) {
      }
   }

   /**
    * Wire order: actor id short, activation code, level and experience bytes, then, only when the
    * player is found, an ignored short, a status flag and a status value byte.
    */
   public static void updatePlayerState(Packet packet) {
      try {
         short actorId = packet.getInput().readShort();
         byte activationCode = packet.getInput().readByte();
         byte level = packet.getInput().readByte();
         byte experience = packet.getInput().readByte();
         Actor actor;
         if((actor = Actor.find((int)actorId, (byte)0)) != null && !actor.isRemoved()) {
            byte previousCode = actor.activationCode;
            actor.activationCode = activationCode;
            actor.level = level;
            actor.experience = experience;
            if(actor == GameScreen.localPlayer) {
               // The button shows the on label for any non-zero code and the off label for 0.
               MainCanvas.gameWorld.statusButton.caption = Strings.modeOnLabel;
               if(activationCode == 0) {
                  MainCanvas.gameWorld.statusButton.caption = Strings.modeOffLabel;
               }

               // When sync is on, the new code is sent back to the server.
               if(Audio.syncEnabled == 1) {
                  ActionSender.getInstance().sendModeChange(activationCode, (byte)1);
               }

               // The on message follows a previous code of 0; otherwise the off message follows a
               // new code of 0.
               if(previousCode == 0) {
                  Hud.showNotice(Strings.modeOnMessage, Assets.noticeStyle);
               } else if(activationCode == 0) {
                  Hud.showNotice(Strings.modeOffMessage, Assets.noticeStyle);
               }
            }

            packet.getInput().readShort();
            actor.statusFlag = packet.getInput().readByte();
            actor.statusValue = packet.getInput().readByte();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Replaces the party id array with a new one of the read count, filled with shorts in wire
    * order.
    */
   public static void updateRecentIds(Packet packet) {
      try {
         byte count;
         Player.partyIds = new short[count = packet.getInput().readByte()];

         for(int i = 0; i < count; ++i) {
            Player.partyIds[i] = packet.getInput().readShort();
         }
      } catch (Exception e) {
      }
   }
}

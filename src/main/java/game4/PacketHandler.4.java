/*
 * Decodes server packets from a StreamBuffer's DataInputStream and applies them to shared client
 * state: chat, actor looks and equipment, the player's inventory and skill bar, the friend and
 * bulletin lists, list windows, dialogs, buff effects and cached data tables. Each handler reads
 * fields in strict wire order, so any change to a read shifts every later field. Most handlers
 * wrap the whole decode in one try/catch that prints or swallows the error, so state changed
 * before the failing read stays changed. handleDataVersions picks, table by table, whether to ask
 * the server for fresh data or load the stored copy, and the three private readers build the
 * Player2 entries used by the list handlers.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;
import java.io.DataInputStream;

// Handlers that read incoming server packets for chat, items, equipment, dialogs and data versions.
public final class PacketHandler extends PacketHandler2 {
   public short sequence = 0;
   // next uid handed to inventory items that have no earlier entry
   private static short lastMapId;
   private static short storedShort;
   public static int storedValue;

   /**
    * Reads the channel name and then the text, and routes the text by channel. Whisper, party,
    * guild, ally and shout go to addMessage with flag 1, system and notice go there with flag 0,
    * and any other channel goes to addChatMessage prefixed with "channel: ". Any read error drops
    * the packet without a trace.
    */
   public static void handleChat(StreamBuffer buf) {
      try {
         String channel = buf.getInput().readUTF();
         String rawText = buf.getInput().readUTF();
         String text;
         // A null or whitespace-only result from normalize means nothing is shown, whatever the
         // channel.
         if ((text = GameMidlet.normalize(rawText)) == null || text.trim().length() == 0) {
            return;
         }

         // compareTo returning 0 means exact, case-sensitive equality, and only whispers get a
         // label prefix.
         if (channel.compareTo(Strings.whisperType) == 0) {
            MainCanvas.targetMode.addMessage(channel, Strings.whisperLabel + ": ", text, (byte)1, false);
            return;
         }

         if (channel.compareTo(Strings.partyType) == 0) {
            MainCanvas.targetMode.addMessage(channel, "", text, (byte)1, false);
            return;
         }

         if (channel.compareTo(Strings.guildType) == 0) {
            MainCanvas.targetMode.addMessage(channel, "", text, (byte)1, false);
            return;
         }

         if (channel.compareTo(Strings.allyType) == 0) {
            MainCanvas.targetMode.addMessage(channel, "", text, (byte)1, false);
            return;
         }

         if (channel.compareTo(Strings.shoutType) == 0) {
            MainCanvas.targetMode.addMessage(channel, "", text, (byte)1, false);
            return;
         }

         if (channel.compareTo(Strings.systemType) == 0) {
            MainCanvas.targetMode.addMessage(channel, "", text, (byte)0, false);
            return;
         }

         if (channel.compareTo(Strings.noticeType) == 0) {
            MainCanvas.targetMode.addMessage(channel, "", text, (byte)0, false);
            return;
         }

         // Unknown channel names fall through here, so a channel "trade" would show as "trade:
         // text".
         MainCanvas.targetMode.addChatMessage(channel, channel + ": ", text, (byte)0, false);
      } catch (Exception e) {
      }

   }

   /**
    * Finds the actor by id and type, then reads face, hair, a slot count and one short id per
    * slot. If no actor matches, the rest of the payload is left unread.
    */
   public final void handleCharWearing(StreamBuffer buf) {
      try {
         short charId = buf.getInput().readShort();
         byte charType = buf.getInput().readByte();
         Actor actor;
         if ((actor = Actor.find(charId, charType)) != null) {
            String name = actor.name;
            new StringBuffer("update charwearing name=").append(name).toString();
            actor.setFace(buf.getInput().readShort());
            actor.setHair(buf.getInput().readShort());
            byte count;
            short[] ids = new short[count = buf.getInput().readByte()];

            for(int i = 0; i < ids.length; ++i) {
               ids[i] = -1;
            }

            // Each slot starts with a flag byte. When it is 1 and the actor is the local player, a
            // full equipment record comes before the slot id and is stored in equipMap under the
            // slot index as a string key ("0", "1", ...).
            for(int i = 0; i < count; ++i) {
               if (buf.getInput().readByte() == 1 && actor == GameScreen.localPlayer) {
                  Equipment equipment = readEquipment(buf);
                  GameScreen.localPlayer.equipMap.put("" + i, equipment);
                  // An equipment record of type 1 also sets the player's equipLevel from its
                  // enhanceLevel.
                  if (equipment.equipType == 1) {
                     GameScreen.localPlayer.equipLevel = equipment.enhanceLevel;
                  }
               }

               ids[i] = buf.getInput().readShort();
            }

            // The same id array becomes skin ids for character type 1 and equipment ids for every
            // other type.
            if (charType == 1) {
               actor.setSkinIds(ids);
            } else {
               actor.setEquipIds(ids);
            }

            // For the local player, every item of the main world gets onRelease when that world is
            // current, then the panel is marked for redraw and the shortcut bar owners are
            // refreshed.
            if (actor == GameScreen.localPlayer) {
               if (MainCanvas.currentWorld == MainCanvas.mainWorld) {
                  for(int i = 0; i < MainCanvas.mainWorld.items.size(); ++i) {
                     ActionMenu2 menuItem;
                     (menuItem = (ActionMenu2)MainCanvas.mainWorld.items.get(i)).onRelease();
                  }
               }

               Panel.dirty = true;
               ShortcutBar.updateSlotOwners(false);
            }

            // the trailing slot fields are optional
            short slotA;
            // Each of the four trailing shorts falls back to -1 on its own. If the packet ends
            // after slotB, the reads for slotC and slotD both fail, so those two become -1 while
            // slotA and slotB keep their values.
            try {
               slotA = buf.getInput().readShort();
            } catch (Exception e) {
               slotA = -1;
            }

            actor.setSlotA(slotA);

            short slotB;
            try {
               slotB = buf.getInput().readShort();
            } catch (Exception e) {
               slotB = -1;
            }

            actor.setSlotB(slotB);

            short slotC;
            try {
               slotC = buf.getInput().readShort();
            } catch (Exception e) {
               slotC = -1;
            }

            actor.setSlotC(slotC);

            short slotD;
            try {
               slotD = buf.getInput().readShort();
            } catch (Exception e) {
               slotD = -1;
            }

            actor.setSlotD(slotD);
            new StringBuffer("charWearing name = ").append(actor.name).append(" bay : ").append(slotA).append(" ").append(slotB).append(" ").append(slotC).append(" ").append(slotD).toString();
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * Reads a key byte and a short length, then that many bytes one by one. Example: length 3 reads
    * three bytes into data. A length of zero or less reads nothing and passes null to
    * dataStore.save.
    */
   public static void handleExtraData(StreamBuffer buf) {
      try {
         byte key = buf.getInput().readByte();
         short length = buf.getInput().readShort();
         byte[] data = null;
         if (length > 0) {
            data = new byte[length];

            for(int i = 0; i < data.length; ++i) {
               data[i] = buf.getInput().readByte();
            }
         }

         MainCanvas.dataStore.save(key, data);
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * The first byte selects the action: 0 shows an info popup for a freshly read item, 1 inserts
    * or replaces that item in the inventory, 2 sets the level of a known item, and 3 removes an
    * item by id.
    */
   public final void handleItemUpdate(StreamBuffer buf) {
      try {
         byte action;
         if ((action = buf.getInput().readByte()) == 0 || action == 1) {
            SkillInfo item;
            // For actions 0 and 1, a null result from readItem ends the handler before anything
            // changes.
            if ((item = readItem(buf)) == null) {
               return;
            }

            if (action == 0) {
               PopupDialog dialog;
               (dialog = new PopupDialog()).showSkillInfo(item);
               MainCanvas.setOverlay(dialog);
            } else if (action == 1) {
               Equipment existing;
               // A replaced item keeps the uid and list position of the entry it replaces. A new
               // item takes the current lastMapId, so with lastMapId 5 the item gets uid 5 and the
               // counter becomes 6.
               if ((existing = SkillInfo.find(item.id)) != null) {
                  item.uid = existing.uid;
                  Player.inventory.set(item, Player.inventory.indexOf(existing));
               } else {
                  item.uid = lastMapId;
                  ++lastMapId;
                  Player.inventory.add(item);
               }

               // The inventory is sorted again after each insert or replace.
               Player.inventory = Equipment.sortItems(Player.inventory);
            }

            if (action == 1) {
               // A kind-1 item with stack 1 goes into the first empty slot of the active skill
               // set, with the scan bounded by the length of set 0, and at most one slot is
               // filled. A larger stack only shows floating text above the player.
               if (item.kind == 1) {
                  if (item.stack == 1) {
                     boolean placed = false;

                     for(int slot = 0; slot < Player.skillBar[0].length && !placed; ++slot) {
                        SkillSlot skillSlot;
                        if ((skillSlot = Player.skillBar[Player.skillSet][slot]).item == null) {
                           Level shortcut;
                           (shortcut = new Level(item.id, (short)-1)).uid = item.uid;
                           shortcut.spriteId = item.spriteId;
                           shortcut.consumable = item.kind == 2;
                           Player.applyItem(slot, shortcut, (Actor)null);
                           placed = true;
                        }
                     }
                  } else if (item.stack > 1) {
                     ScrollMetrics frame = SkillInfo.getFrame(item.spriteId);
                     AnimatedImage icon = null;
                     // The icon is built only when a sprite frame with a source exists; otherwise
                     // the floating text shows without an icon.
                     if (frame != null && frame.source != null) {
                        icon = new AnimatedImage(frame.source, SpriteImage.tilesWide(frame.source.image), SpriteImage.tilesHigh(frame.source.image));
                     }

                     GameScreen.showFloatingText(Strings.floatingText, GameScreen.localPlayer.x, GameScreen.localPlayer.y - GameScreen.localPlayer.height, (byte)2, icon, 0);
                  }
               }

               Player.loadSkillBar();
            }

            // Runs for actions 0 and 1. If hidden is already set, it is cleared and set again only
            // when some inventory entry has stack -1 and either is not kind 3 or
            // InventoryMenu.unequippedCount is below Player.tier. If hidden is not set, it is set
            // when this item's stack is -1.
            if (Player.hidden) {
               Player.hidden = false;

               for(int i = 0; i < Player.inventory.size(); ++i) {
                  SkillInfo entry;
                  if ((entry = (SkillInfo)Player.inventory.get(i)).stack == -1 && (entry.kind != 3 || InventoryMenu.unequippedCount < Player.tier)) {
                     Player.hidden = true;
                     break;
                  }
               }
            } else if (item.stack == -1) {
               Player.hidden = true;
            }
         }

         SkillInfo target;
         // The level short is read only when the item id is found in the inventory.
         if (action == 2 && (target = SkillInfo.find(buf.getInput().readShort())) != null) {
            target.level = buf.getInput().readShort();
         }

         if (action == 3) {
            short itemId;
            SkillInfo removed = SkillInfo.find(itemId = buf.getInput().readShort());

            // Every skill bar slot in every set that holds the removed id is cleared before the
            // inventory entry is removed and the bar reloaded.
            for(int set = 0; set < Player.skillBar.length; ++set) {
               for(int slot = 0; slot < Player.skillBar[set].length; ++slot) {
                  SkillSlot skillSlot;
                  if ((skillSlot = Player.skillBar[set][slot]).item != null && skillSlot.item.id == itemId) {
                     skillSlot.item = null;
                  }
               }
            }

            Player.inventory.remove(removed);
            Player.loadSkillBar();
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * Action 0 shows a bulletin, 1 removes the first friend with a matching int id, 2 replaces the
    * whole friend list, and 3 appends one friend. Any other action value does nothing.
    */
   public final void handleBulletins(StreamBuffer buf) {
      try {
         byte action;
         if ((action = buf.getInput().readByte()) == 0) {
            Player2.showBulletin(buf.getInput().readShort(), (byte)0, buf.getInput().readUTF(), Strings.bulletinTitle, 0, 0);
         } else if (action == 1) {
            int entryId = buf.getInput().readInt();

            for(int i = 0; i < Player.friendList.size(); ++i) {
               Player2 entry;
               if ((entry = (Player2)Player.friendList.get(i)).id == entryId) {
                  Player.friendList.remove(entry);
                  break;
               }
            }
         } else {
            Player2 added;
            if (action == 2) {
               // Entries for which readItem2 returns null are skipped, so the new list can be
               // shorter than count.
               ObjectList entries = new ObjectList();
               byte count = buf.getInput().readByte();

               for(int i = 0; i < count; ++i) {
                  Player2 entry;
                  if ((entry = readItem2(buf)) != null) {
                     entries.add(entry);
                  }
               }

               Player.friendList = entries;
               Camera.active = true;
               Camera.getInstance().list = Player.friendList;
               Camera.getInstance().refresh();
               // spamWarned stops the camera list from opening for one refresh only, because it is
               // reset to false right after.
               if (!Screens.spamWarned) {
                  Camera.getInstance().openFrom(MainCanvas.mainPanel);
               }

               Screens.spamWarned = false;
            } else if (action == 3 && (added = readItem2(buf)) != null) {
               Player.friendList.add(added);
            }
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * The kind byte chooses the entry reader: list kinds use the short-id reader, kind 9 uses the
    * reader with appearance and stats, and all others use readItem2. It then chooses the window: 2
    * opens an ItemListScreen, 9 a CarouselPanel, and anything else a ListScreen.
    */
   public final void handleWindowList(StreamBuffer buf) {
      try {
         byte kind = buf.getInput().readByte();
         String title = buf.getInput().readUTF();
         byte mode = buf.getInput().readByte();
         ObjectList entries = new ObjectList();
         byte count = buf.getInput().readByte();

         for(int i = 0; i < count; ++i) {
            Player2 entry;
            if (ListScreen.isListKind(kind)) {
               entry = readItemBasic(buf);
            } else if (kind == 9) {
               entry = readItemWithStats(buf);
            } else {
               entry = readItem2(buf);
            }

            if (entry != null) {
               entries.add(entry);
            }
         }

         // The list windows are stored in their static instance fields and marked not visible
         // right after openFrom.
         if (kind == 2) {
            (ItemListScreen.instance = new ItemListScreen(kind, entries, title, mode)).openFrom(MainCanvas.mainPanel);
            ItemListScreen.instance.visible = false;
         } else if (kind == 9) {
            (CarouselPanel.current = new CarouselPanel(entries, (byte)0, (byte)0)).openFrom(MainCanvas.mainPanel);
         } else {
            (ListScreen.instance = new ListScreen(kind, entries, title, mode)).openFrom(MainCanvas.mainPanel);
            ListScreen.instance.visible = false;
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * Reads an int id, name, hair, face, body and leg shorts, gender, title and rank, in that
    * order. isSelf is set when the name exactly equals the local player's name. On a read error
    * the partly filled entry is returned, or null if the id read itself failed.
    */
   private static Player2 readItem2(StreamBuffer buf) {
      Player2 entry = null;

      try {
         int entryId = buf.getInput().readInt();
         (entry = new Player2(entryId)).name = buf.getInput().readUTF();
         if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
            entry.isSelf = true;
         }

         entry.hairId = buf.getInput().readShort();
         entry.faceId = buf.getInput().readShort();
         entry.bodyId = buf.getInput().readShort();
         entry.legId = buf.getInput().readShort();
         entry.gender = buf.getInput().readByte();
         entry.title = buf.getInput().readUTF();
         entry.rank = buf.getInput().readShort();
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

      return entry;
   }

   /**
    * Reads face before hair, the reverse of readItem2, then body, legs, hand and foot shorts and
    * two ints for gold and exp. All of them are stored on a new Actor attached to the entry.
    */
   private static Player2 readItemWithStats(StreamBuffer buf) {
      Player2 entry = null;

      try {
         int entryId = buf.getInput().readInt();
         (entry = new Player2(entryId)).name = buf.getInput().readUTF();
         if (entry.name.compareTo(GameScreen.localPlayer.name) == 0) {
            entry.isSelf = true;
         }

         short face = buf.getInput().readShort();
         short hair = buf.getInput().readShort();
         short body = buf.getInput().readShort();
         short legs = buf.getInput().readShort();
         short hand = buf.getInput().readShort();
         short foot = buf.getInput().readShort();
         entry.actor = new Actor();
         entry.actor.setFace(face);
         entry.actor.setHair(hair);
         entry.actor.bodyId = body;
         entry.actor.legsId = legs;
         entry.actor.handId = hand;
         entry.actor.footId = foot;
         entry.actor.gold = buf.getInput().readInt();
         entry.actor.exp = buf.getInput().readInt();
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

      return entry;
   }

   /**
    * Uses a short id instead of an int and stores the normalized name. It reads title, classId and
    * rank, and sets no appearance and no isSelf flag.
    */
   private static Player2 readItemBasic(StreamBuffer buf) {
      Player2 entry = null;

      try {
         short entryId = buf.getInput().readShort();
         entry = new Player2(entryId);
         String rawName;
         entry.name = GameMidlet.normalize(rawName = buf.getInput().readUTF());
         entry.title = buf.getInput().readUTF();
         entry.classId = buf.getInput().readShort();
         entry.rank = buf.getInput().readShort();
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

      return entry;
   }

   /**
    * Builds a chat message from the normalized text and the kind byte. Only kinds 0 and 1 load an
    * icon, using the icon id with the matching loader, so other kinds get a null icon. Errors are
    * swallowed silently.
    */
   public static void handleServerInfo(StreamBuffer buf) {
      try {
         byte kind = buf.getInput().readByte();
         String rawText;
         String text = GameMidlet.normalize(rawText = buf.getInput().readUTF());
         byte iconId = buf.getInput().readByte();
         ChatMessage message = new ChatMessage(text, kind);
         Assets icon = null;
         if (kind == 0) {
            icon = PacketHandler2.loadAssetsKind0(iconId);
         }

         if (kind == 1) {
            icon = PacketHandler2.loadAssetsKind1(iconId);
         }

         message.setIcon(icon);

         // the trailing field is optional
         try {
            message.extra = buf.getInput().readShort();
         } catch (Exception e) {
         }

         Hud.addMessage(message);
         new StringBuffer("vao day info server info=").append(text).toString();
      } catch (Exception e) {
      }

   }

   /**
    * Compares each version short from the server with the cached one in ActionSender. On a
    * mismatch it requests that table by its code, and on a match it loads the stored stream by
    * name. For example, a monVersion different from ActionSender.monVersion sends request 15,
    * otherwise "dataMon" is loaded. The read order is mon, potion, attri, one skipped short,
    * nameMap, namePotion, another skipped short, image, upgrade and potionClan.
    */
   public static void handleDataVersions(StreamBuffer buf) {
      try {
         short monVersion = buf.getInput().readShort();
         short potionVersion = buf.getInput().readShort();
         DataInputStream stream;
         // When hoverTarget is set, the mon and potion tables are neither requested nor loaded,
         // and GameScene.isReady is set instead.
         if (!MainCanvas.hoverTarget) {
            if (monVersion != ActionSender.monVersion) {
               ActionSender.getInstance().request((byte)15);
            } else {
               ItemTemplate.load(stream = UiRefresher.openStream("dataMon"), false);
            }

            if (potionVersion != ActionSender.potionVersion) {
               ActionSender.getInstance().request((byte)28);
            } else {
               ImageCache.load(stream = UiRefresher.openStream("dataPotion"), false, (byte)4);
            }
         } else {
            GameScene.isReady = true;
         }

         short attriVersion;
         if ((attriVersion = buf.getInput().readShort()) != ActionSender.attriVersion) {
            ActionSender.getInstance().request((byte)2);
         } else {
            Equipment.loadTable(stream = UiRefresher.openStream("dataAttri"), false);
         }

         // skipped version field
         buf.getInput().readShort();
         short nameMapVersion;
         if ((nameMapVersion = buf.getInput().readShort()) != ActionSender.nameMapVersion) {
            ActionSender.getInstance().request((byte)6);
         } else {
            Audio.load(stream = UiRefresher.openStream("dataNameMap"), false);
         }

         short namePotionVersion;
         if ((namePotionVersion = buf.getInput().readShort()) != ActionSender.namePotionVersion) {
            ActionSender.getInstance().request((byte)7);
         } else {
            ItemInfo.load(stream = UiRefresher.openStream("dataNamePotionquest"), false);
         }

         // skipped version field
         buf.getInput().readShort();
         short imageVersion;
         // The image version triggers no request. If a version was cached before (not -1),
         // GameMidlet.reset runs, and then the new version is stored and saved under
         // "VerdataImageSave".
         if ((imageVersion = buf.getInput().readShort()) != ActionSender.imageVersion) {
            if (ActionSender.imageVersion != -1) {
               GameMidlet.reset();
            }

            ActionSender.imageVersion = imageVersion;
            UiRefresher.saveVersion(imageVersion, "VerdataImageSave");
         }

         short upgradeVersion;
         if ((upgradeVersion = buf.getInput().readShort()) != ActionSender.upgradeVersion) {
            ActionSender.getInstance().request((byte)12);
         } else {
            UpgradeTable.load(stream = UiRefresher.openStream("dataUpgradeSave"), false);
         }

         short potionClanVersion;
         if ((potionClanVersion = buf.getInput().readShort()) != ActionSender.potionClanVersion) {
            ActionSender.getInstance().request((byte)29);
         } else {
            ImageCache.load(stream = UiRefresher.openStream("dataPotionClan"), false, (byte)8);
         }

         // After all tables are handled, the sender is marked ready and screens are cleared. The
         // connect screen then logs in again with its typed name and password, the battle-state
         // world loads the saved user, and any other world does nothing more.
         PacketSender.ready = true;
         MainCanvas.clearScreens();
         if (MainCanvas.currentWorld == MainCanvas.connectScreen) {
            MainCanvas.connectScreen.connect(false, (byte)0, MainCanvas.connectScreen.nameField.getText(), MainCanvas.connectScreen.passField.getText());
            return;
         }

         if (MainCanvas.currentWorld != MainCanvas.battleState) {
            return;
         }

         LoginScreen.loadSavedUser(true);
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * A type-21 dialog carries a target id before its title. ignoreSlot forces the target to -1 for
    * every type.
    */
   public static void handleDialog(StreamBuffer buf) {
      try {
         byte type = buf.getInput().readByte();
         short targetId = -1;
         if (type == 21) {
            targetId = buf.getInput().readShort();
         }

         if (GameScreen.ignoreSlot) {
            targetId = -1;
         }

         String title = buf.getInput().readUTF();
         String text = buf.getInput().readUTF();
         byte count;
         ItemDrop[] options = new ItemDrop[count = buf.getInput().readByte()];

         // Each option is read as type byte, label, icon short, layer int and kind byte, and its
         // index in the packet becomes its id.
         for(int i = 0; i < count; ++i) {
            byte optionType = buf.getInput().readByte();
            String label = buf.getInput().readUTF();
            short iconId = buf.getInput().readShort();
            int layer = buf.getInput().readInt();
            byte optionKind = buf.getInput().readByte();
            options[i] = new ItemDrop((short)i, optionType, label, 0, 0, iconId, optionKind);
            options[i].layer = layer;
         }

         Target screen = new Target();
         // Types 23 and 24 show no dialog: they drop a gift at the local player's position holding
         // all options, and differ only in icon id (325 or 326). Type 22 is set up against the
         // local player and held in pendingScreen, and every other type is shown at once.
         if (type == 23) {
            ItemDrop gift;
            (gift = new ItemDrop((short)-1, (byte)4, Strings.giftTitle, GameScreen.localPlayer.x, GameScreen.localPlayer.y, (short)325, (byte)4)).drops = options;
            GameScreen.addItemDrop(gift);
         } else if (type == 24) {
            ItemDrop gift;
            (gift = new ItemDrop((short)-1, (byte)4, Strings.giftTitle, GameScreen.localPlayer.x, GameScreen.localPlayer.y, (short)326, (byte)4)).drops = options;
            GameScreen.addItemDrop(gift);
         } else if (type == 22) {
            screen.setupFor(type, title, text, options, targetId, GameScreen.localPlayer);
            MainCanvas.pendingScreen = screen;
         } else {
            screen.setup(type, title, text, options, targetId);
            MainCanvas.setCurrentScreen(screen);
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * Only action 0 is handled, and any other action returns before the rest of the packet is read.
    * The trailing byte is read only while the stream still has data, and otherwise defaults to 0.
    */
   public static void handleNotice(StreamBuffer buf) {
      try {
         byte action;
         if ((action = buf.getInput().readByte()) != 0) {
            return;
         }

         short noticeId = buf.getInput().readShort();
         String text = buf.getInput().readUTF();
         short value = buf.getInput().readShort();
         byte extra = 0;
         if (buf.getInput().available() > 0) {
            extra = buf.getInput().readByte();
         }

         Player2.showBulletin(noticeId, (byte)3, text, Strings.dialogTitle, value, extra);
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }

   /**
    * Reads a fixed header, then one target id per target. Mode 1 applies a state to the caster
    * only when the caster is found and is not the local player.
    */
   public static void handleEquipment(StreamBuffer buf) {
      try {
         byte mode = buf.getInput().readByte();
         short effectId = buf.getInput().readShort();
         short casterId = buf.getInput().readShort();
         byte casterType = buf.getInput().readByte();
         short baseX = buf.getInput().readShort();
         short state = buf.getInput().readShort();
         int duration = buf.getInput().readInt();
         byte targetType = buf.getInput().readByte();
         byte targetCount = buf.getInput().readByte();
         Actor caster;
         if (mode == 1 && (caster = Actor.find(casterId, casterType)) != null && caster != GameScreen.localPlayer) {
            caster.applyState((byte)1, state, (short)0);
         }

         BuffEffect effect;
         (effect = new BuffEffect(effectId)).start(duration);
         effect.baseX = baseX;
         ObjectList targets = new ObjectList();

         for(int i = 0; i < targetCount; ++i) {
            short targetId;
            Actor target;
            // Only a target that is the local player carries a list of (byte, short) info records
            // in the stream, and these are added to the effect.
            if ((target = Actor.find(targetId = buf.getInput().readShort(), targetType)) != null) {
               targets.add(target);
               if (target == GameScreen.localPlayer) {
                  byte infoCount = buf.getInput().readByte();

                  for(int j = 0; j < infoCount; ++j) {
                     Message info = new Message(buf.getInput().readByte(), buf.getInput().readShort());
                     effect.infoAttachments.add(info);
                  }
               }

               // For effect type 2057, each target also gets its status value 3 set to the
               // effect's amount.
               if (effect.typeId == 2057) {
                  target.setStatusValue((short)3, effect.amount);
               }

               target.attachEffect(effect);
            }
         }

         byte appearanceMode;
         // A final byte of 3 brings three shorts stored as the effect's pivot values, after which
         // every found target refreshes its appearance. Any other value ends the handler.
         if ((appearanceMode = buf.getInput().readByte()) == 3) {
            short head = buf.getInput().readShort();
            short body = buf.getInput().readShort();
            short leg = buf.getInput().readShort();
            effect.pivotSet = true;
            effect.pivotX = head;
            effect.pivotY = body;
            effect.pivotZ = leg;
            new StringBuffer("head=").append(head).append("  body=").append(body).append("  leg=").append(leg).toString();

            for(int i = 0; i < targets.size(); ++i) {
               Actor target;
               (target = (Actor)targets.get(i)).refreshAppearance();
            }

            return;
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }

   }
}

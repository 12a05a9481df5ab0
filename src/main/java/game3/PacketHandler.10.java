/*
 * Decodes server messages from a SerialBuffer's data input and writes the results into shared
 * static state on Controller, Player, GameScreen, GameScreen2, ActionSlot and the guild Rank. Each
 * public method reads a leading type byte and picks a branch, which then reads its fields in a
 * fixed order. The bytes must therefore match the sender's layout exactly, or every later field is
 * misread. readPlayerUpdate handles guild traffic and passes member records and chat/log entries
 * to the private helpers readCharacterRecord and readEntryUpdate. Each method catches its own
 * exceptions, so a short payload stops processing and keeps whatever was already assigned.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

// Reads server messages for channel state, guild data, pets, boss buffs and option menus.
public final class PacketHandler extends PacketHandlerBase {
   public short pendingId = 0;
   private static short cachedShort;
   public static int counter;
   /**
    * Item id last accepted for slot 0 by readPetUpdate type 1; it is set only when the equipment
    * template lookup succeeds.
    */
   private static short primaryItem;
   /**
    * Item id last accepted for slot 1 by readPetUpdate type 1, under the same rule as primaryItem.
    */
   private static short secondaryItem;
   /**
    * Set by readPetUpdate type 3 from the byte that follows the ActionSlot notice text.
    */
   public static byte actionMode;

   /**
    * Types 0 and 2 set the primary channel's id and label, type 3 sets the secondary channel's,
    * type 1 sets two counts, and types 4 and 5 set an id and two tier bytes. For channel types the
    * stored kind is the type byte, except type 5 when it arrives early.
    */
   public static void readPlayerState(SerialBuffer buf) {
      try {
         byte type;
         // The type is read once, inside the condition. Types 0 and 2 share one layout: a short
         // id, then a UTF label.
         if((type = buf.getDataInput().readByte()) == 0 || type == 2) {
            short id = buf.getDataInput().readShort();
            String label = buf.getDataInput().readUTF();
            Controller.primaryChannel.setId(id);
            Controller.primaryChannel.label = label;
            Controller.primaryChannel.kind = type;
         } else if(type == 1) {
            // Two ints in wire order: base count first, then extra count.
            Controller.baseCount = buf.getDataInput().readInt();
            Controller.extraCount = buf.getDataInput().readInt();
         } else if(type == 3) {
            short id = buf.getDataInput().readShort();
            String label = buf.getDataInput().readUTF();
            Controller.secondaryChannel.setId(id);
            Controller.secondaryChannel.label = label;
            Controller.secondaryChannel.kind = type;
         } else if(type == 4) {
            // Kind is assigned before the reads, so if a later read fails, kind is already 4 while
            // id and tiers keep their old values.
            Controller.primaryChannel.kind = type;
            short id = buf.getDataInput().readShort();
            byte tierA = buf.getDataInput().readByte();
            byte tierB = buf.getDataInput().readByte();
            Controller.primaryChannel.setId(id);
            Controller.primaryChannel.tierA = tierA;
            Controller.primaryChannel.tierB = tierB;
         } else {
            // Any type byte outside 0 to 5, including negative values, ends the method without
            // reading further.
            if(type != 5) {
               return;
            }

            // Type 5 is only taken over once enough frames have passed; before that it acts as type 4.
            if(Screen2.frameTicks >= 300) {
               // The ready flag is raised only in the late case. For example, frameTicks 120
               // stores kind 4 and leaves ready untouched, while frameTicks 300 stores kind 5 and
               // sets ready.
               GameScreen2.ready = true;
               Controller.primaryChannel.kind = type;
            } else {
               Controller.primaryChannel.kind = 4;
            }

            short id = buf.getDataInput().readShort();
            byte tierA = buf.getDataInput().readByte();
            byte tierB = buf.getDataInput().readByte();
            Controller.primaryChannel.setId(id);
            Controller.primaryChannel.tierA = tierA;
            Controller.primaryChannel.tierB = tierB;
            // Only type 5 carries this trailing updateMode byte; the type 4 payload ends after
            // tierB.
            Controller.updateMode = buf.getDataInput().readByte();
         }
      } catch (Exception e) {
         // Fields assigned before a failed read stay assigned.
         e.printStackTrace();
      }
   }

   /**
    * recomputeStats runs between the second and third reads, so it runs before percentBonus holds
    * the value from this message.
    */
   public static void readSessionInfo(SerialBuffer buf) {
      try {
         Player.lastSlot = buf.getDataInput().readShort();
         Player.bonusBase = buf.getDataInput().readShort();
         Player.recomputeStats();
         Player.percentBonus = buf.getDataInput().readShort();
      } catch (Exception e) {
         // Failures are dropped silently, and the fields set before the failing read are kept.
         ;
      }
   }

   /**
    * Guild messages are selected by type byte. Several branches need GameScreen2.session.rank.
    * Types 1 to 4 ask the server for it when it is missing, types 16 and 17 return quietly, and
    * the screen-bound types skip when the rank or the guild screen is absent.
    */
   public final void readPlayerUpdate(SerialBuffer buf) {
      try {
         byte type;
         if((type = buf.getDataInput().readByte()) == 0) {
            // The first type 0 message creates the Rank. Later ones update the same object in
            // place, so holders of that reference, such as a TabbedWindow built from it, see the
            // new id and name.
            if(GameScreen2.session.rank == null) {
               GameScreen2.session.rank = new Rank(buf.getDataInput().readShort(), buf.getDataInput().readUTF());
               return;
            }

            GameScreen2.session.rank.id = buf.getDataInput().readShort();
            GameScreen2.session.rank.name = buf.getDataInput().readUTF();
         } else if(type == 1) {
            if(GameScreen2.session.rank == null) {
               // Without a rank, this sends opcode 9 with an empty payload and reads nothing more
               // from the message.
               Network2.getInstance().send((byte)9, "", 0, (byte)0);
               return;
            }

            String memberName = buf.getDataInput().readUTF();
            byte role = buf.getDataInput().readByte();
            Buff member;
            // A role change applies only to a member already in the list; unknown names are
            // ignored. When the name equals the player's own, Player.maxBuyMode follows the role
            // too.
            if((member = TabbedWindow.findItemByName(memberName)) != null) {
               member.role = role;
               if(member.name.compareTo(GameScreen2.session.selfName) == 0) {
                  Player.maxBuyMode = role;
               }
            }
         } else if(type == 2) {
            if(GameScreen2.session.rank == null) {
               Network2.getInstance().send((byte)9, "", 0, (byte)0);
               return;
            }

            // All nine fields are read into locals before any assignment, so a failed read here
            // leaves the rank unchanged.
            Rank rank = GameScreen2.session.rank;
            short iconId = buf.getDataInput().readShort();
            String leaderName = buf.getDataInput().readUTF();
            short level = buf.getDataInput().readShort();
            int exp = buf.getDataInput().readInt();
            int maxExp = buf.getDataInput().readInt();
            byte memberCount = buf.getDataInput().readByte();
            byte maxMembers = buf.getDataInput().readByte();
            int funds = buf.getDataInput().readInt();
            String title = buf.getDataInput().readUTF();
            rank.iconId = iconId;
            rank.leaderName = leaderName;
            rank.level = level;
            rank.exp = exp;
            rank.maxExp = maxExp;
            rank.memberCount = memberCount;
            rank.maxMembers = maxMembers;
            rank.funds = funds;
            rank.title = GameMidlet.formatText(title);
            // The guild screen is opened only while guildState is 0. The state then becomes 1, so
            // later type 2 messages refresh the data without reopening the screen. An existing
            // TabbedWindow is reused.
            if(Player.guildState == 0) {
               if(GameScreen.guildScreen == null) {
                  GameScreen.guildScreen = new TabbedWindow(GameScreen2.session.rank);
               }

               GameScreen.guildScreen.openFrom(GameScreen.playerData);
               Player.guildState = 1;
            }

            // These two fields are read after the screen is opened, so a failure here leaves the
            // fields above already updated.
            GameScreen2.session.rank.status = buf.getDataInput().readByte();
            GameScreen2.session.rank.reputation = buf.getDataInput().readInt();
         } else if(type == 3) {
            if(GameScreen2.session.rank == null) {
               Network2.getInstance().send((byte)9, "", 0, (byte)0);
               return;
            }

            // The count is a signed byte, so zero or a negative value reads no records and at most
            // 127 are read.
            byte count = buf.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
               readCharacterRecord(buf);
            }

            // Set once after the whole batch, not per record.
            ItemListPanel2.cooldownTicks = 10;
         } else if(type == 4) {
            if(GameScreen2.session.rank == null) {
               Network2.getInstance().send((byte)9, "", 0, (byte)0);
               return;
            }

            short totalPoints = buf.getDataInput().readShort();
            short freePoints = buf.getDataInput().readShort();
            // Exactly five skill levels are read into a fresh array that replaces the old one.
            short[] levels = new short[5];

            for(int i = 0; i < levels.length; ++i) {
               levels[i] = buf.getDataInput().readShort();
            }

            // On the wire the first short is the total and the second is the free points.
            GameScreen2.session.rank.skillPointsFree = freePoints;
            GameScreen2.session.rank.skillPointsTotal = totalPoints;
            GameScreen2.session.rank.skillLevels = levels;
         } else if(type == 5) {
            Actor2 actor;
            // The actor is looked up by its short id with kind 0. If no actor matches, the rank
            // fields that follow are not read.
            if((actor = Actor2.findActor((int)buf.getDataInput().readShort(), (byte)0)) != null) {
               short rankId = buf.getDataInput().readShort();
               short iconId = buf.getDataInput().readShort();
               byte role = buf.getDataInput().readByte();
               if(actor.rank == null) {
                  actor.rank = new Rank(rankId, iconId, role);
               } else {
                  actor.rank.id = rankId;
                  actor.rank.iconId = iconId;
                  actor.rank.memberRole = role;
               }

               // This is a reference comparison with the player's own actor; only that case
               // updates Player.maxBuyMode.
               if(actor == GameScreen2.session) {
                  Player.maxBuyMode = role;
               }

               actor.rank.flag = buf.getDataInput().readByte();
            }

            if(actor != null && actor.menu != null) {
               actor.menu.refresh();
            }
         } else if(type == 8) {
            // Type 8 adds a single log entry to the header panel and flags that tab as changed.
            if(GameScreen2.session.rank != null && GameScreen.guildScreen != null) {
               readEntryUpdate(buf, 0);
               GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.headerPanel);
            }
         } else if(type == 7) {
            // Java evaluates arguments left to right, so the int is consumed before the UTF text,
            // matching the wire order.
            Buff.addNotice(buf.getDataInput().readInt(), (byte)6, buf.getDataInput().readUTF(), Texts.noticeTitle, 0, 0);
         } else if(type == 9) {
            if(GameScreen2.session.rank != null && GameScreen.guildScreen != null) {
               // Type 9 empties the rank's message list, then reads a short count of entries into
               // the header log.
               GameScreen2.session.rank.messages.clear();
               short count = buf.getDataInput().readShort();

               for(int i = 0; i < count; ++i) {
                  readEntryUpdate(buf, 0);
               }
            }
         } else if(type == 11) {
            if(GameScreen2.session.rank != null && GameScreen.guildScreen != null) {
               short entryId = buf.getDataInput().readShort();
               GameScreen.guildScreen.headerPanel.removeItem(entryId);
            }
         } else if(type == 10) {
            Actor2 actor;
            // Clears the rank of the actor found by id. A missing actor, or one without a rank,
            // changes nothing.
            if((actor = Actor2.findActor((int)buf.getDataInput().readShort(), (byte)0)) != null && actor.rank != null) {
               actor.rank = null;
            }

            // Only when the player leaves while the guild screen is showing does this return to
            // playerData, drop the screen and set guildState to -1. The type 2 branch reopens the
            // screen only at 0.
            if(actor == GameScreen2.session && GameScreen.currentScene == GameScreen.guildScreen) {
               GameScreen.playerData.open();
               GameScreen.guildScreen = null;
               Player.guildState = -1;
            }
         } else if(type == 12) {
            if(GameScreen2.session.rank != null && GameScreen.guildScreen != null) {
               byte action;
               // Action 0 adds or updates a member record and action 1 removes a member by name.
               // Any other value reads nothing more but still marks the detail tab changed.
               if((action = buf.getDataInput().readByte()) == 0) {
                  readCharacterRecord(buf);
               } else if(action == 1) {
                  TabbedWindow.removeItemByName(buf.getDataInput().readUTF());
               }

               GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.detailPanel);
            }
         } else if(type == 13) {
            // The int selects a decal on BattlePanel.decals. The second int is written to the
            // player's own member entry, found by selfId rather than by name.
            int decal = buf.getDataInput().readInt();
            BattlePanel.decals.select(decal);
            int doCount = buf.getDataInput().readInt();
            Buff member;
            if((member = TabbedWindow.findItemById(GameScreen2.session.selfId)) != null) {
               member.doCount = doCount;
            }
         } else if(type == 14) {
            if(GameScreen2.session.rank != null && GameScreen.guildScreen != null) {
               String title = buf.getDataInput().readUTF();
               GameScreen2.session.rank.title = title;
               GameScreen.guildScreen.infoPanel.setText(title, GameScreen.guildScreen.infoPanel.cursor - 6);
               GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.infoPanel);
            }
         } else if(type == 15) {
            // Five shorts are always read. Only the first five affordability items take them: with
            // 8 items, indexes 0 to 4 change and 5 to 7 keep their values; with 3 items, the last
            // two values are dropped.
            short[] values = new short[5];

            for(int i = 0; i < 5; ++i) {
               values[i] = buf.getDataInput().readShort();
            }

            for(int i = 0; i < Player.canAffordItem.length; ++i) {
               Item item = Player.canAffordItem[i];
               if(i < values.length) {
                  item.value = values[i];
               }
            }
         } else if(type == 16) {
            if(GameScreen2.session.rank == null) {
               return;
            }

            // Upgrade state comes first, then an exp int that overwrites the exp set by type 2.
            GameScreen2.session.rank.upgradeState = buf.getDataInput().readByte();
            GameScreen2.session.rank.exp = buf.getDataInput().readInt();
         } else if(type == 17) {
            if(GameScreen2.session.rank == null) {
               return;
            }

            // Today's donation comes first, then the total.
            GameScreen2.session.rank.donationToday = buf.getDataInput().readInt();
            GameScreen2.session.rank.donationTotal = buf.getDataInput().readInt();
         } else if(type == 19) {
            onStorageUpdate(buf);
         } else if(type == 20) {
            if(GameScreen2.session.rank != null && GameScreen.guildScreen != null) {
               // Type 20 has no count. It clears the scroll panel and reads entries until the data
               // input reports no bytes left.
               GameScreen.guildScreen.scrollPanel.list.clear();

               while(buf.getDataInput().available() > 0) {
                  readEntryUpdate(buf, 1);
               }

               GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.scrollPanel);
            }
         } else if(type == 21) {
            // The message is read before any screen change. If the chat panel is showing, the view
            // returns to playerData before the message appears.
            String message = buf.getDataInput().readUTF();
            if(GameScreen.currentScene == GameScreen.chatPanel) {
               GameScreen.playerData.open();
            }

            GameScreen.showMessage(message);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The member is found by name, and the short id read first is used only when a new member must
    * be created. Fields follow the wire order: level, role, do, ruby and quest counts,
    * contribution, three stat shorts, then the flag byte. Callers check session.rank beforehand.
    */
   private static void readCharacterRecord(SerialBuffer buf) {
      try {
         short memberId = buf.getDataInput().readShort();
         String name = buf.getDataInput().readUTF();
         Buff member = TabbedWindow.findItemByName(name);
         boolean isNew = false;
         if(member == null) {
            // When the name already exists, the incoming memberId is ignored and the member keeps
            // its old id.
            member = new Buff(memberId);
            isNew = true;
         }

         short level = buf.getDataInput().readShort();
         byte role = buf.getDataInput().readByte();
         short doCount = buf.getDataInput().readShort();
         short rubyCount = buf.getDataInput().readShort();
         short questCount = buf.getDataInput().readShort();
         int contribution = buf.getDataInput().readInt();
         member.name = name;
         member.level = level;
         member.role = role;
         member.doCount = doCount;
         member.rubyCount = rubyCount;
         member.questCount = questCount;
         member.contribution = contribution;
         new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(member.role)
               .append("numdo=").append(doCount).append("numq=").append(questCount).append("numruby=").append(rubyCount)
               .append("congHien=").append(contribution).toString();
         // The three shorts are evaluated left to right, so they reach setStats in wire order.
         member.setStats(buf.getDataInput().readShort(), buf.getDataInput().readShort(), buf.getDataInput().readShort());
         member.flag = buf.getDataInput().readByte();
         // A new member is added to the rank only after every field has been read, so a truncated
         // record never adds a partly filled member.
         if(isNew) {
            GameScreen2.session.rank.members.add(member);
         }

         if(name.compareTo(GameScreen2.session.selfName) == 0) {
            Player.maxBuyMode = member.role;
         }

         if(GameScreen.guildScreen == null) {
            return;
         }

         // updateSelection is called only when the guild screen exists; otherwise the record is
         // stored without a UI update.
         GameScreen.guildScreen.detailPanel.updateSelection();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // target 0 fills the guild header log, target 1 the scroll panel.
   private static void readEntryUpdate(SerialBuffer buf, int target) {
      // Wire layout: kind byte, entry id short, sender id short, sender name, text, then a long
      // timestamp.
      try {
         byte kind = buf.getDataInput().readByte();
         short entryId = buf.getDataInput().readShort();
         short senderId = buf.getDataInput().readShort();
         String senderName = buf.getDataInput().readUTF();
         String text = buf.getDataInput().readUTF();
         // The timestamp is stored relative to the last frame time; for example, 10000 read with
         // lastFrameMillis 4000 gives 6000.
         long time = buf.getDataInput().readLong() - GameScreen.lastFrameMillis;
         if(target == 0) {
            ChatLog log = GameScreen.guildScreen.headerPanel;
            Buff member = TabbedWindow.findItemByName(senderName);
            // The role label stays empty when the sender is not in the member list.
            String roleName = "";
            if(member != null) {
               roleName = Buff.roleName(member.role);
            }

            // Kind -1 uses style 1 for the player's own messages and style 0 for others, chosen by
            // comparing senderId with selfId. Other kinds map to fixed styles. Kind -3 puts
            // systemTag in the sender position and the sender's name where the role goes. Unlisted
            // kinds are read and then dropped.
            if(kind == -1) {
               if(senderId == GameScreen2.session.selfId) {
                  log.addChatEntry(entryId, text, senderName, roleName, (byte)1, (byte)-1, senderId, time);
               } else {
                  log.addChatEntry(entryId, text, senderName, roleName, (byte)0, (byte)-1, senderId, time);
               }
            } else if(kind == 1) {
               log.addChatEntry(entryId, text, senderName, "", (byte)3, (byte)1, senderId, time);
            } else if(kind == -2) {
               log.addChatEntry(entryId, text, senderName, "", (byte)2, (byte)-1, senderId, time);
            } else if(kind == -3) {
               log.addChatEntry(entryId, text, Texts.systemTag, senderName, (byte)3, (byte)-1, senderId, time);
            } else if(kind == -4) {
               log.addChatEntry(entryId, text, senderName, roleName, (byte)5, (byte)-1, senderId, time);
            }
         } else if(target == 1) {
            ChatPanel2 panel = GameScreen.guildScreen.scrollPanel;
            Buff member = TabbedWindow.findItemByName(senderName);
            String roleName = "";
            if(member != null) {
               roleName = Buff.roleName(member.role);
            }

            // Scroll-panel entries always use style 9, whatever kind byte was read.
            panel.addChatEntry(entryId, text, senderName, roleName, (byte)9, (byte)-1, senderId, time);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Any nonzero type creates the ActionSlot lazily, so the branches below can use
    * ActionSlot.instance. Type 0 always replaces the instance with a fresh one and opens it from
    * playerData.
    */
   public final void readPetUpdate(SerialBuffer buf) {
      try {
         byte type;
         if((type = buf.getDataInput().readByte()) != 0 && ActionSlot.instance == null) {
            ActionSlot.instance = new ActionSlot((byte)7, -1);
         }

         if(type == 0) {
            (ActionSlot.instance = new ActionSlot((byte)7, -1)).openFrom(GameScreen.playerData);
         } else if(type == 1) {
            byte slot = buf.getDataInput().readByte();
            short itemId = buf.getDataInput().readShort();
            Equipment template;
            // The template is looked up by type 3, the item id and Player.updateFloor. A slot byte
            // other than 0 or 1 updates neither id field but still indexes Equipment2.slots.
            if((template = Equipment.findByTypeAndId((byte)3, itemId, Player.updateFloor)) != null) {
               if(slot == 0) {
                  primaryItem = itemId;
               } else if(slot == 1) {
                  secondaryItem = itemId;
               }

               // A new Equipment built from the template's fields, with quantity 1, goes into the
               // slot, so the template object is not stored there.
               Equipment copy = new Equipment((byte)3, template.itemId, template.iconId, (short)1, template.variant, template.optionData);
               Equipment2.slots[slot] = copy;
            }
         } else if(type == 3) {
            String notice = buf.getDataInput().readUTF();
            ActionSlot.instance.notice = notice;
            actionMode = buf.getDataInput().readByte();
            // noticeState is set only after both the notice text and actionMode have been read.
            ActionSlot.instance.noticeState = 1;
         } else if(type == 2) {
            // Builds a confirm panel with a count item using action 4 and a back item. For a count
            // of 3 the prompt is confirmPrefix, then 3, a space, confirmSuffix and a question
            // mark. The menu items take this handler, so this method runs on an instance.
            ActionSlot.instance.count = buf.getDataInput().readShort();
            ElementList items = new ElementList();
            MenuItem countItem;
            (countItem = new MenuItem(new StringBuffer(String.valueOf(ActionSlot.instance.count)).toString(), 4, this)).setIconFrames(PacketHandlerBase.iconSheet, 1, 1, 0);
            items.add(countItem);
            items.add(new MenuItem(Texts.backLabel, 1, 0, this));
            GameScreen.showPanel(new StringBuffer(String.valueOf(Texts.confirmPrefix)).append(ActionSlot.instance.count).append(" ").append(Texts.confirmSuffix).append("?").toString(), items, false);
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * GameScreen2.bigBossGraden holds BuffEntry objects keyed by buffType. Type 0 appends without
    * checking for duplicates. Types 1 to 3 update only the first entry with a matching buffType
    * and ignore the message when none matches.
    */
   public static void readBuffUpdate(SerialBuffer buf) {
      try {
         byte type;
         if((type = buf.getDataInput().readByte()) == 0) {
            byte buffType = buf.getDataInput().readByte();
            int valueA = buf.getDataInput().readInt();
            int valueB = buf.getDataInput().readInt();
            BuffEntry entry;
            (entry = new BuffEntry(buffType)).valueA = valueA;
            entry.valueB = valueB;
            GameScreen2.bigBossGraden.add(entry);
         } else if(type == 1) {
            byte buffType = buf.getDataInput().readByte();
            int timeA = buf.getDataInput().readInt();
            int timeB = buf.getDataInput().readInt();

            for(int i = 0; i < GameScreen2.bigBossGraden.size(); ++i) {
               BuffEntry entry;
               // A linear search that returns at the first match; a duplicate entry added by type
               // 0 is never reached.
               if((entry = (BuffEntry)GameScreen2.bigBossGraden.get(i)).buffType == buffType) {
                  entry.timeA = timeA;
                  entry.timeB = timeB;
                  return;
               }
            }
         } else if(type == 2) {
            byte buffType = buf.getDataInput().readByte();
            // Setting state 1 marks the entry active and stores the stack count; type 3 later sets
            // state 3.
            int stack = buf.getDataInput().readInt();

            for(int i = 0; i < GameScreen2.bigBossGraden.size(); ++i) {
               BuffEntry entry;
               if((entry = (BuffEntry)GameScreen2.bigBossGraden.get(i)).buffType == buffType) {
                  entry.setState((byte)1);
                  entry.stack = stack;
                  return;
               }
            }
         } else if(type == 3) {
            byte buffType = buf.getDataInput().readByte();

            for(int i = 0; i < GameScreen2.bigBossGraden.size(); ++i) {
               BuffEntry entry;
               if((entry = (BuffEntry)GameScreen2.bigBossGraden.get(i)).buffType == buffType) {
                  entry.setState((byte)3);
                  return;
               }
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Type 0 applies a record to the actor with the given key, or queues a PendingItem when no such
    * actor exists yet. Type 1 flags an actor as updated. Type 3 builds a one-tab item screen, and
    * type 4 selects an item in it by icon id.
    */
   public static void readShopUpdate(SerialBuffer buf) {
      try {
         byte type;
         if((type = buf.getDataInput().readByte()) == 0) {
            short recordId = buf.getDataInput().readShort();
            short key = buf.getDataInput().readShort();
            short value = buf.getDataInput().readShort();
            byte state = buf.getDataInput().readByte();
            Actor2 actor;
            if((actor = Actor2.findByKey(key)) == null) {
               PendingItem pending;
               // The pending item keeps the same four values, so nothing from the message is lost
               // while the actor is absent.
               GameScreen2.addPendingItem(pending = new PendingItem(recordId, key, value, state));
            } else {
               actor.updateRecord(recordId, value, state);
            }
         } else if(type == 1) {
            // The first short is read only to move past it to the actor key.
            buf.getDataInput().readShort();
            Actor2 actor;
            if((actor = Actor2.findByKey(buf.getDataInput().readShort())) != null) {
               actor.updated = true;
            }
         }

         // This is a separate if chain, but a type that matched 0 or 1 cannot match 3 or 4, so
         // only one branch ever runs.
         if(type == 3) {
            // Each item holds an id, name, description, icon short, type byte, usable flag byte
            // and stat count byte, followed by that many byte/short stat pairs.
            short count = buf.getDataInput().readShort();
            ElementList items = new ElementList();

            for(int i = 0; i < count; ++i) {
               short itemId = buf.getDataInput().readShort();
               String name = buf.getDataInput().readUTF();
               String description = buf.getDataInput().readUTF();
               short iconId = buf.getDataInput().readShort();
               byte itemType = buf.getDataInput().readByte();
               new StringBuffer("PET_INVEN ").append(itemId).append(" ").append(iconId).append(" ").append(itemType).toString();
               Equipment equipment;
               (equipment = new Equipment(itemType, itemId, iconId, name, (byte)0)).name = name;
               equipment.description = description;
               // A flag of 1 adds the use line and sets variant 1; any other value keeps the
               // defaults.
               if(buf.getDataInput().readByte() == 1) {
                  equipment.insertLine(Texts.useLabel, (byte)1);
                  equipment.variant = 1;
               }

               byte statCount = buf.getDataInput().readByte();

               for(int j = 0; j < statCount; ++j) {
                  equipment.addStat(buf.getDataInput().readByte(), buf.getDataInput().readShort(), MenuLabel.ANCHOR_TOP, (byte)1);
               }

               items.add(equipment);
            }

            // Replaces GameScreen.chatPanel with a new TabScreen whose only tab is a ShopTab
            // stored in GameScreen.equipPanel. The tab's items are initialised before setTabs, and
            // the screen is opened before mode is set and selectTab is called. Type 4 later uses
            // the equipPanel set here.
            GameScreen.chatPanel = new TabScreen(BattlePanel.originX, (byte)0);
            ElementList tabs = new ElementList();
            GameScreen.chatPanel.dirty = false;
            (GameScreen.equipPanel = new ShopTab(Texts.petListTitle, items, (byte)7, BattlePanel.originX)).initTabItems();
            tabs.add(GameScreen.equipPanel);
            GameScreen.chatPanel.setTabs(tabs);
            GameScreen.chatPanel.selected = 0;
            GameScreen.chatPanel.openFrom(GameScreen.playerData);
            GameScreen.chatPanel.mode = 1;
            GameScreen.chatPanel.selectTab();
         } else if(type == 4) {
            short iconId = buf.getDataInput().readShort();
            new StringBuffer("action use idIcon ").append(iconId).toString();
            // Selects the item in the current equipPanel whose icon id matches.
            GameScreen.equipPanel.selectItem(iconId);
         }
      } catch (Exception e) {
         ;
      }
   }

   public static void readServerList(SerialBuffer buf) {
      try {
         short menuId = buf.getDataInput().readShort();
         String title = buf.getDataInput().readUTF();
         // The option count is a signed byte. A negative count makes the array allocation throw,
         // which is caught below, and no menu is shown.
         String[] options = new String[buf.getDataInput().readByte()];

         for(int i = 0; i < options.length; ++i) {
            options[i] = buf.getDataInput().readUTF();
         }

         // The new menu replaces any active overlay; the menu id comes back with the options.
         GameScreen.activeOverlay = GameScreen.createOptionMenuShort(options, title, menuId);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

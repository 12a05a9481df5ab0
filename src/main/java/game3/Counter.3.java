/*
 * Decodes server packets into shared static game state: crafting lists, actor timers and stats,
 * quests, shop slots, chat settings, damage numbers, effects, event slots and a dice-betting
 * screen. Each handler reads fields from the packet's data input in a fixed order, and every read
 * advances the stream, so reordering or skipping a read shifts every later field. Most handlers
 * swallow exceptions silently, so a short or malformed packet stops decoding partway and keeps
 * whatever was already assigned. Only handleDamageNumbers and handleBattleUpdate need an instance:
 * the first for its text-stagger counter, the second to pass itself as the menu listener.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

/**
 * Instances carry only the damage-text stagger; all other state here is static and shared across
 * callers.
 */
public final class Counter extends Draw {
   // Vertical offset that staggers successive damage texts so they do not overlap.
   private int damageTextOffset = 0;
   private static short counterA;
   public static int counter;
   public static Sprite[] items;
   /**
    * Reset to 30 each time a type-98 config block is loaded.
    */
   public static int countdown;
   /**
    * Set together with playerName by handleServerInfo2.
    */
   public static byte mode;
   public static String playerName;

   /**
    * Reads a screen id and an action byte. Action 2 applies an item list, action 3 installs a row
    * table and shows the screen as the secondary overlay, and action 1 closes all screens; any
    * other action is ignored.
    */
   public static void applyTileData(Packet packet) {
      try {
         byte screenId = packet.getDataInput().readByte();
         byte action;
         if ((action = packet.getDataInput().readByte()) == 2) {
            // The screen is created on demand and set up with a null table so that applyItems has
            // a target when no action-3 packet came first.
            if (GameScreen.reserveList == null) {
               (GameScreen.reserveList = new CraftScreen(screenId)).setup((short[][])null);
            }

            // The count is a signed byte, so a value above 127 arrives negative, array creation
            // throws, and the catch drops the packet. For count 3 the loop reads three short/byte
            // pairs, which is 9 bytes.
            byte count = packet.getDataInput().readByte();
            short[] itemIds = new short[count];
            byte[] amounts = new byte[count];

            for(int i = 0; i < count; ++i) {
               itemIds[i] = packet.getDataInput().readShort();
               amounts[i] = packet.getDataInput().readByte();
            }

            GameScreen.reserveList.applyItems(itemIds, amounts);
         } else if (action == 3) {
            if (GameScreen.reserveList == null) {
               // Unlike action 2, no setup call is made here because setup(rows) runs once the
               // rows are read.
               GameScreen.reserveList = new CraftScreen(screenId);
            }

            // Rows are jagged and each carries its own short length. For rowCount 2 with lengths 3
            // and 1 this reads 2 + (2+6) + (2+2) = 14 bytes.
            short rowCount = packet.getDataInput().readShort();
            short[][] rows = new short[rowCount][];

            for(int row = 0; row < rowCount; ++row) {
               short length = packet.getDataInput().readShort();
               rows[row] = new short[length];

               for(int col = 0; col < length; ++col) {
                  rows[row][col] = packet.getDataInput().readShort();
               }
            }

            GameScreen.reserveList.setup(rows);
            // Setup runs before the overlay is shown, so the screen appears with its rows in
            // place.
            GameScreen.setSecondaryOverlay(GameScreen.reserveList);
         } else if (action == 1) {
            GameScreen.closeAllScreens();
         }
      } catch (Exception e) {
      }
   }

   /**
    * If find returns null, the timer assignment throws, the catch ends the handler, and state and
    * lastUpdate are left unread.
    */
   public static void handleItemState2(Packet packet) {
      try {
         short actorId = packet.getDataInput().readShort();
         byte category = packet.getDataInput().readByte();
         Actor2 actor;
         (actor = Actor2.find(actorId, category)).timer = packet.getDataInput().readShort();
         actor.state = packet.getDataInput().readByte();
         // Stamps the local clock when the timer arrived.
         actor.lastUpdate = System.currentTimeMillis();
         new StringBuffer("id ").append(actorId).append(" cat ").append(category).append(" time ").append(actor.timer).append(" state").append(actor.state).toString();
      } catch (Exception e) {
      }
   }

   /**
    * Reads a block type, then copies every remaining byte into a private stream so each loader
    * reads only this block. Unknown types are copied and then discarded.
    */
   public static void handleDataBlock(Packet packet) {
      try {
         byte blockType = packet.getDataInput().readByte();
         byte[] data = new byte[packet.getDataInput().available()];
         packet.getDataInput().read(data);
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(byteStream);
         if (blockType == 4) {
            BasicItem.load(input, (byte)4);
            BasicItem.refresh();
         } else if (blockType == 1) {
            MonLoader.load(input);
         } else if (blockType == 98) {
            Config2.load(input);
            countdown = 30;
            // A config load resets the countdown and lowers the retry counter by one.
            Config2.retryCount--;
         } else if (blockType == 97) {
            Script.load(input);
         } else if (blockType == 96) {
            byte nameId = input.readByte();
            String name = input.readUTF();
            // The byte id is keyed as its decimal string, for example 7 becomes "7" and -3 becomes
            // "-3", before the chest view is refreshed.
            Equipment.nameCache.put(new StringBuffer().append(nameId).toString(), name);
            Chest.refresh();
         }
      } catch (Exception e) {
      }
   }

   public static void handleNameUpdate2(Packet packet) {
      try {
         /** chat buffer */
         String text = packet.getDataInput().readUTF();
         // The text is stored before the Network2 refresh so the refresh sees it.
         GameScreen.chatBuffer = text;
         Network2.getInstance().refresh();
      } catch (Exception e) {
      }
   }

   public static void handleListUpdate(Packet packet) {
      try {
         byte action = packet.getDataInput().readByte();
         // This tick is read for every action, including 2, before the action is examined.
         Player.lastTick = packet.getDataInput().readShort();
         if (action == 0) {
            Player.questList.clear();
            ElementList quests = new ElementList();
            byte count = packet.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
               // Java evaluates arguments left to right, so the stream order is short, UTF, short,
               // short, matching the constructor's parameter order.
               quests.add(new QuestEntry(packet.getDataInput().readShort(), packet.getDataInput().readUTF(), packet.getDataInput().readShort(), packet.getDataInput().readShort()));
            }

            // The list is built aside and swapped in at the end, so a read failure mid-loop leaves
            // the old reference in place.
            Player.questList = quests;
         } else if (action == 1) {
            short questId = packet.getDataInput().readShort();
            if (Player.questList != null) {
               for(int i = 0; i < Player.questList.size(); ++i) {
                  QuestEntry entry;
                  // The progress short is read only when an id matches. If no entry matches
                  // nothing is consumed, and if two entries share the id, a second short is read
                  // for the second one.
                  if ((entry = (QuestEntry)Player.questList.get(i)).id == questId) {
                     entry.progress = packet.getDataInput().readShort();
                  }
               }
            }
         } else if (action == 2) {
            // Resets the window before showing it with the player data.
            QuestWindow.getInstance().reset();
            QuestWindow.getInstance().show(GameScreen.playerData);
         }
      } catch (Exception e) {
      }
   }

   public static void handleCounterUpdate2(Packet packet) {
      try {
         /** mode */
         byte updateMode;
         // Mode 4 only sets the session value and never creates PartyData.
         if ((updateMode = packet.getDataInput().readByte()) == 4) {
            GameScreen2.session.sessionValue = packet.getDataInput().readInt();
         } else {
            if (PartyData.current == null) {
               PartyData.current = new PartyData();
            }

            if (updateMode == 5) {
               int value = packet.getDataInput().readInt();
               // Mode 5 carries an int payload, for example 1200 gives update(1200). Any other
               // mode passes the mode byte itself, so mode 2 gives update(2).
               PartyData.current.update(value);
            } else {
               PartyData.current.update(updateMode);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Action 0 fills a shop slot from a full record and action 1 empties a slot. A slot index
    * outside the array throws and the stack trace is printed.
    */
   public static void handleSlotUpdate(Packet packet) {
      try {
         byte action;
         if ((action = packet.getDataInput().readByte()) == 0) {
            byte slot = packet.getDataInput().readByte();
            short itemId = packet.getDataInput().readShort();
            short iconId = packet.getDataInput().readShort();
            byte type = packet.getDataInput().readByte();
            String name = packet.getDataInput().readUTF();
            short price = packet.getDataInput().readShort();
            short level = packet.getDataInput().readShort();
            short quantity = packet.getDataInput().readShort();
            // Price is read before level but passed after it, so the constructor's argument order
            // differs from the wire order.
            Chest item = new Chest(type, itemId, iconId, name, level, price, quantity);
            Player.shopItems[slot] = item;
         }

         if (action == 1) {
            byte slot = packet.getDataInput().readByte();
            Player.shopItems[slot] = null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void refreshPanel() {
      GameScreen.profileScreen.setMode(1);
      GameScreen.profileScreen.show(GameScreen.currentScene);
   }

   /**
    * Dispatches on an action byte: 0 sets slot values, 1 sets actor modes, 2 adds a chat line, 3
    * sets an area rectangle, and 4 sets the chat mode.
    */
   public static void handleSettingsUpdate(Packet packet) {
      try {
         byte action;
         if ((action = packet.getDataInput().readByte()) == 0) {
            byte count = packet.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
               // The read sits inside the guard, so entries past the table's length are never
               // consumed from the stream.
               if (i < Controller.slotTable.length) {
                  // Stored in column 1 as a sign-extended short, so a byte of -1 stays -1.
                  Controller.slotTable[i][1] = (short)packet.getDataInput().readByte();
               }
            }

            return;
         }

         if (action == 1) {
            byte count = packet.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
               short actorId = packet.getDataInput().readShort();
               // Both fields are read before the lookup, so a missing actor does not misalign the
               // pairs that follow.
               byte actorMode = packet.getDataInput().readByte();
               Actor2 actor;
               if ((actor = Actor2.find(actorId, (byte)1)) != null) {
                  actor.mode = actorMode;
               }
            }

            return;
         }

         if (action == 2) {
            byte tagIndex = packet.getDataInput().readByte();
            byte color = packet.getDataInput().readByte();
            String sender = packet.getDataInput().readUTF();
            // The tag index selects a fixed string. An out-of-range index throws and the line is
            // dropped. The result reads "sender: tag".
            ChatLine line = new ChatLine(new StringBuffer(String.valueOf(sender)).append(": ").append(Strings.chatTags[tagIndex]).toString(), color);
            // Inserting at index 0 keeps the newest line first.
            Controller.chatLog.insert(line, 0);
            return;
         }

         if (action == 3) {
            Controller.areaX = packet.getDataInput().readShort();
            Controller.areaY = packet.getDataInput().readShort();
            Controller.areaWidth = packet.getDataInput().readShort();
            Controller.areaHeight = packet.getDataInput().readShort();
            return;
         }

         if (action != 4) {
            return;
         }

         Controller.chatMode = packet.getDataInput().readByte();
         return;
      } catch (Exception e) {
      }
   }

   /**
    * Queues the packet only while GameState3.ready. In low-graphics mode, when more than 20
    * entries are queued, index 1 is removed first, which keeps index 0. For example, a size of 21
    * drops to 20 and then returns to 21 after the add.
    */
   public static void handleQueuedPacket(Packet packet) {
      try {
         if (GameState3.ready) {
            if (GameScreen.lowGraphics) {
               if (GameScreen2.fireObjects.size() > 20) {
                  GameScreen2.fireObjects.remove(1);
               }
            }

            GameScreen2.fireObjects.add(packet);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void resetPhase() {
      // Sets the automatic state to phase 6.
      Player.autoState = 6;
   }

   public static void handleTextUpdate(Packet packet) {
      try {
         short actorId = packet.getDataInput().readShort();
         byte category = packet.getDataInput().readByte();
         /** state */
         byte stateIndex = packet.getDataInput().readByte();
         Actor2 actor;
         // All three fields are read before this check, so an early return leaves nothing unread.
         if ((actor = Actor2.find(actorId, category)) == null || stateIndex < 0 || stateIndex >= Strings.statusTexts.length) {
            return;
         }

         String text = GameMidlet.translate(Strings.statusTexts[stateIndex]);
         // The translated text is stored on the actor even when the message is suppressed below.
         actor.translated = text;
         if (actor.hideFlag != 0) {
            return;
         }

         // Posts "displayName: text" under the title string, with message type 1.
         GameScreen.profileScreen.addMessage(Strings.titleText, "", new StringBuffer(String.valueOf(actor.displayName)).append(": ").append(text).toString(), (byte)1, false);
      } catch (Exception e) {
      }
   }

   public static void handleStoredString(Packet packet) {
      try {
         short id = packet.getDataInput().readShort();
         /** value */
         String value = packet.getDataInput().readUTF();
         // The short id is keyed as a decimal string, for example 512 becomes "512", and is then
         // applied to items.
         BasicItem.store.put((new StringBuffer()).append(id).toString(), value);
         BasicItem.applyStoredString(id, value);
      } catch (Exception e) {
      }
   }

   public static void handleStatUpdate(Packet packet) {
      try {
         short actorId = packet.getDataInput().readShort();
         Actor2 actor;
         // Only category-0 actors are looked up. When none is found, the three stat fields stay
         // unread.
         if ((actor = Actor2.find(actorId, (byte)0)) == null) {
            return;
         }

         actor.buffType = packet.getDataInput().readByte();
         actor.buffValue = packet.getDataInput().readShort();
         actor.buffDuration = packet.getDataInput().readShort();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The wire layout is actor id and category, then, only for a found and living actor, a style
    * byte, HP, damage and delta. Categories other than 1 then carry a second HP/damage/delta
    * triple.
    */
   public final void handleDamageNumbers(Packet packet) {
      try {
         short actorId = packet.getDataInput().readShort();
         byte category = packet.getDataInput().readByte();
         Actor2 actor;
         if ((actor = Actor2.find(actorId, category)) != null && !actor.isDead()) {
            byte displayStyle = packet.getDataInput().readByte();
            actor.currentHp = packet.getDataInput().readInt();
            int damage = packet.getDataInput().readInt();
            int delta;
            // A zero delta draws nothing and leaves damageTaken unchanged.
            if ((delta = packet.getDataInput().readInt()) != 0) {
               /** formatted */
               String text = new StringBuffer().append(delta).toString();
               // Positive values get a "+" prefix while negatives keep their own sign, so 15
               // becomes "+15" and -15 becomes "-15".
               if (delta > 0) {
                  text = new StringBuffer("+").append(delta).toString();
               }

               actor.damageTaken = damage;
               if (displayStyle == 1) {
                  GameScreen2.showNumber(delta, 0, actor.posX, actor.posY - actor.heightOffset, (byte)20);
               } else {
                  // Integer division applies: with heightOffset 50, 50/4*3 = 36, and with a
                  // stagger of 10 the text sits at posY - 46, 12 pixels left of the actor.
                  GameScreen2.showText(text, actor.posX - 12, actor.posY - actor.heightOffset / 4 * 3 - this.damageTextOffset, (byte)3);
               }
            }

            // damageTaken may come from an earlier packet, because it is updated only when the
            // delta is non-zero.
            if (actor.kind == 4 && actor.damageTaken > 0) {
               actor.applyHurt();
            }

            for(int i = 0; i < Player.partyList.size(); ++i) {
               Buff member;
               // Only category-0 actors match a party member, and only the first matching member
               // is updated.
               if ((member = (Buff)Player.partyList.get(i)).targetId == actorId && category == 0) {
                  member.updateHp(damage, actor.currentHp, actor.maxHp);
                  break;
               }
            }

            if (category != 1) {
               actor.secondHp = packet.getDataInput().readInt();
               int secondDamage = packet.getDataInput().readInt();
               int secondDelta;
               if ((secondDelta = packet.getDataInput().readInt()) != 0) {
                  String text = new StringBuffer().append(secondDelta).toString();
                  if (secondDelta > 0) {
                     text = new StringBuffer("+").append(secondDelta).toString();
                  }

                  actor.secondDamage = secondDamage;
                  // The second value is drawn 12 pixels right of the actor with style 4, mirroring
                  // the first value's left offset.
                  GameScreen2.showText(text, actor.posX + 12, actor.posY - actor.heightOffset / 4 * 3 - this.damageTextOffset, (byte)4);
               }
            }

            // The stagger cycles 0, 10, 20, 0: after 20, adding 10 gives 30, which exceeds 20 and
            // resets. This runs only for a found, living actor.
            this.damageTextOffset += 10;
            if (this.damageTextOffset > 20) {
               this.damageTextOffset = 0;
            }
            return;
         }
      } catch (Exception e) {
      }
   }

   /**
    * The wire layout is type, duration, source id, source category, one ignored byte, source
    * value, then target id, target category, status argument and target value. The target fields
    * are read whatever the source lookup returns.
    */
   public static void handleEffect(Packet packet) {
      try {
         byte effectType = packet.getDataInput().readByte();
         short duration = packet.getDataInput().readShort();
         short sourceId = packet.getDataInput().readShort();
         byte sourceCategory = packet.getDataInput().readByte();
         // Read and discarded to keep the following fields aligned.
         packet.getDataInput().readByte();
         int sourceValue = packet.getDataInput().readInt();
         Actor2 source;
         // Type 11 skips the animation, which is drawn 50 pixels above the source.
         if ((source = Actor2.find(sourceId, sourceCategory)) != null && effectType != 11) {
            GameScreen2.playEffect((short)143, effectType, source.posX, source.posY - 50, (byte)0, source);
            if (source == GameScreen2.session) {
               Event event;
               // For the player's own session, an event with id type + 400 is registered (type 3
               // gives 403), and the cooldown runs for duration seconds in milliseconds, so 5
               // gives 5000.
               Controller.addEvent(event = new Event((short)(effectType + 400), effectType, 1500));
               Player.startCooldown(event.effectId, duration * 1000, true, (byte)0);
            }
         }

         short targetId = packet.getDataInput().readShort();
         byte targetCategory = packet.getDataInput().readByte();
         /** arg */
         byte statusArg = packet.getDataInput().readByte();
         int targetValue = packet.getDataInput().readInt();
         Actor2 target = Actor2.find(targetId, targetCategory);
         // Types with no case, such as 7, reach default and do nothing more.
         switch(effectType) {
         case 0:
            if (source != null) {
               // The value is cast to short, so values above 32767 wrap, for example 70000 becomes
               // 4464.
               ActorEffect effect = new ActorEffect(source, (short)11, (short)sourceValue);
               source.effectQueue.add(effect);
               return;
            }
            break;
         case 1:
            if (source != null) {
               GameScreen2.showNumber(sourceValue, 0, source.posX, source.posY - source.heightOffset, (byte)21);
               return;
            }
            break;
         case 2:
         case 10:
            if (target != null) {
               target.applyStatus(statusArg, (short)targetValue);
               return;
            }
            break;
         case 3:
            if (target != null) {
               // The value is negated so that a target value of 30 shows as -30.
               GameScreen2.showNumber(-targetValue, 0, target.posX, target.posY - target.heightOffset, (byte)22);
               return;
            }
            break;
         case 4:
            if (target != null) {
               GameScreen2.showNumber(-targetValue, 0, target.posX, target.posY - target.heightOffset, (byte)21);
               return;
            }
            break;
         case 5:
            if (source != null) {
               ActorEffect effect = new ActorEffect(source, (short)12, (short)sourceValue);
               source.effectQueue.add(effect);
               return;
            }
            break;
         case 6:
            if (source != null) {
               GameScreen2.showNumber(sourceValue, 0, source.posX, source.posY - source.heightOffset, (byte)21);
               return;
            }
            break;
         case 8:
         case 9:
            if (source != null && source == GameScreen2.session) {
               // Clears the cooldown of every skill in the book whose active flag is 1.
               Enumeration keys = Player.questBook.keys();

               while(keys.hasMoreElements()) {
                  String key = (String)keys.nextElement();
                  SkillDef skill;
                  if ((skill = (SkillDef)Player.questBook.get(key)).active == 1) {
                     skill.cooldown = 0;
                  }
               }

               return;
            }
            break;
         case 11:
            if (source != null) {
               GameScreen2.showNumber(sourceValue, 0, source.posX, source.posY - source.heightOffset, (byte)21);
               return;
            }
            break;
         default:
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The 20 slots are created on first use. The scan stops at the first empty slot, which receives
    * a new event, or at the first slot whose kind matches, whose value is then updated, whichever
    * comes first. If all slots hold other kinds, the update is dropped.
    */
   public static void handleSpawnUpdate(Packet packet) {
      try {
         if (Controller.eventSlots == null) {
            Controller.eventSlots = new Event[20];
         }

         byte eventKind = packet.getDataInput().readByte();
         byte eventValue = packet.getDataInput().readByte();

         for(int i = 0; i < Controller.eventSlots.length; ++i) {
            if (Controller.eventSlots[i] == null) {
               // The event id is kind + 400, so kind 2 gives 402.
               Controller.eventSlots[i] = new Event((short)(eventKind + 400), eventKind, 1500);
               Controller.eventSlots[i].value = eventValue;
               Equipment slot;
               // The assignment compiles only because Event is a subtype of Equipment. The variant
               // is 1 when the kind is 9 or 10 and 6 otherwise.
               if ((slot = Controller.eventSlots[i]).kind != 9 && slot.kind != 10) {
                  slot.variant = 6;
               } else {
                  slot.variant = 1;
               }
               break;
            }

            if (Controller.eventSlots[i].kind == eventKind) {
               Controller.eventSlots[i].value = eventValue;
               break;
            }
         }
      } catch (Exception e) {
      }
   }

   public static void handleServerInfo2(Packet packet) {
      try {
         mode = packet.getDataInput().readByte();
         playerName = packet.getDataInput().readUTF();
      } catch (Exception e) {
      }
   }

   /**
    * Type 0 drives the dice screen, with action 0 creating it and actions 1 to 4 using it. Actions
    * 1 to 3 need an earlier action 0, because otherwise instance is null and the exception is
    * printed.
    */
   public final void handleBattleUpdate(Packet packet) {
      try {
         byte type = packet.getDataInput().readByte();
         byte action = packet.getDataInput().readByte();
         new StringBuffer("type ").append(type).append(" action ").append(action).toString();

         if (type == 0) {
            if (action == 0) {
               String title = packet.getDataInput().readUTF();
               short roundId = packet.getDataInput().readShort();
               int first = packet.getDataInput().readInt();
               int second = packet.getDataInput().readInt();
               int third = packet.getDataInput().readInt();
               byte state = packet.getDataInput().readByte();
               byte dice1 = packet.getDataInput().readByte();
               byte dice2 = packet.getDataInput().readByte();
               byte dice3 = packet.getDataInput().readByte();
               byte dice4 = packet.getDataInput().readByte();
               // The first two ints are passed in swapped order (second, first, third), and
               // setPool and setLimit below swap them the same way.
               DiceBettingScreen.instance = new DiceBettingScreen(title, second, first, third, state, roundId);
               // A new round starts with the flag false, while action 2 passes true for the same
               // call.
               DiceBettingScreen.instance.startRound(dice1, dice2, dice3, dice4, false);
               DiceBettingScreen.instance.draw(GameScreen.playerData);
            } else if (action == 1) {
               int first = packet.getDataInput().readInt();
               int second = packet.getDataInput().readInt();
               int third = packet.getDataInput().readInt();
               byte state = packet.getDataInput().readByte();
               DiceBettingScreen.instance.setPool(second, first, third, state);
            } else if (action == 2) {
               byte dice1 = packet.getDataInput().readByte();
               byte dice2 = packet.getDataInput().readByte();
               byte dice3 = packet.getDataInput().readByte();
               byte dice4 = packet.getDataInput().readByte();
               DiceBettingScreen.instance.startRound(dice1, dice2, dice3, dice4, true);
            } else if (action == 3) {
               int first = packet.getDataInput().readInt();
               int second = packet.getDataInput().readInt();
               DiceBettingScreen.instance.setLimit(second, first);
            } else if (action == 4) {
               byte count = packet.getDataInput().readByte();
               ElementList options = new ElementList();

               for(int i = 0; i < count; ++i) {
                  String label = packet.getDataInput().readUTF();
                  // Each option uses id 100 with this handler as its listener.
                  options.add(new MenuItem(label, 100, this));
               }

               GameScreen.secondaryPopup.show(options, 2, Strings.menuTitle);
            }
         } else if (type == 1 && action == 0) {
            // Type 1 with action 0 only re-enables the player data.
            GameScreen.playerData.setEnabled(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

/*
 * Decodes server packets into client state by reading each packet's fields in a fixed order from
 * p.getInput(), so every read must match the wire layout or the later fields come out wrong. A
 * leading byte usually picks the sub-operation. Results are written straight into shared static
 * state in Chat, Player, GameScreen, MainCanvas, ActionSlot and the clan data of the local player,
 * and some sub-operations open or close screens through MainCanvas.display. readPlayerData and
 * readMessageEntry are shared decoders used by several clan operations. Exceptions are caught
 * inside each handler, either printed or silently dropped.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

/**
 * Most handlers are static. handleGameStateUpdate and handlePetUpdate are instance methods because
 * they call the inherited updateStorage or pass this as the listener of dialog widgets.
 */
public final class PacketHandler extends PacketHandler2 {

   public short state = 0;
   private static short lastId;
   public static int pendingCount;
   /**
    * Holds the item id last placed in upgrade slot 0 by handlePetUpdate op 1.
    */
   private static short lastDeltaX;
   /**
    * Holds the item id last placed in upgrade slot 1 by handlePetUpdate op 1.
    */
   private static short lastDeltaY;
   /**
    * Set from the byte that follows the title in handlePetUpdate op 3.
    */
   public static byte chatMode;


   /**
    * The first byte selects the layout. Types 0 and 2 carry an icon short and text for the primary
    * chat, type 1 carries two ints for the chat position, and type 3 carries icon and text for the
    * secondary chat. Type 4 carries id, option and amount, and type 5 carries the same plus a
    * trailing flag byte. Any other type reads nothing further.
    */
   public static void handleTeamInfo(Packet p) {
      try {
         byte type = p.getInput().readByte();
         short iconId;
         String text;
         // Types 0 and 2 share a layout, and the type value itself is stored so later code can
         // tell them apart.
         if(type == 0 || type == 2) {
            iconId = p.getInput().readShort();
            text = p.getInput().readUTF();
            Chat.primaryChat.setIconId(iconId);
            Chat.primaryChat.text = text;
            Chat.primaryChat.type = type;
         } else if(type == 1) {
            Chat.chatX = p.getInput().readInt();
            Chat.chatY = p.getInput().readInt();
         } else if(type == 3) {
            iconId = p.getInput().readShort();
            text = p.getInput().readUTF();
            Chat.secondaryChat.setIconId(iconId);
            Chat.secondaryChat.text = text;
            Chat.secondaryChat.type = type;
         } else {
            short id;
            byte option;
            byte amount;
            if(type == 4) {
               Chat.primaryChat.type = type;
               id = p.getInput().readShort();
               option = p.getInput().readByte();
               amount = p.getInput().readByte();
               Chat.primaryChat.setIconId(id);
               Chat.primaryChat.option = option;
               Chat.primaryChat.amount = amount;
            } else if(type == 5) {
               // type 5 falls back to type 4 until enough game time has passed
               if(Screen.gameTime >= 300) {
                  GameScreen.eventFlag = true;
                  Chat.primaryChat.type = type;
               } else {
                  Chat.primaryChat.type = 4;
               }

               // These reads run whichever type was chosen above, so the stream stays aligned even
               // when type 5 is downgraded to 4.
               id = p.getInput().readShort();
               option = p.getInput().readByte();
               amount = p.getInput().readByte();
               Chat.primaryChat.setIconId(id);
               Chat.primaryChat.option = option;
               Chat.primaryChat.amount = amount;
               // Only type 5 has this extra byte, so a type 4 packet must not read it.
               Chat.chatFlag = p.getInput().readByte();
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reads three shorts in order. updatePartyBonus runs after partyBonus is set and before the
    * third read, so it sees the new bonus. Any read failure is swallowed without logging.
    */
   public static void handleStatsUpdate(Packet p) {
      try {
         Player.targetIndex2 = p.getInput().readShort();
         Player.partyBonus = p.getInput().readShort();
         Player.updatePartyBonus();
         Player.skillDamageBonus = p.getInput().readShort();
      } catch (Exception ex) {
      }

   }

   /**
    * Dispatches on a leading op byte for clan-related updates. Ops 1 to 4 first check clanData. If
    * it is missing, they send request 9 and return without reading the rest of the packet, so the
    * server can resend full clan data.
    */
   public final void handleGameStateUpdate(Packet p) {
      try {
         byte op = p.getInput().readByte();
         int index;
         String text;
         Actor actor;
         short[] stats;
         short count;
         if(op == 0) {
            // The object is created on first use and updated in place afterwards, so references
            // held by open screens stay valid.
            if(GameScreen.localPlayer.clanData == null) {
               GameScreen.localPlayer.clanData = new ClanMemberData(p.getInput().readShort(), p.getInput().readUTF());
            } else {
               GameScreen.localPlayer.clanData.clanId = p.getInput().readShort();
               GameScreen.localPlayer.clanData.clanName = p.getInput().readUTF();
            }
         } else if(op == 1) {
            if(GameScreen.localPlayer.clanData == null) {
               ActionSender.getInstance().sendRequest((byte)9, "", 0, (byte)0);
            } else {
               text = p.getInput().readUTF();
               byte rank = p.getInput().readByte();
               Player2 member = ShopScreen2.findItemByName(text);
               if(member != null) {
                  member.rank = rank;
                  // When the updated member is the local player, their rank also becomes
                  // Player.maxTier.
                  if(member.name.compareTo(GameScreen.localPlayer.playerName) == 0) {
                     Player.maxTier = rank;
                  }
               }
            }
         } else {
            Player2 member;
            if(op == 2) {
               if(GameScreen.localPlayer.clanData == null) {
                  ActionSender.getInstance().sendRequest((byte)9, "", 0, (byte)0);
               } else {
                  ClanMemberData clanMember = GameScreen.localPlayer.clanData;
                  short iconId = p.getInput().readShort();
                  String alias = p.getInput().readUTF();
                  short level = p.getInput().readShort();
                  int exp = p.getInput().readInt();
                  int maxExp = p.getInput().readInt();
                  byte memberCount = p.getInput().readByte();
                  byte maxMembers = p.getInput().readByte();
                  int funds = p.getInput().readInt();
                  String notice = p.getInput().readUTF();
                  clanMember.iconId = iconId;
                  clanMember.alias = alias;
                  clanMember.level = level;
                  clanMember.exp = exp;
                  clanMember.maxExp = maxExp;
                  clanMember.memberCount = memberCount;
                  clanMember.maxMembers = maxMembers;
                  clanMember.funds = funds;
                  clanMember.notice = GameMidlet.decode(notice);
                  // A pendingSlot of 0 means the clan screen is waiting to open. It is shown once
                  // and pendingSlot becomes 1, so later op 2 packets only refresh the data. Op 10
                  // sets it to -1, which also stops reopening.
                  if(Player.pendingSlot == 0) {
                     if (MainCanvas.shopScreen == null) {
                        MainCanvas.shopScreen = new ShopScreen2(GameScreen.localPlayer.clanData);
                     }
                     MainCanvas.shopScreen.show(MainCanvas.display);
                     Player.pendingSlot = 1;
                  }

                  // These two trailing fields are read after the screen handling, which matches
                  // their position at the end of the packet.
                  GameScreen.localPlayer.clanData.status = p.getInput().readByte();
                  GameScreen.localPlayer.clanData.contribution = p.getInput().readInt();
               }
            } else if(op == 3) {
               if(GameScreen.localPlayer.clanData == null) {
                  ActionSender.getInstance().sendRequest((byte)9, "", 0, (byte)0);
               } else {
                  // The member count is a single byte, and each member record is decoded by
                  // readPlayerData.
                  byte memberTotal = p.getInput().readByte();

                  for(index = 0; index < memberTotal; ++index) {
                     readPlayerData(p);
                  }

                  // Schedules a UI refresh after the whole batch rather than once per member.
                  UiState.refreshDelay = 10;
               }
            } else if(op == 4) {
               if(GameScreen.localPlayer.clanData == null) {
                  ActionSender.getInstance().sendRequest((byte)9, "", 0, (byte)0);
               } else {
                  // The wire order is max then current, the reverse of the assignment order below.
                  // The five shorts that follow always fill a new array of length 5.
                  short maxValue = p.getInput().readShort();
                  short currentValue = p.getInput().readShort();
                  stats = new short[5];

                  for(index = 0; index < stats.length; ++index) {
                     stats[index] = p.getInput().readShort();
                  }

                  GameScreen.localPlayer.clanData.currentValue = currentValue;
                  GameScreen.localPlayer.clanData.maxValue = maxValue;
                  GameScreen.localPlayer.clanData.stats = stats;
               }
            } else if(op == 5) {
               // The remaining fields are read only when the actor is found, so for an unknown
               // actor the rest of the packet is left unread.
               if((actor = Actor.find(p.getInput().readShort(), (byte)0)) != null) {
                  short clanId = p.getInput().readShort();
                  short iconId = p.getInput().readShort();
                  byte rank = p.getInput().readByte();
                  if(actor.clanData == null) {
                     actor.clanData = new ClanMemberData(clanId, iconId, rank);
                  } else {
                     actor.clanData.clanId = clanId;
                     actor.clanData.iconId = iconId;
                     actor.clanData.rank = rank;
                  }

                  // A clan rank update for the local player also becomes Player.maxTier.
                  if(actor == GameScreen.localPlayer) {
                     Player.maxTier = rank;
                  }

                  byte emblem = p.getInput().readByte();
                  actor.clanData.emblem = emblem;
               }

               if(actor.panel != null) {
                  actor.panel.refresh();
               }
            } else if(op == 8) {
               if(GameScreen.localPlayer.clanData != null && MainCanvas.shopScreen != null) {
                  // Appends one message to the header chat log and then switches the clan screen
                  // to that tab.
                  readMessageEntry(p, 0);
                  MainCanvas.shopScreen.selectTab(MainCanvas.shopScreen.headerPanel);
               }
            } else if(op == 7) {
               // Shows a notice built from an int and a text, with the clan notice title.
               Player2.showNotice(p.getInput().readInt(), (byte)6, p.getInput().readUTF(), Strings.clanNoticeTitle, 0, 0);
            } else if(op == 9) {
               if(GameScreen.localPlayer.clanData != null && MainCanvas.shopScreen != null) {
                  // The log is cleared first so the count-prefixed list that follows replaces it
                  // instead of adding to it.
                  GameScreen.localPlayer.clanData.messages.clear();
                  count = p.getInput().readShort();

                  for(index = 0; index < count; ++index) {
                     readMessageEntry(p, 0);
                  }
               }
            } else if(op == 11) {
               if(GameScreen.localPlayer.clanData != null && MainCanvas.shopScreen != null) {
                  short messageId = p.getInput().readShort();
                  MainCanvas.shopScreen.headerPanel.removeMessage(messageId);
               }
            } else if(op == 10) {
               if((actor = Actor.find(p.getInput().readShort(), (byte)0)) != null && actor.clanData != null) {
                  actor.clanData = null;
               }

               // When the local player leaves while the clan screen is current, the screen is
               // popped and discarded. pendingSlot -1 keeps op 2 from reopening it.
               if(actor == GameScreen.localPlayer && MainCanvas.currentWorld == MainCanvas.shopScreen) {
                  MainCanvas.display.back();
                  MainCanvas.shopScreen = null;
                  Player.pendingSlot = -1;
               }
            } else if(op == 12) {
               if(GameScreen.localPlayer.clanData != null && MainCanvas.shopScreen != null) {
                  // op is reused here for a sub-operation byte: 0 adds or updates one member
                  // record, and 1 removes a member by name.
                  if ((op = p.getInput().readByte()) == 0) {
                     readPlayerData(p);
                  } else if(op == 1) {
                     text = p.getInput().readUTF();
                     ShopScreen2.removeItemByName(text);
                  }

                  MainCanvas.shopScreen.selectTab(MainCanvas.shopScreen.listPanel);
               }
            } else if(op == 13) {
               // Funds go to the shared label. The item count is applied only if the local player
               // appears in the member list, matched by id.
               int funds = p.getInput().readInt();
               Labels.fundsLabel.setValue(funds);
               int itemCount = p.getInput().readInt();
               if((member = ShopScreen2.findMemberById(GameScreen.localPlayer.playerId)) != null) {
                  member.itemCount = itemCount;
               }
            } else if(op == 14) {
               if(GameScreen.localPlayer.clanData != null && MainCanvas.shopScreen != null) {
                  text = p.getInput().readUTF();
                  GameScreen.localPlayer.clanData.notice = text;
                  // The text is wrapped to the panel width minus 6 before that tab is selected.
                  MainCanvas.shopScreen.info.setText(text, MainCanvas.shopScreen.info.width - 6);
                  MainCanvas.shopScreen.selectTab(MainCanvas.shopScreen.info);
               }
            } else if(op == 15) {
               // Exactly five shorts are always read. Only slots with an index below 5 receive a
               // value. If there are fewer than five slots, the extra values are dropped, and
               // slots past the fifth keep their old value.
               stats = new short[5];

               for(index = 0; index < 5; ++index) {
                  stats[index] = p.getInput().readShort();
               }

               for(index = 0; index < Player.actorSlots.length; ++index) {
                  ActorSlot slot = Player.actorSlots[index];
                  if(index < stats.length) {
                     slot.value = stats[index];
                  }
               }
            } else if(op == 16) {
               if(GameScreen.localPlayer.clanData == null) {
                  // Returns without reading the rest of the packet when the player has no clan
                  // data.
                  return;
               }

               GameScreen.localPlayer.clanData.grade = p.getInput().readByte();
               GameScreen.localPlayer.clanData.exp = p.getInput().readInt();
            } else if(op == 17) {
               if(GameScreen.localPlayer.clanData == null) {
                  return;
               }

               GameScreen.localPlayer.clanData.gold = p.getInput().readInt();
               GameScreen.localPlayer.clanData.ruby = p.getInput().readInt();
            } else if(op == 19) {
               this.updateStorage(p);
            } else if(op == 20) {
               if(GameScreen.localPlayer.clanData != null && MainCanvas.shopScreen != null) {
                  MainCanvas.shopScreen.footerPanel.entries.clear();

                  // This op has no count. Entries are read until the stream is empty, so every
                  // byte left in the packet must form whole entries.
                  while(p.getInput().available() > 0) {
                     readMessageEntry(p, 1);
                  }

                  MainCanvas.shopScreen.selectTab(MainCanvas.shopScreen.footerPanel);
               }
            } else if(op == 21) {
               String message = p.getInput().readUTF();
               // When the chat window is the current view, it is closed before the message is
               // shown.
               if(MainCanvas.currentWorld == MainCanvas.chatWindow) {
                  MainCanvas.display.back();
               }

               MainCanvas.showMessage(message);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Decodes one member record. The existing member is looked up by name, not by the id on the
    * wire, and a new Player2 is built from that id only if no name matches. Fields are read in a
    * fixed order: level, rank, item, ruby and quest counts, contribution, three look shorts, then
    * status.
    */
   private static void readPlayerData(Packet packet) {
      try {
         short memberId = packet.getInput().readShort();
         String name = packet.getInput().readUTF();
         Player2 member = ShopScreen2.findItemByName(name);
         boolean isNew = false;
         if(member == null) {
            isNew = true;
            member = new Player2(memberId);
         }

         short level = packet.getInput().readShort();
         byte rank = packet.getInput().readByte();
         short itemCount = packet.getInput().readShort();
         short rubyCount = packet.getInput().readShort();
         short questCount = packet.getInput().readShort();
         int contribution = packet.getInput().readInt();
         member.name = name;
         member.level = level;
         member.rank = rank;
         member.itemCount = itemCount;
         member.rubyCount = rubyCount;
         member.questCount = questCount;
         member.contribution = contribution;
         new StringBuffer("name=").append(name).append(" lv=").append(level).append("chucvu=").append(member.rank)
               .append("numdo=").append(itemCount).append("numq=").append(questCount).append("numruby=").append(rubyCount)
               .append("congHien=").append(contribution).toString();
         member.setLook(packet.getInput().readShort(), packet.getInput().readShort(), packet.getInput().readShort());
         member.status = packet.getInput().readByte();
         // Only members created here are appended, so a repeated name updates the existing entry
         // and adds no duplicate.
         if(isNew) {
            GameScreen.localPlayer.clanData.members.add(member);
         }

         if(name.compareTo(GameScreen.localPlayer.playerName) == 0) {
            Player.maxTier = member.rank;
         }

         // The list panel is refreshed only when the clan screen exists, so this decoder also
         // works before that screen is built.
         if(MainCanvas.shopScreen != null) {
            MainCanvas.shopScreen.listPanel.refresh();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   // target 0 fills the clan chat log, target 1 the footer panel
   private static void readMessageEntry(Packet packet, int target) {
      // The fields are always read in the same order whatever the target. The time is stored
      // relative to MainCanvas.lastSyncMillis: a server value of 5000 with a sync value of 2000
      // gives 3000. A target other than 0 or 1 reads the entry and discards it.
      try {
         byte kind = packet.getInput().readByte();
         short messageId = packet.getInput().readShort();
         short senderId = packet.getInput().readShort();
         String senderName = packet.getInput().readUTF();
         String content = packet.getInput().readUTF();
         long time = packet.getInput().readLong() - MainCanvas.lastSyncMillis;
         if(target == 0) {
            ChatLog chatLog = MainCanvas.shopScreen.headerPanel;
            // The sender's rank label comes from the local member list, and stays empty when the
            // sender is not listed.
            Player2 member = ShopScreen2.findItemByName(senderName);
            String rankName = "";
            if(member != null) {
               rankName = Player2.rankName(member.rank);
            }

            if(kind == -1) {
               // A plain kind -1 message gets style 1 when the local player sent it and style 0
               // otherwise.
               if(senderId == GameScreen.localPlayer.playerId) {
                  chatLog.addMessage(messageId, content, senderName, rankName, (byte)1, (byte)-1, senderId, time);
               } else {
                  chatLog.addMessage(messageId, content, senderName, rankName, (byte)0, (byte)-1, senderId, time);
               }
            } else if(kind == 1) {
               chatLog.addMessage(messageId, content, senderName, "", (byte)3, (byte)1, senderId, time);
            } else if(kind == -2) {
               chatLog.addMessage(messageId, content, senderName, "", (byte)2, (byte)-1, senderId, time);
            } else if(kind == -3) {
               // For kind -3 the system name is shown as the sender, and the wire sender name goes
               // into the rank field. A kind not matched here is dropped after its fields have
               // been read.
               chatLog.addMessage(messageId, content, Strings.systemName, senderName, (byte)3, (byte)-1, senderId, time);
            } else if(kind == -4) {
               chatLog.addMessage(messageId, content, senderName, rankName, (byte)5, (byte)-1, senderId, time);
            }
         } else if(target == 1) {
            ChatPanel2 panel = MainCanvas.shopScreen.footerPanel;
            Player2 member = ShopScreen2.findItemByName(senderName);
            String rankName = "";
            if(member != null) {
               rankName = Player2.rankName(member.rank);
            }

            // Every footer entry uses style 9, whatever the kind byte says.
            panel.addMessage(messageId, content, senderName, rankName, (byte)9, (byte)-1, senderId, time);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Drives the shared ActionSlot dialog. Op 0 always makes a fresh instance and shows it. Any
    * other op first creates an instance if none exists, so ops 1 to 3 never work on a null slot.
    * Exceptions are swallowed.
    */
   public final void handlePetUpdate(Packet p) {
      try {
         byte op = p.getInput().readByte();
         if(op != 0 && ActionSlot.instance == null) {
            ActionSlot.instance = new ActionSlot((byte)7, -1);
         }

         if(op == 0) {
            ActionSlot.instance = new ActionSlot((byte)7, -1);
            ActionSlot.instance.show(MainCanvas.display);
         } else {
            Equipment eq;
            short id;
            if(op == 1) {
               byte slot = p.getInput().readByte();
               id = p.getInput().readShort();
               // The id is looked up among type 3 items in the player's inventory. If it is not
               // found, nothing is stored and the slot is left unchanged.
               if((eq = Equipment.findItem((byte)3, id, Player.inventory)) != null) {
                  if(slot == 0) {
                     lastDeltaX = id;
                  } else if(slot == 1) {
                     lastDeltaY = id;
                  }

                  // Stores a new copy with a count of 1, so the upgrade slot does not share the
                  // inventory object or its stack size.
                  Equipment upgradeItem = new Equipment((byte)3, eq.itemId, eq.spriteId, (short)1, eq.tier, eq.enhanceLevel);
                  UpgradeScreen.items[slot] = upgradeItem;
               }
            } else if(op == 3) {
               String name = p.getInput().readUTF();
               ActionSlot.instance.title = name;
               chatMode = p.getInput().readByte();
               ActionSlot.instance.state = 1;
            } else if(op == 2) {
               ActionSlot.instance.count = p.getInput().readShort();
               ObjectList options = new ObjectList();
               Widget widget;
               (widget = new Widget(new StringBuffer(String.valueOf(ActionSlot.instance.count)).toString(), 4, this)).setSpriteOffsets(PacketHandler2.FRAME_SPRITE, 1, 1, 0);
               options.add(widget);
               options.add(new Widget(Strings.cancel, 1, 0, this));
               // With a count of 3 the text reads as the confirm prefix, then 3, a space, the
               // confirm suffix and a question mark.
               MainCanvas.showDialog(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(ActionSlot.instance.count).append(" ").append(Strings.confirmSuffix).append("?").toString(), options, false);
            }
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Keeps the buff list in GameScreen in step with the server. Op 0 appends a new buff with its
    * maximum value and time. Ops 1 to 3 change only the first buff whose id matches, and an id
    * with no match is ignored. Read failures are swallowed.
    */
   public static void handleBuffList(Packet p) {
      try {
         byte op = p.getInput().readByte();
         byte buffId;
         Buff buff;
         if(op == 0) {
            buffId = p.getInput().readByte();
            int maxValue = p.getInput().readInt();
            int maxTime = p.getInput().readInt();
            (buff = new Buff(buffId)).maxValue = maxValue;
            buff.maxTime = maxTime;
            GameScreen.vecBigBossLittleGraden.add(buff);
         } else if(op == 1) {
            buffId = p.getInput().readByte();
            int value = p.getInput().readInt();
            int time = p.getInput().readInt();

            for(int i = 0; i < GameScreen.vecBigBossLittleGraden.size(); ++i) {
               // The break means that when two buffs share an id, only the earlier one is updated.
               if((buff = (Buff)GameScreen.vecBigBossLittleGraden.get(i)).id == buffId) {
                  buff.value = value;
                  buff.time = time;
                  break;
               }
            }
         } else if(op == 2) {
            buffId = p.getInput().readByte();
            int result = p.getInput().readInt();

            for(int i = 0; i < GameScreen.vecBigBossLittleGraden.size(); ++i) {
               if((buff = (Buff)GameScreen.vecBigBossLittleGraden.get(i)).id == buffId) {
                  // Op 2 moves the buff to state 1 and records an int result.
                  buff.setState((byte)1);
                  buff.result = result;
                  break;
               }
            }
         } else if(op == 3) {
            buffId = p.getInput().readByte();

            for(int i = 0; i < GameScreen.vecBigBossLittleGraden.size(); ++i) {
               if((buff = (Buff)GameScreen.vecBigBossLittleGraden.get(i)).id == buffId) {
                  // Op 3 moves the buff to state 3, and carries no other data.
                  buff.setState((byte)3);
                  break;
               }
            }
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Op 0 attaches a pet to its owner, or queues it as a PendingItem when the owner is not loaded
    * yet. Op 1 marks the owner removed. Op 3 builds the pet inventory window. Op 4 selects an item
    * in that window, so it relies on op 3 having built petTab first.
    */
   public static void handleInventoryUpdate(Packet p) {
      try {
         byte op = p.getInput().readByte();
         Actor owner;
         if(op == 0) {
            short petId = p.getInput().readShort();
            short charId = p.getInput().readShort();
            short petType = p.getInput().readShort();
            byte petLevel = p.getInput().readByte();
            if((owner = Actor.findByCharId(charId)) == null) {
               PendingItem item = new PendingItem(petId, charId, petType, petLevel);
               GameScreen.addPendingItem(item);
            } else {
               owner.setPet(petId, petType, petLevel);
            }
         } else if(op == 1) {
            // The first short is read only to move past it, and only the character id is used.
            p.getInput().readShort();
            short charId = p.getInput().readShort();
            if((owner = Actor.findByCharId(charId)) != null) {
               owner.removed = true;
            }
         }

         short count;
         ObjectList items;
         // This second chain is separate from the one above, but ops 0 and 1 match neither branch
         // here.
         if(op == 3) {
            count = p.getInput().readShort();
            items = new ObjectList();

            for(int i = 0; i < count; ++i) {
               short itemId = p.getInput().readShort();
               String name = p.getInput().readUTF();
               String description = p.getInput().readUTF();
               short spriteId = p.getInput().readShort();
               byte itemType = p.getInput().readByte();
               new StringBuffer("PET_INVEN ").append(itemId).append(" ").append(spriteId).append(" ")
                     .append(itemType).toString();
               Equipment item;
               (item = new Equipment(itemType, itemId, spriteId, name, (byte)0)).displayName = name;
               item.description = description;
               // An equipped flag of 1 adds the equipped tag and sets the tier to 1.
               if(p.getInput().readByte() == 1) {
                  item.addTag(Strings.equippedTag, (byte)1);
                  item.tier = 1;
               }

               byte optionCount = p.getInput().readByte();

               // Each option is a byte and a short, shown in the shared option colour.
               for(int j = 0; j < optionCount; ++j) {
                  item.addOption(p.getInput().readByte(), p.getInput().readShort(), Effect.optionColor, (byte)1);
               }

               items.add(item);
            }

            // A new one-tab window replaces MainCanvas.chatWindow on each op 3. Mode and layout
            // are set after show and the tab is built before being added.
            MainCanvas.chatWindow = new Panel(Labels.petTitle, (byte)0);
            ObjectList tabs = new ObjectList();
            MainCanvas.chatWindow.showTitle = false;
            (MainCanvas.petTab = new ShopTab(Strings.petInventoryTitle, items, (byte)7, Labels.petTitle)).build();
            tabs.add(MainCanvas.petTab);
            MainCanvas.chatWindow.setContent(tabs);
            MainCanvas.chatWindow.selectedIndex = 0;
            MainCanvas.chatWindow.show(MainCanvas.display);
            MainCanvas.chatWindow.mode = 1;
            MainCanvas.chatWindow.layout();
         } else if(op == 4) {
            short iconId = p.getInput().readShort();
            new StringBuffer("action use idIcon ").append(iconId).toString();
            MainCanvas.petTab.selectItemById(iconId);
         }

      } catch (Exception ex) {
      }
   }

   /**
    * Reads a menu id, a title, a byte count and that many option strings, in that order. It then
    * replaces MainCanvas.currentScreen with a select menu that carries the menu id, and prints any
    * read failure.
    */
   public static void handleMenuOptions(Packet p) {
      try {
         short menuId = p.getInput().readShort();
         String title = p.getInput().readUTF();
         byte optionCount;
         String[] options = new String[optionCount = p.getInput().readByte()];

         for(int i = 0; i < options.length; ++i) {
            options[i] = p.getInput().readUTF();
         }

         MainCanvas.currentScreen = MainCanvas.createSelectMenu(options, title, menuId);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}

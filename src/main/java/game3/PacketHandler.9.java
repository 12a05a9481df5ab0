package game3;

import game3.com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketHandler extends PacketHandlerBase {
   public SerialBuffer ownerStream = null;
   public short pendingId = 0;
   private static short cachedShort;
   public static int counter;
   private static byte[] buffer;
   public static short lastId;
   public static Sprite[] items;
   public static int countdown;

   /**
    * The name list is split on backspace characters. The popup is shown only for a living actor of
    * type 2, and it is titled with the first name.
    */
   public final void handleSessionReply(SerialBuffer stream) {
      try {
         short actorId = stream.getDataInput().readShort();
         Actor2 actor = Actor2.find(actorId, (byte)2);
         if(actor != null && !actor.isDead) {
            String names = stream.getDataInput().readUTF();
            // The name index is reset so that browsing starts from the first name.
            Actor2.nameWords = FontSet.split(names, "\b");
            Actor2.nameIndex = 0;
            ElementList menu = new ElementList();
            menu.add(new MenuItem(Texts.sessionTitle, 3, actorId, this));
            GameScreen.secondaryPopup.showPopup(menu, Actor2.nameWords[0], actorId, (byte)2, true, 2, false);
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * A result of zero or below ends the session and plays an effect 70 pixels above the player. A
    * positive result starts the session.
    */
   public static void handleLoginResult(SerialBuffer stream) {
      try {
         byte result = stream.getDataInput().readByte();
         if(result <= 0) {
            Player.inSession = false;
            GameScreen2.sendEffect((short)84, 0, GameScreen2.session.posX, GameScreen2.session.posY - 70, (byte)GameScreen2.session.dir, GameScreen2.session);
            // Both branches schedule the same timer key, so the scheduled entry is always set
            // before the outcome is applied.
            Config.timer.schedule("999");
         } else {
            Config.timer.schedule("999");
            // On success, motion and ghost input are reset before the greeting is sent, and the
            // timer then gets a fixed period.
            GameScreen2.session.resetMotion();
            Player.inSession = true;
            Player.ghostInput.reset();
            ChatMessage message;
            (message = new ChatMessage(Texts.chatGreeting, (byte)0)).setPayload(PacketHandlerBase.buildPayload(0));
            Controller.send(message);
            Config.setTimer((short)999, Config.timer, (short)9000);
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Each entry is three shorts for the avatar, then an equipment count and that many shorts.
    * Equipment ids are set only when the count is positive.
    */
   public static void handleObjectList(SerialBuffer stream) {
      try {
         byte count = stream.getDataInput().readByte();
         int i;
         for(i = 0; i < count; ++i) {
            Avatar avatar;
            // The counter ends up holding the position of the last avatar read.
            counter = (avatar = new Avatar(stream.getDataInput().readShort(), stream.getDataInput().readShort(), stream.getDataInput().readShort(), 0, (byte)2)).posY;
            byte equipCount;
            if((equipCount = stream.getDataInput().readByte()) > 0) {
               short[] equipIds = new short[equipCount];

               for(int j = 0; j < equipIds.length; ++j) {
                  equipIds[j] = stream.getDataInput().readShort();
               }

               avatar.equipIds = equipIds;
            }

            GameScreen2.addAvatar(avatar, false);
         }

         // After the list is loaded, the first boat whose player id matches the session's linked
         // actor becomes the target.
         if(GameScreen2.session.linkedActor != null) {
            for(i = 0; i < GameScreen2.boats.size(); ++i) {
               Avatar boat;
               if((boat = (Avatar)GameScreen2.boats.get(i)).playerId == GameScreen2.session.linkedActor.playerId) {
                  GameScreen2.setTarget(boat);
                  break;
               }
            }
         }

         MathUtil.showBanner(Config2.banners[3]);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Flushes the network only when auto-attack is off and the session is in state 0.
    */
   public static void tickAutoAction() {
      try {
         if(Player.autoAttackMode > 0) {
            return;
         }

         if(GameScreen2.session.state != 0) {
            return;
         }

         Network2.getInstance().flush();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Copies whatever bytes remain in the packet into the buffer. A single read may return fewer
    * bytes than requested.
    */
   public static void readRawData(SerialBuffer stream) {
      try {
         // The array is sized from available(), so an empty remainder gives a zero-length array.
         buffer = new byte[stream.getDataInput().available()];
         stream.getDataInput().read(buffer);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Reads a team string, then stores it together with the pending scene id as a single record.
    * The team string is written with writeUTF, so it carries a two-byte length prefix before the
    * scene byte.
    */
   public static void saveLoginCredentials(SerialBuffer stream) {
      try {
         String team = stream.getDataInput().readUTF();
         // This string is built and then discarded, so it has no effect.
         new StringBuffer("CMd -57 team str=").append(team).toString();
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out;
         (out = new DataOutputStream(bytes)).writeUTF(team);
         out.writeByte((byte)GameScreen.pendingSceneId);
         MathUtil.saveData("MAIN_frist_login", bytes.toByteArray());
         // The stream is closed after toByteArray, which is fine because ByteArrayOutputStream
         // keeps its bytes after closing.
         out.close();
         // Removes the stored user and last-user records and blanks the login fields, so the next
         // login screen starts empty.
         GameMidlet.deleteRecord("MAIN_user_pass");
         GameScreen.shopScene.nameField.setText("");
         GameScreen.shopScene.passField.setText("");
         GameMidlet.deleteRecord("MAIN_user_last");
         DataLogger.lastUser = "";
      } catch (Exception e) {
         ;
      }

   }

   public static void handleServerList(SerialBuffer stream) {
      try {
         short menuId = stream.getDataInput().readShort();
         String title = stream.getDataInput().readUTF();
         // The option count is a signed byte, so a value above 127 reads as negative and throws an
         // exception.
         String[] options = new String[stream.getDataInput().readByte()];

         for(int i = 0; i < options.length; ++i) {
            options[i] = stream.getDataInput().readUTF();
         }

         GameScreen.secondaryOverlay = GameScreen.createOptionMenuShort(options, title, menuId);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Records the received user and password, removes the record saved by saveLoginCredentials, and
    * shows both values in a message.
    */
   public static void showServerMessage(SerialBuffer stream) {
      try {
         String user = stream.getDataInput().readUTF();
         String password = stream.getDataInput().readUTF();
         DataLogger.logLogin(user, password);
         GameMidlet.deleteRecord("MAIN_frist_login");
         GameScreen.showMessage(new StringBuffer(String.valueOf(Texts.credentialsNotice)).append("\n").append(Texts.userLabel).append(": ").append(user).append("\n")
               .append(Texts.passwordLabel).append(": ").append(password).toString());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Events are forwarded only while the chat panel is the current scene. Every entry in it is
    * expected to be a BattlePanel.
    */
   public static void dispatchEventToHandlers(SerialBuffer stream) {
      try {
         short eventId = stream.getDataInput().readShort();
         byte eventValue = stream.getDataInput().readByte();
         if(GameScreen.currentScene == GameScreen.chatPanel) {
            for(int i = 0; i < GameScreen.chatPanel.entries.size(); ++i) {
               ((BattlePanel)GameScreen.chatPanel.entries.get(i)).onEvent(eventId, eventValue);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Kinds 0–3 each select one effect pool, and any other kind is ignored after both fields are
    * read.
    */
   public static void handleCounterUpdate(SerialBuffer stream) {
      try {
         byte kind = stream.getDataInput().readByte();
         int amount = stream.getDataInput().readInt();
         if(kind == 0) {
            BattlePanel.particles.spawn(amount);
         }

         if(kind == 1) {
            BattlePanel.sparks.spawn(amount);
         }

         if(kind == 2) {
            BattlePanel.floaters.spawn(amount);
         }

         if(kind == 3) {
            BattlePanel.trails.spawn(amount);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The skill list is read only when the actor is found. Otherwise the rest of the packet is left
    * unread.
    */
   public static void handleSkinUpdate(SerialBuffer stream) {
      try {
         short actorId = stream.getDataInput().readShort();
         byte actorType = stream.getDataInput().readByte();
         Actor2 actor;
         if((actor = Actor2.find(actorId, actorType)) != null) {
            byte count = stream.getDataInput().readByte();
            short[] skillIds = new short[count];

            for(int i = 0; i < skillIds.length; ++i) {
               skillIds[i] = stream.getDataInput().readShort();
            }

            actor.skillIds = skillIds;
            if(actor.linkedActor != null) {
               // The linked actor is updated only when it belongs to the same player.
               if(actor.linkedActor.playerId == actor.playerId) {
                  actor.linkedActor.setSkills(skillIds, actor.statValue);
               }
            }

            if(GameScreen.currentScene == GameScreen.chatPanel) {
               for(int i = 0; i < GameScreen.chatPanel.entries.size(); ++i) {
                  ((BattlePanel)GameScreen.chatPanel.entries.get(i)).onReset();
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The command is sent only when a list entry is selected. The paused flag is cleared in every
    * case.
    */
   public static void resetNetworkFlag() {
      if(GameList.selected >= 0) {
         Network2.getInstance().sendCommand((byte)3);
      }

      Screen.paused = false;
   }

   /**
    * Makes sure BattleMenu.instance exists before any branch uses it. Every action, including
    * unknown ones, ends by passing the action byte to setState.
    */
   public static void handleCharacterSetup(SerialBuffer stream) {
      try {
         byte action = stream.getDataInput().readByte();
         if(BattleMenu.instance == null) {
            BattleMenu.instance = new BattleMenu();
         }

         if(action == 3) {
            String name = stream.getDataInput().readUTF();
            byte type = stream.getDataInput().readByte();
            OtherPlayerSprite sprite;
            (sprite = new OtherPlayerSprite((short)0, (byte)0, name, 0, 0)).type = type;
            BattleMenu menu;
            (menu = BattleMenu.instance).target = sprite;
            // animation frame ranges for each sprite type
            switch(menu.target.type) {
            case 1:
               menu.target.idleStart = 0;
               menu.target.walkStart = 1;
               menu.target.walkEnd = -1;
               menu.target.attackStart = 3;
               menu.target.attackEnd = 4;
               menu.target.hitFrame = -1;
               break;
            case 2:
               menu.target.idleStart = 0;
               menu.target.walkStart = 24;
               menu.target.walkEnd = -1;
               menu.target.attackStart = 26;
               menu.target.attackEnd = 27;
               menu.target.hitFrame = 5;
               break;
            case 3:
               menu.target.idleStart = 0;
               menu.target.walkStart = 28;
               menu.target.walkEnd = -1;
               menu.target.attackStart = 30;
               menu.target.attackEnd = 31;
               menu.target.hitFrame = 180;
               break;
            case 4:
               menu.target.idleStart = 0;
               menu.target.walkStart = 32;
               menu.target.walkEnd = -1;
               menu.target.attackStart = 34;
               menu.target.attackEnd = 35;
               menu.target.hitFrame = 6;
               break;
            case 5:
               menu.target.idleStart = 0;
               menu.target.walkStart = 36;
               menu.target.walkEnd = -1;
               menu.target.attackStart = 38;
               menu.target.attackEnd = 39;
               menu.target.hitFrame = 7;
            }
         } else if(action == 4) {
            byte side = stream.getDataInput().readByte();
            // Side 0 marks the left side pending, and any other value marks the right side.
            if(side == 0) {
               BattleMenu.instance.leftPending = true;
            } else {
               BattleMenu.instance.rightPending = true;
            }
         } else if(action == 6) {
            String text = stream.getDataInput().readUTF();
            BattleMenu.instance.setText(text);
         } else if(action == 0) {
            BattleMenu.instance.code = stream.getDataInput().readShort();
         }

         BattleMenu.instance.setState(action);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The title is read only for a found type-2 actor.
    */
   public static void handleNameUpdate(SerialBuffer stream) {
      try {
         short actorId = stream.getDataInput().readShort();
         Actor2 actor;
         if((actor = Actor2.find(actorId, (byte)2)) != null) {
            actor.title = stream.getDataInput().readUTF();
         }
      } catch (Exception e) {
         ;
      }

   }

   public static void handleNotice2(SerialBuffer stream) {
      try {
         String text = stream.getDataInput().readUTF();
         Screen.addLabel(new FloatingLabel(text, 0, 0, 7));
      } catch (Exception e) {
         ;
      }

   }

   /**
    * The bonus is zeroed and the inventory cleared before reading, so the packet fully replaces
    * the old contents. If no item has kind 25, the bonus stays 0.
    */
   public static void handleInventoryUpdate(SerialBuffer stream) {
      try {
         Player.bonusExtra = 0;
         GameScreen2.session.inventory.clear();
         byte count = stream.getDataInput().readByte();

         for(int i = 0; i < count; ++i) {
            ItemSpec item = new ItemSpec(stream.getDataInput().readByte(), stream.getDataInput().readShort());
            GameScreen2.session.inventory.add(item);
            // Each item is read as a kind byte followed by a count short.
            if(item.kind == 25) {
               // If several items have kind 25, the last one wins.
               Player.bonusExtra = (short)item.count;
            }
         }

         Player.refreshSlots();
      } catch (Exception e) {
         ;
      }

   }

   public static void handleStatsUpdate(SerialBuffer stream) {
      try {
         GameScreen2.session.gold = stream.getDataInput().readInt();
         GameScreen2.session.stats[0] = stream.getDataInput().readInt();
         GameScreen2.session.stats[1] = stream.getDataInput().readInt();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Dispatches on the first byte. Action 0 creates the ActionSlot panel. Every other action needs
    * that panel to exist and is silently dropped when it is null. Each branch reads its own field
    * layout, so the order of reads inside a branch must match the server's packet exactly.
    */
   public static void handleQuestUpdate(SerialBuffer stream) {
      try {
         byte action = stream.getDataInput().readByte();
         // Returning here for any non-zero action without a panel means none of that action's
         // fields are consumed. This is harmless only because each packet is handled on its own.
         if(action != 0) {
            if(ActionSlot.instance == null) {
               return;
            }
         }

         if(action == 0) {
            byte panelType = stream.getDataInput().readByte();
            (ActionSlot.instance = new ActionSlot(panelType, -1)).attach(GameScreen.playerData);
         } else if(action == 1) {
            // panels 1, 10 and 11 put non-type-3 items into the second slot
            int slot = 0;
            short itemId = stream.getDataInput().readShort();
            byte itemType = stream.getDataInput().readByte();
            // Panel types 1, 10 and 11 put items whose type is not 3 into slot 1. Every other
            // combination uses slot 0.
            if((ActionSlot.instance.panelType == 1 || ActionSlot.instance.panelType == 10 || ActionSlot.instance.panelType == 11) && itemType != 3) {
               slot = 1;
            }

            short amount = stream.getDataInput().readShort();
            Equipment base;
            if((base = Equipment.findByTypeAndId(itemType, itemId, Player.floor)) != null) {
               byte variant;
               // Only type-3 items keep their base variant. All other types are forced to variant
               // 5, and the 28/29 branch below applies the same rule.
               if(itemType == 3) {
                  variant = base.variant;
               } else {
                  variant = 5;
               }

               Equipment copy;
               (copy = new Equipment(itemType, base.itemId, base.iconId, amount, variant, base.enhanceLevel)).hasTag = base.hasTag;
               Equipment2.slots[slot] = copy;
            }

            ActionSlot.instance.updateHighlight();
         } else if(action == 2) {
            short itemId = stream.getDataInput().readShort();
            byte itemType = stream.getDataInput().readByte();

            // Clears every slot that matches both id and type, not just the first match.
            for(int i = 0; i < Equipment2.slots.length; ++i) {
               if(Equipment2.slots[i] != null && Equipment2.slots[i].itemId == itemId && Equipment2.slots[i].itemType == itemType) {
                  Equipment2.slots[i] = null;
               }
            }
         } else if(action == 3) {
            String text = stream.getDataInput().readUTF();
            GameScreen.showMessage(text);
         } else {
            String text;
            if(action == 4) {
               text = stream.getDataInput().readUTF();
               ActionSlot.instance.consumeSlots();
               ActionSlot.instance.text = text;
               ActionSlot.instance.textMode = 1;
            } else if(action == 5) {
               text = stream.getDataInput().readUTF();
               ActionSlot.instance.consumeSlots();
               // This short is read and discarded so that the item id that follows lines up.
               // Removing the read would shift every later field.
               stream.getDataInput().readShort();
               short itemId = stream.getDataInput().readShort();
               short amount = stream.getDataInput().readShort();
               byte itemType = stream.getDataInput().readByte();
               Equipment base;
               // The slot is filled only when the item is known and the amount is positive. The
               // text and text mode are set either way.
               if((base = Equipment.findByTypeAndId(itemType, itemId, Player.floor)) != null && amount > 0) {
                  Equipment copy;
                  (copy = new Equipment(itemType, base.itemId, base.iconId, amount, base.variant, base.enhanceLevel)).hidden = true;
                  Equipment2.slots[1] = copy;
               }

               ActionSlot.instance.text = text;
               ActionSlot.instance.textMode = 1;
            } else if(action == 6) {
               text = stream.getDataInput().readUTF();
               ActionSlot.instance.consumeSlots();
               ActionSlot.instance.text = text;
               ActionSlot.instance.textMode = 1;
            } else if(action == 7) {
               text = stream.getDataInput().readUTF();
               ActionSlot.instance.consumeSlots();
               ActionSlot.instance.text = text;
               ActionSlot.instance.textMode = 1;
            } else if(action != 20 && action != 21 && action != 22 && action != 23) {
               if(action == 25) {
                  text = stream.getDataInput().readUTF();
                  ActionSlot.instance.consumeSlots();
                  ActionSlot.instance.text = text;
                  ActionSlot.instance.textMode = 1;
               } else if(action == 28 || action == 29) {
                  int slot = 0;
                  if(action == 29) {
                     slot = 1;
                  }

                  short itemId = stream.getDataInput().readShort();
                  byte itemType = stream.getDataInput().readByte();
                  short amount = stream.getDataInput().readShort();
                  byte progress = stream.getDataInput().readByte();
                  Equipment base;
                  if((base = Equipment.findByTypeAndId(itemType, itemId, Player.floor)) != null) {
                     byte variant;
                     if(itemType == 3) {
                        variant = base.variant;
                     } else {
                        variant = 5;
                     }

                     Equipment copy = new Equipment(itemType, base.itemId, base.iconId, amount, variant, base.enhanceLevel);
                     Equipment2.slots[slot] = copy;
                  }

                  ActionSlot.instance.progress = progress;
               } else if(action == 25) {
                  text = stream.getDataInput().readUTF();
                  ActionSlot.instance.consumeSlots();
                  ActionSlot.instance.text = text;
                  ActionSlot.instance.textMode = 1;
               } else if(action != 27 && action != 30) {
                  if(action == 31) {
                     text = stream.getDataInput().readUTF();
                     ActionSlot.instance.selectedItem = stream.getDataInput().readShort();
                     ActionSlot.instance.consumeSlots();
                     ActionSlot.instance.text = text;
                     ActionSlot.instance.textMode = 1;
                  } else if(action == 32) {
                     text = stream.getDataInput().readUTF();
                     ActionSlot.instance.consumeSlots();
                     ActionSlot.instance.text = text;
                     ActionSlot.instance.textMode = 3;
                  }
               } else {
                  text = stream.getDataInput().readUTF();
                  ActionSlot.instance.consumeSlots();
                  ActionSlot.instance.text = text;
                  if(action == 30) {
                     ActionSlot.instance.textMode = 3;
                  } else {
                     ActionSlot.instance.textMode = 1;
                  }
               }
            } else {
               text = stream.getDataInput().readUTF();
               ActionSlot.instance.consumeSlots();
               ActionSlot.instance.text = text;
               if(action != 20 && action != 22) {
                  ActionSlot.instance.textMode = 3;
               } else {
                  ActionSlot.instance.textMode = 1;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void handleChatMessage(SerialBuffer stream) {
      try {
         GameScreen.showTimedPanel(stream.getDataInput().readUTF(), true, stream.getDataInput().readShort(), null);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Both bytes are read as signed values.
    */
   public static void handleStatusBytes(SerialBuffer stream) {
      try {
         Config2.zoneMin = stream.getDataInput().readByte();
         Config2.zoneMax = stream.getDataInput().readByte();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Only kind 1 carries the actor fields. Any other kind stops after the first byte.
    */
   public static void handleAttackResult(SerialBuffer stream) {
      try {
         byte kind;
         if((kind = stream.getDataInput().readByte()) != 1) {
            return;
         }

         short actorId = stream.getDataInput().readShort();
         byte actorType = stream.getDataInput().readByte();
         int value = stream.getDataInput().readInt();
         Actor2 actor;
         if((actor = Actor2.find(actorId, actorType)) == null) {
            return;
         }

         // A hit on the local player switches auto-attack from mode 0 to mode 1 and never lowers
         // it.
         if(actor == GameScreen2.session && Player.autoAttackMode == 0) {
            Player.autoAttackMode = 1;
         }

         // The value is stored with the tick at which it arrived, so later code can tell how old
         // it is.
         actor.lastUpdate = value;
         actor.lastUpdateTime = GameScreen.lastTickMillis;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The action byte and a short id are always read first, and that id is stored in lastId for
    * every action. Action 0 rebuilds the member list from scratch. Actions 1 and 3 set a single
    * member's rank to 1 or 2 and leave the member unchanged if its id is absent.
    */
   public static void handleGroupUpdate(SerialBuffer stream) {
      try {
         byte action = stream.getDataInput().readByte();
         lastId = stream.getDataInput().readShort();
         if(action == 0) {
            // Both the leader flag and the member list are reset before the list is refilled, so a
            // repeated action-0 packet replaces the previous list rather than appending to it.
            Group.isLeader = false;
            Group.members.clear();
            String title = stream.getDataInput().readUTF();
            byte count = stream.getDataInput().readByte();

            for(int i = 0; i < count; ++i) {
               short memberId = stream.getDataInput().readShort();
               Buff member;
               (member = new Buff(memberId)).setInfo(stream.getDataInput().readUTF(), stream.getDataInput().readShort(), (byte)0, (byte)0);
               // the first member listed is the leader
               if(i == 0) {
                  member.rank = 1;
                  // The local player is marked leader only when its id matches the first entry.
                  if(member.playerId == GameScreen2.session.playerId) {
                     Group.isLeader = true;
                  }
               }

               Group.members.add(member);
            }

            (Group.current = new Group((byte)-4, Group.members, title)).show(GameScreen.playerData);
         } else {
            short memberId;
            int i;
            if(action == 1) {
               memberId = stream.getDataInput().readShort();
               if(Group.members != null) {
                  for(i = 0; i < Group.members.size(); ++i) {
                     Buff member;
                     if((member = (Buff)Group.members.get(i)).playerId == memberId) {
                        member.rank = 1;
                        break;
                     }
                  }
               }
            } else if(action == 2) {
               String text = stream.getDataInput().readUTF();
               Group.members.clear();
               if(GameScreen.currentScene != GameScreen.playerData) {
                  GameScreen.playerData.open();
               }

               GameScreen.showMessage(text);
            } else if(action == 3) {
               memberId = stream.getDataInput().readShort();
               if(Group.members != null) {
                  for(i = 0; i < Group.members.size(); ++i) {
                     Buff member;
                     if((member = (Buff)Group.members.get(i)).playerId == memberId) {
                        member.rank = 2;
                        break;
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Actions 0 and 3 load a list of sprites and then a duration int, and they restart the elapsed
    * time from the current tick. Actions 1, 2, 4 and 5 drop the sprite list. Every branch that
    * runs resets activeSlot to -1. Unknown actions do nothing.
    */
   public static void handleDataUpdate(SerialBuffer stream) {
      try {
         byte action;
         if((action = stream.getDataInput().readByte()) == 0) {
            byte count = stream.getDataInput().readByte();
            GameTimer.start((byte)0);
            items = new Sprite[count];

            for(int i = 0; i < count; ++i) {
               // Each sprite arrives as its own length-prefixed block. A bad length throws an
               // exception and leaves items partly filled, with null entries after the failure
               // point.
               byte[] data = readBlock(stream);
               items[i] = Sprite.loadFromBytes(data);
            }

            // The duration is read after all the blocks, so it depends on every block being
            // consumed in full.
            GameTimer.duration = stream.getDataInput().readInt();
            // Setting startTime to the current tick before elapsed is cleared means the countdown
            // measures from when this packet arrives.
            GameTimer.startTime = GameScreen.lastTickMillis;
            Player.activeSlot = -1;
            GameTimer.elapsed = 0;
         } else if(action == 1) {
            items = null;
            Controller.show(Texts.timerStopNotice, FontSet.fontSmall);
            Player.activeSlot = -1;
            GameTimer.start((byte)1);
         } else if(action == 2) {
            items = null;
            Controller.show(Texts.timerEndNotice, FontSet.fontSmall);
            Player.activeSlot = -1;
            GameTimer.start((byte)2);
         } else {
            if(action == 3) {
               byte count = stream.getDataInput().readByte();
               // Action 3 differs from action 0 only in setting loadState instead of calling
               // GameTimer.start.
               GameScreen2.session.loadState = 1;
               items = new Sprite[count];

               for(int i = 0; i < count; ++i) {
                  byte[] data = readBlock(stream);
                  items[i] = Sprite.loadFromBytes(data);
               }

               GameTimer.duration = stream.getDataInput().readInt();
               GameTimer.startTime = GameScreen.lastTickMillis;
               Player.activeSlot = -1;
               GameTimer.elapsed = 0;
            } else if(action == 5) {
               items = null;
               Controller.show(Texts.stageCloseNotice, FontSet.fontSmall);
               Player.activeSlot = -1;
               if(Config2.gameMode == 8) {
                  Music.play((byte)3);
               } else if(Config2.gameMode == 12) {
                  AxeStage.setState((byte)3);
               }
            } else if(action == 4) {
               items = null;
               Controller.show(Texts.stageExitNotice, FontSet.fontSmall);
               Player.activeSlot = -1;
               Music.play((byte)2);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads one length-prefixed block: a four-byte int length, then that many bytes. The length
    * must lie between zero and the bytes still available, otherwise an IOException is thrown. For
    * example, a length of 12 with only 8 bytes left fails here, before any array is allocated.
    */
   private static byte[] readBlock(SerialBuffer stream) throws IOException {
      int length = stream.getDataInput().readInt();
      // This check stops a negative or oversized length from allocating a huge array or running
      // past the end of the packet. The exception propagates to the caller's catch block, which
      // abandons the rest of that packet.
      if(length < 0 || length > stream.getDataInput().available()) {
         throw new IOException("Invalid block length: " + length);
      }

      byte[] data = new byte[length];
      stream.getDataInput().read(data);
      return data;
   }
}

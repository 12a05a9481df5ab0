/*
 * Decodes server packets into client-side changes: visual actions on one actor or on every player,
 * the list of non-player objects on the current map, and shop and lucky-wheel popups. Each handler
 * reads its fields from the packet's input stream in a fixed order, so the read sequence is the
 * message format and must stay in step with the sender. Results are written into shared statics on
 * GameScreen, GameCanvas and LuckyWheelScreen. Some messages depend on objects left there by
 * earlier ones: handleShop action 2 uses the shop tab built by action 1, and wheel type 1 uses the
 * screen opened by type 0.
 */
package game4;

/**
 * handleAction is an instance method while loadObjects and handleShop are static, so only the
 * first needs a Counter object to be called.
 */
public final class Counter extends Draw {
	private static short cachedValue;
	public static int state;
	
	/**
	 * Every action message starts with the same header of type, target id, target kind and a short
	 * param; cases that need more data read it after the header. Any exception, including a null
	 * actor or a short read, is caught and printed, so the message is dropped partway and the
	 * fields already applied stay applied.
	 */
	public final void handleAction(Packet message) {
		try {
			// The four header reads must stay in this order, because each later case continues
			// reading from where the header stopped.
			byte actionType = message.getInput().readByte();
			short objectId = message.getInput().readShort();
			byte objectType = message.getInput().readByte();
			Actor actor;
			short param = message.getInput().readShort();
			//
			actor = Actor.findActor(objectId, objectType);
			// actions 16-18 work on every player and need no actor
			if ((actor == null || actor.isDisabled()) && (actionType < 16 || actionType > 18)) {
				return;
			}
			//
			switch (actionType) {
			// For the local player this also updates the pending event: state 13 becomes event 13,
			// otherwise a stateId of 20 becomes event 19. The effect is then spawned for whichever
			// actor was found.
			case 0:
				if (actor == GameScreen.localPlayer) {
					if (GameScreen.eventState == 13)
					   GameScreen.updateEvent(13, 0);
					else if (GameScreen.localPlayer.stateId == 20)
						GameScreen.updateEvent(19, 0);
					//
					Item obj1;					
					// Only items with category 3 whose defenseBonus equals the player's current
					// stateId are touched, and within them only effects whose priority is
					// KIND_FIRST get kind 4.
					for (int k = 0; k < Player.inventory.size(); k++) {
						obj1 = (Item) Player.inventory.get(k);
						if (obj1.category == 3 && obj1.defenseBonus == GameScreen.localPlayer.stateId) {
							for (int k2 = 0; k2 < obj1.effects.size(); k2++) {
								ListItem obj2 = (ListItem) obj1.effects.get(k2);
								if(obj2.priority == ListItem.KIND_FIRST)
								   obj2.kind = 4;
							}	
						}																
					}
				}
				//
				GameScreen.spawnEffect((short)28, 0, actor.x, actor.y, actor.id, actor.type, (byte)actor.direction, actor);
				break;
			case 1:
				if (actor == GameScreen.localPlayer) {
					// If the secondary or popup panel is showing, the main screen is brought back
					// first so the action is visible; other actors never change the screen.
					if(GameCanvas.currentWorld == GameCanvas.secondaryPanel || GameCanvas.currentWorld == GameCanvas.popupPanel)
					   GameCanvas.mainScreen.activate();
				}
				actor.playAction((byte)3, (short)165, (short)0);
				break;
			case 2:
				// The two extra shorts are scaled by 24 before the actor is moved, so 5 becomes
				// 120. The product is narrowed to short, which only holds inputs up to 1365.
				short xCoord = (short) (message.getInput().readShort() * 24);
				short yCoord = (short) (message.getInput().readShort() * 24);
				actor.x = xCoord;
				actor.y = yCoord;
				actor.playAction((byte)3, (short)17, param);
				break;
			case 3:
				if (actor != null) {
					GameScreen.spawnEffect((short)46, 0, actor.x, actor.y, actor.id, actor.type, (byte)actor.direction, actor);				
				}
				break;
			case 4:
				short idItem = message.getInput().readShort();
				byte typeItem = message.getInput().readByte();
				// The extra id and kind are passed as the effect's target instead of the actor's
				// own, while the position and direction still come from the actor.
				GameScreen.spawnTimedEffect((short)96, 0, actor.x, actor.y, idItem, typeItem, (byte)actor.direction, actor, param);
				break;
			case 5:
				short col = message.getInput().readShort();
				byte row = message.getInput().readByte();
				GameScreen.spawnTimedEffect((short)97, 0, actor.x, actor.y, col, row, (byte)actor.direction, actor, param);
				break;
			case 6:
				short idsrc = message.getInput().readShort();
				byte ctypesrc = message.getInput().readByte();
				// A second actor is looked up from two extra fields, and the effect is drawn at
				// that actor's position but owned by the header actor. The header actor's state is
				// cleared even when the second lookup fails.
				Actor obj2 = Actor.findActor(idsrc, ctypesrc);
				if(obj2 != null) {
					GameScreen.spawnEffect((short)101, 0, obj2.x, obj2.y, obj2.id, obj2.type, (byte)0, actor);
				}
				actor.clearState();
				break;
			case 7:
				GameScreen.spawnEffect((short)101, 0, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			case 8:
				byte tradeType = message.getInput().readByte();
				GameScreen.spawnEffect((short)104, tradeType, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			case 9:
				byte type2 = message.getInput().readByte();
				GameScreen.spawnEffect((short)105, type2, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			case 10:
				GameScreen.spawnEffect((short)106, 0, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			case 11:
				GameScreen.spawnEffectAt((short)115, 0, actor.x, actor.y, 0, (byte)0, actor);
				break;
			case 12:
				short idIcon = message.getInput().readShort();
				byte idCat = message.getInput().readByte();
				short type = message.getInput().readShort();
				// animation frame chosen by the item id
				int frame = 0;
				// Only these nine ids have frames, and any other id keeps the frame of 0. For
				// example, 193 gives 3 and 611 gives 24.
				if(type == 180) {
					frame = 0;
				} else if(type == 181) {
					frame = 1;
				} else if(type == 182) {
					frame = 2;
				} else if(type == 193) {
					frame = 3;
				} else if(type == 233) {
					frame = 4;
				} else if(type == 234) {
					frame = 5;
				} else if(type == 235) {
					frame = 6;
				} else if(type == 577) {
					frame = 7;
				} else if(type == 611) {
					frame = 24;
				}
				new StringBuffer("con song >>>").append(type).append(" frame ").append(frame).toString();
				GameScreen.spawnEffect((short)127, frame, actor.x, actor.y, idIcon, idCat, (byte)0, actor);
				break;
			case 13:
				short idIcon1 = message.getInput().readShort();
				byte idCat1 = message.getInput().readByte();
				short type1 = message.getInput().readShort();
				// animation frame chosen by the item id
				int frame1 = 10;
				// This case uses the same ids as action 12, but the frames run from 10 to 17 and
				// 611 still gives 24. Any unknown id keeps 10.
				if(type1 == 180) {
					frame1 = 10;
				} else if(type1 == 181) {
					frame1 = 11;
				} else if(type1 == 182) {
					frame1 = 12;
				} else if(type1 == 193) {
					frame1 = 13;
				} else if(type1 == 233) {
					frame1 = 14;
				} else if(type1 == 234) {
					frame1 = 15;
				} else if(type1 == 235) {
					frame1 = 16;
				} else if(type1 == 577) {
					frame1 = 17;
				} else if(type1 == 611) {
					frame1 = 24;
				}
				new StringBuffer("con song fali >>>").append(type1).append(" frame ").append(frame1).toString();
				GameScreen.spawnEffect((short)127, frame1, actor.x, actor.y, idIcon1, idCat1, (byte)0, actor);
				break;
			case 14:
				// Cases 14 and 15 pass the raw header id and kind, so the effect's target is
				// whatever the header named even though its position comes from the actor.
				GameScreen.spawnTimedEffect((short)130, 0, actor.x, actor.y, objectId, objectType, (byte)0, actor, param);
				break;
			case 15:
				GameScreen.spawnTimedEffect((short)131, 0, actor.x, actor.y, objectId, objectType, (byte)0, actor, param);
				break;
			case 16:
				short idArea1 = message.getInput().readShort();
				// Only entries of type 0 are affected, and those with no team are treated as
				// outsiders. Each outsider gets status 1 and effect 149, both lasting param.
				for (int p = 0; p < GameScreen.vecPlayers.size(); p++) {
					Actor o3 = (Actor) GameScreen.vecPlayers.get(p);
					if(o3.type == 0) {
						if(o3.team == null || (idArea1 != o3.team.id)) {
							o3.applyStatus((short)1, param);
							GameScreen.spawnTimedEffect((short)149, 0, o3.x, o3.y, o3.id, o3.type, (byte)0, o3, param);
						}
					}
				}
				break;
			case 17:
				short idArea2 = message.getInput().readShort();
				for (int p = 0; p < GameScreen.vecPlayers.size(); p++) {
					Actor o3 = (Actor) GameScreen.vecPlayers.get(p);
					if(o3.type == 0) {
						if(o3.team == null || (o3.team.id != idArea2)) {
							GameScreen.spawnTimedEffect((short)151, 0, o3.x, o3.y, o3.id, o3.type, (byte)0, o3, param);
							// The second effect gets a tenth of param using integer division, so
							// 50 gives 5 and anything below 10 gives 0.
							GameScreen.spawnTimedEffect((short)150, 0, o3.x, o3.y, o3.id, o3.type, (byte)0, o3, param/10);
						}
					}
				}
				break;
			case 18:
				short idArea3 = message.getInput().readShort();
				for (int p = 0; p < GameScreen.vecPlayers.size(); p++) {
					Actor o3 = (Actor) GameScreen.vecPlayers.get(p);
					if(o3.type == 0) {
						// This case is the reverse of 16 and 17: only type-0 players whose team id
						// matches the extra short get variant 1 of effect 151 and status 11.
						// Players with no team are skipped.
						if(o3.team != null) {
							if(o3.team.id == idArea3) {
								GameScreen.spawnTimedEffect((short)151, 1, o3.x, o3.y, o3.id, o3.type, (byte)0, o3, param);
								o3.applyStatus((short)11, param);
							}
						}
					}
				}
				break;
			case 19:
				// The point effect is raised by half the actor's height, for example 26 pixels for
				// a height of 52, and is given no owner.
				GameScreen.spawnPointEffect((short)80, 0, actor.x, actor.y - actor.height / 2, (byte)0, null);
				GameScreen.spawnTimedEffect((short) 152, 0, actor.x, actor.y, objectId, objectType, (byte)0, actor, param/10);
				break;
			case 20:
				if(GameCanvas.currentWorld == GameCanvas.secondaryPanel || GameCanvas.currentWorld == GameCanvas.popupPanel)
				   GameCanvas.mainScreen.activate();
				GameScreen.spawnEffect((short)153, 0, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			case 21:
				GameScreen.spawnTimedEffect((short)156, 0, actor.x, actor.y, actor.id, actor.type, (byte)0, actor, param);
				break;
			case 22:
				GameScreen.spawnEffect((short)159, 0, actor.x, actor.y, actor.id, actor.type, (byte)actor.direction, actor);
				break;
			case 23:
				if(GameCanvas.currentWorld == GameCanvas.secondaryPanel || GameCanvas.currentWorld == GameCanvas.popupPanel)
				   GameCanvas.mainScreen.activate();
				GameScreen.spawnEffect((short)158, 0, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			case 24:
				// The effect is lifted 2 units above the actor's y and has no direction.
				GameScreen.spawnEffect((short)162, 0, actor.x, actor.y - 2, actor.id, actor.type, (byte)0, actor);
				break;
			case 25:
				if(GameCanvas.currentWorld == GameCanvas.secondaryPanel || GameCanvas.currentWorld == GameCanvas.popupPanel)
				   GameCanvas.mainScreen.activate();
				GameScreen.spawnEffect((short)178, 0, actor.x, actor.y, actor.id, actor.type, (byte)0, actor);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Unknown action types fall to the default case and do nothing, so nothing is reported
			// for them.
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces every non-player object on the map with the entries in the message; the players
	 * themselves are kept.
	 */
	public static void loadObjects(Packet message) {
		// The removal happens before the try, so a message that fails partway leaves the map
		// holding only the entries added before the failure.
		GameScreen.removeNonPlayers();
		try {
			int voteFlag = 0;
			// The count is a signed byte, so a value read as negative skips the loop and leaves
			// the map empty.
			byte size = message.getInput().readByte();
			for (int i = 0; i < size; i++) {
				short idobj = message.getInput().readShort();
				String name = message.getInput().readUTF();
				String nickName = message.getInput().readUTF();
				String description = message.getInput().readUTF();
				short x = message.getInput().readShort();
				short y = message.getInput().readShort();
				byte state = message.getInput().readByte();
				byte quest = message.getInput().readByte();
				byte colorname = message.getInput().readByte();
				byte isOnline = message.getInput().readByte();
				byte cat = message.getInput().readByte();
				Npc obj = new Npc(name, nickName, idobj, x, y, colorname, isOnline, cat);
				obj.state = state;
				obj.description = description;
				obj.questStatus = quest;
				// A non-zero category means the object is built from parts and has a fixed 26 by
				// 52 box, with the width widened to 100 at quality level 4. Category 0 instead
				// reads two appearance bytes.
				if (cat != 0) {
					obj.setPrimaryPart(message.getInput().readShort());
					obj.setSecondaryPart(message.getInput().readShort());
					obj.height = 52;
					obj.width = 26;
					if (Audio.qualityLevel == 4) {
						obj.width = 100;
					}
					byte numberOfValues = message.getInput().readByte();
					// Each slot starts at -1, and a slot is filled only when its flag byte is 1.
					// For example, flags 1, 0, 1 with shorts 7 and 9 give {7, -1, 9}; any other
					// flag leaves that slot at -1 with no short read.
					short[] part = new short[numberOfValues];
					for (int i2 = 0; i2 < part.length; i2++) {
						part[i2] = -1;
					}
					byte tile;
					for (int l = 0; l < numberOfValues; l++) {
						tile = message.getInput().readByte();
						if (tile == 1) {
							part[l] = message.getInput().readShort();
						}
					}
					obj.setParts(part);
				} else {
					obj.setAppearance(message.getInput().readByte(), message.getInput().readByte());
				}
				obj.isMoving = false;
				obj.isVisible = true;
				GameScreen.addPlayer(obj);
				obj.onAdded();
				// The flag limits the update request to one per message, however many entries
				// arrive with state 98.
				if (state == 98 && voteFlag == 0) {
					ActionSender.getInstance().sendUpdate();
					voteFlag = 1;
				}
			}
		} catch (Exception e) {
			// A failure stops the loop, and the objects already added stay on the map.
			e.printStackTrace();
		}
	}
	
	
	// Tao bang shop theo yeu cau
	public static void handleShop(Packet message) {
		try {
			// The first byte selects the sub-message: 0 is a titled item list, 1 is the shop tab,
			// 2 selects an item in that tab, and 3 drives the lucky wheel. Any other value reads
			// nothing more.
			byte actionType = message.getInput().readByte();
			new StringBuffer("Shop huy hieu action = ").append(actionType).toString();
			if(actionType == 0) {
				//shop huy hieu
			            String name =  message.getInput().readUTF();
			            short num = message.getInput().readShort();
						short idIcon;
			            String nameItem;
			            String descWare;
			            short price;
			            String note;
			            Item item;
			            ObjectList vecItem = new ObjectList();
			            for (int i = 0; i < num; i++) {
			                idIcon = message.getInput().readShort();
			                nameItem = message.getInput().readUTF();
			                descWare = message.getInput().readUTF();
			                price = message.getInput().readShort(); 
			                note = message.getInput().readUTF();
			                // Each entry reads icon, name, description, price, a note, then a byte
			                // count of effect pairs. Every pair is a type byte and a value short,
			                // stored as KIND_FOURTH.
			                item = new ImageCache(idIcon, price, nameItem, descWare, (short)0);
			                byte size = message.getInput().readByte();
			                for(int j = 0 ; j < size; j++) {
								item.addEffectTyped(message.getInput().readByte(), 
								                     message.getInput().readShort(), ListItem.KIND_FOURTH, (byte)1);
			                }
			                // An empty note adds no line, and the cost line that follows depends
			                // on slotIndex first, using attackBonus only when slotIndex is not
			                // positive.
			                if(!"".equals(note))
			                   item.addLine(note, (byte)5);
							if (item.slotIndex > 0) {
								item.insertLine(new StringBuilder(String.valueOf(Strings.costPrefix)).append(" ").append(item.slotIndex).append(" ").append(Strings.slotSuffix).toString(), (byte)5);
							} else if (item.attackBonus > 0) {
								item.insertLine(new StringBuilder(String.valueOf(Strings.costPrefix)).append(" ").append(item.attackBonus).append(" ").append(Strings.attackSuffix).toString(), (byte)5);
							}
			                vecItem.add(item);
			            }
						
						// A fresh modal popup replaces any earlier one, with a single disabled
						// list entry of kind 107. Closing it returns to the main screen.
						GameCanvas.popupPanel = new Panel(Layout.panelWidth, (byte)0);
						ObjectList context = new ObjectList();
						GameCanvas.popupPanel.modal = true;
						GameCanvas.menuBar.setMode((byte)1);
						InteractiveObject m = new InteractiveObject(name, vecItem, (byte)107, Layout.panelWidth);
						m.enabled = false;
						context.add(m);
						GameCanvas.popupPanel.setContent(context);
						GameCanvas.popupPanel.selectedIndex = 0;
						GameCanvas.popupPanel.setParentScreen(GameCanvas.mainScreen);
						GameCanvas.popupPanel.mode = 1;
						GameCanvas.popupPanel.show();
			} else if(actionType == 1) {
				// This layout has no title or note; instead a sign byte of 1 adds the signed label
				// and sets tier 1.
				short num = message.getInput().readShort();
				short idIcon;
				String nameItem;
				String descWare;
				short price;
				Item item;
				ObjectList vecItem = new ObjectList();
				for (int i = 0; i < num; i++) {
					idIcon = message.getInput().readShort();
					nameItem = message.getInput().readUTF();
					descWare = message.getInput().readUTF();
					price = message.getInput().readShort();  
					item = new Equipment(idIcon, price, nameItem, descWare);
					byte isSign = message.getInput().readByte();
					if(isSign == 1) {
					   item.insertLine(Strings.signedLabel, (byte)1);
					   item.tier = 1;
					}
					byte size = message.getInput().readByte();
					for(int j = 0 ; j < size; j++) {
					    item.addEffectTyped(message.getInput().readByte(), 
										     message.getInput().readShort(), ListItem.KIND_FOURTH, (byte)1);
					}
					vecItem.add(item);
				}
				//
				GameCanvas.popupPanel = new Panel(Layout.panelWidth, (byte)0);
				ObjectList context = new ObjectList();
				GameCanvas.popupPanel.modal = true;
				// The tab is kept in GameCanvas.shopTab so that a later action 2 can select an
				// item in it, and the popup returns to the alternate screen rather than the main
				// one.
				GameCanvas.shopTab = new ShopTab(Strings.shopTitle, vecItem, (byte)6, Layout.panelWidth);
				GameCanvas.shopTab.initTab();
				context.add(GameCanvas.shopTab);
				GameCanvas.popupPanel.setContent(context);
				GameCanvas.popupPanel.selectedIndex = 0;
				GameCanvas.popupPanel.setParentScreen(GameCanvas.altScreen);
				GameCanvas.popupPanel.mode = 1;
				GameCanvas.popupPanel.show();
			} else if(actionType == 2) {
				//action use
				short idIcon = message.getInput().readShort();
				new StringBuffer("action use idIcon ").append(idIcon).toString();
				// This needs the tab from an earlier action 1; if the tab is missing, the
				// exception is caught and printed and nothing is selected.
				GameCanvas.shopTab.selectItemById(idIcon);
			} else if(actionType == 3) {
				//mo shop huy hieu
				
				byte type = message.getInput().readByte();
				new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
				// Type 0 always builds a new wheel screen holding the reward item, replacing any
				// previous instance, and opens it over the main screen.
				if(type == 0) {
				   short id = message.getInput().readShort();
				   short num = message.getInput().readShort(); 
				   byte idCat = message.getInput().readByte();
				   short idIcon = message.getInput().readShort();
				   new StringBuffer("id num cat icon = ").append(id).append(" , ").append(num).append(" , ").append(idCat).append(" , ").append(idIcon).toString();
			       ImageCache newItem = new ImageCache(idCat, id, num, false);
			       newItem.iconId = idIcon;
			       LuckyWheelScreen.instance = new LuckyWheelScreen();
				   LuckyWheelScreen.instance.reward = newItem;
				   LuckyWheelScreen.instance.open(GameCanvas.mainScreen);
				} else if(type == 1) {
					// Type 1 stops the waiting indicator and updates the coin count on the reward
					// held by the existing wheel screen. Both of its branches then restart the
					// spin at state 1 with tick 0.
					Hud.waiting = false;
					LuckyWheelScreen.instance.reward.coins = message.getInput().readShort();
					short idIcon = message.getInput().readShort();
					new StringBuffer("xu hanh trinh con lai = ").append(LuckyWheelScreen.instance.reward.coins).toString();
					// An icon of -1 means no prize and ends the message; any other icon is
					// followed by a category byte that builds the prize shown as potionInfo.
					if(idIcon == -1) {
					    LuckyWheelScreen.instance.rewardTaken = false;
				        LuckyWheelScreen.instance.spinState = 1;
				        LuckyWheelScreen.instance.spinTick = 0;
					} else {      
						byte idCat = message.getInput().readByte(); 
					    ImageCache newItem = new ImageCache(idCat, (short)-1, idIcon, (String)"", (byte)0);
					    new StringBuffer("potionNhan type ").append(type).append(" icon ").append(idIcon).toString();
					    LuckyWheelScreen.instance.potionInfo = newItem;
					    LuckyWheelScreen.instance.rewardTaken = true;
					    LuckyWheelScreen.instance.spinState = 1;
					    LuckyWheelScreen.instance.spinTick = 0;
					}			
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

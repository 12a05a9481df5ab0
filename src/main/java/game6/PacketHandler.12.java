/*
 * Decodes incoming game packets and applies them to shared static state: the current room, player
 * session, menus, inventory tabs, upgrade and skill panels, and the trade window. Each handler
 * reads fields from the buffer's DataInput in a fixed order that has to match what the sender
 * wrote, and it acts on the values as it reads them. Room changes go through readPendingPacket,
 * which either runs applyRoomState at once or parks the buffer and room id in the pending fields
 * so the rest of the packet can be applied later. Every handler catches its own exceptions, so a
 * short or malformed packet stops that handler partway through without reaching the caller.
 */
package game6;

public final class PacketHandler extends Draw {

	/**
	 * Holds the room packet set aside by readPendingPacket when matchTrigger accepts its id, with
	 * the read position just past that id.
	 */
	public ByteBuffer pendingBuffer = null;

	/**
	 * Room id that goes with pendingBuffer; applyRoomState takes it as a parameter because the id
	 * has already been read from the buffer.
	 */
	public short	   pendingRoomId = 0;

	public static byte roomLoadStep;

	public static boolean hasPending;
	private static short  pendingId2;
	public static int	  count;
	public static byte	  authType;

	/**
	 * Reads one type byte, builds a choice dialog from fixed strings and shows it; type 1 replaces
	 * the choice texts with the extra choice.
	 */
	public static void openDialog(ByteBuffer buf) {
		try {
			byte type = buf.getDataInput().readByte();
			NetState.dialogWidget = new Widget2(Strings.dialogTitle, 3, MainCanvas.dialogBox);
			NetState.activeDialog = new ChoiceDialog2();
			NetState.activeDialog.showChoices(Strings.choiceList, Strings.confirmText, (short) 0,
					NetState.dialogWidget, Strings.closeText);
			if (type == 1) {
				NetState.activeDialog.setChoiceTexts(Strings.extraChoice);
			}

			MainCanvas.showWindow(NetState.activeDialog);
		} catch (Exception e) {
		}

	}

	/**
	 * Saves the old room id before reading the new one, so previousRoomId is set on both paths. If
	 * matchTrigger accepts the id, the buffer and id are parked and hasPending is raised, and
	 * applyRoomState is not called here. Otherwise the same buffer continues straight into
	 * applyRoomState.
	 */
	public final void readPendingPacket(ByteBuffer buf) {
		try {
			roomLoadStep = 0;
			MainCanvas.mapData.previousRoomId = MainCanvas.mapData.roomId;
			short id;
			if (matchTrigger(id = buf.getDataInput().readShort())) {
				pendingRoomId = id;
				pendingBuffer = buf;
				hasPending = true;
				return;
			}
			applyRoomState(buf, id);
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	/**
	 * The map view and players are reset before the cache lookup. On a cache miss the map is
	 * requested and the method returns without reading the rest of the packet or changing roomId.
	 * The cache key is the id in decimal, so id 157 looks up "157".
	 */
	public final void applyRoomState(ByteBuffer buf, short id) {
		try {
			MainCanvas.mapView.reset();
			GameScreen.resetPlayers();

			MapData mapData;
			if ((mapData = (MapData) MapData.cache.get(new StringBuffer().append(id).toString())) == null) {
				Network.instance().requestMap(id);
				return;
			}

			MainCanvas.mapData.roomId = id;
			// Cleared early so that a read failure later in the packet leaves an empty HUD
			// message; the map's message is set only near the end.
			Hud.hudMessage = "";
			MainCanvas.mapView.layer = buf.getDataInput().readByte();
			byte areaType = buf.getDataInput().readByte();
			GameScreen.session.dialogData = null;
			GameScreen.session.posX = buf.getDataInput().readShort();
			GameScreen.session.posY = buf.getDataInput().readShort();
			// Target is set equal to the new position, so the player starts standing at the spawn
			// point.
			GameScreen.session.targetX = GameScreen.session.posX;
			GameScreen.session.targetY = GameScreen.session.posY;
			GameScreen.session.hp = buf.getDataInput().readInt();
			GameScreen.session.mp = buf.getDataInput().readInt();
			GameScreen.session.maxHp = buf.getDataInput().readInt();
			GameScreen.session.maxMp = buf.getDataInput().readInt();
			// mapLoaded 1 loads tiles and particles, and 0 takes the non-map branch with music or
			// sound. Any other value leaves dialogOpen as it was.
			byte mapLoaded = buf.getDataInput().readByte();
			// These checks use the stage from the previous room, because the next statement
			// replaces it with the value read from this packet.
			if (GameState2.stage == 3) {
				GameScreen.session.visible = false;
			} else if (GameState2.stage == 4) {
				Cursor.setMode(Cursor.defaultMode);
			}

			// Only a new stage of 1 combined with isSpecialMode starts the 60-tick reconnect
			// timer.
			if ((GameState2.stage = buf.getDataInput().readByte()) == 1 && isSpecialMode()) {
				GameScreen.reconnectTimer = 60;
			}

			if (mapLoaded == 1) {
				GameState2.dialogOpen = true;
				MainCanvas.mapData.load(mapData.tileData);
				MainCanvas.mapView.background = mapData.background;
				GameState2.label.clear();
				// Rooms 157, 159 and 161 load their tiles but get no particles.
				if (MainCanvas.mapData.roomId != 157 && MainCanvas.mapData.roomId != 159 && MainCanvas.mapData.roomId != 161) {
					for (int i = 0; i < mapData.particles.size(); ++i) {
						Particle particle = (Particle) mapData.particles.get(i);
						GameState2.label.add(particle);
					}
				}
			}

			if (mapLoaded == 0) {
				GameState2.dialogOpen = false;
				// Stage 5 builds the scene, 8 starts music and 12 starts sounds; other stages do
				// nothing here.
				if (GameState2.stage == 5) {
					buildScene(false);
				} else if (GameState2.stage == 8) {
					Music.start();
				} else if (GameState2.stage == 12) {
					Sounds.start();
				}
			}

			GameScene.mode = mapData.mode;
			GameScene.scrollX = mapData.scroll;
			GameScene.ready = true;
			if (mapLoaded == 1) {
				MainCanvas.playerData.setArea(areaType);
			}

			// These three bytes are always read, whatever the stage, so the stage-3 grid that
			// follows starts at the right offset.
			byte type = buf.getDataInput().readByte();
			byte param = buf.getDataInput().readByte();
			GameScene.clickMode = buf.getDataInput().readByte();
			// A negative type, or low graphics mode, clears the active event instead of creating
			// one.
			if (type >= 0 && !MainCanvas.lowGraphicsMode) {
				GameScreen.activeEvent = new Event(type, param);
			} else {
				GameScreen.activeEvent = null;
			}
			
			// Stage 3 carries extra data: a row count, then two bytes per row, then a UTF string.
			// With rows = 3, six bytes are read into a 3 by 2 grid.
			if (GameState2.stage == 3) {
				Network.instance().sendPhase((byte) 0);
				Player.autoMode = Player.defaultState;
				byte rows;
				Player2.roomGrid = ArrayUtil.newByteGrid(rows = buf.getDataInput().readByte(), 2);

				for (int i = 0; i < rows; ++i) {
					for (int j = 0; j < 2; ++j) {
						Player2.roomGrid[i][j] = buf.getDataInput().readByte();
					}
				}

				Player.chatBuffer = buf.getDataInput().readUTF();
			}

			Hud.hudMessage = mapData.message;
			// Stage 4 places a pet at the spawn point and queues event type 4 unless low graphics
			// mode is on, then returns before the pet-clearing step below.
			if (GameState2.stage == 4) {
				GameScreen.session.pet = new Pet(GameScreen.session.petKind, GameScreen.session.posX,
						GameScreen.session.posY, 0, (byte) GameScreen.session.petState);
				GameScreen.session.setAction(4, 3);
				GameScreen.session.moveMode = 4;
				if (!MainCanvas.lowGraphicsMode) {
					GameScreen.pendingEvent = new Event((byte) 4, (byte) 0);
				}
				return;
			}

			// The pet and pending event are cleared only when dialogOpen is true and the stage is
			// not 5. That case comes from mapLoaded 1, or from an earlier value that other
			// mapLoaded values left unchanged.
			if (!GameState2.dialogOpen || GameState2.stage == 5) {
				return;
			}

			GameScreen.session.pet = null;
			GameScreen.session.setAction(7, 7);
			GameScreen.pendingEvent = null;
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	public static void readStatusByte(ByteBuffer buf) {
		try {
			Hud.setMode(buf.getDataInput().readByte());
		} catch (Exception e) {
		}

	}

	/**
	 * Action 0 builds and shows a new list, and action 1 changes the category of one entry in the
	 * current dialog. Any other action is ignored.
	 */
	public static void handleMenuUpdate(ByteBuffer buf) {
		try {
			byte action;
			if ((action = buf.getDataInput().readByte()) == 0) {
				String title = buf.getDataInput().readUTF();
				byte optionCount = buf.getDataInput().readByte();
				ObjectList options = new ObjectList();

				for (int i = 0; i < optionCount; ++i) {
					// Java evaluates arguments from left to right, so the wire order is two UTF
					// strings, two ints, a short and a byte, which is the same as the
					// constructor's parameter order.
					options.add(new BoatSpec(buf.getDataInput().readUTF(), buf.getDataInput().readUTF(),
							buf.getDataInput().readInt(), buf.getDataInput().readInt(), buf.getDataInput().readShort(),
							buf.getDataInput().readByte()));
				}

				Dialog dialog;
				MainCanvas.showWindow(dialog = MainCanvas.openScene(title, options));
				return;
			}

			if (action != 1) {
				return;
			}

			byte index = buf.getDataInput().readByte();
			// An out-of-range index, or no open dialog, drops the update; the category byte is
			// then left unread.
			if (Dialog.current == null || index < 0 || index >= Dialog.current.size()) {
				return;
			}

			BoatSpec entry = (BoatSpec) Dialog.current.get(index);
			entry.category = buf.getDataInput().readByte();
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	/**
	 * Each entry is an index byte, then two names for index 0 or 2, four names for index 1 and
	 * none for other indexes, then a selected byte.
	 */
	public static void handleOptionList(ByteBuffer buf) {
		try {
			ObjectList options = new ObjectList();
			byte count = buf.getDataInput().readByte();

			for (int i = 0; i < count; ++i) {
				OptionMenu menu;
				(menu = new OptionMenu()).index = buf.getDataInput().readByte();
				if (menu.index == 0 || menu.index == 2) {
					menu.names = new String[2];
					menu.names[0] = buf.getDataInput().readUTF();
					menu.names[1] = buf.getDataInput().readUTF();
				} else if (menu.index == 1) {
					menu.names = new String[4];
					menu.names[0] = buf.getDataInput().readUTF();
					menu.names[1] = buf.getDataInput().readUTF();
					menu.names[2] = buf.getDataInput().readUTF();
					menu.names[3] = buf.getDataInput().readUTF();
				}

				menu.selected = buf.getDataInput().readByte();
				options.add(menu);
				OptionDialog built;
				// Runs inside the loop, so for three entries openMenu and showWindow run three
				// times, with lists of 1, 2 and then 3 entries. A count of 0 shows nothing.
				MainCanvas.showWindow(built = MainCanvas.openMenu(options));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reads a block of item entries, each a short id and two bytes, and registers it under the
	 * decimal text of the block id.
	 */
	public static void storeItemSet(ByteBuffer buf) {
		try {
			short id = buf.getDataInput().readShort();
			byte count = buf.getDataInput().readByte();
			InventoryBlock block = new InventoryBlock(count);

			// The loop runs over the block's allocated entry array, so the number of entries read
			// is whatever size InventoryBlock gave it for count.
			for (int i = 0; i < block.entries.length; ++i) {
				block.entries[i] = new InventoryEntry();
				block.entries[i].id = buf.getDataInput().readShort();
				block.entries[i].amount = buf.getDataInput().readByte();
				block.entries[i].slot = buf.getDataInput().readByte();
			}

			ItemRegistry.entries.put(new StringBuffer().append(id).toString(), block);
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	/**
	 * Player lookup uses category 0. If no player matches, the method returns before reading
	 * lastSeen or the status byte.
	 */
	public static void updateItemState(ByteBuffer buf) {
		try {
			short id;
			Player2 player;
			if ((player = Player2.find((int) (id = buf.getDataInput().readShort()), (byte) 0)) == null) {
				return;
			}

			player.statusIcon = 0;
			player.lastSeen = buf.getDataInput().readInt();
			byte status;
			// Status maps to an icon: 1 gives 6, 2 or 3 gives 1, any other value up to 10
			// (negatives included) gives 4, and values above 10 keep icon 0. For example, status 7
			// gives 4 and status 11 gives 0.
			if ((status = buf.getDataInput().readByte()) == 1) {
				player.statusIcon = 6;
				return;
			}

			if (status != 2 && status != 3) {
				if (status <= 10) {
					player.statusIcon = 4;
					return;
				}

				return;
			}

			player.statusIcon = 1;
		} catch (Exception e) {
		}

	}

	/**
	 * Category 0 shows two fixed shop options, 1 shows a popup of items read from the packet, and
	 * 2 shows the header as text. Other categories are ignored.
	 */
	public static void handleListCommand(ByteBuffer buf) {
		try {
			byte cat = buf.getDataInput().readByte();
			String header = buf.getDataInput().readUTF();
			ObjectList list;
			if (cat == 0) {
				(list = new ObjectList()).add(ShopTab.firstOption);
				list.add(ShopTab.secondOption);
				MainCanvas.showScene(header, list, true);
				return;
			}

			if (cat == 1) {
				list = new ObjectList();
				byte count = buf.getDataInput().readByte();

				for (int i = 0; i < count; ++i) {
					byte type = buf.getDataInput().readByte();
					String name = buf.getDataInput().readUTF();
					short icon = buf.getDataInput().readShort();
					Item item;
					(item = new Item(type, (short) i, icon, (short) 0, (byte) 0, (byte) 0)).displayName = name;
					list.add(item);
				}

				PopupDialog popup;
				(popup = new PopupDialog()).showItemChoice(header, list, null, true);
				MainCanvas.openPopup(popup);
				return;
			}

			if (cat != 2) {
				return;
			}

			// The player scene is reset only when another scene is current, and then the header
			// text is shown.
			if (MainCanvas.currentScene != MainCanvas.playerData) {
				MainCanvas.playerData.reset();
			}

			MainCanvas.showText(header);
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	/**
	 * Both fields are read before the null check, so the packet is fully consumed even when no
	 * category-2 player matches.
	 */
	public static void updateItemCount(ByteBuffer buf) {
		try {
			short id;
			Player2 player = Player2.find((int) (id = buf.getDataInput().readShort()), (byte) 2);
			byte delta = buf.getDataInput().readByte();
			if (player == null) {
				return;
			}

			player.waveIndex = delta;
			player.refresh();
		} catch (Exception e) {
		}

	}

	/**
	 * Every field is read before the null check. An id of -1 still updates dropId but keeps the
	 * previous dropCategory.
	 */
	public static void handleItemDrop(ByteBuffer buf) {
		try {
			short dropItemId = buf.getDataInput().readShort();
			byte cat = buf.getDataInput().readByte();
			Player2 player = Player2.find((int) dropItemId, cat);
			short id = buf.getDataInput().readShort();
			String name = buf.getDataInput().readUTF();
			if (player == null) {
				return;
			}

			player.dropId = id;
			if (id != -1) {
				player.dropCategory = id;
			}

			player.dropTime = MainCanvas.lastInputTime;
			player.name = name;
			new StringBuffer("item drop id cat ").append(dropItemId).append(" - ").append(cat).append(" namePlayer =")
					.append(name).append("!").toString();
		} catch (Exception e) {
		}

	}

	/**
	 * The short id is read before the category byte because arguments are evaluated left to right.
	 * If no player matches, the remaining byte and short are left unread.
	 */
	public static void handleItemUpdate(ByteBuffer buf) {
		try {
			Player2 player;
			if ((player = Player2.find((int) buf.getDataInput().readShort(),
					buf.getDataInput().readByte())) == null) {
				return;
			}

			byte cat = buf.getDataInput().readByte();
			short id = buf.getDataInput().readShort();
			// Category 0 records the equipped id only for players on the session's team, and
			// category 6 calls equip for any player.
			if (player.team == GameScreen.session.team && cat == 0) {
				player.equippedId = id;
			}

			if (cat != 6) {
				return;
			}

			player.equip(id);
		} catch (Exception e) {
		}

	}

	public final void handleInventoryWindow(ByteBuffer buf) {
		try {
			byte mode;
			// Mode 2 builds the tab screen, 3 and 9 fill one tab with items, and 8 opens a
			// zero-filled byte blob. Other modes are ignored.
			if ((mode = buf.getDataInput().readByte()) == 2) {
				int x;
				// Centers a panel 130 pixels wider than PlayerPanel and clamps it at 0. With
				// screenWidth 240 and panelWidth 150, (240 - 280) / 2 = -20, which becomes 0.
				if ((x = (Config2.screenWidth - (PlayerPanel.panelWidth + 130)) / 2) < 0) {
					x = 0;
				}

				MainCanvas.tabScreen = new TabScreen(x, (byte) 0);
				ObjectList tabs = new ObjectList();
				tabs.add(new ItemGrid(Strings.firstTabTitle, null, MainCanvas.tabScreen, (byte) 0));
				MainCanvas.tabScreen.setTabs(tabs);
				tabs.add(new ItemGrid(Strings.secondTabTitle, null, MainCanvas.tabScreen, (byte) 1));
				tabs.add(new ItemGrid(Strings.thirdTabTitle, null, MainCanvas.tabScreen, (byte) 2));
				tabs.add(new ItemGrid(Strings.fourthTabTitle, null, MainCanvas.tabScreen, (byte) 5));
				tabs.add(new ItemGrid(Strings.fifthTabTitle, null, MainCanvas.tabScreen, (byte) 6));
				tabs.add(new ItemGrid(Strings.sixthTabTitle, null, MainCanvas.tabScreen, (byte) 3));
				(MainCanvas.shopTab = new ShopTab(Strings.shopTabTitle, Player.inventory, (byte) 5, x)).initButtons();
				tabs.add(MainCanvas.shopTab);
				MainCanvas.tabScreen.state = 0;
				MainCanvas.tabScreen.open(MainCanvas.playerData);
				MainCanvas.tabScreen.selectTab();
				return;
			}

			// Tab contents need the screen built by mode 2; without it the packet is dropped after
			// the mode byte.
			if (mode == 3) {
				if (MainCanvas.tabScreen == null) {
					return;
				}

				byte tabIndex = buf.getDataInput().readByte();
				short count = buf.getDataInput().readShort();
				ObjectList items = new ObjectList();

				for (int i = 0; i < count; ++i) {
					Item item;
					(item = readEquipment(buf)).value = buf.getDataInput().readInt();
					item.setRank(buf.getDataInput().readInt());
					item.subKind = buf.getDataInput().readByte();
					items.add(item);
				}

				MainCanvas.tabScreen.setTabContent(tabIndex, items);
				return;
			}

			if (mode == 8) {
				byte size;
				// Only the size byte is read here; no data bytes follow it in the packet, and the
				// blob gets size zeros.
				byte[] bytes = new byte[size = buf.getDataInput().readByte()];

				for (int i = 0; i < size; ++i) {
					bytes[i] = 0;
				}

				ByteBlob blob;
				(blob = new ByteBlob()).setData(bytes, (byte) 1);
				MainCanvas.openBlob(blob);
				return;
			}

			if (mode == 9) {
				if (MainCanvas.tabScreen == null) {
					return;
				}

				byte tabIndex = buf.getDataInput().readByte();
				short count = buf.getDataInput().readShort();
				ObjectList items = new ObjectList();

				for (int i = 0; i < count; ++i) {
					byte type;
					Item item;
					// Type 3 is read as equipment and every other type goes to readItemOfType.
					// That method returns null for types other than 4 and 7, and the value
					// assignment below then throws, so the catch ends the handler and the tab is
					// not updated.
					if ((type = buf.getDataInput().readByte()) == 3) {
						item = readEquipment(buf);
					} else {
						item = readItemOfType(buf, type);
					}

					item.value = buf.getDataInput().readInt();
					item.setRank(buf.getDataInput().readInt());
					item.subKind = buf.getDataInput().readByte();
					items.add(item);
				}

				MainCanvas.tabScreen.setTabContent(tabIndex, items);
			}
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	/**
	 * Always reads three shorts: database id, item id and quantity. Type 4 builds a gem item and
	 * type 7 builds an item from the sub cache keyed by the decimal item id. Any other type, or
	 * any exception, returns null.
	 */
	private static Item readItemOfType(ByteBuffer buf, byte type) {
		try {
			short dbId = buf.getDataInput().readShort();
			short itemId = buf.getDataInput().readShort();
			short quantity = buf.getDataInput().readShort();
			Item item = null;
			GemItem gem;
			Item equip;
			if (type == 4) {
				gem = GemItem.findById(itemId);
				(item = new Item(type, gem.iconId, itemId)).databaseId = dbId;
				item.quantity = quantity;
				item.displayName = gem.name;
				item.fullName = gem.name;
				// A socketable gem whose setMaxCharge call returns false is added to the gem pool;
				// a non-socketable gem gets its description text instead.
				if (gem.socketable) {
					if (!item.setMaxCharge(gem.reqLevel)) {
						GemItem.pool.add(item);
					}
				} else {
					item.addText(gem.description);
				}
			} else if (type == 7) {
				equip = (EquipItem) Item.cacheSub.get(new StringBuffer().append(itemId).toString());
				(item = new Item(type, equip.iconId, itemId)).databaseId = dbId;
				item.quantity = quantity;
				item.displayName = equip.displayName;
				item.fullName = equip.displayName;
				item.addText(equip.description);
			}

			return item;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Type 20 opens the upgrade panel, 21 reports its result, 13, 17 and 19 drive the item action
	 * panel, and 8 and 12 open and report the skill screen. Types 14, 15, 9 and 10 fill or clear
	 * the shared upgrade slots, 16 and 11 show text, and any other type is ignored.
	 */
	public final void handleBattleEvent(ByteBuffer buf) {
		try {
			byte type;
			if ((type = buf.getDataInput().readByte()) == 20) {
				ByteBuffer dialog2 = buf;

				try {
					String title = dialog2.getDataInput().readUTF();

					byte slotCount;
					// One slot more than the count is allocated, and the last slot holds the
					// result item. With slotCount 3 the array has 4 entries: inputs go in 0 to 2
					// and the result in 3.
					Item[] slots = new Item[(slotCount = dialog2.getDataInput().readByte()) + 1];
					for (int slotUpdate = 0; slotUpdate < slotCount; ++slotUpdate) {
						short dbId = dialog2.getDataInput().readShort();
						short charge = dialog2.getDataInput().readShort();
						byte category = dialog2.getDataInput().readByte();
						short icon = dialog2.getDataInput().readShort();
						Item item;
						(item = new Item(category, icon, dbId)).maxCharge = charge;
						slots[slotUpdate] = item;
						Item owned;
						// A slot shows the quantity the player owns of that category and id; if
						// the item is not in the inventory, the quantity stays as constructed.
						if ((owned = Item.findByCategoryAndId(category, dbId, Player.inventory)) != null) {
							item.quantity = owned.quantity;
						}
					}

					int goldStr = dialog2.getDataInput().readInt();
					short goldRef = dialog2.getDataInput().readShort();
					int goldVal = dialog2.getDataInput().readInt();
					short resultId = dialog2.getDataInput().readShort();
					short resultQuantity = dialog2.getDataInput().readShort();
					byte resultCategory = dialog2.getDataInput().readByte();
					short resultIcon = dialog2.getDataInput().readShort();
					byte result = dialog2.getDataInput().readByte();

					Item res;
					(res = new Item(resultCategory, resultIcon, resultId)).quantity = resultQuantity;
					slots[slots.length - 1] = res;
					UpgradePanel.current = new UpgradePanel((byte) 20, slotCount);
					UpgradePanel.setGains(result, goldStr, goldRef, goldVal);
					UpgradePanel.current.setSlots(slots);
					UpgradePanel.current.title = title;
					UpgradePanel.current.open(MainCanvas.playerData);
					return;
				} catch (Exception e) {
					Exception err = e;
					e.printStackTrace();
					return;
				}
			} else if (type == 21) {
				byte mode = buf.getDataInput().readByte();
				String msg = buf.getDataInput().readUTF();
				// Relies on UpgradePanel.current having been set by an earlier type 20; mode 1
				// sets state 1 and any other mode sets state 2.
				UpgradePanel.current.message = msg;
				if (mode == 1) {
					UpgradePanel.current.state = 1;
				} else {
					UpgradePanel.current.state = 2;
				}

				return;
			} else if (type == 13) {
				(ItemActionPanel.instance = new ItemActionPanel((byte) 8, -1)).open(MainCanvas.playerData);
				return;
			} else if (type == 14) {
				byte slotIndex = buf.getDataInput().readByte();
				short itemIdx = buf.getDataInput().readShort();
				byte type3 = buf.getDataInput().readByte();
				short qty = buf.getDataInput().readShort();

				Item newItem;
				// The slot is filled only when the item is in the inventory. Its subType is kept
				// for category 3 and replaced by 5 for all other categories.
				if ((newItem = Item.findByCategoryAndId(type3, itemIdx, Player.inventory)) != null) {
					byte extraType = newItem.subType;
					if (type3 != 3) {
						extraType = 5;
					}

					Item slotItem = new Item(type3, newItem.itemId, newItem.iconId, qty, extraType, newItem.enhanceLevel);
					UpgradePanel.slots[slotIndex] = slotItem;
				}

				return;
			} else if (type == 15) {
				for (int slot = 0; slot < UpgradePanel.slots.length; ++slot) {
					UpgradePanel.slots[slot] = null;
				}

				return;
			} else if (type == 16) {
				String errMsg;
				MainCanvas.showText(errMsg = buf.getDataInput().readUTF());
				return;
			} else if (type == 17) {
				byte result = buf.getDataInput().readByte();
				String msg = buf.getDataInput().readUTF();
				// Relies on an ItemActionPanel created by type 13. Result 1 sets mode 1 and any
				// other result sets mode 3.
				ItemActionPanel.instance.label = msg;
				if (result == 1) {
					ItemActionPanel.instance.mode = 1;
				} else {
					ItemActionPanel.instance.mode = 3;
				}

				return;
			} else if (type == 19) {
				byte percent = buf.getDataInput().readByte();
				ItemActionPanel.instance.percent = percent;
				return;
			} else if (type == 8) {
				(SkillScreen.instance = new SkillScreen()).resetSlots();
				SkillScreen.instance.open(MainCanvas.playerData);
				return;
			} else if (type == 9) {
				byte idx = buf.getDataInput().readByte();
				short dbId = buf.getDataInput().readShort();
				byte category = buf.getDataInput().readByte();
				short quantity = buf.getDataInput().readShort();
				// Category 104 is looked up as a skill with subtype 0. Other categories use the
				// inventory with the same subtype rule as type 14, and an item missing from the
				// inventory leaves the slot unchanged.
				if (category == 104) {
					Item skill = SkillInfo.findByKey(dbId);
					Item slotItem = new Item(category, skill.itemId, skill.iconId, quantity, (byte) 0, skill.enhanceLevel);
					UpgradePanel.slots[idx] = slotItem;
					return;
				}

				Item item;
				if ((item = Item.findByCategoryAndId(category, dbId, Player.inventory)) != null) {
					byte slot = item.subType;
					if (category != 3) {
						slot = 5;
					}

					Item slotItem = new Item(category, item.itemId, item.iconId, quantity, slot, item.enhanceLevel);
					UpgradePanel.slots[idx] = slotItem;
				}

				return;
			} else if (type == 10) {
				for (int slotUpdate = 0; slotUpdate < UpgradePanel.slots.length; ++slotUpdate) {
					UpgradePanel.slots[slotUpdate] = null;
				}

				return;
			} else if (type == 11) {
				String errMsg;
				MainCanvas.showText(errMsg = buf.getDataInput().readUTF());
				return;
			} else if (type != 12) {
				return;
			} else {
				byte result = buf.getDataInput().readByte();
				String msg = buf.getDataInput().readUTF();
				// Relies on the SkillScreen created by type 8. Result 1 sets state 1 and any other
				// result sets state 3.
				SkillScreen.instance.message = msg;
				if (result == 1) {
					SkillScreen.instance.state = 1;
					return;
				}

				SkillScreen.instance.state = 3;
				return;
			}
		} catch (Exception e) {
			Exception err = e;
			e.printStackTrace();
		}

	}

	/**
	 * Action 2 loads bytes into the trade window, 3 resets and shows it, and 1 clears the scene.
	 * Any other action is ignored.
	 */
	public static void handleCommandAction(ByteBuffer buf) {
		try {
			byte action = buf.getDataInput().readByte();
			new StringBuffer(" cmdEvent action = ").append(action).toString();
			if (action == 2) {
				// A trade window is created and reset here only when none exists, so an existing
				// window keeps its state before loadBytes runs.
				if (MainCanvas.tradeWindow == null) {
					(MainCanvas.tradeWindow = new TradeWindow()).reset();
				}

				byte size;
				byte[] bytes = new byte[size = buf.getDataInput().readByte()];

				for (int i = 0; i < size; ++i) {
					bytes[i] = buf.getDataInput().readByte();
				}

				MainCanvas.tradeWindow.loadBytes(bytes);
				return;
			}

			if (action == 3) {
				if (MainCanvas.tradeWindow == null) {
					MainCanvas.tradeWindow = new TradeWindow();
				}

				// Unlike action 2, the window is reset every time, whether it already existed or
				// was just created.
				MainCanvas.tradeWindow.reset();
				MainCanvas.showWindow(MainCanvas.tradeWindow);
				return;
			}

			if (action != 1) {
				return;
			}

			MainCanvas.clearScene();
		} catch (Exception e) {
		}

	}
}

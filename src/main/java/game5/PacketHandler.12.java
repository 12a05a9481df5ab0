package unnamed;

public final class PacketHandler extends PacketHandlerBase {

	public PacketReader packet = null;

	public short index = 0;

	public static byte mode;

	public static boolean ready;

	private static short lastCode;

	public static int count;

	public static byte mode2;

	public static void onOpenWindow(PacketReader packet) {
		try {
			byte mode = packet.stream().readByte();

			NetState.inputWidget = new Widget(Strings.inputLabel, 3,
					MainGameCanvas.inputStyle);
			NetState.dialog = new Dialog();
			NetState.dialog.setup(Strings.inputTitle,
					Strings.inputHint, (short) 0, NetState.inputWidget,
					Strings.confirmLabel);

			if (mode == 1) {
				NetState.dialog.addOption(Strings.extraOptionLabel);
			}

			MainGameCanvas.showDialog(NetState.dialog);

		} catch (Exception e) {

		}
	}

	public final void readPendingRequest(PacketReader packet) {
		try {
			short code;
			mode = 0;
			// The previous map id is recorded before any read, so it is kept even when the load is
			// deferred or fails.
			MainGameCanvas.world.previousMapId = MainGameCanvas.world.mapId;
			// A deferred code keeps the packet to be loaded later
			if (tryLocalTrigger(code = packet.stream().readShort())) {
				this.index = code;
				this.packet = packet;
				ready = true;
				return;
			}
			this.loadScreenData(packet, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadScreenData(PacketReader packet, short code) {
		try {
			MainGameCanvas.scene.reset();
			GameScreen.clearScreen();
			// Maps are cached under the decimal string of their code; on a miss the map is
			// requested and this packet is dropped, so nothing past the code is read.
			MapData mapData = (MapData) MapData.cache.get(""
					+ code);
			if (mapData == null) {
				NetworkSender.getInstance().requestMap(code);
				return;
			}
			MainGameCanvas.world.mapId = code;
			// The title is cleared first and only set again near the end, so a load that throws
			// part way leaves it empty.
			Cursor.mapTitle = "";
			MainGameCanvas.scene.style = packet.stream()
					.readByte();
			byte spawnSlot = packet.stream().readByte();
			GameScreen.player.target = null;
			GameScreen.player.posX = packet.stream().readShort();
			GameScreen.player.posY = packet.stream().readShort();
			// The destination is set to the spawn position so the player does not walk toward a
			// target left over from the last map.
			GameScreen.player.destX = GameScreen.player.posX;
			GameScreen.player.destY = GameScreen.player.posY;
			GameScreen.player.hp = packet.stream().readInt();
			GameScreen.player.maxHp = packet.stream().readInt();
			GameScreen.player.mp = packet.stream().readInt();
			GameScreen.player.maxMp = packet.stream().readInt();
			byte moveAnim = packet.stream().readByte();
			// These checks see the scene type of the map being left, because the new type is read
			// only on the next line.
			if (GameConfig.sceneType == 3) {
				GameScreen.player.active = false;
			} else if (GameConfig.sceneType == 4) {
				DataSaver.save(DataSaver.current);
			}
			// Every later check in this method uses the new scene type.
			GameConfig.sceneType = packet.stream().readByte();
			if (GameConfig.sceneType == 1 && isSpecialScene()) {
				GameScreen.fadeTimer = 60;
			}
			// A value of 1 means a full load: tiles, theme and particles are replaced, and the
			// player is placed from the spawn slot further down.
			if (moveAnim == 1) {
				GameConfig.fullLoad = true;
				MainGameCanvas.world.loadTiles(mapData.tiles);
				MainGameCanvas.scene.theme = mapData.theme;
				GameConfig.particles.clear();
				// Maps 157, 159 and 161 are loaded without their particles; the list is still
				// cleared first, so none from the last map remain.
				if (MainGameCanvas.world.mapId != 157
						&& MainGameCanvas.world.mapId != 159
						&& MainGameCanvas.world.mapId != 161) {
					for (int i = 0; i < mapData.particles.size(); i++) {
						Particle particle = (Particle) mapData.particles.get(i);
						GameConfig.particles.add(particle);
					}
				}
			}
			if (moveAnim == 0) {
				GameConfig.fullLoad = false;
				if (GameConfig.sceneType == 5) {
					buildLayout(false);
				} else if (GameConfig.sceneType == 8) {
					Music.start();
				} else if (GameConfig.sceneType == 12) {
					AxeTrapLevel.start();
				}
			}
			GameSession.skyColor = mapData.skyColor;
			GameSession.groundColor = mapData.groundColor;
			GameSession.changed = true;
			if (moveAnim == 1) {
				MainGameCanvas.mainScreen.placePlayer(spawnSlot);
			}
			byte dialogType = packet.stream().readByte();
			byte modeSelectLimit = packet.stream().readByte();
			GameSession.weather = packet.stream().readByte();
			// A negative dialog type, or compact mode, clears any hint left from the last map.
			if (dialogType >= 0 && !MainGameCanvas.compactMode) {
				GameScreen.hint =
						new Dialog2(dialogType, modeSelectLimit);
			} else {
				GameScreen.hint = null;
			}

			if (GameConfig.sceneType == 3) {
				NetworkSender.getInstance().sendState((byte) 0);
				PlayerUnit.state = PlayerUnit.idleState;
				byte partySize;
				// The server sends a count followed by count pairs of bytes; a negative count
				// makes the matrix creation throw, and the catch below stops the rest of the load.
				Actor.teamSlots = ArrayUtil.createByteMatrix(partySize = packet.stream()
						.readByte(), 2);
				for (int i = 0; i < partySize; i++) {
					for (int j = 0; j < 2; j++) {
						Actor.teamSlots[i][j] = packet.stream()
								.readByte();
					}
				}
				PlayerUnit.arenaName = packet.stream().readUTF();
			}
			Cursor.mapTitle = mapData.title;
			// Scene type 4 puts the player on a mount built from their own sprite and position,
			// and returns before the mount is cleared below.
			if (GameConfig.sceneType == 4) {
				GameScreen.player.mount = new Monster(
						GameScreen.player.spriteId, GameScreen.player.posX,
						GameScreen.player.posY, 0,
						(byte) GameScreen.player.direction);
				GameScreen.player.setAction(4, 3);
				GameScreen.player.actionState = 4;
				if (!MainGameCanvas.compactMode) {
					GameScreen.modeHint = new Dialog2(
							(byte) 4, (byte) 0);
				}
				return;
			}
			// Only a full load outside scene type 5 reaches the reset below, which removes the
			// mount and the mode hint.
			if (!GameConfig.fullLoad) {
				return;
			}
			if (GameConfig.sceneType == 5) {
				return;
			}
			GameScreen.player.mount = null;
			GameScreen.player.setAction(7, 7);
			GameScreen.modeHint = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleSetFlag(PacketReader packet) {
		try {
			byte flag = packet.stream().readByte();
			Cursor.setMode(flag);
		} catch (Exception e) {
		}
	}

	public static void handleUpdateEntries(PacketReader packet) {
		try {
			byte action;
			if ((action = packet.stream().readByte()) == 0) {
				String title = packet.stream().readUTF();
				byte entryCount = packet.stream().readByte();
				ObjectList elements = new ObjectList();
				for (int i = 0; i < entryCount; i++) {
					ItemEntry entry = new ItemEntry(
							packet.stream().readUTF(),
							packet.stream().readUTF(),
							packet.stream().readInt(),
							packet.stream().readInt(),
							packet.stream().readShort(),
							packet.stream().readByte());
					elements.add(entry);
				}
				ShopDialog shopDialog;
				MainGameCanvas.showDialog(shopDialog = MainGameCanvas
						.createShopDialog(title, elements));
			} else if (action == 1) {
				byte entryIndex = packet.stream().readByte();
				// An update for an index outside the open list is ignored; its state byte stays
				// unread, which is harmless since nothing more is read.
				if (ShopDialog.entries == null || entryIndex < 0
						|| entryIndex >= ShopDialog.entries.size()) {
					return;
				}
				ItemEntry updatedEntry;
				(updatedEntry = (ItemEntry) ShopDialog.entries
						.get(entryIndex)).state = packet.stream().readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleBuildList(PacketReader packet) {
		try {
			ObjectList listElements = new ObjectList();
			byte elementCount = packet.stream().readByte();
			// The menu dialog is shown again after each element is added, so the last call holds
			// the full list; with a count of zero no dialog is shown.
			for (int i = 0; i < elementCount; i++) {
				MenuOption element;
				(element = new MenuOption()).type = packet.stream()
						.readByte();
				// Types 0 and 2 carry two strings and type 1 carries four; any other type reads
				// none, and in every case the action byte comes next.
				if (element.type == 0 || element.type == 2) {
					element.texts = new String[2];
					element.texts[0] = packet.stream().readUTF();
					element.texts[1] = packet.stream().readUTF();
				} else if (element.type == 1) {
					element.texts = new String[4];
					element.texts[0] = packet.stream().readUTF();
					element.texts[1] = packet.stream().readUTF();
					element.texts[2] = packet.stream().readUTF();
					element.texts[3] = packet.stream().readUTF();
				}
				element.action = packet.stream().readByte();
				listElements.add(element);
				MenuDialog widget;
				MainGameCanvas.showDialog(widget = MainGameCanvas
						.createMenuDialog(listElements));
			}
		} catch (Exception e) {

		}
	}

	public static void handleStoreBlock(PacketReader packet) {
		try {
			short code = packet.stream().readShort();
			byte itemCount = packet.stream().readByte();
			InventoryBlock block = new InventoryBlock(
					itemCount);
			// The loop runs over the block's own array, so the number of entries read depends on
			// InventoryBlock using itemCount as its length.
			for (int i = 0; i < block.entries.length; i++) {
				InventoryEntry entry;
				entry = block.entries[i] = new InventoryEntry();
				entry.itemId = packet.stream().readShort();
				entry.slot = packet.stream().readByte();
				entry.amount = packet.stream().readByte();
			}
			CharPartTable.blocks.put("" + code, block);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleSetItemState(PacketReader packet) {
		try {
			short itemId;
			Actor item;
			if ((item = Actor.find(itemId = packet
							.stream().readShort(), (byte) 0)) == null) {
				return;
			}
			item.status = 0;
			item.timer = packet.stream().readInt();
			byte condition;
			// Condition 1 maps to status 6 and conditions 2 and 3 to status 1; above 10 the status
			// stays 0, and every other value ends as 4.
			if ((condition = packet.stream().readByte()) == 1) {
				item.status = 6;
				return;
			} else if (condition == 2 || condition == 3) {
				item.status = 1;
				return;
			} else if (condition > 10) {
				return;
			}
			item.status = 4;
		} catch (Exception e) {

		}
	}

	public static void handleOpenForm(PacketReader packet) {
		try {
			byte formType = packet.stream().readByte();
			String formTitle = packet.stream().readUTF();
			if (formType == 0) {
				ObjectList widgets = new ObjectList();
				widgets.add(InventoryTab.acceptOption);
				widgets.add(InventoryTab.cancelOption);
				MainGameCanvas.showOptions(formTitle, widgets,
						true);
				return;
			}
			if (formType == 1) {
				ObjectList optionList = new ObjectList();
				byte optionCount = packet.stream()
						.readByte();
				for (int i = 0; i < optionCount; i++) {
					byte iconId = packet.stream().readByte();
					String optionText = packet.stream()
							.readUTF();
					short index = packet.stream().readShort();
					Item item = new Item(iconId,
							(short) i, index, (short) 0,
							(byte) 0, (byte) 0);
					item.name = optionText;
					optionList.add(item);
				}
				MessageDialog messageDialog;
				(messageDialog = new MessageDialog()).setContent(formTitle, optionList,
						null, true);
				MainGameCanvas.openWindow(messageDialog);
				return;
			}
			if (formType != 2) {
				return;
			}
			if (MainGameCanvas.currentScreen != MainGameCanvas.mainScreen) {
				MainGameCanvas.mainScreen.activate();
			}
			MainGameCanvas.showMessage(formTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleRefreshItem(PacketReader packet) {
		try {
			short code;
			Actor item = Actor.find(
					code = packet.stream().readShort(),(byte) 2);
			// The flag byte is read before the null check, so the whole message is consumed even
			// when the actor is not found.
			byte flag = packet.stream().readByte();
			if (item == null) {
				return;
			}
			item.flags = flag;
			item.refresh();
		} catch (Exception e) {

		}
	}

	public static void handleItemDrop(PacketReader packet) {
		try {
			short code = packet.stream().readShort();
			byte type = packet.stream().readByte();
			Actor actor = Actor.find(code, type);
			// Both fields are read before the null check, so the whole message is consumed; a
			// delay of -1 leaves the pickup timer as it was.
			short pickupDelay = packet.stream()
					.readShort();
			String pickupRestrictor = packet.stream()
					.readUTF();
			if (actor == null) {
				return;
			}
			actor.pickupDelay = pickupDelay;
			if (pickupDelay != -1) {
				actor.pickupTimer = pickupDelay;
			}
			actor.dropTime = MainGameCanvas.currentTime;
			actor.ownerName = pickupRestrictor;

			new StringBuffer()
					.append("item drop id cat ")
					.append(code)
					.append(" - ")
					.append(type)
					.append(" namePlayer =")
					.append(pickupRestrictor)
					.append("!").toString();
		} catch (Exception e) {

		}
	}

	public static void handleItemUpdate(PacketReader packet) {
		try {
			Actor actor;
			if ((actor = Actor
					.find(packet.stream().readShort(),
							packet.stream().readByte())) == null) {
				return;
			}
			byte stateIndex = packet.stream().readByte();
			short newState = packet.stream().readShort();
			// Index 0 changes only the displayed value, and only for the local player; index 6
			// applies the state to any actor; all other indexes change nothing.
			if (actor.id == GameScreen.player.id && stateIndex == 0) {
				actor.displayValue = newState;
			}
			if (stateIndex != 6) {
				return;
			}
			actor.applyState(newState);

		} catch (Exception e) {

		}
	}

	public final void handleInventoryPanel(PacketReader packet) {
		try {
			byte mode;
			if ((mode = packet.stream().readByte()) == 2) {
				int panelY;

				// The panel is centred on its height and clamped at 0, so it never starts above
				// the screen top.
				if ((panelY = ScreenSize.height - (130 + Labels.panelHeight) / 2) < 0) {
					panelY = 0;
				}
				MainGameCanvas.chatPanel = new ChatPanel(
						panelY, (byte) 0);
				ObjectList tabs = new ObjectList();
				tabs.add(new ChatButton(Strings.firstTabLabel, null,
						MainGameCanvas.chatPanel, (byte) 0));
				// Tabs are set before the rest are added; the later tabs still appear as long as
				// the panel keeps this list instead of a copy.
				MainGameCanvas.chatPanel.setTabs(tabs);
				tabs.add(new ChatButton(Strings.secondTabLabel, null,
						MainGameCanvas.chatPanel, (byte) 1));
				tabs.add(new ChatButton(Strings.thirdTabLabel, null,
						MainGameCanvas.chatPanel, (byte) 2));
				tabs.add(new ChatButton(Strings.fourthTabLabel, null,
						MainGameCanvas.chatPanel, (byte) 5));
				tabs.add(new ChatButton(Strings.fifthTabLabel, null,
						MainGameCanvas.chatPanel, (byte) 6));
				tabs.add(new ChatButton(Strings.sixthTabLabel, null,
						MainGameCanvas.chatPanel, (byte) 3));
				MainGameCanvas.inventoryTab = new InventoryTab(
						Strings.inventoryLabel, PlayerUnit.inventory, (byte) 5,
						panelY);
				MainGameCanvas.inventoryTab.init();
				tabs.add(MainGameCanvas.inventoryTab);
				MainGameCanvas.chatPanel.selectedTab = 0;
				MainGameCanvas.chatPanel
						.show(MainGameCanvas.mainScreen);
				MainGameCanvas.chatPanel.refresh();
				return;
			}
			if (mode == 3) {
				if (MainGameCanvas.chatPanel == null) {
					return;
				}
				byte category = packet.stream().readByte();
				short itemCount = packet.stream().readShort();
				ObjectList itemList = new ObjectList();
				// Mode 3 lists only equipment entries, each followed by price, option and sale
				// type.
				for (int i = 0; i < itemCount; i++) {
					Item item;
					(item = readEquipment(packet)).price = packet.stream().readInt();
					item.applyOption(packet.stream().readInt());
					item.saleType = packet
							.stream().readByte();
					itemList.add(item);
				}
				MainGameCanvas.chatPanel
						.setItems(category, itemList);
				return;
			}
			if (mode == 8) {
				byte pageCount;
				byte[] pageConfig = new byte[pageCount = packet
						.stream().readByte()];
				for (int i = 0; i < pageCount; i++) {
					pageConfig[i] = 0;
				}
				ByteBlob blob;
				(blob = new ByteBlob()).init(pageConfig,
						(byte) 1);
				MainGameCanvas.openWindow(blob);
				return;
			}
			if (mode == 9) {
				if (MainGameCanvas.chatPanel == null) {
					return;
				}
				byte category = packet.stream().readByte();
				short itemCount = packet.stream().readShort();
				ObjectList itemList = new ObjectList();
				for (int i = 0; i < itemCount; i++) {
					byte typeId;
					Item item;
					// Type 3 is read as equipment; other types go through readItem, which returns
					// null for types other than 4 and 7, and the price read then throws and ends
					// the list.
					if ((typeId = packet
							.stream().readByte()) == 3) {
						item = readEquipment(packet);
					} else {
						item = readItem(packet, typeId);
					}
					item.price = packet.stream().readInt();
					item.applyOption(packet.stream().readInt());
					item.saleType = packet
							.stream().readByte();
					itemList.add(item);
				}
				MainGameCanvas.chatPanel.setItems(category,
						itemList);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Item readItem(PacketReader packet, byte type) {
		try {
			short quantity = packet.stream().readShort();
			short itemClass = packet.stream().readShort();
			short grade = packet.stream().readShort();
			Item item = null;
			// The quantity, class and grade are read before the type check, so the stream is
			// consumed in the same way for every type.
			if (type == 4) {
				GemItem gem = GemItem
						.get(itemClass);
				(item = new Item(type, gem.iconId,
						itemClass)).quantity = quantity;
				item.grade = grade;
				item.name = gem.name;
				item.title = gem.name;
				if (gem.stackable) {
					// A stackable gem whose option cannot be applied yet is queued in
					// GemItem.pending.
					if (!item.applyOption(gem.optionValue)) {
						GemItem.pending.add(item);
					}
				} else {
					item.setEffects(gem.effects);
				}
			} else if (type == 7) {
				Item def = (ItemDef) Item.definitions.get(""
						+ itemClass);
				(item = new Item(type, def.iconId,
						itemClass)).quantity = quantity;
				item.grade = grade;
				item.name = def.name;
				item.title = def.name;
				item.setEffects(def.effects);
			}
			return item;
		} catch (Exception localException) {
			return null;
		}
	}

	public final void handleSceneCommand(PacketReader packet) {
		try {
			byte mode;
			if ((mode = packet.stream().readByte()) == 20) {
				// Any failure in this mode is caught and printed here, so it never reaches the
				// outer handler.
				PacketReader reader = packet;
				try {
					String title = reader.stream()
							.readUTF();
					byte upgradeModeCount;
					// One extra slot is reserved so the result item can go last; with a count of 3
					// the array holds 4 items, material entries at 0 to 2 and the result at index
					// 3.
					Item[] upgradeModeArray = new Item[(upgradeModeCount = reader.stream()
							.readByte()) + 1];
					for (int i = 0; i < upgradeModeCount; i++) {
						short upgradeModeIndex = reader.stream()
								.readShort();
						short itemHash = reader.stream()
								.readShort();
						byte itemType = reader.stream()
								.readByte();
						short originalHp = reader.stream()
								.readShort();
						Item item;
						(item = new Item(itemType,
								originalHp, upgradeModeIndex))
								.requiredAmount = itemHash;
						upgradeModeArray[i] = item;
						Item owned;
						if ((owned = Item.find(itemType, upgradeModeIndex,
								PlayerUnit.inventory)) != null) {
							item.grade = owned.grade;
						}
					}
					int cost = reader.stream().readInt();
					short message = reader.stream().readShort();
					int bonus = reader.stream().readInt();
					short imageId = reader.stream().readShort();
					short upgradeModeIndex = reader.stream().readShort();
					byte itemType = reader.stream().readByte();
					short iconId = reader.stream().readShort();
					byte currencyType = reader.stream().readByte();
					Item resultItem;
					(resultItem = new Item(itemType,
							iconId, imageId)).grade =
							upgradeModeIndex;
					// The result item always takes the final slot, whatever the material count, so
					// setItems finds it at length - 1.
					upgradeModeArray[upgradeModeArray.length - 1] =
							resultItem;
					UpgradeScreen.current = new UpgradeScreen(
							(byte) 20, upgradeModeCount);
					UpgradeScreen.setCost(currencyType, cost,
							message, bonus);
					UpgradeScreen.current.setItems(upgradeModeArray);
					UpgradeScreen.current.title = title;
					UpgradeScreen.current.show(MainGameCanvas.mainScreen);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else if (mode == 21) {
				byte result = packet.stream().readByte();
				String errorMessage = packet.stream()
						.readUTF();
				// The result 1 means success; any other value is shown as state 2 with the
				// message.
				UpgradeScreen.current.resultMessage = errorMessage;
				if (result == 1) {
					UpgradeScreen.current.resultState = 1;
					return;
				}
				UpgradeScreen.current.resultState = 2;
				return;
			} else if (mode == 13) {
				(Slot.current = new Slot(
						(byte) 8, -1)).show(MainGameCanvas.mainScreen);
				return;
			} else if (mode == 14) {
				byte slotIndex = packet.stream().readByte();
				short itemIndex = packet.stream().readShort();
				byte itemType = packet.stream().readByte();
				short childIndex = packet.stream().readShort();
				Item item;
				if ((item = Item.find(itemType, itemIndex,
								PlayerUnit.inventory)) != null) {
					byte rarity = item.rarity;
					// Non-equipment items are always shown at rarity 5; only type 3 keeps its own
					// rarity.
					if (itemType != 3) {
						rarity = 5;
					}
					Item slotItem = new Item(itemType,
							item.templateId, item.iconId, childIndex,
							rarity, item.color);
					// The slot index comes from the server and is not range checked; an index out
					// of range throws and is printed below.
					UpgradeScreen.slots[slotIndex] = slotItem;
					return;
				}
				return;
			} else if (mode == 15) {
				for (int i = 0; i < UpgradeScreen.slots.length; i++) {
					UpgradeScreen.slots[i] = null;
				}
				return;
			} else if (mode == 16) {
				String message = packet.stream()
						.readUTF();
				MainGameCanvas.showMessage(message);
				return;
			} else if (mode == 17) {
				byte result = packet.stream().readByte();
				String errorMessage = packet.stream()
						.readUTF();
				Slot.current.resultMessage = errorMessage;
				if (result == 1) {
					Slot.current.resultState = 1;
					return;
				}
				Slot.current.resultState = 3;
				return;
			} else if (mode == 19) {
				byte step = packet.stream().readByte();
				Slot.current.step = step;
				return;
			} else if (mode == 8) {
				(SkillUpgradeScreen.current = new SkillUpgradeScreen())
						.init();
				SkillUpgradeScreen.current
						.show(MainGameCanvas.mainScreen);
				return;
			} else if (mode == 9) {
				byte slotIndex = packet.stream().readByte();
				short itemIndex = packet.stream().readShort();
				byte itemType = packet.stream().readByte();
				short childIndex = packet.stream().readShort();
				// Type 104 is a skill and is looked up by its index instead of in the inventory.
				if (itemType == 104) {
					Item skill = SkillItem.get(itemIndex);
					Item slotItem = new Item(itemType,
							skill.templateId, skill.iconId, childIndex, (byte) 0,
							skill.color);
					UpgradeScreen.slots[slotIndex] = slotItem;
					return;
				}
				Item item;
				if ((item = Item.find(itemType, itemIndex,
								PlayerUnit.inventory)) != null) {
					byte rarity = item.rarity;
					if (itemType != 3) {
						rarity = 5;
					}
					Item slotItem = new Item(itemType,
							item.templateId, item.iconId, childIndex,
							rarity, item.color);
					UpgradeScreen.slots[slotIndex] = slotItem;
					return;
				}
				return;
			} else if (mode == 10) {
				for (int i = 0; i < UpgradeScreen.slots.length; i++) {
					UpgradeScreen.slots[i] = null;
				}
				return;
			} else if (mode == 11) {
				String message = packet.stream()
						.readUTF();
				MainGameCanvas.showMessage(message);
				return;
			} else if (mode != 12) {
				return;
			}
			// Only mode 12 reaches this point; all other modes have already returned.
			byte result = packet.stream().readByte();
			String errorMessage = packet
							.stream().readUTF();
			SkillUpgradeScreen.current.resultMessage = errorMessage;
			if (result == 1) {
				SkillUpgradeScreen.current.resultState = 1;
				return;
			}
			SkillUpgradeScreen.current.resultState = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handlePlayerAction(PacketReader packet) {
		try {
			byte action = packet.stream().readByte();
			new StringBuffer().append(" cmdEvent action = ")
					.append(action).toString();
			if (action == 2) {
				if (MainGameCanvas.eventWindow == null) {
					MainGameCanvas.eventWindow = new TradeWindow();
					MainGameCanvas.eventWindow.init();
				}
				byte itemCount;
				// A window created here is initialised only once; action 3 re-initialises it each
				// time before showing it.
				byte[] itemIds = new byte[itemCount = packet.stream()
									.readByte()];
				for (int i = 0; i < itemCount; i++) {
					itemIds[i] = packet.stream().readByte();
				}
				MainGameCanvas.eventWindow.setItems(itemIds);
				return;
			}
			if (action == 3) {
				if (MainGameCanvas.eventWindow == null) {
					MainGameCanvas.eventWindow = new TradeWindow();
				}
				MainGameCanvas.eventWindow.init();
				MainGameCanvas.showDialog(MainGameCanvas.eventWindow);
				return;
			}
			// Action 1 ends the event; unknown actions do nothing.
			if (action != 1) {
				return;
			}
			MainGameCanvas.endEvent();
		} catch (Exception e) {
		}
	}
}

package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase{

	public short index = 0;
	public static byte mode;
	private static short lastCode;
	public static int count = 0;

	/**
	 * Parses one shop packet and replaces the current screen with the shop. Any read failure ends
	 * up in the catch below. Because the screen is only assigned after every record has been read,
	 * a packet that fails to parse leaves the previous screen in place.
	 */
	public final void readShopItems(final PacketReader packet) {
		try {
			final byte typeShop = packet.input().readByte();
			final String shopName = packet.input().readUTF();
			final byte typeItem = packet.input().readByte();
			final short nItem = packet.input().readShort();
			// debug text, built and then dropped
			new StringBuffer("nhan shop day typeShop=").append(typeShop).append(" nameshop=")
			.append(shopName).append(" typeitem=").append(typeItem).append("  size=")
			.append(nItem).toString();
			final ObjectList objects = new ObjectList();
			// Each typeItem value has its own record layout. Every branch must read exactly the
			// bytes of one record per iteration, or every later record is read out of alignment.
			if (typeItem == 4 || typeItem == 8) {
				for (int i = 0; i < nItem; ++i) {
					Item item;
					if ((item = readItemStack(packet, true, typeItem)) != null) {
						if (item.goldCost > 0) {
							final Item target = item;
							final StringBuffer priceText = new StringBuffer(
									String.valueOf(Strings.at)).append(" ").append(
											item.goldCost).append(" ");
							target.setMessage(priceText.append(Strings.coinUnit).toString(),
									(byte) 5);
						} else if (item.gemCost > 0) {
							final Item target = item;
							final StringBuffer priceText = new StringBuffer(
									String.valueOf(Strings.at)).append(" ").append(
											item.gemCost).append(" ");
							target.setMessage(priceText.append(Strings.gemUnit).toString(),
									(byte) 5);
						}
						objects.add(item);
					}
				}
			} else if (typeItem == 3) {
				// The currency byte and price are read before the null check. This keeps the
				// stream aligned even when readEquipment returns null.
				for (int i = 0; i < nItem; ++i) {
					final Item equipment = readEquipment(packet);
					final byte currency = packet.input().readByte();
					final int price = packet.input().readInt();
					if (equipment != null) {
						// The price always goes into goldCost. The currency byte only picks the
						// unit text: 0 shows coins, any other value shows gems.
						equipment.goldCost = price;
						final Item target = equipment;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										equipment.goldCost).append(" ");
						String unit;
						if (currency == 0) {
							unit = Strings.coinUnit;
						} else {
							unit = Strings.gemUnit;
						}
						target.setMessage(priceText.append(unit).toString(), (byte) 5);
						objects.add(equipment);
					}
				}
			} else if (typeItem == 7) {
				for (int i = 0; i < nItem; ++i) {
					final Item consumable;
					if ((consumable = readConsumable(packet, true)) == null) {
						continue;
					}
					// Consumables with no positive gold cost are always labelled in gems, even
					// when gemCost is 0.
					if (consumable.goldCost > 0) {
						final Item target = consumable;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										consumable.goldCost).append(" ");
						target.setMessage(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else {
						final Item target = consumable;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										consumable.gemCost).append(" ");
						target.setMessage(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					}
					objects.add(consumable);
				}
			} else if (typeItem == 102) {
				for (int i = 0; i < nItem; ++i) {
					final Item itemInfo = readItemInfo(packet);
					int price = 0;
					price = packet.input().readInt();
					itemInfo.goldCost = price;
					itemInfo.gemCost = packet.input().readShort();
					if (itemInfo == null) {
						continue;
					}
					if (itemInfo.goldCost > 0) {
						final Item target = itemInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										itemInfo.goldCost).append(" ");
						target.setMessage(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (itemInfo.gemCost > 0) {
						final Item target = itemInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										itemInfo.gemCost).append(" ");
						target.setMessage(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					} else {
						boolean equipped = false;
						if (GameState.player.equipped != null) {
							for (int j = 0; j < GameState.player.equipped.length; ++j) {
								if (j == itemInfo.slot
										&& itemInfo.templateId == GameState.player.equipped[j]) {
									itemInfo.setMessage(Strings.equippedText, (byte) 4);
									itemInfo.state = 1;
									equipped = true;
								}
							}
						}
						if (!equipped) {
							itemInfo.setMessage(Strings.buyableText, (byte) 1);
							itemInfo.state = 1;
						}
					}
					objects.add(itemInfo);
				}
				NetworkSender.getInstance().flush();
			} else if (typeItem == 103 || typeItem == 108) {
				for (int i = 0; i < nItem; ++i) {
					short activeId;
					// Type 108 is compared against the player's alternate active id, and type 103
					// against the primary one.
					if (typeItem == 108) {
						activeId = GameState.player.activeAltId;
					} else {
						activeId = GameState.player.activeId;
					}
					final Item buffInfo;
					// Entry 772 is marked as already bought and gets the special text before its
					// prices are read.
					if ((buffInfo = readBuffInfo(packet, typeItem)).id == 772) {
						buffInfo.bought = true;
						buffInfo.setText(Strings.specialItemText);
					}
					buffInfo.goldCost = packet.input().readInt();
					buffInfo.gemCost = packet.input().readShort();
					if (buffInfo == null) {
						continue;
					}
					if (buffInfo.goldCost > 0) {
						final Item target = buffInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										buffInfo.goldCost).append(" ");
						target.setMessage(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (buffInfo.gemCost > 0) {
						final Item target = buffInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										buffInfo.gemCost).append(" ");
						target.setMessage(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					} else if (buffInfo.id == activeId) {
						buffInfo.setMessage(Strings.equippedText, (byte) 4);
						buffInfo.state = 4;
					} else {
						buffInfo.setMessage(Strings.buyableText, (byte) 1);
						buffInfo.state = 1;
					}
					objects.add(buffInfo);
				}
			} else if (typeItem == 105) {
				for (int i = 0; i < nItem; ++i) {
					final Item questInfo = readQuestInfo(packet);
					int price = 0;
					price = packet.input().readInt();
					questInfo.goldCost = price;
					questInfo.gemCost = packet.input().readShort();
					questInfo.flag = packet.input().readByte();
					if (questInfo == null) {
						continue;
					}
					if (questInfo.goldCost > 0) {
						final Item target = questInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										questInfo.goldCost).append(" ");
						target.setMessage(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (questInfo.gemCost > 0) {
						final Item target = questInfo;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										questInfo.gemCost).append(" ");
						target.setMessage(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					} else if (questInfo.goldCost == -2) {
						questInfo.setMessage(Strings.limitText, (byte) 5);
					} else if (questInfo.goldCost == -1) {
						questInfo.setMessage(Strings.lockedText, (byte) 6);
						questInfo.state = 6;
					} else if (questInfo.typeId == PlayerUnit.currentTypeId
							&& typeShop != 114) {
						questInfo.setMessage(Strings.equippedText, (byte) 4);
						questInfo.state = 4;
					} else {
						questInfo.setMessage(Strings.buyableText, (byte) 1);
						questInfo.state = 1;
					}
					objects.add(questInfo);
				}
			} else if (typeItem == 107) {
				for (int i = 0; i < nItem; ++i) {
					final short spriteId = packet.input().readShort();
					final short price = packet.input().readShort();
					final String title = packet.input().readUTF();
					final String description = packet.input().readUTF();
					final short level = packet.input().readShort();
					// The gold and gem costs come from the GemItem constructor, which is given the
					// single short price.
					final GemItem gemItem = new GemItem(spriteId, price, title, description,
							level);
					if (gemItem.goldCost > 0) {
						final GemItem target = gemItem;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										gemItem.goldCost).append(" ");
						target.setMessage(priceText.append(Strings.coinUnit).toString(),
								(byte) 5);
					} else if (gemItem.gemCost > 0) {
						final Item target = gemItem;
						final StringBuffer priceText = new StringBuffer(
								String.valueOf(Strings.at)).append(" ").append(
										gemItem.gemCost).append(" ");
						target.setMessage(priceText.append(Strings.gemUnit).toString(),
								(byte) 5);
					}
					objects.add(gemItem);
				}
			} else if (typeItem == 11) {
				for (int i = 0; i < nItem; ++i) {
					// Type 11 entries carry no price and are always flagged as bought, with the
					// server text shown in place of a price.
					final Item entry = new Item();
					entry.typeId = packet.input().readShort();
					entry.rarity = packet.input().readByte();
					entry.name = packet.input().readUTF();
					final short entryId = packet.input().readShort();
					entry.id = entryId;
					final String text = packet.input().readUTF();
					entry.bought = true;
					entry.setText(text);
					objects.add(entry);
				}
			}
			Tab itemTab = null;
			GameCanvas.currentScreen = new TabScreen(Labels.screenTitle, (byte) 0);
			final ObjectList list = new ObjectList();
			// Shop 110 puts the player's inventory tab first and locks the screen. Other shops
			// show the HUD tab, except the gem list (107), which gets no HUD and is locked.
			if (typeShop == 110) {
				GameCanvas.currentScreen.locked = true;
				GameCanvas.inventoryTab =
						new InventoryTab(Strings.inventoryTitle, PlayerUnit.inventory, (byte) 4, Labels.screenTitle);
				GameCanvas.inventoryTab.initButtons();
				list.add(GameCanvas.inventoryTab);
			} else if (typeItem != 107) {
				list.add(GameCanvas.hud);
			} else {
				GameCanvas.currentScreen.locked = true;
			}
			// Shop 99 shows the player's storage in a ShopScene and ignores the parsed objects
			// list. Every other shop shows the parsed objects in an ItemScene.
			if (typeShop == 99) {
				GameCanvas.hud.setMode((byte) 2);
				final ShopScene shopScene = 
						new ShopScene(shopName,
								PlayerUnit.storage, Labels.screenTitle);
				// This widget is built for its effect on shopScene only; no reference to it is
				// kept.
				new Widget(Strings.shopCaption, 2, shopScene);
				ShopScene.actionWidget =
						new Widget(Strings.shopActionText, 4, shopScene);
				ShopScene.alternateWidget = new Widget(Strings.shopActionText, 11,
						shopScene);
				ShopScene.optionWidget = new Widget(Strings.shopOptionText, 7,
						shopScene);
				ShopScene.detailWidget = new Widget(Strings.shopDetailText, 9,
						shopScene);
				shopScene.softkeyWidget = new Widget(Strings.softkeyText, 10, shopScene);
				ShopScene.extraWidget =
						new Widget(Strings.shopExtraText, 13, shopScene);
				list.add(shopScene);
			} else {
				GameCanvas.hud.setMode((byte) 1);
				itemTab = 
						new ItemScene(shopName,
								objects, typeShop, Labels.screenTitle);
				list.add(itemTab);
			}
			GameCanvas.currentScreen.setTabs(list);
			// Only the gem list uses header mode 0.
			if (typeItem != 107) {
				GameCanvas.currentScreen.headerMode = 1;
			} else {
				GameCanvas.currentScreen.headerMode = 0;
			}
			GameCanvas.currentScreen.setListener(GameCanvas.listener);
			if (typeShop == 99) {
				GameCanvas.currentScreen.layoutMode = 0;
			} else {
				GameCanvas.currentScreen.layoutMode = 1;
			}
			GameCanvas.currentScreen.open();
			// itemTab is only set in the non-99 branch, so this activates the list only for shop
			// 101.
			if (typeShop == 101 && itemTab != null) {
				itemTab.activate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a menu whose per-option fields depend on menuType. Every option must consume its extra
	 * fields even when no overlay is created.
	 */
	public final void readMenuOptions(final PacketReader packet) {
		try {
			final byte menuType = packet.input().readByte();
			final short menuId = packet.input().readShort();
			final byte menuStage = packet.input().readByte();
			final String title = packet.input().readUTF();
			final byte optionCount = packet.input().readByte();
			final ObjectList list = new ObjectList();
			for (int i = 0; i < optionCount; ++i) {
				Widget widget;
				widget = new Widget(packet.input().readUTF(), null);
				if (menuType == 1) {
					// A negative slotIcon means the option has no slot icon. The kind byte is
					// still applied as an icon.
					final byte slotIcon = packet.input().readByte();
					final byte iconKind = packet.input().readByte();
					if (menuType == 1 && slotIcon >= 0) {
						widget.setIconAt(PacketHandlerBase.iconBase,
								1, slotIcon, 0);
					}
					widget.setIcon(PacketHandlerBase.iconForKind(iconKind));
				} else if (menuType == 3) {
					final short itemTypeId = packet.input().readShort();
					final byte kind;
					if ((kind = packet.input().readByte()) == 7) {
						final Item item;
						// The registry is keyed by the decimal text of the type id, for example
						// "35" for id 35.
						if ((item =
								(ConsumableItem) Item.registry.lookup(new StringBuffer().append(
										itemTypeId).toString())) != null) {
							widget.setOverlay(new Item(kind, item.id,
									(short) 0));
						}
					} else {
						final GemItem gemItem;
						if (kind == 4 && (gemItem = GemItem.byId(itemTypeId)) != null
								&& gemItem.available) {
							widget.setOverlay(new Item(kind, gemItem.id,
									(short) 0));
						}
					}
				} else if (menuType == 4) {
					final short value = packet.input().readShort();
					widget.setOverlay(new Item((byte) 104, value, (short) 0));
				} else if (menuType == 5) {
					final short value = packet.input().readShort();
					// Types 5 and 6 use the option index as the overlay id and the server short as
					// its value.
					widget.setOverlay(new Item((byte) 100, (short) i, value,
							(short) 0, (byte) 0, (byte) 0));
				} else if (menuType == 6) {
					final short value = packet.input().readShort();
					final byte iconKind = packet.input().readByte();
					widget.setOverlay(new Item((byte) 100, (short) i, value,
							(short) 0, (byte) 0, (byte) 0));
					widget.setIcon(PacketHandlerBase.iconForKind(iconKind));
				}
				list.add(widget);
			}
			// Type 2 opens with an empty title and keeps the stage separately. Other types use
			// layout 4 for type 1 and layout 2 for all the rest.
			if (menuType == 2) {
				GameCanvas.menu.open(list, "", menuId, (byte) 2, false,
						0, true);
				GameCanvas.menu.stage = menuStage;
			} else {
				int layout = 2;
				if (menuType == 1) {
					layout = 4;
				}
				GameCanvas.menu.show(list, layout, menuStage, menuId,
						title);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Actions: 0 replaces the whole quest list, 1 adds or replaces one quest, 2 removes one, and 5
	 * opens a quest panel. The counts are signed bytes, so a count above 127 reads as negative and
	 * its loop is skipped.
	 */
	public final void readQuestList(final PacketReader packet) {
		try {
			final ObjectList objects = new ObjectList();
			final byte action;
			// The three groups must be read in this order (category 0, 1, then 2), since each one
			// follows the previous group in the stream.
			if ((action = packet.input().readByte()) == 0) {
				final byte firstCount = packet.input().readByte();
				for (int i = 0; i < firstCount; ++i) {
					objects.add(readQuestType0(packet));
				}
				final byte secondCount = packet.input().readByte();
				for (int i = 0; i < secondCount; ++i) {
					objects.add(readQuestType1(packet));
				}
				final byte thirdCount = packet.input().readByte();
				for (int i = 0; i < thirdCount; ++i) {
					objects.add(readQuestType2(packet));
				}
				PlayerUnit.quests = objects;
			} else if (action == 1) {
				final byte questKind;
				Quest quest = null;
				if ((questKind = packet.input().readByte()) == 0) {
					// A main quest with status 2 still replaces the list entry below, but is not
					// made the main quest.
					if ((quest = readQuestType0(packet)).status != 2) {
						PlayerUnit.mainQuest = quest;
					}
				} else if (questKind == 1) {
					quest = readQuestType1(packet);
					// While the game is in stage 14, a side-quest update resets that stage to
					// state 1.
					if (GameState.stage == 14) {
						GameState.setState(14, 1);
					}
				} else if (questKind == 2) {
					quest = readQuestType2(packet);
					if (GameState.stage == 14) {
						GameState.setState(14, 1);
					}
				}
				final Quest oldQuest;
				// An existing quest with the same id is removed first, so the list holds at most
				// one entry per id.
				if ((oldQuest = Quest.find(quest.id)) != null) {
					PlayerUnit.quests.remove(oldQuest);
				}
				if (quest != null) {
					PlayerUnit.quests.add(quest);
				}
			} else if (action == 2) {
				final Quest quest;
				if ((quest = Quest.find(packet.input().readShort())) != null) {
					PlayerUnit.quests.remove(quest);
				}
			} else if (action == 5) {
				final Quest quest;
				if ((quest = Quest.find(packet.input().readShort())) != null) {
					GameCanvas.closePanels();
					final Panel panel;
					(panel = new Panel()).setQuest(quest, true);
					GameCanvas.showPanel(panel);
				}
			}
			// Quest markers are refreshed after every action, but only on actors of type 2.
			for (int i = 0; i < GameState.objects.size(); ++i) {
				final Actor actor;
				if ((actor =
						(Actor) GameState.objects.get(i)).actorType == 2) {
					actor.updateQuestMarker();
				}
			}
			// The flag is set when at least one category 0 or 2 quest remains.
			ClientFlags.questAvailable = false;
			for (int i = 0; i < PlayerUnit.quests.size(); ++i) {
				final Quest quest;
				if ((quest =
						(Quest) PlayerUnit.quests.get(i)).category == 0
						|| quest.category == 2) {
					ClientFlags.questAvailable = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field order must match the server's category 2 record exactly. On a read error the partly
	 * filled quest is still returned, or null if the id could not be read.
	 */
	private static Quest readQuestType2(final PacketReader packet) {
		Quest quest = null;
		try {
			final short questId = packet.input().readShort();
			(quest = new Quest(questId)).category = 2;
			quest.status = packet.input().readByte();
			// skipped byte
			packet.input().readByte();
			quest.title = packet.input().readUTF();
			quest.level = packet.input().readShort();
			quest.maxLevel = packet.input().readShort();
			quest.description = packet.input().readUTF();
			final byte stepKind = packet.input().readByte();
			final QuestStep questStep = new QuestStep(stepKind);
			quest.steps.add(questStep);
			quest.reward = packet.input().readUTF();
			quest.note = packet.input().readUTF();
			quest.goal = packet.input().readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * Category 1 record. Only steps of kind 1 or 2 carry three extra shorts, and any other kind
	 * has none.
	 */
	private static Quest readQuestType1(final PacketReader packet) {
		Quest quest = null;
		try {
			final short questId = packet.input().readShort();
			(quest = new Quest(questId)).category = 1;
			quest.status = packet.input().readByte();
			// skipped byte
			packet.input().readByte();
			quest.title = packet.input().readUTF();
			quest.level = packet.input().readShort();
			quest.goal = packet.input().readUTF();
			quest.reward = packet.input().readUTF();
			final byte stepCount = packet.input().readByte();
			for (int i = 0; i < stepCount; ++i) {
				final byte stepKind = packet.input().readByte();
				final QuestStep questStep = new QuestStep(stepKind);
				if (stepKind == 2 || stepKind == 1) {
					questStep.addTarget(packet.input().readShort(), packet.input()
							.readShort(), packet.input().readShort());
				}
				quest.steps.add(questStep);
			}
			quest.note = packet.input().readUTF();
			quest.rewardXp = packet.input().readShort();
			return quest;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * Category 0 record. Here the step kind is read before the reward text, unlike in category 2.
	 */
	private static Quest readQuestType0(final PacketReader packet) {
		Quest quest = null;
		try {
			final short questId = packet.input().readShort();
			(quest = new Quest(questId)).category = 0;
			quest.status = packet.input().readByte();
			// skipped byte
			packet.input().readByte();
			quest.title = packet.input().readUTF();
			quest.level = packet.input().readShort();
			quest.description = packet.input().readUTF();
			final byte stepKind = packet.input().readByte();
			quest.reward = packet.input().readUTF();
			final QuestStep questStep = new QuestStep(stepKind);
			quest.steps.add(questStep);
			quest.note = packet.input().readUTF();
			quest.rewardAmount = packet.input().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}

	/**
	 * Read errors are swallowed silently here, unlike in the other handlers.
	 */
	public static void readPlayerInfo(final PacketReader packet) {
		try {
			final Actor actor = Actor.find(packet.input().readShort(), (byte) 2);
			actor.iconId = packet.input().readShort();
			actor.caption = packet.input().readUTF();
			final byte x = packet.input().readByte();
			final byte y = packet.input().readByte();
			// The marker is placed at the actor's current tile with the x and y bytes from the
			// packet.
			GameCanvas.markers.place(actor.tileX, actor.tileY, x, y);
		} catch (Exception e) {
			// a malformed packet is ignored
		}
	}

	/**
	 * Despite its name, this handles the player's chat message list. Action 5 replaces it, 1 adds
	 * or updates one message, 2 removes one, 3 clears it, and 0 and 7 post one-off messages with
	 * different captions.
	 */
	public static void readBuffList(final PacketReader packet) {
		try {
			final int oldCount = PlayerUnit.chatMessages.size();
			final byte action;
			if ((action = packet.input().readByte()) == 5) {
				PlayerUnit.chatMessages.clear();
				final byte total = packet.input().readByte();
				for (int i = 0; i < total; ++i) {
					final short messageId = packet.input().readShort();
					final ChatMessage chatMessage = new ChatMessage(messageId);
					chatMessage.set(packet.input().readUTF(), packet.input().readShort(), packet.input()
							.readByte(), packet.input().readByte());
					PlayerUnit.chatMessages.add(chatMessage);
				}
				// After a full replace, each message is attached to the position of the type 0
				// actor whose id matches its owner.
				for (int j = 0; j < GameState.objects.size(); ++j) {
					final Actor actor = (Actor) GameState.objects.get(j);
					for (int k = 0; k < PlayerUnit.chatMessages.size(); ++k) {
						final ChatMessage chatMessage;
						if ((chatMessage = (ChatMessage) PlayerUnit.chatMessages
								.get(k)).ownerId == actor.actorId
								&& actor.actorType == 0) {
							chatMessage.attach(actor.ptX,
									actor.ptY, actor.ptZ);
						}
					}
				}
			} else if (action == 1) {
				final short messageId;
				ChatMessage chatMessage;
				// An unknown id creates a new message, and a known one is updated in place.
				if ((chatMessage = ChatMessage.find(messageId =
						packet.input().readShort(), PlayerUnit.chatMessages)) == null) {
					chatMessage = new ChatMessage(messageId);
					PlayerUnit.chatMessages.add(chatMessage);
				}
				chatMessage.set(packet.input().readUTF(), packet.input().readShort(), packet.input()
						.readByte(), packet.input().readByte());
				for (int l = 0; l < GameState.objects.size(); ++l) {
					final Actor actor = (Actor) GameState.objects.get(l);
					if (messageId == actor.actorId && actor.actorType == 0) {
						chatMessage.attach(actor.ptX, actor.ptY,
								actor.ptZ);
					}
				}
			} else if (action == 2) {
				final ChatMessage chatMessage;
				if ((chatMessage =
						ChatMessage.find(packet.input().readShort(), PlayerUnit.chatMessages)) != null) {
					PlayerUnit.chatMessages.remove(chatMessage);
				}
			} else if (action == 3) {
				PlayerUnit.chatMessages.clear();
			} else if (action == 0) {
				ChatMessage.post(packet.input().readShort(), (byte) 1, packet
						.input().readUTF(), Strings.messageCaption, 0, 0);
			} else if (action == 7) {
				ChatMessage.post(packet.input().readShort(), (byte) 5, packet
						.input().readUTF(), Strings.noticeCaption, 0, 0);
			}
			// The UI is refreshed only when the number of messages changed and the UI manager is
			// the current display. An in-place update to an existing message does not trigger a
			// refresh.
			if (PlayerUnit.chatMessages.size() != oldCount) {
				if (GameCanvas.current != UiManager.getInstance()) {
					return;
				}
				UiManager.getInstance().refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void readChatMessage(final PacketReader packet) {
		try {
			final Actor actor;
			// An unknown actor makes this return early, and the rest of the packet is not read.
			if ((actor = Actor.find(packet.input().readShort(), packet
					.input().readByte())) == null) {
				return;
			}
			final String text = GameMidlet.normalizeText(packet.input().readUTF());
			actor.chatText = text;
			// Every actor keeps its last text, but only type 0 actors add a line to the chat box.
			if (actor.actorType != 0) {
				return;
			}
			GameCanvas.chatBox.addLine(Strings.chatTitle, "",
					new StringBuffer(String.valueOf(actor.displayName)).append(": ").append(
							text).toString(), (byte) 1, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

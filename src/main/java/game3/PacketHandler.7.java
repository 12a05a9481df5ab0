/*
 * Decodes incoming server packets from a SerialBuffer's data input and applies them to shared
 * static game state: the chat log, actor appearance, the skill list and hotbar slots, buff and
 * quest lists, dialogs and data-version checks. Each handler reads fields in a fixed order that
 * must match the wire layout, because one skipped or extra read shifts every later field. The
 * private readBuff, readBuffDetailed and readBuffSimple decoders are shared by handleStatusList
 * and handleListOpen. Most handlers catch every exception and print or drop it, so a truncated
 * packet leaves whatever was applied before the failing read in place.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase {
	/**
	 * Next slot number given to a skill entry that handleItemUpdate adds for the first time; it is
	 * used and then incremented, and as a short it wraps negative after 32767.
	 */
	private static short index = 0;
	public static int counter;
	private static short tickCounter;
	public short pendingId = 0;

	/**
	 * Reads the channel kind and then the raw text, which is converted through toText. Blank or
	 * null results are dropped. Known channel labels go to addMessage, with whisper getting a
	 * prefix and shout and announce passing 0 instead of 1. Any other kind goes to addLine as
	 * "kind: ". Every exception is swallowed without output.
	 */
	public static void onChatMessage(final SerialBuffer packet) {
		try {
			final String kind = packet.getDataInput().readUTF();
			final String sender;
			final String text = GameMidlet.toText(sender = packet.getDataInput().readUTF());
			if (text == null || text.trim().length() == 0) {
				return;
			}
			if (kind.compareTo(Texts.whisperLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, Texts.whisperPrefix + ": ", text, (byte) 1, false);
			} else if (kind.compareTo(Texts.systemLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, "", text, (byte) 1, false);
			} else if (kind.compareTo(Texts.guildLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, "", text, (byte) 1, false);
			} else if (kind.compareTo(Texts.partyLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, "", text, (byte) 1, false);
			} else if (kind.compareTo(Texts.tradeLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, "", text, (byte) 1, false);
			} else if (kind.compareTo(Texts.shoutLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, "", text, (byte) 0, false);
			} else if (kind.compareTo(Texts.announceLabel) == 0) {
				GameScreen.profileScreen.addMessage(kind, "", text, (byte) 0, false);
			} else {
				GameScreen.profileScreen.addLine(kind, kind + ": ", text, (byte) 0, false);
			}
		} catch (final Exception ex) {
		}
	}

	/**
	 * Wire layout: actor id short, actor type byte, head short, body short, slot count byte, then
	 * per slot a hasEquip byte, an equipment record and a slot short, and finally four optional
	 * shorts. The equipment record is read only when hasEquip is 1 and the actor is the player's
	 * own session.
	 */
	public final void updateCharWearing(final SerialBuffer packet) {
		try {
			final short id = packet.getDataInput().readShort();
			final byte actorType = packet.getDataInput().readByte();
			// If no actor matches, nothing after the type byte is read and no state changes.
			final Actor2 actor = Actor2.findActor(id, actorType);
			if (actor != null) {
				final String name = actor.name;
				new StringBuffer("update charwearing name=").append(name).toString();
				actor.setHead(packet.getDataInput().readShort());
				actor.setBody(packet.getDataInput().readShort());
				final byte totalCount = packet.getDataInput().readByte();
				// A negative count byte throws NegativeArraySizeException, which the outer catch
				// prints, leaving head and body already updated.
				final short[] slots = new short[totalCount];
				for (byte i = 0; i < slots.length; i++) {
					slots[i] = -1;
				}
				for (byte j = 0; j < totalCount; j++) {
					final byte hasEquip;
					if ((hasEquip = packet.getDataInput().readByte()) == 1 && actor == GameScreen2.session) {
						final Equipment equip = readEquipItem(packet);
						// The key is the slot index as a decimal string, so slot 3 is stored under
						// "3" and replaces any earlier equipment there.
						GameScreen2.session.equipMap.put(new StringBuffer().append(j).toString(), equip);
						if (equip.equipState == 1) {
							GameScreen2.session.weaponId = equip.enhanceLevel;
						}
					}
					slots[j] = packet.getDataInput().readShort();
				}
				// Actor type 1 takes its slots through setSlotsB, every other type through
				// setSlots.
				if (actorType == 1) {
					actor.setSlotsB(slots);
				} else {
					actor.setSlots(slots);
				}
				// Only for the player's own actor: chat panel entries are reset if that panel is
				// the current scene, and tab and squad views are flagged for refresh.
				if (actor == GameScreen2.session) {
					if (GameScreen.currentScene == GameScreen.chatPanel) {
						for (int i = 0; i < GameScreen.chatPanel.items.size(); i++) {
							final BattlePanel entry = (BattlePanel) GameScreen.chatPanel.items.get(i);
							entry.onReset();
						}
					}
					TabScreen.refreshPending = true;
					Squad.refreshOwnership(false);
				}
				// The four bay values are optional trailing fields; a failed read becomes -1. Once
				// one read fails, the later ones fail too, so a packet ending after bayB gives -1
				// for C and D.
				short bayA;
				try {
					bayA = packet.getDataInput().readShort();
				} catch (final Exception k) {
					bayA = -1;
				}
				actor.setWearA(bayA);
				short bayB;
				try {
					bayB = packet.getDataInput().readShort();
				} catch (final Exception k) {
					bayB = -1;
				}
				actor.setWearB(bayB);
				short bayC;
				try {
					bayC = packet.getDataInput().readShort();
				} catch (final Exception k) {
					bayC = -1;
				}
				actor.setWearC(bayC);
				short bayD;
				try {
					bayD = packet.getDataInput().readShort();
				} catch (final Exception k) {
					bayD = -1;
				}
				actor.setWearD(bayD);
				new StringBuffer("charWearing name = ").append(actor.name).append(" bay : ").append(bayA).append(" ")
						.append(bayB).append(" ").append(bayC).append(" ").append(bayD).toString();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Layout is an op byte, a length short and that many raw bytes, read one at a time. A length
	 * of zero or below passes null to setPageData instead of an empty array.
	 */
	public static void handleAuxData(final SerialBuffer packet) {
		try {
			final byte op = packet.getDataInput().readByte();
			final short length = packet.getDataInput().readShort();
			byte[] data;
			if (length > 0) {
				data = new byte[length];
				for (int i = 0; i < data.length; i++) {
					data[i] = packet.getDataInput().readByte();
				}
			} else {
				data = null;
			}
			GameScreen.pageSet.setPageData(op, data);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The op byte selects the action. 0 shows a popup for the decoded info. 1 inserts or replaces
	 * the entry in Player.skillList and may place it on the hotbar. 2 updates an entry's count. 3
	 * removes an entry and clears hotbar slots that reference it. Ops 0 and 1 also recompute
	 * Player.isOpen.
	 */
	public final void handleItemUpdate(final SerialBuffer packet) {
		try {
			final byte op;
			if ((op = packet.getDataInput().readByte()) == 0 || op == 1) {
				final SkillInfo info;
				// A null decoded record ends handling for ops 0 and 1 before any list change.
				if ((info = readSkillInfo(packet)) == null) {
					return;
				}
				if (op == 0) {
					final Screen screen;
					(screen = new Screen()).setInfo(info);
					GameScreen.setPopupLayer(screen);
				} else if (op == 1) {
					final Equipment found;
					// An entry with the same itemCode keeps its old slot number and position; a
					// new one takes the next index value. The list is re-sorted after either case.
					if ((found = SkillInfo.findById(info.itemCode)) != null) {
						info.slot = found.slot;
						Player.skillList.set(info, Player.skillList.indexOf(found));
					} else {
						info.slot = index++;
						Player.skillList.add(info);
					}
					Player.skillList = Equipment.sortItems(Player.skillList);
				}
				if (op == 1) {
					if (info.type == 1) {
						if (info.stack == 1) {
							boolean placed = false;
							// The bound comes from row 0 while the row read is activeSet, so every
							// row is assumed to have the same length.
							for (int i = 0; i < Player.skillSlots[0].length; i++) {
								// The flag stops placement after the first empty slot; later
								// iterations do nothing.
								if (!placed) {
									final SkillSlot slot;
									if ((slot = Player.skillSlots[Player.activeSet][i]).item == null) {
										final Command command;
										(command = new Command(info.itemCode, (short) -1)).slotId = info.slot;
										command.target = info.spriteId;
										command.stackable = (info.type == 2);
										Player.setSlot(i, command, null);
										placed = true;
									}
								}
							}
						} else if (info.stack > 1) {
							// With no tracker or no source image, a null sheet is passed to
							// showEffect.
							final ProgressTracker tracker = SkillInfo.loadInfo(info.spriteId);
							TileSheet sheet = null;
							if (tracker != null && tracker.source != null) {
								sheet = new TileSheet(tracker.source, Sprite.tilesWide(tracker.source.image),
										Sprite.tilesHigh(tracker.source.image));
							}
							GameScreen2.showEffect(Texts.gainText, GameScreen2.session.playerX,
									GameScreen2.session.playerY - GameScreen2.session.offsetY, (byte) 2, sheet, 0);
						}
					}
					Player.refreshSlotsView();
				}
				// When already open, the flag stays true only if some entry has stack -1 and
				// either is not type 3 or pendingCount is below buyMode. When closed, it opens
				// only if this info has stack -1.
				if (Player.isOpen) {
					Player.isOpen = false;
					for (int i = 0; i < Player.skillList.size(); i++) {
						final SkillInfo entry;
						if ((entry = (SkillInfo) Player.skillList.get(i)).stack == -1) {
							if (entry.type != 3 || InventoryMenu.pendingCount < Player.buyMode) {
								Player.isOpen = true;
								break;
							}
						}
					}
				} else if (info.stack == -1) {
					Player.isOpen = true;
				}
			}
			short id;
			SkillInfo target;
			// If the id is unknown, the count short is left unread.
			if (op == 2 && (target = SkillInfo.findById(id = packet.getDataInput().readShort())) != null) {
				target.count = packet.getDataInput().readShort();
			}
			short removeId;
			// Clears every hotbar slot in every set whose item level2 equals the removed id, then
			// removes the entry. If no entry was found, remove is given null.
			if (op == 3) {
				final SkillInfo removed = SkillInfo.findById(removeId = packet.getDataInput().readShort());
				for (int i = 0; i < Player.skillSlots.length; i++) {
					for (int j = 0; j < Player.skillSlots[i].length; j++) {
						final SkillSlot slot;
						if ((slot = Player.skillSlots[i][j]).item != null && slot.item.level2 == removeId) {
							slot.item = null;
						}
					}
				}
				Player.skillList.remove(removed);
				Player.refreshSlotsView();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Op 0 shows a drop notice. Op 1 removes the first quest book entry with the given int id. Op
	 * 2 replaces the whole quest book and shows it. Op 3 appends one decoded entry.
	 */
	public final void handleStatusList(final SerialBuffer packet) {
		try {
			byte op;
			if ((op = packet.getDataInput().readByte()) == 0) {
				Buff.show(packet.getDataInput().readShort(), (byte) 0, packet.getDataInput().readUTF(), Texts.dropTitle,
						0, 0);
			} else if (op == 1) {
				final int id = packet.getDataInput().readInt();
				for (int i = 0; i < Player.questBook.size(); i++) {
					final Buff entry;
					if ((entry = (Buff) Player.questBook.get(i)).id == id) {
						Player.questBook.remove(entry);
						return;
					}
				}
			} else if (op == 2) {
				final ObjectList2 list = new ObjectList2();
				// The count is a signed byte, so a value of 128 or more reads as negative and
				// yields an empty list.
				for (byte nn = packet.getDataInput().readByte(), i = 0; i < nn; i++) {
					final Buff buff;
					if ((buff = readBuff(packet)) != null) {
						list.add(buff);
					}
				}
				Player.questBook = list;
				Camera.active = true;
				Camera.get().items = Player.questBook;
				Camera.get().refresh();
				// spamWarned suppresses showing the list once and is then cleared, so the next op
				// 2 packet shows it.
				if (!SpamPanel.spamWarned) {
					Camera.get().show(GameScreen.instance);
				}
				SpamPanel.spamWarned = false;
			} else if (op == 3) {
				final Buff buff;
				if ((buff = readBuff(packet)) != null) {
					Player.questBook.add(buff);
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The panel byte selects the record format: isSimpleKind panels use readBuffSimple, panel 9
	 * uses readBuffDetailed and others use readBuff. Panel 2 opens a DialogInfo and panel 9 a
	 * Screen2, which ignores s and t. Any other value opens a Panel. The DialogInfo and Panel are
	 * made non-dismissible.
	 */
	public final void handleListOpen(final SerialBuffer packet) {
		try {
			final byte panel = packet.getDataInput().readByte();
			final String s = packet.getDataInput().readUTF();
			final byte t = packet.getDataInput().readByte();
			final ObjectList2 list = new ObjectList2();
			for (byte nn = packet.getDataInput().readByte(), i = 0; i < nn; i++) {
				Buff buff;
				if (Panel.isSimpleKind(panel)) {
					buff = readBuffSimple(packet);
				} else if (panel == 9) {
					buff = readBuffDetailed(packet);
				} else {
					buff = readBuff(packet);
				}
				if (buff != null) {
					list.add(buff);
				}
			}
			if (panel == 2) {
				(DialogInfo.active = new DialogInfo(panel, list, s, t)).show(GameScreen.instance);
				DialogInfo.active.dismissible = false;
			} else if (panel == 9) {
				(Screen2.instance = new Screen2(list, (byte) 0, (byte) 0)).show(GameScreen.instance);
			} else {
				(Panel.active = new Panel(panel, list, s, t)).show(GameScreen.instance);
				Panel.active.dismissible = false;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Layout: int id, UTF name, shorts for level, head, body and leg, status byte, UTF info, icon
	 * short. A failure after construction returns a partly filled Buff, and null is returned only
	 * when the first read fails. Either way the stream is left mid-record for the caller's next
	 * read.
	 */
	private static Buff readBuff(final SerialBuffer packet) {
		Buff buff = null;
		try {
			final int id = packet.getDataInput().readInt();
			(buff = new Buff(id)).name = packet.getDataInput().readUTF();
			// Marked as the player's own entry when the name equals the session name exactly.
			if (buff.name.compareTo(GameScreen2.session.name) == 0) {
				buff.mine = true;
			}
			buff.level = packet.getDataInput().readShort();
			buff.headId = packet.getDataInput().readShort();
			buff.bodyId = packet.getDataInput().readShort();
			buff.legId = packet.getDataInput().readShort();
			buff.status = packet.getDataInput().readByte();
			buff.info = packet.getDataInput().readUTF();
			buff.iconId = packet.getDataInput().readShort();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return buff;
	}

	/**
	 * Layout: int id, UTF name, six shorts for head, body, leg, tailA, tailB and dir, then two
	 * ints for the stats, all placed on a new Actor2 used only for display.
	 */
	private static Buff readBuffDetailed(SerialBuffer packet) {
		Buff result = null;
		try {
			int index = packet.getDataInput().readInt();
			result = new Buff(index);
			result.name = packet.getDataInput().readUTF();
			
			if (result.name.compareTo(GameScreen2.session.name) == 0) {
				result.mine = true;
			}
			
			short head = packet.getDataInput().readShort();
			short body = packet.getDataInput().readShort();
			short leg = packet.getDataInput().readShort();
			short tailA = packet.getDataInput().readShort();
			short tailB = packet.getDataInput().readShort();
			short dir = packet.getDataInput().readShort();
			
			result.actor = new Actor2();
			result.actor.setHead(head);
			result.actor.setBody(body);
			result.actor.leg = leg;
			result.actor.tailA = tailA;
			result.actor.tailB = tailB;
			result.actor.dir = dir;
			
			result.actor.primaryStat = packet.getDataInput().readInt();
			result.actor.secondaryStat = packet.getDataInput().readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Unlike readBuff, the id here is a short. Only the name goes through toText, while info stays
	 * raw.
	 */
	private static Buff readBuffSimple(final SerialBuffer packet) {
		Buff buff = null;
		try {
			final short id = packet.getDataInput().readShort();
			buff = new Buff(id);
			buff.name = GameMidlet.toText(packet.getDataInput().readUTF());
			buff.info = packet.getDataInput().readUTF();
			buff.rank = packet.getDataInput().readShort();
			buff.iconId = packet.getDataInput().readShort();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return buff;
	}

	/**
	 * Op 0 takes the texture from get and op 1 from getBold, each keyed by the offsetY byte. Any
	 * other op leaves it null. Exceptions are swallowed without output, so Chat.add runs only if
	 * the three leading reads succeed.
	 */
	public static void handleServerInfo(final SerialBuffer packet) {
		try {
			final byte op = packet.getDataInput().readByte();
			final String text = GameMidlet.toText(packet.getDataInput().readUTF());
			final byte offsetY = packet.getDataInput().readByte();
			final Screen2Info info = new Screen2Info(text, op);
			Texture source = null;
			if (op == 0) {
				source = PacketHandlerBase.get(offsetY);
			}
			if (op == 1) {
				source = PacketHandlerBase.getBold(offsetY);
			}
			info.setTexture(source);
			// The port is an optional trailing short; if absent, info keeps its default port.
			try {
				info.port = packet.getDataInput().readShort();
			} catch (final Exception ex) {
			}
			Chat.add(info);
			new StringBuffer("vao day info server info=").append(text).toString();
		} catch (final Exception ex) {
		}
	}

	/**
	 * Each server version is compared with the cached one in Network. A mismatch sends a request
	 * byte for fresh data, and a match loads the stored file. Field order: mon, potion, attr, an
	 * ignored short, nameMap, quest, another ignored short, image, upgrade, clan. Low graphics
	 * still consumes the mon and potion shorts but skips both loads and marks GameState3 loaded.
	 */
	public static void handleDataVersions(final SerialBuffer packet) {
		try {
			final short monVersion = packet.getDataInput().readShort();
			final short potionVersion = packet.getDataInput().readShort();
			if (!GameScreen.lowGraphics) {
				if (monVersion != Network.monVersion) {
					Network.instance().send((byte) 15);
				} else {
					MonLoader.load(GameFlow.openData("dataMon"), false);
				}
				if (potionVersion != Network.potionVersion) {
					Network.instance().send((byte) 28);
				} else {
					GemItem.load(GameFlow.openData("dataPotion"), false, (byte) 4);
				}
			} else {
				GameState3.loaded = true;
			}
			final short attrVersion;
			if ((attrVersion = packet.getDataInput().readShort()) != Network.attriVersion) {
				Network.instance().send((byte) 2);
			} else {
				Equipment.load(GameFlow.openData("dataAttri"), false);
			}
			// Read and discarded so the fields after it stay aligned.
			packet.getDataInput().readShort();
			final short nameVersion;
			if ((nameVersion = packet.getDataInput().readShort()) != Network.nameMapVersion) {
				Network.instance().send((byte) 6);
			} else {
				Record.load(GameFlow.openData("dataNameMap"), false);
			}
			final short questVersion;
			if ((questVersion = packet.getDataInput().readShort()) != Network.questVersion) {
				Network.instance().send((byte) 7);
			} else {
				Quest.load(GameFlow.openData("dataNamePotionquest"), false);
			}
			packet.getDataInput().readShort();
			final short imageVersion;
			// No request is sent for images. The new version is stored in Network and persisted.
			if ((imageVersion = packet.getDataInput().readShort()) != Network.imageVersion) {
				// -1 means no image version was stored before, so the first version received does
				// not clear the cache.
				if (Network.imageVersion != -1) {
					GameMidlet.clearCache();
				}
				GameFlow.setVersion((Network.imageVersion = imageVersion), "VerdataImageSave");
			}
			final short upgradeVersion;
			if ((upgradeVersion = packet.getDataInput().readShort()) != Network.upgradeVersion) {
				Network.instance().send((byte) 12);
			} else {
				UpgradeSaveLoader.load(GameFlow.openData("dataUpgradeSave"), false);
			}
			final short clanVersion;
			if ((clanVersion = packet.getDataInput().readShort()) != Network.clanVersion) {
				Network.instance().send((byte) 29);
			} else {
				GemItem.load(GameFlow.openData("dataPotionClan"), false, (byte) 8);
			}
			// After all checks the sending flag is set and screens are closed. The shop scene is
			// refreshed if current, and the saved login reloads only on the login scene.
			PacketSender.sending = true;
			GameScreen.closeAllScreens();
			if (GameScreen.currentScene == GameScreen.shopScene) {
				GameScreen.shopScene.refresh(false, (byte) 0, GameScreen.shopScene.tabCount.size(),
						GameScreen.shopScene.pageCount.size());
			} else {
				if (GameScreen.currentScene != GameScreen.loginScene) {
					return;
				}
				LoginMenuScreen.loadSavedLogin(true);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	// mở bảng DIALOG
	public static void handleDialog(final SerialBuffer packet) {
		// Opcode 21 carries an extra flags short, and a finished session forces flags to -1. Each
		// option reads an op byte, a UTF text, a template short, an int value and a trailing byte.
		// Opcodes 23 and 24 attach the choices to a sprite placed at the player's position. Opcode
		// 22 opens a menu tied to the session as menuScene, and any other opcode opens it as the
		// active overlay.
		try {
			byte opcode = packet.getDataInput().readByte();
			short flags = -1;
			if (opcode == 21) {
				flags = packet.getDataInput().readShort();
			}

			if (GameScreen2.sessionDone) {
				flags = -1;
			}

			final String title = packet.getDataInput().readUTF();
			final String message = packet.getDataInput().readUTF();
			final byte optionCount;
			// A negative option count throws before any option is read, and the outer catch prints
			// it.
			final Sprite2[] choices = new Sprite2[optionCount = packet.getDataInput().readByte()];
			for (byte i = 0; i < optionCount; i++) {
				final byte op = packet.getDataInput().readByte();
				final String text = packet.getDataInput().readUTF();
				final short templateId = packet.getDataInput().readShort();
				final int value = packet.getDataInput().readInt();
				// The value int is read before the constructor call and the last byte inside it,
				// which keeps the wire order.
				choices[i] = new Sprite2((short) i, op, text, 0, 0, templateId, packet.getDataInput().readByte());
				choices[i].value = value;
			}
			final DialogMenu menu = new DialogMenu();
			if (opcode == 23) {
				final Sprite2 dialog;
				(dialog = new Sprite2((short) -1, (byte) 4, Texts.itemTitle, GameScreen2.session.playerX,
						GameScreen2.session.playerY, (short) 325, (byte) 4)).choices = choices;
				GameScreen2.addSprite(dialog);
			} else if (opcode == 24) {
				final Sprite2 dialog;
				(dialog = new Sprite2((short) -1, (byte) 4, Texts.itemTitle, GameScreen2.session.playerX,
						GameScreen2.session.playerY, (short) 326, (byte) 4)).choices = choices;
				GameScreen2.addSprite(dialog);
			} else if (opcode == 22) {
				menu.open(opcode, title, message, choices, flags, GameScreen2.session);
				GameScreen.menuScene = menu;
			} else {
				menu.open(opcode, title, message, choices, flags);
				GameScreen.setActiveOverlay(menu);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only op 0 is handled. Layout: id short, UTF content, sound short and an optional priority
	 * byte that defaults to 0.
	 */
	public static void handleNotice(final SerialBuffer packet) {
		try {
			final byte op;
			if ((op = packet.getDataInput().readByte()) != 0) {
				return;
			}
			
			final short id = packet.getDataInput().readShort();
			final String content = packet.getDataInput().readUTF();
			final short soundId = packet.getDataInput().readShort();
			byte priority = 0;
			// available() is checked instead of catching a failed read, so a missing priority byte
			// does not raise an exception.
			if (packet.getDataInput().available() > 0) {
				priority = packet.getDataInput().readByte();
			}
			
			Buff.show(id, (byte) 3, content, Texts.noticeTitle, soundId, priority);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Header: template type, template id, owner id, owner type, item id, grade, int duration, a
	 * byte used as the actor type for lookups, and the actor count. Then come per-actor ids, with
	 * item records only for the player's own actor, followed by a trailing effect byte. One Entity
	 * is built and attached to every listed actor.
	 */
	public static void handleCharacterEquip(final SerialBuffer packet) {
		try {
			final byte templateType = packet.getDataInput().readByte();
			final short templateId = packet.getDataInput().readShort();
			final short ownerId = packet.getDataInput().readShort();
			final byte ownerType = packet.getDataInput().readByte();
			final short itemId = packet.getDataInput().readShort();
			final short grade = packet.getDataInput().readShort();
			final int duration = packet.getDataInput().readInt();
			final byte gender = packet.getDataInput().readByte();
			final byte actorCount = packet.getDataInput().readByte();
			// For template type 1 the owner actor is repositioned with grade, unless it is the
			// player's own actor.
			if (templateType == 1) {
				final Actor2 actor;
				if ((actor = Actor2.findActor(ownerId, ownerType)) != null && actor != GameScreen2.session) {
					actor.setPosition((byte) 1, grade, (short) 0);
				}
			}
			final Entity spec;
			(spec = new Entity(templateId)).setTime(duration);
			spec.posX = itemId;
			final ObjectList2 actors = new ObjectList2();
			for (int i = 0; i < actorCount; i++) {
				final short id;
				final Actor2 actor;
				// The byte named gender is passed as the type argument. An id with no actor is
				// skipped without reading further bytes for it.
				if ((actor = Actor2.findActor(id = packet.getDataInput().readShort(), gender)) != null) {
					actors.add(actor);
					if (actor == GameScreen2.session) {
						final byte count = packet.getDataInput().readByte();
						for (byte j = 0; j < count; j++) {
							final ItemSpec item = new ItemSpec(packet.getDataInput().readByte(),
									packet.getDataInput().readShort());
							spec.items.add(item);
						}
					}
					// Only entities of type 2057 also write their value into slot 3 of each actor.
					if (spec.type != 2057) {
					} else {
						actor.setSlot((short) 3, spec.value);
					}
					actor.setEntity(spec);
				}
			}
			final byte effectType;
			// An effect byte of 3 is followed by head, body and leg shorts stored on the shared
			// entity, and every matched actor is then refreshed.
			if ((effectType = packet.getDataInput().readByte()) != 3) {
			} else {
				final short headId = packet.getDataInput().readShort();
				final short bodyId = packet.getDataInput().readShort();
				final short legId = packet.getDataInput().readShort();
				spec.flag = true;
				spec.head = headId;
				spec.body = bodyId;
				spec.leg = legId;
				new StringBuffer("head=").append(headId).append("  body=").append(bodyId).append("  leg=").append(legId)
						.toString();
				for (int i = 0; i < actors.size(); i++) {
					final Actor2 actor;
					(actor = (Actor2) actors.get(i)).refresh();
				}
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
}

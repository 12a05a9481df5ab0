package unnamed;

import com.silvershield.onepiece.GameMidlet;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class PacketHandler extends PacketHandlerBase {
	public PacketReader packet = null;
	public short index = 0;
	public static byte flag;
	private static short serial;
	public static int count;
	public static short code;
	public static ResourceLoader[] displayData;
	public static int total;

	// Opens a paged text dialog for the character with the given id.
	public final void handleTextMessage(PacketReader reader) {
		try {
			short targetId = reader.getStream().readShort();
			Actor target = Actor.find(targetId, (byte) 2);
			if (target != null) {
				// A locked character gets no dialog, and its message is left unread.
				if (!target.locked) {
					String message = reader.getStream().readUTF();
					// Pages are separated by backspace characters; the first page is shown at
					// once, and later ones are reached through the next-label widget.
					Actor.dialogLines = Fonts.split(message, "\b");
					Actor.dialogLineIndex = 0;
					ObjectList list = new ObjectList();

					list.add(new Widget(Strings.nextLabel, 3, targetId, this));
					MainGameCanvas.secondaryTouchBuffer.showDialog(list,
							Actor.dialogLines[0], targetId, (byte) 2, true, 2, false);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void handleReadyState(PacketReader reader) {
		try {
			byte state = reader.getStream().readByte();
			// Zero or negative means not ready: the pause ends and the effect plays 70 pixels
			// above the player.
			if (state <= 0) {
				PlayerUnit.paused = false;
				GameScreen.showEffect((short) 84,
						0, GameScreen.gameState.x,
						GameScreen.gameState.y - 70,
						((byte) GameScreen.gameState.direction),
						GameScreen.gameState);
				// Both branches cancel the "999" task first, so at most one nine-second timer is
				// pending.
				Debug.scheduler.cancel("999");
			} else {
				Debug.scheduler.cancel("999");
				GameScreen.gameState.resetAction();
				PlayerUnit.paused = true;
				PlayerUnit.ghostInputs.clear();
				ChatMessage message = new ChatMessage(
						Strings.readyTitle, ((byte) 0));
				message.setContent(PacketHandlerBase.optionsFor(0));
				Cursor.push(message);
				// Schedules task 999 with 9000, paired with the cancel above.
				Debug.schedule(((short) 999), Debug.scheduler, ((short) 9000));
			}

		} catch (Exception e) {
		}
	}

	public static void handleRoomObjects(PacketReader reader) {
		try {
			byte count = reader.getStream().readByte();
			for (int i = 0; i < count; i++) {
				Monster object = new Monster(reader.getStream().readShort(),
						reader.getStream().readShort(), reader.getStream().readShort(), 0,
						((byte) 2));
				// Only the y of the last object read is kept; an empty list leaves the count
				// unchanged.
				PacketHandler.count = object.y;
				byte buffSize = reader.getStream().readByte();
				// With a buff count of zero or less, the object keeps its existing buffs.
				if (buffSize > 0) {
					short[] buffIds = new short[buffSize];
					for (int j = 0; j < buffIds.length; j++) {
						buffIds[j] = reader.getStream().readShort();
					}
					object.buffs = buffIds;
				}
				GameScreen.addItem(object, false);
			}
			// The player's own boat is not kept among the room objects.
			if (GameScreen.gameState.boat != null) {
				// Only the first match is removed, since the boat id is expected to appear once.
				for (int k = 0; k < GameScreen.boats.size(); k++) {
					Monster existing = (Monster) GameScreen.boats.get(k);
					if (existing.id == GameScreen.gameState.boat.id) {
						GameScreen.removeItem(existing);
						break;
					}
				}
			}
			RandomUtil.show(GameConfig.views[3]);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void refreshAll() {
		try {
			// A refresh is requested only in click mode 0 or below and only while the player has
			// no action in progress.
			if (PlayerUnit.clickMode <= 0) {
				if (GameScreen.gameState.actionState != 0) {
					return;
				}
				NetworkSender.getInstance().requestRefresh();
			}
		} catch (Exception e) {
		}
	}

	private static byte[] buffer;

	public static void storeRawData(PacketReader reader) {
		try {
			// Takes every byte still unread in the packet, so this must be the last read on the
			// stream; with nothing left the buffer is empty.
			buffer = new byte[reader.getStream().available()];
			// A single read may return fewer bytes than requested; any bytes it does not fill stay
			// zero.
			reader.getStream().read(buffer);
		} catch (Exception e) {
		}
	}

	public static void saveLoginCredentials(PacketReader reader) {
		try {
			String credentials = reader.getStream().readUTF();
			// Builds a string and discards it, so this line has no effect on state.
			new StringBuffer("CMd -57 team str=").append(credentials).toString();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Record layout is the UTF credential string followed by one byte of the server id; a
			// reader of "MAIN_frist_login" must use the same order.
			dos.writeUTF(credentials);
			dos.writeByte(((byte) MainGameCanvas.serverId));
			RandomUtil.saveRecord("MAIN_frist_login", baos
					.toByteArray());
			dos.close();
			// Clears the stored login record and both input fields so the newly saved credential
			// record is the one kept.
			GameMidlet.deleteRecord("MAIN_user_pass");

			MainGameCanvas.guildData.accountField.setText("");
			MainGameCanvas.guildData.passwordField.setText("");

			GameMidlet.deleteRecord("MAIN_user_last");
			DataSaver.lastUser = "";
		} catch (Exception error) {
		}
	}

	public static void handleServerList(PacketReader reader) {
		try {
			short selectedIndex = reader.getStream().readShort();
			String message = reader.getStream().readUTF();
			byte count = reader.getStream().readByte();
			// A negative count throws NegativeArraySizeException, which is caught, so no menu is
			// shown.
			String[] options = new String[count];
			for (int i = 0; i < options.length; i++) {
				options[i] = reader.getStream().readUTF();
			}
			MainGameCanvas.overlayDialog = MainGameCanvas.createMenu(
					options, message, selectedIndex);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void handleLoginResult(PacketReader reader) {
		try {
			String info = reader.getStream().readUTF();
			String info2 = reader.getStream().readUTF();
			DataSaver.saveAccount(info, info2);
			// The first-login record is removed once the account is saved, so the two records are
			// not both kept.
			GameMidlet.deleteRecord("MAIN_frist_login");
			MainGameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.accountCreated)).append("\n").append(Strings.account)
					.append(": ").append(info).append("\n").append(Strings.password)
					.append(": ").append(info2).toString());
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void handleNotifyAll(PacketReader reader) {
		try {
			short status = reader.getStream().readShort();
			byte targetId = reader.getStream().readByte();
			if (MainGameCanvas.currentScene == MainGameCanvas.combatScene) {
				for (int i = 0; i < MainGameCanvas.combatScene.panels.size(); i++) {
					CombatPanel panel = (CombatPanel) MainGameCanvas.combatScene.panels
							.get(i);
					panel.onStatusChanged(status, targetId);
				}
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void handleCounterUpdate(PacketReader reader) {
		try {
			byte type = reader.getStream().readByte();
			int val = reader.getStream().readInt();
			// Each type selects one of four counters; any other type is read and ignored.
			if (type == 0) {
				CombatPanel.primaryCounter.setValue(val);
			}
			if (type == 1) {
				CombatPanel.secondaryCounter.setValue(val);
			}
			if (type == 2) {
				CombatPanel.tertiaryCounter.setValue(val);
			}
			if (type == 3) {
				CombatPanel.quaternaryCounter.setValue(val);
			}
		} catch (Exception e) {
		}
	}

	public static void handleItemSlots(PacketReader reader) {
		try {
			Actor char1 = Actor.find(reader.getStream()
					.readShort(), reader.getStream().readByte());
			if (char1 != null) {
				byte count = reader.getStream().readByte();
				// The count must be read before the ids; a negative value throws, and the catch
				// keeps the old item list.
				short[] itemIds = new short[count];
				for (int i = 0; i < itemIds.length; i++) {
					itemIds[i] = reader.getStream().readShort();
				}
				char1.itemIds = itemIds;
				// The boat gets the item list only when it carries the same id as this character.
				if (char1.boat != null
						&& char1.boat.id == char1.id) {
					char1.boat.setItems(itemIds, char1.skin);
				}
				if (MainGameCanvas.currentScene == MainGameCanvas.combatScene) {
					for (int i = 0; i < MainGameCanvas.combatScene.panels.size(); i++) {
						CombatPanel panel = (CombatPanel) MainGameCanvas.combatScene.panels
								.get(i);
						panel.refresh();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void resetFlag() {
		if (GameList.selectedIndex >= 0) {
			NetworkSender.getInstance().sendAction((byte) 3);
		}
		MessageDialog.tickerActive = false;
	}

	public static void handleSkillUpdate(PacketReader reader) {
		try {
			byte state = reader.getStream().readByte();
			// Created lazily so that any state, not only 3, has a panel to update.
			if (DuelPanel.instance == null) {
				DuelPanel.instance = new DuelPanel();
			}
			if (state == 3) {
				String playerName = reader.getStream().readUTF();
				byte classId = reader.getStream().readByte();
				OtherPlayer player = new OtherPlayer(
						((short) 0), ((byte) 0), playerName, 0, 0);
				player.classId = classId;
				DuelPanel duel = DuelPanel.instance;
				// The second reference points to the same panel as DuelPanel.instance.
				DuelPanel duelPanel = duel;
				DuelPanel.instance.opponent = player;
				// Default look of the opponent for each class.
				switch (DuelPanel.instance.opponent
						.classId) {
					// Class 0 and unknown classes keep the default look set by the constructor.
					case 0:
					default:
						break;
					case 1:
						duelPanel.opponent.faceId = 0;
						duelPanel.opponent.headId = 1;
						duelPanel.opponent.capId = -1;
						duelPanel.opponent.bodyId = 3;
						duelPanel.opponent.legsId = 4;
						duelPanel.opponent.weaponId = -1;
						break;
					case 2:
						duelPanel.opponent.faceId = 0;
						duelPanel.opponent.headId = 24;
						duelPanel.opponent.capId = -1;
						duelPanel.opponent.bodyId = 26;
						duelPanel.opponent.legsId = 27;
						duelPanel.opponent.weaponId = 5;
						break;
					case 3:
						duelPanel.opponent.faceId = 0;
						duelPanel.opponent.headId = 28;
						duelPanel.opponent.capId = -1;
						duelPanel.opponent.bodyId = 30;
						duelPanel.opponent.legsId = 31;
						duelPanel.opponent.weaponId = 180;
						break;
					case 4:
						duelPanel.opponent.faceId = 0;
						duelPanel.opponent.headId = 32;
						duelPanel.opponent.capId = -1;
						duelPanel.opponent.bodyId = 34;
						duelPanel.opponent.legsId = 35;
						duelPanel.opponent.weaponId = 6;
						break;
					case 5:
						duelPanel.opponent.faceId = 0;
						duelPanel.opponent.headId = 36;
						duelPanel.opponent.capId = -1;
						duelPanel.opponent.bodyId = 38;
						duelPanel.opponent.legsId = 39;
						duelPanel.opponent.weaponId = 7;
						break;
				}
			} else if (state == 4) {
				byte choice = reader.getStream().readByte();
				// Zero marks the left side and any other value marks the right side.
				if (choice == 0) {
					DuelPanel.instance.leftMarked = true;
				} else {
					DuelPanel.instance.rightMarked = true;
				}
			} else if (state == 6) {
				String text = reader.getStream().readUTF();
				DuelPanel.instance.setText(text);
			} else if (state == 0) {
				DuelPanel.instance.rank = reader.getStream().readShort();
			}
			// Runs for every state, including ones with no extra fields.
			DuelPanel.instance.setState(state);
		} catch (Exception e) {
		}
	}

	public static void handleNameChange(PacketReader reader) {
		try {
			short characterId = reader.getStream().readShort();
			Actor char1 = Actor.find(characterId,
					(byte) 2);
			if (char1 == null) {
				return;
			}
			char1.displayName = reader.getStream().readUTF();
		} catch (Exception e) {
		}
	}

	public static void handleShowDialog(PacketReader reader) {
		try {
			String content = reader.getStream().readUTF();
			FloatingText dialog = new FloatingText(content, 0, 0,
					7);
			MessageDialog.show(dialog);
		} catch (Exception e) {
		}
	}

	public static void handleInventoryRefresh(PacketReader reader) {
		try {
			// Reset first so that the bonus stays zero when no slot has type 25; if several slots
			// have it, the last one wins.
			PlayerUnit.specialBonus = 0;
			GameScreen.gameState.attributes.clear();
			byte totalItems = reader.getStream().readByte();
			for (int i = 0; i < totalItems; i++) {
				ItemSlot slot = new ItemSlot(
						reader.getStream().readByte(), reader.getStream()
								.readShort());
				GameScreen.gameState.attributes.add(slot);
				// The value is cast to short, so any larger value is cut down to 16 bits.
				if (slot.type == 25) {
					PlayerUnit.specialBonus = ((short) slot.value);
				}
			}
			PlayerUnit.updateBonus();
		} catch (Exception e) {
		}
	}

	public static void handleStatsUpdate(PacketReader reader) {
		try {
			GameScreen.gameState.money = reader.getStream().readInt();
			GameScreen.gameState.wallet[0] = reader.getStream().readInt();
			GameScreen.gameState.wallet[1] = reader.getStream().readInt();
		} catch (Exception e) {
		}
	}

	public static void handleNpcUpdate(PacketReader reader) {
		try {
			byte state = reader.getStream().readByte();
			// Every state except 0 works on the open Slot, so those packets are ignored until a
			// state 0 packet has created it.
			if (state != 0 && Slot.instance == null) {
				return;
			}
			if (state == 0) {
				byte index = reader.getStream().readByte();
				Slot.instance = new Slot(index, -1);
				Slot.instance.open(MainGameCanvas.playerData);
			} else if (state == 1) {
				int fc = 0;
				short id = reader.getStream().readShort();
				byte type = reader.getStream().readByte();
				// In modes 1, 10 and 11, any item whose type is not 3 goes into slot 1 of
				// UpgradeScreen.items instead of slot 0.
				if (Slot.instance.mode == 1
						|| Slot.instance.mode == 10
						|| Slot.instance.mode == 11) {
					if (type != 3) {
						fc = 1;
					}
				}
				short am = reader.getStream().readShort();
				Item item = Item.find(type, id,
						PlayerUnit.inventory);
				if (item != null) {
					byte fl = item.grade;
					// Only type 3 items keep their own grade; every other type is shown at grade
					// 5.
					if (type != 3) {
						fl = 5;
					}
					Item upgraded = new Item(type, item.id,
							item.icon, am, fl, item.name);
					// The new item shares the attribute object of the inventory item instead of
					// copying it.
					upgraded.attributes = item.attributes;

					UpgradeScreen.items[fc] = upgraded;
				}
				Slot.instance.refresh();
			} else if (state == 2) {
				short id2 = reader.getStream().readShort();
				byte type2 = reader.getStream().readByte();
				for (int i = 0; i < UpgradeScreen.items.length; i++) {
					if (UpgradeScreen.items[i] != null
							&& UpgradeScreen.items[i].id == id2
							&& UpgradeScreen.items[i].kind == type2) {
						UpgradeScreen.items[i] = null;
					}
				}
			} else if (state == 3) {
				String msg = reader.getStream().readUTF();
				MainGameCanvas.showMessage(msg);
			} else if (state == 4) {
				String dialog = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = dialog;
				Slot.instance.messageType = 1;
			} else if (state == 5) {
				String txt = reader.getStream().readUTF();
				Slot.instance.reset();
				// skipped value
				reader.getStream().readShort();
				short rc = reader.getStream().readShort();
				short rg = reader.getStream().readShort();
				byte rt = reader.getStream().readByte();
				Item it = Item.find(rt, rc,
						PlayerUnit.inventory);
				// A zero or negative amount leaves slot 1 unchanged, so the preview appears only
				// for a positive quantity.
				if (it != null && rg > 0) {
					it = new Item(rt, it.id, it.icon,
							rg, it.grade, it.name);
					it.isPreview = true;
					UpgradeScreen.items[1] = it;
				}
				Slot.instance.message = txt;
				Slot.instance.messageType = 1;
			} else if (state == 6) {
				String text2 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text2;
				Slot.instance.messageType = 1;
			} else if (state == 7) {
				String text3 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text3;
				Slot.instance.messageType = 1;
			} else if (state == 20 || state == 21
					|| state == 22 || state == 23) {
				String text4 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text4;
				if (state == 20 || state == 22) {
					Slot.instance.messageType = 1;
				} else {
					Slot.instance.messageType = 3;
				}
			} else if (state == 25) {
				String text5 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text5;
				Slot.instance.messageType = 1;
			} else if (state == 28 || state == 29) {
				int ind = 0;
				// State 28 fills slot 0 and state 29 fills slot 1.
				if (state == 29) {
					ind = 1;
				}
				short itemId = reader.getStream().readShort();
				byte itemType = reader.getStream().readByte();
				short itemAmount = reader.getStream().readShort();
				byte succ = reader.getStream().readByte();
				Item it2 = Item.find(itemType, itemId,
						PlayerUnit.inventory);
				if (it2 != null) {
					byte fl2 = it2.grade;
					if (itemType != 3) {
						fl2 = 5;
					}
					it2 = new Item(itemType, it2.id,
							it2.icon, itemAmount, fl2, it2.name);
					UpgradeScreen.items[ind] = it2;
				}
				Slot.instance.result = succ;
			} else if (state == 25) {
				String text6 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text6;
				Slot.instance.messageType = 1;
			} else if (state == 27 || state == 30) {
				String text7 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text7;
				if (state == 30) {
					Slot.instance.messageType = 3;
				} else {
					Slot.instance.messageType = 1;
				}
			} else if (state == 31) {
				String text8 = reader.getStream().readUTF();
				// The cost is read before reset(); the rest of the code decides whether reset()
				// keeps it.
				Slot.instance.cost = reader.getStream().readShort();
				Slot.instance.reset();
				Slot.instance.message = text8;
				Slot.instance.messageType = 1;
			} else if (state == 32) {
				String text9 = reader.getStream().readUTF();
				Slot.instance.reset();
				Slot.instance.message = text9;
				Slot.instance.messageType = 3;
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void handleChatChannel(PacketReader reader) {
		try {
			String name = reader.getStream().readUTF();
			short type = reader.getStream().readShort();
			MainGameCanvas.openChannel(name, true, type, null);
		} catch (Exception e) {
		}
	}

	public static void handleTimeUpdate(PacketReader reader) {
		try {
			GameConfig.hour = reader.getStream().readByte();
			GameConfig.minute = reader.getStream().readByte();
		} catch (Exception e) {
		}
	}

	public static void handleUnitState(PacketReader reader) {
		try {
			byte cmd = reader.getStream().readByte();
			// Only command 1 carries more data; for other commands the rest of the packet is not
			// read.
			if (cmd != 1) {
				return;
			}
			short targetId = reader.getStream().readShort();
			byte targetType = reader.getStream().readByte();
			int moveTo = reader.getStream().readInt();
			Actor target = Actor.find(targetId,
					targetType);
			if (target == null) {
				return;
			}
			// Moving the local player switches click mode from 0 to 1; other modes are left as
			// they are.
			if (target == GameScreen.gameState
					&& PlayerUnit.clickMode == 0) {
				PlayerUnit.clickMode = 1;
			}
			target.moveTarget = moveTo;
			// Records when the move started, using the last tap time as the clock.
			target.moveTime = MainGameCanvas.lastTapMillis;
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	public static void handleGuildUpdate(PacketReader reader) {
		try {
			byte action = reader.getStream().readByte();
			// Read for every action and stored statically before the action is handled.
			code = reader.getStream().readShort();
			if (action == 0) {
				Group.isLeader = false;
				Group.members.clear();
				String name = reader.getStream().readUTF();
				byte status = reader.getStream().readByte();
				// Count of members that follow, each as an id, a UTF name and a short.
				for (int i = 0; i < status; i++) {
					short id = reader.getStream().readShort();
					GroupMember member = new GroupMember(id);
					member.set(reader.getStream().readUTF(), reader.getStream()
							.readShort(), ((byte) 0), ((byte) 0));
					// The first entry is the group's leader.
					if (i == 0) {
						member.status = 1;
						// The local player becomes leader only when they are the first entry.
						if (member.id == GameScreen.gameState.id) {
							Group.isLeader = true;
						}
					}
					Group.members.add(member);
				}
				Group.current = new Group(((byte) -4), Group.members,
						name);
				Group.current.open(MainGameCanvas.playerData);
			} else if (action == 1) {
				short roleId = reader.getStream().readShort();
				if (Group.members != null) {
					for (int i = 0; i < Group.members.size(); i++) {
						GroupMember member2 = (GroupMember) Group.members
								.get(i);
						if (member2.id == roleId) {
							member2.status = 1;
							// Stops at the first matching id; later duplicates are left unchanged.
							return;
						}
					}
				}
			} else if (action == 2) {
				String message = reader.getStream().readUTF();
				Group.members.clear();
				if (MainGameCanvas.currentScene != MainGameCanvas.playerData) {
					MainGameCanvas.playerData.activate();
				}
				MainGameCanvas.showMessage(message);
			} else if (action == 3) {
				short roleId2 = reader.getStream().readShort();
				if (Group.members != null) {
					for (int i = 0; i < Group.members.size(); i++) {
						GroupMember member3 = (GroupMember) Group.members
								.get(i);
						if (member3.id == roleId2) {
							member3.status = 2;
							return;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// Allocates a buffer for a length-prefixed block that follows in the packet.
	private static byte[] newBlock(PacketReader reader) throws IOException {
		int size = reader.getStream().readInt();
		// Rejects a negative or oversized length before allocating, so a bad count cannot trigger
		// a huge or invalid array; the EOFException is caught by the calling handler and the rest
		// of the packet is dropped.
		if (size < 0 || size > reader.getStream().available()) {
			throw new EOFException();
		}
		return new byte[size];
	}

	public static void handleMapData(PacketReader reader) {
		try {
			byte subType = reader.getStream().readByte();
			// Subtypes 0 and 3 both load entries and start the timer from lastTapMillis with
			// elapsed reset to zero; 1, 2, 4 and 5 clear displayData and reset the selection.
			if (subType == 0) {
				byte count2 = reader.getStream().readByte();
				GameTimer.setState(((byte) 0));
				displayData = new ResourceLoader[count2];
				for (int i = 0; i < count2; i++) {
					// Each entry is an int length followed by that many bytes, decoded into one
					// ResourceLoader; entries must be read in order because they share the stream.
					byte[] buf3 = newBlock(reader);
					reader.getStream().read(buf3);
					displayData[i] = ResourceLoader.load(buf3);
				}
				GameTimer.duration = reader.getStream().readInt();
				GameTimer.startTime = MainGameCanvas.lastTapMillis;
				PlayerUnit.selection = -1;
				GameTimer.elapsed = 0;
			} else if (subType == 1) {
				displayData = null;
				Cursor.showNotice(Strings.challengeFailedText, Fonts.noticeFont);
				PlayerUnit.selection = -1;
				GameTimer.setState(((byte) 1));
			} else if (subType == 2) {
				displayData = null;
				Cursor.showNotice(Strings.challengeDoneText, Fonts.noticeFont);
				PlayerUnit.selection = -1;
				GameTimer.setState(((byte) 2));
			} else if (subType == 3) {
				byte c2 = reader.getStream().readByte();
				GameScreen.gameState.instanceFlag = 1;
				displayData = new ResourceLoader[c2];
				for (int i = 0; i < c2; i++) {
					// Same length-prefixed layout as subtype 0; a bad length aborts the loop and
					// leaves displayData partly filled with null entries.
					byte[] buf2 = newBlock(reader);
					reader.getStream().read(buf2);
					displayData[i] = ResourceLoader.load(buf2);
				}
				GameTimer.duration = reader.getStream().readInt();
				GameTimer.startTime = MainGameCanvas.lastTapMillis;
				PlayerUnit.selection = -1;
				GameTimer.elapsed = 0;
			} else if (subType == 5) {
				displayData = null;
				Cursor.showNotice(Strings.challengeClosedText, Fonts.noticeFont);
				PlayerUnit.selection = -1;
				if (GameConfig.gameMode == 8) {
					Music.setState(((byte) 3));
				} else if (GameConfig.gameMode == 12) {
					AxeTrapLevel.setState(((byte) 3));
				}
			} else if (subType == 4) {
				displayData = null;
				Cursor.showNotice(Strings.challengeOverText, Fonts.noticeFont);
				PlayerUnit.selection = -1;
				Music.setState(((byte) 2));
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
}

/*
 * Decodes server messages from a ByteBuffer into the client's static state: task and HUD progress,
 * player stats, guild data with its member list and chats, the pet item-action panel, buffs, pet
 * inventory and server menus. Most handlers read a leading sub-action byte and then a fixed
 * sequence of fields, so the reads must match the sender's write order exactly or every later
 * field is misread. The results go straight into shared statics on Hud, Player, GameScreen and
 * MainCanvas, and into the actionX, actionY and phase fields here. Each handler catches its own
 * exceptions, so a bad message ends only that handler.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandlerBase {

	private static short pendingId2;
	public short pendingId = 0;
	public static int count = 0;

	/**
	 * Item ids picked for upgrade slots 0 and 1 by handlePetUpdate type 1; any other slot value
	 * leaves both unchanged.
	 */
	private static short actionX, actionY;
	/**
	 * Set from the byte that follows the title in handlePetUpdate type 3.
	 */
	public static byte phase = 0;

	/**
	 * Type 0 or 2 fills the primary task's id and name, type 3 does the same for the secondary
	 * task, and type 1 sets the amount counters. Types 4 and 5 read an id, progress and goal for
	 * the primary task. The type byte is itself stored as the task state, and unknown types read
	 * nothing more.
	 */
	public static void handleSetup(ByteBuffer buf) {
		try {
			byte type = buf.reader().readByte();
			if (type == 0 || type == 2) {
				short id = buf.reader().readShort();
				String name = buf.reader().readUTF();
				Hud.primaryTask.setId(id);
				Hud.primaryTask.name = name;
				Hud.primaryTask.state = type;
			} else if (type == 1) {
				Hud.currentAmount = buf.reader().readInt();
				Hud.targetAmount = buf.reader().readInt();
			} else {
				if (type == 3) {
					short id = buf.reader().readShort();
					String name = buf.reader().readUTF();
					Hud.secondaryTask.setId(id);
					Hud.secondaryTask.name = name;
					Hud.secondaryTask.state = type;
				} else if (type == 4) {
					Hud.primaryTask.state = type;
					short exp = buf.reader().readShort();
					byte lv = buf.reader().readByte();
					byte phatTu = buf.reader().readByte();
					Hud.primaryTask.setId(exp);
					Hud.primaryTask.progress = lv;
					Hud.primaryTask.goal = phatTu;
				} else if (type == 5) {
					// Type 5 is kept only at 300 points or more; for example, with 250 points the
					// state falls back to 4 and specialUnlocked stays as it was. The id, progress,
					// goal and extraState bytes are still read in both cases.
					if (GameData.points >= 300) {
						GameScreen.specialUnlocked = true;
						Hud.primaryTask.state = type;
					} else {
						Hud.primaryTask.state = 4;
					}
					short exp = buf.reader().readShort();
					byte lv = buf.reader().readByte();
					byte phatTu = buf.reader().readByte();
					Hud.primaryTask.setId(exp);
					Hud.primaryTask.progress = lv;
					Hud.primaryTask.goal = phatTu;
					Hud.extraState = buf.reader().readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * updateStats runs after the first two shorts are stored but before bonusPoints is read, so
	 * any use of bonusPoints inside it sees the previous value.
	 */
	public static void handleStats(ByteBuffer buf) {
		try {
			Player.statPoints = buf.reader().readShort();
			Player.statLimit = buf.reader().readShort();
			Player.updateStats();
			Player.bonusPoints = buf.reader().readShort();
		} catch (Exception e) {
		}
	}

	/**
	 * Guild updates, dispatched on the action byte. Actions 1 to 4 need session.info; without it
	 * they send request 9 with empty arguments and return before reading the body. Actions 8, 9,
	 * 11, 12, 14 and 20 instead skip their body when info or the tab panel is missing.
	 */
	public final void handleUnitUpdate(ByteBuffer buf) {
		try {
			byte action = buf.reader().readByte();
			if (action == 0) {
				if (GameScreen.session.info == null) {
					// Java evaluates the arguments left to right, so the short is read before the
					// string, the same order as in the else branch.
					GameScreen.session.info = new PlayerInfo(buf.reader().readShort(), buf.reader().readUTF());
				} else {
					GameScreen.session.info.id = buf.reader().readShort();
					GameScreen.session.info.name = buf.reader().readUTF();
				}
			} else if (action == 1) {
				if (GameScreen.session.info == null) {
					Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
					return;
				}
				String name = buf.reader().readUTF();
				byte chucvu = buf.reader().readByte();
				// The role is applied to the member found by name, and also to Player.guildRole
				// when that member is the session owner.
				InventoryItem udata = TabbedPanel.findMemberByName(name);
				if (udata != null) {
					udata.role = chucvu;
					if (udata.name.compareTo(GameScreen.session.ownerName) == 0) {
						Player.guildRole = chucvu;
					}
				}
			} else if (action == 2) {
				if (GameScreen.session.info == null) {
					Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
					return;
				}
				PlayerInfo info = GameScreen.session.info;
				short rank = buf.reader().readShort();
				String title = buf.reader().readUTF();
				short level = buf.reader().readShort();
				int funds = buf.reader().readInt();
				int maxFunds = buf.reader().readInt();
				byte memberCount = buf.reader().readByte();
				byte maxMembers = buf.reader().readByte();
				int score = buf.reader().readInt();
				String notice = buf.reader().readUTF();
				info.rank = rank;
				info.title = title;
				info.level = level;
				info.funds = funds;
				info.maxFunds = maxFunds;
				info.memberCount = memberCount;
				info.maxMembers = maxMembers;
				info.score = score;
				info.notice = GameMidlet.formatText(notice);
				// guildPanelState 0 marks the first detail packet. The panel is created if needed
				// and shown, and the state becomes 1, so later packets only refresh the data.
				// State -1, set by action 10, keeps the panel from reopening here.
				if (Player.guildPanelState == 0) {
					if (MainCanvas.tabPanel == null) {
						MainCanvas.tabPanel = new TabbedPanel(GameScreen.session.info);
					}
					MainCanvas.tabPanel.showView(MainCanvas.playerData);
					Player.guildPanelState = 1;
				}
				// These two fields follow the panel step in the stream, so they must be read after
				// the nine fields above.
				GameScreen.session.info.status = buf.reader().readByte();
				GameScreen.session.info.reputation = buf.reader().readInt();
			} else if (action == 3) {
				if (GameScreen.session.info == null) {
					Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
					return;
				}
				// The count is a signed byte, so the loop reads from 0 to 127 member records.
				byte size = buf.reader().readByte();
				for (int i = 0; i < size; i++) {
					readPlayerInfo(buf);
				}
				FriendListPanel.pauseTicks = 10;
			} else if (action == 4) {
				if (GameScreen.session.info == null) {
					Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
					return;
				}
				short diem = buf.reader().readShort();
				short xp = buf.reader().readShort();
				short[] perks = new short[5];
				for (int i = 0; i < perks.length; i++) {
					perks[i] = buf.reader().readShort();
				}
				// The second short goes into period and the first into points.
				GameScreen.session.info.period = xp;
				GameScreen.session.info.points = diem;
				GameScreen.session.info.perks = perks;
			} else if (action == 5) {
				short id = buf.reader().readShort();
				// If no unit matches, the remaining fields stay unread and only the refresh check
				// below runs.
				GameCharacter player = GameCharacter.findUnit(id, (byte) 0);
				if (player != null) {
					short lv = buf.reader().readShort();
					short hang = buf.reader().readShort();
					byte phatTu = buf.reader().readByte();
					// lv is stored as the info id, hang as rank and phatTu as memberRole.
					if (player.info == null) {
						player.info = new PlayerInfo(lv, hang, phatTu);
					} else {
						player.info.id = lv;
						player.info.rank = hang;
						player.info.memberRole = phatTu;
					}
					if (player == GameScreen.session) {
						Player.guildRole = phatTu;
					}
					byte ht = buf.reader().readByte();
					player.info.tier = ht;
				}

				if (player != null && player.statusView != null) {
					player.statusView.refresh();
				}
			} else if (action == 8) {
				if (GameScreen.session.info != null && MainCanvas.tabPanel != null) {
					readChatEntry(buf, 0);
					MainCanvas.tabPanel.showView(MainCanvas.tabPanel.firstView);
				}
			} else if (action == 7) {
				int mask = buf.reader().readInt();
				String text = buf.reader().readUTF();
				InventoryItem.showMessage(mask, (byte) 6, text, Strings.guildNoticeTitle, 0, 0);
			} else if (action == 9) {
				if (GameScreen.session.info != null && MainCanvas.tabPanel != null) {
					// The full history replaces the old messages: the list is cleared first, then
					// count entries are appended through readChatEntry.
					GameScreen.session.info.messages.clear();
					short count = buf.reader().readShort();
					for (int i = 0; i < count; i++) {
						readChatEntry(buf, 0);
					}
				}
			} else if (action == 11) {
				if (GameScreen.session.info != null && MainCanvas.tabPanel != null) {
					short id = buf.reader().readShort();
					MainCanvas.tabPanel.firstView.removeEntry(id);
				}
			} else if (action == 10) {
				// The unit's guild info is dropped. When the unit is the session and the guild
				// panel is the current scene, the panel is also closed and discarded.
				short id = buf.reader().readShort();
				GameCharacter player = GameCharacter.findUnit(id, (byte) 0);
				if (player != null && player.info != null) {
					player.info = null;
				}
				if (player == GameScreen.session && MainCanvas.currentScene == MainCanvas.tabPanel) {
					MainCanvas.playerData.close();
					MainCanvas.tabPanel = null;
					Player.guildPanelState = -1;
				}
			} else if (action == 12) {
				if (GameScreen.session.info != null && MainCanvas.tabPanel != null) {
					// Sub-type 0 adds or updates one member, and 1 removes one by name. Either way
					// the member view is shown afterward.
					byte type = buf.reader().readByte();
					if (type == 0) {
						readPlayerInfo(buf);
					} else if (type == 1) {
						String name = buf.reader().readUTF();
						TabbedPanel.removeItemByName(name);
					}
					MainCanvas.tabPanel.showView(MainCanvas.tabPanel.secondView);
				}
			} else if (action == 13) {
				int id = buf.reader().readInt();
				PlayerPanel.imageCache.setSprite(id);
				int xp = buf.reader().readInt();
				// The xp value lands in numDo of the member whose id matches the session's
				// playerIdName, if one is listed.
				InventoryItem udata = TabbedPanel.findMemberById(GameScreen.session.playerIdName);
				if (udata != null) {
					udata.numDo = xp;
				}
			} else if (action == 14) {
				if (GameScreen.session.info != null && MainCanvas.tabPanel != null) {
					String text = buf.reader().readUTF();
					GameScreen.session.info.notice = text;
					// The notice is placed at six positions before the editor's current caret.
					MainCanvas.tabPanel.thirdView.setText(text, MainCanvas.tabPanel.thirdView.caret - 6);
					MainCanvas.tabPanel.showView(MainCanvas.tabPanel.thirdView);
				}
			} else if (action == 15) {
				short[] sh = new short[5];
				for (int i = 0; i < 5; i++) {
					sh[i] = buf.reader().readShort();
				}
				// Only the first five bars get shortcuts. Any later bars keep their values, and if
				// there are fewer than five bars the extra values are dropped.
				for (int i = 0; i < Player.actionBars.length; i++) {
					ActionBar bar = Player.actionBars[i];
					if (i < sh.length) {
						bar.shortcut = sh[i];
					}
				}
			} else if (action == 16) {
				if (GameScreen.session.info == null) {
					return;
				}
				byte vocation = buf.reader().readByte();
				int sprite = buf.reader().readInt();
				// These overwrite grade and the funds value set by action 2.
				GameScreen.session.info.grade = vocation;
				GameScreen.session.info.funds = sprite;
			} else if (action == 17) {
				if (GameScreen.session.info == null) {
					return;
				}
				int mp = buf.reader().readInt();
				int sp = buf.reader().readInt();
				GameScreen.session.info.contribution = mp;
				GameScreen.session.info.maxContribution = sp;
			} else if (action == 19) {
				readActionStatus(buf);
			} else if (action == 20) {
				if (GameScreen.session.info == null || MainCanvas.tabPanel == null) {
					return;
				}
				MainCanvas.tabPanel.fourthView.scroll.clear();
				// Entries run to the end of the buffer, so this must be the last content in the
				// message. They go to the fourth view's board, which is cleared first.
				while (buf.reader().available() > 0) {
					readChatEntry(buf, 1);
				}
				MainCanvas.tabPanel.showView(MainCanvas.tabPanel.fourthView);
			} else if (action == 21) {
				String text = buf.reader().readUTF();
				if (MainCanvas.currentScene == MainCanvas.dialogTab) {
					MainCanvas.playerData.close();
				}
				MainCanvas.showMessageText(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one member record. An existing member with the same name is updated in place;
	 * otherwise a new InventoryItem is created from idName and appended to the guild's members. So
	 * a repeated name never duplicates an entry, and an existing entry keeps its old id. The
	 * member view is rebuilt only if the tab panel exists.
	 */
	private static void readPlayerInfo(ByteBuffer buf) {
		try {
			short idName = buf.reader().readShort();
			InventoryItem udata = null;
			boolean isNew = false;

			String pName = buf.reader().readUTF();
			udata = TabbedPanel.findMemberByName(pName);
			if (udata == null) {
				udata = new InventoryItem(idName);
				isNew = true;
			}

			short lv = buf.reader().readShort();
			byte type = buf.reader().readByte();
			short numDo = buf.reader().readShort();
			short ruby = buf.reader().readShort();
			short numQ = buf.reader().readShort();
			int point = buf.reader().readInt();

			udata.name = pName;
			udata.level = lv;
			udata.role = type;
			udata.numDo = numDo;
			udata.numRuby = ruby;
			udata.numQ = numQ;
			udata.congHien = point;
			// debug text, built and discarded
			new StringBuffer("name=").append(pName).append(" lv=").append(lv).append("chucvu=").append(udata.role).append("numdo=").append(numDo).append("numq=").append(numQ).append("numruby=").append(ruby).append("congHien=").append(point).toString();

			// The three shorts are read left to right in argument order, followed by the state
			// byte.
			udata.setStats(buf.reader().readShort(), buf.reader().readShort(), buf.reader().readShort());
			udata.state = buf.reader().readByte();

			if (isNew) {
				GameScreen.session.info.members.add(udata);
			}

			if (pName.compareTo(GameScreen.session.ownerName) == 0) {
				Player.guildRole = udata.role;
			}

			if (MainCanvas.tabPanel == null) {
				return;
			}

			MainCanvas.tabPanel.secondView.rebuild();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void readChatEntry(ByteBuffer buf, int chatType) {
		try {
			// All six header fields are always read, even when chatType or id matches no branch,
			// which keeps the buffer aligned for the next entry.
			byte id = buf.reader().readByte();
			short type = buf.reader().readShort();
			short idName = buf.reader().readShort();
			String name = buf.reader().readUTF();
			String msg = buf.reader().readUTF();
			// Server time is shifted by timeOffset into the client's clock.
			long time = buf.reader().readLong() - MainCanvas.timeOffset;
			if (chatType == 0) {
				ChatLog chatLog = MainCanvas.tabPanel.firstView;
				String chucvu = "";
				InventoryItem udata = TabbedPanel.findMemberByName(name);
				if (udata != null) {
					chucvu = InventoryItem.roleName(udata.role);
				}

				// Each id selects a display style. For -1, an idName equal to the session's
				// playerIdName gives style 1 (own message), and any other gives style 0. For -3,
				// the system name becomes the sender and the real name takes the role slot.
				// Unlisted ids are dropped.
				if (id == -1) {
					if (idName == GameScreen.session.playerIdName) {
						chatLog.addEntry(type, msg, name, chucvu, (byte) 1, (byte) -1, idName, time);
					} else {
						chatLog.addEntry(type, msg, name, chucvu, (byte) 0, (byte) -1, idName, time);
					}
				} else if (id == 1) {
					chatLog.addEntry(type, msg, name, "", (byte) 3, (byte) 1, idName, time);
				} else if (id == -2) {
					chatLog.addEntry(type, msg, name, "", (byte) 2, (byte) -1, idName, time);
				} else if (id == -3) {
					chatLog.addEntry(type, msg, Strings.systemName, name, (byte) 3, (byte) -1, idName, time);
				} else if (id == -4) {
					chatLog.addEntry(type, msg, name, chucvu, (byte) 5, (byte) -1, idName, time);
				}
			} else if (chatType == 1) {
				ChatBoard chatLog = MainCanvas.tabPanel.fourthView;
				String chucvu = "";
				InventoryItem udata = TabbedPanel.findMemberByName(name);
				if (udata != null) {
					chucvu = InventoryItem.roleName(udata.role);
				}
				// Board entries always use style 9 and carry the sender's role when the sender is
				// a known member.
				chatLog.addEntry(type, msg, name, chucvu, (byte) 9, (byte) -1, idName, time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handlePetUpdate(ByteBuffer buf) {
		try {
			byte type = buf.reader().readByte();
			// Every type except 0 needs an existing panel, so one is created on demand. Type 0
			// always replaces it and opens it.
			if (type != 0 && ItemActionPanel.instance == null) {
				ItemActionPanel.instance = new ItemActionPanel((byte) 7, -1);
			}

			if (type == 0) {
				ItemActionPanel.instance = new ItemActionPanel((byte) 7, -1);
				ItemActionPanel.instance.open(MainCanvas.playerData);
			} else if (type == 1) {
				byte slot = buf.reader().readByte();
				short idItem = buf.reader().readShort();
				// The inventory item of kind 3 is copied as a fresh single-count Item into the
				// upgrade slot. The slot is filled only if the item is found.
				Item ml = Item.find((byte) 3, idItem, Player.inventory);
				if (ml != null) {
					if (slot == 0) {
						actionX = idItem;
					} else if (slot == 1) {
						actionY = idItem;
					}
					Item item = new Item((byte) 3, ml.itemId, ml.iconId, (short) 1, ml.vocation, ml.rarity);
					UpgradePanel.itemSlots[slot] = item;
				}
			} else if (type == 3) {
				String name = buf.reader().readUTF();
				ItemActionPanel.instance.title = name;
				phase = buf.reader().readByte();
				ItemActionPanel.instance.mode = 1;
			} else if (type == 2) {
				// The confirmation is built from the count. For example, with count 3 the prompt
				// is confirmPrefix, "3", a space, confirmSuffix and "?". The count button (action
				// 4) and the cancel button both report to this handler instance.
				ItemActionPanel.instance.count = buf.reader().readShort();
				ObjectList itemList = new ObjectList();
				Button countButton = new Button(new StringBuffer().append(ItemActionPanel.instance.count).toString(), 4, this);
				countButton.setIconAt(iconImage, 1, 1, 0);
				itemList.add(countButton);
				itemList.add(new Button(Strings.cancelLabel, 1, 0, this));
				MainCanvas.showScene(new StringBuffer().append(Strings.confirmPrefix).append(ItemActionPanel.instance.count).append(" ").append(Strings.confirmSuffix).append("?").toString(), itemList, false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Action 0 appends a new buff without checking for an existing one. Actions 1 to 3 change only
	 * the first buff whose id matches and ignore a missing id. Action 1 sets amount and remaining,
	 * action 2 sets state 1 and the level, and action 3 sets state 3.
	 */
	public static void handleBuffUpdate(ByteBuffer buf) {
		try {
			byte action = buf.reader().readByte();
			if (action == 0)//add
			{
				byte type = buf.reader().readByte();
				int us = buf.reader().readInt();
				int time = buf.reader().readInt();
				Buff buff = new Buff(type);
				buff.startTime = us;
				buff.endTime = time;
				GameScreen.buffList.add(buff);
			} else if (action == 1) {
				byte bid = buf.reader().readByte();
				int us = buf.reader().readInt();
				int time = buf.reader().readInt();
				for (int i = 0; i < GameScreen.buffList.size(); i++) {
					Buff buff = (Buff) GameScreen.buffList.get(i);
					if (buff.id == bid) {
						buff.amount = us;
						buff.remaining = time;
						break;
					}
				}
			} else if (action == 2) {
				byte type = buf.reader().readByte();
				int level = buf.reader().readInt();
				for (int i = 0; i < GameScreen.buffList.size(); i++) {
					Buff buff = (Buff) GameScreen.buffList.get(i);
					if (buff.id == type) {
						buff.setState((byte) 1);
						buff.level = level;
						break;
					}
				}
			} else if (action == 3) {
				byte bid = buf.reader().readByte();
				for (int i = 0; i < GameScreen.buffList.size(); i++) {
					Buff buff = (Buff) GameScreen.buffList.get(i);
					if (buff.id == bid) {
						buff.setState((byte) 3);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static void handleInventoryUpdate(ByteBuffer buf) {
		try {
			byte action = buf.reader().readByte();
			if (action == 0) {
				short entityId = buf.reader().readShort();
				short id = buf.reader().readShort();
				short exp = buf.reader().readShort();
				byte direction = buf.reader().readByte();
				GameCharacter player = GameCharacter.findUnitById(id);
				if (player == null) {
					// An update for a unit that is not loaded yet is queued as a PendingItem
					// rather than lost.
					GameScreen.addPendingItem(new PendingItem(entityId, id, exp, direction));
				} else {
					player.applyUpdate(entityId, exp, direction);
				}
			} else if (action == 1) {
				// The first short of action 1 is read only to advance past it.
				buf.reader().readShort();
				short entityId = buf.reader().readShort();
				GameCharacter player = GameCharacter.findUnitById(entityId);
				if (player != null) {
					player.dead = true;
				}
			}
			// This chain is separate from the one above, but actions 0 and 1 never match 3 or 4,
			// so no action is handled twice.
			if (action == 3) {
				short size = buf.reader().readShort();
				ObjectList items = new ObjectList();
				for (int i = 0; i < size; i++) {
					short id = buf.reader().readShort();
					String name = buf.reader().readUTF();
					String desc = buf.reader().readUTF();
					short numItem = buf.reader().readShort();
					byte itemType = buf.reader().readByte();
					// debug text, built and discarded
					new StringBuffer().append("PET_INVEN ").append(id).append(" ").append(numItem).append(" ").append(itemType).toString();
					Item item = new Item(itemType, id, numItem, name, (byte) 0);
					item.baseName = name;
					item.description = desc;
					byte select = buf.reader().readByte();
					// Select 1 marks the pet as equipped and sets its vocation to 1. Then count
					// pairs of a byte and a short are attached as typed entries.
					if (select == 1) {
						item.addLabel(Strings.equippedLabel, (byte) 1);
						item.vocation = 1;
					}
					byte count = buf.reader().readByte();
					for (int j = 0; j < count; j++) {
						item.addEntryTyped(buf.reader().readByte(), buf.reader().readShort(), TextValue.MARK_FOURTH, (byte) 1);
					}
					items.add(item);
				}

				// A single-tab dialog holding the pet list is built. The tabs must be set before
				// the index is chosen, the dialog opened and the tab selected.
				MainCanvas.dialogTab = new TabScreen(PlayerPanel.panelWidth, (byte) 0);
				ObjectList tabs = new ObjectList();
				MainCanvas.dialogTab.highlighted = false;
				MainCanvas.badgeMenu = new BadgeMenu(Strings.petListTitle, items, (byte) 7, PlayerPanel.panelWidth);
				MainCanvas.badgeMenu.initButtons();
				tabs.add(MainCanvas.badgeMenu);
				MainCanvas.dialogTab.setTabs(tabs);
				MainCanvas.dialogTab.selectedIndex = 0;
				MainCanvas.dialogTab.open(MainCanvas.playerData);
				MainCanvas.dialogTab.state = 1;
				MainCanvas.dialogTab.selectTab();
			} else if (action == 4) {
				short idIcon = buf.reader().readShort();
				// debug text, built and discarded
				new StringBuffer().append("action use idIcon ").append(idIcon).toString();
				// badgeMenu is assigned by action 3, so that list must have been opened before
				// this selection arrives.
				MainCanvas.badgeMenu.selectItem(idIcon);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a position, a title and a signed-byte count of option strings, then installs the
	 * resulting scene as the active dialog. A negative count throws in the array allocation and is
	 * printed, so no dialog is created.
	 */
	public static void handleMenuOpen(ByteBuffer buf) {
		try {
			short px = buf.reader().readShort();
			String title = buf.reader().readUTF();
			byte size = buf.reader().readByte();
			String[] option = new String[size];
			for (int i = 0; i < option.length; i++) {
				option[i] = buf.reader().readUTF();
			}
			MainCanvas.activeDialog = MainCanvas.createScene(option, title, px);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

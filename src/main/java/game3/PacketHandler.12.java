/*
 * Decodes server packets for the game client, reading each message's fields from the
 * SerialBuffer's DataInput in the exact order they are written and storing the results in static
 * screen, player and session state. Each handler first reads a subtype byte and then branches on
 * it. Every read uses up stream bytes, so changing the order of reads or skipping one throws off
 * every field after it. Exceptions are caught inside each handler, so a bad packet leaves whatever
 * was already assigned in place. The static fields at the end hold shared loading and action
 * state, and clears() puts them back to their defaults.
 */
package game3;

public final class PacketHandler extends PacketHandlerBase {

	/**
	 * Branches on a subtype byte. Subtypes that need a rank or the guild screen return early when
	 * either one is missing, which leaves the rest of the packet unread. Subtypes 1 and 4 instead
	 * send a request with command byte 9 when the session has no rank.
	 */
	public final void handleSudo(SerialBuffer se) {
		try {
			byte b = se.getDataInput().readByte();
			new StringBuffer("Read SUDO type = ").append(b).toString();
			// Subtype 3 builds a list of display rows for the rank screen. A title byte of 0 stops
			// here, so no further fields are read and no screen opens.
			if (b == 3) {
				ElementList v1 = new ElementList();
				byte b2 = se.getDataInput().readByte();
				new StringBuffer("Read SUDO chucDanh = ").append(b2).toString();
				// sellMode is assigned before the zero check, so a title byte of 0 still
				// overwrites it.
				Player.sellMode = b2;
				String s = "";
				if (b2 != 0) {
					if (b2 == 2) {
						// Title byte 2 adds the female title text and 1 adds the male one. Any
						// other nonzero value leaves s empty, but that empty row is still added.
						s = new StringBuffer(String.valueOf(Texts.titleBase)).append(Texts.titleFemale).toString();
					} else if (b2 == 1) {
						s = new StringBuffer(String.valueOf(Texts.titleBase)).append(Texts.titleMale).toString();
					}
					v1.add(new ItemSpec(s, 0));
					byte b3 = se.getDataInput().readByte();
					new StringBuffer("Read SUDO level = ").append(b3).toString();
					v1.add(new ItemSpec(Texts.levelText, b3));
					// Reads two shorts. The first is shown in the level-prefix row and the second
					// is stored as the shop screen's level.
					short s2 = se.getDataInput().readShort();
					short s3 = se.getDataInput().readShort();
					new StringBuffer("Read SUDO lvExp = ").append(s2).append(" exp = ").append(s3).toString();
					v1.add(new ItemSpec(Texts.expText, 0));
					v1.add(new ItemSpec(
							new StringBuffer(String.valueOf(Texts.levelPrefix))
									.append(": ").append(s2).toString(),
							0));
					ShopScreen.current.level = s3;
					byte b4 = se.getDataInput().readByte();
					new StringBuffer("Read SUDO sizeAtt = ").append(b4).toString();
					// The count is a signed byte, so a wire value above 127 reads as negative and
					// the loop runs zero times.
					for (int i = 0; i < b4; ++i) {
						String s4 = se.getDataInput().readUTF();
						new StringBuffer("Read SUDO nameAtt = ").append(s4).toString();
						v1.add(new ItemSpec(s4, 0));
					}
					ShopScreen.entries = v1;
					ShopScreen.current.buildLayout();
					GameScreen.rankScreen.openFrom(GameScreen.playerData);
				}
			} else if (b == 2) {
				// In subtype 2, each entry is read as name, owner, three stat shorts, a kind byte,
				// an item id short, a label and a count byte. Every entry owned by the local user
				// sets sellMode to that entry's kind, so the last such entry wins.
				ElementList v2 = new ElementList();
				byte b5 = se.getDataInput().readByte();
				new StringBuffer("Read SUDO sizeList = ").append(b5).toString();
				for (int j = 0; j < b5; ++j) {
					Buff monster = new Buff(-1);
					String s5 = se.getDataInput().readUTF();
					String s6 = se.getDataInput().readUTF();
					short s7 = se.getDataInput().readShort();
					short s8 = se.getDataInput().readShort();
					short s9 = se.getDataInput().readShort();
					monster.name = s5;
					monster.ownerName = s6;
					monster.setStats(s7, s8, s9);
					new StringBuffer("Read SUDO ").append(s5).append(" ").append(s6).append(" ")
							.append(s7).append(" ").append(s8).append(" ").append(s9).toString();
					monster.kind = se.getDataInput().readByte();
					monster.itemId = se.getDataInput().readShort();
					monster.label = se.getDataInput().readUTF();
					monster.count = se.getDataInput().readByte();
					v2.add(monster);
					if (s6.compareTo(GameScreen2.session.userName) == 0) {
						Player.sellMode = monster.kind;
					}
				}
				MemberPanel.items = v2;
			} else if (b == 0) {
				// Creates the rank on first receipt and otherwise updates it in place, so other
				// holders of the same Rank object see the change. Java evaluates constructor
				// arguments left to right, so the short is read before the string in both paths.
				if (GameScreen2.session.rank == null) {
					GameScreen2.session.rank = new Rank(se.getDataInput().readShort(), se.getDataInput().readUTF());
				} else {
					GameScreen2.session.rank.rankId = se.getDataInput().readShort();
					GameScreen2.session.rank.rankName = se.getDataInput().readUTF();
				}
			} else if (b == 1) {
				if (GameScreen2.session.rank == null) {
					Network2.getInstance().send((byte) 9, "", 0, (byte) 0);
				} else {
					String s10 = se.getDataInput().readUTF();
					byte b6 = se.getDataInput().readByte();
					// Subtype 1 finds a member by name and sets its state. If that member belongs
					// to the local user, maxBuyMode is set to the same value. An unknown name is
					// ignored after its fields have been read.
					Buff actor = TabbedWindow.findItemByName(s10);
					if (actor != null) {
						actor.state = b6;
						if (actor.ownerName.compareTo(GameScreen2.session.userName) == 0) {
							Player.maxBuyMode = b6;
						}
					}
				}
			} else if (b == 4) {
				if (GameScreen2.session.rank == null) {
					Network2.getInstance().send((byte) 9, "", 0, (byte) 0);
				} else {
					short s11 = se.getDataInput().readShort();
					short s12 = se.getDataInput().readShort();
					// Subtype 4 reads a level short, a points short, and then exactly five stat
					// shorts.
					short[] array = new short[5];
					for (int k = 0; k < array.length; ++k) {
						array[k] = se.getDataInput().readShort();
					}
					GameScreen2.session.rank.rankPoints = s12;
					GameScreen2.session.rank.rankLevel = s11;
					GameScreen2.session.rank.rankStats = array;
				}
			} else if (b == 13) {
				// This branch reads an actor id, then a clan id short and a role byte. A clan is
				// created only when the actor has none, so an existing clan is left unchanged. The
				// trailing short and string are read and discarded. If the actor is not found,
				// none of the fields after the id are read.
				short value = se.getDataInput().readShort();
				Actor2 others = Actor2.findActor(value, (byte) 0);
				if (others != null) {
					short value2 = (short) (se.getDataInput().readShort());
					byte value3 = se.getDataInput().readByte();
					if (others.clan == null) {
						others.clan = new ClanData(value2, value3);
					}
					if (others == GameScreen2.session) {
						Player.maxBuyMode = value3;
					}
					se.getDataInput().readShort();
					se.getDataInput().readUTF();
				}
			} else if (b == 8) {
				if (GameScreen2.session.rank == null || GameScreen.guildScreen == null) {
					return;
				}
				// Reads one entry with mode 0 and then flags the header tab as changed so it gets
				// redrawn.
				readEntryUpdate(se, (byte) 0);
				GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.headerPanel);
			} else if (b == 7) {
				Buff.addNotice(se.getDataInput().readInt(), (byte) 8, se.getDataInput().readUTF(),
						Texts.messageHeader, 0, 0);
			} else if (b == 9) {
				if (GameScreen2.session.rank == null || GameScreen.guildScreen == null) {
					return;
				}
				// Subtype 9 empties the rank list before reading the counted entries. A count of 0
				// leaves the list empty.
				GameScreen2.session.rank.rankList.clear();
				short s14 = se.getDataInput().readShort();
				for (int l = 0; l < s14; ++l) {
					readEntryUpdate(se, (byte) 0);
				}
			} else if (b == 11) {
				if (GameScreen2.session.rank == null || GameScreen.guildScreen == null) {
					return;
				}
				short s15 = se.getDataInput().readShort();
				GameScreen.guildScreen.headerPanel.findItemById(s15);
			} else if (b == 10) {
				// Subtype 10 removes the actor's clan. If the actor is the local session and the
				// rank screen is currently shown, it also resets playerData, drops the rank screen
				// and sets lastSlot to -1.
				short value4 = (short) (se.getDataInput().readShort());
				Actor2 actor2 = Actor2.findActor(value4, (byte) 0);
				if (actor2 != null && actor2.clan != null) {
					actor2.clan = null;
				}
				if (actor2 == GameScreen2.session && GameScreen.currentScene == GameScreen.rankScreen) {
					GameScreen.playerData.reset();
					GameScreen.rankScreen = null;
					Player.lastSlot = -1;
				}
			} else if (b == 12) {
				if (GameScreen2.session.rank == null || GameScreen.guildScreen == null) {
					return;
				}
				// Sub-byte 0 reads a character record and 1 removes an entry by name. Any other
				// value reads nothing more, but the detail tab is still marked as changed.
				byte b7 = se.getDataInput().readByte();
				if (b7 == 0) {
					readCharacterRecord(se);
				} else if (b7 == 1) {
					String s16 = se.getDataInput().readUTF();
					TabbedWindow.removeItemByName(s16);
				}
				GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.detailPanel);
			} else if (b == 13) {
				int n = se.getDataInput().readInt();
				BattlePanel.decals.setValue(n);
				int n2 = se.getDataInput().readInt();
				Buff actor3 = TabbedWindow.findItemByName(GameScreen2.session.targetName);
				if (actor3 != null) {
					actor3.amount = n2;
				}
			} else if (b == 14) {
				if (GameScreen2.session.rank == null || GameScreen.guildScreen == null) {
					return;
				}
				String rankTitle = se.getDataInput().readUTF();
				// The title is stored on the rank and then shown in the info panel, wrapped to its
				// label width.
				GameScreen2.session.rank.rankTitle = rankTitle;
				GameScreen.guildScreen.infoPanel.setText(rankTitle, GameScreen.guildScreen.infoPanel.labelWidth - 6);
				GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.infoPanel);
			} else if (b == 15) {
				// Always reads five shorts. Only the first min(5, slot count) item slots are then
				// overwritten. For example, with 3 slots the last two values are dropped, and with
				// 7 slots slots 5 and 6 keep their old values.
				short[] array2 = new short[5];
				for (int i2 = 0; i2 < 5; ++i2) {
					array2[i2] = se.getDataInput().readShort();
				}
				for (int i2 = 0; i2 < Player.itemSlots.length; ++i2) {
					if (i2 < array2.length) {
						Player.itemSlots[i2].value = array2[i2];
					}
				}
			} else if (b == 16) {
				if (GameScreen2.session.rank == null) {
					return;
				}
				// Subtypes 16 and 17 return silently without a rank, so their fields stay unread.
				GameScreen2.session.rank.rankFlag = se.getDataInput().readByte();
				GameScreen2.session.rank.rankExp = se.getDataInput().readInt();
			} else if (b == 17) {
				if (GameScreen2.session.rank == null) {
					return;
				}
				GameScreen2.session.rank.rankGold = se.getDataInput().readInt();
				GameScreen2.session.rank.rankGems = se.getDataInput().readInt();
			} else if (b == 19) {
				onStorageUpdate(se);
			} else if (b == 20) {
				if (GameScreen2.session.rank == null || GameScreen.guildScreen == null) {
					return;
				}
				// Subtype 20 has no count: it clears the list and keeps reading mode-1 entries
				// while available() reports bytes left in the packet.
				GameScreen.guildScreen.scrollPanel.list.clear();
				while (se.getDataInput().available() > 0) {
					readEntryUpdate(se, (byte) 1);
				}
				GameScreen.guildScreen.markTabChanged(GameScreen.guildScreen.scrollPanel);
			} else if (b == 21) {
				String message = se.getDataInput().readUTF();
				// If the chat panel is the current scene, playerData is reset before the message
				// is shown.
				if (GameScreen.currentScene == GameScreen.chatPanel) {
					GameScreen.playerData.reset();
				}
				GameScreen.showMessage(message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Subtype 0 reads a counted list of entries. Each entry has an id short, an amount int and a
	 * line-count byte, followed by that many five-field lines. It then opens a new InventoryPanel,
	 * which replaces the static instance. Subtype 2 updates one amount by id on the existing
	 * instance.
	 */
	public static void handleRubyList(SerialBuffer handler) {
		try {
			byte b = handler.getDataInput().readByte();
			new StringBuffer("type = ").append(b).toString();
			if (b == 0) {
				byte b2 = handler.getDataInput().readByte();
				new StringBuffer("size = ").append(b2).toString();
				ElementList v = new ElementList();
				for (int i = 0; i < b2; ++i) {
					short s = handler.getDataInput().readShort();
					int n = handler.getDataInput().readInt();
					new StringBuffer("ruby = ").append(n).toString();
					Buff monster = new Buff(i);
					byte b3 = handler.getDataInput().readByte();
					// The bar is built with the entry id, a fixed 1 and the line count. The amount
					// is kept in posX.
					monster.scroll = new ScrollingBar(s, (byte) 1, b3);
					monster.scroll.posX = n;
					ElementList v2 = new ElementList();
					for (int j = 0; j < b3; ++j) {
						// Java evaluates arguments left to right, so each line is read as string,
						// byte, short, short, byte, which is the wire order.
						v2.add(new MultiLineLabel(handler.getDataInput().readUTF(),
								handler.getDataInput().readByte(), handler.getDataInput().readShort(),
								handler.getDataInput().readShort(), handler.getDataInput().readByte()));
					}
					monster.scroll.items = v2;
					v.add(monster);
				}
				(InventoryPanel.instance = new InventoryPanel(v)).openFrom(GameScreen.playerData);
			} else if (b == 2) {
				short id = handler.getDataInput().readShort();
				int n2 = handler.getDataInput().readInt();
				InventoryPanel.instance.setItemAmount(id, n2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Subtype 0 reads a leading int passed to FocusBag, then a counted list keyed by slot byte,
	 * each with an int, a byte and a short line count. Subtype 2 selects a slot on the existing
	 * FocusBag.
	 */
	public static void handleBoxList(SerialBuffer handler) {
		try {
			byte b = handler.getDataInput().readByte();
			if (b == 0) {
				int n = handler.getDataInput().readInt();
				byte b2 = handler.getDataInput().readByte();
				ElementList v = new ElementList();
				for (int i = 0; i < b2; ++i) {
					byte slot = handler.getDataInput().readByte();
					Buff monster = new Buff(slot);
					int n2 = handler.getDataInput().readInt();
					byte b3 = handler.getDataInput().readByte();
					short s = handler.getDataInput().readShort();
					monster.scroll = new ScrollingBar(n2, b3, s);
					ElementList v2 = new ElementList();
					for (int j = 0; j < s; ++j) {
						v2.add(new MultiLineLabel(handler.getDataInput().readUTF(),
								handler.getDataInput().readByte(), handler.getDataInput().readShort(),
								handler.getDataInput().readShort(), handler.getDataInput().readByte()));
					}
					monster.scroll.items = v2;
					v.add(monster);
				}
				(FocusBag.instance = new FocusBag(v, n)).openFrom(GameScreen.playerData);
			} else if (b == 2) {
				byte slot = handler.getDataInput().readByte();
				FocusBag.instance.selectSlot(slot);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Subtypes 0 and 3 read counted item lists through readItemEntry and open a MarketWindow that
	 * shows the subtype. Subtypes 1, 4 and 5 read a single actor's details into an ActionMenu. Any
	 * other subtype reads nothing further.
	 */
	public final void handleObjectList2(SerialBuffer handler) {
		try {
			byte b = handler.getDataInput().readByte();
			ElementList v = new ElementList();
			switch (b) {
				case 0: {
					short s = handler.getDataInput().readShort();
					for (int i = 0; i < s; ++i) {
						Buff item = readItemEntry(handler);
						// Subtype 0 adds a count byte after each item. Subtype 3 instead adds a
						// text, a grade byte and a tier byte.
						item.count = handler.getDataInput().readByte();
						if (item != null) {
							v.add(item);
						}
					}
					(MarketWindow.instance = new MarketWindow(b, v)).openFrom(GameScreen.playerData);
					MarketWindow.instance.needsRefresh = false;
					break;
				}
				case 3: {
					short s2 = handler.getDataInput().readShort();
					for (int j = 0; j < s2; ++j) {
						Buff item2 = readItemEntry(handler);
						item2.text = handler.getDataInput().readUTF();
						item2.grade = handler.getDataInput().readByte();
						item2.tier = handler.getDataInput().readByte();
						if (item2 != null) {
							v.add(item2);
						}
					}
					(MarketWindow.instance = new MarketWindow(b, v)).openFrom(GameScreen.playerData);
					MarketWindow.instance.needsRefresh = false;
					break;
				}
				case 1:
				case 4:
				case 5: {
					// Aliases the subtype and buffer for the inner block, whose own catch keeps a
					// failure from reaching the outer handler.
					byte b3 = b;
					SerialBuffer se2 = handler;
					Buff b4 = null;
					try {
						short n = se2.getDataInput().readShort();
						b4 = new Buff(n);
						b4.actor = new Actor2();
						b4.actor.userName = se2.getDataInput().readUTF();
						b4.actor.uid = se2.getDataInput().readInt();
						b4.actor.power = se2.getDataInput().readShort();
						short stat = se2.getDataInput().readShort();
						short s5 = se2.getDataInput().readShort();
						byte b5 = se2.getDataInput().readByte();
						// The stat array's length comes from the wire. Indexes 0, 1, 3 and 5 are
						// used, so at least six entries must be sent, otherwise the inner catch
						// fires and the menu does not open.
						short[] array = new short[b5];
						for (byte b6 = 0; b6 < b5; ++b6) {
							array[b6] = se2.getDataInput().readShort();
						}
						short c = array[1];
						short d = array[3];
						short e = array[5];
						short f = array[0];
						if (b4.actor == null) {
							b4.actor = new Actor2();
						}
						b4.actor.setX(stat);
						b4.actor.setY(s5);
						b4.actor.statC = c;
						b4.actor.statD = d;
						b4.actor.statE = e;
						b4.actor.statF = f;
						// Grade is present only for subtypes 4 and 5, and tier only for 5. These
						// reads come after the stats, matching the wire order.
						if (b3 == 4 || b3 == 5) {
							b4.grade = se2.getDataInput().readByte();
						}
						if (b3 == 5) {
							b4.tier = se2.getDataInput().readByte();
						}
						(ActionMenu.instance = new ActionMenu(b3, b4)).openFrom(GameScreen.playerData);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * Reads one item as id short, owner name, uid int, user name, power short and three stat
	 * shorts. isSelf marks items owned by the local user. On a read error it returns the Buff as
	 * far as it was filled, or null if the id could not be read.
	 */
	private static Buff readItemEntry(SerialBuffer handler) {
		Buff buff = null;
		try {
			short n = handler.getDataInput().readShort();
			buff = new Buff(n);
			buff.ownerName = handler.getDataInput().readUTF();
			if (buff.ownerName.compareTo(GameScreen2.session.userName) == 0) {
				buff.isSelf = true;
			}
			if (buff.actor == null) {
				buff.actor = new Actor2();
			}
			buff.actor.uid = handler.getDataInput().readInt();
			buff.actor.userName = handler.getDataInput().readUTF();
			buff.actor.power = handler.getDataInput().readShort();
			short a = handler.getDataInput().readShort();
			short b = handler.getDataInput().readShort();
			short c = handler.getDataInput().readShort();
			if (buff.actor == null) {
				buff.actor = new Actor2();
			}
			buff.actor.statA = a;
			buff.actor.statB = b;
			buff.actor.statC = c;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return buff;
	}

	/**
	 * Replaces static lookup arrays wholesale. Cases 0 and 3 keep the old array when the sent
	 * length is 0 or less. Cases 1 and 2 always allocate. Exceptions are swallowed without output.
	 */
	public static void handleShortArrays(SerialBuffer handler) {
		try {
			byte b = handler.getDataInput().readByte();
			switch (b) {
				case 0: {
					short length = handler.getDataInput().readShort();
					if (length > 0) {
						Actor2.entryIds = new short[length];
						for (int i = 0; i < length; ++i) {
							Actor2.entryIds[i] = handler.getDataInput().readShort();
						}
					}
					break;
				}
				case 1: {
					short length = handler.getDataInput().readShort();
					Equipment.lookupA = new short[length];
					for (int i = 0; i < length; ++i) {
						Equipment.lookupA[i] = handler.getDataInput().readShort();
					}
					short length2 = handler.getDataInput().readShort();
					Equipment.lookupB = new short[length2];
					for (int i = 0; i < length2; ++i) {
						Equipment.lookupB[i] = handler.getDataInput().readShort();
					}
					break;
				}
				case 2: {
					short length = handler.getDataInput().readShort();
					Actor2.groupA = new short[length];
					for (int i = 0; i < length; ++i) {
						Actor2.groupA[i] = handler.getDataInput().readShort();
					}
					short length2 = handler.getDataInput().readShort();
					Actor2.groupB = new short[length2];
					for (int i = 0; i < length2; ++i) {
						Actor2.groupB[i] = handler.getDataInput().readShort();
					}
					short length3 = handler.getDataInput().readShort();
					Actor2.groupC = new short[length3];
					for (int i = 0; i < length3; ++i) {
						Actor2.groupC[i] = handler.getDataInput().readShort();
					}
					break;
				}
				case 3: {
					short length = handler.getDataInput().readShort();
					if (length > 0) {
						Actor2.groupD = new short[length];
						for (int i = 0; i < length; ++i) {
							Actor2.groupD[i] = handler.getDataInput().readShort();
						}
					}
					break;
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Case 0 clears statsReady, reads hp, maxHp, mp, maxMp and exp, and sets the flag again only
	 * when mp and maxMp are both 0. For example, mp 0 with maxMp 0 gives true, while mp 0 with
	 * maxMp 50 leaves it false. Case 1 reads nothing.
	 */
	public static void handleStats(SerialBuffer handler) {
		try {
			byte b = handler.getDataInput().readByte();
			switch (b) {
				case 0: {
					GameScreen.playerData.statsReady = false;
					GameScreen.playerData.hp = handler.getDataInput().readShort();
					GameScreen.playerData.maxHp = handler.getDataInput().readShort();
					GameScreen.playerData.mp = handler.getDataInput().readShort();
					GameScreen.playerData.maxMp = handler.getDataInput().readShort();
					GameScreen.playerData.exp = handler.getDataInput().readInt();
					if (GameScreen.playerData.mp == 0 && GameScreen.playerData.maxMp == 0) {
						GameScreen.playerData.statsReady = true;
					}
					break;
				}
				case 1: {
					break;
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void handleMapUpdate(SerialBuffer handler) {
		try {
			byte b = handler.getDataInput().readByte();
			switch (b) {
				case 0: {
					// Hands the rest of the packet to Binary.load as one byte array, sized from
					// available().
					byte[] buf = new byte[handler.getDataInput().available()];
					handler.getDataInput().read(buf);
					Binary.load(buf);
					break;
				}
				case 1: {
					// Despite its name, this first short is the target id used for the lookup. The
					// values are applied only if that target exists.
					short length = handler.getDataInput().readShort();
					short s2 = handler.getDataInput().readShort();
					int n = handler.getDataInput().readInt();
					byte b2 = handler.getDataInput().readByte();
					byte b3 = handler.getDataInput().readByte();
					Actor2 others = GameScreen2.findTarget(length);
					if (others != null) {
						others.applyValues(s2, n, b2, b3);
					}
					break;
				}
				case 2: {
					short length = handler.getDataInput().readShort();
					short s2 = handler.getDataInput().readShort();
					Actor2 others = GameScreen2.findTarget(length);
					if (others != null) {
						// Case 2 removes the effect with the given id from the found target.
						others.clearEffect(s2);
					}
					break;
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Puts every static field below back to zero, false or null. The instance field pendingId is
	 * not touched.
	 */
	public static void clears() {
		loadState = 0;
		active = false;
		index = 0;
		currentMapId = 0;
		tickCounter = 0;
		counter = 0;
		buffer = null;
		lastId = 0;
		items = null;
		primaryItem = 0;
		secondaryItem = 0;
		actionMode = 0;
		countdown = 0;
		mode = 0;
		playerName = null;
	}

	public short pendingId = 0;
	public static byte loadState;
	public static boolean active;
	private static short index;
	private static short currentMapId;
	private static short tickCounter;
	public static int counter;
	private static byte[] buffer;
	public static short lastId;
	public static Sprite[] items;
	private static short primaryItem;
	private static short secondaryItem;
	public static byte actionMode;
	public static int countdown;
	public static byte mode;
	public static String playerName;
}

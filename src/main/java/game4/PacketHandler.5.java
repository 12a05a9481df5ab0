/*
 * Turns server messages into client state. Each handler takes a StreamBuffer, reads fields from
 * its input in a fixed order, and writes them into shared static objects such as the local player,
 * actors, the HUD, the message panel and the upgrade screens. The read order in each method has to
 * match the byte layout of its message; one extra or missing read shifts every later field. Each
 * handler catches its own exceptions, so a short message stops the handler partway and keeps
 * whatever it assigned before the failure. The two menu handlers share lastId and
 * UpgradeScreen.instance, and pass this as the owner of the buttons they build.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

public final class PacketHandler extends PacketHandler2
{
	public short sequence = 0;
	/**
	 * Set by the cat 1 price message in both handleShopMenu and handleBuyMenu, so it keeps the id
	 * from whichever of those messages arrived last.
	 */
	private static short lastId;
	public static int pendingCount;
	
	private static byte[] buffer;
	public static SpriteImage[] slots;
	
	/**
	 * Clears selection, menu and combat state before reading anything. Then reads a byte index, a
	 * byte screen state, x and y shorts, then hp and mp as int pairs with each maximum before its
	 * current value, then a mode byte and a stage short. setState runs only after every read
	 * succeeds, so a message cut short leaves the screen state and isActive as they were.
	 */
	public static void readPlayerState(final StreamBuffer buffer) {
		try {
			GameScene.actionType = 0;
			MainCanvas.selectScreen.reset();
			MainCanvas.menuManager.pendingId = MainCanvas.menuManager.currentId;
			GameScreen.resetCombat();
			MainCanvas.selectScreen.selectedIndex = buffer.getInput().readByte();
			final byte screenState = buffer.getInput().readByte();
			GameScreen.localPlayer.moveTarget = null;
			GameScreen.localPlayer.x = buffer.getInput().readShort();
			GameScreen.localPlayer.y = buffer.getInput().readShort();
			GameScreen.localPlayer.maxHp = buffer.getInput().readInt();
			GameScreen.localPlayer.hp = buffer.getInput().readInt();
			GameScreen.localPlayer.maxMp = buffer.getInput().readInt();
			GameScreen.localPlayer.mp = buffer.getInput().readInt();
			GameScene.mode = buffer.getInput().readByte();
			GameScene.stage = buffer.getInput().readShort();
			GameScene.isActive = true;
			MainCanvas.mainScreen.setState(screenState);
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Reads an actor id, a signed byte count, then that many shorts into a new slotIds array that
	 * replaces the old one. If find yields no actor, the assignment throws, the catch drops the
	 * message, and the slot shorts stay unread. A negative count throws when the array is built.
	 */
	public static void readItemSlots(final StreamBuffer buffer) {
		try {
			final short actorId = buffer.getInput().readShort();
			final byte count = buffer.getInput().readByte();
			final Actor actor = Actor.find(actorId, (byte)0);
			actor.slotIds = new short[count];
			for (int i = 0; i < count; ++i)
				actor.slotIds[i] = buffer.getInput().readShort();
			
		}
		catch (Exception ex) {}
	}
	
	/**
	 * The length is a signed byte, so a blob holds at most 127 bytes, and a negative length throws
	 * when the array is built. The bytes are parsed from offset 0 and passed to
	 * MainCanvas.loadBlob.
	 */
	public static void readByteBlob(final StreamBuffer buffer) {
		try {
			final byte length = buffer.getInput().readByte();
			final byte[] array = new byte[length];
			for (byte b = 0; b < length; ++b)
				array[b] = buffer.getInput().readByte();
			
			final ByteBlob shader = new ByteBlob();
			shader.parse(array, (byte)0);
			MainCanvas.loadBlob(shader);
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Only type 0 carries data. Any other type reads nothing more and shows nothing.
	 */
	public static void readMessage(final StreamBuffer buffer) {
		try {
			final byte type = buffer.getInput().readByte();
			switch (type) {
			case 0: {
				final String utf = buffer.getInput().readUTF();
				// The panel is scrolled back to offset 0 and refreshed before the new text is
				// shown.
				MainCanvas.messagePanel.offset = 0;
				MainCanvas.messagePanel.refresh();
				MainCanvas.showMessage(utf);
			}
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Scans every entry of GameList.gameData instead of stopping at the first match. Each entry
	 * whose id matches reads its own timer fields, so two entries with the same id take two sets
	 * of fields from the buffer.
	 */
	public static void updateItemTime(final StreamBuffer buffer) {
		try {
			final short actorId = buffer.getInput().readShort();
			for (int i = 0; i < GameList.gameData.size(); ++i) {
				final Actor actor;
				if ((actor = (Actor)GameList.gameData.get(i)).id == actorId) {
					actor.timerState = buffer.getInput().readByte();
					// The int follows only when the state is non-zero. State 0 makes the message 3
					// bytes in total, and state 1 makes it 7.
					if (actor.timerState != 0) {
						actor.timerValue = buffer.getInput().readInt();
					}
					else {
						actor.timerValue = 0L;
					}
				}
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Looks the actor up with type 1. For example, with sharedState.x = 100 and a width of 240,
	 * actors at x 99 or 341 are cleared, and actors from 100 to 340 are untouched.
	 */
	public static void clearTarget(final StreamBuffer buffer) {
		try {
			final short actorId = buffer.getInput().readShort();
			final Actor actor;
			// only actors outside the visible area lose their target
			if ((actor = Actor.find(actorId, (byte)1)) != null && (actor.x < BasePanel2.sharedState.x || actor.x > BasePanel2.sharedState.x + Screen.width)) {
				// Besides dropping the target, the actor's hp is set to 0.
				actor.hp = 0;
				actor.setTarget((Actor)null);
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Reads a target id, a kind byte, and current and total shorts. The progress colour switches
	 * to the completion colour once current reaches total: 3/5 uses colorProgress and 5/5 uses
	 * colorComplete. Kind 1 names a monster template and kind 5 indexes the item name table. Any
	 * other kind shows nothing.
	 */
	public static void showLevelMessage(final StreamBuffer buffer) {
		try {
			final short targetId = buffer.getInput().readShort();
			final byte kind = buffer.getInput().readByte();
			final short current = buffer.getInput().readShort();
			final short total = buffer.getInput().readShort();
			Assets color = Assets.colorProgress;
			if (current >= total) {
				color = Assets.colorComplete;
			}
			if (kind == 1) {
				final ItemTemplate template = Monster.getTemplate(targetId);
				Hud.showNotice(String.valueOf(Strings.monsterProgress) + " " + template.name + ": " + current + "/" + total, color);
			}
			else if (kind == 5) {
				// Only the upper bound is checked. A negative id throws on the array access and
				// the exception is printed.
				if (targetId >= ItemEntry3.names.length) {
					return;
				}
				Hud.showNotice(String.valueOf(Strings.itemProgress) + " " + ItemEntry3.names[targetId] + ": " + current + "/" + total, color);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * All four fields are read before the lookup, so the message is fully read even when the actor
	 * is missing or removed.
	 */
	public static void applyItemEffect(final StreamBuffer buffer) {
		try {
			final short actorId = buffer.getInput().readShort();
			final byte type = buffer.getInput().readByte();
			final short effectX = buffer.getInput().readShort();
			final short effectY = buffer.getInput().readShort();
			final Actor actor;
			if ((actor = Actor.find(actorId, type)) == null || actor.isRemoved()) {
				return;
			}
			// Effect 56 is placed at the sent coordinates and faces the same way as the actor.
			GameScreen.addEffect((short)56, 0, effectX, effectY, actorId, type, (byte)actor.direction, actor);
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Reads the actor id and type, then reads the rest only if the actor exists and is not
	 * removed; otherwise the remaining fields stay unread. Every skill message carries a skill id,
	 * a delay short and a mode byte. After that, the layout depends on the skill id.
	 */
	public static void handleSkill(final StreamBuffer buffer) {
		try {
			final short actorId = buffer.getInput().readShort();
			final byte actorType = buffer.getInput().readByte();
			final StringBuffer sb = new StringBuffer();
			sb.append("SkillSpec cat = ");
			sb.append(actorType);
			final ObjectList list = new ObjectList();
			final ObjectList list2 = new ObjectList();
			final Actor actor;
			if ((actor = Actor.find(actorId, actorType)) != null && !actor.isRemoved()) {
				final short skillId = buffer.getInput().readShort();
				final UnitData unitData = new UnitData(actor.id, actor.kind);
				final short delay = buffer.getInput().readShort();
				byte mode = buffer.getInput().readByte();
				switch (skillId) {
				// Skill 10014 carries nothing more and just plays effect 69 on the actor.
				case 10014: {
					GameScreen.addEffect((short)69, 0, 0, 0, actorId, actorType, (byte)actor.direction, actor);
					break;
				}
				case 10016: {
					// Skill 10016 skips two shorts, then plays effect 70 once for each coordinate
					// pair that follows.
					buffer.getInput().readShort();
					buffer.getInput().readShort();
					for (byte count = buffer.getInput().readByte(), i = 0; i < count; ++i) {
						// Java evaluates arguments left to right, so the first short read becomes
						// the first constructor argument.
						final Projectile projectile = new Projectile(buffer.getInput().readShort(), buffer.getInput().readShort());
						GameScreen.addEffect((short)70, 0, projectile.x, projectile.y, actorId, actorType, (byte)actor.direction, actor);
					}
					break;
				}
				default: {
					// Any mode other than 0 or 2 is forced to 0, so a mode of 1 is handled as 0.
					if (mode != 0 && mode != 2) {
						mode = 0;
					}
					// The default path builds a Level with id -1 for the skill, sets its timing to
					// use the sent delay, and attaches a target point plus the listed coordinate
					// pairs. It then passes the Level to useSkill together with a one-element list
					// holding the actor's own UnitData.
					final Level level = new Level((short)(-1), skillId);
					level.setTiming((byte)2, (short)0, delay);
					final short targetX = buffer.getInput().readShort();
					final short targetY = buffer.getInput().readShort();
					for (byte count = buffer.getInput().readByte(), i = 0; i < count; ++i) {
						list2.add(new Projectile(buffer.getInput().readShort(), buffer.getInput().readShort()));
					}
					level.setTargets(targetX, targetY, list2, mode);
					list.add(unitData);
					actor.useSkill(level, list);
					break;
				}
				}
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Reads all six fields before the lookup, so the message is consumed even if the actor is
	 * gone. Only maxHp and hp are updated; the string buffers built here are discarded.
	 */
	public static void updateHp(final StreamBuffer buffer) {
		try {
			final short actorId = buffer.getInput().readShort();
			final byte actorType = buffer.getInput().readByte();
			final int hp = buffer.getInput().readInt();
			final int maxHp = buffer.getInput().readInt();
			final short effectId = buffer.getInput().readShort();
			final short effectTime = buffer.getInput().readShort();
			final Actor actor;
			if ((actor = Actor.find(actorId, actorType)) == null || actor.isRemoved()) {
				return;
			}
			actor.maxHp = maxHp;
			final StringBuffer sb = new StringBuffer();
			sb.append("add hp eff name=");
			sb.append(actor.name);
			sb.append(" maxhp=");
			sb.append(actor.maxHp);
			sb.toString();
			// The change is computed before hp is overwritten below. Going from 100 to 130 shows
			// "+30", from 100 to 80 shows "-20", and no change shows nothing.
			String s = new StringBuffer().append(hp - actor.hp).toString();
			if (hp > actor.hp) {
				s = "+" + (hp - actor.hp);
			}
			if (hp - actor.hp != 0) {
				// The text sits three quarters of the height above the actor's y, using integer
				// division: a height of 50 gives 50/4*3 = 36.
				GameScreen.showFloatingText(s, actor.x, actor.y - actor.height / 4 * 3, (byte)3);
			}
			actor.hp = hp;
			// An effect id of -1 means no effect is played.
			if (effectId != -1) {
				actor.playEffect(effectId, effectTime);
			}
			// When the local player is the one updated, its current position is sent back through
			// ActionSender.
			if (actor == GameScreen.localPlayer) {
				ActionSender.getInstance().sendMove((short)actor.x, (short)actor.y);
			}
			final StringBuffer sb2 = new StringBuffer();
			sb2.append("nhan update HP=");
			sb2.append(hp);
			sb2.append("  ");
			sb2.append(maxHp);
			sb2.append(" ideff = ");
			sb2.append(effectId);
			sb2.toString();
		}
		catch (Exception ex) {}
	}
	
	/**
	 * fileCount is incremented before any read, so it also counts messages that fail. After the
	 * UTF name, the content is every byte that available() reports, so the content has to be the
	 * last part of the message.
	 */
	public static void receiveFile(final StreamBuffer buffer) {
		try {
			++ChatLog2.fileCount;
			final String utf = buffer.getInput().readUTF();
			final byte[] array = new byte[buffer.getInput().available()];
			buffer.getInput().read(array);
			Logger.instance.addFile(new FileEntry(utf, array));
		}
		catch (Exception ex) {}
	}
	
	/**
	 * When no key matches, the received text is shown unchanged. The progress short is read after
	 * the text, so a message that ends early still sets the status but not the progress.
	 */
	public static void showLocalizedText(final StreamBuffer buffer) {
		try {
			String s = buffer.getInput().readUTF();
			// the table holds pairs: key followed by its translation
			for (int i = 0; i < Strings.translations.length; ++i) {
				if (s.compareTo(Strings.translations[i]) == 0) {
					s = Strings.translations[i + 1];
					break;
				}
			}
			ChatLog2.setStatus(String.valueOf(Strings.noticePrefix) + s);
			ChatLog2.setProgress(0, buffer.getInput().readShort());
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Reads no message data. The total is taken from Logger.instance.count() at the moment of the
	 * call, the same Logger that receiveFile adds entries to.
	 */
	public static void showStartup() {
		try {
			ChatLog2.setStatus(Strings.loadingText);
			ChatLog2.state = 3;
			ChatLog2.total = Logger.instance.count();
			MainCanvas.loadingScreen.start();
		}
		catch (Exception ex) {}
	}
	
	/**
	 * A count of zero or less, which includes wire values 128 to 255 read as a signed byte, hides
	 * the list and resets both indexes to -1. It leaves the previous ignoreIds in place.
	 */
	public static void setSelectedIds(final StreamBuffer buffer) {
		try {
			final byte count = buffer.getInput().readByte();
			if (count <= 0) {
				Hud.listVisible = false;
				Player.selectedIndex = -1;
				Hud.selectedIndex = -1;
				return;
			}
			Hud.listVisible = true;
			// Both selection indexes start at -1 once a new list arrives, and the HUD timer is set
			// to 30.
			final int r = -1;
			Player.selectedIndex = r;
			Player.ignoreIds = new short[count];
			for (int i = 0; i < count; ++i) {
				Player.ignoreIds[i] = buffer.getInput().readShort();
			}
			Hud.timer = 30;
			Hud.selectedIndex = r;
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Builds a standalone Actor used only to open a CharacterView. Unlike readPlayerState, both
	 * maximums come before the current hp and mp here. The clan block follows only when the clan
	 * id is zero or more, so a negative id means no clan fields follow.
	 */
	public final void readPlayerInfo(final StreamBuffer buffer) {
		try {
			final Actor actor;
			(actor = new Actor()).name = buffer.getInput().readUTF();
			actor.maxHp = buffer.getInput().readInt();
			actor.maxMp = buffer.getInput().readInt();
			actor.hp = buffer.getInput().readInt();
			actor.mp = buffer.getInput().readInt();
			actor.level = buffer.getInput().readShort();
			actor.rank = buffer.getInput().readShort();
			actor.setHeadId(buffer.getInput().readShort());
			actor.setBodyId(buffer.getInput().readShort());
			final short clanId;
			if ((clanId = buffer.getInput().readShort()) >= 0) {
				(actor.clanInfo = new PlayerInfo()).id = clanId;
				actor.clanInfo.iconId = buffer.getInput().readShort();
				final String clanName = GameMidlet.convertText(buffer.getInput().readUTF());
				actor.clanInfo.name = clanName;
			}
			final byte slotCount = buffer.getInput().readByte();
			final StringBuffer sb = new StringBuffer();
			sb.append("size ");
			sb.append(slotCount);
			sb.toString();
			// Every slot starts at -1 and keeps that value unless its flag byte is 1.
			final short[] wearSlots = new short[slotCount];
			for (int i = 0; i < wearSlots.length; ++i) {
				wearSlots[i] = -1;
			}
			for (int j = 0; j < slotCount; ++j) {
				final byte isWorn;
				// Only flag 1 is followed by equipment data and a short. Equipped items are keyed
				// by the decimal slot index, so slot 2 is stored under "2".
				if ((isWorn = buffer.getInput().readByte()) == 1) {
					final WornItem item = readEquipment(buffer);
					actor.equipped.put(new StringBuffer().append(j).toString(), item);
					wearSlots[j] = buffer.getInput().readShort();
				}
				final StringBuffer sb2 = new StringBuffer();
				sb2.append("isWear ");
				sb2.append(isWorn);
				sb2.append(" mWear ");
				sb2.append(j);
				sb2.append(" = ");
				sb2.append(wearSlots[j]);
				sb2.toString();
			}
			actor.setWearSlots(wearSlots);
			final byte avatarType = buffer.getInput().readByte();
			// The avatar short is read whatever the type, which keeps the following fullSet byte
			// aligned. It is applied only for type 0.
			final short avatarId = buffer.getInput().readShort();
			if (avatarType == 0) {
				actor.avatarId = avatarId;
			}
			actor.fullSet = buffer.getInput().readByte();
			final StringBuffer sb3 = new StringBuffer();
			sb3.append("fullset = ");
			sb3.append(actor.fullSet);
			sb3.toString();
			final CharacterView view;
			MainCanvas.showCharacterView(view = new CharacterView(actor));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Passes every byte that available() reports to ResourceLoader.load with true as the second
	 * argument, so this block has to be the whole remaining message.
	 */
	public static void loadResourceBlock(final StreamBuffer buffer) {
		try {
			final byte[] array = new byte[buffer.getInput().available()];
			buffer.getInput().read(array);
			ResourceLoader.load(array, true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void setCoinCount(final StreamBuffer buffer) {
		try {
			GameScreen.localPlayer.coins = buffer.getInput().readInt();
		}
		catch (Exception ex) {}
	}
	
	/**
	 * When low graphics or the busy flag is set, the handler returns before reading anything. A
	 * negative event id clears the active event, and the other ids store a new Dialog2.
	 */
	public static void handleScreenEvent(final StreamBuffer buffer) {
		if (MainCanvas.lowGraphics || GameScene.isBusy) {
			return;
		}
		try {
			final byte eventId = buffer.getInput().readByte();
			final byte eventArg = buffer.getInput().readByte();
			if (eventId < 0) {
				GameScreen.activeEvent = null;
				return;
			}
			GameScreen.activeEvent = new Dialog2(eventId, eventArg);
			switch (eventId) {
			// Event 9 finishes the panel and sets isBusy. While isBusy stays true, every later
			// call returns at once.
			case 9: {
				MainCanvas.eventPanel.finish();
				GameScene.isBusy = true;
				break;
			}
			case 8: {
				if (MainCanvas.eventPanel != null) {
					MainCanvas.eventPanel.pause();
					break;
				}
				break;
			}
			case 1: {
				if (MainCanvas.eventPanel != null) {
					MainCanvas.eventPanel.start();
					break;
				}
				break;
			}
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Dispatches on a category byte. Every category except 7 first creates an upgrade screen of
	 * kind 5 if none exists. Category 7 always replaces the screen with a new one and shows it.
	 * Unlisted categories are ignored.
	 */
	public final void handleShopMenu(final StreamBuffer buffer) {
		try {
			final byte cat = buffer.getInput().readByte();
			if (cat != 7 && UpgradeScreen.instance == null) {
				UpgradeScreen.instance = new UpgradeScreen((byte)5, -1);
			}
			if (cat == 0) {
				MainCanvas.showMessage(buffer.getInput().readUTF());
				return;
			}
			if (cat == 1) {
				// The price dialog reads text, a coin int, a gem short and the id kept in lastId.
				// A button is added only for a positive price, so a price of 0 gets no button, and
				// the close button is always added.
				final String utf = buffer.getInput().readUTF();
				final int coinPrice = buffer.getInput().readInt();
				final short gemPrice = buffer.getInput().readShort();
				PacketHandler.lastId = buffer.getInput().readShort();
				final ObjectList commands = new ObjectList();
				if (coinPrice > 0) {
					final Widget coinButton;
					(coinButton = new Widget(new StringBuffer(String.valueOf(coinPrice)).toString(), 1, 1, this)).setIcon(PacketHandler2.iconSheet, 1, 0, 0);
					commands.add(coinButton);
				}
				if (gemPrice > 0) {
					final Widget gemButton;
					(gemButton = new Widget(new StringBuffer(String.valueOf(gemPrice)).toString(), 1, 2, this)).setIcon(PacketHandler2.iconSheet, 1, 1, 0);
					commands.add(gemButton);
				}
				commands.add(new Widget(Strings.close, 1, 0, this));
				MainCanvas.showDialog(utf, commands, false);
				return;
			}
			if (cat == 2) {
				final String text = buffer.getInput().readUTF();
				// Categories 2 and 3 carry the same text field and differ only in the state
				// stored: 1 or 2.
				UpgradeScreen.instance.message = text;
				UpgradeScreen.instance.state = 1;
				return;
			}
			if (cat == 3) {
				final String text = buffer.getInput().readUTF();
				UpgradeScreen.instance.message = text;
				UpgradeScreen.instance.state = 2;
				return;
			}
			if (cat == 4) {
				final short itemId = buffer.getInput().readShort();
				final Equipment found;
				// Looks the item up in the inventory by kind 3. When found, it places a copy of
				// the found item's fields in slot 0 and refills the slots. getSelectedEffects runs
				// even when nothing was found.
				if ((found = Equipment.findItem((byte)3, itemId, Player.inventory)) != null) {
					final Equipment copy = new Equipment((byte)3, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel);
					UpgradeScreen.items[0] = copy;
					UpgradeScreen.instance.fillSlots();
				}
				UpgradeScreen.instance.getSelectedEffects();
				return;
			}
			if (cat == 5) {
				final byte present = buffer.getInput().readByte();
				final short itemId = buffer.getInput().readShort();
				// A present flag of 0 empties slot 1 and resets the divisor to 1. A found item
				// with minLevel 4 sets it to 10, and one with minLevel 2 sets it to 20. Any other
				// minLevel keeps the previous divisor.
				if (present == 0) {
					UpgradeScreen.items[1] = null;
					UpgradeScreen.bonusDivisor = 1;
				}
				else {
					final Equipment found;
					if ((found = Equipment.findItem((byte)7, itemId, Player.inventory)) != null) {
						if (found.minLevel == 4) {
							UpgradeScreen.bonusDivisor = 10;
						}
						else if (found.minLevel == 2) {
							UpgradeScreen.bonusDivisor = 20;
						}
						final Equipment copy = new Equipment((byte)7, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel);
						UpgradeScreen.items[1] = copy;
					}
				}
				UpgradeScreen.instance.getSelectedEffects();
				return;
			}
			if (cat == 6) {
				final byte present = buffer.getInput().readByte();
				final short itemId = buffer.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.items[2] = null;
				}
				else {
					final Equipment found;
					if ((found = Equipment.findItem((byte)7, itemId, Player.inventory)) != null) {
						final Equipment copy = new Equipment((byte)7, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel);
						UpgradeScreen.items[2] = copy;
					}
				}
				UpgradeScreen.instance.getSelectedEffects();
				return;
			}
			if (cat == 7) {
				(UpgradeScreen.instance = new UpgradeScreen((byte)5, -1)).show(MainCanvas.mainScreen);
				return;
			}
			if (cat == 15) {
				if (BurstPanel.instance == null) {
					(BurstPanel.instance = new BurstPanel()).show(MainCanvas.mainScreen);
				}
				else {
					BurstPanel.instance.show(MainCanvas.mainScreen);
				}
				return;
			}
			// Categories 16 and 17 pass the category itself to startAnimation along with the text.
			if (cat == 16 || cat == 17) {
				final String text = buffer.getInput().readUTF();
				BurstPanel.instance.startAnimation(cat, text);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Follows the same category layout as handleShopMenu, but uses upgrade screen kind 15 and
	 * gives the price buttons action 12, while close keeps action 1. Category 4 carries extra data
	 * here, category 6 carries an extra byte, category 14 fills slot 3, and categories 15 to 17
	 * are not handled.
	 */
	public final void handleBuyMenu(final StreamBuffer buffer) {
		try {
			final byte cat = buffer.getInput().readByte();
			if (cat != 7 && UpgradeScreen.instance == null) {
				UpgradeScreen.instance = new UpgradeScreen((byte)15, -1);
			}
			if (cat == 0) {
				MainCanvas.showMessage(buffer.getInput().readUTF());
				return;
			}
			if (cat == 1) {
				final String utf = buffer.getInput().readUTF();
				final int coinPrice = buffer.getInput().readInt();
				final short gemPrice = buffer.getInput().readShort();
				PacketHandler.lastId = buffer.getInput().readShort();
				final ObjectList commands = new ObjectList();
				if (coinPrice > 0) {
					final Widget coinButton;
					(coinButton = new Widget(new StringBuffer(String.valueOf(coinPrice)).toString(), 12, 1, this)).setIcon(PacketHandler2.iconSheet, 1, 0, 0);
					commands.add(coinButton);
				}
				if (gemPrice > 0) {
					final Widget gemButton;
					(gemButton = new Widget(new StringBuffer(String.valueOf(gemPrice)).toString(), 12, 2, this)).setIcon(PacketHandler2.iconSheet, 1, 1, 0);
					commands.add(gemButton);
				}
				commands.add(new Widget(Strings.close, 1, 0, this));
				MainCanvas.showDialog(utf, commands, false);
				return;
			}
			if (cat == 2) {
				final String text = buffer.getInput().readUTF();
				UpgradeScreen.instance.message = text;
				UpgradeScreen.instance.state = 1;
				return;
			}
			if (cat == 3) {
				final String text = buffer.getInput().readUTF();
				UpgradeScreen.instance.message = text;
				UpgradeScreen.instance.state = 2;
				return;
			}
			if (cat == 4) {
				final short itemId = buffer.getInput().readShort();
				final Equipment found;
				if ((found = Equipment.findItem((byte)3, itemId, Player.inventory)) != null) {
					final Equipment copy = new Equipment((byte)3, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel);
					UpgradeScreen.items[0] = copy;
				}
				// After slot 0, two id and level pairs follow. Each id is looked up in equipCache
				// by its decimal string, so id 305 uses the key "305". A missing key makes the
				// spriteId access throw, which leaves slot 0 set and slots 4 and 5 unchanged.
				final short firstId = buffer.getInput().readShort();
				final short firstLevel = buffer.getInput().readShort();
				final Equipment equipment = (EquipTemplate)Equipment.equipCache.get(new StringBuffer().append(firstId).toString());
				final Equipment first = new Equipment((byte)7, equipment.spriteId, firstId);
				first.level = firstLevel;
				UpgradeScreen.items[4] = first;
				final short secondId = buffer.getInput().readShort();
				final short level = buffer.getInput().readShort();
				final Equipment equipment2 = (EquipTemplate)Equipment.equipCache.get(new StringBuffer().append(secondId).toString());
				final Equipment second = new Equipment((byte)7, equipment2.spriteId, secondId);
				second.level = level;
				UpgradeScreen.items[5] = second;
				// Unlike the shop path, this category returns without fillSlots or
				// getSelectedEffects.
				return;
			}
			if (cat == 5) {
				final byte present = buffer.getInput().readByte();
				final short itemId = buffer.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.items[1] = null;
					UpgradeScreen.bonusDivisor = 1;
				}
				else {
					final Equipment found;
					if ((found = Equipment.findItem((byte)7, itemId, Player.inventory)) != null) {
						if (found.minLevel == 4) {
							UpgradeScreen.bonusDivisor = 10;
						}
						else if (found.minLevel == 2) {
							UpgradeScreen.bonusDivisor = 20;
						}
						final Equipment copy = new Equipment((byte)7, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel);
						UpgradeScreen.items[1] = copy;
					}
				}
				UpgradeScreen.instance.getSelectedEffects();
				return;
			}
			if (cat == 6) {
				final byte present = buffer.getInput().readByte();
				final short itemId = buffer.getInput().readShort();
				// The level byte is read before the presence check, so it is part of the message
				// even when the slot is being emptied.
				final byte itemLevel = buffer.getInput().readByte();
				if (present == 0) {
					UpgradeScreen.items[2] = null;
				}
				else {
					final Equipment found;
					if ((found = Equipment.findItem((byte)7, itemId, Player.inventory)) != null) {
						final Equipment copy;
						(copy = new Equipment((byte)7, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel)).level = itemLevel;
						UpgradeScreen.items[2] = copy;
					}
				}
				UpgradeScreen.instance.getSelectedEffects();
				return;
			}
			if (cat == 14) {
				final byte present = buffer.getInput().readByte();
				final short itemId = buffer.getInput().readShort();
				if (present == 0) {
					UpgradeScreen.items[3] = null;
				}
				else {
					final Equipment found;
					if ((found = Equipment.findItem((byte)7, itemId, Player.inventory)) != null) {
						final Equipment copy = new Equipment((byte)7, found.itemId, found.spriteId, (short)1, found.tier, found.enhanceLevel);
						UpgradeScreen.items[3] = copy;
					}
				}
				UpgradeScreen.instance.getSelectedEffects();
				return;
			}
			// Category 7 comes last, after every other handled category has already returned.
			if (cat != 7) {
				return;
			}
			(UpgradeScreen.instance = new UpgradeScreen((byte)15, -1)).show(MainCanvas.mainScreen);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

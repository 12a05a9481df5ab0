/*
 * Decodes server packets into shared client state. Each handler reads its fields from
 * packet.input() in a fixed wire order, then writes the values into static state on MainCanvas,
 * Player, Hud, GameScreen, Party and the item caches, or opens a dialog or popup. Several handlers
 * print stack traces on failure and the rest swallow exceptions silently, so a short or malformed
 * packet keeps whatever was applied before the failing read. handleItemDamage and
 * handleTradeMessage are instance methods: the first keeps floatOffset across calls, and the
 * second passes this to each Widget2 it builds.
 */
package game6;

import game6.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public final class PacketHandler extends PacketHandler2
{
	/**
	 * Cycles through 0, 10 and 20 across damage packets handled by the same instance, and is
	 * subtracted from the y position of floating HP and MP text.
	 */
	private int floatOffset = 0;
	private static short pendingId2;
	public static int count;
	public static SpriteImage[] slots;
	/**
	 * Reset to 30 each time a block data stream (type 98) is loaded.
	 */
	public static int countdown;
	/**
	 * authType and authToken hold the values from the most recent setAuthInfo packet, overwritten
	 * each time.
	 */
	public static byte authType;
	public static String authToken;

	/**
	 * The panel type byte is read before the mode byte, so both are consumed for every mode. Mode
	 * 2 applies item values, mode 3 installs a full layout, mode 1 clears the scene, and any other
	 * mode is ignored.
	 */
	public static void readMapData(ByteBuffer packet) {
		try {
			byte panelType = packet.input().readByte();
			byte mode;
			if ((mode = packet.input().readByte()) == 2) {
				// The mode-2 path creates a panel with setup(null) because no layout arrives with
				// it. The mode-3 path creates the panel without setup, since setup(rows) follows.
				if (MainCanvas.slotPanel == null) {
					(MainCanvas.slotPanel = new SlotPanel2(panelType)).setup((short[][])null);
				}

				byte itemCount;
				// itemCount is a signed byte, so a negative count makes the array allocation
				// throw, the catch absorbs it, and no items are applied.
				short[] ids = new short[itemCount = packet.input().readByte()];
				byte[] values = new byte[itemCount];

				// Items are interleaved as a short id followed by a byte value, three bytes each.
				// For example, a count of 2 consumes 6 bytes.
				for(int i = 0; i < itemCount; ++i) {
					ids[i] = packet.input().readShort();
					values[i] = packet.input().readByte();
				}

				MainCanvas.slotPanel.applyItems(ids, values);
				return;
			}

			short[][] rows;
			if (mode == 3) {
				if (MainCanvas.slotPanel == null) {
					MainCanvas.slotPanel = new SlotPanel2(panelType);
				}

				short rowCount;
				// Each row carries its own short length prefix. For example, rowCount 2 with row
				// lengths 3 and 1 reads 2 + (2 + 6) + (2 + 2) = 14 bytes.
				rows = new short[rowCount = packet.input().readShort()][];

				for(int row = 0; row < rowCount; ++row) {
					short rowLength;
					rows[row] = new short[rowLength = packet.input().readShort()];

					for(int i = 0; i < rowLength; ++i) {
						rows[row][i] = packet.input().readShort();
					}
				}

				MainCanvas.slotPanel.setup(rows);
				// setup(rows) runs first, so the canvas receives an already filled panel.
				MainCanvas.setSlotPanel(MainCanvas.slotPanel);
				return;
			}

			if (mode != 1) {
				return;
			}

			MainCanvas.clearScene();
		} catch (Exception e) {
		}
	}

	public static void onItemTimer(ByteBuffer packet) {
		try {
			short id = packet.input().readShort();
			byte category = packet.input().readByte();
			Player2 actor;
			(actor = Player2.findActor(id, category)).timeLeft = packet.input().readShort();
			actor.state = packet.input().readByte();
			// Records the local clock at receipt alongside the new state.
			actor.stateTime = System.currentTimeMillis();
			// debug text, built but not used
			new StringBuffer("id ").append(id).append(" cat ").append(category).append(" time ").append(actor.timeLeft).append(" state").append(actor.state).toString();
		} catch (Exception e) {
		}
	}

	public static void handleDataStream(ByteBuffer packet) {
		try {
			byte type = packet.input().readByte();
			// Everything that available() reports after the type byte is copied into a separate
			// stream, so each loader reads a buffer that ends where the packet ends.
			byte[] data = new byte[packet.input().available()];
			packet.input().read(data);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream dataStream = new DataInputStream(byteStream);
			if (type == 4) {
				Item2.loadItems(dataStream, (byte)4);
				// Only type 4 calls finishLoad, and it runs after loadItems has consumed the
				// stream.
				Item2.finishLoad();
				return;
			}

			if (type == 1) {
				ItemTemplate.loadTemplates(dataStream);
				return;
			}

			if (type == 98) {
				BlockChecker.loadBlocks(dataStream);
				countdown = 30;
				// Each type-98 stream lowers BlockChecker.pendingCount by one and restarts
				// countdown at 30.
				--BlockChecker.pendingCount;
				return;
			}

			if (type == 97) {
				MessageProcessor.loadMessages(dataStream);
				return;
			}

			if (type != 96) {
				return;
			}

			byte key = dataStream.readByte();
			String name = dataStream.readUTF();
			// The byte key is turned into its decimal string, so key 7 is stored under "7".
			// Equipment is refreshed afterwards so it can pick up the new name.
			Item.nameCache.put((new StringBuffer()).append(key).toString(), name);
			Equipment.refresh();
		} catch (Exception e) {
		}
	}

	public static void setSessionText(ByteBuffer packet) {
		try {
			// Stores the text and then flushes the network connection.
			MainCanvas.pendingMessage = packet.input().readUTF();
			Network.getInstance().flush();
		} catch (Exception e) {
		}
	}

	public static void handleListUpdate(ByteBuffer packet) {
		try {
			byte mode = packet.input().readByte();
			// mode and rank are read for every mode, before the branch.
			Player.rank = packet.input().readShort();
			if (mode == 0) {
				// The old list is cleared and then replaced by a freshly built one, never merged.
				Player.maxLevelAttributes.clear();
				ObjectList entries = new ObjectList();
				byte entryCount = packet.input().readByte();

				for(int i = 0; i < entryCount; ++i) {
					// Java evaluates arguments left to right, so the wire order is short, UTF,
					// short, short, matching the constructor's parameter order.
					entries.add(new QuestEntry(packet.input().readShort(), packet.input().readUTF(), packet.input().readShort(), packet.input().readShort()));
				}

				Player.maxLevelAttributes = entries;
				return;
			}

			if (mode == 1) {
				short questId = packet.input().readShort();
				// If no list exists, the progress short is left unread.
				if (Player.maxLevelAttributes != null) {
					for(int i = 0; i < Player.maxLevelAttributes.size(); ++i) {
						QuestEntry entry;
						// The progress short is read inside the loop, once per matching entry. No
						// match reads nothing, and two entries with the same id would read two
						// shorts.
						if ((entry = (QuestEntry)Player.maxLevelAttributes.get(i)).id == questId) {
							entry.progress = packet.input().readShort();
						}
					}
					return;
				}

				return;
			}

			if (mode != 2) {
				return;
			}

			SceneManager.getInstance().reset();
			SceneManager.getInstance().open(MainCanvas.playerData);
		} catch (Exception e) {
		}
	}

	public static void handleCounter(ByteBuffer packet) {
		try {
			byte mode;
			// Mode 4 sets the session counter without touching Party. Every other mode creates
			// Party lazily first.
			if ((mode = packet.input().readByte()) == 4) {
				GameScreen.session.counterValue = packet.input().readInt();
				return;
			}

			if (Party.instance == null) {
				Party.instance = new Party();
			}

			if (mode == 5) {
				int leaderId = packet.input().readInt();
				Party.instance.setLeaderId(leaderId);
				return;
			}

			// Any mode other than 4 and 5 is passed to setStatus as is.
			Party.instance.setStatus(mode);
		} catch (Exception e) {
		}
	}

	/**
	 * Op 0 stores a full equipment record and op 1 empties a slot. The slot index is not
	 * range-checked, so an out-of-range slot throws and the catch prints the trace.
	 */
	public static void handleSlotUpdate(ByteBuffer packet) {
		try {
			byte op = packet.input().readByte();
			if (op == 0) {
				byte slot = packet.input().readByte();
				short type = packet.input().readShort();
				short wear = packet.input().readShort();
				byte modifiers = packet.input().readByte();
				String model = packet.input().readUTF();
				short craftId = packet.input().readShort();
				short durability = packet.input().readShort();
				short price = packet.input().readShort();
				// The wire order is modifiers, model, craftId, durability, price, but the
				// constructor takes modifiers, type, wear, model, durability, craftId, price, so
				// durability and craftId swap places here.
				Equipment item = new Equipment(modifiers, type, wear, model, durability, craftId, price);
				Player.windows[slot] = item;
			}
			if (op == 1) {
				byte slot = packet.input().readByte();
				Player.windows[slot] = null;
				return;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public static void refreshPanels() {
		// The mode is set before the scene is assigned.
		MainCanvas.popupDialog.setMode(1);
		MainCanvas.popupDialog.setScene(MainCanvas.currentScene);
	}

	public static void handleStatsUpdate2(ByteBuffer packet) {
		try {
			byte mode;
			if ((mode = packet.input().readByte()) == 0) {
				byte entryCount = packet.input().readByte();

				for(int i = 0; i < entryCount; ++i) {
					// Entries beyond Hud.entries.length are still read and discarded, so the
					// stream stays aligned. For example, a count of 5 with 3 rows reads 5 bytes
					// and stores 3.
					if (i < Hud.entries.length) {
						Hud.entries[i][1] = (short)packet.input().readByte();
					}
				}
				return;
			}

			if (mode == 1) {
				byte actorCount = packet.input().readByte();
				for(int i = 0; i < actorCount; ++i) {
					short actorId = packet.input().readShort();
					byte flag = packet.input().readByte();
					Player2 actor;
					// For unknown actors, the id and flag are still consumed and simply not
					// applied.
					if ((actor = Player2.findActor(actorId, (byte)1)) != null) {
						actor.statusFlag = flag;
					}
				}
				return;
			}

			if (mode == 2) {
				byte sender = packet.input().readByte();
				byte logType = packet.input().readByte();
				String msg = packet.input().readUTF();
				// The sender byte indexes Strings.names directly, and the text becomes the
				// message, then ": ", then the sender name.
				ChatMessage message = new ChatMessage((new StringBuffer(String.valueOf(msg))).append(": ").append(Strings.names[sender]).toString(), logType);
				Hud.log.add(message, 0);
				return;
			}

			if (mode == 3) {
				// The four shorts arrive in the order left, top, right, bottom.
				Hud.boundsLeft = packet.input().readShort();
				Hud.boundsTop = packet.input().readShort();
				Hud.boundsRight = packet.input().readShort();
				Hud.boundsBottom = packet.input().readShort();
				return;
			}

			if (mode != 4) {
				return;
			}

			Hud.chatMode = packet.input().readByte();
		} catch (Exception e) {
		}
	}

	/**
	 * The packet is queued unparsed rather than decoded here, and only once GameScene.ready is
	 * set.
	 */
	public static void handleChatPacket(ByteBuffer packet) {
		try {
			if (!GameScene.ready) {
				return;
			}

			// In low graphics mode the queue is capped near 21 entries. At size 21, the element at
			// index 1 (not the head) is dropped and the new packet is appended, giving 21 again.
			if (MainCanvas.lowGraphicsMode && GameScreen.firingObjects.size() > 20) {
				GameScreen.firingObjects.removeAt(1);
			}

			GameScreen.firingObjects.add(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPhaseWait() {
		// Sets Player.phase to 6.
		Player.phase = 6;
	}

	public static void handleItemName(ByteBuffer packet) {
		try {
			short id = packet.input().readShort();
			byte category = packet.input().readByte();
			byte messageIndex = packet.input().readByte();
			Player2 actor;
			if ((actor = Player2.findActor(id, category)) == null) {
				return;
			}

			// An index outside Strings.messages ends the handler with nothing changed.
			if (messageIndex < 0 || messageIndex >= Strings.messages.length) {
				return;
			}

			String text = Strings.messages[messageIndex];
			text = GameMidlet.translate(text);
			actor.itemName = text;
			// itemName is updated regardless, but the popup appears only when hideFlag is 0.
			if (actor.hideFlag != 0) {
				return;
			}

			MainCanvas.popupDialog.showNotice(Strings.actionTitle, "", (new StringBuffer(String.valueOf(actor.name))).append(": ").append(text).toString(), (byte)1, false);
		} catch (Exception e) {
		}
	}

	public static void storeSetting(ByteBuffer packet) {
		try {
			short key = packet.input().readShort();
			String value = packet.input().readUTF();
			// The value is cached in memory under the key's decimal string and is also passed to
			// storeText.
			Item2.textCache.put((new StringBuffer()).append(key).toString(), value);
			Item2.storeText(key, value);
		} catch (Exception e) {
		}
	}

	public static void handleItemStats(ByteBuffer packet) {
		try {
			short id = packet.input().readShort();
			Player2 actor;
			// This packet always looks up the actor in category 0.
			if ((actor = Player2.findActor(id, (byte)0)) == null) {
				return;
			}

			actor.bonusFlag = packet.input().readByte();
			actor.bonusValue = packet.input().readShort();
			actor.bonusCount = packet.input().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void handleItemDamage(ByteBuffer packet) {
		try {
			short id = packet.input().readShort();
			byte category = packet.input().readByte();
			Player2 actor;
			// For an unknown or dead actor nothing further is read, so the HP and MP blocks stay
			// unconsumed.
			if ((actor = Player2.findActor(id, category)) != null && !actor.isDead()) {
				byte displayMode = packet.input().readByte();
				actor.hpTotal = packet.input().readInt();
				int current = packet.input().readInt();
				int delta;
				if ((delta = packet.input().readInt()) != 0) {
					// A delta of -15 gives "-15" from the plain append, and a delta of 15 gives
					// "+15".
					String label = (new StringBuffer()).append(delta).toString();
					if (delta > 0) {
						label = (new StringBuffer("+")).append(delta).toString();
					}

					actor.hpDelta = current;
					if (displayMode == 1) {
						GameScreen.showNumber(delta, 0, actor.x, actor.y - actor.height, (byte)20);
					} else {
						// The text sits 12 pixels left of the actor and 3/4 of its height above
						// it. Integer division applies, so height 40 gives 40/4*3 = 30, and
						// floatOffset is subtracted on top.
						GameScreen.showText(label, actor.x - 12, actor.y - actor.height / 4 * 3 - this.floatOffset, (byte)3);
					}
				}

				// hpDelta is only updated when delta is nonzero, so for kind-4 actors this test
				// can use a value from an earlier packet.
				if (actor.kind == 4 && actor.hpDelta > 0) {
					actor.kill();
				}

				// Party entries are matched only for category 0. The first match gets the current
				// HP, hpTotal and the actor's existing mpMax, which this packet does not supply.
				for(int i = 0; i < Player.partyList.size(); ++i) {
					InventoryItem member;
					if ((member = (InventoryItem)Player.partyList.get(i)).ownerId == id && category == 0) {
						member.update(current, actor.hpTotal, actor.mpMax);
						break;
					}
				}

				// Category-1 packets carry no MP block. Every other category reads mpTotal, the
				// current value and the delta, and the MP text is drawn 12 pixels right of the
				// actor.
				if (category != 1) {
					actor.mpTotal = packet.input().readInt();
					current = packet.input().readInt();
					if ((delta = packet.input().readInt()) != 0) {
						String mpLabel = (new StringBuffer()).append(delta).toString();
						if (delta > 0) {
							mpLabel = (new StringBuffer("+")).append(delta).toString();
						}

						actor.mpDelta = current;
						GameScreen.showText(mpLabel, actor.x + 12, actor.y - actor.height / 4 * 3 - this.floatOffset, (byte)4);
					}
				}

				// staggers consecutive floating numbers vertically
				this.floatOffset += 10;
				// The offsets used are 0, 10 and 20: after 20 the increment gives 30, which resets
				// to 0.
				if (this.floatOffset > 20) {
					this.floatOffset = 0;
				}
			}
		} catch (Exception e) {
		}
	}

	public static void handleEffect(ByteBuffer packet) {
		try {
			// The header is effect type, duration, actor id, actor category, one skipped byte,
			// then an int value.
			byte effectType = packet.input().readByte();
			short duration = packet.input().readShort();
			short actorId = packet.input().readShort();
			byte actorCategory = packet.input().readByte();
			packet.input().readByte();
			int effectValue = packet.input().readInt();
			Player2 actor;
			// Type 11 gets no spawned visual even when the actor is known.
			if ((actor = Player2.findActor(actorId, actorCategory)) != null && effectType != 11) {
				GameScreen.spawnEffect((short)143, effectType, actor.x, actor.y - 50, (byte)0, actor);
				if (actor == GameScreen.session) {
					Item spawned;
					// For the session's own actor, a HUD Npc is added and a cooldown of
					// duration*1000 is set, so a duration of 5 gives 5000.
					Hud.addActor(spawned = new Npc((short)(effectType + 400), effectType, 1500));
					Player.setSkillCooldown(spawned.hpBonus, duration * 1000, true, (byte)0);
				}
			}

			// The second actor block is read for every effect type, although only types 2, 3, 4
			// and 10 use it.
			short otherId = packet.input().readShort();
			byte otherCategory = packet.input().readByte();
			byte otherStat = packet.input().readByte();
			int otherValue = packet.input().readInt();
			Player2 otherActor = Player2.findActor(otherId, otherCategory);
			Status status;
			// Types 0 and 5 queue a Status with codes 11 and 12. Types 1, 6 and 11 show
			// effectValue. Types 3 and 4 show the negated otherValue. Types 2 and 10 apply a stat
			// change. Types 8 and 9 reset cooldowns. Type 7 and unknown types do nothing.
			switch(effectType) {
			case 0:
				if (actor != null) {
					// The int value is cast to short, so values outside the short range wrap.
					status = new Status(actor, (short)11, (short)effectValue);
					actor.effectQueue.add(status);
					return;
				}
				break;
			case 1:
				if (actor != null) {
					GameScreen.showNumber(effectValue, 0, actor.x, actor.y - actor.height, (byte)21);
					return;
				}
				break;
			case 2:
			case 10:
				if (otherActor != null) {
					otherActor.applyChange(otherStat, (short)otherValue);
					return;
				}
				break;
			case 3:
				if (otherActor != null) {
					GameScreen.showNumber(-otherValue, 0, otherActor.x, otherActor.y - otherActor.height, (byte)22);
					return;
				}
				break;
			case 4:
				if (otherActor != null) {
					GameScreen.showNumber(-otherValue, 0, otherActor.x, otherActor.y - otherActor.height, (byte)21);
					return;
				}
				break;
			case 5:
				if (actor != null) {
					status = new Status(actor, (short)12, (short)effectValue);
					actor.effectQueue.add(status);
					return;
				}
				break;
			case 6:
				if (actor != null) {
					GameScreen.showNumber(effectValue, 0, actor.x, actor.y - actor.height, (byte)21);
					return;
				}
				break;
			case 8:
			case 9:
				if (actor != null && actor == GameScreen.session) {
					Enumeration keys = Player.statTable.keys();

					while(keys.hasMoreElements()) {
						String key = (String)keys.nextElement();
						SkillInfo2 skill;
						// Only skills whose learnState is 1 get their cooldown zeroed.
						if ((skill = (SkillInfo2)Player.statTable.get(key)).learnState == 1) {
							skill.cooldown = 0;
						}
					}
					return;
				}
				break;
			case 11:
				if (actor != null) {
					GameScreen.showNumber(effectValue, 0, actor.x, actor.y - actor.height, (byte)21);
					return;
				}
				break;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleActorSpawn(ByteBuffer packet) {
		try {
			// The NPC table is created lazily with 20 slots.
			if (Hud.npcs == null) {
				Hud.npcs = new Npc[20];
			}

			byte npcId = packet.input().readByte();
			byte direction = packet.input().readByte();

			for(int i = 0; i < Hud.npcs.length; ++i) {
				// The scan stops at the first empty slot, so an entry for the same id stored after
				// a gap is not reached and a second entry is created.
				if (Hud.npcs[i] == null) {
					Hud.npcs[i] = new Npc((short)(npcId + 400), npcId, 1500);
					Hud.npcs[i].direction = direction;
					Item npc;
					// A created entry whose itemId is 9 or 10 gets vocation 1, and any other gets
					// vocation 6.
					if ((npc = Hud.npcs[i]).itemId != 9 && npc.itemId != 10) {
						npc.vocation = 6;
						return;
					}

					npc.vocation = 1;
					return;
				}

				// An existing match only has its direction updated. When all 20 slots are full and
				// none matches, the packet has no effect.
				if (Hud.npcs[i].itemId == npcId) {
					Hud.npcs[i].direction = direction;
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	public static void setAuthInfo(ByteBuffer packet) {
		try {
			authType = packet.input().readByte();
			authToken = packet.input().readUTF();
		} catch (Exception e) {
		}
	}

	/**
	 * Type 0 drives the dice dialog through actions 0 to 4, and type 1 with action 0 retargets the
	 * player. Any other combination returns after the two header bytes.
	 */
	public final void handleTradeMessage(ByteBuffer packet) {
		try {
			byte type = packet.input().readByte();
			byte action = packet.input().readByte();
			// debug text, built but not used
			new StringBuffer("type ").append(type).append(" action ").append(action).toString();
			byte dice4;
			if (type == 0) {
				if (action == 0) {
					String ownerName = packet.input().readUTF();
					short tableId = packet.input().readShort();
					int betA = packet.input().readInt();
					int betB = packet.input().readInt();
					int betC = packet.input().readInt();
					byte betSide = packet.input().readByte();
					byte dice1 = packet.input().readByte();
					byte dice2 = packet.input().readByte();
					byte dice3 = packet.input().readByte();
					dice4 = packet.input().readByte();
					(DiceBetDialog.instance = new DiceBetDialog(ownerName, betB, betA, betC, betSide, tableId)).setResult(dice1, dice2, dice3, dice4, false);
					DiceBetDialog.instance.open(MainCanvas.playerData);
					return;
				}

				if (action == 1) {
					int betA = packet.input().readInt();
					int betB = packet.input().readInt();
					int betC = packet.input().readInt();
					byte betSide = packet.input().readByte();
					// Actions 1 to 3 require a dialog already created by action 0. Without one,
					// the call throws and the catch prints the trace.
					DiceBetDialog.instance.setBetInfo(betB, betA, betC, betSide);
					return;
				}

				byte dice1;
				byte dice2;
				byte dice3;
				if (action == 2) {
					dice1 = packet.input().readByte();
					dice2 = packet.input().readByte();
					dice3 = packet.input().readByte();
					dice4 = packet.input().readByte();
					DiceBetDialog.instance.setResult(dice1, dice2, dice3, dice4, true);
					return;
				}

				if (action == 3) {
					int bankA = packet.input().readInt();
					int bankB = packet.input().readInt();
					// The bank values arrive as A then B but are passed as B then A.
					DiceBetDialog.instance.setBankInfo(bankB, bankA);
					return;
				}

				if (action == 4) {
					byte optionCount = packet.input().readByte();
					ObjectList options = new ObjectList();

					for(int i = 0; i < optionCount; ++i) {
						String option = packet.input().readUTF();
						// Each option becomes a Widget2 built with 100 and this instance.
						options.add(new Widget2(option, 100, this));
					}

					MainCanvas.choiceDialog.showChoiceList(options, 2, Strings.choiceStyle);
					return;
				}

				return;
			}

			if (type != 1 || action != 0) {
				return;
			}

			MainCanvas.playerData.retarget(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

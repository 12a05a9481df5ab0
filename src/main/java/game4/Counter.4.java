/*
 * Decodes server packets that arrive wrapped in a StreamBuffer and applies them to shared static
 * state in Actor, Player, Hud, MainCanvas, GameScreen and several screens. Each handler reads
 * fields in a fixed order from buffer.getInput(), so the read sequence is the wire layout and must
 * stay in step with the sender. Every handler that takes a buffer wraps its reads in a catch of
 * Exception, some printing the trace and others discarding it. A short or malformed packet
 * therefore stops a handler partway, keeping whatever it had already applied. Two handlers are
 * instance methods: handleHitResult uses the yOffset field and handleSessionPacket passes this to
 * Widget.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public final class Counter extends Draw
{
	private static short savedShort;
	public static int savedInt;
	public static Slot[] slots;
	/**
	 * Set to 30 each time handleDataBlock receives a type 98 ranking payload.
	 */
	public static int countdown;
	/**
	 * First byte of an auth packet, stored by readAuthInfo before the token is read.
	 */
	public static byte flags;
	public static String authToken;

	/**
	 * Reads actor id and category first, then reads the rest only for a found actor that is not
	 * the main player or map actor. When the actor is missing, the remaining fields of the packet
	 * are never read.
	 */
	public final void handleHitResult(StreamBuffer buffer)
	{
		try
		{
			short actorId = buffer.getInput().readShort();
			byte category = buffer.getInput().readByte();

			Actor actor = Actor.find(actorId, category);
			if (actor != null && !actor.isPlayerMainOrMapActor())
			{
				byte displayMode = buffer.getInput().readByte();
				actor.maxHp = buffer.getInput().readInt();

				int ch = buffer.getInput().readInt();
				int chdiff = buffer.getInput().readInt();
				// A zero delta shows nothing and leaves actor.hp unchanged, so ch is stored only
				// with a visible change. Concatenation supplies the minus sign itself, so -35
				// becomes "-35" and only positives need the explicit "+", as 20 becomes "+20".
				if (chdiff != 0)
				{
					String str = chdiff+"";
					if (chdiff > 0)
					{
						str = "+" + chdiff;
					}

					actor.hp = ch;
					// Mode 1 shows a numeric popup (style 20) at the top of the actor. Any other
					// mode shows the text 12 pixels left of centre at three quarters of the
					// height, raised by yOffset.
					if (displayMode == 1)
					{
						GameScreen.showNumber(chdiff, 0, actor.posX, actor.posY - actor.height, (byte) 20);
					}
					else
					{
						GameScreen.showText(str, actor.posX - 12, actor.posY - actor.height / 4 * 3 - yOffset, (byte) 3);
					}
				}

				// Runs after hp is updated, so an actor in state 4 that this packet gives positive
				// hp calls revive.
				if (actor.state == 4 && actor.hp > 0)
				{
					actor.revive();
				}

				// Party entries match on actorId only when category is 0, and only the first match
				// is updated. ch is passed even when chdiff was 0 and actor.hp was left alone.
				for (int i = 0; i < Player.partyList.size(); ++i)
				{
					PartyMember member = (PartyMember) Player.partyList.get(i);
					if (member.actorId == actorId && category == 0)
					{
						member.update(ch, actor.maxHp, actor.partyStat);
						break;
					}
				}

				// MP fields are on the wire only when category is not 1. MP text is drawn 12
				// pixels right of centre so it sits beside the HP text instead of over it.
				if (category != 1)
				{
					actor.maxMp = buffer.getInput().readInt();
					int cp = buffer.getInput().readInt();
					int cpDiff = buffer.getInput().readInt();
					if (cpDiff != 0)
					{
						String str2 = cpDiff+"";
						if (cpDiff > 0)
						{
							str2 = "+" + cpDiff;
						}

						actor.mp = cp;
						GameScreen.showText(str2, actor.posX + 12, actor.posY - actor.height / 4 * 3 - yOffset, (byte) 4);
					}
				}

				// stagger consecutive floating numbers vertically
				yOffset += 10;
				// yOffset cycles 0, 10, 20 and then back to 0, because 20 + 10 = 30 exceeds 20.
				if (yOffset > 20)
				{
					yOffset = 0;
				}
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	/**
	 * Looks up category 0 only. The three item fields are read and stored only when that actor
	 * exists.
	 */
	public static void updateItemStats(StreamBuffer buffer)
	{
		try
		{
			short actorId = buffer.getInput().readShort();
			Actor actor = Actor.find(actorId, (byte) 0);
			if (actor != null)
			{
				actor.itemType = buffer.getInput().readByte();
				actor.itemId = buffer.getInput().readShort();
				actor.itemLevel = buffer.getInput().readShort();
			}
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
	}

	/**
	 * Instance state, so the vertical stagger is shared only across handleHitResult calls on the
	 * same Counter object.
	 */
	private int yOffset = 0;
	/**
	 * Layout: effect type, duration, victim id and category, one ignored byte, victim value, then
	 * a target block of id, category, effect and value. The target block is read whether or not
	 * the victim exists.
	 */
	public static void handleEffectEvent(StreamBuffer buffer)
	{
		try
		{
			byte effectType = buffer.getInput().readByte();
			short duration = buffer.getInput().readShort();
			short victimId = buffer.getInput().readShort();
			byte victimCategory = buffer.getInput().readByte();
			// The byte is consumed and dropped so the victim value after it is read from the right
			// position.
			buffer.getInput().readByte();
			int victimValue = buffer.getInput().readInt();
			Actor victim = Actor.find(victimId, victimCategory);

			// Type 11 skips the animation and overlay here but is still handled in the switch
			// below.
			if (victim != null && effectType!=11)
			{
				GameScreen.playEffect((short) (143), effectType, victim.posX, victim.posY - 50, (byte) 0, victim);

				// Only the local player gets the overlay (id 400 + effectType, 1500) and the
				// Player.setItemPrice call. Duration is scaled by 1000 for that call, so 5 becomes
				// 5000.
				if (victim==GameScreen.localPlayer)
				{
					Overlay vendorNpc=new Overlay(
							(short)(400+effectType),
							effectType,
							1500);

					Hud.addOverlay(vendorNpc);

					Player.setItemPrice(vendorNpc.hpBonus, duration * 1000, true,(byte)0);
				}
			}

			short targetId = buffer.getInput().readShort();
			byte targetCategory = buffer.getInput().readByte();
			byte targetEffect = buffer.getInput().readByte();
			int targetValue = buffer.getInput().readInt();
			Actor actor = Actor.find(targetId, targetCategory);

			// Types 2 and 10 act on the target, and types 3 and 4 also use the target. Types 0, 1,
			// 5, 6, 8, 9 and 11 use the victim, and any other type does nothing beyond the reads.
			switch (effectType)
			{
			case 2:
			case 10:
				if (actor != null)
				{
					// targetValue is narrowed to short here, so values outside the short range
					// wrap.
					actor.applyEffect(targetEffect, (short) targetValue);
				}

				break;
				
			case 0:
				if (victim != null)
				{
					// Types 0 and 5 differ only in the ActorEffect id, 11 or 12, attached with
					// victimValue.
					ActorEffect blfxobj_1 = new ActorEffect(victim, (short) (11), (short) victimValue);
					victim.effects.add(blfxobj_1);
				}
				break;

			case 5:
				if (victim != null)
				{
					ActorEffect blfxobj = new ActorEffect(victim, (short) 12, (short) victimValue);
					victim.effects.add(blfxobj);
				}
				break;

			case 1:
				if (victim != null)
				{
					GameScreen.showNumber(victimValue, 0, victim.posX, victim.posY - victim.height,(byte)21);
				}
				break;

			case 6:
				if (victim != null)
				{
					GameScreen.showNumber(victimValue, 0, victim.posX, victim.posY - victim.height,(byte)21);
				}
				break;

				case 3:
					if (actor != null)
					{
						// The target value is negated for display, so 40 is shown as -40. Type 3
						// uses style 22 and type 4 uses style 21.
						GameScreen.showNumber(-targetValue, 0, actor.posX, actor.posY - actor.height, (byte) 22);
					}
					break;

				case 4:
					if (actor != null)
					{
						GameScreen.showNumber(-targetValue, 0, actor.posX, actor.posY - actor.height, (byte) 21);
					}
					break;

				case 11:
					if (victim != null)
					{
						GameScreen.showNumber(victimValue, 0, victim.posX, victim.posY - victim.height,(byte)21);
					}
					break;

				case 8:
				case 9:
					// Zeroes the cooldown of every buffMap entry whose kind is 1, and only when
					// the victim is the local player.
					if(victim!=null && victim==GameScreen.localPlayer)
					{
						Enumeration enumeration = Player.buffMap.keys();

						while (enumeration.hasMoreElements())
						{
							String skillKey = (String) enumeration.nextElement();
							SkillEntry br = (SkillEntry) Player.buffMap.get(skillKey);

							if (br.kind == 1)
							{
								br.cooldown = 0;
							}
						}
					}
					break;

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			;
		}
	}

	/**
	 * Creates the 20-slot overlay array lazily on first use. The scan stops at the first empty
	 * slot and fills it, so an existing overlay with the same typeId is updated only if it sits
	 * before that slot. When all 20 slots are full and none matches, the packet has no effect.
	 */
	public static void addSpawnEntry(StreamBuffer buffer)
	{
		try
		{
			if (Hud.activeOverlays == null)
			{
				Hud.activeOverlays = new Overlay[20];
			}

			byte index = buffer.getInput().readByte();
			byte bonusMonsterNum = buffer.getInput().readByte();

			for (int i = 0; i < Hud.activeOverlays.length; ++i)
			{
				if (Hud.activeOverlays[i] == null)
				{
					Hud.activeOverlays[i] = new Overlay(
							(short)(400+index),
							index,
							1500);

					Hud.activeOverlays[i].count = bonusMonsterNum;

					// Overlays with typeId 9 or 10 get mode 1; every other type gets mode 6.
					if(Hud.activeOverlays[i].typeId==9 || Hud.activeOverlays[i].typeId==10)
					{
						Hud.activeOverlays[i].mode=1;
					}
					else
					{
						Hud.activeOverlays[i].mode = 6;
					}

					break;
				}

				if (Hud.activeOverlays[i].typeId == index)
				{
					Hud.activeOverlays[i].count = bonusMonsterNum;
					break;
				}
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	/**
	 * If the UTF read fails, flags has already been overwritten while authToken keeps its old
	 * value.
	 */
	public static void readAuthInfo(StreamBuffer buffer)
	{
		try
		{
            flags = buffer.getInput().readByte();
            authToken = buffer.getInput().readUTF();
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void resetState()
	{
		Player.autoState = 6;
	}
	/**
	 * The buffer itself is queued for later processing and none of it is read here. It is dropped
	 * outright while GameScene is inactive.
	 */
	public static void handleQueuedPacket(StreamBuffer buffer)
	{
		try
		{
			if (GameScene.isActive == false)
			{
				return;
			}

			// With the limit on and more than 20 entries, the entry at index 1 is removed while
			// index 0 stays in place, which keeps the queue at about 21.
			if(MainCanvas.limitQueue && GameScreen.vecObjFire.size()>20)
			{
				// drop an entry when the queue grows too long
				GameScreen.vecObjFire.removeAt(1);
			}

			GameScreen.vecObjFire.add(buffer);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void applyStringUpdate(StreamBuffer buffer)
	{
		try
		{
			// The string is stored in MainCanvas.pendingChat before refresh is called, so refresh
			// runs with the new value.
			String answerId = MainCanvas.pendingChat = buffer.getInput().readUTF();

			ActionSender.getInstance().refresh();
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void applyNameString(StreamBuffer buffer)
	{
		try
		{
			short actorId = buffer.getInput().readShort();
			byte category = buffer.getInput().readByte();
			byte textIndex = buffer.getInput().readByte();
			Actor actor = Actor.find(actorId, category);

			// The index is bounds-checked against statusTexts, so a negative or too-large byte
			// changes nothing.
			if (actor != null && textIndex >= 0 && textIndex < Strings.statusTexts.length)
			{
				String str = Strings.statusTexts[textIndex];
				str = GameMidlet.localize(str);
				actor.statusText = str;

				// Every found actor gets its status text, but only actors of kind 0 also raise the
				// notice dialog.
				if (actor.actorKind != 0)
				{
					return;
				}

				MainCanvas.panelManager.showMessage(Strings.noticeTitle, "", actor.name + ": " + actor.statusText, (byte) 1,false);
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void updateItemList(StreamBuffer buffer)
	{
		try
		{
			// Type 0 replaces the whole entry list, type 1 updates one entry's progress, and type
			// 2 resets and shows the Player2 screen. lastAction is read for every type.
			byte type = buffer.getInput().readByte();
			Player.lastAction = buffer.getInput().readShort();

			if (type == 0)
			{
				Player.maxLevelAttributes.clear();

				ObjectList objectVector = new ObjectList();
				// The count is a signed byte, so a value above 127 reads as negative and yields an
				// empty list.
				byte questCount = buffer.getInput().readByte();
				for (int i = 0; i < questCount; ++i)
				{
					// Java evaluates constructor arguments left to right, so the wire order is
					// short, UTF, short, short.
					QuestEntry questData =
							new QuestEntry
									(
											buffer.getInput().readShort(),
											buffer.getInput().readUTF(),
											buffer.getInput().readShort(),
											buffer.getInput().readShort()
									);

					objectVector.add(questData);
				}
				Player.maxLevelAttributes = objectVector;
			}
			else if (type == 1)
			{
				short questId = buffer.getInput().readShort();
				if (Player.maxLevelAttributes != null)
				{
					for (int i = 0; i < Player.maxLevelAttributes.size(); ++i)
					{
						QuestEntry questData = (QuestEntry) Player.maxLevelAttributes.get(i);
						if (questData.id == questId)
						{
							// The progress short is consumed only inside a match. With no matching
							// id it stays unread, and with duplicate ids several shorts are read.
							questData.progress = buffer.getInput().readShort();
						}
					}
				}
			}
			else if (type == 2)
			{
			    Player2.getInstance().reset();
                Player2.getInstance().show(MainCanvas.currentScreen);
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void setItemState(StreamBuffer input)
	{
        try
        {
            short id = input.getInput().readShort();
            byte cat = input.getInput().readByte();

            // No null check: a missing actor throws, the exception is swallowed, and the delay
            // fields stay unread.
            Actor actor = Actor.find((int)id, cat);

            actor.stateDelay = input.getInput().readShort();
            actor.delayedState = input.getInput().readByte();

            // The arrival time is recorded so stateDelay can be measured from when this packet was
            // handled.
            actor.stateStartTime = System.currentTimeMillis();

            String log = "id "+id+" cat "+cat+" time "+actor.stateDelay+" state"+actor.delayedState;

        }
        catch (Exception ex)
        {
            ;
        }
	}

	public static void storeNamedValue(StreamBuffer buffer)
	{
		try
		{
			short idInput = buffer.getInput().readShort();
			String valueInput = buffer.getInput().readUTF();

			// Keyed by the decimal string of the id, so id 7 is stored under "7".
			ImageCache.names.put("" + idInput, valueInput);

			ImageCache.register(idInput, valueInput);
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void handleMapLayer(StreamBuffer buffer)
	{
		try
		{
			byte layerId = buffer.getInput().readByte();
			byte action = buffer.getInput().readByte();
			// Action 2 sends sparse cells, action 3 sends full jagged rows and then shows the
			// layer, and action 1 closes it. When a layer already exists, layerId is read but not
			// applied.
			if (action == 2)
			{
				if (MainCanvas.mapLayer == null)
				{
					MainCanvas.mapLayer = new MapLayer(layerId);
					// A newly created layer gets null rows before any cells are set.
					MainCanvas.mapLayer.setRows((short[][]) null);
				}

				byte cellCount = buffer.getInput().readByte();
				// A negative signed-byte count throws here, and the exception is swallowed.
				short[] cellIds = new short[cellCount];
				byte[] cellValues = new byte[cellCount];
				for (int i = 0; i < cellCount; ++i)
				{
					cellIds[i] = buffer.getInput().readShort();
					cellValues[i] = buffer.getInput().readByte();
				}
				MainCanvas.mapLayer.setCells(cellIds, cellValues);
			}
			else if (action == 3)
			{
				if (MainCanvas.mapLayer == null)
				{
					MainCanvas.mapLayer = new MapLayer(layerId);
				}

				short rowCount = buffer.getInput().readShort();
				short[][] rows = new short[rowCount][];
				for (int i = 0; i < rowCount; ++i)
				{
					short rowLength = buffer.getInput().readShort();
					rows[i] = new short[rowLength];
					for (int j = 0; j < rowLength; ++j)
					{
						rows[i][j] = buffer.getInput().readShort();
					}
				}
				MainCanvas.mapLayer.setRows(rows);
				MainCanvas.showMapLayer(MainCanvas.mapLayer);
			}
			else if (action == 1)
			{
				MainCanvas.closeMapLayer();
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void handleDataBlock(StreamBuffer buffer)
	{
		try
		{
			byte type = buffer.getInput().readByte();
			// Copies every remaining byte into a separate stream, so each sub-reader sees only
			// this packet's payload and cannot read past it.
			byte[] data = new byte[buffer.getInput().available()];
			buffer.getInput().read(data);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			DataInputStream stream = new DataInputStream(byteStream);

			if (type == 4)
			{
				ImageCache.load(stream, (byte) 4);
				ImageCache.refresh();
			}
			else if (type == 1)
			{
				CatalogData.read(stream);
			}
			else if (type == 98)
			{
				RankingTable.read(stream);
				countdown = 30;
				// Each ranking payload consumes one pending count and restarts the 30 countdown.
				RankingTable.pendingCount--;
			}
			else if (type == 97)
			{
				EventData.read(stream);
			}
			else if (type == 96)
			{
				byte key = stream.readByte();
				String text = stream.readUTF();
				// The label is keyed by the decimal string of the key byte, and Effect.refreshAll
				// runs afterwards so the new text is picked up.
				OverlayBase.labels.put("" + key, text);
				Effect.refreshAll();
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	public static void handleEventPacket(StreamBuffer buffer)
	{
		try
		{
			byte type = buffer.getInput().readByte();
			// Type 4 sets local player points; every other type goes to the lazily created
			// EventState. Type 5 carries an int value, and any other type is passed through as the
			// step.
			if (type == 4)
			{
				GameScreen.localPlayer.points = buffer.getInput().readInt();
			}
			else
			{
				if (EventState.instance == null)
				{
					EventState.instance = new EventState();
				}

				if (type == 5)
				{
					int value = buffer.getInput().readInt();
					EventState.instance.setValue(value);
				}
				else
				{
					EventState.instance.setStep(type);
				}
			}
		}
		catch (Exception ex)
		{
			;
		}
	}

	public final void handleSessionPacket(StreamBuffer buffer)
	{
		try
		{
			byte type = buffer.getInput().readByte();
			byte action = buffer.getInput().readByte();
			String msg = "type "+type+" action "+action;

			// Type 0 drives TaiXiuScreen: action 0 builds a new instance, and actions 1 to 3
			// update it. Those three need an instance from an earlier action 0, otherwise the
			// exception is caught after reading.
			if (type == 0)
			{
				if (action == 0)
				{
					String title = buffer.getInput().readUTF();
					short timeLeftHour = buffer.getInput().readShort();
					int totalBugTai = buffer.getInput().readInt();
					int totalBugXiu = buffer.getInput().readInt();
					int totalPlayer = buffer.getInput().readInt();

					byte tabSelectedIdx = buffer.getInput().readByte();
					byte myVoteTai = buffer.getInput().readByte();
					byte myVoteXiu = buffer.getInput().readByte();
					byte tabRangeLowsIdx = buffer.getInput().readByte();
					byte tabRangeHighsIdx = buffer.getInput().readByte();

					// The wire order is Tai then Xiu totals, but the constructor and updateTotals
					// both take the Xiu total first.
					TaiXiuScreen.instance = new TaiXiuScreen(title, totalBugXiu, totalBugTai, totalPlayer, tabSelectedIdx,timeLeftHour);
					TaiXiuScreen.instance.setVotes(myVoteTai, myVoteXiu, tabRangeLowsIdx, tabRangeHighsIdx, false);
					TaiXiuScreen.instance.show(MainCanvas.currentScreen);
				}
				else if (action == 1)
				{
					int totalBugTai = buffer.getInput().readInt();
					int totalBugXiu = buffer.getInput().readInt();
					int totalPlayer = buffer.getInput().readInt();
					byte tabSelectedIdx = buffer.getInput().readByte();
					TaiXiuScreen.instance.updateTotals(totalBugXiu, totalBugTai, totalPlayer, tabSelectedIdx);
				}
				else if (action == 2)
				{
					byte myVoteTai = buffer.getInput().readByte();
					byte myVoteXiu = buffer.getInput().readByte();
					byte tabRangeLowsIdx = buffer.getInput().readByte();
					byte tabRangeHighsIdx = buffer.getInput().readByte();
					TaiXiuScreen.instance.setVotes(myVoteTai, myVoteXiu, tabRangeLowsIdx, tabRangeHighsIdx, true);
				}
				else if (action == 3)
				{
					int totalPlayer = buffer.getInput().readInt();
					int historyCount = buffer.getInput().readInt();
					TaiXiuScreen.instance.updateHistory(historyCount, totalPlayer);
				}
				else if (action == 4)
				{
					byte playerCount = buffer.getInput().readByte();

					ObjectList nList = new ObjectList();

					for (int i = 0; i < playerCount; ++i)
					{
						String playerName = buffer.getInput().readUTF();
						// Each name becomes a Widget with this Counter passed in, which is why
						// this handler is not static.
						nList.add(new Widget(playerName, 100,this));
					}

					MainCanvas.backOverlay.showList(nList, 2, Strings.playerListTitle);
				}
			}
			else if (type == 1)
			{
				if (action == 0)
				{
					MainCanvas.currentScreen.setActive(true);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void updateSlotTable(StreamBuffer buffer)
	{
		try
		{
			// Status 0 stores a slot definition and status 1 clears the slot at the given index.
			// The index is not bounds-checked, so an out-of-range index throws after all fields
			// are read.
			byte status = buffer.getInput().readByte();
			if (status == 0)
			{
				byte slotId = buffer.getInput().readByte();
				short fromItemId = buffer.getInput().readShort();
				short toItemId = buffer.getInput().readShort();
				byte condition = buffer.getInput().readByte();
				String itemName = buffer.getInput().readUTF();
				short minLevel = buffer.getInput().readShort();
				short hpBonus = buffer.getInput().readShort();
				short mpBonus = buffer.getInput().readShort();

				// The arguments are passed in a different order from the reads: hpBonus comes
				// before minLevel.
				Effect effectData = new Effect(condition, fromItemId, toItemId, itemName,hpBonus,minLevel, mpBonus);
				Player.effects[slotId] = effectData;
			}

			if (status == 1)
			{
				byte index = buffer.getInput().readByte();
				Player.effects[index] = null;
			}
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		    ;
		}
	}

	public static void refreshPanel()
	{
		// Panel 1 is selected before open, so the panel opens on it.
		MainCanvas.panelManager.setPanel(1);
		MainCanvas.panelManager.open(MainCanvas.gameView);
	}

	public static void handleStatusPacket(StreamBuffer buffer)
	{
		try
		{
			byte type = buffer.getInput().readByte();
			if (type == 0)
			{
				byte count = buffer.getInput().readByte();
				// Entries beyond statusTable's length are skipped without being read, so a count
				// larger than the table leaves those bytes in the buffer.
				for (int i = 0; i < count; ++i)
				{
					if (i < Hud.statusTable.length)
					{
						Hud.statusTable[i][1] = buffer.getInput().readByte();
					}
				}
			}
			else if (type == 1)
			{
				byte npcCount = buffer.getInput().readByte();
				for (int i = 0; i < npcCount; ++i)
				{
					short npcId = buffer.getInput().readShort();
					byte npcState = buffer.getInput().readByte();
					// States apply only to category 1 actors that are currently found.
					Actor actor = Actor.find(npcId, (byte) 1);
					if (actor != null)
					{
						actor.npcState = npcState;
					}
				}
			}
			else if (type == 2)
			{
				byte aquaJs_id = buffer.getInput().readByte();
				byte color = buffer.getInput().readByte();

				String playerNameTalking=buffer.getInput().readUTF();

				// The id byte indexes Strings.chatPhrases, and the phrase is prefixed with the
				// speaker's name.
				ChatMessage chatMsg = new ChatMessage(
						playerNameTalking+": "+Strings.chatPhrases[aquaJs_id],
						color
				);

				Hud.chatBox.addMessage(chatMsg, 0);
			}
			else if (type == 3)
			{
				// HUD values arrive as four shorts in the order hp, hpMax, mp, mpMax.
				Hud.hp = buffer.getInput().readShort();
				Hud.hpMax = buffer.getInput().readShort();
				Hud.mp = buffer.getInput().readShort();
				Hud.mpMax = buffer.getInput().readShort();
			}
			else if (type == 4)
			{
				Hud.statusFlag = buffer.getInput().readByte();
			}
		}
		catch (Exception ex)
		{
			;
		}
	}
}

package unnamed;

public final class PacketHandler extends PacketHandlerBase
{

	public short index = 0;

	private static short pendingId;

	private static short pendingCount;

	private static short lastCode;

	public static int count;

	private static byte[] buffer;

	public static void handleStopAction(final PacketReader packetReader)
	{
		try
		{
			final short stopActionActorId = packetReader.input().readShort();
			CharFactory charActor;
			if ((charActor = (CharFactory) Actor.findActor(stopActionActorId,
					(byte) 1)) == null)
			{
				return;
			}
			if (charActor.isDead())
			{
				return;
			}

			// In action state 4 with a negative timer the stop is ignored and the actor keeps its
			// targets.
			if (charActor.actionState == 4)
			{
				if (charActor.actionTimer < 0)
				{
					return;
				}
				charActor.refreshState();
			}
			// The path target is released before the targets are cleared.
			if (charActor.pendingPath != null)
			{
				charActor.releaseTarget();
			}
			charActor.active = false;
			charActor.attackTarget = null;
			charActor.moveTarget = null;
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void handleAttackHit(final PacketReader packetReader)
	{
		try
		{
			final short id2 = packetReader.input().readShort();
			final byte value2 = packetReader.input().readByte();
			final short id3 = packetReader.input().readShort();
			final byte value3 = packetReader.input().readByte();
			final short replaceByID = packetReader.input().readShort();
			final Actor findActor2 = Actor.findActor(id3, value3);
			final Actor findActor3 = Actor.findActor(id2, value2);
			// The attacker's stat is updated only for kind 0 and before the target checks, so it
			// applies even if the target is missing.
			if (value2 == 0 && findActor3 != null && !findActor3.isDead())
			{
				findActor3.stat = replaceByID;
			}
			if (findActor2 == null)
			{
				return;
			}
			if (findActor2.isDead())
			{
				return;
			}
			// pendingHits is consumed once, so a repeated hit packet after the first does nothing.
			if (findActor2.pendingHits <= 0)
			{
				return;
			}
			findActor2.pendingHits = 0;
			findActor2.hitBy(findActor3);
			if (findActor2 != GameScreen.gameState && (findActor2.flag != 0 || RandomUtil.randomInt(3) != 0)
					|| findActor2.role == 4)
			{
				return;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void handleActorPosition(final PacketReader packetReader)
	{
		try
		{
			final short id = packetReader.input().readShort();
			final byte value = packetReader.input().readByte();
			Actor charActor;
			if ((charActor = Actor.findActor(id, value)) == null)
			{
				return;
			}
			if (charActor.isDead())
			{
				return;
			}
			charActor.posX = packetReader.input().readInt();
			charActor.posY = packetReader.input().readInt();
			charActor.refreshState();
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void handleExpGain(final PacketReader packetReader)
	{
		try
		{
			final short id = packetReader.input().readShort();
			final Actor findActor;
			if ((findActor = Actor.findActor(id, (byte) 0)) == null)
			{
				return;
			}
			if (findActor.isDead())
			{
				return;
			}
			// typeId 100 stores the short in xpBonus instead of xpValue; either way the int that
			// follows is the amount shown.
			if (findActor.typeId == 100)
			{
				findActor.xpBonus = packetReader.input().readShort();
			}
			else
			{
				findActor.xpValue = packetReader.input().readShort();
			}
			final int readInt = packetReader.input().readInt();
			// In low graphics mode the floating number is shown only for the local player.
			if (!MainGameCanvas.lowGraphics || findActor == GameScreen.gameState)
			{
				GameScreen.addNumber(readInt + "xp", findActor.screenX,
						findActor.screenY - findActor.height, (byte) 1);
			}
			if (findActor == GameScreen.gameState && GameScreen.showXpText)
			{
				MainGameCanvas.chatPanel.addChatLine(Strings.expLabel, "+Xp: ", readInt + "",
						(byte) 1, false);
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void handleSkillExpGain(final PacketReader packetReader)
	{
		try
		{
			final short id2 = packetReader.input().readShort();
			final Actor findActor2;
			if ((findActor2 = Actor.findActor(id2, (byte) 0)) == null)
			{
				return;
			}
			if (findActor2.isDead())
			{
				return;
			}
			final int readInt = packetReader.input().readInt();
			if (!MainGameCanvas.lowGraphics || findActor2 == GameScreen.gameState)
			{
				GameScreen.addNumber(readInt + "xp", findActor2.screenX,
						findActor2.screenY - findActor2.height, (byte) 24);
			}
			if (findActor2 == GameScreen.gameState && GameScreen.showXpText)
			{
				MainGameCanvas.chatPanel.addChatLine(Strings.expLabel, "+XpSkill: ", readInt + "",
						(byte) 1, false);
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void handleServerPosition(final PacketReader packetReader)
	{
		try
		{
			GameConfig.serverX = packetReader.input().readInt();
			GameConfig.serverY = packetReader.input().readInt();
		}
		catch (Exception pConsole)
		{

		}
	}

	public final void loadMainCharacter(final PacketReader packetReader)
	{
		try
		{
			// The full client reset and the burst of requests run only on the first load; later
			// packets just refresh the fields below.
			if (GameScreen.gameState == null)
			{
				GameScreen.gameState = new PlayerUnit();
				DataSaver.load(MainGameCanvas.dataStore.primary.read(),
						MainGameCanvas.dataStore.backup.read());
				GameScreen.units.add(GameScreen.gameState);
				MainGameCanvas.chatPanel.chatLog.clear();
				PlayerUnit.pool.clear();
				PlayerUnit.pendingAllies = new short[0];
				MainGameCanvas.inputBox.lines = 0;
				MainGameCanvas.inputBox.flush();
				MainGameCanvas.inputBox.input.reset();
				Cursor.imageA.clear();
				Cursor.imageB.clear();
				Cursor.target = null;
				Cursor.hover = null;
				Cursor.focus = null;
				Cursor.frame = null;
				Party.leader = null;
				GameConfig.slots.reset();
				GameConfig.tick = 0;
				PlayerUnit.equipped.clear();
				PlayerUnit.chest.clear();
				PlayerUnit.inventory.clear();
				PlayerUnit.clanInventory.clear();
				PlayerUnit.levels = null;
				PlayerUnit.lastSlot = 0;
				PlayerUnit.paused = false;
				PlayerUnit.lastTickMs = 0L;
				CombatPanel.tickerC.setTick(0);
				CombatPanel.tickerB.setTick(0);
				CombatPanel.tickerA.setTick(0);
				CombatPanel.tickerD.setTick(0);
				GameConfig.phase = 0;
				GameScreen.focusTimer = -1;
				GameScreen.messageQueue = null;
				MainGameCanvas.chatPanel.addChatLine(Strings.titleKey, "", Strings.emptyText,
						(byte) 1, false);
				MainGameCanvas.chatPanel.setChatMode(0);
				MainGameCanvas.chatPanel.clearChat();
				GameScreen.readyItemCount = 0;
				Camera.followEnabled = false;
				PlayerUnit.menuOpen = true;
				PlayerUnit.chatOpen = true;
				PlayerUnit.clickActive = 1;
				PlayerUnit.clickMode = 0;
				PlayerUnit.noClick = -1;
				for (int i = 0; i < PlayerUnit.equipSlots.length; ++i)
				{
					PlayerUnit.equipSlots[i] = null;
				}
				GameScreen.gameState.pendingChest = null;
				MainGameCanvas.selectedMap = null;
				Map.current = null;
				PopupScreen.instance = null;

				PlayerUnit.setClickMode(false);
				// Requests go out in the order 1, 8, 2..7, 9, 10.
				NetworkSender.getInstance().send((byte) 0, (byte) 1, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 8, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 2, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 3, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 4, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 5, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 6, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 7, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 9, null);
				NetworkSender.getInstance().send((byte) 0, (byte) 10, null);

				if (PlayerUnit.mode == 1)
				{
					Cursor.show(Strings.joinKey, Fonts.fontDefault);
				}
			}
			GameScreen.gameState.screenLayer = packetReader.input().readShort();
			GameScreen.gameState.name = packetReader.input().readUTF();
			DataSaver.setName(GameScreen.gameState.name);
			GameScreen.gameState.posX = packetReader.input().readInt();
			GameScreen.gameState.posY = packetReader.input().readInt();
			GameScreen.gameState.pendingHits = packetReader.input().readInt();
			GameScreen.gameState.hp = packetReader.input().readInt();
			GameScreen.gameState.typeId = packetReader.input().readShort();
			GameScreen.gameState.xpValue = packetReader.input().readShort();
			GameScreen.gameState.level = packetReader.input().readShort();
			GameScreen.gameState.xpBonus = packetReader.input().readShort();
			GameScreen.gameState.gold = packetReader.input().readInt();
			GameScreen.gameState.role = packetReader.input().readByte();
			GameScreen.gameState.ready = true;
			GameScreen.gameState.stat = packetReader.input().readInt();
			PlayerUnit.maxPower = packetReader.input().readShort();
			GameScreen.gameState.dir = packetReader.input().readByte();
			// One byte is read and dropped to keep the stream aligned with later fields.
			packetReader.input().readByte();
			PlayerUnit.mapId = packetReader.input().readByte();
			GameScreen.gameState.rank = packetReader.input().readByte();
			PlayerUnit.bonusId = 0;
			readTypeTable(packetReader);
			PlayerUnit.extraRange = packetReader.input().readShort();
			final byte b4;
			// spawnSeq and altSeq share one length byte and are read back to back, so both arrays
			// always have the same size; a negative length throws and ends the load.
			PlayerUnit.spawnSeq = new byte[b4 = packetReader.input().readByte()];
			PlayerUnit.altSeq = new byte[b4];
			for (int n = 0; n < PlayerUnit.spawnSeq.length; ++n)
			{
				PlayerUnit.spawnSeq[n] = packetReader.input().readByte();
			}
			for (int n2 = 0; n2 < PlayerUnit.altSeq.length; ++n2)
			{
				PlayerUnit.altSeq[n2] = packetReader.input().readByte();
			}
			GameScreen.gameState.items.clear();
			final byte value = packetReader.input().readByte();
			for (int n3 = 0; n3 < value; ++n3)
			{
				final ItemSlot itemSlot;
				final byte id;
				// Every entry updates statTable and bonusId, but only ids up to 4 or from 10 up go
				// into the player's item list.
				if ((id = (itemSlot = new ItemSlot(packetReader.input().readByte(),
						packetReader.input().readInt())).id) <= 4 || itemSlot.id >= 10)
				{
					GameScreen.gameState.items.add(itemSlot);
				}
				for (int n4 = 0; n4 < PlayerUnit.statTable[0].length; ++n4)
				{
					if (id == PlayerUnit.statTable[0][n4])
					{
						PlayerUnit.statTable[1][n4] = itemSlot.value;
					}
				}
				if (id == 25)
				{
					PlayerUnit.bonusId = (short) itemSlot.value;
				}
			}
			PlayerUnit.updateBonus();
			PlayerUnit.statTexts[0] = Item.lookup(PlayerUnit.statTable[1][0], (byte) 0);
			PlayerUnit.statTexts[1] = Item.lookup(PlayerUnit.statTable[1][1], (byte) 1);
			// Base value plus a per-mille bonus, e.g. 200 + 200 * 50 / 1000 = 210.
			PlayerUnit.statTexts[2] = PlayerUnit.statTable[1][2]
					+ PlayerUnit.statTable[1][2] * PlayerUnit.statTable[1][3] / 1000 + "";
			PlayerUnit.statTexts[3] = Item.lookup(PlayerUnit.statTable[1][4], (byte) 1);
			PlayerUnit.statTexts[4] = Item.lookup(PlayerUnit.statTable[1][5], (byte) 1);
			PlayerUnit.statTexts[5] = Item.lookup(PlayerUnit.statTable[1][6], (byte) 1);
			short replaceByID = 0;
			// Each of the four trailing slot ids is read separately; if the packet ends early the
			// read throws and the slot gets -1 instead of aborting the whole load.
			try
			{
				replaceByID = packetReader.input().readShort();
			}
			catch (Exception pConsole)
			{
				replaceByID = -1;
			}
			GameScreen.gameState.setSlotA(replaceByID);
			short replaceByID2 = 0;
			try
			{
				replaceByID2 = packetReader.input().readShort();
			}
			catch (Exception pConsole2)
			{
				replaceByID2 = -1;
			}
			GameScreen.gameState.setSlotB(replaceByID2);
			short replaceByID3 = 0;
			try
			{
				replaceByID3 = packetReader.input().readShort();
			}
			catch (Exception pConsole3)
			{
				replaceByID3 = -1;
			}
			GameScreen.gameState.setSlotC(replaceByID3);
			short replaceByID4 = 0;
			try
			{
				replaceByID4 = packetReader.input().readShort();
			}
			catch (Exception pConsole4)
			{
				replaceByID4 = -1;
			}
			GameScreen.gameState.setSlotD(replaceByID4);
			new StringBuffer("Main_char_Info name = ").append(GameScreen.gameState.name)
					.append(" bay : ").append(replaceByID).append(" ").append(replaceByID2)
					.append(" ").append(replaceByID3).append(" ").append(replaceByID4)
					.toString();
		}
		catch (Exception pConsole5)
		{

			pConsole5.printStackTrace();
		}

	}

	public static void readTypeTable(final PacketReader packetReader)
	{
		try
		{
			final SkillBar[] slots;
			// A negative count makes the array creation throw; that is swallowed and the bars stay
			// unchanged.
			final byte value = packetReader.input().readByte();
			slots = new SkillBar[value];
			for (int n = 0; n < value; ++n)
			{
				final String utf = packetReader.input().readUTF();
				final short value2 = packetReader.input().readShort();
				final short value3 = packetReader.input().readShort();
				final byte value4;
				final ItemSlot[] array2;
				array2 = new ItemSlot[value4 = packetReader.input().readByte()];
				for (int n2 = 0; n2 < array2.length; ++n2)
				{
					array2[n2] = new ItemSlot(packetReader.input().readByte(),
							packetReader.input().readInt());
				}
				// Each bar keeps its position in the packet as its index.
				slots[n] = new SkillBar((byte) n, value2, value3, utf, array2);
			}
			SkillManager.setBars(slots);
		}
		catch (Exception pConsole)
		{

		}
	}

	public final void readScriptDialog(final PacketReader packetReader)
	{
		// While offline the dialog is dropped and the packet is left unread.
		if (MainGameCanvas.currentScene == MainGameCanvas.sceneOffline)
		{
			MainGameCanvas.currentDialog = null;
			MainGameCanvas.overlayDialog = null;
			return;
		}
		try
		{
			// pendingCount is set before the rest is parsed, so it changes even if a later read
			// fails.
			pendingCount = packetReader.input().readShort();
			final byte value = packetReader.input().readByte();
			final String utf = packetReader.input().readUTF();
			final String utf2 = packetReader.input().readUTF();
			final ObjectList vector = new ObjectList();
			final byte b = packetReader.input().readByte();

			for (int count = 0; count < b; ++count)
			{
				final String utf3 = packetReader.input().readUTF();
				final byte b2 = packetReader.input().readByte();
				Widget widget = new Widget(utf3, 0, b2, this);
				byte readByte;
				// A negative byte means the option has no icon.
				if ((readByte = packetReader.input().readByte()) >= 0)
				{
					widget.setOverlay(new Item((byte) 100, readByte, (short) 0));
				}
				vector.add(widget);
			}
			// Type 1 shows a message and ignores the parsed options; an unknown type parses
			// everything and shows nothing.
			if (value == 0)
			{
				MainGameCanvas.openPanel(utf2, vector, true);
			}
			else if (value == 1)
			{
				final MessageDialog messageDialog = new MessageDialog();
				messageDialog.showMessage(utf2, utf);
				MainGameCanvas.openDialog(messageDialog);
			}
			else if (value == 2)
			{
				MainGameCanvas.openPanel(utf2, vector, false);
			}
			else if (value == 3)
			{
				// Type 3 reads one extra int after the options for the counter's value.
				MainGameCanvas.openCounter(utf2, false, packetReader.input().readInt(), vector);
			}
			else if (value == 4)
			{
				final Projectile2[] list = new Projectile2[packetReader.input().readByte()];
				for (int n = 0; n < list.length; ++n)
				{
					final byte value2 = packetReader.input().readByte();
					final String utf4 = packetReader.input().readUTF();
					final short value3 = packetReader.input().readShort();
					final int int1 = packetReader.input().readInt();
					final byte rank = packetReader.input().readByte();
					list[n] = new Projectile2((short) n, value2, utf4, 0, 0, value3, rank);
					list[n].kind = int1;
				}
				Message messageInfo;
				(messageInfo = new Message()).setup((byte) 1, utf, utf2, list, (short) -1);
				messageInfo.setOptions(vector);
				MainGameCanvas.openMessage(messageInfo);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void handleItemDrop(final PacketReader packetReader)
	{
		try
		{
			final ObjectList vector = new ObjectList();
			final byte itemCount = packetReader.input().readByte();
			for (int i = 0; i < itemCount; ++i)
			{
				final short itemId = packetReader.input().readShort();
				final byte itemType = packetReader.input().readByte();
				final short quantity = packetReader.input().readShort();
				final byte rank = packetReader.input().readByte();
				final String label = packetReader.input().readUTF();
				final Item item;
				(item = new Item(itemType, itemId, quantity, label, (byte) 0)).rank = rank;
				vector.add(item);
			}
			final short short1 = packetReader.input().readShort();
			final byte byte1 = packetReader.input().readByte();
			final short short2 = packetReader.input().readShort();
			// Fallback spawn point when neither the dropping actor nor the owner is found.
			int n = 456;
			int n2 = 240;
			final Actor findActor;
			if ((findActor = Actor.findActor(short1, byte1)) != null)
			{
				n = findActor.screenX;
				n2 = findActor.screenY;
			}
			else
			{
				final Actor findActor2;
				if ((findActor2 = Actor.findActor(short2, (byte) 0)) != null)
				{
					n = findActor2.screenX;
					n2 = findActor2.screenY;
				}
			}
			// Up to three items all start and stay at the source point; only larger drops get
			// scatter targets.
			if (vector.size() <= 3)
			{
				for (int i = 0; i < vector.size(); ++i)
				{
					final Item obj = (Item) vector.get(i);
					GameScreen.addProjectile(new Projectile2(obj.itemId, obj.itemType, obj.label, n, n2,
							obj.quantity, obj.rank));
				}
				return;
			}
			// Larger drops are spread over widening rings around the source position
			int n4 = 40;
			int n5 = 45;
			int randomInt = RandomUtil.randomInt(n5);
			for (int i = 0; i < vector.size(); ++i)
			{
				if (i == 8)
				{
					n4 = 60;
					randomInt = RandomUtil.randomInt(n5 = 30);
				}
				else if (i == 20)
				{
					n4 = 80;
					randomInt = RandomUtil.randomInt(n5 = 22);
				}
				else if (i == 36)
				{
					n4 = 100;
					randomInt = RandomUtil.randomInt(n5 = 15);
				}
				// RandomUtil.cos/sin results are divided by 1000 here, so they are treated as
				// scaled by 1000; e.g. radius 40 at angle 0 gives targetX = n + 1000 * 40 / 1000 =
				// n + 40.
				final int targetX = n + RandomUtil.cos(RandomUtil.toRadians(randomInt)) * n4 / 1000;
				final int targetY = n2 + RandomUtil.sin(RandomUtil.toRadians(randomInt)) * n4 / 1000;
				final Item obj = (Item) vector.get(i);
				GameScreen.addProjectile(new Projectile2(obj.itemId, obj.itemType, obj.label, n, n2,
						obj.quantity, obj.rank, targetX, targetY));
				// The angle advances by the ring step from a random start, so items in one ring
				// sit evenly spaced; past 360 it is left to the trig helpers.
				randomInt += n5;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void handleItemPickup(final PacketReader packetReader)
	{
		try
		{
			final short short1 = packetReader.input().readShort();
			final byte byte1 = packetReader.input().readByte();
			final short short2 = packetReader.input().readShort();
			final Actor proj;
			if ((proj = (Projectile2) Actor.findActor(short1, byte1)) == null)
			{
				return;
			}
			if (proj.isDead())
			{
				return;
			}
			final Actor actor2;
			if ((actor2 = Actor.findActor(short2, (byte) 0)) != null && !actor2.isDead())
			{
				final Actor attackTarget = actor2;
				if (attackTarget == GameScreen.gameState)
				{
					if (GameScreen.focusTimer == 9)
					{
						HudPanel.setVisible(false);
					}
					HudPanel.setMode(8);
				}
				if (!MainGameCanvas.lowGraphics || attackTarget == GameScreen.gameState)
				{
					if (proj.flag == 4 && proj.value == 5)
					{
						GameScreen.addLabel(proj.name, attackTarget.screenX,
								attackTarget.screenY - attackTarget.height / 2, (byte) 10,
								PacketHandlerBase.colorGold, 0);
					}
					else if ((proj.flag == 3 || proj.flag == 4) && proj.value > 0)
					{
						GameScreen.addNumber(proj.name, attackTarget.screenX,
								attackTarget.screenY - attackTarget.height / 2, (byte) (-proj.value));
					}
					else
					{
						GameScreen.addNumber(proj.name, attackTarget.screenX,
								attackTarget.screenY - attackTarget.height / 2, (byte) 5);
					}
				}
				proj.attackTarget = attackTarget;
				// Quest credit applies only when the local player picks up an actor of kind 5.
				if (attackTarget != GameScreen.gameState || byte1 != 5)
				{
					return;
				}
				// Credit the pickup to the best matching unfinished collect objective
				final short itemKey = proj.itemKey;
				Quest bestQuest = null;
				boolean found = false;
				for (int i = 0; i < PlayerUnit.quests.size() && !found; ++i)
				{
					Quest quest;
					if ((quest = (Quest) PlayerUnit.quests.get(i)).type != 1)
					{
						continue;
					}
					// A quest replaces the current choice when its priority is lower or equal, so
					// among equals the last one scanned wins; priority 1 ends the search at once.
					if (bestQuest == null || bestQuest.priority >= quest.priority)
					{
						for (int j = 0; j < quest.entries.size(); ++j)
						{
							final ItemEntry3 entry;
							if ((entry = (ItemEntry3) quest.entries.get(j)).objectiveType != 2)
							{
								continue;
							}
							if (entry.targetId != itemKey)
							{
								continue;
							}
							if (entry.progress >= entry.required)
							{
								continue;
							}
							bestQuest = quest;
							if (quest.priority == 1)
							{
								found = true;
							}
							break;
						}
					}
				}
				if (bestQuest != null)
				{
					for (int i = 0; i < bestQuest.entries.size(); ++i)
					{
						final ItemEntry3 entry;
						if ((entry = (ItemEntry3) bestQuest.entries.get(i)).objectiveType != 2)
						{
							continue;
						}
						if (entry.targetId != itemKey)
						{
							continue;
						}
						if (entry.progress >= entry.required)
						{
							continue;
						}
						++entry.progress;
						break;
					}
				}
			}
			else
			{
				// If the picker is missing or dead, the dropped actor is just marked removed.
				proj.removed = true;
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void handleDropBoss(final PacketReader packetReader)
	{
		try
		{
			// Boss drops are handled only in phase 7; otherwise the packet is left unread.
			if (GameConfig.phase != 7)
			{
				return;
			}
			final short short1 = packetReader.input().readShort();
			final byte byte1 = packetReader.input().readByte();
			final byte byte2 = packetReader.input().readByte();
			final Actor proj;
			if ((proj = (Projectile2) Actor.findActor(short1, byte1)) == null)
			{
				return;
			}
			if (proj.isDead())
			{
				return;
			}
			Buff buff = null;
			for (int i = 0; i < GameScreen.bigBossList.size(); ++i)
			{
				final Buff b2;
				if ((b2 = (Buff) GameScreen.bigBossList.get(i)).slotId != byte2)
				{
					continue;
				}
				buff = b2;
				break;
			}
			// A drop whose slot has no matching entry in bigBossList is removed rather than kept
			// without a buff.
			if (buff != null)
			{
				proj.buff = buff;
			}
			else
			{
				proj.removed = true;
			}
		}
		catch (Exception pConsole)
		{

		}
	}

	public static void handleActorRemoval(final PacketReader packetReader)
	{
		try
		{
			final short short1 = packetReader.input().readShort();
			final byte b = packetReader.input().readByte();
			final Actor findActor;
			// The local player is never removed by this packet.
			if ((findActor = Actor.findActor(short1, b)) == GameScreen.gameState)
			{
				return;
			}
			if (findActor == null)
			{
				return;
			}
			// Already removed actors are skipped so deathState is not set again.
			if (findActor.removed)
			{
				return;
			}
			findActor.removed = true;
			findActor.deathState = 2;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}

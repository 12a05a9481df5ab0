/*
 * Decodes server packets from a SerialBuffer's data input and applies them to the client: actors
 * found through Actor2.find by id and type byte, the main character held in GameScreen2, and
 * static state in Player, GameScreen, Controller and Config2. Each handler reads its fields
 * strictly in sequence, so the order of reads must match what the sender wrote; dropping or
 * reordering one read shifts every field after it. Most handlers stop early when the actor they
 * refer to is missing or destroyed, and each catches its own exceptions, so a bad packet ends only
 * that handler. onCharacterLoad resets the whole session once, on the first load, and calls
 * readGroups partway through its own read sequence.
 */
package game3;

public final class PacketHandler extends PacketHandlerBase {

	public short pendingId = 0;

	private static short index;
	/**
	 * Static, so every instance shares it; openDialog overwrites it with each dialog packet it
	 * reads.
	 */
	private static short dialogId;
	private static short tickCounter;

	public static int counter;
	private static byte[] buffer;

	
	// Client: reset the state of an equipment actor with the specified id
	public static void despawn(SerialBuffer listCtrl) {
		try {
			short id = listCtrl.getDataInput().readShort();//Get actor id
			// The id is always looked up with type 1 and cast to Equipment2; any other kind of
			// actor raises a cast exception, which the catch below absorbs.
			Equipment2 corpse = (Equipment2) Actor2.find(id, (byte)1);
			if(corpse == null || corpse.isDestroyed()) {
				return;
			}
			// In mode 4 a negative timer ends the handler before any reset, so the actor stays
			// visible; a timer of zero or more refreshes it first and then goes on to hide it.
			if(corpse.mode == 4) {
				int aX = corpse.timer;
				if(aX < 0) {
					return;
				}
				corpse.refresh();
			}
			
			if(corpse.label != null) { //Remove label
				corpse.removeLabel();
			}
			
			// Hiding it and clearing both references keeps the actor from drawing or following
			// anything until it is set up again.
			corpse.visible = false;
			corpse.target = null;
			corpse.followTarget = null;
			
		} catch (Exception e) {
		}
	}

	
	// Client: attack result
	public static void handleAttackResult2(SerialBuffer listCtrl) {
		try {
			short targetId = listCtrl.getDataInput().readShort(); //Target id
			byte targetType = listCtrl.getDataInput().readByte(); //Target type
			short attackerId = listCtrl.getDataInput().readShort(); //Attacker id
			byte attackerType = listCtrl.getDataInput().readByte(); //Attacker type
			// The status value is read before either lookup so that all five fields are consumed
			// even when an actor is missing.
			short statusValue = listCtrl.getDataInput().readShort();
			Actor2 attacker = Actor2.find(attackerId, attackerType);
			Actor2 targetActor = Actor2.find(targetId, targetType);
			// Only a target of type 0 takes the status value, and this is done before the attacker
			// checks, so it applies even when the attacker is gone.
			if(targetType == 0 && targetActor != null && !targetActor.isDestroyed()) {
				targetActor.statusValue = statusValue;
			}
			
			//Check attacker exists, alive
			if(attacker == null || attacker.isDestroyed()) {
				return;
			}
			
			//Check attacker has charge left
			if(attacker.charge <=0) {
				return;
			}
			
			// Zeroing the charge means a second result for the same attacker is dropped at the
			// check above until its charge is set again.
			attacker.charge = 0;

			//Make it run attack anim
			attacker.playAttack(targetActor);
			
			//Nothing more is done after this check
			if(attacker != GameScreen2.mainChar && (attacker.category != 0 || MathUtil.randomInt(3) != 0) || attacker.charType == 4) {
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// Client: Update character stats
	public static void updateStats(SerialBuffer listCtrl) {
		try {
			// Java evaluates arguments left to right, so the short id is read before the type
			// byte, matching the packet order.
			Actor2 character = Actor2.find(listCtrl.getDataInput().readShort(), listCtrl.getDataInput().readByte());
			if(character == null || character.isDestroyed()) {
				return;
			}
			character.xp = listCtrl.getDataInput().readInt();
			character.xpToLevel = listCtrl.getDataInput().readInt();
			// Refresh runs only after both values are stored, so it sees the new pair.
			character.refresh();
		} catch (Exception e) {
		}
	}

	
	
	// Client: Gain xp packet
	public static void gainXp(SerialBuffer listCtrl) {
		try {
			short id = listCtrl.getDataInput().readShort(); //Gets id
			Actor2 character = Actor2.find(id, (byte)0);
			if(character == null || character.isDestroyed()) {
				return;
			}
			
			//At level 100 the deck xp is updated instead
			if(character.level == 100) {
				character.deckXp = listCtrl.getDataInput().readShort();
			}
			else {
				character.levelXp = listCtrl.getDataInput().readShort();
			}
			
			int xp = listCtrl.getDataInput().readInt();
			// Other players' gains are shown unless hideOtherTexts is set; the main character's
			// are always shown. For example xp 250 shows "250xp" above the head, at y minus
			// height.
			if(!GameScreen.hideOtherTexts || character == GameScreen2.mainChar) {
				GameScreen2.showText(new StringBuffer(String.valueOf(xp)).append("xp").toString(), character.x, character.y - character.height, (byte)1);
			}
			
			// Only the main character's gains reach the chat log, and only while logGains is on.
			if(character != GameScreen2.mainChar || !GameScreen2.logGains) {
				return;
			}
			GameScreen.chatPanel.addMessage(Texts.systemTitle,"+Xp: ",new StringBuffer().append(xp).toString(), (byte)1, false);
		} catch (Exception e) {
		}
	}

	//Client: Gain skill xp
	public static void gainSkillXp(SerialBuffer listCtrl) {
		try {
			short id = listCtrl.getDataInput().readShort(); //Gets id
			Actor2 character = Actor2.find(id, (byte)0);
			if(character == null || character.isDestroyed()) {
				return;
			}
			// Unlike gainXp there is no level-dependent short before the xp int.
			int xp = listCtrl.getDataInput().readInt();
			
			if(!GameScreen.hideOtherTexts || character == GameScreen2.mainChar) {				
				// Same display rule as gainXp, but with style byte 24 in place of 1.
				GameScreen2.showText(new StringBuffer(String.valueOf(xp)).append("xp").toString(),
						character.x,character.y - character.height, (byte)24);
			}
			if(character != GameScreen2.mainChar || !GameScreen2.logGains) {
				return;
			}
			GameScreen.chatPanel.addMessage(Texts.systemTitle,"+XpSkill: ",new StringBuffer().append(xp).toString(), (byte)1, false);
		} catch (Exception e) {
		}
	}

	
	
	//Set the camera offset
	public static void setViewOffset(SerialBuffer listCtrl) {
		try {
			
			// X is read before Y; both are full ints.
			Config2.viewOffsetX = listCtrl.getDataInput().readInt();
			Config2.viewOffsetY = listCtrl.getDataInput().readInt();
		}
		catch (Exception e) {
		}
	}

	
	// Client: main character info
	public final void onCharacterLoad(SerialBuffer list) {
		try {
			// The reset block runs only while there is no main character, so later packets of this
			// kind update the fields below without clearing the session.
			if(GameScreen2.mainChar == null) {
				GameScreen2.mainChar = new Player();
				
				//Reset ui and everything else that needs doing
				GameFlow.initSession(GameScreen.accountForm.firstField.getValue(), GameScreen.accountForm.secondField.getValue());
				GameScreen2.scene.add(GameScreen2.mainChar);
				GameScreen.chatPanel.messages.clear();
				Player.contacts.clear();
				Player.recentIds = new short[0];
				GameScreen.inventoryView.scroll = 0;
				GameScreen.inventoryView.reset();
				GameScreen.inventoryView.content.clearAll();
				Controller.incoming.clear();
				Controller.outgoing.clear();
				Controller.selection = null;
				Controller.hover = null;
				Controller.dragged = null;
				Controller.focus = null;
				Party.current = null;
				Config2.flags.reset();
				Config2.pendingAction = 0;
				
				//Clear deck
				Player.deckCards.clear();
				Player.handCards.clear();
				Player.usedCards.clear();
				Player.spareCards.clear();
				Player.selectedCard = null;
				Player.cardCount = 0;
				
				//Uncategorized 
				Player.linked = false;
				Player.lastActionTime = 0L;
				BattlePanel.firstSelector.select(0); //Clear card select
				BattlePanel.secondSelector.select(0);
				BattlePanel.thirdSelector.select(0);
				BattlePanel.fourthSelector.select(0);
				
				
				//Reset ui
				Config2.state = 0;
				GameScreen2.currentAction = -1; 
				GameScreen2.actionData = null;
				GameScreen.chatPanel.addMessage(Texts.chatTitle, "", Texts.chatWelcome, (byte)1, false);
				GameScreen.chatPanel.selectTab(0);
				GameScreen.chatPanel.resetView();
				GameScreen2.menuIndex = 0;
				Camera.locked = false;
				Player.skillsDirty = true;
				Player.shortcutsDirty = true;
				Player.page = 1;
				Player.pageOffset = 0;
				Player.selectedSlot = -1;
				
				// Every shortcut slot is emptied, whatever the array length.
				for (int i = 0; i < Player.slots.length; i++) {
					Player.slots[i] =null;
				}
				GameScreen2.mainChar.pendingEffect = null;
				GameScreen.popup = null;
				ItemMenu.instance = null;
				SkillUpgradeScreen.instance = null;
				Player.updateBuffs(false);
				
				//Reset lists
				Network2.getInstance().request((byte)0, (byte)1, null);
				Network2.getInstance().request((byte)0, (byte)8, null);
				Network2.getInstance().request((byte)0, (byte)2, null);
				Network2.getInstance().request((byte)0, (byte)3, null);
				Network2.getInstance().request((byte)0, (byte)4, null);
				Network2.getInstance().request((byte)0, (byte)5, null);
				Network2.getInstance().request((byte)0, (byte)6, null);
				Network2.getInstance().request((byte)0, (byte)7, null);
				Network2.getInstance().request((byte)0, (byte)9, null);
				Network2.getInstance().request((byte)0, (byte)10, null);

				//Show message
				if(Player.loginFlag == 1) {
					Controller.showNotice(Texts.loginNotice, FontSet.highlight);
				}
			}
			
			//Get bay
			GameScreen2.mainChar.bayId = list.getDataInput().readShort();

			//Set name
			GameScreen2.mainChar.name = list.getDataInput().readUTF();
			GameFlow.setTitle(GameScreen2.mainChar.name);
			
			//Get xp
			GameScreen2.mainChar.xp = list.getDataInput().readInt();
			GameScreen2.mainChar.xpToLevel = list.getDataInput().readInt();
			
			GameScreen2.mainChar.charge = list.getDataInput().readInt();
			GameScreen2.mainChar.bonusPoints = list.getDataInput().readInt();
			
			//Get main char level
			GameScreen2.mainChar.level = list.getDataInput().readShort();
			GameScreen2.mainChar.levelXp = list.getDataInput().readShort();
			//Get deck skills
			GameScreen2.mainChar.deckId = list.getDataInput().readShort(); //Get deck id
			GameScreen2.mainChar.deckXp = list.getDataInput().readShort(); //Get deck xp
			GameScreen2.mainChar.funds = list.getDataInput().readInt();

			//Get main char type
			GameScreen2.mainChar.charType = list.getDataInput().readByte();
			GameScreen2.mainChar.loaded = true;

			GameScreen2.mainChar.statusValue = list.getDataInput().readInt();

			//Stats
			Player.baseStat = list.getDataInput().readShort();
			GameScreen2.mainChar.grade = list.getDataInput().readByte();
			// This byte is read only to keep the fields after it aligned.
			list.getDataInput().readByte(); //Skipped
			Player.extraSlots = list.getDataInput().readByte();
			GameScreen2.mainChar.manaSlots = list.getDataInput().readByte();
			// Reset before the bag loop, so it stays 0 unless an item of type 25 arrives.
			Player.deckLimit = 0;
			
			//Get groups
			PacketHandler.readGroups(list);
			
			//Deck sell price
			Player.sellPrice = list.getDataInput().readShort();
			
			//Get skill lists, both share one length
			Player.unlockedSkills = new byte[list.getDataInput().readByte()];
			Player.skillLevels = new byte[Player.unlockedSkills.length];
			
			for (int i = 0; i < Player.unlockedSkills.length; i++) {
				Player.unlockedSkills[i] = list.getDataInput().readByte();
			}

			for (int j = 0; j < Player.skillLevels.length; j++) {
				Player.skillLevels[j] = list.getDataInput().readByte();
			}

			//Get bag items
			GameScreen2.mainChar.bag.clear();
			int size = list.getDataInput().readByte();
			for (int i = 0; i < size; i++) {
				ItemSpec t = new ItemSpec(list.getDataInput().readByte(), list.getDataInput().readInt());
				
				//Types 5 to 9 are not kept in the bag
				if(t.type <= 4 || t.type >= 10) {
					GameScreen2.mainChar.bag.add(t);
				}
				
				//Update stat table
				for (int j = 0; j < Player.statTable[0].length; j++) {
					if(t.type == Player.statTable[0][j]) {
						Player.statTable[1][j] = t.value;
					}
				}

				
				//Get deck limit
				if(t.type == 25) {
					Player.deckLimit = (short) t.value;
				}
			}
			
			// Applied only after the loop, so every stat from the bag is in the table first.
			Player.applyStats();
			
			//Update status to ui
			Player.statTexts[0] = Equipment.formatValue(Player.statTable[1][0], (byte)0);
			Player.statTexts[1] = Equipment.formatValue(Player.statTable[1][1], (byte)1);
			// Stat 2 plus stat 3 thousandths of itself, with integer division: 200 and 150 give
			// 200 + 30000/1000 = 230.
			Player.statTexts[2] = new StringBuffer().append(Player.statTable[1][2] + ((Player.statTable[1][2] * Player.statTable[1][3])/1000)).toString();
			Player.statTexts[3] = Equipment.formatValue(Player.statTable[1][4], (byte)1);
			Player.statTexts[4] = Equipment.formatValue(Player.statTable[1][5], (byte)1);
			Player.statTexts[5] = Equipment.formatValue(Player.statTable[1][6], (byte)1);

			//Bays are optional, -1 when missing
			short bay1 = -1;
			try {
				bay1 = list.getDataInput().readShort();
			} catch (Exception e) {
			}
			GameScreen2.mainChar.setFirstBay(bay1);
			
			short bay2 = -1;
			try {
				bay2 = list.getDataInput().readShort();
			} catch (Exception e) {
			}
			GameScreen2.mainChar.setSecondBay(bay2);
			
			short bay3 = -1;
			try {
				bay3 = list.getDataInput().readShort();
			} catch (Exception e) {
			}
			
			GameScreen2.mainChar.setThirdBay(bay3);
			
			short bay4 = -1;
			try {
				bay4 = list.getDataInput().readShort();
			} catch (Exception e) {
			}
			GameScreen2.mainChar.setFourthBay(bay4);
			
			//Debug text, built but not used
			new StringBuffer("Main_char_Info name = ").append(GameScreen2.mainChar.name).append(" bay : ").append(bay1).append(" ").append(bay2).append(" ").append(bay3).append(" ").append(bay4).toString();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	//Refresh groups from packet data
	public static void readGroups(SerialBuffer list) {
		try {
			// Per group: name, hp short, mp short, a stat count byte, then that many type byte and
			// value int pairs.
			Item[] groups = new Item[list.getDataInput().readByte()];
			for (int i = 0; i < groups.length; i++) {
				String name = list.getDataInput().readUTF();
				short hp = list.getDataInput().readShort();
				short mp = list.getDataInput().readShort();
				
				ItemSpec stats[] = new ItemSpec[list.getDataInput().readByte()];
				for (int j = 0; j < stats.length; j++) {
					stats[j] = new ItemSpec(list.getDataInput().readByte(), list.getDataInput().readInt());
				}
				
				// The loop index becomes the group's byte id, so ids follow packet order from 0.
				groups[i] = new Item((byte)i, hp, mp, name, stats);
			}
			
			//Update
			SkillManager.setGroups(groups);
		}
		catch (Exception e) {
		}
	}

	
	//Client: Open dialog 
	final public void openDialog(SerialBuffer list) {
		// On the blocked screen the queued dialog and options are dropped and the packet is not
		// read at all.
		if(GameScreen.currentScreen == GameScreen.blockedScreen) {
			GameScreen.queuedDialog = null;
			GameScreen.queuedOptions = null;
			return;
		}
		try {
			
			//Get dialog info
			dialogId = list.getDataInput().readShort();
			byte type = list.getDataInput().readByte();
			String title = list.getDataInput().readUTF();
			String text = list.getDataInput().readUTF();
			
			//Parse options
			ElementList options = new ElementList();
			// Each option is a label, an id byte and an image byte, with the image read after the
			// item is built.
			byte count = list.getDataInput().readByte();
			for(int i = 0; i < count; i++) {
				String optionLabel = list.getDataInput().readUTF();
				byte optionId = list.getDataInput().readByte();
				
				MenuItem opt = new MenuItem(optionLabel, 0, optionId, this);
				
				//Get option image
				byte imageId = list.getDataInput().readByte();
				// A negative image id means the option gets no icon.
				if(imageId >= 0) {
					opt.setIcon(new Equipment((byte)100, imageId, (short)0));
				}
				options.add(opt);
			}
			
			//Display
			if(type == 0) { //Message dialog
				GameScreen.showDialog(text, options, true);
			}
			else if(type == 1) { //Text screen
				Screen t = new Screen();
				t.setContent(text, title);
				GameScreen.openScreen(t);
			}
			else if(type == 2) { //Message dialog wo npc
				GameScreen.showDialog(text, options, false);
			}
			else if(type == 3) { //Selector list dialog
				// The selector id follows the options in the stream, so it is read only for this
				// type.
				int selectorId = list.getDataInput().readInt();
				GameScreen.showSelector(text, false, selectorId, options);
			}
			else if(type == 4) { //Image dialog
				byte size = list.getDataInput().readByte();
				Projectile2[] drops = new Projectile2[size];
				for(int i = 0; i < drops.length; i++) {
					byte category = list.getDataInput().readByte();
					String name = list.getDataInput().readUTF();
					short iconId = list.getDataInput().readShort();
					int amount = list.getDataInput().readInt();
					byte variant = list.getDataInput().readByte();
					
					// The loop index serves as id and the position is 0,0; the amount is set after
					// construction.
					drops[i] = new Projectile2((short)i, category, name, 0, 0, iconId, variant);
					drops[i].amount = amount;
				}
				
				Message dialog = new Message();
                dialog.setup((byte)1, title, text, drops, (short)-1);
                dialog.setOptions(options);
				GameScreen.openMessage(dialog);
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Client: Spawn drops at specified location
	public static void spawnDrops(SerialBuffer list) {
		try {
			//Parse drop info
			ElementList dropList = new ElementList();
			// Per drop: type short, category byte, icon short, variant byte, then name; the source
			// and player fields follow after all drops.
			byte dropCount = list.getDataInput().readByte();
			for(int i = 0; i < dropCount; i++) {
				short type = list.getDataInput().readShort();
				byte category = list.getDataInput().readByte();
				short iconId = list.getDataInput().readShort();
				byte variant = list.getDataInput().readByte();
				String name = list.getDataInput().readUTF();
				
				Equipment drop = new Equipment(category, type, iconId, name, (byte)0);
				drop.variant = variant;
				dropList.add(drop);
			}
			
			//Get cause
			short sourceId = list.getDataInput().readShort();
			byte sourceType = list.getDataInput().readByte();
			short playerId = list.getDataInput().readShort();
			
			//Spawn position, falls back to the player
			int sx = 456;
			int sy = 240;
			Actor2 basedOn = Actor2.find(sourceId, sourceType);
			if(basedOn != null) {
				sx = basedOn.x;
				sy = basedOn.y;
			}
			else {
				basedOn = Actor2.find(playerId, (byte)0);
				if(basedOn != null) {
					sx = basedOn.x;
					sy = basedOn.y;
					
				}
			}
			
			// Three or fewer drops all spawn at the same point, with no target offset.
			if(dropList.size() <= 3) {
				//Spawn
				for(int i = 0; i < dropList.size(); i++) {
					Equipment dropInfo = (Equipment) dropList.get(i);
					
					//Spawn drop
					Projectile2 drop = new Projectile2(dropInfo.itemId, dropInfo.itemType, dropInfo.itemName,sx,sy, dropInfo.iconId, dropInfo.variant);
					
					GameScreen2.addDrop(drop);
				}
			}
			else {
				//Spread drops on growing rings
				int radius = 40; //Radius
				int steps = 45; //Angle step
				int ct = MathUtil.randomInt(steps);
				for(int i = 0; i < dropList.size(); i++) {
					//Next ring
					if(i == 8) {
						radius = 60;
						steps = 30;
						ct = MathUtil.randomInt(steps);
					}
					else if(i == 20) {
						radius = 80;
						steps = 22;
						ct = MathUtil.randomInt(steps);
					}
					else if(i == 36) {
						radius = 100;
						steps = 15;
						ct = MathUtil.randomInt(steps);
					}
					
					//Get new spawn position
					int dx = MathUtil.cos(MathUtil.toAngle(ct));
					int dy = MathUtil.sin(MathUtil.toAngle(ct));//Get exact point on circle
					
					// Dividing by 1000 treats the cos and sin results as thousandths: a cos of 707
					// at radius 60 gives sx + 42.
					dx = sx + ((dx * radius)/1000);
					dy = sy + ((dy * radius)/1000);

					//Spawn
					Equipment dropInfo = (Equipment) dropList.get(i);
					// Each drop starts at the source point and is given the ring point as its
					// second position.
					Projectile2 drop = new Projectile2(dropInfo.itemId, dropInfo.itemType, dropInfo.itemName,sx,sy, dropInfo.iconId, dropInfo.variant,dx,dy);
					GameScreen2.addDrop(drop);
					
					// Steps the angle so the next drop on this ring lands beside the last.
					ct += steps;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	//Client: Notify of hit when it connects
	public static void onHit(SerialBuffer list) {
		try {
			short id = list.getDataInput().readShort(); //Projectile id
			byte type = list.getDataInput().readByte(); //Projectile type
			// The target is always looked up with type 0.
			short targetId = list.getDataInput().readShort(); //Target
			
			//Get all
			Projectile2 p = (Projectile2) Actor2.find(id, type);
			if(p == null || p.isDestroyed()) {
				return;
			}
			
			//For clients not part of fight
			Actor2 target = Actor2.find(targetId, (byte)0);
			// With no living target the projectile is flagged removed rather than left in flight.
			if(target == null || target.isDestroyed()) {
				p.removed = true;
				return;
			}
			
			//If main char, stop current action
			if(target == GameScreen2.mainChar) {
				// Action 9 also turns walking off before action 8 is stopped.
				if(GameScreen2.currentAction == 9) {
					HudPanel.toggleWalk(false);
				}
				HudPanel.stopAction(8);
			}
			
			//Show message
			if(!GameScreen.hideOtherTexts || target == GameScreen2.mainChar) {
				// Category 4 with effect 5 gets styled text; categories 3 and 4 with a positive
				// effect pass the effect negated as style, so 3 becomes -3; everything else uses
				// style 5. All appear at half the target's height.
				if(p.category == 4 && p.effectType == 5) {
					GameScreen2.showStyledText(p.name, target.x, target.y - target.height / 2, (byte)10,PacketHandlerBase.highlightStyle,0);
				}
				else if((p.category == 3 || p.category == 4) && p.effectType > 0) {
					GameScreen2.showText(p.name, target.x, target.y - target.height / 2, (byte) -p.effectType);
				}
				else {
					GameScreen2.showText(p.name,target.x, target.y - target.height / 2,(byte)5);
				}
			}
			
			p.target = target;
			
			//Update quest status
			if(target == GameScreen2.mainChar && type == 5) {
				short t2 = p.templateId;
				Quest toUpdate = null; //the quest to update an objective of
				boolean inPriorityQuest = false;
				// Only quests with status 1 are searched. A quest is checked only if none is
				// chosen yet or its priority is no greater than the chosen one's: with A at 3 then
				// B at 2 both matching, B wins, and a later C at 5 is skipped. A match in a
				// priority 1 quest ends the search.
				for (int c = 0; c < Player.quests.size() && !inPriorityQuest; c++) {
					Quest cx =  (Quest) Player.quests.get(c);
					if(cx.status != 1) {
						continue;
					}
					
					if(toUpdate == null || toUpdate.priority >= cx.priority) {
						//Check if it contains an open objective for this id
						for (int c2 = 0; c2 < cx.objectives.size(); c2++) {
							ItemEntry3 ct = (ItemEntry3) cx.objectives.get(c2);
							if(ct.kind == 2) {
								//Check id
								if(ct.targetId == t2) {
									if(ct.progress < ct.required) {
										toUpdate = cx;
										if(cx.priority == 1) {
											inPriorityQuest = true;
										}
										break;
									}
								}
							}
						}
					}
				}

				//Update objective
				if(toUpdate != null) {
					// The second pass walks objectives in the same order as the search, so it
					// advances the same unfinished objective, by exactly one.
					for (int c = 0; c < toUpdate.objectives.size(); c++) {
						ItemEntry3 ct = (ItemEntry3) toUpdate.objectives.get(c);

						if(ct.kind == 2) {
							//Check id
							if(ct.targetId == t2) {
								if(ct.progress < ct.required) {
									ct.progress++;
									break;
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}
	}
	
	//Client: Apply status effect on collision
	public static void applyStatus(SerialBuffer list) {
		try {
			//Only handled in state 7
			if(Config2.state != 7) {
				return;
			}
			short id = list.getDataInput().readShort(); //Projectile id
			byte type = list.getDataInput().readByte(); //Projectile type

			byte statusId = list.getDataInput().readByte(); //Get status id
			
			//Get all
			Projectile2 p = (Projectile2) Actor2.find(id, type);
			if(p == null || p.isDestroyed()) {
				return;
			}
			
			//Get status effect id
			Buff toApply = null;
			// Linear search; the first effect with a matching id is used.
			for (int i = 0; i < GameScreen2.statusEffects.size(); i++) {
				Buff t = (Buff) GameScreen2.statusEffects.get(i);
				if(t.id == statusId) {
					toApply = t;
					break;
				}
			}
			
			//Assign status
			if(toApply != null) {
				p.status = toApply;
			}
			else {
				//Don't display
				p.removed = true;
			}
				
		} catch (Exception e) {
		}
	}
	
	//Actor has died.
	public static void onDeath(SerialBuffer listCtrl) {
		try {
			// Arguments are read left to right, so the id short precedes the type byte.
			Actor2 actor = Actor2.find(listCtrl.getDataInput().readShort(), listCtrl.getDataInput().readByte());
			
			//Not for the main character
			if(actor == GameScreen2.mainChar) {
				return;
			}
			
			// An actor already flagged removed is left alone, so a repeated death packet changes
			// nothing.
			if(actor == null || actor.removed) {
				return;
			}
			
			//Remove 
			actor.removed = true;
			actor.deathState = 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}

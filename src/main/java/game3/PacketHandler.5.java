/*
 * Decodes server messages read field by field from a SerialBuffer's data input, so each branch
 * must read fields in exactly the order the sender wrote them. onAction reads a fixed header and
 * then uses an action code to spawn effects through GameScreen2 or change actor state. readMobs
 * rebuilds the NPC set, and handleBadgeShop builds shop screens or drives the lucky-wheel screen.
 * The handlers share static UI state: GameScreen.shopScreen, GameScreen.badgeTab and
 * LuckyWheelScreen.instance. Some sub-messages rely on an earlier one having created that state.
 * Every handler catches its own exceptions, so a short or malformed packet stops partway and keeps
 * whatever it had already applied.
 */
package game3;

public final class PacketHandler extends PacketHandlerBase {
	private static short cachedShort;
	public static int counter;

	/**
	 * Reads a header of action byte, actor id, actor type and a short value, looks up the actor,
	 * then runs one case of the switch. Most cases place an effect at the actor's current x and y
	 * and pass the actor as owner.
	 */
	public final void onAction(SerialBuffer buf) {
		try {
			// Header order is action, actorId, actorType, value, and any extra fields a case needs
			// follow after it.
			byte action = buf.getDataInput().readByte();
			short actorId = buf.getDataInput().readShort();
			byte actorType = buf.getDataInput().readByte();
			short value = buf.getDataInput().readShort();
			Actor2 actor;
			if (((actor = Actor2.findActor((int) actorId, actorType)) == null || actor.isRemoved())
					&& action < 16 && action > 18) {
				return;
			}

			// Action codes outside 0 to 25 match no case and do nothing beyond the header reads.
			switch (action) {
			case 0:
				// The hint updates and item recolouring below apply only when the packet concerns
				// the local session actor, but effect 28 is added for any actor.
				if (actor == GameScreen2.session) {
					if (GameScreen2.hintId == 13)
						GameScreen2.updateHint(13, 0);
					else if (GameScreen2.session.stage == 20)
						GameScreen2.updateHint(19, 0);
					// Each entry of Player.items is cast to Equipment and each effect to
					// MenuLabel. Matching category-3 items for the current stage get their
					// ANCHOR_LEFT labels set to colour 4.
					for (int i = 0; i < Player.items.size(); i++) {
						Equipment item;
						if ((item = (Equipment) Player.items.get(i)).category == 3
								&& item.stage == GameScreen2.session.stage) {
							for (int j = 0; j < item.effects.size(); j++) {
								MenuLabel label;
								if ((label = (MenuLabel) item.effects
										.get(j)).kind == MenuLabel.ANCHOR_LEFT)
									label.color = 4;
							}
						}
					}
				}
				GameScreen2.addEffect((short) 28, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) actor.direction,
						actor);
				break;

			case 1:
				// Only the local session actor leaves an open menu or shop screen for the main
				// view, while the effect starts for any actor.
				if (actor == GameScreen2.session
						&& (GameScreen.currentScreen == GameScreen.menuScreen || GameScreen.currentScreen == GameScreen.shopScreen)) {
					GameScreen.mainView.activate();
				}
				actor.startEffect((byte) 3, (short) 165, (short) 0);
				break;
			case 2:
				// tile coordinates to pixels
				short posX = (short) (buf.getDataInput().readShort() * 24);
				// The cast to short wraps large tiles: tile 5 gives 120 pixels, but tile 1366
				// gives 32784, which becomes -32752.
				short posY = (short) (buf.getDataInput().readShort() * 24);

				actor.x = posX;
				actor.y = posY;
				// The header value is passed through as the effect parameter, after the position
				// has been updated.
				actor.startEffect((byte) 3, (short) 17, value);
				break;

			case 3:
				if (actor != null) {
					GameScreen2.addEffect((short) 46, 0, actor.x, actor.y,
							actor.id, actor.type, (byte) actor.direction,
							actor);
				}
				break;

			case 4:
				// Cases 4 and 5 share these variables, since all cases sit in one switch scope.
				// The effect still starts at the source actor's position but is aimed at the read
				// target.
				short targetId = buf.getDataInput().readShort();
				byte targetType = buf.getDataInput().readByte();
				GameScreen2.addTimedEffect((short) 96, 0, actor.x, actor.y,
						targetId, targetType, (byte) actor.direction, actor, value);
				break;
			case 5:
				targetId = buf.getDataInput().readShort();
				targetType = buf.getDataInput().readByte();
				GameScreen2.addTimedEffect((short) 97, 0, actor.x, actor.y,
						targetId, targetType, (byte) actor.direction, actor, value);
				break;
			case 6:
				targetId = buf.getDataInput().readShort();
				targetType = buf.getDataInput().readByte();
				Actor2 target;
				// The effect is drawn on the target only if it is found, but actor.refresh() runs
				// either way.
				if ((target = Actor2.findActor((int) targetId, targetType)) != null) {
					GameScreen2.addEffect((short) 101, 0,
							target.x, target.y, target.id,
							target.type, (byte) 0, actor);
				}
				actor.refresh();
				break;

			case 7:
				GameScreen2.addEffect((short) 101, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;

			case 8:
				// The extra byte read here becomes addEffect's second argument, where most other
				// cases pass 0.
				GameScreen2.addEffect((short) 104, buf.getDataInput()
						.readByte(), actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;

			case 9:
				GameScreen2.addEffect((short) 105, buf.getDataInput()
						.readByte(), actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;

			case 10:
				GameScreen2.addEffect((short) 106, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;
			case 11:
				GameScreen2.addSimpleEffect((short) 115, 0, actor.x, actor.y,
						0, (byte) 0, actor);
				break;
			case 12:
				targetId = buf.getDataInput().readShort();
				targetType = buf.getDataInput().readByte();
				// Maps effectId to a frame, and ids not listed keep frame 0. For example, 193
				// gives frame 3 and 611 gives frame 24.
				short effectId = buf.getDataInput().readShort();
				int frame = 0;
				if (effectId == 180)
					frame = 0;
				else if (effectId == 181)
					frame = 1;
				else if (effectId == 182)
					frame = 2;
				else if (effectId == 193)
					frame = 3;
				else if ((effectId == 233))
					frame = 4;
				else if ((effectId == 234))
					frame = 5;
				else if ((effectId == 235))
					frame = 6;
				else if ((effectId == 577))
					frame = 7;
				else if ((effectId == 611))
					frame = 24;
				new StringBuffer("con song >>>").append(effectId).append(" frame ").append(frame).toString();
				GameScreen2.addEffect((short) 127, frame, actor.x,
						actor.y, targetId, targetType, (byte) 0, actor);
				break;
			case 13:
				targetId = buf.getDataInput().readShort();
				targetType = buf.getDataInput().readByte();
				effectId = buf.getDataInput().readShort();
				// Same ids as case 12, but frames are shifted by 10, so 182 gives 12, and unlisted
				// ids default to 10. The exception is 611, which still gives 24.
				frame = 10;
				if (effectId == 180)
					frame = 10;
				else if (effectId == 181)
					frame = 11;
				else if (effectId == 182)
					frame = 12;
				else if (effectId == 193)
					frame = 13;
				else if (effectId == 233)
					frame = 14;
				else if (effectId == 234)
					frame = 15;
				else if (effectId == 235)
					frame = 16;
				else if (effectId == 577)
					frame = 17;
				else if (effectId == 611)
					frame = 24;
				new StringBuffer("con song fali >>>").append(effectId).append(" frame ").append(frame).toString();
				GameScreen2.addEffect((short) 127, frame, actor.x,
						actor.y, targetId, targetType, (byte) 0, actor);
				break;

			case 14:
				// Cases 14 and 15 pass the header's actorId and actorType as the target, so the
				// effect is aimed at the actor itself.
				GameScreen2.addTimedEffect((short) 130, 0, actor.x, actor.y,
						actorId, actorType, (byte) 0, actor, value);
				break;

			case 15:
				GameScreen2.addTimedEffect((short) 131, 0, actor.x, actor.y,
						actorId, actorType, (byte) 0, actor, value);
				break;

			case 16:
				// Cases 16 to 18 reuse the actor variable as a loop cursor over
				// GameScreen2.players, so the header actor is not used after this point.
				short partyId = buf.getDataInput().readShort();
				for (int i = 0; i < GameScreen2.players.size(); i++) {
					// Only type-0 players outside the given party are affected, meaning those with
					// no party or a different party id.
					if ((actor = (Actor2) GameScreen2.players
							.get(i)).type == 0
							&& (actor.party == null || partyId != actor.party.id)) {

						actor.addStatus((short) 1, value);

						GameScreen2.addTimedEffect((short) 149, 0, actor.x,
								actor.y, actor.id, actor.type,
								(byte) 0, actor, value);
					}
				}
				break;
			case 17:
				partyId = buf.getDataInput().readShort();

				for (int i = 0; i < GameScreen2.players.size(); i++) {
					if ((actor = (Actor2) GameScreen2.players
							.get(i)).type == 0
							&& (actor.party == null || actor.party.id != partyId)) {

						GameScreen2.addTimedEffect((short) 151, 0, actor.x,
								actor.y, actor.id, actor.type,
								(byte) 0, actor, value);
						// Effect 150 gets value / 10 with integer division, so 95 gives 9.
						GameScreen2
								.addTimedEffect((short) 150, 0, actor.x, actor.y,
										actor.id, actor.type, (byte) 0, actor,
										value / 10);
					}
				}
				break;
			case 18:
				partyId = buf.getDataInput().readShort();

				for (int i = 0; i < GameScreen2.players.size(); i++) {
					// Case 18 selects the opposite set from cases 16 and 17: only type-0 players
					// whose party id equals partyId.
					if ((actor = (Actor2) GameScreen2.players
							.get(i)).type == 0 && actor.party != null
							&& actor.party.id == partyId) {
						GameScreen2.addTimedEffect((short) 151, 1, actor.x,
								actor.y, actor.id, actor.type,
								(byte) 0, actor, value);
						actor.addStatus((short) 11, value);
					}
				}
				break;
			case 19:
				// Effect 80 is placed at the actor's vertical middle with no owner. For y 200 and
				// height 52 it lands at y 174.
				GameScreen2.addEffectAt((short) 80, 0, actor.x, actor.y
						- (actor.height / 2), (byte) 0, null);
				GameScreen2.addTimedEffect((short) 152, 0, actor.x, actor.y,
						actorId, actorType, (byte) 0, actor, value / 10);
				break;
			case 20:
				// Unlike case 1, cases 20, 23 and 25 return to the main view whichever actor the
				// packet names.
				if (GameScreen.currentScreen == GameScreen.menuScreen
						|| GameScreen.currentScreen == GameScreen.shopScreen)
					GameScreen.mainView.activate();
				GameScreen2.addEffect((short) 153, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;

			case 21:
				GameScreen2.addTimedEffect((short) 156, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor, value);
				break;

			case 22:
				GameScreen2.addEffect((short) 159, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) actor.direction,
						actor);
				break;
			case 23:
				if (GameScreen.currentScreen == GameScreen.menuScreen
						|| GameScreen.currentScreen == GameScreen.shopScreen)
					GameScreen.mainView.activate();
				GameScreen2.addEffect((short) 158, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;
			case 24:
				GameScreen2.addEffect((short) 162, 0, actor.x,
						actor.y - 2, actor.id, actor.type, (byte) 0,
						actor);
				break;
			case 25:
				if (GameScreen.currentScreen == GameScreen.menuScreen
						|| GameScreen.currentScreen == GameScreen.shopScreen) {
					GameScreen.mainView.activate();
				}
				GameScreen2.addEffect((short) 178, 0, actor.x, actor.y,
						actor.id, actor.type, (byte) 0, actor);
				break;
			}
		} catch (Exception e) {
			// The exception is printed and the method returns, and any effects already added in
			// this call stay.
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the NPC set. It removes boats, then reads a signed-byte count of mob records,
	 * builds an Npc from each and adds it to GameScreen2.
	 */
	public static void readMobs(SerialBuffer buf) {
		GameScreen2.removeBoats();
		// Acts as a flag so requestUpdate is sent at most once per packet, however many mobs have
		// behaviour 98.
		int counts = 0;
		try {
			// The count is a signed byte, so a count written as 200 reads as -56 and the loop adds
			// nothing.
			byte numMobs = buf.getDataInput().readByte();
			for (int i = 0; i < numMobs; i++) {
				short id = buf.getDataInput().readShort();
				String name = buf.getDataInput().readUTF();
				String petName = buf.getDataInput().readUTF();
				String spriteName = buf.getDataInput().readUTF();
				short type = buf.getDataInput().readShort();
				short spriteId = buf.getDataInput().readShort();
				byte behavior = buf.getDataInput().readByte();
				byte flags = buf.getDataInput().readByte();
				byte a = buf.getDataInput().readByte();
				byte b = buf.getDataInput().readByte();
				byte c = buf.getDataInput().readByte();
				Npc mob = new Npc(name, petName, id, type,
						spriteId, a, b, c);
				mob.state = behavior;
				mob.spriteName = spriteName;
				mob.flags = flags;
				// A non-zero c means the record carries a pixel position and an animation list.
				// Otherwise it carries a tile column and row.
				if (c != 0) {
					short posX = buf.getDataInput().readShort();
					short posY = buf.getDataInput().readShort();
					mob.setX(posX);
					mob.setY(posY);
					// Size is fixed at 52 by 26, with the width widened to 100 when
					// Config2.deviceType is 4.
					mob.height = 52;
					mob.width = 26;
					if (Config2.deviceType == 4)
						mob.width = 100;
					int k0 = buf.getDataInput().readByte();
					// Slots start at -1, and only entries whose category byte is 1 carry a short.
					// For k0 3 with categories 1, 0, 1, the slots are [s0, -1, s2]. A negative k0
					// throws when the array is created.
					short[] animSlots = new short[k0];
					for (int k = 0; k < animSlots.length; k++) {
						animSlots[k] = -1;
					}
					for (int k = 0; k < k0; k++) {
						byte animCategory = buf.getDataInput().readByte();
						if (animCategory == 1) {
							animSlots[k] = buf.getDataInput().readShort();
						}
					}
					mob.setAnimations(animSlots);
				} else {
					byte col = buf.getDataInput().readByte();
					byte row = buf.getDataInput().readByte();
					mob.setTile(col, row);
				}
				// The flags are set before addNpc, and onAdded is called only after the mob is in
				// the screen's list.
				mob.moving = false;
				mob.visible = true;
				GameScreen2.addNpc(mob);
				mob.onAdded();
				if (behavior == 98 && counts == 0) {
					Network2.getInstance().requestUpdate();
					counts = 1;
				}
			}
		} catch (Exception e) {
			// A failure mid-loop keeps the mobs already added, and the boats stay removed.
			e.printStackTrace();
		}

	}

	/**
	 * Dispatches on a leading byte: 0 opens a single-tab badge shop, 1 opens the badge market, 2
	 * selects an item in that market, and 3 drives the lucky wheel.
	 */
	public static void handleBadgeShop(SerialBuffer buf) {
		try {
			byte loai = buf.getDataInput().readByte();
			new StringBuffer("Shop huy hieu action = ").append(loai).toString();
			byte soItem;
				if (loai == 0) {
					String TenShop = buf.getDataInput().readUTF();
					short soluong = buf.getDataInput().readShort();//so luong khuon huy hieu			
					ElementList PopupItems = new ElementList();
					for (int i = 0; i < soluong; i++) {
						short itemID = buf.getDataInput().readShort();//id huy hieu
						String itemName = buf.getDataInput().readUTF();//ten huy hieu 
						String itemDesc = buf.getDataInput().readUTF();//mo ta huy hieu
						short xuHT = buf.getDataInput().readShort();//gia bang xu hanh trinh
						String itemDes = buf.getDataInput().readUTF();//chuoi dong chu tren
						Equipment item = new BasicItem(itemID, xuHT, itemName, itemDesc, (short) 0);//khoi tao huy hieu
						
						
						// Each option is a type byte followed by a value short, added with
						// ANCHOR_TOP placement.
						soItem = buf.getDataInput().readByte();//so option hieu ung
						for (int k = 0; k < soItem; k++) {
							byte itemType = buf.getDataInput().readByte();
							short itemValue = buf.getDataInput().readShort();
							item.addOption(itemType, itemValue, MenuLabel.ANCHOR_TOP, (byte) 1);
						}
						// A description line is added only when the string read is non-empty.
						if (!itemDes.equals("")) {
							item.addDescription(itemDes, (byte) 5);
						}
						// Price is checked before altPrice, so an item with both positive shows
						// only the price note, and one with neither gets no note.
						if (item.price > 0)
							item.addNote(Texts.priceLabel + " "
									+ item.price + " "
									+ Texts.priceUnit, (byte) 5);
						else if (item.altPrice > 0)
							item.addNote(Texts.priceLabel + " "
									+ item.altPrice + " "
									+ Texts.altPriceUnit, (byte) 5);
						PopupItems.add(item);
					}
					// A new modal TabScreen replaces any existing shop screen, and the menu bar
					// mode is set before the tab is built.
					GameScreen.shopScreen = new TabScreen(
							BattlePanel.panelWidth, (byte) 0);
					ElementList tabs = new ElementList();
					GameScreen.shopScreen.modal = true;

					GameScreen.menuBar.setMode((byte) 1);
					Structure shopTab = new Structure(TenShop, PopupItems,(byte) 107, BattlePanel.panelWidth);
					shopTab.selectable = false;
					tabs.add(shopTab);
					GameScreen.shopScreen.setTabs(tabs);
					GameScreen.shopScreen.selectedIndex = 0;
					GameScreen.shopScreen.setBackScreen(GameScreen.mainView);
					// openState is set to 1 before open() is called, and Back returns to the main
					// view.
					GameScreen.shopScreen.openState = 1;
					GameScreen.shopScreen.open();
				} else if (loai == 1) {
					short itemCount = buf.getDataInput().readShort();
					ElementList badgeItems = new ElementList();

					for (int i = 0; i < itemCount; i++) {
						short itemID = buf.getDataInput().readShort();
						String itemName = buf.getDataInput().readUTF();
						String itemDesc = buf.getDataInput().readUTF();
						short itemXu = buf.getDataInput().readShort();
						// Only a byte of exactly 1 marks the item as purchased, which adds a note
						// and sets owned to 1.
						boolean isdaMua = (buf.getDataInput().readByte() == 1);
						Equipment market = new ItemEntry2(itemID, itemXu, itemName, itemDesc);
						if (isdaMua) {
							market.addNote(Texts.purchasedLabel, (byte) 1);
							market.owned = 1;
						}
						int optionCount = buf.getDataInput().readByte();
						for (int j = 0; j < optionCount; j++) {
							byte optionType = buf.getDataInput().readByte();
							short optionValue = buf.getDataInput().readShort();
							market.addOption(optionType, optionValue, MenuLabel.ANCHOR_TOP, (byte) 1);
						}
						badgeItems.add(market);
					}
					GameScreen.shopScreen = new TabScreen(
							BattlePanel.panelWidth, (byte) 0);
					ElementList tabs = new ElementList();
					GameScreen.shopScreen.modal = true;
					// The tab is kept in GameScreen.badgeTab so a later loai 2 message can select
					// an item in it. Back from this shop goes to homeScreen.
					GameScreen.badgeTab = new ShopTab(
							Texts.badgeShopTitle, badgeItems, (byte) 6, BattlePanel.panelWidth);
					GameScreen.badgeTab.initTabItems();
					tabs.add(GameScreen.badgeTab);
					GameScreen.shopScreen.setTabs(tabs);
					GameScreen.shopScreen.selectedIndex = 0;
					GameScreen.shopScreen.setBackScreen(GameScreen.homeScreen);
					GameScreen.shopScreen.openState = 1;
					GameScreen.shopScreen.open();
				} else if (loai == 2) {
					short idIcon = buf.getDataInput().readShort();
					new StringBuffer("action use idIcon ").append(idIcon).toString();
					// Relies on the tab created by an earlier loai 1 message.
					GameScreen.badgeTab.selectItem(idIcon);
				} else if (loai == 3) {
					byte type = buf.getDataInput().readByte();//loai hang trong shop luc random
					new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
					// Type 0 creates a new LuckyWheelScreen holding the reward item and shows it
					// over the main view. Type 1 then updates that same instance.
					if (type == 0) {// hang hoa
						short iCon = buf.getDataInput().readShort();//id icon
						short ID = buf.getDataInput().readShort();//id ket qua
						byte cat = buf.getDataInput().readByte();//category
						short soluong = buf.getDataInput().readShort();
						new StringBuffer("id num cat icon = ").append(iCon).append(" , ").append(ID).append(" , ")
								.append(cat).append(" , ").append(soluong).toString();
						BasicItem dohoa=new BasicItem(cat, iCon, ID, false);
						dohoa.count = soluong;
						LuckyWheelScreen.instance = new LuckyWheelScreen();
						LuckyWheelScreen.instance.reward = dohoa;
						LuckyWheelScreen.instance.show(GameScreen.mainView);
					} else if (type == 1) {// duoc nhan
						// Clears Controller.busy and stores the remaining coins on the reward
						// created by the earlier type 0 message.
						Controller.busy = false;
						LuckyWheelScreen.instance.reward.coins = buf.getDataInput().readShort();
						short potionId = buf.getDataInput().readShort();
						new StringBuffer("xu hanh trinh con lai = ").append(LuckyWheelScreen.instance.reward.coins).toString();
						// A potion id of -1 means no potion, so claimed is false and no category
						// byte follows. Otherwise a category byte is read and the potion is
						// attached. Both paths reset phase to 1 and timer to 0.
						if (potionId == -1) {
							LuckyWheelScreen.instance.claimed = false;
							LuckyWheelScreen.instance.phase = 1;
							LuckyWheelScreen.instance.timer = 0;
						} else {
							byte potionCat = buf.getDataInput().readByte();
							BasicItem potionNhan = new BasicItem(potionCat, (short) -1, potionId,"",(byte)0);
							new StringBuffer("potionNhan type ").append(type).append(" icon ").append(potionId).toString();
							LuckyWheelScreen.instance.potion = potionNhan;
							LuckyWheelScreen.instance.claimed = true;
							LuckyWheelScreen.instance.phase = 1;
							LuckyWheelScreen.instance.timer = 0;
						}
					}
				}
		} catch (Exception e) {
			// Any read error stops processing, and screens already opened or changed stay as they
			// are.
			e.printStackTrace();
		}
	}
	

	


}

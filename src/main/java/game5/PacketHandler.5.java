package unnamed;

public final class PacketHandler extends PacketHandlerBase {
    private static short cachedValue;
    public static int count;


    /**
     * Xử lý hành động và hiệu ứng của đối tượng.
     *
     * @param pr gói tin nhận được
     */
    public final void handleMobAction(PacketReader pr) {
        // Every field is read in a fixed wire order. Each case below reads its own extra fields
        // after these four, so reordering or skipping any read shifts every later value in the
        // packet.
        try {
            byte action = pr.input().readByte();
            short actorId = pr.input().readShort();

            byte actorType = pr.input().readByte();
            short value = pr.input().readShort();

            Actor actor;
            if (((actor = Actor.find((int) actorId, actorType)) == null || actor.isRemoved()) && action < 16 && action > 18) {
                return;
            }

            // Cases 16 to 18 do not use the looked-up actor. They take a team id from the packet
            // and walk every unit in GameScreen.units instead.
            switch (action) {
                case 0:
                    if (actor == GameScreen.gameState) {
                        if (GameScreen.focusTimer == 13) {
                            GameScreen.addPoint(13, 0);
                        } else if (GameScreen.gameState.classId == 20) {
                            GameScreen.addPoint(19, 0);
                        }

                        for (int i = 0; i < PlayerUnit.inventory.size(); ++i) {
                            Item item;
                            if ((item = (Item) PlayerUnit.inventory.get(i)).category == 3 && item.requiredClass == GameScreen.gameState.classId) {
                                for (int j = 0; j < item.effects.size(); ++j) {
                                    Effect effect;
                                    if ((effect = (Effect) item.effects.get(j)).kind == Effect.boundKind)
                                        effect.state = 4;
                                }
                            }
                        }
                    }

                    GameScreen.showEffect((short) 28, 0, actor.x, actor.y, actor.id, actor.type, (byte) actor.direction, actor);
                    break;
                case 1:
                    if (actor == GameScreen.gameState && (Game.currentScreen == Game.menuScreen || Game.currentScreen == Game.tabScreen))
                        Game.mainScreen.refresh();

                    actor.startAction((byte) 3, (short) 165, (short) 0);
                    break;
                case 2: {
                    // The tile coordinate is scaled to pixels by 24, so 5 becomes 120. The product
                    // is cast to short, so any coordinate above 1365 wraps: 1366 * 24 = 32784
                    // becomes -32752.
                    short newX = (short) (pr.input().readShort() * 24);
                    short newY = (short) (pr.input().readShort() * 24);
                    actor.x = newX;
                    actor.y = newY;
                    // The position is assigned before the action starts, so the action begins at
                    // the new spot. The packet's value field is passed as the action's parameter.
                    actor.startAction((byte) 3, (short) 17, value);
                    break;
                }
                case 3:
                    if (actor != null) {
                        GameScreen.showEffect((short) 46, 0, actor.x, actor.y, actor.id, actor.type, (byte) actor.direction, actor);
                        break;
                    }
                    break;
                case 4: {
                    short targetId = pr.input().readShort();
                    byte targetType = pr.input().readByte();
                    GameScreen.showTimedEffect((short) 96, 0, actor.x, actor.y, targetId, targetType, (byte) actor.direction, actor, value);
                    break;
                }
                case 5: {
                    short targetId = pr.input().readShort();
                    byte targetType = pr.input().readByte();
                    GameScreen.showTimedEffect((short) 97, 0, actor.x, actor.y, targetId, targetType, (byte) actor.direction, actor, value);
                    break;
                }
                case 6: {
                    Actor target;
                    // Java evaluates arguments left to right, so the id short is read before the
                    // type byte, matching the wire order. Both are read even when no target is
                    // found, which keeps the stream aligned.
                    if ((target = Actor.find((int) pr.input().readShort(), pr.input().readByte())) != null)
                        GameScreen.showEffect((short) 101, 0, target.x, target.y, target.id, target.type, (byte) 0, actor);

                    // The actor's action is stopped whether or not the target was found.
                    actor.stopAction();
                    break;
                }
                case 7:
                    GameScreen.showEffect((short) 101, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 8:
                    // The extra byte read here is the effect's frame or variant, passed in the
                    // second argument.
                    GameScreen.showEffect((short) 104, pr.input().readByte(), actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 9:
                    GameScreen.showEffect((short) 105, pr.input().readByte(), actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 10:
                    GameScreen.showEffect((short) 106, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 11:
                    GameScreen.showSimpleEffect((short) 115, 0, actor.x, actor.y, 0, (byte) 0, actor);
                    break;
                case 12: {
                    short targetId = pr.input().readShort();
                    byte targetType = pr.input().readByte();
                    short templateId = pr.input().readShort();
                    // Chọn khung hình theo mã mẫu
                    int frame;
                    // Template ids with no listed match fall back to frame 0. Id 611 maps to frame
                    // 24 in both this case and the next.
                    if (templateId == 180) {
                        frame = 0;
                    } else if (templateId == 181) {
                        frame = 1;
                    } else if (templateId == 182) {
                        frame = 2;
                    } else if (templateId == 193) {
                        frame = 3;
                    } else if (templateId == 233) {
                        frame = 4;
                    } else if (templateId == 234) {
                        frame = 5;
                    } else if (templateId == 235) {
                        frame = 6;
                    } else if (templateId == 577) {
                        frame = 7;
                    } else if (templateId == 611) {
                        frame = 24;
                    } else {
                        frame = 0;
                    }

                    new StringBuffer("con song >>>").append(templateId).append(" frame ").append(frame).toString();

                    GameScreen.showEffect((short) 127, frame, actor.x, actor.y, targetId, targetType, (byte) 0, actor);
                    break;
                }
                case 13: {
                    short targetId = pr.input().readShort();
                    byte targetType = pr.input().readByte();
                    short templateId = pr.input().readShort();
                    int frame;
                    // This mirrors case 12 with frames offset by 10, for example 180 gives 10
                    // instead of 0. Unlisted ids fall back to 10, and 611 still gives 24.
                    if (templateId == 180) {
                        frame = 10;
                    } else if (templateId == 181) {
                        frame = 11;
                    } else if (templateId == 182) {
                        frame = 12;
                    } else if (templateId == 193) {
                        frame = 13;
                    } else if (templateId == 233) {
                        frame = 14;
                    } else if (templateId == 234) {
                        frame = 15;
                    } else if (templateId == 235) {
                        frame = 16;
                    } else if (templateId == 577) {
                        frame = 17;
                    } else if (templateId == 611) {
                        frame = 24;
                    } else {
                        frame = 10;
                    }

                    new StringBuffer("con song fali >>>").append(templateId).append(" frame ").append(frame).toString();
                    GameScreen.showEffect((short) 127, frame, actor.x, actor.y, targetId, targetType, (byte) 0, actor);
                    break;
                }
                case 14:
                    // Unlike most cases, the effect here targets the packet's own actorId and
                    // actorType rather than actor.id and actor.type.
                    GameScreen.showTimedEffect((short) 130, 0, actor.x, actor.y, actorId, actorType, (byte) 0, actor, value);
                    break;
                case 15:
                    GameScreen.showTimedEffect((short) 131, 0, actor.x, actor.y, actorId, actorType, (byte) 0, actor, value);
                    break;
                case 16: {
                    short teamId = pr.input().readShort();

                    for (int i = 0; i < GameScreen.units.size(); ++i) {
                        Actor unit;
                        // Only units of type 0 whose team is absent or differs from the packet's
                        // team are affected. A unit with no team always counts as outside the
                        // team.
                        if ((unit = ((Actor) GameScreen.units.get(i))).type == 0 && (unit.team == null || teamId != unit.team.id)) {
                            unit.applyStatus((short) 1, value);
                            GameScreen.showTimedEffect((short) 149, 0, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value);
                        }
                    }
                    break;
                }
                case 17: {
                    short teamId = pr.input().readShort();

                    for (int i = 0; i < GameScreen.units.size(); ++i) {
                        Actor unit;
                        if ((unit = ((Actor) GameScreen.units.get(i))).type == 0 && (unit.team == null || unit.team.id != teamId)) {
                            GameScreen.showTimedEffect((short) 151, 0, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value);
                            // The second effect runs for a tenth of the duration, with integer
                            // division: a value of 95 gives 9.
                            GameScreen.showTimedEffect((short) 150, 0, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value / 10);
                        }
                    }
                    break;
                }
                case 18: {
                    short teamId = pr.input().readShort();

                    for (int i = 0; i < GameScreen.units.size(); ++i) {
                        Actor unit;
                        // This is the reverse of cases 16 and 17. Only type 0 units that have a
                        // team with this exact id are affected, and units with no team are
                        // skipped.
                        if ((unit = ((Actor) GameScreen.units.get(i))).type == 0 && unit.team != null && unit.team.id == teamId) {
                            GameScreen.showTimedEffect((short) 151, 1, unit.x, unit.y, unit.id, unit.type, (byte) 0, unit, value);
                            unit.applyStatus((short) 11, value);
                        }
                    }
                    break;
                }
                case 19:
                    // The first effect is drawn half the actor's height above its position and is
                    // not attached to any actor.
                    GameScreen.showEffectAt((short) 80, 0, actor.x, actor.y - actor.height / 2, (byte) 0, null);
                    GameScreen.showTimedEffect((short) 152, 0, actor.x, actor.y, actorId, actorType, (byte) 0, actor, value / 10);
                    break;
                case 20:
                    // An open menu or tab screen is refreshed first, so the main screen shows the
                    // change before the effect plays.
                    if (Game.currentScreen == Game.menuScreen || Game.currentScreen == Game.tabScreen)
                        Game.mainScreen.refresh();

                    GameScreen.showEffect((short) 153, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 21:
                    GameScreen.showTimedEffect((short) 156, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor, value);
                    break;
                case 22:
                    GameScreen.showEffect((short) 159, 0, actor.x, actor.y, actor.id, actor.type, (byte) actor.direction, actor);
                    break;
                case 23:
                    if (Game.currentScreen == Game.menuScreen || Game.currentScreen == Game.tabScreen)
                        Game.mainScreen.refresh();

                    GameScreen.showEffect((short) 158, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 24:
                    GameScreen.showEffect((short) 162, 0, actor.x, actor.y - 2, actor.id, actor.type, (byte) 0, actor);
                    break;
                case 25:
                    if (Game.currentScreen == Game.menuScreen || Game.currentScreen == Game.tabScreen)
                        Game.mainScreen.refresh();

                    GameScreen.showEffect((short) 178, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, actor);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any read or lookup failure ends the packet silently after printing. Fields not yet
            // read are left unconsumed by this method.
            ex.printStackTrace();
        }
    }

    public static void loadMapObjects(PacketReader pr) {
        // Existing characters are cleared before reading, so each packet replaces the whole set,
        // even if reading fails partway.
        GameScreen.clearCharacters();

        try {
            // The count is a signed byte, so at most 127 characters are read. A negative count
            // reads none.
            byte i = pr.input().readByte();
            // This flag ensures requestUpdate is sent at most once per packet, however many
            // characters have state 98.
            boolean flag = false;
            int ind = 0;
            for (; ind < i; ) {
                short spriteID = pr.input().readShort();
                Object obj = pr.input().readUTF();
                String name = pr.input().readUTF();
                String head = pr.input().readUTF();
                short x = pr.input().readShort();
                short y = pr.input().readShort();
                byte state = pr.input().readByte();
                byte flipX = pr.input().readByte();
                byte type = pr.input().readByte();
                byte part2 = pr.input().readByte();
                byte num2 = pr.input().readByte();

                MapCharacter character;
                (character = new MapCharacter(((String) (obj)), name, spriteID, x,
                        y, type, part2, num2)).state = state;
                character.head = head;

                character.flipX = flipX;
                // A nonzero num2 means the character is built from body, leg and per-cell parts.
                // Zero means two look bytes follow instead, so the branch decides which fields are
                // on the wire.
                if (num2 != 0) {
                    character.setBodyPart(pr.input().readShort());
                    character.setLegPart(pr.input().readShort());
                    character.height = 52;
                    character.width = 26;
                    // Layout mode 4 widens the character from 26 to 100.
                    if (GameConfig.layoutMode == 4) {
                        character.width = 100;
                    }

                    byte num;
                    // Cells start at -1, which stays in place for any cell whose flag is not 1. A
                    // negative count throws here and aborts the rest of the packet.
                    short[] arr = new short[num = pr.input().readByte()];
                    for (int j = 0; j < arr.length; j++)
                        arr[j] = -1;

                    // Mỗi ô chỉ có dữ liệu khi cờ bằng 1
                    for (byte cell = 0; cell < num; ++cell) {
                        byte size;
                        if ((size = pr.input().readByte()) == 1)
                            arr[cell] = pr.input().readShort();
                    }

                    character.setParts(arr);
                } else {
                    character.setLook(pr.input().readByte(), pr.input().readByte());
                }

                character.movable = false;
                character.visible = true;
                GameScreen.addCharacter(character);

                // The appearance is refreshed after the character is added and all its parts are
                // set.
                character.refreshAppearance();

                if (state == 98) {
                    if (!flag) {
                        NetworkSender.getInstance().requestUpdate();
                        flag = true;
                    }
                }

                ind++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handleShopBadge(PacketReader pr) {
        try {
            byte action = pr.input().readByte();
            new StringBuffer("Shop huy hieu action = ").append(action).toString();
            // Actions 0 to 3 are handled below. Any other action returns without reading further.
            if (action == 0) {
                String title = pr.input().readUTF();
                short itemCount = pr.input().readShort();
                ObjectList items = new ObjectList();

                for (int i = 0; i < itemCount; ++i) {
                    short itemId = pr.input().readShort();
                    String itemName = pr.input().readUTF();
                    String itemInfo = pr.input().readUTF();
                    short iconId = pr.input().readShort();
                    String description = pr.input().readUTF();

                    Item item = new GemItem(itemId, iconId, itemName, itemInfo, (short) 0);
                    byte optionCount = pr.input().readByte();
                    for (int j = 0; j < optionCount; ++j)
                        item.addOption(pr.input().readByte(), pr.input().readShort(), Effect.shopKind, (byte) 1);

                    // An empty description adds no description line.
                    if (!description.equals("")) {
                        item.addDescription(description, (byte) 5);
                    }

                    // price takes precedence. altPrice is shown only when price is not positive,
                    // and neither line is added when both are zero or less.
                    if (item.price > 0) {
                        item.addLine(new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(item.price).append(" ").append(Strings.priceUnit).toString(), (byte) 5);
                    } else if (item.altPrice > 0) {
                        item.addLine(new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(item.altPrice).append(" ").append(Strings.altPriceUnit).toString(), (byte) 5);
                    }

                    items.add(item);
                }

                Game.tabScreen = new TabScreen(HudPanel.panelWidth, (byte) 0);
                ObjectList tabs = new ObjectList();
                Game.tabScreen.modal = true;
                Game.toolbar.setMode((byte) 1);
                ItemScene panel;
                (panel = new ItemScene(title, items, (byte) 107, HudPanel.panelWidth)).showTitle = false;
                tabs.add(panel);

                Game.tabScreen.setTabs(tabs);
                Game.tabScreen.selectedTab = 0;
                Game.tabScreen.setParent(Game.mainScreen);
                Game.tabScreen.state = 1;
                Game.tabScreen.open();
                return;
            }

            if (action == 1) {
                short itemCount = pr.input().readShort();
                ObjectList items = new ObjectList();

                for (int i = 0; i < itemCount; ++i) {
                    short itemId = pr.input().readShort();
                    String itemName = pr.input().readUTF();
                    String itemInfo = pr.input().readUTF();
                    short iconId = pr.input().readShort();
                    Item item = new BadgeItem(itemId, iconId, itemName, itemInfo);
                    byte owned;
                    // Only the value 1 marks an item as owned. Any other byte leaves the status
                    // unchanged.
                    if ((owned = pr.input().readByte()) == 1) {
                        item.addLine(Strings.ownedLabel, (byte) 1);
                        item.status = 1;
                    }

                    byte optionCount = pr.input().readByte();
                    for (int j = 0; j < optionCount; ++j)
                        item.addOption(pr.input().readByte(), pr.input().readShort(), Effect.shopKind, (byte) 1);

                    items.add(item);
                }

                Game.tabScreen = new TabScreen(HudPanel.panelWidth, (byte) 0);
                ObjectList tabs = new ObjectList();
                Game.tabScreen.modal = true;
                (Game.badgeTab = new InventoryTab(Strings.badgeShopTitle, items, (byte) 6, HudPanel.panelWidth)).initButtons();
                tabs.add(Game.badgeTab);

                Game.tabScreen.setTabs(tabs);
                Game.tabScreen.selectedTab = 0;
                // This tab screen's parent is the shop screen, whereas action 0 uses the main
                // screen.
                Game.tabScreen.setParent(Game.shopScreen);
                Game.tabScreen.state = 1;
                Game.tabScreen.open();
                return;
            }

            if (action == 2) {
                short iconId = pr.input().readShort();
                new StringBuffer("action use idIcon ").append(iconId).toString();
                // This relies on badgeTab having been set by an earlier action 1 packet.
                Game.badgeTab.selectItemById(iconId);
                return;
            }

            if (action != 3) {
                return;
            }

            byte type = pr.input().readByte();
            new StringBuffer("Mo shop huy hieu type = ").append(type).toString();
            if (type == 0) {
                short itemId = pr.input().readShort();
                short amount = pr.input().readShort();
                byte category = pr.input().readByte();
                short iconId = pr.input().readShort();

                new StringBuffer("id num cat icon = ").append(itemId).append(" , ").append(amount).append(" , ").append(category).append(" , ").append(iconId).toString();

                GemItem item;
                (item = new GemItem(category, itemId, amount, false)).iconId = iconId;
                (Journey.instance = new Journey()).item = item;
                Journey.instance.show(Game.mainScreen);
                return;
            }

            if (type != 1) {
                return;
            }

            // Type 1 relies on a Journey created by an earlier type 0 packet.
            Chat.waiting = false;
            Journey.instance.item.remainingCoins = pr.input().readShort();
            short rewardIcon = pr.input().readShort();
            new StringBuffer("xu hanh trinh con lai = ").append(Journey.instance.item.remainingCoins).toString();
            // A reward icon of -1 means no reward, and the reward type byte is then absent from
            // the packet. Both branches reset state to 1 and timer to 0.
            if (rewardIcon == -1) {
                Journey.instance.hasReward = false;
                Journey.instance.state = 1;
                Journey.instance.timer = 0;
                return;
            }

            byte rewardType = pr.input().readByte();
            GemItem reward = new GemItem(rewardType, (short) -1, rewardIcon, "", (byte) 0);
            new StringBuffer("potionNhan type ").append(type).append(" icon ").append(rewardIcon).toString();
            Journey.instance.reward = reward;
            Journey.instance.hasReward = true;
            Journey.instance.state = 1;
            Journey.instance.timer = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Reads server messages from a ByteBuffer's data input and applies them to client state: actors
 * looked up with Player2.find by id and type byte, the session player held in GameScreen.session,
 * its quest objectives, dialogs and dropped items. Each handler reads its fields in a fixed order
 * that must match what the server writes, and each catches its own exceptions, some printing the
 * trace, so a short or malformed message ends only that handler. loadCharacter creates and resets
 * the session the first time and then fills it from the message, calling readGroups partway
 * through its read sequence. readDialog stores the active dialog id in a static field and
 * registers this instance with each button it builds.
 */
package game6;

// Handlers that read incoming server packets for actors, drops, quests and dialogs.
public final class PacketHandler extends PacketHandler2 {

    public short pendingId = 0;

    private static short savedId;
    private static short dialogId;                    // dialog_id del diálogo activo
    private static short pendingId2;

    public static int count;

    private static byte[] buffer;

    /**
     * Layout is a single short id, looked up as type 1 and cast to Mob; a missing, removed or
     * non-Mob actor leaves everything unchanged. Otherwise the mob's effect, aggression, target
     * and last attacker are cleared.
     */
    public static void resetMob(ByteBuffer ds) {
        try {
            Mob mob = (Mob) Player2.find(ds.getDataInput().readShort(), (byte) 1);

            if (mob == null || mob.isRemoved()) return;

            // In aiState 4 a negative stateTimer aborts the whole reset, so effect and target stay
            // as they were; with a non-negative timer the mob is first sent back to its stored
            // destination.
            if (mob.aiState == 4) {
                if (mob.stateTimer < 0) return;
                mob.moveToDest();
            }
            if (mob.effect != null) {
                mob.clearEffect();
            }
            mob.aggressive = false;
            mob.target = null;
            mob.lastAttacker = null;
        } catch (Exception e) {
        }
    }

    /**
     * Layout is short entity id, byte entity type, short target id; the target is always looked up
     * as type 0 and the entity must be a Projectile. The hit shows text over the target, links the
     * entity to it and, for the session player, may advance a quest objective.
     */
    public static void showHit(ByteBuffer ds) {
        try {
            short entId = ds.getDataInput().readShort();
            byte entType  = ds.getDataInput().readByte();
            short targetId = ds.getDataInput().readShort();

            Projectile ent = (Projectile) Player2.find(entId, entType);


            if (ent == null || ent.isRemoved()) return;
            Player2 target = Player2.find(targetId, (byte) 0);
            // A vanished target marks the entity for removal rather than leaving it pointing at
            // nothing.
            if (target == null || target.isRemoved()) {
                ent.pendingRemove = true;

                return;
            }


            // A hit on the session player plays sound 8, and while activeMenu is 9 the HUD panel
            // is also disabled.
            if (target == GameScreen.session) {
                if (GameScreen.activeMenu == 9) HudPanel.setEnabled(false);
                HudPanel.playSound(8);
            }

            // With ownTextOnly set, only hits landing on the session player produce text; the text
            // sits at half the target's height above its y.
            if (!Game.ownTextOnly || target == GameScreen.session) {
                // Style choice example: kind 4 grade 5 uses the highlight styled text; kind 3
                // grade 2 uses floating style byte -2; kind 4 grade 0 or any other kind falls back
                // to style 5.
                if (ent.kind == 4 && ent.grade == 5)
                    GameScreen.showStyledText(ent.name, target.x, target.y - target.height / 2, (byte) 10, PacketHandler2.highlightStyle, 0);

                else if ((ent.kind == 3 || ent.kind == 4) && ent.grade > 0)
                    GameScreen.showFloatingText(ent.name, target.x, target.y - target.height / 2, (byte) (-ent.grade));
                else
                    GameScreen.showFloatingText(ent.name, target.x, target.y - target.height / 2, (byte) 5);
            }
            // Set whether or not text was shown.
            ent.target = target;


            // Only entity type 5 landing on the session player counts toward quests, matched
            // against objectives by the entity's templateId.
            if (target == GameScreen.session && entType == 5) {

                short missionTarget = ent.templateId;
                CardInfo quest = null;
                boolean mainFound = false;

                // Pick the open quest with the lowest priority value that still needs this item
                for (int i = 0; i < Player.quests.size() && !mainFound; i++) {
                    CardInfo q = (CardInfo) Player.quests.get(i);


                    // Only quests with status 1 are considered.
                    if (q.status == 1) {
                        // The >= test lets a later quest of equal priority replace an earlier
                        // match: two matching quests with priority 2 end with the second chosen. A
                        // lower value also replaces a higher one.
                        if (quest == null || quest.priority >= q.priority) {


                            for (int j = 0; j < q.objectives.size(); j++) {

                                QuestObjective obj = (QuestObjective) q.objectives.get(j);

                                // An objective qualifies only when it is kind 2, aims at this
                                // template and is still below its required count.
                                if (obj.kind == 2 && obj.targetId == missionTarget && obj.progress < obj.required) {
                                    quest = q;


                                    // A match in a priority-1 quest stops the outer loop at once,
                                    // so the first such quest in the list wins.
                                    if (q.priority == 1) mainFound = true;

                                    break;
                                }
                            }
                        }
                    }
                }

                // The second pass finds the same first qualifying objective in the chosen quest
                // and adds one. Because progress must be below required, it stops at required:
                // with required 5, progress 4 becomes 5 and later hits no longer match.
                if (quest != null) {

                    for (int j = 0; j < quest.objectives.size(); j++) {

                        QuestObjective obj = (QuestObjective) quest.objectives.get(j);

                        if (obj.kind == 2 && obj.targetId == missionTarget && obj.progress < obj.required) {
                            obj.progress++;
                            break;
                        }
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Layout is short id then byte type. Sets pendingRemove and removeState 2 on the actor; the
     * session player is never marked.
     */
    public static void markDead(ByteBuffer ds) {
        try {


            Player2 target = Player2.find(
                    ds.getDataInput().readShort(),
                    ds.getDataInput().readByte()
            );


            if (target == GameScreen.session) return;
            // An actor already pending removal is left alone, so a repeated message does not reset
            // removeState.
            if (target == null || target.pendingRemove) return;

            target.pendingRemove   = true;
            target.removeState = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout is target id and type, second actor id and type, then a short kill-point value. The
     * second actor is the one whose hp drops to zero, and the first is passed to its killedBy.
     */
    public static void applyAttack(ByteBuffer ds) {
        try {

            short targetId = ds.getDataInput().readShort();


            byte targetType = ds.getDataInput().readByte();


            short playerId = ds.getDataInput().readShort();


            byte playerType = ds.getDataInput().readByte();


            short killPoints = ds.getDataInput().readShort();

            Player2 player = Player2.find(playerId, playerType);
            Player2 target = Player2.find(targetId, targetType);


            // Kill points are stored only when the first actor is type 0 and still present, even
            // if the rest of the handler returns early.
            if (targetType == 0 && target != null && !target.isRemoved()) {
                target.killPoints = killPoints;
            }

            if (player == null || player.isRemoved()) return;
            // An actor already at or below zero hp is skipped, so duplicate messages do not call
            // killedBy twice.
            if (player.hp <= 0) return;

            player.hp = 0;


            player.killedBy(target);

            if (player == GameScreen.session ||
                    player.kind == 0 &&
                            MathUtil.random(3) == 0) {

                if (player.role != 4) {
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout is short id, byte type, then destination x and y as ints; the actor then starts
     * moving toward that point.
     */
    public static void updatePosition(ByteBuffer ds) {
        try {

            Player2 player = Player2.find(ds.getDataInput().readShort(), ds.getDataInput().readByte());

            if (player == null || player.isRemoved()) return;

            player.destX = ds.getDataInput().readInt();
            player.destY = ds.getDataInput().readInt();

            player.moveToDest();
        } catch (Exception e) {
        }
    }

    /**
     * Layout is short id for a type 0 actor, a short progress value, then an int xp amount.
     */
    public static void showXpGain(ByteBuffer ds) {
        try {

            short idx = ds.getDataInput().readShort();
            Player2 player = Player2.find(idx, (byte) 0);

            if (player == null || player.isRemoved()) return;
            int xp = 0;

            // At level 100 the progress short goes to extraProgress instead of levelProgress;
            // either way exactly one short is read before the xp.
            if (player.level == 100) {
                player.extraProgress = ds.getDataInput().readShort();
            } else player.levelProgress = ds.getDataInput().readShort();
            xp = ds.getDataInput().readInt();
            if (!Game.ownTextOnly || player == GameScreen.session) {

                // Example: xp 250 shows "250xp" one full actor height above its y, with style byte
                // 1.
                GameScreen.showFloatingText(xp + "xp",
                        player.x,
                        player.y - player.height,
                        (byte) 1);
            }
            // The chat log entry is only for the session player and only when showXpInChat is on.
            if (player != GameScreen.session || !GameScreen.showXpInChat) return;
            Game.messageLog.addMessage(Strings.systemChannel, "+Xp: ", xp + "", (byte) 1, false);
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as showXpGain but with no progress short: id, then int xp, shown with style byte
     * 24 and logged under "+XpSkill: ".
     */
    public static void showSkillXp(ByteBuffer ds) {
        try {

            short idx = ds.getDataInput().readShort();
            Player2 player = Player2.find(idx, (byte) 0);

            if (player == null || player.isRemoved()) return;
            int xp = 0;

            xp = ds.getDataInput().readInt();
            if (!Game.ownTextOnly || player == GameScreen.session) {

                GameScreen.showFloatingText(xp + "xp",
                        player.x,
                        player.y - player.height,
                        (byte) 24);
            }
            if (player != GameScreen.session || !GameScreen.showXpInChat) return;
            Game.messageLog.addMessage(Strings.systemChannel, "+XpSkill: ", xp + "", (byte) 1, false);
        } catch (Exception e) {
        }
    }

    /**
     * Two ints, x first then y, stored directly as BlockChecker's offsets.
     */
    public static void setMapOffset(ByteBuffer ds) {
        try {
            BlockChecker.offsetX = ds.getDataInput().readInt();

            BlockChecker.offsetY = ds.getDataInput().readInt();
        } catch (Exception e) {
        }
    }

    /**
     * Runs a full reset only when no session exists yet; later calls update the existing session
     * without clearing anything. Field reads then happen on every call in this order: id, name,
     * destination, hp, max hp, levels and progress, money, role, kill points, stat points,
     * appearance, one unused byte, skill points, mode, action bars, remaining points, potential
     * arrays, stat list and four optional trailing shorts.
     */
    public final void loadCharacter(ByteBuffer ds) {
        try {


            if (GameScreen.session == null) {
                GameScreen.session = new Player();

                // Credentials are taken from the login screen fields at the moment the session is
                // first created.
                GameFlow.saveLogin(Game.loginScreen.userField.getText(), Game.loginScreen.passField.getText());
                GameScreen.actors.add(GameScreen.session);

                Game.messageLog.history.clear();

                Player.effectList.clear();

                Player.shortcutIds = new short[0];

                Game.sidePanel.selectedIndex = 0;
                Game.sidePanel.reset();
                Game.sidePanel.entries.clearAll();
                Chat.lines.clear();
                Chat.privateLines.clear();
                Chat.activeTab = null;
                Chat.replyName = null;
                Chat.inputText = null;
                Chat.selectedLine = null;
                Party.current = null;

                BlockChecker.blocks.reset();
                BlockChecker.blockCount = 0;
                Player.friends.clear();
                Player.enemies.clear();
                Player.partyMembers.clear();
                Player.messages.clear();
                Player.tradeOffer = null;
                Player.tradeState = 0;
                Player.inTrade = false;
                Player.lastActionTime = 0;
                PlayerPanel.bagScroll.setPosition(0);
                PlayerPanel.equipScroll.setPosition(0);
                PlayerPanel.skillScroll.setPosition(0);
                PlayerPanel.questScroll.setPosition(0);
                BlockChecker.state = 0;
                GameScreen.activeMenu = -1;
                GameScreen.menuData = null;

                Game.messageLog.addMessage(Strings.generalChannel, "", Strings.welcomeText, (byte) 1, false);
                Game.messageLog.setChannel(0);
                Game.messageLog.refresh();
                GameScreen.idleTicks = 0;
                Camera.locked = false;
                Player.autoPickup = true;
                Player.showNames = true;
                Player.pickupMode = 1;
                Player.selectedSlot = 0;
                Player.focusIndex = -1;

                for (int i = 0; i < Player.equipment.length; i++) {
                    Player.equipment[i] = null;
                }
                GameScreen.session.followTarget = null;
                Game.activePopup = null;
                ItemMenu.slots = null;
                SkillScreen.instance = null;

                Player.setAutoMode(false);

                // Requests category 0 subtypes 1, then 8, then 2 to 7, 9 and 10, in that order,
                // once per new session.
                Network.getInstance().request((byte) 0, (byte) 1, null);

                Network.getInstance().request((byte) 0, (byte) 8, null);
                Network.getInstance().request((byte) 0, (byte) 2, null);
                Network.getInstance().request((byte) 0, (byte) 3, null);
                Network.getInstance().request((byte) 0, (byte) 4, null);
                Network.getInstance().request((byte) 0, (byte) 5, null);
                Network.getInstance().request((byte) 0, (byte) 6, null);
                Network.getInstance().request((byte) 0, (byte) 7, null);
                Network.getInstance().request((byte) 0, (byte) 9, null);
                Network.getInstance().request((byte) 0, (byte) 10, null);

                // The tutorial hint appears only when loginCount is exactly 1.
                if (Player.loginCount == 1) {
                    Chat.addSystemLine(Strings.tutorialHint, Fonts.highlight);
                }
            }

            GameScreen.session.id = ds.getDataInput().readShort();
            GameScreen.session.name = ds.getDataInput().readUTF();

            GameFlow.saveCharName(GameScreen.session.name);

            GameScreen.session.destX = ds.getDataInput().readInt();
            GameScreen.session.destY = ds.getDataInput().readInt();
            GameScreen.session.hp = ds.getDataInput().readInt();
            GameScreen.session.maxHp = ds.getDataInput().readInt();
            GameScreen.session.level = ds.getDataInput().readShort();
            GameScreen.session.levelProgress = ds.getDataInput().readShort();
            GameScreen.session.extraLevel = ds.getDataInput().readShort();
            GameScreen.session.extraProgress = ds.getDataInput().readShort();
            GameScreen.session.money = ds.getDataInput().readInt();
            GameScreen.session.role = ds.getDataInput().readByte();
            // The session is marked ready after hp, level, money and role are filled, but before
            // the remaining fields are read.
            GameScreen.session.ready = true;
            GameScreen.session.killPoints = ds.getDataInput().readInt();
            Player.statPoints = ds.getDataInput().readShort();

            GameScreen.session.appearance = ds.getDataInput().readByte();
            // This byte is read only to keep the following fields aligned; its value is discarded.
            ds.getDataInput().readByte();
            Player.skillPoints = ds.getDataInput().readByte();
            GameScreen.session.mode = ds.getDataInput().readByte();

            // Cleared before the stat list so bonusStat keeps only a type 25 entry from this
            // message, or stays 0 if there is none.
            Player.bonusStat = 0;


            // Action bar groups sit in the middle of this message, so readGroups must consume
            // exactly its part for later reads to line up.
            readGroups(ds);


            Player.remainingPoints = ds.getDataInput().readShort();

            // One count sizes both arrays; all stat bytes come first, then all cap bytes. A count
            // byte above 127 reads as negative, the allocation throws, and the catch drops the
            // rest of the message.
            Player.potentialStats = new byte[ds.getDataInput().readByte()];
            Player.potentialCaps = new byte[Player.potentialStats.length];

            for (int i = 0; i < Player.potentialStats.length; i++)
                Player.potentialStats[i] = ds.getDataInput().readByte();
            for (int i = 0; i < Player.potentialCaps.length; i++)
                Player.potentialCaps[i] = ds.getDataInput().readByte();

            GameScreen.session.statList.clear();

            int cant = ds.getDataInput().readByte();

            for (int k = 0; k < cant; k++) {
                ItemSpec r = new ItemSpec(ds.getDataInput().readByte(), ds.getDataInput().readInt());

                // Entries with type 4 or lower, or 10 or higher, go into statList; types 5 to 9
                // are left out of the list but still feed the tracked stats below.
                if (r.type <= 4 || r.type >= 10) {
                    GameScreen.session.statList.add(r);
                }

                // Row 0 of trackedStats holds stat types and row 1 their values; an entry whose
                // type appears in row 0 writes its count into the same column, and a later
                // duplicate overwrites an earlier one.
                for (int k1 = 0; k1 < Player.trackedStats[0].length; k1++)
                    if (r.type == Player.trackedStats[0][k1])
                        Player.trackedStats[1][k1] = r.count;

                if (r.type == 25) {
                    Player.bonusStat = (short) r.count;
                }
            }


            // Recalculation runs only after the whole stat list has been read.
            Player.recalcStats();

            Player.statTexts[0] = Item.formatValue(Player.trackedStats[1][0], (byte) 0);
            Player.statTexts[1] = Item.formatValue(Player.trackedStats[1][1], (byte) 1);
            // Column 3 acts as a per-mille bonus on column 2 with integer division: 1000 and 150
            // give 1000 + 150000/1000 = 1150, while 333 and 5 give 333 + 1665/1000 = 334.
            Player.statTexts[2] = (Player.trackedStats[1][2] + Player.trackedStats[1][2] * Player.trackedStats[1][3] / 1000) + "";
            Player.statTexts[3] = Item.formatValue(Player.trackedStats[1][4], (byte) 1);
            Player.statTexts[4] = Item.formatValue(Player.trackedStats[1][5], (byte) 1);
            Player.statTexts[5] = Item.formatValue(Player.trackedStats[1][6], (byte) 1);


            // Older servers may omit these trailing values
            short bayFirst = -1;
            // Each trailing short is read in its own try, so a failed read sets that value to -1
            // and its setter is still called; once the input runs out, each later value also ends
            // as -1.
            try {
                bayFirst = ds.getDataInput().readShort();
            } catch (Exception exception) {
                bayFirst = -1;
            }
            GameScreen.session.setBayFirst(bayFirst);
            short baySecond = -1;
            try {
                baySecond = ds.getDataInput().readShort();
            } catch (Exception exception) {
                baySecond = -1;
            }
            GameScreen.session.setBaySecond(baySecond);
            short bayThird = -1;
            try {
                bayThird = ds.getDataInput().readShort();
            } catch (Exception exception) {
                bayThird = -1;
            }
            GameScreen.session.setBayThird(bayThird);
            short bayFourth = -1;
            try {
                bayFourth = ds.getDataInput().readShort();
            } catch (Exception exception) {
                bayFourth = -1;
            }
            GameScreen.session.setBayFourth(bayFourth);

            new StringBuffer("Main_char_Info name = ").append(GameScreen.session.name).append(" bay : ").append(bayFirst).append(" ")
                    .append(baySecond).append(" ").append(bayThird).append(" ").append(bayFourth).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout is a group count byte, then for each group a UTF name, two shorts, an item count byte
     * and that many byte-type plus int-count pairs; each bar gets its loop index as id. Bars are
     * installed only after every group is read, so an exception here keeps the old bars, and
     * loadCharacter carries on reading from where this stopped.
     */
    public static void readGroups(ByteBuffer ds) {
        try {
            int cantGroups = ds.getDataInput().readByte();
            ActionBar[] sets = new ActionBar[cantGroups];
            for (int i = 0; i < cantGroups; i++) {
                String name = ds.getDataInput().readUTF();
                short primaryValue = ds.getDataInput().readShort();
                short secondaryValue = ds.getDataInput().readShort();
                ItemSpec[] items = new ItemSpec[ds.getDataInput().readByte()];
                for (int j = 0; j < items.length; j++) {
                    items[j] = new ItemSpec(ds.getDataInput().readByte(), ds.getDataInput().readInt());
                }
                sets[i] = new ActionBar((byte) i, primaryValue, secondaryValue, name, items);
            }
            SkillManager.setActionBars(sets);
        } catch (Exception exception) {
        }
    }


    /**
     * While the map load screen is current, any pending dialog and menu are cleared and nothing is
     * read from the message.
     */
    public final void readDialog(ByteBuffer ds) {

        if (Game.currentScreen == Game.mapLoadScreen) {
            Game.pendingDialog = null;
            Game.pendingDialogMenu = null;
            return;
        }

        try {

            // Stored statically, so the latest dialog message replaces the id of any earlier one.
            dialogId = ds.getDataInput().readShort();
            byte dialogType = ds.getDataInput().readByte();
            String title = ds.getDataInput().readUTF();


            String text = ds.getDataInput().readUTF();


            ObjectList buttons = new ObjectList();
            byte buttonCount = ds.getDataInput().readByte();
            for (int i = 0; i < buttonCount; i++) {

                String label = ds.getDataInput().readUTF();
                byte buttonAction = ds.getDataInput().readByte();
                // Each button carries its action byte and reports back to this instance.
                Widget2 dialogButton = new Widget2(label, 0, buttonAction, this);

                byte typeID = ds.getDataInput().readByte();
                // A negative type byte means the button has no icon; otherwise an Item of category
                // 100 with that type becomes its image.
                if (typeID >= 0) {
                    dialogButton.setImage(new Item((byte) 100, typeID, (short) 0));
                }
                buttons.add(dialogButton);
            }

            // Types 0 and 2 show the text as a scene with the buttons, differing only in the
            // boolean flag; type 1 shows a popup of text and title and does not use the buttons.
            if (dialogType == 0) {
                Game.showScene(text, buttons, true);
            } else if (dialogType == 1) {


                PopupDialog modal = new PopupDialog();

                modal.showMessage(text, title);
                Game.showPopup(modal);


            } else if (dialogType == 2) {
                Game.showScene(text, buttons, false);
            } else if (dialogType == 3) {

                // Type 3 reads one extra int after the buttons and passes it to the countdown
                // dialog; other types read no int here.
                Game.showCountdownDialog(text, false, ds.getDataInput().readInt(), buttons);
            } else if (dialogType == 4) {


                // Type 4 reads an item list after the buttons: per item a type byte, UTF name,
                // icon short, int amount and vocation byte. Each item's index becomes its id, it
                // is placed at 0,0, and the amount is kept in slot.
                Projectile[] myItems = new Projectile[ds.getDataInput().readByte()];
                for (int i = 0; i < myItems.length; i++) {
                    byte idType = ds.getDataInput().readByte();


                    String idName = ds.getDataInput().readUTF();


                    short iconId = ds.getDataInput().readShort();
                    int amount = ds.getDataInput().readInt();
                    byte vocation = ds.getDataInput().readByte();
                    myItems[i] = new Projectile((short) i, idType, idName, 0, 0, iconId, vocation);
                    myItems[i].slot = amount;
                }
                Message itemsDialog = new Message();


                itemsDialog.setup((byte) 1, title, text, myItems, (short) -1);
                itemsDialog.setButtons(buttons);
                Game.showPopup(itemsDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout is a drop count byte, then per drop a short id, byte type, short icon, byte vocation
     * and UTF name, followed by a monster id and type and a fallback actor id looked up as type 0.
     * Drops fly out from the first actor found, or from 456,240 if neither exists.
     */
    public static void showDrops(ByteBuffer ds) {
        try {
            ObjectList drops = new ObjectList();


            byte count = ds.getDataInput().readByte();
            for (int i = 0; i < count; i++) {

                short itemId     = ds.getDataInput().readShort();
                byte  itemType   = ds.getDataInput().readByte();
                short iconId     = ds.getDataInput().readShort();
                byte  vocation   = ds.getDataInput().readByte();
                String itemName  = ds.getDataInput().readUTF();

                Item newItem = new Item(itemType, itemId, iconId, itemName, (byte) 0);
                newItem.vocation = vocation;
                drops.add(newItem);
            }

            short monsterIdx = ds.getDataInput().readShort();
            byte  monsterType = ds.getDataInput().readByte();
            short llIdx      = ds.getDataInput().readShort();

            int originX = 456;
            int originY = 240;

            Player2 mob = Player2.find(monsterIdx, monsterType);
            if (mob != null) {
                originX = mob.x;
                originY = mob.y;
            } else {
                Player2 held = Player2.find(llIdx, (byte) 0);
                if (held != null) {
                    originX = held.x;
                    originY = held.y;
                }
            }

            // Up to three drops are spawned at the origin with no separate destination.
            if (drops.size() <= 3) {
                for (int i = 0; i < drops.size(); i++) {
                    Item drop = (Item) drops.get(i);
                    GameScreen.addProjectile(new Projectile(drop.itemId,drop.category, drop.baseName,originX, originY,drop.iconId, drop.vocation));
                }
            } else {
                // Larger batches are spread over rings, each starting at a random angle within its
                // step: drops 0 to 7 at radius 40 every 45 degrees, 8 to 19 at 60 every 30, 20 to
                // 35 at 80 every 22, and from 36 on at radius 100 every 15.
                int radius = 40;
                int step   = 45;
                int angle  = MathUtil.random(step);

                // Scatter the drops on rings that widen as more items are placed
                for (int i = 0; i < drops.size(); i++) {
                    if (i == 8)  { radius = 60;  step = 30; angle = MathUtil.random(30); }
                    else if (i == 20) { radius = 80; step = 22; angle = MathUtil.random(22); }
                    else if (i == 36) { radius = 100; step = 15; angle = MathUtil.random(15); }

                    // The division by 1000 treats the trigonometric results as fixed-point values
                    // scaled by 1000; multiplying first keeps precision, so a cosine of 500 at
                    // radius 40 moves x by 500 * 40 / 1000 = 20.
                    int destX = originX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius / 1000;
                    int destY = originY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius / 1000;

                    Item drop = (Item) drops.get(i);
                    GameScreen.addProjectile(new Projectile(drop.itemId,drop.category, drop.baseName,originX, originY,drop.iconId, drop.vocation,destX, destY));

                    angle += step;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, and reads nothing, unless BlockChecker.state is 7. Layout is short id, byte
     * type and a buff id byte; the actor must be a Projectile.
     */
    public static void setAppearance(ByteBuffer ds) {
        try {
            if (BlockChecker.state != 7) return;

            short mobId = ds.getDataInput().readShort();
            byte mobType = ds.getDataInput().readByte();
            byte buffId  = ds.getDataInput().readByte();

            Projectile mob = (Projectile) Player2.find(mobId, mobType);

            if (mob == null || mob.isRemoved()) return;

            Buff found = null;
            // Linear search of the known buff types; the first with a matching id is used.
            for (int i = 0; i < GameScreen.buffTypes.size(); i++) {
                Buff b = (Buff) GameScreen.buffTypes.get(i);
                if (b.id == buffId) {
                    found = b;
                    break;
                }
            }

            // An unknown buff id marks the actor for removal instead of leaving it without a buff.
            if (found != null) {
                mob.attachedBuff = found;
            } else {
                mob.pendingRemove = true;
            }



        } catch (Exception e) {
        }
    }

}

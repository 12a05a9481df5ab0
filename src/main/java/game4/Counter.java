package game4;

public final class Counter extends PacketHandler2 {
    public short value = 0;
    private static short code;
    private static short lastDialogId;
    private static short index;
    public static int state;
    private static byte[] data;

    /**
     * Resets a monster's state.
     * Stops any active AI routine, clears its target references and marks it as inactive.
     */
    public static void resetEntity(StreamBuffer stream) {
        short monsterId;

        try {
            /* Look up the monster by ID; skip it if missing or dead */
            monsterId = stream.getInput().readShort();
            // Type 1 is assumed to cast to Monster; any other class throws and is silently
            // ignored.
            Monster monster = (Monster) Actor.findActor(((int) monsterId), (byte) 1);

            if (monster != null && !monster.isDead()) {
                /* In state 4 a negative cooldown leaves the monster untouched */
                if (monster.state == 4) {
                    if (monster.cooldown < 0) {
                        return;
                    }

                    monster.refresh();
                }

                /* Stop AI routine if running */
                if (monster.ai != null) {
                    monster.stopAi();
                }

                /* Deactivate entity, clear target references */
                monster.active = false;
                monster.target = null;
                monster.pendingTarget = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hit result.
     * Stores the effect value on a player target and points the actor at its new target.
     */
    public static void onHitResult(StreamBuffer stream) {
        short targetId;
        byte targetType;
        short actorId;
        byte actorType;
        short effectValue;

        try {
            targetId = stream.getInput().readShort();
            targetType = stream.getInput().readByte();
            actorId = stream.getInput().readShort();
            actorType = stream.getInput().readByte();
            effectValue = stream.getInput().readShort();
            Actor actor = Actor.findActor(((int) actorId), actorType);
            Actor target = Actor.findActor(((int) targetId), targetType);

            /* A player target (type 0) takes the effect value */
            if (targetType == 0) {
                if (target != null && !target.isDead()) {
                    target.effectValue = effectValue;
                }
            }
            /* Validate the actor */
            if (actor != null && !actor.isDead()) {
                /* Only process if hits are pending */
                if (actor.pendingHits > 0) {
                    /* Clear pending hits and set new target */
                    actor.pendingHits = 0;
                    actor.setTarget(target);

                    if (actor != GameScreen.localPlayer
                            && (actor.type != 0 || MathUtil.random(3) != 0)
                            || actor.category == 4) {
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates an actor's HP and max HP.
     * Looks up the actor by ID and type, then overwrites its health values.
     */
    public static void updatePosition(StreamBuffer stream) {
        Actor actor;

        try {
            /* Lookup actor by ID and type */
            int actorId = stream.getInput().readShort();
            byte actorType = stream.getInput().readByte();
            actor = Actor.findActor(actorId, actorType);

            /* Discard if entity not found or already dead */
            if (actor == null || actor.isDead()) {
                return;
            }

            /* Update HP and max HP from packet data */
            actor.hp = stream.getInput().readInt();
            actor.maxHp = stream.getInput().readInt();
            actor.refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Awards experience points to an actor.
     * If the actor is the local player and XP display is enabled, shows a log message.
     */
    public static void addExp(StreamBuffer stream) {
        Actor actor;

        try {
            /* Lookup actor by entity ID, type 0 */
            actor = Actor.findActor(stream.getInput().readShort(), (byte) 0);

            /* Discard if actor not found or already dead */
            if (actor == null || actor.isDead()) {
                return;
            }

            /* Kind 100 reads the bonus XP field, all others the XP gain */
            if (actor.kind == 100) {
                actor.bonusXp = stream.getInput().readShort();
            } else {
                actor.xpGain = stream.getInput().readShort();
            }

            /* Read the XP amount from the packet */
            int amount = stream.getInput().readInt();

            /* Show floating "xp" text above the actor; float text type 1 = XP gain */
            if (!MainCanvas.lowGraphics || actor == GameScreen.localPlayer) {
                GameScreen.showFloatText(new StringBuffer(String.valueOf(amount))
                        .append("xp").toString(), actor.posX, actor.posY
                        - actor.height, ((byte) 1));
            }

            /* Only log XP for the local player when the showXp flag is on */
            if (actor != GameScreen.localPlayer || !GameScreen.showXp) {
                return;
            }

            MainCanvas.hud.addLog(Strings.xpTag, "+Xp: ",
                    new StringBuffer().append(amount).toString(), ((byte) 1), false);
        } catch (Exception ex) {
        }
    }

    /**
     * Awards skill experience points to an actor.
     * If the actor is the local player and XP display is enabled, shows a log message.
     */
    public static void addSkillExp(StreamBuffer stream) {
        Actor actor;

        try {
            /* Lookup actor by entity ID, type 0 */
            actor = Actor.findActor(stream.getInput().readShort(), (byte) 0);

            /* Discard if actor not found or already dead */
            if (actor == null || actor.isDead()) {
                return;
            }

            /* Read the XP amount from the packet */
            int amount = stream.getInput().readInt();

            if (!MainCanvas.lowGraphics || actor == GameScreen.localPlayer) {
                /* Float text type 24 = skill XP gain */
                GameScreen.showFloatText(new StringBuffer(String.valueOf(amount))
                        .append("xp").toString(), actor.posX, actor.posY
                        - actor.height, ((byte) 24));
            }

            if (actor != GameScreen.localPlayer || !GameScreen.showXp) {
                return;
            }

            MainCanvas.hud.addLog(Strings.xpTag, "+XpSkill: ",
                    new StringBuffer().append(amount).toString(), ((byte) 1), false);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets the view bounds.
     * Reads two 32-bit integers.
     */
    public static void setViewBounds(StreamBuffer stream) {
        try {
            Audio.viewX = stream.getInput().readInt();
            Audio.viewY = stream.getInput().readInt();
        } catch (Exception e) {
        }
    }

    /**
     * Initializes and updates the local player character.
     * Reads full character data including attributes, skill groups, items, slot keys and bays.
     */
    public final void loadMainCharacter(StreamBuffer stream) {
        byte slotCount;
        int itemCount;
        int itemIndex;

        try {
            /* If local player not yet created, initialize all session state */
            if (GameScreen.localPlayer == null) {
                /* Create the local player entity */
                GameScreen.localPlayer = new Player();

                UiRefresher
                        .update(MainCanvas.session.world.get(),
                                MainCanvas.session.player.get());

                /* Add the local player to the active entity list */
                GameScreen.vecPlayers.add(GameScreen.localPlayer);

                /* Clear all session UI state and caches */
                MainCanvas.hud.chat.clear();
                Player.partyList.clear();
                Player.targetIds = new short[0];
                MainCanvas.minimap.index = 0;
                MainCanvas.minimap.reset();
                MainCanvas.minimap.list.refresh();
                Hud.chatBox.clear();
                Hud.logBox.clear();
                Hud.lastMessages = null;
                Hud.lastNames = null;
                Hud.lastSenders = null;
                Hud.pending = null;
                Party.leader = null;
                Audio.bgm.stop();
                Audio.pendingId = 0;
                Player.eventList.clear();
                Player.chest.clear();
                Player.inventory.clear();
                Player.clanInventory.clear();
                Player.ignoreIds = null;
                Player.lastTier = 0;
                Player.inMenu = false;
                Player.lastChargeTime = 0;
                ActionMenu2.cacheC.setIndex(0);
                ActionMenu2.cacheB.setIndex(0);
                ActionMenu2.cacheA.setIndex(0);
                ActionMenu2.cacheD.setIndex(0);
                Audio.state = 0;
                GameScreen.screenMode = -1;
                GameScreen.cachedTarget = null;
                /* Clear the log/HUD */
                MainCanvas.hud.addLog(Strings.emptyText, "", Strings.defaultName,
                        ((byte) 1), false);
                MainCanvas.hud.select(0);
                MainCanvas.hud.refresh();
                GameScreen.selectedCount = 0;
                Camera.followEnabled = false;
                Player.canMove = true;
                Player.canAttack = true;
                Player.defaultAttackMode = 1;
                Player.attackMode = 0;
                Player.pendingSlot = -1;
                /* Clear all status effect slots */
                for (int i = 0; i < Player.effects.length; ++i) {
                    Player.effects[i] = null;
                }

                /* Clear pending data and pending item */
                GameScreen.localPlayer.pendingData = null;
                MainCanvas.pendingItem = null;
                ItemMenu.itemList = null;
                SkillUpgradeScreen.instance = null;
                /* Disable auto-mode */
                Player.setAutoMode(false);

                /* Send requests 1, 8, 2 to 7, 9 and 10 to the server */
                ActionSender.getInstance().send(((byte) 0), ((byte) 1),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 8),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 2),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 3),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 4),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 5),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 6),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 7),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 9),
                        null);
                ActionSender.getInstance().send(((byte) 0), ((byte) 10),
                        null);

                /* If auto mode is 1, show the tutorial text */
                if (Player.autoMode == 1) {
                    Hud.show(Strings.tutorialText, Assets.font);
                }
            }

            // These reads must follow the wire order exactly. Reordering, adding or removing one
            // shifts every later field, including the skill groups and items.
            GameScreen.localPlayer.partyId = stream.getInput().readShort();
            GameScreen.localPlayer.name = stream.getInput().readUTF();
            UiRefresher.update(GameScreen.localPlayer.name);
            GameScreen.localPlayer.hp = stream.getInput().readInt();
            GameScreen.localPlayer.maxHp = stream.getInput().readInt();
            GameScreen.localPlayer.pendingHits = stream.getInput().readInt();
            GameScreen.localPlayer.mp = stream.getInput().readInt();
            GameScreen.localPlayer.kind = stream.getInput().readShort();
            GameScreen.localPlayer.xpGain = stream.getInput().readShort();
            GameScreen.localPlayer.dexterity = stream.getInput().readShort();
            GameScreen.localPlayer.bonusXp = stream.getInput().readShort();
            GameScreen.localPlayer.gold = stream.getInput().readInt();
            GameScreen.localPlayer.category = stream.getInput().readByte();
            GameScreen.localPlayer.loaded = true;
            GameScreen.localPlayer.effectValue = stream.getInput().readInt();

            /* Read skill bar slot count and weapon */
            Player.maxSkillSlots = stream.getInput().readShort();
            GameScreen.localPlayer.weapon = stream.getInput().readByte();

            /* Skip an unused byte */
            stream.getInput().readByte();
            Player.tier = stream.getInput().readByte();
            GameScreen.localPlayer.gender = stream.getInput().readByte();
            // The party bonus is reset before the item list is read, so it stays 0 unless an item
            // of kind 25 appears in this packet.
            Player.partyBonus = 0;

            // The skill groups sit in the middle of this packet's stream. readSkillGroups swallows
            // its own exceptions, so a failure there leaves the stream at an unknown position for
            // the reads that follow.
            Counter.readSkillGroups(stream);

            /* Read combo count, then slot keys and slot states */
            Player.comboCount = stream.getInput().readShort();
            // The one count byte sizes both arrays. The keys are read first, then the states, each
            // as a full block. A count byte of 128 or more is negative once signed, which throws
            // and ends the whole load.
            Player.slotKeys = new byte[(slotCount = stream.getInput().readByte())];
            Player.slotStates = new byte[slotCount];

            int slot = 0;
            while (true) {
                if (slot >= Player.slotKeys.length) {
                    break;
                }

                Player.slotKeys[slot] = stream.getInput().readByte();
                ++slot;
            }

            slot = 0;
            while (true) {
                if (slot < Player.slotStates.length) {
                } else {
                    break;
                }

                Player.slotStates[slot] = stream.getInput().readByte();
                ++slot;
            }

            GameScreen.localPlayer.itemList.clear();

            /* Read item list: each entry is a kind byte + value int */
            itemCount = stream.getInput().readByte();
            itemIndex = 0;

            while (true) {
                if (itemIndex >= itemCount) {
                    break;
                }
                Message item = new Message(
                        ((byte) stream.getInput().readByte()), stream.getInput().readInt());
                /* Kinds 5 to 9 are not added to the item list */
                if (item.kind <= 4 || item.kind >= 10) {
                    GameScreen.localPlayer.itemList.add(item);
                }

                int cap = 0;

                // Row 0 of levelCaps holds item kinds and row 1 receives their values. If a kind
                // appears more than once in a row, every matching column is set.
                while (true) {
                    /* Store the value of each kind listed in the first row */
                    if (cap < Player.levelCaps[0].length) {
                    } else {
                        break;
                    }
                    if (item.kind == Player.levelCaps[0][cap]) {
                        Player.levelCaps[1][cap] = item.id;
                    }

                    ++cap;
                }

                // The int value is cast to short, so values outside the short range wrap.
                if (item.kind == 25) {
                    Player.partyBonus = ((short) item.id);
                }

                ++itemIndex;
            }

            // This runs after the loop, so it sees the party bonus from the whole item list.
            Player.updatePartyBonus();
            Player.chatNames[0] = Equipment.formatValue(
                    Player.levelCaps[1][0], (byte) 0);
            Player.chatNames[1] = Equipment.formatValue(
                    Player.levelCaps[1][1], (byte) 1);
            // This is base plus a per-mille bonus with integer division. For example, 200 and 150
            // give 200 + 200*150/1000 = 230.
            Player.chatNames[2] = new StringBuffer()
                    .append(
                            Player.levelCaps[1][2]
                                    + Player.levelCaps[1][2]
                                    * Player.levelCaps[1][3] / 1000)
                    .toString();
            Player.chatNames[3] = Equipment.formatValue(
                    Player.levelCaps[1][4], (byte) 1);
            Player.chatNames[4] = Equipment.formatValue(
                    Player.levelCaps[1][5], (byte) 1);
            Player.chatNames[5] = Equipment.formatValue(
                    Player.levelCaps[1][6], (byte) 1);

            /* Read saved bay references; a missing value becomes -1 */
            short bayA, bayB, bayC, bayD;
            // Each bay short has its own try, so a read failure sets only that bay and the later
            // ones to -1 without discarding the fields already loaded above. The setter still runs
            // for every bay.
            try {
                bayA = stream.getInput().readShort();
            } catch (Exception e) {
                bayA = -1;
            }
            GameScreen.localPlayer.setBayA(bayA);
            try {
                bayB = stream.getInput().readShort();
            } catch (Exception e) {
                bayB = -1;
            }
            GameScreen.localPlayer.setBayB(bayB);
            try {
                bayC = stream.getInput().readShort();
            } catch (Exception e) {
                bayC = -1;
            }
            GameScreen.localPlayer.setBayC(bayC);
            try {
                bayD = stream.getInput().readShort();
            } catch (Exception e) {
                bayD = -1;
            }
            GameScreen.localPlayer.setBayD(bayD);
            new StringBuffer("Main_char_Info name = ")
                    .append(GameScreen.localPlayer.name)
                    .append(" bay : ").append(bayA).append(" ")
                    .append(bayB).append(" ").append(bayC).append(" ")
                    .append(bayD).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the skill groups from a StreamBuffer and builds the slot array.
     * 1B count, then repeat: UTF name, 2B x, 2B y, 1B item count,
     * then per item 1B type and 4B id.
     */
    public static void readSkillGroups(StreamBuffer stream) {
        try {
            /* Read number of groups */
            int groupCount = stream.getInput().readByte();
            /* Allocate slot array */
            ActorSlot[] slots = new ActorSlot[groupCount];

            int i = 0;
            while (i < groupCount) {
                /* Read group name */
                String name = stream.getInput().readUTF();
                short x = stream.getInput().readShort();
                short y = stream.getInput().readShort();

                /* Read item count within this group */
                int itemCount = stream.getInput().readByte();
                Message[] items = new Message[itemCount];

                int j = 0;
                while (j < items.length) {
                    /* Read item type (1B) and id (4B) */
                    int type = stream.getInput().readByte();
                    int id = stream.getInput().readInt();
                    items[j] = new Message(
                                    ((byte) type), id);
                    ++j;
                }

                /* Build and store slot */
                slots[i] = new ActorSlot(((byte) i), x, y, name,
                                items);
                ++i;
            }

            /* Store the completed slot array */
            SkillManager.setSlots(slots);
        } catch (Exception e) {
        }
    }

    /**
     * Reads a dialog sent by the server. Reads: 2B dialog id, 1B kind, UTF title,
     * UTF text, 1B button count, then for each button: UTF label, 1B action value,
     * 1B icon. If the dialog screen is the current screen, the overlays are
     * cleared instead.
     */
    public final void readDialog(StreamBuffer stream) {
        // In this case the packet body is left unread and only the overlays are cleared.
        if (MainCanvas.currentScreen == MainCanvas.dialogScreen) {
            MainCanvas.overlayScreen = null;
            MainCanvas.pendingOverlay = null;
            return;
        }
        try {
            Counter.lastDialogId = stream.getInput().readShort();
            byte kind = stream.getInput().readByte();
            String title = stream.getInput().readUTF();
            String text = stream.getInput().readUTF();
            ObjectList buttonList = new ObjectList();
            byte buttonCount = stream.getInput().readByte();

            // The buttons are read for every dialog kind before the kind is checked, because the
            // kind-specific fields come after them on the wire.
            for (int i = 0; i < buttonCount; i++) {
                String label = stream.getInput().readUTF();
                byte actionId = stream.getInput().readByte();
                Widget button = new Widget(label, 0, actionId, this);

                /* A non-negative icon id assigns an icon to the button */
                byte iconId;
                // The icon byte is always present. Any negative value means no icon.
                if ((iconId = stream.getInput().readByte()) >= 0) {
                    button.setIcon(new Equipment(((byte) 100), iconId, ((short) 0)));
                }

                buttonList.add(button);
            }

            if (kind == 0) {
                MainCanvas.showDialog(text, buttonList, true);
                return;
            }
            if (kind == 1) {
                PopupDialog popup = new PopupDialog();
                popup.showMessage(text, title);
                MainCanvas.setOverlay(popup);
                return;
            }
            if (kind == 2) {
                MainCanvas.showDialog(text, buttonList, false);
                return;
            }
            // Only kind 3 carries an extra int after the buttons, which is passed to
            // showTimedDialog.
            if (kind == 3) {
                MainCanvas.showTimedDialog(text, false,
                        stream.getInput().readInt(), buttonList);
                return;
            }
            // Kind 4 appends an item list after the buttons. Each item's index in that list
            // becomes its id. Kinds above 4 are fully read but show nothing.
            if (kind == 4) {
                byte itemCount = stream.getInput().readByte();
                ItemDrop[] itemArr = new ItemDrop[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    byte category = stream.getInput().readByte();
                    String name = stream.getInput().readUTF();
                    short icon = stream.getInput().readShort();
                    int layer = stream.getInput().readInt();
                    byte tier = stream.getInput().readByte();
                    itemArr[i] = new ItemDrop(((short) i), category, name, 0, 0, icon, tier);
                    itemArr[i].layer = layer;
                }

                Target target = new Target();
                target.init(((byte) 1), title, text, itemArr,
                        ((short) -1));
                target.setOptions(buttonList);
                MainCanvas.setOverlay(target);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads dropped items and places them around the source entity.
     * Up to three items drop on the spot; more are spread in expanding rings.
     */
    public static void readDropItems(StreamBuffer stream) {
        try {
            /* Create list to hold drop items */
            ObjectList drops = new ObjectList();
            /* Read number of drop items */
            int dropCount = stream.getInput().readByte();

            int i = 0;
            while (i < dropCount) {
                /* Read item id (2B) */
                short id = stream.getInput().readShort();
                /* Read item type (1B) */
                byte type = stream.getInput().readByte();
                /* Read item icon (2B) */
                short icon = stream.getInput().readShort();
                /* Read item tier (1B) */
                byte tier = stream.getInput().readByte();
                /* Read item name (UTF) */
                String name = stream.getInput().readUTF();
                Equipment equip = new Equipment(
                        type, id, icon, name, ((byte) 0));
                equip.tier = tier;
                drops.add(equip);
                ++i;
            }

            /* Read source entity ID and type, then a secondary entity ID */
            int srcId = stream.getInput().readShort();
            byte srcType = stream.getInput().readByte();
            int srcId2 = stream.getInput().readShort();

            // This fixed point is used only when neither the source actor nor the fallback type-0
            // actor with the second id is found.
            int dropX = 456;
            int dropY = 240;
            Actor src = Actor.findActor(srcId, srcType);
            if (src != null) {
                dropX = src.posX;
                dropY = src.posY;
            } else {
                Actor src2 = Actor.findActor(srcId2, (byte) 0);
                if (src2 != null) {
                    dropX = src2.posX;
                    dropY = src2.posY;
                }
            }

            // With three or fewer drops, every drop is placed on the same point with no ring
            // offset.
            if (drops.size() <= 3) {
                int j = 0;
                while (j < drops.size()) {
                    Equipment item = (Equipment) drops.get(j);
                    GameScreen.addDrop(new ItemDrop(item.itemId, item.category,
                            item.name, dropX, dropY, item.spriteId,
                            item.tier));
                    ++j;
                }
                return;
            }

            /* Spread drops in expanding rings */
            int radius = 40;
            int count = 45;
            // Each ring starts at a random angle below its step, so the same drops do not land in
            // the same pattern each time.
            int angle = MathUtil.random(45);

            int k = 0;
            while (k < drops.size()) {
                if (k == 8) {
                    radius = 60;
                    count = 30;
                    angle = MathUtil.random(30);
                } else if (k == 20) {
                    radius = 80;
                    count = 22;
                    angle = MathUtil.random(22);
                } else if (k == 36) {
                    radius = 100;
                    count = 15;
                    angle = MathUtil.random(15);
                }

                // The cos and sin results are scaled down by 1000 here. For example, a cosine of
                // 1000 at radius 40 gives an x offset of 40, and a cosine of 500 gives 20. Integer
                // division truncates toward zero.
                int offsetX = dropX + MathUtil.cos(MathUtil.angle(angle)) * radius / 1000;
                int offsetY = dropY + MathUtil.sin(MathUtil.angle(angle)) * radius / 1000;
                Equipment item = (Equipment) drops.get(k);
                // The drop gets both the source point and the ring point, so it can be shown
                // moving from the source to its offset.
                GameScreen.addDrop(new ItemDrop(item.itemId, item.category, item.name, dropX, dropY,
                                item.spriteId, item.tier, offsetX, offsetY));
                // The angle is never wrapped; it keeps growing across the ring and is passed to
                // MathUtil.angle as it is.
                angle += count;
                ++k;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pickup of a drop by a player.
     * For the local player, a drop of type 5 also advances a matching quest entry.
     */
    public static void showHitEffect(StreamBuffer stream) {
        try {
            /* Read entity IDs and type */
            int dropId = stream.getInput().readShort();
            byte dropType = stream.getInput().readByte();
            int playerId = stream.getInput().readShort();
            /* Find the drop entity */
            ItemDrop drop = (ItemDrop) Actor.findActor(dropId, dropType);
            /* Ignore if drop doesn't exist */
            if (drop == null || drop.isDead()) {
                return;
            }

            Actor player = Actor.findActor(playerId, (byte) 0);
            // A drop whose picker cannot be found is removed without showing any text.
            if (player == null || player.isDead()) {
                /* Player not found: remove drop immediately */
                drop.removed = true;
                return;
            }

            // For the local player, navigation switches to view 8, and the view is hidden first if
            // the screen mode is 9.
            if (player == GameScreen.localPlayer) {
                if (GameScreen.screenMode == 9) {
                    Navigator.setVisible(false);
                }
                Navigator.navigate(8);
            }

            /* Show floating text with the drop's name */
            if (!MainCanvas.lowGraphics || player == GameScreen.localPlayer) {
                // Type 4 with damage 5 uses float text type 10 with a color. Other type 3 or 4
                // drops with positive damage pass the negated damage as the float text type.
                // Everything else uses type 5.
                if (drop.type == 4 && drop.damage == 5) {
                    GameScreen.showFloatText(drop.name, player.posX,
                            player.posY
                                    - player.height / 2,
                            ((byte) 10),
                            PacketHandler2.textColor, 0);
                } else if ((drop.type == 3 || drop.type == 4) && drop.damage > 0) {
                    GameScreen.showFloatText(drop.name, player.posX,
                            player.posY
                                    - player.height / 2,
                            ((byte) -drop.damage));
                } else {
                    GameScreen.showFloatText(drop.name, player.posX,
                            player.posY
                                    - player.height / 2,
                            ((byte) 5));
                }
            }

            // Setting the picker as the drop's target happens after the text is shown, on every
            // successful pickup.
            drop.target = player;

            if (player == GameScreen.localPlayer && dropType == 5) {
                /* Find the quest with the best priority that still needs this item */
                short dropItemId = drop.skillRef;
                ItemInfo bestQuest = null;
                /* Set once a quest with priority 1 is found */
                boolean found = false;

                int q = 0;
                while (q < Player.questList.size() && !found) {
                    ItemInfo quest;
                    quest = (ItemInfo) Player.questList.get(q);
                    /* Quest is in progress (status 1) */
                    if (quest.status == 1) {
                        if (bestQuest == null) {
                            for (int r = 0; r < quest.entries.size(); ++r) {
                                ItemEntry3 entry = (ItemEntry3) quest.entries.get(r);
                                /* Entry of kind 2 with matching ref that still needs more */
                                if (entry.kind == 2 && entry.refId == dropItemId && entry.progress < entry.required) {
                                    bestQuest = quest;
                                    /* Priority 1 ends the search */
                                    if (quest.priority == 1) {
                                        found = true;
                                    }
                                    break;
                                }
                            }
                        } else if (bestQuest.priority >= quest.priority) {
                            for (int r = 0; r < quest.entries.size(); ++r) {
                                ItemEntry3 entry = (ItemEntry3) quest.entries.get(r);
                                if (entry.kind == 2 && entry.refId == dropItemId && entry.progress < entry.required) {
                                    bestQuest = quest;
                                    /* Priority 1 ends the search */
                                    if (quest.priority == 1) {
                                        found = true;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    ++q;
                }

                // Only the first matching unfinished entry of the chosen quest is advanced, by
                // exactly one per pickup.
                if (bestQuest != null) {
                    for (int r = 0; r < bestQuest.entries.size(); ++r) {
                        ItemEntry3 entry = (ItemEntry3) bestQuest.entries.get(r);
                        /* Match by item ref and increment progress if below required amount */
                        if (entry.kind == 2 && entry.refId == dropItemId && entry.progress < entry.required) {
                            ++entry.progress;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Assigns a buff to an item drop.
     * If no buff matches the effect ID, the drop is removed.
     */
    public static void setEquipmentEffect(StreamBuffer stream) {
        Buff match;

        /* Only process in state 7 */
        if (Audio.state != 7) {
            return;
        }

        try {
            /* Read entity ID, entity type and effect ID */
            int effectId;
            int entityId = stream.getInput().readShort();
            byte entityType = stream.getInput().readByte();
            effectId = stream.getInput().readByte();
            // This cast assumes the entity is an ItemDrop. Any other class throws and is
            // swallowed.
            ItemDrop drop = (ItemDrop) Actor.findActor(entityId, entityType);
            /* Ignore if drop doesn't exist or already dead */
            if (drop == null || drop.isDead()) {
                return;
            }

            match = null;
            int i = 0;

            while (i < GameScreen.vecBigBossLittleGraden.size()) {
                Buff buff = (Buff) GameScreen.vecBigBossLittleGraden.get(i);
                /* Find buff matching this effect ID */
                if (buff.buffId == effectId) {
                    match = buff;
                    break;
                }

                ++i;
            }

            if (match != null) {
                drop.buff = match;
            } else {
                drop.removed = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks an entity as dead. If the entity is the local player,
     * this handler does nothing.
     */
    public static void markDead(StreamBuffer stream) {
        try {
            /* Lookup the entity by id and type */
            Actor actor = Actor.findActor((int) stream.getInput().readShort(),
                    stream.getInput().readByte());

            /* If the entity is the local player, ignore the packet */
            if (actor == GameScreen.localPlayer) {
                return;
            }

            /* If the entity is null or already removed, discard */
            if (actor != null && !actor.removed) {
                actor.removed = true;
                actor.deathState = 2;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

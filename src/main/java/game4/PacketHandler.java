/*
 * Handles player menu choices and decodes several server packets into client state. Menu choices
 * either send an action through ActionSender, flip a GameScreen setting, or open a class menu
 * whose entries route back here to copy a row of template ids into the first skill entries. The
 * packet readers rebuild the actor list, load a map (or defer it to a portal walk), queue
 * projectiles and file received images into ImageLoader banks chosen by id range. Most of the
 * state is static and shared with other classes; handleTeleport must record the previous screen
 * before tryUsePortal compares against it.
 */
package game4;

import java.io.EOFException;

/**
 * Passes itself as the handler of every Widget it builds, so a chosen entry comes back to
 * handleMenuAction carrying the follow-up menu id and its own action value.
 */
public final class PacketHandler extends PacketHandler2 {
    /**
     * Five rows of three template ids: case 16 picks the row by the class index chosen in menu 14
     * and writes one column into each of the first three skill entries.
     */
    private short[][] classIdsSet1 = new short[][] { {33, 35, 37}, {15, 29, 122}, {44, 48, 50},
            {51, 53, 55}, {58, 66, 68}
    };

    /**
     * Same layout as classIdsSet1, used by case 17 after a choice in menu 15.
     */
    private short[][] classIdsSet2 = new short[][] { {83, 84, 85}, {86, 87, 123}, {124, 125, 12},
            {52, 63, 56}, {126, 127, 69}
    };

    /**
     * Same layout, used by case 8 after a choice in menu 7.
     */
    private short[][] classLevelsSet1 = new short[][] { {180, 181, 182}, {183, 184, 185},
            {186, 187, 188}, {189, 190, 191}, {192, 193, 194}
    };

    /**
     * Same layout, used by case 10 after a choice in menu 9.
     */
    private short[][] classLevelsSet2 = new short[][] { {212, 213, 214}, {215, 216, 217},
            {218, 219, 220}, {221, 222, 223}, {224, 225, 226}
    };
    /**
     * Set by handleTeleport when a portal matches: holds the packet with the map id already read,
     * and sequence holds that id, the same pair loadMapState takes.
     */
    public StreamBuffer packet = null;
    public short sequence = 0;
    /**
     * Cleared to 0 at the start of every handleTeleport.
     */
    public static byte mode;
    public static boolean ready;
    private static short lastMapId;
    /**
     * Sent with the chosen option by menu 0; starts at -1 from cinitclone.
     */
    private static short lastDialogId;
    private int yOffset = 0;
    /**
     * Item id sent by menus 1, 12, 13 and 18.
     */
    private static short lastId;
    public static int pendingCount;
    private static byte[] buffer;
    public static short selectedIndex;
    public static SpriteImage[] slots;
    /**
     * Coordinates sent by menu 4; both start at -1.
     */
    private static short moveX;
    private static short moveY;
    public static byte chatMode;
    public static int counter;
    public static byte flags;
    public static String authToken;

    /**
     * Dispatches on menuId; action is the value carried by the chosen widget, for example a class
     * index 0..4 or a setting index. For example, picking the second class in menu 14 makes a
     * widget call this with menuId 16 and action 1, so the first three skill entries get 15, 29
     * and 122. Unknown menu ids, and setting indexes outside 0..7, do nothing.
     */
    public final void handleMenuAction(int menuId, int action) {
        switch (menuId) {
            case 0:
                // The action is narrowed to a byte, so only its low eight bits reach the server.
                ActionSender.getInstance().sendDialogChoice(lastDialogId, (byte) action);
                MainCanvas.clearScreens();
                return;
            case 1:
                // An action of 0 sends nothing but still closes the screens.
                if (action != 0) {
                    ActionSender.getInstance().sendItemAction((byte) 2, lastId, (byte) action);
                }
                MainCanvas.clearScreens();
                return;
            case 3: {
                // Advances the page before showing it. With three pages, a press at page 0 moves
                // to 1, which is below 2, so page 1 shows with a Next entry; the next press
                // reaches 2 and shows the last page with no menu, ending the chain.
                if (++Actor.messagePage >= Actor.messagePages.length - 1) {
                    MainCanvas.backOverlay.showMessage(null, Actor.messagePages[Actor.messagePages.length - 1],
                            action, (byte) 2, true, 2, false);
                    return;
                }
                ItemList menu = new ItemList();
                // The Next widget routes back to case 3 with the same action, so each press shows
                // one more page.
                menu.add(new Widget(Strings.nextLabel, 3, action, this));
                MainCanvas.backOverlay.showMessage(menu, Actor.messagePages[Actor.messagePage], action,
                        (byte) 2, true, 2, false);
                return;
            }
            case 4:
                ActionSender.getInstance().sendMove((byte) 3, moveX, moveY);
                MainCanvas.clearScreens();
                return;
            case 5:
                // Each index flips one independent GameScreen flag.
                switch (action) {
                    case 0:
                        GameScreen.soundOn = !GameScreen.soundOn;
                        return;
                    case 1:
                        GameScreen.musicOn = !GameScreen.musicOn;
                        return;
                    case 2:
                        GameScreen.chatOn = !GameScreen.chatOn;
                        return;
                    case 3:
                        GameScreen.nameTags = !GameScreen.nameTags;
                        return;
                    case 4:
                        GameScreen.healthBars = !GameScreen.healthBars;
                        return;
                    case 5:
                        GameScreen.minimap = !GameScreen.minimap;
                        return;
                    case 6:
                        GameScreen.autoRun = !GameScreen.autoRun;
                        return;
                    case 7:
                        GameScreen.tooltips = !GameScreen.tooltips;
                        return;
                }
                return;
            case 6: {
                // Stays -1 unless currentWorld is the very same object as currentPlayer; then the
                // player's id is narrowed to a byte.
                byte uid = -1;
                if (MainCanvas.currentWorld == MainCanvas.currentPlayer)
                    uid = (byte) MainCanvas.currentPlayer.id;
                ActionSender.getInstance().sendUse((byte) 1, uid, (short) action, (byte) 0, (short) 1);
                return;
            }
            case 7: {
                ItemList menu = new ItemList();
                // Labels skip classNames[0], while the widget carries k itself, so the label at
                // k+1 maps to row k of classLevelsSet1.
                for (int k = 0; k < 5; k++)
                    menu.add(new Widget(Strings.classNames[k + 1], 8, k, this));
                MainCanvas.backOverlay.showMenu(menu, 2, "Select Class");
                return;
            }
            case 8:
                // only the first three entries are updated
                for (int i = 0; i < Player.skillEntries.size(); i++) {
                    ((SkillEntry) Player.skillEntries.get(i)).templateId = classLevelsSet1[action][i];
                    if (i == 2)
                        break;
                }
                return;
            case 9: {
                ItemList menu = new ItemList();
                for (int l = 0; l < 5; l++)
                    menu.add(new Widget(Strings.classNames[l + 1], 10, l, this));
                MainCanvas.backOverlay.showMenu(menu, 2, "Select Class");
                return;
            }
            case 10:
                // Same copy as case 8, from classLevelsSet2.
                for (int i = 0; i < Player.skillEntries.size(); i++) {
                    ((SkillEntry) Player.skillEntries.get(i)).templateId = classLevelsSet2[action][i];
                    if (i == 2)
                        break;
                }
                return;
            case 11:
                ActionSender.getInstance().sendRequest((byte) 5, (short) action, (byte) 0);
                return;
            case 12:
                // Like case 1 but through sendItemOp; an action of 0 sends nothing.
                if (action != 0) {
                    ActionSender.getInstance().sendItemOp((byte) 2, lastId, (byte) action, (byte) 0);
                }
                MainCanvas.clearScreens();
                return;
            case 13:
                // Always sends option 0 for the current item.
                ActionSender.getInstance().sendItemOp((byte) 2, lastId, (byte) 0, (byte) 0);
                MainCanvas.clearScreens();
                return;
            case 14: {
                ItemList menu = new ItemList();
                for (int i1 = 0; i1 < 5; i1++)
                    menu.add(new Widget(Strings.classNames[i1 + 1], 16, i1, this));
                MainCanvas.backOverlay.showMenu(menu, 2, "Select Class");
                return;
            }
            case 15: {
                ItemList menu = new ItemList();
                for (int i1 = 0; i1 < 5; i1++)
                    menu.add(new Widget(Strings.classNames[i1 + 1], 17, i1, this));
                MainCanvas.backOverlay.showMenu(menu, 2, "Select Class");
                return;
            }
            case 16:
                // Same copy as case 8, from classIdsSet1.
                for (int i = 0; i < Player.skillEntries.size(); i++) {
                    ((SkillEntry) Player.skillEntries.get(i)).templateId = classIdsSet1[action][i];
                    if (i == 2)
                        break;
                }
                return;
            case 17:
                // Same copy as case 8, from classIdsSet2.
                for (int i = 0; i < Player.skillEntries.size(); i++) {
                    ((SkillEntry) Player.skillEntries.get(i)).templateId = classIdsSet2[action][i];
                    if (i == 2)
                        break;
                }
                return;
            case 18:
                ActionSender.getInstance().sendItemUse((byte) 2, lastId, (byte) 0, (byte) 0);
                MainCanvas.clearScreens();
                return;
        }
        return;
    }

    /**
     * Rebuilds GameList.actors from a packet read in this order: a count byte, then per actor a
     * short id, UTF name, byte kind, short speed, short health, short max health, short icon, a
     * slot count byte with a flag byte per slot (plus a short when the flag is 1), and a state
     * byte followed by an int only when the state is nonzero. An empty list moves the session to
     * pendingState; otherwise the list screen opens. On any exception the trace is printed and the
     * actors read so far stay in the list.
     */
    public static void loadObjects2(StreamBuffer packet) {
        try {
            UiRefresher.refreshPair(MainCanvas.pendingState.primary.toText(), MainCanvas.pendingState.secondary
                    .toText());
            GameList.actors.clear();
            // A signed byte: a count above 127 reads as negative, so the loop is skipped and the
            // else branch opens an empty list.
            byte objCount = packet.getInput().readByte();
            for (int i = 0; i < objCount; i++) {
                Actor p;
                short id = packet.getInput().readShort();
                String otherName = packet.getInput().readUTF();
                (p = new OtherPlayer(id, (byte) 0, otherName, 0, 0)).kind = packet.getInput().readByte();
                p.speed = packet.getInput().readShort();
                p.setHealth(packet.getInput().readShort());
                p.setMaxHealth(packet.getInput().readShort());
                short icon = packet.getInput().readShort();
                // A negative icon means no badge; otherwise a badge is made with a duration of 10.
                if (icon >= 0) {
                    p.badge = new ClanMemberData();
                    p.badge.icon = icon;
                    p.badge.duration = 10;
                }
                byte slotCount = packet.getInput().readByte();
                // A negative slot count throws NegativeArraySizeException, which the catch below
                // prints.
                short[] slots = new short[slotCount];
                int j;
                // Slots whose flag is not 1 carry no short in the stream and stay -1.
                for (j = 0; j < slots.length; j++)
                    slots[j] = -1;
                for (j = 0; j < slotCount; j++) {
                    byte has = packet.getInput().readByte();
                    if (has == 1)
                        slots[j] = packet.getInput().readShort();
                }
                p.setSlots(slots);
                p.state = packet.getInput().readByte();
                // The expiry int is present only for a nonzero state, so this check must match the
                // sender's layout or every later field shifts.
                if (p.state != 0)
                    p.expire = packet.getInput().readInt();
                GameList.actors.add(p);
            }
            // Tested after the loop, so only a count of exactly 0 switches the session state.
            if (objCount == 0) {
                Session.current().setState(MainCanvas.pendingState);
            } else {
                GameList.current().open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current screen as the previous one before reading the target map, since
     * tryUsePortal matches portal rows against that previous screen.
     */
    public final void handleTeleport(StreamBuffer pkt) {
        try {
            mode = 0;
            MainCanvas.menuManager.prevScreenId = MainCanvas.menuManager.screenId;
            short mapId = pkt.getInput().readShort();
            // When a portal matches, the rest of the packet is parked in packet and sequence,
            // ready is cleared and the map is not loaded here.
            if (tryUsePortal(mapId)) {
                sequence = mapId;
                this.packet = pkt;
                ready = false;
                return;
            }
            loadMapState(pkt, mapId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans portalTable for the first row whose column 0 is the previous screen and column 1 is
     * mapId; column 2 minus one and columns 3 and 4 go to enterPortal. A null table or no matching
     * row returns false.
     */
    private static boolean tryUsePortal(int mapId) {
        if (Audio.portalTable != null)
            for (int i = 0; i < Audio.portalTable.length; i++) {
                if (Audio.portalTable[i][1] == mapId &&
                        Audio.portalTable[i][0] == MainCanvas.menuManager.prevScreenId) {
                    GameScreen.localPlayer.enterPortal((byte) (Audio.portalTable[i][2] - 1), (int) Audio.portalTable[i][3], (int) Audio.portalTable[i][4]);
                    return true;
                }
            }
        return false;
    }

    /**
     * Reads map state in a fixed order: scene type, map key, position, four int stats, a has-map
     * flag, the new phase, then tiles, extra bytes and edge entities only when the flag is 1, then
     * scene mode and stage, effect id, effect parameter and action type, phase-3 grid data, and a
     * notice string. Results go into static game state and into a MapData cached under the map id.
     * Any exception, including a short stream, disconnects.
     */
    public final void loadMapState(StreamBuffer pkt, short mapId) {
        try {
            MainCanvas.selectScreen.reset();
            GameScreen.resetCombat();
            MapData mapData = new MapData();
            // Set before the entity loop and isDungeonLevel, which both read screenId.
            MainCanvas.menuManager.screenId = mapId;
            Hud.noticeText = "";
            MainCanvas.selectScreen.sceneType = pkt.getInput().readByte();
            byte mapKey = pkt.getInput().readByte();
            GameScreen.localPlayer.currentDialog = null;
            GameScreen.localPlayer.posX = pkt.getInput().readShort();
            GameScreen.localPlayer.posY = pkt.getInput().readShort();
            GameScreen.localPlayer.startX = GameScreen.localPlayer.posX;
            GameScreen.localPlayer.startY = GameScreen.localPlayer.posY;
            GameScreen.localPlayer.hp = pkt.getInput().readInt();
            GameScreen.localPlayer.mp = pkt.getInput().readInt();
            GameScreen.localPlayer.maxHp = pkt.getInput().readInt();
            GameScreen.localPlayer.maxMp = pkt.getInput().readInt();
            byte hasMap = pkt.getInput().readByte();
            // Phase still holds the previous map's value here: leaving phase 3 hides the local
            // player, leaving phase 4 refreshes the default screen.
            if (Audio.phase == 3) {
                GameScreen.localPlayer.visible = false;
            } else if (Audio.phase == 4) {
                UiRefresher.refresh(UiRefresher.defaultScreen);
            }
            // From here on phase is the new map's value.
            Audio.phase = pkt.getInput().readByte();
            // A new phase of 1 on one of the seven ids in isDungeonLevel starts the tick timer at
            // 60.
            if (Audio.phase == 1 && isDungeonLevel())
                GameScreen.tickTimer = 60;
            if (hasMap == 1) {
                Audio.loaded = true;
                int mapLen = pkt.getInput().readInt();
                byte[] tiles = null;
                if (mapLen > 0) {
                    // The declared length is checked against the bytes left before allocating, so
                    // a length past the end throws EOFException and the catch disconnects; a
                    // length of 0 or less leaves the tiles null.
                    if (mapLen > pkt.getInput().available())
                        throw new EOFException();
                    tiles = new byte[mapLen];
                    pkt.getInput().read(tiles);
                }
                mapData.setTiles(tiles);
                MainCanvas.menuManager.loadTiles(tiles);
                int extraLen = pkt.getInput().readInt();
                byte[] extra = null;
                if (extraLen > 0) {
                    // Same bounds rule as the tiles block, for the extra bytes.
                    if (extraLen > pkt.getInput().available())
                        throw new EOFException();
                    extra = new byte[extraLen];
                    pkt.getInput().read(extra);
                }
                mapData.setExtra(extra);
                MainCanvas.selectScreen.extraData = extra;
                Audio.effects.clear();
                byte entityCount = pkt.getInput().readByte();
                mapData.particles.clear();
                // Every entity is added to mapData.particles, but only those not skipped by the
                // continue below reach Audio.effects with placement fields set.
                for (int i = 0; i < entityCount; i++) {
                    Particle entity;
                    (entity = new Particle()).text = pkt.getInput().readUTF();
                    entity.x = pkt.getInput().readShort();
                    entity.y = pkt.getInput().readShort();
                    mapData.particles.add(entity);
                    // on these screens, entities above the bottom margin always take the default placement
                    boolean defaultPlacement = (MainCanvas.menuManager.screenId == 158 ||
                            MainCanvas.menuManager.screenId == 160 ||
                            MainCanvas.menuManager.screenId == 162 ||
                            MainCanvas.menuManager.screenId == 164 ||
                            MainCanvas.menuManager.screenId == 166) &&
                            entity.y < MainCanvas.menuManager.viewHeight * Audio.tileScale - 115;
                    // The screens in defaultPlacement are all even, so on screens 157 to 165 (odd)
                    // every entity is skipped, and on 167 to 176 or 190 only entities with y of 72
                    // or less are skipped, because && binds tighter than ||.
                    if (!defaultPlacement &&
                            (MainCanvas.menuManager.screenId == 157 ||
                                    MainCanvas.menuManager.screenId == 159 ||
                                    MainCanvas.menuManager.screenId == 161 ||
                                    MainCanvas.menuManager.screenId == 163 ||
                                    MainCanvas.menuManager.screenId == 165 ||
                                    ((MainCanvas.menuManager.screenId >= 167 &&
                                            MainCanvas.menuManager.screenId <= 176) || MainCanvas.menuManager.screenId == 190) &&
                                            entity.y <= 72))
                        continue;
                    // Placement is decided by the nearest edge, using a 115-pixel margin against
                    // the view size times tileScale. For example, with a view width of 480 after
                    // scaling, x below 115 faces left and x above 365 faces right.
                    if (!defaultPlacement && entity.x < 115) {
                        entity.kind = 0;
                        entity.drawX = entity.x - 8;
                        entity.drawY = entity.y - 18;
                        entity.side = 0;
                        entity.dirX = -1;
                    } else if (!defaultPlacement && entity.x > MainCanvas.menuManager.viewWidth * Audio.tileScale - 115) {
                        entity.kind = 1;
                        entity.side = 1;
                        entity.drawX = entity.x + 8;
                        entity.drawY = entity.y - 18;
                        entity.dirX = 1;
                    } else if (!defaultPlacement && (entity.y > MainCanvas.menuManager.viewHeight * Audio.tileScale - 115 ||
                            MainCanvas.menuManager.screenId == 191)) {
                        entity.kind = 3;
                        entity.side = 2;
                        entity.drawX = entity.x;
                        entity.drawY = entity.y - 20;
                        entity.dirY = 1;
                    } else {
                        // Raises the entity 10 pixels while drawY stays at the original y.
                        entity.y -= 10;
                        entity.kind = 2;
                        entity.side = 2;
                        entity.drawX = entity.x;
                        entity.drawY = entity.y + 10;
                        entity.dirY = -1;
                    }
                    Audio.effects.add(entity);
                }
            }
            // Without map data, the new phase picks the mode to set up: scrolling tiles for 5,
            // music for 8, the axe minigame for 12.
            if (hasMap == 0) {
                Audio.loaded = false;
                if (Audio.phase == 5) {
                    buildScrollTiles(false);
                } else if (Audio.phase == 8) {
                    Music.start();
                } else if (Audio.phase == 12) {
                    AxeMinigame.reset();
                }
            }
            GameScene.mode = pkt.getInput().readByte();
            GameScene.stage = pkt.getInput().readShort();
            mapData.mode = GameScene.mode;
            mapData.stage = GameScene.stage;
            GameScene.isActive = true;
            // The map key only reaches the status panel when map data came with the packet.
            if (hasMap == 1)
                MainCanvas.statusPanel.setLevel(mapKey);
            byte effectId = pkt.getInput().readByte();
            byte effectParam = pkt.getInput().readByte();
            GameScene.actionType = pkt.getInput().readByte();
            // An effect dialog is made only for a non-negative id with full graphics; otherwise
            // any previous one is dropped.
            if (effectId >= 0 && !MainCanvas.lowGraphics) {
                GameScreen.activeDialog = new Dialog2(effectId, effectParam);
            } else {
                GameScreen.activeDialog = null;
            }
            // Only phase 3 carries the grid rows (two bytes each) and a message, so this test must
            // match the sender's layout before the notice is read.
            if (Audio.phase == 3) {
                ActionSender.getInstance().sendSelect((byte) 0);
                Player.attackMode = Player.defaultAttackMode;
                byte rows = pkt.getInput().readByte();
                Actor.gridData = Grid.create(rows, 2);
                for (int row = 0; row < rows; row++) {
                    for (int j = 0; j < 2; j++) {
                        Actor.gridData[row][j] = pkt.getInput().readByte();
                    }
                }
                Player.lastMessage = pkt.getInput().readUTF();
            }
            Hud.noticeText = pkt.getInput().readUTF();
            mapData.notice = Hud.noticeText;
            // The cache key is the map id as a decimal string; the entry is stored even when no
            // tiles were sent.
            MapData.cache.put(new StringBuffer().append(mapId).toString(), mapData);
            // Phase 4 starts a movement and a pending dialog, then returns before the reset below.
            if (Audio.phase == 4) {
                GameScreen.localPlayer.movement = new Movement(GameScreen.localPlayer.sprite,
                        GameScreen.localPlayer.posX, GameScreen.localPlayer.posY, 0, (byte) GameScreen.localPlayer.speed);
                GameScreen.localPlayer.setAction(4, 3);
                GameScreen.localPlayer.pose = 4;
                if (!MainCanvas.lowGraphics) {
                    GameScreen.pendingDialog = new Dialog2((byte) 4, (byte) 0);
                    return;
                }
                return;
            }
            // The player's movement and pending dialog are reset only for a loaded map outside
            // phases 5 and 8.
            if (!Audio.loaded || Audio.phase == 5 || Audio.phase == 8)
                return;
            GameScreen.localPlayer.movement = null;
            GameScreen.localPlayer.setAction(7, 7);
            GameScreen.pendingDialog = null;
        } catch (Exception e) {
            // Any failure, including the EOFException thrown for a bad length, drops the
            // connection.
            ActionSender.getInstance().disconnect();
            e.printStackTrace();
        }
    }

    /**
     * True for seven fixed screen ids; read by loadMapState to start the tick timer.
     */
    private static boolean isDungeonLevel() {
        return (MainCanvas.menuManager.screenId == 58 || MainCanvas.menuManager.screenId == 59 ||
                MainCanvas.menuManager.screenId == 109 || MainCanvas.menuManager.screenId == 119 ||
                MainCanvas.menuManager.screenId == 120 || MainCanvas.menuManager.screenId == 121 ||
                MainCanvas.menuManager.screenId == 123);
    }

    /**
     * Sets up the scrolling-tile mode: true gives a looping layout with the player at x 0, just
     * below three fifths of the height, at speed 8; false gives a fixed layout with the player at
     * a third of the width, four fifths down, at speed 6. It then clears all five Timer layers and
     * refills the back and middle layers with 24-pixel tiles that slope 5 pixels per column.
     */
    public static void buildScrollTiles(boolean flag) {
        Timer.setState((byte) 0);
        MainCanvas.selectScreen.extraData = null;
        BasePanel2.sharedState.offsetX = 0;
        BasePanel2.sharedState.offsetY = 0;
        Timer.midX = Screen.width / 3;
        if (flag) {
            Timer.loopMode = true;
            Timer.baseY = Screen.height / 5 * 3;
            Timer.speed = 8;
            GameScreen.localPlayer.posX = 0;
            GameScreen.localPlayer.posY = Timer.baseY + 20;
        } else {
            Timer.loopMode = false;
            // Division binds before the shift, so this is (height / 5) * 4: a height of 320 gives
            // 64 * 4 = 256, against 192 for the looping case.
            Timer.baseY = Screen.height / 5 << 2;
            Timer.speed = 6;
            GameScreen.localPlayer.posX = Timer.midX;
            GameScreen.localPlayer.posY = Timer.baseY;
        }
        GameScreen.localPlayer.mode = 2;
        GameScreen.localPlayer.speed = 2;
        GameScreen.localPlayer.movement = new Movement(GameScreen.localPlayer.sprite, GameScreen.localPlayer.posX,
                GameScreen.localPlayer.posY, 0, (byte) GameScreen.localPlayer.speed);
        GameScreen.localPlayer.movement.setTarget(GameScreen.localPlayer.dirX, GameScreen.localPlayer.dirY);
        Player.jumpPending = false;
        Player.stage = 0;
        GameScreen.localPlayer.animState = 2;
        GameScreen.localPlayer.animFrame = 2;
        Timer.ticks = 0;
        // Middle-layer rows are counted from this line, 40 pixels above the base.
        Timer.offsetY = Timer.baseY - 40;
        Timer.backLayer.clear();
        Timer.midLayer.clear();
        Timer.frontLayer.clear();
        Timer.fgLayer.clear();
        Timer.overlayLayer.clear();
        // Four tiles beyond the screen width: a width of 240 gives 14 back tiles. Their y climbs 5
        // per column when looping and falls 5 per column otherwise.
        int cnt = Screen.width / 24 + 4;
        int i;
        for (i = 0; i < cnt; i++) {
            Particle p;
            (p = new Particle()).x = i * 24;
            if (flag) {
                p.y = i * 5;
            } else {
                p.y = -(i * 5);
            }
            p.variant = MathUtil.randomInt(7);
            Timer.backLayer.add(p);
        }
        for (i = 0; i < Screen.width / 24 + 2; i++) {
            // Each column gets enough rows to pass the bottom edge. With height 320, base 256 and
            // offset 216, column 0 gets (320 - 216 + 6) / 24 = 4, so rows 0 to 4.
            for (int j = 0; j <= (Screen.height - Timer.offsetY + i * 10 + 6) / 24; j++) {
                Particle p2 = new Particle();
                p2.x = i * 24;
                if (flag) {
                    p2.y = i * 5 - 6 + j * 24;
                } else {
                    p2.y = -i * 5 - 6 + j * 24;
                }
                p2.variant = MathUtil.randomInt(7);
                // A mid tile is marked visible only when randomInt(10) returns 0.
                if (MathUtil.randomInt(10) == 0)
                    p2.visible = true;
                Timer.midLayer.add(p2);
            }
        }
    }

    /**
     * Reads seven-byte records (type, x, y, target id) until the packet is empty, and ignores the
     * whole packet while no scene is active.
     */
    public static void readProjectiles(StreamBuffer pkt) {
        try {
            if (!GameScene.isActive)
                return;
            while (pkt.getInput().available() > 0) {
                byte projType = pkt.getInput().readByte();
                short posX = pkt.getInput().readShort();
                short posY = pkt.getInput().readShort();
                short targetId = pkt.getInput().readShort();
                // Every record is still read when the queue is full so the stream stays aligned;
                // since the check is <= 50, the queue can reach 51 entries.
                if (GameScreen.vecObjMove.size() <= 50) {
                    SlotSpec projectile = new SlotSpec(projType, posX, posY, targetId);
                    GameScreen.vecObjMove.add(projectile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatchPacket(StreamBuffer packet) {
        try {
            short imageId = packet.getInput().readShort();
            // Everything after the two-byte id is taken as the image bytes.
            byte[] imgData = new byte[packet.getInput().available()];
            packet.getInput().read(imgData);
            // In capture mode the raw id and bytes are also logged before decoding.
            if (ImageLoader.isCapturing()) {
                Logger.log.record(new FileEntry(imageId, imgData));
            }
            SpriteImage frame = SpriteImage.loadImageBytes(imgData);
            short id = imageId;
            SpriteImage img = frame;
            // the id range selects the image bank and the key within it
            if (id >= 26000) {
                // Ids of 26000 and up share bank10k with the 10000 range but get keys from 10000
                // up: 26000 becomes "10000", clear of the 0 to 9999 keys from ids 10000 to 19999.
                ImageLoader.bank10k.put(new StringBuffer().append(id - 26000 + 10000).toString(),
                        new ScrollMetrics(img));
            } else if (id >= 25000) {
                ImageLoader.bank25k.put(new StringBuffer().append(id - 25000).toString(), new ScrollMetrics(img));
            } else if (id >= 24000) {
                ImageLoader.bank24k.put(new StringBuffer().append(id - 24000).toString(), new ScrollMetrics(img));
            } else if (id >= 23000) {
                ImageLoader.bank23k.put(new StringBuffer().append(id - 23000).toString(), new ScrollMetrics(img));
            } else if (id >= 22000) {
                ImageLoader.bank22k.put(new StringBuffer().append(id - 22000).toString(), new ScrollMetrics(img));
            } else if (id >= 21000) {
                // This range keeps the full id as its key, so 21000 to 21999 do not clash with the
                // 0 to 999 keys that ids 4000 to 4999 put in the same bank.
                ImageLoader.bank4k.put(new StringBuffer().append(id).toString(), new ScrollMetrics(img));
            } else if (id >= 20000) {
                ImageLoader.bank20k.put(new StringBuffer().append(id - 20000).toString(), new ScrollMetrics(img));
            } else if (id >= 10000) {
                ImageLoader.bank10k.put(new StringBuffer().append(id - 10000).toString(), new ScrollMetrics(img));
            } else if (id >= 9000) {
                ImageLoader.bank9k.put(new StringBuffer().append(id - 9000).toString(), new ScrollMetrics(img));
            } else if (id >= 8000) {
                ImageLoader.bank8k.put(new StringBuffer().append(id - 8000).toString(), new ScrollMetrics(img));
            } else if (id >= 7000) {
                ImageLoader.bank7k.put(new StringBuffer().append(id - 7000).toString(), new ScrollMetrics(img));
            } else if (id >= 6500) {
                ImageLoader.bank6500.put(new StringBuffer().append(id - 6500).toString(), new ScrollMetrics(img));
            } else if (id >= 6000) {
                ImageLoader.bank6k.put(new StringBuffer().append(id - 6000).toString(), new ScrollMetrics(img));
            } else if (id >= 5000) {
                ImageLoader.bank5k.put(new StringBuffer().append(id - 5000).toString(), new ScrollMetrics(img));
            } else if (id >= 4500) {
                ImageLoader.bank4500.put(new StringBuffer().append(id - 4500).toString(), new ScrollMetrics(img));
            } else if (id >= 4000) {
                ImageLoader.bank4k.put(new StringBuffer().append(id - 4000).toString(), new ScrollMetrics(img));
            } else if (id >= 3000) {
                ImageLoader.bank3k.put(new StringBuffer().append(id - 3000).toString(), new ScrollMetrics(img));
            } else if (id >= 2000) {
                ImageLoader.bank2k.put(new StringBuffer().append(id - 2000).toString(), new ScrollMetrics(img));
            } else if (id >= 1000) {
                ImageLoader.bank1k.put(new StringBuffer().append(id - 1000).toString(), new ScrollMetrics(img));
            } else {
                // Ids below 1000, negative ones included, keep their own value as the key.
                ImageLoader.bankDefault.put(new StringBuffer().append(id).toString(), new ScrollMetrics(img));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs once at class initialization; cinitclone then sets the static fields it lists to
        // their starting values.
        Static.regClass(80);
        cinitclone();
    }

    /**
     * Public, so it can also be called to put these statics back; -1 serves as the unset value for
     * lastDialogId, selectedIndex, the move coordinates, counter and flags.
     */
    public static void cinitclone() {
        mode = 0;
        ready = false;
        lastMapId = 0;
        lastDialogId = -1;
        lastId = 0;
        pendingCount = 0;
        selectedIndex = -1;
        moveX = -1;
        moveY = -1;
        chatMode = 0;
        counter = -1;
        flags = -1;
        authToken = "";
    }

}

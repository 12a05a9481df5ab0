/*
 * Turns menu selections into network requests, popups and skill presets, and decodes server
 * packets for object lists, map state, effects and sprite data. handleAction switches on a menu
 * code. Several popup items it builds carry another code with `this` as handler, so a class pick
 * under code 7, 9, 14 or 15 leads to codes 8, 10, 16 or 17. readPendingPacket reads a map id and
 * either parks the stream in ownerStream and pendingId when a trigger row matches, or hands it
 * straight to readMapState. Most state is static and shared with the screen classes, and
 * initStatics restores its defaults.
 */
package game3;

import java.io.IOException;

public final class PacketHandler extends PacketHandlerBase {

    /**
     * Each preset group has five rows of three values. The row is the class index picked in a
     * popup (0 to 4), and its three values go into level2 of the first three skills: A for code
     * 16, B for 17, C for 8 and D for 10.
     */
    private short[][] presetGroupA = {{33, 35, 37}, {15, 29, 122}, {44, 48, 50}, {51, 53, 55}, {58, 66, 68}};
    private short[][] presetGroupB = {{83, 84, 85}, {86, 87, 123}, {124, 125, 12}, {52, 63, 56}, {126, 127, 69}};
    private short[][] presetGroupC = {{180, 181, 182}, {183, 184, 185}, {186, 187, 188}, {189, 190, 191}, {192, 193, 194}};
    private short[][] presetGroupD = {{212, 213, 214}, {215, 216, 217}, {218, 219, 220}, {221, 222, 223}, {224, 225, 226}};

    /**
     * Set by readPendingPacket only when matchTrigger matches: the buffer is left positioned just
     * after the map id, and pendingId keeps that id for whoever resumes the read.
     */
    public SerialBuffer ownerStream = null;
    public short pendingId = 0;
    public static byte loadState;
    public static boolean active;
    /**
     * Here a value of -1 means "none"; initStatics sets currentMapId, lastId, primaryItem,
     * secondaryItem and mode to -1, and countdown to -1 as well.
     */
    private static short lastRequest;
    private static short currentMapId;
    private int step = 0;
    private static short respawnGuard;
    public static int counter;
    private static byte[] rawData;
    public static short lastId;
    public static Sprite[] items;
    private static short primaryItem;
    private static short secondaryItem;
    public static byte actionMode;
    public static int countdown;
    public static byte mode;
    public static String playerName;

    static {
        // Registration with Static runs first, then initStatics gives the static fields their
        // starting values.
        Static.regClass(80);
        initStatics();
    }

    /**
     * Resets every static field of this class except rawData and items, which keep whatever they
     * hold.
     */
    public static void initStatics() {
        PacketHandler.loadState = 0;
        PacketHandler.active = false;
        PacketHandler.lastRequest = 0;
        PacketHandler.currentMapId = (short) - 1;
        PacketHandler.respawnGuard = 0;
        PacketHandler.counter = 0;
        PacketHandler.lastId = (short) - 1;
        PacketHandler.primaryItem = (short) - 1;
        PacketHandler.secondaryItem = (short) - 1;
        PacketHandler.actionMode = 0;
        PacketHandler.countdown = -1;
        PacketHandler.mode = -1;
        PacketHandler.playerName = "";
    }

    /**
     * action is the code a menu item carries and actionType is its argument; unknown codes fall
     * through the switch and do nothing.
     */
    public final void handleAction(int action, int actionType) {
        switch (action) {
            case 0:
                // Sends currentMapId with the chosen argument narrowed to a byte, then closes
                // every open screen whatever the reply.
                Network2.getInstance().sendRequest(PacketHandler.currentMapId, (byte) actionType);
                GameScreen.closeAllScreens();
                break;

            case 1:
                // An argument of 0 sends nothing, but the screens are still closed, so a zero
                // choice acts as cancel.
                if (actionType != 0) {
                    Network2.getInstance().sendAction((byte) 2, PacketHandler.respawnGuard, (byte) actionType);
                }

                GameScreen.closeAllScreens();
                break;

            case 18:
                // Sends the close request with both trailing bytes at 0, using respawnGuard as the
                // id.
                Network2.getInstance().sendClose((byte) 2, PacketHandler.respawnGuard, (byte) 0, (byte) 0);
                GameScreen.closeAllScreens();
                break;

            case 12:
                // Same zero-means-cancel rule as case 1, but sent as an option request.
                if (actionType != 0) {
                    Network2.getInstance().sendOption((byte) 2, PacketHandler.respawnGuard, (byte) actionType,
                                                      (byte) 0);
                }

                GameScreen.closeAllScreens();
                break;

            case 13:
                // Code 13 always sends option 0, even though case 12 treats 0 as "send nothing".
                Network2.getInstance().sendOption((byte) 2, PacketHandler.respawnGuard, (byte) 0, (byte) 0);
                GameScreen.closeAllScreens();
                break;

            case 11:
                // Unlike most other request cases, this one leaves the open screens in place.
                Network2.getInstance().sendValue((byte) 5, (short) actionType, (byte) 0);
                break;

            case 3:

                // Paging: pageIndex is pre-incremented, and while pages remain the popup gets a
                // button carrying code 3 back to this case. With three labels, pageIndex 0 goes to
                // 1, and 1 < 2 shows page 1 with a button. The next press makes it 2, which fails
                // the test, so the last label shows with no button. pageIndex is not reset here.
                if (++Actor2.pageIndex < Actor2.pageLabels.length - 1) {
                    ElementList items = new ElementList();
                    items.add(new MenuItem(Texts.pageButton, 3, actionType, this));
                    GameScreen.secondaryPopup.showPopup(items, Actor2.pageLabels[Actor2.pageIndex], actionType, (byte) 2,
                                                        true, 2, false);
                } else {
                    GameScreen.secondaryPopup.showPopup(null,
                            Actor2.pageLabels[Actor2.pageLabels.length - 1],
                            actionType, (byte) 2, true, 2, false);
                }

                break;

            case 5:
                // Each argument from 0 to 7 flips one display flag in GameScreen2; other values
                // change nothing.
                switch (actionType) {
                    case 0:
                        GameScreen2.showNames = !GameScreen2.showNames;
                        break;

                    case 1:
                        GameScreen2.showHealth = !GameScreen2.showHealth;
                        break;

                    case 2:
                        GameScreen2.showGrid = !GameScreen2.showGrid;
                        break;

                    case 3:
                        GameScreen2.showChat = !GameScreen2.showChat;
                        break;

                    case 4:
                        GameScreen2.showDamage = !GameScreen2.showDamage;
                        break;

                    case 5:
                        GameScreen2.showMinimap = !GameScreen2.showMinimap;
                        break;

                    case 6:
                        GameScreen2.showLabels = !GameScreen2.showLabels;
                        break;

                    case 7:
                        GameScreen2.showFps = !GameScreen2.showFps;
                        break;
                }

                break;

            case 6:

                // -1 is sent when the friend panel is not the current scene; otherwise its
                // selected index is narrowed to a byte.
                byte listIndex = -1;

                if (GameScreen.currentScene == GameScreen.friendPanel) {
                    listIndex = (byte) GameScreen.friendPanel.selectedIndex;
                }

                Network2.getInstance().sendCommand((byte) 1, listIndex, (short) actionType, (byte) 0, (short) 1);
                break;

            case 4:
                // Sends both item ids as they currently stand; -1 is their value after
                // initStatics.
                Network2.getInstance().sendPair((byte) 3, PacketHandler.primaryItem, PacketHandler.secondaryItem);
                GameScreen.closeAllScreens();
                break;

            case 17:
                // Copies preset row actionType into at most the first three skills. The loop stops
                // at index 2 or at the end of a shorter skill list, and actionType must be 0 to 4
                // or the array read throws.
                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo skill = (SkillInfo) Player.skillList.get(i);
                    skill.level2 = presetGroupB[actionType][i];

                    if (i == 2) {
                        break;
                    }
                }

                break;

            case 16:
                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo skill = (SkillInfo) Player.skillList.get(i);
                    skill.level2 = presetGroupA[actionType][i];

                    if (i == 2) {
                        break;
                    }
                }

                break;

            case 7:

                // Lists classNames[1] to [5]. Item i carries code 8 and argument i, so picking the
                // first class applies presetGroupC row 0.
                ElementList items = new ElementList();

                for (int i = 0; i < 5; ++i) {
                    items.add(new MenuItem(Texts.classNames[i + 1], 8, i, this));
                }

                GameScreen.secondaryPopup.showPopup(items, 2, "Select Class");
                break;

            case 9:

                // `items` was declared in case 7. All cases share one switch scope, so the name is
                // visible here but must be assigned again before use.
                items = new ElementList();

                for (int i = 0; i < 5; ++i) {
                    items.add(new MenuItem(Texts.classNames[i + 1], 10, i, this));
                }

                GameScreen.secondaryPopup.showPopup(items, 2, "Select Class");
                break;

            case 15:
                items = new ElementList();

                for (int i = 0; i < 5; ++i) {
                    items.add(new MenuItem(Texts.classNames[i + 1], 17, i, this));
                }

                GameScreen.secondaryPopup.showPopup(items, 2, "Select Class");
                break;

            case 14:
                items = new ElementList();

                for (int i = 0; i < 5; ++i) {
                    items.add(new MenuItem(Texts.classNames[i + 1], 16, i, this));
                }

                GameScreen.secondaryPopup.showPopup(items, 2, "Select Class");
                break;

            case 10:

                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo skill = (SkillInfo) Player.skillList.get(i);
                    skill.level2 = presetGroupD[actionType][i];

                    if (i == 2) {
                        break;
                    }
                }

                break;

            case 8:

                // Code 8 applies presetGroupC with the same three-skill limit as the other preset
                // cases.
                int index = actionType;

                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo skill = (SkillInfo) Player.skillList.get(i);
                    skill.level2 = presetGroupC[index][i];

                    if (i == 2) {
                        break;
                    }
                }

                break;
        }
    }

    /**
     * Logs the current shop title and list values, then rebuilds GameList.entries from the packet.
     * On any exception it prints the trace and keeps whatever entries were already added.
     */
    public static void readObjectList(SerialBuffer request) {
        try {
            DataLogger.log(GameScreen.shopScene.titleBar.getValue(), GameScreen.shopScene.listView.getValue());
            GameList.entries.clear();

            // readByte is signed, so a count byte above 127 is negative. The loop is then skipped,
            // but the count is not zero, so an empty list is shown.
            int objectCount = request.getDataInput().readByte();

            for (int i = 0; i < objectCount; ++i) {
                short objectId = request.getDataInput().readShort();
                String name = request.getDataInput().readUTF();
                // Per entry the order is: id, name, rarity byte, level, x, y, rank id, slot block,
                // then the extra flag with an optional int.
                Actor2 object = new OtherPlayerSprite(objectId, (byte) 0, name, 0, 0);
                object.rarity = request.getDataInput().readByte();
                object.level = request.getDataInput().readShort();
                object.setX(request.getDataInput().readShort());
                object.setY(request.getDataInput().readShort());

                short rankId = request.getDataInput().readShort();

                // A negative rank id means no rank; any other id gets a fixed rankLevel of 10.
                if (rankId >= 0) {
                    object.rankInfo = new Rank();
                    object.rankInfo.rankId = rankId;
                    object.rankInfo.rankLevel = 10;
                }

                // Each slot is a flag byte, followed by a short only when the flag is 1; other
                // slots stay -1. Bytes 01 0005 00 give {5, -1}. A negative count makes the array
                // allocation throw, which the catch handles.
                int frameCount = request.getDataInput().readByte();
                short[] frames = new short[frameCount];

                for (int f = 0; f < frames.length; ++f) {
                    frames[f] = (short) - 1;
                }

                for (int f = 0; f < frameCount; ++f) {
                    byte flag = request.getDataInput().readByte();

                    if (flag == 1) {
                        frames[f] = request.getDataInput().readShort();
                    }
                }

                object.setSlots(frames);

                // A nonzero flag means a four-byte int follows; zero means nothing more is read
                // for this entry.
                object.hasExtra = request.getDataInput().readByte();

                if (object.hasExtra != 0) {
                    object.extraValue = request.getDataInput().readInt();
                }

                GameList.entries.add(object);
            }

            // An empty list opens the shop scene instead of showing the list.
            if (objectCount == 0) {
                Session.current().open(GameScreen.shopScene);
                return;
            }

            GameList.current().show();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The old map id is copied to prevMapId before anything else changes it, because matchTrigger
     * compares against prevMapId and readMapState then overwrites mapId.
     */
    public final void readPendingPacket(SerialBuffer request) {
        try {
            PacketHandler.loadState = 0;
            GameScreen.tileMap.prevMapId = GameScreen.tileMap.mapId;

            short packetId = request.getDataInput().readShort();

            // On a match the rest of the packet is left unread, active is cleared, and no map
            // state is applied yet.
            if (matchTrigger(packetId)) {
                this.pendingId = packetId;
                ownerStream = request;
                active = false;
                return;
            }

            readMapState(request, packetId);

        } catch (Exception var6) {
            var6.printStackTrace();
        }
    }

    /**
     * Each trigger row holds: [0] source map, [1] target id, [2] mode plus one, [3] and [4] mode
     * arguments. The first matching row wins. For row {12, 40, 3, a, b}, with prevMapId 12 and id
     * 40, setMode(2, a, b) is called. A null table never matches.
     */
    private static boolean matchTrigger(int packetId) {
        if (Config2.triggers == null) return false;

        for (int i = 0; i < Config2.triggers.length; ++i) {
            if (Config2.triggers[i][1] == packetId && Config2.triggers[i][0] == GameScreen.tileMap.prevMapId) {
                GameScreen2.session.setMode((byte) (Config2.triggers[i][2] - 1), Config2.triggers[i][3], Config2.triggers[i][4]);
                return true;
            }
        }

        return false;
    }

    /**
     * Reads map state in a fixed order: header, vitals, optional tile/object/label block, session
     * bytes, UI size, stage-3 extras, and finally the map name. The result is stored in
     * MapData.store under the map id. Any exception resets the network connection.
     */
    public final void readMapState(SerialBuffer mapData, short mapId) {
        try {
            GameScreen.questScene.reset();
            GameScreen2.resetPlayers();

            MapData mapEntry = new MapData();
            GameScreen.tileMap.mapId = mapId;
            Chat.chatText = "";

            GameScreen.questScene.type = mapData.getDataInput().readByte();
            byte classId = mapData.getDataInput().readByte();

            GameScreen2.session.pendingObject = null;
            GameScreen2.session.posX = mapData.getDataInput().readShort();
            GameScreen2.session.posY = mapData.getDataInput().readShort();
            // Previous position is set equal to the new one, so no movement starts from the old
            // map's coordinates.
            GameScreen2.session.prevX = GameScreen2.session.posX;
            GameScreen2.session.prevY = GameScreen2.session.posY;
            GameScreen2.session.hpMax = mapData.getDataInput().readInt();
            GameScreen2.session.hp = mapData.getDataInput().readInt();
            GameScreen2.session.mpMax = mapData.getDataInput().readInt();
            GameScreen2.session.mp = mapData.getDataInput().readInt();

            byte hasTileData = mapData.getDataInput().readByte();

            // This test still sees the previous stage, because the new stage byte is only read two
            // steps later.
            if (Config2.stage == 3) {
                GameScreen2.session.moving = false;

            } else if (Config2.stage == 4) {
                DataLogger.log(DataLogger.current);
            }

            Config2.stage = mapData.getDataInput().readByte();

            // isSpecialMap reads the mapId set above, so the timer depends on the map being
            // entered.
            if (Config2.stage == 1 && isSpecialMap()) {
                GameScreen2.pendingTimer = 60;
            }

            // Both length fields are checked against available() before allocation, so an
            // oversized length throws instead of allocating. A length of 0 or less passes null to
            // setTileData and loadTiles.
            if (hasTileData == 1) {
                Config2.transitioning = true;
                int tileDataLen = mapData.getDataInput().readInt();
                byte[] tileData = null;

                if (tileDataLen > 0) {
                    if (tileDataLen > mapData.getDataInput().available()) {
                        throw new IOException("Tile data length exceeds packet size");
                    }

                    tileData = new byte[tileDataLen];
                    mapData.getDataInput().read(tileData);
                }

                mapEntry.setTileData(tileData);
                GameScreen.tileMap.loadTiles(tileData);

                int objDataLen = mapData.getDataInput().readInt();
                byte[] objData = null;

                if (objDataLen > 0) {
                    if (objDataLen > mapData.getDataInput().available()) {
                        throw new IOException("Object data length exceeds packet size");
                    }

                    objData = new byte[objDataLen];
                    mapData.getDataInput().read(objData);
                }

                mapEntry.setObjectData(objData);
                GameScreen.questScene.data = objData;

                // Label particles are cleared only when a tile block is present; otherwise the
                // previous map's labels stay.
                Config2.particles.clear();
                byte particleCount = mapData.getDataInput().readByte();
                mapEntry.entities.clear();

                // Each label is a UTF name, then x and y shorts. It is always kept in
                // mapEntry.entities, even when it is not shown.
                for (int i = 0; i < particleCount; ++i) {
                    Particle particle = new Particle();
                    particle.name = mapData.getDataInput().readUTF();
                    particle.x = mapData.getDataInput().readShort();
                    particle.y = mapData.getDataInput().readShort();
                    mapEntry.entities.add(particle);

                    // Place the label on the map edge the particle sits near
                    if ( ( GameScreen.tileMap.mapId == 158 || GameScreen.tileMap.mapId == 160 || GameScreen.tileMap.mapId == 162 || GameScreen.tileMap.mapId == 164 || GameScreen.tileMap.mapId == 166 ) && particle.y < GameScreen.tileMap.mapRows * Config2.tileScale - 115 ) {
                        // On even maps 158 to 166, a label above the bottom band is lifted 10 px
                        // and drawn 10 px below that point. With 20 rows at scale 24, the band
                        // starts at 480 - 115 = 365, so y 300 becomes 290 with drawY 300.
                        particle.y -= 10;
                        particle.side = 2;
                        particle.anchor = 2;
                        particle.drawX = particle.x;
                        particle.drawY = particle.y + 10;
                        particle.dirY = -1;

                    } else if ( GameScreen.tileMap.mapId == 157 || GameScreen.tileMap.mapId == 159 || GameScreen.tileMap.mapId == 161 || GameScreen.tileMap.mapId == 163 || GameScreen.tileMap.mapId == 165 || ( ( GameScreen.tileMap.mapId >= 167 && GameScreen.tileMap.mapId <= 176 ) || GameScreen.tileMap.mapId == 190 ) && particle.y <= 72 ) {
                        // Kept in the map entry but not shown
                        continue;

                    } else if ( particle.x < 115 ) {
                        // Within 115 px of the left edge, the label is drawn 8 px left of and 18
                        // px above the point, and points left.
                        particle.side = 0;
                        particle.drawX = particle.x - 8;
                        particle.drawY = particle.y - 18;
                        particle.anchor = 0;
                        particle.dir = -1;

                    } else if ( particle.x > GameScreen.tileMap.mapCols * Config2.tileScale - 115 ) {
                        // The right-edge test uses the map width in pixels, mapCols times
                        // tileScale, minus the same 115 px margin.
                        particle.side = 1;
                        particle.anchor = 1;
                        particle.drawX = particle.x + 8;
                        particle.drawY = particle.y - 18;
                        particle.dir = 1;

                    } else if ( particle.y > GameScreen.tileMap.mapRows * Config2.tileScale - 115 || GameScreen.tileMap.mapId == 191 ) {
                        // In the bottom band, or always on map 191, the label sits 20 px above the
                        // point and points down.
                        particle.side = 3;
                        particle.anchor = 2;
                        particle.drawX = particle.x;
                        particle.drawY = particle.y - 20;
                        particle.dirY = 1;

                    } else {
                        // The default placement matches the first branch: the point is lifted 10
                        // px and the label drawn below it.
                        particle.y -= 10;
                        particle.side = 2;
                        particle.anchor = 2;
                        particle.drawX = particle.x;
                        particle.drawY = particle.y + 10;
                        particle.dirY = -1;
                    }

                    // Because && binds tighter than ||, odd maps 157 to 165 skip every label,
                    // while maps 167 to 176 and 190 skip only labels with y at most 72.
                    Config2.particles.add(particle);
                }
            }

            // A value other than 0 or 1 for the tile flag runs neither block and leaves
            // transitioning unchanged.
            if (hasTileData == 0) {
                Config2.transitioning = false;

                if (Config2.stage == 5) {
                    setupScrollLayers(false);

                } else if (Config2.stage == 8) {
                    Music.stop();

                } else if (Config2.stage == 12) {
                    AxeStage.reset();
                }
            }

            // These fields are read on every path. Setting ready is what lets readEffects start
            // accepting effects.
            GameSession.saveSlot = mapData.getDataInput().readByte();
            GameSession.selection = mapData.getDataInput().readShort();
            mapEntry.mapType = GameSession.saveSlot;
            mapEntry.mapVariant = GameSession.selection;
            GameSession.ready = true;

            if (hasTileData == 1) {
                // The class byte read earlier is applied only when tile data came with the packet.
                GameScreen.playerData.setMode(classId);
            }

            byte uiWidth = mapData.getDataInput().readByte();
            byte uiHeight = mapData.getDataInput().readByte();
            GameSession.moveMode = mapData.getDataInput().readByte();

            // A negative width, or low graphics mode, means no prompt dialog is created.
            if (uiWidth < 0 || GameScreen.lowGraphics) {
                GameScreen2.promptDialog = null;

            } else {
                GameScreen2.promptDialog = new Dialog2(uiWidth, uiHeight);
            }

            // Only stage 3 sends the init request and carries extra data: a rank count, count × 2
            // bytes of table, and a title string.
            if (Config2.stage == 3) {
                Network2.getInstance().sendInit((byte) 0);
                Player.autoAttackMode = Player.autoMode;
                byte rankCount = mapData.getDataInput().readByte();
                Actor2.table = ArrayUtil.newTable(rankCount, 2);

                for (int i = 0; i < rankCount; ++i) {
                    for (int j = 0; j < 2; ++j) {
                        Actor2.table[i][j] = mapData.getDataInput().readByte();
                    }
                }

                Player.titleText = mapData.getDataInput().readUTF();
            }

            // The map name is the last field. The store key is the map id as a decimal string, so
            // a later packet for the same id replaces the entry.
            Chat.chatText = mapData.getDataInput().readUTF();
            mapEntry.mapName = Chat.chatText;
            MapData.store.put( "" + mapId, mapEntry );

            // Stage 4 places an avatar at the new position. Otherwise a tile transition removes
            // the avatar, except in stages 5 and 8, which keep their own setup.
            if (Config2.stage == 4) {
                GameScreen2.session.avatar = new Avatar(GameScreen2.session.playerId, GameScreen2.session.posX, GameScreen2.session.posY, 0, (byte) GameScreen2.session.moveDir);
                GameScreen2.session.setAction(4, 3);
                GameScreen2.session.stateCode = 4;

                if (!GameScreen.lowGraphics) {
                    GameScreen2.waitDialog = new Dialog2((byte) 4, (byte) 0);
                }

            } else if (Config2.transitioning && Config2.stage != 5 && Config2.stage != 8) {
                GameScreen2.session.avatar = null;
                GameScreen2.session.setAction(7, 7);
                GameScreen2.waitDialog = null;
            }

        } catch (Exception ex) {
            Network2.getInstance().reset();
            ex.printStackTrace();
        }
    }

    /**
     * True exactly when mapId is one of 58, 59, 109, 119, 120, 121 or 123; the negated chain of
     * inequalities is a membership test.
     */
    private static boolean isSpecialMap() {
        return !( GameScreen.tileMap.mapId != 58 && GameScreen.tileMap.mapId != 59 && GameScreen.tileMap.mapId != 109 && GameScreen.tileMap.mapId != 119 && GameScreen.tileMap.mapId != 120 && GameScreen.tileMap.mapId != 121 && GameScreen.tileMap.mapId != 123 );
    }

    /**
     * flag true gives a vertical run with baseY at 3/5 of the height and speed 8; false gives a
     * horizontal run at 4/5 and speed 6. The division happens before the multiply, so a height of
     * 320 gives 64 × 3 = 192 or 64 × 4 = 256. Layers A and B are refilled, and C, D and E are left
     * empty.
     */
    public static void setupScrollLayers(boolean flag) {
        GameTimer.stop((byte) 0);
        GameScreen.questScene.data = null;

        BaseScreen.cursor.x = 0;
        BaseScreen.cursor.y = 0;
        GameTimer.stripWidth = Screen2.width / 3;

        if (flag) {
            GameTimer.vertical = true;
            GameTimer.baseY = Screen2.height / 5 * 3;
            GameTimer.speed = 8;
            GameScreen2.session.posX = 0;
            GameScreen2.session.posY = GameTimer.baseY + 20;

        } else {
            GameTimer.vertical = false;
            GameTimer.baseY = Screen2.height / 5 * 4;
            GameTimer.speed = 6;
            GameScreen2.session.posX = GameTimer.stripWidth;
            GameScreen2.session.posY = GameTimer.baseY;
        }

        GameScreen2.session.moveState = 2;
        GameScreen2.session.moveDir = 2;
        GameScreen2.session.avatar = new Avatar(GameScreen2.session.playerId, GameScreen2.session.posX, GameScreen2.session.posY, 0, (byte) GameScreen2.session.moveDir);
        // Avatar sprites are attached after the position is chosen above, so the avatar starts at
        // the strip's starting point.
        GameScreen2.session.avatar.setSprites(GameScreen2.session.bodySprites, GameScreen2.session.headSprites);
        Player.applyBuff = false;
        Player.removeBuff = 0;
        GameScreen2.session.animState = 2;
        GameScreen2.session.animPhase = 2;
        GameTimer.scrollY = 0;
        GameTimer.lineY = GameTimer.baseY - 40;
        GameTimer.layerA.clear();
        GameTimer.layerB.clear();
        GameTimer.layerC.clear();
        GameTimer.layerD.clear();
        GameTimer.layerE.clear();

        // Layer A is one row of tiles 24 px apart, with four extra so the row runs past the right
        // edge. A width of 240 gives 14 tiles at x 0 to 312. y slopes 5 px per tile, down when
        // vertical and up when horizontal.
        for (int i = 0; i < Screen2.width / 24 + 4; ++i) {
            Particle particle = new Particle();
            particle.x = i * 24;

            if (flag) {
                particle.y = i * 5;

            } else {
                particle.y = -(i * 5);
            }

            particle.seed = MathUtil.nextInt(7);
            GameTimer.layerA.add(particle);
        }

        for (int i = 0; i < Screen2.width / 24 + 2; ++i) {
            // Each column is filled from lineY down to the screen bottom, plus 10 px more per
            // column and 6 px of slack, in 24 px rows. For height 320 and flag false, lineY is
            // 216, so column 0 gets (320 - 216 + 6) / 24 = 4, which means rows 0 to 4.
            for (int j = 0; j <= (Screen2.height - GameTimer.lineY + i * 10 + 6) / 24; ++j) {
                Particle particle = new Particle();
                particle.x = i * 24;

                if (flag) {
                    particle.y = i * 5 - 6 + j * 24;

                } else {
                    particle.y = -i * 5 - 6 + j * 24;
                }

                particle.seed = MathUtil.nextInt(7);

                // A tile is marked only when nextInt(10) returns 0.
                if (MathUtil.nextInt(10) == 0) {
                    particle.flag = true;
                }

                GameTimer.layerB.add(particle);
            }
        }
    }

    /**
     * Effects are ignored until a map state packet has set ready. Each record is 7 bytes: a type
     * byte, then x, y and duration shorts, read until the buffer is empty.
     */
    public static void readEffects(SerialBuffer dataRequest) {
        try {
            if (!GameSession.ready) {
                return;
            }

            while (dataRequest.getDataInput().available() > 0) {
                byte effectType = dataRequest.getDataInput().readByte();
                short x = dataRequest.getDataInput().readShort();
                short y = dataRequest.getDataInput().readShort();
                short duration = dataRequest.getDataInput().readShort();

                // Records are still read when the list is full, so the stream stays aligned; they
                // are just dropped. Since the test is at most 50, the list can reach 51 entries.
                if (GameScreen2.movingObjects.size() <= 50) {
                    EffectData effect = new EffectData(effectType, x, y, duration);
                    GameScreen2.movingObjects.add(effect);
                }
            }

        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The first short is the sprite id, and every remaining byte is sprite data. The raw id and
     * bytes are forwarded through Network.instance only when Config is enabled.
     */
    public final void dispatchMessage(SerialBuffer dataRequest) {
        try {
            short msgId = dataRequest.getDataInput().readShort();
            byte[] bytes = new byte[dataRequest.getDataInput().available()];
            dataRequest.getDataInput().read(bytes);

            if ( Config.isEnabled() ) {
                Network.instance.send( new NetMessage( msgId, bytes ) );
            }

            Sprite sprite = Sprite.loadFromBytes( bytes );

            // The id range selects the bank the sprite is stored in
            if ( msgId >= 26000 ) {
                // Ids are tested from the highest threshold down, so each id lands in one bank.
                // Ids of 26000 and up go into bankN shifted by 10000 so they do not collide with
                // the 10000 range: 26005 becomes key "10005".
                Config.bankN.put( "" + ( msgId - 26000 + 10000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 25000 ) {
                Config.bankR.put( "" + ( msgId - 25000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 24000 ) {
                Config.bankQ.put( "" + ( msgId - 24000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 23000 ) {
                Config.bankP.put( "" + ( msgId - 23000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 22000 ) {
                Config.bankK.put( "" + ( msgId - 22000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 21000 ) {
                // This range keeps the full id as its key, so 21003 is stored as "21003" and
                // cannot clash with the 4000-range keys 0 to 499 in the same bank.
                Config.bankE.put( "" + msgId, new ProgressTracker( sprite ) );

            } else if ( msgId >= 20000 ) {
                Config.bankO.put( "" + ( msgId - 20000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 10000 ) {
                Config.bankN.put( "" + ( msgId - 10000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 9000 ) {
                Config.bankM.put( "" + ( msgId - 9000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 8000 ) {
                Config.bankL.put( "" + ( msgId - 8000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 7000 ) {
                Config.bankJ.put( "" + ( msgId - 7000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 6500 ) {
                Config.bankI.put( "" + ( msgId - 6500 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 6000 ) {
                Config.bankH.put( "" + ( msgId - 6000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 5000 ) {
                Config.bankG.put( "" + ( msgId - 5000 ), new ProgressTracker( sprite ) );

            } else if ( msgId >= 4500 ) {
                Config.bankF.put( "" + (msgId - 4500), new ProgressTracker( sprite ) );

            } else if ( msgId >= 4000 ) {
                Config.bankE.put( "" + (msgId - 4000), new ProgressTracker( sprite ) );

            } else if ( msgId >= 3000 ) {
                Config.bankC.put( "" + (msgId - 3000), new ProgressTracker( sprite ) );

            } else if ( msgId >= 2000 ) {
                Config.bankD.put( "" + (msgId - 2000), new ProgressTracker( sprite ) );

            } else if ( msgId >= 1000 ) {
                Config.bankB.put( "" + (msgId - 1000), new ProgressTracker( sprite ) );

            } else {
                // Ids below 1000, including negative ones, go into bankA with the id itself as the
                // key.
                Config.bankA.put( "" + msgId, new ProgressTracker( sprite ) );
            }

        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}

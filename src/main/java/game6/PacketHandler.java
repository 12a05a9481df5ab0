/*
 * Handles menu-button commands and several kinds of server packet for the game client.
 * handleCommand dispatches button callbacks: some cases send a choice or action through the
 * NetClient singleton and clear the scene, and others open a class menu whose buttons carry a
 * follow-up command. That follow-up copies one row of a value grid into the first three
 * Player.skillList entries. handleSelect reads a map id and hands it to matchTrigger: on a match
 * the packet is parked in pendingPacket/pendingId, otherwise applyWorldUpdate rebuilds map,
 * session, markers and the MapData cache from it. readMapState fills GameList, buildScene lays out
 * the scroller layers, readParticles queues projectiles, and routeMessage files image payloads
 * into sprite banks by id range.
 */
package game6;

public final class PacketHandler extends PacketHandler2 {
    // Per-class value tables; a row is applied to the first three entries of Player.skillList
    private short[][] choiceGridA = new short[][] { new short[] { 33, 35, 37 }, new short[] { 15, 29, 122 },
            new short[] { 44, 48, 50 }, new short[] { 51, 53, 55 }, new short[] { 58, 66, 68 } };
    private short[][] choiceGridB = new short[][] { new short[] { 83, 84, 85 }, new short[] { 86, 87, 123 },
            new short[] { 124, 125, 12 }, new short[] { 52, 63, 56 }, new short[] { 126, 127, 69 } };
    private short[][] choiceGridC = new short[][] { new short[] { 180, 181, 182 }, new short[] { 183, 184, 185 },
            new short[] { 186, 187, 188 }, new short[] { 189, 190, 191 }, new short[] { 192, 193, 194 } };
    private short[][] choiceGridD = new short[][] { new short[] { 212, 213, 214 }, new short[] { 215, 216, 217 },
            new short[] { 218, 219, 220 }, new short[] { 221, 222, 223 }, new short[] { 224, 225, 226 } };
    /**
     * Hold a world-update packet and its map id that handleSelect set aside because matchTrigger
     * found a transition trigger; handleSelect also clears hasPending at that moment.
     */
    public ByteBuffer pendingPacket = null;
    public short pendingId = 0;
    public static byte currentState = 0;
    public static boolean hasPending = false;
    private static short lastSlot = 0;
    /**
     * Dialog id sent with the chosen value by command 0; cinitclone resets it to -1.
     */
    private static short dialogId = -1;
    private int floatOffset = 0;
    /**
     * Id sent by commands 1, 12, 13 and 18; cinitclone resets it to 0.
     */
    private static short pendingId2 = 0;
    public static int count = 0;
    private static byte[] buffer;
    public static short groupId = -1;
    public static SpriteImage[] slots;
    /**
     * Coordinates sent by command 4 through sendMove; both start at -1 after cinitclone.
     */
    private static short actionX = -1;
    private static short actionY = -1;
    public static byte phase = 0;
    public static int countdown = -1;
    public static byte authType = -1;
    public static String authToken = "";

    /**
     * cmd picks the action and value is the button's argument. Menu pairs: 7 builds buttons with
     * command 8 (choiceGridC), 9 with 10 (choiceGridD), 14 with 16 (choiceGridA), 15 with 17
     * (choiceGridB); each button carries its class index 0..4.
     */
    public final void handleCommand(int cmd, int value) {
        switch (cmd) {
            case 0:
                NetClient.getInstance().sendChoice(dialogId, (byte) value);
                MainCanvas.clearScene();
                break;
            case 1:
                // A value of 0 sends nothing, but the scene is still cleared.
                if (value != 0) {
                    NetClient.getInstance().sendAction((byte) 2, pendingId2, (byte) value);
                }

                MainCanvas.clearScene();
                break;
            case 3:
                ObjectList menu;
                // pageIndex is advanced before the test. With 3 pages and pageIndex 0 it becomes 1
                // (< 2), so the page gets a button that re-enters command 3; the next press makes
                // it 2, and the last page is shown with a null menu and no button.
                if (++Player2.pageIndex >= Player2.pages.length - 1) {
                    MainCanvas.screenStack.showMenu(null, Player2.pages[Player2.pages.length - 1], value, (byte) 2, true, 2, false);
                } else {
                    menu = new ObjectList();
                    menu.add(new Button(Strings.selectLabel, 3, value, this));
                    MainCanvas.screenStack.showMenu(menu, Player2.pages[Player2.pageIndex], value, (byte) 2, true, 2, false);
                }
                break;
            case 4:
                NetClient.getInstance().sendMove((byte) 3, actionX, actionY);
                MainCanvas.clearScene();
                break;
            case 5:
                // Each value 0..7 flips one GameScreen display flag; any other value changes
                // nothing.
                switch (value) {
                    case 0:
                        GameScreen.showHealth = !GameScreen.showHealth;
                        break;
                    case 1:
                        GameScreen.showNames = !GameScreen.showNames;
                        break;
                    case 2:
                        GameScreen.showGrid = !GameScreen.showGrid;
                        break;
                    case 3:
                        GameScreen.showMinimap = !GameScreen.showMinimap;
                        break;
                    case 4:
                        GameScreen.showChat = !GameScreen.showChat;
                        break;
                    case 5:
                        GameScreen.showTooltips = !GameScreen.showTooltips;
                        break;
                    case 6:
                        GameScreen.showFps = !GameScreen.showFps;
                        break;
                    case 7:
                        GameScreen.showDebug = !GameScreen.showDebug;
                }
                break;
            case 6:
                byte mode = -1;
                // mode stays -1 unless the game scene is the current scene.
                if (MainCanvas.currentScene == MainCanvas.gameScene) {
                    mode = (byte) MainCanvas.gameScene.mode;
                }

                // The value is narrowed to a short as the used item's id.
                NetClient.getInstance().sendUse((byte) 1, mode, (short) value, (byte) 0, (short) 1);
                break;
            case 7:
                menu = new ObjectList();

                // Five buttons, labelled from classNames index 1..5, each carrying its index i
                // (0..4) for command 8.
                for (int i = 0; i < 5; ++i) {
                    menu.add(new Button(Strings.classNames[i + 1], 8, i, this));
                }

                MainCanvas.screenStack.showMenu(menu, 2, "Select Class");
                break;
            case 8: {
                int classIndex = value;
                PacketHandler handler = this;

                // Writes row classIndex of choiceGridC into level3 of the skill entries and stops
                // after index 2, so at most three entries change and fewer if the list is shorter.
                // For class 1 the entries get 183, 184, 185. classIndex must be 0..4, the grid's
                // five rows.
                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo info = (SkillInfo) Player.skillList.get(i);
                    info.level3 = handler.choiceGridC[classIndex][i];
                    if (i == 2) {
                        break;
                    }
                }

                // return leaves the same way a break would; nothing follows the switch.
                return;
            }
            case 9:
                menu = new ObjectList();

                for (int i = 0; i < 5; ++i) {
                    menu.add(new Button(Strings.classNames[i + 1], 10, i, this));
                }

                MainCanvas.screenStack.showMenu(menu, 2, "Select Class");
                break;
            case 10: {
                int classIndex = value;
                PacketHandler handler = this;

                // Same three-entry copy as command 8, but from choiceGridD; class 0 gives 212,
                // 213, 214.
                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo info = (SkillInfo) Player.skillList.get(i);
                    info.level3 = handler.choiceGridD[classIndex][i];
                    if (i == 2) {
                        break;
                    }
                }

                return;
            }
            case 11:
                NetClient.getInstance().sendSelect((byte) 5, (short) value, (byte) 0);
                break;
            case 12:
                // As with command 1, value 0 sends nothing and only clears the scene.
                if (value != 0) {
                    NetClient.getInstance().sendActionFull((byte) 2, pendingId2, (byte) value, (byte) 0);
                }

                MainCanvas.clearScene();
                break;
            case 13:
                // Always sends the four-argument action with a zero value, then clears the scene.
                NetClient.getInstance().sendActionFull((byte) 2, pendingId2, (byte) 0, (byte) 0);
                MainCanvas.clearScene();
                break;
            case 14:
                ObjectList gridMenuA = new ObjectList();

                for (int i = 0; i < 5; ++i) {
                    gridMenuA.add(new Button(Strings.classNames[i + 1], 16, i, this));
                }

                MainCanvas.screenStack.showMenu(gridMenuA, 2, "Select Class");
                break;
            case 15:
                ObjectList gridMenuB = new ObjectList();

                for (int i = 0; i < 5; ++i) {
                    gridMenuB.add(new Button(Strings.classNames[i + 1], 17, i, this));
                }

                MainCanvas.screenStack.showMenu(gridMenuB, 2, "Select Class");
                break;
            case 16: {
                int classIndex = value;
                PacketHandler handler = this;

                // Three-entry copy from choiceGridA; class 2 gives 44, 48, 50.
                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo info = (SkillInfo) Player.skillList.get(i);
                    info.level3 = handler.choiceGridA[classIndex][i];
                    if (i == 2) {
                        break;
                    }
                }

                return;
            }
            case 17: {
                int classIndex = value;
                PacketHandler handler = this;

                // Three-entry copy from choiceGridB; class 3 gives 52, 63, 56.
                for (int i = 0; i < Player.skillList.size(); ++i) {
                    SkillInfo info = (SkillInfo) Player.skillList.get(i);
                    info.level3 = handler.choiceGridB[classIndex][i];
                    if (i == 2) {
                        break;
                    }
                }

                return;
            }
            case 18:
                // Command 18 then runs on into default, which does nothing.
                NetClient.getInstance().sendTarget((byte) 2, pendingId2, (byte) 0, (byte) 0);
                MainCanvas.clearScene();
            default:
        }
    }

    /**
     * Connects to the stored server before clearing and refilling GameList.entries. Each record is
     * read in this order: id short, name UTF, group byte, spawn short, x short, y short, info
     * short, slot count byte, then per slot a flag byte and a short when the flag is 1, then an
     * extra flag byte and an int when that flag is non-zero.
     */
    public static void readMapState(ByteBuffer packet) {
        try {
            GameFlow.connect(MainCanvas.serverInfo.host.getValue(), MainCanvas.serverInfo.port.getValue());
            GameList.entries.clear();
            // A zero or negative count skips the loop and takes the empty-list branch below.
            byte count = packet.input().readByte();

            Player2 entity;
            for (int i = 0; i < count; ++i) {
                short playerId = packet.input().readShort();
                String playerName = packet.input().readUTF();
                entity = new OtherPlayer(playerId, (byte) 0, playerName, 0, 0);
                entity.groupType = packet.input().readByte();
                entity.spawnId = packet.input().readShort();
                entity.setX(packet.input().readShort());
                entity.setY(packet.input().readShort());
                short infoValue;
                // A negative info value means the entity gets no PlayerInfo.
                if ((infoValue = packet.input().readShort()) >= 0) {
                    entity.info = new PlayerInfo();
                    entity.info.infoId = infoValue;
                    entity.info.infoType = 10;
                }

                byte slotCount;
                // Slots are preset to -1, so any slot whose flag byte is not 1 stays -1.
                short[] slots = new short[slotCount = packet.input().readByte()];

                int j;
                for (j = 0; j < slots.length; ++j) {
                    slots[j] = -1;
                }

                for (j = 0; j < slotCount; ++j) {
                    if (packet.input().readByte() == 1) {
                        slots[j] = packet.input().readShort();
                    }
                }

                entity.setItems(slots);
                entity.hasExtra = packet.input().readByte();
                if (entity.hasExtra != 0) {
                    entity.extraValue = packet.input().readInt();
                }

                GameList.entries.add(entity);
            }

            // An empty list hands the server info to Session; otherwise the active list is
            // refreshed.
            if (count == 0) {
                Session.get().setServer(MainCanvas.serverInfo);
            } else {
                GameList.getActive().refresh();
            }
        } catch (Exception e) {
            // A read failure is only printed, so entries added before it stay in the list.
            e.printStackTrace();
        }

    }

    /**
     * Saves the current map as prevMapId before matching, so matchTrigger compares the departure
     * map with the incoming one.
     */
    public final void handleSelect(ByteBuffer packet) {
        try {
            currentState = 0;
            MainCanvas.mapData.prevMapId = MainCanvas.mapData.mapId;
            short loadRequest;
            // A matched trigger defers this packet in pendingPacket instead of applying it.
            if (matchTrigger(loadRequest = packet.input().readShort())) {
                pendingId = loadRequest;
                this.pendingPacket = packet;
                hasPending = false;
            } else {
                applyWorldUpdate(packet, loadRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Trigger row layout as used here: [0] map being left, [1] map being entered, [2] mode plus
     * one, [3] and [4] enterMode arguments. The first matching row wins; for row {10, 11, 2, 5,
     * 6}, moving from 10 to 11 calls enterMode(1, 5, 6) and returns true.
     */
    private static boolean matchTrigger(int currentMapId) {
        if (BlockChecker.triggers != null) {
            for (int i = 0; i < BlockChecker.triggers.length; ++i) {
                if (BlockChecker.triggers[i][1] == currentMapId
                        && BlockChecker.triggers[i][0] == MainCanvas.mapData.prevMapId) {
                    GameScreen.session.enterMode(
                            (byte) (BlockChecker.triggers[i][2] - 1),
                            (int) BlockChecker.triggers[i][3],
                            (int) BlockChecker.triggers[i][4]);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The field reads follow the packet layout, so their order must not change. data collects the
     * map's parts and is cached under its id at the end.
     */
    public final void applyWorldUpdate(ByteBuffer packet, short mapId) {
        try {
            MainCanvas.mapLoader.reset();
            GameScreen.clearPlayers();
            MapData data = new MapData();
            MainCanvas.mapData.mapId = mapId;
            Chat.chatText = "";
            MainCanvas.mapLoader.currentLevel = packet.input().readByte();
            byte panelState = packet.input().readByte();
            GameScreen.session.nameTag = null;
            GameScreen.session.posX = packet.input().readShort();
            GameScreen.session.posY = packet.input().readShort();
            GameScreen.session.lastX = GameScreen.session.posX;
            GameScreen.session.lastY = GameScreen.session.posY;
            GameScreen.session.hp = packet.input().readInt();
            GameScreen.session.mp = packet.input().readInt();
            GameScreen.session.maxHp = packet.input().readInt();
            GameScreen.session.maxMp = packet.input().readInt();
            // hasMapData decides whether header, tiles and markers follow in the stream.
            byte hasMapData = packet.input().readByte();
            if (BlockChecker.stateCode == 3) {
                GameScreen.session.visible = false;
            } else if (BlockChecker.stateCode == 4) {
                GameFlow.setState(GameFlow.nextState);
            }

            // State 1 on a map listed by isSpecialMode sets rebuildTimer to 60.
            if ((BlockChecker.stateCode = packet.input().readByte()) == 1 && isSpecialMode()) {
                GameScreen.rebuildTimer = 60;
            }

            if (hasMapData == 1) {
                BlockChecker.hasMap = true;
                byte[] header = null;
                int headerLen;
                // A length of zero or less leaves header null, and null is still passed to
                // setHeader and load.
                if ((headerLen = packet.input().readInt()) > 0) {
                    header = new byte[headerLen];
                    packet.input().read(header);
                }

                data.setHeader(header);
                MainCanvas.mapData.load(header);
                int tilesLen = packet.input().readInt();
                byte[] tiles = null;
                if (tilesLen > 0) {
                    tiles = new byte[tilesLen];
                    packet.input().read(tiles);
                }

                data.setTiles(tiles);
                MainCanvas.mapLoader.extra = tiles;
                BlockChecker.particles.clear();
                // Marker count byte; markers are added to data.objects before filtering, so a
                // skipped marker remains cached there.
                byte count = packet.input().readByte();
                data.objects.clear();

                for (int i = 0; i < count; ++i) {
                    Particle particle;
                    (particle = new Particle()).name = packet.input().readUTF();
                    particle.x = packet.input().readShort();
                    particle.y = packet.input().readShort();
                    data.objects.add(particle);
                    // Anchor the marker beside the map edge it lies near; some maps skip markers near the top
                    if ((MainCanvas.mapData.mapId != 158
                            && MainCanvas.mapData.mapId != 160
                            && MainCanvas.mapData.mapId != 162
                            && MainCanvas.mapData.mapId != 164
                            && MainCanvas.mapData.mapId != 166)
                            || particle.y >= MainCanvas.mapData.mapHeight * BlockChecker.tileSize - 115) {
                        // The || chain binds the y test only to maps 167..176 and 190. Markers on
                        // 157, 159, 161, 163 and 165 are always skipped, and those maps only skip
                        // markers with y <= 72.
                        if (MainCanvas.mapData.mapId == 157
                                || MainCanvas.mapData.mapId == 159
                                || MainCanvas.mapData.mapId == 161
                                || MainCanvas.mapData.mapId == 163
                                || MainCanvas.mapData.mapId == 165
                                || ((MainCanvas.mapData.mapId >= 167 && MainCanvas.mapData.mapId <= 176)
                                        || MainCanvas.mapData.mapId == 190) && particle.y <= 72) {
                            continue;
                        }
                        // Within 115 px of the left edge, the marker anchors 8 px left of and 18
                        // px above the point and faces left.
                        if (particle.x < 115) {
                            particle.side = 0;
                            particle.anchorX = particle.x - 8;
                            particle.anchorY = particle.y - 18;
                            particle.kind = 0;
                            particle.dirX = -1;
                        } else if (particle.x > MainCanvas.mapData.mapWidth * BlockChecker.tileSize - 115) {
                            particle.side = 1;
                            particle.kind = 1;
                            particle.anchorX = particle.x + 8;
                            particle.anchorY = particle.y - 18;
                            particle.dirX = 1;
                        } else if (particle.y > MainCanvas.mapData.mapHeight * BlockChecker.tileSize - 115
                                || MainCanvas.mapData.mapId == 191) {
                            particle.side = 3;
                            particle.kind = 2;
                            particle.anchorX = particle.x;
                            particle.anchorY = particle.y - 20;
                            particle.dirY = 1;
                        } else {
                            // Otherwise the point moves up 10 px and the anchor stays at the
                            // original y, pointing up.
                            particle.y -= 10;
                            particle.side = 2;
                            particle.kind = 2;
                            particle.anchorX = particle.x;
                            particle.anchorY = particle.y + 10;
                            particle.dirY = -1;
                        }
                    } else {
                        particle.y -= 10;
                        particle.side = 2;
                        particle.kind = 2;
                        particle.anchorX = particle.x;
                        particle.anchorY = particle.y + 10;
                        particle.dirY = -1;
                    }

                    BlockChecker.particles.add(particle);
                }
            }

            // Without map data the new state code picks a side effect: 5 builds the narrow
            // scroller scene, 8 stops music, 12 resets the trap.
            if (hasMapData == 0) {
                BlockChecker.hasMap = false;
                if (BlockChecker.stateCode == 5) {
                    buildScene(false);
                } else if (BlockChecker.stateCode == 8) {
                    Music.stop();
                } else if (BlockChecker.stateCode == 12) {
                    AxeTrap.reset();
                }
            }

            GameScene.mode = packet.input().readByte();
            GameScene.scrollX = packet.input().readShort();
            data.mode = GameScene.mode;
            data.scrollX = GameScene.scrollX;
            GameScene.ready = true;
            // The panel byte is always read but only applied when map data came with the packet.
            if (hasMapData == 1) {
                MainCanvas.statusPanel.setState(panelState);
            }

            byte eventId = packet.input().readByte();
            byte eventArg = packet.input().readByte();
            GameScene.clickMode = packet.input().readByte();
            // Events are dropped in low graphics mode or when eventId is negative.
            if (eventId >= 0 && !MainCanvas.lowGraphicsMode) {
                GameScreen.pendingEvent = new Event(eventId, eventArg);
            } else {
                GameScreen.pendingEvent = null;
            }

            // State 3 carries extra fields: a row count, two bytes per row into Player2.grid, then
            // a chat buffer string.
            if (BlockChecker.stateCode == 3) {
                NetClient.getInstance().sendReady((byte) 0);
                Player.autoMode = Player.defaultState;
                byte gridRows;
                Player2.grid = ArrayUtil.create2D(gridRows = packet.input().readByte(), 2);

                for (int row = 0; row < gridRows; ++row) {
                    for (int col = 0; col < 2; ++col) {
                        Player2.grid[row][col] = packet.input().readByte();
                    }
                }

                Player.chatBuffer = packet.input().readUTF();
            }

            Chat.chatText = packet.input().readUTF();
            data.text = Chat.chatText;
            // The cache key is the map id in decimal, for example "42".
            MapData.cache.put(new StringBuffer().append(mapId).toString(), data);
            // State 4 puts a pet at the player's position; states 5 and 8 leave the pet as is;
            // other states with a map remove it and clear the exit event.
            if (BlockChecker.stateCode == 4) {
                GameScreen.session.pet = new Pet(GameScreen.session.petSprite, GameScreen.session.posX,
                        GameScreen.session.posY, 0, (byte) GameScreen.session.petKind);
                GameScreen.session.setState(4, 3);
                GameScreen.session.moveMode = 4;
                if (!MainCanvas.lowGraphicsMode) {
                    GameScreen.exitEvent = new Event((byte) 4, (byte) 0);
                }
            } else if (BlockChecker.hasMap && BlockChecker.stateCode != 5 && BlockChecker.stateCode != 8) {
                GameScreen.session.pet = null;
                GameScreen.session.setState(7, 7);
                GameScreen.exitEvent = null;
            }
        } catch (Exception e) {
            // Any read failure drops the connection, since the stream position is no longer known.
            NetClient.getInstance().disconnect();
            e.printStackTrace();
        }

    }

    /**
     * Used only to decide whether state code 1 starts the rebuild timer.
     */
    private static boolean isSpecialMode() {
        return MainCanvas.mapData.mapId == 58
                || MainCanvas.mapData.mapId == 59
                || MainCanvas.mapData.mapId == 109
                || MainCanvas.mapData.mapId == 119
                || MainCanvas.mapData.mapId == 120
                || MainCanvas.mapData.mapId == 121
                || MainCanvas.mapData.mapId == 123;
    }

    /**
     * Sets up the side-scrolling scene. Wide mode uses 3/5 of the screen height and speed 8 and
     * starts the player at x 0, 20 px below that height; otherwise it uses 4/5 and speed 6 and
     * starts at a third of the width. With height 320 that is 192 or 256.
     */
    public static void buildScene(boolean wideMode) {
        GameTimer.setMode((byte) 0);
        MainCanvas.mapLoader.extra = null;
        ScreenBase.currentMenu.scrollX = 0;
        ScreenBase.currentMenu.scrollY = 0;
        GameTimer.centerX = Config2.width / 3;
        if (wideMode) {
            GameTimer.wide = true;
            GameTimer.height = Config2.height / 5 * 3;
            GameTimer.speed = 8;
            GameScreen.session.posX = 0;
            GameScreen.session.posY = GameTimer.height + 20;
        } else {
            GameTimer.wide = false;
            // The shift binds after the division, so this is (height / 5) * 4.
            GameTimer.height = Config2.height / 5 << 2;
            GameTimer.speed = 6;
            GameScreen.session.posX = GameTimer.centerX;
            GameScreen.session.posY = GameTimer.height;
        }

        GameScreen.session.petLevel = 2;
        GameScreen.session.petKind = 2;
        // The pet is created at the player's start position with kind 2, set just above.
        GameScreen.session.pet = new Pet(
                GameScreen.session.petSprite,
                GameScreen.session.posX,
                GameScreen.session.posY,
                0,
                (byte) GameScreen.session.petKind);
        GameScreen.session.pet.setSize(GameScreen.session.petWidth, GameScreen.session.petHeight);
        Player.turnPending = false;
        Player.ventureState = 0;
        GameScreen.session.lastFacing = 2;
        GameScreen.session.facing = 2;
        GameTimer.offset = 0;
        // Ground line sits 40 px above the scene height; for height 320 narrow mode it is 216.
        GameTimer.baseY = GameTimer.height - 40;
        GameTimer.layerA.clear();
        GameTimer.layerB.clear();
        GameTimer.layerC.clear();
        GameTimer.layerD.clear();
        GameTimer.layerE.clear();

        int col;
        int depth;
        int row;
        Particle particle;
        // Layer A gets width / 24 + 4 columns 24 px apart; a width of 240 gives 14. Each step
        // shifts y by 5 px, down in wide mode and up otherwise.
        for (col = 0; col < Config2.width / 24 + 4; ++col) {
            (particle = new Particle()).x = col * 24;
            if (wideMode) {
                particle.y = col * 5;
            } else {
                particle.y = -(col * 5);
            }

            particle.seed = MathUtil.nextInt(7);
            GameTimer.layerA.add(particle);
        }

        for (col = 0; col < Config2.width / 24 + 2; ++col) {
            // Each layer B column gets depth / 24 + 1 rows. With height 320 in narrow mode, column
            // 0 has depth 320 - 216 + 0 + 6 = 110 and so 5 rows.
            depth = Config2.height - GameTimer.baseY + col * 10 + 6;

            for (row = 0; row <= depth / 24; ++row) {
                (particle = new Particle()).x = col * 24;
                if (wideMode) {
                    particle.y = col * 5 - 6 + row * 24;
                } else {
                    particle.y = -(col * 5) - 6 + row * 24;
                }

                particle.seed = MathUtil.nextInt(7);
                // A tile is marked fixed when nextInt(10) returns 0.
                if (MathUtil.nextInt(10) == 0) {
                    particle.fixed = true;
                }

                GameTimer.layerB.add(particle);
            }
        }

    }

    /**
     * Does nothing until GameScene.ready is set by applyWorldUpdate. It reads 7-byte records
     * (type, x, y, target) until the stream is empty.
     */
    public static void readParticles(ByteBuffer packet) {
        try {
            if (GameScene.ready) {
                while (packet.input().available() > 0) {
                    byte type = packet.input().readByte();
                    short x = packet.input().readShort();
                    short y = packet.input().readShort();
                    short target = packet.input().readShort();
                    // Records are still read when the list is full, keeping the stream aligned;
                    // the test allows up to 51 objects.
                    if (GameScreen.movingObjects.size() <= 50) {
                        Projectile projectile = new Projectile(type, x, y, target);
                        GameScreen.movingObjects.add(projectile);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first short is the id and the rest of the packet is the image payload. It is logged only
     * once resources are ready, then decoded and stored.
     */
    public final void routeMessage(ByteBuffer packet) {
        try {
            short msgId = packet.input().readShort();
            byte[] payload = new byte[packet.input().available()];
            packet.input().read(payload);
            if (Resources.isReady()) {
                Logger.log.add(new FileEntry(msgId, payload));
            }

            SpriteImage imgs = SpriteImage.loadBytes(payload);
            short paket = msgId;
            SpriteImage img = imgs;
            // The id range selects the sprite bank and the key stored in it
            if (paket >= 26000) {
                Resources.spriteBank10k.put(new StringBuffer().append(paket - 26000 + 10000).toString(),
                        new ItemMetrics(img));
            } else if (paket >= 25000) {
                Resources.spriteBank25k.put(new StringBuffer().append(paket - 25000).toString(), new ItemMetrics(img));
            } else if (paket >= 24000) {
                Resources.spriteBank24k.put(new StringBuffer().append(paket - 24000).toString(), new ItemMetrics(img));
            } else if (paket >= 23000) {
                Resources.spriteBank23k.put(new StringBuffer().append(paket - 23000).toString(), new ItemMetrics(img));
            } else if (paket >= 22000) {
                Resources.spriteBank22k.put(new StringBuffer().append(paket - 22000).toString(), new ItemMetrics(img));
            } else if (paket >= 21000) {
                Resources.spriteBank21k.put(new StringBuffer().append(paket).toString(), new ItemMetrics(img));
            } else if (paket >= 20000) {
                Resources.spriteBank20k.put(new StringBuffer().append(paket - 20000).toString(), new ItemMetrics(img));
            } else if (paket >= 10000) {
                Resources.spriteBank10k.put(new StringBuffer().append(paket - 10000).toString(), new ItemMetrics(img));
            } else if (paket >= 9000) {
                Resources.spriteBank9k.put(new StringBuffer().append(paket - 9000).toString(), new ItemMetrics(img));
            } else if (paket >= 8000) {
                Resources.spriteBank8k.put(new StringBuffer().append(paket - 8000).toString(), new ItemMetrics(img));
            } else if (paket >= 7000) {
                Resources.spriteBank7k.put(new StringBuffer().append(paket - 7000).toString(), new ItemMetrics(img));
            } else if (paket >= 6500) {
                Resources.spriteBank6500.put(new StringBuffer().append(paket - 6500).toString(), new ItemMetrics(img));
            } else if (paket >= 6000) {
                Resources.spriteBank6k.put(new StringBuffer().append(paket - 6000).toString(), new ItemMetrics(img));
            } else if (paket >= 5000) {
                Resources.spriteBank5k.put(new StringBuffer().append(paket - 5000).toString(), new ItemMetrics(img));
            } else if (paket >= 4500) {
                Resources.spriteBank4500.put(new StringBuffer().append(paket - 4500).toString(), new ItemMetrics(img));
            } else if (paket >= 4000) {
                Resources.spriteBank21k.put(new StringBuffer().append(paket - 4000).toString(), new ItemMetrics(img));
            } else if (paket >= 3000) {
                Resources.spriteBank3k.put(new StringBuffer().append(paket - 3000).toString(), new ItemMetrics(img));
            } else if (paket >= 2000) {
                Resources.spriteBank2k.put(new StringBuffer().append(paket - 2000).toString(), new ItemMetrics(img));
            } else if (paket >= 1000) {
                Resources.spriteBank1k.put(new StringBuffer().append(paket - 1000).toString(), new ItemMetrics(img));
            } else {
                Resources.spriteBank0.put(new StringBuffer().append(paket).toString(), new ItemMetrics(img));
            }
        } catch (Exception e) {
            // A failed decode or store is only printed.
            e.printStackTrace();
        }

    }

    static {
        // Registers this class under id 80, then sets the static fields through cinitclone.
        Static.regClass(80);
        cinitclone();
    }

    /**
     * Returns the static fields to their start values. Instance fields such as pendingPacket are
     * not touched.
     */
    public static void cinitclone() {
        currentState = 0;
        hasPending = false;
        lastSlot = 0;
        dialogId = -1;
        pendingId2 = 0;
        count = 0;
        groupId = -1;
        actionX = -1;
        actionY = -1;
        phase = 0;
        countdown = -1;
        authType = -1;
        authToken = "";
    }
}

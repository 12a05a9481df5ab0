/*
 * Prepares the client for the current tile map. open() clears scene-wide state held in many static
 * holders. draw() paints a black screen with either a background or a loading spinner. tick()
 * waits until isActive and isReady are both true, which is set outside this class, and then
 * rebuilds the local player's path, skills, HUD, layer, spawn and tutorial state. resetPending
 * makes tick skip several qualifying ticks before any of that runs. cinitclone gives the statics
 * their start values and clears zeroes them again.
 */
package game4;

/**
 * The static block runs before the static field initializers declared below it, so those
 * initializers reassign what cinitclone set. Only state and updateCount have no initializer, so
 * they keep the values cinitclone gives them.
 */
public final class GameScene extends BasePanel2 { static { Static.regClass(122); cinitclone(); } 
    public static boolean isActive = false;
    public static boolean isReady = false;
    /**
     * While true, qualifying ticks only count waitTicks and return. open sets it and tick clears
     * it once the count passes ten.
     */
    private static boolean resetPending  = true;
    public static boolean isBusy = false;
    public static byte actionType   = 0;
    public static short stage  = 0;
    public static byte mode = 0;
    /**
     * Has no initializer, so it stays at the -1 that cinitclone assigns during class setup; clears
     * sets it to 0 instead.
     */
    public static byte state ;
    /**
     * Raised once per open; only cinitclone and clears put it back to zero.
     */
    private static byte updateCount;

    /**
     * Differs from clears: it arms resetPending, sets state to -1, and leaves mode and stage
     * untouched.
     */
    public static void cinitclone() {
        isActive = false;
        isReady = false;
        resetPending = true;
        isBusy = false;
        actionType = 0;
        state = -1;
        updateCount = 0;
    }

    /**
     * Counts every tick call, including those that fail the gate or are still waiting; open zeroes
     * it.
     */
    private int tickCount = 0;
    public byte direction = -1;
    /**
     * When non-null, tick passes it to the tile map's restore before resetting the player; null
     * skips the restore.
     */
    public byte[] savedState;
    /**
     * Number of gated ticks spent waiting while resetPending is true; open and the wait itself
     * reset it to zero.
     */
    private int waitTicks = 0;
    /**
     * Set by open so tick can measure its fallback timeout from the moment the scene opened.
     */
    private long lastUpdateTime;


    /**
     * Runs before tick does its setup. It arms the resetPending delay and empties the effect,
     * number, movement, boss and chat lists. It also drops open panels and windows by nulling
     * their static holders, so later code sees none of them.
     */
    public final void open() {
        updateCount++;
        isActive = false;
        Game.netState.connected = false;
        resetPending = true;
        GameScreen.inputLocked = true;
        GameScreen.autoTarget = false;
        GameScreen.ready = false;
        GameScreen.showEffects(1);
        super.open();
        // The cached image is dropped only while the game reports loading; otherwise it survives
        // the reopen.
        if (Game.loading) {
            PacketHandler2.cachedImage = null;
        }
        this.lastUpdateTime = Game.currentTime;
        if (Hud.pendingRefresh) {
            Hud.pendingRefresh = false;
        }
        Game.screenStack.clear();
        GameScreen.vecEffect.clear();
        GameScreen.vecNum.clear();
        GameScreen.vecObjMove.clear();
        GameScreen.skipUpdate = false;
        GameScreen.nearestEnemy = null;
        Hud.chatBox.clear();
        this.tickCount = 0;
        this.waitTicks = 0;
        Game.layerState = null;
        GameScreen.pendingAction = null;
        GameScreen.vecBigBossLittleGraden.clear();
        // Town maps also lose the hover target, the timer start and two cached structures.
        if (Game.tileMap.isTown()) {
            Hud.hoverTarget = null;
            Timer.startTime = null;
            PacketHandler2.cachedList = null;
            PacketHandler2.cachedMap = null;
        }
        // Map ids 988 to 995 inclusive pick chat tab 1, and 997, 999, 1000 and 1001 pick tab 0.
        // Any other id, such as 996 or 998, keeps whatever tab was active before.
        if (Game.tileMap.mapId >= 988 && Game.tileMap.mapId <= 995) {
            Hud.chatTab = 1;
        } else if (Game.tileMap.mapId == 999 || Game.tileMap.mapId == 997 || Game.tileMap.mapId == 1000 || Game.tileMap.mapId == 1001) {
            Hud.chatTab = 0;
        }
        GameScreen.showEffects(2);
        Group.members = null;
        Session.currentSession = null;
        UiManager.activeMenu   = null;
        ListScreen.pendingList      = null;
        CombatScreen.instance     = null;
        UpgradeScreen.pendingUpgrade    = null;
        ActionSlot.instance         = null;
        TradeScreen.instance      = null;
        MergeWindow.pendingWindow     = null;
        Music.enabled = false;
        isBusy = false;
    }

    /**
     * Only requests a state change through Game.nextState; none of this class's fields are
     * touched.
     */
    public final void resetState() { Game.nextState = 2; }

    /**
     * Paints the whole screen black and then adds one corner element. When not loading, that is
     * the background plus the cursor image; while loading, it is an animated spinner.
     */
    public final void draw(ScreenGraphics g) {
        try {
            Game.draw(g);
            g.setColor(0);
            g.fillRect(0, 0, Screen.width, Screen.height);
            if (!Game.loading) {
                PacketSender.drawBackground(g, Screen.scale);
            }
            if (!Game.loading) {
                PacketHandler2.cursorImage.draw(PacketSender.sprite, Screen.width - 30, Screen.height - 30, 0, 3, g);
            } else {
                // The frame index cycles with the global frame counter. For example, a counter of
                // 25 with an 8-frame spinner draws frame 1.
                PopupDialog.spinner.draw(Game.frameCounter % PopupDialog.spinner.frameCount, Screen.width - PopupDialog.spinner.offsetX, Screen.height - PopupDialog.spinner.offsetY, 0, 3, g);
            }
        } catch (Exception ex) {
            Exception e = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Each call flushes the packet sender and then does its setup only when the gate passes and
     * resetPending has expired. Nothing in tick clears isActive or isReady, so the setup repeats
     * on each later call while both stay true.
     */
    public final void tick() {
        try {
            PacketSender.setState(PacketSender.defaultState);
            PacketSender.flush();
            this.tickCount++;
            // The gate needs a log queue of at most 20 entries, or an elapsed time since open that
            // exceeds 15 after dividing by 1000. Integer division means a difference of 15999
            // fails and 16000 passes.
            if (isActive && isReady && (Logger.queue.size() <= 20 || (Game.currentTime - lastUpdateTime) / 1000L > 15L)) {
                GameScreen.showEffects(3);
                // Delay trace: gated calls 1 to 10 raise waitTicks to 10 and return. Call 11
                // reaches 11, clears resetPending and returns. Call 12 is the first to run the
                // setup below.
                if (resetPending) {
                    waitTicks++;
                    if (waitTicks > 10) {
                        resetPending = false;
                        waitTicks = 0;
                    }
                    return;
                }
                // Removes null or dead players from the list. Stepping i back re-examines the
                // element that shifted into the removed position.
                for (int i = 0; i < GameScreen.vecPlayers.size(); i++) {
                    Actor p;
                    if ((p = (Actor) GameScreen.vecPlayers.get(i)) == null || p.dead) {
                        GameScreen.vecPlayers.remove(p);
                        i--;
                    }
                }
                if (this.savedState != null) {
                    Game.tileMap.restore(this.savedState);
                }
                // Drops any path in progress and pins the previous position to the current one, so
                // the player starts standing still.
                GameScreen.localPlayer.path = null;
                GameScreen.localPlayer.pathEnd = null;
                GameScreen.localPlayer.pathStart = null;
                GameScreen.localPlayer.pathIndex = 0;
                GameScreen.localPlayer.stopMoving();
                GameScreen.localPlayer.pathStep = 0;
                GameScreen.localPlayer.prevX = GameScreen.localPlayer.posX;
                GameScreen.localPlayer.prevY = GameScreen.localPlayer.posY;
                GameScreen.showEffects(4);
                Actor follower;
                // A follower found by the player's target id is moved onto the player's position.
                if (GameScreen.localPlayer.hasFollower && (follower = Actor.find(GameScreen.localPlayer.targetId)) != null) {
                    follower.moveTo(GameScreen.localPlayer.posX, GameScreen.localPlayer.posY);
                }
                // Clears HUD slot selections, the cursor and the tooltip offset before the
                // per-state handling below.
                Hud.selectedSlot   = -1;
                Hud.targetSlot   = -1;
                Hud.cursor.x = 0;
                Hud.cursor.mode = 0;
                Hud.cursor.index = 0;
                Hud.tooltip.x = 0;
                Player.setAutoMode(false);
                // State 3 picks a random row of Actor.spawnPoints. It asks findPath between that
                // spawn point and the player's tile, found by dividing the pixel position by
                // Audio.tileScale, with 200 as the limit argument.
                if (Audio.stateId == 3) {
                    Player.spawnIndex = MathUtil.randomInt(Actor.spawnPoints.length);
                    GameScreen.localPlayer.path = Game.tileMap.findPath(Actor.spawnPoints[Player.spawnIndex][0], Actor.spawnPoints[Player.spawnIndex][1], GameScreen.localPlayer.posX / Audio.tileScale, GameScreen.localPlayer.posY / Audio.tileScale, 200, GameScreen.localPlayer);
                }
                // State 4 searches the skill list for the first entry whose kind is 4. That
                // entry's x, y, w and h become the Level passed to each activated slot.
                if (Audio.stateId == 4) {
                    SkillInfo s = null;
                    for (int i = 0; i < Player.skillList.size(); i++) {
                        SkillInfo sk;
                        if ((sk = (SkillInfo) Player.skillList.get(i)).kind == 4) {
                            s = sk;
                            break;
                        }
                    }
                    if (s != null) {
                        Level pos = new Level(s.x, s.y);
                        pos.width = s.w;
                        pos.height = s.h;
                        pos.flipped = false;
                        // In each row, only the first slot visited whose target has zero hp is
                        // activated. Later dead-target slots in the same row just lose their
                        // target. For example, if columns 2 and 0 both hold dead targets, column 2
                        // activates and column 0 is cleared.
                        for (int i = 0; i < Player.skillBar.length; i++) {
                            int x = 1;
                            for (int j = 0; j < Player.skillBar[i].length; j++) {
                                // columns 0 and 2 are visited in swapped order
                                int idx;
                                if ((idx = j) == 0) {
                                    idx = 2;
                                } else if (idx == 2) {
                                    idx = 0;
                                }
                                SkillSlot slot;
                                if ((slot = Player.skillBar[i][idx]).target != null && slot.target.hp == 0) {
                                    if (x != 0) {
                                        Player.skillBar[i][idx].activate(pos, pos.height);
                                        x = 0;
                                    } else {
                                        Player.skillBar[i][idx].target = null;
                                    }
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < Player.skillBar.length; i++) {
                            for (int j = 0; j < Player.skillBar[i].length; j++) {
                                SkillSlot slot;
                                if ((slot = Player.skillBar[i][j]).target != null) {
                                    Player.skillBar[i][j].target = null;
                                }
                            }
                        }
                    }
                } else if (GameScreen.mode == 0 && Audio.autoFlag && (Game.tileMap.mapId != 157 && Game.tileMap.mapId != 159 && Game.tileMap.mapId != 161)) {
                    if (actionType == 2) {
                        // Applies only within 100 pixels of either map edge. The player is moved
                        // to the edge column, and findPath is asked for a route of at most 20 from
                        // the snapped start.
                        if (GameScreen.localPlayer.posX < 100 || GameScreen.localPlayer.posX > Game.tileMap.pixelWidth - 100) {
                            // The start is snapped down to a multiple of 24; for example, posX 75
                            // gives 72.
                            int startX = GameScreen.localPlayer.posX / 24 * 24;
                            if (GameScreen.localPlayer.posX < 100) {
                                GameScreen.localPlayer.posX = 0;
                            } else {
                                GameScreen.localPlayer.posX = Game.tileMap.pixelWidth - Audio.tileScale;
                            }
                            GameScreen.localPlayer.prevX = GameScreen.localPlayer.posX;
                            GameScreen.localPlayer.prevY = GameScreen.localPlayer.posY;
                            GameScreen.localPlayer.path = Game.tileMap.findPath(startX / Audio.tileScale, GameScreen.localPlayer.posY / Audio.tileScale, GameScreen.localPlayer.posX / Audio.tileScale, GameScreen.localPlayer.posY / Audio.tileScale, 20, GameScreen.localPlayer);
                            GameScreen.localPlayer.walkMode = 1;
                            Player.initialized     = false;
                            // A missing path or one longer than 20 steps puts the player back at
                            // the snapped start.
                            if (GameScreen.localPlayer.path == null || GameScreen.localPlayer.path.length > 20) {
                                GameScreen.localPlayer.posX = startX;
                                Player.initialized = true;
                            }
                        }
                    } else if (actionType == 1) {
                        // Action type 1 casts skill 32 at the player's position, using the
                        // player's target, sub-skill and tier B.
                        GameScreen.castSkill((short) 32, 0, GameScreen.localPlayer.posX, GameScreen.localPlayer.posY, GameScreen.localPlayer.targetId, GameScreen.localPlayer.subSkill, (byte) GameScreen.localPlayer.tierB, GameScreen.localPlayer);
                    }
                }
                Player.initialized = false;
                // The layer state is created lazily and then set from this class's mode and stage.
                if (Game.layerState == null) {
                    Game.layerState = new LayerState();
                }
                Game.layerState.setLayer(GameScene.mode, stage);
                if (GameScreen.pendingItem != null && GameScreen.pendingItem.type == 1 && Game.layerState != null) {
                    Game.layerState.update();
                }
                // States 8 and 12 each also clear Player.ridingEntity after their own music or
                // minigame reset.
                if (Audio.stateId == 8) {
                    Music.play((byte)0);
                    Music.stop();
                    Player.ridingEntity = null;
                }
                if (Audio.stateId == 12) {
                    AxeMinigame.setPlayerState((byte)0);
                    Player.ridingEntity = null;
                }
                Audio.lastDirection = this.direction;
                Game.uiManager.open();
                Hud.hudMode = 0;
                // Integer division runs before the multiply. A height of 320 gives 240, and 322
                // also gives 240.
                Game.scrollY  = Screen.height / 4 * 3;
                // Bar width is the level name's measured width plus 20, raised to at least 100. A
                // text width of 60 gives 100, and 120 gives 140.
                if ((Hud.barWidth = Assets.fonts.measure(Audio.getLevelName(Game.tileMap.mapId)) + 20) < 100) {
                    Hud.barWidth = 100;
                }
                // The first spawn-table row whose columns 0 and 1 match the map id and sub id
                // supplies the three applySpawn arguments from columns 2 to 4.
                if (Audio.spawnTable != null && GameScreen.mode  == 0) {
                    for (int i = 0; i < Audio.spawnTable.length; i++) {
                        if ((Audio.spawnTable[i][0] == Game.tileMap.mapId) & (Audio.spawnTable[i][1] == Game.tileMap.subId)) {
                            GameScreen.localPlayer.applySpawn((byte) Audio.spawnTable[i][2], (int) Audio.spawnTable[i][3], (int) Audio.spawnTable[i][4]);
                            break;
                        }
                    }
                }
                ActionSender.getInstance().flush();
                // The entry list is created only once. On that first creation, a non-negative
                // selected index also hides the navigator.
                if (GameScreen.entryList  == null) {
                    GameScreen.entryList = new ObjectList();
                    if (GameScreen.selectedIndex >= 0) {
                        Navigator.setVisible(false);
                    }
                }
                if (Game.tileMap.mapId == 1 && GameScreen.selectedIndex == 14) {
                    GameScreen.runCommand(14, 0);
                }
                // Level data is loaded by the map's level name each time the setup runs.
                Audio.levelData = Assets.binary.load(Audio.getLevelName(Game.tileMap.mapId), 70);
                ActionSender.getInstance().sync();
                // Map 130 forces both tiers to 0 and map 129 forces both to 2; other maps keep
                // their tiers.
                if (Game.tileMap.mapId  == 130) {
                    GameScreen.localPlayer.tierA = 0;
                    GameScreen.localPlayer.tierB = 0;
                } else if (Game.tileMap.mapId  == 129) {
                    GameScreen.localPlayer.tierA = 2;
                    GameScreen.localPlayer.tierB = 2;
                }
                if (Player.autoState == 3) {
                    Player.autoState = 0;
                }
                // Town maps reset the stored home coordinates to zero.
                if (Game.tileMap.isTown()) {
                    Player.homeX  = 0;
                    Player.homeY  = 0;
                }
                // Runs only while tutorial progress is below 50 and the step is still below the
                // text count. Each listed map raises the step to a fixed value if the step has not
                // passed the previous one, so revisiting an earlier map cannot lower it.
                if (GameScreen.localPlayer.tutorialProgress < 50 && GameScreen.tutorialStep < Strings.tutorialTexts.length) {
                    boolean show = false;
                    if (Game.tileMap.mapId  == 9 && GameScreen.localPlayer.tutorialProgress <  20 && GameScreen.tutorialStep  <= 0) {
                        show = true;
                        GameScreen.tutorialStep  = 1;
                    } else if (Game.tileMap.mapId  == 17 && GameScreen.tutorialStep  <= 1 && GameScreen.localPlayer.tutorialProgress <  30) {
                        show = true;
                        GameScreen.tutorialStep  = 2;
                    } else if (Game.tileMap.mapId  == 25 && GameScreen.tutorialStep  <= 2 && GameScreen.localPlayer.tutorialProgress <  40) {
                        show = true;
                        GameScreen.tutorialStep  = 3;
                    } else if (Game.tileMap.mapId  == 33 && GameScreen.tutorialStep  <= 3) {
                        show = true;
                        GameScreen.tutorialStep  = 4;
                    } else if (Game.tileMap.mapId  == 41 && GameScreen.tutorialStep  <= 4) {
                        show = true;
                        GameScreen.tutorialStep  = 5;
                    } else if (Game.tileMap.mapId  == 49 && GameScreen.tutorialStep  <= 5) {
                        show = true;
                        GameScreen.tutorialStep  = 6;
                    }
                    // Example: on map 17 with step 1 and progress 25, the step becomes 2, text
                    // index 1 is shown and a byte 2 is sent. A new step that reaches the text
                    // count is neither shown nor sent.
                    if (show && GameScreen.tutorialStep  < Strings.tutorialTexts.length) {
                        Game.showMessage(Strings.tutorialTexts[GameScreen.tutorialStep  - 1]);
                        ActionSender.getInstance().send((byte)1, (byte)8, new byte[]{(byte)GameScreen.tutorialStep });
                    }
                    return;
                }
                return;
            }


        } catch (Exception ex) {
            Exception e = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Unlike cinitclone, this leaves resetPending false, sets state to 0 and also zeroes mode and
     * stage.
     */
    public static void clears() {
        isActive = false;
        isReady = false;
        resetPending = false;
        isBusy = false;
        mode  = 0;
        actionType = 0;
        stage = 0;
        state = 0;
        updateCount = 0;
    }
}

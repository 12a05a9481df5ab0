/*
 * Runs the screen shown while a map loads: open clears state left from the previous map, paint
 * draws a black screen with a loading animation, and update waits for the load to finish before
 * preparing the player for the new map. update keeps returning early until the static ready and
 * loaded flags are both true and the network backlog is small or 15 seconds have passed, then
 * idles for 11 more passing calls before its setup runs. The setup resets movement, rebuilds skill
 * slots in one screen mode, snaps the player to a map edge in another, and shows tutorial lines.
 * Most of this state lives in static fields shared with other classes, which cinitclone and clears
 * reset.
 */
package game3;

public final class GameSession extends BaseScreen {
    /**
     * update gets past its first check only when both ready and loaded are true; open and the
     * reset methods set ready to false, so it must be set to true again elsewhere for each load.
     */
    public static boolean ready;
    public static boolean loaded;
    /**
     * Set by open; while it stays true, update counts passing calls in waitTicks and clears it
     * once more than 10 have gone by.
     */
    private static boolean waitingForLoad;
    public static boolean busy;

    /**
     * Time of the last tick when open ran; update compares against it to stop waiting on a large
     * network backlog after 15 seconds.
     */
    private long startTime;

    /**
     * When not null, update hands these bytes to worldMap.restoreState on every setup pass.
     */
    public byte[] savedState;

    /**
     * saveSlot and selection are passed together to mapLayer.setSlot during update.
     */
    public static byte saveSlot;
    /**
     * 2 makes update snap the player to a nearby left or right map edge; 1 spawns an object at the
     * player; any other value does neither.
     */
    public static byte moveMode = (byte) 0;
    public static short selection;
    public static byte lastIndex = -1;
    /**
     * Incremented by open on each entry; as a byte it wraps from 127 to -128.
     */
    private static byte resetCount;

    /**
     * Copied into Config2.savedFacing during update; the constructor starts it at -1.
     */
    public byte facing;

    public GameSession() {
        tickCount = 0;
        waitTicks = 0;
        facing = (byte) -1;
    }

    /**
     * tickCount grows on every update call, including those that return early; waitTicks counts
     * only the idle calls after the load gate passes.
     */
    private int tickCount;
    private int waitTicks;

    /**
     * Restores the static fields to their starting values and runs from the static initializer.
     * Unlike clears, it sets waitingForLoad to true and lastIndex to -1, and it leaves saveSlot
     * and selection unchanged.
     */
    public static void cinitclone() {
        ready = false;
        loaded = false;
        waitingForLoad = true;
        busy = false;
        moveMode = 0;
        lastIndex = -1;
        resetCount = 0;
    }

    /**
     * Prepares shared state for a new map before any update runs. The flags are cleared before
     * super.open so that screen opens with loading active, and the start time is taken afterwards
     * so the 15-second backlog limit counts from this point.
     */
    public final void open() {
        resetCount = (byte) (resetCount + 1);
        ready = false;
        GameScreen.popupLayer.gameData = false;
        GameScreen2.loadingShown = true;
        waitingForLoad = true;
        GameScreen2.hasOverlay = false;
        GameScreen2.forceRedraw = false;
        // setPhase is called with 1 and 2 here and with 3 and 4 in update, marking how far the
        // load has progressed.
        GameScreen2.setPhase(1);
        super.open();
        if (GameScreen.lowGraphics) {
            PacketHandlerBase.loadingScreen = null;
        }
        this.startTime = GameScreen.lastTickMillis;
        if (Controller.reloadPending) {
            Controller.reloadPending = false;
        }
        // Character data, effect lists, moving objects, the current target and queued messages are
        // emptied so nothing from the previous map is carried into the new one.
        GameScreen.charData.reset();
        GameScreen2.effects.clear();
        GameScreen2.numbers.clear();
        GameScreen2.movingObjects.clear();
        GameScreen2.hasTarget = false;
        GameScreen2.targetEntity = null;
        Controller.messageQueue.clear();
        this.tickCount = 0;
        this.waitTicks = 0;
        // Nulling mapLayer makes update build a new MapLayer on its next setup pass.
        GameScreen.mapLayer = null;
        GameScreen2.pendingDialog = null;
        GameScreen2.bigBossGraden.clear();
        // On a remote map, the pending sprite, the tick source and both cached images are dropped
        // as well.
        if (GameScreen.worldMap.isRemote()) {
            Controller.pendingSprite = null;
            GameTimer.tickSource = null;
            PacketHandlerBase.mapImage = null;
            PacketHandlerBase.backImage = null;
        }
        // Map ids 988 to 995 set zoneType to 1, and ids 997, 999, 1000 and 1001 set it to 0; every
        // other map leaves zoneType as it was.
        if (GameScreen.worldMap.mapId >= 988 && GameScreen.worldMap.mapId <= 995) {
            Controller.zoneType = (byte) 1;
        } else if (GameScreen.worldMap.mapId == 999 || GameScreen.worldMap.mapId == 997 || GameScreen.worldMap.mapId == 1000 || GameScreen.worldMap.mapId == 1001) {
            Controller.zoneType = (byte) 0;
        }
        GameScreen2.setPhase(2);
        // Drops references to the group list, session cache, open window and panel, battle menu,
        // pending upgrade, action slot and trade objects so none of them outlives the map change.
        Group.memberList = null;
        Session.sessionCache = null;
        UiManager.activeWindow = null;
        Panel.activePanel = null;
        BattleMenu.instance = null;
        ScreenUpgrade.pendingUpgrade = null;
        ActionSlot.instance = null;
        TradeWindow.instance = null;
        TradeState.pendingTrade = null;
        Music.isPlaying = false;
        // busy is cleared only after every reset above has run.
        busy = false;
    }

    public final void resetState() {
        GameScreen.sceneFlag = (byte) 2;
    }

    /**
     * Fills the whole screen with black, draws the background unless low graphics is on, then
     * draws an animated indicator near the bottom-right corner. In low-graphics mode the frame is
     * frameCounter modulo frameCount, so counter 17 with 4 frames shows frame 1. Any exception is
     * printed and swallowed so one failed frame does not stop later paints.
     */
    public final void paint(Painter g) {
        try {
            GameScreen.setupClip(g);
            g.setColor(0);
            g.fillRect(0, 0, Screen2.width, Screen2.height);
            if (!GameScreen.lowGraphics) {
                PacketSender.drawBackground(g, Screen2.uiScale);
            }

            if (!GameScreen.lowGraphics) {
                PacketHandlerBase.layers.drawLayer(PacketSender.frame, Screen2.width - 30, Screen2.height - 30, 0, 3, g);
            } else {
                SpriteSet.loadingSprite.drawFrame(GameScreen.frameCounter % SpriteSet.loadingSprite.frameCount, Screen2.width - SpriteSet.loadingSprite.offsetX, Screen2.height - SpriteSet.loadingSprite.offsetY, 0, 3, g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void update() {
        try {
            // The network mode is reapplied and the send buffer flushed on every call, even while
            // the load gate below keeps returning early.
            PacketSender.setMode(PacketSender.mode);
            PacketSender.flush();
            tickCount++;
            // Because && binds tighter than ||, the backlog test only delays the setup while more
            // than 20 packets are pending and at most 15 whole seconds have passed. For example,
            // 25 pending after 15999 ms gives 15 seconds and keeps waiting; after 16000 ms it
            // gives 16 and the setup goes ahead.
            if (!ready || !loaded || Network.pending.size() > 20 && (GameScreen.lastTickMillis - this.startTime) / 1000L <= 15L) {
                return;
            }
            GameScreen2.setPhase(3);
            int i;
            Actor2 value;
            // waitTicks reaches 11 on the 11th passing call, which clears the flag but still
            // returns, so the setup first runs on the 12th passing call.
            if (waitingForLoad) {
                waitTicks++;
                if (waitTicks > 10) {
                    waitingForLoad = false;
                    waitTicks = 0;
                }
                return;
            }

            // Null or removed players are taken out; i is decremented so the element that moves
            // into slot i is checked too. The removal is by object, so it takes the first matching
            // entry.
            for (i = 0; i < GameScreen2.players.size(); i++) {
                if ((value = (Actor2) GameScreen2.players.get(i)) == null || value.removed) {
                    GameScreen2.players.remove(value);
                    i--;
                }
            }

            Actor2 local;
            if (this.savedState != null) {
                GameScreen.worldMap.restoreState(this.savedState);
            }

            // Path, targets and step counters are cleared, and the last position is set to the
            // current one, so the player starts the new map standing still.
            GameScreen2.session.path = null;
            GameScreen2.session.targetA = null;
            GameScreen2.session.targetB = null;
            GameScreen2.session.moveSteps = 0;
            GameScreen2.session.stopMoving();
            GameScreen2.session.pathStep = 0;
            GameScreen2.session.lastX = GameScreen2.session.posX;
            GameScreen2.session.lastY = GameScreen2.session.posY;
            GameScreen2.setPhase(4);
            // The follower, if it is found, is moved onto the player's position.
            if (GameScreen2.session.hasFollower && (local = Actor2.findActor(GameScreen2.session.followId)) != null) {
                local.setPosition(GameScreen2.session.posX, GameScreen2.session.posY);
            }

            // -1 in both target coordinates means no pending target; the drag states are zeroed
            // alongside.
            Controller.pendingTargetX = -1;
            Controller.pendingTargetY = -1;
            Controller.dragState.x = 0;
            Controller.dragState.y = 0;
            Controller.dragState.z = 0;
            Controller.dragStateB.x = 0;
            Player.moveToCell(false);
            // In screen mode 3, a random dialog point is chosen and a path is searched from that
            // point to the player's tile, with a search limit of 200.
            if (Config2.screenMode == 3) {
                Player.dialogIndex = MathUtil.randomIndex(Actor2.dialogPoints.length);
                GameScreen2.session.path = GameScreen.worldMap.findPath(Actor2.dialogPoints[Player.dialogIndex][0], Actor2.dialogPoints[Player.dialogIndex][1], GameScreen2.session.posX / Config2.tileSize, GameScreen2.session.posY / Config2.tileSize, 200, GameScreen2.session);
            }

            SkillInfo skill;
            // In screen mode 4, the first skill of type 4 becomes a command carrying its cost and
            // range. In each slot row, the first slot holding a type-0 skill gets that command and
            // any later type-0 slots are emptied. For example, with type-0 skills in slots 0 and
            // 2, slot 2 is visited first and gets the command while slot 0 is emptied. If no
            // type-4 skill exists, every slot is emptied.
            if (Config2.screenMode == 4) {
                skill = null;

                for (i = 0; i < Player.skillList.size(); i++) {
                    SkillInfo candidate;
                    if ((candidate = (SkillInfo) Player.skillList.get(i)).type == 4) {
                        skill = candidate;
                        break;
                    }
                }

                if (skill != null) {
                    Command command;
                    (command = new Command(skill.skillCode, skill.level2)).cost = skill.skillCost;
                    command.range = skill.skillRange;
                    command.autoRepeat = false;

                    for (i = 0; i < Player.skillSlots.length; i++) {
                        boolean first = true;

                        for (int j = 0; j < Player.skillSlots[i].length; j++) {
                            // slots 0 and 2 are visited in swapped order
                            int k = j == 0 ? 2 : (j == 2 ? 0 : j);
                            SkillSlot slot;
                            if ((slot = Player.skillSlots[i][k]).skill != null && slot.skill.type == 0) {
                                if (first) {
                                    Player.skillSlots[i][k].assign(command, command.range);
                                    first = false;
                                } else {
                                    Player.skillSlots[i][k].skill = null;
                                }
                            }
                        }
                    }
                } else {
                    for (i = 0; i < Player.skillSlots.length; i++) {
                        for (int j = 0; j < Player.skillSlots[i].length; j++) {
                            SkillSlot slot;
                            if ((slot = Player.skillSlots[i][j]).skill != null) {
                                Player.skillSlots[i][j].skill = null;
                            }
                        }
                    }
                }
            } else if (GameScreen2.isBusy == 0 && Config2.autoEnabled && (GameScreen.worldMap.mapId != 157 && GameScreen.worldMap.mapId != 159 && GameScreen.worldMap.mapId != 161)) {
                // Within 100 pixels of either side, the player snaps to x 0 or to width minus one
                // tile, and a path of at most 20 steps is searched from the old position rounded
                // down to a multiple of 24. For example, x 70 rounds to 48 and then snaps to 0. If
                // no path is found or it is longer than 20 steps, x goes back to the rounded
                // value.
                if (moveMode == 2) {
                    if (GameScreen2.session.posX < 100 || GameScreen2.session.posX > GameScreen.worldMap.width - 100) {
                        i = GameScreen2.session.posX / 24 * 24;
                        if (GameScreen2.session.posX < 100) {
                            GameScreen2.session.posX = 0;
                        } else {
                            GameScreen2.session.posX = GameScreen.worldMap.width - Config2.tileSize;
                        }

                        GameScreen2.session.lastX = GameScreen2.session.posX;
                        GameScreen2.session.lastY = GameScreen2.session.posY;
                        GameScreen2.session.path = GameScreen.worldMap.findPath(i / Config2.tileSize, GameScreen2.session.posY / Config2.tileSize, GameScreen2.session.posX / Config2.tileSize, GameScreen2.session.posY / Config2.tileSize, 20, GameScreen2.session);
                        GameScreen2.session.moveState = 1;
                        Player.atStart = false;
                        if (GameScreen2.session.path == null || GameScreen2.session.path.length > 20) {
                            GameScreen2.session.posX = i;
                            Player.atStart = true;
                        }
                    }
                } else if (moveMode == 1) {
                    // Spawns an object of type 32 at the player's position, using the follower id,
                    // extraA and stateB as its parameters.
                    GameScreen2.spawnObject((short) 32, 0, GameScreen2.session.posX, GameScreen2.session.posY, GameScreen2.session.followId, GameScreen2.session.extraA, (byte) GameScreen2.session.stateB, GameScreen2.session);
                }
            }

            Player.atStart = false;
            // open leaves mapLayer null, so the first setup pass builds it here before setSlot is
            // called.
            if (GameScreen.mapLayer == null) {
                GameScreen.mapLayer = new MapLayer();
            }

            GameScreen.mapLayer.setSlot(saveSlot, selection);
            if (GameScreen2.pendingAction != null && GameScreen2.pendingAction.state == (byte) 1 && GameScreen.mapLayer != null) {
                GameScreen.mapLayer.refresh();
            }

            // Screen mode 8 plays track 0, stops the music and clears the dialog; mode 12 resets
            // the axe stage and clears the dialog.
            if (Config2.screenMode == 8) {
                Music.playTrack((byte) 0);
                Music.stop();
                Player.currentDialog = null;
            }

            if (Config2.screenMode == 12) {
                AxeStage.setState((byte) 0);
                Player.currentDialog = null;
            }

            Config2.savedFacing = this.facing;

            GameScreen.playerData.save();
            Controller.frameDelay = 0;
            GameScreen.menuY = Screen2.height / 4 * 3;
            // The label is 20 pixels wider than the map name in the small font, but never narrower
            // than 100; a name 60 pixels wide gives 80, which is then raised to 100.
            if ((Controller.labelWidth = FontSet.smallFont.measure(Config2.getMapIndex(GameScreen.worldMap.mapId)) + 20) < 100) {
                Controller.labelWidth = 100;
            }

            // Each spawn table row is read as map id, sub-map id, mode and two ints; the first row
            // that matches the current map and sub-map sets the session mode, and later rows are
            // ignored.
            if (Config2.spawnTable != null && GameScreen2.isBusy == 0) {
                for (i = 0; i < Config2.spawnTable.length; i++) {
                    if (Config2.spawnTable[i][0] == GameScreen.worldMap.mapId && Config2.spawnTable[i][1] == GameScreen.worldMap.subMapId) {
                        GameScreen2.session.setMode((byte) Config2.spawnTable[i][2], (int) Config2.spawnTable[i][3], (int) Config2.spawnTable[i][4]);
                        break;
                    }
                }
            }

            Network2.getInstance().flush();
            // pendingList is created only when it is missing, and the HUD is hidden only in that
            // same case when pendingIndex is zero or more.
            if (GameScreen2.pendingList == null) {
                GameScreen2.pendingList = new ElementList();
                if (GameScreen2.pendingIndex >= 0) {
                    HudPanel.setVisible(false);
                }
            }

            if (GameScreen.worldMap.mapId == 1 && GameScreen2.pendingIndex == 14) {
                GameScreen2.switchTo(14, 0);
            }

            Config2.labelLines = FontSet.bigFont.splitLines(Config2.getMapIndex(GameScreen.worldMap.mapId), 70);
            Network2.getInstance().sendPending();
            // Map 130 sets both session states to 0 and map 129 sets both to 2; other maps keep
            // their values.
            if (GameScreen.worldMap.mapId == 130) {
                GameScreen2.session.stateA = 0;
                GameScreen2.session.stateB = 0;
            } else if (GameScreen.worldMap.mapId == 129) {
                GameScreen2.session.stateA = 2;
                GameScreen2.session.stateB = 2;
            }

            if (Player.autoState == 3) {
                Player.autoState = 0;
            }

            if (GameScreen.worldMap.isRemote()) {
                Player.sellItemIndex = 0;
                Player.targetY = 0;
            }

            if (GameScreen2.session.level < 50 && GameScreen2.tutorialStep < Texts.tutorialLines.length) {
                int shown = 0;
                if (GameScreen.worldMap.mapId == 9 && GameScreen2.session.level < 20 && GameScreen2.tutorialStep <= 0) {
                    shown = 1;
                    GameScreen2.tutorialStep = 1;
                } else if (GameScreen.worldMap.mapId == 17 && GameScreen2.tutorialStep <= 1 && GameScreen2.session.level < 30) {
                    shown = 1;
                    GameScreen2.tutorialStep = 2;
                } else if (GameScreen.worldMap.mapId == 25 && GameScreen2.tutorialStep <= 2 && GameScreen2.session.level < 40) {
                    shown = 1;
                    GameScreen2.tutorialStep = 3;
                } else if (GameScreen.worldMap.mapId == 33 && GameScreen2.tutorialStep <= 3) {
                    shown = 1;
                    GameScreen2.tutorialStep = 4;
                } else if (GameScreen.worldMap.mapId == 41 && GameScreen2.tutorialStep <= 4) {
                    shown = 1;
                    GameScreen2.tutorialStep = 5;
                } else if (GameScreen.worldMap.mapId == 49 && GameScreen2.tutorialStep <= 5) {
                    shown = 1;
                    GameScreen2.tutorialStep = 6;
                }

                if (shown != 0 && GameScreen2.tutorialStep < Texts.tutorialLines.length) {
                    GameScreen.showMessage(Texts.tutorialLines[GameScreen2.tutorialStep - 1]);
                    Network2.getInstance().send((byte) 1, (byte) 8, new byte[]{(byte) GameScreen2.tutorialStep});
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets every static field to false or zero, including waitingForLoad, so this leaves lastIndex
     * at 0 where cinitclone sets it to -1.
     */
    public static void clears() {
        ready = false;
        loaded = false;
        waitingForLoad = false;
        busy = false;
        saveSlot = (byte) 0;
        moveMode = (byte) 0;
        selection = (short) 0;
        lastIndex = (byte) 0;
        resetCount = (byte) 0;
    }

    static {
        // Registers this class with Static under 122, then sets the static fields to their
        // starting values.
        Static.regClass(122);
        cinitclone();
    }
}

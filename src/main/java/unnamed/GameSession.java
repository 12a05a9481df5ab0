/*
 * Runs a screen that resets per-map state on entry and then waits until the world is ready before
 * rebuilding the player's setup for the new map. open() wipes state held in many global holders
 * and loads stage sprites in numbered steps. paint() draws an animated frame in the bottom-right
 * corner. tick() pumps outgoing packets on every frame. Once the ready and loaded flags are both
 * true, and either the event queue is down to 20 entries or 15 seconds have passed since open(),
 * tick() waits out a short intro countdown and then resets movement, skill slots, layers, map
 * title, spawn position and hints. The static fields carry state between this screen and the code
 * that sets them, and cinitclone() and clears() reset them to two different baselines.
 */
package unnamed;

public final class GameSession extends Screen2 {
    /**
     * Read together with loaded as the first gate in tick(); nothing in this class sets either one
     * to true, and tick() itself never clears them.
     */
    public static boolean ready;
    public static boolean loaded;
    /**
     * True while the intro countdown in tick() is still running; open() and cinitclone() set it
     * again, and clears() turns it off.
     */
    private static boolean introPending;
    public static boolean busy;
    /**
     * Set in open() from MainGameCanvas.lastTapMillis; tick() measures the same clock against it
     * for the 15-second fallback.
     */
    private long lastTickTime;
    private int frameCounter = 0;
    /**
     * Counts gated ticks during the intro; open() resets it, and so does the end of the intro.
     */
    private int countdown = 0;
    public static byte activeLayer;
    /**
     * Picks the auto-move branch in tick(): 2 pulls the player back from a map edge, 1 spawns a
     * unit effect at the player, and any other value does neither.
     */
    public static byte moveMode;
    /**
     * Passed with activeLayer to the layer buffer's apply() on each setup tick.
     */
    public static short scrollOffset;
    public static byte variant;
    /**
     * When non-null, handed to shopData.setTarget() on each setup tick.
     */
    public byte[] pendingData;
    /**
     * Copied into GameConfig.commandId on each setup tick; it stays -1 until something assigns it.
     */
    public byte commandId = -1;
    private static byte resetCount;
    static {
        // Registers the class with Static and applies the start-up baseline.
        Static.regClass(122);
        cinitclone();
    }
    /**
     * Start-up baseline: unlike clears(), it sets introPending to true and variant to -1, and it
     * leaves activeLayer and scrollOffset untouched.
     */
    public static void cinitclone() {
        ready = false;
        loaded = false;
        introPending = true;
        busy = false;
        moveMode = 0;
        variant = -1;
        resetCount = 0;
    }
    /**
     * Entering the screen counts the entry, holds tick() back by dropping ready, and clears
     * transient per-map state so nothing from the previous map carries over.
     */
    public final void open() {
        resetCount++;
        ready = false;
        // Both this screen's ready flag and the touch buffer's are dropped, so the setup in tick()
        // waits until something sets ready again.
        MainGameCanvas.touchBuffer.ready = false;
        introPending = true;
        GameScreen.mapReady = true;
        GameScreen.mapLoading = false;
        GameScreen.mapClosed = false;
        // Sprite loading comes in numbered stages: stage 1 runs before super.open(), stage 2 after
        // the clearing below, and stages 3 and 4 run from tick().
        GameScreen.loadStageSprites(1);
        super.open();
        if (MainGameCanvas.lowGraphics) {
            Draw.backBuffer = null;
        }
        // Starts the timer for the 15-second fallback in tick().
        lastTickTime = MainGameCanvas.lastTapMillis;
        if (Cursor.selected) {
            Cursor.selected = false;
        }
        MainGameCanvas.chatData.reset();
        GameScreen.effects.clear();
        GameScreen.numbers.clear();
        GameScreen.objMoves.clear();
        GameScreen.dragMode = false;
        GameScreen.nearestEnemy = null;
        Cursor.cursorList.clear();
        frameCounter = 0;
        countdown = 0;
        MainGameCanvas.spareListA = null;
        GameScreen.lastView = null;
        GameScreen.bigBossList.clear();
        // When the shop data reports itself open, the cursor target, timer label and overlays are
        // dropped as well.
        if (MainGameCanvas.shopData.isOpen()) {
            Cursor.target = null;
            GameTimer.timerLabel = null;
            Draw.overlayList = null;
            Draw.overlayCache = null;
        }
        // Map ids 988 to 995 force cursor mode 1 and the four listed ids force mode 0; any other
        // map keeps the current mode. The single & evaluates both comparisons, which gives the
        // same result as && here.
        if (MainGameCanvas.shopData.mapId >= 988 & MainGameCanvas.shopData.mapId <= 995) {
            Cursor.mode = 1;
        } else if (MainGameCanvas.shopData.mapId == 999 || MainGameCanvas.shopData.mapId == 997 || MainGameCanvas.shopData.mapId == 1000 || MainGameCanvas.shopData.mapId == 1001) {
            Cursor.mode = 0;
        }
        GameScreen.loadStageSprites(2);
        // Cached panels and windows are nulled so each one is built again on demand after the map
        // change.
        Group.cachedGroup = null;
        CreateCharScreen.instance = null;
        UiManager.panel = null;
        InfoPanel.cache = null;
        DuelPanel.instance = null;
        UpgradeScreen.pendingUpgrade = null;
        Slot.instance = null;
        TradeWindow.instance = null;
        MergeWindow.pendingMerge = null;
        Music.playing = false;
        busy = false;
    }
    public final void resetMode() {
        MainGameCanvas.scrollY = 2;
    }
    public final void paint(Graphics2 graphics) {
        try {
            // The clip is reset to the full screen first, so drawing is not cut off by a clip left
            // over from the previous painter.
            MainGameCanvas.resetClip(graphics);
            graphics.setClipMode(0);
            graphics.setClip(0, 0, ScreenSize.width, ScreenSize.height);
            // With normal graphics, PacketSender's output is drawn at ScreenSize.scale, then a
            // Draw.sprite frame is drawn 30 pixels in from the bottom-right corner.
            if (!MainGameCanvas.lowGraphics)
                PacketSender.draw(graphics, ScreenSize.scale);
            if (!MainGameCanvas.lowGraphics) {
                Draw.sprite.draw(PacketSender.frameIndex, ScreenSize.width - 30, ScreenSize.height - 30, 0, 3, graphics);
                return;
            }
            // Low graphics: the frame is frameCounter modulo frameCount, so a counter of 25 with 8
            // frames shows frame 1. Subtracting the frame size sets the animation flush with the
            // bottom-right corner.
            MessageDialog.frameAnim.draw(MainGameCanvas.frameCounter % MessageDialog.frameAnim.frameCount, ScreenSize.width - MessageDialog.frameAnim.frameWidth, ScreenSize.height - MessageDialog.frameAnim.frameHeight, 0, 3, graphics);
            return;
        } catch (Exception ex) {
            Exception e = ex;
            e.printStackTrace();
        }
    }
    public final void tick() {
        try {
            // Outgoing packets are sent and flushed on every tick, before the gate and whatever it
            // decides.
            PacketSender.send(PacketSender.queue);
            PacketSender.flushAll();
            frameCounter++;
            // The gate needs both flags plus either at most 20 pending events or the timeout.
            // Elapsed milliseconds use integer division by 1000, so 15999 ms counts as 15 and the
            // timeout first passes at 16000 ms.
            if (ready && loaded && (EventBus.pending.count() <= 20 || ((MainGameCanvas.lastTapMillis - lastTickTime) / 1000) > 15)) {
                GameScreen.loadStageSprites(3);
                // Gated ticks 1 to 10 raise countdown to 10 and return. Tick 11 reaches 11, clears
                // introPending and resets countdown, and still returns. The setup first runs on
                // tick 12.
                if (introPending) {
                    countdown++;
                    if (countdown > 10) {
                        introPending = false;
                        countdown = 0;
                    }
                    return;
                }
                // Removes null or dead units, and i-- keeps the element that moves into index i
                // from being skipped. Removal is by object; earlier nulls are already gone, so
                // remove(null) takes the one at i.
                for (int i = 0; i < GameScreen.units.size(); i++) {
                    Actor unit;
                    if ((unit = (Actor) GameScreen.units.get(i)) == null || unit.dead) {
                        GameScreen.units.remove(unit);
                        i--;
                    }
                }
                if (pendingData != null) {
                    MainGameCanvas.shopData.setTarget(pendingData);
                }
                // The path, targets and motion are cleared and lastX/lastY are set to the current
                // position, so no step starts from the previous map's data.
                GameScreen.gameState.path = null;
                GameScreen.gameState.targetA = null;
                GameScreen.gameState.targetB = null;
                GameScreen.gameState.pathStep = 0;
                GameScreen.gameState.resetMotion();
                GameScreen.gameState.stepCount = 0;
                GameScreen.gameState.lastX = GameScreen.gameState.posX;
                GameScreen.gameState.lastY = GameScreen.gameState.posY;
                GameScreen.loadStageSprites(4);
                Actor follower;
                // A follower found by the player's typeId is moved onto the player's position.
                if (GameScreen.gameState.hasFollower && (follower = Actor.findById(GameScreen.gameState.typeId)) != null) {
                    follower.setPosition(GameScreen.gameState.posX, GameScreen.gameState.posY);
                }
                Cursor.selX = -1;
                Cursor.selY = -1;
                Cursor.dragBox.left = 0;
                Cursor.dragBox.top = 0;
                Cursor.dragBox.right = 0;
                Cursor.dropBox.left = 0;
                PlayerUnit.setClickMode(false);
                // Mode 3 picks a random spawn point and paths from it to the player's tile, found
                // by dividing pixel position by GameConfig.scale, with a limit of 200. This if
                // stands alone, so the chain starting at the mode 4 check still runs in mode 3.
                if (GameConfig.mode == 3) {
                    PlayerUnit.targetIndex = RandomUtil.nextInt(Actor.SPAWN_POINTS.length);
                    GameScreen.gameState.path = MainGameCanvas.shopData.findPath(Actor.SPAWN_POINTS[PlayerUnit.targetIndex][0], Actor.SPAWN_POINTS[PlayerUnit.targetIndex][1], GameScreen.gameState.posX / GameConfig.scale, GameScreen.gameState.posY / GameConfig.scale, 200, GameScreen.gameState);
                }
                // Mode 4 uses the first skill in listSkill whose type is 4.
                if (GameConfig.mode == 4) {
                    SkillItem found;
                    found = null;
                    for (int i = 0; i < PlayerUnit.listSkill.size(); i++) {
                        SkillItem skill;
                        if ((skill = (SkillItem) PlayerUnit.listSkill.get(i)).type == 4) {
                            found = skill;
                            break;
                        }
                    }
                    if (found != null) {
                        // The parameters take the skill's id and level, with its range as targetId
                        // and its cooldown as cost.
                        ActionParams params;
                        (params = new ActionParams(found.skillId, found.level)).targetId = found.range;
                        params.cost = found.cooldown;
                        params.flag = false;
                        // In each row, the first slot whose item has remaining 0 receives the
                        // parameters, and later such slots in the same row are emptied; slots with
                        // no item or with remaining other than 0 are left alone.
                        for (int i = 0; i < PlayerUnit.slots.length; i++) {
                            boolean firstFree;
                            firstFree = true;
                            for (int j = 0; j < PlayerUnit.slots[i].length; j++) {
                                // columns 0 and 2 are visited in swapped order
                                int k = j;
                                // In a row of four columns the visit order is 2, 1, 0, 3, so
                                // column 2 is the first candidate for the assignment.
                                if (j == 0) {
                                    k = 2;
                                } else if (k == 2) {
                                    k = 0;
                                }
                                SkillSlot slot;
                                if ((slot = PlayerUnit.slots[i][k]).item != null && slot.item.remaining == 0) {
                                    if (firstFree) {
                                        PlayerUnit.slots[i][k].assign(params, params.cost);
                                        firstFree = false;
                                    } else {
                                        PlayerUnit.slots[i][k].item = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // With no type-4 skill, every slot's item is cleared.
                        for (int i = 0; i < PlayerUnit.slots.length; i++) {
                            for (int j = 0; j < PlayerUnit.slots[i].length; j++) {
                                SkillSlot slot;
                                if ((slot = PlayerUnit.slots[i][j]).item != null) {
                                    PlayerUnit.slots[i][j].item = null;
                                }
                            }
                        }
                    }
                } else if (GameScreen.mode != 0 || !GameConfig.autoMoveEnabled || (MainGameCanvas.shopData.mapId == 157 || MainGameCanvas.shopData.mapId == 159 || MainGameCanvas.shopData.mapId == 161)) {
                    // do nothing
                } else if (moveMode == 2) {
                    // This branch is reached only when GameScreen.mode is 0, auto-move is on and
                    // the map is not 157, 159 or 161; it acts only within 100 pixels of either map
                    // edge.
                    if (GameScreen.gameState.posX < 100 || GameScreen.gameState.posX > MainGameCanvas.shopData.mapWidth - 100) {
                        // Rounds down to a multiple of 24, so posX 70 gives 48; this is the
                        // position to fall back to.
                        int i = GameScreen.gameState.posX / 24 * 24;
                        if (GameScreen.gameState.posX < 100) {
                            GameScreen.gameState.posX = 0;
                        } else {
                            GameScreen.gameState.posX = MainGameCanvas.shopData.mapWidth - GameConfig.scale;
                        }
                        GameScreen.gameState.lastX = GameScreen.gameState.posX;
                        GameScreen.gameState.lastY = GameScreen.gameState.posY;
                        // Paths along the player's row from the rounded tile to the snapped edge
                        // tile, with a limit of 20.
                        GameScreen.gameState.path = MainGameCanvas.shopData.findPath(i / GameConfig.scale, GameScreen.gameState.posY / GameConfig.scale, GameScreen.gameState.posX / GameConfig.scale, GameScreen.gameState.posY / GameConfig.scale, 20, GameScreen.gameState);
                        GameScreen.gameState.moveState = 1;
                        PlayerUnit.lastPosSaved = false;
                        // With no path, or one longer than 20 steps, posX goes back to the rounded
                        // value.
                        if (GameScreen.gameState.path == null || GameScreen.gameState.path.length > 20) {
                            GameScreen.gameState.posX = i;
                            PlayerUnit.lastPosSaved = true;
                        }
                    }
                } else if (moveMode == 1) {
                    GameScreen.spawnUnitEffect((short) 32, 0, GameScreen.gameState.posX, GameScreen.gameState.posY, GameScreen.gameState.typeId, GameScreen.gameState.flagX, (byte) GameScreen.gameState.facingB, GameScreen.gameState);
                }
                PlayerUnit.lastPosSaved = false;
                // open() nulls the layer buffer, so the first setup tick after each open creates a
                // new one.
                if (MainGameCanvas.spareListA == null) {
                    MainGameCanvas.spareListA = new LayerBuffer();
                }
                MainGameCanvas.spareListA.apply(GameSession.activeLayer, GameSession.scrollOffset);
                // The buffer is flushed only when a map view exists and is in state 1.
                if (GameScreen.mapView != null && GameScreen.mapView.state == 1 && MainGameCanvas.spareListA != null) {
                    MainGameCanvas.spareListA.flush();
                }
                // Mode 8 resets the music to track 0 and clears it; modes 8 and 12 both drop the
                // pending skill.
                if (GameConfig.mode == 8) {
                    Music.setTrack((byte) 0);
                    Music.clear();
                    PlayerUnit.pendingSkill = null;
                }
                if (GameConfig.mode == 12) {
                    AxeTrapLevel.setPlayerState((byte) 0);
                    PlayerUnit.pendingSkill = null;
                }
                GameConfig.commandId = commandId;
                MainGameCanvas.pendingPanel.show();
                Cursor.textScroll = 0;
                // Division comes before multiplication: a height of 322 gives 322/4 = 80, and 80*3
                // = 240.
                MainGameCanvas.shakeTimer = ScreenSize.height / 4 * 3;
                // Map name width plus 20 pixels, with a floor of 100: a 60-pixel name gives 80,
                // which is raised to 100.
                if ((Cursor.textWidth = Fonts.small.measure(GameConfig.getMapName(MainGameCanvas.shopData.mapId)) + 20) < 100) {
                    Cursor.textWidth = 100;
                }
                // Rows are matched on columns 0 and 1 against mapId and subId. The first match
                // passes columns 2 to 4 to placeAt(), and this happens only when GameScreen.mode
                // is 0.
                if (GameConfig.mapSpawns != null && GameScreen.mode == 0) {
                    for (int i = 0; i < GameConfig.mapSpawns.length; i++) {
                        if (GameConfig.mapSpawns[i][0] == MainGameCanvas.shopData.mapId && GameConfig.mapSpawns[i][1] == MainGameCanvas.shopData.subId) {
                            GameScreen.gameState.placeAt((byte) GameConfig.mapSpawns[i][2], (int) GameConfig.mapSpawns[i][3], (int) GameConfig.mapSpawns[i][4]);
                            break;
                        }
                    }
                }
                NetworkSender.instance().flush();
                // The message queue is created once; the HUD is hidden only at that moment, and
                // only if focusTimer is non-negative.
                if (GameScreen.messageQueue == null) {
                    GameScreen.messageQueue = new ObjectList();
                    if (GameScreen.focusTimer >= 0) {
                        HudPanel.setVisible(false);
                    }
                }
                if (MainGameCanvas.shopData.mapId == 1) {
                    if (GameScreen.focusTimer == 14) {
                        GameScreen.addPoint(14, 0);
                    }
                }
                // The map name is wrapped at width 70 into the title lines.
                GameConfig.mapNameLines = Fonts.large.wrap(GameConfig.getMapName(MainGameCanvas.shopData.mapId), 70);
                NetworkSender.instance().sendAll();
                if (MainGameCanvas.shopData.mapId == 130) {
                    GameScreen.gameState.facingA = 0;
                    GameScreen.gameState.facingB = 0;
                } else if (MainGameCanvas.shopData.mapId == 129) {
                    GameScreen.gameState.facingA = 2;
                    GameScreen.gameState.facingB = 2;
                }
                if (PlayerUnit.menuState == 3) {
                    PlayerUnit.menuState = 0;
                }
                if (MainGameCanvas.shopData.isOpen()) {
                    PlayerUnit.tickA = 0;
                    PlayerUnit.tickB = 0;
                }
                // Each listed map raises eventTimer to its own step only if it has not yet gone
                // past that step, so a hint is sent once per step. On map 17 with eventTimer 1 and
                // health 25, eventTimer becomes 2, hints[1] is shown and byte 2 is sent. Jumping
                // ahead, as with eventTimer 0 on map 17, leaves earlier hints unshown.
                if (GameScreen.gameState.health < 50 && GameScreen.eventTimer < Strings.hints.length) {
                    boolean showHint;
                    showHint = false;
                    if (MainGameCanvas.shopData.mapId == 9 && GameScreen.gameState.health < 20 && GameScreen.eventTimer <= 0) {
                        showHint = true;
                        GameScreen.eventTimer = 1;
                    } else if (MainGameCanvas.shopData.mapId == 17 && GameScreen.eventTimer <= 1 && GameScreen.gameState.health < 30) {
                        showHint = true;
                        GameScreen.eventTimer = 2;
                    } else if (MainGameCanvas.shopData.mapId == 25 && GameScreen.eventTimer <= 2 && GameScreen.gameState.health < 40) {
                        showHint = true;
                        GameScreen.eventTimer = 3;
                    } else if (MainGameCanvas.shopData.mapId == 33 && GameScreen.eventTimer <= 3) {
                        showHint = true;
                        GameScreen.eventTimer = 4;
                    } else if (MainGameCanvas.shopData.mapId == 41 && GameScreen.eventTimer <= 4) {
                        showHint = true;
                        GameScreen.eventTimer = 5;
                    } else if (MainGameCanvas.shopData.mapId == 49 && GameScreen.eventTimer <= 5) {
                        showHint = true;
                        GameScreen.eventTimer = 6;
                    }
                    // This length check can block the message after eventTimer has already
                    // advanced: with three hints, reaching step 3 on map 25 shows and sends
                    // nothing.
                    if (showHint && GameScreen.eventTimer < Strings.hints.length) {
                        MainGameCanvas.showMessage(Strings.hints[GameScreen.eventTimer - 1]);
                        NetworkSender.instance().send((byte) 1, (byte) 8, new byte[]{(byte) GameScreen.eventTimer});
                    }
                }
                return;
            }
            return;
        } catch (Exception ex) {
            Exception e = ex;
            e.printStackTrace();
        }
    }
    /**
     * Zero baseline, unlike cinitclone(): introPending ends false and variant ends 0, and
     * activeLayer and scrollOffset are reset too.
     */
    public static void clears() {
        ready = false;
        loaded = false;
        introPending = false;
        busy = false;
        activeLayer = 0;
        moveMode = 0;
        scrollOffset = 0;
        variant = 0;
        resetCount = 0;
    }
}

/*
 * Drives one character on the world map each tick: tile collision with sliding, a
 * wander-and-target routine, and a boat boarding and leaving state machine keyed on mode and
 * stage. setMode enters a boat mode, sets goalX/goalY, the display destination and the attached
 * boat. updateState then advances the jump arc and stage on each call and counts tickCounter,
 * which checkTimeout reads to abandon a boat mode after 120 ticks. updateMovement acts only in
 * mode 0 and edits velX/velY against GameScreen.worldMap. All methods share the inherited
 * position, velocity and display fields, plus the Scene.players and Scene.boats lists.
 */
package game3;

public class Actor extends Actor2 {

    public int stepCount = 0;

    public int savedX;
    public int savedY;

    public ElementList allInfo = new ElementList("MainPlayer.vecAllInfo");
    public ElementList allInfoParty = new ElementList("MainPlayer.vecAllInfoParty");
    public int idleTicks = 0;

    /**
     * Six rows of three (x, y) pairs, filled by cinitclone and set to null by clears.
     */
    public static short[][][] spawnTable;
    /** Ticks since the current mode was entered. */
    private int tickCounter;
    /**
     * Index into dialogs for the next queued action; updateAi cycles it and wraps it to 0 at
     * dialogs.length.
     */
    private int nextTargetIndex;
    /**
     * Counts updateAi calls; it is reset only once it exceeds 80 while dialogs is non-null.
     */
    private int retargetTimer;

    static {
        Static.regClass(39);
        // The table is built once when the class loads; after clears() it stays null until
        // cinitclone runs again.
        cinitclone();
    }

    public static void cinitclone()   {
        spawnTable = new short[][][]{
            {{4, 11}, {16, 10}, {24, 10}},
            {{9, 9}, {16, 7}, {23, 8}},
            {{11, 9}, {20, 8}, {16, 7}},
            {{7, 9}, {15, 13}, {24, 10}},
            {{11, 11}, {16, 9}, {21, 12}},
            {{10, 11}, {17, 10}, {23, 12}},
        };
    }

    //=== Update ===

    /**
     * Per-tick collision handling, only in mode 0.
     *
     * 1. If the next tile is of type 1, try to slide along the other axis
     *    when the neighbouring tiles are of type 0 or 2, otherwise stop.
     * 2. Otherwise, in config mode 4, the attached boat follows this actor
     *    and the actor stops against another boat in the same row.
     * 3. An actor standing still on a tile accepted by Config.isPassable is
     *    moved outward in a spiral until a tile of type 0 or 2 is found.
     */
    public final void updateMovement(boolean debug) {
        // Modes 1 to 4 are driven by updateState, so collision and stepping off are skipped while
        // any boat mode is active.
        if (mode != 0) {
            return;
        }
        // Probes the tile the next step lands on; tile 1 blocks, and tiles 0 and 2 count as free
        // in every check below.
        if (GameScreen.worldMap.getTile(posX + velX, posY + velY) == 1) {
            // index % columns is used as the tile column, so a left slide is not tried in column 0
            // and a right slide is not tried in the last column.
            int index = GameScreen.worldMap.getIndex(posX + velX, posY + velY);
            // When vertical movement is blocked, a sidestep one tile left is tried first, then
            // right; the tile beside the target and the tile beside the current position must both
            // be free.
            if (velY != 0) {
                if ((index % GameScreen.worldMap.columns > 0)
                        && ((GameScreen.worldMap.getTile(posX + velX - Config.tileSize, posY + velY) == 0)
                            || (GameScreen.worldMap.getTile(posX + velX - Config.tileSize, posY + velY) == 2))
                        && ((GameScreen.worldMap.getTile(posX + velX - Config.tileSize, posY) == 0)
                            || (GameScreen.worldMap.getTile(posX + velX - Config.tileSize, posY) == 2))) {
                    // slide left
                    velX = -speed;
                    // Facing values set here and below: 0 left, 2 right, 1 up, 3 down.
                    facing = 0;
                    velY = 0;
                } else if ((index % GameScreen.worldMap.columns < GameScreen.worldMap.columns - 1)
                        && ((GameScreen.worldMap.getTile(posX + velX + Config.tileSize, posY + velY) == 0)
                            || (GameScreen.worldMap.getTile(posX + velX + Config.tileSize, posY + velY) == 2))
                        && ((GameScreen.worldMap.getTile(posX + velX + Config.tileSize, posY) == 0)
                            || (GameScreen.worldMap.getTile(posX + velX + Config.tileSize, posY) == 2))) {
                    // slide right
                    velX = speed;
                    facing = 2;
                    velY = 0;
                } else {
                    // Neither side is free, so only the vertical motion stops.
                    velY = 0;
                }
            } else if (velX != 0) {
                // When horizontal movement is blocked, an upward slide is taken if both tiles
                // above are free; otherwise a downward slide is tried. If down is blocked too,
                // velY stays 0 and the actor stops.
                if (((GameScreen.worldMap.getTile(posX + velX, posY + velY - Config.tileSize) != 0)
                            && (GameScreen.worldMap.getTile(posX + velX, posY + velY - Config.tileSize) != 2))
                        || ((GameScreen.worldMap.getTile(posX, posY + velY - Config.tileSize) != 0)
                            && (GameScreen.worldMap.getTile(posX, posY + velY - Config.tileSize) != 2))) {
                    if (((GameScreen.worldMap.getTile(posX + velX, posY + velY + Config.tileSize) == 0)
                                || (GameScreen.worldMap.getTile(posX + velX, posY + velY + Config.tileSize) == 2))
                            && ((GameScreen.worldMap.getTile(posX, posY + velY + Config.tileSize) == 0)
                                || (GameScreen.worldMap.getTile(posX, posY + velY + Config.tileSize) == 2))) {
                        // slide down
                        velY = speed;
                        facing = 3;
                    }
                } else {
                    // slide up
                    velY = -speed;
                    facing = 1;
                }
                // Horizontal velocity is dropped in every case of this branch, so the actor either
                // turns onto the vertical axis or stops.
                velX = 0;
            }
            // A stopped actor returns to state 0 unless it is in state 4.
            if ((velX == 0) && (velY == 0) && (state != 4)) {
                state = 0;
            }
        } else if (Config.mode == 4) {
            // --- Boat follow + collision between actors sharing the water ---
            if ((attached != null) && (id == attached.id)) {
                // Only an actor whose attached boat carries its own id counts as aboard; the boat
                // copies the actor's velocity so both move together.
                attached.setVelocity(velX, velY);
                // Looks for another aboard actor within the 50 by 50 rect; that actor's boat is
                // halted whether or not it blocks this one.
                for (int i = 0; i < Scene.players.size(); i++) {
                    Actor2 other = (Actor2) Scene.players.get(i);
                    // Another actor with its boat close enough to collide
                    if ((other != this) && (other.attached != null) && (other.id == other.attached.id)
                            && inRect(other.posX, other.posY, 50, 50)) {
                        other.attached.setVelocity(0, 0);
                        // Block movement towards a boat in the same row
                        if (
                            MathUtil.sameRow(attached, other.attached)
                                && (((velX > 0)
                                    && (posX < other.posX))
                                    || ((velX < 0)
                                        && (posX > other.posX))
                                    || ((velY > 0)
                                        && (posY <= other.posY))
                                    || ((velY < 0)
                                        && (posY > other.posY)))
                            )   {
                            // Movement toward a boat in the same row stops this actor; the break
                            // ends the scan at the first blocking boat.
                            if (state != 4) {
                                state = 0;
                            }
                            velX = 0;
                            velY = 0;
                            break;
                        }
                    }
                }
            }
        }

        // --- Standing still on a blocked tile: step off ---
        if ((velX == 0) && (velY == 0) && Config.isPassable(GameScreen.worldMap.getTile(posX, posY))) {
            // Candidate points are kept in units of 1/1000 of a map coordinate and divided back
            // before the tile lookup. The radius starts at 24 and grows by 24 after each full
            // turn.
            int r = 24;
            int cx = posX * 1000;
            int cy = posY * 1000;

            // spiral outward until we find a free tile
            int angle = 0;
            int freeX;
            do   {
                freeX = 0;
                int tx = cx + MathUtil.cos(angle) * r;
                int ty = cy + MathUtil.sin(angle) * r;
                // Candidates with a negative coordinate are skipped rather than clamped.
                if ((tx >= 0) && (ty >= 0)) {
                    int tile = GameScreen.worldMap.getTile(tx / 1000, ty / 1000);
                    if ((tile == 0) || (tile == 2)) {
                        posX = tx / 1000;
                        posY = ty / 1000;
                        // resetMotion makes the new tile the destination, so the actor does not
                        // walk back onto the blocked tile.
                        resetMotion();
                        freeX = 1;
                    }
                }
                // Steps of 44 give nine samples per ring (0, 44, …, 352); 352 + 44 = 396 wraps the
                // angle to 0 and widens the ring.
                angle += 44;
                if (angle >= 360) {
                    angle = 0;
                    r += 24;
                }
            } while (freeX == 0);
        }
    }

    /** Stop moving and make the current position the destination. */
    public void resetMotion() {
        // The destination becomes the current position, so display-driven movement stops; states 2
        // and 4 survive the reset.
        velY = 0;
        velX = 0;
        displayX = posX;
        displayY = posY;
        if ((state != 2) && (state != 4)) {
            state = 0;
        }
    }

    //=== Dialog ===
    /**
     * Start handling the given command with a new message handler.
     */
    public final void beginAction(Command cmd, ElementList vec) {
        // Any previous handler is replaced. Setting state 2 afterwards keeps updateAi from
        // wandering, and resetMotion leaves that state alone.
        messageHandler = new MessageHandler(cmd, this, vec);
        prepareForAction();
        state = 2;
    }

    public void queueAction(Command cmd, ElementList vec) {
        // The current message is cancelled before the new dialog is queued behind any earlier
        // ones.
        if (activeMessage != null) {
            activeMessage.cancel();
        }
        actionQueue.add(new Dialog(this, vec, cmd));
    }

    /**
     * Periodic AI.
     *
     * 1. While a message is active and not in state 2, every 75 ticks
     *    (offset by phaseOffset) there is a 1/3 chance to pick a random
     *    spawn point as destination.
     * 2. Every 80 ticks, if dialogs are set, the first player of kind 1
     *    within Player.attackRange gets the next dialog of dialogs[].
     */
    public void updateAi() {
        int r;
        // phaseOffset staggers actors; with offset 5 the check passes at frames 70, 145, 220, and
        // then succeeds only when randomInt(3) returns 0. It only runs when a message is active
        // and the actor is not in state 2.
        if (
            ((GameScreen.frameCounter + phaseOffset) % 75 == 0)
                && (MathUtil.randomInt(3) == 0)
                && (state != 2)
                && (activeMessage != null)
            )   {
            // Picks a destination from spawnPoints. The early return skips targeting, so
            // retargetTimer does not advance on that call.
            r = MathUtil.randomInt(spawnPoints.length);
            displayX = spawnPoints[r][0];
            displayY = spawnPoints[r][1];
            return;
        }

        // Gated: only run every 80 ticks
        retargetTimer++;
        // The timer first exceeds 80 on the 81st counted call. If dialogs is null, the timer keeps
        // growing and nothing else happens.
        if ((retargetTimer > 80) && (dialogs != null)) {
            retargetTimer = 0;
            // The actor halts at its position before a target is chosen.
            displayX = posX;
            displayY = posY;
            ElementList list = new ElementList();
            for (int i = 0; i < Scene.players.size(); i++) {
                Actor2 other = (Actor2) Scene.players.get(i);
                // Takes the first player in list order of kind 1 closer than Player.attackRange; a
                // player exactly at that range is excluded.
                if ((distance(posX, posY, other.posX, other.posY) < Player.attackRange) && (other.kind == 1)) {
                    TargetEntry entry = new TargetEntry(other.id, other.kind);
                    // With maxHp 250 and hp 200, the entry holds 25 and 175.
                    entry.set(other.maxHp / 10, other.hp - other.maxHp / 10, 0);
                    list.add(entry);
                    // With three dialogs, successive targets get dialogs[0], [1], [2], then [0]
                    // again.
                    queueAction(new Command((short) -1, dialogs[nextTargetIndex]), list);
                    nextTargetIndex++;
                    if (nextTargetIndex >= dialogs.length) {
                        nextTargetIndex = 0;
                    }
                    return;
                }
            }
            // When nobody is in range, the timer is still reset, so the next attempt waits another
            // 81 calls.
            return;
        }
    }

    //=== State machine ===

    /**
     * Boat state machine.
     *
     * Modes 1 and 3: walk to the goal point next to the own boat, jump onto it
     *   and attach to it, then finish after a short wait.
     * Modes 2 and 4: jump off the boat, walk back to the home position and
     *   return to mode 0.
     *
     * tickCounter counts the ticks since the mode was entered.
     */
    public final void updateState() {
        // Each mode keeps a stage 0, which approaches and jumps, and a stage 1, which acts after
        // landing. Inside a jump, state is 5 and phase drives the arc; phase is read but not
        // advanced in this method.
        if (mode == 1) {
            Actor self = this;
            if (stage == 0) {
                if (self.state == 5) {
                    // Arc for phases 0 to 5: jumpHeight 5, 10, 12, 12, 7, 2.
                    if (self.phase < 2) {
                        // Jump up
                        self.jumpHeight = (self.phase + 1) * 5;
                    } else if ((self.phase == 2) || (self.phase == 3)) {
                        // Peak
                        self.jumpHeight = 12;
                    } else if (self.phase > 3) {
                        // Jump down
                        self.jumpHeight = 12 - (self.phase - 3) * 5;
                    }
                    // At phase 6 the actor snaps to the goal and shrinks to 3 by 3. It takes over
                    // the boat with its own id and deactivates it, or is marked done when there is
                    // no such boat.
                    if (self.phase == 6) {
                        // Landed in the boat
                        self.posX = self.goalX;
                        self.posY = self.goalY;
                        self.displayX = self.posX;
                        self.displayY = self.posY;
                        self.jumpHeight = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.stage = 1;
                        self.setSize(3, 3);
                        for (int i = 0; i < Scene.boats.size(); i++) {
                            Avatar boat = (Avatar) Scene.boats.get(i);
                            if (boat.id == self.id) {
                                boat.active = false;
                                self.attached = boat;
                                break;
                            }
                        }
                        if (self.attached == null) {
                            self.markDone();
                        }
                    }
                    self.animFrame = 2;
                    self.facing = 2;
                } else {
                    // The jump starts once there is no target and the actor is within 48 of the
                    // goal, or after 41 counted ticks. Velocity is one sixth of the remaining
                    // offset, truncated: an offset of 50 gives 8, and the landing snap absorbs the
                    // remainder.
                    ++self.counter;
                    if (
                        (self.target == null)
                            && ((distance(self.posX, self.posY, self.goalX, self.goalY) <= 48)
                                || (self.counter > 40))
                        )   {
                        // Approach finished → start jump into boat
                        self.velX = (self.goalX - self.posX) / 6;
                        self.velY = (self.goalY - self.posY) / 6;
                        self.phase = 0;
                        self.state = 5;
                        self.animFrame = 2;
                        self.facing = 2;
                        self.counter = 0;
                    }
                }
            } else if (stage == 1) {
                // In the boat: move away, then finish
                ++self.counter;
                // counter was reset when the jump started and does not advance during it, so stage
                // 1 counts from 0. At 20 ticks the destination moves 120 to the right; at 50 ticks
                // the action ends.
                if (self.counter == 20) {
                    self.setDisplayPos(self.posX + 120, self.posY);
                }
                if (self.counter == 50) {
                    self.markDone();
                }
            }
        } else if (mode == 2) {
            Actor self = this;
            if (stage == 0) {
                if (self.state == 5) {
                    // This jump lands at phase 5, one phase earlier than boarding. The actor
                    // regains size 7 by 7 and heads for the home position saved by setMode.
                    if (self.phase == 5) {
                        // Landed, walk back home
                        self.jumpHeight = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.stage = 1;
                        self.setSize(7, 7);
                        self.setDisplayPos(self.homeX, self.homeY);
                    } else if (self.phase < 2) {
                        self.jumpHeight = (self.phase + 1) * 5;
                    } else if ((self.phase == 2) || (self.phase == 3)) {
                        self.jumpHeight = 12;
                    } else if (self.phase > 3) {
                        self.jumpHeight = 12 - (self.phase - 3) * 5;
                    }
                } else if (self.target == null) {
                    ++self.counter;
                    // The jump starts after 10 ticks or within 72 of the goal, with a downward
                    // velY of 6. The boat is released before the jump begins.
                    if ((distance(self.posX, self.posY, self.goalX, self.goalY) <= 72) || (self.counter >= 10)) {
                        // Start jump out of boat
                        self.velX = 0;
                        self.velY = 6;
                        self.phase = 0;
                        self.state = 5;
                        self.animFrame = 2;
                        self.facing = 2;
                        if (self.attached != null) {
                            Scene.release(self.attached, true);
                            self.attached = null;
                        }
                    }
                }
            } else if (stage == 1) {
                // Back home, revert
                if ((self.target == null) && (distance(self.posX, self.posY, self.homeX, self.homeY) <= 48)) {
                    // Returning to mode 0 re-enables collision handling in updateMovement.
                    self.mode = 0;
                }
            }
        } else if (mode == 3) {
            Actor self = this;
            if (stage == 0) {
                if (self.state == 5) {
                    // Same as mode 1 except for the descending rule and a 72 approach radius.
                    if (self.phase < 2) {
                        self.jumpHeight = (self.phase + 1) * 5;
                    } else if ((self.phase == 2) || (self.phase == 3)) {
                        self.jumpHeight = 12;
                    } else if (self.jumpHeight > 3) {
                        self.jumpHeight = 12 - (self.phase - 3) * 5;
                    }
                    if (self.phase == 6) {
                        self.posX = self.goalX;
                        self.posY = self.goalY;
                        self.jumpHeight = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.stage = 1;
                        self.setSize(3, 3);
                        for (int i = 0; i < Scene.boats.size(); i++) {
                            Avatar boat = (Avatar) Scene.boats.get(i);
                            if (boat.id == self.id) {
                                boat.active = false;
                                self.attached = boat;
                                break;
                            }
                        }
                        if (self.attached == null) {
                            self.markDone();
                        }
                    }
                    self.animFrame = 2;
                    self.facing = 2;
                } else {
                    ++self.counter;
                    if (
                        (self.target == null)
                            && ((distance(self.posX, self.posY, self.goalX, self.goalY) <= 72)
                                || (self.counter > 40))
                        )   {
                        // Approach finished → start jump into boat
                        self.velX = (self.goalX - self.posX) / 6;
                        self.velY = (self.goalY - self.posY) / 6;
                        self.phase = 0;
                        self.state = 5;
                        self.animFrame = 2;
                        self.facing = 2;
                        self.counter = 0;
                    }
                }
            } else if (stage == 1) {
                // In the boat: move away, then finish
                ++self.counter;
                if (self.counter == 20) {
                    self.setDisplayPos(self.posX + 120, self.posY);
                }
                if (self.counter == 50) {
                    self.markDone();
                }
            }
        } else if (mode == 4) {
            Actor self = this;
            if (stage == 0) {
                // The descent follows the mode 3 rule: phase 4 gives 7 and phase 5 gives 2, after
                // which landing resets it to 0.
                if (self.state == 5) {
                    if (self.phase < 2) {
                        self.jumpHeight = (self.phase + 1) * 5;
                    } else if ((self.phase == 2) || (self.phase == 3)) {
                        self.jumpHeight = 12;
                    } else if (self.jumpHeight > 3) {
                        self.jumpHeight = 12 - (self.phase - 3) * 5;
                    }
                    if (self.phase == 5) {
                        self.jumpHeight = 0;
                        self.state = 0;
                        self.velX = 0;
                        self.velY = 0;
                        self.stage = 1;
                        self.setSize(7, 7);
                        self.setDisplayPos(self.homeX, self.homeY);
                    }
                } else if ((self.target == null) && (distance(self.posX, self.posY, self.goalX, self.goalY) <= 48)) {
                    // Arrived → jump out
                    self.velX = 0;
                    self.velY = -12;
                    self.phase = 0;
                    self.state = 5;
                    self.animFrame = 2;
                    self.facing = 2;
                    if (self.attached != null) {
                        Scene.release(self.attached, true);
                        self.attached = null;
                    }
                }
            } else if (stage == 1) {
                if ((self.target == null) && (distance(self.posX, self.posY, self.homeX, self.homeY) <= 48)) {
                    self.mode = 0;
                }
            }
        }
        // Counted on every call in every mode; setMode resets it and checkTimeout reads it.
        tickCounter++;
    }

    //=== Transform modes ===

    /**
     * Enter a new boat mode.
     *
     * Modes 1 and 3 take their goal point next to the actor's own boat and
     *   give up when there is none.
     * Modes 2 and 4 use (arg1, arg2) as goal, remember the current position
     *   as home and place a new boat 80 pixels left of the goal, replacing
     *   the actor's boat in the boat list.
     */
    public final void setMode(byte newMode, int arg1, int arg2) {
        // Common fields are cleared first, so goalX and goalY stay 0 when no boat with this id is
        // found.
        mode = newMode;
        counter = 0;
        target = null;
        stage = 0;
        goalX = 0;
        goalY = 0;
        tickCounter = 0;

        // --- Mode 1: walk to own boat ---
        if (mode == 1) {
            for (int i = 0; i < Scene.boats.size(); i++) {
                Avatar boat = (Avatar) Scene.boats.get(i);
                if (boat.id == id) {
                    // Sets the goal on the boat's side, shifted by offset. For posX 300 and offset
                    // 20, facing 2 gives 280, and any other facing gives 320.
                    goalX = boat.posX - ((boat.facing == 2) ? boat.offset : (-boat.offset));
                    goalY = boat.posY;
                    break;
                }
            }
            // Both goal coordinates must be non-zero to proceed; otherwise the action is marked
            // done and the mode falls back to 0.
            if ((goalX != 0) && (goalY != 0)) {
                adjustOffset();
                return;
            }
            markDone();
            mode = 0;
        } // --- Mode 2: new boat at destination ---
        else if (mode == 2) {
            goalX = arg1;
            goalY = arg2;
            homeX = posX;
            homeY = posY;
            // The actor jumps to 80 left of the goal with a new boat there; snapToGoal then makes
            // the goal the destination, so it travels 80 to the right.
            posY = goalY;
            posX = goalX - 80;
            // The new boat carries the actor's id, which the aboard checks in updateMovement rely
            // on.
            attached = new Avatar(id, posX, posY, 0, (byte) animFrame);
            attached.init(shakeX, buffer);
            snapToGoal();

            // Remove this actor's boat from the list
            for (int i = 0; i < Scene.boats.size(); i++) {
                Avatar boat = (Avatar) Scene.boats.get(i);
                if (boat.id == id) {
                    // The break right after removal means only the first boat with this id is
                    // removed and the loop never continues over the shifted list.
                    Scene.boats.remove(boat);
                    break;
                }
            }
            setSize(3, 3);
            modeFrames = 4;
        } // --- Mode 3: walk to own boat ---
        else if (mode == 3) {
            for (int i = 0; i < Scene.boats.size(); i++) {
                Avatar boat = (Avatar) Scene.boats.get(i);
                if (boat.id == id) {
                    goalX = boat.posX - ((boat.facing == 2) ? boat.offset : (-boat.offset));
                    goalY = boat.posY;
                    break;
                }
            }
            if ((goalX != 0) && (goalY != 0)) {
                adjustOffset();
                return;
            }
            markDone();
            mode = 0;
        } // --- Mode 4: new boat at destination ---
        else if (mode == 4) {
            goalX = arg1;
            goalY = arg2;
            homeX = posX;
            homeY = posY;
            posY = goalY;
            posX = goalX - 80;
            snapToGoal();
            attached = new Avatar(id, posX, posY, 0, (byte) animFrame);
            attached.init(shakeX, buffer);

            // Remove this actor's boat from the list
            for (int i = 0; i < Scene.boats.size(); i++) {
                Avatar boat = (Avatar) Scene.boats.get(i);
                if (boat.id == id) {
                    Scene.boats.remove(boat);
                    break;
                }
            }
            setSize(3, 3);
            modeFrames = 4;
        }
    }

    public final void checkTimeout() {
        // A boat mode is abandoned only with a boat attached, outside Config.mode 4, and after
        // more than 120 ticks in the mode.
        if ((attached == null) || (Config.mode == 4) || (tickCounter <= 120)) {
            return;
        }
        if (
            (mode == 1)
                || (mode == 3)
            )   {
            // A boarding mode simply ends here; the actor keeps the attached boat.
            markDone();
        } else if (
            (mode == 2)
                || (mode == 4)
            )   {
            setSize(7, 7);
            // The boat is dropped without Scene.release, and the actor regains its 7 by 7 size.
            attached = null;
            tickCounter = 0;
        }
        // Once past the guard, the mode returns to 0 in every case, including mode 0 itself.
        mode = 0;
    }

    /** Make the goal point the destination. */
    public void snapToGoal() {
        displayX = goalX;
        displayY = goalY;
    }

    //=== Transform helpers ===

    public void markDone() {
        // Only the flag is set; callers reset mode themselves where needed.
        done = true;
    }

    public void adjustOffset() {
        // Puts the destination 24 left of the goal and 12 above (mode 1) or below (mode 3). A goal
        // of (280, 200) gives (256, 188) or (256, 212); other modes leave the destination
        // unchanged.
        if (mode == 1) {
            displayX = goalX - 24;
            displayY = goalY - 12;
        } else if (mode == 3) {
            displayX = goalX - 24;
            displayY = goalY + 12;
        }
    }

    public void setDisplayPos(int x, int y) {
        this.displayX = x;
        this.displayY = y;
    }

    //=== Overlay ===

    public final Button getOverlay() {
        // No overlay is offered until the world map reports ready.
        return GameScreen.worldMap.isReady() ? Scene.hoverButton : null;
    }

    //=== Cleanup ===

    public static void clears() {
        // Dropping the table means spawnTable must be rebuilt with cinitclone before it is read
        // again.
        spawnTable = null;
    }

}

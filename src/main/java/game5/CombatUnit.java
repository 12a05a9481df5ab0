/*
 * A combat actor whose update() first checks its next step against the tile map and then runs the
 * base Actor update. updateMovement slides the unit around blocking tiles, stops its cart before
 * it hits another cart, and moves it out of a solid tile. updateAi either picks a wander point or,
 * after an idle spell, queues its next command against a team-1 player in range. setMode starts
 * one of four sequences tied to a Cart in GameScreen2.boats with the same id. updateState then
 * advances that sequence each call, and checkTimeout ends it once stateTimer passes 120. The
 * player-facing cast methods set GameScreen2.target to this unit before casting.
 */
package game5;

public class CombatUnit
        extends Actor {
    public ObjectList2 allInfo = new ObjectList2("MainPlayer.vecAllInfo");
    public ObjectList2 allInfoParty = new ObjectList2("MainPlayer.vecAllInfoParty");
    public int killCount = 0;
    public int deathCount = 0;
    /**
     * Position in commands for the next queued action; updateAi wraps it back to 0 at
     * commands.length.
     */
    private int commandIndex;
    public int spawnX;
    public int spawnY;
    /**
     * Counts updateState calls since setMode reset it; checkTimeout reads it against 120.
     */
    private int stateTimer;
    /**
     * Counts updateAi calls; once it passes 80 the unit scans for a player and the counter
     * restarts at 0.
     */
    private int idleTimer;
    /**
     * Six rows of three two-value pairs, filled by cinitclone and set to null by clears.
     */
    public static short[][][] spawnTable;

    public CombatUnit() {
    }

    /** A unit the server placed at x, y; it stands there until it is sent somewhere. */
    public CombatUnit(short id, int x, int y) {
        this.id = id;
        this.type = 1;
        this.kind = 1;
        // Position, destination and home all start at the same point, so the unit has nowhere to
        // walk and no offset from home.
        this.x = this.destX = this.homeX = x;
        this.y = this.destY = this.homeY = y;
        initState();
    }

    /** Tile blocking (updateMovement) comes before the base tick moves the unit. */
    public void update() {
        updateMovement(false);
        super.update();
    }

    /** The target key on a unit uses the player's skill of that hotkey slot on it. */
    public void handleAction(int slot) {
        GameScreen2.target = this;
        GameScreen2.gameData.castSlot(slot);
    }

    /** The player attacks this unit with its first ready skill. */
    public void castPrimarySkill() {
        GameScreen2.target = this;
        GameScreen2.gameData.useAutoSkill();
    }

    /** The player attacks this unit with the skill of the next hotkey slot, in turn. */
    public void castNextSkill() {
        GameScreen2.target = this;
        GameScreen2.gameData.castSlot(Player2.nextSlotIndex);
        // Wraps by the length of the first quickSlots row; with 4 slots the index goes 2, 3, 0.
        Player2.nextSlotIndex = (Player2.nextSlotIndex + 1) % Player2.quickSlots[0].length;
    }

    /** A queued action begins: the unit stops where it is. */
    public void startEffect() {
        // Pinning the destination to the current spot and zeroing velocity stops the walk before
        // the action plays.
        this.destX = this.x;
        this.destY = this.y;
        this.dx = 0;
        this.dy = 0;
    }

    /** The action counts the unit as arrived within one step of the point it walks to. */
    public void prepareEffect() {
        this.triggerRange = this.speed + 1;
    }

    /** In reach of the point: the unit turns to the action's target. */
    public void armEffect() {
        Actor other = this.currentEffect.target;
        if (other != null && other.x != this.x) {
            // Direction 0 when the target has a smaller x, 2 when larger; equal x is excluded
            // above, so facing is then left as it was.
            this.direction = other.x < this.x ? 0 : 2;
            this.facing = (byte) this.direction;
        }
    }


    /**
     * Runs only in mode 0, so the boarding and landing sequences driven by updateState move
     * without tile checks. Tile code 1 blocks a step; codes 0 and 2 count as passable here.
     */
    public final void updateMovement(boolean flag) {
        if (this.mode != 0) {
            return;
        }
        if (GameScreen.tileMap.tileAt(this.x + this.dx, this.y + this.dy) == 1) {
            int index = GameScreen.tileMap.tileIndex(this.x + this.dx, this.y + this.dy);
            // A vertical step into a blocking tile turns into a one-column sidestep, tried left
            // first and then right; if neither side is free, only the vertical part is cancelled.
            if (this.dy != 0) {
                // index % width is the tile's column, so > 0 means a column exists to the left.
                // Both the row being entered and the current row must be free there, so the unit
                // does not cut a corner of the blocking tile.
                if ((index % GameScreen.tileMap.width > 0) && ((GameScreen.tileMap.tileAt(this.x + this.dx - TileMap.tileSize, this.y + this.dy) == 0) || (GameScreen.tileMap.tileAt(this.x + this.dx - TileMap.tileSize, this.y + this.dy) == 2)) && ((GameScreen.tileMap.tileAt(this.x + this.dx - TileMap.tileSize, this.y) == 0) || (GameScreen.tileMap.tileAt(this.x + this.dx - TileMap.tileSize, this.y) == 2))) {
                    this.dx = (-this.speed);
                    this.facing = 0;
                    this.dy = 0;
                } else if ((index % GameScreen.tileMap.width < GameScreen.tileMap.width - 1) && ((GameScreen.tileMap.tileAt(this.x + this.dx + TileMap.tileSize, this.y + this.dy) == 0) || (GameScreen.tileMap.tileAt(this.x + this.dx + TileMap.tileSize, this.y + this.dy) == 2)) && ((GameScreen.tileMap.tileAt(this.x + this.dx + TileMap.tileSize, this.y) == 0) || (GameScreen.tileMap.tileAt(this.x + this.dx + TileMap.tileSize, this.y) == 2))) {
                    this.dx = this.speed;
                    this.facing = 2;
                    this.dy = 0;
                } else {
                    this.dy = 0;
                }
            } else if (this.dx != 0) {
                if (((GameScreen.tileMap.tileAt(this.x + this.dx, this.y + this.dy - TileMap.tileSize) == 0) || (GameScreen.tileMap.tileAt(this.x + this.dx, this.y + this.dy - TileMap.tileSize) == 2)) && ((GameScreen.tileMap.tileAt(this.x, this.y + this.dy - TileMap.tileSize) == 0) || (GameScreen.tileMap.tileAt(this.x, this.y + this.dy - TileMap.tileSize) == 2))) {
                    this.dy = (-this.speed);
                    this.facing = 1;
                } else if (((GameScreen.tileMap.tileAt(this.x + this.dx, this.y + this.dy + TileMap.tileSize) == 0) || (GameScreen.tileMap.tileAt(this.x + this.dx, this.y + this.dy + TileMap.tileSize) == 2)) && ((GameScreen.tileMap.tileAt(this.x, this.y + this.dy + TileMap.tileSize) == 0) || (GameScreen.tileMap.tileAt(this.x, this.y + this.dy + TileMap.tileSize) == 2))) {
                    this.dy = this.speed;
                    this.facing = 3;
                }
                // Horizontal motion is dropped whether or not a detour was found, so walking
                // straight into a wall ends the step.
                this.dx = 0;
            }
            // With no motion left the unit falls back to state 0, but state 4 is kept.
            if ((this.dx == 0) && (this.dy == 0) && (this.state != 4)) {
                this.state = 0;
            }
        } else if (TileMap.mapType == 4) {
            // Stop when the own cart would run into another nearby cart
            if ((this.cart != null) && (this.id == this.cart.id)) {
                // Only the cart the unit owns (same id) follows the unit's velocity.
                this.cart.setVelocity(this.dx, this.dy);
                for (int i = 0; i < GameScreen2.players.size(); i++) {
                    Actor other;
                    if (((other = (Actor) GameScreen2.players.get(i)) != this) && (other.cart != null) && (other.id == other.cart.id) && (Actor.inRange(other.x, other.y, 50, 50))) {
                        // Each other owned cart the scan reaches is halted, so only the moving
                        // unit pushes its cart.
                        other.cart.setVelocity(0, 0);
                        // A collision blocks only when this unit moves toward the other one.
                        // Moving right with this.x 100 and other.x 140 blocks; moving right with
                        // other.x 60 does not, so two touching carts can still separate.
                        if ((MathUtil.collides(this.cart, other.cart)) && (((this.dx > 0) && (this.x < other.x)) || ((this.dx < 0) && (this.x > other.x)) || ((this.dy > 0) && (this.y <= other.y)) || ((this.dy < 0) && (this.y > other.y)))) {
                            if (this.state != 4) {
                                this.state = 0;
                            }
                            this.dx = 0;
                            this.dy = 0;
                            // The scan stops at the first blocking cart, so carts later in the
                            // list are not halted on this call.
                            break;
                        }
                    }
                }
            }
        }
        // Stuck on a solid tile: search outward in a spiral for a free one
        if ((this.dx == 0) && (this.dy == 0) && TileMap.isSolid(GameScreen.tileMap.tileAt(this.x, this.y))) {
            int radius = 24;
            // The search works in thousandths of a pixel; nextX / 1000 converts back to a tile-map
            // coordinate.
            int startX = this.x * 1000;
            int startY = this.y * 1000;
            int angle = 0;
            boolean found;
            do {
                found = false;
                int nextX = startX + MathUtil.cos(angle) * radius;
                int nextY = startY + MathUtil.sin(angle) * radius;
                int tile;
                // Negative probes are skipped. Only tile codes 0 and 2 are taken, and the unit
                // jumps straight there.
                if ((nextX >= 0) && (nextY >= 0) && (((tile = GameScreen.tileMap.tileAt(nextX / 1000, nextY / 1000)) == 0) || (tile == 2))) {
                    this.x = (nextX / 1000);
                    this.y = (nextY / 1000);
                    resetMotion();
                    found = true;
                }
                // Each ring tries angles 0, 44, ..., 352 (nine probes), then the radius grows by
                // 24. The loop runs until a free tile is found.
                angle += 44;
                if (angle >= 360) {
                    angle = 0;
                    radius += 24;
                }
            } while (!found);
        }
    }

    /**
     * Stops the unit and makes its current spot the walk target; states 2 and 4 survive the reset.
     */
    public void resetMotion() {
        this.dy = 0;
        this.dx = 0;
        this.targetX = this.x;
        this.targetY = this.y;
        if ((this.state != 2) && (this.state != 4)) {
            this.state = 0;
        }
    }

    public final void beginScript(ItemInfo command, ObjectList2 targets) {
        // The handler goes into the shared messageHandler field, so starting a script replaces
        // whatever handler was there.
        messageHandler = new MessageHandler(command, this, targets);

        refreshState();

        // State 2 is set after refreshState; while in state 2, updateAi does not pick a wander
        // point.
        this.state = 2;
    }

    public void queueAction(ItemInfo command, ObjectList2 targets) {
        // The running effect is cancelled before the new one is queued, so a fresh action
        // interrupts the current one instead of waiting behind it.
        if (this.currentEffect != null) {
            this.currentEffect.cancel();
        }
        this.effectQueue.add(new Effect(this, targets, command));
    }

    public void updateAi() {
        // The tick offset staggers units so they do not all pick targets on the same tick. A
        // 1-in-3 roll then decides whether this one wanders to a random point, and only when it
        // holds a script and is not in state 2.
        if (((GameScreen.frameCounter + this.tickOffset) % 75 == 0) && (MathUtil.random(3) == 0) && (this.state != 2) && (this.currentEffect != null)) {
            int index = MathUtil.random(Actor.wanderTargets.length);
            this.targetX = Actor.wanderTargets[index][0];
            this.targetY = Actor.wanderTargets[index][1];
            return;
        }
        this.idleTimer += 1;
        if ((this.idleTimer > 80) && (this.commands != null)) {
            this.idleTimer = 0;
            // Clearing the walk target first means the unit stands still while it acts on the
            // scan.
            this.targetX = this.x;
            this.targetY = this.y;
            ObjectList2 targets = new ObjectList2();
            for (int i = 0; i < GameScreen2.players.size(); i++) {
                Actor other = (Actor) GameScreen2.players.get(i);
                // Only team 1 actors closer than Player2.attackRange are considered, in list
                // order.
                if ((distance(this.x, this.y, other.x, other.y) < Player2.attackRange) && (other.team == 1)) {
                    ItemData entry = new ItemData(other.id, other.team);
                    // With maxHp 200 and hp 150 the entry gets 20, 130 and 0.
                    entry.setPosition(other.maxHp / 10, other.hp - other.maxHp / 10, 0);
                    targets.add(entry);
                    // Only the first player found in range gets an action. The command index cycles
                    // through the commands, so with 3 commands it runs 0, 1, 2, 0.
                    queueAction(new ItemInfo((short) -1, this.commands[this.commandIndex]), targets);
                    this.commandIndex += 1;
                    if (this.commandIndex >= this.commands.length) {
                        this.commandIndex = 0;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Steps the mode set by setMode. Phase 0 approaches home and then hops, with height tracing an
     * arc by frame; this method reads frame but does not advance it. Phase 1 finishes the
     * sequence.
     */
    public final void updateState() {
        if (this.mode == 1) {
            if (this.phase == 0) {
                if (this.state == 5) {
                    if (this.frame < 2) {
                        // The arc climbs 5, 10, holds 12 on frames 2 and 3, then drops to 7 and 2
                        // on frames 4 and 5; frame 6 ends the hop below.
                        this.height = ((this.frame + 1) * 5);
                    } else if ((this.frame == 2) || (this.frame == 3)) {
                        this.height = 12;
                    } else if (this.frame > 3) {
                        this.height = (12 - (this.frame - 3) * 5);
                    }
                    if (this.frame == 6) {
                        // On frame 6 the unit snaps onto home, lands at height 0 and shrinks to 3
                        // by 3.
                        this.x = this.homeX;
                        this.y = this.homeY;
                        this.targetX = this.x;
                        this.targetY = this.y;
                        this.height = 0;
                        this.state = 0;
                        this.dx = 0;
                        this.dy = 0;
                        this.phase = 1;
                        this.setSize(3, 3);
                        // The boat with the unit's id is disabled and adopted as the unit's cart;
                        // with no such boat the unit is marked dead.
                        for (int i = 0; i < GameScreen2.boats.size(); i++) {
                            Cart boat;
                            if ((boat = (Cart) GameScreen2.boats.get(i)).id == this.id) {
                                boat.active = false;
                                this.cart = boat;
                                break;
                            }
                        }
                        if (this.cart == null) {
                            this.markDone();
                        }
                    }
                    this.pose = 2;
                    this.facing = 2;
                } else {
                    this.waitCounter += 1;
                    // The hop starts once nothing is targeted and the unit is within 48 of home,
                    // or after 40 waiting calls.
                    if ((this.target == null) && ((distance(this.x, this.y, this.homeX, this.homeY) <= 48) || (this.waitCounter > 40))) {
                        // Each step covers a sixth of the remaining gap, truncated; 30 px away
                        // gives 5 per call. The hop then lands exactly on home at frame 6.
                        this.dx = ((this.homeX - this.x) / 6);
                        this.dy = ((this.homeY - this.y) / 6);
                        this.frame = 0;
                        this.state = 5;
                        this.pose = 2;
                        this.facing = 2;
                        this.waitCounter = 0;
                    }
                }
            } else if (this.phase == 1) {
                this.waitCounter += 1;
                if (this.waitCounter == 20) {
                    // setPosition only moves the walk target, so the unit walks 120 to the right
                    // instead of jumping there; 30 calls later it is marked dead.
                    this.setPosition(this.x + 120, this.y);
                }
                if (this.waitCounter == 50) {
                    this.markDone();
                }
            }
        } else if (this.mode == 2) {
            if (this.phase == 0) {
                if (this.state == 5) {
                    if (this.frame == 5) {
                        this.height = 0;
                        this.state = 0;
                        this.dx = 0;
                        this.dy = 0;
                        this.phase = 1;
                        this.setSize(7, 7);
                        // After landing, the unit regains full size and walks back to where it
                        // stood before setMode.
                        this.setPosition(this.returnX, this.returnY);
                    } else if (this.frame < 2) {
                        this.height = ((this.frame + 1) * 5);
                    } else if ((this.frame == 2) || (this.frame == 3)) {
                        this.height = 12;
                    } else if (this.frame > 3) {
                        this.height = (12 - (this.frame - 3) * 5);
                    }
                } else if (this.target == null) {
                    this.waitCounter += 1;
                    // Mode 2 starts its hop within 72 of home or after 10 waiting calls, moving 6
                    // per call along y.
                    if ((distance(this.x, this.y, this.homeX, this.homeY) <= 72) || (this.waitCounter >= 10)) {
                        this.dx = 0;
                        this.dy = 6;
                        this.frame = 0;
                        this.state = 5;
                        this.pose = 2;
                        this.facing = 2;
                        if (this.cart != null) {
                            // The cart is handed back to the screen as a sprite and the unit no
                            // longer carries it.
                            GameScreen2.addSprite(this.cart, true);
                            this.cart = null;
                        }
                    }
                }
            } else if ((this.phase == 1) &&
                    (this.target == null) &&
                    (distance(this.x, this.y, this.returnX, this.returnY) <= 48)) {
                // Back within 48 of the return point, the unit returns to mode 0, so
                // updateMovement handles it again.
                this.mode = 0;
            }
        } else if (this.mode == 3) {
            if (this.phase == 0) {
                if (this.state == 5) {
                    if (this.frame < 2) {
                        this.height = ((this.frame + 1) * 5);
                    } else if ((this.frame == 2) || (this.frame == 3)) {
                        this.height = 12;
                    } else if (this.height > 3) {
                        this.height = (12 - (this.frame - 3) * 5);
                    }
                    if (this.frame == 6) {
                        this.x = this.homeX;
                        this.y = this.homeY;
                        this.height = 0;
                        this.state = 0;
                        this.dx = 0;
                        this.dy = 0;
                        this.phase = 1;
                        this.setSize(3, 3);
                        for (int i = 0; i < GameScreen2.boats.size(); i++) {
                            Cart boat;
                            if ((boat = (Cart) GameScreen2.boats.get(i)).id == this.id) {
                                boat.active = false;
                                this.cart = boat;
                                break;
                            }
                        }
                        if (this.cart == null) {
                            this.markDone();
                        }
                    }
                    this.pose = 2;
                    this.facing = 2;
                } else {
                    this.waitCounter += 1;
                    // Same as the mode 1 approach, but the hop may start from up to 72 away.
                    if ((this.target == null) && ((distance(this.x, this.y, this.homeX, this.homeY) <= 72) || (this.waitCounter > 40))) {
                        this.dx = ((this.homeX - this.x) / 6);
                        this.dy = ((this.homeY - this.y) / 6);
                        this.frame = 0;
                        this.state = 5;
                        this.pose = 2;
                        this.facing = 2;
                        this.waitCounter = 0;
                    }
                }
            } else if (this.phase == 1) {
                this.waitCounter += 1;
                if (this.waitCounter == 20) {
                    this.setPosition(this.x + 120, this.y);
                }
                if (this.waitCounter == 50) {
                    this.markDone();
                }
            }
        } else if (this.mode == 4) {
            if (this.phase == 0) {
                if (this.state == 5) {
                    if (this.frame < 2) {
                        this.height = ((this.frame + 1) * 5);
                    } else if ((this.frame == 2) || (this.frame == 3)) {
                        this.height = 12;
                    } else if (this.height > 3) {
                        this.height = (12 - (this.frame - 3) * 5);
                    }
                    if (this.frame == 5) {
                        this.height = 0;
                        this.state = 0;
                        this.dx = 0;
                        this.dy = 0;
                        this.phase = 1;
                        this.setSize(7, 7);
                        this.setPosition(this.returnX, this.returnY);
                    }
                } else if ((this.target == null) &&
                        (distance(this.x, this.y, this.homeX, this.homeY) <= 48)) {
                    this.dx = 0;
                    // Mode 4 hops 12 per call along y and, unlike mode 2, has no waiting limit; it
                    // waits until within 48 of home.
                    this.dy = -12;
                    this.frame = 0;
                    this.state = 5;
                    this.pose = 2;
                    this.facing = 2;
                    if (this.cart != null) {
                        GameScreen2.addSprite(this.cart, true);
                        this.cart = null;
                    }
                }
            } else if ((this.phase == 1) &&
                    (this.target == null) &&
                    (distance(this.x, this.y, this.returnX, this.returnY) <= 48)) {
                this.mode = 0;
            }
        }
        // Counts every call, in any mode, for checkTimeout.
        this.stateTimer += 1;
    }

    /**
     * Clears the target, phase and counters so each sequence starts at phase 0. Home is zeroed
     * before each branch sets it.
     */
    public final void setMode(byte mode, int homeX, int homeY) {
        this.mode = mode;
        this.waitCounter = 0;
        this.target = null;
        this.phase = 0;
        this.homeX = (this.homeY = 0);
        this.stateTimer = 0;
        // Modes 1 and 3 ignore the homeX and homeY arguments and take home from the matching boat.
        if (this.mode == 1) {
            for (int i = 0; i < GameScreen2.boats.size(); i++) {
                Cart boat;
                if ((boat = (Cart) GameScreen2.boats.get(i)).id == this.id) {
                    // The offset is subtracted when the boat faces 2 and added otherwise. Boat x
                    // 300 with offset 20 gives 280 facing 2 and 320 otherwise.
                    this.homeX = (boat.x - (boat.facing == 2 ? boat.spriteOffset : -boat.spriteOffset));
                    this.homeY = boat.y;
                    break;
                }
            }
            // A home still at 0 means no boat matched, or the boat sat on a 0 coordinate. Either
            // way the unit is marked dead and stays in mode 0.
            if ((this.homeX == 0) || (this.homeY == 0)) {
                markDone();
                this.mode = 0;
            } else {
                updateDisplayOffset();
            }
        } else if (this.mode == 2) {
            this.homeX = homeX;
            this.homeY = homeY;
            // The current spot is kept as the return point that phase 1 walks back to.
            this.returnX = this.x;
            this.returnY = this.y;
            this.y = this.homeY;
            // The unit is placed 80 short of home on the x axis and then targets home, so it walks
            // the last 80 with a new cart.
            this.x = (this.homeX - 80);
            this.cart = new Cart(this.id, this.x, this.y, 0, this.pose);
            this.cart.setShake(this.shakeX, this.shakeY);
            snapToTarget();
            for (int i = 0; i < GameScreen2.boats.size(); i++) {
                Cart boat;
                if ((boat = (Cart) GameScreen2.boats.get(i)).id == this.id) {
                    // The matching boat leaves the boats list; the new cart is handed back as a
                    // sprite when the hop starts.
                    GameScreen2.boats.remove(boat);
                    break;
                }
            }
            setSize(3, 3);
            this.pauseTicks = 4;
        } else if (this.mode == 3) {
            for (int i = 0; i < GameScreen2.boats.size(); i++) {
                Cart boat;
                if ((boat = (Cart) GameScreen2.boats.get(i)).id == this.id) {
                    this.homeX = (boat.x - (boat.facing == 2 ? boat.spriteOffset : -boat.spriteOffset));
                    this.homeY = boat.y;
                    break;
                }
            }
            if ((this.homeX == 0) || (this.homeY == 0)) {
                markDone();
                this.mode = 0;
            } else {
                updateDisplayOffset();
            }
        } else if (this.mode == 4) {
            this.homeX = homeX;
            this.homeY = homeY;
            this.returnX = this.x;
            this.returnY = this.y;
            this.y = this.homeY;
            this.x = (this.homeX - 80);
            snapToTarget();
            this.cart = new Cart(this.id, this.x, this.y, 0, this.pose);
            this.cart.setShake(this.shakeX, this.shakeY);
            for (int i = 0; i < GameScreen2.boats.size(); i++) {
                Cart boat;
                if ((boat = (Cart) GameScreen2.boats.get(i)).id == this.id) {
                    GameScreen2.boats.remove(boat);
                    break;
                }
            }
            setSize(3, 3);
            this.pauseTicks = 4;
        }
    }

    public final void checkTimeout() {
        // Applies only while carrying a cart, outside map type 4, and after more than 120
        // updateState calls.
        if ((this.cart != null) && (TileMap.mapType != 4) && (this.stateTimer > 120)) {
            if ((this.mode == 1) || (this.mode == 3)) {
                // Boarding modes 1 and 3 end with the unit dead; landing modes 2 and 4 instead
                // restore full size and drop the cart.
                markDone();
            } else if ((this.mode == 2) || (this.mode == 4)) {
                setSize(7, 7);
                this.cart = null;
                this.stateTimer = 0;
            }
            // Every timed-out sequence falls back to mode 0.
            this.mode = 0;
        }
    }


    public void snapToTarget() {
        this.targetX = this.homeX;
        this.targetY = this.homeY;
    }

    public void markDone() {
        this.dead = true;
    }

    public void updateDisplayOffset() {
        if (this.mode == 1) {
            // Mode 1 walks toward homeX - 24, homeY - 12; mode 3 toward homeX - 24, homeY + 12.
            // Other modes leave the target alone.
            this.targetX = (this.homeX - 24);
            this.targetY = (this.homeY - 12);
        } else if (this.mode == 3) {
            this.targetX = (this.homeX - 24);
            this.targetY = (this.homeY + 12);
        }
    }

    /**
     * Only the walk target changes; the unit reaches the point through its own movement.
     */
    public void setPosition(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    public MenuItem createTargetCommand() {
        // The shared HUD button is offered only once the tile map is ready; before that callers
        // get null.
        if (GameScreen.tileMap.isReady()) {
            return GameScreen2.hudButton;
        }
        return null;
    }


    public static void clears() {
        // cinitclone rebuilds the table after this.
        spawnTable = null;
    }


    static {
        Static.regClass(39);


        // The table is filled when the class loads.
        cinitclone();
    }

    public static void cinitclone() {
        spawnTable = new short[][][]{{{4, 11}, {16, 10}, {24, 10}},
                {{9, 9}, {16, 7}, {23, 8}},
                {{11, 9}, {20, 8}, {16, 7}},
                {{7, 9}, {15, 13}, {24, 10}},
                {{11, 11}, {16, 9}, {21, 12}},
                {{10, 11}, {17, 10}, {23, 12}}};
    }
}

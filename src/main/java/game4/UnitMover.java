/*
 * Brings an Actor into position against a target Actor for a Command, then completes the order in
 * arrive. arrive may send actions to the server, executes the order on the unit and sets done. The
 * constructor builds the target from the first UnitData in the waypoint list. begin makes the
 * first approach and step refines it; type 2 first walks to the order's own point, and other
 * non-zero types arrive at once. For type 0, step searches angles and radii around the target for
 * the first tile value that is neither -1 nor 1, then routes the local player there or just sets
 * the point for other units.
 */
package game4;

public class UnitMover {

    private Actor unit;
    public Actor target;
    public ObjectList waypoints;
    public Command order;
    public boolean done = false;
    private boolean blocked = false;
    private int attempts = 0;

    public UnitMover(Actor unit, ObjectList targets, Command order) {
        this.unit = unit;
        this.waypoints = targets;
        this.order = order;
        // The waypoint list must hold at least one element; its first entry's typeId and level
        // create the target.
        UnitData t = (UnitData) waypoints.get(0);
        target = Actor.create((int) t.typeId, t.level);
        // Only type 0 orders are checked here. A missing or dead unit or target, or an empty list,
        // marks done at once; otherwise a unit other than the local player has its order released
        // and lockedTarget set to -1.
        if (order.type == 0) {
            if (this.unit == null || this.unit.isDead() || ((this.waypoints == null || this.waypoints.size() == 0) && order.type != 3) || target == null || target.isDead()) {
                this.done = true;
                return;
            } else if (this.unit != GameScreen.localPlayer) {
                this.order.release();
                this.unit.lockedTarget = -1;
            }
        }
    }

    public final void step() {
        // Orders other than type 0 need no approach and finish immediately.
        if (this.order.type != 0) {
            arrive();
        } else if (this.target == null || blocked) {
            this.done = true;
        } else {
            int distance = Actor.distance(this.unit.x, this.unit.y, this.target.x, this.target.y);
            int angle = MathUtil.angleOf(this.unit.x - this.target.x, this.unit.y - this.target.y);
            // Arrive when the unit is within range, roughly level with the target and has no
            // pending path, or after two searching steps regardless.
            if ((MathUtil.abs(distance) < this.order.range && isForwardAngle(angle) && this.unit.path == null)
                    || attempts >= 2) {
                arrive();
                return;
            }
            attempts++;
            int count = 0;
            int offset = 0;
            int dist = 64;
            // Search radius is 64 pixels, capped at range - 8: a range of 50 gives 42.
            if (64 > this.order.range - 8) {
                dist = this.order.range - 8;
            }
            int snap = 360;
            int x = 0;
            int y = 0;
            // Start on the unit's own side: angle 180 when the unit is left of the target, 360
            // otherwise. The cos and sin values come back scaled by 1000, hence the division.
            if (this.unit.x < this.target.x) {
                snap = 180;
            }
            while (true) {
                x = this.target.x + ((MathUtil.cos(MathUtil.normalizeAngle(snap + offset)) * dist) / 1000);
                y = this.target.y + ((MathUtil.sin(MathUtil.normalizeAngle(snap + offset)) * dist) / 1000);
                int tile = MainCanvas.menuManager.getTile(x, y);

                // Offsets alternate sides and grow by 7 degrees, so the tried angles are snap + 0,
                // +7, -14, +21, -28 and +35.
                if (count % 2 == 0) {
                    offset = (count % 6) + 1;
                    offset *= 7;
                } else {
                    offset = -((count % 6) + 1);
                    offset *= 7;
                }
                count++;
                // After six tries, switch to the far side at a 40 pixel radius (also capped at
                // range - 8) and restart the offsets.
                if (count == 6) {
                    dist = 40;
                    if (40 > this.order.range - 8) {
                        dist = this.order.range - 8;
                    }
                    snap = (snap == 180) ? 360 : 180;
                    offset = 0;
                }
                // Once more than 12 spots have been tried, the search stops at a fixed spot at
                // angle 0.
                if (count > 12) {
                    // Give up searching and take a fixed spot beside the target
                    x = this.target.x + (MathUtil.cos(MathUtil.normalizeAngle(0)) * dist) / 1000;
                    y = this.target.y + (MathUtil.sin(MathUtil.normalizeAngle(0)) * dist) / 1000;
                    this.unit.path = null;
                    break;
                }
                // Every second try widens the radius by half a tile while it stays below range - 8
                // minus half a tile.
                if (count % 2 == 0 && dist < (this.order.range - 8 - Audio.tileSize / 2)) {
                    dist += Audio.tileSize / 2;
                }
                // Keep searching while the tile is -1 or 1
                if (tile != -1 && tile != 1) {
                    // A tile value other than -1 and 1 ends the search at this spot.
                    break;
                }
            }

            if (this.unit == GameScreen.localPlayer) {
                // The local player stops its current step and holds position while a route is
                // found; the target gets a cooldown of 10.
                this.target.cooldown = 10;
                GameScreen.localPlayer.stepX = 0;
                GameScreen.localPlayer.stepY = 0;
                GameScreen.localPlayer.targetX = GameScreen.localPlayer.x;
                GameScreen.localPlayer.targetY = GameScreen.localPlayer.y;

                // Remember whether the player already had a path
                GameScreen.localPlayer.pathFlag = 0;
                // pathFlag records 1 if a path was already set before it is replaced.
                if (GameScreen.localPlayer.path != null) {
                    GameScreen.localPlayer.pathFlag = 1;
                }

                // Find a path to the chosen spot
                GameScreen.localPlayer.path = MainCanvas.menuManager.findPath(x / Audio.tileSize, y / Audio.tileSize, GameScreen.localPlayer.x / Audio.tileSize, GameScreen.localPlayer.y / Audio.tileSize, 16, GameScreen.localPlayer);
                // findPath takes tile units, the chosen spot's tile first and the player's tile
                // second, with a limit of 16; a longer result sets blocked, so the next step
                // finishes.
                if (GameScreen.localPlayer.path != null && GameScreen.localPlayer.path.length > 16) {
                    // Path too long: give up moving
                    GameScreen.localPlayer.path = null;
                    blocked = true;
                } else {
                    if (GameScreen.localPlayer.path == null) {
                        GameScreen.localPlayer.targetX = x;
                        GameScreen.localPlayer.targetY = y;
                        // With no path the player walks straight; if the spot is under twice the
                        // player's radius away, the player snaps onto it and arrives now.
                        if (Actor.distance(GameScreen.localPlayer.x, GameScreen.localPlayer.y, GameScreen.localPlayer.targetX, GameScreen.localPlayer.targetY) < (GameScreen.localPlayer.radius << 1)) {
                            GameScreen.localPlayer.x = x;
                            GameScreen.localPlayer.y = y;
                            arrive();
                        } else {
                            GameScreen.localPlayer.arrived = true;
                        }
                    }
                    // state 2 when the spot lies to the right, 0 otherwise.
                    if (x > GameScreen.localPlayer.x) {
                        GameScreen.localPlayer.state = 2;
                    } else {
                        GameScreen.localPlayer.state = 0;
                    }
                }
            } else {
                // Other units just get the spot as their target point.
                this.unit.targetX = x;
                this.unit.targetY = y;
            }
        }
    }

    private static boolean isForwardAngle(int angle) {
        // True when the angle is within 45 degrees of horizontal, that is 135 to 225, 315 and up,
        // or 45 and below: 170 passes and 90 fails.
        if ((MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135) || MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45) {
            return true;
        }
        return false;
    }

    public final void arrive() {
        if (this.unit == null) {
            this.done = true;
            return;
        } else if (this.order.type == 3) {
            this.unit.execute(this.order, this.waypoints);
            this.done = true;
            return;
        }
        if (this.order.type == 0) {
            int distance;

            // When the unit is too close (32 pixels, or 48 for size 5) and Audio.state is not 4,
            // spacing is restored.
            if (Audio.state != 4 && this.target != null && ((distance = Actor.distance(this.unit.x, this.unit.y, this.target.x, this.target.y)) <= 32 || (distance <= 48 && this.unit.size == 5))) {
                // One time in eight, the unit jumps to the other side of the target, flips facing
                // between 0 and 2, and spawns effect 56 there.
                if (MathUtil.randomInt(8) == 0) {
                    if (this.unit.size == 5) {
                        if (this.unit.x < this.target.x) {
                            this.unit.x = this.target.x + 48;
                        } else {
                            this.unit.x = this.target.x - 48;
                        }
                    } else if (this.unit.x < this.target.x) {
                        this.unit.x = this.target.x + 32;
                    } else {
                        this.unit.x = this.target.x - 32;
                    }
                    this.unit.facing = this.unit.facing == 0 ? 2 : 0;
                    GameScreen.spawnEffect((short) 56, 0, unit.x, unit.y, unit.spriteId, unit.ownerId, (byte) unit.facing, unit);
                } else if (this.unit.size == 5) {
                    if (this.unit.x < this.target.x) {
                        this.unit.x = this.target.x - 48;
                    } else {
                        this.unit.x = this.target.x + 48;
                    }
                } else if (this.unit.x < this.target.x) {
                    this.target.x = this.unit.x + 32;
                } else {
                    this.target.x = this.unit.x - 32;
                }
            }
        }

        // Let the server know we moved (have arrived)
        if (this.unit == GameScreen.localPlayer && Audio.state != 3) {
            // Only the local player reports, and not when Audio.state is 3. Type 0 sends its
            // position and then the targeted action, other types send an area action, and each
            // send needs a target.
            GameScreen.localPlayer.setAction(order.action);
            Player.setItemPrice(order.skill, order.posX, order.flag, (byte) 1);
            if (this.order.type != 0) {
                if (this.target != null) {
                    ActionSender.getInstance().sendAreaAction(this.order.targetId, this.target.ownerId, this.waypoints);
                }
            } else {
                if (this.target != null) {
                    ActionSender.getInstance().sendMove((short) GameScreen.localPlayer.x, (short) GameScreen.localPlayer.y);
                    ActionSender.getInstance().sendTargeted(this.order.targetId, this.target.ownerId, this.waypoints);
                }
                // Group 0 increments Player.counter, copies it to Hud.counter and clears
                // Hud.pending, even without a target.
                if (this.order.group == 0) {
                    Hud.counter = ++Player.counter;
                    Hud.pending = 0;
                }
            }
        }
        // Every path that reaches here executes the order and finishes.
        this.unit.execute(this.order, this.waypoints);
        this.done = true;
    }

    public final void begin() {
        if (this.order.type != 0) {
            // Type 2 takes two calls: the first heads for the order's point, the second spawns
            // effect 56 there if the unit is still 24 or more away, then arrives.
            if (this.order.type == 2) {
                if (this.attempts == 0) {
                    this.attempts = 1;
                    this.unit.targetX = this.order.targetX;
                    this.unit.targetY = this.order.targetY;
                    return;
                } else {
                    if (Actor.distance(this.unit.x, this.unit.y, this.order.targetX, this.order.targetY) >= 24) {
                        GameScreen.spawnEffect((short) 56, 0, this.order.targetX, this.order.targetY, this.unit.spriteId, this.unit.ownerId, (byte) this.unit.state, this.unit);
                    }
                    arrive();
                    return;
                }
            }
            arrive();
        } else if (this.target == null) {
            this.done = true;
        } else if (this.attempts == 1 || this.unit.queue.size() > 0) {
            arrive();
            this.unit.targetX = this.unit.x;
            this.unit.targetY = this.unit.y;
        } else {
            int distance = Actor.distance(this.unit.x, this.unit.y, this.target.x, this.target.y);
            int angle = MathUtil.angleOf(this.unit.x - this.target.x, this.unit.y - this.target.y);

            // Already in range and level with the target: arrive without moving.
            if ((MathUtil.abs(distance) < this.order.range && isForwardAngle(angle))) {
                arrive();
                return;
            }
            this.attempts = 1;
            int snap = 180;
            int x = 0;
            int y = 0;
            int dist = this.order.range - 5;
            // Otherwise pick a side at random and aim at range - 5 from the target: range 40,
            // target x 200 and angle 180 give x 165.
            if (MathUtil.randomInt(2) == 0) {
                snap = 0;
            }
            x = this.target.x + (MathUtil.cos(MathUtil.normalizeAngle(snap)) * dist) / 1000;
            y = this.target.y + (MathUtil.sin(MathUtil.normalizeAngle(snap)) * dist) / 1000;
            this.unit.targetX = x;
            this.unit.targetY = y;
        }
    }

    public UnitMover() {
    }
}

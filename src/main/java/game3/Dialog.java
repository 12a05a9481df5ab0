/*
 * Moves an owner actor into range of a target actor and then executes a command there. The
 * constructor resolves the target from the first waypoint's itemId and rarity and marks the dialog
 * finished at once when owner, waypoints or target are unusable. begin and step either set a walk
 * point near the target or, once in range and at an allowed heading, call complete. complete
 * adjusts spacing, reports the action over the network when the owner is the local session,
 * executes the command on the owner and sets finished. The attempts counter, shared by begin and
 * step, limits how many approaches are tried.
 */
package game3;

public class Dialog {

    private Actor2 owner;
    public Actor2 target;
    public ElementList waypoints;
    public Command command;
    public boolean finished = false;
    private boolean pathBlocked = false;
    private int attempts = 0;

    public Dialog(Actor2 owner, ElementList waypoints, Command command) {
        this.owner = owner;
        this.waypoints = waypoints;
        this.command = command;
        
        // The first waypoint identifies the target: its itemId and rarity are used to look up the
        // actor.
        ItemData targetData = (ItemData) this.waypoints.get(0);
        this.target = Actor2.findActor((int) targetData.itemId, targetData.rarity);
        
        // Only type 0 commands are validated against owner and target here; other types reach
        // complete directly from begin or step.
        if (this.command.type != 0) {
            return;
        } else if (this.owner == null || this.owner.isDead() || 
                   (this.waypoints == null || this.waypoints.size() == 0) && this.command.type != 3 || 
                   this.target == null || this.target.isDead()) {
            this.finished = true;
            return;
        }
        
        // For any owner other than the local session, the command is released right away and the
        // owner's pendingId is set to -1.
        if (this.owner != GameScreen2.session) {
            this.command.release();
            owner.pendingId = -1;
        }
    }
    
    public final void step() {
        // Commands other than type 0 need no approach and complete on the first step.
        if (this.command.type != 0) {
            this.complete();
            return;
        }
        
        // A missing target, or a path rejected as too long on an earlier step, ends the dialog
        // without executing the command.
        if (this.target == null || this.pathBlocked) {
            this.finished = true;
            return;
        }

        int distSq = Actor2.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
        int angleDeg = MathUtil.atan2Deg(this.owner.posX - this.target.posX, this.owner.posY - this.target.posY);
        boolean headingOk = isHeadingOk(angleDeg);
        // Being in range needs both nearness (isqrt of the distance below command.range) and a
        // heading accepted by isHeadingOk.
        boolean inRange = MathUtil.isqrt(distSq) < this.command.range && headingOk;

        // Completes when in range with no path pending, or after two approach attempts whatever
        // the range, which caps the probe search at two runs per dialog.
        if (inRange && this.owner.path == null || this.attempts >= 2) {
            this.complete();
            return;
        }

        ++this.attempts;
        // Probing starts 64 from the target, capped to 8 inside the command range; e.g. range 50
        // gives radius 42.
        int candidateRadius = 64;
        int candidateAngle = 360;
        int stepCount = 0;
        int angleIncrement = 0;

        if (candidateRadius > this.command.range - 8) {
            candidateRadius = this.command.range - 8;
        }

        // The first probe side depends on the owner's x: 180 when the owner is left of the target,
        // otherwise 360.
        if (this.owner.posX < this.target.posX) {
            candidateAngle = 180;
        }

        boolean foundSwitch = true;
        int candidateX = 0, candidateY = 0, blockMode = 0;
        
        // Probe points around the target, alternating sides, until one is walkable
        while (foundSwitch) {
            // cosDeg and sinDeg results are divided by 1000, so they are used as values scaled by
            // 1000 times the radius.
            candidateX = this.target.posX + MathUtil.cosDeg(MathUtil.normalizeDeg(candidateAngle + angleIncrement)) * candidateRadius / 1000;
            candidateY = this.target.posY + MathUtil.sinDeg(MathUtil.normalizeDeg(candidateAngle + angleIncrement)) * candidateRadius / 1000;
            blockMode = GameScreen.worldMap.tileAt(candidateX, candidateY);
            
            // Offsets alternate sides and grow by 7 degrees: the first side is probed at 0, +7,
            // -14, +21, -28, +35; then the offset resets to 0 and the second side is probed at 0,
            // +7, -14, +21, -28, +35, -42.
            if (stepCount % 2 == 0) {
                angleIncrement = (stepCount % 6 + 1) * 7;
            } else {
                angleIncrement = -(stepCount % 6 + 1) * 7;
            }
            ++stepCount;

            // After six probes the radius drops to 40 (capped at range-8) and the opposite side is
            // tried.
            if (stepCount == 6) {
                candidateRadius = 40;
                if (40 > this.command.range - 8) {
                    candidateRadius = this.command.range - 8;
                }
                candidateAngle = candidateAngle == 180 ? 360 : 180;
                angleIncrement = 0;
            }

            // After thirteen probes the search stops: the point at angle 0 on the current radius
            // replaces the last probe, whether or not it is walkable, and the owner's path is
            // cleared.
            if (stepCount > 12) {
                candidateX = this.target.posX + MathUtil.cosDeg(MathUtil.normalizeDeg(0)) * candidateRadius / 1000;
                candidateY = this.target.posY + MathUtil.sinDeg(MathUtil.normalizeDeg(0)) * candidateRadius / 1000;
                foundSwitch = false;
                this.owner.path = null;
            } else if (stepCount % 2 == 0 && candidateRadius < this.command.range - 8 - Config2.stepSize / 2) {
                candidateRadius += Config2.stepSize / 2;
            }

            // tileAt values -1 and 1 keep the search going; any other value accepts the probed
            // point.
            if (blockMode == -1) continue;
            if (blockMode == 1) continue;
            foundSwitch = false;
        }

        // For the local session the path state is reset to standing still, then a path is
        // requested between the chosen point and the session's position in stepSize tiles, with 16
        // as the limit argument.
        if (this.owner == GameScreen2.session) {
            this.target.cooldown = 10;
            GameScreen2.session.pathIndex = 0;
            GameScreen2.session.pathTick = 0;
            GameScreen2.session.targetX = GameScreen2.session.posX;
            GameScreen2.session.targetY = GameScreen2.session.posY;
            GameScreen2.session.pathState = 0;
            // pathState 1 records that a path was already set before this new search.
            if (GameScreen2.session.path != null) {
                GameScreen2.session.pathState = 1;
            }
            GameScreen2.session.path = GameScreen.worldMap.findPath(candidateX / Config2.stepSize, candidateY / Config2.stepSize, GameScreen2.session.posX / Config2.stepSize, GameScreen2.session.posY / Config2.stepSize, 16, GameScreen2.session);
            
            // Paths longer than 16 entries are dropped and mark the dialog blocked, so the next
            // step finishes it.
            if (GameScreen2.session.path != null && GameScreen2.session.path.length > 16) {
                this.pathBlocked = true;
                GameScreen2.session.path = null;
            } else {
                // With no path the session aims straight at the point: if it is closer than twice
                // its radius (e.g. radius 10 gives 20) it snaps there and completes, otherwise it
                // is flagged blocked.
                if (GameScreen2.session.path == null) {
                    GameScreen2.session.targetX = candidateX;
                    GameScreen2.session.targetY = candidateY;
                    distSq = Actor2.distance(GameScreen2.session.posX, GameScreen2.session.posY, GameScreen2.session.targetX, GameScreen2.session.targetY);
                    if (distSq < GameScreen2.session.radius << 1) {
                        GameScreen2.session.posX = candidateX;
                        GameScreen2.session.posY = candidateY;
                        this.complete();
                    } else {
                        GameScreen2.session.blocked = true;
                    }
                }

                // Faces 2 when the point lies to the right (larger x), otherwise 0.
                if (candidateX > GameScreen2.session.posX) {
                    GameScreen2.session.facing = 2;
                } else {
                    GameScreen2.session.facing = 0;
                }
            }
        } else {
            // Other actors only get the point as their walk target; no pathfinding is done for
            // them here.
            this.owner.targetX = candidateX;
            this.owner.targetY = candidateY;
        }
    }

    /**
     * Accepts angles within 45 degrees of the horizontal axis on either side: e.g. 30 or 200 pass,
     * 90 or 270 fail.
     */
    private static boolean isHeadingOk(int angleDeg) {
        return MathUtil.normalizeDeg(angleDeg) <= 225 && MathUtil.normalizeDeg(angleDeg) >= 135 || 
               MathUtil.normalizeDeg(angleDeg) >= 315 || 
               MathUtil.normalizeDeg(angleDeg) <= 45;
    }

    public final void complete() {
        // Without an owner nothing can be executed, so the dialog just ends.
        if (this.owner == null) {
            this.finished = true;
            return;
        }
        
        // Type 3 executes at once, skipping spacing and network reporting.
        if (this.command.type == 3) {
            this.owner.execute(this.command, this.waypoints);
            this.finished = true;
            return;
        }
        
        // For type 0 outside phase 4, an owner that is too close (distance up to 32, or up to 48
        // for kind 5) is separated from the target horizontally.
        if (this.command.type == 0 && Config2.phase != 4 && this.target != null) {
            int distSq = Actor2.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
            if (distSq <= 32 || distSq <= 48 && this.owner.kind == 5) {
                // One time in eight the owner jumps to the far side of the target, flips phase
                // between 0 and 2 and sends event 56 with its new position; e.g. a kind-1 owner at
                // x 100 with the target at 110 moves to 142.
                if (MathUtil.randomInt(8) == 0) {
                    if (this.owner.kind == 5) {
                        if (this.owner.posX < this.target.posX) {
                            this.owner.posX = this.target.posX + 48;
                        } else {
                            this.owner.posX = this.target.posX - 48;
                        }
                    } else if (this.owner.posX < this.target.posX) {
                        this.owner.posX = this.target.posX + 32;
                    } else {
                        this.owner.posX = this.target.posX - 32;
                    }
                    
                    this.owner.phase = this.owner.phase == 0 ? 2 : 0;
                    GameScreen2.sendEvent((short) 56, 0, this.owner.posX, this.owner.posY, this.owner.extra, this.owner.tag, (byte)this.owner.phase, this.owner);
                } else {
                    // Otherwise a kind 5 owner steps back to 48 on its own side, while for other
                    // kinds the target is pushed 32 past the owner instead.
                    if (this.owner.kind == 5) {
                        if (this.owner.posX < this.target.posX) {
                            this.owner.posX = this.target.posX - 48;
                        } else {
                            this.owner.posX = this.target.posX + 48;
                        }
                    } else if (this.owner.posX < this.target.posX) {
                        this.target.posX = this.owner.posX + 32;
                    } else {
                        this.target.posX = this.owner.posX - 32;
                    }
                }
            }
        }
        
        // Only the local session, and only outside phase 3, sets its stance, records the action
        // and reports it over the network.
        if (this.owner == GameScreen2.session && Config2.phase != 3) {
            GameScreen2.session.setStance(this.command.stance);
            Player.recordAction(this.command.code, this.command.amount, this.command.slot, (byte)1);
            
            if (this.command.type != 0) {
                if (this.target != null) {
                    Network2.getInstance().sendCommand(this.command.destination, this.target.tag, this.waypoints);
                }
            } else {
                // Type 0 sends the session position before the target so both arrive together for
                // the same action.
                if (this.target != null) {
                    Network2.getInstance().sendPosition((short)GameScreen2.session.posX, (short)GameScreen2.session.posY);
                    Network2.getInstance().sendTarget(this.command.destination, this.target.tag, this.waypoints);
                }
                
                // Flags 0 advances the shared sequence: Player.sequence is incremented, copied to
                // Controller.sequence, and the base reset to 0.
                if (this.command.flags == 0) {
                    Controller.sequence = ++Player.sequence;
                    Controller.sequenceBase = 0;
                }
            }
        }
        
        // Every call with an owner ends by executing the command here or in the type 3 branch,
        // then marks the dialog finished.
        this.owner.execute(this.command, this.waypoints);
        this.finished = true;
    }

    public final void begin() {
        if (this.command.type != 0) {
            // Type 2 takes two calls: the first sets the owner's walk target to the command's
            // point and returns; the next sends event 56 if the owner is still 24 or more away,
            // then completes.
            if (this.command.type == 2) {
                if (this.attempts == 0) {
                    this.attempts = 1;
                    this.owner.targetX = this.command.targetX;
                    this.owner.targetY = this.command.targetY;
                    return;
                }
                if (Actor2.distance(this.owner.posX, this.owner.posY, this.command.targetX, this.command.targetY) >= 24) {
                    GameScreen2.sendEvent((short) 56, 0, this.command.targetX, this.command.targetY, this.owner.extra, this.owner.tag, (byte)this.owner.facing, this.owner);
                }
                this.complete();
                return;
            }
            this.complete();
            return;
        }
        
        if (this.target == null) {
            this.finished = true;
            return;
        }
        
        // Range is checked only when attempts is not 1 and the owner's queue is empty; out of
        // range or off heading, the owner is sent to a point range-5 from the target on a random
        // side (angle 0 or 180) and attempts becomes 1, so the next begin completes.
        if (this.attempts != 1 && this.owner.queue.size() <= 0) {
            int distSq = Actor2.distance(this.owner.posX, this.owner.posY, this.target.posX, this.target.posY);
            int angleDeg = MathUtil.atan2Deg(this.owner.posX - this.target.posX, this.owner.posY - this.target.posY);
            if (MathUtil.isqrt(distSq) >= this.command.range || !isHeadingOk(angleDeg)) {
                this.attempts = 1;
                int candidateAngle = 180;
                int rangeMinus5 = this.command.range - 5;
                if (MathUtil.randomInt(2) == 0) {candidateAngle = 0;}
                int candidateX = this.target.posX + MathUtil.cosDeg(MathUtil.normalizeDeg(candidateAngle)) * rangeMinus5 / 1000;
                int candidateY = this.target.posY + MathUtil.sinDeg(MathUtil.normalizeDeg(candidateAngle)) * rangeMinus5 / 1000;
                this.owner.targetX = candidateX;
                this.owner.targetY = candidateY;
                return;
            }
            this.complete();
            return;
        }
        
        // Completing and then setting the walk target to the current position stops the owner
        // where it stands.
        this.complete();
        this.owner.targetX = this.owner.posX;
        this.owner.targetY = this.owner.posY;
    }

    public Dialog() {}
}

/*
 * Brings one actor, the owner, within reach of a target actor and then carries out an ActionParams
 * action. The constructor finds the target at the first waypoint cell and may mark the task
 * finished at once. update and beginPursuit each either pick a destination near the target or call
 * completeApproach. completeApproach adjusts positions when the two actors are too close, reports
 * the action over the network when the owner is the local player, passes it to owner.sendTask and
 * sets finished. The retries counter is shared by update and beginPursuit and limits how many
 * destinations are picked.
 */
package unnamed;

public class SendTask
{
    private Actor owner;
    public Actor target;
    public ObjectList waypoints;
    public ActionParams task;
    public boolean finished;
    /**
     * Set when the planned path runs longer than 16 steps; the next update then finishes the task.
     */
    private boolean blocked;
    /**
     * Count of destinations picked; update gives up moving after 2 and beginPursuit after 1.
     */
    private int retries;

    public SendTask(Actor owner, ObjectList waypoints, ActionParams task)
    {
        this.finished = false;
        this.blocked = false;
        this.retries = 0;
        this.owner = owner;
        this.waypoints = waypoints;
        this.task = task;
        GridCell cell = (GridCell)this.waypoints.get(0);
        // The target is whatever actor stands at the first waypoint cell and may be null.
        this.target = Actor.findAt((int)cell.col, cell.row);

        // Modes other than 0 skip validation and target locking.
        if (task.mode != 0)
        {
            return;
        }

        if (this.owner == null || this.owner.isInactive() || (this.waypoints == null || this.waypoints.size() == 0) && task.mode != 3 || this.target == null || this.target.isInactive())
        {
            this.finished = true;

            return;
        }

        // Owners other than the local player drop their current task and locked target.
        if (this.owner != GameScreen.gameState)
        {
            this.task.cancel();
            owner.lockedTarget = -1;
        }
    }

    public final void update()
    {
        if (task.mode != 0)
        {
            completeApproach();

            return;
        }

        if (target == null || blocked)
        {
            finished = true;

            return;
        }

        int dist = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
        int angle = MathUtil.angleBetween(owner.posX - target.posX, owner.posY - target.posY);

        // Completes when within range, roughly level with the target and idle, or after two
        // repositioning attempts no matter where the owner stands.
        if (MathUtil.abs(dist) < task.range && isFacingAway(angle) && owner.path == null || retries >= 2)
        {
            completeApproach();

            return;
        }

        ++retries;
        int failCount = 0;
        int angleOffset = 0;
        // The ring radius is the smaller of 64 and range - 8; for example, range 50 gives 42.
        int radius = 64;

        if (64 > task.range - 8)
        {
            radius = task.range - 8;
        }

        // Angle 360 puts the destination on the target's right and 180 on its left, so the owner
        // stays on its own side.
        int baseAngle = 360;

        if (owner.posX < target.posX)
        {
            baseAngle = 180;
        }

        int destX;
        int destY;
        int terrain;

        // Search around the target for a walkable tile, alternating sides and widening the radius
        do
        {
            destX = target.posX + MathUtil.cos(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
            destY = target.posY + MathUtil.sin(MathUtil.normalizeAngle(baseAngle + angleOffset)) * radius / 1000;
            terrain = MainGameCanvas.shopData.tileAt(destX, destY);

            // The angle offsets for misses 0 to 5 are 7, -14, 21, -28, 35 and -42 degrees.
            if (failCount % 2 == 0)
            {
                angleOffset = (failCount % 6 + 1) * 7;
            }
            else
            {
                angleOffset = -(failCount % 6 + 1) * 7;
            }

            ++failCount;

            // After six misses it switches to the other side with a radius of 40, or range - 8 if
            // that is smaller.
            if (failCount == 6)
            {
                radius = 40;

                if (40 > task.range - 8)
                {
                    radius = task.range - 8;
                }

                baseAngle = baseAngle == 180 ? 360 : 180;
                angleOffset = 0;
            }

            // After 13 misses it settles for angle 0 at the current radius and clears the owner's
            // path.
            if (failCount > 12)
            {
                destX = target.posX + MathUtil.cos(MathUtil.normalizeAngle(0)) * radius / 1000;
                destY = target.posY + MathUtil.sin(MathUtil.normalizeAngle(0)) * radius / 1000;
                owner.path = null;

                break;
            }

            // Every second miss widens the radius by half a tile while it stays below range - 8
            // less half a tile.
            if (failCount % 2 == 0 && radius < task.range - 8 - GameConfig.tileSize / 2)
            {
                radius += GameConfig.tileSize / 2;
            }
        }
        while (terrain == -1 || terrain == 1);

        // For the local player it resets path state and plans a path from the destination tile to
        // its current tile, limited to 16.
        if (owner == GameScreen.gameState)
        {
            target.cooldown = 10;
            int ty = destY;
            int px = destX;
            GameScreen.gameState.pathDone = 0;
            GameScreen.gameState.pathRetry = 0;
            GameScreen.gameState.targetX = GameScreen.gameState.posX;
            GameScreen.gameState.targetY = GameScreen.gameState.posY;
            GameScreen.gameState.pathFlag = 0;

            if (GameScreen.gameState.path != null)
            {
                GameScreen.gameState.pathFlag = 1;
            }

            GameScreen.gameState.path = MainGameCanvas.shopData.findPath(px / GameConfig.tileSize, ty / GameConfig.tileSize, GameScreen.gameState.posX / GameConfig.tileSize, GameScreen.gameState.posY / GameConfig.tileSize, 16, GameScreen.gameState);

            // A path longer than 16 steps is dropped and the task is marked blocked.
            if (GameScreen.gameState.path != null && GameScreen.gameState.path.length > 16)
            {
                blocked = true;
                GameScreen.gameState.path = null;
            }
            else
            {
                // Without a path the player walks straight; if already within twice its radius it
                // snaps to the spot and acts at once.
                if (GameScreen.gameState.path == null)
                {
                    GameScreen.gameState.targetX = px;
                    GameScreen.gameState.targetY = ty;

                    if (Actor.distance(GameScreen.gameState.posX, GameScreen.gameState.posY, GameScreen.gameState.targetX, GameScreen.gameState.targetY) < GameScreen.gameState.radius << 1)
                    {
                        GameScreen.gameState.posX = px;
                        GameScreen.gameState.posY = ty;
                        completeApproach();
                    }
                    else
                    {
                        GameScreen.gameState.arrived = true;
                    }
                }

                // Stance 0 when the destination is at or left of the player, 2 when it is to the
                // right.
                if (px <= GameScreen.gameState.posX)
                {
                    GameScreen.gameState.stance = 0;

                    return;
                }

                GameScreen.gameState.stance = 2;
            }
        }
        else
        {
            // Other owners just get a target point to walk to.
            owner.targetX = destX;
            owner.targetY = destY;
        }
    }

    /**
     * True when the normalized angle from target to owner is within 45 degrees of horizontal on
     * either side; for example, 170 gives true and 90 gives false.
     */
    private static boolean isFacingAway(int angle)
    {
        return MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135 || MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45;
    }

    /**
     * Finishes the task in every path through it.
     */
    public final void completeApproach()
    {
        if (owner == null)
        {
            finished = true;

            return;
        }

        // Mode 3 hands the task over at once, with no position adjustment and no network report.
        if (task.mode == 3)
        {
            owner.sendTask(task, waypoints);
            finished = true;

            return;
        }

        int dist;

        // Applies only in mode 0 outside game mode 4, and when the actors are within 32 px, or 48
        // px for move type 5.
        if (task.mode == 0 && GameConfig.gameMode != 4 && target != null && ((dist = Actor.distance(owner.posX, owner.posY, target.posX, target.posY)) <= 32 || dist <= 48 && owner.moveType == 5))
        {
            // One time in eight the owner jumps to the target's other side, flips facing between 0
            // and 2 and spawns effect 56.
            if (MathUtil.nextInt(8) == 0)
            {
                if (owner.moveType == 5)
                {
                    if (owner.posX < target.posX)
                    {
                        owner.posX = target.posX + 48;
                    }
                    else
                    {
                        owner.posX = target.posX - 48;
                    }
                }
                else if (owner.posX < target.posX)
                {
                    owner.posX = target.posX + 32;
                }
                else
                {
                    owner.posX = target.posX - 32;
                }

                owner.facing = owner.facing == 0 ? 2 : 0;
                GameScreen.spawnEffect((short)56, 0, owner.posX, owner.posY, owner.sprite, owner.layer, (byte)owner.facing, owner);
            }
            else if (owner.moveType == 5)
            {
                if (owner.posX < target.posX)
                {
                    owner.posX = target.posX - 48;
                }
                else
                {
                    owner.posX = target.posX + 48;
                }
            }
            else if (owner.posX < target.posX)
            {
                target.posX = owner.posX + 32;
            }
            else
            {
                target.posX = owner.posX - 32;
            }
        }

        // Only the local player, and not in game mode 3, applies the delay and sends the action.
        if (owner == GameScreen.gameState && GameConfig.gameMode != 3)
        {
            GameScreen.gameState.applyDelay(task.delay);
            PlayerUnit.sendAction(task.skillId, task.slot, task.amount, (byte)1);

            if (task.mode != 0)
            {
                if (target != null)
                {
                    NetworkSender.getInstance().sendSkillTarget(task.itemId, target.layer, waypoints);
                }
            }
            else
            {
                if (target != null)
                {
                    // The player's position is sent before the target message.
                    NetworkSender.getInstance().sendPosition((short)GameScreen.gameState.posX, (short)GameScreen.gameState.posY);
                    NetworkSender.getInstance().sendTarget(task.itemId, target.layer, waypoints);
                }

                if (task.level == 0)
                {
                    // Level 0 actions take a new sequence number for the cursor and restart its
                    // phase.
                    Cursor.seq = ++PlayerUnit.seq;
                    Cursor.phase = 0;
                }
            }
        }

        owner.sendTask(task, waypoints);
        finished = true;
    }

    /**
     * Mode 2 takes two calls: the first sends the owner to the task point and the second acts.
     * Other nonzero modes act at once.
     */
    public final void beginPursuit()
    {
        if (task.mode != 0)
        {
            if (task.mode == 2)
            {
                if (retries == 0)
                {
                    retries = 1;
                    owner.targetX = task.targetX;
                    owner.targetY = task.targetY;

                    return;
                }

                // Effect 56 plays at the task point if the owner is still 24 px or more away from
                // it.
                if (Actor.distance(owner.posX, owner.posY, task.targetX, task.targetY) >= 24)
                {
                    GameScreen.spawnEffect((short)56, 0, task.targetX, task.targetY, owner.sprite, owner.layer, (byte)owner.stance, owner);
                }

                completeApproach();

                return;
            }

            completeApproach();

            return;
        }

        if (target == null)
        {
            finished = true;

            return;
        }

        // On the second call, or when orders are queued, it acts and stops the owner where it
        // stands.
        if (retries == 1 || owner.orders.size() > 0)
        {
            completeApproach();
            owner.targetX = owner.posX;
            owner.targetY = owner.posY;

            return;
        }

        int dist = Actor.distance(owner.posX, owner.posY, target.posX, target.posY);
        int angle = MathUtil.angleBetween(owner.posX - target.posX, owner.posY - target.posY);

        if (MathUtil.abs(dist) < task.range && isFacingAway(angle))
        {
            completeApproach();

            return;
        }

        // Picks the target's left or right side at random, at range - 5; for example, range 50
        // sends the owner 45 px to one side.
        retries = 1;
        int approachAngle = 180;
        int approachDist = task.range - 5;

        if (MathUtil.nextInt(2) == 0)
        {
            approachAngle = 0;
        }

        int destX = target.posX + MathUtil.cos(MathUtil.normalizeAngle(approachAngle)) * approachDist / 1000;
        int destY = target.posY + MathUtil.sin(MathUtil.normalizeAngle(approachAngle)) * approachDist / 1000;
        owner.targetX = destX;
        owner.targetY = destY;
    }

    /**
     * Only the flags and the counter are set; owner, target, waypoints and task stay null.
     */
    public SendTask()
    {
        finished = false;
        blocked = false;
        retries = 0;
    }
}

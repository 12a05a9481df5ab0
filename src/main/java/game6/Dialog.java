/*
 * Drives one queued attack from its owner toward a target found from the first entry of the action
 * list. Mode 0 is melee: pursue and approach move the owner beside the target, within range and
 * inside a horizontal cone, before resolveTarget runs. Other modes skip the movement, except that
 * mode 2 first walks to a fixed point. resolveTarget adjusts positions, and for the local session
 * player it reports the skill to the server, then applies the command and sets done. The callers
 * poll done to learn when the dialog has finished.
 */
package game6;

public class Dialog {

  public Player2 target;
  public ObjectList actions;
  public Attack params;
  /**
   * Set once the action has been applied or cannot proceed; none of the methods clears it again.
   */
  public boolean done;
  /**
   * Set when the path to the chosen spot is longer than 16 steps; later pursue calls then end the
   * dialog instead of retrying.
   */
  private boolean blocked;
  /**
   * Counts movement tries: pursue resolves after two of them, and approach uses 1 to mark that a
   * move was issued.
   */
  private int attempts;
  private Player2 owner;

  public Dialog(Player2 owner, ObjectList levels, Attack data) {
    done = false;
    blocked = false;
    attempts = 0;
    this.owner = owner;
    this.actions = levels;
    params = data;
    // The list must hold at least one ItemRecord, because the first one is read here to find the
    // target.
    ItemRecord levelObj = (ItemRecord)actions.get(0);
    target = Player2.findAt((int)(levelObj.type), levelObj.id);
    // Only melee actions are checked for a live owner and target at construction.
    if (data.mode != 0) {
      return;
    }
    if (this.owner != null && !owner.isDead() && ((actions != null && actions.size() != 0) || data.mode == 3)) {
      if (target != null && !target.isDead()) {
        // For any owner other than the local session player, the attack data is cancelled and
        // pendingState is set to -1.
        if (this.owner != GameScreen.session) {
          params.cancel();
          this.owner.pendingState = - 1;
        }
      } else {
        done = true;
      }
    } else {
      done = true;
    }
  }
  public final void pursue() {
    if (params.mode != 0) {
      resolveTarget();
      return;
    }
    if (target != null && !blocked) {
      int dist = Player2.distance(owner.posX, owner.posY, target.posX, target.posY);
      int angle = MathUtil.angleOf(owner.posX - target.posX, owner.posY - target.posY);
      // The && terms bind tighter than ||. So the owner resolves either when it is in range,
      // inside the cone and has no path, or after two tries no matter where it stands.
      if (MathUtil.abs(dist) < params.range && isWithinCone(angle) && owner.path == null || attempts >= 2) {
        resolveTarget();
        return;
      }
      attempts++;
      int tries = 0;
      int angleOffset = 0;
      int reach = 64;
      // The probe radius is at most 64 and keeps 8 units inside range, e.g. range 50 gives 42.
      if (reach > params.range - 8) reach = params.range - 8;
      int baseAngle = 360;
      // 360 puts the first probe on the target's right (cosine 1) and 180 on its left, so the
      // probes start on the owner's side.
      if (owner.posX < target.posX) baseAngle = 180;
      int destX;
      int destY;
      int tile;
      // probe points around the target until one lands on a walkable tile
      do {
        // MathUtil.cos and sin are scaled by 1000 here, so the result is an offset of reach units.
        destX = target.posX + (MathUtil.cos(MathUtil.normalize(baseAngle + angleOffset)) * reach / 1000);
        destY = target.posY + (MathUtil.sin(MathUtil.normalize(baseAngle + angleOffset)) * reach / 1000);
        tile = MainCanvas.mapData.tileAt(destX, destY);
        // Offsets alternate around the base angle: +7, -14, +21, -28, +35 and -42 degrees for
        // tries 0 to 5.
        if (tries % 2 == 0) {
          angleOffset = (tries % 6 + 1) * 7;
        } else {
          angleOffset = - (tries % 6 + 1) * 7;
        }
        tries++;
        // After six misses the radius drops to 40 (still capped to range-8), the search switches
        // to the other side, and the offsets restart from 0.
        if (tries == 6) {
          reach = 40;
          if (reach > params.range - 8) reach = params.range - 8;
          baseAngle = baseAngle == 180 ? 360 : 180;
          angleOffset = 0;
        }
        // After 13 probes the search gives up and takes angle 0 at the current radius without
        // checking the tile.
        if (tries > 12) {
          destX = target.posX + (MathUtil.cos(MathUtil.normalize(0)) * reach / 1000);
          destY = target.posY + (MathUtil.sin(MathUtil.normalize(0)) * reach / 1000);
          owner.path = null;
          break;
        }
        // On even tries the radius grows by half a tile, as long as it stays below range-8 minus
        // half a tile.
        if (tries % 2 == 0 && reach < params.range - 8 - BlockChecker.step / 2) reach += BlockChecker.step / 2;
      } while (tile == - 1 || tile == 1);
      if (owner == GameScreen.session) {
        target.cooldown = 10;
        int pathY = destY;
        int pathX = destX;
        Dialog self = this;
        GameScreen.session.hitCount = 0;
        GameScreen.session.useFlag = 0;
        // The session player stops where it stands, and repathFlag records whether a path was
        // already active.
        GameScreen.session.targetX = GameScreen.session.posX;
        GameScreen.session.targetY = GameScreen.session.posY;
        GameScreen.session.repathFlag = 0;
        if (GameScreen.session.path != null) GameScreen.session.repathFlag = 1;
        // The search runs from the destination tile to the player's tile, with 16 as its limit
        // argument.
        GameScreen.session.path = MainCanvas.mapData.findPath(pathX / BlockChecker.step, pathY / BlockChecker.step, GameScreen.session.posX / BlockChecker.step, GameScreen.session.posY / BlockChecker.step, 16, GameScreen.session);
        if (GameScreen.session.path != null && GameScreen.session.path.length > 16) {
          self.blocked = true;
          GameScreen.session.path = null;
          return ;
        }
        if (GameScreen.session.path == null) {
          GameScreen.session.targetX = pathX;
          GameScreen.session.targetY = pathY;
          // With no path, the player snaps to the spot and resolves at once if it lies within
          // twice its radius; otherwise the stuck flag is set.
          if (Player2.distance(GameScreen.session.posX, GameScreen.session.posY, GameScreen.session.targetX, GameScreen.session.targetY) < GameScreen.session.radius << 1) {
            GameScreen.session.posX = pathX;
            GameScreen.session.posY = pathY;
            self.resolveTarget();
          } else {
            GameScreen.session.stuck = true;
          }
        }
        // Facing 0 when the spot is at or left of the player, and 2 when it is to the right.
        if (pathX <= GameScreen.session.posX) {
          GameScreen.session.facing = 0;
        } else {
          GameScreen.session.facing = 2;
        }
      } else {
        // Other owners only get a destination and are left to walk there themselves.
        owner.targetX = destX;
        owner.targetY = destY;
      }
      return;
    } else {
      done = true;
    }
    return;
  }
  /**
   * Returns false only for normalised angles between 45 and 315 that also fall outside 135 to 225.
   * The owner must therefore be within 45 degrees of the target's left or right, e.g. 30 and 180
   * pass but 90 fails.
   */
  private static boolean isWithinCone(int bracket) {
    if (MathUtil.normalize(bracket) > 225 || MathUtil.normalize(bracket) < 135) {
      if (MathUtil.normalize(bracket) < 315 && MathUtil.normalize(bracket) > 45) {
        return false;
      }
    }
    return true;
  }
  public final void resolveTarget() {
    if (owner == null) {
      done = true;
      return;
    }
    int a;
    // Mode 3 applies the command directly, with no position changes and no server report.
    if (params.mode == 3) {
      owner.applyCommand(params, actions);
      done = true;
      return;
    }
    if (params.mode == 0) {
      // Contact range is 32 units, or 48 when the owner is kind 5, and it is skipped while
      // BlockChecker.state is 4.
      if (BlockChecker.state != 4 && target != null && ((a = Player2.distance(owner.posX, owner.posY, target.posX, target.posY)) <= 32 || a <= 48 && owner.kind == 5)) {
        if (MathUtil.randomInt(8) == 0) { // jump to the far side of the target and turn around
          if (owner.kind == 5) {
            if (owner.posX < target.posX) {
              owner.posX = target.posX + 48;
            } else {
              owner.posX = target.posX - 48;
            }
          } else {
            if (owner.posX < target.posX) {
              owner.posX = target.posX + 32;
            } else {
              owner.posX = target.posX - 32;
            }
          }
          // The stance flips between 0 and 2, and any other stance becomes 0. Event 56 is then
          // spawned at the new position.
          owner.stance = (owner.stance == 0 ? 2 : 0);
          GameScreen.spawnEvent(((short)56), 0, owner.posX, owner.posY, owner.rank, owner.level, ((byte)owner.stance), owner);
        } else { // keep both on the near side at a fixed gap
          if (owner.kind == 5) {
            if (owner.posX < target.posX) {
              owner.posX = target.posX - 48;
            } else {
              owner.posX = target.posX + 48;
            }
          } else {
            // For owners other than kind 5, the target is moved instead, to 32 units beside the
            // owner.
            if (owner.posX < target.posX) {
              target.posX = owner.posX + 32;
            } else {
              target.posX = owner.posX - 32;
            }
          }
        }
      }
    }
    // The report is skipped while BlockChecker.state is 3, but the command is still applied below.
    if (owner == GameScreen.session && BlockChecker.state != 3) { // the local player reports the action to the server
      GameScreen.session.setTarget(params.slot);
      Player.castSkill(params.id, params.rank, params.duration, ((byte)1));
      if (params.mode != 0) {
        if (target != null) {
          Network.getInstance().sendRangedSkill(params.serverId, target.level, actions);
        }
      } else {
        if (target != null) {
          // Melee sends the player's current position before the skill, so the server sees the
          // spot adjusted above.
          Network.getInstance().sendPosition(((short)GameScreen.session.posX), ((short)GameScreen.session.posY));
          Network.getInstance().sendSkill(params.serverId, target.level, actions);
        }
        if (params.comboStep == 0) {
          // A combo step of 0 starts a new turn: Player.turnCount is incremented, copied to Power,
          // and the turn index is reset.
          Power.turnCount = ++Player.turnCount;
          Power.turnIndex = 0;
        }
      }
    }
    owner.applyCommand(params, actions);
    done = true;
  }
  public final void approach() {
    if (params.mode != 0) {
      // Mode 2 takes two calls. The first sends the owner to the stored point; the second spawns
      // event 56 there if the owner is still 24 or more units away, then resolves.
      if (params.mode == 2) {
        if (attempts == 0) {
          attempts = 1;
          owner.targetX = params.targetX;
          owner.targetY = params.targetY;
          return;
        } else {
          if (Player2.distance(owner.posX, owner.posY, params.targetX, params.targetY) >= 24) {
            GameScreen.spawnEvent(((short)56), 0, params.targetX, params.targetY, owner.rank, owner.level, ((byte)owner.facing), owner);
          }
          resolveTarget();
          return;
        }
      } else {
        resolveTarget();
        return;
      }
    }
    if (target == null) {
      done = true;
      return;
    }
    // One repositioning is allowed per dialog, and only while the owner's action queue is empty;
    // otherwise the owner resolves and stops in place.
    if (attempts != 1 && owner.actionQueue.size() <= 0) {
      int dist = Player2.distance(owner.posX, owner.posY, target.posX, target.posY);
      int angle = MathUtil.angleOf(owner.posX - target.posX, owner.posY - target.posY);
      if (MathUtil.abs(dist) < params.range && isWithinCone(angle)) {
        resolveTarget();
        return;
      }
      attempts = 1;
      int bracket = 180;
      // The destination is range-5 units from the target on a randomly chosen side, which keeps it
      // inside range and the cone.
      int reach = params.range - 5;
      if (MathUtil.randomInt(2) == 0) bracket = 0;
      int destX = target.posX + (MathUtil.cos(MathUtil.normalize(bracket)) * reach / 1000);
      int destY = target.posY + (MathUtil.sin(MathUtil.normalize(bracket)) * reach / 1000);
      owner.targetX = destX;
      owner.targetY = destY;
    } else {
      resolveTarget();
      owner.targetX = owner.posX;
      owner.targetY = owner.posY;
    }
  }

  public Dialog() {
  }
}

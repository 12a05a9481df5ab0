/*
 * Carries out one actor's use of a skill command against a list of targets, keeping done false
 * until the command has run or cannot. The constructor resolves the target from the first entry.
 * For melee commands (mode 0) it starts the command at once for actors other than the local
 * player, or finishes at once when the owner or target is missing or dead. moveIntoRange and
 * stepIntoRange each bring the owner near the target: moveIntoRange searches for an open spot and,
 * for the local player, a path, while stepIntoRange sets one destination. Both end in execute,
 * which adjusts melee spacing, charges mana, starts the cooldown and sends the skill through
 * Network for the local player, then applies the command.
 */
package game5;

public class Effect {
   private Actor owner;
   public Actor target;
   public ObjectList2 targets;
   public ItemInfo command;
   /**
    * Set once the command has run or cannot proceed; cancel sets it too.
    */
   public boolean done = false;
   /**
    * Set when the local player's path exceeds 16 steps; the next moveIntoRange then ends the
    * effect instead of searching again.
    */
   private boolean blocked = false;
   /**
    * Counts search rounds in moveIntoRange, which executes anyway from 2; stepIntoRange uses it as
    * a flag that a destination was already set.
    */
   private int attempts = 0;

   /**
    * Only the first target entry is read to find the target, so the list must not be empty here.
    */
   public Effect(Actor owner, ObjectList2 targets, ItemInfo command) {
      this.owner = owner;
      this.targets = targets;
      this.command = command;

      ItemData data = (ItemData)this.targets.get(0);
      this.target = Actor.find((int)data.id, data.type);
      // Non-melee modes skip the start and leave done false, to be run by execute later.
      if(command.mode != 0) {
         return;
      } else if(this.owner != null && !this.owner.isDead() && (this.targets != null && this.targets.size() != 0 || command.mode == 3) && this.target != null && !this.target.isDead()) {
         // The local player's command is not started here; for other actors it starts now and
         // their pendingCommand is reset to -1.
         if(this.owner != GameScreen2.gameData) {
            this.command.start();
            owner.pendingCommand = -1;
         }

      } else {
         this.done = true;
      }
   }

   public final void moveIntoRange() {
      if(this.command.mode != 0) {
         this.execute();
      } else {
         if(this.target != null && !this.blocked) {
            int distance = Actor.distance(owner.x, owner.y, this.target.x, this.target.y);
            int direction = MathUtil.angleTo(owner.x - this.target.x, owner.y - this.target.y);
            // Executes when within range, roughly side-on and with no path pending, or after two
            // earlier rounds whatever the position.
            if(MathUtil.abs(distance) < this.command.range && isSideAngle(direction) && owner.path == null || this.attempts >= 2) {
               this.execute();
               return;
            }

            ++this.attempts;
            int turn = 0;
            // The search radius is 64, capped at range - 8; e.g. range 50 gives 42.
            int range = 64;
            if(64 > this.command.range - 8) {
               range = this.command.range - 8;
            }

            int angle = 360;
            // The search starts on the owner's side of the target: 180 when the owner is to its
            // left, 360 otherwise.
            if(owner.x < this.target.x) {
               angle = 180;
            }

            int turn1 = 0;

            // search around the target, alternating sides, for a walkable spot
            int tileX;
            int tileY;
            int tileId;
            // Offsets tried per side are 0, +7, -14, +21, -28 and +35 degrees; after six
            // candidates the radius drops to 40 (capped at range - 8) and the other side is tried.
            // The loop repeats while tileAt returns -1 or 1, and cos and sin results are divided
            // by 1000 to give pixels.
            do {
               tileX = this.target.x + MathUtil.cos(MathUtil.normalizeAngle(angle + turn1)) * range / 1000;
               tileY = this.target.y + MathUtil.sin(MathUtil.normalizeAngle(angle + turn1)) * range / 1000;
               tileId = GameScreen.tileMap.tileAt(tileX, tileY);
               if(turn % 2 == 0) {
                  turn1 = (turn % 6 + 1) * 7;
               } else {
                  turn1 = -(turn % 6 + 1) * 7;
               }

               ++turn;
               if(turn == 6) {
                  range = 40;
                  if(40 > this.command.range - 8) {
                     range = this.command.range - 8;
                  }

                  angle = angle == 180?360:180;
                  turn1 = 0;
               }

               // After 13 candidates the point at angle 0 is used as it is and the owner's path is
               // cleared.
               if(turn > 12) {
                  tileX = this.target.x + MathUtil.cos(MathUtil.normalizeAngle(0)) * range / 1000;
                  tileY = this.target.y + MathUtil.sin(MathUtil.normalizeAngle(0)) * range / 1000;
                  owner.path = null;
                  break;
               }

               // Every second candidate widens the radius by half a tile while it stays under
               // range - 8 less half a tile.
               if(turn % 2 == 0 && range < this.command.range - 8 - TileMap.tileSize / 2) {
                  range += TileMap.tileSize / 2;
               }
            } while(tileId == -1 || tileId == 1);

            TileMap map;
            // For the local player, the target is marked for 10 ticks, walking state is reset, and
            // a path is sought from the chosen tile to the player's tile with a limit of 16.
            if(owner == GameScreen2.gameData) {
               this.target.markTimer = 10;
               map = GameScreen.tileMap;
               int x1 = GameScreen2.gameData.x / TileMap.tileSize;
               int y1 = GameScreen2.gameData.y / TileMap.tileSize;
               GameScreen2.gameData.pathIndex = 0;
               GameScreen2.gameData.pathTick = 0;
               GameScreen2.gameData.destX = GameScreen2.gameData.x;
               GameScreen2.gameData.destY = GameScreen2.gameData.y;
               GameScreen2.gameData.pathRetry = 0;
               // pathRetry becomes 1 only when a path was already being followed.
               if(GameScreen2.gameData.path != null) {
                  GameScreen2.gameData.pathRetry = 1;
               }

               GameScreen2.gameData.path = map.findPath(tileX / TileMap.tileSize, tileY / TileMap.tileSize, x1, y1, 16, GameScreen2.gameData);
               // A path longer than 16 steps is dropped and blocked is set, so the next call ends
               // the effect.
               if(GameScreen2.gameData.path != null && GameScreen2.gameData.path.length > 16) {
                  this.blocked = true;
                  GameScreen2.gameData.path = null;
               } else {
                  // Without a path the player walks straight; if the spot is within twice its
                  // speed it snaps there and executes, e.g. speed 4 means under 8 pixels.
                  if(GameScreen2.gameData.path == null) {
                     GameScreen2.gameData.destX = tileX;
                     GameScreen2.gameData.destY = tileY;
                     if(Actor.distance(GameScreen2.gameData.x, GameScreen2.gameData.y, GameScreen2.gameData.destX, GameScreen2.gameData.destY) < GameScreen2.gameData.speed << 1) {
                        GameScreen2.gameData.x = tileX;
                        GameScreen2.gameData.y = tileY;
                        this.execute();
                     } else {
                        GameScreen2.gameData.walking = true;
                     }
                  }

                  // Faces 0 when the spot is at or left of the player, otherwise 2.
                  if(tileX <= GameScreen2.gameData.x) {
                     GameScreen2.gameData.facing = 0;
                  } else {
                     GameScreen2.gameData.facing = 2;
                  }
               }
            } else {
               // Other actors only get the spot as their destination.
               owner.destX = tileX;
               owner.destY = tileY;
            }
         } else {
            this.done = true;
         }

      }
   }

   // true when the angle points mostly left or right
   private static boolean isSideAngle(int angle) {
      // E.g. 200 and 30 count as sideways, while 90 and 270 do not.
      if(MathUtil.normalizeAngle(angle) <= 225 && MathUtil.normalizeAngle(angle) >= 135 || MathUtil.normalizeAngle(angle) >= 315 || MathUtil.normalizeAngle(angle) <= 45) {
         return true;
      }

      return false;
   }

   /**
    * Mode 3 applies to all targets at once, with no spacing, mana or network step.
    */
   public final void execute() {
      if(this.owner == null) {
         this.done = true;
      } else {
         if(this.command.mode == 3) {
            this.owner.applyCommand(this.command, this.targets);
            this.done = true;
            return;
         }

         if(this.command.mode == 0 && TileMap.mapType != 4 && this.target != null) {
            int distance = Actor.distance(this.owner.x, this.owner.y, this.target.x, this.target.y);
            // For close melee (32 pixels, or 48 for kind 5) outside mapType 4, when
            // MathUtil.random(8) returns 0 the owner jumps to the far side of the target, flips
            // direction and spawns effect 56. Otherwise a kind 5 owner steps back to 48 pixels on
            // its own side, and other owners push the target to 32 pixels beyond them.
            if(distance <= 32 || distance <= 48 && this.owner.kind == 5) {
               if(MathUtil.random(8) == 0) {
                  if(this.owner.kind == 5) {
                     if(this.owner.x < this.target.x) {
                        this.owner.x = this.target.x + 48;
                     } else {
                        this.owner.x = this.target.x - 48;
                     }
                  } else if(this.owner.x < this.target.x) {
                     this.owner.x = this.target.x + 32;
                  } else {
                     this.owner.x = this.target.x - 32;
                  }

                  this.owner.direction = this.owner.direction == 0?2:0;
                  GameScreen2.addEffect((short)56, 0, this.owner.x, this.owner.y, this.owner.id, this.owner.type, (byte)this.owner.direction, this.owner);
               } else if(this.owner.kind == 5) {
                  if(this.owner.x < this.target.x) {
                     this.owner.x = this.target.x - 48;
                  } else {
                     this.owner.x = this.target.x + 48;
                  }
               } else if(this.owner.x < this.target.x) {
                  this.target.x = this.owner.x + 32;
               } else {
                  this.target.x = this.owner.x - 32;
               }
            }
         }

         // Only the local player outside mapType 3 pays mpCost, starts the cooldown and sends the
         // skill; melee sends the player's position first.
         if(this.owner == GameScreen2.gameData && TileMap.mapType != 3) {
            GameScreen2.gameData.consumeMana(this.command.mpCost);
            Player2.startSkillCooldown(this.command.cooldownId, this.command.skillId, this.command.delay, (byte)1);
            if(this.command.mode != 0) {
               if(this.target != null) {
                  Network.getInstance().sendRangedSkill(this.command.skillId, this.target.id, this.targets);
               }
            } else {
               if(this.target != null) {
                  Network.getInstance().sendPosition((short)GameScreen2.gameData.x, (short)GameScreen2.gameData.y);
                  Network.getInstance().sendCloseSkill(this.command.skillId, this.target.id, this.targets);
               }

               // chainType 0 starts a new action sequence number and resets its step.
               if(this.command.chainType == 0) {
                  Hud.actionSequence = ++Player2.actionSequence;
                  Hud.sequenceStep = 0;
               }
            }
         }

         this.owner.applyCommand(this.command, this.targets);
         this.done = true;
      }
   }

   /**
    * Mode 2 moves to the command's target point on the first call and executes on the next,
    * spawning effect 56 at that point if the owner is still 24 or more pixels away; other
    * non-melee modes execute at once.
    */
   public final void stepIntoRange() {
      if(this.command.mode != 0) {
         if(this.command.mode == 2) {
            if(this.attempts == 0) {
               this.attempts = 1;
               this.owner.destX = this.command.targetX;
               this.owner.destY = this.command.targetY;
            } else {
               if(Actor.distance(this.owner.x, this.owner.y, this.command.targetX, this.command.targetY) >= 24) {
                  GameScreen2.addEffect((short)56, 0, this.command.targetX, this.command.targetY, this.owner.id, this.owner.type, this.owner.facing, this.owner);
               }

               this.execute();
            }
         } else {
            this.execute();
         }
      } else if(this.target == null) {
         this.done = true;
      } else if(this.attempts != 1 && this.owner.effectQueue.size() <= 0) {
         int distance = Actor.distance(this.owner.x, this.owner.y, this.target.x, this.target.y);
         int direction = MathUtil.angleTo(this.owner.x - this.target.x, this.owner.y - this.target.y);
         if(MathUtil.abs(distance) < this.command.range && isSideAngle(direction)) {
            this.execute();
         } else {
            this.attempts = 1;
            int angle = 180;
            int range = this.command.range - 5;
            if(MathUtil.random(2) == 0) {
               angle = 0;
            }

            int tileX = this.target.x + MathUtil.cos(MathUtil.normalizeAngle(angle)) * range / 1000;
            int tileY = this.target.y + MathUtil.sin(MathUtil.normalizeAngle(angle)) * range / 1000;
            this.owner.destX = tileX;
            this.owner.destY = tileY;
         }
      } else {
         this.execute();
         this.owner.destX = this.owner.x;
         this.owner.destY = this.owner.y;
      }

   }

   /**
    * Only marks the effect finished; destinations or paths already set are left as they are.
    */
   public final void cancel() {
      this.done = true;
   }

   /**
    * Leaves every reference null and done false.
    */
   public Effect() {
   }
}

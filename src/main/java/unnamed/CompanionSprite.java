/*
 * Drives a companion actor that walks the shop grid, steers around blocked tiles, idles with
 * random wandering or periodic skill casts, and runs timed boarding and leaving sequences tied to
 * boats. setMode chooses a sequence and resets its counters, then updateByMode advances it once
 * per call through phase 0, which is the approach and the hop, and phase 1, which is the exit or
 * the return home. While mode is not 0, stepMovement does nothing. checkTimeout ends a sequence
 * once stateTicks passes 120. Boats are matched to this actor through equal groupId values in
 * GameScreen.boats.
 */
package unnamed;

public class CompanionSprite extends Actor {
   
   /**
    * Six rows of three coordinate pairs, filled by cinitclone when the class loads and set to null
    * by clears.
    */
   public static short[][][] offsetTable;
   public int spawnCount = 0;
   private int idleCounter;
   private int nextWanderIndex;
   public int extraState = 0;
   public int pendingX;
   public int pendingY;

   // 数据列表
   public ObjectList allInfoList = new ObjectList("MainPlayer.vecAllInfo");
   public ObjectList partyInfoList = new ObjectList("MainPlayer.vecAllInfoParty");
   /**
    * Counts updateByMode calls since the last setMode. checkTimeout compares it against 120.
    */
   private int stateTicks;

   static {
      Static.regClass(39);
      cinitclone();
   }

   /**
    * 初始化偏移表
    */
   public static void cinitclone() {
      offsetTable = new short[][][]{
         {{4, 11}, {16, 10}, {24, 10}},
         {{9, 9}, {16, 7}, {23, 8}},
         {{11, 9}, {20, 8}, {16, 7}},
         {{7, 9}, {15, 13}, {24, 10}},
         {{11, 11}, {16, 9}, {21, 12}},
         {{10, 11}, {17, 10}, {23, 12}}
      };
   }

   /**
    * Keeps a grid-walking actor off tiles of type 1 and rescues it when it has stopped on a tile
    * that GameConfig.isWalkable accepts. Tiles of type 0 or 2 count as open throughout.
    */
   public final void stepMovement(boolean flag) {
      if(this.mode != 0) {
         return;
      }

      int tile;
      // The tile is checked one step ahead, at position plus velocity, so turning happens before
      // the actor enters a blocked cell.
      if((tile = MainGameCanvas.shopData.tileAt(this.posX + this.velX, this.posY + this.velY)) == 1) {
         int cellIndex = MainGameCanvas.shopData.tileIndexAt(this.posX + this.velX, this.posY + this.velY);
         if(this.velY != 0) {
            // For vertical movement, it turns left only if the cell is not in column 0 and the
            // cells to the left are open in both the next row and the current row. Checking both
            // rows stops it from cutting a corner diagonally.
            if(cellIndex % MainGameCanvas.shopData.columns > 0 && (MainGameCanvas.shopData.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY + this.velY) == 0 || MainGameCanvas.shopData.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY + this.velY) == 2) && (MainGameCanvas.shopData.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY) == 0 || MainGameCanvas.shopData.tileAt(this.posX + this.velX - GameConfig.tileSize, this.posY) == 2)) {
               this.velX = -this.speed;
               this.facing = 0;
               this.velY = 0;
            } else if(cellIndex % MainGameCanvas.shopData.columns < MainGameCanvas.shopData.columns - 1 && (MainGameCanvas.shopData.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY + this.velY) == 0 || MainGameCanvas.shopData.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY + this.velY) == 2) && (MainGameCanvas.shopData.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY) == 0 || MainGameCanvas.shopData.tileAt(this.posX + this.velX + GameConfig.tileSize, this.posY) == 2)) {
               this.velX = this.speed;
               this.facing = 2;
               this.velY = 0;
            } else {
               // Neither side is open, so vertical movement stops and velX stays 0.
               this.velY = 0;
            }
         } else if(this.velX != 0) {
            // For horizontal movement, it tries up first and then down, with the same two-row
            // check. velX is cleared whichever way the turn goes.
            if((MainGameCanvas.shopData.tileAt(this.posX + this.velX, this.posY + this.velY - GameConfig.tileSize) == 0 || MainGameCanvas.shopData.tileAt(this.posX + this.velX, this.posY + this.velY - GameConfig.tileSize) == 2) && (MainGameCanvas.shopData.tileAt(this.posX, this.posY + this.velY - GameConfig.tileSize) == 0 || MainGameCanvas.shopData.tileAt(this.posX, this.posY + this.velY - GameConfig.tileSize) == 2)) {
               this.velY = -this.speed;
               this.facing = 1;
            } else if((MainGameCanvas.shopData.tileAt(this.posX + this.velX, this.posY + this.velY + GameConfig.tileSize) == 0 || MainGameCanvas.shopData.tileAt(this.posX + this.velX, this.posY + this.velY + GameConfig.tileSize) == 2) && (MainGameCanvas.shopData.tileAt(this.posX, this.posY + this.velY + GameConfig.tileSize) == 0 || MainGameCanvas.shopData.tileAt(this.posX, this.posY + this.velY + GameConfig.tileSize) == 2)) {
               this.velY = this.speed;
               this.facing = 3;
            }

            this.velX = 0;
         }

         // State 4 is kept even when the actor stops. Any other state falls back to idle.
         if(this.velX == 0 && this.velY == 0 && this.state != 4) {
            this.state = 0;
         }
      } else if(GameConfig.mode == 4) {
         Actor self = this;
         if(this.linkedMonster != null && this.groupId == this.linkedMonster.groupId) {
            this.linkedMonster.setVelocity(this.velX, this.velY);

            for(int i = 0; i < GameScreen.units.size(); ++i) {
               Actor other;
               if((other = (Actor)GameScreen.units.get(i)) != self && other.linkedMonster != null && other.groupId == other.linkedMonster.groupId && Actor.isWithin(other.posX, other.posY, 50, 50)) {
                  other.linkedMonster.setVelocity(0, 0);
                  // The actor stops itself only if the other unit lies ahead in its direction of
                  // travel and RandomUtil.canPass allows the pair. The break means only the first
                  // such unit is acted on.
                  if(RandomUtil.canPass(self.linkedMonster, other.linkedMonster) && (self.velX > 0 && self.posX < other.posX || self.velX < 0 && self.posX > other.posX || self.velY > 0 && self.posY <= other.posY || self.velY < 0 && self.posY > other.posY)) {
                     if(self.state != 4) {
                        self.state = 0;
                     }

                     self.velX = 0;
                     self.velY = 0;
                     break;
                  }
               }
            }
         }
      }

      // Spiral search for the nearest open tile around a stopped actor. Positions are multiplied
      // by 1000 while candidates are built and divided back by 1000 for each tile lookup.
      if(this.velX == 0 && this.velY == 0 && GameConfig.isWalkable(tile = MainGameCanvas.shopData.tileAt(this.posX, this.posY))) {
         int radius = 24;
         int baseX = this.posX * 1000;
         int baseY = this.posY * 1000;
         int angle = 0;
         boolean moved;

         // 向外逐圈搜索可站立的格子
         do {
            moved = false;
            int candidateX = baseX + RandomUtil.cos(angle) * radius;
            int candidateY = baseY + RandomUtil.sin(angle) * radius;
            if(candidateX >= 0 && candidateY >= 0 && ((tile = MainGameCanvas.shopData.tileAt(candidateX / 1000, candidateY / 1000)) == 0 || tile == 2)) {
               this.posX = candidateX / 1000;
               this.posY = candidateY / 1000;
               this.resetMotion();
               moved = true;
            }

            // Angles 0, 44, and so on up to 352 give nine samples per ring. Then the radius grows
            // by 24, so the rings are 24, 48, 72 and so on. The loop ends only once a candidate
            // with non-negative coordinates lands on a tile of type 0 or 2.
            if((angle += 44) >= 360) {
               angle = 0;
               radius += 24;
            }
         } while(!moved);
      }

   }

   
   // ==================== 运动学方法 ====================
   
   /**
    * 重置运动状态
    */
   public void resetMotion() {
      // Snaps the display target to the current position so that nothing keeps drawing toward an
      // old goal. States 2 and 4 survive the reset.
      this.velY = 0;
      this.velX = 0;
      this.displayX = this.posX;
      this.displayY = this.posY;
      
      if (this.state != 2 && this.state != 4) {
         this.state = 0;
      }
   }
   
   // ==================== 对话方法 ====================
   
   /**
    * 开始对话
    */
   public final void startDialog(ActionParams dialogCmd, ObjectList targets) {
      // The command is built before beginDialog runs. State 2 marks the dialog as active, and both
      // wander and resetMotion leave that state alone.
      this.dialogCommand = new Command(dialogCmd, this, targets);
      this.beginDialog();
      this.state = 2;
   }
   
   
   
   /**
    * Any running command is cancelled first, so the queued SendTask does not overlap it.
    */
   public void sendMessage(ActionParams extCommand, ObjectList targets) {
      if (this.currentCommand != null) {
         this.currentCommand.cancel();
      }
      this.actionQueue.add(new SendTask(this, targets, extCommand));

  }

   // 随机游走，或定期对附近的单位施放技能
   public void wander() {
      // Roughly every 75 frames, offset per actor by tickOffset, there is a one-in-three chance of
      // picking a random wanderTable point as the display target. This happens only outside dialog
      // and while a command is set.
      if ((MainGameCanvas.frameCounter + this.tickOffset) % 75 == 0 && RandomUtil.nextInt(3) == 0 && this.state != 2 && this.currentCommand != null) {
         int index = RandomUtil.nextInt(Actor.wanderTable.length);
         this.displayX = Actor.wanderTable[index][0];
         this.displayY = Actor.wanderTable[index][1];
      } else if(++this.idleCounter > 80 && this.wanderSkills != null) {
         this.idleCounter = 0;
         this.displayX = this.posX;
         this.displayY = this.posY;
         ObjectList targets = new ObjectList();
         int i = 0;

         GridCell cell;
         while(true) {
            Actor unit;
            if(i < GameScreen.units.size()) {
               unit = (Actor)GameScreen.units.get(i);
               // Only units of kind 1 that are strictly closer than PlayerUnit.attackRange
               // qualify. The first match in list order becomes the single target.
               if(Actor.distance(this.posX, this.posY, unit.posX, unit.posY) >= PlayerUnit.attackRange || unit.kind != 1) {
                  ++i;
                  continue;
               }

               (cell = new GridCell(unit.groupId, unit.kind)).setCoords(unit.baseCol / 10, unit.maxCol - unit.baseCol / 10, 0);
               targets.add(cell);
               break;
            }

            // When no unit qualifies, the method returns with idleCounter already reset, so the
            // next attempt waits another 81 calls.
            return;
         }

         // Skills are cast round-robin. For example, with three skills the indices go 0, 1, 2, 0.
         ActionParams params = new ActionParams((short)-1, this.wanderSkills[this.nextWanderIndex]);
         (this).sendMessage(params, targets);
         ++this.nextWanderIndex;
         if(this.nextWanderIndex >= this.wanderSkills.length) {
            this.nextWanderIndex = 0;
         }
      }

   }

   /**
    * Advances whichever sequence setMode started, using state 5 for a hop animation. The hop
    * height traced over stepIndex 0 to 6 is 5, 10, 12, 12, 7, 2, and then the landing.
    */
   public final void updateByMode() {
      if(this.mode == 1) {
         if(this.phase == 0) {
            if(this.state == 5) {
               if(this.stepIndex < 2) {
                  this.hopOffset = (this.stepIndex + 1) * 5;
               } else if(this.stepIndex == 2 || this.stepIndex == 3) {
                  this.hopOffset = 12;
               } else if(this.stepIndex > 3) {
                  this.hopOffset = 12 - (this.stepIndex - 3) * 5;
               }

               // On step 6 the actor lands exactly on the target, which absorbs any truncation in
               // the per-step velocity. It then disables the first boat of its group and links to
               // it. If no boat matches, the actor is removed.
               if(this.stepIndex == 6) {
                  this.posX = this.targetX;
                  this.posY = this.targetY;
                  this.displayX = this.posX;
                  this.displayY = this.posY;
                  this.hopOffset = 0;
                  this.state = 0;
                  this.velX = 0;
                  this.velY = 0;
                  this.phase = 1;
                  this.setHitBox(3, 3);

                  for(int i = 0; i < GameScreen.boats.size(); ++i) {
                     Monster boat;
                     if((boat = (Monster)GameScreen.boats.get(i)).groupId == this.groupId) {
                        boat.active = false;
                        this.linkedMonster = boat;
                        break;
                     }
                  }

                  if(this.linkedMonster == null) {
                     (this).markForRemoval();
                  }
               }

               this.animId = 2;
               this.facing = 2;
            } else {
               // The hop starts when the actor is within 48 of the target, or after more than 40
               // ticks. Velocity is a sixth of the gap. For example, a gap of 100 gives a step of
               // 16, covering 96 in six steps, and the landing snap covers the remaining 4.
               ++this.phaseTicks;
               if(this.target == null && (Actor.distance(this.posX, this.posY, this.targetX, this.targetY) <= 48 || this.phaseTicks > 40)) {
                  this.velX = (this.targetX - this.posX) / 6;
                  this.velY = (this.targetY - this.posY) / 6;
                  this.stepIndex = 0;
                  this.state = 5;
                  this.animId = 2;
                  this.facing = 2;
                  this.phaseTicks = 0;
               }
            }
         } else if(this.phase == 1) {
            // After boarding, the actor is sent 120 units to the right at tick 20 and removed at
            // tick 50.
            ++this.phaseTicks;
            if(this.phaseTicks == 20) {
               this.setDisplayPos(this.posX + 120, this.posY);
            }

            if(this.phaseTicks == 50) {
               (this).markForRemoval();
            }
         }
      } else if(this.mode == 2) {
         if(this.phase == 0) {
            if(this.state == 5) {
               // This hop lands at step 5 rather than 6. The hitbox is restored to 7 by 7 and the
               // actor heads back to the home position that setMode saved.
               if(this.stepIndex == 5) {
                  this.hopOffset = 0;
                  this.state = 0;
                  this.velX = 0;
                  this.velY = 0;
                  this.phase = 1;
                  this.setHitBox(7, 7);
                  this.setDisplayPos(this.homeX, this.homeY);
               } else if(this.stepIndex < 2) {
                  this.hopOffset = (this.stepIndex + 1) * 5;
               } else if(this.stepIndex == 2 || this.stepIndex == 3) {
                  this.hopOffset = 12;
               } else if(this.stepIndex > 3) {
                  this.hopOffset = 12 - (this.stepIndex - 3) * 5;
               }
            } else if(this.target == null) {
               ++this.phaseTicks;
               // Mode 2 drops straight down with a fixed velY of 6, after being within 72 of the
               // target or after 10 ticks. The carried monster is handed to GameScreen.addItem and
               // unlinked.
               if(Actor.distance(this.posX, this.posY, this.targetX, this.targetY) <= 72 || this.phaseTicks >= 10) {
                  this.velX = 0;
                  this.velY = 6;
                  this.stepIndex = 0;
                  this.state = 5;
                  this.animId = 2;
                  this.facing = 2;
                  if(this.linkedMonster != null) {
                     GameScreen.addItem(this.linkedMonster, true);
                     this.linkedMonster = null;
                  }
               }
            }
         } else if(this.phase == 1 && this.target == null && Actor.distance(this.posX, this.posY, this.homeX, this.homeY) <= 48) {
            this.mode = 0;
         }
      } else if(this.mode == 3) {
         if(this.phase == 0) {
            if(this.state == 5) {
               if(this.stepIndex < 2) {
                  this.hopOffset = (this.stepIndex + 1) * 5;
               } else if(this.stepIndex == 2 || this.stepIndex == 3) {
                  this.hopOffset = 12;
               } else if(this.hopOffset > 3) {
                  this.hopOffset = 12 - (this.stepIndex - 3) * 5;
               }

               if(this.stepIndex == 6) {
                  this.posX = this.targetX;
                  this.posY = this.targetY;
                  this.hopOffset = 0;
                  this.state = 0;
                  this.velX = 0;
                  this.velY = 0;
                  this.phase = 1;
                  this.setHitBox(3, 3);

                  for(int i = 0; i < GameScreen.boats.size(); ++i) {
                     Monster boat;
                     if((boat = (Monster)GameScreen.boats.get(i)).groupId == this.groupId) {
                        boat.active = false;
                        this.linkedMonster = boat;
                        break;
                     }
                  }

                  if(this.linkedMonster == null) {
                     (this).markForRemoval();
                  }
               }

               this.animId = 2;
               this.facing = 2;
            } else {
               ++this.phaseTicks;
               // Mode 3 repeats mode 1 but triggers the hop from a wider 72-unit radius.
               if(this.target == null && (Actor.distance(this.posX, this.posY, this.targetX, this.targetY) <= 72 || this.phaseTicks > 40)) {
                  this.velX = (this.targetX - this.posX) / 6;
                  this.velY = (this.targetY - this.posY) / 6;
                  this.stepIndex = 0;
                  this.state = 5;
                  this.animId = 2;
                  this.facing = 2;
                  this.phaseTicks = 0;
               }
            }
         } else if(this.phase == 1) {
            ++this.phaseTicks;
            if(this.phaseTicks == 20) {
               this.setDisplayPos(this.posX + 120, this.posY);
            }

            if(this.phaseTicks == 50) {
               (this).markForRemoval();
            }
         }
      } else if(this.mode == 4) {
         if(this.phase == 0) {
            if(this.state == 5) {
               if(this.stepIndex < 2) {
                  this.hopOffset = (this.stepIndex + 1) * 5;
               } else if(this.stepIndex == 2 || this.stepIndex == 3) {
                  this.hopOffset = 12;
               } else if(this.hopOffset > 3) {
                  this.hopOffset = 12 - (this.stepIndex - 3) * 5;
               }

               if(this.stepIndex == 5) {
                  this.hopOffset = 0;
                  this.state = 0;
                  this.velX = 0;
                  this.velY = 0;
                  this.phase = 1;
                  this.setHitBox(7, 7);
                  this.setDisplayPos(this.homeX, this.homeY);
               }
            } else if(this.target == null && Actor.distance(this.posX, this.posY, this.targetX, this.targetY) <= 48) {
               this.velX = 0;
               this.velY = -12;
               this.stepIndex = 0;
               this.state = 5;
               this.animId = 2;
               this.facing = 2;
               if(this.linkedMonster != null) {
                  GameScreen.addItem(this.linkedMonster, true);
                  this.linkedMonster = null;
               }
            }
         } else if(this.phase == 1 && this.target == null && Actor.distance(this.posX, this.posY, this.homeX, this.homeY) <= 48) {
            this.mode = 0;
         }
      }

      ++this.stateTicks;
   }

   /**
    * All sequence counters and targets are cleared before a new mode is set up. The x and y
    * parameters are used only by modes 2 and 4.
    */
   public final void setMode(byte newMode, int x, int y) {
      int i = 0;
      this.mode = newMode;
      this.phaseTicks = 0;
      this.target = null;
      this.phase = 0;
      this.targetX = 0;
      this.targetY = 0;
      this.stateTicks = 0;
      Monster boat;
      if(this.mode == 1) {
         for(i = 0; i < GameScreen.boats.size(); ++i) {
            if((boat = (Monster)GameScreen.boats.get(i)).groupId == this.groupId) {
               // The target is one spacing behind the boat. For example, a boat at 200 facing 2
               // with a spacing of 30 gives 170, while the same boat facing any other way gives
               // 230.
               this.targetX = boat.posX - (boat.facing == 2?boat.spacing:-boat.spacing);
               this.targetY = boat.posY;
               break;
            }
         }

         // A zero target coordinate is taken to mean that no boat of this group was found. The
         // actor is then removed and the mode is reset.
         if(this.targetX != 0 && this.targetY != 0) {
            this.adjustOffset();
         } else {
            (this).markForRemoval();
            this.mode = 0;
         }
      } else if(this.mode == 2) {
         this.targetX = x;
         this.targetY = y;
         // The current position is saved as home. The actor then starts 80 units left of the
         // target, at the target's row, with a new monster of its own group to carry.
         this.homeX = this.posX;
         this.homeY = this.posY;
         this.posY = this.targetY;
         this.posX = this.targetX - 80;
         this.linkedMonster = new Monster(this.groupId, this.posX, this.posY, 0, (byte)this.animId);
         this.linkedMonster.setShake(this.shakeX, this.shakeY);
         (this).setBasePos();

         // Only the first boat with a matching groupId is taken out of GameScreen.boats, which is
         // the list the boarding modes search.
         for(i = 0; i < GameScreen.boats.size(); ++i) {
            if((boat = (Monster)GameScreen.boats.get(i)).groupId == this.groupId) {
               GameScreen.boats.remove(boat);
               break;
            }
         }

         this.setHitBox(3, 3);
         this.frameIndex = 4;
      } else if(this.mode == 3) {
         for(i = 0; i < GameScreen.boats.size(); ++i) {
            if((boat = (Monster)GameScreen.boats.get(i)).groupId == this.groupId) {
               this.targetX = boat.posX - (boat.facing == 2?boat.spacing:-boat.spacing);
               this.targetY = boat.posY;
               break;
            }
         }

         if(this.targetX != 0 && this.targetY != 0) {
            this.adjustOffset();
         } else {
            (this).markForRemoval();
            this.mode = 0;
         }
      } else if(this.mode == 4) {
         this.targetX = x;
         this.targetY = y;
         this.homeX = this.posX;
         this.homeY = this.posY;
         this.posY = this.targetY;
         this.posX = this.targetX - 80;
         (this).setBasePos();
         this.linkedMonster = new Monster(this.groupId, this.posX, this.posY, 0, (byte)this.animId);
         this.linkedMonster.setShake(this.shakeX, this.shakeY);

         for(i = 0; i < GameScreen.boats.size(); ++i) {
            if((boat = (Monster)GameScreen.boats.get(i)).groupId == this.groupId) {
               GameScreen.boats.remove(boat);
               break;
            }
         }

         this.setHitBox(3, 3);
         this.frameIndex = 4;
      }

   }

   /**
    * This is a safety timeout for sequences holding a linked monster, and it is skipped in game
    * mode 4. Boarding modes remove the actor, while carrying modes drop the monster, restore the
    * hitbox and restart the tick count.
    */
   public final void checkTimeout() {
      if(this.linkedMonster != null && GameConfig.mode != 4 && this.stateTicks > 120) {
         if(this.mode == 1 || this.mode == 3) {
            (this).markForRemoval();
         }

         if(this.mode == 2 || this.mode == 4) {
            this.setHitBox(7, 7);
            this.linkedMonster = null;
            this.stateTicks = 0;
         }

         this.mode = 0;
      }

   }

   public void setBasePos() {
      this.displayX = this.targetX;
      this.displayY = this.targetY;
   }

   public void markForRemoval() {
      this.removed = true;
   }

   /**
    * Boarding modes aim the display 24 units left of the target. Mode 1 aims 12 units above the
    * target and mode 3 aims 12 units below it. Other modes leave the display target unchanged.
    */
   public void adjustOffset() {
      if(this.mode == 1) {
         this.displayX = this.targetX - 24;
         this.displayY = this.targetY - 12;
      } else if(this.mode == 3) {
         this.displayX = this.targetX - 24;
         this.displayY = this.targetY + 12;
      }

   }

   public void setDisplayPos(int x, int y) {
      this.displayX = x;
      this.displayY = y;
   }

   public final Widget getAnimation() {
      // Returns GameScreen.attackMenu only while the shop data allows attacks, and null otherwise.
      return MainGameCanvas.shopData.isAttackEnabled()?GameScreen.attackMenu:null;
   }
   
   // ==================== 资源清理 ====================
   
   public static void clears() {
      // 清理偏移表
      offsetTable = null;
   }
}

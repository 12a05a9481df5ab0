/*
 * Draws and updates a player entity known by playerId and playerName, other than the local one.
 * The constructor sets its frame layout by GameConfig.mode and puts it at one spot, and setType
 * picks its animation frame tables. Both render methods choose an overlay marker from PlayerUnit's
 * shared chat and pending-ally lists before drawing the sprite, with drawSprite as the common
 * fallback. update runs once per tick: timers, info requests, walking or movement, a queue of
 * SendTasks, the snap back home and tile effects, then the base update. fire, onCancel and onKey
 * route input through the shared GameScreen.gameState.
 */
package unnamed;

public final class OtherPlayer extends CompanionSprite {

   /**
    * Position, target and home all start at (x, y), so the first update has no distance to cover.
    * Frame height is fixed at 52, while width depends on the mode: 100 on a 4x3 layout in mode 4,
    * else 26 on 7x7.
    */
   public OtherPlayer(short playerId, byte kind, String playerName, int x, int y) {
      new ObjectList("Other_Player.vecEffShip");
      super.nFrameHeight = 52;
      if (GameConfig.mode == 4) {
         this.setFrameLayout(4, 3);
         super.nFrameWidth = 100;
      } else {
         this.setFrameLayout(7, 7);
         super.nFrameWidth = 26;
      }

      this.kind = kind;
      this.playerName = playerName;
      this.playerId = playerId;
      super.posX = x;
      super.posY = y;
      super.targetX = x;
      super.targetY = y;
      super.homeX = x;
      super.homeY = y;
      super.spawnTick = 0;
      // Starting frame is a random index in the range from 0 to frameSeeds.length minus 1.
      super.frameIndex = RandomUtil.randomInt(super.frameSeeds.length);
      super.state = 0;
      super.overlayKind = 5;
      this.initSprite();
   }

   /**
    * Setting nFrameWidth to 0 makes drawSprite work out both frame sizes from the image on its
    * next draw: height is the image height divided by nFrameCount, so a 140-pixel sheet with type
    * 1 (7 frames) gives 20-pixel frames.
    */
   public final void setType(byte type) {
      super.nFrameWidth = 0;
      super.type = type;
      switch(type) {
      case 0:
         super.nFrameCount = 5;
         super.frames = AnimIds.anbIdl;
         break;
      case 1:
         super.nFrameCount = 7;
         super.frames = AnimIds.anbWlk;
         break;
      case 2:
         super.nFrameCount = 8;
         super.frames = AnimIds.anbAtk;
         break;
      // Every type without a case here, such as 3 or 5, falls to the default table with 5 frames;
      // the default's position in the switch does not change that.
      default:
         super.nFrameCount = 5;
         super.frames = AnimIds.anbDef;
         break;
      case 4:
         super.nFrameCount = 7;
         super.frames = AnimIds.anbMov;
         break;
      case 13:
         super.nFrameCount = 9;
         super.frames = PendingItem.anbRth;
         break;
      // Types 17 and 19 also restart waitTimer at 0.
      case 17:
         super.nFrameCount = 4;
         super.frames = AnimIds.anbWrk;
         super.waitTimer = 0;
         break;
      case 19:
         super.nFrameCount = 2;
         super.frames = AnimIds.anbSit;
         super.waitTimer = 0;
      }

      (new StringBuffer()).append("other_player ").append(this.playerName).append(" nFrame ").append(super.nFrameCount).append(" type ").append(super.type).toString();
   }

   public final void render(Graphics2 g) {
      if (!super.visible) {
         return;
      }

      // chat senders and pending allies get their own overlay marker
      byte overlay = super.overlayKind;
      if (PlayerUnit.chatMessages.size() > 0) {
         for(int i = 0; i < PlayerUnit.chatMessages.size(); ++i) {
            ChatMessage message = (ChatMessage)PlayerUnit.chatMessages.get(i);
            if (message.sender.compareTo(this.playerName) == 0) {
               overlay = 4;
               break;
            }
         }
      }

      // Runs after the chat check and has no break, so a pending ally gets marker 6 even if they
      // also sent a chat message.
      if (PlayerUnit.pendingAllies.length > 0) {
         for(int i = 0; i < PlayerUnit.pendingAllies.length; ++i) {
            if (this.playerId == PlayerUnit.pendingAllies[i]) {
               overlay = 6;
            }
         }
      }
      if (this.isActive()) {
         if (super.state == 4) {
            if (!super.hideSprite) {
               g.drawImage(Actor.shadowImage, super.shadowX + 1, super.shadowY, 3);
               this.drawShadowAt(g, super.shadowX, super.shadowY - super.shadowDrop);
            } else {
               if (GameConfig.mode != 4) {
                  this.drawBase(g, super.posX);
               }

               // The source row is frameIndex / 5 modulo columns, times frameHeight, so frameIndex
               // 12 with 4 columns gives row 2. The height drawn grows by one pixel for every 10
               // animTick.
               g.drawRegion(PacketHandlerBase.effectSheet.image, 0, super.frameIndex / 5 % PacketHandlerBase.effectSheet.columns * PacketHandlerBase.effectSheet.frameHeight, PacketHandlerBase.effectSheet.frameWidth, PacketHandlerBase.effectSheet.frameHeight - 2 + super.animTick / 10, 0, super.posX - 4, super.posY - super.yOffset, 36);
            }
         } else {
            this.drawWithOffset(g, 0);
         }
      } else {
         // Sitting players (type 19) in state 4 draw their effect frame and sheet frame here,
         // flipped when facing is 2. yOffset is then cleared for every type-19 player, whatever
         // its state.
         if (super.type == 19) {
            if (super.state == 4) {
               if (super.waitTimer >= 0) {
                  this.drawEffectFrame(g, super.posX, 0, super.waitTimer);
               }

               DataMessage data = null;
               if ((data = Debug.find(super.spriteId, Debug.spriteSet, (short)1000)) != null && data.image != null) {
                  g.drawRegion(data.image, 0, super.frames[super.state][super.frameIndex] * super.nFrameHeight, super.nFrameWidth, super.nFrameHeight, super.facing == 2 ? 2 : 0, super.posX, super.posY - super.yOffset, 33);
               }
            }

            super.yOffset = 0;
         }

         if (super.state != 4) {
            this.drawSprite(g);
         }
      }

      // Drawn last so the marker sits on top of the sprite.
      this.drawOverlay(g, overlay, 0);
   }

   /**
    * Same flow as render, with two differences: the active, non-hidden state 4 draws only the
    * shadow image, without drawShadowAt, and other active states use drawAltOffset. The overlay
    * selection is duplicated, so a change to one method is not picked up by the other.
    */
   public final void renderWithShadow(Graphics2 g) {
      if (!super.visible) {
         return;
      }

      byte overlay = super.overlayKind;
      if (PlayerUnit.chatMessages.size() > 0) {
         for(int i = 0; i < PlayerUnit.chatMessages.size(); ++i) {
            ChatMessage message = (ChatMessage)PlayerUnit.chatMessages.get(i);
            if (message.sender.compareTo(this.playerName) == 0) {
               overlay = 4;
               break;
            }
         }
      }

      if (PlayerUnit.pendingAllies.length > 0) {
         for(int i = 0; i < PlayerUnit.pendingAllies.length; ++i) {
            if (this.playerId == PlayerUnit.pendingAllies[i]) {
               overlay = 6;
            }
         }
      }

      if (this.isActive()) {
         if (super.state == 4) {
            if (!super.hideSprite) {
               g.drawImage(Actor.shadowImage, super.shadowX + 1, super.shadowY, 3);
            } else {
               if (GameConfig.mode != 4) {
                  this.drawBase(g, super.posX);
               }

               g.drawRegion(PacketHandlerBase.effectSheet.image, 0, super.frameIndex / 5 % PacketHandlerBase.effectSheet.columns * PacketHandlerBase.effectSheet.frameHeight, PacketHandlerBase.effectSheet.frameWidth, PacketHandlerBase.effectSheet.frameHeight - 2 + super.animTick / 10, 0, super.posX - 4, super.posY - super.yOffset, 36);
            }
         } else {
            this.drawAltOffset(g, 0);
         }
      } else {
         if (super.type == 19) {
            if (super.state == 4) {
               if (super.waitTimer >= 0) {
                  this.drawEffectFrame(g, super.posX, 0, super.waitTimer);
               }

               DataMessage data = null;
               if ((data = Debug.find(super.spriteId, Debug.spriteSet, (short)1000)) != null && data.image != null) {
                  g.drawRegion(data.image, 0, super.frames[super.state][super.frameIndex] * super.nFrameHeight, super.nFrameWidth, super.nFrameHeight, super.facing == 2 ? 2 : 0, super.posX, super.posY - super.yOffset, 33);
               }
            }

            super.yOffset = 0;
         }

         if (super.state != 4) {
            this.drawSprite(g);
         }
      }

      this.drawOverlay(g, overlay, 0);
   }

   public final void renderShip(Graphics2 g) {
      g.drawImage(Actor.shadowImage, super.posX, super.posY, 3);
      g.drawImage(PacketHandlerBase.wakeImage, super.posX, super.posY, 33);
   }

   /**
    * Returns early until frames is set, which happens in setType.
    */
   private void drawSprite(Graphics2 gc) {
      if (super.frames == null) {
         return;
      }

      DataMessage data = null;
      data = Debug.find(super.spriteId, Debug.spriteSet, (short)1000);
      int row = super.state;
      // In mode 4 or ship mode, a player holding a skill slot uses row 0 instead of the walking
      // row 1.
      if ((GameConfig.mode == 4 || super.shipMode != 0) && super.skillSlot != null && super.state == 1) {
         row = 0;
      }

      // Clamping keeps the lookup in range after setType swaps in a table with fewer rows or
      // columns than the current state and frameIndex expect.
      if (row > super.frames.length - 1) {
         row = 0;
      }

      if (super.frameIndex > super.frames[row].length - 1) {
         super.frameIndex = 0;
      }

      if (super.spriteId != 999) {
         gc.drawImage(PacketHandlerBase.selectionMark, super.posX, super.posY - 3, 3);
      }

      if (data != null && data.image != null) {
         // Sizes are worked out lazily here, once the sprite image has loaded.
         if (super.nFrameWidth <= 0 || super.nFrameHeight <= 0) {
            super.nFrameHeight = ResourceLoader.imageHeight(data.image.data) / super.nFrameCount;
            super.nFrameWidth = ResourceLoader.imageWidth(data.image.data);
         }

         int drawY = super.posY - super.yOffset;
         // When the skill slot belongs to this player, the slot's four layers replace the sprite
         // and the effect markers entirely.
         if ((GameConfig.mode == 4 || super.shipMode != 0) && super.skillSlot != null && super.skillSlot.ownerId == super.playerId) {
            super.skillSlot.drawIcon(gc);
            super.skillSlot.drawCooldown(gc);
            super.skillSlot.drawBadge(gc);
            super.skillSlot.drawFrame(gc);
            return;
         }

         gc.drawRegion(data.image, 0, super.frames[row][super.frameIndex] * super.nFrameHeight, super.nFrameWidth, super.nFrameHeight, super.flipMode, super.posX, drawY, 33);
         // Mask 1 draws effect 0 on the left, 2 draws effect 1 on the right, and 3 draws both.
         // Mask 4 draws effect 2 on the left, on the right and above. Side markers sit 20 pixels
         // out and nFrameHeight / 2 + 5 above drawY, which is 31 pixels for a 52-pixel frame. The
         // top marker sits 20 pixels above that half-height point.
         if (super.effectMask > 0) {
            if (super.effectMask == 1 || super.effectMask == 3) {
               PacketHandlerBase.effectDrawer.draw(0, super.posX - 20, drawY - super.nFrameHeight / 2 - 5, 0, 3, gc);
            }

            if (super.effectMask == 2 || super.effectMask == 3) {
               PacketHandlerBase.effectDrawer.draw(1, super.posX + 20, drawY - super.nFrameHeight / 2 - 5, 0, 3, gc);
            }

            if (super.effectMask == 4) {
               PacketHandlerBase.effectDrawer.draw(2, super.posX - 20, drawY - super.nFrameHeight / 2 - 5, 0, 3, gc);
               PacketHandlerBase.effectDrawer.draw(2, super.posX + 20, drawY - super.nFrameHeight / 2 - 5, 0, 3, gc);
               PacketHandlerBase.effectDrawer.draw(2, super.posX, drawY - super.nFrameHeight / 2 - 20, 0, 3, gc);
            }
         }
      }
   }

   public final void update() {
      // In state 4 only the walk is advanced, and only while active. All the steps below are
      // skipped.
      if (super.state == 4) {
         if (this.isActive()) {
            this.updateWalk();
         }
      } else {
         // advanceFrame is skipped in state 5 so that pose is held.
         if (super.shipMode != 0) {
            this.tickTimers();
            if (super.state != 5) {
               this.advanceFrame();
            }
         }

         this.updateStatus();
         if (GameConfig.mode == 3) {
            this.applyEffects();
         }

         // while hidden, ask the server for this player's info at most every ten seconds
         if (!super.visible && MainGameCanvas.frameCounter % 20 == 0 && (MainGameCanvas.nowMillis - super.lastInfoRequestMs) / 1000L > 10L) {
            super.lastInfoRequestMs = MainGameCanvas.nowMillis;
            NetworkSender.getInstance().requestInfo(this.playerId);
         }

         if (this.isActive()) {
            this.updateWalk();
         } else {
            // Inactive players stop being solid. stepIdle is skipped in state 2 so the idle step
            // does not override it.
            this.setSolid(false);
            this.updateMovement();
            if (super.state != 2) {
               this.stepIdle();
            }
         }

         // At most one task is taken per tick, and only when none is running. beginTask and
         // loadTaskCommands see it before it is removed from the front of the queue.
         if (super.currentTask == null && super.pendingTasks.size() > 0) {
            super.currentTask = (SendTask)super.pendingTasks.get(0);
            this.beginTask();
            this.loadTaskCommands();
            super.pendingTasks.removeAt(0);
         }

         if (super.currentTask != null) {
            if (super.currentTask.done) {
               super.currentTask = null;
            } else if (RandomUtil.abs(super.posX - super.targetX) < super.arrivalRadius && RandomUtil.abs(super.posY - super.targetY) < super.arrivalRadius) {
               this.arriveAtTarget();
               super.currentTask.onStart();
            }
         }

         // snap back home when neither the current, the target nor the home position is free
         if (!Actor.isBlocked(this) && !Actor.isRectBlocked(super.targetX, super.targetY, super.nFrameWidth, super.nFrameHeight) && !Actor.isRectBlocked(super.homeX, super.homeY, super.nFrameWidth, super.nFrameHeight)) {
            // The snap clears the offsets and resets the state to idle unless it is 4, then
            // returns so super.update is not run this tick.
            super.targetX = super.homeX;
            super.targetY = super.homeY;
            super.posX = super.targetX;
            super.posY = super.targetY;
            super.offsetX = 0;
            super.offsetY = 0;
            if (super.state != 4) {
               super.state = 0;
            }

            return;
         }

         // On foot and outside state 2, the path is cleared and the tile under the offset position
         // is applied.
         if (super.shipMode == 0 && super.state != 2) {
            this.clearPath();
            this.applyTile(MainGameCanvas.tileMap.tileAt(super.posX + super.offsetX, super.posY + super.offsetY));
         }
      }

      super.update();
   }

   public final void fire() {
      // Kind 2 always uses the special fire, whatever fireMode is. Fire modes other than 0, 1 and
      // 2 do nothing.
      if (super.kind == 2) {
         this.fireSpecial();
      } else if (super.fireMode == 0) {
         this.fireBasic();
      } else if (super.fireMode == 1) {
         this.drawText(Strings.waitText, true);
      } else if (super.fireMode == 2) {
         this.drawText(Strings.cancelText, true);
      }

   }

   public final void onCancel() {
      // pointerDragged is cleared in both branches; the game state is released only when this
      // player owns it.
      if (GameScreen.gameState.isOwner(this)) {
         MainGameCanvas.pointerDragged = false;
         GameScreen.gameState.release();
      } else {
         MainGameCanvas.pointerDragged = false;
      }

   }

   public final void onKey(int key) {
      // Key 2 falls through to fire both when this player is not the owner and when the owner's
      // tile map is busy.
      if (GameScreen.gameState.isOwner(this) && !MainGameCanvas.tileMap.isBusy()) {
         GameScreen.gameState.handleKey(key);
      } else if (key == 2) {
         this.fire();
      }

   }
}

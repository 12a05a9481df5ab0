/*
 * Shows a centered crafting panel whose slots list required items, tracks how many of each the
 * player holds, and switches to a completion display once every requirement is met. setup must run
 * before paint or applyItems, because it allocates the per-slot counts that both of them read.
 * applyItems fills those counts and sets allMet. paint and update then use allMet to choose which
 * slots to draw and whether to spawn sparkle effects. The next and previous buttons send the
 * screen type with a 0 or 1 code over the network, and close shuts every screen.
 */
package game3;

public final class CraftScreen extends Screen {
   /**
    * Screen type sent with every next or previous request; paint draws a backdrop instead of a
    * panel frame when it equals initType.
    */
   private byte type = 0;
   // Per slot: frame id, frame count, x offset, y offset, anchor, required amount (negative: shown only once complete), text x offset, text y offset.
   private short[][] slots;
   /**
    * Amount held per slot, in the same order and length as slots; filled by applyItems and capped
    * at each slot's required amount.
    */
   private byte[] counts;
   private MenuItem nextButton;
   private MenuItem prevButton;
   /**
    * True once every slot's count reaches its required amount; it flips paint between the pending
    * and completed layouts and turns on sparkle spawning in update.
    */
   private boolean allMet = false;
   private ElementList effects = new ElementList();
   /**
    * Type that gets the backdrop in paint: 4 after class initialisation, 0 after clears.
    */
   private static byte initType;

   static {
      Static.regClass(68);
      cinitclone();
   }

   public static void cinitclone() {
      initType = 4;
   }

   public CraftScreen() {
   }

   public CraftScreen(byte type) {
      this.type = type;
   }

   /**
    * Sizes the panel to 220x200 centered on the viewport and rebuilds the buttons, whose action
    * codes 0, 1 and -1 route to onAction. With pointer events the buttons are placed on screen and
    * added to controls; otherwise they are only bound to the key slots. counts is reallocated
    * here, so any earlier progress is lost.
    */
   public void setup(short[][] slots) {
      this.width = 220;
      this.height = 200;
      this.posX = Viewport.centerX - this.width / 2;
      this.posY = Viewport.centerY - this.height / 2;
      this.slots = slots;
      this.controls.clear();
      this.counts = new byte[this.slots.length];
      this.nextButton = new MenuItem(Texts.nextLabel, 0, this);
      this.prevButton = new MenuItem(Texts.prevLabel, 1, this);
      this.closeButton = new MenuItem(Texts.closeLabel, -1, this);
      if (GameScreen.hasPointerEvents) {
         this.closeButton.setLabelAt(this.posX + this.width - 13, this.posY + 11, BattlePanel.panelBuffer, "");
         this.controls.add(this.closeButton);
         if (this.prevButton != null) {
            this.prevButton.setLabelAt(GameScreen.itemSize - 3, Viewport.screenHeight - MenuItem.defaultHeight / 2 + 2, (byte[])null, this.prevButton.label);
            this.controls.add(this.prevButton);
         }

         if (this.nextButton != null) {
            this.nextButton.setLabelAt(Viewport.screenWidth - GameScreen.itemSize + 3, Viewport.screenHeight - MenuItem.defaultHeight / 2 + 2, (byte[])null, this.nextButton.label);
            this.controls.add(this.nextButton);
         }

         this.closeSlot = this.closeButton;
         this.leftSlot = this.prevButton;
         this.rightSlot = this.nextButton;
      } else {
         this.keyRightSlot = this.nextButton;
         this.keyLeftSlot = this.prevButton;
         this.keyCloseSlot = this.closeButton;
      }

      // Drops sparkles left from a previous use, so a reopened screen starts in the pending state.
      this.effects.clear();
      this.allMet = false;
   }

   public void onAction(int action, int arg) {
      switch(action) {
      case -1:
         GameScreen.closeAllScreens();
         return;
      case 0:
         Network2.getInstance().sendAction(this.type, (byte)0);
         return;
      case 1:
         Network2.getInstance().sendAction(this.type, (byte)1);
         return;
      default:
      }
   }

   public void paint(Painter painter) {
      GameScreen.setupClip(painter);
      AnimationEffect effect = null;
      int centerY = this.posY + this.height / 2;
      int centerX = this.posX + this.width / 2;
      if (this.type == initType) {
         this.drawBackdrop(painter, this.posX, this.posY, this.width, this.height, this.width);
      } else {
         PacketHandlerBase.drawPanelFrame(painter, this.posX, this.posY, this.width, this.height);
      }

      if (this.allMet) {
         for(int i = 0; i < this.effects.size(); ++i) {
            effect = (AnimationEffect)this.effects.get(i);
            effect.render(painter);
         }
      }

      // Walks slots from last to first, so lower-indexed slots are drawn over later ones. When
      // allMet is set, only slots with a negative required amount are drawn, and they are
      // animated; otherwise only slots with a non-negative amount are drawn.
      for(int slot = this.slots.length - 1; slot >= 0; --slot) {
         ProgressTracker frame;
         if ((frame = Config.getFrame(this.slots[slot][0], Config.mainBank, (short)9000)) != null && frame.source != null) {
            if (!this.allMet || this.slots[slot][5] >= 0) {
               if (this.allMet || this.slots[slot][5] < 0) {
                  continue;
               }

               // With more than two frames, the sheet is cut into equal vertical strips cycled by
               // slowFrame: totalCount 60 with 3 frames gives 20-pixel strips, and slowFrame 7
               // shows the strip at y 20.
               if (this.slots[slot][1] > 2) {
                  int frameHeight = frame.totalCount / this.slots[slot][1];
                  painter.drawRegion(frame.source, 0, GameScreen.slowFrame % this.slots[slot][1] * frameHeight, frame.unitCount, frameHeight, 0, centerX + this.slots[slot][2], centerY + this.slots[slot][3], this.slots[slot][4]);
                  continue;
               }

               int frameHeight = frame.totalCount / this.slots[slot][1];
               int frameIndex = 0;
               // A two-frame slot switches to its second frame once the held count equals the
               // requirement.
               if (this.slots[slot][1] == 2 && this.counts[slot] == this.slots[slot][5]) {
                  frameIndex = 1;
               }

               painter.drawRegion(frame.source, 0, frameIndex * frameHeight, frame.unitCount, frameHeight, 0, centerX + this.slots[slot][2], centerY + this.slots[slot][3], this.slots[slot][4]);
               // Progress text such as 1/3 appears only for requirements above one that are still
               // short.
               if (this.slots[slot][5] > 1 && this.counts[slot] < this.slots[slot][5]) {
                  FontSet.font.drawText(painter, (new StringBuffer(String.valueOf(this.counts[slot]))).append("/").append(this.slots[slot][5]).toString(), centerX + this.slots[slot][2] + this.slots[slot][6], centerY + this.slots[slot][3] + this.slots[slot][7], 2);
               }
            } else {
               painter.drawRegion(frame.source, 0, GameScreen.slowFrame % this.slots[slot][1] * (frame.totalCount / this.slots[slot][1]), frame.unitCount, frame.totalCount / this.slots[slot][1], 0, centerX + this.slots[slot][2], centerY + this.slots[slot][3], this.slots[slot][4]);
            }
         }
      }

      ProgressTracker glow;
      // Two glow sprites flank the panel and alternate between the two halves of their sheet every
      // two slowFrame ticks.
      if (this.allMet && (glow = Config.getFrame((short)192, Config.effectBank, (short)24000)) != null && glow.source != null) {
         painter.drawRegion(glow.source, 0, GameScreen.slowFrame / 2 % 2 * (glow.totalCount / 2), glow.unitCount, glow.totalCount / 2, 0, centerX - 71, centerY - 58, 3);
         painter.drawRegion(glow.source, 0, GameScreen.slowFrame / 2 % 2 * (glow.totalCount / 2), glow.unitCount, glow.totalCount / 2, 0, centerX + 70, centerY - 58, 3);
      }

      GameScreen.setupClip(painter);
      MenuItem item;
      int i;
      if (this.controls != null) {
         for(i = 0; i < this.controls.size(); ++i) {
            item = (MenuItem)this.controls.get(i);
            item.render(painter, item.anchorX, item.anchorY);
         }
      }

      super.paintChildren(painter);
   }

   public void update() {
      super.update();
      // Every sixth frame while complete, spawns up to randomUpTo(5) sparkles at random positions
      // over the panel.
      if (this.allMet && GameScreen.frameCounter % 6 == 0) {
         int count = MathUtil.randomUpTo(5);

         for(int i = 0; i < count; ++i) {
            int sparkX = MathUtil.randomBetween(this.posX + 50, this.posX + this.width - 50);
            int sparkY = MathUtil.randomBetween(this.posY + 50, this.posY + this.width - 50);
            this.effects.add(new AnimationEffect((short)169, (byte)0, sparkX, sparkY, (byte)0));
         }
      }

      for(int i = 0; i < this.effects.size(); ++i) {
         AnimationEffect effect = (AnimationEffect)this.effects.get(i);
         Actor3 actor = effect;
         effect.update();
         if (actor.finished) {
            this.effects.remove(actor);
            // Steps back so the element shifted into this index by the removal is not skipped.
            --i;
         }
      }
   }

   /**
    * Distributes the held amounts over matching slots. Each amount is capped at a slot's
    * requirement, and the part used is subtracted in the caller's amounts array, so the remainder
    * carries on to a later slot with the same id. For example, 5 items over two slots needing 3
    * each yields counts 3 and 2. Slots whose id is not listed keep their previous count. Null or
    * empty ids only clear allMet.
    */
   public void applyItems(short[] ids, byte[] amounts) {
      if (ids == null || ids.length == 0) {
         this.allMet = false;
      } else {
         for(int i = 0; i < ids.length; ++i) {
            for(int slot = 0; slot < this.slots.length; ++slot) {
               if (this.slots[slot][0] == ids[i]) {
                  if (amounts[i] > this.slots[slot][5]) {
                     this.counts[slot] = (byte)this.slots[slot][5];
                  } else {
                     this.counts[slot] = amounts[i];
                  }

                  amounts[i] = (byte)(amounts[i] - this.counts[slot]);
                  if (amounts[i] == 0) {
                     break;
                  }
               }
            }
         }

         // Complete only if no slot is below its requirement; negative requirements always count
         // as met.
         boolean complete = true;

         for(int slot = 0; slot < this.slots.length; ++slot) {
            if (this.counts[slot] < this.slots[slot][5]) {
               complete = false;
               break;
            }
         }

         this.allMet = complete;
      }
   }

   /**
    * Sets initType to 0, so paint then gives the backdrop to type 0 screens instead; cinitclone
    * restores 4.
    */
   public static void clears() {
      initType = 0;
   }
}

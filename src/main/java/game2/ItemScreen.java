package game2;

// ── ItemScreen ────────────────────────────────────────────────────────────
// Panel that shows a checklist of required items with a count per row.
// When every row has its required count the screen becomes ready: particle
// effects are spawned and two animated badges are drawn beside the grid.
//   tick()           — advances effect spawner, cleans up done animations
//   render(painter)  — panel, item rows, counters, badges and buttons
//   setup(rows)      — sets the layout rows and creates the buttons
// ─────────────────────────────────────────────────────────────────────────

public final class ItemScreen extends Dialog {

   static {
      // Registration runs before the mode default is set, so mode holds 4 from class load until
      // clears() sets it to 0.
      Static.regClass(68);
      cinitclone();
   }

   // ══════════════════════════════════════════════════════════════════════════
   //  State
   // ══════════════════════════════════════════════════════════════════════════
          /** Screen variant; compared with mode and passed to the audio option. */
   private byte              type           = 0x00;
          /** Variant that is drawn with the tiled background. */
   private static byte       mode;
          /**
           * Layout rows: sprite id, frame count, x and y offsets, anchor,
           * required count (negative: shown only when complete), counter offsets.
           */
   private short[][]                        items3;
          /** Count of collected items per row. */
   private byte[]            counts;
          /** Button that sends choice 0. */
   private Widget            rightButton;
          /** Button that sends choice 1. */
   private Widget            leftButton;
          /** True when every row has its required count. */
   private boolean           ready          = false;
          /** Active particle list. */
   private ObjectList        effects        = new ObjectList();

   /** Creates a new ItemScreen with default settings. */
   public ItemScreen() {}

   /** 
    * Creates a new ItemScreen of the given variant.
    * @param type The screen variant.
    */
   public ItemScreen(byte type) {
      // The variant decides both the background style in render and the first argument that
      // onCommand passes to the audio option.
      this.type = type;
   }

   // ══════════════════════════════════════════════════════════════════════════
   //  Lifecycle
   // ══════════════════════════════════════════════════════════════════════════

   /** Sets the layout rows, the panel bounds and the buttons.
    * @param rows The layout rows, one per item.
    */
   public final void setup(short[][] rows) {
      this.width = 220;
      this.height = 200;
      this.originX = Screen.centerX - this.width / 2;
      this.originY = Screen.centerY - this.height / 2;
      // The rows array is kept by reference, not copied; counts gets one slot per row and starts
      // at zero, so nothing is complete until applyCounts runs.
      this.items3 = rows;
      this.items.clear();
      this.counts = new byte[this.items3.length];
      this.rightButton = new Widget(Strings.labelPrev, 0, this);
      this.leftButton = new Widget(Strings.labelNext, 1, this);
      this.focusButton = new Widget(Strings.labelClose, -1, this);
      // With pointer input the buttons get screen positions and join the drawn item list; without
      // it they are only put into the alternate key slots and are never added to items.
      if (MainCanvas.pointerSupported) {
         // The close button sits 13 pixels in from the right edge and 11 down from the top of the
         // panel.
         this.focusButton.setTextAndBounds(this.originX + this.width - 13, this.originY + 11, ActionPanel.fontLarge, "");
         this.items.add(this.focusButton);
         if (this.leftButton != null) {
            this.leftButton.setTextAndBounds(MainCanvas.itemSize - 3,
                     Screen.bottomEdge - Widget.defaultHeight / 2 + 2, null, this.leftButton.text);
            this.items.add(this.leftButton);
         }

         if (this.rightButton != null) {
            this.rightButton.setTextAndBounds(Screen.rightEdge - MainCanvas.itemSize + 3,
                     Screen.bottomEdge - Widget.defaultHeight / 2 + 2, null, this.rightButton.text);
            this.items.add(this.rightButton);
         }

         this.closeSlot = this.focusButton;
         this.leftSlot = this.leftButton;
         this.rightSlot = this.rightButton;
      } else {
         this.rightSlotAlt = this.rightButton;
         this.leftSlotAlt = this.leftButton;
         this.closeSlotAlt = this.focusButton;
      }

      // Particles from an earlier completion are dropped so a new setup starts in the not-ready
      // state.
      this.effects.clear();
      this.ready = false;
   }

   /** Dispatches button commands (-1 closes, 0 and 1 pass the choice to the audio option).
    * @param command The command ID.
    * @param arg Additional data.
    */
   public final void onCommand(int command, int arg) {
      switch(command) {
      case -1:
         MainCanvas.closeAllOverlays();
         break;
      case 0:
         // Both choices pass this screen's variant, so the same buttons set a different audio
         // option per variant.
         Audio.getInstance().setOption(this.type, (byte)0);
         break;
      case 1:
         Audio.getInstance().setOption(this.type, (byte)1);
      }

   }

   /** Draws the panel, the particles, the item rows with counters, the badges and the buttons.
    * @param painter The graphics context for rendering.
    */
   public final void render(Painter painter) {
      MainCanvas.resetClip(painter);
      int centerY = this.originY + this.height / 2;
      int centerX = this.originX + this.width / 2;
      if (this.type == mode) {
         drawTiles(painter, this.originX, this.originY, this.width, this.height, this.width);
      } else {
         Images.drawPanelFrame(painter, this.originX, this.originY, this.width, this.height);
      }

      if (this.ready) {
         for (int i = 0; i < this.effects.size(); ++i) {
            final Animator particle = (Animator) effects.get(i);
            particle.draw(painter);
         }
      }

      // Rows are drawn from last to first, so earlier rows paint over later ones where they
      // overlap.
      for (int row = this.items3.length - 1; row >= 0; --row) {
         ValueTracker frame = SpriteBank.getFrame(this.items3[row][0], 
          SpriteBank.itemSet, (short) 9000);
         if (frame != null && frame.source != null) {
            // rows with a negative requirement are only shown once complete
            if (this.ready && this.items3[row][5] < 0) {
               // The sprite holds its frames stacked vertically; with a height of 64 and 4 frames
               // each frame is 16 high and animFrame picks one in turn.
               int frameHeight = frame.max / this.items3[row][1];
               painter.drawRegion(frame.source, 0, MainCanvas.animFrame % this.items3[row][1] * frameHeight,
                        frame.current, frameHeight, 0, centerX + this.items3[row][2], centerY + this.items3[row][3], this.items3[row][4]);
            } else if (!this.ready && this.items3[row][5] >= 0) {
               // Sprites with more than two frames always animate; sprites with one or two frames
               // show a still frame plus the counter.
               if (this.items3[row][1] > 2) {
                  int frameHeight = frame.max / this.items3[row][1];
                  painter.drawRegion(frame.source, 0, MainCanvas.animFrame % this.items3[row][1] * frameHeight,
                           frame.current, frameHeight, 0, centerX + this.items3[row][2], centerY + this.items3[row][3], this.items3[row][4]);
               } else {
                  int frameHeight = frame.max / this.items3[row][1];
                  int frameIndex = 0;
                  // two-frame sprites switch to the second frame when the row is full
                  if (this.items3[row][1] == 2 && this.counts[row] == this.items3[row][5]) {
                     frameIndex = 1;
                  }

                  painter.drawRegion(frame.source, 0, frameIndex * frameHeight,
                           frame.current, frameHeight, 0,
                           centerX + this.items3[row][2], centerY + this.items3[row][3], this.items3[row][4]);
                  // The counter only appears when more than one item is needed and the row is not
                  // yet full, for example "2/5".
                  if (this.items3[row][5] > 1 && this.counts[row] < this.items3[row][5]) {
                     Fonts.text.drawText(painter, this.counts[row] + "/" + this.items3[row][5],
                              centerX + this.items3[row][2] + this.items3[row][6],
                              centerY + this.items3[row][3] + this.items3[row][7], 2);
                  }
               }
            }
         }
      }

      ValueTracker crownTracker;
      // While ready, two badge frames are drawn at the same height on either side of the centre,
      // swapping frames every two animation ticks.
      if (this.ready && (crownTracker = SpriteBank.getFrame((short) 0xC0, SpriteBank.effectSet, (short) 24000)) != null
               && crownTracker.source != null) {
         // The badge sprite holds two frames stacked vertically, so each is half of the full
         // height.
         int half = crownTracker.max / 2;
         painter.drawRegion(crownTracker.source, 0,
         (MainCanvas.animFrame / 2 % 2) * half, crownTracker.current, half, 0, centerX - 71, centerY - 58, 3);
         painter.drawRegion(crownTracker.source, 0,
         (MainCanvas.animFrame / 2 % 2) * half, crownTracker.current, half, 0, centerX + 70, centerY - 58, 3);
      }

      MainCanvas.resetClip(painter);
      if (this.items != null) {
         for (int i = 0; i < this.items.size(); ++i) {
            final Widget widget = (Widget) this.items.get(i);
            widget.draw(painter, widget.posX, widget.posY);
         }
      }
         // The base panel is drawn last, after the buttons.
         super.drawPanel(painter);
   }

   /** Spawns particles while ready and removes finished ones. */
   public final void tick() {
      super.tick();
      // Every sixth frame up to four particles are spawned, since randomBelow(5) can return 0.
      if (this.ready && MainCanvas.frameCounter % 6 == 0) {
         int count = MathUtil.randomBelow(5);

         for (int n = 0; n < count; ++n) {
            int px = MathUtil.randomRange(this.originX + 50, this.originX + this.width - 50);
            // The vertical range uses the width, not the height, so particles can land lower than
            // the horizontal margin would suggest.
            int py = MathUtil.randomRange(this.originY + 50, this.originY + this.width - 50);
            this.effects.add(new Animator((short) 169, (byte) 0, px, py, (byte) 0));
         }
      }

      for (int i = 0; i < this.effects.size(); ++i) {
         final Animator particle = (Animator) effects.get(i);
         final Actor2 actor = particle;
         particle.update();
         if (actor.finished) {
            // Removing shifts later entries down, so the index steps back to avoid skipping the
            // next particle.
            this.effects.remove(actor);
            --i;
         }
      }

   }

   /** Distributes the collected amounts over the matching rows and marks the
    * screen ready when every row has its required count.
    * @param ids The item IDs.
    * @param amounts The collected amounts; reduced by what is assigned.
    */
   public final void applyCounts(short[] ids, byte[] amounts) {
      // An empty or null list clears the ready state but leaves the earlier counts in place.
      if (ids == null || ids.length == 0) {
         this.ready = false;
         return;
      }

      for (int i = 0; i < ids.length; ++i) {
         for (int row = 0; row < this.items3.length; ++row) {
            if (this.items3[row][0] == ids[i]) {
               // A row takes at most its required count; a negative requirement caps the count at
               // that negative value.
               if (amounts[i] > this.items3[row][5]) {
                  this.counts[row] = (byte)this.items3[row][5];
               } else {
                  this.counts[row] = amounts[i];
               }

               // The remainder goes on to later rows with the same id; the caller's array is
               // changed, so by the end it holds whatever was left over.
               amounts[i] = (byte)(amounts[i] - this.counts[row]);
               if (amounts[i] == 0) {
                  break;
               }
            }
         }
      }

      boolean complete = true;

      for (int row = 0; row < this.items3.length; ++row) {
         // Rows with a negative requirement always pass this test, so only non-negative rows
         // decide whether the screen is complete.
         if (this.counts[row] < this.items3[row][5]) {
            complete = false;
            break;
         }
      }

      this.ready = complete;
   }

   /** Resets the tiled-background variant. */
   public static void clears() {
      mode = 0;
   }

   /** Sets the tiled-background variant to its default. */
   public static void cinitclone() {
      mode = 4;
   }

}

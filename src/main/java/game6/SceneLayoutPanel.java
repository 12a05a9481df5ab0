/*
 * Shows a centred 160 by 150 panel that stacks sprites from a fixed layout table around a base
 * point, plus two choice buttons. Choosing sends choice 0 or 1 to the network, and close clears
 * the scene. init must run first because it allocates frameIndices. loadFrameOffsets later sets
 * the frame drawn for each row and decides whether the final sprite appears. Touch devices get
 * placed buttons; otherwise the three buttons become soft keys.
 */
package game6;

public final class SceneLayoutPanel extends BasePanel {
   private int[][] spriteLayout;
   private int[] frameIndices;
   private Button primaryButton;
   private Button secondaryButton;
   private boolean complete = false;

   public final void init() {
      this.width = 160;
      this.height = 150;
      this.x = Config2.halfWidth - this.width / 2;
      // Raised by half a button height so that the buttons drawn below the frame stay inside the
      // centred area.
      this.y = Config2.halfHeight - this.height / 2 - Button.defaultHeight / 2;
      // per row: sprite id, frame count, x and y offset from the panel centre, anchor
      this.spriteLayout = new int[][]{{50, 1, 0, -8, 33, -1}, {51, 2, 0, -103, 3, 0}, {52, 2, -12, -74, 3, 0}, {53, 2, 4, -58, 3, 0}, {54, 2, -30, -28, 3, 0}, {55, 2, 30, -28, 3, 0}, {56, 2, 10, -83, 3, 1}, {57, 2, 22, -53, 3, 1}, {58, 2, -19, -47, 3, 1}, {59, 2, 0, -25, 3, 1}, {60, 2, -18, -8, 3, 2}, {61, 2, 21, -12, 3, 2}, {62, 2, 0, -120, 3, 3}, {63, 3, 0, -8, 33, -1}};
      this.buttons.clear();
      this.frameIndices = new int[this.spriteLayout.length];
      this.primaryButton = new Button(Strings.layoutPrimaryLabel, 0, this);
      this.secondaryButton = new Button(Strings.layoutSecondaryLabel, 1, this);
      this.closeButton = new Button(Strings.closeLabel, -1, this);
      if(MainCanvas.hasPointerEvents) {
         // The close button sits 13 pixels in from the top-right corner. The two choices sit side
         // by side, one button height below the panel, with secondary on the left and primary on
         // the right.
         this.closeButton.setPlacement(this.x + this.width - 13, this.y + 13, Labels.panelSprite, "");
         this.buttons.add(this.closeButton);
         if(this.secondaryButton != null) {
            this.secondaryButton.setPlacement(this.x + this.width / 2 - Button.defaultWidth / 2 - 2, this.y + this.height + Button.defaultHeight, (SpriteFrame)null, this.secondaryButton.label);
            this.buttons.add(this.secondaryButton);
         }

         if(this.primaryButton != null) {
            this.primaryButton.setPlacement(this.x + this.width / 2 + Button.defaultWidth / 2 + 2, this.y + this.height + Button.defaultHeight, (SpriteFrame)null, this.primaryButton.label);
            this.buttons.add(this.primaryButton);
         }

         this.touchCloseButton = this.closeButton;
         this.touchLeftButton = this.secondaryButton;
         this.touchRightButton = this.primaryButton;
      } else {
         // Without touch, primary takes the left soft key, secondary the centre key and close the
         // right key.
         this.leftSoftKey = this.primaryButton;
         this.centerSoftKey = this.secondaryButton;
         this.rightSoftKey = this.closeButton;
      }

   }

   public final void onCommand(int command, int option) {
      switch(command) {
      case -1:
         MainCanvas.clearScene();
         break;
      case 0:
         Network.getInstance().sendChoice((byte)0);
         break;
      case 1:
         Network.getInstance().sendChoice((byte)1);
      }

   }

   public final void paint(Graphics2 g) {
      MainCanvas.resetGraphics(g);
      // All layout offsets are measured from the horizontal centre and from 140 pixels below the
      // top.
      int baseY = this.y + 140;
      int centerX = this.x + this.width / 2;
      this.drawFrame(g, this.x - 5, this.y, this.frameWidth + 10, this.height, this.frameWidth + 10);

      for(int row = 0; row < this.spriteLayout.length; ++row) {
         SpriteFrame frame = Resources.getSprite((short)this.spriteLayout[row][0], Resources.panelGroup, (short)9000);
         if(row == this.spriteLayout.length - 1) {
            // the last sprite animates by itself and is shown only when no received frame index was zero
            if(frame != null && frame.image != null && this.complete) {
               int frameHeight = frame.height / this.spriteLayout[row][1];
               g.drawRegion(frame.image, 0, MainCanvas.frameTick % this.spriteLayout[row][1] * frameHeight, frame.width, frameHeight, 0, centerX + this.spriteLayout[row][2], baseY + this.spriteLayout[row][3], this.spriteLayout[row][4]);
            }
         } else if(frame != null && frame.image != null) {
            // Frames are stacked vertically, so a 40-pixel sprite with 2 frames has 20-pixel
            // frames and index 1 starts at y 20. Row 0 has one frame and its index stays 0.
            int frameHeight = frame.height / this.spriteLayout[row][1];
            g.drawRegion(frame.image, 0, this.frameIndices[row] * frameHeight, frame.width, frameHeight, 0, centerX + this.spriteLayout[row][2], baseY + this.spriteLayout[row][3], this.spriteLayout[row][4]);
         }
      }

      MainCanvas.resetGraphics(g);
      if(this.buttons != null) {
         for(int i = 0; i < this.buttons.size(); ++i) {
            Button button = (Button)this.buttons.get(i);
            button.render(g, button.posX, button.posY);
         }
      }

      super.paintSoftKeys(g);
   }

   public final void update() {
      super.update();
   }

   /**
    * offsets[i] goes to row i + 1, because row 0 is never set. With 14 rows, 13 offsets fill rows
    * 1 to 13, though paint ignores the index of row 13. Extra offsets are not stored but still
    * count in the zero check. A null or empty array leaves complete unchanged.
    */
   public final void loadFrameOffsets(byte[] offsets) {
      boolean allSet = true;
      if(offsets != null && offsets.length != 0) {
         for(int i = 0; i < offsets.length; ++i) {
            if(i + 1 < this.frameIndices.length) {
               this.frameIndices[i + 1] = offsets[i];
            }

            if(offsets[i] == 0) {
               allSet = false;
            }
         }

         this.complete = allSet;
      }
   }
}

/*
 * Shows a small options dialog with two toggles, music and sound effects, backed by Tuning.enabled
 * and Tuning.active, plus a save control. The toggles change the Tuning flags at once through keys
 * or touch. The save action writes both flags as a two-byte record and then calls saveSettings.
 * update handles input each frame until the screen closes, and paint redraws both rows from the
 * current flags.
 */
package game3;

public final class OptionsScreen extends Screen {
   /**
    * Music flag as it stood when the dialog was opened.
    */
   private boolean soundWasOn;

   /**
    * Lays out a 100x130 dialog centered slightly above the middle of the viewport, with one
    * control: a save item bound to action 12 and to the left slot.
    */
   public void open() {
      this.labelFont = FontSet.labelFont;
      this.initLayout();
      this.controls = new ElementList();
      MenuItem saveItem = new MenuItem(Texts.saveLabel, 12, this);
      this.controls.add(saveItem);
      this.leftSlot = saveItem;
      this.width = 100;
      this.defaultWidth = this.width;
      this.barWidth = 5;
      this.rowHeight = 28;
      this.height = 130;
      this.posX = Viewport.centerX - this.width / 2;
      this.posY = Viewport.centerY - this.height / 2 - 5;
      this.soundWasOn = Tuning.enabled;
      this.setSelection(-2, false);
   }

   public void onAction(int action, int arg) {
      switch(action) {
      case 12:
         byte[] settings;
         (settings = new byte[2])[0] = (byte)(Tuning.enabled ? 1 : 0);
         settings[1] = (byte)(Tuning.active ? 1 : 0);
         MathUtil.storeBytes("MAIN_SOUND", settings);
         saveSettings();
         return;
      default:
      }
   }

   public void paint(Painter painter) {
      GameScreen.setupClip(painter);
      int top = this.posY;
      int left = this.posX + 20;
      this.drawBar(painter, Viewport.centerX - this.barWidth / 2, top, this.barWidth, this.height, 0);
      painter.setClip(Viewport.centerX - this.barWidth / 2, 0, this.barWidth, Viewport.screenHeight);
      top += 12;
      painter.setColor(-805042);
      painter.fillRoundRect(this.posX + 10, top, this.width - 20, 16, 4, 4);
      top += 3;
      PacketHandlerBase.drawTitle(painter, Texts.titleLabel, this.posX + this.width / 2, top, 2, 6, 5);
      // Rows sit one rowHeight apart below the title, music first and sound effects second;
      // selectedRow 0 or 1 picks which row the highlight covers.
      int musicRowY = top + this.rowHeight;
      if (GameScreen.usesPointerInput()) {
         // Highlight the selected row
         int highlightY = musicRowY - this.rowHeight / 4 - 1;
         int highlightWidth = 58 + this.rowHeight;
         painter.setColor(-2458);
         painter.fillRect(left - this.rowHeight / 2 + this.highlightPad / 2, highlightY + this.selectedRow * this.rowHeight, highlightWidth - this.highlightPad / 2, this.rowHeight);
      }

      painter.drawImage(PacketHandlerBase.toggleBox, left, musicRowY + 5, 3);
      FontSet.font.drawText(painter, Texts.musicLabel, left + 12, musicRowY, 0);
      if (Tuning.enabled) {
         PacketHandlerBase.toggleMark.draw(2, left, musicRowY + 5, 0, 3, painter);
      }

      int sfxRowY = musicRowY + this.rowHeight;
      painter.drawImage(PacketHandlerBase.toggleBox, left, sfxRowY + 5, 3);
      if (Tuning.active) {
         PacketHandlerBase.toggleMark.draw(2, left, sfxRowY + 5, 0, 3, painter);
      }

      FontSet.font.drawText(painter, Texts.sfxLabel, left + 12, sfxRowY, 0);
      MenuItem item;
      if (this.controls != null) {
         for(int i = 0; i < this.controls.size(); ++i) {
            item = (MenuItem)this.controls.get(i);
            item.render(painter, item.anchorX, item.anchorY);
         }

      }
   }

   public void update() {
      this.tickTimers();
      // Once closing, only the close finish runs and all input is ignored.
      if (this.closing) {
         this.finishClose();
      } else {
         this.updateHover();
         if (GameScreen.usesPointerInput()) {
            this.handleInput();
         }

         // Touch toggles are checked every frame, whatever the input mode.
         this.handleTouch();
      }
   }

   public void handleInput() {
      // Each branch releases its key group, so one press moves the selection or toggles a setting
      // only once. Up stops at row 0, and down only advances from row 0, so the selection stays
      // within the two rows.
      if (GameScreen.isKeyGroupActive(1)) {
         if (this.selectedRow > 0) {
            --this.selectedRow;
         }

         GameScreen.releaseKeyGroup(1);
      } else if (GameScreen.isKeyGroupActive(3)) {
         if (this.selectedRow <= 0) {
            ++this.selectedRow;
         }

         GameScreen.releaseKeyGroup(3);
      } else if (!GameScreen.isKeyGroupActive(0) && !GameScreen.isKeyGroupActive(2)) {
         if (GameScreen.keyHeldFlags[5]) {
            GameScreen.clearKeyHold(5);
            if (this.controls != null) {
               MenuItem item;
               if (this.selectedItem < this.controls.size()) {
                  item = (MenuItem)this.controls.get(this.selectedItem);
                  item.activate();
               }
            }
         }
      } else {
         // Key group 0 or 2 toggles the setting of the selected row.
         if (this.selectedRow == 0) {
            Tuning.enabled = !Tuning.enabled;
         } else if (this.selectedRow == 1) {
            Tuning.active = !Tuning.active;
         }

         GameScreen.releaseKeyGroup(0);
         GameScreen.releaseKeyGroup(2);
      }

      this.endInput();
   }

   public void handleTouch() {
      int top = this.posY;
      int left = this.posX;
      // Hit rows line up with the painted rows. With rowHeight 28, the music row starts at posY +
      // 15 + 28 - 7 = posY + 36 and the sound row 28 lower, each 80 wide starting at posX + 10.
      int rowY = top + (15 + this.rowHeight - this.rowHeight / 4);
      if (GameScreen.isReleaseInRect(left + 10, rowY, 80, this.rowHeight)) {
         Tuning.enabled = !Tuning.enabled;
      } else if (GameScreen.isReleaseInRect(left + 10, rowY + this.rowHeight, 80, this.rowHeight)) {
         Tuning.active = !Tuning.active;
      }

      super.handleTouch();
   }
}

package game2;

// ── OptionsScreen ─────────────────────────────────────────────────────────
// Sound settings panel with two toggles: sound and music. The toggles
// change the flags right away; the button saves both flags under
// "MAIN_SOUND" and closes the panel.
//   initScreen()           — builds the layout and the button
//   render(painter)        — draws the panel with toggle states
//   handleInput()          — moves the row focus, toggles values, activates the button
// ─────────────────────────────────────────────────────────────────────────

public final class OptionsScreen extends Dialog {

   private boolean soundWasOn;

   /** Creates the button and sets the panel size and position. */
   public final void initScreen() {
      this.font = Fonts.body;
      this.reset();
      this.items = new ObjectList();
      final Widget back = new Widget(Strings.labelSettings, 12, this);
      this.items.add(back);
      this.leftSlot = back;
      this.width = 100;
      this.targetWidth = width;
      this.dividerWidth = 5;
      this.rowHeight = 28;
      this.height = 130;
      this.originX = Screen.centerX - width / 2;
      this.originY = Screen.centerY - height / 2 - 5;
      // The sound state seen when the screen opens is kept here but is never read by this class.
      this.soundWasOn = Balance.enabledA;
      this.layoutButtons(-2, false);
   }

   /** Saves both sound flags and closes the panel. 
    * @param command The command action identifier.
    * @param arg The focus state parameter.
    */
   public final void onCommand(int command, int arg) {
      switch (command) {
         case 12:
            // Both flags are saved as one byte each, 1 for on and 0 for off, sound first then
            // music.
            final byte[] flags = new byte[2];
            flags[0] = (byte) (Balance.enabledA ? 1 : 0);
            flags[1] = (byte) (Balance.enabledB ? 1 : 0);
            MathUtil.saveBytes("MAIN_SOUND", flags);
            Dialog.back();
         default:
      }

   }

   /** Renders the panel, the two toggle rows and the button. 
    * @param painter The graphic wrapper context.
    */
   public final void render(Painter painter) {
      MainCanvas.resetClip(painter);
      int currentY = this.originY;
      final int indent = this.originX + 20;

      drawBackdrop(painter, Screen.centerX - this.dividerWidth / 2, currentY, this.dividerWidth, this.height, 0);

      // The clip is limited to the divider strip, so everything drawn after this is cut to that
      // column.
      painter.setClip(Screen.centerX - this.dividerWidth / 2, 0, this.dividerWidth, Screen.bottomEdge);

      // ── Header pill ───────────────────────────────────────────────────────
      currentY += 12;
      painter.setColor(0xFFF3B74E);
      painter.fillRoundRect(this.originX + 10, currentY, this.width - 20, 16, 4, 4);

      // Title text
      currentY += 3;
      Images.drawLabel(painter, Strings.labelTitle, this.originX + this.width / 2, currentY, 2, 6, 5);

      // ── Checkboxes rows ──────────────────────────────────────────────────
      currentY += this.rowHeight;
      int rowTop = currentY - this.rowHeight / 4;
      if (MainCanvas.usesTouchControls()) {
         // highlight bar behind the focused row
         int barY = rowTop - 1;
         // The highlight bar moves down one row height for each step of selectedColumn.
         int barWidth = 60 + this.rowHeight - 2;
         painter.setColor(0xFFFFF666);
         painter.fillRect(indent - this.rowHeight / 2 + this.padding / 2, barY + this.selectedColumn * this.rowHeight,
                  barWidth - this.padding / 2, this.rowHeight);
      }

      painter.drawImage(Images.rowBack, indent, currentY + 5, 3);
       Fonts.text.drawText(painter, Strings.labelSfx, indent + 12, currentY, 0);
      if (Balance.enabledA) {
         Images.checkbox.drawFrame(2, indent, currentY + 5, 0, 3, painter);
      }

      // Music row
      currentY += this.rowHeight;
      painter.drawImage(Images.rowBack, indent, currentY + 5, 3);
      if (Balance.enabledB) {
         Images.checkbox.drawFrame(2, indent, currentY + 5, 0, 3, painter);
      }

       Fonts.text.drawText(painter, Strings.labelMusic, indent + 12, currentY, 0);

      if (this.items != null) {
         for (int i = 0; i < this.items.size(); ++i) {
            final Widget widget = (Widget)this.items.get(i);
            widget.draw(painter, widget.posX, widget.posY);
         }

      }
   }

   /** Per-frame update: animates opening and closing and handles input while open. */
   public final void tick() {
      this.tickHint();
      // Input is only read while the panel is opening or open, never while it is closing.
      if (this.closing) {
         this.shrink();
      } else {
         this.grow();
         if (MainCanvas.usesTouchControls()) {
            this.handleInput();
         }

         this.updateItems();
      }
   }

   /** Key navigation: moves between the two rows, toggles the focused one or activates the button. */
   public final void handleInput() {
      if (MainCanvas.isActionHeld(1)) {
         if (this.selectedColumn > 0) {
            --this.selectedColumn;
         }

         MainCanvas.releaseActionKeys(1);
      } else if (MainCanvas.isActionHeld(3)) {
         // Focus can only be 0 or 1: up stops at 0 and down only moves from 0 to 1.
         if (this.selectedColumn <= 0) {
            ++this.selectedColumn;
         }

         MainCanvas.releaseActionKeys(3);
      } else if (!MainCanvas.isActionHeld(0) && !MainCanvas.isActionHeld(2)) {
         if (MainCanvas.keyHeld[5]) {
            MainCanvas.releaseHeldKey(5);
            if (this.items != null && this.selectedIndex < this.items.size()) {
               ((Widget)this.items.get(this.selectedIndex)).activate();
            }
         }
      } else {
         if (this.selectedColumn == 0) {
            Balance.enabledA = !Balance.enabledA;
         } else if (this.selectedColumn == 1) {
            Balance.enabledB = !Balance.enabledB;
         }

         MainCanvas.releaseActionKeys(0);
         MainCanvas.releaseActionKeys(2);
      }

      this.refreshSelection();
   }

   /** Toggles a row when it is tapped, then updates the buttons. */
   public final void updateItems() {
      final int left = this.originX;
      // The first tap row begins one row height below the title line, less a quarter row, matching
      // rowTop in render.
      int rowY = this.originY + (15 + this.rowHeight - this.rowHeight / 4);
      if (MainCanvas.isTapInside(left + 10, rowY, 80, this.rowHeight)) {
         // A tap on the sound row is checked first, so one tap never toggles both rows.
         Balance.enabledA = !Balance.enabledA;
      } else {
         rowY += this.rowHeight;
         Balance.enabledB = MainCanvas.isTapInside(left + 10, rowY, 80, this.rowHeight) ? !Balance.enabledB : Balance.enabledB;
      }

      super.updateItems();
   }
}

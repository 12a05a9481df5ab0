/*
 * Draws one hero's profile as four stacked, scrollable sections: info, clan, stats, and a wrapped
 * detail text. Key or touch input picks a section, spends free stat points, triggers clan actions
 * or opens a text prompt. setBounds must run before paint or input: it sets the shared fonts,
 * measures labels, wraps the detail text, sizes the DragScroller from the total row count and
 * builds the three MenuItem buttons that call back into handleAction. The selected section is held
 * in row (0–3): handleInput moves it and calls scrollToRow, and paint highlights the matching
 * section. Requests go out through Network.getInstance().send.
 */
package game3;

public final class HeroStatsPanel extends ChatTab {

   /**
    * Pixel width of each heroFieldLabels entry in labelFont, filled by setBounds; each value is
    * drawn starting just right of its label.
    */
   private int[] fieldLabelWidths;
   /**
    * Static fonts shared by all instances, assigned in setBounds and nulled by clears, so paint
    * and setDetailText depend on setBounds having run since the last clears.
    */
   private static FontSet labelFont;
   private static FontSet valueFont;
   public PlayerInfo heroTarget;
   /**
    * Detail lines wrapped to the pane width minus 6; null when there is no hero, in which case the
    * last section draws no lines.
    */
   private String[] detailText;
   private MenuItem btnSaveStats;
   private MenuItem btnToggleStatAssign;
   private MenuItem btnStatPointAssign;
   /**
    * Index into statNames of the stat highlighted while row 2 is selected; action 1 sends it as
    * its byte argument.
    */
   private int statAssignCursor = 0;
   /**
    * Dialog opened by action 2; action 4 reads its text field, so action 4 relies on action 2
    * having created it.
    */
   private MessageDialog confirmDialog;
   /**
    * Rows reserved for the detail text, never below 2; used for the scroll extent, the last
    * section's box height and its touch band.
    */
   private int detailLineCount = 2;
   /**
    * frameCounter value at the last icon frame advance; together with frameIndex it paces the
    * animated hero icon in paint.
    */
   private int progressTracker = 0;
   private int frameIndex = 0;
   /**
    * Start row of each section, indexed by row, read by scrollToRow; scrollToRow overrides rows 0
    * and 3, so only entries 1 and 2 take effect.
    */
   private int[] rowYOffsets = new int[] {0, 4, 8, 16, 20, 20};

   static {
      Static.regClass(63);
      cinitclone();
   }


   /**
    * Keeps the hero to display; all layout waits for setBounds.
    */
   public HeroStatsPanel(String panelTitle, byte pad, PlayerInfo heroTarget) {
      super(panelTitle, (byte)5);
      this.heroTarget = heroTarget;

   }

   /**
    * Button callbacks by action code: 1 sends a stat point request for statAssignCursor, 2 opens a
    * text dialog whose OK button comes back as action 4, 3 sends request 13, and 4 sends non-empty
    * text as request 5 and then closes all screens; other codes do nothing.
    */
   public final void handleAction(int action, int arg) {
      switch(action) {
      case 1:
         Network.getInstance().send((byte)6, "", 1, (byte)this.statAssignCursor);
         return;
      case 2:
         this.confirmDialog = new MessageDialog();
         this.confirmDialog.showMessage(Strings.inputTitle, new MenuItem(Strings.okLabel, 4, this), false, Strings.inputHint);
         GameScreen.setPopupLayer(this.confirmDialog);
         return;
      case 3:
         Network.getInstance().send((byte)13, "", 0, (byte)0);
         return;
      case 4:
         String msg;
         // Empty input sends nothing, but the screens are still closed.
         if((msg = this.confirmDialog.textField.getText()).length() > 0) {
            Network.getInstance().send((byte)5, msg, 0, (byte)0);
         }

         GameScreen.closeAllScreens();
      default:
      }
   }

   public final void setBounds(int newX, int newY, int paneW, int paneH, int padding, int gap) {
      this.x = newX;
      this.y = newY;
      this.width = paneW;
      this.height = paneH;
      this.padding = padding;
      this.gap = gap;
      // Rows are 4 pixels taller than the font line height.
      this.rowHeight = GameScreen.lineHeight + 4;
      labelFont = FontSet.labelStyle;
      valueFont = FontSet.valueStyle;
      this.fieldLabelWidths = new int[Strings.heroFieldLabels.length];

      for(int i = 0; i < Strings.heroFieldLabels.length; ++i) {
         this.fieldLabelWidths[i] = labelFont.stringWidth(Strings.heroFieldLabels[i]);
      }

      this.detailText = null;
      if(this.heroTarget != null) {
         // The detail section is filled from the hero's name, wrapped 6 pixels narrower than the
         // pane.
         this.setDetailText(this.heroTarget.name, paneW - 6);
      }

      // Content height in rows: every field label, three section header rows and one row per stat,
      // plus the detail lines added below. Example: 8 labels, 5 stats and 2 detail lines give 18
      // rows; with rowHeight 20 and pane height 200 the scroll limit is 18×20+5−200 = 165.
      int rowCount = Strings.heroFieldLabels.length + 3 + Strings.statNames.length;
      this.detailLineCount = 2;
      if(this.detailText != null) {
         this.detailLineCount = this.detailText.length;
      }

      // A one-line or empty detail text still reserves two rows, so the last section keeps a
      // minimum height.
      if(this.detailLineCount < 2) {
         this.detailLineCount = 2;
      }

      rowCount += this.detailLineCount;
      this.scroll = new DragScroller(newX, newY, paneW, paneH, this.rowHeight, 0, rowCount * this.rowHeight + 5 - paneH, true);
      this.row = 0;
      // Action codes 1, 2 and 3 given here are the cases dispatched in handleAction.
      this.btnStatPointAssign = new MenuItem(Strings.addPointLabel, 1, this);
      this.btnSaveStats = new MenuItem(Strings.okLabel, 2, this);
      this.btnToggleStatAssign = new MenuItem(Strings.clanLevelUpLabel, 3, this);
   }

   public final void setDetailText(String paragraph, int wordWrapWidth) {
      // Relies on valueFont already being set, which setBounds does before calling this.
      this.detailText = valueFont.wrap(paragraph, wordWrapWidth);
   }

   public final void paint(Painter g) {
      // The clip extends by padding on both sides and 2 pixels above, so row frames drawn just
      // outside the content box stay visible; everything below is then shifted up by the scroll
      // position.
      g.setClip(this.x - this.padding, this.y - 2, this.width + (this.padding << 1), this.height + 2);
      g.translate(0, -this.scroll.position);
      int top = this.y;
      int left = this.x + 2;
      this.drawRow(g, (byte)3, (byte)-1, 0, this.rowHeight << 2, top, this.row == 0);
      // Each header frame is two 51-pixel halves meeting at the pane centre, the right half drawn
      // with transform 2; source y 0, 20 or 40 picks the strip used by each section.
      g.drawRegion(Draw.headerFrame, 0, 0, 51, 20, 0, this.x + this.width / 2 - 51, top + 1, 0);
      g.drawRegion(Draw.headerFrame, 0, 0, 51, 20, 2, this.x + this.width / 2, top + 1, 0);
      FontSet.titleStyle.drawString(g, Strings.infoHeader, left + this.width / 2, top + 3, 2);
      int rowY = top + (this.rowHeight + 2);

      for(int field = 0; field < 3; ++field) {
         labelFont.drawString(g, Strings.heroFieldLabels[field], left, rowY, 0);
         if(field == 0) {
            valueFont.drawString(g, this.heroTarget.nickname, left + this.fieldLabelWidths[field], rowY, 0);
         } else if(field == 1) {
            valueFont.drawString(g, this.heroTarget.rankTitle, left + this.fieldLabelWidths[field], rowY, 0);
         } else if(field == 2) {
            ProgressTracker icon;
            // The icon is drawn only when it exists and has an image; frameCount −1 marks an icon
            // not yet loaded, and one or fewer frames draws the whole image.
            if((icon = BasicItem.getIcon(this.heroTarget.iconId)) != null && icon.image != null) {
               if(icon.frameCount == -1) {
                  icon.load();
               }

               if(icon.frameCount <= 1) {
                  g.drawImage(icon.image, left + this.fieldLabelWidths[field] + 11, rowY + 4, 3);
               } else {
                  // the last frame is held longer than the others
                  int frameDelay;
                  if(this.frameIndex >= icon.frameCount - 1) {
                     frameDelay = 15;
                  } else {
                     frameDelay = 3;
                  }

                  // A frame advances once more than frameDelay ticks have passed since the last
                  // advance, wrapping to 0 after the last frame; with 4 frames, frames 0–2 each
                  // show for about 4 ticks and frame 3 for about 16.
                  if(MathUtil.abs(GameScreen.frameCounter - this.progressTracker) > frameDelay) {
                     ++this.frameIndex;
                     if(this.frameIndex >= icon.frameCount) {
                        this.frameIndex = 0;
                     }

                     this.progressTracker = GameScreen.frameCounter;
                  }

                  // Frames are square cells stacked vertically, so frame n starts at y = n ×
                  // frameSize.
                  g.drawRegion(icon.image, 0, icon.frameSize * this.frameIndex, icon.frameSize, icon.frameSize, 0, left + this.fieldLabelWidths[field] + 11, rowY + 4, 3);
               }
            }
         }

         rowY += this.rowHeight;
      }

      // The clan box spans five rows: its header plus fields 3 to 6.
      this.drawRow(g, (byte)0, (byte)-1, 0, this.rowHeight * 5, rowY, this.row == 1);
      g.drawRegion(Draw.headerFrame, 0, 20, 51, 20, 0, this.x + this.width / 2 - 51, rowY + 1, 0);
      g.drawRegion(Draw.headerFrame, 0, 20, 51, 20, 2, this.x + this.width / 2, rowY + 1, 0);
      FontSet.titleStyle.drawString(g, Strings.clanHeader, left + this.width / 2, rowY + 3, 2);
      rowY += this.rowHeight + 2;
      // The level-up animation shows only when levelUpState is positive and maxBuyMode is 0; it is
      // loaded once into the shared Draw slot and reused afterwards.
      if(this.heroTarget.levelUpState > 0 && Player.maxBuyMode == 0) {
         if(Draw.clanLevelUpAnim == null) {
            Draw.clanLevelUpAnim = Item.loadAnimation("/interface/clanlevelup.png", 12, 12);
         }

         // Dividing frameCounter by 3 shows each frame for three ticks; (width / 5 << 1) is two
         // fifths of the width, the x of the right-hand column used by fields 3–6.
         Draw.clanLevelUpAnim.drawFrame(GameScreen.frameCounter / 3 % Draw.clanLevelUpAnim.frameCount, left + (this.width / 5 << 1) - 8, rowY + 5, 0, 3, g);
      }

      for(int field = 3; field < 7; ++field) {
         labelFont.drawString(g, Strings.heroFieldLabels[field], left, rowY, 0);
         int labelWidth;
         if(field == 3) {
            // levelUpState 2 replaces the progress readout with the max-level text.
            if(this.heroTarget.levelUpState == 2 && Player.maxBuyMode == 0) {
               valueFont.drawString(g, Strings.maxLevelText, left + (this.width / 5 << 1), rowY, 0);
            } else {
               labelFont.drawString(g, Strings.progressLabel, left + (this.width / 5 << 1), rowY, 0);
               labelWidth = labelFont.stringWidth(Strings.progressLabel);
               valueFont.drawString(g, this.heroTarget.progress + "/" + this.heroTarget.progressMax, left + (this.width / 5 << 1) + labelWidth, rowY, 0);
            }

            valueFont.drawString(g, this.heroTarget.rowThreeValue + "", left + this.fieldLabelWidths[field], rowY, 0);
         } else if(field == 4) {
            valueFont.drawString(g, this.heroTarget.rowFourValue + "/" + this.heroTarget.rowFourMax, left + this.fieldLabelWidths[field], rowY, 0);
            labelFont.drawString(g, Strings.rowFourSideLabel, left + (this.width / 5 << 1), rowY, 0);
            labelWidth = labelFont.stringWidth(Strings.rowFourSideLabel);
            valueFont.drawString(g, this.heroTarget.rowFourSideValue + "", left + (this.width / 5 << 1) + labelWidth, rowY, 0);
         } else if(field == 5) {
            labelFont.drawString(g, Strings.rowFiveSideLabel, left + (this.width / 5 << 1), rowY, 0);
            labelWidth = labelFont.stringWidth(Strings.rowFiveSideLabel);
            valueFont.drawString(g, this.heroTarget.rowFiveSideValue + "", left + (this.width / 5 << 1) + labelWidth, rowY, 0);
            valueFont.drawString(g, this.heroTarget.rowFiveValue + "", left + this.fieldLabelWidths[field], rowY, 0);
         } else if(field == 6) {
            valueFont.drawString(g, this.heroTarget.rowSixValue + "", left + this.fieldLabelWidths[field], rowY, 0);
            // Only this side label gets ": " appended, and its width is measured on the same
            // appended string so the value starts right after it.
            labelFont.drawString(g, new StringBuffer(String.valueOf(Strings.rowSixSideLabel)).append(": ").toString(), left + (this.width / 5 << 1), rowY, 0);
            labelWidth = labelFont.stringWidth(new StringBuffer(String.valueOf(Strings.rowSixSideLabel)).append(": ").toString());
            valueFont.drawString(g, new StringBuffer(String.valueOf(this.heroTarget.rowSixSideValue)).toString(), left + (this.width / 5 << 1) + labelWidth, rowY, 0);
         }

         rowY += this.rowHeight;
      }

      // The stats box spans one header row plus one row per stat.
      this.drawRow(g, (byte)0, (byte)-1, 0, this.rowHeight * (Strings.statNames.length + 1), rowY, this.row == 2);
      g.drawRegion(Draw.headerFrame, 0, 20, 51, 20, 0, this.x + this.width / 2 - 51, rowY + 1, 0);
      g.drawRegion(Draw.headerFrame, 0, 20, 51, 20, 2, this.x + this.width / 2, rowY + 1, 0);
      FontSet.titleStyle.drawString(g, Strings.statsHeader, left + this.width / 2, rowY + 3, 2);
      int plusFrame = 0;
      // With free points, plusFrame selects the plus icon's second 12-pixel frame; while row 2 is
      // selected the cursor's stat blinks back to frame 0 for 3 of every 10 ticks.
      if(this.heroTarget.freePoints > 0) {
         FontSet.bonusStyle.drawString(g, "+" + this.heroTarget.freePoints, left + this.width - 2, rowY + 3, 1);
         plusFrame = 1;
      }

      rowY += this.rowHeight + 2;

      for(int stat = 0; stat < Strings.statNames.length; ++stat) {
         labelFont.drawString(g, Strings.statNames[stat], left + 55, rowY, 1);
         Chat.drawBar(g, (byte)103, this.heroTarget.stats[stat], this.heroTarget.statCap, left + 59, rowY + 1, 0, 10, this.width - 80, 0, false, 0, false, 0);
         if(Player.maxBuyMode == 0) {
            g.drawRegion(Draw.plusIcon, 0, plusFrame * 12, 12, 12, 0, left + this.width - 10, rowY + 6, 3);
            if(this.row == 2 && GameScreen.frameCounter % 10 > 6 && stat == this.statAssignCursor) {
               g.drawRegion(Draw.plusIcon, 0, 0, 12, 12, 0, left + this.width - 10, rowY + 6, 3);
            }
         }

         rowY += this.rowHeight;
      }

      // The detail box is detailLineCount+1 rows tall, and its title is heroFieldLabels[7], so
      // that array needs at least eight entries.
      this.drawRow(g, (byte)1, (byte)-1, 0, this.rowHeight * (this.detailLineCount + 1), rowY, this.row == 3);
      g.drawRegion(Draw.headerFrame, 0, 40, 51, 20, 0, this.x + this.width / 2 - 51, rowY + 1, 0);
      g.drawRegion(Draw.headerFrame, 0, 40, 51, 20, 2, this.x + this.width / 2, rowY + 1, 0);
      FontSet.titleStyle.drawString(g, Strings.heroFieldLabels[7], left + this.width / 2, rowY + 3, 2);
      rowY += this.rowHeight + 3;
      if(this.detailText != null) {
         for(int line = 0; line < this.detailText.length; ++line) {
            valueFont.drawString(g, this.detailText[line], left + 2, rowY, 0);
            rowY += this.rowHeight;
         }
      }

      // Inherited painting runs last, on top of all sections.
      super.paint(g);
   }

   public final void update() {
      this.scroll.update();
   }

   /**
    * On a release inside the pane, hit-tests three bands in content coordinates (pane top plus a
    * row offset minus the scroll position): the detail band activates the OK button, the clan band
    * the level-up button, and a stat row sends a point request for that row index. Each hit
    * consumes the release by clearing pointerReleased.
    */
   public final void handlePointer() {
      this.scroll.handleDrag();
      if(GameScreen.pointerReleased && GameScreen.isTouchInRect(this.x, this.y, this.width, this.height)) {
         // The detail band starts after all labels, one header, all stats and one more row; 8
         // labels and 5 stats put it at row 15.
         int h = (Strings.heroFieldLabels.length + 1 + Strings.statNames.length + 1) * this.rowHeight;
         if(GameScreen.isPointerInRect(this.x, this.y + h - this.scroll.position, this.width, (this.detailLineCount + 1) * this.rowHeight) && (Player.maxBuyMode == 0 || Player.maxBuyMode == 1)) {
            this.btnSaveStats.activate();
            GameScreen.pointerReleased = false;
         }

         h = 4 * this.rowHeight;
         // The level-up and stat gates read the session's own hero info, not heroTarget.
         if(GameScreen.isPointerInRect(this.x, this.y + h - this.scroll.position, this.width, 5 * this.rowHeight) && Player.maxBuyMode == 0 && GameScreen2.session.heroInfo.levelUpState > 0) {
            this.btnToggleStatAssign.activate();
            GameScreen.pointerReleased = false;
         }

         h = (Strings.heroFieldLabels.length + 2) * this.rowHeight;
         if(GameScreen.isPointerInRect(this.x, this.y + h - this.scroll.position, this.width, Strings.statNames.length * this.rowHeight) && GameScreen2.session.heroInfo.freePoints > 0 && Player.maxBuyMode == 0) {
            int pointerRelativeY;
            // The stat index is the pointer's distance below the band top divided by rowHeight;
            // band top 200, pointer at 245 and rowHeight 20 give stat 2.
            if((pointerRelativeY = (GameScreen.pointerY - (this.y + h - this.scroll.position)) / this.rowHeight) >= 0 && pointerRelativeY < Strings.statNames.length) {
               Network.getInstance().send((byte)6, "", 1, (byte)pointerRelativeY);
            }

            GameScreen.pointerReleased = false;
         }
      }

   }

   public final void handleInput() {
      int oldRow = this.row;
      // With free points on row 2, the up and down keys move statAssignCursor within the stats and
      // only leave the section when moving past the first or last stat.
      if(this.row == 2 && Player.maxBuyMode == 0 && this.heroTarget.freePoints > 0) {
         if(GameScreen.keyHeldFlags[2]) {
            GameScreen.clearKeyHold(2);
            if(this.statAssignCursor > 0) {
               --this.statAssignCursor;
            } else {
               --this.row;
               this.scrollToRow();
            }
         } else if(GameScreen.keyHeldFlags[8]) {
            GameScreen.clearKeyHold(8);
            if(this.statAssignCursor < Strings.statNames.length - 1) {
               ++this.statAssignCursor;
            } else {
               ++this.row;
               this.scrollToRow();
            }
         }
      } else {
         // Otherwise the keys step row and clamp it between 0 and 3.
         if(GameScreen.keyHeldFlags[2]) {
            GameScreen.clearKeyHold(2);
            if(this.row > 0) {
               --this.row;
            }
         } else if(GameScreen.keyHeldFlags[8]) {
            GameScreen.clearKeyHold(8);
            if(this.row < 3) {
               ++this.row;
            }
         }

         if(oldRow != this.row) {
            this.scrollToRow();
         }
      }

      // After a section change, the focused button is chosen with the same gates the touch handler
      // uses; no match leaves it null.
      if(oldRow != this.row) {
         this.focusButton = null;
         if(this.row == 2 && GameScreen2.session.heroInfo.freePoints > 0 && Player.maxBuyMode == 0) {
            this.focusButton = this.btnStatPointAssign;
         } else if(this.row == 1 && GameScreen2.session.heroInfo.levelUpState > 0 && Player.maxBuyMode == 0) {
            this.focusButton = this.btnToggleStatAssign;
         } else if(this.row == 3 && (Player.maxBuyMode == 0 || Player.maxBuyMode == 1)) {
            this.focusButton = this.btnSaveStats;
         }
      }

      super.handleInput();
   }

   // scrolls so that the selected section is visible; the first section scrolls to the top, the last to the end
   private void scrollToRow() {
      int offset = 0;
      if(this.row >= 0 && this.row < this.rowYOffsets.length) {
         // Puts the section start a quarter pane below the top: row 1 with rowHeight 20 and height
         // 200 scrolls to 4×20−50 = 30; a row outside the table scrolls to 0.
         offset = this.rowYOffsets[this.row] * this.rowHeight - this.height / 4;
      }

      if(this.row == 0) {
         offset = 0;
      }

      if(this.row == 3) {
         offset = this.scroll.maxScroll;
      }

      this.scroll.scrollTo(offset);
   }

   public static void cinitclone() {
   }

   /**
    * Drops the shared font references; setBounds must run again before this panel paints.
    */
   public static void clears() {
      labelFont = null;
      valueFont = null;
   }

}

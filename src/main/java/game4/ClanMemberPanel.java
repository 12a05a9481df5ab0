/*
 * Shows one clan record from a ClanMemberData as a vertically scrolling panel with four stacked
 * sections: general info, rank figures, attribute meters, and the wrapped description. setBounds
 * must run before any drawing or input, because it builds the scroller, fonts, label widths,
 * wrapped lines and the three widgets. drawPanel lays the sections out top to bottom in rowHeight
 * steps. handleKeys moves the selection between sections 0 to 3 and chooses the left soft key, and
 * handleClick maps taps onto the same section rectangles. The widgets call back into onAction with
 * codes 1 to 3, and the dialog opened by code 2 calls back with code 4.
 */
package game4;

public final class ClanMemberPanel extends BasePanel {

   /**
    * Pixel width of each memberInfoLabels entry in labelFont, used as the x offset where that
    * row's value text starts.
    */
   private int[] labelWidths;
   /**
    * Static fonts shared by every instance; setBounds assigns them and clears() nulls them.
    */
   private static Assets labelFont;
   private static Assets valueFont;
   public ClanMemberData member;
   /**
    * Description split to fit width - 6 pixels; stays null when setBounds runs with no member.
    */
   private String[] extraLines;
   private Widget confirmButton;
   private Widget skillButton;
   private Widget rankButton;
   /**
    * Attribute row highlighted in section 2; action 1 sends it as the byte argument.
    */
   private int selectedIndex = 0;
   private MessageDialog dialog;
   /**
    * Rows reserved for the description section, never fewer than 2 even when the text wraps to
    * fewer lines.
    */
   private int extraRowCount = 2;
   private int lastTickStamp = 0;
   private int frameIndex = 0;
   /**
    * Row offset of each section's top, indexed by selection; updateScroll multiplies it by
    * rowHeight.
    */
   private int[] rowSpacing = new int[]{0, 4, 8, 16, 20, 20};

   static {
      Static.regClass(63);
      cinitclone();
   }

   public ClanMemberPanel(String title, byte kind, ClanMemberData member) {
      // Passes the fixed byte 5 to the superclass.
      super(title, (byte)5);
      this.member = member;
   }

   /**
    * Widget callbacks; codes 1, 2 and 3 come from the widgets built in setBounds, and code 4 comes
    * from the dialog's confirm widget.
    */
   public final void onAction(int action, int arg) {
      String text;
      switch(action) {
      case 1:
         ActionSender.getInstance().send((byte)6, "", 1, (byte)this.selectedIndex);
         return;
      case 2:
         // The dialog is kept in a field because case 4 later reads its input field, so case 4
         // depends on case 2 having run first.
         this.dialog = new MessageDialog();
         this.dialog.showMessage(Texts.inputDialogTitle, new Widget(Texts.confirmLabel, 4, this), false, Texts.inputDialogText);
         MainCanvas.setOverlay(this.dialog);
         return;
      case 3:
         ActionSender.getInstance().send((byte)13, "", 0, (byte)0);
         return;
      case 4:
         // Empty input sends nothing, but the screens are cleared in both cases.
         if((text = this.dialog.inputField.getText()).length() > 0) {
            ActionSender.getInstance().send((byte)5, text, 0, (byte)0);
         }

         MainCanvas.clearScreens();
         return;
      default:
      }
   }

   public final void setBounds(int x, int y, int width, int height, int padding, int margin) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.padding = padding;
      this.margin = margin;
      // Each row is four pixels taller than a text line.
      this.rowHeight = MainCanvas.lineHeight + 4;
      labelFont = Assets.smallFont;
      valueFont = Assets.plainFont;
      this.labelWidths = new int[Texts.memberInfoLabels.length];

      int rowCount;
      for(rowCount = 0; rowCount < Texts.memberInfoLabels.length; ++rowCount) {
         this.labelWidths[rowCount] = labelFont.stringWidth(Texts.memberInfoLabels[rowCount]);
      }

      this.extraLines = null;
      if(this.member != null) {
         // Wrapping needs valueFont, which is why the fonts are assigned above.
         this.wrapText(this.member.description, width - 6);
      }

      // Total content rows are the labels plus 3 extra rows plus one row per attribute, then the
      // description rows are added below; e.g. 8 labels, 5 attributes and 2 description rows give
      // 18.
      rowCount = Texts.memberInfoLabels.length + 3 + Texts.attributeNames.length;
      this.extraRowCount = 2;
      if(this.extraLines != null) {
         this.extraRowCount = this.extraLines.length;
      }

      if(this.extraRowCount < 2) {
         this.extraRowCount = 2;
      }

      rowCount += this.extraRowCount;
      // Maximum scroll is content height + 5 minus the viewport; e.g. 18 rows of 20 px in a 200 px
      // viewport gives 360 + 5 - 200 = 165.
      this.scroller = new ScrollPhysics(this.x, this.y, this.width, this.height, this.rowHeight, 0, rowCount * this.rowHeight + 5 - this.height, true);
      this.selection = 0;
      // Action codes 1, 2 and 3 route these buttons back to onAction.
      this.skillButton = new Widget(Texts.upgradeLabel, 1, this);
      this.confirmButton = new Widget(Texts.confirmLabel, 2, this);
      this.rankButton = new Widget(Texts.rankActionLabel, 3, this);
   }

   public final void wrapText(String text, int maxWidth) {
      // Replaces extraLines; needs valueFont to be set, which happens in setBounds.
      this.extraLines = valueFont.splitLines(text, maxWidth);
   }

   /**
    * Draws in content coordinates by translating by the scroll offset, advancing rowY section by
    * section; each bar is highlighted when its index equals selection. Requires a non-null member.
    */
   public final void drawPanel(ScreenGraphics gfx) {
      gfx.setClip(this.x - this.padding, this.y - 2, this.width + (this.padding << 1), this.height + 2);
      gfx.translate(0, -this.scroller.offset);
      int top = this.y;
      int left = this.x + 2;
      // The first bar spans 4 rows: the header plus three info rows.
      drawBar(gfx, (byte)3, (byte)-1, 0, this.rowHeight << 2, top, this.selection == 0);
      // The same 51x20 header region is drawn on both sides of the centre line, the second time
      // with transform 2.
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 0, 51, 20, 0, this.x + this.width / 2 - 51, top + 1, 0);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 0, 51, 20, 2, this.x + this.width / 2, top + 1, 0);
      Assets.titleFont.drawString(gfx, Texts.generalHeader, left + this.width / 2, top + 3, 2);
      // Skips the header row plus a 2 px gap.
      int rowY = top + (this.rowHeight + 2);

      int row;
      int variant;
      for(row = 0; row < 3; ++row) {
         labelFont.drawString(gfx, Texts.memberInfoLabels[row], left, rowY, 0);
         if(row == 0) {
            valueFont.drawString(gfx, this.member.name, left + this.labelWidths[row], rowY, 0);
         } else if(row == 1) {
            valueFont.drawString(gfx, this.member.leaderName, left + this.labelWidths[row], rowY, 0);
         } else if(row == 2) {
            ScrollMetrics emblem;
            // When the emblem or its image is missing, the row shows only its label.
            if((emblem = ImageCache.getEmblem(this.member.emblemId)) != null && emblem.image != null) {
               // A frameCount of -1 means the frames are not counted yet, so they are counted once
               // on first draw.
               if(emblem.frameCount == -1) {
                  emblem.countFrames();
               }

               if(emblem.frameCount <= 1) {
                  gfx.drawImage(emblem.image, left + this.labelWidths[row] + 11, rowY + 4, 3);
               } else {
                  // the last frame is held longer than the others
                  if(this.frameIndex >= emblem.frameCount - 1) {
                     variant = 15;
                  } else {
                     variant = 3;
                  }

                  // Advances only after more than 3 ticks, or 15 on the last frame, since the last
                  // step; the difference is taken as an absolute value, and frameIndex wraps to 0
                  // after the last frame.
                  if(MathUtil.abs(MainCanvas.frameCounter - this.lastTickStamp) > variant) {
                     ++this.frameIndex;
                     if(this.frameIndex >= emblem.frameCount) {
                        this.frameIndex = 0;
                     }

                     this.lastTickStamp = MainCanvas.frameCounter;
                  }

                  // Frames are stacked vertically as squares; e.g. frame 2 of a 24 px emblem is
                  // read from source y = 48.
                  gfx.drawImageRegion(emblem.image, 0, this.frameIndex * emblem.frameSize, emblem.frameSize, emblem.frameSize, 0, left + this.labelWidths[row] + 11, rowY + 4, 3);
               }
            }
         }

         rowY += this.rowHeight;
      }

      // The rank section bar spans 5 rows: the header plus rows 3 to 6.
      drawBar(gfx, (byte)0, (byte)-1, 0, this.rowHeight * 5, rowY, this.selection == 1);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 20, 51, 20, 0, this.x + this.width / 2 - 51, rowY + 1, 0);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 20, 51, 20, 2, this.x + this.width / 2, rowY + 1, 0);
      Assets.titleFont.drawString(gfx, Texts.rankHeader, left + this.width / 2, rowY + 3, 2);
      rowY += this.rowHeight + 2;
      if(this.member.levelUpState > 0 && Player.maxTier == 0) {
         // The sprite is loaded on first use and cached in the static field for later draws.
         if(PacketHandler2.levelUpSprite == null) {
            PacketHandler2.levelUpSprite = ActorSlot.loadSprite("/interface/clanlevelup.png", 12, 12);
         }

         // The second column begins at two fifths of the width; e.g. width 200 gives 200 / 5 * 2 =
         // 80 px.
         PacketHandler2.levelUpSprite.drawFrame(MainCanvas.frameCounter / 3 % PacketHandler2.levelUpSprite.frameCount, left + (this.width / 5 << 1) - 8, rowY + 5, 0, 3, gfx);
      }

      int labelWidth;
      for(row = 3; row < 7; ++row) {
         labelFont.drawString(gfx, Texts.memberInfoLabels[row], left, rowY, 0);
         if(row == 3) {
            // State 2 replaces the progress figures with the status text; the level value is drawn
            // in either case.
            if(this.member.levelUpState == 2 && Player.maxTier == 0) {
               valueFont.drawString(gfx, Texts.rankStatusText, left + (this.width / 5 << 1), rowY, 0);
            } else {
               labelFont.drawString(gfx, Texts.progressLabel, left + (this.width / 5 << 1), rowY, 0);
               labelWidth = labelFont.stringWidth(Texts.progressLabel);
               valueFont.drawString(gfx, this.member.progress + "/" + this.member.progressMax, left + (this.width / 5 << 1) + labelWidth, rowY, 0);
            }

            valueFont.drawString(gfx, this.member.level + "", left + this.labelWidths[row], rowY, 0);
         } else if(row == 4) {
            valueFont.drawString(gfx, this.member.memberCount + "/" + this.member.memberLimit, left + this.labelWidths[row], rowY, 0);
            labelFont.drawString(gfx, Texts.pointsLabel, left + (this.width / 5 << 1), rowY, 0);
            labelWidth = labelFont.stringWidth(Texts.pointsLabel);
            valueFont.drawString(gfx, this.member.points + "", left + (this.width / 5 << 1) + labelWidth, rowY, 0);
         } else if(row == 5) {
            labelFont.drawString(gfx, Texts.scoreLabel, left + (this.width / 5 << 1), rowY, 0);
            labelWidth = labelFont.stringWidth(Texts.scoreLabel);
            valueFont.drawString(gfx, this.member.score + "", left + (this.width / 5 << 1) + labelWidth, rowY, 0);
            valueFont.drawString(gfx, this.member.ranking + "", left + this.labelWidths[row], rowY, 0);
         } else if(row == 6) {
            valueFont.drawString(gfx, this.member.funds + "", left + this.labelWidths[row], rowY, 0);
            labelFont.drawString(gfx, Texts.totalLabel + ": ", left + (this.width / 5 << 1), rowY, 0);
            labelWidth = labelFont.stringWidth(Texts.totalLabel + ": ");
            valueFont.drawString(gfx, this.member.total + "", left + (this.width / 5 << 1) + labelWidth, rowY, 0);
         }

         rowY += this.rowHeight;
      }

      // The attribute bar spans one header row plus one row per attribute.
      drawBar(gfx, (byte)0, (byte)-1, 0, this.rowHeight * (Texts.attributeNames.length + 1), rowY, this.selection == 2);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 20, 51, 20, 0, this.x + this.width / 2 - 51, rowY + 1, 0);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 20, 51, 20, 2, this.x + this.width / 2, rowY + 1, 0);
      Assets.titleFont.drawString(gfx, Texts.attributesHeader, left + this.width / 2, rowY + 3, 2);
      // variant now selects the pointIcons row: source y 0 normally, 12 when free points exist.
      variant = 0;
      if(this.member.freePoints > 0) {
         Assets.accentFont.drawString(gfx, "+" + this.member.freePoints, left + this.width - 2, rowY + 3, 1);
         variant = 1;
      }

      rowY += this.rowHeight + 2;

      for(int attribute = 0; attribute < Texts.attributeNames.length; ++attribute) {
         labelFont.drawString(gfx, Texts.attributeNames[attribute], left + 55, rowY, 1);
         Hud.drawMeter(gfx, (byte)103, this.member.attributes[attribute], this.member.attributeMax, left + 59, rowY + 1, 0, 10, this.width - 80, 0, false, 0, false, 0);
         if(Player.maxTier == 0) {
            gfx.drawImageRegion(PacketHandler2.pointIcons, 0, variant * 12, 12, 12, 0, left + this.width - 10, rowY + 6, 3);
            // Blinks row 0 of the icon over the selected attribute on 3 of every 10 frames
            // (counter mod 10 equal to 7, 8 or 9).
            if(this.selection == 2 && MainCanvas.frameCounter % 10 > 6 && attribute == this.selectedIndex) {
               gfx.drawImageRegion(PacketHandler2.pointIcons, 0, 0, 12, 12, 0, left + this.width - 10, rowY + 6, 3);
            }
         }

         rowY += this.rowHeight;
      }

      // The description bar spans extraRowCount + 1 rows, so at least 3.
      drawBar(gfx, (byte)1, (byte)-1, 0, this.rowHeight * (this.extraRowCount + 1), rowY, this.selection == 3);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 40, 51, 20, 0, this.x + this.width / 2 - 51, rowY + 1, 0);
      gfx.drawImageRegion(PacketHandler2.sectionHeader, 0, 40, 51, 20, 2, this.x + this.width / 2, rowY + 1, 0);
      Assets.titleFont.drawString(gfx, Texts.memberInfoLabels[7], left + this.width / 2, rowY + 3, 2);
      rowY += this.rowHeight + 3;
      if(this.extraLines != null) {
         for(int line = 0; line < this.extraLines.length; ++line) {
            valueFont.drawString(gfx, this.extraLines[line], left + 2, rowY, 0);
            rowY += this.rowHeight;
         }
      }

      // The superclass draws last, on top of the panel content.
      super.drawPanel(gfx);
   }

   public final void tick() {
      this.scroller.applyMomentum();
   }

   public final void handleClick() {
      // Scroll tracking runs before the hit tests so that scroller.offset is current when section
      // tops are converted.
      this.scroller.trackVertical();
      if(MainCanvas.pointerDragged && MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height)) {
         // Section tops are computed in content rows and then converted to screen y by subtracting
         // the offset and adding y.
         int sectionTop = (Texts.memberInfoLabels.length + 1 + Texts.attributeNames.length + 1) * this.rowHeight;
         if(MainCanvas.isInputRect(this.x, sectionTop - this.scroller.offset + this.y, this.width, (this.extraRowCount + 1) * this.rowHeight) && (Player.maxTier == 0 || Player.maxTier == 1)) {
            this.confirmButton.activate();
            MainCanvas.pointerDragged = false;
         }

         // The rank section starts 4 rows down, matching the first bar's height.
         sectionTop = 4 * this.rowHeight;
         // This condition reads the local player's clan state, not the member field.
         if(MainCanvas.isInputRect(this.x, sectionTop - this.scroller.offset + this.y, this.width, 5 * this.rowHeight) && Player.maxTier == 0 && GameScreen.localPlayer.clan.levelUpState > 0) {
            this.rankButton.activate();
            MainCanvas.pointerDragged = false;
         }

         sectionTop = (Texts.memberInfoLabels.length + 2) * this.rowHeight;
         if(MainCanvas.isInputRect(this.x, sectionTop - this.scroller.offset + this.y, this.width, Texts.attributeNames.length * this.rowHeight) && GameScreen.localPlayer.clan.freePoints > 0 && Player.maxTier == 0) {
            int attribute;
            // Row index is the pointer's distance below the section top divided by rowHeight; e.g.
            // 45 px below with 20 px rows selects attribute 2.
            if((attribute = (MainCanvas.pointerY - (sectionTop - this.scroller.offset + this.y)) / this.rowHeight) >= 0 && attribute < Texts.attributeNames.length) {
               ActionSender.getInstance().send((byte)6, "", 1, (byte)attribute);
            }

            MainCanvas.pointerDragged = false;
         }
      }

   }

   public final void handleKeys() {
      int previous = this.selection;
      // Only with free points and tier 0 does section 2 capture the keys to move between
      // attributes.
      if(this.selection == 2 && Player.maxTier == 0 && this.member.freePoints > 0) {
         // inside the attribute section the keys move between attributes first
         if(MainCanvas.keyHeldFlags[2]) {
            MainCanvas.releaseKeyHeld(2);
            if(this.selectedIndex > 0) {
               --this.selectedIndex;
            } else {
               // At the first attribute, flag 2 leaves for the section above.
               --this.selection;
               this.updateScroll();
            }
         } else if(MainCanvas.keyHeldFlags[8]) {
            MainCanvas.releaseKeyHeld(8);
            if(this.selectedIndex < Texts.attributeNames.length - 1) {
               ++this.selectedIndex;
            } else {
               // At the last attribute, flag 8 moves on to the description section.
               ++this.selection;
               this.updateScroll();
            }
         }
      } else {
         if(MainCanvas.keyHeldFlags[2]) {
            MainCanvas.releaseKeyHeld(2);
            if(this.selection > 0) {
               --this.selection;
            }
         } else if(MainCanvas.keyHeldFlags[8]) {
            MainCanvas.releaseKeyHeld(8);
            // Outside the attribute section, selection is clamped to 0..3.
            if(this.selection < 3) {
               ++this.selection;
            }
         }

         if(previous != this.selection) {
            this.updateScroll();
         }
      }

      if(previous != this.selection) {
         // The left soft key is cleared and then reassigned for the new section; it stays null
         // when no condition matches.
         this.leftSoftKey = null;
         if(this.selection == 2 && GameScreen.localPlayer.clan.freePoints > 0 && Player.maxTier == 0) {
            this.leftSoftKey = this.skillButton;
         } else if(this.selection == 1 && GameScreen.localPlayer.clan.levelUpState > 0 && Player.maxTier == 0) {
            this.leftSoftKey = this.rankButton;
         } else if(this.selection == 3 && (Player.maxTier == 0 || Player.maxTier == 1)) {
            this.leftSoftKey = this.confirmButton;
         }
      }

      super.handleKeys();
   }

   /**
    * Puts the selected section's top a quarter of the viewport below the top edge; section 0 pins
    * to the top and section 3 to the bottom.
    */
   private void updateScroll() {
      int position = 0;
      if(this.selection >= 0 && this.selection < this.rowSpacing.length) {
         // E.g. selection 2 with 20 px rows and a 200 px viewport gives 8 * 20 - 50 = 110.
         position = this.rowSpacing[this.selection] * this.rowHeight - this.height / 4;
      }

      if(this.selection == 0) {
         position = 0;
      }

      if(this.selection == 3) {
         position = this.scroller.maxPosition;
      }

      this.scroller.setPosition(position);
   }

   public static void cinitclone() {
   }

   /**
    * After this, setBounds must run again before drawing, because the fonts are null.
    */
   public static void clears() {
      labelFont = null;
      valueFont = null;
   }
}

/*
 * Keeps a shared table of seven on/off chat options, shows it as a popup of checkbox rows, and
 * answers per-channel checks from it. initLayout must build the table first, because canSend and
 * sendConfig do nothing useful while it is null. paint, handleInput and updateButtons read and
 * toggle the same table through the spare row index, and clears drops it again.
 */
package game6;

public final class ChatFilter extends PopupDialog {
   /**
    * One entry per option, 1 for ticked and 0 for clear. It is static, so the popup and the static
    * checks share one table.
    */
   private static int[] flags;
   private int rowHeight;
   /**
    * Set after canSend sends its packet, so that packet goes out once until cinitclone or clears
    * resets the flag.
    */
   public static boolean sentWarning;

   static {
      Static.regClass(105);
      cinitclone();
   }

   public static void cinitclone() {
      sentWarning = false;
   }

   public final void initLayout() {
      // The table is rebuilt on each layout, so reopening discards earlier choices: entry 0 starts
      // clear and the other six start ticked.
      flags = new int[7];

      for (int i = 0; i < flags.length; i++) {
         if (i != 0) {
            flags[i] = 1;
         }
      }

      this.width = 180;
      this.maxWidth = this.width;
      this.rowHeight = 24;
      this.lineHeight = 26;
      if (this.width < 210) {
         this.lineHeight = 20;
      }

      this.height = 190;
      // Centres the 180 by 190 box and moves it down 10 px, so top = centerY - 95 + 10.
      this.left = Config2.centerX - this.width / 2;
      this.top = Config2.centerY - this.height / 2 + 10;
      if (MainCanvas.hasPointerEvents) {
         this.margin = 28;
      }

      this.buttons = new ObjectList();
      Widget2 button = new Widget2(Strings.filterCloseLabel, 15, this);
      if (MainCanvas.hasPointerEvents) {
         button.setPlacement(this.left + this.width + 3, this.top - 5, Labels.panelSprite, "");
         this.primaryButton = button;
      } else {
         button = PacketHandler2.wrapButton(button, 2);
         this.rightSoftKey = button;
      }

      this.buttons.add(button);
   }

   public final void paint( GameGraphics graphics) {
      MainCanvas.drawFrame(graphics);
      int rowY = this.top + this.rowHeight / 2;
      int rowX = this.left + 15;
      this.drawBox(graphics, Config2.centerX - this.currentWidth / 2, this.top - 7, this.currentWidth, this.height, 0);
      graphics.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.maxHeight);
      GameGraphics target;
      if (MainCanvas.usesPointerInput()) {
         // The highlight bar is shifted down by spare * rowHeight and widened by margin on both
         // sides.
         int highlightY = rowY - this.rowHeight / 4 - 1;
         int highlightW = this.width - 36;
         target = graphics;
         target.setColor(-2458);
         target.fillRect(rowX + 3 - this.margin, highlightY + this.spare * this.rowHeight, highlightW + (this.margin << 1), this.rowHeight);
      }

      // Each label row reads flags at its own index, so label order has to match the table.
      for (int i = 0; i < Strings.optionLabels.length; i++) {
         int boxX = rowX + 5;
         Fonts.body.drawString(graphics, Strings.optionLabels[i], boxX + 14, rowY, 0);
         graphics.drawRegion(PacketHandler2.tabBackground, 0, 0, 20, 20, 0, boxX, rowY + 6, 3);
         if (flags[i] == 1) {
            PacketHandler2.tabSelector.drawFrame(2, boxX, rowY + 5, 0, 3, graphics);
         } else {
            PacketHandler2.tabSelector.drawFrame(1, boxX, rowY + 5, 0, 3, graphics);
         }

         rowY += this.rowHeight;
      }

      this.drawTip(graphics);
      MainCanvas.drawFrame(graphics);
      Widget2 button;
      if (this.buttons != null) {
         for (int i = 0; i < this.buttons.size(); i++) {
            button = (Widget2)this.buttons.get(i);
            button.render(graphics, button.posX, button.posY);
         }
      }
   }

   public final void handleInput() {
      // Groups 1 and 3 move the highlight within 0..flags.length-1, and key 5 flips the
      // highlighted option; each branch releases its key so one press acts once.
      if (MainCanvas.isGroupPressed(1)) {
         if (this.spare > 0) {
            this.spare--;
         }

         MainCanvas.releaseGroup(1);
      } else if (MainCanvas.isGroupPressed(3)) {
         if (this.spare < flags.length - 1) {
            this.spare++;
         }

         MainCanvas.releaseGroup(3);
      } else if (MainCanvas.heldKeys[5]) {
         MainCanvas.releaseKeyGroup(5);
         if (flags[this.spare] == 1) {
            flags[this.spare] = 0;
         } else {
            flags[this.spare] = 1;
         }
      }
   }

   public final void updateButtons() {
      // Rows are hit-tested from top + 5, one rowHeight apart. The first row hit is toggled and
      // highlighted, and its tip is shown. The drag flag is cleared so the press is consumed, and
      // a miss falls through to the base handling.
      int rowY = this.top + 5;
      int left = this.left;

      for (int i = 0; i < flags.length; i++) {
         int rowX = left + 5;
         if (MainCanvas.isPressInRect(rowX, rowY, this.width - 25, this.rowHeight)) {
            if (flags[i] == 1) {
               flags[i] = 0;
            } else {
               flags[i] = 1;
            }

            MainCanvas.pointerDragged = false;
            this.showTip(Strings.optionKeys[i]);
            this.spare = i;
            return;
         }

         rowY += this.rowHeight;
      }

      super.updateButtons();
   }

   public static boolean canSend(int channel, String sender) {
      // Gives false for a null table or an out-of-range channel. A ticked entry 0 gives true for
      // every channel, and a ticked channel entry gives false. On channel 1, a sender equal to a
      // friend's name gives false; with the friend system off it gives true.
      if (flags == null) {
         return false;
      } else if (channel >= 0 && channel < flags.length) {
         if (flags[0] == 1) {
            return true;
         } else if (flags[channel] == 1) {
            return false;
         } else if (channel == 1) {
            if (Camera.friendSystem) {
               for (int i = 0; i < Player.friendList.size(); i++) {
                  InventoryItem friend;
                  if ((friend = (InventoryItem)Player.friendList.get(i)).name.compareTo(sender) == 0) {
                     return false;
                  }
               }

               return true;
            } else {
               if (!sentWarning) {
                  Network.getInstance().send((byte)2, 0);
                  sentWarning = true;
               }

               return true;
            }
         } else if (flags[channel] == 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public static void sendConfig() {
      if (flags == null) {
         return;
      }

      // Only the last option is sent, as one byte of 0 or 1.
      MathUtil.sendSetting("SUB_SPAM", new byte[]{(byte)flags[flags.length - 1]});
   }
   
   public static void clears() {
	   // canSend then returns false until initLayout runs again.
	   flags = null;
	   sentWarning = false;
   }
}

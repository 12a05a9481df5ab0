/*
 * Shows a vertically scrolling panel of four stacked sections: a header with the session portrait,
 * a block of four styled item rows, a footer banner, and any further items listed below it.
 * Keyboard input steps tabIndex through 0–3 and scrolls the DragScroller to that section, choosing
 * which Widget2 button gets focus. Pointer releases are hit-tested against the same sections.
 * Button commands come back through handleCommand, which sends network messages or opens a text
 * dialog. setBounds must run before drawing or input, because it creates the scroller. The static
 * itemList is shared with whatever fills it, and instance points at the most recently built
 * screen.
 */
package game6;

public final class LobbyScreen extends Panel 
{

   /**
    * Set by the constructor to the most recently created screen.
    */
   public static LobbyScreen instance;
   /**
    * Pixel widths of each stat name in the large font, filled by setBounds.
    */
   private int[] counts;
   private static Fonts font;
   public ClanData listener;
   private String[] labels;
   private Widget2 buttonA;
   private Widget2 buttonB;
   private Widget2 buttonC;
   /**
    * Sent as the slot byte of the message that command 1 sends.
    */
   private int selectedSlot = 0;
   private ChoiceDialog2 dialog;
   /**
    * Value shown by the progress bar in the fourth item row, drawn against a maximum of 100.
    */
   public short level = 0;
   /**
    * Number of rows reserved for the footer section; it feeds both the footer tab height and the
    * footer hit area.
    */
   private int visibleRows = 2;
   public static ObjectList itemList;
   /**
    * Multipliers of rowHeight, indexed by tabIndex, used to pick the scroll target when the tab
    * changes.
    */
   private int[] rowSpacings;


   static 
   {
      Static.regClass(100);
      cinitclone();
   }


   public static void cinitclone()
   {
      itemList = new ObjectList();
   }


   public LobbyScreen(String title, byte style, ClanData listener) 
   {
      // The style argument is not passed on; the panel always uses style 5.
      super(title, (byte)5);
      int[] spacings = new int[6];
      spacings[1] = 4;
      spacings[2] = 8;
      spacings[3] = 16;
      spacings[4] = 20;
      spacings[5] = 20;
      this.rowSpacings = spacings;
      this.listener = listener;
      instance = this;
   }


   /**
    * Command ids match the Widget2 buttons: 1 from buttonB, 2 from buttonA, 3 from buttonC, and 4
    * from the Back button inside the dialog that case 2 opens.
    */
   public final void handleCommand(int command, int delta) 
   {
      switch(command) 
      {
      case 1:
         Network.getInstance().send((byte)6, "", 1, (byte)this.selectedSlot);
         return;
      case 2:
         this.dialog = new ChoiceDialog2();
         this.dialog.showText(Strings.dialogTitle, new Widget2(Strings.labelBack, 4, this), false, Strings.dialogButtonText);
         Game.setActiveOverlay(this.dialog);
         return;
      case 3:
         Network.getInstance().send((byte)13, "", 0, (byte)0);
         return;
      // Case 4 reads this.dialog, so it relies on case 2 having created the dialog first. An empty
      // entry sends nothing, but all screens are still closed.
      case 4:
         String text;
         if((text = this.dialog.textField.getText()).length() > 0) 
         {
            Network.getInstance().send((byte)5, text, 0, (byte)0);
         }

         Game.closeAllScreens();
      default:
      }
   }


   public final void setBounds(int left, int top, int width, int height, int margin, int indent) 
   {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      this.margin = margin;
      this.indent = indent;
      // Rows are 4 pixels taller than the game's line height.
      this.rowHeight = Game.lineHeight + 4;
      font = Fonts.fontLarge;
      this.counts = new int[Strings.statNames.length];

      for(int i = 0; i < Strings.statNames.length; ++i) 
      {
         this.counts[i] = font.stringWidth(Strings.statNames[i]);
      }

      this.labels = null;
      // The scroller is rebuilt here so it picks up the new bounds and rowHeight.
      this.rebuildLayout();
      this.tabIndex = 0;
      this.buttonB = new Widget2(Strings.labelEdit, 1, this);
      this.buttonA = new Widget2(Strings.labelBack, 2, this);
      this.buttonC = new Widget2(Strings.labelRemove, 3, this);
   }


   /**
    * Content spans the stat rows, three extra rows, the item rows and visibleRows-1 more. Example:
    * 4 stats and 3 items give 10, plus 1 makes 11 rows. With rowHeight 20 and height 150, the
    * maximum scroll is 11*20+5-150 = 75.
    */
   public final void rebuildLayout() 
   {
      int count = Strings.statNames.length + 3 + Strings.itemNames.length;
      this.visibleRows = 2;
      if(this.visibleRows < 2) 
      {
         this.visibleRows = 2;
      }

      int rows = count + (this.visibleRows - 1);
      this.scroller = new DragScroller(this.left, this.top, this.width, this.height, this.rowHeight, 0, rows * this.rowHeight + 5 - this.height, true);
   }

   public final void drawContent(GameGraphics gfx) 
   {
      // The clip is widened by margin on both sides and 2 pixels above, so tab borders are not cut
      // off. The translate shifts everything that follows by the current scroll.
      gfx.setClip(this.left - this.margin, this.top -2, this.width + (this.margin << 1), this.height + 2);
      gfx.translate(0, -this.scroller.target);
      int top = this.top;
      int inner = this.left + 2;
      drawTab(gfx, (byte)3, (byte)-1, 0, this.rowHeight * 6, top, this.tabIndex == 0);
      // The same 51x20 cell is drawn twice, the second time with transform 2 (mirror), to make a
      // 102-pixel banner centred on the panel.
      gfx.drawRegion(PacketHandler2.buttonSheet, 0, 0, 51, 20, 0, this.left + this.width / 2 - 51, top + 1, 0);
      gfx.drawRegion(PacketHandler2.buttonSheet, 0, 0, 51, 20, 2, this.left + this.width / 2, top + 1, 0);
      Fonts.fontTitle.drawText(gfx, Strings.headerText, inner + this.width / 2, top + 3, 2);
      int rowY = top + (this.rowHeight + 2);
      PacketHandler2.drawBox(gfx, inner + this.width / 2 - 30, rowY, 60, 66, (byte)0, 4);
      GameScreen.session.drawPortrait(gfx, inner + this.width / 2, rowY + 40 + GameScreen.session.bodyHeight / 4 + 5, true);
      Fonts.fontTitle.drawText(gfx, GameScreen.session.infoText, inner + this.width / 2, rowY + 72, 2);
      // The second section starts five rows below the portrait row, leaving room for the 66-pixel
      // box.
      int rowY2 = rowY + this.rowHeight * 5;
      drawTab(gfx, (byte)0, (byte)-1, 0, this.rowHeight * 5, rowY2, this.tabIndex == 1);
      gfx.drawRegion(PacketHandler2.buttonSheet, 0, 20, 51, 20, 0, this.left + this.width / 2 - 51, rowY2 + 1, 0);
      gfx.drawRegion(PacketHandler2.buttonSheet, 0, 20, 51, 20, 2, this.left + this.width / 2, rowY2 + 1, 0);
      Fonts.fontTitle.drawText(gfx, Strings.sectionText, inner + this.width / 2, rowY2 + 3, 2);
      int rowY3 = rowY2 + (this.rowHeight + 2);
      // A non-empty list is read at indices 0–3, so it must then hold at least four entries. Each
      // slot has its own style: 0 uses the header font; 1 shows its label plus its count at
      // inner+80; 2 uses the large font; 3 uses the small font plus the level bar.
      if(itemList.size() > 0) 
      {
         for(int slot = 0; slot < 4; ++slot) 
         {
            ItemSpec item = (ItemSpec)itemList.get(slot);
            if(slot == 0) 
            {
               Fonts.fontHeader.drawText(gfx, item.label, inner + 5, rowY3, 0);
            }else if(slot == 1) 
            {
               Fonts.fontLarge.drawText(gfx, item.label, inner + 5, rowY3, 0);
               Fonts.fontSmall.drawText(gfx, new StringBuffer(String.valueOf(item.count)).toString(), inner + 80, rowY3, 0);
            }else if(slot == 2) 
            {
               Fonts.fontLarge.drawText(gfx, item.label, inner + 5, rowY3, 0);
            }else 
            {
               Fonts.fontSmall.drawText(gfx, item.label, inner + 5, rowY3, 0);
               Hud.drawBar(gfx, (byte)2, this.level, 100, this.left + this.width / 3, rowY3, 0, (this.margin << 1) + 2, this.width / 5 * 3, 1, false, 0, false, 0);
            }

            rowY3 += this.rowHeight;
         }
      }

      // The footer tab is (2*visibleRows+1) rows tall and is highlighted when tabIndex is 3.
      drawTab(gfx, (byte)1, (byte)-1, 0, this.rowHeight * (((this.visibleRows << 1) + 1)), rowY3, this.tabIndex == 3);
      gfx.drawRegion(PacketHandler2.buttonSheet, 0, 40, 51, 20, 0, this.left + this.width / 2 - 51, rowY3 + 1, 0);
      gfx.drawRegion(PacketHandler2.buttonSheet, 0, 40, 51, 20, 2, this.left + this.width / 2, rowY3 + 1, 0);
      Fonts.fontTitle.drawText(gfx, Strings.footerText, inner + this.width / 2, rowY3 + 3, 2);
      int rowY4 = rowY3 + (this.rowHeight + 2);
      // Entries from index 4 onward are listed beneath the footer, each prefixed with "- ".
      if(itemList.size() >= 4) 
      {
         for(int index = 4; index < itemList.size(); ++index) 
         {
            ItemSpec item = (ItemSpec)itemList.get(index);
            Fonts.fontHeader.drawText(gfx, (new StringBuffer("- ")).append(item.label).toString(), inner + 5, rowY4, 0);
            rowY4 += this.rowHeight;
         }
      }

      super.drawContent(gfx);
   }


   public final void updateLogic() 
   {
      this.scroller.applyMomentum();
   }


   public final void handleInput() 
   {
      // Key 2 moves up and key 8 moves down, clamped to tabs 0–3. clearKeyHold consumes the press
      // so that one press moves one tab.
      int before = this.tabIndex;
      if(Game.keyHeldFlags[2]) 
      {
         Game.clearKeyHold(2);
         if(this.tabIndex > 0) 
         {
            --this.tabIndex;
         }
      }else if(Game.keyHeldFlags[8]) 
      {
         Game.clearKeyHold(8);
         if(this.tabIndex < 3) 
         {
            ++this.tabIndex;
         }
      }

      if(before != this.tabIndex) 
      {
         // The target puts the section start a quarter of the panel height below the top. Example:
         // tab 1 with rowHeight 20 and height 160 gives 20*4 - 40 = 40, and tab 2 gives 160 - 40 =
         // 120. Tab 0 and tab 3 override this to the two scroll limits.
         int target = 0;
         if(this.tabIndex >= 0 && this.tabIndex < this.rowSpacings.length) 
         {
            final int num = this.rowHeight * this.rowSpacings[this.tabIndex];
            final int den = this.height / 4;
            final int offset = - den;
            final int contrib = num + offset;
            final int total = 0 + contrib;
            target = total;
         }

         if(this.tabIndex == 0) 
         {
            target = 0;
         }

         if(this.tabIndex == 3) 
         {
            target = this.scroller.maxPos;
         }

         this.scroller.setPosition(target);
      }

      // Focus goes to buttonB on tab 2 when potions are held, to buttonC on tab 1 when gold is
      // held, and to buttonA on tab 3. All of these require Player.menuSize 0, or 0 or 1 for tab
      // 3. Any other case leaves no focused button.
      if(before != this.tabIndex) 
      {
         this.focusedButton = null;
         if(this.tabIndex == 2 && GameScreen.session.stock.potions > 0 && Player.menuSize == 0) 
         {
            this.focusedButton = this.buttonB;
         }else if(this.tabIndex == 1 && GameScreen.session.stock.gold > 0 && Player.menuSize == 0) 
         {
            this.focusedButton = this.buttonC;
         }else if(this.tabIndex == 3 && (Player.menuSize == 0 || Player.menuSize == 1)) 
         {
            this.focusedButton = this.buttonA;
         }
      }

      super.handleInput();
   }


   /**
    * Hit areas are worked out in content coordinates, then moved to screen space by subtracting
    * scroller.target and adding top. Each hit clears pointerReleased, so the release is not
    * handled again.
    */
   public final void handlePointer() 
   {
      this.scroller.trackX();
      if(Game.pointerReleased && Game.isTouchInRect(this.left, this.top, this.width, this.height)) 
      {
         // Footer area: it starts below the stat rows, the item rows and two section rows, and
         // spans visibleRows+1 rows.
         int yA = (Strings.statNames.length + 1 + Strings.itemNames.length + 1) * this.rowHeight;
         if(Game.isPointerInRect(this.left, yA - this.scroller.target + this.top, this.width, (this.visibleRows + 1) * this.rowHeight) && (Player.menuSize == 0 || Player.menuSize == 1)) 
         {
            this.buttonA.activate();
            Game.pointerReleased = false;
         }

         // Rows 4 to 8 form the area that triggers buttonC when gold is held.
         int yB = 4 * this.rowHeight;
         if(Game.isPointerInRect(this.left, yB - this.scroller.target + this.top, this.width, 5 * this.rowHeight) && Player.menuSize == 0 && GameScreen.session.stock.gold > 0) 
         {
            this.buttonC.activate();
            Game.pointerReleased = false;
         }

         // Item rows start after the stat rows plus two. Example: with rowHeight 20, a release 45
         // pixels below the top of this area gives index 2. That index is sent as the slot of
         // message 6.
         int yC = (Strings.statNames.length + 2) * this.rowHeight;
         if(Game.isPointerInRect(this.left, yC - this.scroller.target + this.top, this.width, Strings.itemNames.length * this.rowHeight) && GameScreen.session.stock.potions > 0 && Player.menuSize == 0) 
         {
            int index;
            if((index = (Game.pointerY - (yC - this.scroller.target + this.top)) / this.rowHeight) >= 0 && index < Strings.itemNames.length) 
            {
               Network.getInstance().send((byte)6, "", 1, (byte)index);
            }

            Game.pointerReleased = false;
         }
      }

   }


   /**
    * After this, itemList is null until cinitclone runs again, so drawContent must not run before
    * then.
    */
   public static void clears()
   {
      instance = null;
      font = null;
      itemList = null;
   }
}

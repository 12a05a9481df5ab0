/*
 * Shows a popup with three rows of icon choices. Each row's chosen cell is stored in the static
 * selections array, so it persists between openings. Key groups move between rows (columnIndex)
 * and step the selection, and a tap on an icon selects it directly. Both paths pass the matching
 * Strings.tabOptions entry to applyOption. update widens the popup while it is open and narrows it
 * once dismissed; the close button sets Player.autoPickup and returns to the main flow.
 */
package game6;

public final class SkillScreen2 extends PopupDialog 
{

   /**
    * Icon frame numbers in the sheet for each row; the rows hold 4, 4 and 2 choices.
    */
   private int[][] options;
   /**
    * Chosen cell for each row, indexed like options.
    */
   public static int[] selections;
   private int rowHeight;


   static 
   {
      Static.regClass(99);
      cinitclone();
   }


   public static void cinitclone()
   {
      selections = new int[3];
   }


   public final void onButton(int id, int arg) 
   {
      switch(id) 
      {
      // Only the close button (id 6) is handled.
      case 6:
         Player.autoPickup = true;
         dismissed = true;
         GameFlow.returnToMain();
      default:
      }
   }


   /**
    * Width is clamped to 190–210. lineHeight here is the horizontal spacing between icons: 26 at
    * full width, 20 when narrower. centerX and centerY end up as the top-left corner of a box
    * centred 5 pixels above the screen centre. Example: width 210 gives centerX = screenCenterX -
    * 105.
    */
   public final void initLayout() 
   {
      options = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
      font = Fonts.fontBody;
      reset();
      buttons = new ObjectList();
      Widget2 button = new Widget2(Strings.labelClose, 6, this);
      buttons.add(button);
      mainButton = button;
      width = Config2.screenWidth;
      if(width > 210) 
      {
         width = 210;
      }

      if(width < 190) 
      {
         width = 190;
      }

      maxWidth = width;
      // The popup starts 5 pixels wide; growWidth widens it each update.
      currentWidth = 5;
      rowHeight = 14 << 1;
      lineHeight = 26;
      if(width < 210) 
      {
         lineHeight = 20;
      }

      height = 160;
      centerX = (Config2.screenCenterX) - width / 2;
      centerY = (Config2.screenCenterY) - height / 2 - 5;
      if(Game.lowGraphics) 
      {
         margin = 28;
      }

      layoutButtons(-2, false);
   }


   public final void paint(GameGraphics gfx) 
   {
      Game.setupClip(gfx);
      int y = centerY;
      int leftEdge = centerX + 15;
      // Background and clip use currentWidth, so content outside the growing or shrinking box
      // stays hidden.
      drawBackground(gfx, (Config2.screenCenterX) - currentWidth / 2, y, currentWidth, height, 0);
      gfx.setClip((Config2.screenCenterX) - currentWidth / 2, 0, currentWidth, Config2.screenHeight);
      y += 12;
      gfx.setColor(-805042);
      gfx.fillRoundRect(centerX + 10, y, width - 20, 16, 4, 4);
      y += 3;
      PacketHandler2.drawTitle(gfx, Strings.titleText, (centerX) + width / 2, y, 2, 6, 5);
      int rowY = y + rowHeight;
      GameGraphics gfx2;
      // Under touch UI, a band is filled behind the row at columnIndex.
      if(Game.usesTouchUi()) 
      {
         int hoverBase = rowY - rowHeight / 4 - 1;
         int hoverW = width - 36;
         int hoverY = hoverBase;
         int hoverX = leftEdge + 3;
         gfx2 = gfx;
         SkillScreen2 self = this;
         gfx2.setColor(-2458);
         gfx2.fillRect(hoverX - self.margin, hoverY + self.columnIndex * self.rowHeight, hoverW + (self.margin << 1), self.rowHeight);
      }

      for(int tab = 0; tab < options.length; ++tab) 
      {
         int cellX = leftEdge + 70;
         Fonts.fontTitle.drawText(gfx, Strings.tabNames[tab], (cellX) - 14, rowY, 1);

         for(int cell = 0; cell < options[tab].length; ++cell) 
         {
            if(cell == selections[tab]) 
            {
               gfx.drawImage(PacketHandler2.arrowIcon, cellX, rowY + 6, 3);
            }

            // The icon sheet is loaded on first paint; the cell that triggers the load is skipped
            // in that frame.
            if(sprite == null) 
            {
               sprite = new SpriteSheet(SpriteImage.loadResource("/interface/automphp.png"), 20, 20);
            }else 
            {
               sprite.drawFrame(options[tab][cell], cellX, rowY + 6, 0, 3, gfx);
            }

            cellX += lineHeight;
         }

         rowY += rowHeight;
      }

      drawTip(gfx);
      if(buttons != null) 
      {
         for(int index = 0; index < buttons.size(); ++index) 
         {
            Widget2 button;
            (button = (Widget2)buttons.get(index)).render(gfx, button.posX, button.posY);
         }
      }

   }


   /**
    * Input is polled here only under touch UI; the buttons are updated on every open frame.
    */
   public final void update() 
   {
      tickTip();
      if(dismissed) 
      {
         shrinkWidth();
      }else 
      {
         growWidth();
         if(Game.usesTouchUi()) 
         {
            handleInput();
         }

         updateButtons();
      }

   }


   /**
    * Groups 1 and 3 move between rows 0–2, and groups 0 and 2 step the selection in the current
    * row. Key 5 activates the button at selectedIndex when it exists.
    */
   public final void handleInput() 
   {
      if(Game.isKeyGroupActive(1)) 
      {
         if(columnIndex > 0) 
         {
            --columnIndex;
         }

         Game.releaseKeyGroup(1);
      }else if(Game.isKeyGroupActive(3)) 
      {
         if(columnIndex < 2) 
         {
            ++columnIndex;
         }

         Game.releaseKeyGroup(3);
      }else if(Game.isKeyGroupActive(0)) 
      {
         adjustSelection(-1);
         Game.releaseKeyGroup(0);
      }else if(Game.isKeyGroupActive(2)) 
      {
         adjustSelection(1);
         Game.releaseKeyGroup(2);
      }else if(Game.keyHeldFlags[5]) 
      {
         Game.clearKeyHold(5);
         if(buttons != null && selectedIndex < buttons.size()) 
         {
            ((Widget2)buttons.get(selectedIndex)).activate();
         }
      }

   }


   /**
    * The result is clamped to the row's range before applyOption is called. Example: row 2 has two
    * choices, so selection 1 plus 1 stays at 1.
    */
   private void adjustSelection(int delta) 
   {
      selections[columnIndex] += delta;
      if(selections[columnIndex] > options[columnIndex].length - 1) 
      {
         selections[columnIndex] = options[columnIndex].length - 1;
      }

      if(selections[columnIndex] < 0) 
      {
         selections[columnIndex] = 0;
      }

      applyOption(Strings.tabOptions[columnIndex][selections[columnIndex]]);
   }


   /**
    * Each icon's hit box is lineHeight wide and rowHeight tall, centred on the point where paint
    * draws it; rows start at centerY+15, matching paint. The first hit returns early, so the base
    * buttons are not checked on that frame.
    */
   public final void updateButtons() 
   {
      int y = centerY;
      int leftEdge = centerX + 15;
      y += 15;
      int rowY = y + rowHeight;

      for(int tab = 0; tab < options.length; ++tab) 
      {
         int cellX = (leftEdge) + 70;

         for(int cell = 0; cell < options[tab].length; ++cell) 
         {
            if(Game.isReleaseInRect(cellX - lineHeight / 2, rowY + 6 - rowHeight / 2, lineHeight, rowHeight)) 
            {
               selections[tab] = cell;
               Game.pointerReleased = false;
               applyOption(Strings.tabOptions[tab][cell]);
               return;
            }

            cellX += lineHeight;
         }

         rowY += rowHeight;
      }

      super.updateButtons();
   }


   public static void clears() 
   {
      selections = null;
   }
}

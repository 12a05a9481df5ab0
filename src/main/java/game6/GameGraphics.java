/*
 * Wraps an MIDP Graphics object so game code draws through one place: sprite calls unwrap a
 * SpriteImage to its image, and most other calls pass straight to the wrapped Graphics. The public
 * graphics field must be assigned before any drawing method is called. The static scale is read
 * only when converting the current translation back into offsets. drawBorder builds on fillArea to
 * paint everything outside a rectangle, sized from the tile map's dimensions.
 */
package game6;

import javax.microedition.lcdui.Graphics;

public final class GameGraphics 
{

   public Graphics graphics;
   /**
    * Divisor applied to translation offsets: cinitclone sets it to 1, and clears resets it to 0.
    */
   public static int scale;


   static 
   {
      Static.regClass(101);
      cinitclone();
   }


   public static void cinitclone()
   {
      scale = 1;
   }


   public final void drawImage(SpriteImage src, int x, int y, int anchor) 
   {
      graphics.drawImage(src.image, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) 
   {
      graphics.drawLine(x1, y1, x2, y2);
   }

   public final void drawRect(int x, int y, int width, int height) 
   {
      graphics.drawRect(x, y, width, height);
   }

   public final void drawRegion(SpriteImage src, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor) 
   {
      graphics.drawRegion(src.image, srcX, srcY, srcWidth, srcHeight, transform, x, y, anchor);
   }

   /**
    * The anchor argument is ignored; text is drawn centred on x, from y down.
    */
   public final void drawText(String text, int x, int y, int anchor) 
   {
      graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
   }

   public final void fillRect(int x, int y, int width, int height) 
   {
      graphics.fillRect(x, y, width, height);
   }

   /**
    * The two trailing arguments are not used; the arc width and height are always 4.
    */
   public final void fillRoundRect(int x, int y, int width, int height, int unusedA, int unusedB) 
   {
      graphics.fillRoundRect(x, y, width, height, 4, 4);
   }

   /**
    * Integer division truncates, so a translation of 7 with scale 2 reports 3.
    */
   public final int getOffsetX() 
   {
      return graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() 
   {
      return graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) 
   {
      graphics.setClip(x, y, width, height);
   }

   public final void setColor(int color) 
   {
      graphics.setColor(color);
   }

   public final void translate(int dx, int dy) 
   {
      graphics.translate(dx, dy);
   }


   /**
    * Paints the map area outside the rectangle as four strips plus a 100-pixel band above y = 0.
    * The map is cols*24 wide and rows*24 tall. Example: 10 columns (240 wide) and a rectangle at
    * 20,30 sized 100x50 give a top strip 240x30, a left strip 20 wide from y 30 down, a bottom
    * strip from x 20 starting at y 80, and a right strip from x 120 spanning y 30 to 80.
    */
   public final void drawBorder(int x, int y, int width, int height, int color) 
   {
      fillArea(0, 0, Game.tileMap.cols * 24, y, color);
      fillArea(0, y, x, Game.tileMap.rows * 24 - y, color);
      fillArea(x, y + height, Game.tileMap.cols * 24 - x, Game.tileMap.rows * 24 - (y + height), color);
      fillArea(x + width, y, Game.tileMap.cols * 24 - (x + width), height, color);
      fillArea(0, -100, Game.tileMap.cols * 24, 100, color);
   }

   public final void fillArea(int x, int y, int width, int height, int color) 
   {
      setColor(color);
      fillRect(x, y, width, height);
   }


   public static void clears()
   {
      scale = 0;
   }
}

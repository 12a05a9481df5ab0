/*
 * Draws a thin vertical scroll track with a thumb whose position follows a scroller's offset;
 * setBounds must run before the other methods. thumbSize is static, so all bars share it.
 */
package game6;

public final class ScrollBar {

   private int left;
   private int top;
   private int trackHeight;
   private int color;
   private int thumbOffset;
   private int maxOffset;
   public static int thumbSize;
   private static int defaultThumbSize;
   private int scrollDelta = 0;


   static {
      Static.regClass(94);
      cinitclone();
   }

   public static void cinitclone() {
      thumbSize = 24;
      defaultThumbSize = 24;
   }

   public final void setBounds(int left, int top, int height, int color) {
      this.left = left;
      this.top = top;
      this.trackHeight = height;
      this.color = -7967666;
      thumbSize = defaultThumbSize;
      // The thumb travels from 0 to height - 24; for example, a 110-pixel track gives 86.
      this.maxOffset = height - defaultThumbSize;
   }

   public final void drawTrack(GameGraphics gfx) {
      gfx.setColor(this.color);
      gfx.fillRect(this.left - 2, this.top - 1, 3, 1);
      gfx.fillRect(this.left - 3, this.top, 1, this.trackHeight - 1);
      gfx.fillRect(this.left + 1, this.top, 1, this.trackHeight - 1);
      gfx.fillRect(this.left - 2, this.top + this.trackHeight - 1, 3, 1);
      // When overscrolled, the thumb shrinks by |scrollDelta|; a positive delta also moves it down
      // so it stays flush with the bottom end.
      if(this.scrollDelta <= 0) {
         gfx.fillRect(this.left - 2, this.top + this.thumbOffset, 3, thumbSize - MathUtil.abs(this.scrollDelta));
      } else {
         gfx.fillRect(this.left - 2, this.top + this.thumbOffset + MathUtil.abs(this.scrollDelta), 3, thumbSize - MathUtil.abs(this.scrollDelta));
      }

   }

   public final void updateScroll(int scroller, int maxScoll) {
      if(maxScoll <= 0) {
         return;
      }

      // Example: with maxOffset 86, an offset of 50 out of 100 gives 43.
      this.thumbOffset = scroller * this.maxOffset / maxScoll;
      if(this.thumbOffset >= 0 && this.thumbOffset <= this.maxOffset) {
         this.scrollDelta = 0;
      } else {
         if(this.thumbOffset > this.maxOffset) {
            // Past either end, each 18 pixels of overshoot shrinks the thumb by 1, capped at 12;
            // an overshoot of 36 gives 2.
            this.scrollDelta = (this.thumbOffset - this.maxOffset) / 18;
            this.thumbOffset = this.maxOffset;
         }

         if(this.thumbOffset < 0) {
            this.scrollDelta = this.thumbOffset / 18;
            this.thumbOffset = 0;
         }

         if(this.scrollDelta > 12) {
            this.scrollDelta = 12;
         } else if(this.scrollDelta < -12) {
            this.scrollDelta = -12;
         }
      }

   }

   public static void clears() {
      thumbSize = 0;
      defaultThumbSize = 0;
   }
}

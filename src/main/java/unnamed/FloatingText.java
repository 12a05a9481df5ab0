/*
 * Drives a floating text or number effect that rises and fades out over a fixed number of ticks.
 * The constructors set its position, velocity, lifetime and font from `kind`. Each tick `update`
 * moves it, slows number kinds to a stop, drops them in their last ticks, and counts very large
 * values up. `paint` picks the drawing routine from the same `kind`. The static `spawnCount`
 * spreads consecutive numbers sideways until `clears` or `cinitclone` resets it.
 */
package unnamed;

public final class FloatingText extends BaseEffect {
   private String text;
   private int kind;
   private int pauseTimer;
   private int maxWidth;
   private int count;
   private int tickDelay;
   private int ticks;
   private int currentWidth;
   private int frame;
   private int growRate;
   private Fonts font;
   private boolean dirty = false;
   private boolean isLarge = false;
   /**
    * Counts calls to the numeric constructor since the last reset; the count picks the sideways
    * drift and the deceleration delay.
    */
   private static int spawnCount = 0;

   /**
    * Builds a number effect; `maxWidth` is the value drawn and `count` is drawn as a smaller badge
    * when positive.
    */
   public FloatingText(int maxWidth, int count, int x, int y, int kind) {
      spawnCount++;
      this.flags = 1;
      this.dirty = false;
      this.pauseTimer = 0;
      this.ticks = 0;
      this.posX = x;
      this.posY = y;
      this.kind = kind;
      this.maxWidth = maxWidth;
      this.count = count;
      this.velocityY = -RandomUtil.range(7, 9);
      this.lifetime = RandomUtil.range(26, 30);
      int variant;
      // spread consecutive texts sideways so they do not overlap
      if((variant = spawnCount % 9) % 3 != 0) {
         if(spawnCount % 5 % 2 == 1) {
            this.velocityX = 3;
         } else {
            this.velocityX = -3;
         }
      }

      // Ticks before the rise starts slowing: 6 for variants 0-2, 7 for 3-5, 8 for 6-8 (spawnCount
      // 7 gives 8).
      this.tickDelay = 6 + variant / 3;
      // Kinds 16 and 25 show their full value from the start, and values from 1,000,000 up count
      // up from 500,000. Example: 2,000,000 grows 150,000 per tick; 6,000,000 would grow 550,000
      // and is capped at 300,000. Such values also get priority 1 and 20 extra ticks of life.
      if(this.kind == 16 || this.kind == 25) {
         this.currentWidth = maxWidth;
         this.tickDelay = 8;
         if(maxWidth >= 1000000) {
            this.isLarge = true;
            this.currentWidth = 500000;
            this.growRate = (maxWidth - this.currentWidth) / 10;
            if(this.growRate > 300000) {
               this.growRate = 300000;
            }

            this.priority = 1;
            this.lifetime += 20;
         }
      }
   }

   public FloatingText(String text, int x, int y, int kind) {
      this.setup(text, x, y, kind);
   }

   public FloatingText(String text, int x, int y, int kind, Sprite icon, int iconFrame) {
      if(icon != null) {
         this.icon = icon;
         this.iconFrame = iconFrame;
      }

      this.setup(text, x, y, kind);
   }

   /**
    * Shared by the text constructors. A negative kind selects a font by index -kind and uses the
    * default motion. Kinds 1, 10 and 24 return early with their own speed and lifetime, and every
    * other kind ends with a rise of 2 pixels per tick for 20 ticks.
    */
   private void setup(String text, int x, int y, int kind) {
      this.flags = 1;
      this.dirty = false;
      this.pauseTimer = 0;
      this.text = text;
      this.posX = x;
      this.posY = y;
      this.kind = kind;
      this.font = Fonts.defaultFont;
      if(this.kind < 0) {
         this.font = PacketHandlerBase.fontByIndex(-kind);
      } else {
         switch(kind) {
         case 1:
            this.velocityY = -2;
            this.lifetime = 16;
            this.font = Fonts.titleFont;
            return;
         case 5:
            this.font = Fonts.smallFont;
            break;
         case 8:
            this.font = PacketHandlerBase.fontForKind(kind);
            break;
         case 10:
            this.velocityY = -1;
            this.lifetime = RandomUtil.range(25, 35);
            return;
         case 24:
            this.velocityY = -2;
            this.lifetime = 16;
            this.font = Fonts.highlightFont;
            return;
         default:
            break;
         }
      }

      this.velocityY = -2;
      this.lifetime = 20;
   }

   /**
    * When an icon is set, it is drawn centred against the default-font text width, and the text is
    * shifted right by half the icon width. Kinds 1 and 24 draw a shadow 1 pixel down and right,
    * then break to the normal draw at the end. Number kinds draw their value and an optional count
    * badge in style 19 and return.
    */
   public final void paint(Graphics2 g) {
      int offset = 0;
      if(this.icon != null) {
         offset = this.icon.width / 2;
         int halfText = Fonts.defaultFont.stringWidth(this.text) / 2;
         this.icon.drawFrame(this.iconFrame, this.posX - halfText, this.posY + 5, 0, 3, g);
      }

      switch(this.kind) {
      case 1:
         Fonts.shadowFont.drawString(g, this.text, this.posX + offset + 1, this.posY + 1, 2);
         break;
      case 2:
         PacketHandlerBase.drawOutlinedText(g, this.text, this.posX + offset, this.posY, 2);
         return;
      case 3:
         PacketHandlerBase.drawColoredText(g, this.text, this.posX + offset, this.posY, 2, 1, 7);
         return;
      case 4:
         PacketHandlerBase.drawColoredText(g, this.text, this.posX + offset, this.posY, 2, 4, 7);
         return;
      case 5:
         PacketHandlerBase.drawStyledText(g, this.text, this.posX + offset, this.posY, 2, (byte)1);
         return;
      case 6:
         Fonts.accentFont.drawString(g, this.text, this.posX + offset, this.posY, 2);
         return;
      case 7:
         PacketHandlerBase.drawStyledText(g, this.text, this.posX + offset, this.posY, 2, (byte)5);
         return;
      case 9:
         PacketHandlerBase.drawStyledText(g, this.text, this.posX + offset, this.posY, 2, (byte)6);
         return;
      case 10:
         Fonts.titleFont.drawString(g, this.text, this.posX + offset, this.posY, 2);
         return;
      case 13:
      case 14:
      case 15:
      case 20:
         NumberRenderer.drawNumber(g, this.maxWidth, this.posX + offset, this.posY, this.kind);
         if(this.count > 0) {
            NumberRenderer.drawNumber(g, this.count, this.posX + offset + 12, this.posY + 12, 19);
            return;
         }
         return;
      case 16:
         if(this.isLarge && this.currentWidth == this.maxWidth) {
            if(this.frame % 4 <= 3 || this.frame >= 8) {
               NumberRenderer.drawNumber(g, this.currentWidth, this.posX + offset, this.posY, 23);
            }
         } else {
            NumberRenderer.drawNumber(g, this.currentWidth, this.posX + offset, this.posY, this.kind);
         }

         if(this.count > 0) {
            NumberRenderer.drawNumber(g, this.count, this.posX + offset + 12, this.posY + 16, 19);
            return;
         }
         return;
      case 17:
         NumberRenderer.drawSymbol(g, this.posX + offset, this.posY, this.kind);
         if(this.count > 0) {
            NumberRenderer.drawNumber(g, this.count, this.posX + offset + 12, this.posY + 14, 19);
            return;
         }
         return;
      case 21:
      case 22:
      case 25:
         NumberRenderer.drawNumber(g, this.maxWidth, this.posX + offset, this.posY, this.kind);
         return;
      case 24:
         Fonts.shadowFont.drawString(g, this.text, this.posX + offset + 1, this.posY + 1, 2);
         break;
      default:
         break;
      }

      this.font.drawString(g, this.text, this.posX + offset, this.posY, 2);
   }

   /**
    * Moves by the velocity each tick and marks the effect finished once age reaches lifetime.
    */
   public final void update() {
      ++this.age;
      this.posX += this.velocityX;
      this.posY += this.velocityY;
      if(this.age >= this.lifetime) {
         this.finished = true;
      }

      // The counting value grows by growRate plus a random multiple of 100 and is clamped to
      // maxWidth. Once it has arrived, frame counts ticks, and from frame 6 the number drifts up 1
      // pixel per tick.
      if(this.isLarge) {
         if(this.currentWidth < this.maxWidth) {
            this.currentWidth += this.growRate + RandomUtil.nextInt(10) * 100;
         } else {
            ++this.frame;
         }

         if(this.currentWidth > this.maxWidth) {
            this.currentWidth = this.maxWidth;
         }
      }

      if(this.pauseTimer > 0) {
         --this.pauseTimer;
      }

      ++this.ticks;
      // Text kinds only get a 5-tick pause whenever they stand still; number kinds use the
      // branches below.
      if(this.kind != 14 && this.kind != 13 && this.kind != 15 && this.kind != 20 && this.kind != 21 && this.kind != 22 && this.kind != 17 && this.kind != 16 && this.kind != 25) {
         if(this.velocityY == 0 && this.pauseTimer == 0) {
            this.pauseTimer = 5;
         }
      } else if(this.kind != 16 && this.age > this.lifetime - 6) {
         this.velocityY = 3;
      } else if(this.ticks >= this.tickDelay && this.velocityY < 0) {
         // slow the rise down until the text stops
         int step = RandomUtil.abs(this.velocityY) / 2;
         if(step < 2) {
            step = 2;
         }

         this.velocityY += step;
         if(this.velocityY >= 0) {
            this.velocityX = 0;
            this.velocityY = 0;
         }
      }

      if(this.frame >= 6) {
         this.velocityY = -1;
      }

   }

   /**
    * Resets the spread counter so the next number starts at variant 1.
    */
   public static void clears() {
      spawnCount = 0;
   }

   public static void cinitclone() {
      spawnCount = 0;
   }

   static {
      // Registers the class under id 116 and starts the spread counter at zero.
      Static.regClass(116);
      cinitclone();
   }
}

/*
 * Describes a grid of frames inside one SpriteImage, either handed in or loaded by id from
 * Resources. The alternate bank (25000) is used when Game.useAltSize is set, otherwise the normal
 * bank (24000). Constructors work out frameCount from the image dimensions. In this class columns
 * is the number of frames stacked down each vertical strip. drawFrame reads a single vertical
 * strip, while drawCell and drawIndexed walk strips left to right. If the image is still missing
 * when drawn, each draw method loads it, fills in the sizes and returns without drawing on that
 * call.
 */
package game6;

public final class SpriteSheet 
{

   public int frameWidth;
   public int frameHeight;
   public int frameCount = 1;
   /**
    * Frames stacked down each vertical strip; drawCell and drawIndexed divide and take the
    * remainder by this value.
    */
   public int columns = 1;
   /**
    * Whole strips skipped by drawCell: index 0 maps to cell padding*columns.
    */
   private int padding = 0;
   public SpriteImage image;
   /**
    * Resource id passed to Resources.load; -1 when the image was supplied directly.
    */
   private int imageId = -1;
   private boolean useAltBank = false;
   /**
    * When set, a deferred load recomputes the frame size from frameCount instead of recomputing
    * frameCount.
    */
   private boolean lazyLoad = false;

   public SpriteSheet(SpriteImage image, int frameWidth, int frameHeight) 
   {
      this.image = image;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      // One vertical strip: a 20x80 image with frameHeight 20 gives 4 frames.
      this.frameCount = SpriteImage.tileHeight(image.image) / frameHeight;
   }

   public SpriteSheet(SpriteImage image, int frameWidth, int frameHeight, int unused) 
   {
      this.image = image;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.columns = 5;
      // Five frames per strip. Example: a 100-pixel-wide image with frameWidth 20 gives 5 strips,
      // so 25 frames.
      this.frameCount = SpriteImage.tileWidth(this.image.image) / frameWidth * 5;
   }

   public SpriteSheet(int id, int frameWidth, int frameHeight) 
   {
      this.imageId = id;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.image = this.loadImage();
      // If loading yields no image, frameCount and columns stay at 1 until a draw call loads the
      // image.
      if(this.image == null || this.image.image == null) 
      {
         return;
      }

      this.frameCount = SpriteImage.tileHeight(this.image.image) / frameHeight;
      this.columns = this.frameCount;
   }

   public SpriteSheet(SpriteImage image, int count) 
   {
      this.image = image;
      this.frameCount = count;
      this.columns = this.frameCount;
      this.frameWidth = SpriteImage.tileWidth(this.image.image);
      // The image is split into count equal rows at full width. Example: 32x128 with count 4 gives
      // 32x32 frames.
      this.frameHeight = SpriteImage.tileHeight(this.image.image) / count;
   }

   public SpriteSheet(int id, int count) 
   {
      this.imageId = id;
      this.frameCount = count;
      this.columns = this.frameCount;
      this.image = this.loadImage();
      this.lazyLoad = true;
      if(this.image == null || this.image.image == null) 
      {
         return;
      }

      this.frameWidth = SpriteImage.tileWidth(this.image.image);
      this.frameHeight = SpriteImage.tileHeight(this.image.image) / count;
   }

   public SpriteSheet(int id, int frameWidth, int frameHeight, int altWidth, int altHeight) 
   {
      this.imageId = id;
      // The alternate frame size also selects the alternate resource bank inside loadImage.
      if(Game.useAltSize) 
      {
         this.frameWidth = altWidth;
         this.frameHeight = altHeight;
         this.useAltBank = true;
      }else 
      {
         this.frameWidth = frameWidth;
         this.frameHeight = frameHeight;
      }

      this.image = this.loadImage();
      if(this.image == null || this.image.image == null) 
      {
         return;
      }

      this.frameCount = SpriteImage.tileHeight(this.image.image) / this.frameHeight;
      this.columns = this.frameCount;
   }

   public SpriteSheet(int id, int frameWidth, int frameHeight, int columns) 
   {
      this.initSize(id, frameWidth, frameHeight, columns);
   }

   public SpriteSheet(SpriteImage image, int id, int frameWidth, int frameHeight, int unused) 
   {
      this.imageId = id;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.columns = 1;
      this.image = image;
      if(this.image == null || this.image.image == null) 
      {
         return;
      }

      // columns is 1, so drawIndexed lays these frames out left to right, one per strip.
      this.frameCount = SpriteImage.tileWidth(this.image.image) / frameWidth;
   }

   public SpriteSheet(int id, int frameWidth, int frameHeight, byte columns, byte padding) 
   {
      this.padding = padding;
      this.initSize(id, frameWidth, frameHeight, columns);
   }


   /**
    * frameCount is the number of strips times frames per strip. Example: 120 wide, frameWidth 24
    * and 3 columns give 15.
    */
   private void initSize(int id, int frameWidth, int frameHeight, int columns) 
   {
      this.imageId = id;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.columns = columns;
      this.image = this.loadImage();
      if(this.image == null || this.image.image == null) 
      {
         return;
      }

      this.frameCount = SpriteImage.tileWidth(this.image.image) / frameWidth * columns;
   }

   public SpriteSheet(int id, int frameWidth, int frameHeight, int altWidth, int altHeight, int columns) 
   {
      this.imageId = id;
      if(Game.useAltSize) 
      {
         this.frameWidth = altWidth;
         this.frameHeight = altHeight;
         this.useAltBank = true;
      }else 
      {
         this.frameWidth = frameWidth;
         this.frameHeight = frameHeight;
      }

      this.columns = columns;
      this.image = this.loadImage();
      if(this.image == null || this.image.image == null) 
      {
         return;
      }

      this.frameCount = SpriteImage.tileWidth(this.image.image) / this.frameWidth * columns;
   }

   /**
    * Frames come from the leftmost strip only, at y = index*frameHeight. Out-of-range indices draw
    * nothing.
    */
   public final void drawFrame(int index, int x, int y, int transform, int anchor, GameGraphics g) 
   {
      if(this.image == null) 
      {
         this.image = this.loadImage();
         if(this.image == null || this.image.image == null) 
         {
            return;
         }

         if(this.lazyLoad) 
         {
            this.frameWidth = SpriteImage.tileWidth(this.image.image);
            this.frameHeight = SpriteImage.tileHeight(this.image.image) / this.frameCount;
            return;
         }

         this.frameCount = SpriteImage.tileHeight(this.image.image) / this.frameHeight;
         this.columns = this.frameCount;
      }else if(index >= 0 && index < this.frameCount) 
      {
         g.drawRegion(this.image, 0, index * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }

   }

   /**
    * Loads and caches the image on first request without touching the frame sizes.
    */
   public final SpriteImage getImage() 
   {
      if(this.image != null) 
      {
         return this.image;
      }else 
      {
         if(this.useAltBank) 
         {
            this.image = Resources.load((short)this.imageId, Resources.altBank, (short)25000).image;
         }else 
         {
            this.image = Resources.load((short)this.imageId, Resources.normalBank, (short)24000).image;
         }

         return this.image;
      }
   }


   private SpriteImage loadImage() 
   {
      return this.useAltBank?Resources.load((short)this.imageId, Resources.altBank, (short)25000).image:Resources.load((short)this.imageId, Resources.normalBank, (short)24000).image;
   }

   public final void drawCell(int index, int x, int y, int transform, int anchor, GameGraphics g) 
   {
      // Example: columns 4, padding 2 and index 1 give cell 9, which draws from x = 2*frameWidth
      // and y = 1*frameHeight.
      int cell = index + this.padding * this.columns;
      if(this.image == null) 
      {
         this.image = this.loadImage();
         if(this.image == null || this.image.image == null) 
         {
            return;
         }

         if(this.lazyLoad) 
         {
            this.frameWidth = SpriteImage.tileWidth(this.image.image);
            this.frameHeight = SpriteImage.tileHeight(this.image.image) / this.frameCount;
            return;
         }

         this.frameCount = SpriteImage.tileWidth(this.image.image) / this.frameWidth * this.columns;
      }else if(cell >= 0 && cell < this.frameCount) 
      {
         g.drawRegion(this.image, cell / this.columns * this.frameWidth, cell % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }

   }

   public final void drawIndexed(int index, int x, int y, int transform, int anchor, GameGraphics g) 
   {
      if(this.image == null) 
      {
         this.image = this.loadImage();
         if(this.image == null || this.image.image == null) 
         {
            return;
         }

         if(this.lazyLoad) 
         {
            this.frameWidth = SpriteImage.tileWidth(this.image.image);
            this.frameHeight = SpriteImage.tileHeight(this.image.image) / this.frameCount;
            return;
         }

         this.frameCount = SpriteImage.tileWidth(this.image.image) / this.frameWidth * this.columns;
      }else if(index >= 0 && index < this.frameCount) 
      {
         g.drawRegion(this.image, index / this.columns * this.frameWidth, index % this.columns * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }

   }
}

/*
 * Caches the tile width and height of a SpriteImage as shorts and, on request, how many
 * width-sized rows its height holds.
 */
package game6;

public final class ItemMetrics {

   public SpriteImage source;
   public short width;
   public short height;
   public short rowCount;
   public long stamp;
   public int padding;


   public ItemMetrics() {
      // A rowCount of -1 means refreshRows has not yet run with a source.
      this.rowCount = -1;
      this.stamp = -1L;
      this.padding = 0;
   }

   public ItemMetrics(SpriteImage sprite) {
      this.rowCount = -1;
      this.stamp = -1L;
      this.padding = 0;
      this.source = sprite;
      this.stamp = 0L;
      this.width = (short)SpriteImage.tileWidth(sprite.image);
      this.height = (short)SpriteImage.tileHeight(sprite.image);
   }

   public final void refreshSize() {
      if(this.source != null) {
         this.width = (short)SpriteImage.tileWidth(this.source.image);
         this.height = (short)SpriteImage.tileHeight(this.source.image);
      }

   }

   public final void refreshRows() {
      if(this.source != null) {
         this.height = (short)SpriteImage.tileHeight(this.source.image);
         this.width = (short)SpriteImage.tileWidth(this.source.image);
         short rows = 1;
         // A zero width keeps rows at 1; for example, 32 wide and 128 high gives 4.
         if(this.width > 0) {
            rows = (short)(this.height / this.width);
         }

         this.rowCount = rows;
      }

   }
}

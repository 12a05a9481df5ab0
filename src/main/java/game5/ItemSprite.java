/*
 * A placed sprite with a type, layer, sprite id, icon id and frame table; draw and update do
 * nothing here. isOnScreen gets a size from the icon asset the first time it is needed, then tests
 * overlap with the active screen's viewport.
 */
package game5;

public class ItemSprite extends Actor {
    public byte type;
    public byte layer;
    public short spriteId;
    public short iconId;
    public int[][] frames;
    public boolean active = true;

    public ItemSprite() {
    }

    /**
     * Builds an inactive placeholder at the origin with an empty frame table and with both icon
     * and layer set to -1.
     */
    public ItemSprite(short spriteId) {
        this.spriteId = spriteId;
        this.frames = ArrayUtil.newTable(0, 2);
        this.iconId = -1;
        this.layer = -1;
        this.x = 0;
        this.y = 0;
        this.active = false;
    }

    public ItemSprite(short spriteId, short iconId, int x, int y, int[][] frames, byte layer) {
        this.spriteId = spriteId;
        this.iconId = iconId;
        this.x = x;
        this.y = y;
        this.frames = frames;
        this.layer = layer;
        this.active = true;
    }

    public void draw(Painter gfx) {
    }

    public void update() {
    }

    public boolean isOnScreen() {
        SlotLayout layout = null;
        // The size is loaded only while it is zero and the type is not 1. If no template is found
        // it stays zero, and the load is tried again on the next call.
        if ((this.width == 0 || this.height == 0) && this.type != 1) {
            layout = AssetLoader.load(this.iconId, AssetLoader.bank0, (short)0);
            if (layout.template != null) {
                this.width = ScaledImage.getTileWidth(layout.template.image);
                this.height = ScaledImage.getTileHeight(layout.template.image);
            }
        }
        // The sprite is treated as extending by width and height on each side of its position.
        // With the view x at 100, the sprite at 90 and a width of 20, 110 >= 100 holds, so the
        // sprite is on screen as long as the vertical test also passes.
        if (this.offsetX + this.x + this.width >= BaseScreen.activeScreen.x && this.offsetX + this.x - this.width <= BaseScreen.activeScreen.x + Screen.screenWidth && this.offsetY + this.y + this.height >= BaseScreen.activeScreen.y && this.offsetY + this.y - this.height <= BaseScreen.activeScreen.y + Screen.screenHeight) {
            return true;
        }
        return false;
    }
}

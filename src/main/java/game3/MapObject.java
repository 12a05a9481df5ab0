/*
 * Holds a map object's id, sprite, frames, layer and kind on top of Actor2's position, offset and
 * size, and tests whether it overlaps the screen area that starts at BaseScreen.cursor. Width and
 * height are filled in lazily from the sprite's tile image the first time isOnScreen finds either
 * one zero; render and update do nothing here.
 */
package game3;

public class MapObject extends Actor2 {
    public short id;
    public byte layer;
    public byte kind;
    public short spriteId;
    public int[][] frames;
    public boolean visible = true;

    public MapObject() {
    }

    /**
     * Builds a hidden placeholder with no frames, sprite -1, kind -1 and a zero offset.
     */
    public MapObject(short id) {
        this.id = id;
        this.frames = ArrayFactory.newIntMatrix(0, 2);
        this.spriteId = -1;
        this.kind = -1;
        this.offsetX = 0;
        this.offsetY = 0;
        this.visible = false;
    }

    public MapObject(short id, short spriteId, int offsetX, int offsetY, int[][] frames, byte kind) {
        this.id = id;
        this.spriteId = spriteId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frames = frames;
        this.kind = kind;
        this.visible = true;
    }

    public void render(Painter painter) {
    }

    public void update() {
    }

    public boolean isOnScreen() {
        if (this.width == 0 || this.height == 0) {
            // Size is taken lazily from the sprite's tile image
            ProgressTracker frame;
            // Layer 1 skips the lookup, and a frame without a source leaves the size at zero, so
            // the lookup runs again on the next call.
            if (this.layer != 1 && (frame = Config.findFrame(this.spriteId, Config.tileBank, (short)0)).source != null) {
                this.width = Sprite.tilesWide(frame.source.image);
                this.height = Sprite.tilesHigh(frame.source.image);
            }
        }

        // On screen means the box around position plus offset, stretched by width and height on
        // every side, overlaps the screen rectangle whose top-left corner is the cursor.
        return this.positionX + this.offsetX + this.width >= BaseScreen.cursor.x && this.positionX + this.offsetX - this.width <= BaseScreen.cursor.x + Screen2.width && this.positionY + this.offsetY + this.height >= BaseScreen.cursor.y && this.positionY + this.offsetY - this.height <= BaseScreen.cursor.y + Screen2.height;
    }
}

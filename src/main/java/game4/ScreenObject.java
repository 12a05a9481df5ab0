/*
 * Places an Actor-based object in world space by sprite id, image id, offset, frame table and
 * state; draw and update are empty hooks for subclasses. isOnScreen fills in tilesWide and
 * tilesHigh from the first frame of imageId when needed, then tests against the shared view
 * rectangle.
 */
package game4;

public class ScreenObject extends Actor {

	public byte type;

	public short spriteId;

	public short imageId;

	public int[][] frames;

	public byte state;

	public boolean active = true;

	public void draw(ScreenGraphics g) {
	}

	public void update() {
	}

	public boolean isOnScreen() {
		// Measurement happens while either size is 0 and type is not 1. A frame without a source
		// leaves the sizes at 0, so the lookup is tried again on the next call.
		if ((tilesHigh == 0 || tilesWide == 0) && type != 1) {
			ScrollMetrics frame = ImageLoader.findFrame(imageId,
					ImageLoader.imageTable, (short) 0);
			if (frame.source != null) {
				tilesWide = SpriteImage.tilesWide(frame.source.image);
				tilesHigh = SpriteImage.tilesHigh(frame.source.image);
			}
		}
		// Treats the tile sizes as a margin on each side, so the object counts as visible while
		// any part of that margin overlaps the view.
		if (posX + offsetX + tilesWide < BasePanel2.sharedState.viewX
				|| posX + offsetX - tilesWide > BasePanel2.sharedState.viewX
						+ Screen.width
				|| posY + offsetY + tilesHigh < BasePanel2.sharedState.viewY
				|| posY + offsetY - tilesHigh > BasePanel2.sharedState.viewY
						+ Screen.height)
			return false;
		return true;
	}

	public ScreenObject() {
	}

	/**
	 * Starts inactive with ids set to -1, a zero offset and the array from ArrayUtil.create(0, 2).
	 */
	public ScreenObject(short spriteId) {
		this.spriteId = spriteId;
		this.frames = ArrayUtil.create(0, 2);
		this.imageId = -1;
		this.state = -1;
		this.offsetX = 0;
		this.offsetY = 0;
		this.active = false;
	}

	public ScreenObject(short spriteId, short imageId, int offsetX,
			int offsetY, int[][] frames, byte state) {
		this.spriteId = spriteId;
		this.imageId = imageId;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.frames = frames;
		this.state = state;
		this.active = true;
	}
}

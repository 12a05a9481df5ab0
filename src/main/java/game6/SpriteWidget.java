/*
 * Wraps a byte buffer built from an id and passes it to a listener fetched at construction; before
 * createSprite, refresh passes null.
 */
package game6;

public class SpriteWidget {
	private BoatListener renderer;
	protected ByteBuffer sprite;

	public SpriteWidget() {
		this.renderer = ListenerProvider.get();
	}

	public final void refresh() {
		this.renderer.onEvent(this.sprite);
	}

	public final void createSprite(final byte id) {
		this.sprite = new ByteBuffer(id);
	}
}

/*
 * refresh passes the listener whatever buffer initRenderer last created, or null before the first
 * call.
 */
package game2;

public class ScreenBase {
	private EventListener panel = AccountService.createListener();
	protected DataBuffer renderer;

	public final void refresh() {
		this.panel.onEvent(this.renderer);
	}

	public final void initRenderer(final byte type) {
		this.renderer = new DataBuffer(type);
	}
}

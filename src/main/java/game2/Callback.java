/*
 * Declares show and hide hooks plus a handler for incoming packets.
 */
package game2;

public interface Callback {

	public void show();

	public void hide();

	public void handle(Packet packet);

}

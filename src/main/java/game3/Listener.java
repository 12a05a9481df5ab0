/*
 * Receives each incoming Packet through a single onEvent callback.
 */
package game3;

public interface Listener {

    void onEvent(final Packet packet);
}

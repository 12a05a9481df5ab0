/*
 * Receives each event message as a ByteBuffer through one callback.
 */
package game6;

public interface BoatListener
{
	void onEvent( ByteBuffer message );
}

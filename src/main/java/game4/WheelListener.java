/*
 * Callbacks for showing, hiding and handling an incoming stream event.
 */
package game4;

public interface WheelListener {

	void onShow();

	void onHide();

	void handleEvent(StreamBuffer is);
}

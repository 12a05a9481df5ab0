/*
 * Callbacks for a wheel's start, stop and SerialBuffer result.
 */
package game3;

public interface WheelListener {
    void onStart();

    void onStop();
    
    void onResult(SerialBuffer serialbuffer);
}

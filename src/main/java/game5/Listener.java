package game5;

public interface Listener {

    /**
     * Called with each incoming data buffer.
     */
    public void onData(DataBuffer data);
}

package game5;

public interface Listener {

    /**
     * Called with each message to send.
     */
    public void handle(Packet data);
}

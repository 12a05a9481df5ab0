package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The connection to the game server: one socket, a reader thread that hands each incoming message
 * to the listener, and a writer thread that sends the queued messages in order.
 * A message on the wire, both ways: type byte, unsigned short payload length, payload bytes.
 */
public final class ServerConnection implements Listener {

    private static ServerConnection instance;

    // Receives incoming messages, the loss of the connection (onConnectionLost) and a failed connect (onConnectFailed).
    static ConnectionListener listener;

    // Set when the connect watchdog gave up, so the connect task ends without a second report.
    static boolean cancelled;

    boolean connecting;
    boolean connected;
    long connectTime;
    Thread writer;
    DataInputStream input;
    private DataOutputStream output;
    private SocketClient client;
    private final Reader reader = new Reader(this);
    /**
     * Vector's methods are synchronized, so handle can add from the game thread while the writer
     * takes from it.
     */
    final Vector queue = new Vector();

    public static ServerConnection getInstance() {
        if (instance == null) {
            instance = new ServerConnection();
        }
        return instance;
    }

    public static Listener create() {
        return getInstance();
    }

    public static void setHandler(ConnectionListener handler) {
        listener = handler;
    }

    public final void connect(String host, int port) {
        // A second call while connecting or connected is ignored; only reset clears both flags.
        if (this.connected || this.connecting) {
            return;
        }
        new Thread(new ConnectTask(this, host, port)).start();
    }

    public final boolean isConnected() {
        return this.connected;
    }

    // Queues a message for the writer thread; nothing is queued without a connection.
    public final void handle(Packet packet) {
        if (this.connected) {
            this.queue.addElement(packet);
        }
    }

    /**
     * The flags go down first so handle stops queueing. Queued messages are dropped unsent, and
     * close errors are ignored because the streams are discarded anyway.
     */
    public final void reset() {
        this.connected = false;
        this.connecting = false;
        this.queue.removeAllElements();
        try {
            if (this.output != null) {
                this.output.close();
            }
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException ex) {
        }
        if (this.client != null) {
            this.client.close();
        }
        this.client = null;
        this.output = null;
        this.input = null;
        this.writer = null;
    }

    static void setClient(ServerConnection owner, SocketClient client) {
        owner.client = client;
    }

    static SocketClient getClient(ServerConnection owner) {
        return owner.client;
    }

    static void setOutput(ServerConnection owner, DataOutputStream output) {
        owner.output = output;
    }

    static Runnable getReader(ServerConnection owner) {
        return owner.reader;
    }

    static void sendPacket(ServerConnection owner, Packet packet) throws IOException {
        // Locking the connection keeps one message's type, length and payload together on the
        // wire.
        synchronized (owner) {
            byte[] data = packet.toBytes();
            owner.output.writeByte(packet.type);
            // writeShort keeps only the low 16 bits, so a payload must stay within 65535 bytes for
            // the length to match.
            owner.output.writeShort(data.length);
            owner.output.write(data);
            owner.output.flush();
        }
    }
}

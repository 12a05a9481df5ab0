package game5;

// Runnable task that opens the socket connection and starts the reader and writer threads.
public final class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    final ServerConnection owner;

    ConnectTask(ServerConnection owner, String hostname, int port) {
        this.owner = owner;
        this.host = hostname;
        this.port = port;
    }

    public final void run() {

        // The flag is cleared before connecting so an earlier cancel does not end this attempt.
        ServerConnection.cancelled = false;

        // The ConnectWatchdog gets this task before the socket is set up; the fields below are assigned
        // later.
        new Thread(new ConnectWatchdog(this)).start();

        // Mark connection in progress
        owner.connecting = true;

        // Set low priority for this thread
        Thread.currentThread().setPriority(1);

        // Mark connected state
        owner.connected = true;
        try {
            // Open socket connection
            // The order matters: output and input come from the client just set, and the reader
            // and writer threads start only after both streams exist.
            ServerConnection.setClient(this.owner, new SocketClient(this.host, this.port));
            ServerConnection.setOutput(this.owner, ServerConnection.getClient(this.owner).openOutput());
            this.owner.input = ServerConnection.getClient(this.owner).openInput();

            // Start the Reader
            new Thread(ServerConnection.getReader(this.owner)).start();

            // Start the Worker
            this.owner.writer = new Thread(new Worker(this.owner));
            this.owner.writer.start();

            // Timestamp
            this.owner.connectTime = System.currentTimeMillis();

            // Send the initial packet
            ServerConnection.sendPacket(this.owner, new Packet((byte) -27));

            // Mark connection as completed
            this.owner.connecting = false;

        } catch (Exception e) {
            // Wait briefly; stop quietly if the connection was cancelled meanwhile
            try {
                // The pause gives a concurrent cancel time to set the flag, so a cancelled attempt
                // ends without reporting failure.
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
                // ignore
            }
            if (ServerConnection.cancelled) {
                return;
            }
            // Without a listener the failure is dropped and reset is not called.
            if (ServerConnection.listener != null) {
                owner.reset();
                ServerConnection.listener.onConnectFailed();
            }
        }
    }
}

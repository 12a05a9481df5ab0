package game5;

// Watchdog of one connect attempt: if it still hangs after 20 seconds, the connection is closed,
// the attempt is marked cancelled and the listener is told that connecting failed.
final class ConnectWatchdog implements Runnable {
    private final ConnectTask task;

    ConnectWatchdog(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ex) {
        }
        // Checked only after the wait, so an attempt that ended within 20 seconds is left alone.
        // An interrupt cuts the wait short and the check runs at once.
        if (this.task.owner.connecting) {
            ServerConnection.cancelled = true;
            this.task.owner.reset();
            if (ServerConnection.listener != null) {
                ServerConnection.listener.onConnectFailed();
            }
        }
    }
}

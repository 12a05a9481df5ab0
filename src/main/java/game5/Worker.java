package game5;

import java.io.IOException;

// Writer thread: sends the queued messages in order while connected.
final class Worker implements Runnable {
    private final ServerConnection owner;

    Worker(ServerConnection owner) {
        this.owner = owner;
    }

    public final void run() {
        while (this.owner.connected) {
            while (this.owner.queue.size() > 0) {
                // The head is read before it is removed, which keeps the send order; a send that
                // throws is dropped and the next one goes.
                Packet packet = (Packet) this.owner.queue.elementAt(0);
                this.owner.queue.removeElementAt(0);
                try {
                    ServerConnection.sendPacket(this.owner, packet);
                } catch (IOException ex) {
                }
            }
            try {
                // Polls every 10 ms; once connected turns false the loop ends, leaving queued
                // packets unsent.
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
            }
        }
    }
}

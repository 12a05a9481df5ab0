/*
 * Opens a connection for its Network owner on a background thread. It starts a Runner, opens a
 * Request, installs the streams, starts the receiver and a Worker thread, then sends a one-byte
 * opening message. After any exception it pauses 500 ms and, unless cancelled meanwhile, closes
 * the owner and reports to Network.listener.
 */
package game4;

public final class LoaderTask implements Runnable
{
    final Network owner;
    private final String address;
    private final int port;

    LoaderTask(Network owner, String address, int port) {
        this.owner = owner;
        this.address = address;
        this.port = port;
    }

    @Override
    public final void run() {
        // Reset first so that a cancel from an earlier attempt does not silence this attempt's
        // failure.
        Network.cancelled = false;
        new Thread(new Runner(this)).start();
        owner.connecting = true;
        // Priority 1 is Thread.MIN_PRIORITY.
        Thread.currentThread().setPriority(1);
        owner.running = true;
        try {
            Network.setRequest(owner, new Request(address, port));
            Network.setInput(owner, Network.getRequest(owner).openInput());
            owner.output = Network.getRequest(owner).openOutput();
            new Thread(Network.getReceiver(owner)).start();
            owner.workerThread = new Thread(new Worker(owner));
            owner.workerThread.start();
            owner.connectTime = System.currentTimeMillis();
            Network.send(owner, new StreamBuffer((byte)-27));
            owner.connecting = false;
            return;
        }
        catch (Exception e) {
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException ignored) {
            }
            if (Network.cancelled) return;
            if (Network.listener != null) {
                owner.close();
                Network.listener.onConnectFailed();
                return;
            }
        }
    }
}

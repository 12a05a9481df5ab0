/*
 * Opens the network connection for an AccountService on a background thread and wires up its I/O.
 * run clears the shared aborted flag and starts a Runner. It then creates the socket, opens input
 * and output, starts the reader thread and a Worker writer thread, and sends a first SerialBuffer.
 * connecting stays true until that send returns.
 */
package game3;

public final class LoadTask implements Runnable {
    private final String path;
    private final int timeout;
    final AccountService loader;

    LoadTask(AccountService accountService, String path, int timeout) {
        this.loader = accountService;
        this.path = path;
        this.timeout = timeout;
    }

    public final void run() {
        AccountService.aborted = false;
        new Thread(new Runner(this)).start();
        this.loader.connecting = true;
        // Priority 1 is Thread.MIN_PRIORITY.
        Thread.currentThread().setPriority(1);
        this.loader.started = true;
        try {
            // The socket must be stored first, because the input, output and reader lookups below
            // all read it back through the loader.
            AccountService.setSocket(this.loader, new SocketClient(this.path, this.timeout));
            AccountService.setInput(this.loader, AccountService.getSocket(this.loader).openInput());
            AccountService accountService = this.loader;
            accountService.output = AccountService.getSocket(this.loader).openOutput();
            new Thread(AccountService.getReader(this.loader)).start();
            this.loader.writerThread = new Thread(new Worker(this.loader));
            this.loader.writerThread.start();
            this.loader.connectTime = System.currentTimeMillis();
            AccountService.send(this.loader, new SerialBuffer((byte) -27));
            this.loader.connecting = false;
        } catch (Exception e) {
            // On any failure this waits half a second. It reports only if the attempt was not
            // aborted in the meantime and a listener is set, and connecting is left true.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e2) {
                // Ignore interruption; connection already failed/closed.
            }
            if (!AccountService.aborted) {
                if (AccountService.listener != null) {
                    this.loader.close();
                    AccountService.listener.onConnectFailed();
                }
            }
        }
    }
}

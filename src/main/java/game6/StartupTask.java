/*
 * Opens a socket connection for a Connection2 owner on a background thread. It clears the stopped
 * flag, starts a Bridge thread, and marks the owner as connecting and active. It then creates the
 * SocketLink, opens its output and input streams, and starts the reader and Worker threads.
 * Finally it records the activity time, sends an opening packet and clears connecting. On any
 * exception it waits 500 ms and, unless stopped was set meanwhile, disconnects the owner and calls
 * listener.onStart.
 */
package game6;

final class StartupTask implements Runnable 
{

   private final String host;
   private final int port;
   final Connection2 owner;


   StartupTask(Connection2 owner, String host, int port) 
   {
      this.owner = owner;
      this.host = host;
      this.port = port;
   }

   public final void run() 
   {
      Connection2.stopped = false;
      (new Thread(new Bridge(this))).start();
      this.owner.connecting = true;
      // Priority 1 is Thread.MIN_PRIORITY.
      Thread.currentThread().setPriority(1);
      this.owner.active = true;

      try 
      {
         String hostName = this.host;
         int portNum = this.port;
         String address = hostName;
         StartupTask self = this;
         Connection2.setLink(self.owner, new SocketLink(address, portNum));
         // Streams come from the link just stored, so setLink must come first. The reader and
         // worker start only after both streams exist.
         Connection2.setOutput(self.owner, Connection2.getLink(self.owner).openOutput());
         self.owner.input = Connection2.getLink(self.owner).openInput();
         (new Thread(Connection2.getReader(self.owner))).start();
         self.owner.worker = new Thread(new Worker(self.owner));
         self.owner.worker.start();
         self.owner.lastActive = System.currentTimeMillis();
         Connection2.sendPacket(this.owner, new ByteBuffer((byte)-27));
         this.owner.connecting = false;
      } catch (Exception exception) 
      {
         try 
         {
            Thread.sleep(500L);
         } catch (InterruptedException interruptedException) 
         {
            ;
         }

         // A stop requested during the 500 ms wait suppresses the failure callback.
         if(Connection2.stopped) 
         {
            return;
         }
         if(Connection2.listener != null) 
         {
            this.owner.disconnect();
            Connection2.listener.onStart();
         }

      }
   }
}

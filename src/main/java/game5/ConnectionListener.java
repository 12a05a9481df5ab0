package game5;

/**
 * Callbacks of the server connection: each message that comes in, the loss of a connection that
 * was up, and a connect that failed.
 */
public interface ConnectionListener {
   /**
    * Only for a connection that was up; a connect that never succeeded goes to onConnectFailed
    * instead.
    */
   void onConnectionLost();

   void onMessage(Packet buffer);

   void onConnectFailed();
}

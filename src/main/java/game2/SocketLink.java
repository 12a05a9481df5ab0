package game2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * Thin wrapper around one socket connection. Failures are printed, not thrown.
 */
public final class SocketLink {
   private SocketConnection socket;

   public SocketLink(String host, int port) {
      try {
         // If opening fails, socket stays null, so close2 does nothing and both stream openers
         // throw NullPointerException, which the connect task reports as a failed connect.
         this.socket = (SocketConnection)Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void close2() {
      if (this.socket == null) {
         return;
      }
      try {
         this.socket.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns null when the stream cannot be opened.
    */
   public final DataOutputStream openOutputStream() {
      try {
         return this.socket.openDataOutputStream();
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   public final DataInputStream openInputStream() {
      try {
         return this.socket.openDataInputStream();
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }
}

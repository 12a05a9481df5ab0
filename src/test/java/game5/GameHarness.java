package game5;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.microemu.app.Headless;

import game5.com.silvershield.onepiece.GameMidlet;

/**
 * Runs the program the way a user does, once per test run: the stand-in server
 * (stubs/GameServer.java) on a free port of this machine, and the MIDlet in MicroEmulator,
 * headless, its classes on the test's own class path so tests see the running game's state.
 */
public final class GameHarness {

   public interface Condition {
      boolean holds() throws Exception;
   }

   private static boolean started;

   private GameHarness() {
   }

   public static synchronized void start() throws Exception {
      if (started) {
         return;
      }
      int port;
      ServerSocket probe = new ServerSocket(0);
      port = probe.getLocalPort();
      probe.close();
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      final Process server = new ProcessBuilder(java, "stubs/GameServer.java", String.valueOf(port))
            .redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
      Runtime.getRuntime().addShutdownHook(new Thread() {
         public void run() {
            server.destroy();
         }
      });
      final int serverPort = port;
      waitFor("the stand-in server to listen", 60000, new Condition() {
         public boolean holds() {
            try {
               new Socket("127.0.0.1", serverPort).close();
               return true;
            } catch (Exception ex) {
               return false;
            }
         }
      });
      System.setProperty("server", "127.0.0.1-" + port);
      Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
            GameMidlet.class.getName()});
      started = true;
   }

   /** Waits until the condition holds; fails the test with what was awaited otherwise. */
   public static void waitFor(String what, long millis, Condition condition) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
         }
         Thread.sleep(50);
      }
   }
}

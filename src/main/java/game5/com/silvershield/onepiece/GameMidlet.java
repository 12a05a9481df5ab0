package game5.com.silvershield.onepiece;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import game5.GameScreen;

/**
 * The MIDlet: creates the game canvas, shows it and starts its loop. The server address comes
 * from the "server" setting ("ip-port", the form GameScreen.serverIp takes), read at start.
 */
public class GameMidlet extends MIDlet {

   public static GameMidlet instance;

   /** Names shown in the server menu; labels is the same list, replaced by englishLabels in the English world. */
   public static String[] serverNames = {"Server 1", "Server 2"};
   public static String[] labels = serverNames;
   public static String[] englishLabels = {"Server 1", "Server 2"};
   public static String[] serverAddresses = new String[serverNames.length];

   private GameScreen canvas;

   public GameMidlet() {
      instance = this;
   }

   protected void startApp() {
      if (this.canvas == null) {
         // The setting is read before the canvas is built: building it may already log in
         // with a saved account, and that connection must go to this server.
         String server = System.getProperty("server");
         if (server != null) {
            GameScreen.serverIp = server;
         }
         this.canvas = new GameScreen();
         new Thread(this.canvas).start();
      }
      Display.getDisplay(this).setCurrent(this.canvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   /** Replaces each "{i}" in text with args[i]. */
   public static String format(String text, String[] args) {
      for (int i = 0; i < args.length; i++) {
         String key = "{" + i + "}";
         int at;
         while ((at = text.indexOf(key)) >= 0) {
            text = text.substring(0, at) + args[i] + text.substring(at + key.length());
         }
      }
      return text;
   }

   public static String format(String text, int value) {
      return format(text, new String[] {String.valueOf(value)});
   }

   /** The resource that holds the game's information text. */
   public static String getInfo() {
      return "/info.txt";
   }

   /** Reads the UTF-8 text at a resource path; "" when there is none. */
   public static String describe(String path) throws Exception {
      InputStream in = GameMidlet.class.getResourceAsStream(path);
      if (in == null) {
         return "";
      }
      byte[] buf = new byte[512];
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      int n;
      while ((n = in.read(buf)) > 0) {
         bytes.write(buf, 0, n);
      }
      in.close();
      return new String(bytes.toByteArray(), "UTF-8");
   }

   /** Hands a URL or command to the phone. */
   public static void openCommand(String command) {
      try {
         instance.platformRequest(command);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}

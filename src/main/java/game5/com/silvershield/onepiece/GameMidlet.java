package game5.com.silvershield.onepiece;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import game5.AssetLoader;
import game5.Cache;
import game5.GameScreen;

/**
 * The MIDlet: creates the game canvas, shows it and starts its loop. The server address comes
 * from the "server" setting ("ip-port", the form GameScreen.serverIp takes), read at start from
 * the app's descriptor or manifest, else from the system property of that name.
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
         String server = getAppProperty("server");
         if (server == null) {
            server = System.getProperty("server");
         }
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

   /** Deletes the record store of that name (nothing when there is none). */
   public static void deleteRecord(String name) {
      try {
         RecordStore.deleteRecordStore(name);
      } catch (Exception e) {
      }
   }

   /** Leaves the game. */
   public static void exitGame() {
      instance.destroyApp(true);
      instance.notifyDestroyed();
   }

   /** Drops every image loaded from the server, so they are asked for again (new image version). */
   public static void resetImages() {
      Cache[] banks = {AssetLoader.bank0, AssetLoader.bank1000, AssetLoader.bank2000, AssetLoader.bank3000, AssetLoader.bank4000, AssetLoader.bank4500, AssetLoader.bank5000, AssetLoader.bank6000, AssetLoader.bank6500, AssetLoader.bank7000, AssetLoader.bank8000, AssetLoader.bank9000, AssetLoader.bank10000, AssetLoader.bank20000, AssetLoader.bank22000, AssetLoader.bank23000, AssetLoader.bank24000, AssetLoader.bank25000, AssetLoader.icons};
      for (int i = 0; i < banks.length; i++) {
         AssetLoader.release(banks[i], 0, true);
      }
   }

   /*
    * Server text passes through these before it is shown.
    * The phone fonts draw the server's text as it comes, so it is handed on unchanged.
    */
   public static String decodeText(String text) {
      return text;
   }

   public static String normalizeText(String text) {
      return text;
   }

   public static String convertText(String text) {
      return text;
   }

   public static String formatText(String text) {
      return text;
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

package game5;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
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

   /**
    * Set only after the emulator has been launched, so a start that throws leaves it false and the
    * next call tries the whole launch again.
    */
   private static boolean started;

   /**
    * Set at the end of toCharacterList only, so a login that fails part way is repeated in full by
    * the next call.
    */
   private static boolean loggedIn;

   /**
    * Set before the world screen is awaited, so after a timeout later enterWorld calls return at
    * once without waiting for the world again.
    */
   private static boolean inWorld;

   private GameHarness() {
   }

   public static synchronized void start() throws Exception {
      if (started) {
         return;
      }
      int port;
      // Port 0 lets the system pick a free port. The probe is closed so the server process can
      // bind that number itself.
      ServerSocket probe = new ServerSocket(0);
      port = probe.getLocalPort();
      probe.close();
      // The server is run as a single source file by the java launcher of the JDK running the
      // tests.
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      // Output and errors of the server go to one log file under target.
      final Process server = new ProcessBuilder(java, "stubs/GameServer.java", String.valueOf(port))
            .redirectErrorStream(true).redirectOutput(new File("target/stand-in-server.log")).start();
      // Nothing else stops the server process, so it is destroyed when the test JVM exits.
      Runtime.getRuntime().addShutdownHook(new Thread() {
         public void run() {
            server.destroy();
         }
      });
      final int serverPort = port;
      // A connection that is refused counts as not listening yet. The 60 s allow for the launcher
      // compiling the source before the server binds.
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
      // Record stores are kept in memory, so each run starts with no saved data.
      Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
            GameMidlet.class.getName()});
      started = true;
   }

   /** Waits until the condition holds; fails the test with what was awaited otherwise. */
   public static void waitFor(String what, long millis, Condition condition) throws Exception {
      // The condition is checked before the deadline, so one that already holds returns even with
      // millis 0. An exception thrown by holds ends the wait at once.
      long end = System.currentTimeMillis() + millis;
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
         }
         Thread.sleep(50);
      }
   }

   /** The key code the device sends for a game action (Canvas.UP, Canvas.FIRE, ...). */
   public static int keyCode(int gameAction) {
      // Key codes are device specific, so they are asked of the current canvas. This throws a
      // ClassCastException while a non-Canvas displayable is current.
      return ((Canvas) Display.getDisplay(GameMidlet.instance).getCurrent()).getKeyCode(gameAction);
   }

   private static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess();
   }

   /** Presses a key on the device (a key code: keyCode(Canvas.LEFT), SOFT_LEFT, '5', ...). */
   public static void press(int keyCode) {
      display().keyPressed(keyCode);
   }

   public static void release(int keyCode) {
      display().keyReleased(keyCode);
   }

   /** Presses and releases a key, a few frames apart, as a user's short press. */
   public static void click(int keyCode) throws Exception {
      press(keyCode);
      // Each click takes about 300 ms of test time.
      Thread.sleep(150);
      release(keyCode);
      Thread.sleep(150);
   }

   /** Presses the phone's soft button of the shown screen's command of that type (Command.OK, ...). */
   public static void command(int type) throws Exception {
      // The first command of that type, in the shown UI's order, is the one triggered.
      java.util.Vector commands = display().getCurrentUI().getCommandsUI();
      for (int i = 0; i < commands.size(); i++) {
         javax.microedition.lcdui.Command c = ((org.microemu.device.ui.CommandUI) commands.get(i)).getCommand();
         if (c.getCommandType() == type) {
            display().commandAction(c, display().getCurrent());
            Thread.sleep(150);
            return;
         }
      }
      throw new AssertionError("no command of type " + type + " on " + display().getCurrent());
   }

   /** Touches the screen at x, y (device pixels) and lifts the finger again. */
   public static void tap(int x, int y) throws Exception {
      display().pointerPressed(x, y);
      Thread.sleep(150);
      display().pointerReleased(x, y);
      Thread.sleep(150);
   }

   /**
    * Taps at x, y until the condition holds, up to three times, as a user taps again when nothing
    * happened: the game thread takes a tap in its frame's handlers and clears it at the frame's
    * end, so a release that comes in between is lost.
    */
   public static void tapUntil(String what, int x, int y, Condition condition) throws Exception {
      // A tap is lost only now and then, so there are at most three taps, each polled for 2 s. The
      // worst case is about 3 × (300 ms + 2 s) = 6.9 s before failing.
      for (int tries = 0; tries < 3; tries++) {
         tap(x, y);
         for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.holds()) {
               return;
            }
         }
      }
      throw new AssertionError("timed out waiting for " + what);
   }

   /** Taps a button of a screen where it is drawn (its centre), as a user's finger does, until the condition holds. */
   public static void tapUntil(String what, MenuItem button, Condition condition) throws Exception {
      // Button coordinates are in game units. For example, x 60 at Painter.scale 2 is device pixel
      // 120.
      tapUntil(what, button.x * Painter.scale, button.y * Painter.scale, condition);
   }

   /** Taps a button (a window's close button) until a screen of that class is shown. */
   public static void tapUntilScreen(MenuItem button, Class screen) throws Exception {
      tapUntil("the screen " + screen.getSimpleName(), button, shows(screen));
   }

   /**
    * Talks to the NPC of that name on the map (its target key: MapObject.onSelect) and picks the
    * option of that label from the menu the server opens, with the down and fire keys.
    */
   public static void talk(String npc, final String option) throws Exception {
      MapObject found = null;
      // The loop does not stop at a match, so with two NPCs of that name the last one is talked
      // to.
      for (int i = 0; i < GameScreen2.players.size(); i++) {
         Object unit = GameScreen2.players.get(i);
         if (unit instanceof MapObject && npc.equals(((MapObject) unit).name)) {
            found = (MapObject) unit;
         }
      }
      if (found == null) {
         throw new AssertionError("no NPC " + npc + " on the map");
      }
      found.onSelect();
      // A one-element array lets the anonymous condition hand back the index. -1 means not found
      // yet. Here the last entry with the label wins.
      final int[] index = {-1};
      waitFor("the menu of " + npc + " with " + option, 5000, new Condition() {
         public boolean holds() {
            MenuView menu = GameScreen.menuView;
            if (!menu.active || menu.items == null) {
               return false;
            }
            for (int i = 0; i < menu.items.size(); i++) {
               if (option.equals(((MenuItem) menu.items.get(i)).label)) {
                  index[0] = i;
               }
            }
            return index[0] >= 0;
         }
      });
      // This assumes the menu opens with its first entry selected, so index downs reach the entry.
      for (int i = 0; i < index[0]; i++) {
         click(keyCode(Canvas.DOWN));
      }
      click(keyCode(Canvas.FIRE));
   }

   /** Picks the entry of that action from the menu shown (the list menu, else the side menu) with the down and fire keys. */
   public static void pick(final int action) throws Exception {
      final int[] index = {-1};
      waitFor("a menu entry of action " + action, 5000, new Condition() {
         public boolean holds() {
            // The list menu wins whenever it is active, even if the side menu is open too.
            MenuView menu = GameScreen.skillView.active ? GameScreen.skillView : GameScreen.menuView;
            // The loop stops at the first entry of that action.
            for (int i = 0; menu.items != null && i < menu.items.size() && index[0] < 0; i++) {
               if (((MenuItem) menu.items.get(i)).type == action) {
                  index[0] = i;
               }
            }
            return index[0] >= 0;
         }
      });
      for (int i = 0; i < index[0]; i++) {
         click(keyCode(Canvas.DOWN));
      }
      click(keyCode(Canvas.FIRE));
   }

   /**
    * Paints the current screen once into an image of the display's size, on the test's thread, so
    * that a fault in its painting fails the test (the game's own paint only prints it).
    */
   public static void paint() {
      Painter painter = new Painter();
      // A fresh image each call, so nothing drawn earlier carries over.
      painter.graphics = Image.createImage(Screen.screenWidth, Screen.screenHeight).getGraphics();
      GameScreen.currentScreen.drawScreen(painter);
   }

   /** Paints the panel open over the screen (the active, else the secondary one) once, as paint() does the screen. */
   public static void paintPanel() {
      Painter painter = new Painter();
      painter.graphics = Image.createImage(Screen.screenWidth, Screen.screenHeight).getGraphics();
      (GameScreen.activePanel != null ? GameScreen.activePanel : GameScreen.secondaryPanel).paint(painter);
   }

   /** A painter that writes nothing but adds each text drawn with it to drawn, one per line. */
   public static Painter textPainter(final StringBuffer drawn) {
      Painter painter = new Painter();
      // Only drawString records anything. Other drawing calls go to the base Graphics.
      painter.graphics = new javax.microedition.lcdui.Graphics() {
         public void drawString(String text, int x, int y, int anchor) {
            drawn.append(text).append('\n');
         }
      };
      return painter;
   }

   /** A field a screen keeps to itself (looked up its classes), to assert on what the screen holds. */
   public static Object field(Object owner, String name) throws Exception {
      // Walks from the runtime class up to Object. A field of a subclass hides one of the same
      // name further up.
      for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
         try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
         } catch (NoSuchFieldException ex) {
            // look in the superclass
         }
      }
      throw new AssertionError("no field " + name + " in " + owner.getClass().getName());
   }

   /** The left and right soft keys of MicroEmulator's default device. */
   public static final int SOFT_LEFT = -6;
   public static final int SOFT_RIGHT = -7;

   /** Waits until the game's canvas is on the display and shows a screen of that class. */
   public static void waitForScreen(final Class screen, long millis) throws Exception {
      waitFor("the screen " + screen.getSimpleName(), millis, shows(screen));
   }

   private static Condition shows(final Class screen) {
      // The canvas must also be current, so a screen set before the display shows it doesn't
      // count.
      return () -> Display.getDisplay(GameMidlet.instance).getCurrent() != null && screen.isInstance(GameScreen.currentScreen);
   }

   /**
    * Once per run, through the account screen: picks the third server of the list, makes a quick
    * account (New user), waits for the account's character list and closes the account's notice
    * over it. Does nothing once done, also after the world was entered.
    */
   public static synchronized void toCharacterList() throws Exception {
      // start first, so a test can call this without any setup of its own.
      start();
      if (loggedIn) {
         return;
      }
      waitForScreen(AccountSelectScreen.class, 20000);
      // The two rights from the first entry reach the third server. The key sequence relies on the
      // selection starting at the first entry of each list.
      click(keyCode(Canvas.RIGHT));
      click(keyCode(Canvas.RIGHT));
      click(keyCode(Canvas.FIRE));
      click(keyCode(Canvas.RIGHT));
      click(keyCode(Canvas.RIGHT));
      click(keyCode(Canvas.FIRE));
      click(keyCode(Canvas.FIRE));
      waitForScreen(CharacterSelectScreen.class, 20000);
      // the quick account's notice (its name and password) comes over the list; fire closes it
      waitFor("the new account's notice", 5000, () -> GameScreen.activePanel != null);
      click(keyCode(Canvas.FIRE));
      waitFor("the notice to close", 5000, () -> GameScreen.activePanel == null);
      loggedIn = true;
   }

   /** True once the run has logged in (the account screen is gone for the rest of the run). */
   public static boolean loggedIn() {
      return loggedIn;
   }

   /** True while the run has logged in and not yet entered the world (the character list is up). */
   public static boolean atCharacterList() {
      // This turns false as soon as the play key has been pressed, even if the world screen never
      // shows.
      return loggedIn && !inWorld;
   }

   /**
    * Once per run: logs in (toCharacterList), plays the first character of the list and waits
    * until the world screen shows.
    */
   public static synchronized void enterWorld() throws Exception {
      toCharacterList();
      if (inWorld) {
         return;
      }
      waitForScreen(CharacterSelectScreen.class, 20000);
      // The soft key plays the selected character, the first one of the list.
      click(SOFT_LEFT);
      inWorld = true;
      waitFor("the world screen", 30000, new Condition() {
         public boolean holds() {
            // Compared by identity with the world's own screen, not by class.
            return GameScreen.currentScreen != null && GameScreen.currentScreen == GameScreen.gameScreen;
         }
      });
   }
}

package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Assume;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import game5.com.silvershield.onepiece.GameMidlet;

/**
 * In the order a user goes: the account screen paints; after a quick account (New user),
 * the login form logs in with an account typed into it; the next start logs in with that account,
 * and after a quick account's login with the quick account the record store kept. What the client
 * sent is read from the stand-in's log.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

   @Test
   public void midletStartsAndPaintsTheAccountScreen() throws Exception {
      GameHarness.start();
      GameHarness.waitFor("the account screen", 20000, new GameHarness.Condition() {
         public boolean holds() {
            // A start that logs in straight away also passes. The server list test then checks for
            // the account screen and is skipped without it.
            return GameScreen.currentScreen instanceof AccountSelectScreen || GameHarness.loggedIn();
         }
      });
      final Set<Integer> colors = new HashSet<Integer>();
      GameHarness.waitFor("the canvas to paint", 20000, new GameHarness.Condition() {
         public boolean holds() {
            MutableImage screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
            // No display image yet means nothing painted.
            if (screen == null) {
               return false;
            }
            int[] pixels = screen.getData();
            // Cleared on each poll, so only the latest frame counts.
            colors.clear();
            for (int i = 0; i < pixels.length; i++) {
               colors.add(Integer.valueOf(pixels[i]));
            }
            // Fewer than three distinct pixel values counts as not yet painted.
            return colors.size() > 2;
         }
      });
      assertTrue(colors.size() > 2);
   }

   @Test
   public void serverListOpenedByKeysPicksTheServerItHighlights() throws Exception {
      GameHarness.start();
      Assume.assumeTrue("the account screen is up", GameScreen.currentScreen instanceof AccountSelectScreen);
      final ObjectList2 buttons = (ObjectList2) GameHarness.field(GameScreen.currentScreen, "widgets");
      // the server button (the third) opens one button per server; the first shows the focus
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // The list is up when there is one button per server of the current mode.
      GameHarness.waitFor("the server list", 5000, () -> buttons.size() == GameScreen.worldNames[GameScreen.worldMode].length);
      assertTrue("the first server is highlighted", ((MenuItem) buttons.get(0)).hovered);
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      assertTrue("the second server is highlighted", ((MenuItem) buttons.get(1)).hovered);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // Fewer buttons than servers means the list closed and the main buttons are back.
      GameHarness.waitFor("the main buttons", 5000, () -> buttons.size() < GameScreen.worldNames[GameScreen.worldMode].length);
      assertEquals("the highlighted server is picked", 1, GameScreen.worldIndex);
   }

   @Test
   public void theLoginFormLogsInWithTheAccountAndPasswordTypedIntoIt() throws Exception {
      GameHarness.toCharacterList();
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(LoginForm.class, 5000);
      LoginForm form = GameScreen.loginScreen;
      // the account by keys (down moves to the field), the password by a tap and the phone's editor
      GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
      for (char c : "sailor".toCharArray()) {
         GameHarness.click(c);
      }
      // Tapped at the field's centre until the phone's TextBox is the current screen.
      GameHarness.tapUntil("the phone's editor", (form.passField.x + form.passField.width / 2) * Painter.scale, (form.passField.y + form.passField.height / 2) * Painter.scale,
            () -> Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
      ((TextBox) Display.getDisplay(GameMidlet.instance).getCurrent()).setString("seas");
      GameHarness.command(Command.OK);
      assertEquals("sailor", form.userField.getText());
      assertEquals("seas", form.passField.getText());
      // Only log text after this mark counts, so a login from an earlier test cannot match.
      final int mark = serverLog().length();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the login with the typed account", 10000, () -> serverLog().indexOf("login sailor (mode 0)", mark) >= 0);
      GameHarness.waitForScreen(CharacterSelectScreen.class, 10000);
   }

   /**
    * Set by theNextStartAfter... and read by theNextStartLogs.... The name order runs the setter
    * first; run on its own, the later test finds it null.
    */
   private static String quickAccount;

   @Test
   public void theNextStartAfterATypedLoginLogsInWithTheTypedAccount() throws Exception {
      GameHarness.toCharacterList();
      // the stand-in names a quick account's first character after the account
      quickAccount = ((Actor) CharacterSelectScreen.store.get(0)).name;
      startAgainAndLogIn("sailor");
   }

   @Test
   public void theNextStartLogsInWithTheKeptQuickAccount() throws Exception {
      GameHarness.toCharacterList();
      // the last login is a quick account's: the form was empty (message -4 keeps it so)
      SavedData.saveAccount("", "");
      startAgainAndLogIn(quickAccount);
   }

   @Test
   public void theTappedClassIsTheClassOfTheCreatedCharacter() throws Exception {
      GameHarness.toCharacterList();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(CreateCharScreen.class, 5000);
      final OtherPlayer shown = (OtherPlayer) GameHarness.field(GameScreen.currentScreen, "selectedChar");
      // the class column's rows are 30 px high from focusCountdown; tap a class other than the one shown
      final int tapped = shown.classId % 5 + 1;
      // The middle of the row: 15 px into the column, and for class 3 focusCountdown + 75.
      GameHarness.tapUntil("the tapped class", 15 * Painter.scale, (GameScreen2.focusCountdown + (tapped - 1) * 30 + 15) * Painter.scale,
            () -> shown.classId == tapped);
      for (char c : "deckhand".toCharArray()) {
         GameHarness.click(c);
      }
      final int mark = serverLog().length();
      GameHarness.click(GameHarness.SOFT_LEFT);
      // The comma after the id keeps class 1 from matching a longer id that starts with 1.
      GameHarness.waitFor("the created character", 5000, () -> serverLog().indexOf("created deckhand (class " + tapped + ",", mark) >= 0);
      GameHarness.waitForScreen(CharacterSelectScreen.class, 5000);
   }

   /**
    * The program ends (its connection closes, the reader has seen it end), then starts again: it
    * reads the record store, and the account screen logs in with the account given.
    */
   private static void startAgainAndLogIn(final String account) throws Exception {
      // The pieces around " closed" grow by one once the server logs this connection's close.
      final int closed = serverLog().split(" closed").length;
      ServerConnection.getInstance().reset();
      GameHarness.waitFor("the connection closed", 5000, () -> serverLog().split(" closed").length > closed);
      Thread.sleep(500);
      // The mark is set after the close, so only the restart's login can match.
      final int mark = serverLog().length();
      // Starts the program again from loading, which reads the record store.
      GameScreen.instance.loadAssets();
      GameHarness.waitFor("the login with " + account, 20000, () -> serverLog().indexOf("login " + account + " (mode 0)", mark) >= 0);
      GameHarness.waitForScreen(CharacterSelectScreen.class, 20000);
      // The form's field shows the account the restart used.
      assertEquals(account, GameScreen.loginScreen.userField.getText());
   }

   private static String serverLog() throws Exception {
      // The log is read whole on each call, relative to the working directory. Callers search it
      // from a mark.
      return new String(Files.readAllBytes(Paths.get("target/stand-in-server.log")), "UTF-8");
   }
}

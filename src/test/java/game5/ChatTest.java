package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game5.com.silvershield.onepiece.GameMidlet;

/**
 * A line typed in the chat input (the * key opens the phone's editor) goes to the stand-in,
 * which says it back as the own player's line: it shows in the chat window's Chat tab and as the
 * speaker's bubble, line after line. The spam filter (side menu, Channel, its entry) decides by its third row
 * whether such a line may open the Chat tab.
 */
public class ChatTest {

   @Test
   public void aTypedLineComesBackInTheChatTabAndAsTheSpeakersBubble() throws Exception {
      GameHarness.enterWorld();
      say("ahoy there");
      // The Chat tab shows a line as the speaker's name, ": " and the text.
      final String line = GameScreen2.gameData.name + ": ahoy there";
      // The bubble's lines are read by reflection; the first holds the text.
      GameHarness.waitFor("the bubble over the own player", 5000, () -> GameScreen2.gameData.bubble != null
            && "ahoy there".equals(((String[]) GameHarness.field(GameScreen2.gameData.bubble, "lines"))[0]));
      GameHarness.waitFor("the line in the Chat tab", 5000, () -> line.equals(lastLine()));
      ChatTabPanel window = GameScreen.chatTabPanel;
      GameScreen.gameScreen.onCommand(14, 0);
      // RIGHT steps through the window's tabs until the Chat tab is the active one.
      while (window.activeChat != chatTab()) {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      }
      GameHarness.paint();
      assertEquals(line, ((MessageLine) window.activeChat.messages.get(window.activeChat.messages.size() - 1)).text);
      // Closing brings the world screen back for the next test.
      GameHarness.tapUntil("the world screen", (MenuItem) GameHarness.field(window, "closeButton"), () -> GameScreen.currentScreen == GameScreen.gameScreen);
   }

   @Test
   public void anEmptyLineIsNotSent() throws Exception {
      GameHarness.enterWorld();
      say("first");
      GameHarness.waitFor("the line", 5000, () -> (GameScreen2.gameData.name + ": first").equals(lastLine()));
      // Nothing should come back for an empty line, so a fixed wait is used instead of waiting on
      // an event.
      say("");
      Thread.sleep(1500);
      assertEquals("no empty line came back", GameScreen2.gameData.name + ": first", lastLine());
      // lastMessage is still "first", so the empty line was not even kept as the last one said.
      assertEquals("first", GameScreen2.gameData.lastMessage);
   }

   @Test
   public void lineAfterLineGoesThroughTheStarKey() throws Exception {
      GameHarness.enterWorld();
      say("one");
      GameHarness.waitFor("the first line", 5000, () -> (GameScreen2.gameData.name + ": one").equals(lastLine()));
      // the release of * reached the phone's editor, so the phone sends the key's next press as a repeat
      MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess().keyRepeated('*');
      GameHarness.release('*');
      // Releasing * after the repeat must open the editor again without a fresh press.
      GameHarness.waitFor("the phone's editor again", 5000, () -> Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
      ((TextBox) Display.getDisplay(GameMidlet.instance).getCurrent()).setString("two");
      GameHarness.command(Command.OK);
      GameHarness.waitFor("the second line", 5000, () -> (GameScreen2.gameData.name + ": two").equals(lastLine()));
   }

   @Test
   public void withTheThirdSpamRowOffALineOpensNoChatTabButStillGoesIntoAnOpenOne() throws Exception {
      GameHarness.enterWorld();
      // A Chat tab left from an earlier step would hide whether the filter stops one opening, so
      // it is selected and run through command 2 first.
      if (chatTab() != null) {
         GameScreen.chatTabPanel.selectTab(GameScreen.chatTabPanel.tabs.indexOf(chatTab()));
         GameScreen.chatTabPanel.onCommand(2, 0);
      }
      spamFilter(true);
      say("one");
      // The bubble shows that the line came back even though no tab opened.
      GameHarness.waitFor("the bubble", 5000, () -> GameScreen2.gameData.bubble != null);
      assertNull("no Chat tab opened", chatTab());
      spamFilter(false);
      // "two" must open the Chat tab, so that "three" can test a line going into an open tab.
      say("two");
      GameHarness.waitFor("the Chat tab with the line", 5000, () -> (GameScreen2.gameData.name + ": two").equals(lastLine()));
      spamFilter(true);
      say("three");
      GameHarness.waitFor("the line in the open Chat tab", 5000, () -> (GameScreen2.gameData.name + ": three").equals(lastLine()));
      spamFilter(false);
   }

   @Test
   public void onTheKeyPhoneTheSpamFilterClosesByItsSoftKey() throws Exception {
      GameHarness.enterWorld();
      GameHarness.click('m');
      GameHarness.pick(9);
      // the filter lays out its close key as a key phone's right soft key
      GameScreen.hasPointerEvents = false;
      try {
         GameHarness.pick(57);
         // The filter takes keys only once the menu and the active panel are gone.
         GameHarness.waitFor("the spam filter on top", 5000, () -> GameScreen.activePanel == null && !GameScreen.menuView.active
               && GameScreen.secondaryPanel instanceof SpamFilterPanel);
         GameHarness.paintPanel();
         GameHarness.click(GameHarness.SOFT_RIGHT);
         GameHarness.waitFor("the spam filter to close", 5000, () -> GameScreen.secondaryPanel == null);
      } finally {
         // Restored even when a wait fails, since the other tests tap.
         GameScreen.hasPointerEvents = true;
      }
   }

   @Test
   public void aLineTypedInAFriendsTabGoesToTheFriendAndHisAnswerShowsInThatTab() throws Exception {
      GameHarness.enterWorld();
      GameScreen.gameScreen.styleButton.activate();
      GameHarness.waitForScreen(FriendsWindow.class, 5000);
      final FriendsWindow friends = FriendsWindow.getInstance();
      // Screen point in the middle of the first friend row: panel units times Painter.scale, less
      // the scroller's offset.
      GameHarness.tapUntil("the friend's options", (friends.left + friends.width / 2) * Painter.scale,
            (friends.top + GameScreen.panelMargin + friends.rowHeight / 2 - friends.scroller.target) * Painter.scale, () -> GameScreen.skillView.active);
      final String friend = friends.selectedItem.name;
      GameHarness.pick(5);
      GameHarness.waitForScreen(ChatTabPanel.class, 5000);
      final ListItem tab = GameScreen.chatTabPanel.activeChat;
      // A friend's tab is named after him.
      assertEquals(friend, tab.channel);
      assertNotNull("the tab's input line", tab.panel);
      GameHarness.paint();
      GameHarness.tapUntil("the phone's editor", (tab.panel.x + 5) * Painter.scale, (tab.panel.y + tab.panel.height / 2) * Painter.scale,
            () -> Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
      ((TextBox) Display.getDisplay(GameMidlet.instance).getCurrent()).setString("ahoy");
      GameHarness.command(Command.OK);
      GameHarness.waitFor("the friend's answer in his tab", 5000, () -> (friend + ": Got your \"ahoy\"").equals(((MessageLine) tab.messages.get(tab.messages.size() - 1)).text));
      // The sent line sits just before the answer.
      assertEquals(GameScreen2.gameData.name + ": ahoy", ((MessageLine) tab.messages.get(tab.messages.size() - 2)).text);
      GameHarness.tapUntil("the world screen", (MenuItem) GameHarness.field(GameScreen.chatTabPanel, "closeButton"), () -> GameScreen.currentScreen == GameScreen.gameScreen);
   }

   @Test
   public void aLineTypedInTheChatTabGoesOutAsTheChatLineAndShowsOnceInThatTab() throws Exception {
      GameHarness.enterWorld();
      say("first");
      GameHarness.waitFor("the Chat tab", 5000, () -> (GameScreen2.gameData.name + ": first").equals(lastLine()));
      ChatTabPanel window = GameScreen.chatTabPanel;
      GameScreen.gameScreen.onCommand(14, 0);
      while (window.activeChat != chatTab()) {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      }
      final ListItem tab = window.activeChat;
      GameHarness.paint();
      GameHarness.tapUntil("the phone's editor", (tab.panel.x + 5) * Painter.scale, (tab.panel.y + tab.panel.height / 2) * Painter.scale,
            () -> Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
      ((TextBox) Display.getDisplay(GameMidlet.instance).getCurrent()).setString("all hands");
      GameHarness.command(Command.OK);
      GameHarness.waitFor("the line back as the own player's bubble (17)", 5000, () -> GameScreen2.gameData.bubble != null
            && "all hands".equals(((String[]) GameHarness.field(GameScreen2.gameData.bubble, "lines"))[0]));
      final String line = GameScreen2.gameData.name + ": all hands";
      GameHarness.waitFor("the line in the Chat tab", 5000, () -> line.equals(lastLine()));
      // "first" sits right before the new line, so the typed line was added once and not again as
      // an echo.
      assertEquals("the line before it", GameScreen2.gameData.name + ": first", ((MessageLine) tab.messages.get(tab.messages.size() - 2)).text);
      GameHarness.tapUntil("the world screen", (MenuItem) GameHarness.field(window, "closeButton"), () -> GameScreen.currentScreen == GameScreen.gameScreen);
   }

   /** Opens the spam filter from the side menu, turns its third row off if asked, and closes it. */
   private static void spamFilter(boolean rowOff) throws Exception {
      GameHarness.click('m');
      GameHarness.pick(9);
      GameHarness.pick(57);
      // The filter takes keys and taps once the menu has gone.
      GameHarness.waitFor("the spam filter on top", 5000, () -> GameScreen.activePanel == null && !GameScreen.menuView.active
            && GameScreen.secondaryPanel instanceof SpamFilterPanel);
      SpamFilterPanel filter = (SpamFilterPanel) GameScreen.secondaryPanel;
      GameHarness.paintPanel();
      if (rowOff) {
         // From the first row, two DOWN presses reach the third; FIRE flips it.
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      }
      // Tapping the filter's first item closes it.
      GameHarness.tapUntil("the spam filter to close", (MenuItem) filter.items.get(0), () -> GameScreen.secondaryPanel == null);
   }

   private static void say(String text) throws Exception {
      // Cleared so that a later wait sees only this line's bubble.
      GameScreen2.gameData.bubble = null;
      GameHarness.click('*');
      GameHarness.waitFor("the phone's editor", 5000, () -> Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
      ((TextBox) Display.getDisplay(GameMidlet.instance).getCurrent()).setString(text);
      GameHarness.command(Command.OK);
      // Waits for the world screen so the next key goes to the game.
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   private static ListItem chatTab() {
      for (int i = 0; i < GameScreen.chatTabPanel.tabs.size(); i++) {
         ListItem tab = (ListItem) GameScreen.chatTabPanel.tabs.get(i);
         // The Chat tab is known only by its title.
         if (tab.channel.equals(Strings.chatTitle)) {
            return tab;
         }
      }
      return null;
   }

   private static String lastLine() {
      ListItem tab = chatTab();
      // null when there is no Chat tab or it is empty.
      return tab == null || tab.messages.size() == 0 ? null : ((MessageLine) tab.messages.get(tab.messages.size() - 1)).text;
   }
}

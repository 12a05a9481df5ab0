package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The clan window (ClanWindow) that the clan command of the main menu (the key phones'
 * settings tab) opens with what the stand-in sends: its tabs (clan chat, roster, level-up page,
 * achievements), switched by keys and by taps on their headers, and the captain raising a clan
 * skill on the level-up page.
 */
public class ClanTest {

   @Test
   public void theClanCommandOpensTheClanWindowAndTheCaptainRaisesAClanSkillOnItsLevelUpTab() throws Exception {
      GameHarness.enterWorld();
      ClanWindow clan = open();
      try {
         // The roster's first row is the own player.
         assertEquals("the roster the server sent", GameScreen2.gameData.name, ((InventoryItem) clan.topPanel.items.get(0)).name);
         // Rank 0 is the captain's.
         assertEquals("the player is the captain", 0, Player2.ownClanRank);
         toLevelUpTab(clan);
         GameHarness.paint();
         final ClanData data = GameScreen2.gameData.clan;
         final int points = data.skillPoints;
         // Section 2 of the level-up page; the skill row chosen there is read from selectedRow.
         toSection(clan, 2);
         int row = ((Integer) GameHarness.field(clan.detailPanel, "selectedRow")).intValue();
         int level = data.skillLevels[row];
         // The left soft key raises the selected skill; it costs one point and adds one level.
         GameHarness.click(GameHarness.SOFT_LEFT);
         GameHarness.waitFor("the selected clan skill raised", 5000, new GameHarness.Condition() {
            public boolean holds() {
               return data.skillPoints == points - 1;
            }
         });
         assertEquals(level + 1, data.skillLevels[row]);
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.paint();
      } finally {
         // Closed in finally so a failed check leaves no clan window open for the next test.
         close(clan);
      }
   }

   @Test
   public void aTapOnATabHeaderOpensThatTabAndATapOnAMemberHisOptions() throws Exception {
      GameHarness.enterWorld();
      ClanWindow clan = open();
      try {
         // The centre of header i is i * tabWidth + tabWidth / 2: the fourth header shows
         // bottomPanel, the second the roster.
         tapHeader(clan, 3 * clan.tabWidth + clan.tabWidth / 2, clan.bottomPanel);
         GameHarness.paint();
         tapHeader(clan, clan.tabWidth + clan.tabWidth / 2, clan.topPanel);
         GameHarness.paint();
         // The leading newline lets the first drawn text match "\n" + rank + "\n" as well.
         StringBuffer drawn = new StringBuffer("\n");
         clan.topPanel.paint(GameHarness.textPainter(drawn));
         assertTrue("the captain's row names his rank: " + drawn, drawn.indexOf("\n" + Strings.captainRank + "\n") >= 0);
         // Taps 20 px into the middle of the first roster row, the captain's.
         GameHarness.tapUntil("the member's options", (clan.topPanel.left + 20) * Painter.scale, (clan.topPanel.top + clan.topPanel.rowHeight / 2) * Painter.scale, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.secondaryPanel instanceof ItemUseDialog;
            }
         });
         GameHarness.tapUntil("the options to close", ((ItemUseDialog) GameScreen.secondaryPanel).okButton, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.secondaryPanel == null;
            }
         });
      } finally {
         close(clan);
      }
   }

   @Test
   public void theCaptainsNoticeIsSentAndShownButAnEmptyOneIsNotSent() throws Exception {
      GameHarness.enterWorld();
      ClanWindow clan = open();
      try {
         toLevelUpTab(clan);
         final ClanData data = GameScreen2.gameData.clan;
         String notice = data.description;
         // An empty notice; the fixed pause waits for an answer that should not come.
         editNotice(clan, "");
         Thread.sleep(500);
         assertEquals("an empty notice is not sent", notice, data.description);
         editNotice(clan, "Sail");
         GameHarness.waitFor("the new notice", 5000, new GameHarness.Condition() {
            public boolean holds() {
               return "Sail".equals(data.description);
            }
         });
         GameHarness.paint();
      } finally {
         close(clan);
      }
   }

   @Test
   public void aMemberCommandLeavesTheFriendsListWhole() throws Exception {
      GameHarness.enterWorld();
      // The friends window is opened and closed before counting, so the list is counted after that
      // window has been shown.
      GameScreen.gameScreen.styleButton.activate();
      GameHarness.waitForScreen(FriendsWindow.class, 5000);
      GameHarness.tapUntilScreen(FriendsWindow.getInstance().closeButton, GameScreen2.class);
      int friends = Player2.vecFriendList.size();
      ClanWindow clan = open();
      try {
         tapHeader(clan, clan.tabWidth + clan.tabWidth / 2, clan.topPanel);
         GameHarness.paint();
         // rowHeight * 3 / 2 is the middle of the second row, the first member below the captain.
         GameHarness.tapUntil("a member's options", (clan.topPanel.left + 20) * Painter.scale, (clan.topPanel.top + clan.topPanel.rowHeight * 3 / 2) * Painter.scale, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.secondaryPanel instanceof ItemUseDialog;
            }
         });
         ItemUseDialog options = (ItemUseDialog) GameScreen.secondaryPanel;
         // Move up is preselected, so FIRE runs it.
         assertSame("the member's first command (Move up)", GameHarness.field(options, "moveUpButton"), options.items.get(options.selectedIndex));
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         Thread.sleep(1000);
         // The options may close themselves after the command; they are closed here only if still
         // open.
         if (GameScreen.secondaryPanel == options) {
            GameHarness.tapUntil("the options to close", options.okButton, new GameHarness.Condition() {
               public boolean holds() {
                  return GameScreen.secondaryPanel == null;
               }
            });
         }
      } finally {
         close(clan);
      }
      // Running a member command must not add or drop friends.
      assertEquals("the friends list", friends, Player2.vecFriendList.size());
   }

   /** Types the notice into the level-up page's edit dialog (the left soft key on its notice section) and taps its button. */
   private static void editNotice(ClanWindow clan, String text) throws Exception {
      toSection(clan, 3);
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("the edit dialog", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel instanceof MessageDialog;
         }
      });
      MessageDialog dialog = (MessageDialog) GameScreen.activePanel;
      for (int i = 0; i < text.length(); i++) {
         // Each character goes in as its own key press.
         GameHarness.click(text.charAt(i));
      }
      GameHarness.tapUntil("the dialog to close", dialog.leftButton, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
   }

   /** Steps to the level-up tab with the left and right keys, painting each tab on the way. */
   private static void toLevelUpTab(ClanWindow clan) throws Exception {
      // At most 4 steps: RIGHT below index 2, LEFT above it.
      for (int i = 0; i < 4 && clan.selectedIndex != 2; i++) {
         GameHarness.paint();
         GameHarness.click(GameHarness.keyCode(clan.selectedIndex < 2 ? Canvas.RIGHT : Canvas.LEFT));
      }
      // The level-up page is detailPanel.
      assertSame(clan.detailPanel, clan.activeChat);
   }

   /** Moves the level-up page's selection to that section with the up and down keys (through the skill rows on the way). */
   private static void toSection(ClanWindow clan, int section) throws Exception {
      // At most 12 steps, passing through the skill rows on the way.
      for (int i = 0; i < 12 && clan.detailPanel.selectedIndex != section; i++) {
         GameHarness.click(GameHarness.keyCode(clan.detailPanel.selectedIndex < section ? Canvas.DOWN : Canvas.UP));
      }
   }

   /** Runs the clan command as the key phones' main menu (the settings tab) holds it: its Crew row, there from the start. */
   private static ClanWindow open() throws Exception {
      // The menu is built afresh, and its clan row is found by the label Strings.skillText, not by
      // position.
      ObjectList2 menu = GameScreen.gameScreen.buildMainMenu();
      int row = 0;
      while (row < menu.size() && !Strings.skillText.equals(((MenuItem) menu.get(row)).label)) {
         row++;
      }
      assertTrue("the main menu's clan row", row < menu.size());
      ((MenuItem) menu.get(row)).activate();
      GameHarness.waitForScreen(ClanWindow.class, 5000);
      return (ClanWindow) GameScreen.currentScreen;
   }

   /** Taps the tab header row that many pixels right of its left end until the tab of that panel is shown. */
   private static void tapHeader(final ClanWindow clan, int x, final Object panel) throws Exception {
      // y is 12 px above the bottom of the header, inside the header row; x counts from the
      // content's left edge less its padding.
      GameHarness.tapUntil("the tab tapped", (clan.contentX - clan.padding + x) * Painter.scale, (clan.top + clan.headerSize - 12) * Painter.scale, new GameHarness.Condition() {
         public boolean holds() {
            return clan.activeChat == panel;
         }
      });
   }

   /** Taps the window's close button in its corner. */
   private static void close(ClanWindow clan) throws Exception {
      Thread.sleep(300);
      GameHarness.tapUntilScreen((MenuItem) GameHarness.field(clan, "actionButton"), GameScreen2.class);
   }
}

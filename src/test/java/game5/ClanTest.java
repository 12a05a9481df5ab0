package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 13: the clan window (InventoryScreen) that the world screen's clan command opens with what
 * the stand-in sends: its tabs (clan chat, roster, level-up page, achievements), switched by keys
 * and by taps on their headers, and the captain raising a clan skill on the level-up page.
 */
public class ClanTest {

   @Test
   public void theClanCommandOpensTheClanWindowAndTheCaptainRaisesAClanSkillOnItsLevelUpTab() throws Exception {
      GameHarness.enterWorld();
      InventoryScreen clan = open();
      try {
         assertEquals("the roster the server sent", GameScreen2.gameData.name, ((InventoryItem) clan.topPanel.items.get(0)).name);
         assertEquals("the player is the captain", 0, Player2.maxStateFlag);
         while (clan.selectedIndex != 2) {
            GameHarness.paint();
            GameHarness.click(GameHarness.keyCode(clan.selectedIndex < 2 ? Canvas.RIGHT : Canvas.LEFT));
         }
         assertSame(clan.detailPanel, clan.activeChat);
         GameHarness.paint();
         final ClanData data = GameScreen2.gameData.clan;
         final int points = data.skillPoints;
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.SOFT_LEFT);
         GameHarness.waitFor("the first clan skill raised", 5000, new GameHarness.Condition() {
            public boolean holds() {
               return data.skillPoints == points - 1;
            }
         });
         assertEquals(1, data.skillLevels[0]);
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.paint();
      } finally {
         close(clan);
      }
   }

   @Test
   public void aTapOnATabHeaderOpensThatTabAndATapOnAMemberHisOptions() throws Exception {
      GameHarness.enterWorld();
      InventoryScreen clan = open();
      try {
         tapHeader(clan, 3 * clan.tabWidth + 4);
         assertSame(clan.bottomPanel, clan.activeChat);
         GameHarness.paint();
         tapHeader(clan, clan.tabWidth + clan.tabWidth / 2);
         assertSame(clan.topPanel, clan.activeChat);
         GameHarness.paint();
         GameHarness.tap((clan.topPanel.left + 20) * Painter.scale, (clan.topPanel.top + clan.topPanel.rowHeight / 2) * Painter.scale);
         GameHarness.waitFor("the member's options", 3000, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.secondaryPanel instanceof ItemUseDialog;
            }
         });
         GameHarness.tap(((ItemUseDialog) GameScreen.secondaryPanel).okButton);
         GameHarness.waitFor("the options to close", 3000, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.secondaryPanel == null;
            }
         });
      } finally {
         close(clan);
      }
   }

   private static InventoryScreen open() throws Exception {
      GameScreen.gameScreen.skillButton.activate();
      GameHarness.waitForScreen(InventoryScreen.class, 5000);
      return (InventoryScreen) GameScreen.currentScreen;
   }

   /** Taps the tab header row that many pixels right of its left end and waits for the game to take the tap. */
   private static void tapHeader(InventoryScreen clan, int x) throws Exception {
      GameHarness.tap((clan.contentX - clan.padding + x) * Painter.scale, (clan.top + clan.headerSize - 12) * Painter.scale);
      GameHarness.waitFor("the tap taken", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return !GameScreen.pointerUp;
         }
      });
   }

   /** Taps the window's close button in its corner. */
   private static void close(InventoryScreen clan) throws Exception {
      Thread.sleep(300);
      GameHarness.tap((MenuItem) GameHarness.field(clan, "actionButton"));
      GameHarness.waitForScreen(GameScreen2.class, 3000);
   }
}

package game5;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The Harbor Guard's journey map (the route's stops, as the stand-in sends them) and the
 * dungeon list of the own party, whose leader's first button opens the dungeon box and whose second
 * leaves the party (a tap anywhere on it), back in the world's map.
 */
public class JourneyTest {

   @Test
   public void theJourneyMapShowsTheRouteAndTheDungeonListOpensTheDungeonBox() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Harbor Guard", "Journey map");
      GameHarness.waitForScreen(JourneyScreen.class, 5000);
      GameHarness.paint();
      // The route is expected to have 12 stops.
      assertEquals("a name for each stop of the route", 12, JourneyScreen.instance.labels.length);
      GameHarness.tapUntilScreen((MenuItem) GameHarness.field(JourneyScreen.instance, "closeButton"), GameScreen2.class);

      GameHarness.talk("Harbor Guard", "Dungeons");
      GameHarness.waitForScreen(DungeonListPanel.class, 5000);
      GameHarness.paint();
      assertEquals("the leader's label", Strings.firstButtonAltLabel, ((MenuItem) GameHarness.field(DungeonListPanel.instance, "firstButton")).label);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the dungeon box with its dungeons and rewards", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.currentScreen == MissionPanel.instance && MissionPanel.instance.entries != null
                  && MissionPanel.items.size() == 2;
         }
      });
      GameHarness.paint();
      GameHarness.tapUntilScreen(MissionPanel.instance.closeButton, GameScreen2.class);

      // Kept before leaving, to show that leaving the party doesn't change the map.
      String map = Hud.mapTitle;
      GameHarness.talk("Harbor Guard", "Dungeons");
      GameHarness.waitForScreen(DungeonListPanel.class, 5000);
      MenuItem leave = (MenuItem) GameHarness.field(DungeonListPanel.instance, "secondButton");
      assertEquals("the leave button's label", Strings.leave, leave.label);
      // a tap on its left half, where the base window's confirm (Resume) stood unseen
      GameHarness.tapUntil("the notice of the party left", (leave.x - leave.width / 4) * Painter.scale, leave.y * Painter.scale, new GameHarness.Condition() {
         public boolean holds() {
            // Both must hold: the notice is shown and the party's dungeon list is empty.
            return GameScreen.activePanel instanceof PopupDialog && DungeonListPanel.vecDungeon.size() == 0;
         }
      });
      assertEquals("You left the party.", GameScreen.activePanel.lines[0]);
      assertEquals("still in the world's map", map, Hud.mapTitle);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the notice to close", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null && GameScreen.currentScreen == GameScreen.gameScreen;
         }
      });
   }
}

package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The three wheels, each opened from an NPC's menu of the stand-in: the lucky wheel (the
 * Shopkeeper), the prize wheel (the Smith) and the badge journey's wheel (the Harbor Guard). The
 * stand-in draws each result; the screens show it and the bag receives it.
 */
public class LuckyWheelTest {

   @Test
   public void twoSpinsStopOnThePrizesTheServerDrewAndTheFirstStaysWon() throws Exception {
      GameHarness.enterWorld();
      LuckyWheel wheel = openLuckyWheel();
      try {
         // Each spin marks exactly one more slot as won (1 in slotStates), so the count of 2 below
         // holds only if no slot was won when the wheel opened.
         int first = spinAndCheck(wheel);
         spinAndCheck(wheel);
         byte[] won = (byte[]) GameHarness.field(wheel, "slotStates");
         assertEquals("the first prize stays marked won", 1, won[first]);
         // With the 22 slots all unwon on opening, two spins leave 20.
         assertEquals("slots still to win", won.length - 2, ((Integer) GameHarness.field(wheel, "remaining")).intValue());
      } finally {
         close(wheel.closeButton);
      }
   }

   @Test
   public void aSpinAfterEveryPrizeIsWonShowsTheRefusalOverTheWheel() throws Exception {
      GameHarness.enterWorld();
      LuckyWheel wheel = openLuckyWheel();
      try {
         // Spins until no slot is left. Each spin costs 1000 gold, so clearing all 22 slots needs
         // 22000 gold.
         while (((Integer) GameHarness.field(wheel, "remaining")).intValue() > 0) {
            spinAndCheck(wheel);
         }
         // With nothing left to win, the fire key brings a box over the wheel while the wheel
         // stays the current screen.
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the refusal in a box over the wheel", 5000, () -> GameScreen.currentScreen == wheel && GameScreen.activePanel != null
               && "Every prize of the wheel is won.".equals(String.join(" ", GameScreen.activePanel.lines)));
         // The refusal is closed first, so the close button in the finally block is tapped with no
         // box in the way.
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the refusal to close", 5000, () -> GameScreen.activePanel == null);
      } finally {
         close(wheel.closeButton);
      }
   }

   @Test
   public void thePrizeWheelSpinsAndNamesThePrizeTheBagReceives() throws Exception {
      GameHarness.enterWorld();
      final int gold = GameScreen2.gameData.gold;
      final int items = bagTotal();
      GameHarness.talk("Smith", "Prize wheel");
      GameHarness.waitForScreen(WheelPanel.class, 5000);
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("the prize wheel to stop and name the prize", 10000, new GameHarness.Condition() {
         public boolean holds() {
            // Paints on each poll, so the wheel is drawn frame by frame as it turns and stops.
            GameHarness.paint();
            return GameScreen.activePanel instanceof PopupDialog;
         }
      });
      // The notice's first line names the prize, either as "<count> <name>" or as a line starting
      // "No luck".
      final String prize = GameScreen.activePanel.lines[0];
      GameHarness.waitFor("the prize " + prize + " in the bag", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // A miss changes neither the gold nor the bag.
            if (prize.startsWith("No luck")) {
               return GameScreen2.gameData.gold == gold && bagTotal() == items;
            }
            // The count is the number before the first space, so "3 Herbs" adds 3 to the bag. Only
            // kinds 7 and 4 are counted.
            int count = Integer.parseInt(prize.substring(0, prize.indexOf(' ')));
            return bagTotal() == items + count;
         }
      });
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the prize notice to close", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
      // The left soft key spins and the right one leaves the wheel for the world.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   @Test
   public void thePrizeWheelSpinsByATapOnItsButtonAndClosesByATap() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Smith", "Prize wheel");
      GameHarness.waitForScreen(WheelPanel.class, 5000);
      final WheelPanel wheel = WheelPanel.instance;
      tapOnScreen("the prize wheel to spin and name the prize", (MenuItem) GameHarness.field(wheel, "spinButton"),
            () -> GameScreen.activePanel instanceof PopupDialog);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the prize notice to close", 5000, () -> GameScreen.activePanel == null);
      tapOnScreen("the wheel to close", wheel.backButton, () -> GameScreen.currentScreen == GameScreen.gameScreen);
   }

   /** Taps a button where the screen shows it, as a finger reaches nothing beyond the screen, until the condition holds. */
   private static void tapOnScreen(String what, MenuItem button, GameHarness.Condition condition) throws Exception {
      // Coordinates are in screen pixels. A button outside the screen could never be tapped, and
      // tapUntil would only time out.
      assertTrue(what + ": the button on the screen", button.x >= 0 && button.x < Screen.screenWidth && button.y >= 0 && button.y < Screen.screenHeight);
      GameHarness.tapUntil(what, button, condition);
   }

   @Test
   public void aBadgeJourneySpinTakesOneBadge() throws Exception {
      GameHarness.enterWorld();
      // Template 6 is counted as the badges on both the wheel and the bag.
      final int badges = bagCount(6);
      GameHarness.talk("Harbor Guard", "Badge journey");
      GameHarness.waitForScreen(LuckyWheelScreen.class, 5000);
      final LuckyWheelScreen journey = LuckyWheelScreen.instance;
      try {
         assertEquals("the badges left, as the wheel shows them", badges, journey.item.quantity);
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the badge wheel to spin and stop", 10000, new GameHarness.Condition() {
            public boolean holds() {
               GameHarness.paint();
               // Phase 0 means the wheel is at rest. Both the wheel's count and the bag's count
               // must drop by exactly one.
               return journey.item.quantity == badges - 1 && journey.phase == 0 && bagCount(6) == badges - 1;
            }
         });
      } finally {
         close((MenuItem) GameHarness.field(journey, "closeButton"));
      }
   }

   private static LuckyWheel openLuckyWheel() throws Exception {
      GameHarness.talk("Shopkeeper", "Lucky wheel");
      GameHarness.waitForScreen(LuckyWheel.class, 5000);
      final LuckyWheel wheel = LuckyWheel.instance;
      GameHarness.waitFor("a prize for each of the wheel's 16 outer and 6 inner slots", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // 22 prizes, one for each of the 16 outer slots and the 6 inner slots. They are listed
            // in slot order, so slot i's prize is items.get(i).
            return MissionPanel.items != null && MissionPanel.items.size() == 22;
         }
      });
      for (int i = 0; i < 22; i++) {
         assertTrue("a look for the prize of slot " + i, ((Item) MissionPanel.items.get(i)).findSprite() != null);
      }
      GameHarness.paint();
      return wheel;
   }

   /** Spins with the wheel's spin button; returns the slot the wheel stopped on, after checking its prize reached the player. */
   private static int spinAndCheck(final LuckyWheel wheel) throws Exception {
      // Cloned so the state before the spin stays fixed. Without the copy, the wheel writing into
      // the same array would make old and new look equal.
      final byte[] won = ((byte[]) GameHarness.field(wheel, "slotStates")).clone();
      final int gold = GameScreen2.gameData.gold;
      // Counts for template ids 0 to 31. A prize's iconId must fall in that range to be looked up
      // below.
      final int[] held = new int[32];
      for (int id = 0; id < held.length; id++) {
         held[id] = bagCount(id);
      }
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // A one-element array, so the anonymous condition can write the stopped slot back.
      final int[] stop = {-1};
      GameHarness.waitFor("the wheel to spin and stop on a prize", 10000, new GameHarness.Condition() {
         public boolean holds() throws Exception {
            GameHarness.paint();
            byte[] now = (byte[]) GameHarness.field(wheel, "slotStates");
            for (int i = 0; i < now.length; i++) {
               // The slot that turned won since the spin is the one the wheel stopped on.
               if (now[i] == 1 && won[i] == 0) {
                  stop[0] = i;
               }
            }
            // A newly won slot alone is not enough. The wheel must also have returned to phase 0
            // before the prize is checked.
            return stop[0] >= 0 && wheel.phase == 0;
         }
      });
      final Item prize = (Item) MissionPanel.items.get(stop[0]);
      GameHarness.waitFor("the prize of slot " + stop[0] + " with the player, the spin paid", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The bag gains exactly the prize's count and the gold drops by exactly 1000, the
            // price of a spin.
            return bagCount(prize.iconId) == held[prize.iconId] + prize.count && GameScreen2.gameData.gold == gold - 1000;
         }
      });
      return stop[0];
   }

   private static void close(MenuItem closeButton) throws Exception {
      GameHarness.tapUntilScreen(closeButton, GameScreen2.class);
   }

   /** How many of item template `id` the bag holds. */
   static int bagCount(int id) {
      int count = 0;
      for (int i = 0; i < Player2.vecInventory.size(); i++) {
         Item item = (Item) Player2.vecInventory.get(i);
         // Only kinds 7 and 4 count toward the total.
         if ((item.kind == 7 || item.kind == 4) && item.typeId == id) {
            count += item.quantity;
         }
      }
      return count;
   }

   /** How many material, potion and badge items (kinds 7 and 4) the bag holds in all. */
   static int bagTotal() {
      int count = 0;
      for (int i = 0; i < Player2.vecInventory.size(); i++) {
         Item item = (Item) Player2.vecInventory.get(i);
         if (item.kind == 7 || item.kind == 4) {
            count += item.quantity;
         }
      }
      return count;
   }
}

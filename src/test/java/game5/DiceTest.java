package game5;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The dice table of the Shopkeeper. A bet on a side goes into that side's pot and is
 * settled by the roll the stand-in draws, whose result is told against the side of the bet; a
 * custom amount the screen refuses is never sent; a bet beyond the gold held is refused in a box.
 */
public class DiceTest {

   @Test
   public void aMillionOnTheLeftSideIsSettledByTheRoll() throws Exception {
      final DiceBetScreen dice = open();
      final int gold = GameScreen2.gameData.gold;
      final int pot = ((Integer) GameHarness.field(dice, "pot1")).intValue();
      // Tapping repeats until the side's menu is up; the two FIRE presses below must place exactly
      // the 1,000,000 gold that the next wait checks for.
      GameHarness.tapUntil("the side's bets", (MenuItem) GameHarness.field(dice, "choice2Button"), () -> GameScreen.menuView.active);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the bet in the left pot", 5000, new GameHarness.Condition() {
         public boolean holds() throws Exception {
            // Side 1 is the side choice2Button bets on, and gold and pot must each move by exactly
            // 1,000,000, so a doubled or dropped bet fails here.
            return ((Byte) GameHarness.field(dice, "resultChoice")).byteValue() == 1 && GameScreen2.gameData.gold == gold - 1000000
                  && ((Integer) GameHarness.field(dice, "pot1")).intValue() == pot + 1000000;
         }
      });
      GameHarness.waitFor("the roll's result", 30000, new GameHarness.Condition() {
         public boolean holds() {
            GameHarness.paint();
            return dice.phase == 4;
         }
      });
      // the pots polled meanwhile (every 5 s) leave the side the result is told against
      assertEquals("the side of the bet at the result", 1, ((Byte) GameHarness.field(dice, "resultChoice")).byteValue());
      // A round ends when a new DiceBetScreen instance is shown; the old instance still holds the
      // winningChoice read below.
      GameHarness.waitFor("the roll and the next round", 30000, new GameHarness.Condition() {
         public boolean holds() {
            GameHarness.paint();
            return DiceBetScreen.instance != dice && GameScreen.currentScreen == DiceBetScreen.instance;
         }
      });
      byte win = ((Byte) GameHarness.field(dice, "winningChoice")).byteValue();
      // A win pays twice the stake: gold - 1,000,000 + 2,000,000, a net gain of 1,000,000; a loss
      // leaves gold - 1,000,000.
      assertEquals("the gold after the roll won by side " + win, gold - 1000000 + (win == 1 ? 2000000 : 0), GameScreen2.gameData.gold);
      close();
   }

   @Test
   public void aCustomAmountThatIsNoWholeThousandIsRefusedAndNotSent() throws Exception {
      DiceBetScreen dice = open();
      int gold = GameScreen2.gameData.gold;
      GameHarness.tapUntil("the side's bets", (MenuItem) GameHarness.field(dice, "choice1Button"), () -> GameScreen.menuView.active);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // 1500 is not a whole thousand, so the screen has to refuse it.
      GameHarness.click('1');
      GameHarness.click('5');
      GameHarness.click('0');
      GameHarness.click('0');
      GameHarness.tapUntil("a message box", (MenuItem) GameHarness.field(dice, "customBet1Button"), () -> GameScreen.activePanel != null);
      assertEquals(Strings.invalidAmountMessage, GameScreen.activePanel.lines[0]);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // The pause gives a bet that was wrongly sent time to come back before the checks that none
      // was taken.
      Thread.sleep(1000);
      // -1 means no side was chosen.
      assertEquals("no side taken", -1, ((Byte) GameHarness.field(dice, "resultChoice")).byteValue());
      assertEquals(gold, GameScreen2.gameData.gold);
      close();
   }

   @Test
   public void aBetBeyondTheGoldHeldShowsTheRefusalInABox() throws Exception {
      open();
      // bets of 5M (1M to leave 4M to 5M) on one side until less than 5M, but at least 1M, is held, then one of 5M
      for (int bets = 0; bets < 12 && GameScreen.activePanel == null; bets++) {
         final int gold = GameScreen2.gameData.gold;
         GameHarness.tapUntil("the side's bets", (MenuItem) GameHarness.field(DiceBetScreen.instance, "choice2Button"), () -> GameScreen.menuView.active);
         GameHarness.pick(21);
         GameHarness.pick(gold >= 5000000 && gold < 6000000 ? 31 : 35);
         // The bet counts as settled once gold changes or a box appears, so the next pass reads
         // fresh gold.
         GameHarness.waitFor("the bet taken or refused", 5000, () -> GameScreen2.gameData.gold != gold || GameScreen.activePanel != null);
      }
      GameHarness.waitFor("the refusal in a box over the dice table", 5000, () -> GameScreen.currentScreen instanceof DiceBetScreen
            && GameScreen.activePanel != null && "Not enough gold.".equals(String.join(" ", GameScreen.activePanel.lines)));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the refusal to close", 5000, () -> GameScreen.activePanel == null);
      close();
   }

   private static DiceBetScreen open() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Shopkeeper", "Dice table");
      GameHarness.waitForScreen(DiceBetScreen.class, 5000);
      return DiceBetScreen.instance;
   }

   private static void close() throws Exception {
      // Close is tapped until the world screen is current again.
      GameHarness.tapUntilScreen((MenuItem) GameHarness.field(DiceBetScreen.instance, "closeButton"), GameScreen2.class);
   }
}

package game5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The Harbor Guard's axe minigame, three rounds of keys to press in the order their
 * images show (the stand-in's images show key k as 16 + k pixels wide). A round with every key
 * right pays 300 gold, a wrong key fails the round; after the third round the player is back in
 * town.
 */
public class AxeTest {

   /**
    * Key number k, taken from an image 16 + k wide, picks the key here: an image 18 wide means
    * '6'.
    */
   private static final int[] KEYS = {'4', '2', '6', '8'};

   @Test
   public void twoRoundsPlayedRightAndOneWrongPayTwiceAndEndInTown() throws Exception {
      GameHarness.enterWorld();
      int gold = GameScreen2.gameData.gold;
      GameHarness.talk("Harbor Guard", "Axe game");
      for (int round = 0; round < 3; round++) {
         awaitKeys();
         GameHarness.paint();
         final ScaledImage[] keys = PacketHandler.slots;
         // The second round presses only its first key, and the wrong one, (k + 1) % 4, so key 3
         // becomes '4'. That round fails, leaving 600 gold from the other two.
         for (int i = 0; i < (round == 1 ? 1 : keys.length); i++) {
            int key = keys[i].image.getWidth() - 16;
            GameHarness.click(KEYS[round == 1 ? (key + 1) % 4 : key]);
         }
         GameHarness.waitFor("the round's end", 5000, new GameHarness.Condition() {
            public boolean holds() {
               // A new slots array marks the next round or the end.
               return PacketHandler.slots != keys;
            }
         });
      }
      GameHarness.waitFor("the way back to town", 10000, new GameHarness.Condition() {
         public boolean holds() {
            return TileMap.mode != 12 && GameScreen.currentScreen == GameScreen.gameScreen;
         }
      });
      assertEquals("two rounds paid", gold + 600, GameScreen2.gameData.gold);
   }

   private static void awaitKeys() throws Exception {
      GameHarness.waitFor("the keys of a round", 5000, new GameHarness.Condition() {
         public boolean holds() {
            ScaledImage[] keys = PacketHandler.slots;
            return TileMap.mode == 12 && keys != null && keys[keys.length - 1] != null && Player2.selection == -1
                  && GameScreen2.gameData.state == 1;
         }
      });
   }
}

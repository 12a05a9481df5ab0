package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The Shopkeeper's shops (the shop tab beside the bag tab): buying equipment and selling
 * it back from the bag for the price the sell prompt names; supplies by the quantity chooser at the
 * price it names, and a potion bought there drunk from the bag; the ruby list window, whose rows
 * the stand-in refuses (rubies come only from a top-up).
 */
public class ShopTest {

   @Test
   public void aUserBuysACutlassAndSellsItBackFromTheBag() throws Exception {
      GameHarness.enterWorld();
      // The buy must take exactly the shop entry's posX from this gold.
      final int gold = GameScreen2.gameData.gold;
      ActionPanel shop = openShop("Buy equipment");
      final Item cutlass = InventoryTest.select(shop, 3, "Cutlass");
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the cutlass bought", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Both at once: the cutlass sits in the bag's category 3, and the gold fell by exactly
            // posX and no more.
            return InventoryTest.count(3, "Cutlass") == 1 && GameScreen2.gameData.gold == gold - cutlass.posX;
         }
      });
      closeAnswer("Bought Cutlass");
      InventoryTest.close();
      // The 'i' key opens the bag. The sale goes through the bag tab, not the shop's list.
      GameHarness.click('i');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      InventoryTest.select(GameScreen.shopTab, 3, "Cutlass");
      GameHarness.click(GameHarness.SOFT_LEFT);
      // The sell prompt wraps over two lines. Joined with a space, it reads as one sentence.
      String prompt = GameScreen.activePanel.lines[0] + " " + GameScreen.activePanel.lines[1];
      assertTrue(prompt, prompt.startsWith("Sell 1 Cutlass for "));
      // "Sell 1 Cutlass for " is 19 characters, so the price runs from there to the last space:
      // "... for 120 X" gives 120.
      final int price = Integer.parseInt(prompt.substring(19, prompt.lastIndexOf(' ')));
      // The sale is checked against the gold after buying, not the starting gold.
      final int paid = GameScreen2.gameData.gold;
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the cutlass sold for " + price, 5000, new GameHarness.Condition() {
         public boolean holds() {
            return InventoryTest.count(3, "Cutlass") == 0 && GameScreen2.gameData.gold == paid + price;
         }
      });
      closeAnswer("Sold 1 Cutlass");
      InventoryTest.close();
   }

   @Test
   public void suppliesBoughtByTheQuantityChooserArriveInThatNumberAndCostEachOne() throws Exception {
      GameHarness.enterWorld();
      final int gold = GameScreen2.gameData.gold;
      final int held = InventoryTest.count(7, "Sea Crystal");
      ActionPanel shop = openShop("Buy supplies");
      InventoryTest.select(shop, 7, "Sea Crystal");
      GameHarness.click(GameHarness.SOFT_LEFT);
      String each = GameScreen.activePanel.lines[1];
      assertTrue(each, each.endsWith(" " + Strings.primaryCurrency + " / 1 " + Strings.unitText + ")"));
      // The number starts after the line's first character and ends at the first space: "(25 ... /
      // 1 ...)" gives 25.
      final int price = Integer.parseInt(each.substring(1, each.indexOf(' ')));
      // One step right moves from the chooser's first entry to x5. The buy helper in UpgradeTest
      // takes two steps for x20.
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      assertEquals("x5", ((MenuItem) ((PopupDialog) GameScreen.activePanel).items.get(1)).label);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("five crystals bought at the price shown", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Five units at the shown price: at 25 each, the gold drops by 125.
            return InventoryTest.count(7, "Sea Crystal") == held + 5 && GameScreen2.gameData.gold == gold - 5 * price;
         }
      });
      closeAnswer("Bought 5");
      InventoryTest.close();
   }

   @Test
   public void aSmallPotionBoughtInTheSuppliesShopIsDrunkFromTheBag() throws Exception {
      GameHarness.enterWorld();
      final Player2 me = GameScreen2.gameData;
      // a monster's strike back takes some hp; a step aside ends the auto play the Attack key starts
      final Monster monster = FightTest.walkToAMonster(true);
      GameHarness.click(GameHarness.SOFT_RIGHT);
      // The hp must be below the maximum first, or the drink could not be seen to raise it.
      GameHarness.waitFor("the strike back of " + monster.name, 10000, () -> me.hp < me.maxHp);
      GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      final int bought = InventoryTest.count(4, "Small Potion") + 1;
      ActionPanel shop = openShop("Buy supplies");
      // The shop lists the potion under category 7, but the bag counts it under 4.
      InventoryTest.select(shop, 7, "Small Potion");
      GameHarness.click(GameHarness.SOFT_LEFT);
      // Fire with the chooser untouched buys its first entry, one potion.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      closeAnswer("Bought 1 Small Potion");
      assertEquals("the potion on the bag's potion stack", bought, InventoryTest.count(4, "Small Potion"));
      InventoryTest.close();
      GameHarness.click('i');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      final ShopTab bag = GameScreen.shopTab;
      final Item potion = InventoryTest.select(bag, 4, "Small Potion");
      // The card's buttons are read only once the tab is ready with the potion selected. Each poll
      // paints to move it on.
      GameHarness.waitFor("the potion's card", 5000, () -> {
         GameHarness.paint();
         return bag.ready && bag.selected == potion;
      });
      assertEquals("the card's first option drinks the potion", 0, bag.leftButton.type);
      final int hp = me.hp;
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("one potion fewer, the hp up", 5000, () -> InventoryTest.count(4, "Small Potion") == bought - 1 && me.hp > hp);
      InventoryTest.close();
   }

   @Test
   public void aRubyListRowAskedForIsRefusedForWantOfRubies() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Shopkeeper", "Ruby list");
      GameHarness.waitForScreen(ShopWindow.class, 5000);
      GameHarness.paint();
      MenuItem row = (MenuItem) ((ObjectList2) GameHarness.field(ShopWindow.instance, "buttons")).get(1);
      // Taps take game coordinates times Painter.scale. The message can wrap, so its lines are
      // joined before matching the whole text.
      GameHarness.tapUntil("the second row's price refused in a message box", row.x * Painter.scale, row.y * Painter.scale, new GameHarness.Condition() {
         public boolean holds() {
            Panel2 box = GameScreen.activePanel;
            return box != null && box.lines != null && String.join(" ", box.lines).equals("Not enough rubies: 30 needed, 0 held.");
         }
      });
      // Fire closes the box, then the right soft key leaves the window.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   /** Talks to the Shopkeeper, picks the shop and waits for its list beside the bag tab. */
   private static ActionPanel openShop(String which) throws Exception {
      GameHarness.talk("Shopkeeper", which);
      GameHarness.waitFor("the shop", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The shop's own list is the ActionPanel tab. The wait ends only when it, not the bag,
            // is current.
            return GameScreen.currentScreen == GameScreen.shopTabs && GameScreen.shopTabs.currentTab instanceof ActionPanel;
         }
      });
      GameHarness.paint();
      // Left edge not below 0, and left plus TabPanel.width within the screen width.
      assertTrue("the shop window's frame within the screen", GameScreen.shopTabs.left >= 0 && GameScreen.shopTabs.left + TabPanel.width <= Screen.screenWidth);
      return (ActionPanel) GameScreen.shopTabs.currentTab;
   }

   /** Closes the message box with the shop's answer (it takes the place of the wait box). */
   private static void closeAnswer(final String answer) throws Exception {
      GameHarness.waitFor("the answer " + answer, 5000, new GameHarness.Condition() {
         public boolean holds() {
            Panel2 box = GameScreen.activePanel;
            // A panel with no lines or other text is not yet the answer.
            return box != null && box.lines != null && box.lines[0].startsWith(answer);
         }
      });
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // Waiting for the box to go keeps the next key from landing in it.
      GameHarness.waitFor("the answer closed", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
   }
}

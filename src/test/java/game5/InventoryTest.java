/*
 * Drives the game as a user would, through GameHarness key clicks, taps and paints, and checks the
 * bag, equipment, Shopkeeper windows, storage and top players carousel by reading the game's
 * static state: Player2.vecInventory and vecChest, GameScreen2.gameData and the panels on
 * GameScreen. Every test starts with GameHarness.enterWorld, and most end by going back to the
 * world screen through close() or the soft right key. Server replies come later than the click, so
 * outcomes are polled with GameHarness.waitFor for up to 5000 ms instead of asserted at once. The
 * helpers select, count, aStack and waitForStock all read the same bag list, and count adds up
 * every matching entry, so split stacks count together.
 */
package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The bag tab (key i) with an item's card, using a potion, and wearing equipment from the
 * equipment tab (key b); the gift bag and offers windows of the Shopkeeper with a row's contents;
 * the storage beside the bag tab and a drop of some of a stack from the bag there, the item list window
 * with a row's card, the top players carousel.
 */
public class InventoryTest {

   @Test
   public void theBagShowsAPotionsCardUsesItAndTheEquipmentTabWearsAHat() throws Exception {
      GameHarness.enterWorld();
      GameHarness.click('i');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      final ShopTab bag = GameScreen.shopTab;
      // select returns the bag entry of kind 4 named "Large Potion" once the arrow keys have put
      // the selection on it.
      final Item potion = select(bag, 4, "Large Potion");
      // The quantity is taken before use, so the waits below can compare against exactly one
      // fewer.
      final int held = potion.quantity;
      GameHarness.waitFor("the potion's card", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The tab is painted on each poll, as on screen, before its ready flag and the
            // selection are checked.
            GameHarness.paint();
            return bag.ready && bag.selected == potion;
         }
      });
      // The card's effects list holds the effect text first and the quantity line, built from
      // Strings.quantityLabel, second.
      assertEquals("the card tells what it does", "Restores 600 hp", ((DisplayValue) potion.effects.get(0)).describe());
      assertEquals("and how many", Strings.quantityLabel + ": " + held, ((DisplayValue) potion.effects.get(1)).describe());
      // Soft left presses the card's left button, and type 0 is what the test expects for using
      // the potion.
      assertEquals("the card's first option uses the potion", 0, bag.leftButton.type);
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("one potion fewer", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // count sums the quantity of every Large Potion entry, so the wait passes once the
            // server's reply has taken one away.
            return count(4, "Large Potion") == held - 1;
         }
      });
      // A second wait is needed because the bag list can change before the open card is rebuilt
      // with the new number.
      GameHarness.waitFor("the open card with the new count", 5000, new GameHarness.Condition() {
         public boolean holds() {
            GameHarness.paint();
            return bag.ready && (Strings.quantityLabel + ": " + (held - 1)).equals(((DisplayValue) bag.selected.effects.get(1)).describe());
         }
      });
      // The bag tab is left first, so the 'b' key opens the equipment tab from the world.
      close();
      GameHarness.click('b');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      // Tab 1 of the main tabs is the equipment panel; the next assertion checks that 'b' made it
      // the selected tab.
      final ItemPanel gear = (ItemPanel) GameScreen.mainTabs.tabs.get(1);
      assertEquals("the equipment tab shows", gear, GameScreen.mainTabs.tabs.get(GameScreen.mainTabs.selectedIndex));
      // One DOWN from where the panel opens is expected to land on mode 2, which the test treats
      // as the hat's slot.
      GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
      assertEquals("the hat's slot", 2, gear.mode);
      // The first soft right opens the list of items that fit the slot; after one paint the second
      // soft right wears its first entry.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      assertTrue("the list of what fits the slot", GameScreen.activePanel instanceof ItemListPanel);
      GameHarness.paint();
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the hat worn", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Worn items are keyed in itemMap by slot number as a string, here "2" for the hat's
            // slot; the wait also needs the bag to hold no Straw Hat of kind 3.
            Item worn = (Item) GameScreen2.gameData.itemMap.get("2");
            return worn != null && worn.name.equals("Straw Hat") && count(3, "Straw Hat") == 0;
         }
      });
      GameHarness.paint();
      close();
   }

   @Test
   public void aWornSwordRaisesAtt() throws Exception {
      GameHarness.enterWorld();
      GameHarness.click('b');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      ItemPanel gear = (ItemPanel) GameScreen.mainTabs.tabs.get(1);
      // Slots are two to a row: odd modes go LEFT and even ones UP until mode 0, for example 3
      // goes LEFT to 2, then UP to 0. At most 9 presses are made.
      for (int i = 0; i < 9 && gear.mode != 0; i++) {
         GameHarness.click(GameHarness.keyCode(gear.mode % 2 == 1 ? Canvas.LEFT : Canvas.UP));
      }
      // levelTable[1][0] is read as Att before the sword is worn, so the wait can check that it
      // rose.
      final int att = Player2.levelTable[1][0];
      GameHarness.click(GameHarness.SOFT_RIGHT);
      assertTrue("the list of what fits the weapon's slot", GameScreen.activePanel instanceof ItemListPanel);
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the sword worn and Att raised", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Slot 0's entry in itemMap must become the Rusty Sword.
            Item worn = (Item) GameScreen2.gameData.itemMap.get("0");
            return worn != null && worn.name.equals("Rusty Sword") && Player2.levelTable[1][0] > att;
         }
      });
      GameHarness.paint();
      close();
   }

   @Test
   public void theEquipmentListDrawsEachRowsItemOverItsSlot() throws Exception {
      GameHarness.enterWorld();
      GameHarness.click('b');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      ItemPanel gear = (ItemPanel) GameScreen.mainTabs.tabs.get(1);
      int place = -1;      // the slot of a piece the bag still holds (the trade and upgrade tests may have taken some)
      // The scan runs from last to first and overwrites place on each match, so the earliest kind
      // 3 piece with equipSlot below 8 and slotB 0 or the player's id wins.
      for (int i = Player2.vecInventory.size() - 1; i >= 0; i--) {
         Item item = (Item) Player2.vecInventory.get(i);
         place = item.kind == 3 && item.equipSlot < 8 && (item.slotB == 0 || item.slotB == GameScreen2.gameData.id) ? item.equipSlot : place;
      }
      assertTrue("a piece of equipment in the bag", place >= 0);
      // row compares the current row with the target row, two slots per row: DOWN when nothing is
      // selected or the target is lower, UP when it is higher, else RIGHT or LEFT in the row. For
      // example, mode 5 toward place 2 gives row 1, so UP to 3, then row 0 and LEFT to 2.
      for (int i = 0; i < 12 && gear.mode != place; i++) {
         int row = gear.mode / 2 - place / 2;
         GameHarness.click(GameHarness.keyCode(gear.mode < 0 || row < 0 ? Canvas.DOWN : row > 0 ? Canvas.UP : gear.mode < place ? Canvas.RIGHT : Canvas.LEFT));
      }
      assertEquals("the piece's slot", place, gear.mode);
      GameHarness.click(GameHarness.SOFT_RIGHT);
      assertTrue("the list of what fits the slot", GameScreen.activePanel instanceof ItemListPanel);
      final ItemListPanel list = (ItemListPanel) GameScreen.activePanel;
      // what the list draws, in order: the slots (filled rounded squares) and the item images, by where they go
      final java.util.List<String> drawn = new java.util.ArrayList<String>();
      // The Graphics subclass records only rounded fills as slots and both image calls as items,
      // keeping the order of drawing.
      final Painter painter = new Painter();
      painter.graphics = new javax.microedition.lcdui.Graphics() {
         public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
            drawn.add("slot " + x + "," + y);
         }
         public void drawRegion(javax.microedition.lcdui.Image image, int sx, int sy, int w, int h, int turn, int x, int y, int anchor) {
            drawn.add("item " + x + "," + y);
         }
         public void drawImage(javax.microedition.lcdui.Image image, int x, int y, int anchor) {
            drawn.add("item " + x + "," + y);
         }
         // the rest draws nothing here
         public void setColor(int color) {
         }
         public void setFont(javax.microedition.lcdui.Font font) {
         }
         public void setClip(int x, int y, int w, int h) {
         }
         public void drawString(String text, int x, int y, int anchor) {
         }
         public void drawRect(int x, int y, int w, int h) {
         }
         public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
         }
         public void fillRect(int x, int y, int w, int h) {
         }
      };
      // itemHeight is the row pitch: row r's slot is expected at (left+1, top+1+r*size) and its
      // image centred at (left+size/2, top+size/2+r*size). With size 20, left 10 and top 30, row 1
      // has its slot at 11,51 and its item at 20,50.
      final int size = list.itemHeight;
      GameHarness.waitFor("each row's slot and item drawn", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The record is cleared before each paint so that only the latest frame is judged
            // while images may still be arriving.
            drawn.clear();
            list.paint(painter);
            // all starts false when the list has no entries, so an empty list never passes.
            boolean all = list.entries.size() > 0;
            for (int row = 0; row < list.entries.size(); row++) {
               all &= drawn.contains("slot " + (list.left + 1) + "," + (list.top + 1 + row * size))
                     && drawn.contains("item " + (list.left + size / 2) + "," + (list.top + size / 2 + row * size));
            }
            return all;
         }
      });
      // indexOf gives the first draw at each spot; the item must come later than its slot so that
      // it is painted on top.
      for (int row = 0; row < list.entries.size(); row++) {
         int slot = drawn.indexOf("slot " + (list.left + 1) + "," + (list.top + 1 + row * size));
         assertTrue("row " + row + "'s item is drawn over its slot, not under it: " + drawn,
               drawn.indexOf("item " + (list.left + size / 2) + "," + (list.top + size / 2 + row * size)) > slot);
      }
      // The cancel button is tapped until no panel is active.
      GameHarness.tapUntil("the list closed", list.cancelButton, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
      close();
   }

   @Test
   public void aPotionPutOnAShortcutIsUsedByThatKeyInTheWorld() throws Exception {
      GameHarness.enterWorld();
      GameHarness.click('i');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      select(GameScreen.shopTab, 4, "Large Potion");
      // Soft right on the selected potion opens the shortcut choices; the first is expected to be
      // labelled "Slot 4", which the world's key 7 uses.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      assertEquals("the first shortcut offered is the touch bar's fourth (key 7)", "Slot 4", ((MenuItem) GameScreen.skillView.items.get(0)).label);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      close();
      // The count is taken back in the world, after the shortcut is set, so that key 7 alone must
      // take one potion.
      final int held = count(4, "Large Potion");
      GameHarness.click('7');
      GameHarness.waitFor("one potion fewer", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return count(4, "Large Potion") == held - 1;
         }
      });
   }

   @Test
   public void aSlotWithNothingToWearSaysSoWithoutAskingTheServer() throws Exception {
      GameHarness.enterWorld();
      GameHarness.click('b');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      ItemPanel gear = (ItemPanel) GameScreen.mainTabs.tabs.get(1);
      // RIGHT is pressed until mode reaches at least 3, at most 9 times.
      for (int i = 0; i < 9 && gear.mode < 3; i++) {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      }
      // Labels are kept by their x position, so each soft-key corner ends with the last label
      // drawn there.
      final java.util.Map<Integer, String> shown = new java.util.HashMap<Integer, String>();
      Painter painter = new Painter();
      painter.graphics = new javax.microedition.lcdui.Graphics() {
         public void drawString(String text, int x, int y, int anchor) {
            shown.put(x, text);     // the last label drawn over a key is the one seen
         }
      };
      gear.paintForeground(painter);
      // The three x positions of the left, middle and right labels are matched with the keys that
      // press them.
      int[] corners = {GameScreen.rowHeight, Screen.halfWidth, Screen.screenWidth - GameScreen.rowHeight};
      int[] keys = {GameHarness.SOFT_LEFT, GameHarness.keyCode(Canvas.FIRE), GameHarness.SOFT_RIGHT};
      for (int i = 0; i < 3; i++) {
         // Only the key whose label reads Strings.equipLabel is pressed, wherever that label is
         // drawn.
         if (Strings.equipLabel.equals(shown.get(corners[i]))) {
            GameHarness.click(keys[i]);
         }
      }
      assertTrue("a message, not the list (the bar: " + shown + ")", GameScreen.activePanel instanceof PopupDialog);
      assertEquals(Strings.noEquipmentMessage, GameScreen.activePanel.lines[0]);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      assertNull("the message closes", GameScreen.activePanel);
      close();
   }

   @Test
   public void aGiftBagRowShowsItsContentsAndTakingItFillsTheBag() throws Exception {
      GameHarness.enterWorld();
      // talk speaks to the Shopkeeper and picks the "Level gifts" entry.
      GameHarness.talk("Shopkeeper", "Level gifts");
      GameHarness.waitForScreen(ItemBag.class, 5000);
      ItemBag gifts = ItemBag.instance;
      GameHarness.paint();
      // Two FIRE presses open the first row's ItemDialog.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ItemDialog.class, 5000);
      InventoryItem row = (InventoryItem) gifts.items.get(0);
      GameHarness.paint();
      // The first row's skill holds its rewards, expected to be two.
      assertEquals("the row's rewards", 2, row.skill.items.size());
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ItemBag.class, 5000);
      final int ore = count(7, "Iron Ore");
      // The private "slots" list is read by reflection, and its first button is tapped until the
      // bag holds two more Iron Ore of kind 7.
      GameHarness.tapUntil("the gift's ore in the bag", (MenuItem) ((ObjectList2) GameHarness.field(gifts, "slots")).get(0), new GameHarness.Condition() {
         public boolean holds() {
            return count(7, "Iron Ore") == ore + 2;
         }
      });
      // Soft right closes the window, returning to the world screen.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   @Test
   public void anOffersRowShowsItsBoxAndIsTakenForItsPrice() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Shopkeeper", "Special offers");
      GameHarness.waitForScreen(ItemListPanel2.class, 5000);
      ItemListPanel2 offers = ItemListPanel2.instance;
      GameHarness.paint();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ItemBoxScreen.class, 5000);
      GameHarness.paint();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ItemListPanel2.class, 5000);
      final int gold = GameScreen2.gameData.gold;
      final int potions = count(4, "Small Potion");
      // The price is the first row's skill.channel; the wait needs five more Small Potions and
      // gold lowered by exactly that price.
      final int price = ((InventoryItem) offers.items.get(0)).skill.channel;
      GameHarness.tapUntil("the offer's potions for its price", (MenuItem) ((ObjectList2) GameHarness.field(offers, "slots")).get(0), new GameHarness.Condition() {
         public boolean holds() {
            return count(4, "Small Potion") == potions + 5 && GameScreen2.gameData.gold == gold - price;
         }
      });
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   @Test
   public void theStorageTakesAMaterialOfTheBagAndGivesItBackOneThenAll() throws Exception {
      GameHarness.enterWorld();
      final Item stack = aStack();
      final int held = stack.quantity;
      openTheBagBesideTheStorage();
      // The stack is selected in the bag tab by kind 7 and its name.
      select(GameScreen.shopTab, 7, stack.name);
      // Soft right moves the whole stack: the bag should hold none and the storage all of it.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      waitForStock("the stack stored", stack, 0, held);
      // LEFT is pressed while the tab strip's mode is 1; DOWN and RIGHT then move onto the stored
      // stack before soft left takes one out and soft right the rest.
      for (int i = 0; i < 9 && GameScreen.shopTabs.mode == 1; i++) {
         GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      }
      GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      GameHarness.paint();
      GameHarness.click(GameHarness.SOFT_LEFT);
      waitForStock("one taken out", stack, 1, held - 1);
      GameHarness.click(GameHarness.SOFT_RIGHT);
      waitForStock("all taken out", stack, held, 0);
      close();
   }

   @Test
   public void aDropOfSomeOfAStackTakesThatManyOutOfTheBag() throws Exception {
      GameHarness.enterWorld();
      final Item stack = aStack();      // not Iron Ore by name: the upgrade tests may spend it all
      // Half of the stack, rounded down, is dropped; for example 5 held gives 2 dropped and 3
      // kept. aStack only picks stacks above one, so at least one is dropped.
      final int held = stack.quantity, some = held / 2;
      openTheBagBesideTheStorage();
      select(GameScreen.shopTab, 7, stack.name);
      GameHarness.click(GameHarness.SOFT_LEFT);
      // Soft left opens a MessageDialog with an input field as the secondary panel; the amount is
      // typed into it directly.
      MessageDialog amount = (MessageDialog) GameScreen.secondaryPanel;
      amount.inputField.setText("" + some);
      // Its left button is tapped until the active panel asks to drop that many of the stack by
      // name.
      GameHarness.tapUntil("the drop prompt", amount.leftButton, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel != null && String.join(" ", GameScreen.activePanel.lines).equals("Drop " + some + " " + stack.name + "?");
         }
      });
      // FIRE confirms the prompt.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor(some + " fewer", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return count(7, stack.name) == held - some;
         }
      });
      close();
   }

   /** The bag's first material stack of more than one. */
   private static Item aStack() {
      Item material = null;
      // The scan runs backward and overwrites on each match, so the earliest kind 7 stack of more
      // than one is returned.
      for (int i = Player2.vecInventory.size() - 1; i >= 0; i--) {
         Item item = (Item) Player2.vecInventory.get(i);
         if (item.kind == 7 && item.quantity > 1) {
            material = item;
         }
      }
      return material;
   }

   /** Talks to the Shopkeeper for the storage and goes into the bag tab beside it. */
   private static void openTheBagBesideTheStorage() throws Exception {
      GameHarness.talk("Shopkeeper", "Storage");
      GameHarness.waitFor("the storage beside the bag tab", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The storage counts as open once the shop tabs are the current screen and their
            // current tab is a ShopScreen.
            return GameScreen.currentScreen == GameScreen.shopTabs && GameScreen.shopTabs.currentTab instanceof ShopScreen;
         }
      });
      // UP and then RIGHT move from the storage onto the bag tab beside it.
      GameHarness.click(GameHarness.keyCode(Canvas.UP));
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
   }

   /** Waits until the bag holds that many of the stack's item and the storage the other number. */
   private static void waitForStock(String what, final Item stack, final int bag, final int stored) throws Exception {
      GameHarness.waitFor(what, 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The stored entry is found by its typeId in the chest; when there is none it counts
            // as 0, so a stack taken out in full still matches.
            Item kept = Item.findByTypeAndId((byte) 7, stack.typeId, Player2.vecChest);
            return count(7, stack.name) == bag && (kept == null ? 0 : kept.quantity) == stored;
         }
      });
   }

   @Test
   public void theItemListWindowShowsTheChosenRowsItemAndCount() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Shopkeeper", "Item list");
      GameHarness.waitForScreen(EntryListWindow.class, 5000);
      GameHarness.paint();
      // Row 1 is the second row; a single DOWN is expected to select it before FIRE opens its
      // info.
      InventoryItem row = (InventoryItem) EntryListWindow.instance.items.get(1);
      GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ItemInfoDialog.class, 5000);
      GameHarness.paint();
      // The dialog's first line should read the item's name followed by how many the bag holds.
      assertEquals("the chosen row's item and the bag's count of it", row.info.name + " " + count(7, row.info.name), row.info.lines[0]);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(EntryListWindow.class, 5000);
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   @Test
   public void theTopPlayersCarouselTurnsPlayerByPlayerUpToTheLast() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Harbor Guard", "Top players");
      GameHarness.waitForScreen(ItemCarousel.class, 5000);
      // The carousel's private list is read by reflection.
      ObjectList2 players = (ObjectList2) GameHarness.field(ItemCarousel.instance, "items");
      assertEquals("the own player first", GameScreen2.gameData.name, ((InventoryItem) players.get(0)).name);
      // One RIGHT is pressed per player, one more than needed, so the index must stay at the last
      // player.
      for (int i = 0; i < players.size(); i++) {
         GameHarness.paint();
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      }
      assertEquals("it stops at the last player", players.size() - 1, GameHarness.field(ItemCarousel.instance, "index"));
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   /** Moves the bag grid's selection onto the item of that kind and name with the arrow keys. */
   static Item select(Scene tab, int kind, String name) throws Exception {
      // When several entries match, the last one found wins.
      int index = -1;
      for (int i = 0; i < tab.items.size(); i++) {
         Item item = (Item) tab.items.get(i);
         if (item.kind == kind && item.name.equals(name)) {
            index = i;
         }
      }
      assertTrue(name + " in the list", index >= 0);
      // The grid has tab.limit columns when that is above 0 and below Scene.columns, else
      // Scene.columns; for example limit 3 with 5 columns gives 3.
      int columns = tab.limit > 0 && tab.limit < Scene.columns ? tab.limit : Scene.columns;
      // The selection first reaches the target row with UP and DOWN, at most 20 presses, then the
      // target column with LEFT and RIGHT, at most 9.
      for (int i = 0; i < 20 && tab.selectedIndex / columns != index / columns; i++) {
         GameHarness.click(GameHarness.keyCode(tab.selectedIndex < index ? Canvas.DOWN : Canvas.UP));
      }
      for (int i = 0; i < 9 && tab.selectedIndex != index; i++) {
         GameHarness.click(GameHarness.keyCode(tab.selectedIndex < index ? Canvas.RIGHT : Canvas.LEFT));
      }
      return (Item) tab.items.get(index);
   }

   /** Leaves the tab screen as a user does: left until the tab strip has the keys, then exit. */
   static void close() throws Exception {
      TabScreen tabs = (TabScreen) GameScreen.currentScreen;
      // LEFT is pressed while the tab screen's mode is 1, at most 9 times, before soft right
      // leaves.
      for (int i = 0; i < 9 && tabs.mode == 1; i++) {
         GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      }
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   /** How many items of that kind and name the bag holds. */
   static int count(int kind, String name) {
      int count = 0;
      // Every matching entry's quantity is added, so stacks split over several entries count as
      // one total.
      for (int i = 0; i < Player2.vecInventory.size(); i++) {
         Item item = (Item) Player2.vecInventory.get(i);
         if (item.kind == kind && item.name.equals(name)) {
            count += item.quantity;
         }
      }
      return count;
   }
}

package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The Smith's upgrade screens (a piece of equipment with the materials of its
 * recipe, for gold), crafting window, the Harbor Guard's collection panel, the skill upgrade screen (a skill put in the slot goes up a level, for gold)
 * and the skin upgrade window (a skin put in goes up a quality, for gold),
 * driven by the screens' keys; the stand-in decides each result.
 */
public class UpgradeTest {

   @Test
   public void aPieceOfEquipmentIsUpgradedWithItsRecipesMaterialsForGold() throws Exception {
      GameHarness.enterWorld();
      final UpgradeScreen screen = openUpgrade("Upgrade");
      // The selected cell's frame must show before anything is put in; a panel over the grid fails
      // here.
      assertGridShown(screen);
      // Steps right at least once and stops on the first kind-3 item.
      do {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      } while (screen.selectedItem.kind != 3);
      final Item piece = screen.selectedItem;
      // bonus is the piece's level, compared after the result.
      final int level = piece.bonus;
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the piece and its recipe's materials in the cells", 5000, new GameHarness.Condition() {
         public boolean holds() {
            Item[] cells = UpgradeScreen.slotItems;
            // The piece in cell 0 and a filled last cell mean the recipe is listed.
            return cells[0] != null && cells[0].typeId == piece.typeId && cells[cells.length - 1] != null;
         }
      });
      GameHarness.paint();
      // A copy of the array, so the check keeps the materials listed now, whatever the screen puts
      // in its cells after the result.
      final Item[] cells = UpgradeScreen.slotItems.clone();
      final int[] left = new int[cells.length];
      for (int i = 1; i < cells.length; i++) {
         // What the bag must keep after paying: 12 held and 4 in the cell leaves 8. Cell 0 is the
         // piece and is not counted.
         left[i] = cells[i] == null ? 0 : LuckyWheelTest.bagCount(cells[i].typeId) - cells[i].quantity;
      }
      // The upgrade must take exactly costA.
      final int gold = GameScreen2.gameData.gold - UpgradeScreen.costA;
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the result, the materials and gold spent", 10000, new GameHarness.Condition() {
         public boolean holds() {
            GameHarness.paint();
            for (int i = 1; i < cells.length; i++) {
               if (cells[i] != null && LuckyWheelTest.bagCount(cells[i].typeId) != left[i]) {
                  return false;
               }
            }
            // Every listed material must be down to its expected count, the gold down by costA,
            // and a result panel up.
            return GameScreen.activePanel != null && GameScreen2.gameData.gold == gold;
         }
      });
      // Success names the new level with " is now +"; on failure the level stays. Level 2 becomes
      // 3 or stays 2.
      boolean raised = screen.message.indexOf(" is now +") > 0;
      assertEquals(screen.message, level + (raised ? 1 : 0), Item.findByTypeAndId((byte) 3, piece.typeId, Player2.vecInventory).bonus);
      closeNotice();
      exit(screen);
   }

   @Test
   public void confirmingWithNoPieceInTheCellSaysSoAndSpendsNothing() throws Exception {
      GameHarness.enterWorld();
      UpgradeScreen screen = openUpgrade("Upgrade");
      int gold = GameScreen2.gameData.gold;
      // Confirm with the cell empty.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the no item notice", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel != null;
         }
      });
      assertEquals(Strings.msgNoItem, GameScreen.activePanel.lines[0]);
      closeNotice();
      // The screen stays current and no gold is spent.
      assertSame(screen, GameScreen.currentScreen);
      assertEquals(gold, GameScreen2.gameData.gold);
      exit(screen);
   }

   @Test
   public void enhanceListsTheRecipeOfThePiecesLevelAndMarksWhatTheBagCannotCover() throws Exception {
      GameHarness.enterWorld();
      UpgradeScreen screen = openUpgrade("Enhance");
      do {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      } while (screen.selectedItem.kind != 3);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the piece and its recipe in the cells", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The recipe starts at cell 3.
            return UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[3] != null;
         }
      });
      GameHarness.paint();
      for (int i = 3; i < UpgradeScreen.slotItems.length; i++) {
         Item cell = UpgradeScreen.slotItems[i];
         if (cell != null) {
            // Level 5 marks a material the bag covers and 6 one it cannot: 3 held against 4 needed
            // gives 6.
            assertEquals(LuckyWheelTest.bagCount(cell.typeId) >= cell.quantity ? 5 : 6, cell.level);
         }
      }
      exit(screen);
   }

   // These two run before the first visit to the shop (JUnit orders by the names' hashes), while the bag
   // is as after login, a piece first: a change to it while the shop shows sorts the pieces last, and a
   // screen opens on the bag's first item.
   @Test
   public void upgradeOpensAfterTheCraftingWindow() throws Exception {
      GameHarness.enterWorld();
      assertEquals("a piece first in the bag", 3, ((Item) Player2.vecInventory.get(0)).kind);
      // The upgrade screen must open after the crafting window was opened and closed just before.
      exit(openUpgrade("Crafting"));
      exit(openUpgrade("Upgrade"));
   }

   @Test
   public void enhanceOpenedAfterRefinePutsThePieceInByItsOwnUse() throws Exception {
      GameHarness.enterWorld();
      assertEquals("a piece first in the bag", 3, ((Item) Player2.vecInventory.get(0)).kind);
      exit(openUpgrade("Refine"));
      UpgradeScreen screen = openUpgrade("Enhance");
      // Fire straight after opening, before any item is picked by keys.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      // the help's answer comes after the answer to anything the fire key sent
      GameHarness.tapUntil("the help notice", (MenuItem) GameHarness.field(screen, "helpButton"), () -> GameScreen.activePanel != null);
      // The help notice comes after the fire key's answer, so an empty cell here is final, not an
      // answer still on its way.
      assertNull("no other screen's Use put a piece in", UpgradeScreen.slotItems[0]);
      closeNotice();
      do {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      } while (screen.selectedItem.kind != 3);
      final Item piece = screen.selectedItem;
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the piece and Enhance's recipe in the cells", 5000,
            () -> UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].typeId == piece.typeId && UpgradeScreen.slotItems[3] != null);
      exit(screen);
   }

   @Test
   public void aPieceEnhancedToTheHighestLevelStaysThereAndOpensInEnhanceAgain() throws Exception {
      GameHarness.enterWorld();
      // Twenty of each material before the enhances.
      buy("Iron Ore");
      buy("Sea Crystal");
      Item last = null;     // the bag's last piece: the upgrade tests take the first
      for (int i = 0; i < Player2.vecInventory.size(); i++) {
         Item item = (Item) Player2.vecInventory.get(i);
         last = item.kind == 3 ? item : last;
      }
      UpgradeScreen screen = openUpgrade("Enhance");
      final Item piece = putPiece(screen, last.typeId);
      // The last recipe index is the highest level: six recipes make 5 the top.
      final int top = UpgradeScreen.recipes.length - 1;
      // At most 12 tries, since a try can fail. Each try must still cost gold.
      for (int i = 0; i < 12 && level(piece) < top; i++) {
         final int gold = GameScreen2.gameData.gold;
         GameHarness.click(GameHarness.SOFT_RIGHT);
         GameHarness.waitFor("the result, the gold spent", 10000, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.activePanel != null && GameScreen2.gameData.gold < gold;
            }
         });
         closeNotice();
      }
      assertEquals("the piece at the highest level", top, level(piece));
      int gold = GameScreen2.gameData.gold;
      // At the top, a confirm gets an answer but neither raises the level nor takes gold.
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the answer", 10000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel != null;
         }
      });
      closeNotice();
      assertEquals("no higher", top, level(piece));
      assertEquals("nothing paid", gold, GameScreen2.gameData.gold);
      exit(screen);
      // Reopened, Enhance still takes the top-level piece and lists a recipe in cell 3.
      putPiece(openUpgrade("Enhance"), piece.typeId);
      GameHarness.paint();
      exit(UpgradeScreen.instance);
   }

   /** Moves to the piece of equipment of that id and puts it in the cell: the cells show its recipe. */
   private static Item putPiece(UpgradeScreen screen, int id) throws Exception {
      // At most 40 steps right, stopping on the kind-3 item with that id.
      for (int i = 0; i < 40 && (screen.selectedItem == null || screen.selectedItem.kind != 3 || screen.selectedItem.typeId != id); i++) {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      }
      final Item piece = screen.selectedItem;
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the piece and its recipe in the cells", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].typeId == piece.typeId && UpgradeScreen.slotItems[3] != null;
         }
      });
      return piece;
   }

   private static int level(Item piece) {
      // The level is the bag piece's bonus, read fresh on each call.
      return Item.findByTypeAndId((byte) 3, piece.typeId, Player2.vecInventory).bonus;
   }

   /** Buys twenty of a supply at the Shopkeeper's (the quantity chooser's x20). */
   private static void buy(final String name) throws Exception {
      final int held = InventoryTest.count(7, name);
      GameHarness.talk("Shopkeeper", "Buy supplies");
      GameHarness.waitFor("the shop", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.currentScreen == GameScreen.shopTabs && GameScreen.shopTabs.currentTab instanceof ActionPanel;
         }
      });
      InventoryTest.select((ActionPanel) GameScreen.shopTabs.currentTab, 7, name);
      GameHarness.click(GameHarness.SOFT_LEFT);
      // Two steps right pick x20; one would pick x5.
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("twenty " + name + " bought", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The count must rise by exactly 20 and the answer must start with Bought.
            return InventoryTest.count(7, name) == held + 20 && GameScreen.activePanel != null && GameScreen.activePanel.lines[0].startsWith("Bought");
         }
      });
      closeNotice();
      InventoryTest.close();
   }

   @Test
   public void craftingMakesTheRecipesItemWhileTheBagHoldsItsMaterialsThenNamesWhatIsMissing() throws Exception {
      GameHarness.enterWorld();
      UpgradeScreen screen = openUpgrade("Crafting");
      // The live cells, not a copy: each round reads the counts the screen shows after the last
      // result.
      final Item[] cells = UpgradeScreen.slotItems;
      final int last = cells.length - 1;
      boolean enough = true;
      // Crafts while every material is covered, then makes one more attempt, which must be
      // refused, and ends.
      while (enough) {
         final int[] held = new int[last + 1];
         for (int i = 0; i <= last; i++) {
            held[i] = held(cells[i]);
            // The last cell is the product. Every other cell must show at least its maxCount.
            enough &= i == last || cells[i].quantity >= cells[i].maxCount;
         }
         final int gold = GameScreen2.gameData.gold;
         final boolean made = enough;
         GameHarness.click(GameHarness.SOFT_RIGHT);
         GameHarness.waitFor("the crafting result", 10000, new GameHarness.Condition() {
            public boolean holds() {
               GameHarness.paint();
               for (int i = 0; i <= last; i++) {
                  // A craft takes maxCount of each material and adds the product cell's quantity
                  // to the bag: 7 held with 3 needed leaves 4. A refusal changes nothing.
                  int spent = !made ? 0 : i == last ? -cells[i].quantity : cells[i].maxCount;
                  // Material cells must show the same count as the bag.
                  if (held(cells[i]) != held[i] - spent || i < last && cells[i].quantity != held[i] - spent) {
                     return false;
                  }
               }
               // costA is taken only when something was made.
               return GameScreen.activePanel != null && GameScreen2.gameData.gold == gold - (made ? UpgradeScreen.costA : 0);
            }
         });
         // Only a refusal starts with "You need".
         assertEquals(made, !GameScreen.activePanel.lines[0].startsWith("You need"));
         closeNotice();
      }
      exit(screen);
   }

   @Test
   public void theCollectionCountsEachPieceTheBagHoldsUpToItsNeedAndTurnsPages() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Harbor Guard", "Collection");
      GameHarness.waitFor("the collection panel", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.secondaryPanel != null && GameScreen.secondaryPanel == GameScreen.slotPanel;
         }
      });
      final short first = checkPage();
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("the next page", 5000, new GameHarness.Condition() {
         public boolean holds() throws Exception {
            // A different first piece id marks the next page.
            return ((short[][]) GameHarness.field(GameScreen.slotPanel, "slots"))[0][0] != first;
         }
      });
      checkPage();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the panel to close", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.secondaryPanel == null;
         }
      });
   }

   /** Paints the collection panel and checks its counts and completion against the bag; returns its first piece. */
   private static short checkPage() throws Exception {
      Thread.sleep(300);
      GameHarness.paintPanel();
      short[][] pieces = (short[][]) GameHarness.field(GameScreen.slotPanel, "slots");
      byte[] counts = (byte[]) GameHarness.field(GameScreen.slotPanel, "counts");
      boolean complete = true;
      for (int i = 0; i < pieces.length; i++) {
         // Column 0 holds the piece id and column 5 its need. Rows with no need are skipped.
         if (pieces[i][5] > 0) {
            // The count shown is the bag's, capped at the need: 7 held against 3 needed shows 3.
            assertEquals(Math.min(LuckyWheelTest.bagCount(pieces[i][0]), pieces[i][5]), counts[i]);
            complete &= counts[i] == pieces[i][5];
         }
      }
      // The panel's flag must be true only when every counted row is at its need, or when no row
      // is counted.
      assertEquals(complete, GameHarness.field(GameScreen.slotPanel, "complete"));
      return pieces[0][0];
   }

   @Test
   public void aSkillPutInTheSlotGoesUpALevelForGold() throws Exception {
      GameHarness.enterWorld();
      // FightTest's steps: Slash on hotkey slot 1, so that a stray quick-slot entry of the answer lands in a slot the Attack key tries first (0 or 2).
      FightTest.putOnHotkey(SkillInfo.findById((short) 1), 1);
      GameHarness.talk("Smith", "Skill upgrade");
      GameHarness.waitForScreen(SkillUpgradeScreen.class, 5000);
      GameHarness.paint();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the skill in the slot", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return UpgradeScreen.slotItems[0] != null;
         }
      });
      final short id = UpgradeScreen.slotItems[0].typeId;
      // maxValue is the skill's level here.
      final int level = SkillInfo.findById(id).maxValue;
      // The cost is 1000 times the level before the upgrade: level 3 costs 3000.
      final int gold = GameScreen2.gameData.gold - 1000 * level;
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the skill a level up, the gold spent", 10000, new GameHarness.Condition() {
         public boolean holds() {
            GameHarness.paint();
            return GameScreen.activePanel != null && SkillInfo.findById(id).maxValue == level + 1 && GameScreen2.gameData.gold == gold;
         }
      });
      closeNotice();
      // The left soft key leaves for the game screen.
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
      // After the upgrade the hero's attack (the Attack key) on a monster still lands; a step aside ends auto play.
      final Monster monster = FightTest.walkToAMonster(false);
      final int hp = monster.hp;
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the attack's hit on " + monster.name, 5000, () -> monster.hp < hp);
      GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
   }

   @Test
   public void aTapOnTheSkillUpgradePanelsTopStripAboveTheListLeavesTheSelectionAlone() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Smith", "Skill upgrade");
      GameHarness.waitForScreen(SkillUpgradeScreen.class, 5000);
      GameHarness.paint();
      final SkillUpgradeScreen screen = SkillUpgradeScreen.instance;
      final int row = ((Integer) GameHarness.field(screen, "rowHeight")).intValue();
      final int x = (screen.gridX + 20) * Painter.scale;
      // x sits 20 px into the grid. y is the middle of the second row, gridY plus one and a half
      // rows: with 24 px rows, gridY + 36.
      GameHarness.tapUntil("the second skill selected", x, (screen.gridY + row + row / 2) * Painter.scale, () -> screen.selectedIndex == 1);
      // the strip between the panel's top edge and the list's first row
      for (int i = 0; i < 3; i++) {
         // Ten px above the list's top, tapped three times.
         GameHarness.tap(x, (screen.gridY - 10) * Painter.scale);
      }
      // Time for any effect of the taps to land before the checks.
      Thread.sleep(500);
      assertEquals("the second skill still selected", 1, screen.selectedIndex);
      assertNull("no skill put in the slot", UpgradeScreen.slotItems[0]);
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
   }

   @Test
   public void aSkinPutInTheWindowGoesUpAQualityForGold() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Smith", "Skin upgrade");
      GameHarness.waitForScreen(UpgradeWindow.class, 5000);
      GameHarness.paint();
      final UpgradeWindow window = UpgradeWindow.instance;
      final Item skin = window.selectedItem;
      // Kind 105 is also the kind the skinList lookups use.
      assertEquals("a skin is selected", 105, skin.kind);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the skin in the window", 5000, () -> UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].typeId == skin.typeId);
      final int gold = GameScreen2.gameData.gold - UpgradeScreen.costA;
      GameHarness.click(GameHarness.SOFT_RIGHT);
      // The server asks before taking gold. Fire takes its first option.
      GameHarness.waitFor("the server's prompt", 5000, () -> GameScreen.activePanel != null);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the skin a quality up, the gold spent", 10000, () -> {
         GameHarness.paint();
         // The skin's quality is read from skinList, not the bag.
         Item now = Item.findByTypeAndId((byte) 105, skin.typeId, UpgradeWindow.skinList);
         return GameScreen.activePanel != null && now.bonus == skin.bonus + 1 && GameScreen2.gameData.gold == gold;
      });
      closeNotice();
      exit(window);
   }

   @Test
   public void theSkinQuestionsCancelClosesItWithoutPayment() throws Exception {
      GameHarness.enterWorld();
      GameHarness.talk("Smith", "Skin upgrade");
      GameHarness.waitForScreen(UpgradeWindow.class, 5000);
      final UpgradeWindow window = UpgradeWindow.instance;
      final Item skin = window.selectedItem;
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the skin in the window", 5000, () -> UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].typeId == skin.typeId);
      int gold = GameScreen2.gameData.gold;
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitFor("the server's question", 5000, () -> GameScreen.activePanel != null);
      // Right moves to the question's second option, which cancels.
      GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the question to close", 5000, () -> GameScreen.activePanel == null);
      assertEquals("nothing paid", gold, GameScreen2.gameData.gold);
      assertEquals(skin.bonus, Item.findByTypeAndId((byte) 105, skin.typeId, UpgradeWindow.skinList).bonus);
      exit(window);
   }

   /** How many of a cell's item (its kind and id) the bag holds. */
   private static int held(Item cell) {
      Item stack = Item.findByTypeAndId(cell.kind, cell.typeId, Player2.vecInventory);
      // An item the bag lacks counts as 0.
      return stack == null ? 0 : stack.quantity;
   }

   /** Paints the screen and reads the white frame of the selected grid cell along its top edge: a panel over the grid hides it. */
   private static void assertGridShown(UpgradeScreen screen) {
      // Drawn into an image of the unscaled screen size, so game coordinates address it directly.
      Image shot = Image.createImage(Screen.screenWidth, Screen.screenHeight);
      Painter painter = new Painter();
      painter.graphics = shot.getGraphics();
      screen.drawScreen(painter);
      // cellSize - 4 pixels of the frame's top edge, starting 2 in from the cell's left and 1
      // below its top.
      int[] edge = new int[screen.cellSize - 4];
      // The cell's column is index % columns and its row is index / columns, less the scroll.
      // Index 5 in 4 columns of 30 px starts at gridX + 32 and gridY + 31, minus the scroll.
      shot.getRGB(edge, 0, edge.length, screen.gridX + screen.selectedIndex % screen.columns * screen.cellSize + 2,
            screen.gridY + screen.selectedIndex / screen.columns * screen.cellSize + 1 - screen.scrollView.target, edge.length, 1);
      for (int i = 0; i < edge.length; i++) {
         // Alpha is masked off, so only white in RGB counts.
         assertEquals("the selected cell's frame at " + i, 0xffffff, edge[i] & 0xffffff);
      }
   }

   private static UpgradeScreen openUpgrade(String option) throws Exception {
      GameHarness.talk("Smith", option);
      GameHarness.waitForScreen(UpgradeScreen.class, 5000);
      GameHarness.paint();
      return UpgradeScreen.instance;
   }

   private static void closeNotice() throws Exception {
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the notice to close", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
   }

   /** Leaves the upgrade screen through its close button. */
   private static void exit(UpgradeScreen screen) throws Exception {
      // Tapped until the game screen is current.
      GameHarness.tapUntilScreen(screen.backButton, GameScreen2.class);
   }

   @Test
   public void theUpgradeScreensUseAndConfirmAreTappedWhereTheBarDrawsThem() throws Exception {
      GameHarness.enterWorld();
      final UpgradeScreen screen = openUpgrade("Upgrade");
      do {
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      } while (screen.selectedItem.kind != 3);
      final Item piece = screen.selectedItem;
      // The bar's vertical middle: half the panel margin above the screen's bottom, scaled.
      final int bar = (Screen.screenHeight - GameScreen.panelMargin / 2) * Painter.scale;
      // The bar's centre holds Use.
      GameHarness.tapUntil("the piece in the cell", Screen.halfWidth * Painter.scale, bar, new GameHarness.Condition() {
         public boolean holds() {
            return UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].typeId == piece.typeId;
         }
      });
      // Confirm sits one rowHeight in from the left.
      GameHarness.tapUntil("the result", GameScreen.rowHeight * Painter.scale, bar, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel != null;
         }
      });
      closeNotice();
      // The result leaves the upgrade screen current.
      assertSame(screen, GameScreen.currentScreen);
      exit(screen);
   }
}

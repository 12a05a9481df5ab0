package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import game5.com.silvershield.onepiece.GameMidlet;

/**
 * Trading with Mira, the other player the stand-in provides. The fire key on her opens the
 * player menu, its Trade option the trade screen; offers, lock and accept go through the screen's
 * own keys and action menu, and the stand-in answers each step for her.
 */
public class TradeTest {

   @Test
   public void anOfferedItemIsTradedForWhatMiraOffersOnceBothLockAndAccept() throws Exception {
      GameHarness.enterWorld();
      final TradeScreen trade = openTrade();
      final int gold = GameScreen2.gameData.gold;
      // Her crystal shows as one more in bagCount(2).
      final int crystals = LuckyWheelTest.bagCount(2);
      final Item piece = offerAPiece(trade, 1, Canvas.RIGHT);
      // Her gold after answering the offer. The trade must add exactly this.
      final int paid = trade.otherParty.gold;
      // Action 1 locks, and her side answers with its own lock: state 1 on both.
      choose(1);
      GameHarness.waitFor("both sides locked", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return trade.myParty.state == 1 && trade.otherParty.state == 1;
         }
      });
      // Action 4 accepts.
      choose(4);
      GameHarness.waitFor("the trade done, the piece for her gold and crystal", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Done means the gold grew by her offer, there is one more crystal, and no kind-3 item
            // with the piece's id is left in the bag.
            return GameScreen.activePanel != null && GameScreen2.gameData.gold == gold + paid
                  && LuckyWheelTest.bagCount(2) == crystals + 1 && Item.findByTypeAndId((byte) 3, piece.typeId, Player2.vecInventory) == null;
         }
      });
      closeNotice("Trade done");
   }

   @Test
   public void anItemOfferedAgainIsTakenBackGoldAndANoteAreSentThroughTheirDialogsAndBackCancels() throws Exception {
      GameHarness.enterWorld();
      final TradeScreen trade = openTrade();
      final int gold = GameScreen2.gameData.gold;
      final Item first = offerAPiece(trade, 1, Canvas.RIGHT);
      final int paid = trade.otherParty.gold;
      offerAPiece(trade, 2, Canvas.LEFT);
      // With the second offered piece selected, the centre soft key reads take back.
      assertEquals(Strings.labelTakeBack, trade.centerSoftKey.label);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the second piece and a crystal taken back, the first still offered", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Taking a piece back removes her answer to it too. One item stays on each side, and
            // her gold returns to what she offered for the first piece.
            return trade.myParty.items.size() == 1 && ((Item) trade.myParty.items.get(0)).typeId == first.typeId
                  && trade.otherParty.items.size() == 1 && trade.otherParty.gold == paid;
         }
      });
      // Action 2 opens the gold dialog.
      choose(2);
      MessageDialog dialog = (MessageDialog) GameScreen.secondaryPanel;
      dialog.inputField.setText("300");
      GameHarness.tapUntil("300 gold offered and Mira's half added", dialog.leftButton, new GameHarness.Condition() {
         public boolean holds() {
            // She adds half the amount offered: 300 from this side brings 150 more from hers.
            return trade.myParty.gold == 300 && trade.otherParty.gold == paid + 150 && GameScreen.secondaryPanel == null;
         }
      });
      // Action 6 opens the note dialog.
      choose(6);
      dialog = (MessageDialog) GameScreen.secondaryPanel;
      dialog.inputField.setText("Deal?");
      GameHarness.tapUntil("the note in the own bubble and Mira's answer in hers", dialog.leftButton, new GameHarness.Condition() {
         public boolean holds() throws Exception {
            GameHarness.paint();
            return trade.otherParty.bubble != null && "Fair enough.".equals(((String[]) GameHarness.field(trade.otherParty.bubble, "lines"))[0])
                  && "Deal?".equals(((String[]) GameHarness.field(trade.myParty.bubble, "lines"))[0]);
         }
      });
      // Backing out of the trade screen cancels it. The gold is unchanged, the 300 offered
      // included.
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
      closeNotice("The trade was cancelled.");
      assertEquals("nothing changed hands", gold, GameScreen2.gameData.gold);
   }

   @Test
   public void aTapOnTheTouchControlsActionBoxBesideMiraOpensHerMenuOnTheReleaseAndLeavesItOpen() throws Exception {
      GameHarness.enterWorld();
      walkToMira();
      switchTouch();
      // Read by reflection in game pixels, then scaled for the pointer.
      int x = ((Integer) GameHarness.field(GameScreen2.chat, "buttonX")).intValue() * Painter.scale;
      int y = ((Integer) GameHarness.field(GameScreen2.chat, "buttonY")).intValue() * Painter.scale;
      // Press and release are sent separately, so the state between them can be checked.
      DisplayAccess finger = MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess();
      // tapped again when nothing happened, as a release that comes between the frame's handlers and its end is lost
      for (int tries = 0; !herMenu(); tries++) {
         // At most three tries.
         assertTrue("her menu open after the release", tries < 3);
         finger.pointerPressed(x, y);
         Thread.sleep(150);
         // The menu opens on the release, never on the press.
         assertFalse("no menu while the finger is down", GameScreen.menuView.active);
         finger.pointerReleased(x, y);
         Thread.sleep(500);
      }
      final MenuView menu = GameScreen.menuView;
      // A tap in the top-left corner, away from the menu, closes it.
      GameHarness.tapUntil("her menu to close", 2, 2, () -> !menu.active);
      // A second switch restores the touch mode for the tests that follow.
      switchTouch();
   }

   private static boolean herMenu() {
      // Her player menu is recognised by Trade as its first row.
      return GameScreen.menuView.active && "Trade".equals(((MenuItem) GameScreen.menuView.items.get(0)).label);
   }

   /** Switches the touch controls on or off, as the side menu's Touch row does. */
   private static void switchTouch() throws Exception {
      // The mode is read first. The wait passes once it differs and the side menu has closed.
      byte mode = Hud.touchMode;
      SideMenu menu = MenuTest.open();
      MenuTest.select(menu, "Touch");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the touch controls switched", 3000, () -> Hud.touchMode != mode && !menu.active);
   }

   /** Walks up beside Mira, where the game makes her the target. */
   private static void walkToMira() throws Exception {
      // A one-element array, since the anonymous class can only read final locals.
      final Actor[] found = new Actor[1];
      GameHarness.waitFor("Mira on the map", 10000, new GameHarness.Condition() {
         public boolean holds() {
            // The whole list is scanned; if several are named Mira, the last one wins.
            for (int i = 0; i < GameScreen2.players.size(); i++) {
               Actor unit = (Actor) GameScreen2.players.get(i);
               if ("Mira".equals(unit.name)) {
                  found[0] = unit;
               }
            }
            return found[0] != null;
         }
      });
      Actor mira = found[0];
      Player2 me = GameScreen2.gameData;
      // Up or down to her row first, then across it, one axis at a time, the key held until the
      // player is level with her (a press of a set length walks as far as the frames run
      // meanwhile, and could pass her each time); her row keeps the monsters' field out of reach.
      for (int i = 0; i < 20 && Actor.distance(mira.x, mira.y, me.x, me.y) > 60; i++) {
         // Within 40 of her row it walks across; otherwise it walks up or down.
         boolean across = Math.abs(mira.y - me.y) <= 40;
         int key = GameHarness.keyCode(across ? (mira.x > me.x ? Canvas.RIGHT : Canvas.LEFT) : (mira.y > me.y ? Canvas.DOWN : Canvas.UP));
         GameHarness.press(key);
         // Polled every 2 ms, up to 1000 times, until within 40 on the axis walked.
         for (int t = 0; t < 1000 && Math.abs(across ? mira.x - me.x : mira.y - me.y) > 40; t++) {
            Thread.sleep(2);
         }
         GameHarness.release(key);
         Thread.sleep(100);
      }
   }

   /** Walks up beside Mira and opens the trade through her player menu, which the fire key there opens. */
   private static TradeScreen openTrade() throws Exception {
      walkToMira();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("her menu", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.menuView.active && "Trade".equals(((MenuItem) GameScreen.menuView.items.get(0)).label);
         }
      });
      // Fire again picks the highlighted first row, Trade.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(TradeScreen.class, 5000);
      assertEquals("Mira", TradeScreen.instance.otherParty.name);
      return TradeScreen.instance;
   }

   /** Offers the next piece of equipment of the bag (that key to it, fire), the offer's `count`th; Mira answers with gold and a crystal. */
   private static Item offerAPiece(final TradeScreen trade, final int count, int key) throws Exception {
      // Steps at least once, so a piece already selected is passed over. It stops only on a kind-3
      // item, so the bag must hold one.
      do {
         GameHarness.click(GameHarness.keyCode(key));
      } while (trade.selectedItem.kind != 3);
      Item piece = trade.selectedItem;
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("both offers", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Both sides hold count offers and her gold is set, which marks her answer.
            return trade.myParty.items.size() == count && trade.otherParty.items.size() == count && trade.otherParty.gold > 0;
         }
      });
      assertEquals(piece.typeId, ((Item) trade.myParty.items.get(count - 1)).typeId);
      GameHarness.paint();
      return piece;
   }

   /** Opens the trade screen's action menu (right soft key) and picks the action of that type. */
   private static void choose(int type) throws Exception {
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.pick(type);
   }

   private static void closeNotice(String start) throws Exception {
      GameHarness.waitFor("the notice " + start, 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel != null;
         }
      });
      // Only the first nine characters are compared, so start must be at least that long: "Trade
      // done" checks "Trade don".
      assertTrue(GameScreen.activePanel.lines[0], GameScreen.activePanel.lines[0].startsWith(start.substring(0, 9)));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the notice to close", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // Closed means no panel is showing and the game screen is current again.
            return GameScreen.activePanel == null && GameScreen.currentScreen == GameScreen.gameScreen;
         }
      });
   }
}

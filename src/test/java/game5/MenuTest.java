package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The main menu of a touch phone (SideMenu), which the menu key slides in over the world;
 * its rows that are tied to a command run what their labels name, by tap or by the keys.
 */
public class MenuTest {

   @Test
   public void theMenuKeyOpensTheMainMenuAndTheTouchRowSwitchesTheTouchModeByTapAndByKey() throws Exception {
      GameHarness.enterWorld();
      SideMenu menu = open();
      // Twelve rows always, plus Party when the player has a party.
      assertEquals("rows (Party only with a party, Crew never)", 12 + (Player2.vecParty.size() > 0 ? 1 : 0), menu.items.size());
      final SideMenu sliding = menu;
      GameHarness.waitFor("the menu to slide in", 3000, new GameHarness.Condition() {
         public boolean holds() throws Exception {
            // An offsetX of 0 means the menu has finished sliding in. Before then, the edge and
            // the rows are not yet where the computed positions expect them.
            return ((Integer) GameHarness.field(sliding, "offsetX")).intValue() == 0;
         }
      });
      Image image = Image.createImage(Screen.screenWidth, Screen.screenHeight);
      Painter painter = new Painter();
      painter.graphics = image.getGraphics();
      menu.paint(painter);
      int[] edge = new int[1];
      // Reads the single pixel one to the right of the menu's width, on the top row.
      image.getRGB(edge, 0, 1, menu.x + menu.width + 1, 0, 1, 1);
      // The alpha byte is masked off before the colour is compared.
      assertEquals("the menu's edge line is painted", 0x8f4500, edge[0] & 0xffffff);
      byte mode = Hud.touchMode;
      select(menu, "Touch");
      int row = menu.selected;
      ScrollPhysics scroll = (ScrollPhysics) GameHarness.field(menu, "scrollBar");
      // Gives the scroll time to reach its target, so the row is drawn at the y computed from
      // scroll.target.
      Thread.sleep(500);
      // The row's middle in menu pixels, scaled to device pixels. For example, row 5 with
      // itemHeight 20 and target 0 gives 110.
      tapShut(menu, 20 * Painter.scale, (row * menu.itemHeight + menu.itemHeight / 2 - scroll.target) * Painter.scale);
      // The touch mode flips between 0 and 1, so one tap gives 1 - mode.
      assertEquals("a tap on Touch switches the touch mode once", 1 - mode, Hud.touchMode);
      // The tap closed the menu, so it is opened again for the key pass.
      menu = open();
      select(menu, "Touch");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      waitClosed(menu);
      assertEquals("the fire key on Touch switches it back", mode, Hud.touchMode);
   }

   @Test
   public void aTapOnTheTouchRowNearTheMenusRightEdgeSwitchesTheTouchMode() throws Exception {
      GameHarness.enterWorld();
      SideMenu menu = open();
      final SideMenu sliding = menu;
      GameHarness.waitFor("the menu to slide in", 3000, () -> ((Integer) GameHarness.field(sliding, "offsetX")).intValue() == 0);
      byte mode = Hud.touchMode;
      select(menu, "Touch");
      int row = menu.selected;
      ScrollPhysics scroll = (ScrollPhysics) GameHarness.field(menu, "scrollBar");
      Thread.sleep(500);
      // 4 px inside the strip's right edge, where its rows are drawn
      tapShut(menu, (menu.x + menu.width - 4) * Painter.scale, (row * menu.itemHeight + menu.itemHeight / 2 - scroll.target) * Painter.scale);
      assertEquals("the tap ran the Touch row", 1 - mode, Hud.touchMode);
      menu = open();
      select(menu, "Touch");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      waitClosed(menu);
      assertEquals(mode, Hud.touchMode);
   }

   @Test
   public void thePkRowOpensThePkChoicesAndATapBesideThemOrOnTheirCloseCrossShutsThem() throws Exception {
      GameHarness.enterWorld();
      // The first pass taps near the bottom-left corner, beside the choices. The second pass taps
      // the focused item, the close cross.
      for (int shut = 0; shut < 2; shut++) {
         select(open(), "PK");
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         final MenuView choices = GameScreen.skillView;
         GameHarness.waitFor("the PK choices", 3000, new GameHarness.Condition() {
            public boolean holds() {
               return GameScreen.menuView == choices && choices.active;
            }
         });
         // The PK choices reuse the game screen's music and vibration buttons as their first two
         // rows.
         assertSame(GameScreen.gameScreen.musicButton, choices.items.get(0));
         assertSame(GameScreen.gameScreen.vibrationButton, choices.items.get(1));
         if (shut == 0) {
            // x is 2 device pixels, already at device scale, so it is not multiplied.
            tapShut(choices, 2, (Screen.screenHeight - 2) * Painter.scale);
         } else {
            tapShut(choices, choices.focusedItem.x * Painter.scale, choices.focusedItem.y * Painter.scale);
         }
      }
   }

   @Test
   public void thePkModeChoiceTurnsPkModeOnThenOffAsTheServerKeepsTheFlag() throws Exception {
      GameHarness.enterWorld();
      // Two passes, with the flag at 0 and then at -1.
      for (int flag = 0; flag >= -1; flag--) {
         select(open(), "PK");
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         final MenuView choices = GameScreen.skillView;
         // A slideY equal to y means the choices have stopped sliding, so the computed tap lands
         // on the intended row.
         GameHarness.waitFor("the PK choices", 3000, () -> GameScreen.menuView == choices && choices.active && choices.slideY == choices.y);
         assertSame(GameScreen.gameScreen.vibrationButton, choices.items.get(1));
         // 3/2 of a row height is the middle of the second row.
         GameHarness.tapUntil("the PK mode choice", (choices.x + choices.width / 2) * Painter.scale, (choices.y + choices.itemHeight * 3 / 2) * Painter.scale,
               () -> !choices.active);
         final int kept = flag;
         // In the pass where the flag becomes 0 the status line reads pkOn, and in the pass where
         // it becomes -1 it reads pkOff.
         final String shown = flag == 0 ? Strings.pkOn : Strings.pkOff;
         GameHarness.waitFor("the status line: " + shown, 5000, () -> GameScreen2.gameData.pkMode == kept && shown.equals(GameScreen2.chat.statusText));
      }
   }

   @Test
   public void theListRowsFirstChoiceAsksTheServerForTheFriendsListAndShowsIt() throws Exception {
      GameHarness.enterWorld();
      FriendsWindow friends = openFriends();
      assertTrue("the friends the server sent", friends.items.size() > 0);
      for (int row = 0; row < friends.items.size(); row++) {
         assertTrue("the name of friend " + row + " painted", showsName(friends, row));
      }
      GameHarness.paint();
      GameHarness.tapUntilScreen(friends.closeButton, GameScreen2.class);
   }

   @Test
   public void aTapOnAFriendsRowOpensItsOptionsInspectAndMessage() throws Exception {
      GameHarness.enterWorld();
      final FriendsWindow friends = openFriends();
      int row = friends.items.size() - 1;
      GameHarness.paint();
      // The middle of the last row, in window pixels below the panel margin, less the scroll, then
      // scaled.
      GameHarness.tapUntil("the friend's options", (friends.left + friends.width / 2) * Painter.scale,
            (friends.top + GameScreen.panelMargin + row * friends.rowHeight + friends.rowHeight / 2 - friends.scroller.target) * Painter.scale,
            () -> GameScreen.skillView.active);
      // The tapped row becomes the window's selected item.
      assertSame(friends.items.get(row), friends.selectedItem);
      assertSame(friends.inspectButton, GameScreen.skillView.items.get(0));
      assertSame(friends.messageButton, GameScreen.skillView.items.get(1));
      tapShut(GameScreen.skillView, 2, (Screen.screenHeight - 2) * Painter.scale);
      GameHarness.paint();
      GameHarness.tapUntilScreen(friends.closeButton, GameScreen2.class);
   }

   @Test
   public void aTapOnTheListChoicesFirstRowOpensTheFriendsWindow() throws Exception {
      GameHarness.enterWorld();
      select(open(), "List");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      final MenuView choices = GameScreen.skillView;
      GameHarness.waitFor("the List choices", 3000, () -> GameScreen.menuView == choices && choices.active && choices.slideY == choices.y);
      // Half a row height down is the middle of the first choice.
      GameHarness.tapUntil("the friends window", (choices.x + choices.width / 2) * Painter.scale, (choices.y + choices.itemHeight / 2) * Painter.scale,
            () -> GameScreen.currentScreen instanceof FriendsWindow);
      GameHarness.paint();
      GameHarness.tapUntilScreen(FriendsWindow.getInstance().closeButton, GameScreen2.class);
   }

   @Test
   public void theChatRowOpensTheChatTabsAndTheQuitRowTheLogoutPrompt() throws Exception {
      GameHarness.enterWorld();
      select(open(), "Chat");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ChatTabPanel.class, 3000);
      GameHarness.paint();
      GameHarness.tapUntilScreen((MenuItem) GameHarness.field(GameScreen.currentScreen, "closeButton"), GameScreen2.class);
      select(open(), "Quit");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the logout prompt", 3000, new GameHarness.Condition() {
         public boolean holds() {
            // The logout prompt is recognised by holding the game screen's switch button.
            return GameScreen.activePanel instanceof PopupDialog && ((PopupDialog) GameScreen.activePanel).items.indexOf(GameScreen.gameScreen.switchButton) >= 0;
         }
      });
      PopupDialog prompt = (PopupDialog) GameScreen.activePanel;
      // The prompt's last item closes it.
      GameHarness.tapUntil("the prompt to close", (MenuItem) prompt.items.get(prompt.items.size() - 1), new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
   }

   @Test
   public void theQuitRowsSwitchConfirmedBringsTheLoginFormWithTheServersText() throws Exception {
      GameHarness.enterWorld();
      select(open(), "Quit");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the logout prompt", 3000, () -> GameScreen.activePanel instanceof PopupDialog && ((PopupDialog) GameScreen.activePanel).items.indexOf(GameScreen.gameScreen.switchButton) >= 0);
      final Panel2 prompt = GameScreen.activePanel;
      // The switch brings a second prompt, told apart from the first as a different panel object.
      GameHarness.tapUntil("the switch prompt", GameScreen.gameScreen.switchButton, () -> GameScreen.activePanel instanceof PopupDialog && GameScreen.activePanel != prompt);
      GameHarness.tapUntil("the login form and the server's text over it", (MenuItem) ((PopupDialog) GameScreen.activePanel).items.get(0),
            () -> GameScreen.currentScreen == GameScreen.loginScreen && GameScreen.activePanel != null && "You are logged out.".equals(String.join(" ", GameScreen.activePanel.lines)));
      // back into the world for the tests after this one: the text closed, the form's login, the first character
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the text to close", 3000, () -> GameScreen.activePanel == null);
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(CharacterSelectScreen.class, 10000);
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("the world screen", 30000, () -> GameScreen.currentScreen == GameScreen.gameScreen);
   }

   @Test
   public void theAutoRowOpensTheAutoPlaySettingsAndTheTopupRowTheTopUpForm() throws Exception {
      GameHarness.enterWorld();
      select(open(), "Auto");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      final MenuView settings = GameScreen.skillView;
      GameHarness.waitFor("the auto-play settings", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.menuView == settings && settings.active;
         }
      });
      assertEquals("the item pick-up settings first", 19, ((MenuItem) settings.items.get(0)).type);
      assertEquals("then the potion and skill settings", 18, ((MenuItem) settings.items.get(1)).type);
      assertTrue("the settings' panel covers the world under it", covers(settings));
      tapShut(settings, settings.focusedItem.x * Painter.scale, settings.focusedItem.y * Painter.scale);
      select(open(), "Topup");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the top-up form", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel instanceof MessageDialog;
         }
      });
      MessageDialog form = (MessageDialog) GameScreen.activePanel;
      assertEquals("its two fields", 2, form.choiceFields.length);
      assertEquals("its send button (the top-up request)", 37, form.leftButton.type);
      GameHarness.tapUntil("the form to close", form.centerButton, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.activePanel == null;
         }
      });
   }

   @Test
   public void theMasterAndDiscipleRowOpensItsWindowWithTheDisciplesTheServerSent() throws Exception {
      GameHarness.enterWorld();
      select(open(), "Master & D");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(ChatPanel.class, 5000);
      // The server sent one disciple.
      assertEquals("the disciple", 1, ItemListPanel3.items.size());
      assertEquals("the player is the master", 1, Player2.rank);
      ChatPanel window = (ChatPanel) GameScreen.currentScreen;
      // One right-key press per tab, painting each one, walks through every tab.
      for (int tab = 0; tab < window.tabs.size(); tab++) {
         GameHarness.paint();
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
      }
      GameHarness.tapUntilScreen((MenuItem) GameHarness.field(window, "sharedCloseButton"), GameScreen2.class);
   }

   @Test
   public void aTapBesideTheMenuSlidesItShut() throws Exception {
      GameHarness.enterWorld();
      SideMenu menu = open();
      // 20 pixels in from the screen's right edge, on the world beside the menu.
      tapShut(menu, (Screen.screenWidth - 20) * Painter.scale, Screen.halfHeight * Painter.scale);
      assertSame(GameScreen.gameScreen, GameScreen.currentScreen);
   }

   static SideMenu open() throws Exception {
      // 'm' is the menu key.
      GameHarness.click('m');
      GameHarness.waitFor("the main menu", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.menuView instanceof SideMenu && GameScreen.menuView.active;
         }
      });
      return (SideMenu) GameScreen.menuView;
   }

   /** The List row's first choice: the friends window, once the server has sent the list. */
   private static FriendsWindow openFriends() throws Exception {
      open();
      select((SideMenu) GameScreen.menuView, "List");
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitFor("the List choices", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.menuView == GameScreen.skillView && GameScreen.skillView.active;
         }
      });
      // The second fire key takes the first choice, where the selection starts.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(FriendsWindow.class, 5000);
      return FriendsWindow.getInstance();
   }

   /** Moves the selection down to the row of that label, as the down key does. */
   static void select(SideMenu menu, String label) throws Exception {
      // Moves only downward. A label above the current row fails at the last row instead of
      // looping forever.
      while (!label.equals(((MenuItem) menu.items.get(menu.selected)).label)) {
         assertTrue("a row " + label, menu.selected < menu.items.size() - 1);
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
      }
   }

   /** Paints the world, then the menu over it: no more than a few pixels of the world still show inside the menu's frame (its rounded corners left out). */
   private static boolean covers(MenuView menu) throws Exception {
      int padding = ((Integer) GameHarness.field(menu, "padding")).intValue();
      // Inset 4 pixels on every side, 8 in all from each span, to leave out the frame's rounded
      // corners.
      int x = menu.x - padding + 4, y = menu.slideY - GameScreen.panelMargin + 4;
      int width = menu.width + (padding << 1) - 8, height = menu.height + GameScreen.panelMargin + padding - 8;
      int[][] pixels = new int[2][width * height];
      // Layer 0 is the world alone and layer 1 is the world with the menu over it. Pixels equal in
      // both mean the world shows through.
      for (int layers = 0; layers < 2; layers++) {
         Image image = Image.createImage(Screen.screenWidth, Screen.screenHeight);
         Painter painter = new Painter();
         painter.graphics = image.getGraphics();
         GameScreen.currentScreen.drawScreen(painter);
         if (layers == 1) {
            menu.paint(painter);
         }
         image.getRGB(pixels[layers], 0, width, x, y, width, height);
      }
      int shown = 0;
      for (int i = 0; i < width * height; i++) {
         shown += pixels[0][i] == pixels[1][i] ? 1 : 0;
      }
      // Under one percent. For example, a 200 by 100 area allows at most 199 unchanged pixels.
      return shown < width * height / 100;
   }

   /** Paints the friends window and looks for the colour of its name font where that row's name stands. */
   private static boolean showsName(FriendsWindow window, int row) {
      Image image = Image.createImage(Screen.screenWidth, Screen.screenHeight);
      Painter painter = new Painter();
      painter.graphics = image.getGraphics();
      window.drawScreen(painter);
      Fonts font = View.fontFor(0);
      String name = ((InventoryItem) window.items.get(row)).name;
      int width = font.phoneFont.stringWidth(name), height = font.phoneFont.getHeight();
      int[] pixels = new int[width * height];
      // The name is drawn 30 pixels in from the left and 12 below the row top, at the scrolled
      // position.
      image.getRGB(pixels, 0, width, window.left + 30, window.top + GameScreen.panelMargin + 12 + row * window.rowHeight - window.scroller.target, width, height);
      for (int i = 0; i < pixels.length; i++) {
         // The alpha byte is masked off. One pixel of the name font's colour is enough.
         if ((pixels[i] & 0xffffff) == font.color) {
            return true;
         }
      }
      return false;
   }

   /** Taps at x, y (device pixels) until the menu has closed. */
   private static void tapShut(final MenuView menu, int x, int y) throws Exception {
      GameHarness.tapUntil("the menu to close", x, y, () -> !menu.active);
      waitClosed(menu);
   }

   private static void waitClosed(final MenuView menu) throws Exception {
      GameHarness.waitFor("the menu to close", 3000, new GameHarness.Condition() {
         public boolean holds() {
            return !menu.active;
         }
      });
      // Checks the screen's menu view too, not only the menu that was tapped.
      assertFalse(GameScreen.menuView.active);
   }
}

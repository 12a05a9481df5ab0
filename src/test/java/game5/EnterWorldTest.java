package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Assume;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import game5.com.silvershield.onepiece.GameMidlet;

/**
 * In the order a user goes: log in and reach the character list, then enter the
 * world. The login steps run first (name order) while the character list is still up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnterWorldTest {

   @Test
   public void aQuickAccountOnThePickedServerReachesTheCharacterList() throws Exception {
      // Name order runs this test and the empty-name test before the world is entered, while the
      // character list is still showing.
      GameHarness.toCharacterList();
      assertEquals("the server picked in the list", 2, GameScreen.worldIndex);
      assertTrue("the account's characters are listed", CharacterSelectScreen.store.size() > 0);
      Actor first = (Actor) CharacterSelectScreen.store.get(0);
      assertTrue("the new account's character bears its name: " + first.name, first.name.startsWith("guest"));
   }

   @Test
   public void anEmptyCharacterNameIsRefused() throws Exception {
      GameHarness.toCharacterList();
      // This skips instead of failing when an earlier test left the character list.
      Assume.assumeTrue("the character list is still up", GameHarness.atCharacterList());
      final int characters = CharacterSelectScreen.store.size();
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(CreateCharScreen.class, 5000);
      // The left soft key with an empty name field has to bring up the notice, not create a
      // character.
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("the notice that a name is needed", 5000, new GameHarness.Condition() {
         public boolean holds() {
            Panel2 notice = GameScreen.activePanel;
            return notice != null && notice.lines != null && join(notice.lines).equals(Strings.characterNameRequired);
         }
      });
      // A creation sent by mistake would have this long to switch the screen or grow the list.
      Thread.sleep(1000);
      assertTrue("no character was made", GameScreen.currentScreen instanceof CreateCharScreen);
      assertEquals(characters, CharacterSelectScreen.store.size());
      // One FIRE closes the notice and the next leads back to the character list, which the wait
      // confirms.
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.waitForScreen(CharacterSelectScreen.class, 5000);
   }

   @Test
   public void enteringTheWorldShowsTheMapWithTheOwnPlayerOtherPlayersNpcsAndMonsters() throws Exception {
      GameHarness.enterWorld();
      assertTrue("the map's tiles are loaded", GameScreen.tileMap.width > 0 && GameScreen.tileMap.height > 0);
      assertNotNull(GameScreen2.gameData);
      GameHarness.waitFor("the own player, NPCs, another player and monsters, each monster once", 20000, new GameHarness.Condition() {
         public boolean holds() {
            boolean own = false, npc = false, other = false, monster = false;
            Set<Integer> monsters = new HashSet<Integer>();
            for (int i = 0; i < GameScreen2.players.size(); i++) {
               Actor unit = (Actor) GameScreen2.players.get(i);
               // Removed units can still sit in the list and are skipped.
               if (unit.removed) {
                  continue;
               }
               own |= unit == GameScreen2.gameData;
               npc |= unit instanceof MapObject && unit.name.length() > 0;
               other |= unit instanceof OtherPlayer && unit.name.length() > 0;
               // A second unit of type 1 with the same id is a duplicate; the condition fails at
               // once and is polled again until the wait runs out.
               if (unit.type == 1 && !monsters.add(Integer.valueOf(unit.id))) {
                  return false;
               }
               monster |= unit instanceof Monster && unit.name != null && unit.hp > 0;
            }
            return own && npc && other && monster;
         }
      });
      assertSame(GameScreen.gameScreen, GameScreen.currentScreen);
   }

   @Test
   public void holdingADirectionKeyMovesTheOwnPlayer() throws Exception {
      GameHarness.enterWorld();
      final Player2 me = GameScreen2.gameData;
      final int x = me.x;
      // The player walks toward the larger half of the map, so a map edge cannot stop the 24 px
      // walk.
      final boolean right = x < GameScreen.tileMap.width * TileMap.tileSize / 2;
      int key = GameHarness.keyCode(right ? Canvas.RIGHT : Canvas.LEFT);
      GameHarness.press(key);
      try {
         GameHarness.waitFor("the own player to walk " + (right ? "right" : "left"), 5000, new GameHarness.Condition() {
            public boolean holds() {
               return right ? me.x >= x + 24 : me.x <= x - 24;
            }
         });
      } finally {
         // The key is released even on a timeout, so later tests do not start with it held.
         GameHarness.release(key);
      }
   }

   @Test
   public void theHashKeyShowsTheItemListAndTheSessionStaysOpen() throws Exception {
      GameHarness.enterWorld();
      // The second pass sends a repeat with no fresh press before the release, and the item list
      // must still open.
      for (int i = 0; i < 2; i++) {
         if (i == 0) {
            GameHarness.click('#');
         } else {
            // the phone missed the release of # (Shift let go first), so it sends the key's next press as a repeat
            MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess().keyRepeated('#');
            GameHarness.release('#');
         }
         GameHarness.waitForScreen(EntryListWindow.class, 5000);
         assertTrue("the bag's materials listed", EntryListWindow.instance.items.size() > 0);
         GameHarness.paint();
         GameHarness.click(GameHarness.SOFT_RIGHT);
         GameHarness.waitForScreen(GameScreen2.class, 5000);
      }
   }

   private static String join(String[] lines) {
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < lines.length; i++) {
         // Lines are joined with single spaces; an empty array gives an empty string.
         text.append(i > 0 ? " " : "").append(lines[i]);
      }
      return text.toString();
   }
}

package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Move and fight: a skill put on a hotkey in the skill tab, the own player walking up to a
 * monster of the stand-in server, the skill's effect, the server's results on the monster (its hp,
 * its strike back, its fall) and a support skill's buff.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {

   /** The hotkey slots the tests fill: key '1' uses slot 0, key '3' slot 1. */
   private static final int ATTACK_SLOT = 0, SUPPORT_SLOT = 1;

   @Test
   public void anAttackOnAHotkeyPlaysItsEffectTheServersHitsLowerTheMonstersHpAndItFalls() throws Exception {
      GameHarness.enterWorld();
      SkillInfo slash = skill(1);
      putOnHotkey(slash, ATTACK_SLOT);
      final Player2 me = GameScreen2.gameData;
      final Monster monster = walkToAMonster(true);
      // An offset camera shows the view scrolled to follow the player.
      assertTrue("the camera away from the map's top-left corner", BaseScreen.activeScreen.x > 0 || BaseScreen.activeScreen.y > 0);
      Image shot = Image.createImage(Screen.screenWidth, Screen.screenHeight);
      Painter painter = new Painter();
      painter.graphics = shot.getGraphics();
      GameScreen.currentScreen.drawScreen(painter);
      int[] bars = new int[2];
      // One pixel each is read at x = 4, rows 5 and 12 below Hud.top; masking with 0xffffff drops
      // alpha before comparing the colour.
      shot.getRGB(bars, 0, 1, 4, 5 + Hud.top, 1, 1);
      shot.getRGB(bars, 1, 1, 4, 12 + Hud.top, 1, 1);
      assertEquals("the hp bar at the screen's top left", 0xd02020, bars[0] & 0xffffff);
      assertEquals("the mp bar under it", 0x2050e0, bars[1] & 0xffffff);
      final int hp = monster.hp;
      final int myHp = me.hp;
      GameHarness.press('1');
      GameHarness.release('1');
      Effect3 effect = awaitEffect(me, slash.typeId);
      assertSame("the effect aims at the target", monster, GameHarness.field(effect, "target"));
      // After the own cast, the monster's own effect is awaited: its strike back.
      awaitEffect(monster, ANY);
      GameHarness.waitFor("the server's hit on " + monster.name + " and its strike back", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return monster.hp < hp && me.hp < myHp;
         }
      });
      // State 4 is the fallen state throughout these tests.
      assertTrue("it stands while the server's hits leave it standing", monster.state != 4);
      GameHarness.waitFor("the attacks to bring " + monster.name + " down", 30000, new GameHarness.Condition() {
         public boolean holds() {
            return monster.state == 4;
         }
      });
      assertEquals(0, monster.hp);
      GameHarness.waitFor("the fallen monster to leave the map", 10000, new GameHarness.Condition() {
         public boolean holds() {
            return monster.removed && GameScreen2.players.indexOf(monster) < 0;
         }
      });
      final StringBuffer drawn = new StringBuffer();
      GameHarness.waitFor("the status tab's EXP, not 0 after the kill", 5000, new GameHarness.Condition() {
         public boolean holds() {
            drawn.setLength(0);
            ((TabPanel) GameScreen.mainTabs.tabs.get(2)).paint(GameHarness.textPainter(drawn));
            // Only the EXP line, cut at its newline, is checked; any digit from 1 to 9 means it is
            // not 0.
            String exp = drawn.substring(drawn.indexOf(Strings.expLabel + ": "));
            return exp.substring(0, exp.indexOf('\n')).matches(".*[1-9].*");
         }
      });
   }

   @Test
   public void aFallenMonsterLeavesADropWhereItFellThatThePlayerNearbyPicksUpIntoTheBag() throws Exception {
      GameHarness.enterWorld();
      putOnHotkey(skill(1), ATTACK_SLOT);
      Monster monster = walkToAMonster(false);
      Hashtable held = new Hashtable();
      for (int i = 0; i < Player2.vecInventory.size(); i++) {
         Item item = (Item) Player2.vecInventory.get(i);
         // The key joins kind and name, so items sharing a name but differing in kind are counted
         // apart.
         held.put(item.kind + item.name, new Integer(item.quantity));
      }
      GameHarness.press('1');
      GameHarness.release('1');
      // The drop is watched closely: the player next to it takes it at once.
      DroppedItem drop = null;
      // The list is polled every millisecond because the nearby player picks the drop up almost at
      // once; a read broken by the game thread is retried.
      for (long end = System.currentTimeMillis() + 30000; drop == null; Thread.sleep(1)) {
         assertTrue("a drop where " + monster.name + " fell", System.currentTimeMillis() < end);
         try {
            for (int i = 0; i < GameScreen2.players.size(); i++) {
               Object unit = GameScreen2.players.get(i);
               // A drop counts only once the monster has fallen and within 100 px of where it lay.
               if (unit instanceof DroppedItem && monster.state == 4 && Actor.distance(((Actor) unit).x, ((Actor) unit).y, monster.x, monster.y) < 100) {
                  drop = (DroppedItem) unit;
               }
            }
         } catch (RuntimeException listChangedMeanwhile) {
            // read it again
         }
      }
      final DroppedItem dropped = drop;
      // Null means none was held, so the bag should then hold exactly 1.
      final Integer was = (Integer) held.get(drop.type + drop.name);
      GameHarness.waitFor(drop.name + " picked up from the map into the bag", 5000, new GameHarness.Condition() {
         public boolean holds() {
            // The drop must be gone from the map, no longer the target, and added to the bag
            // exactly once.
            return dropped.removed && GameScreen2.players.indexOf(dropped) < 0 && GameScreen2.target != dropped
                  && InventoryTest.count(dropped.type, dropped.name) == (was == null ? 0 : was.intValue()) + 1;
         }
      });
   }

   @Test
   public void aSupportSkillOnItsHotkeyPutsItsBuffOnTheOwnPlayerUntilItWearsOff() throws Exception {
      GameHarness.enterWorld();
      final SkillInfo guard = skill(3);
      putOnHotkey(guard, SUPPORT_SLOT);
      final Player2 me = GameScreen2.gameData;
      GameHarness.press('3');
      GameHarness.release('3');
      awaitEffect(me, guard.typeId);
      final BuffEffect[] buff = new BuffEffect[1];
      GameHarness.waitFor("the buff of " + guard.name + " on the own player", 5000, new GameHarness.Condition() {
         public boolean holds() {
            for (int i = 0; i < me.buffs.size(); i++) {
               BuffEffect on = (BuffEffect) me.buffs.get(i);
               if (on.iconId == guard.typeId) {
                  buff[0] = on;
               }
            }
            return buff[0] != null;
         }
      });
      GameHarness.waitFor("the buff to wear off", 15000, new GameHarness.Condition() {
         public boolean holds() {
            return me.buffs.indexOf(buff[0]) < 0;
         }
      });
      // The buff marks itself finished when it wears off.
      assertTrue(buff[0].finished);
   }

   @Test
   public void aTapOnABoxOfTheSkillBarCastsTheSupportSkillItHolds() throws Exception {
      GameHarness.enterWorld();
      final SkillInfo guard = skill(3);
      final Player2 me = GameScreen2.gameData;
      int box = 0;
      // This finds the first bar box holding the skill, and fails once every box has been passed.
      while (Player2.actionBar[box] == null || Player2.actionBar[box].skill.skillId != guard.typeId) {
         box++;
         assertTrue("a bar box that holds " + guard.name, box < Player2.actionBar.length);
      }
      int size = GameScreen.rowHeight - 8;
      // Boxes are rowHeight - 8 wide and centred on the screen; for example, with rowHeight 40, 5
      // boxes and halfWidth 120, box 1 is centred at 120 - 80 + 32 + 16 = 88.
      int x = Screen.halfWidth - Player2.actionBar.length * size / 2 + box * size + size / 2;
      // The tap lands size / 2 + 2 above the bottom edge, the middle of the bar, scaled to the
      // device's pixels by Painter.scale.
      GameHarness.tapUntil("the buff of " + guard.name + " on the own player", x * Painter.scale, (Screen.screenHeight - size / 2 - 2) * Painter.scale, new GameHarness.Condition() {
         public boolean holds() {
            for (int i = 0; i < me.buffs.size(); i++) {
               if (((BuffEffect) me.buffs.get(i)).iconId == guard.typeId) {
                  return true;
               }
            }
            return false;
         }
      });
   }

   @Test
   public void theHotkeyPressedAgainWhileTheSkillCoolsDownCastsNothing() throws Exception {
      GameHarness.enterWorld();
      SkillInfo slash = skill(1);
      putOnHotkey(slash, ATTACK_SLOT);
      final Player2 me = GameScreen2.gameData;
      walkToAMonster(false);
      final int mp = me.mp;
      GameHarness.press('1');
      GameHarness.release('1');
      awaitEffect(me, slash.typeId);
      int paid = me.mp;
      assertTrue("the cast is paid for", paid < mp);
      GameHarness.press('1');
      GameHarness.release('1');
      // 100 ms is enough for a second paid cast to show in mp.
      Thread.sleep(100);
      assertEquals("no second cast paid for", paid, me.mp);
      // Out of the fight (auto play off by a step aside) the mp spent comes back.
      GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      GameHarness.waitFor("the mp spent to come back", 15000, new GameHarness.Condition() {
         public boolean holds() {
            return me.mp >= mp;
         }
      });
   }

   @Test
   public void aMonsterWhoseDetailsArriveWhileAHitIsPendingFallsOnScreen() throws Exception {
      GameHarness.enterWorld();
      putOnHotkey(skill(1), ATTACK_SLOT);
      final short id = walkToAMonster(false).id;
      // the client asks for the monster's details again and again while each strike goes out, so
      // that details arrive while the strike's hit is pending
      final GameHarness.Condition fallen = () -> Actor.find(id, (byte) 1) == null || Actor.find(id, (byte) 1).state == 4;
      // Each round casts, then waits up to 1200 ms; the monster also counts as fallen once it is
      // no longer found.
      for (long end = System.currentTimeMillis() + 30000; !fallen.holds(); ) {
         assertTrue("the monster shown falls", System.currentTimeMillis() < end);
         GameHarness.press('1');
         // Twenty detail requests, 1 ms apart, go out while the key is held.
         for (int i = 0; i < 20; i++) {
            Network.getInstance().requestMonster(id);
            Thread.sleep(1);
         }
         GameHarness.release('1');
         for (long next = System.currentTimeMillis() + 1200; System.currentTimeMillis() < next && !fallen.holds(); ) {
            Thread.sleep(5);
         }
      }
   }

   @Test
   public void aKillsXpNumberEndsAndIsNoLongerDrawn() throws Exception {
      GameHarness.enterWorld();
      putOnHotkey(skill(1), ATTACK_SLOT);
      walkToAMonster(false);
      GameHarness.press('1');
      GameHarness.release('1');
      final String[] xp = new String[1];
      for (long end = System.currentTimeMillis() + 30000; xp[0] == null; Thread.sleep(1)) {
         assertTrue("a kill's xp number drawn", System.currentTimeMillis() < end);
         xp[0] = drawn("\\d+xp");
      }
      // auto play off, so that no other kill shows the same number
      GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      // The wait ends once that exact number is no longer drawn on a line.
      GameHarness.waitFor("the number " + xp[0] + " to end", 5000, () -> !xp[0].equals(drawn(xp[0])));
   }

   @Test
   public void afterAKillThatRaisesTheLevelTheHudsHpIsNotAboveItsMaximum() throws Exception {
      GameHarness.enterWorld();
      putOnHotkey(skill(1), ATTACK_SLOT);
      Player2 me = GameScreen2.gameData;
      int level = me.level;
      // Monsters are killed one after another until the level changes, each given up to 20 s to
      // fall.
      for (long end = System.currentTimeMillis() + 90000; me.level == level; ) {
         assertTrue("a kill raises the level", System.currentTimeMillis() < end);
         final Monster monster = walkToAMonster(false);
         GameHarness.press('1');
         GameHarness.release('1');
         for (long fall = System.currentTimeMillis() + 20000; me.level == level && monster.state != 4 && System.currentTimeMillis() < fall; ) {
            Thread.sleep(1);
         }
      }
      // auto play off: 3 s after the last cast the server's mp regen (-83) sends the hp again, shown with the maximum held
      GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      // For 5 s, every HUD frame drawn in 20 ms steps must show hp no higher than its maximum.
      for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
         String[] hp = drawn("\\d+/\\d+").split("/");
         assertTrue("the HUD's HP " + hp[0] + "/" + hp[1] + " within its maximum", Integer.parseInt(hp[0]) <= Integer.parseInt(hp[1]));
      }
   }

   /** The first text matching the pattern that the world screen draws, or null. */
   private static String drawn(String pattern) {
      StringBuffer drawn = new StringBuffer();
      try {
         GameScreen.currentScreen.drawScreen(GameHarness.textPainter(drawn));
      } catch (RuntimeException listChangedMeanwhile) {
         // A draw broken by the game thread changing a list is retried from the start.
         return drawn(pattern);
      }
      // With (?m), ^ and $ bind to single lines, so only a line made up entirely of the pattern
      // matches.
      java.util.regex.Matcher text = java.util.regex.Pattern.compile("(?m)^" + pattern + "$").matcher(drawn);
      return text.find() ? text.group() : null;
   }

   /** Auto play, which an attack switches on, goes off as a user does it: a step aside. */
   @After
   public void stopFighting() throws Exception {
      GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
      // A step aside must have switched auto play off.
      assertEquals(0, Player2.autoMode);
      assertSame(GameScreen.gameScreen, GameScreen.currentScreen);
   }

   /** The skill of that id from the player's skill list (data set 3). */
   private static SkillInfo skill(int id) {
      SkillInfo skill = SkillInfo.findById((short) id);
      assertNotNull("the player knows skill " + id, skill);
      return skill;
   }

   /**
    * Puts the skill on a hotkey as a user does: the skill tab ('x'), the skill picked with the
    * arrow keys, its quick slot command (left soft key), the slot from the list, and the tab
    * screen closed again (right soft key).
    */
   static void putOnHotkey(SkillInfo skill, int slot) throws Exception {
      GameHarness.click('x');
      GameHarness.waitForScreen(TabScreen.class, 5000);
      final ItemMenu tab = (ItemMenu) GameScreen.mainTabs.currentTab;
      int index = Player2.vecListSkill.indexOf(skill);
      // tab.mode is the highlighted row; arrow presses move it one row at a time until it reaches
      // the skill.
      while (tab.mode != index) {
         GameHarness.click(GameHarness.keyCode(tab.mode < index ? Canvas.DOWN : Canvas.UP));
      }
      GameHarness.click(GameHarness.SOFT_LEFT);
      GameHarness.waitFor("the list of hotkeys", 5000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.skillView.active;
         }
      });
      // The list offers the slots 0, 1, 3 and 4.
      for (int i = 0; i < (slot > 2 ? slot - 1 : slot); i++) {
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
      }
      GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
      GameHarness.click(GameHarness.SOFT_RIGHT);
      GameHarness.waitForScreen(GameScreen2.class, 5000);
      // The hotkey is read from the active set of quick slots.
      Slot hotkey = Player2.quickSlots[Player2.activeSet][slot];
      assertNotNull("a skill on hotkey slot " + slot, hotkey.skill);
      assertEquals(skill.typeId, hotkey.skill.skillId);
   }

   /**
    * Walks the own player with the arrow keys (down or up first, then across) up to the monster
    * with the most hp until the game targets a monster (one that outlasts a hit, if asked). The
    * game keeps a target until it is 200 px away, so a unit targeted instead at the monster is
    * walked away from until the game lets it go; the walk back then finds the monster first.
    */
   static Monster walkToAMonster(boolean outlastsAHit) throws Exception {
      Player2 me = GameScreen2.gameData;
      long end = System.currentTimeMillis() + 45000;
      Actor kept = null;
      int way = 0, key = 0;
      while (true) {
         assertTrue("a monster becomes the target", System.currentTimeMillis() < end);
         Actor monster = null;
         for (int i = 0; i < GameScreen2.players.size(); i++) {
            Actor unit = (Actor) GameScreen2.players.get(i);
            // This picks the standing monster with the most hp; on a tie the first one found is
            // kept.
            if (unit instanceof Monster && unit.state != 4 && (monster == null || unit.hp > monster.hp)) {
               monster = unit;
            }
         }
         Actor target = GameScreen2.target;
         // A hit takes about 120 hp.
         if (target instanceof Monster && target.state != 4 && (target.hp > 150 || !outlastsAHit)) {
            return (Monster) target;
         }
         // A kept unit is dropped once the game lets its target go.
         if (target != kept) {
            kept = null;
         }
         // If the player stands within 8 px of the monster on both axes while something else is
         // targeted, that unit is kept and walked away from.
         if (kept == null && monster != null && target != null && Math.abs(monster.x - me.x) <= 8 && Math.abs(monster.y - me.y) <= 8) {
            kept = target;
            way = 0;
            key = wayOff(kept, me, way);
         }
         boolean across = monster != null && Math.abs(monster.y - me.y) <= 8;
         if (kept == null && monster != null) {
            // One axis at a time, the key held until the player is level with the monster.
            key = GameHarness.keyCode(across ? (monster.x > me.x ? Canvas.RIGHT : Canvas.LEFT) : (monster.y > me.y ? Canvas.DOWN : Canvas.UP));
         }
         if (kept != null || monster != null) {
            int fromX = me.x, fromY = me.y;
            GameHarness.press(key);
            // The key is held up to 200 × 2 ms, or until the player is level with the monster, or
            // until the kept unit stops being the target.
            for (int i = 0; i < 200 && (kept != null ? GameScreen2.target == kept : Math.abs(across ? monster.x - me.x : monster.y - me.y) > 8); i++) {
               Thread.sleep(2);
            }
            GameHarness.release(key);
            // If the player did not move, an edge blocked the way, and the next of the three ways
            // is tried in turn.
            if (kept != null && me.x == fromX && me.y == fromY) {
               way = (way + 1) % 3;
               key = wayOff(kept, me, way);
            }
         }
         Thread.sleep(50);
      }
   }

   /**
    * The key of a way off a kept unit, taken until an edge stops it: 0 straight away from the unit
    * on the axis where it is farther off, 1 away from it on the other axis, 2 towards it on that
    * axis (along the edge, out of a corner).
    */
   private static int wayOff(Actor kept, Actor me, int way) {
      // XOR switches axis for ways 1 and 2: with the unit 30 px off across and 10 px off
      // vertically, way 0 goes across and ways 1 and 2 go vertically.
      boolean across = Math.abs(kept.x - me.x) > Math.abs(kept.y - me.y) ^ way > 0;
      boolean away = way < 2;
      // Away XOR side picks the key: with the unit to the right and moving away, the result is
      // LEFT.
      return GameHarness.keyCode(across ? (kept.x > me.x ^ away ? Canvas.RIGHT : Canvas.LEFT) : (kept.y > me.y ^ away ? Canvas.DOWN : Canvas.UP));
   }

   /**
    * ANY matches an effect of any animation id.
    */
   private static final int ANY = -2;

   /**
    * Waits for an effect that the caster casts (of that skill, or ANY) to run: on the world
    * screen's effect list and past its first frame.
    */
   private static Effect3 awaitEffect(Actor caster, int skill) throws Exception {
      // The game ticks every few milliseconds, so the list is watched closely.
      long end = System.currentTimeMillis() + 5000;
      while (System.currentTimeMillis() < end) {
         try {
            for (int i = 0; i < GameScreen2.effects.size(); i++) {
               Object effect = GameScreen2.effects.get(i);
               // frame > 0 means the effect has already run past its first frame.
               if (effect instanceof SkillEffect && ((SkillEffect) effect).owner == caster && ((SkillEffect) effect).frame > 0
                     && (skill == ANY || ((SkillEffect) effect).animationId == skill)) {
                  return (Effect3) effect;
               }
            }
         } catch (RuntimeException listChangedMeanwhile) {
            // the game thread changed the list while it was read; read it again
         }
         Thread.sleep(1);
      }
      // This is reached only when 5 s pass with no matching effect.
      throw new AssertionError("no effect " + (skill == ANY ? "" : "of skill " + skill + " ") + "by " + caster.name + " ran");
   }
}

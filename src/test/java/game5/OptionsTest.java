/*
 * Opens the side menu with 'm', picks entries by index with GameHarness.pick and presses arrow
 * keys, then checks both the live static fields and what was saved: the MAIN_SOUND record's bytes,
 * and the values SavedData.loadCharacter reads back into OptionsPanel and Player2. Tests that
 * change the character's settings put the old values back in finally and save them again with
 * SavedData.saveSettings, since the tests share one character.
 */
package game5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * From the side menu: the sound options (sound and music on or off, kept in the record
 * MAIN_SOUND that the start reads), and under Channel the options (volumes, auto recover) and the
 * auto-play settings, both kept with the character's settings (SavedData, read back when the
 * character is played).
 */
public class OptionsTest {

   @Test
   public void soundAndMusicTurnedOffAndOnAreStoredAsTheStartReadsThem() throws Exception {
      GameHarness.enterWorld();
      // Two passes flip both settings and back, so the test ends as it began and checks both
      // directions.
      for (int pass = 0; pass < 2; pass++) {
         // Tuning.fastMode and Tuning.debugFlag hold the sound and music states read before each
         // toggle.
         boolean sound = Tuning.fastMode, music = Tuning.debugFlag;
         GameHarness.click('m');
         GameHarness.pick(12);
         GameHarness.paintPanel();
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         assertNull("the options closed", GameScreen.activePanel);
         // Each byte is 1 for on: sound on and music off before the flip expects {0, 1}.
         assertArrayEquals(new byte[] {(byte) (sound ? 0 : 1), (byte) (music ? 0 : 1)}, MathUtil.readResource("MAIN_SOUND"));
      }
   }

   @Test
   public void volumesAutoRecoverAndAutoPlayAreKeptWithTheCharactersSettings() throws Exception {
      GameHarness.enterWorld();
      // The values before the test are kept for the restore in finally.
      int sfx = OptionsPanel.sfxVolume, music = OptionsPanel.musicVolume, recover = OptionsPanel.autoMode;
      byte range = Player2.autoRange, town = Player2.townMode, attack = Player2.autoAttackMode, mode = Player2.autoMode;
      try {
         GameHarness.click('m');
         GameHarness.pick(9);
         GameHarness.pick(18);
         GameHarness.paintPanel();
         // sfx/10 + 1 LEFT presses bring the sound volume to 0 from any start, for example 4
         // presses from 35.
         for (int i = 0; i <= sfx / 10; i++) {
            GameHarness.click(GameHarness.keyCode(Canvas.LEFT));
         }
         // DOWN and RIGHT raise the music volume one step, and DOWN and RIGHT again flip auto
         // recover, as the assertions after loading check.
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the options to close", 5000, () -> GameScreen.activePanel == null);
         assertEquals("the volume stops at 0", 0, OptionsPanel.sfxVolume);
         GameHarness.click('m');
         GameHarness.pick(9);
         GameHarness.pick(19);
         GameHarness.paintPanel();
         // RIGHT sets the second range, two DOWNs and RIGHT flip the town setting, and DOWN then
         // FIRE confirms.
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.RIGHT));
         GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the settings to close", 5000, () -> GameScreen.activePanel == null);
         assertEquals("the second range", 2, Player2.autoRange);
         assertEquals("the town toggle", 1 - town, Player2.townMode);
         GameHarness.click('m');
         GameHarness.pick(9);
         GameHarness.pick(19);
         GameHarness.paintPanel();
         // Three DOWNs and FIRE confirm the settings as shown, which must keep the range just
         // chosen.
         for (int i = 0; i < 3; i++) {
            GameHarness.click(GameHarness.keyCode(Canvas.DOWN));
         }
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the settings to close", 5000, () -> GameScreen.activePanel == null);
         assertEquals("confirmed unchanged, the second range stays", 2, Player2.autoRange);
         // Other values are written over the fields so loadCharacter must bring back every saved
         // one.
         OptionsPanel.sfxVolume = OptionsPanel.musicVolume = OptionsPanel.autoMode = 50;
         Player2.autoRange = Player2.townMode = 9;
         SavedData.loadCharacter(GameScreen2.gameData.name);
         assertEquals(0, OptionsPanel.sfxVolume);
         // Music rose by one step of 10 but not above 90.
         assertEquals(Math.min(music + 10, 90), OptionsPanel.musicVolume);
         assertEquals(1 - recover, OptionsPanel.autoMode);
         assertEquals(2, Player2.autoRange);
         assertEquals(1 - town, Player2.townMode);
      } finally {
         OptionsPanel.sfxVolume = sfx;
         OptionsPanel.musicVolume = music;
         OptionsPanel.autoMode = recover;
         Player2.autoRange = range;
         Player2.townMode = town;
         Player2.autoAttackMode = attack;
         Player2.autoMode = mode;
         SavedData.saveSettings();
      }
   }

   @Test
   public void theVolumeBarsShowTheVolumesOnTheirScaleOfAHundred() throws Exception {
      GameHarness.enterWorld();
      int sfx = OptionsPanel.sfxVolume;
      try {
         GameHarness.click('m');
         GameHarness.pick(9);
         GameHarness.pick(18);
         // a step up (down from 90) leaves the sound volume between 10 and 90
         GameHarness.click(GameHarness.keyCode(sfx < 90 ? Canvas.RIGHT : Canvas.LEFT));
         final int[] fill = new int[3];
         Painter painter = new Painter();
         painter.graphics = new javax.microedition.lcdui.Graphics() {
            // The last colour set tells which bar the next fillRect belongs to.
            private int color;

            public void setColor(int rgb) {
               color = rgb;
            }

            public void fillRect(int x, int y, int width, int height) {
               // the sound bar fills in red, the music bar in blue (Hud.paintBar's kinds 1 and 2)
               fill[color == 0xd02020 ? 1 : color == 0x2050e0 ? 2 : 0] = width;
            }
         };
         GameScreen.activePanel.paint(painter);
         GameHarness.click(GameHarness.keyCode(Canvas.FIRE));
         GameHarness.waitFor("the options to close", 5000, () -> GameScreen.activePanel == null);
         // A bar is 90 pixels wide at 100, so a volume of 50 fills 45 pixels.
         assertEquals("the sound bar, 90 pixels for 100", 90 * OptionsPanel.sfxVolume / 100, fill[1]);
         assertEquals("the music bar, 90 pixels for 100", 90 * OptionsPanel.musicVolume / 100, fill[2]);
      } finally {
         OptionsPanel.sfxVolume = sfx;
         SavedData.saveSettings();
      }
   }

   @Test
   public void aSkillOnAHotkeyIsOnItAgainWhenTheCharactersRecordIsReadAnew() throws Exception {
      GameHarness.enterWorld();
      SkillInfo slash = SkillInfo.findById((short) 1);
      // putOnHotkey places slash on hotkey 0.
      FightTest.putOnHotkey(slash, 0);
      // new Player2() is built before the record is read anew; the action bar taken before it is
      // put back after.
      Slot[] party = Player2.actionBar;
      new Player2();
      Player2.actionBar = party;
      SavedData.loadCharacter(GameScreen2.gameData.name);
      // Hotkey 0 of the active set must hold the skill's typeId and code again.
      Slot slot = Player2.quickSlots[Player2.activeSet][0];
      assertNotNull("the hotkey read back", slot.skill);
      assertEquals(slash.typeId, slot.skill.skillId);
      assertEquals(slash.code, slot.skill.effectId);
   }
}

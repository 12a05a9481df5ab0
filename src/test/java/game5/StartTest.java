package game5;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class StartTest {

   @Test
   public void midletStartsAndPaintsTheAccountScreen() throws Exception {
      GameHarness.start();
      GameHarness.waitFor("the account screen", 20000, new GameHarness.Condition() {
         public boolean holds() {
            return GameScreen.currentScreen instanceof AccountSelectScreen || GameHarness.loggedIn();
         }
      });
      final Set<Integer> colors = new HashSet<Integer>();
      GameHarness.waitFor("the canvas to paint", 20000, new GameHarness.Condition() {
         public boolean holds() {
            MutableImage screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
            if (screen == null) {
               return false;
            }
            int[] pixels = screen.getData();
            colors.clear();
            for (int i = 0; i < pixels.length; i++) {
               colors.add(Integer.valueOf(pixels[i]));
            }
            return colors.size() > 2;
         }
      });
      assertTrue(colors.size() > 2);
   }
}

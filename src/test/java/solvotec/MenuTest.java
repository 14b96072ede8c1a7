/*
 * Checks menu navigation and each item reached from it: instructions pages, controls list, sound
 * and vibration switches, scrolling about text and exit. Tests go through toMenu, pick items by
 * slot number, and read each screen back as the strings it paints; settings flags are written
 * straight into SettingsStore on the host thread.
 */
package solvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends HostedMIDletTest {

   /**
    * Records selectedItem after each key 6, giving the order in which the cursor visits slots.
    */
   private List<Integer> stepsForward(int count) {
      List<Integer> slots = new ArrayList<Integer>();
      for (int i = 0; i < count; i++) {
         press(54);
         slots.add(midlet.gameCanvas.selectedItem);
      }
      return slots;
   }

   @Test
   public void navigationStepsThroughEnabledItemsOnly() {
      toMenu();
      onHost(() -> SettingsStore.writeFlag(SettingsStore.FLAG_SLOT, false));
      texts(midlet.gameCanvas);
      // With FLAG_SLOT off, stepping from slot 1 skips 7 and 8 and wraps from 9 to 1.
      assertEquals(Arrays.asList(2, 3, 4, 5, 6, 9, 1), stepsForward(7));
      // Keys 4 and -6 both step backwards: 1 to 9, then 9 to 6.
      press(52);
      assertEquals(9, midlet.gameCanvas.selectedItem);
      press(-6);
      assertEquals(6, midlet.gameCanvas.selectedItem);

      onHost(() -> SettingsStore.writeFlag(SettingsStore.FLAG_SLOT, true));
      texts(midlet.gameCanvas);
      // With the flag on, slot 8 joins the cycle while 7 stays skipped.
      assertEquals(Arrays.asList(8, 9, 1), stepsForward(3));
      assertEquals(Arrays.asList("NEW GAME"), texts(midlet.gameCanvas).subList(0, 1));
   }

   @Test
   public void instructionsTurnPagesAndClose() {
      toMenu();
      choose(2);
      List<String> page = texts(midlet.gameCanvas);
      assertEquals("The objective of", page.get(0));
      assertTrue(page.containsAll(Arrays.asList("NEXT", "BACK")));
      // Two key 6 presses reach the last page with END and a third closes it; key 5 then reopens
      // it and key 4 closes it.
      press(54);
      press(54);
      assertTrue(texts(midlet.gameCanvas).contains("END"));
      press(54);
      assertEquals("INSTRUCTIONS", texts(midlet.gameCanvas).get(0));
      press(53);
      assertTrue(texts(midlet.gameCanvas).contains("NEXT"));
      press(52);
      assertEquals("INSTRUCTIONS", texts(midlet.gameCanvas).get(0));
   }

   @Test
   public void controlsListTheKeys() {
      toMenu();
      choose(3);
      assertEquals(Arrays.asList("Right 6", "Left 4", "Up 2", "Diag. 3", "Diag. 1", "Down 8",
            "Fire 5", "Missil 0", "BACK"), texts(midlet.gameCanvas));
      press(52);
      assertEquals("CONTROLS", texts(midlet.gameCanvas).get(0));
   }

   private void assertSwitch(int slot, String label, int flag, Runnable device, String line) {
      toMenu();
      select(slot);
      assertEquals(label + " OFF", texts(midlet.gameCanvas).get(0));
      assertFalse(onHost(() -> SettingsStore.readFlagSafe(flag)));
      // The sound and vibration classes print one line per call, so an empty capture shows the OFF
      // switch kept the call from reaching them.
      assertEquals("", printed(() -> onHost(device)));
      press(53);
      assertEquals(label + " ON", texts(midlet.gameCanvas).get(0));
      assertTrue(onHost(() -> SettingsStore.readFlagSafe(flag)));
      assertTrue(printed(() -> onHost(device)).startsWith(line));
      press(53);
      assertEquals(label + " OFF", texts(midlet.gameCanvas).get(0));
   }

   @Test
   public void soundSwitchIsKeptAndSilencesTheGame() {
      // Flag 2 is sound, checked by playing sound id 3.
      assertSwitch(4, "SOUND", 2, () -> midlet.gameScreen.soundPlayer.playSoundId(3),
            "sound play 52 bytes");
   }

   @Test
   public void vibrationSwitchIsKeptAndStopsVibrating() {
      assertSwitch(5, "VIBRATION", 1, () -> midlet.gameScreen.soundPlayer.vibrate(),
            "vibra 100 300ms");
   }

   @Test
   public void aboutScrollsCreditsFromTheMIDletName() {
      toMenu();
      choose(6);
      assertEquals("Solvotec", texts(midlet.gameCanvas).get(0));
      // The first text's y shrinks between two paints, so the credits move up.
      int y = textYs.get(0);
      texts(midlet.gameCanvas);
      assertTrue(textYs.get(0) < y);
      press(52);
      assertEquals("ABOUT", texts(midlet.gameCanvas).get(0));
   }

   @Test
   public void exitEndsTheMIDlet() {
      toMenu();
      choose(9);
      // Exit ends the MIDlet, so the bridge's current MIDlet changes.
      waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
   }
}

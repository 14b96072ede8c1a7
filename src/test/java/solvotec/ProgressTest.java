/*
 * Checks level progress, the end of the game, and save and load. A level's end is reached by
 * writing the scroll position into frame, and saves are seeded through SettingsStore.saveSlots in
 * the order level index, lives, energy, points, the order loadSlots returns after a save.
 */
package solvotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProgressTest extends HostedMIDletTest {

   /** Scrolls the running level to its last screen. */
   private void reachLevelEnd(GameScreen screen) {
      // Puts the scroll 110 short of twelve times the column count; with 100 columns, frame
      // becomes 1090.
      screen.helicopter.frame = screen.terrain.heights.length * 12 - 110;
      waitFor("Next level", () -> texts(screen).contains("Next level"));
   }

   @Test
   public void theEndOfALevelLeadsToTheNext() {
      GameScreen screen = newGame();
      reachLevelEnd(screen);
      // After Next level the LEVEL 2 banner shows; key 5 returns to the same screen at level index
      // 1 with lives still 3.
      waitFor("the banner", () -> current() == midlet.gameCanvas);
      assertEquals("LEVEL 2", texts(midlet.gameCanvas).get(0));
      press(53);
      waitFor("the game screen", () -> current() == screen);
      assertEquals(1, screen.terrain.levelIndex);
      assertEquals(3, screen.helicopter.lives);
   }

   @Test
   public void finishingTheLastLevelCompletesTheGame() {
      // Starts from a save at level index 21; finishing it ends the game instead of showing
      // another banner.
      onHost(() -> SettingsStore.saveSlots(21, 3, 9, 0));
      toMenu();
      choose(8);
      // On the load screen key 6 accepts.
      press(54);
      GameScreen screen = midlet.gameScreen;
      waitFor("the game screen", () -> current() == screen);
      assertEquals(21, screen.terrain.levelIndex);
      reachLevelEnd(screen);
      waitFor("the end", () -> current() == midlet.gameCanvas);
      List<String> text = texts(midlet.gameCanvas);
      assertEquals(Arrays.asList("Congratulations!", "Your country is", "now free."), text);
      press(53);
      assertEquals("NEW GAME", texts(midlet.gameCanvas).get(0));
      choose(2);
      assertTrue(texts(midlet.gameCanvas).contains("NEXT"));
   }

   @Test
   public void saveKeepsLevelLivesEnergyAndPoints() {
      GameScreen screen = newGame();
      screen.helicopter.energy = 5;
      screen.helicopter.score = 42;
      // Key -6 during play opens the menu, where slot 7 saves.
      hold(screen, -6);
      waitFor("the menu", () -> current() == midlet.gameCanvas);
      choose(7);
      assertEquals(Arrays.asList("Game saved", "Level 1", "Lives 3", "Energy 5", "Points 42", "BACK"),
            texts(midlet.gameCanvas));
      assertArrayEquals(new int[] {0, 3, 5, 42}, onHost(() -> SettingsStore.loadSlots()));
   }

   @Test
   public void loadPlaysTheSavedGame() {
      onHost(() -> SettingsStore.saveSlots(2, 4, 6, 57));
      toMenu();
      choose(8);
      // Levels show one-based: index 2 appears as Level 3.
      assertEquals(Arrays.asList("Level 3", "Lives 4", "Energy 6", "Points 57", "ACCEPT", "BACK"),
            texts(midlet.gameCanvas));
      press(54);
      GameScreen screen = midlet.gameScreen;
      waitFor("the game screen", () -> current() == screen);
      assertEquals(2, screen.terrain.levelIndex);
      assertEquals(4, screen.helicopter.lives);
      assertEquals(6, screen.helicopter.energy);
      assertEquals(57, screen.helicopter.score);
      assertTrue(midlet.gameCanvas.gameInProgress);
      // Unlike continuing after a pause, a loaded game starts without the resume prompt.
      assertFalse(texts(screen).contains("Press a key to resume"));
   }
}

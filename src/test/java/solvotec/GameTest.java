/*
 * Plays level one through the hosted MIDlet: each test starts a game, sends key codes to the game
 * screen on the host thread, and polls public game fields with waitFor while play runs on its own.
 * To reach a crash, hit or pickup quickly, tests write energy, lives or enemy positions directly,
 * then check what the game counted.
 */
package solvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest extends HostedMIDletTest {

   @Test
   public void newGameShowsTheBannerThenPlaysLevelOne() {
      toMenu();
      // Slot 1 is NEW GAME; it first shows the LEVEL 1 banner on the menu canvas, and only the
      // next key 5 switches to the game screen.
      choose(1);
      assertEquals("LEVEL 1", texts(midlet.gameCanvas).get(0));
      press(53);
      waitFor("the game screen", () -> current() == midlet.gameScreen);
      Game heli = midlet.gameScreen.helicopter;
      assertEquals(0, midlet.gameScreen.terrain.levelIndex);
      assertEquals(3, heli.lives);
      // These starting values of 3 lives, 9 energy and 3 missiles are what the later tests count
      // down from.
      assertEquals(9, heli.energy);
      assertEquals(3, heli.missiles);
   }

   @Test
   public void heldKeysSteerAndTerrainCostsEnergyThenALife() {
      GameScreen screen = newGame();
      Game heli = screen.helicopter;
      int scroll = heli.frame;
      hold(screen, 54);
      waitFor("the helicopter to move right", () -> heli.spawnX > 5);
      release(screen, 54);
      assertTrue("terrain scrolls", heli.frame > scroll);
      // Key 8 steers down into the terrain; keepPressing repeats it because a crash drops the held
      // key.
      keepPressing(screen, 56, "a crash into the ground", () -> heli.energy < 9);
      // With energy at 1 the next crash empties it and costs a life, taking lives from 3 to 2.
      heli.energy = 1;
      keepPressing(screen, 56, "energy to run out", () -> heli.lives == 2);
      assertTrue(heli.dead || heli.started);
   }

   @Test
   public void shotsAndMissilesHitEnemiesForPoints() {
      GameScreen screen = newGame();
      EnemyManager enemies = screen.enemyField;
      Game heli = screen.helicopter;
      hold(screen, 48);
      // Key 0 launches a missile, taking the count from 3 to 2.
      waitFor("a missile", () -> heli.missiles == 2);
      assertTrue(screen.missileLeft[0] > 0);
      waitFor("the first enemy", () -> enemies.active[0]);
      // Moves the first enemy to 4 less than the helicopter's y, where the held fire key 5 reaches
      // it.
      enemies.ys[0] = heli.spawnY - 4;
      int hitPoints = enemies.hitPoints[0];
      hold(screen, 53);
      waitFor("a shot", () -> screen.shotActive[0]);
      waitFor("a hit", () -> enemies.hitPoints[0] < hitPoints);
      waitFor("the enemy destroyed", () -> heli.score > 0);
      release(screen, 53);
      assertEquals(3, heli.score);
   }

   @Test
   public void enemiesArriveWithTheScrollAndRammingCostsALife() {
      GameScreen screen = newGame();
      EnemyManager enemies = screen.enemyField;
      Game heli = screen.helicopter;
      int x = enemies.spawnAt[0];
      assertFalse(enemies.active[0]);
      waitFor("the first enemy", () -> enemies.active[0]);
      // When the enemy shows up, frame plus 108 has passed its spawnAt value.
      assertTrue(heli.frame + 108 > x);
      // Placing the enemy on the helicopter makes them collide.
      enemies.xs[0] = heli.spawnX;
      enemies.ys[0] = heli.spawnY;
      waitFor("the ram", () -> heli.lives < 3);
   }

   @Test
   public void pickupsGiveALifeMissilesOrEnergy() {
      GameScreen screen = newGame();
      Game heli = screen.helicopter;
      heli.energy = 8;
      heli.missiles = 1;
      // Each row holds a pickup type, then the lives, missiles and energy expected after it;
      // effects add up, so type 0 takes lives 3 to 4, type 1 missiles 1 to 9, type 2 energy 8 to
      // 9.
      int[][] kinds = {{0, 4, 1, 8}, {1, 4, 9, 8}, {2, 4, 9, 9}};
      for (int[] kind : kinds) {
         screen.enemyType[0] = kind[0];
         screen.enemyX[0] = heli.spawnX;
         screen.enemyY[0] = heli.spawnY;
         screen.enemyActive[0] = true;
         waitFor("the pickup", () -> !screen.enemyActive[0]);
         assertEquals(kind[1], heli.lives);
         assertEquals(kind[2], heli.missiles);
         assertEquals(kind[3], heli.energy);
      }
   }

   @Test
   public void losingTheLastLifeEndsInGameOverThenTheMenu() {
      GameScreen screen = newGame();
      screen.helicopter.lives = 1;
      screen.helicopter.energy = 1;
      keepPressing(screen, 56, "the crash", () -> screen.helicopter.lives == 0);
      waitFor("Destroyed!", () -> texts(screen).contains("Destroyed!"));
      // After Destroyed!, key 5 shows GAME OVER on the menu canvas, and another key 5 returns to
      // NEW GAME with no game in progress.
      hold(screen, 53);
      waitFor("the menu canvas", () -> current() == midlet.gameCanvas);
      assertEquals("GAME OVER", texts(midlet.gameCanvas).get(0));
      press(53);
      assertEquals("NEW GAME", texts(midlet.gameCanvas).get(0));
      assertFalse(midlet.gameCanvas.gameInProgress);
   }

   @Test
   public void softKeyPausesAndContinueResumes() {
      GameScreen screen = newGame();
      // Key -7 pauses: the menu opens showing CONTINUE where NEW GAME stood.
      hold(screen, -7);
      waitFor("the menu", () -> current() == midlet.gameCanvas);
      assertEquals("CONTINUE", texts(midlet.gameCanvas).get(0));
      press(53);
      waitFor("the game", () -> current() == screen);
      // The resumed game waits on this prompt; after key 6 its frame advances by more than 2.
      assertTrue(texts(screen).contains("Press a key to resume"));
      int scroll = screen.helicopter.frame;
      hold(screen, 54);
      waitFor("the game to go on", () -> screen.helicopter.frame > scroll + 2);
   }
}

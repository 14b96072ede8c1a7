/*
 * Calls single components of the running MIDlet directly: SettingsStore records and id checks,
 * SpriteSheet resizing, LevelRenderer decoding and collisions, Game steering limits and score
 * text, EnemyManager scoring, StringTable bounds and the pending key in LoopThread. Store calls
 * run together in one onHost block on the host thread.
 */
package solvotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, each read from the objects the MIDlet built. */
public class RulesTest extends HostedMIDletTest {

   @Test
   public void settingsStoreRecords() throws Exception {
      onHost(() -> {
         // A new memory store holds 7 records: flags 1 and 2 off, flag 5 on, and slots of level 0,
         // 3 lives, 3 energy, 0 points.
         assertEquals(7, SettingsStore.recordCount());
         assertFalse(SettingsStore.readFlag(1) || SettingsStore.readFlag(2));
         assertTrue(SettingsStore.readFlag(5));
         assertArrayEquals(new int[] {0, 3, 3, 0}, SettingsStore.loadSlots());
         // Flag ids 0, 3 and 8 and record id 5 are refused with IllegalArgumentException.
         for (int id : new int[] {0, 3, 8}) {
            try {
               SettingsStore.readFlag(id);
               fail("flag id " + id);
            } catch (IllegalArgumentException expected) {
            }
         }
         try {
            SettingsStore.readRecord(5);
            fail("slot id 5");
         } catch (IllegalArgumentException expected) {
         }
         SettingsStore.writeFlag(2, true);
         assertTrue(SettingsStore.readFlag(2));
         assertFalse(SettingsStore.readFlag(1));
         SettingsStore.writeFlag(2, false);
         assertFalse(SettingsStore.readFlagSafe(2));

         SettingsStore.saveSlots(5, 6, 7, 8);
         RecordStore store = RecordStore.openRecordStore("Settings", false);
         // One byte written over SLOT_TWO makes loadSlots keep level 5 but return 0 for the other
         // three values.
         store.setRecord(SettingsStore.SLOT_TWO, "x".getBytes(), 0, 1);
         store.closeRecordStore();
         assertArrayEquals(new int[] {5, 0, 0, 0}, SettingsStore.loadSlots());
         return null;
      });
   }

   @Test
   public void resizingAFrameSamplesEveryRowAndColumn() {
      SpriteSheet sheet = onHost(() -> {
         int[] argb = new int[144];
         for (int i = 0; i < 144; i++) {
            // Each pixel gets a distinct colour from its index, i / 16 into red and i % 16 into
            // green, so i 20 gives 0xFF104000 and a misplaced sample changes the result.
            argb[i] = 0xFF000000 | i / 16 << 20 | i % 16 << 12;
         }
         return new SpriteSheet(Image.createRGBImage(argb, 12, 12, true), 1, 1, 0, 12, 12, "0", null);
      });
      // Resizing to the frame's own size 12 must equal the plain frame, and to 24 the doubled
      // frame.
      assertArrayEquals(sheet.getFramePixels(0, false), sheet.getResizedPixels(0, 12));
      assertArrayEquals(sheet.getDoubledPixels(0, false), sheet.getResizedPixels(0, 24));
   }

   @Test
   public void levelRendererDecodesEveryLevelAndWraps() {
      LevelRenderer level = midlet.gameScreen.terrain;
      // Loading 22 times from index 0 passes every level, the last call wrapping to 0; every
      // height lies in 0 to 9.
      for (int i = 1; i <= 22; i++) {
         level.loadLevel();
         assertEquals(i % 22, level.levelIndex);
         for (byte height : level.heights) {
            assertTrue("level " + level.levelIndex + " height " + height, height >= 0 && height <= 9);
         }
         // Every column but the last is tested, so types holds one entry per column.
         level.collides(3, level.heights.length - 2, 0, 0);
      }
      // Level 1: column 0 is a flat block of height 6, column 9 a slope of height 5.
      assertEquals(1, level.collides(0, 0, 0, 72));
      // y 72 collides and 71 does not; in column 9, x 108 collides and 107 does not.
      assertEquals(0, level.collides(0, 0, 0, 71));
      assertEquals(1, level.collides(0, 9, 108, 72));
      assertEquals(0, level.collides(0, 9, 107, 72));
      // With a first argument of 1 the hit ends at x 12, with 3 it has the same y edge as 0, and
      // with 2, as in the last column, nothing collides even at y 100.
      assertEquals(1, level.collides(1, 0, 12, 72));
      assertEquals(0, level.collides(1, 0, 13, 72));
      assertEquals(1, level.collides(3, 0, 0, 72));
      assertEquals(0, level.collides(3, 0, 0, 71));
      assertEquals(0, level.collides(2, 0, 0, 100));
      assertEquals(0, level.collides(3, level.heights.length - 1, 0, 100));
   }

   @Test
   public void steeringLimitsAndScoreText() {
      Game heli = midlet.gameScreen.helicopter;
      // Twenty steps each way cap velX and velY at 12; forty back reach -10 and -16, so each
      // direction has its own limit.
      for (int i = 0; i < 20; i++) {
         heli.steer(6);
         heli.steer(8);
      }
      assertEquals(12, heli.velX);
      assertEquals(12, heli.velY);
      for (int i = 0; i < 40; i++) {
         heli.steer(4);
         heli.steer(2);
      }
      assertEquals(-10, heli.velX);
      assertEquals(-16, heli.velY);
      heli.score = 42;
      // formatScore pads to five digits and keeps the last five, so 123456 becomes 23456.
      assertEquals("00042", heli.formatScore());
      heli.score = 123456;
      assertEquals("23456", heli.formatScore());
   }

   @Test
   public void destroyScoresAndTheCooldownEndsTheEnemy() {
      GameScreen screen = newGame();
      EnemyManager enemies = screen.enemyField;
      waitFor("the first enemy", () -> enemies.active[0]);
      // destroy adds points[0] to the score at once, and the enemy stays active until a cooldown
      // ends it.
      enemies.destroy(0);
      assertEquals(enemies.points[0], screen.helicopter.score);
      waitFor("the enemy to end", () -> !enemies.active[0]);
   }

   @Test
   public void stringTableRefusesAnIdOutsideIt() throws Exception {
      StringTable strings = (StringTable) field(midlet, "localization");
      assertEquals("EXIT", strings.getString(44));
      try {
         strings.getString(50);
         fail("id 50");
      } catch (IllegalArgumentException expected) {
      }
   }

   @Test
   public void releasingAnOlderKeyKeepsTheNewerRequest() throws Exception {
      GameScreen screen = newGame();
      LoopThread ticker = (LoopThread) field(screen, "ticker");
      // Releasing the older key 6 leaves the newer key's code 50 pending; releasing that clears it
      // to 0.
      hold(screen, 54);
      hold(screen, 50);
      release(screen, 54);
      assertEquals(50, ticker.getPending());
      release(screen, 50);
      assertEquals(0, ticker.getPending());
   }
}

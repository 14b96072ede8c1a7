/*
 * Holds a level's enemies as parallel arrays indexed by enemy number. setup fills them from the
 * per-kind tables, reset restores them, update steps them and paint draws them. run calls update
 * on its own thread about every 100 ms while ready is set, so update and paint read and write the
 * same arrays without locking. Each update spawns an enemy once game.frame plus 108 exceeds its
 * spawnAt, moves active enemies and their bombs, and on contact or death changes game's score,
 * lives and mirrored and queues effects into ten shot slots through addShot. setup must run first,
 * since it allocates every per-enemy array.
 */
package solvotec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class EnemyManager implements Runnable {

   private static final byte SPRITE_SIZE = 12;
   private static final byte TILE_SIZE = 12;
   private static final byte SENTINEL = -17;
   /**
    * Source of the coin flip that makes a bobbing enemy reverse or stop in updateEnemy.
    */
   Random random = new Random();
   private static final byte KIND_STANDARD = 0;
   private static final byte KIND_SHOOTER = 1;
   private static final byte KIND_FLYER = 2;
   private static final byte KIND_TANK = 3;
   private static final byte SIZE_MEDIUM = 12;
   public int count;
   public int selected = -1;
   public int step = 0;
   /**
    * Zero-based kind of each enemy, the kind code passed to setup minus one; it indexes every
    * per-kind table below.
    */
   public int[] kinds;
   public int[] xs;
   public int[] ys;
   public int[] frameCounts;
   public int[] speedLevels;
   /**
    * Ticks since a bobbing enemy last changed speed at random, counted up to 20; a new random
    * change is allowed only at 20.
    */
   private byte[] cooldowns;
   /**
    * Ten effect slots filled by addShot; a slot is taken when its shotActive entry is false, and
    * nothing in this class sets it back to false.
    */
   public int[] shotX;
   public int[] shotY;
   public boolean[] shotActive;
   public boolean[] shotFlag;
   /**
    * Spawn x coordinate; setup sets 96 for every enemy and spawn copies it into xs.
    */
   public int[] bottomLimit;
   /**
    * Resting y, which is the level's y less the kind's spawnOffsets entry; vertical movement eases
    * toward targetY starting from here.
    */
   public int[] baseY;
   /**
    * Unchanged copy of each spawn position, so reset can restore spawnAt after spawn has
    * overwritten it.
    */
   private int[] startX;
   /**
    * Taken from reloadTimes and passed to hitsPlayer as the bottom offset of the contact box.
    */
   public int[] restDelay;
   /**
    * One bomb per enemy as {x, y, dx, dy}, filled by startBombing and moved by updateBomb.
    */
   public int[][] rects;
   public boolean stopped = false;
   /**
    * Gates both spawning in update and the ticking in run; while it is false, run spins without
    * calling update.
    */
   public volatile boolean ready = true;
   public int[] hitPoints;
   public int[] spriteIndex;
   public int[] turnRate;
   public int[] speed;
   public int[] amplitude;
   public int[] targetY;
   /**
    * Spawn moment, compared against game.frame + 108; spawn sets it to 10000 and reset restores it
    * from startX.
    */
   public int[] spawnAt;
   public int[] points;
   public boolean[] movingDown;
   public boolean[] facingLeft;
   private boolean[] bobbing;
   public boolean[] active;
   public boolean[] hit;
   /**
    * True when the enemy may drop a bomb; startBombing clears it and updateBomb sets it again once
    * the bomb hits or leaves the area.
    */
   public boolean[] stationary;
   /**
    * Used in startBombing as the divisor that turns the distance to the player into an aimed
    * bomb's per-tick velocity.
    */
   public int[] hitRadius;
   /**
    * 0 never bombs, 1 drops a bomb aimed at the player, 2 drops one that flies left at 4 per tick.
    */
   public int[] behavior;
   /**
    * True while this enemy's bomb is in flight, which makes update move it and paint draw it.
    */
   private boolean[] attacking;
   /**
    * Death countdown: 0 while alive, set to 3 or 4 by destroy, then counted down by updateEnemy
    * until the enemy is deactivated.
    */
   private int[] cooldown;
   public int tick = 0;
   /**
    * Per-kind tables indexed by kinds[i], so valid kind codes run from 1 to 15; startSpeeds and
    * startFacingLeft hold one entry more than the kinds use.
    */
   private int[] spawnOffsets = {0, 0, 0, 0, 0, 16, 16, 0, 0, 40, 0, 0, 0, 0, 16};
   private int[] spriteIndexes = {18, 17, 16, 19, 15, 14, 12, 20, 5, 12, 4, 6, 3, 22, 22};
   private int[] turnRates = {6, 12, 100, 20, 100, 100, 100, 10, 100, 100, 100, 100, 100, 100, 100};
   private int[] startSpeeds = {2, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
   private int[] amplitudes = {20, 30, 0, 60, 0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0};
   private boolean[] startFacingLeft = {true, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false};
   private boolean[] bobbingTable = {false, false, true, true, false, false, false, true, false, true, false, false, false, false, true};
   private int[] hitRadii = {0, 18, 20, 10, 20, 20, 10, 7, 0, 10, 0, 0, 0, 15, 13};
   private int[] behaviorKinds = {0, 1, 1, 2, 1, 1, 1, 2, 0, 1, 0, 0, 0, 1, 1};
   private int[] pointValues = {3, 8, 10, 20, 10, 22, 18, 10, 8, 100, 10, 10, 3, 15, 100};
   private int[] reloadTimes = {7, 12, 12, 12, 12, 24, 24, 6, 12, 40, 12, 12, 12, 24, 40};
   private int[] startHitPoints = {1, 2, 2, 1, 2, 2, 3, 2, 2, 4, 2, 2, 2, 3, 4};
   private SpriteSheet sheet;
   private Game game;

   public EnemyManager(SpriteSheet sheet, Game game) {
      this.sheet = sheet;
      this.game = game;
   }

   /**
    * Allocates fresh slots, which drops any effects still queued; both setup and reset call it.
    */
   private void initShots(int size) {
      this.shotX = new int[size];
      this.shotY = new int[size];
      this.shotActive = new boolean[size];
      this.shotFlag = new boolean[size];

      for(int i = 0; i < size; ++i) {
         this.shotActive[i] = false;
         this.shotX[i] = 0;
         this.shotY[i] = 0;
         this.shotFlag[i] = false;
      }

   }

   /**
    * The three arrays are parallel and each must hold at least kindCodes.length entries, with
    * every code from 1 to 15. For example, code 3 gives kind 2, sprite 16, 2 hit points and 10
    * points.
    */
   public void setup(int[] kindCodes, int[] yPositions, int[] xPositions) {
      this.selected = -1;
      this.step = 0;
      this.count = kindCodes.length;
      this.kinds = new int[this.count];

      for(int i = 0; i < this.count; i++) {
           this.kinds[i] = kindCodes[i] - 1;
      }

      this.bottomLimit = new int[this.count];
      this.baseY = new int[this.count];
      this.startX = new int[this.count];
      this.hitPoints = new int[this.count];
      this.restDelay = new int[this.count];
      this.spriteIndex = new int[this.count];
      this.turnRate = new int[this.count];
      this.speed = new int[this.count];
      this.amplitude = new int[this.count];
      this.targetY = new int[this.count];
      this.cooldowns = new byte[this.count];
      this.movingDown = new boolean[this.count];
      this.bobbing = new boolean[this.count];
      this.facingLeft = new boolean[this.count];
      this.hitRadius = new int[this.count];
      this.behavior = new int[this.count];
      this.spawnAt = new int[this.count];
      this.points = new int[this.count];
      this.rects = new int[this.count][4];
      this.attacking = new boolean[this.count];
      this.stationary = new boolean[this.count];
      this.cooldown = new int[this.count];
      this.xs = new int[this.count];
      this.ys = new int[this.count];
      this.active = new boolean[this.count];
      this.hit = new boolean[this.count];

      for(int i = 0; i < this.count; ++i) {
         // For example, kind 9 placed at y 50 rests at 10, since its spawnOffsets entry is 40.
         this.baseY[i] = yPositions[i] - this.spawnOffsets[this.kinds[i]];
         this.bottomLimit[i] = 96;
         this.hitPoints[i] = this.startHitPoints[this.kinds[i]];
         this.spriteIndex[i] = this.spriteIndexes[this.kinds[i]];
         // This is the divisor in the vertical easing of updateEnemy. Every entry in turnRates is
         // nonzero.
         this.turnRate[i] = this.turnRates[this.kinds[i]];
         this.speed[i] = this.startSpeeds[this.kinds[i]];
         this.amplitude[i] = this.amplitudes[this.kinds[i]];
         this.facingLeft[i] = this.startFacingLeft[this.kinds[i]];
         this.hitRadius[i] = this.hitRadii[this.kinds[i]];
         this.behavior[i] = this.behaviorKinds[this.kinds[i]];
         this.bobbing[i] = this.bobbingTable[this.kinds[i]];
         this.points[i] = this.pointValues[this.kinds[i]];
         this.restDelay[i] = this.reloadTimes[this.kinds[i]];
         this.targetY[i] = this.baseY[i];
         this.spawnAt[i] = xPositions[i];
         this.startX[i] = xPositions[i];
         this.active[i] = false;
         this.hit[i] = false;
         this.movingDown[i] = false;
         // Kinds with behavior 0 never bomb; the rest start armed, so they drop a bomb as soon as
         // their x falls below 90.
         if (this.behavior[i] == 0) {
            this.stationary[i] = false;
         } else {
            this.stationary[i] = true;
         }

         // Starts full, so the first random speed change can happen as soon as the enemy passes x
         // 70.
         this.cooldowns[i] = 20;

         for(int j = 0; j < 4; ++j) {
            this.rects[i][j] = -5;
         }

         this.attacking[i] = false;
         this.cooldown[i] = 0;
      }

      this.ready = true;
      this.initShots(10);
   }

   /**
    * Restores every per-enemy value that play changes, from the kind tables and startX, without
    * reallocating, so the same level can restart; xs, ys and rects are left alone because spawn
    * and startBombing rewrite them.
    */
   public void reset() {
      this.selected = -1;
      this.step = 0;
      this.ready = true;
      this.tick = 0;
      this.initShots(10);

      for(int i = 0; i < this.count; ++i) {
         this.active[i] = false;
         this.attacking[i] = false;
         this.facingLeft[i] = this.startFacingLeft[this.kinds[i]];
         this.speed[i] = this.startSpeeds[this.kinds[i]];
         this.hit[i] = false;
         this.spawnAt[i] = this.startX[i];
         this.cooldowns[i] = 20;
         this.hitPoints[i] = this.startHitPoints[this.kinds[i]];
         this.bobbing[i] = this.bobbingTable[this.kinds[i]];
         if (this.behavior[i] == 0) {
            this.stationary[i] = false;
         } else {
            this.stationary[i] = true;
         }

         this.cooldown[i] = 0;
         this.movingDown[i] = false;
         this.targetY[i] = this.baseY[i];
      }

   }

   /**
    * Places the enemy at its spawn x and activates it; kind 14 appears 6 pixels lower than its
    * baseY.
    */
   private void spawn(int index) {
      this.xs[index] = this.bottomLimit[index];
      if (this.kinds[index] == 14) {
         this.ys[index] = this.baseY[index] + 6;
      } else {
         this.ys[index] = this.baseY[index];
      }

      // Pushed far away so the enemy is not spawned again
      this.spawnAt[index] = 10000;
      this.active[index] = true;
   }

   private void updateEnemy(int index) {
      // Bobbing enemies add +1 or -1 to the vertical step, depending on facingLeft; other enemies
      // add nothing.
      byte drift = 0;
      if (this.bobbing[index]) {
         // Reverses a bobbing enemy once it is beyond x -25 or x 106.
         if (this.xs[index] < -25 || this.xs[index] > 106) {
            this.speed[index] *= -1;
         }

         if (this.facingLeft[index]) {
            drift = 1;
         } else if (this.amplitude[index] != 0) {
            drift = -1;
         }
      }

      // Positive speed moves the enemy left and negative speed moves it right.
      this.xs[index] -= this.speed[index];
      if (this.cooldowns[index] < 20) {
         this.cooldowns[index]++;
      }

      // Once a bobbing enemy is left of x 70 and 20 ticks have passed since its last change, a
      // coin flip either reverses it or stops it, and the counter restarts.
      if (this.xs[index] < 70 && this.bobbing[index] && this.cooldowns[index] == 20) {
         // The unsigned shift clears the sign bit, so the remainder is 0 or 1.
         int roll = this.random.nextInt() >>> 1;
         if (roll % 2 == 0) {
            this.speed[index] *= -1;
            this.cooldowns[index] = 0;
         } else {
            this.speed[index] = 0;
            this.cooldowns[index] = 0;
         }
      }

      // Death is handled only while cooldown is 0; destroy then sets the countdown to 3 or 4. With
      // 3, the next two calls count it down to 1 and the third deactivates the enemy, so the
      // explosion lasts three ticks.
      if (this.hitPoints[index] < 1 && this.cooldown[index] == 0) {
         this.destroy(index);
      } else if (this.cooldown[index] == 0) {
         // Past y 56 facingLeft is cleared, giving a drift of -1 when the amplitude is nonzero;
         // below y 0 it is set, giving a drift of +1.
         if (this.ys[index] > 56) {
            this.facingLeft[index] = false;
         } else if (this.ys[index] < 0) {
            this.facingLeft[index] = true;
         }

         // The contact box runs from y + 2 to y + restDelay and from x to x + 11. On contact a
         // life is lost if any remain, a shot with flag true is placed at the player's position,
         // and every kind except 9 is destroyed, which also awards its points.
         if (this.hitsPlayer(index, 2, this.restDelay[index], 0, 11)) {
            if (this.game.lives > 0) {
               --this.game.lives;
            }

            new SoundPlayer().vibrate();
            this.game.mirrored = true;
            this.addShot(this.game.spawnX, this.game.spawnY, true);
            if (this.game.lives < 1) {
               this.game.loseLife();
            }

            if (this.kinds[index] != 9) {
               this.destroy(index);
            }
         }

         // An armed enemy drops its bomb once it is left of x 90.
         if (this.stationary[index] && this.xs[index] < 90) {
            this.startBombing(index);
         }

         // Integer division eases y toward targetY by a fraction of the gap: target 30, y 10 and
         // turnRate 6 give a step of 3 plus drift. When the step rounds to zero, as with y 25 (5 /
         // 6 = 0) and no drift, flipDirection picks a new target; with amplitude 0 that target is
         // the current y.
         int deltaY = (this.targetY[index] - this.ys[index]) / this.turnRate[index] + drift;
         if (deltaY != 0) {
            this.ys[index] += deltaY;
         } else {
            this.flipDirection(index);
         }
      } else if (this.cooldown[index] == 1) {
         // The last countdown tick removes the enemy.
         this.active[index] = false;
      } else {
         --this.cooldown[index];
      }

   }

   /**
    * Destroys the enemy. It awards its points, places an explosion pattern through addShot,
    * and starts the cooldown that ends it.
    */
   public void destroy(int index) {
      // Points are added on every call, including calls made from contact in updateEnemy.
      this.game.score += this.points[index];
      int kind = this.kinds[index];
      // Kind 10 leaves a column of three shots 13 pixels apart going up; the tall box, from 22
      // above y to 12 below, lets that column cost the player a life.
      if (this.kinds[index] == 10) {
         this.cooldown[index] = 4;
         this.addShot(this.xs[index], this.ys[index], false);
         this.addShot(this.xs[index], this.ys[index] - 13, false);
         this.addShot(this.xs[index], this.ys[index] - 26, true);
         if (this.hitsPlayer(index, -22, 12, 4, 8)) {
            --this.game.lives;
            this.game.mirrored = true;
            this.addShot(this.game.spawnX, this.game.spawnY, false);
            if (this.game.lives < 1) {
               this.game.loseLife();
            }
         }
      } else if (kind == 13) {
         this.cooldown[index] = 3;
         this.addShot(this.xs[index], this.ys[index], true);
         this.addShot(this.xs[index] + 12, this.ys[index], false);
         this.addShot(this.xs[index] - 12, this.ys[index], false);
      } else if (kind == 14) {
         this.cooldown[index] = 3;
         this.addShot(this.xs[index], this.ys[index], true);
         this.addShot(this.xs[index] + 22, this.ys[index] + 5, false);
         this.addShot(this.xs[index] - 22, this.ys[index] + 5, false);
         this.addShot(this.xs[index] + 32, this.ys[index] + 10, false);
         this.addShot(this.xs[index] - 32, this.ys[index] + 10, false);
      } else if (kind == 12) {
         this.cooldown[index] = 3;
         this.addShot(this.xs[index], this.ys[index], false);
         this.addShot(this.xs[index] + 1, this.ys[index] - 13, false);
         this.addShot(this.xs[index], this.ys[index] - 26, true);
         if (this.hitsPlayer(index, -12, 12, 4, 8)) {
            --this.game.lives;
            this.game.mirrored = true;
            this.addShot(this.game.spawnX, this.game.spawnY, false);
            if (this.game.lives < 1) {
               this.game.loseLife();
            }
         }
      } else if (kind == 5) {
         this.cooldown[index] = 4;
         this.addShot(this.xs[index], this.ys[index], false);
         this.addShot(this.xs[index], this.ys[index] + 14, false);
      } else if (kind == 6) {
         this.cooldown[index] = 4;
         this.addShot(this.xs[index], this.ys[index], true);
         this.addShot(this.xs[index] - 8, this.ys[index] + 14, false);
         this.addShot(this.xs[index] + 7, this.ys[index] + 15, false);
      } else if (kind == 9) {
         this.cooldown[index] = 4;
         this.addShot(this.xs[index] + 10, this.ys[index] + 20, true);
         this.addShot(this.xs[index] + 30, this.ys[index] + 20, false);
         this.addShot(this.xs[index] - 5, this.ys[index] + 20, false);
         this.addShot(this.xs[index] + 40, this.ys[index] + 30, false);
         this.addShot(this.xs[index] - 21, this.ys[index] + 30, false);
      } else {
         // Any other kind leaves a single shot and is gone after three ticks.
         this.cooldown[index] = 3;
         this.addShot(this.xs[index], this.ys[index], false);
      }

   }

   /**
    * Moves the bomb by its velocity, then re-arms the enemy when the bomb hits the player or
    * leaves x -5 to 96 or y -5 to 67; re-arming lets updateEnemy launch a new bomb on a later tick
    * while the enemy's x stays below 90.
    */
   private void updateBomb(int index) {
      this.rects[index][0] += this.rects[index][2];
      this.rects[index][1] += this.rects[index][3];
      // The bomb's box reaches only 1 to 2 pixels past its corner and is tested against the
      // player's box, which runs from 2 to 9.
      if (this.bombHitsPlayer(index, 1, 2, 1, 2)) {
         --this.game.lives;
         this.game.mirrored = true;
         // The effect appears where the bomb struck.
         this.addShot(this.rects[index][0], this.rects[index][1], false);
         if (this.game.lives < 1) {
            this.game.loseLife();
         }

         this.attacking[index] = false;
         this.stationary[index] = true;
      }

      if (this.rects[index][0] < -5 || this.rects[index][1] < -5 || this.rects[index][1] > 67 || this.rects[index][0] > 96) {
         this.attacking[index] = false;
         this.stationary[index] = true;
      }

   }

   // Bounding-box overlap test between the enemy and the player
   private boolean hitsPlayer(int index, int topOffset, int bottomOffset, int leftOffset, int rightOffset) {
      // The player's box spans spawnX+2 to spawnX+9 and spawnY+2 to spawnY+9; the enemy's box
      // spans x+left to x+right and y+top to y+bottom. Any one of the four separations gives
      // false. For example, an enemy at x 40 with offsets 0 and 11 overlaps spawnX 35 in x, since
      // 37 ≤ 51 and 40 ≤ 44.
      boolean result = true;
      if (this.game.spawnX + 2 > this.xs[index] + rightOffset || this.xs[index] + leftOffset > this.game.spawnX + 9
              || this.game.spawnY + 2 > this.ys[index] + bottomOffset || this.ys[index] + topOffset > this.game.spawnY + 9) {
         result = false;
      }
      return result;
   }

   // Bounding-box overlap test between the enemy's bomb and the player
   private boolean bombHitsPlayer(int index, int topOffset, int bottomOffset, int leftOffset, int rightOffset) {
      // Same test as hitsPlayer, using the bomb's position from rects in place of the enemy's.
      boolean result = true;
      if (this.game.spawnX + 2 > this.rects[index][0] + rightOffset || this.rects[index][0] + leftOffset > this.game.spawnX + 9
              || this.game.spawnY + 2 > this.rects[index][1] + bottomOffset || this.rects[index][1] + topOffset > this.game.spawnY + 9) {
         result = false;
      }
      return result;
   }

   private void startBombing(int index) {
      // Launches from 6 pixels in from the enemy's corner; kinds 5 and 6 launch 10 below, nearer
      // the lower body that paint draws.
      this.rects[index][0] = this.xs[index] + 6;
      if (this.kinds[index] != 5 && this.kinds[index] != 6) {
         this.rects[index][1] = this.ys[index] + 6;
      } else {
         this.rects[index][1] = this.ys[index] + 10;
      }

      if (this.behavior[index] == 1) {
         // Aimed at the player
         this.rects[index][2] = (this.game.spawnX + 6 - (this.xs[index] + 6)) / this.hitRadius[index];
         this.rects[index][3] = (this.game.spawnY + 6 - (this.ys[index] + 8)) / this.hitRadius[index];
         // A zero velocity would leave the bomb in place and it would never leave the area, so it
         // is given dx 1.
         if (this.rects[index][2] == 0 && this.rects[index][3] == 0) {
            this.rects[index][2] = 1;
         }
      } else if (this.behavior[index] == 2) {
         // Behavior 2 bombs fly straight left at 4 pixels per tick.
         this.rects[index][2] = -4;
         this.rects[index][3] = 0;
      }

      this.attacking[index] = true;
      this.stationary[index] = false;
   }

   /**
    * Alternates the target above and below the current y by amplitude, so the enemy swings between
    * two heights each time it reaches its target.
    */
   private void flipDirection(int index) {
      if (this.movingDown[index]) {
         this.targetY[index] = this.ys[index] + this.amplitude[index];
         this.movingDown[index] = false;
      } else {
         this.targetY[index] = this.ys[index] - this.amplitude[index];
         this.movingDown[index] = true;
      }

   }

   /**
    * Horizontal nudge for the turret frame: -3 when the player is to the left, +4 when to the
    * right, 0 when near.
    */
   private int aimOffset(int index) {
      byte offset = 0;
      int area = this.aimArea(index);
      if (area < 9) {
         offset = -3;
      } else if (area > 9) {
         offset = 4;
      }

      return offset;
   }

   /**
    * Picks turret frame 7 to 11 from where the player is. It is 9 when the player is within 10
    * pixels horizontally. Otherwise it is 7 or 11 when the enemy's y is less than the player's y +
    * 10, and 8 or 10 when it is not, with the lower number for a player on the left. For example,
    * an enemy at (50, 10) and a player at (20, 40) give dx -30 and dy -30, so frame 7.
    */
   private int aimArea(int index) {
      int dx = this.game.spawnX - this.xs[index];
      int dy = this.ys[index] - this.game.spawnY;
      byte area;
      if (Math.abs(dx) <= 10) {
         area = 9;
      } else if (dy < 10) {
         if (dx < 0) {
            area = 7;
         } else {
            area = 11;
         }
      } else if (dx < 0) {
         area = 8;
      } else {
         area = 10;
      }

      return area;
   }

   private void addShot(int x, int y, boolean flag) {
      // Writes into the first free slot; when all ten are busy the shot is dropped.
      for(int i = 0; i < this.shotActive.length; ++i) {
         if (!this.shotActive[i]) {
            this.shotX[i] = x;
            this.shotY[i] = y;
            this.shotFlag[i] = flag;
            this.shotActive[i] = true;
            break;
         }
      }

   }

   public void paint(Graphics graphics) {
      // Advances the sheet once per paint so that getCurrentPixels animates, then draws each
      // enemy's bomb and body.
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      this.sheet.advance();

      for(int i = 0; i < this.count; ++i) {
         if (this.attacking[i]) {
            int bombTransform = 0;
            // Bombs moving right or standing still are mirrored.
            if (this.rects[i][2] > -1) {
               bombTransform = DirectGraphics.FLIP_HORIZONTAL;
            }

            // The bomb frame is 27 plus behavior, so 28 for aimed bombs and 29 for bombs that fly
            // left.
            directGraphics.drawPixels(this.sheet.getFramePixels(27 + this.behavior[i], false), true, 0, 12, this.rects[i][0], this.rects[i][1], 12, 12, bombTransform, 4444);
         }

         if (this.active[i]) {
            int transform;
            // Kinds 5, 6, 9, 13 and 14 are drawn from several cells: a turret frame from aimArea,
            // nudged by aimOffset, plus one to three body cells. Kinds 9 and 14 use doubled
            // 24-pixel frames. Hit enemies are drawn as silhouettes.
            if (this.kinds[i] == 5) {
               directGraphics.drawPixels(this.sheet.getFramePixels(this.aimArea(i), this.hit[i]), true, 0, 12, this.xs[i] + this.aimOffset(i), this.ys[i] + 4, 12, 12, 0, 4444);
               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i], this.hit[i]), true, 0, 12, this.xs[i], this.ys[i] + 16, 12, 12, 0, 4444);
            } else if (this.kinds[i] == 6) {
               directGraphics.drawPixels(this.sheet.getFramePixels(this.aimArea(i), this.hit[i]), true, 0, 12, this.xs[i] + this.aimOffset(i), this.ys[i] + 4, 12, 12, 0, 4444);
               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i], this.hit[i]), true, 0, 12, this.xs[i] - 6, this.ys[i] + 16, 12, 12, 0, 4444);
               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i] + 1, this.hit[i]), true, 0, 12, this.xs[i] + 6, this.ys[i] + 16, 12, 12, 0, 4444);
            } else if (this.kinds[i] == 9) {
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.aimArea(i), false), true, 0, 24, this.xs[i] + this.aimOffset(i) * 2, this.ys[i] + 4, 24, 24, 0, 4444);
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.spriteIndex[i], this.hit[i]), true, 0, 24, this.xs[i] - 12, this.ys[i] + 28, 24, 24, 0, 4444);
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.spriteIndex[i] + 1, this.hit[i]), true, 0, 24, this.xs[i] + 12, this.ys[i] + 28, 24, 24, 0, 4444);
            } else if (this.kinds[i] == 13) {
               directGraphics.drawPixels(this.sheet.getFramePixels(this.aimArea(i), false), true, 0, 12, this.xs[i] + this.aimOffset(i), this.ys[i] - 10, 12, 12, 0, 4444);
               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i], this.hit[i]), true, 0, 12, this.xs[i], this.ys[i], 12, 12, 0, 4444);
               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i] + 1, this.hit[i]), true, 0, 12, this.xs[i] + 12, this.ys[i], 12, 12, 0, 4444);
               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i] - 1, this.hit[i]), true, 0, 12, this.xs[i] - 12, this.ys[i], 12, 12, 0, 4444);
            } else if (this.kinds[i] == 14) {
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.aimArea(i), false), true, 0, 24, this.xs[i] + this.aimOffset(i), this.ys[i] - 20, 24, 24, 0, 4444);
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.spriteIndex[i], this.hit[i]), true, 0, 24, this.xs[i], this.ys[i], 24, 24, 0, 4444);
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.spriteIndex[i] + 1, this.hit[i]), true, 0, 24, this.xs[i] + 24, this.ys[i], 24, 24, 0, 4444);
               directGraphics.drawPixels(this.sheet.getDoubledPixels(this.spriteIndex[i] - 1, this.hit[i]), true, 0, 24, this.xs[i] - 24, this.ys[i], 24, 24, 0, 4444);
            } else {
               // Kinds 7 and 3 also draw animated frames from the sheet's sequence behind the main
               // sprite.
               if (this.kinds[i] == 7) {
                  directGraphics.drawPixels(this.sheet.getCurrentPixels(this.hit[i]), true, 0, 12, this.xs[i] - 4, this.ys[i] + 2, 12, 12, 0, 4444);
                  directGraphics.drawPixels(this.sheet.getCurrentPixels(this.hit[i]), true, 0, 12, this.xs[i] + 2, this.ys[i] + 2, 12, 12, 0, 4444);
               }

               if (this.kinds[i] == 3) {
                  directGraphics.drawPixels(this.sheet.getCurrentPixels(this.hit[i]), true, 0, 12, this.xs[i], this.ys[i] + 4, 12, 12, 0, 4444);
               }

               // Mirror the sprite when moving right
               if (this.speed[i] < 0) {
                  transform = DirectGraphics.FLIP_HORIZONTAL;
               } else {
                  transform = 0;
               }

               directGraphics.drawPixels(this.sheet.getFramePixels(this.spriteIndex[i], this.hit[i]), true, 0, 12, this.xs[i], this.ys[i], 12, 12, transform, 4444);
            }

            // Clearing the flag after drawing means a hit shows as a silhouette for one paint
            // only.
            this.hit[i] = false;
         }
      }

   }

   public void update() {
      // Within update, ready gates spawning only, and enemies already active keep moving. A
      // spawnAt of 10000 keeps a spawned enemy from spawning again until game.frame passes 9892.
      for(int i = 0; i < this.count; ++i) {
         if (this.game.frame + 108 > this.spawnAt[i] && this.ready) {
            this.spawn(i);
         }

         if (this.active[i]) {
            this.updateEnemy(i);
         }

         if (this.attacking[i]) {
            this.updateBomb(i);
         }
      }

   }

   public void run() {
      // Ticks about every 100 ms until stopped is set, spinning with Thread.yield while ready is
      // false. An interrupt only cuts the sleep short.
      while(!this.stopped) {
         while(!this.ready) {
            Thread.yield();
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }

         this.update();
      }

   }
}

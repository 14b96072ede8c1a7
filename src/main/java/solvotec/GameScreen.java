/*
 * Runs the in-game screen of a side-scrolling helicopter shooter on a Nokia FullCanvas. It keeps
 * fixed-size pools of player shots, missiles, pickups (the enemy* arrays) and short effects as
 * parallel arrays indexed by slot, and paint moves, collides and draws them all once per call. The
 * constructor builds the terrain, the Game helicopter and the EnemyManager, starts the enemy and
 * repaint threads and the LoopThread ticker. keyPressed queues keys on the ticker with setPending,
 * and accept holds the per-key steering and firing. The flags paused, startRequested, pendingReset
 * and finished are shared by paint, drawHud and keyPressed: drawHud arms a reset, and the next key
 * press carries it out.
 */
package solvotec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
  extends FullCanvas
  implements Callback
{
  private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static final byte CELL_SIZE = 12; 
  private static final byte TILE_SIZE = 12;
  private static final byte FRAME_SIZE = 12; 
  private static final byte SPRITE_SIZE = 12; 
  private static final int STATE_IDLE = 0;
  private static final int STATE_FLY = 1;
  private static final int STATE_LAND = 2;
  private static final int STATE_CRASH = 3;
  private static final int STATE_PAUSE = 4;
  private static final int STATE_OVER = 5;
  private static final int STATE_TITLE = 6;
  private static final int STATE_WIN = 7;
  private static final int STATE_LEVEL = 8;  
  /**
   * Set by keyPressed when a confirmed level end leads on to another level rather than to
   * gameComplete.
   */
  public boolean levelAdvanced = false;
  private final SolvotecMIDlet midlet;
  public final SoundPlayer soundPlayer;
  private final StringTable textTable;
  private final int screenWidth;
  private final int screenHeight;
  Game helicopter;
  LevelRenderer terrain;
  RepaintThread renderLoop;
  Thread renderThread;
  EnemyManager enemyField;
  Thread enemyThread;
  private SpriteSheet numberSprites;
  public SpriteSheet explosionSprites;
  public SpriteSheet spriteSheet;
  private boolean hitFlag = false;
  /**
   * While true, paint skips all movement and collision.
   */
  public boolean paused = false;
  /**
   * Set by drawHud once the helicopter has started and lives reach 0; from then on every key press
   * goes straight to showResult.
   */
  private boolean finished = false;
  public boolean gameComplete = false;
  /**
   * Set at level end by paint, by the * key in accept, and kept set by drawHud; with pendingReset
   * it makes the next key press change level.
   */
  public boolean startRequested = false;
  /**
   * Holds the current key through setPending and consume; pending = 0 drops a held key, and
   * waiting is toggled by drawHud and pause.
   */
  private LoopThread ticker = new LoopThread(this);
  /**
   * Armed by drawHud while the crash or level-end text shows; the next key press in keyPressed
   * rebuilds the world and clears it.
   */
  private boolean pendingReset = false;
  Random random = new Random();
  public SpriteSheet heliSprites;
  /**
   * Shot slot arrays: Left/Top start from helicopter spawnX/spawnY and are drawn and tested
   * against enemies, while Right/Bottom start from posX/posY and feed the terrain test in
   * shotHitsGround.
   */
  public int[] shotLeft;
  public int[] shotTop;
  public int[] shotRight;
  public int[] shotBottom;
  public boolean[] shotActive;
  /**
   * fireShot flips this, so with free slots only every second call spawns a shot.
   */
  public boolean fireToggle = true;
  public int[] missileLeft;
  public int[] missileTop;
  public int[] missileRight;
  public int[] missileBottom;
  public int[] missileDir;
  public boolean[] missileActive;
  public boolean canFire = true;
  public int enemyCount = 0;
  /**
   * Pickup slots: enemyX/enemyY are the drawn position starting at 128,0; enemyCurX is compared
   * with the scroll frame to activate the slot, and enemyType selects the sprite and the reward.
   */
  public int[] enemyX;
  public int[] enemyY;
  public int[] enemyStartX;
  public int[] enemyCurX;
  public int[] enemyCurY;
  public int[] enemyType;
  public boolean[] enemyActive;
  /**
   * Effect slots: effectSpin chooses the rising, randomly rotated animation over the three-frame
   * one.
   */
  public int[] effectX;
  public int[] effectY;
  public int[] effectFrame;
  public boolean[] effectSpin;
  public boolean[] effectSpinAlt;
  public boolean[] effectActive;
  private SpriteSheet fadeSprite;
  /**
   * fadeStep indexes fade frames 0 to 5; fadeDelay counts paint calls up to 20 before stepping
   * begins.
   */
  private int fadeStep = 0;
  private int fadeDelay = 30;
  private boolean fading = false;
  private boolean fadingOut = false;

  /**
   * -15 parks idle slots off-screen; paint only bumps shotRight for slots with shotLeft > 0, so
   * parked slots stay put.
   */
  public void initShots(int paramInt) {
    this.shotLeft = new int[paramInt];
    this.shotTop = new int[paramInt];
    this.shotRight = new int[paramInt];
    this.shotBottom = new int[paramInt];
    this.shotActive = new boolean[paramInt];
    for (int i = 0; i < paramInt; i++) {
      this.shotLeft[i] = -15;
      this.shotTop[i] = -15;
      this.shotRight[i] = -15;
      this.shotBottom[i] = -15;
      this.shotActive[i] = false;
    }
  }

  /**
   * The loop is fixed at 10 slots, so initShots must have allocated at least 10. The +6 offsets
   * place the shot half a 12-pixel sprite into the helicopter.
   */
  public void fireShot()
  {
    if (this.fireToggle) {
      for (int i = 0; i < 10; i++) {
        if (!this.shotActive[i]) {
          this.shotLeft[i] = (this.helicopter.spawnX + 6);
          this.shotTop[i] = (this.helicopter.spawnY + 6);
          this.shotRight[i] = (this.helicopter.posX + 6);
          this.shotBottom[i] = (this.helicopter.posY + 6);
          this.shotActive[i] = true;
          this.fireToggle = false;
          return;
        }

      }

    }
    else
    {
      this.fireToggle = true;
    }
  }

  public void initEffects(int paramInt) {
    this.effectX = new int[paramInt];
    this.effectY = new int[paramInt];
    this.effectFrame = new int[paramInt];
    this.effectSpin = new boolean[paramInt];
    this.effectSpinAlt = new boolean[paramInt];
    this.effectActive = new boolean[paramInt];
    for (int i = 0; i < paramInt; i++) {
      this.effectX[i] = -15;
      this.effectY[i] = -15;
      this.effectFrame[i] = 0;
      this.effectSpin[i] = true;
      this.effectSpinAlt[i] = true;
      this.effectActive[i] = false;
    }
  }

  /**
   * Takes the first free slot; when all slots are busy the effect is dropped. The sound plays only
   * while the helicopter is neither dead nor started.
   */
  public void spawnEffect(int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2) {
    for (int i = 0; i < this.effectX.length; i++)
      if (!this.effectActive[i]) {
        this.effectX[i] = paramInt1;
        this.effectY[i] = paramInt2;
        this.effectFrame[i] = 0;
        this.effectSpin[i] = paramBoolean1;
        this.effectSpinAlt[i] = paramBoolean2;
        if ((!this.helicopter.dead) && (!this.helicopter.started)) {
          this.soundPlayer.playSoundId(1);
        }
        this.effectActive[i] = true;
        break;
      }
  }

  /**
   * paramArrayOfInt1 holds the pickup types and paramArrayOfInt2 their terrain x positions; every
   * slot starts inactive at screen x 128.
   */
  public void initEnemies(int paramInt, int[] paramArrayOfInt1, int[] paramArrayOfInt2) {
    this.enemyCount = paramInt;
    this.enemyX = new int[paramInt];
    this.enemyY = new int[paramInt];
    this.enemyStartX = new int[paramInt];
    this.enemyCurX = new int[paramInt];
    this.enemyCurY = new int[paramInt];
    this.enemyType = new int[paramInt];
    this.enemyActive = new boolean[paramInt];
    for (int i = 0; i < paramInt; i++) {
      this.enemyX[i] = 128;
      this.enemyY[i] = 0;
      this.enemyStartX[i] = paramArrayOfInt2[i];
      this.enemyCurX[i] = paramArrayOfInt2[i];
      this.enemyCurY[i] = 0;
      this.enemyType[i] = paramArrayOfInt1[i];
      this.enemyActive[i] = false;
    }
  }

  /**
   * Also restores spent slots whose enemyCurX was set to 10000, so all pickups come back after a
   * reset.
   */
  public void resetEnemies()
  {
    for (int i = 0; i < this.enemyCount; i++) {
      this.enemyX[i] = 128;
      this.enemyY[i] = 0;
      this.enemyCurX[i] = this.enemyStartX[i];
      this.enemyCurY[i] = 0;
      this.enemyActive[i] = false;
    }
  }

  /**
   * A slot activates once its terrain x is less than 128 past the scroll frame: with frame 40, a
   * slot at curX 150 activates because 150 < 168. Spent slots hold 10000, so they stay out until
   * frame passes 9872.
   */
  public void markArrivedEnemies() {
    for (int i = 0; i < this.enemyActive.length; i++)
      if ((!this.enemyActive[i]) && (this.enemyCurX[i] < this.helicopter.frame + 128))
        this.enemyActive[i] = true;
  }

  /**
   * Fixed at 6 slots to match initMissiles(6) in loadLevel.
   */
  private void resetMissiles()
  {
    for (int i = 0; i < 6; i++) {
      this.missileLeft[i] = -15;
      this.missileTop[i] = -15;
      this.missileRight[i] = -15;
      this.missileBottom[i] = -15;
      this.missileDir[i] = 0;
      this.missileActive[i] = false;
    }
  }

  public void initMissiles(int paramInt) {
    this.missileLeft = new int[paramInt];
    this.missileTop = new int[paramInt];
    this.missileRight = new int[paramInt];
    this.missileBottom = new int[paramInt];
    this.missileDir = new int[paramInt];
    this.missileActive = new boolean[paramInt];
    for (int i = 0; i < paramInt; i++) {
      this.missileLeft[i] = -15;
      this.missileTop[i] = -15;
      this.missileRight[i] = -15;
      this.missileBottom[i] = -15;
      this.missileDir[i] = 0;
      this.missileActive[i] = false;
    }  }

  /**
   * Uses the first free slot and spends one missile; missileDir 3 is added to missileLeft every
   * updateMissiles, so the missile travels 3 pixels per frame.
   */
  public void fireMissile() {
    if (this.helicopter.missiles > 0)
      for (int i = 0; i < this.missileLeft.length; i++)
        if (!this.missileActive[i]) {
          this.missileLeft[i] = (this.helicopter.spawnX + 8);
          this.missileTop[i] = (this.helicopter.spawnY + 8);
          this.missileRight[i] = (this.helicopter.posX + 8);
          this.missileBottom[i] = (this.helicopter.posY + 8);
          this.missileDir[i] =3;
          this.canFire = false;
          this.missileActive[i] = true;
          this.helicopter.missiles -= 1;
          break;
        }
  }

  /**
   * paramBoolean1 true starts fadeIn from step 0; false starts fadeOut from step 5. paramBoolean2
   * true sets the delay to 0, so 20 paint calls pass before drawing. False sets it to 20, so
   * stepping starts on the next paint.
   */
  private void startFade(boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramBoolean2)
      this.fadeDelay = 0;
    else {
      this.fadeDelay = 20;
    }
    if (paramBoolean1) {
      this.fadeStep = 0;
      this.fading = true;
      this.fadingOut = false;
    }
    else if (!paramBoolean1) {
      this.fadeStep = 5;
      this.fadingOut = true;
      this.fading = false;
    }
  }

  /**
   * Covers the 96 by 96 area with an 8 by 8 grid of 12-pixel fade tiles, one step per paint from 0
   * to 5. After that it keeps the last frame and feeds key 42 through keyPressed as if pressed, so
   * a pending reset or level change runs without the player. consume then removes 42 from the
   * ticker so it is not held.
   */
  private void fadeIn(Graphics paramGraphics)
  {
    if (this.fadeDelay >= 20)
    {
      if (this.fadeStep < 6)
      {
        DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);
        for (int col = 0; col < 8; col++) {
          for (int row = 0; row < 8; row++)
            localDirectGraphics.drawPixels(this.fadeSprite.getFramePixels(this.fadeStep, false), true, 0, 12, col * 12, row * 12, 12, 12, 0, 4444);
        }
        this.fadeStep += 1;
      }
      else
      {
        DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);
        for (int col = 0; col < 8; col++) {
          for (int row = 0; row < 8; row++)
            localDirectGraphics.drawPixels(this.fadeSprite.getFramePixels(5, false), true, 0, 12, col * 12, row * 12, 12, 12, 0, 4444);
        }
        this.fading = false;
        keyPressed(42);
        this.ticker.consume(42);
      }

    }
    else
      this.fadeDelay += 1;
  }

  /**
   * Steps from frame 5 down to 0, one per paint; when fadeStep reaches -1 nothing is drawn and
   * fading out ends, leaving the scene visible.
   */
  private void fadeOut(Graphics paramGraphics)
  {
    if (this.fadeDelay >= 20)
    {
      if (this.fadeStep > -1)
      {
        DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);
        for (int col = 0; col < 8; col++) {
          for (int row = 0; row < 8; row++)
            localDirectGraphics.drawPixels(this.fadeSprite.getFramePixels(this.fadeStep, false), true, 0, 12, col * 12, row * 12, 12, 12, 0, 4444);
        }
        this.fadeStep -= 1;
      }
      else
      {
        this.fadingOut = false;
      }

    }
    else
      this.fadeDelay += 1;
  }

  /**
   * If either image fails to load, both are set to null and passed on to SpriteSheet as they are.
   * terrain, helicopter and enemyField must exist before loadLevel, which reads and sets up all
   * three.
   */
  public GameScreen(SolvotecMIDlet midlet, StringTable textTable, SoundPlayer soundPlayer)
  {
    this.midlet = midlet;
    this.textTable = textTable;
    this.soundPlayer = soundPlayer;
    this.screenWidth = getWidth();
    this.screenHeight = getHeight();

    Image sheetImage;
    Image digitImage;
    try {
      sheetImage = Image.createImage("/solvotec/heli_12x12.png");
      digitImage = Image.createImage("/solvotec/numeros2.png");
    } catch (Exception e) {
      digitImage = null;
      sheetImage = null;
    }
    this.explosionSprites = new SpriteSheet(sheetImage, 7, 7, 8, 12, 12, "0", null);
    this.heliSprites = new SpriteSheet(sheetImage, 7, 7, 5, 12, 12, "0", null);
    SpriteSheet tileSprites = new SpriteSheet(sheetImage, 7, 28, 6, 12, 12, "0", null);
    this.terrain = new LevelRenderer(tileSprites);
    SpriteSheet heliFrames = new SpriteSheet(sheetImage, 5, 8, 0, 12, 12, "76567", null);
    this.helicopter = new Game(heliFrames);
    SpriteSheet enemySprites = new SpriteSheet(sheetImage, 7, 30, 1, 12, 12, "21012", null);
    this.enemyField = new EnemyManager(enemySprites, this.helicopter);
    this.fadeSprite = new SpriteSheet(sheetImage, 6, 6, 9, 12, 12, "0", null);

    this.enemyThread = new Thread(this.enemyField);
    this.enemyThread.start();
    loadLevel();
    this.renderLoop = new RepaintThread(this, 100);
    this.renderThread = new Thread(this.renderLoop);
    this.renderThread.start();
    this.numberSprites = new SpriteSheet(digitImage, 13, 13, 0, 5, 6, "0", null);
    this.ticker.setDelay(50L);
    this.ticker.start();
  }

  /**
   * terrain.segments is read as triples (kind, y, x) for the EnemyManager and terrain.markers as
   * pairs (type, x) for the pickup slots; a segments array of length 9 gives 3 enemies. All slot
   * pools are reallocated, and a fade-out with no delay reveals the level.
   */
  public void loadLevel() {
    int i = this.terrain.segments.length / 3;
    int j = this.terrain.markers.length / 2;
    int[] enemyKinds = new int[i];
    int[] enemyXs = new int[i];
    int[] enemyYs = new int[i];
    int[] pickupTypes = new int[j];
    int[] pickupXs = new int[j];
    this.terrain.start(0, 0);
    this.helicopter.setStart(5, 32);
    for (int k = 0; k < i; k++) {
      enemyKinds[k] = this.terrain.segments[(3 * k)];
      enemyYs[k] = this.terrain.segments[(3 * k + 1)];
      enemyXs[k] = this.terrain.segments[(3 * k + 2)];
    }

    this.enemyField.setup(enemyKinds, enemyYs, enemyXs);
    for (int k = 0; k < j; k++) {
      pickupTypes[k] = this.terrain.markers[(2 * k)];
      pickupXs[k] = this.terrain.markers[(2 * k + 1)];
    }
    initEnemies(j, pickupTypes, pickupXs);
    initShots(10);
    initEffects(20);
    initMissiles(6);
    startFade(false, false);
  }
  /**
   * Returns to a fresh state for levelIndex: lives go back to 3, the scroll frame to 0, and the
   * held key is dropped before the terrain and the pools are reloaded.
   */
  public void restartLevel(int levelIndex) {
    this.finished = false;
    this.gameComplete = false;
    this.ticker.pending = 0;
    this.helicopter.lives = 3;
    this.helicopter.frame = 0;
    this.helicopter.started = false;
    this.helicopter.dead = false;
    this.startRequested = false;
    this.terrain.levelIndex = levelIndex;
    this.terrain.loadLevel();
    loadLevel();
    this.pendingReset = false;
    this.paused = false;
    this.enemyField.ready = true;
  }

  /**
   * When finished is set, any key goes to the result screen. -6, -7 and -5 are the FullCanvas soft
   * keys and go to pause. Every other key clears paused and, unless the helicopter is dead,
   * is queued for the ticker.
   */
  public void keyPressed(int keyCode) {
    if (this.finished) {
      this.midlet.showResult(this.finished, false);
    }
    else
      switch (keyCode) {
      default:
        this.paused = false;
        this.enemyField.ready = true;
        if (!this.helicopter.dead) {
          // A crash or level-end message armed this reset, so this key press rebuilds terrain,
          // helicopter, enemies, pickups and missiles before the key is queued.
          if (this.pendingReset)
          {
            this.terrain.reset();
            this.helicopter.reset();
            this.enemyField.reset();
            resetEnemies();
            resetMissiles();
            startFade(false, false);
            this.pendingReset = false;

            if (this.startRequested) {
              // Level indexes run up to 21: from level 20 the next index is 21 and is handed to
              // the midlet, while from level 21 the next index 22 ends the game.
              if (this.terrain.levelIndex + 1 == 22) {
								this.gameComplete = true;
              }
              else {
								this.levelAdvanced = true;
								this.midlet.gameCanvas.level = (this.terrain.levelIndex + 1);
              }
              this.midlet.showResult(this.finished, true);
              this.terrain.loadLevel();
              loadLevel();
              this.startRequested = false;
            }
          }

          // The key is still queued after a reset, so the same press also steers or fires.
          this.ticker.setPending(keyCode);
        }
        break;
      case -6:
      case -7:
      case -5:
        pause();
      }
  }

  protected void keyRepeated(int keyCode)
  {
  }

  /**
   * Stops the held key in the ticker, ending repeated accept actions for it.
   */
  protected void keyReleased(int keyCode) {
    this.ticker.consume(keyCode);
  }

  /**
   * Key codes 48 to 57 are the digits 0 to 9, and 42 is *. Game actions 1, 2, 5 and 6 are up,
   * left, right and down. steer takes the numpad digit of the direction.
   */
  public void accept(int paramInt) {
    // Moving down is checked against the terrain below; on contact the helicopter takes damage,
    // and consume drops the key so the press causes only one hit.
    if (paramInt == 56 || 6 == getGameAction(paramInt))
      if (!isBlocked(3))
        this.helicopter.steer(8);
      else {
        takeDamage();
        this.ticker.consume(56);
      }
    // spawnX is kept between 0 and 100 by the horizontal moves.
    if (((paramInt == 52) || (2 == getGameAction(paramInt))) && (this.helicopter.spawnX > 0))
    {
      if (!isBlocked(1))
        this.helicopter.steer(4);
      else {
        takeDamage();
        this.ticker.consume(52);
      }
    }

    // Straight up only stops at spawnY -1, while the diagonal keys 1 and 3 stop rising at 10.
    if (((paramInt == 50) || (1 == getGameAction(paramInt))) && (this.helicopter.spawnY > -1))
    {
      this.helicopter.steer(2);
    }

    if (paramInt == 42) {
      this.startRequested = true;
      this.ticker.consume(42);
    }

    if (((paramInt == 54) || (5 == getGameAction(paramInt))) && (this.helicopter.spawnX < 100))
    {
      this.helicopter.steer(6);
    }

    // Key 9 moves down and right, and key 7 below moves down and left, each with the same terrain
    // check as straight down.
    if (paramInt == 57)
    {
      if (!isBlocked(3))
        this.helicopter.steer(8);
      else {
       takeDamage();
        this.ticker.consume(57);
      }
      if (this.helicopter.spawnX < 100)
        this.helicopter.steer(6);
    }
    if (paramInt == 55) {
      if (!isBlocked(3))
        this.helicopter.steer(8);
      else {
        takeDamage();
        this.ticker.consume(55);
      }
      if (this.helicopter.spawnX > 0)
        this.helicopter.steer(4);
    }

    // Up-right has no terrain check, since isBlocked is never false for direction 2.
    if (paramInt == 51) {
      if (this.helicopter.spawnY > 10)
        this.helicopter.steer(2);
      if (this.helicopter.spawnX < 100) {
        this.helicopter.steer(6);
      }
    }
    // Shot firing is not consumed, so it relies on fireToggle to space shots.
    if (paramInt == 53)
    {
      fireShot();
    }

    // The missile key is consumed, so each press fires at most one missile.
    if (paramInt == 48)
    {
      fireMissile();
      this.ticker.consume(48);
    }
    if (paramInt == 49) {
      if (this.helicopter.spawnY > 10) {
        this.helicopter.steer(2);
      }
      if (this.helicopter.spawnX > 0) {
        if (!isBlocked(1))
          this.helicopter.steer(4);
        else {
          takeDamage();
          this.ticker.consume(49);
        }
      }
    }
  }

  /**
   * The terrain column is missileRight / 12, so missileRight 100 gives column 8; the +6 and +3
   * offsets probe inside the missile sprite.
   */
  public boolean missileHitsGround(int index) {
    boolean bool = false;
    if (this.terrain.collides(3, this.missileRight[index] / 12, this.missileRight[index] + 6, this.missileBottom[index] + 3) != 0)
    {
      bool = true;
    }
    return bool;
  }

  /**
   * Probes the bottom row (+11) of the 12-pixel pickup; updateMissiles lets it fall one pixel per
   * frame until this returns true.
   */
  private boolean enemyOnGround(int index) {
    boolean bool = false;
    if (this.terrain.collides(3, this.enemyCurX[index] / 12, this.enemyCurX[index] + 6, this.enemyCurY[index] + 11) != 0)
    {
      bool = true;
    }
    return bool;
  }

  /**
   * Returns the pickup type when its box overlaps the helicopter's and -1 otherwise; each box
   * spans 1 to 11 from its corner, and any of the four separating tests rules out contact.
   */
  private int enemyHitsHelicopter(int paramInt) {
    int i = -1;
    if (this.enemyActive[paramInt]) {
      i = this.enemyType[paramInt];
      if ((this.enemyX[paramInt] + 1 > this.helicopter.spawnX + 11) || (this.helicopter.spawnX + 1 > this.enemyX[paramInt] + 11) || (this.enemyY[paramInt] + 1 > this.helicopter.spawnY + 11) || (this.helicopter.spawnY + 1 > this.enemyY[paramInt] + 11))
      {
        i = -1;
      }
    }
    return i;
  }

  /**
   * Returns the first active enemy whose box, using restDelay[j] as its height, overlaps the 6 by
   * 3 missile; if the loop ends, i is always -1.
   */
  public int missileTargetIndex(int paramInt)
  {
    int i = -1;
    for (int j = 0; j < this.enemyField.count; j++) {
      if (this.enemyField.active[j]) {
        i = j;
        if ((this.missileLeft[paramInt] > this.enemyField.xs[j] + 11) || (this.enemyField.xs[j] > this.missileLeft[paramInt] + 6) || (this.missileTop[paramInt] > this.enemyField.ys[j] + this.enemyField.restDelay[j]) || (this.enemyField.ys[j] > this.missileTop[paramInt] + 3))
        {
          i = -1;
        }
        else
          return i;
      }
    }
    return i;
  }
  /**
   * Uses a box widened around the missile: with missileLeft 40, enemies with xs from 14 to 74 pass
   * horizontally, and vertically from 5 above the missile to 18 below.
   */
  public boolean[] findEnemiesInBlast(int paramInt) {
    boolean[] arrayOfBoolean = new boolean[this.enemyField.count];
    for (int i = 0; i < this.enemyField.count; i++) {
      if (this.enemyField.active[i]) {
        arrayOfBoolean[i] = true;
        if ((this.missileLeft[paramInt] - 15 > this.enemyField.xs[i] + 11) || (this.enemyField.xs[i] > this.missileLeft[paramInt] + 34) || (this.missileTop[paramInt] - 5 > this.enemyField.ys[i] + this.enemyField.restDelay[i]) || (this.enemyField.ys[i] > this.missileTop[paramInt] + 18))
        {
          arrayOfBoolean[i] = false;
        }
      }
      else {
        arrayOfBoolean[i] = false;
      }
    }
    return arrayOfBoolean;
  }

  /**
   * Probes one column ahead of shotRight / 12 at the shot's front edge (+5).
   */
  public boolean shotHitsGround(int index) {
    boolean bool = false;
    if (this.terrain.collides(0, this.shotRight[index] / 12 + 1, this.shotRight[index] + 5, this.shotBottom[index] + 2) != 0)
    {
      bool = true;
    }
    return bool;
  }

  /**
   * The shot is 3 pixels wide; vertically it must lie between ys and ys + restDelay[j], the
   * enemy's top and the height taken from restDelay.
   */
  public int shotTargetIndex(int paramInt) {
    int i = -1;
    for (int j = 0; j < this.enemyField.count; j++) {
      if (this.enemyField.active[j]) {
        i = j;
        if ((this.shotLeft[paramInt] > this.enemyField.xs[j] + 11) || (this.enemyField.xs[j] > this.shotLeft[paramInt] + 3) || (this.shotTop[paramInt] > this.enemyField.ys[j] + this.enemyField.restDelay[j]) || (this.enemyField.ys[j] + 1 > this.shotTop[paramInt] + 1))
        {
          i = -1;
        }
        else
          return i;
      }
    }
    return i;
  }
  /**
   * Direction 0 probes just past the right edge (posX + 12) one column ahead, 1 probes the left
   * edge one column back, and 3 probes below the middle (posX + 6, posY + 10). Direction 2 and any
   * other value are never blocked.
   */
  public boolean isBlocked(int direction) {
    boolean bool = false;
    switch (direction) {
    case 0:
      if (this.terrain.collides(0, this.helicopter.getColumn(direction, false) + 1, this.helicopter.posX + 12, this.helicopter.posY + 6) != 0)
        bool = true;
      break;
    case 2:
    default:
      break;
    case 1:
      if (this.terrain.collides(1, this.helicopter.getColumn(direction, false) - 1, this.helicopter.posX, this.helicopter.posY + 6) != 0)
        bool = true;
      break;
    case 3:
      if (this.terrain.collides(3, this.helicopter.getColumn(direction, true), this.helicopter.posX + 6, this.helicopter.posY + 10) != 0)
        bool = true;
      break;
    }

    return bool;
  }

  void pause()
  {
    // While paused, paint stops updating and drawHud shows text 12. Any key in
    // the default branch clears it.
    if (!this.paused) {
      this.paused = true;
      this.enemyField.ready = false;
      this.helicopter.paused = false;
      this.ticker.waiting = true;
      this.fading = false;
      this.fadingOut = false;
    }
    // showResult runs even when already paused, so the soft keys always reach the midlet.
    this.midlet.showResult(this.finished, false);
  }

  public void paint(Graphics paramGraphics)
  {
    try {
      paramGraphics.setColor(1154559);
      paramGraphics.fillRect(0, 0, 96, 37);
      paramGraphics.setColor(12773373);
      paramGraphics.fillRect(0, 49, 96, 16);	
      // The level ends when the view is within 108 pixels of the terrain end: 20 height columns
      // give 240 pixels, so this triggers once frame passes 132. The fading check stops the fade
      // from restarting on every later paint.
      if (this.helicopter.frame + 108 > this.terrain.heights.length * 12) {
        if (!this.fading) {
					startFade(true, true);
        }
        this.startRequested = true;
        this.ticker.pending = 0;
        this.enemyField.ready = false;
      }
      markArrivedEnemies();

      spawnPendingEffects();
      this.terrain.draw(paramGraphics);
      this.helicopter.paint(paramGraphics);
      this.enemyField.paint(paramGraphics);

      // Hit flags are cleared after enemyField.paint, so hits set later in updateMissiles are
      // shown by the next paint.
      for (int i = 0; i < this.enemyField.count; i++) {
        this.enemyField.hit[i] = false;
      }
      if ((!this.paused) && (!this.startRequested)) {
        if ((!this.helicopter.dead) && (!this.helicopter.started)) {
          // Scrolling happens only when the way ahead is clear; while blocked, takeDamage runs on
          // every paint. Shots and missiles get their Right bumped to keep up with the scroll.
          if (!isBlocked(0)) {
            this.helicopter.advance(1);
            this.helicopter.frame += 1;

            for (int i = 0; i < 10; i++) {
              if (this.shotLeft[i] > 0) {
                this.shotRight[i] += 1;
              }
            }
            for (int i = 0; i < this.missileLeft.length; i++) {
              if (this.missileLeft[i] > 0) {
                this.missileRight[i] += 1;
              }
            }
          }
          else
            takeDamage();
        }
        else if (this.helicopter.dead) {
          this.helicopter.handleTap();

          spawnEffectPair(this.helicopter.spawnX, this.helicopter.spawnY);
					startFade(true, true);
        }
        // Runs whenever the game is not paused or at level end, including while the helicopter is
        // blocked.
        this.terrain.advance(-1);
        updateMissiles(paramGraphics);
        drawEffects(paramGraphics);
      }
      drawHud(paramGraphics);
      if (this.fading) {
				fadeIn(paramGraphics);
      }
      else if (this.fadingOut) {
				fadeOut(paramGraphics);
      }
    }
    catch (Exception localException) {
      System.out.println(localException.getMessage());
      this.midlet.showError();
    }
  }

  private void takeDamage(){
    this.soundPlayer.vibrate();
    // Knocks the helicopter 3 pixels up with upward velocity. With energy 1, the hit drops it to 0
    // and loseLife runs on the same hit.
    this.helicopter.velY = -15;
    this.helicopter.spawnY -= 3;
    this.helicopter.posY -= 3;
    this.helicopter.mirrored = true;
    // Armor absorbs hits down to 0; once it is 0, loseLife runs on every further hit.
    if (this.helicopter.energy > 0) {
      this.helicopter.energy -= 1;
    }
    if (this.helicopter.energy < 1) {
      this.helicopter.loseLife();
    }
    spawnEffect(this.helicopter.spawnX, this.helicopter.spawnY, true, false);
  }

  private void updateMissiles(Graphics paramGraphics)
  {
    DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);

    // Active pickups move left one pixel per frame and fall until they land. Past x -20 or once
    // collected, they are marked spent with curX 10000.
    for (int i = 0; i < this.enemyActive.length; i++) {
      if (this.enemyActive[i]) {
        this.enemyX[i] -= 1;
        if (!enemyOnGround(i)) {
          this.enemyY[i] += 1;
          this.enemyCurY[i] += 1;
        }
        localDirectGraphics.drawPixels(this.heliSprites.getFramePixels(this.enemyType[i] + 4, false), true, 0, 12, this.enemyX[i], this.enemyY[i], 12, 12, 0, 4444);

        if (this.enemyX[i] < -20) {
          this.enemyActive[i] = false;
          this.enemyCurX[i] = 10000;
        }
        if (enemyHitsHelicopter(i) != -1) {
         this.soundPlayer.playSoundId(5);

          // Type 0 adds a life, type 1 refills missiles to 9, and type 2 adds 3 energy capped at 9
          // (8 becomes 11, then 9). Each value stays a single HUD digit frame.
          switch (this.enemyType[i]) {
          case 0:
            if (this.helicopter.lives < 9) {
              this.helicopter.lives += 1;
            }
            break;
          case 1:
           this.helicopter.missiles = 9;
            break;
          case 2:
            this.helicopter.energy += 3;
            if (this.helicopter.energy > 9) {
              this.helicopter.energy = 9;
            }
            break;
          }
          this.enemyActive[i] = false;
          this.enemyCurX[i] = 10000;
        }
      }
    }

    for (int i = 0; i < 6; i++)
      if (this.missileActive[i]) {
       missileLeft [i] += missileDir[i];
        missileRight[i] += missileDir[i];
        // The drop is (128 - top) >> 5: at top 32 the missile falls 3 pixels, and it stops falling
        // once top passes 96 because the difference is below 32.
        missileTop[i] += 128 - missileTop[i] >> 5;
        missileBottom[i] += 128 - missileBottom[i] >> 5;
       localDirectGraphics.drawPixels(this.heliSprites.getFramePixels(3, false), true, 0, 12, missileLeft[i] - 8, missileTop[i], 12, 12, 0, 4444);

        // A direct hit costs the enemy 5 points; a ground hit makes a four-part explosion and
        // costs every enemy inside the blast box 4 points.
        int k = missileTargetIndex(i);
        if (k != -1) {
          spawnEffectPair(missileLeft[i], missileTop[i]);
         missileActive[i] = false;
          this.enemyField.hitPoints[k] -= 5;
          this.enemyField.hit[k] = true;
        }
        else if (missileHitsGround(i)) {
          spawnExplosion(missileLeft[i], missileTop[i]);
          boolean[] arrayOfBoolean = findEnemiesInBlast(i);
          for (int m = 0; m < this.enemyField.count; m++) {
            if (arrayOfBoolean[m]) {
              this.enemyField.hitPoints[m] -= 4;
              this.enemyField.hit[m] = true;
            }
          }
         missileActive[i] = false;
        }

        if ((missileLeft[i] > 130) || (missileTop[i] > 130) || (missileLeft[i] < 0)) {
         missileActive[i] = false;
        }
      }
    // Shots move 5 pixels per frame. The ground test comes first, so a shot touching both terrain
    // and an enemy only hits the ground; an enemy hit costs 1 point.
    for (int i = 0; i < 10; i++)
      if (this.shotActive[i]) {
        this.shotLeft[i] += 5;
        this.shotRight[i] += 5;
        localDirectGraphics.drawPixels(this.heliSprites.getFramePixels(2, false), true, 0, 12, this.shotLeft[i], this.shotTop[i], 12, 12, 0, 4444);

        int j = shotTargetIndex(i);
        if (shotHitsGround(i)) {
          spawnEffect(this.shotLeft[i], this.shotTop[i], false, false);
          this.shotActive[i] = false;
        }
        else if (j != -1) {
          spawnEffect(this.shotLeft[i], this.shotTop[i], true, false);
          this.shotActive[i] = false;
          this.enemyField.hitPoints[j] -= 1;
          this.enemyField.hit[j] = true;
        }
        if (this.shotLeft[i] > 128)
          this.shotActive[i] = false;
      }
  }

  /**
   * Spinning effects use frames 0 to 3 at a random rotation of 0, 90, 180 or 270 and rise 3 pixels
   * per frame; the others play frames 4 to 6 in place. All drift left one pixel per frame with the
   * scroll.
   */
  private void drawEffects(Graphics paramGraphics)
  {
    DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);

    for (int i = 0; i < this.effectX.length; i++)
      if (this.effectActive[i]) {
        if (this.effectSpin[i]) {
          int j = (this.random.nextInt() >>> 1) % 4;
          if (!this.effectSpinAlt[i]) {
            localDirectGraphics.drawPixels(this.explosionSprites.getFramePixels(this.effectFrame[i], false), true, 0, 12, this.effectX[i] - 6, this.effectY[i] - 6, 12, 12, 90 * j, 4444);
          }
          else
          {
            localDirectGraphics.drawPixels(this.explosionSprites.getFramePixels(this.effectFrame[i], false), true, 0, 12, this.effectX[i] - 6, this.effectY[i] - 6, 12, 12, 90 * j, 4444);
          }

          this.effectY[i] -= 3;
          this.effectFrame[i] += 1;
          if (this.effectFrame[i] > 3)
            this.effectActive[i] = false;
        }
        else {
          localDirectGraphics.drawPixels(this.explosionSprites.getFramePixels(this.effectFrame[i] + 4, false), true, 0, 12, this.effectX[i] - 2, this.effectY[i] - 6, 12, 12, 0, 4444);
          this.effectFrame[i] += 1;
          if (this.effectFrame[i] > 2)
            this.effectActive[i] = false;
        }
        this.effectX[i] -= 1;
      }
  }

  /**
   * Places one effect 6 below and one 12 above the point, the second with effectSpinAlt set.
   */
  private void spawnEffectPair(int paramInt1, int paramInt2)
  {
   spawnEffect(paramInt1, paramInt2 + 6, true, false);
    spawnEffect(paramInt1, paramInt2 - 12, true, true);
  }

  /**
   * Spreads four spinning effects across about 40 pixels around the point.
   */
  private void spawnExplosion(int paramInt1, int paramInt2) {
    spawnEffect(paramInt1, paramInt2, true, false);
    spawnEffect(paramInt1 + 12, paramInt2 + 1, true, false);
    spawnEffect(paramInt1 + 26, paramInt2 - 3, true, false);
    spawnEffect(paramInt1 - 13, paramInt2 - 2, true, false);
  }

  /**
   * Turns each event flagged in enemyField's shot arrays into an effect and clears the flag, so
   * each event makes one effect.
   */
  private void spawnPendingEffects()
  {
    for (int i = 0; i < this.enemyField.shotActive.length; i++)
      if (this.enemyField.shotActive[i]) {
        spawnEffect(this.enemyField.shotX[i], this.enemyField.shotY[i], true, this.enemyField.shotFlag[i]);

        this.enemyField.shotActive[i] = false;
      }
  }

  /**
   * Negative counters are clamped to 0 first because each value is used directly as a digit frame
   * index; frames 10, 12 and 11 are the icons drawn before lives, energy and missiles.
   */
  private void drawHud(Graphics paramGraphics)
  {
    paramGraphics.setFont(smallFont);
    if (!this.paused){
      if (this.helicopter.energy < 0) {
        this.helicopter.energy = 0;
      }
      if (this.helicopter.lives < 0) {
        this.helicopter.lives = 0;
      }
      if (this.helicopter.missiles < 0)
        this.helicopter.missiles = 0;
      DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);
      localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(10, false), true, 0, 5, 5, this.screenHeight - 5, 5, 6, 0, 4444);
      localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(this.helicopter.lives, false), true, 0, 5, 15, this.screenHeight - 6, 5, 6, 0, 4444);
      localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(12, false), true, 0, 5, 28, this.screenHeight - 5, 5, 6, 0, 4444);
      localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(this.helicopter.energy, false), true, 0, 5, 38, this.screenHeight - 6, 5, 6, 0, 4444);
      localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(11, false), true, 0, 5, 51, this.screenHeight - 5, 5, 6, 0, 4444);
      localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(this.helicopter.missiles, false), true, 0, 5, 61, this.screenHeight - 6, 5, 6, 0, 4444);
      paramGraphics.setColor(16777215);
      // After a crash the message shows, input waits and a reset is armed; with no lives left the
      // game is marked finished.
      if (this.helicopter.started) {
        paramGraphics.setColor(0);
        // Drawing a black copy one pixel up and left, then the white text, gives outlined text.
        paramGraphics.drawString(this.textTable.getString(15), this.screenWidth / 2 - 1, this.screenHeight - 20 - 1, Graphics.HCENTER | Graphics.BOTTOM);

        paramGraphics.setColor(16777215);
        paramGraphics.drawString(this.textTable.getString(15), this.screenWidth / 2, this.screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);
        this.ticker.waiting = true;
        this.pendingReset = true;
        if (this.helicopter.lives == 0) {
          this.finished = true;
        }
      }
      else {
        this.ticker.waiting = false;
      }
      if (this.startRequested) {
        paramGraphics.setColor(0);
        paramGraphics.drawString(this.textTable.getString(18), this.screenWidth / 2 - 1, this.screenHeight - 20 - 1, Graphics.HCENTER | Graphics.BOTTOM);

        paramGraphics.setColor(16777215);
        paramGraphics.drawString(this.textTable.getString(18), this.screenWidth / 2, this.screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);
        this.ticker.waiting = true;
        this.startRequested = true;
        this.pendingReset = true;
      }
      // The five score digits are drawn 5 pixels apart, ending at the right edge of the screen.
      for (int j = 0; j < 5; j++) {
        // formatScore must return at least five digit characters.
        int k = Character.digit(this.helicopter.formatScore().charAt(j), 10);
        localDirectGraphics.drawPixels(this.numberSprites.getFramePixels(k, false), true, 0, 5, this.screenWidth - 25 + j * 5, this.screenHeight - 6, 5, 6, 0, 4444);
      }
    }
    else
    {
      paramGraphics.setColor(0);
      paramGraphics.drawString(this.textTable.getString(12), this.screenWidth / 2 - 1, this.screenHeight - 2 - 1, Graphics.HCENTER | Graphics.BOTTOM);
      paramGraphics.setColor(16777215);
      paramGraphics.drawString(this.textTable.getString(12), this.screenWidth / 2, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }
  }
}

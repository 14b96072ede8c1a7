/*
 * Holds the player's state for one game and draws its sprite each frame. setStart records a start
 * point and calls reset, which copies it into both the spawn and position coordinates and restores
 * missiles, energy and the flags. steer adds acceleration to the velocity fields. paint runs the
 * physics step first, and that step moves the sprite only while the game is neither dead nor
 * started. paint then draws an overlay sprite whose placement depends on the sprite sheet's
 * position, draws a frame chosen from horizontal speed on top of it, and clears mirrored
 * afterwards.
 */
package solvotec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class Game {
    /**
     * Copied into missiles on every reset, so each life starts with three.
     */
    private static final int MISSILES_PER_LIFE = 3;

    private int startX;
    private int startY;
    public int spawnX;
    public int spawnY;

    public int posX;
    public int posY;
    public int frame = 0;
    private int idleCount = 0;
    private int blinkCount = 0;
    private int spawnDelay = 20;
    private int respawnDelay = 20;
    private int stage = 1;
    private int bobRange = 50;
    private boolean active = true;

    public int missiles = MISSILES_PER_LIFE;
    private int frameIndex = 3;
    public int velX = 0;
    public int velY = 0;
    private int accel = 2;
    private int friction = 1;
    public int damping = 4;
    private int maxVel = 11;
    public int energy = 9;

    FullCanvas canvas;

    private int width;
    private int height;

    public SpriteSheet sprites;

    public int lives = 3;
    public int score = 0;

    /**
     * Per-frame pixel offsets for the overlay sprite, indexed by frameIndex, so each array needs
     * five entries to cover its clamped range 0 to 4.
     */
    private byte []offsetX = new byte[]{-2, 1, 2, 1, 2};
    private byte []offsetY = new byte[]{3, 2, 1, 1, 2};
    private boolean ready = true;
    public boolean paused = true;
    public boolean dead = false;
    public boolean started = false;
    private int waitTicks = 0;
    public boolean hit = false;
    private int hitCount = 0;
    public boolean mirrored = false;

    /**
     * reset and paint dereference sprites, so it must not be null. reset does not touch lives or
     * score, so both carry over from one life to the next.
     */
    public Game(SpriteSheet sprites) {
        this.sprites = sprites;
        this.lives = 3;
        this.score = 0;
    }

    /**
     * Until this is called, reset uses a start point of 0,0.
     */
    public void setStart(int x, int y) {
        this.startX = x;
        this.startY = y;
        reset();
    }

    public void reset() {
        this.spawnX = this.startX;
        this.posX = this.spawnX;
        this.spawnY = this.startY;
        this.posY = this.spawnY;
        this.frame = 0;
        this.missiles = MISSILES_PER_LIFE;
        this.energy = 9;
        this.mirrored = false;
        this.dead = false;
        this.started = false;
        // paint reads the sheet's position to choose the overlay draw, so 3 selects the rotated
        // branch.
        this.sprites.setPosition(3);
    }

    /**
     * Column cell from posX in 12-pixel steps. Directions 0 and 4 use base -4, 1 and 5 use 19,
     * others -5; offset adds 9. For posX 30, direction 1 and offset true: (30 + 28) / 12 = 4.
     */
    public int getColumn(int direction, boolean offset) {
        int base = -5;
        if (direction == 0 || direction == 4) {
            base = -4;
        }
        if (direction == 1 || direction == 5) {
            base = 19;
        }
        if (offset) {
            base += 9;
        }
        return (this.posX + base) / 12;
    }

    /**
     * Moves only posX; spawnX, which paint draws at, is unchanged.
     */
    public void advance(int velocity) {
        this.posX += velocity;
    }

    /**
     * Directions 2, 4, 6 and 8 lower velY, lower velX, raise velX and raise velY by accel; any
     * other value does nothing. The bound is checked before adding, so a speed can pass it by one
     * step: pressing 6 from 0 gives 2, 4 … 10, 12 and then stops, 4 stops at -10 against 2 - 11 =
     * -9, and 2 runs to -16 against -15.
     */
    public void steer(int direction) {
        if (direction != 2) {
            if (direction != 4) {
                if (direction != 6) {
                    if (direction == 8) {
                        if (this.velY < this.maxVel) {
                            this.velY += this.accel;
                        }
                    }
                } else if (this.velX < this.maxVel) {
                    this.velX += this.accel;
                }
            } else if (this.velX > 2 - this.maxVel) {
                this.velX -= this.accel;
            }
        } else if (this.velY > -4 - this.maxVel) {
            this.velY -= this.accel;
        }
    }


    /**
     * Prefixes four zeros and keeps the last five characters: score 42 gives "000042" and then
     * "00042". A six-digit score keeps only its last five digits.
     */
    public String formatScore() {
        StringBuffer high = new StringBuffer("0000");
        high.append(this.score);
        String number = high.toString();
        number = number.substring(number.length()-5);
        return number;
    }

    /**
     * Lives stop at 0, so further calls after the last life leave it at 0 rather than going
     * negative.
     */
    public void loseLife() {
        new SoundPlayer().playSoundId(4);
        this.dead = true;
        this.lives--;
        if (this.lives < 0) {
            this.lives = 0;
        }
    }

    /**
     * The first tap only sets started. Every later tap clears dead and moves the drawing point to
     * -50,-50, above and left of the canvas origin. Because started also stops updatePhysics,
     * velocity no longer moves the sprite after the first tap.
     */
    public void handleTap() {
        if (!this.started) {
            this.started = true;
        } else if (this.started) {
            this.dead = false;
            this.spawnY = -50;
            this.spawnX = -50;
        }
    }

    /**
     * Friction pulls each velocity one step toward zero before integer division by damping, so
     * speeds of -3 to 3 after friction move nothing. Example: velX 7 becomes 6, moves 6 / 4 = 1
     * pixel and selects frameIndex 1 + 2 = 3.
     */
    private void updatePhysics() {
        if (!dead) {
            if (!this.started) {
                // Apply friction
                
                if (velX > 0) velX -= friction;
                else if (velX < 0) velX += friction;
                if (velY > 0) velY -= friction;
                else if (velY < 0) velY += friction;
                
                this.spawnX += velX / damping;
                this.spawnY += velY / damping;
                
                // Update frame index based on X velocity
                frameIndex = (velX / damping) + 2;
                // Keeps frameIndex a valid index into offsetX and offsetY even if the public velX
                // is set beyond the speeds that steer produces.
                if (frameIndex < 0) frameIndex = 0;
                if (frameIndex > 4) frameIndex = 4;
                
                this.posX += (velX / damping);
                this.posY += (velY / damping);
            }
        }
    }

    /**
     * Physics runs inside paint, so the game state advances once per repaint.
     */
    public void paint(Graphics g) {
        updatePhysics();
        
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        this.sprites.advance();
        // Positions above 2 draw the overlay rotated 180 degrees and 8 pixels higher. Other
        // positions draw it unrotated at the plain offset.
        if (this.sprites.position > 2) {
            dg.drawPixels(
                this.sprites.getCurrentPixels(this.mirrored),
                true,
                0,
                12,
                this.spawnX + this.offsetX[frameIndex],
                this.spawnY + this.offsetY[frameIndex]-8,
                12, 12,
                DirectGraphics.ROTATE_180,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        } else {
            dg.drawPixels(
                this.sprites.getCurrentPixels(this.mirrored),
                true,
                0,
                12,
                this.spawnX + this.offsetX[frameIndex],
                this.spawnY + this.offsetY[frameIndex],
                12, 12,
                0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
        // Drawn after the overlay at the unshifted spawn point, so this frame covers the overlay
        // where they overlap. Each drawPixels call reads a 12 by 12 block with scan length 12 in
        // 4444 ARGB with transparency.
        dg.drawPixels(
            this.sprites.getFramePixels(frameIndex, this.mirrored),
            true,
            0,
            12,
            this.spawnX,
            this.spawnY,
            12, 12,
            0,
            DirectGraphics.TYPE_USHORT_4444_ARGB);

        if (this.stage == this.bobRange) {
            this.bobRange *= -1;
        }

        // Cleared after every paint, so a caller that wants a mirrored sprite must set it again
        // before each repaint.
        this.mirrored = false;
    }
}

/*
 * Cuts a grid image into frames of frameWidth by frameHeight, storing each frame as a short pixel
 * array read back through DirectGraphics. It serves them plain, as silhouettes, doubled or
 * resized. advance steps position through the frameSequence string and sets current, the frame
 * that getCurrentPixels returns. The doubling and resizing methods assume frames 12 pixels wide.
 */
package solvotec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

   private Image sheet;
   private int frameCount;
   private String frameSequence;
   private int frameWidth;
   private int frameHeight;
   public int position = 0;
   private int step = 1;
   private int current;
   private short[][] frames;

   public SpriteSheet(Image image, int columns, int frameCount, int row, int frameWidth, int frameHeight, String frameSequence, byte[] frameIndexes) {
      // Without frameIndexes, frameCount cells are taken in reading order, starting at column 0 of
      // row and wrapping to the next row after columns cells. With frameIndexes, each index picks
      // its own cell: with columns 8, index 19 is column 3 of row 2.
      this.current = this.position;
      int column = 0;
      this.frameSequence = frameSequence;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      int i;
      if (frameIndexes == null) {
         this.frameCount = frameCount;
         this.frames = new short[this.frameCount][this.frameWidth * this.frameHeight];

         for(i = 0; i < this.frameCount; ++i) {
            // Each frame is drawn into a fresh image, so sheet ends up holding only the last one.
            this.sheet = DirectUtils.createImage(this.frameWidth, this.frameHeight, 0);
            Graphics graphics = this.sheet.getGraphics();
            // The negative offset shifts the wanted cell into the small image.
            graphics.drawImage(image, -this.frameWidth * column, -this.frameHeight * row, Graphics.TOP | Graphics.LEFT);
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            // Copies the frame's pixels into frames[i] row by row, with a stride of frameWidth.
            directGraphics.getPixels(this.frames[i], 0, this.frameWidth, 0, 0, this.frameWidth, this.frameHeight, 4444);
            ++column;
            if (column == columns) {
               column = 0;
               ++row;
            }
         }
      } else {
         this.frameCount = frameIndexes.length;
         this.frames = new short[this.frameCount][this.frameWidth * this.frameHeight];

         for(i = 0; i < this.frameCount; ++i) {
            this.sheet = DirectUtils.createImage(this.frameWidth, this.frameHeight, 0);
            Graphics graphics = this.sheet.getGraphics();
            graphics.drawImage(image, -this.frameWidth * (frameIndexes[i] % columns), -this.frameHeight * (frameIndexes[i] / columns), Graphics.TOP | Graphics.LEFT);
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            directGraphics.getPixels(this.frames[i], 0, this.frameWidth, 0, 0, this.frameWidth, this.frameHeight, 4444);
         }
      }

   }

   public int getFrameCount() {
      return this.frameCount;
   }

   public int getSequenceLength() {
      return this.frameSequence.length();
   }

   public int getFrameWidth() {
      return this.frameWidth;
   }

   public int getFrameHeight() {
      return this.frameHeight;
   }

   public int getCurrent() {
      return this.current;
   }

   public void setPosition(int position) {
      this.position = position;
      this.current = this.position;
   }

   // Moves to the next entry of the frame sequence, whose digits are frame numbers
   public void advance() {
      // Increments before reading, so the first call after setPosition(0) shows the second entry
      // of the sequence.
      ++this.position;
      if (this.position >= this.getSequenceLength()) {
         this.position = 0;
      }

      // Character.digit accepts only 0 to 9, so a sequence can reach only the first ten frames; a
      // non-digit character yields -1.
      this.current = Character.digit(this.frameSequence.charAt(this.position), 10);
   }

   public short[] getCurrentPixels(boolean silhouette) {
      // Without silhouette, the stored array itself is returned, so writing to it changes the
      // frame. With silhouette, a new array sets every nonzero pixel to -1 and keeps zeros.
      if (!silhouette) {
         return this.frames[this.current];
      } else {
         short[] pixels = new short[this.frames[this.current].length];

         for(int i = 0; i < this.frames[this.current].length; ++i) {
            if (this.frames[this.current][i] != 0) {
               pixels[i] = -1;
            } else {
               pixels[i] = 0;
            }
         }

         return pixels;
      }
   }

   public short[] getFramePixels(int frame, boolean silhouette) {
      // Works like getCurrentPixels, but for any frame number.
      if (!silhouette) {
         return this.frames[frame];
      } else {
         short[] pixels = new short[this.frames[frame].length];

         for(int i = 0; i < this.frames[frame].length; ++i) {
            if (this.frames[frame][i] != 0) {
               pixels[i] = -1;
            } else {
               pixels[i] = 0;
            }
         }

         return pixels;
      }
   }

   // Scales a 12x12 frame up to 24x24
   public short[] getDoubledPixels(int frame, boolean silhouette) {
      // Each source pixel i, at row i / 12 and column i % 12, fills the 2 by 2 block at index 48 *
      // row + 2 * column, which equals 2 * i + 24 * row. For example, i 13 (row 1, column 1) lands
      // at 50, 51, 74 and 75.
      short[] pixels = new short[this.frames[frame].length << 2];

      for(int i = 0; i < this.frames[frame].length; ++i) {
         short value;
         if (silhouette) {
            if (this.frames[frame][i] != 0) {
               value = -1;
            } else {
               value = 0;
            }
         } else {
            value = this.frames[frame][i];
         }

         int rowOffset = i / 12 * 24;
         pixels[(i << 1) + rowOffset] = value;
         pixels[(i << 1) + rowOffset + 1] = value;
         pixels[(i << 1) + rowOffset + 24] = value;
         pixels[(i << 1) + rowOffset + 25] = value;
      }

      return pixels;
   }

   public short[] getResizedPixels(int frame, int size) {
      // Nearest-neighbour scaling with four fraction bits: ratio is 192 / size, so size 8 gives 24
      // (1.5), and target x 3 reads source column 72 >> 4 = 4. size must be positive.
      short[] pixels = new short[size * size];
      int ratio = (12 << 4) / size;

      for(int y = 0; y < size; ++y) {
         for(int x = 0; x < size; ++x) {
            pixels[y * size + x] = this.frames[frame][(ratio * y >> 4) * 12 + (ratio * x >> 4)];
         }
      }

      return pixels;
   }
}

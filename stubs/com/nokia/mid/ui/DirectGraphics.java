/*
 * Stand-in for the Nokia UI API interface of this name, which no registry serves. Only the
 * members this project calls; DirectUtils.getDirectGraphics hands out the implementation.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
   int FLIP_HORIZONTAL = 8192;
   int ROTATE_180 = 180;
   int TYPE_USHORT_4444_ARGB = 4444;

   /**
    * Draws ARGB 4444 pixels at x, y, flipped horizontally (FLIP_HORIZONTAL) or turned
    * counter-clockwise by 90, 180 or 270 degrees.
    */
   void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
         int width, int height, int manipulation, int format);

   /**
    * Reads the pixels of the image behind the Graphics as ARGB 4444.
    */
   void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
         int format);
}

/*
 * Stand-in for the Nokia UI API class of this name, which no registry serves. Drawing and pixel
 * reading do the real work on the host's MIDP Graphics. Only the members this project calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

public class DirectUtils {

   /**
    * A mutable image of that size filled with the colour. The host's mutable images are opaque,
    * so the alpha of argb is dropped.
    */
   public static Image createImage(int width, int height, int argb) {
      Image image = Image.createImage(width, height);
      Graphics g = image.getGraphics();
      g.setColor(argb & 0xFFFFFF);
      g.fillRect(0, 0, width, height);
      return image;
   }

   public static DirectGraphics getDirectGraphics(final Graphics g) {
      return new DirectGraphics() {
         public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
               int x, int y, int width, int height, int manipulation, int format) {
            boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
            int turns = (manipulation & ~FLIP_HORIZONTAL) / 90 % 4;
            int outWidth = turns % 2 == 0 ? width : height;
            int outHeight = turns % 2 == 0 ? height : width;
            int[] rgb = new int[width * height];
            for (int row = 0; row < height; row++) {
               for (int col = 0; col < width; col++) {
                  int p = pixels[offset + row * scanlength + col] & 0xFFFF;
                  int argb = (p >> 12) * 0x11000000 + ((p >> 8) & 15) * 0x110000
                        + ((p >> 4) & 15) * 0x1100 + (p & 15) * 0x11;
                  int sx = flip ? width - 1 - col : col;
                  int dx = sx;
                  int dy = row;
                  if (turns == 1) {
                     dx = row;
                     dy = width - 1 - sx;
                  } else if (turns == 2) {
                     dx = width - 1 - sx;
                     dy = height - 1 - row;
                  } else if (turns == 3) {
                     dx = height - 1 - row;
                     dy = sx;
                  }
                  rgb[dy * outWidth + dx] = argb;
               }
            }
            // Drawn as an image, so the Graphics' translation, clip and alpha blending apply.
            g.drawImage(Image.createRGBImage(rgb, outWidth, outHeight, true), x, y,
                  Graphics.TOP | Graphics.LEFT);
         }

         public void getPixels(short[] pixels, int offset, int scanlength, int x, int y,
               int width, int height, int format) {
            int[] rgb = new int[width * height];
            ((DisplayGraphics) g).getImage().getRGB(rgb, 0, width, x + g.getTranslateX(),
                  y + g.getTranslateY(), width, height);
            for (int row = 0; row < height; row++) {
               for (int col = 0; col < width; col++) {
                  int argb = rgb[row * width + col];
                  pixels[offset + row * scanlength + col] = (short) ((argb >>> 28) << 12
                        | ((argb >> 20) & 15) << 8 | ((argb >> 12) & 15) << 4 | (argb >> 4) & 15);
               }
            }
         }
      };
   }
}

/*
 * Repaints the given canvas and requests garbage collection every delayMs milliseconds. While
 * paused, it spins on Thread.yield instead; paused is volatile so the UI thread's changes are
 * seen.
 */
package solvotec;

import com.nokia.mid.ui.FullCanvas;

public class RepaintThread implements Runnable {
   FullCanvas canvas;
   public int delayMs = 100;
   public volatile boolean paused = false;

   public RepaintThread(FullCanvas canvas, int delayMs) {
      this.canvas = canvas;
      this.delayMs = delayMs;
   }

   public void run() {
      while(true) {
         if (!this.paused) {
            this.canvas.repaint();
            System.gc();

            try {
               Thread.sleep(this.delayMs);
            } catch (InterruptedException e) {
               ;
            }
         } else {
            Thread.yield();
         }
      }
   }
}

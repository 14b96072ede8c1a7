/*
 * Timer task that ends the title screen by calling GameCanvas.stopSplashTimer when it fires.
 */
package solvotec;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
   private final GameCanvas canvas;

   SplashTimerTask(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public void run() {
      if (this.canvas.timer != null) {
         this.canvas.stopSplashTimer();
      }

   }
}

/*
 * Calls handler.accept with pending over and over on its own thread. It spins with Thread.yield
 * while pending is 0 or waiting is set, and sleeps delayMillis after each call. suspendLoop ends
 * run's loop; once run has returned, resumeLoop cannot restart it.
 */
package solvotec;

public class LoopThread extends Thread {

   private volatile boolean suspended = false;
   private long delayMillis = 1L;
   public volatile int pending = 0;
   public boolean enabled = false;
   public volatile boolean waiting = false;
   private final Callback handler;

   public LoopThread(Callback handler) {
      this.handler = handler;
   }

   public void suspendLoop() {
      this.suspended = true;
   }

   public void resumeLoop() {
      this.suspended = false;
   }

   public int getPending() {
      return this.pending;
   }

   public void setDelay(long delayMillis) {
      this.delayMillis = delayMillis;
   }

   public synchronized void setPending(int pending) {
      this.pending = pending;
   }

   public synchronized void consume(int value) {
      // Clears pending only when it still equals value, so a newer value set in the meantime
      // survives.
      if (value == this.pending) {
         this.pending = 0;
      }

   }

   public void run() {
      while(!this.suspended) {
         while(this.pending == 0 && !this.suspended || this.waiting) {
            Thread.yield();
         }

         this.handler.accept(this.pending);

         try {
            Thread.sleep(this.delayMillis);
         } catch (InterruptedException e) {
         }
      }
   }
}

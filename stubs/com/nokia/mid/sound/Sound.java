/*
 * Stand-in for the Nokia UI API class of this name, which no registry serves. A device stand-in:
 * it plays nothing and prints one line of what it was asked.
 */
package com.nokia.mid.sound;

public class Sound {
   private byte[] data;

   public Sound(byte[] data, int type) {
      init(data, type);
   }

   public void init(byte[] data, int type) {
      this.data = data;
   }

   public void setGain(int gain) {
   }

   public void play(int loop) {
      System.out.println("sound play " + data.length + " bytes");
   }

   public void release() {
   }
}

/*
 * Plays short built-in tunes and vibration, each gated by a stored setting in SettingsStore: flag
 * 2 for sound and flag 1 for vibration. playSoundId picks a byte array by index and hands it to
 * playSound.
 */
package solvotec;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer {
   private volatile boolean soundEnabled = true;
   private Sound sound = null;
   private volatile int volume = 0;

   public byte[] getSoundData(int i) {
      // There are six tables, with indexes 0 to 5. The array is rebuilt on every call, and an
      // index outside that range throws ArrayIndexOutOfBoundsException.
      byte[][] sounds = new byte[][]{{2, 74, 58, 64, 4, 0, 9, 36, 98, 8, 57, 0, 0}, {2, 74, 58, 64, 4, 0, 27, 48, -94, -76, 73, -86, 28, -95, -86, 24, -95, 90, 19, -95, 26, 32, -45, 0, 0}, {2, 74, 58, 64, 4, 0, 7, 42, -126, -52, 0}, {2, 74, 58, 64, 4, 0, 63, 22, -126, -84, 56, -61, 12, 73, 54, 32, -30, 8, -48, -124, 8, -48, -124, 8, -48, -115, 8, -48, -124, 8, -64, -124, 8, -80, -115, 8, 64, -115, 8, 64, -115, 8, -48, -115, 8, 64, -116, 8, 64, -117, 0, 0}, {2, 74, 58, 64, 4, 0, 31, 4, -126, -80, 49, 68, -111, 98, 12, 64, -117, 10, -64, -59, 18, 69, -123, -96, 77, -128, 0}, {2, 74, 58, 64, 4, 0, 9, 28, -126, 52, 45, 16, 0}};
      return sounds[i];
   }

   /**
    * Plays only while stored setting 2 (sound) is on, making a new Sound for each call and
    * releasing the one before. Gain 128 is within the Nokia 0-255 range.
    */
   void playSound(int track, byte[] data) {
      if (SettingsStore.readFlagSafe(2)) {
         if (this.sound != null) {
            this.sound.release();
         }
         this.sound = new Sound(data, 1);
         this.sound.setGain(128);
         this.sound.init(data, 1);
         this.sound.play(1);
      }

   }

   void playSoundId(int i) {
      if (SettingsStore.readFlagSafe(2)) {
         this.playSound(1, this.getSoundData(i));
      }

   }

   void vibrate() {
      if (SettingsStore.readFlagSafe(1)) {
         // Vibrates at strength 100 for 300 ms; any exception from the device call is ignored.
         try {
            DeviceControl.startVibra(100, 300L);
         } catch (Exception e) {
            ;
         }
      }

   }
}

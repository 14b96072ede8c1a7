/*
 * Stand-in for the Nokia UI API class of this name, which no registry serves. A device stand-in:
 * it vibrates nothing and prints one line of what it was asked.
 */
package com.nokia.mid.ui;

public class DeviceControl {

   public static void startVibra(int frequency, long duration) {
      System.out.println("vibra " + frequency + " " + duration + "ms");
   }
}

/*
 * Stand-in for the Nokia UI API class of this name, which no registry serves: a Canvas that
 * takes the whole screen. Written from this project's callers only.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

   protected FullCanvas() {
      setFullScreenMode(true);
   }
}

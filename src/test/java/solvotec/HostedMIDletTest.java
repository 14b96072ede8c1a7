package solvotec;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as a phone would, and drives it through
 * its canvases' own key handlers.
 */
public abstract class HostedMIDletTest {
   SolvotecMIDlet midlet;

   @Before
   public void startMIDlet() {
      if (System.getProperty("microedition.locale") == null) {
         System.setProperty("microedition.locale", "en-US");
      }
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--propertiesjad", "solvotec.jad", "solvotec.SolvotecMIDlet"});
      midlet = (SolvotecMIDlet) MIDletBridge.getCurrentMIDlet();
      waitFor("startApp", () -> current() != null);
   }

   Object current() {
      return Display.getDisplay(midlet).getCurrent();
   }

   static void waitFor(String what, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 10000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         Thread.yield();
      }
   }

   /** Splash, key 5, title, any key: the main menu. */
   void toMenu() {
      midlet.gameCanvas.keyPressed(53);
      midlet.gameCanvas.keyPressed(53);
   }

   /** Steps with key 6 to the menu slot, then activates it with key 5. */
   void choose(int slot) {
      for (int i = 0; i < 10 && midlet.gameCanvas.selectedItem != slot; i++) {
         midlet.gameCanvas.keyPressed(54);
      }
      midlet.gameCanvas.keyPressed(53);
   }

   /** Menu NEW GAME, then a key past the "LEVEL 1" banner: level 1 runs on the game screen. */
   GameScreen newGame() {
      toMenu();
      choose(1);
      midlet.gameCanvas.keyPressed(53);
      waitFor("the game screen", () -> current() == midlet.gameScreen);
      return midlet.gameScreen;
   }

   void press(GameScreen screen, int key) {
      screen.keyPressed(key);
      screen.keyReleased(key);
   }

   /** The y of each text that the last call of texts saw drawn. */
   final List<Integer> textYs = new ArrayList<Integer>();

   /** Paints the canvas into a mutable image and returns the texts it drew, in drawing order. */
   List<String> texts(Canvas canvas) {
      final List<String> texts = new ArrayList<String>();
      textYs.clear();
      J2SEMutableImage image = (J2SEMutableImage) Image.createImage(176, 220);
      J2SEDisplayGraphics g = new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
         public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
            textYs.add(y);
            super.drawString(text, x, y, anchor);
         }
      };
      if (canvas instanceof GameCanvas) {
         ((GameCanvas) canvas).paint(g);
      } else {
         ((GameScreen) canvas).paint(g);
      }
      return texts;
   }
}

package solvotec;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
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
 * its canvases' own key handlers on the host's event thread, where the host delivers keys and
 * paints.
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

   /** Runs the action on the host's event thread and waits for its result. */
   <T> T onHost(Callable<T> action) {
      FutureTask<T> task = new FutureTask<T>(action);
      Display.getDisplay(midlet).callSerially(task);
      try {
         return task.get(10, TimeUnit.SECONDS);
      } catch (ExecutionException e) {
         if (e.getCause() instanceof Error) {
            throw (Error) e.getCause();
         }
         throw new RuntimeException(e.getCause());
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   void onHost(Runnable action) {
      onHost(Executors.callable(action));
   }

   /** A key on the menu canvas. */
   void press(int key) {
      onHost(() -> midlet.gameCanvas.keyPressed(key));
   }

   /** A key held down on the game screen. */
   void hold(GameScreen screen, int key) {
      onHost(() -> screen.keyPressed(key));
   }

   void release(GameScreen screen, int key) {
      onHost(() -> screen.keyReleased(key));
   }

   /** Presses the key again and again, as a player does after a crash drops it, until done. */
   void keepPressing(GameScreen screen, int key, String what, BooleanSupplier done) {
      waitFor(what, () -> {
         hold(screen, key);
         return done.getAsBoolean();
      });
   }

   /** Splash, key 5, title, any key: the main menu. */
   void toMenu() {
      press(53);
      press(53);
   }

   /** Steps with key 6 to the menu slot. */
   void select(int slot) {
      for (int i = 0; i < 10 && midlet.gameCanvas.selectedItem != slot; i++) {
         press(54);
      }
   }

   /** Steps to the menu slot, then activates it with key 5. */
   void choose(int slot) {
      select(slot);
      press(53);
   }

   /** Menu NEW GAME, then a key past the "LEVEL 1" banner: level 1 runs on the game screen. */
   GameScreen newGame() {
      toMenu();
      choose(1);
      press(53);
      waitFor("the game screen", () -> current() == midlet.gameScreen);
      return midlet.gameScreen;
   }

   /** What the program printed while the action ran: the device stand-ins report there. */
   static String printed(Runnable action) {
      PrintStream out = System.out;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytes, true));
      try {
         action.run();
      } finally {
         System.setOut(out);
      }
      return bytes.toString();
   }

   /** A private member of one of the MIDlet's own objects. */
   static Object field(Object owner, String name) throws Exception {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
   }

   /** The y of each text that the last call of texts saw drawn. */
   final List<Integer> textYs = new ArrayList<Integer>();

   /** Paints the canvas into a mutable image and returns the texts it drew, in drawing order. */
   List<String> texts(Canvas canvas) {
      final List<String> texts = new ArrayList<String>();
      return onHost(() -> {
         textYs.clear();
         J2SEMutableImage image = (J2SEMutableImage) Image.createImage(176, 220);
         Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
         J2SEDisplayGraphics g = new J2SEDisplayGraphics(awt, image) {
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
      });
   }
}

/*
 * Splash and title paint no text; after keys 1 and 5 the title times out by itself into the main
 * menu with slot 1, NEW GAME, selected.
 */
package solvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends HostedMIDletTest {

   @Test
   public void splashThenTitleThenMenuWithNewGameSelected() {
      assertEquals(midlet.gameCanvas, current());
      assertTrue(texts(midlet.gameCanvas).isEmpty());
      press(49);
      press(53);
      assertTrue("title", texts(midlet.gameCanvas).isEmpty());
      waitFor("the title to time out", () -> texts(midlet.gameCanvas).contains("NEW GAME"));
      assertEquals(1, midlet.gameCanvas.selectedItem);
   }
}

/*
 * Sets the es-ES locale before any test, so startMIDlet keeps it instead of its en-US default,
 * restores en-US afterwards, and checks that the menu and level banner come from the Spanish
 * table.
 */
package solvotec;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpanishTest extends HostedMIDletTest {

   @BeforeClass
   public static void spanishPhone() {
      System.setProperty("microedition.locale", "es-ES");
   }

   @AfterClass
   public static void englishPhone() {
      System.setProperty("microedition.locale", "en-US");
   }

   @Test
   public void menuComesFromTheSpanishTable() {
      toMenu();
      assertEquals("NUEVO JUEGO", texts(midlet.gameCanvas).get(0));
      choose(1);
      assertEquals("NIVEL 1", texts(midlet.gameCanvas).get(0));
   }
}

/*
 * Holds fifty UI strings in English or Spanish, chosen once in the constructor, and returns them
 * by numeric id. GameCanvas looks labels up by these ids, so both tables must keep the same
 * meaning at each id.
 */
package solvotec;

class StringTable {
   private static StringTable instance = null;
   private String[] strings;
   /**
    * Set only when the Spanish table is chosen and never cleared, so once any StringTable picks
    * Spanish it stays true.
    */
   public static boolean isSpanish = false;

   StringTable(String locale, String encoding) {
      // Only the exact tag es-ES selects Spanish; any other value, such as es or es-MX, falls back
      // to English.
      if (locale.equals("es-ES")) {
         this.strings = this.loadSpanishStrings();
         isSpanish = true;
      } else {
         this.strings = this.loadEnglishStrings();
      }

   }

   private String[] loadSpanishStrings() {
      // Every id from 0 to 49 is assigned, though not in order, so getString never returns null
      // for an id in range. Ids 29 to 32 and 37 hold placeholder dashes. Id 34 is the instructions
      // text that GameCanvas wraps into pages, and id 38 ends in a space so the level number can
      // be appended directly.
      String[] strings = new String[50];
      strings[0] = "ACERCA";
      strings[1] = "CONTINUAR";
      strings[2] = "INSTRUCCIONES";
      strings[3] = "NUEVO JUEGO";
      strings[4] = "OFF";
      strings[5] = "ON";
      strings[6] = "CONTROLES";
      strings[7] = "SONIDO";
      strings[8] = "VERSION";
      strings[9] = "VIBRACIÓN";
      strings[10] = "Vidas";
      strings[11] = "Puntos";
      strings[12] = "Pulsa para continuar";
      strings[13] = "Use softkey to quit";
      strings[14] = "You";
      strings[15] = "¡Destruido!";
      strings[16] = "GUARDAR";
      strings[17] = "CARGAR";
      strings[18] = "Siguiente pantalla";
      strings[19] = "Derecha";
      strings[20] = "Izquierda";
      strings[21] = "Arriba";
      strings[22] = "Diagonal";
      strings[23] = "Diagonal";
      strings[24] = "Abajo";
      strings[25] = "Disparar";
      strings[26] = "Pantalla";
      strings[27] = "Energía";
      strings[28] = "Partida guardada";
      strings[29] = "---";
      strings[30] = "---";
      strings[31] = "---";
      strings[32] = "---";
      strings[33] = "Enhorabuena! Has liberado tu país";
      strings[37] = "---";
      strings[39] = "MISIÓN COMPLETADA";
      strings[38] = "NIVEL ";
      strings[34] = "Destruye el ejército  enemigo. Dispara (5) y tira Bombas (0). Atento a los escudos de energia, Buena Suerte en tu objetivo.";
      strings[35] = "GAME OVER";
      strings[36] = "Pantalla secreta";
      strings[40] = "Expertos en aplicaciones";
      strings[41] = "móviles";
      strings[42] = "Producido y desarrollado";
      strings[43] = "por";
      strings[44] = "SALIR";
      strings[45] = "SIGUIENTE";
      strings[46] = "ATRAS";
      strings[47] = "ACEPTAR";
      strings[48] = "FIN";
      strings[49] = "Misil";
      return strings;
   }

   private String[] loadEnglishStrings() {
      // Uses the same ids as the Spanish table. Ids 4 and 5 are the OFF and ON labels returned by
      // getOnOffLabel, and 45 to 48 are the footer labels.
      String[] strings = new String[50];
      strings[0] = "ABOUT";
      strings[1] = "CONTINUE";
      strings[2] = "INSTRUCTIONS";
      strings[3] = "NEW GAME";
      strings[4] = "OFF";
      strings[5] = "ON";
      strings[6] = "CONTROLS";
      strings[7] = "SOUND";
      strings[8] = "Version";
      strings[9] = "VIBRATION";
      strings[10] = "Lives";
      strings[11] = "Points";
      strings[12] = "Press a key to resume";
      strings[13] = "Use softkey to quit";
      strings[14] = "You";
      strings[15] = "Destroyed!";
      strings[16] = "SAVE";
      strings[17] = "LOAD";
      strings[18] = "Next level";
      strings[19] = "Right";
      strings[20] = "Left";
      strings[21] = "Up";
      strings[22] = "Diag.";
      strings[23] = "Diag.";
      strings[24] = "Down";
      strings[25] = "Fire";
      strings[26] = "Level";
      strings[27] = "Energy";
      strings[28] = "Game saved";
      strings[29] = "---";
      strings[30] = "---";
      strings[31] = "---";
      strings[32] = "---";
      strings[33] = "Congratulations! Your country is now free.";
      strings[37] = "---";
      strings[39] = "MISSION COMPLETED";
      strings[38] = "LEVEL ";
      strings[34] = "The objective of the game is to eliminate the enemy's army. Fire (5) and bomb (0) them. Watch out your energy shields, and Good Luck in your Mission";
      strings[35] = "GAME OVER";
      strings[36] = "SECRET SCREEN";
      strings[40] = "mobile aplications";
      strings[41] = "experts";
      strings[42] = "Produced & Developed";
      strings[43] = "by";
      strings[44] = "EXIT";
      strings[45] = "NEXT";
      strings[46] = "BACK";
      strings[47] = "ACCEPT";
      strings[48] = "END";
      strings[49] = "Missil";
      return strings;
   }

   /**
    * Valid ids are 0 to 49; anything else, including a negative id, throws
    * IllegalArgumentException. Example: id 50 gives the message id=50 is out of bounds. max=50.
    */
   String getString(int id) {
      if (id >= 0 && id < this.strings.length) {
         return this.strings[id];
      } else {
         throw new IllegalArgumentException("id=" + id + " is out of bounds. max=" + this.strings.length);
      }
   }
}

/*
 * Drives the full-screen front end around the game: a splash image, a timed title image, a main
 * menu that shows one entry at a time, and sub-screens for instructions, controls, credits, save,
 * load, level start, game over and game complete. Boolean flags choose the screen. keyPressed and
 * the midlet set them, and paint reads them in a fixed order, so the first true flag wins. Each
 * key updates the flags through selectNext, selectPrevious or activateSelected and then repaints.
 * Settings and saved progress go through SettingsStore, and play state lives on the midlet's
 * gameScreen.
 */
package solvotec;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends FullCanvas {
   private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private final SolvotecMIDlet midlet;
   private final StringTable strings;
   public boolean gameInProgress;
   public boolean hasSavedGame;
   /**
    * Index into menuItems of the one entry the menu draws. It starts at 1 because entry 0 is
    * disabled until a game is in progress.
    */
   public int selectedItem;
   private int frames;
   /**
    * Zero-based page of the wrapped instructions text, five lines per page.
    */
   private int page;
   /**
    * menuItems and menuEnabled run in parallel over ten entries. Entries 0, 7 and 8 are recomputed
    * from gameInProgress and hasSavedGame before each cursor move and each menu paint.
    */
   private String[] menuItems;
   public boolean[] menuEnabled;
   private boolean showingTitle;
   private boolean showingSplash;
   /**
    * When true, paint draws the title image as a backdrop behind the text. Opening a sub-screen
    * clears it for a plain black background, and closing one sets it again.
    */
   public boolean needsRepaint;
   private int splashTicks;
   private boolean showingPages;
   /**
    * Set by paint when the current instructions page runs past the end of the text. selectNext
    * reads it, so it is only current after a paint.
    */
   private boolean lastPage;
   private boolean showingCredits;
   private boolean showingLoad;
   private boolean showingSaved;
   private boolean showingControls;
   public boolean showingLevelStart;
   public boolean showingGameOver;
   public boolean showingGameComplete;
   public int level;
   /**
    * These hold the stored setting as it was read just before being toggled, so they keep the old
    * value. The menu label reads the store instead.
    */
   boolean soundOn;
   boolean vibrationOn;
   /**
    * Baseline y of the first credits line. paint lowers it by one on each credits frame.
    */
   private int creditsTicks;
   /**
    * Created paused at 150 ms. Only the credits screen unpauses it, at 100 ms, and leaving credits
    * pauses it again.
    */
   RepaintThread repaintThread;
   Thread thread;
   /**
    * Replaced on each startSplashTimer call, because a cancelled java.util.Timer cannot schedule
    * again.
    */
   Timer timer = new Timer();

   GameCanvas(SolvotecMIDlet midlet, StringTable strings) {
      this.gameInProgress = false;
      this.hasSavedGame = false;
      this.selectedItem = 1;
      this.frames = 0;
      this.page = 0;
      this.menuItems = new String[10];
      this.menuEnabled = new boolean[10];
      this.showingTitle = false;
      this.showingSplash = true;
      this.needsRepaint = true;
      this.splashTicks = 0;
      this.showingPages = false;
      this.lastPage = false;
      this.showingCredits = false;
      this.showingLoad = false;
      this.showingSaved = false;
      this.showingControls = false;
      this.showingLevelStart = false;
      this.showingGameOver = false;
      this.showingGameComplete = false;
      this.level = 0;
      this.soundOn = false;
      this.vibrationOn = false;
      this.creditsTicks = 0;
      this.midlet = midlet;
      this.strings = strings;
      // Menu positions are fixed: continue, new game, instructions, controls, sound, vibration,
      // about, save, load, exit. The cases in activateSelected's switch use these same positions.
      this.menuItems[0] = new String(strings.getString(1));
      this.menuEnabled[0] = false;
      this.menuItems[1] = new String(strings.getString(3));
      this.menuEnabled[1] = true;
      this.menuItems[2] = new String(strings.getString(2));
      this.menuEnabled[2] = true;
      this.menuItems[3] = new String(strings.getString(6));
      this.menuEnabled[3] = true;
      this.menuItems[4] = new String(strings.getString(7));
      this.menuEnabled[4] = true;
      this.menuItems[5] = new String(strings.getString(9));
      this.menuEnabled[5] = true;
      this.menuItems[6] = new String(strings.getString(0));
      this.menuEnabled[6] = true;
      this.menuItems[7] = new String(strings.getString(16));
      this.menuEnabled[7] = false;
      this.menuItems[8] = new String(strings.getString(17));
      this.menuEnabled[8] = false;
      this.menuItems[9] = new String(strings.getString(44));
      this.menuEnabled[9] = true;
      // The thread starts at once but does no repainting while paused; it loops on Thread.yield
      // instead.
      this.repaintThread = new RepaintThread(this, 150);
      this.repaintThread.paused = true;
      this.thread = new Thread(this.repaintThread);
      this.thread.start();

      // A failure to set up the store is swallowed, so the canvas is still built.
      try {
         SettingsStore.initialize();
      } catch (Exception ex) {
         ;
      }

   }

   /**
    * Called at the start of every paint, so hasSavedGame follows the store. If the read throws,
    * hasSavedGame keeps its old value and entry 7 is disabled until the enabled entries are next
    * recomputed.
    */
   public void refreshSavedGame() {
      try {
         this.hasSavedGame = SettingsStore.readFlag(SettingsStore.FLAG_SLOT);
      } catch (Exception ex) {
         this.menuEnabled[7] = false;
      }

   }

   /**
    * Checks splash, title, level start, game over and game complete first, then menu or sub-screen
    * navigation. Every key ends with a repaint.
    */
   public void keyPressed(int keyCode) {
      // Only key code 53 (the 5 key) leaves the splash. It shows the title image and arms the
      // four-second timer that ends it.
      if (this.showingSplash) {
         if (53 == keyCode) {
            this.showingSplash = false;
            this.showingTitle = true;
            this.startSplashTimer();
            this.repaint();
         }
      } else if (this.showingTitle) {
         // Any key ends the title early, cancelling the pending timer.
         this.stopSplashTimer();
      } else if (this.showingLevelStart) {
         // Any key starts play. Level 0 means a new game, started with startLevel(-1); any other
         // level resumes the paused game.
         this.showingLevelStart = false;
         this.midlet.gameScreen.levelAdvanced = false;
         if (this.level == 0) {
            this.midlet.startLevel(-1);
         } else {
            this.midlet.resumeGame();
         }
      } else if (this.showingGameOver) {
         // Game over and game complete close on any key and fall back to the menu. needsRepaint is
         // set so the title backdrop returns.
         this.showingGameOver = false;
         this.needsRepaint = true;
      } else if (this.showingGameComplete) {
         this.showingGameComplete = false;
         this.needsRepaint = true;
      } else {
         // These three tests are separate ifs, not else-ifs. Forward is right (game action 5), the
         // 6 key or the right soft key (-7). Back is left, the 4 key or the left soft key (-6).
         // Activate is 5, fire or the middle soft key (-5). On text screens, forward and back
         // match the footer labels drawn at the right and left.
         if (5 == this.getGameAction(keyCode) || 54 == keyCode || keyCode == -7) {
            this.selectNext();
         }

         if (2 == this.getGameAction(keyCode) || 52 == keyCode || keyCode == -6) {
            this.selectPrevious();
         }

         if (53 == keyCode || 8 == this.getGameAction(keyCode) || keyCode == -5) {
            this.activateSelected();
         }
      }

      // Repainting after every key is what refreshes lastPage and the enabled entries that the
      // next key press relies on.
      this.repaint();
   }

   /**
    * On the menu, moves the cursor to the next enabled entry, wrapping from 9 to 0. On the
    * instructions, it turns the page or closes them after the last page, and on the load screen it
    * loads the save. On the credits, controls and saved screens it does nothing.
    */
   private void selectNext() {
      int index = this.selectedItem;

      // The enabled entries are refreshed first, so the skip below matches the current game and
      // save state.
      if (this.gameInProgress) {
         this.menuEnabled[0] = true;
         this.menuEnabled[7] = true;
      } else {
         this.menuEnabled[0] = false;
         this.menuEnabled[7] = false;
      }

      if (this.hasSavedGame) {
         this.menuEnabled[8] = true;
      } else {
         this.menuEnabled[8] = false;
      }

      if (!this.showingPages && !this.showingCredits && !this.showingControls && !this.showingSaved && !this.showingLoad) {
         // Example with no game and no save: from 6 the loop skips disabled 7 and 8 and stops at
         // 9. From 9 it wraps to 0, which is disabled, and stops at 1. Entries 1 to 6 and 9 are
         // never disabled in this class, so the loop ends.
         do {
            ++index;
            if (index == this.menuItems.length) {
               index = 0;
            }
         } while(!this.menuEnabled[index]);

         this.selectedItem = index;
      } else if (this.showingPages) {
         // lastPage comes from the last paint. Closing resets paging, so the next visit opens at
         // page 0.
         if (!this.lastPage) {
            ++this.page;
         } else {
            this.showingPages = false;
            this.page = 0;
            this.lastPage = false;
            this.needsRepaint = true;
         }
      } else if (this.showingLoad) {
         // The forward key is the accept action of the load screen.
         this.loadGame();
      }

   }

   /**
    * Mirror of selectNext. It moves backward through enabled entries, wrapping from 0 to 9, and
    * acts as the back action on sub-screens.
    */
   private void selectPrevious() {
      int index = this.selectedItem;

      if (this.gameInProgress) {
         this.menuEnabled[0] = true;
         this.menuEnabled[7] = true;
      } else {
         this.menuEnabled[0] = false;
         this.menuEnabled[7] = false;
      }

      if (this.hasSavedGame) {
         this.menuEnabled[8] = true;
      } else {
         this.menuEnabled[8] = false;
      }

      if (!this.showingPages && !this.showingCredits && !this.showingControls && !this.showingSaved && !this.showingLoad) {
         do {
            --index;
            if (index < 0) {
               index = this.menuItems.length - 1;
            }
         } while(!this.menuEnabled[index]);

         this.selectedItem = index;
      } else {
         if (this.showingPages) {
            // Stepping back clears lastPage, because paint sets it again only on a page that runs
            // out of text. At page 0, back closes the instructions.
            if (this.page > 0) {
               --this.page;
               this.lastPage = false;
            } else {
               this.showingPages = false;
               this.page = 0;
               this.lastPage = false;
               this.needsRepaint = true;
            }
         }

         if (this.showingLoad) {
            this.showingLoad = false;
            this.needsRepaint = true;
         }

         // Leaving credits pauses the repaint thread so the canvas stops redrawing continuously.
         if (this.showingCredits) {
            this.showingCredits = false;
            this.repaintThread.paused = true;
            this.needsRepaint = true;
         } else if (this.showingControls) {
            this.showingControls = false;
            this.needsRepaint = true;
         } else if (this.showingSaved) {
            this.showingSaved = false;
            this.needsRepaint = true;
         }

      }
   }

   /**
    * Acts on the selected menu entry. On the instructions it closes them, and on the other
    * sub-screens it does nothing.
    */
   private void activateSelected() {
      if (!this.showingPages && !this.showingCredits && !this.showingLoad && !this.showingSaved && !this.showingControls) {
         switch(this.selectedItem) {
         case 0:
            this.midlet.resumeGame();
            this.needsRepaint = false;
            break;
         case 1:
            // A new game resets both the canvas level and the terrain index, then waits on the
            // level-start screen. The next key calls startLevel(-1) from keyPressed.
            this.level = 0;
            this.midlet.gameScreen.terrain.levelIndex = 0;
            this.showingLevelStart = true;
            this.needsRepaint = false;
            break;
         case 2:
            this.showingPages = true;
            this.page = 0;
            this.lastPage = false;
            this.needsRepaint = false;
            break;
         case 3:
            this.showingControls = true;
            this.needsRepaint = false;
            break;
         case 4:
            // Toggles stored setting 2: the old value is read into soundOn and its inverse is
            // written. The menu label reads the store, so it flips on the next paint.
            this.soundOn = SettingsStore.readFlagSafe(2);
            if (this.soundOn) {
               SettingsStore.writeFlag(2, false);
            } else {
               SettingsStore.writeFlag(2, true);
            }
            break;
         case 5:
            // The same toggle for stored setting 1, vibration.
            this.vibrationOn = SettingsStore.readFlagSafe(1);
            if (this.vibrationOn) {
               SettingsStore.writeFlag(1, false);
            } else {
               SettingsStore.writeFlag(1, true);
            }
            break;
         case 6:
            this.showingCredits = true;
            // Credits start with their first line at y 20, and the repaint thread advances the
            // scroll every 100 ms.
            this.creditsTicks = 20;
            this.repaintThread.paused = false;
            this.repaintThread.delayMs = 100;
            this.needsRepaint = false;
            break;
         case 7:
            // Saved first, so the saved screen, which reads the stored record, shows the values
            // just written.
            this.saveGame();
            this.showingSaved = true;
            this.needsRepaint = false;
            break;
         case 8:
            this.showingLoad = true;
            this.needsRepaint = false;
            break;
         case 9:
            this.midlet.exitGame();
         }
      } else if (this.showingPages) {
         // Select on the instructions closes them from any page.
         this.page = 0;
         this.lastPage = false;
         this.showingPages = false;
         this.needsRepaint = true;
      }

   }

   /**
    * Returns string 5 for true and string 4 for false, the ON and OFF labels.
    */
   String getOnOffLabel(boolean flag) {
      return this.strings.getString(flag ? 5 : 4);
   }

   /**
    * Draws one screen per call, checking flags in this order: splash, title, game complete, game
    * over, level start, instructions, controls, credits, load, saved, then the menu. The text
    * screens first clear to black and draw the title backdrop only when needsRepaint is set.
    */
   public void paint(Graphics g) {
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      int w = this.getWidth();
      int h = this.getHeight();
      // Reading the save flag here keeps the load entry in step with the store on every frame.
      this.refreshSavedGame();
      if (this.showingSplash) {
         this.drawSplashImage(g);
      } else if (this.showingTitle) {
         this.drawTitleImage(g);
      } else {
         g.setFont(smallFont);
         g.setColor(0);
         g.fillRect(0, 0, w, h);
         if (this.needsRepaint) {
            this.drawTitleImage(g);
         }

         g.setColor(16777215);
         if (this.showingGameComplete) {
            Vector hs = this.wrapText(this.strings.getString(33));

            // Up to eight wrapped lines are drawn, 10 pixels apart, from 25 pixels below the
            // centre. The early return skips the menu.
            for(int i = 0; i < 8; ++i) {
               if (i < hs.size()) {
                  g.drawString((String)hs.elementAt(i), w / 2, h / 2 + 25 + i * 10, Graphics.HCENTER | Graphics.BOTTOM);
               } else {
                  this.lastPage = true;
               }
            }

            return;
         } else if (this.showingGameOver) {
            // The black copies one pixel up-left and down-right of the white text give it a dark
            // outline over the backdrop.
            g.setColor(0);
            g.drawString(this.strings.getString(35), w / 2 - 1, h / 2 + 14, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(this.strings.getString(35), w / 2 + 1, h / 2 + 16, Graphics.HCENTER | Graphics.BOTTOM);
            g.setColor(16777215);
            g.drawString(this.strings.getString(35), w / 2, h / 2 + 15, Graphics.HCENTER | Graphics.BOTTOM);
         } else if (this.showingLevelStart) {
            g.setColor(0);
            // The level shows one-based, so level 0 reads as 1. A black copy under a white copy
            // offset by one pixel gives a shadow.
            g.drawString(this.strings.getString(38) + (this.level + 1), w >> 1, h / 2 + 15, Graphics.HCENTER | Graphics.BOTTOM);
            g.setColor(16777215);
            g.drawString(this.strings.getString(38) + (this.level + 1), (w >> 1) + 1, h / 2 + 16, Graphics.HCENTER | Graphics.BOTTOM);
            // The sound is requested on every paint of this screen, not only the first.
            this.midlet.gameScreen.soundPlayer.playSoundId(3);
         } else {
            if (this.showingPages) {
               Vector vec = this.wrapText(this.strings.getString(34));

               for(int i = 0; i < 5; ++i) {
                  if (this.page * 5 + i < vec.size()) {
                     g.drawString((String)vec.elementAt(i + this.page * 5), w / 2, 10 * i + 10, Graphics.HCENTER | Graphics.BOTTOM);
                  } else {
                     this.lastPage = true;
                  }
               }

               if (this.lastPage) {
                  g.drawString(this.strings.getString(48), w - 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               } else {
                  g.drawString(this.strings.getString(45), w - 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               }

               // BACK sits at the left to match the left soft key, which pages back or closes.
               g.drawString(this.strings.getString(46), 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               return;
            } else if (this.showingControls) {
               String[] lines = new String[8];
               // Each line pairs a control name with the digit key that performs it.
               lines[0] = this.strings.getString(19) + " 6";
               lines[1] = this.strings.getString(20) + " 4";
               lines[2] = this.strings.getString(21) + " 2";
               lines[3] = this.strings.getString(22) + " 3";
               lines[4] = this.strings.getString(23) + " 1";
               lines[5] = this.strings.getString(24) + " 8";
               lines[6] = this.strings.getString(25) + " 5";
               lines[7] = this.strings.getString(49) + " 0";

               for(int i = 0; i < 8; ++i) {
                  g.drawString(lines[i], w / 2, 10 * i + 10, Graphics.HCENTER | Graphics.BOTTOM);
               }

               g.drawString(this.strings.getString(46), 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               return;
            } else if (this.showingCredits) {
               String[] lines = new String[14];
               lines[0] = this.midlet.getAppProperty("MIDlet-Name");
               lines[1] = " ";
               lines[2] = "Example Games";
               lines[3] = "Design Studio";
               lines[4] = " ";
               lines[5] = this.strings.getString(40);
               lines[6] = this.strings.getString(41);
               lines[7] = " ";
               lines[8] = this.strings.getString(42);
               lines[9] = this.strings.getString(43);
               lines[10] = "Example Games";
               lines[11] = "Dev Team";
               lines[12] = " ";
               lines[13] = "www.examplegames.example";

               // the credits scroll up by one pixel per frame
               for(int i = 0; i < 14; ++i) {
                  // A line is drawn only while its baseline is below y 10. Example: with
                  // creditsTicks at 10, the first line would sit at y 10 and is skipped, while the
                  // second is drawn at 20. Once creditsTicks reaches -120, 140 frames after the
                  // start at 20, the last line is gone too.
                  if (this.creditsTicks + i * 10 > 10) {
                     g.drawString(lines[i], w / 2, this.creditsTicks + 10 * i, Graphics.HCENTER | Graphics.BOTTOM);
                  }
               }

               --this.creditsTicks;
               g.setColor(0);
               // A fixed 96 by 10 band at y 55 is blanked before the BACK label is drawn.
               g.fillRect(0, 55, 96, 10);
               g.setColor(16777215);
               g.drawString(this.strings.getString(46), 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               return;
            } else if (this.showingLoad) {
               String[] lines = new String[4];
               // The four stored slots are level index, lives, energy and score. The level shows
               // one-based, so a stored 2 reads as 3.
               lines[0] = this.strings.getString(26) + " " + Integer.toString(SettingsStore.loadSlots()[0] + 1);
               lines[1] = this.strings.getString(10) + " " + Integer.toString(SettingsStore.loadSlots()[1]);
               lines[2] = this.strings.getString(27) + " " + Integer.toString(SettingsStore.loadSlots()[2]);
               lines[3] = this.strings.getString(11) + " " + Integer.toString(SettingsStore.loadSlots()[3]);

               for(int i = 0; i < 4; ++i) {
                  g.drawString(lines[i], w / 2, 10 + 10 * i, Graphics.HCENTER | Graphics.BOTTOM);
               }

               // ACCEPT on the right matches the forward key, which loads, and BACK on the left
               // matches the back key.
               g.drawString(this.strings.getString(47), w - 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               g.drawString(this.strings.getString(46), 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               return;
            } else if (this.showingSaved) {
               // The heading sits above the same four slots, shifted one line lower than on the
               // load screen.
               g.drawString(this.strings.getString(28), w / 2, 10, Graphics.HCENTER | Graphics.BOTTOM);
               String[] lines = new String[4];
               lines[0] = this.strings.getString(26) + " " + Integer.toString(SettingsStore.loadSlots()[0] + 1);
               lines[1] = this.strings.getString(10) + " " + Integer.toString(SettingsStore.loadSlots()[1]);
               lines[2] = this.strings.getString(27) + " " + Integer.toString(SettingsStore.loadSlots()[2]);
               lines[3] = this.strings.getString(11) + " " + Integer.toString(SettingsStore.loadSlots()[3]);

               for(int i = 0; i < 4; ++i) {
                  g.drawString(lines[i], w / 2, 10 * i + 20, Graphics.HCENTER | Graphics.BOTTOM);
               }

               g.drawString(this.strings.getString(46), 20, h, Graphics.HCENTER | Graphics.BOTTOM);
               return;
            } else {
               // The menu branch recomputes the enabled entries itself, so a frame painted without
               // a key press is still correct.
               if (this.gameInProgress) {
                  this.menuEnabled[0] = true;
                  this.menuEnabled[7] = true;
               } else {
                  this.menuEnabled[0] = false;
                  this.menuEnabled[7] = false;
               }

               if (this.hasSavedGame) {
                  this.menuEnabled[8] = true;
               } else {
                  this.menuEnabled[8] = false;
               }

               // Only the selected entry is shown. The sound and vibration entries get the current
               // ON or OFF label, read from the store.
               String txt = this.menuItems[this.selectedItem];
               String value;
               if (this.selectedItem == 4) {
                  value = this.getOnOffLabel(SettingsStore.readFlagSafe(2));
                  txt = txt + " " + value;
               }

               if (this.selectedItem == 5) {
                  value = this.getOnOffLabel(SettingsStore.readFlagSafe(1));
                  txt = txt + " " + value;
               }

               // When the selected entry is disabled, as entry 0 is once gameInProgress is false,
               // no menu text is drawn.
               if (this.menuEnabled[this.selectedItem]) {
                  // Text width is estimated at 5 pixels per character to place a 12 by 12 sprite
                  // frame on each side, the left one mirrored. Example: SOUND ON is 8 characters,
                  // so coord is 40, the left sprite starts at w/2-37 and the right one at w/2+24.
                  int coord = txt.length() * 5;
                  dg.drawPixels(this.midlet.gameScreen.heliSprites.getFramePixels(0, false), true, 0, 12, w / 2 - coord / 2 - 17, h / 2 + 5, 12, 12, DirectGraphics.FLIP_HORIZONTAL, 4444);
                  dg.drawPixels(this.midlet.gameScreen.heliSprites.getFramePixels(0, false), true, 0, 12, w / 2 + coord / 2 + 4, h / 2 + 5, 12, 12, 0, 4444);
                  g.setColor(0);
                  g.drawString(txt, w / 2 - 1, h / 2 + 14, Graphics.HCENTER | Graphics.BOTTOM);
                  g.drawString(txt, w / 2 + 1, h / 2 + 16, Graphics.HCENTER | Graphics.BOTTOM);
                  g.setColor(16777215);
                  g.drawString(txt, w / 2, h / 2 + 15, Graphics.HCENTER | Graphics.BOTTOM);
               }

            }
         }
      }
   }

   /**
    * Stores the terrain level index, lives, energy and score as the four slots in that order.
    * loadGame and the load and saved screens read them back by the same positions.
    */
   private void saveGame() {
      SettingsStore.saveSlots(this.midlet.gameScreen.terrain.levelIndex, this.midlet.gameScreen.helicopter.lives, this.midlet.gameScreen.helicopter.energy, this.midlet.gameScreen.helicopter.score);
   }

   /**
    * Sets the terrain index to the stored one minus one and starts that level; a new game uses the
    * same offset by calling startLevel(-1) for index 0. Lives, energy and score are applied after
    * startLevel, so the stored values are the ones left in place.
    */
   private void loadGame() {
      this.midlet.gameScreen.terrain.levelIndex = SettingsStore.loadSlots()[0] - 1;
      this.midlet.startLevel(this.midlet.gameScreen.terrain.levelIndex);
      this.midlet.gameScreen.helicopter.lives = SettingsStore.loadSlots()[1];
      this.midlet.gameScreen.helicopter.energy = SettingsStore.loadSlots()[2];
      this.midlet.gameScreen.helicopter.score = SettingsStore.loadSlots()[3];
      this.showingLoad = false;
   }

   // splits the text into lines of up to 18 characters, breaking at spaces
   private Vector wrapText(String text) {
      Vector textVector = new Vector();
      int maxChar = 18;
      int startCharOfLine = 0;

      for(; startCharOfLine < text.length(); startCharOfLine = maxChar + 1) {
         String tempString = new String();
         // Each line starts at startCharOfLine and may reach 18 characters. When more text
         // follows, the end moves back to the nearest space, which is dropped because the next
         // line starts one past it. Example: with a space at 15 and none at 16 to 18, the first
         // line is characters 0 to 14 and the next starts at 16.
         maxChar = startCharOfLine + 18;
         if (maxChar < text.length() - 1) {
            while(text.charAt(maxChar) != ' ') {
               --maxChar;
            }

            tempString = text.substring(startCharOfLine, maxChar);
            textVector.addElement(tempString);
         } else {
            // When the rest fits, it becomes the last line. maxChar+1 is then at least the text
            // length, so the loop update ends the loop.
            tempString = text.substring(startCharOfLine, text.length());
            textVector.addElement(tempString);
            startCharOfLine = text.length();
         }
      }

      return textVector;
   }

   /**
    * Schedules a one-shot SplashTimerTask 4000 ms ahead on a fresh Timer. The old timer is
    * cancelled first, since a cancelled Timer rejects new tasks.
    */
   void startSplashTimer() {
      if (this.timer != null) {
         this.timer.cancel();
      }

      this.timer = new Timer();
      SplashTimerTask splashTimerTask = new SplashTimerTask(this);
      this.timer.schedule(splashTimerTask, 4000L);
   }

   /**
    * Runs on a key press during the title or on the timer thread. Timer.cancel may be called more
    * than once, and clearing showingTitle lets paint go on to the later screens.
    */
   final void stopSplashTimer() {
      this.timer.cancel();
      this.showingTitle = false;
      this.repaint();
   }

   /**
    * Loads the image on every call and centres it on screen.
    */
   private void drawTitleImage(Graphics g) {
      Image image = null;

      try {
         image = Image.createImage("/solvotec/solvotec_3510i.png");
      } catch (IOException e) {
         image = null;
      }

      g.drawImage(image, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
   }

   /**
    * Works like drawTitleImage, but with the splash resource. paint draws it until the 5 key is
    * pressed.
    */
   private void drawSplashImage(Graphics g) {
      Image image = null;

      try {
         image = Image.createImage("/solvotec/PREsplash.png");
      } catch (IOException e) {
         image = null;
      }

      g.drawImage(image, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
   }
}

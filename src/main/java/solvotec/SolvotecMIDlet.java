package solvotec;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class SolvotecMIDlet extends MIDlet {
    public htmlpMIDlet_GameScreen menuCanvas = null;
    public htmlpMIDlet_GameCanvas gameCanvas;
    private final StringTable localization;
    private final SoundPlayer vibrator;

    public SolvotecMIDlet() {
        String locale = System.getProperty("microedition.locale");
        String encoding = System.getProperty("microedition.encoding");
        this.localization = new StringTable(locale, encoding);
        this.vibrator = new SoundPlayer();

        this.gameCanvas = new htmlpMIDlet_GameCanvas(
            this,
            this.localization);

        this.menuCanvas = new htmlpMIDlet_GameScreen(
            this,
            this.localization,
            this.vibrator);
    }

    /**
     * On first launch nothing is current, so the game canvas is shown; on resume the screen that
     * was current before the pause is kept.
     */
    public void startApp() {
        Displayable currDisplay = 
            Display.getDisplay(this).getCurrent();
        if (currDisplay == null) {
            Display.getDisplay(this).setCurrent(
                this.gameCanvas);
        } else {
            Display.getDisplay(this).setCurrent(currDisplay);
        }
    }

    public void pauseApp() {
        if (this.menuCanvas != null) {
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Passes unconditional true, unlike quit(); both call destroyApp themselves because
     * notifyDestroyed does not make the platform call it.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    void showGame(boolean gameOver, boolean levelAdvance) {
        // The menu's levelAdvanced flag takes precedence over both arguments, and levelAdvance
        // wins over gameOver when both are true.
        if (this.menuCanvas.levelAdvanced == true) {
            this.gameCanvas.repaintFlag = true;
            this.gameCanvas.gameInProgress = false;
            this.gameCanvas.saveGame = false;
            this.gameCanvas.gameComplete = true;
            this.gameCanvas.selectedOption = 1;
        } else if (levelAdvance) {
            this.gameCanvas.levelStart = true;
            this.gameCanvas.repaintFlag = true;
        } else if (gameOver) {
            this.gameCanvas.repaintFlag = true;
            this.gameCanvas.selectedOption = 1;
            this.gameCanvas.gameInProgress = false;
            this.gameCanvas.saveGame = false;
            this.gameCanvas.gameOver = true;
        } else {
            this.gameCanvas.repaintFlag = true;
            this.gameCanvas.selectedOption = 0;
            this.gameCanvas.gameInProgress = true;
            this.gameCanvas.saveGame = true;
        }

        // Flags are set before the canvas is shown and repainted so the first paint already sees
        // them.
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        this.gameCanvas.repaint();
    }

    void showMenu() {
        Display.getDisplay(this).setCurrent(this.menuCanvas);
        this.menuCanvas.paused = false;
    }

    void showMenuOption(int option) {
        // The level is restarted before the menu is shown, so it never appears with the old level.
        this.menuCanvas.restartLevel(option);
        Display.getDisplay(this).setCurrent(this.menuCanvas);
        this.gameCanvas.gameInProgress = true;
    }

    void quit() {
        destroyApp(false);
        notifyDestroyed();
    }
}

/*
 * Starts the application and switches the display between the canvas and the game screen. The
 * constructor reads the device locale and encoding into one string table that both views share,
 * and passes the sound player to the game screen. showResult, resumeGame and startLevel move
 * control between the two views. They set flags on the canvas or on the game screen's render loop
 * and make one view current.
 */
package solvotec;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class SolvotecMIDlet extends MIDlet {
    public GameScreen gameScreen = null;
    public GameCanvas gameCanvas;
    private final StringTable localization;
    private final SoundPlayer soundPlayer;

    public SolvotecMIDlet() {
        String locale = System.getProperty("microedition.locale");
        String encoding = System.getProperty("microedition.encoding");
        this.localization = new StringTable(locale, encoding);
        this.soundPlayer = new SoundPlayer();

        this.gameCanvas = new GameCanvas(
            this,
            this.localization);

        this.gameScreen = new GameScreen(
            this,
            this.localization,
            this.soundPlayer);
    }

    /**
     * startApp runs at launch and again when the app resumes from a pause. Only at launch, when
     * nothing is displayed yet, does it show the canvas; otherwise it redisplays whatever view was
     * current.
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
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Passes unconditional true, unlike showError(); both call destroyApp themselves because
     * notifyDestroyed does not make the platform call it.
     */
    public void exitGame() {
        destroyApp(true);
        notifyDestroyed();
    }

    void showResult(boolean gameOver, boolean levelAdvance) {
        // The game screen's gameComplete flag takes precedence over both arguments, and
        // levelAdvance wins over gameOver when both are true.
        if (this.gameScreen.gameComplete) {
            this.gameCanvas.needsRepaint = true;
            this.gameCanvas.gameInProgress = false;
            this.gameCanvas.hasSavedGame = false;
            this.gameCanvas.showingGameComplete = true;
            this.gameCanvas.selectedItem = 1;
        } else if (levelAdvance) {
            this.gameCanvas.showingLevelStart = true;
            this.gameCanvas.needsRepaint = true;
        } else if (gameOver) {
            this.gameCanvas.needsRepaint = true;
            this.gameCanvas.selectedItem = 1;
            this.gameCanvas.gameInProgress = false;
            this.gameCanvas.hasSavedGame = false;
            this.gameCanvas.showingGameOver = true;
        } else {
            this.gameCanvas.needsRepaint = true;
            // In the remaining case the game stays in progress, with hasSavedGame set and item 0
            // selected, while game completion and game over both end the game and select item 1.
            this.gameCanvas.selectedItem = 0;
            this.gameCanvas.gameInProgress = true;
            this.gameCanvas.hasSavedGame = true;
        }

        // Every branch makes the canvas current and requests a repaint, so the flags set above
        // take effect on its next paint.
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        this.gameCanvas.repaint();
    }

    void resumeGame() {
        Display.getDisplay(this).setCurrent(this.gameScreen);
        // Unpauses the render loop only after the game screen has become current.
        this.gameScreen.renderLoop.paused = false;
    }

    void startLevel(int option) {
        this.gameScreen.restartLevel(option);
        Display.getDisplay(this).setCurrent(this.gameScreen);
        // Marks the game as in progress on the canvas, so the canvas reflects an active game when
        // control returns to it.
        this.gameCanvas.gameInProgress = true;
    }

    /**
     * destroyApp has an empty body, so the false argument changes nothing, and the app ends
     * exactly as in exitGame.
     */
    void showError() {
        destroyApp(false);
        notifyDestroyed();
    }
}

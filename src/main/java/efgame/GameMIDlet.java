package efgame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameState;

/**
 * The start: creates the game canvas, shows it full screen and runs its loop.
 */
public final class GameMIDlet extends MIDlet {
    /** Ends the canvas loop, which then ends the MIDlet. */
    public static boolean quitRequested;

    private GameCanvas canvas;

    protected void startApp() {
        // startApp runs again after every pause; only the first call builds the canvas and starts
        // its loop thread, and later calls resume the current state.
        if (canvas == null) {
            quitRequested = false;
            canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else if (canvas.getCurrentState() != null) {
            canvas.getCurrentState().resume();
        }
    }

    protected void pauseApp() {
        GameState state = canvas.getCurrentState();
        if (state != null) {
            state.pause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        // Only raises the flag; the canvas loop sees it at its next frame and calls
        // notifyDestroyed itself.
        quitRequested = true;
    }
}

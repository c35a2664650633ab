package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that owns the canvas between widgets: the title menu or the game being played.
 */
public interface GameState {
    /**
     * The canvas passed here is the one the state draws on while it owns the screen.
     */
    void enter(GameCanvas canvas);

    /** Called when the last open widget has closed and the state has the screen again. */
    void goBack();

    void release();

    /** Handles one key code (0 for none) and paints the frame. */
    void handleKey(int keyCode);

    void render(Graphics g);

    /**
     * The result reports whether the touch at x, y was taken.
     */
    boolean onTouch(int x, int y);

    void resume();

    void pause();

    void resumeMusic();
}

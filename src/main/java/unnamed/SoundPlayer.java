package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays one music track at a time; SoundLoader makes the players.
 */
public final class SoundPlayer {
    static Player[] players;
    /** The track that plays or is paused, -1 for none. */
    static int current = -1;
    private static boolean paused;

    private SoundPlayer() {
    }

    /** Plays track, loops times (-1 for ever), after stopping the one before. */
    static void play(int track, int loops) {
        // Stopping whatever plays first keeps one track at a time.
        stop(100);
        // players is null until SoundLoader finishes; play then does nothing and current stays -1.
        if (players == null || track >= players.length || players[track] == null) {
            return;
        }
        try {
            players[track].setLoopCount(loops);
            players[track].start();
            // current is set only after start succeeds.
            current = track;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops track, or whatever plays when track is 100. */
    static void stop(int track) {
        if (current != -1 && (track == 100 || track == current)) {
            try {
                players[current].stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            // current is cleared even when stop threw.
            current = -1;
            paused = false;
        }
    }

    public static void pause() {
        if (current != -1 && !paused) {
            try {
                players[current].stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            // Marked paused even if stop failed, so resume still tries start.
            paused = true;
        }
    }

    public static void resume() {
        if (current != -1 && paused) {
            try {
                players[current].start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            paused = false;
        }
    }
}

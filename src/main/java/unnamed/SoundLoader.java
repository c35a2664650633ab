package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Makes the music players, /m0.mid for the title and /m1.mid for the game, in its own thread;
 * loading is true until it has finished.
 */
public final class SoundLoader implements Runnable {
    public static boolean loading;
    /** The saved sound choice, once the players are made. */
    public static boolean soundEnabled;

    public SoundLoader(MIDlet midlet, GameCanvas canvas) {
        // Set before the thread starts, so no reader sees false before the players exist.
        loading = true;
        new Thread(this).start();
    }

    public void run() {
        Player[] players = new Player[2];
        for (int i = 0; i < players.length; i++) {
            try {
                players[i] = Manager.createPlayer(getClass().getResourceAsStream("/m" + i + ".mid"), "audio/midi");
                players[i].realize();
                players[i].prefetch();
            } catch (Exception e) {
                // A track that fails stays null, and SoundPlayer skips it.
                e.printStackTrace();
            }
        }
        SoundPlayer.players = players;
        // Bit 0 of the first save byte holds the sound choice. It is read before loading turns
        // false.
        soundEnabled = (GameCanvas2.saveData[0] & 1) != 0;
        loading = false;
    }
}

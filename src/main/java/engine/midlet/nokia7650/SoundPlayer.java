package engine.midlet.nokia7650;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One sound of the game's, a WAV resource played with MMAPI. A sound that can't be played is
 * logged and the game goes on without it. The int that the callers pass (always 0) is not used.
 */
class SoundPlayer {

    private final GameCanvas game;
    private final String name;
    private Player player;

    SoundPlayer(GameCanvas game, String name, int unused) {
        this.game = game;
        this.name = name;
        try {
            player = Manager.createPlayer(game.getClass().getResourceAsStream("/" + name + ".wav"),
                    "audio/x-wav");
            player.realize();
            player.prefetch();
        } catch (Exception e) {
            game.log("sound " + name + ": " + e);
        }
    }

    /** Plays the sound once from its start. */
    public void play() {
        if (player == null)
            return;
        try {
            player.stop();
            player.setMediaTime(0);
            player.start();
        } catch (Exception e) {
            game.log("sound " + name + ": " + e);
        }
    }
}

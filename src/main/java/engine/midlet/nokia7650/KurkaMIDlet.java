/*
 * Creates the game canvas once, ties it to this MIDlet so quit can end it, shows it and starts its
 * loop; later starts resume it, and pause and destroy pass through to it.
 */
package engine.midlet.nokia7650;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the game's canvas and starts its loop. */
public class KurkaMIDlet extends MIDlet {

    private KurkaGame game;

    protected void startApp() {
        // startApp runs again after a pause, so only the first call builds the game and its
        // thread.
        if (game == null) {
            game = new KurkaGame();
            game.midlet = this;
            Display.getDisplay(this).setCurrent(game);
            game.start();
        } else
            game.onResume();
    }

    protected void pauseApp() {
        game.onPause();
    }

    protected void destroyApp(boolean unconditional) {
        if (game != null)
            game.stop();
    }
}

package engine.midlet.nokia7650;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the MIDlet in MicroEmulator's headless host, in this JVM, and presses its keys as a player
 * does. What the screen shows is read from the game's fields, by name where they are private.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

    private static boolean hostRunning;

    /**
     * Starts the MIDlet afresh and waits for its first splash. A phone starts a MIDlet in a new
     * VM, while the host keeps this JVM's classes, so HighScores' statics are then set back as a
     * new VM has them. The RecordStores stay.
     */
    static KurkaGame start() {
        Object previous = hostRunning ? display().getCurrent() : null;
        if (hostRunning)
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        else
            Headless.main(new String[] {"--appclassloader", "system", KurkaMIDlet.class.getName()});
        hostRunning = true;
        waitFor("the first splash", () -> display().getCurrent() != previous
                && display().getCurrent() instanceof KurkaGame && game().loaded);
        set(HighScores.class, "loaded", false);
        set(HighScores.class, "store", null);
        return game();
    }

    /** Starts the MIDlet and goes past both splashes to the menu, ready for keys. */
    static KurkaGame menu() {
        KurkaGame game = start();
        press(Canvas.KEY_NUM1);
        waitFor("the second splash", () -> game.state == 1);
        press(Canvas.KEY_NUM1);
        waitFor("the menu", () -> game.state == 2 && (Integer) get(game, "menuPos") == 0);
        return game;
    }

    /** Starts the MIDlet and a new game. */
    static KurkaGame play() {
        return newGame(menu());
    }

    /** Picks NOWA GRA in the menu and waits for the level. */
    static KurkaGame newGame(KurkaGame game) {
        press(FIRE);
        waitFor("the level", () -> game.state == 3 && game.loaded);
        return game;
    }

    static KurkaGame game() {
        return (KurkaGame) display().getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The colour of a pixel of the screen as the host last painted it. */
    static int pixel(int x, int y) {
        J2SEMutableImage screen = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    static void press(int keyCode) {
        hold(keyCode, 150);
    }

    static void hold(int keyCode, long ms) {
        display().keyPressed(keyCode);
        sleep(ms);
        display().keyReleased(keyCode);
        sleep(100);
    }

    static void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); sleep(20))
            if (System.currentTimeMillis() > end)
                fail("waited in vain for " + what);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of o, or a static one where o is a class. */
    static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int[] ints(Object o, String name) {
        return (int[]) get(o, name);
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

/*
 * Runs the game from one loop thread: each tick calls initGame while init is set, then updateGame,
 * then a blocking repaint, then sleeps out the rest of the tick. Key events only write the boolean
 * flags, which updateGame reads on its next tick. Subclasses supply the game through the abstract
 * methods, and paint reaches them only once loaded is true.
 */
package engine.midlet.nokia7650;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that runs the game in its own thread, about 21 updates a second, and keeps
 * a flag for each key the game reads: set while the key is down, cleared when it is released.
 */
abstract class GameCanvas extends Canvas implements Runnable {

    /**
     * initGame runs on each tick for as long as this stays true; this class only ever sets it
     * true.
     */
    protected boolean init = true;
    protected int state;
    protected boolean loaded;

    // joystick up, down, left, right
    protected boolean klwu, klwd, klwl, kprawo;
    // keypad 2, 8, 4, 6
    protected boolean klwlup, klwlpd, klwll, klwlp;
    // keypad 1, 3, 7, 9
    protected boolean klwlu, klwpu, klwld, klwpd;
    // fire is the joystick and 5, reload is 0, exit the right soft key, wykonuj any key
    protected boolean firePressed, reloadPressed, exitPressed, wykonuj;

    MIDlet midlet;
    private boolean running;
    private final Random rnd = new Random();

    GameCanvas() {
        setFullScreenMode(true);
    }

    void start() {
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            // 1000 / 21 is 47 ms in integer division, so a tick whose work took 12 ms sleeps 35
            // ms, and one that took 47 ms or more doesn't sleep at all, which drops the rate below
            // 21.
            long start = System.currentTimeMillis();
            if (init)
                initGame();
            updateGame();
            repaint();
            // Blocks until the queued paint has run, so each frame shows this tick's update and
            // the next update never overlaps a paint.
            serviceRepaints();
            long wait = start + 1000 / 21 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    protected void paint(Graphics g) {
        if (loaded)
            paint(new Painter(g));
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean down) {
        // Set by every press and cleared by every release of any key, mapped or not, so releasing
        // one key clears it while another is still down.
        wykonuj = down;
        // Number keys are matched by code and return first, so getGameAction, which may map 2, 4,
        // 5, 6 and 8 to game actions, never sets a second flag for them.
        switch (keyCode) {
            case KEY_NUM0:
                reloadPressed = down;
                return;
            case KEY_NUM1:
                klwlu = down;
                return;
            case KEY_NUM2:
                klwlup = down;
                return;
            case KEY_NUM3:
                klwpu = down;
                return;
            case KEY_NUM4:
                klwll = down;
                return;
            case KEY_NUM5:
                firePressed = down;
                return;
            case KEY_NUM6:
                klwlp = down;
                return;
            case KEY_NUM7:
                klwld = down;
                return;
            case KEY_NUM8:
                klwlpd = down;
                return;
            case KEY_NUM9:
                klwpd = down;
                return;
            case -7:
                exitPressed = down;
                return;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                klwu = down;
                break;
            case DOWN:
                klwd = down;
                break;
            case LEFT:
                klwl = down;
                break;
            case RIGHT:
                kprawo = down;
                break;
            // Shares firePressed with KEY_NUM5, so releasing either clears it even if the other is
            // still down.
            case FIRE:
                firePressed = down;
                break;
        }
    }

    public Sprite loadImage(String name) {
        try {
            return new Sprite(Image.createImage("/" + name + ".png"));
        } catch (IOException e) {
            log("loadImage: " + name);
            return null;
        }
    }

    /** Gives 0..n-1. */
    public int random(int n) {
        return rnd.nextInt(n);
    }

    public void log(String s) {
        System.out.println(s);
    }

    void stop() {
        running = false;
    }

    public void quit() {
        // Stop comes first because notifyDestroyed doesn't call destroyApp, so nothing else would
        // end the loop.
        stop();
        midlet.notifyDestroyed();
    }

    public abstract void initGame();

    public abstract void freeData();

    public abstract void setState(int nS);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void updateGame();

    public abstract void paint(Painter c);
}

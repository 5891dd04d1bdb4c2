package engine.midlet.nokia7650;

import javax.microedition.lcdui.Graphics;

/** What the game draws with: the canvas's Graphics, with sprites drawn at their top left. */
class Painter {

    final Graphics g;

    Painter(Graphics g) {
        this.g = g;
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public void drawImage(Sprite s, int x, int y) {
        g.drawImage(s.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public void setColor(int r, int gr, int b) {
        g.setColor(r, gr, b);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    /** A rectangle one pixel inside the corner that drawRect starts at. */
    public void drawInnerRect(int x, int y, int w, int h) {
        g.drawRect(x + 1, y + 1, w, h);
    }

    /** One pixel. */
    public void plot(int x, int y) {
        g.fillRect(x, y, 1, 1);
    }
}

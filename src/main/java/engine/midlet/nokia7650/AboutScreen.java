package engine.midlet.nokia7650;

import java.util.Vector;

/** The about text, a line of name.txt a row in the game's font, scrolled up and down. */
class AboutScreen {

    private final BitmapFont font;
    private final Vector lines = new Vector();
    private int scroll;

    AboutScreen(GameCanvas game, String name) {
        font = new BitmapFont(game, game.loadImage("font"), "font.txt");
        SLReader sr = new SLReader(game, name + ".txt", 1);
        sr.begin();
        StringBuffer line = new StringBuffer();
        for (int c = sr.readChar(); c != -1; c = sr.readChar()) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else
                line.append((char) c);
        }
    }

    public void draw(Painter gc) {
        for (int i = 0; i < lines.size(); i++)
            font.drawString(10, 10 + i * 16 - scroll, (String) lines.elementAt(i), gc);
    }

    public void scrollUp() {
        if (scroll > 0)
            scroll -= 2;
    }

    /** Stops once the last line shows at the bottom of the 208-px screen. */
    public void scrollDown() {
        if (10 + lines.size() * 16 - scroll > 208)
            scroll += 2;
    }
}

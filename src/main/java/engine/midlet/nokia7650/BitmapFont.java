package engine.midlet.nokia7650;

import javax.microedition.lcdui.Graphics;

/**
 * A font of glyphs stacked top to bottom in one image. Its table gives the glyph count on the
 * first line, then a line a glyph: the character, its height and its width.
 */
class BitmapFont {

    private final Sprite glyphs;
    private final String chars;
    private final int[] height;
    private final int[] width;
    private final int[] offset;

    BitmapFont(GameCanvas game, Sprite glyphs, String table) {
        this.glyphs = glyphs;
        SLReader sr = new SLReader(game, table, 1);
        sr.begin();
        int count = sr.readInt();
        sr.skipLine();
        StringBuffer sb = new StringBuffer();
        height = new int[count];
        width = new int[count];
        offset = new int[count];
        int ho = 0;
        for (int i = 0; i < count; i++) {
            sb.append((char) sr.readChar());
            while (sr.readChar() != 44)
                ;
            height[i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            width[i] = sr.readInt();
            sr.skipLine();
            offset[i] = ho;
            ho += height[i];
        }
        chars = sb.toString();
    }

    /** Draws s from its top left at x, y; a character the table lacks is left out. */
    public void drawString(int x, int y, String s, Painter gc) {
        Graphics g = gc.g;
        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipW = g.getClipWidth(), clipH = g.getClipHeight();
        for (int k = 0; k < s.length(); k++) {
            int i = chars.indexOf(s.charAt(k));
            if (i < 0)
                continue;
            gc.setClip(x, y, width[i], height[i]);
            gc.drawImage(glyphs, x, y - offset[i]);
            x += width[i];
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public int stringWidth(String s) {
        int w = 0;
        for (int k = 0; k < s.length(); k++) {
            int i = chars.indexOf(s.charAt(k));
            if (i >= 0)
                w += width[i];
        }
        return w;
    }
}

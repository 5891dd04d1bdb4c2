package engine.midlet.nokia7650;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text resource of the game's a character or a number at a time. The int that the
 * callers pass (always 1) is not used.
 */
class SLReader {

    private final GameCanvas game;
    private final String file;
    private byte[] data = new byte[0];
    private int pos;

    SLReader(GameCanvas game, String file, int unused) {
        this.game = game;
        this.file = file;
    }

    /** Reads the whole file and starts at its first character. */
    public void begin() {
        pos = 0;
        try {
            InputStream in = game.getClass().getResourceAsStream("/" + file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n = in.read(buf); n > 0; n = in.read(buf))
                out.write(buf, 0, n);
            in.close();
            data = out.toByteArray();
        } catch (IOException e) {
            game.log("SLReader: " + file);
        }
    }

    /** The next character, or -1 at the end. */
    public int readChar() {
        return pos < data.length ? data[pos++] & 0xFF : -1;
    }

    /** Skips spaces, then reads a number with an optional minus, up to the first non-digit. */
    public int readInt() {
        while (pos < data.length && data[pos] == ' ')
            pos++;
        boolean minus = pos < data.length && data[pos] == '-';
        if (minus)
            pos++;
        int n = 0;
        while (pos < data.length && data[pos] >= '0' && data[pos] <= '9')
            n = n * 10 + data[pos++] - '0';
        return minus ? -n : n;
    }

    /** Moves past the end of this line. */
    public void skipLine() {
        while (pos < data.length && data[pos++] != '\n')
            ;
    }
}

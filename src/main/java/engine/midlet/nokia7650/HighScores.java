/*
 * Keeps a fixed-size high-score table in static arrays mirrored in a MIDP record store, where
 * record i+1 holds slot i as a short score followed by a UTF name. The table loads lazily on the
 * first qualifies or drawScores call, and is seeded with default rows when the store is empty.
 * Each record-store access opens the store and closes it again afterwards. drawEditor runs the
 * name editor each frame, building the name from cursor and charIndex. Once requestSave is called,
 * the next drawEditor call inserts the score.
 */
package engine.midlet.nokia7650;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScores {
	public int score;
	/**
	 * Static, so the constructor's size and fresh arrays apply to every instance.
	 */
	static byte size;
	private static short[] scores;
	private static String[] names;
	private static RecordStore store;
	private static boolean loaded;
	private String name;
	private int nameLength;
	private boolean saveRequested;
	private static String storeName;
	/**
	 * charIndex indexes this string, and its first character fills a new blank name.
	 */
	private String alphabet = "AaBCcDEeFGHIJKLlMNnOoPQRSsTUVWXYZxz1234567890 ";
	private int charIndex;
	private int cursor;
	
	public HighScores(int size, String store) {
		HighScores.size = (byte) size;
		storeName = store;
		scores = new short[HighScores.size];
		names = new String[HighScores.size];
		name = "";
		charIndex = 0;
		cursor = 0;
		score = 0;
	}
		
	/**
	 * Wraps around, so stepping back from index 0 lands on the last character.
	 */
	public void prevChar() {
		charIndex--;
		if (charIndex < 0)
			charIndex = alphabet.length() - 1;
	}

	public void nextChar() {
		charIndex++;
		if (charIndex > (alphabet.length() - 1))
			charIndex = 0;
	}

	/**
	 * After clamping, the linear search points charIndex at the character already stored at the
	 * new cursor. This needs drawEditor to have built name first.
	 */
	public void moveLeft() {
		cursor--;
		if (cursor < 0)
			cursor = 0;
		charIndex = 0;
		while ((charIndex < alphabet.length())
				&& (name.charAt(cursor) - alphabet.charAt(charIndex) != 0))
			charIndex++;
	}

	/**
	 * nameLength is set by drawEditor, so the right clamp depends on the length last drawn.
	 */
	public void moveRight() {
		cursor++;
		if (cursor > nameLength - 1)
			cursor = nameLength - 1;
		charIndex = 0;
		while ((charIndex < alphabet.length())
				&& (name.charAt(cursor) - alphabet.charAt(charIndex) != 0))
			charIndex++;
	}
	
	public void requestSave() {
		saveRequested = true;
	}
	
	/**
	 * The comparison is strict, so a score of 0 against all-zero default rows does not qualify.
	 */
	public boolean qualifies() {
		if (!loaded) {
			loadRecords();
			closeStore();
		}
		for (int i = 0; i < size; i++)
			if (score > scores[i]) return true;
		return false;
	}
	
	public void drawEditor(BitmapFont font, Painter gc, int x, int y, int len, int space) {
		char[] temp = new char[len];
		nameLength = len;
		if (name.length() < 1) {
			for (int i = 0; i < len; i++)
				temp[i] = alphabet.charAt(0);
			name = String.valueOf(temp);
		}
		for (int i = 0; i < len; i++) {
			font.drawString(x + (i * space), y, name.substring(i, i + 1), gc);
			temp[i] = name.charAt(i);
		}
		// highlight the character under the cursor
		int pos = x + (cursor * space);
		gc.setColor(255, 255, 255);
		font.drawString(pos, y, alphabet.substring(charIndex, charIndex + 1), gc);
		gc.drawRect(pos -2, y -2, space, 19);
		gc.drawInnerRect(pos -2, y -2, space - 7, 17);
		// The edit is committed here: on every frame the selected alphabet character overwrites
		// the name at the cursor.
		temp[cursor] = alphabet.charAt(charIndex);
		name = String.valueOf(temp);
		if (saveRequested)
			insertScore(name);
	}

	public void drawScores(BitmapFont font, Painter gc, int top, int spacing) {
		int rank, last;
		if (!loaded) {
			loadRecords();
			closeStore();
		}
		// For example, size 5 and spacing 12 give last = 60, so rows are drawn at top+12 through
		// top+60.
		last = spacing * size;
		// Draws size rows spacing apart, the first one spacing below top.
		for (int i = 0, pos = spacing; pos <= last; pos += spacing, i++) {
			rank = i + 1;
			font.drawString(20, top + pos, Integer.toString(rank) + ".", gc);
			font.drawString(38, top + pos, names[i], gc);
			font.drawString(94, top + pos, "   " + scores[i], gc);
		}
	}

	/**
	 * Scans for the first slot with a lower score and shifts every row below it down one place,
	 * rewriting each record. The bottom row is dropped. For example, with 50,30,10 and a score of
	 * 40, slot 2 takes 30, then slot 1 takes 40. Store errors are swallowed, and the store is
	 * closed either way.
	 */
	private void insertScore(String name) {
		try {
			if (store == null) loadRecords();
			if (store == null) throw new RecordStoreException();
			for (int i = 0; i < size; i++)
				if (score > scores[i]) {
					for (int j = size - 1; j > i; j--) {
						scores[j] = scores[j - 1];
						names[j] = names[j - 1];
						byte[] bytes = new byte[1];
						try {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(baos);
							dos.writeShort(scores[j]);
							dos.writeUTF(names[j]);
							bytes = baos.toByteArray();
							dos.close();
						} catch (IOException ex) { throw new RecordStoreException(); }
						store.setRecord(j + 1, bytes, 0, bytes.length);
					}
					byte[] bytes = new byte[1];
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						dos.writeShort(score);
						dos.writeUTF(name);
						bytes = baos.toByteArray();
						dos.close();
					} catch (IOException ex) { throw new RecordStoreException(); }
					store.setRecord(i + 1, bytes, 0, bytes.length);
					// writeShort and this cast both keep only the low 16 bits of score.
					scores[i] = (short) score;
					names[i] = name;
					score = 0;
					cursor = 0;
					charIndex = 0;
					this.name = "";
					saveRequested = false;
					break;
				}
		} catch (RecordStoreException ex) {
		}
		closeStore();
	}

	/**
	 * The store is opened before the loaded check, so insertScore gets an open store even after
	 * the table is cached. A record that fails to decode leaves its slot unchanged.
	 */
	private static void loadRecords() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
			if (loaded) return;
			if (store.getNumRecords() != 0)
				for (int i = 0; i < size; i++) {
					byte[] bytes = store.getRecord(i + 1);
					if (bytes != null)
						try {
							ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
							DataInputStream dis = new DataInputStream(bais);
							scores[i] = dis.readShort();
							names[i] = dis.readUTF();
							dis.close();
						} catch (IOException ex) {
						}
				}
			else
				createDefaults();
			loaded = true;
		} catch (RecordStoreException ex) {
		}
	}

	private static void closeStore() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException ex) {
			}
			// Nulling the handle makes the next insertScore reopen the store.
			store = null;
		}
	}

	private static void createDefaults() {
		byte[] bytes = new byte[1];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			try {
				dos.writeShort(0);
				dos.writeUTF("PUSTY");
				bytes = baos.toByteArray();
				dos.close();
			} catch (IOException ex) {
				throw new RecordStoreException();
			}
			for (int i = 0; i < size; i++) {
				// In a newly created store, record IDs start at 1, so these rows match the i+1 IDs
				// used elsewhere.
				store.addRecord(bytes, 0, bytes.length);
				scores[i] = 0;
				names[i] = "PUSTY";
			}
		} catch (RecordStoreException ex) {
			closeStore();
		}
	}

} // end of highscores class

/*
 * Plays the whole game through the Phone helpers: keys go to the emulated display with real
 * pauses, and each check reads the game's fields by name or polls them with waitFor. The states
 * relied on are 0 and 1 for the splashes, 2 the menu, 3 a level, 5 the about screen, 6 the score
 * table and 7 name entry. The menu positions run 0 to 4: new game, score table, sound, about and
 * quit. All tests share one host whose record stores outlast a restart, so a test that needs a
 * fresh table deletes them first.
 */
package engine.midlet.nokia7650;

import static engine.midlet.nokia7650.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/** The jobs of the game, played on the MIDlet in MicroEmulator's headless host. */
public class KurkaGameTest {

    @Test
    public void splashesGiveWayToTheMenuAtAKey() {
        KurkaGame game = start();
        assertEquals(0, game.state);
        press(Canvas.KEY_NUM7);
        waitFor("the second splash", () -> game.state == 1);
        press(FIRE);
        waitFor("the menu", () -> game.state == 2);
    }

    @Test
    public void menuHighlightMovesAndWraps() {
        KurkaGame game = menu();
        press(DOWN);
        // From 0, DOWN gives 1, two UPs go to 0 and then wrap to 4, and DOWN from 4 wraps back to
        // 0.
        assertEquals(1, get(game, "menuPos"));
        press(UP);
        press(UP);
        assertEquals(4, get(game, "menuPos"));
        press(DOWN);
        assertEquals(0, get(game, "menuPos"));
    }

    @Test
    public void noMenuSoundPlaysWhileSoundIsOff() {
        KurkaGame game = menu();
        // The counting player replaces menuSound before any key, so each count below is a play
        // caused by these keys.
        int[] plays = count(game, "menuSound");
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(false, get(game, "snd"));
        // Both moves and the FIRE that turns sound off each play, making 3.
        assertEquals(3, plays[0]);
        press(DOWN);
        press(UP);
        press(FIRE);
        assertEquals(true, get(game, "snd"));
        // With sound off neither move plays, and nor does the FIRE that turns it back on.
        assertEquals(3, plays[0]);
        press(DOWN);
        assertEquals(4, plays[0]);
    }

    @Test
    public void aboutTextScrollsAndFireGoesBack() {
        KurkaGame game = menu();
        press(UP);
        press(UP);
        press(FIRE);
        waitFor("the about screen", () -> game.state == 5 && game.loaded);
        Object about = get(game, "about");
        // 400 ms is about eight ticks of the 47 ms loop, long enough for the scroll to grow.
        hold(DOWN, 400);
        int scrolled = (Integer) get(about, "scroll");
        assertTrue(scrolled > 0);
        hold(UP, 200);
        assertTrue((Integer) get(about, "scroll") < scrolled);
        // fire while down is still held
        display().keyPressed(DOWN);
        press(FIRE);
        display().keyReleased(DOWN);
        // Leaving the about screen also puts the highlight back on 0.
        waitFor("the menu", () -> game.state == 2 && (Integer) get(game, "menuPos") == 0);
    }

    @Test
    public void scoreTableOfANewStoreHasFiveEmptyRows() throws Exception {
        KurkaGame game = menu();
        // Other tests leave records behind in the shared host, so the store is removed to make the
        // game build a new one.
        MIDletBridge.getRecordStoreManager().deleteStores();
        press(DOWN);
        press(FIRE);
        // Waiting on the fifth name as well as the state lets the rows fill before they are
        // checked.
        waitFor("the score table", () -> game.state == 6 && ((String[]) get(HighScores.class, "names"))[4] != null);
        assertTable("PUSTY 0", "PUSTY 0", "PUSTY 0", "PUSTY 0", "PUSTY 0");
        assertEquals(5, RecordStore.openRecordStore("Kurka", false).getNumRecords());
        press(Canvas.KEY_NUM3);
        waitFor("the menu", () -> game.state == 2);
    }

    @Test
    public void pointerMovesWithJoystickAndKeypadAndScrollsTheViewAtTheEdge() {
        KurkaGame game = play();
        hold(Canvas.KEY_NUM3, 150);
        assertTrue((Integer) get(game, "x") > 72 && (Integer) get(game, "y") < 88);
        hold(Canvas.KEY_NUM8, 600);
        assertTrue((Integer) get(game, "y") > 88);
        int cx = game.cx;
        // LEFT held for 1.5 s pins the pointer at x 0 while the view's cx keeps moving left.
        hold(LEFT, 1500);
        assertEquals(0, get(game, "x"));
        assertTrue(game.cx < cx);
    }

    @Test
    public void shotsScoreKurkasAndGiftsAndCostFiftyForSanta() {
        KurkaGame game = play();
        calm(game);
        // a roof kurka sitting on chimney 2, under the pointer's centre
        ints(game, "roofY")[2] = 120;
        ints(game, "roofState")[2] = 1;
        ints(game, "chimneyBlocked")[2] = 1;
        aim(game, 100, 110);
        shoot(game);
        waitFor("5 for the roof kurka", () -> score(game) == 5);
        assertEquals(0, ints(game, "chimneyBlocked")[2]);

        // a kurka flying left, whose gift falls into chimney 2, now free
        ints(game, "kurkaType")[0] = 0;
        ints(game, "kurkaState")[0] = 1;
        ints(game, "kurkaFrame")[0] = 0;
        // The x is held shifted left 8 bits: 230 << 8 is 58880.
        ints(game, "kurkaX")[0] = 230 << 8;
        ints(game, "kurkaY")[0] = 80;
        aim(game, 72, 88);
        shoot(game);
        // At least 10, since the gift may already have landed by the first poll.
        waitFor("5 for the kurka", () -> score(game) >= 10);
        assertEquals(2, ints(game, "kurkaState")[0]);
        waitFor("10 for the gift", () -> score(game) == 20);

        // a Santa walking right, under the pointer
        ints(game, "santaFrame")[1] = 2560;
        ints(game, "santaX")[1] = 260;
        ints(game, "santaY")[1] = 120;
        ints(game, "santaState")[1] = 7;
        aim(game, 100, 110);
        shoot(game);
        waitFor("the shot Santa", () -> ints(game, "santaState")[1] == 27);
        // 20 less 50 would be -30, but the score stays at 0 while a popup still shows -50.
        assertEquals(0, score(game));
        assertTrue(java.util.Arrays.stream(ints(game, "popupValue")).anyMatch(v -> v == -50));
    }

    @Test
    public void sixShotsThenZeroReloadsOnlyOnceAllAreSpent() {
        KurkaGame game = play();
        calm(game);
        int[] shots = count(game, "pistolSound");
        for (int i = 0; i < 3; i++)
            shoot(game);
        press(Canvas.KEY_NUM0);
        // After three of the six shots, 0 leaves the cartridge index at 3: no reload yet.
        assertEquals(3, get(game, "ammoIndex"));
        for (int i = 0; i < 3; i++)
            shoot(game);
        // A value of 4 marks a spent cartridge, while a ready one holds 0, as shoot waits for.
        waitFor("the last cartridge spent", () -> ints(game, "ammo")[5] == 4);
        press(FIRE);
        // FIRE with every cartridge spent plays no pistol sound.
        assertEquals(6, shots[0]);
        press(Canvas.KEY_NUM0);
        assertEquals(0, get(game, "ammoIndex"));
        shoot(game);
        assertEquals(7, shots[0]);
    }

    @Test
    public void santaClimbsIntoAFreeChimneyAndPassesABlockedOne() {
        KurkaGame game = play();
        calm(game);
        // Santa 0 walks left into chimney 0, kept free
        ints(game, "roofY")[0] = -1000;
        ints(game, "chimneyBlocked")[0] = 0;
        ints(game, "santaFrame")[0] = 0;
        ints(game, "santaX")[0] = 14;
        ints(game, "santaState")[0] = 0;
        // Santa 1 walks right to chimney 3, which a roof kurka blocks
        ints(game, "roofY")[3] = 120;
        ints(game, "roofState")[3] = 1;
        ints(game, "chimneyBlocked")[3] = 1;
        ints(game, "santaFrame")[1] = 2560;
        ints(game, "santaX")[1] = 354;
        ints(game, "santaState")[1] = 7;
        // State 8 shows Santa 1 has walked on past the blocked chimney 3.
        waitFor("Santa 1 walking on", () -> ints(game, "santaState")[1] == 8);
        waitFor("50 for Santa 0 in the chimney", () -> score(game) == 50);
        // 22 is the state calm also uses for a Santa hidden in its chimney.
        assertEquals(22, ints(game, "santaState")[0]);
    }

    @Test
    public void clockCountsDownAndAtZeroEndsTheGame() {
        KurkaGame game = play();
        MIDletBridge.getRecordStoreManager().deleteStores();
        calm(game);
        sleep(1200);
        assertEquals(1, get(game, "min"));
        // 0 only equals the empty rows, so it goes straight to the table
        endGame(game, 0);
        assertEquals(6, game.state);
        // menu restarts the MIDlet, so the new canvas is read with game() rather than through the
        // old reference; 30 beats the empty rows, so name entry follows.
        endGame(newGame(menu()), 30);
        assertEquals(7, game().state);
    }

    @Test
    public void exitDialogNieGoesOnAndTakLeavesForTheMenu() {
        KurkaGame game = play();
        calm(game);
        press(RIGHT_SOFT);
        // The right soft key, code -7, opens the dialog, and the clock holds still under it.
        assertEquals(true, get(game, "exitDialog"));
        int sec = (Integer) get(game, "sec");
        sleep(1200);
        assertEquals(sec, get(game, "sec"));
        press(FIRE);
        assertEquals(false, get(game, "exitDialog"));
        assertEquals(3, game.state);
        // The FIRE that answered the dialog fired no shot: the first cartridge is still ready.
        assertEquals(0, ints(game, "ammo")[0]);
        press(RIGHT_SOFT);
        // RIGHT moves the choice to the other answer, the one that leaves for the menu.
        press(RIGHT);
        display().keyPressed(FIRE);
        waitFor("the menu", () -> game.state == 2 && (Integer) get(game, "menuPos") == 0);
        display().keyReleased(FIRE);
        sleep(200);
        // The FIRE still held when the menu comes up must not pick its entry 0 and start a level.
        assertEquals(2, game.state);
    }

    @Test
    public void namesEnteredStayInTheTableAfterARestart() {
        KurkaGame game = play();
        MIDletBridge.getRecordStoreManager().deleteStores();
        endGame(game, 120);
        assertEquals(7, game.state);
        press(UP);
        assertEquals(" AAAA", get(get(game, "hs"), "name"));
        // the white frame around the letter under the cursor
        assertEquals(0xFFFFFF, pixel(43, 110));
        press(DOWN);
        press(DOWN);
        for (int i = 0; i < 6; i++)
            press(RIGHT);
        press(DOWN);
        press(FIRE);
        waitFor("the score table", () -> game.state == 6);
        press(Canvas.KEY_NUM7);
        waitFor("the menu", () -> game.state == 2 && (Integer) get(game, "menuPos") == 0);
        // Same MIDlet with no restart: the editor starts again at AAAAA, and 200 beats 120.
        endGame(newGame(game), 200);
        sleep(200);
        assertEquals("AAAAA", get(get(game, "hs"), "name"));
        press(FIRE);
        waitFor("the score table", () -> game.state == 6);

        // start sets HighScores' statics back, so this table is read from the store, and both
        // entered names are kept.
        KurkaGame again = menu();
        press(DOWN);
        press(FIRE);
        waitFor("the score table", () -> again.state == 6 && ((String[]) get(HighScores.class, "names"))[0] != null);
        assertTable("AAAAA 200", "aAAAa 120", "PUSTY 0", "PUSTY 0", "PUSTY 0");
    }

    @Test
    public void aScoreUnderAStoredTableGoesStraightToItAfterARestart() throws Exception {
        KurkaGame game = play();
        MIDletBridge.getRecordStoreManager().deleteStores();
        // Each record is a short score then a UTF name, the layout the game's table reads, written
        // from 500 down to 100.
        RecordStore store = RecordStore.openRecordStore("Kurka", true);
        for (int score = 500; score > 0; score -= 100) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(score);
            out.writeUTF("OLA");
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
        // 50 is under all five stored rows, so the game skips name entry.
        endGame(game, 50);
        assertEquals(6, game.state);
        press(Canvas.KEY_NUM7);
        waitFor("the menu", () -> game.state == 2 && (Integer) get(game, "menuPos") == 0);
        endGame(newGame(game), 600);
        assertEquals(7, game.state);
        press(FIRE);
        waitFor("the score table", () -> game.state == 6);
        // 600 takes the top row and the lowest row, OLA 100, drops out.
        assertTable("AAAAA 600", "OLA 500", "OLA 400", "OLA 300", "OLA 200");
    }

    @Test
    public void aSaveWaitsForAStoreThatWontOpen() {
        KurkaGame game = menu();
        HighScores hs = (HighScores) get(game, "hs");
        Common host = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager stores = host.getRecordStoreManager();
        // Every call on this proxy manager throws RecordStoreException, so the store can never
        // open.
        host.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RecordStoreManager.class}, (proxy, method, args) -> {
                    throw new RecordStoreException();
                }));
        try {
            hs.score = 30;
            hs.requestSave();
            // An off-screen 176 by 208 image takes the editor's drawing, away from the display.
            hs.drawEditor((BitmapFont) get(game, "font"), new Painter(Image.createImage(176, 208).getGraphics()), 45, 100, 5, 20);
            // The failed open leaves the score untouched.
            assertEquals(30, hs.score);
        } finally {
            // The host is shared by every test, so the real manager goes back even when the checks
            // fail.
            host.setRecordStoreManager(stores);
        }
    }

    @Test
    public void quitEndsTheMidlet() {
        menu();
        press(UP);
        press(FIRE);
        // UP from 0 wraps to quit; the host's current MIDlet then stops being a KurkaMIDlet.
        waitFor("the MIDlet's end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof KurkaMIDlet));
    }

    /** Holds the flying kurkas still off the screen and hides both Santas in their chimneys. */
    private static void calm(KurkaGame game) {
        for (int i = 0; i < 5; i++) {
            ints(game, "kurkaSpeed")[i] = 0;
            ints(game, "kurkaX")[i] = 0;
        }
        for (int i = 0; i < 2; i++) {
            ints(game, "santaFrame")[i] = -1;
            ints(game, "santaState")[i] = 22;
        }
    }

    private static void aim(KurkaGame game, int x, int y) {
        set(game, "x", x);
        set(game, "y", y);
    }

    /** Fires once the current cartridge is ready. */
    private static void shoot(KurkaGame game) {
        waitFor("a cartridge", () -> ints(game, "ammo")[(Integer) get(game, "ammoIndex")] == 0);
        press(Canvas.KEY_NUM5);
    }

    private static int score(KurkaGame game) {
        return (Integer) get(game, "score");
    }

    /** Sets the score and the clock at its last second, and waits for the game's end. */
    private static void endGame(KurkaGame game, int score) {
        // With 0 minutes and 1 second left, the next clock tick reaches zero.
        calm(game);
        set(game, "score", score);
        set(game, "sec", 1);
        set(game, "min", 0);
        waitFor("the end of the game", () -> game.state != 3 && game.loaded);
    }

    /** Puts a SoundPlayer that counts its plays in place of the game's sound. */
    private static int[] count(KurkaGame game, String sound) {
        int[] plays = new int[1];
        set(game, sound, new SoundPlayer(game, "menu", 0) {
            public void play() {
                plays[0]++;
            }
        });
        return plays;
    }

    private static void assertTable(String... rows) {
        String[] names = (String[]) get(HighScores.class, "names");
        // Each row is a name and a score from HighScores' statics, joined by one space.
        short[] scores = (short[]) get(HighScores.class, "scores");
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], names[i] + " " + scores[i]);
    }
}

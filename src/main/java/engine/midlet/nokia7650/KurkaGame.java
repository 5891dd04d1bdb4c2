/*
 * Runs a scrolling shooting game on a 176x208 canvas as a state machine: 0 and 1 are timed splash
 * screens, 2 the sliding menu, 4 a loading pause, 3 play, 5 scrolling text, 6 the score table and
 * 7 name entry. setState frees the old screen's data and loads the new one's, updateGame advances
 * the current state each tick, and paint draws it. In play the cursor scrolls a map wider than the
 * screen. Shot kurkas drop gifts that score in free chimneys, roof kurkas block those chimneys,
 * and two Santas walk between them. Map positions become screen positions by subtracting cx and
 * cy, and values shifted right by 8 give frame indexes and kurka pixels.
 */
package engine.midlet.nokia7650;

class KurkaGame extends GameCanvas {

    /**
     * Frame count read from the last kurka description file. The tables below are sized from the
     * first file's count, so the second and third files must not list more frames than the first.
     */
    private int kurkaFrames;
    /**
     * Per kurka type (row 0..2) and frame: the width and height of the frame box, its offset from
     * the kurka position, and the row where the frame starts in the type's vertical sprite strip
     * (kurkaOffset, a running sum of heights).
     */
    private int[][] kurkaW;
    private int[][] kurkaH;
    private int[][] kurkaDx;
    private int[][] kurkaDy;
    private int[][] kurkaOffset;
    /**
     * One vertical sprite strip per kurka type, selected by kurkaType.
     */
    private Sprite[] kurka;

    /**
     * Santa's frame tables. Indexes up to 26 are used (walking 0..7 and 10..17, hit 20, chimney
     * 21..26), so the description file must list at least 27 frames.
     */
    private int santaFrames;
    private int[] santaW;
    private int[] santaH;
    private int[] santaDx;
    private int[] santaDy;
    private int[] santaOffset;
    private Sprite santaImage;

    /**
     * Ticks since the last chimney animation step.
     */
    private int chimneyTimer;
    private Sprite[] gr_swieta;
    /**
     * Row of each chimney's strip shown (0..3) while chimneyActive is set. activateChimney starts
     * the run and updateGame ends it after row 3.
     */
    private int[] chimneyFrame;
    private boolean[] chimneyActive;
    /**
     * Set to 1 by updateKurkas once the roof kurka with the same index comes down past y 88. It is
     * cleared when that kurka is shot or leaves. While it is set, gifts landing in that chimney
     * score nothing, and Santa neither enters nor leaves it.
     */
    private int[] chimneyBlocked;

    /**
     * Forty snowflake positions in screen pixels, shared by the menu and play. Scrolling moves
     * them 4 px against the scroll direction.
     */
    private int[] snowX;
    private int[] snowY;
    private Sprite snowImage;

    /**
     * Countdown clock: min and sec, with secTimer counting ticks toward the next second. showClock
     * 1 draws it.
     */
    private int min;
    private int sec;
    private int secTimer;
    private int showClock;

    /**
     * Full-screen picture for every state except play. setState replaces it and freeData drops it.
     */
    private Sprite screenImage;
    private Sprite backImage;
    /**
     * Scroll of the background layer in pixels. backX wraps within the image width because paint
     * tiles the layer twice across; backY does not wrap.
     */
    private int backX;
    private int backY;
    private Sprite mapa;
    /**
     * Map scroll offsets: a map position minus (cx, cy) is its screen position. cx stays within
     * 0..map width-176 and cy within 0..map height-208+70.
     */
    public int cx;
    public int cy;

    private Sprite pointer;
    /**
     * Cursor top-left in screen pixels, limited to 0..cursorMaxX and 0..cursorMaxY. Pushing past a
     * limit scrolls the map instead.
     */
    private int x;
    private int y;
    private int cursorMaxX;
    private int cursorMaxY;

    private Sprite weaponImage;
    private int score;

    /**
     * Flying kurka slots. kurkaX is in 1/256 px, so speeds below one pixel per tick accumulate;
     * kurkaY, giftX and giftY are whole map pixels.
     */
    private int[] kurkaX;
    private int[] kurkaY;
    private int[] kurkaFrame;
    private int[] kurkaFrameStart;
    private int[] kurkaFrameEnd;
    /**
     * 0 flies right, 1 flies left, 2 shot and falling.
     */
    private int[] kurkaState;
    private int[] kurkaSpeed;
    private int[] kurkaType;
    private int[] giftType;
    /**
     * giftType picks one of two 16-px gift pictures. giftState after a hit is 0 while the gift is
     * still falling, 1 once it has landed in a free chimney and scored, and 2 once it has missed
     * and is falling off screen.
     */
    private int[] giftState;
    private int[] giftX;
    private int[] giftY;

    /**
     * Two Santas. santaX and santaY are whole map pixels; santaFrame is the frame index times 256,
     * and it is negative while Santa is hidden in a chimney.
     */
    private int[] santaX;
    private int[] santaY;
    private int[] santaFrame;
    private int[] santaFrameStart;
    private int[] santaFrameEnd;
    /**
     * States: walking left 0, 1, 2; walking right 6, 7, 8; climbing in 12, 14, 16, 18, 20;
     * climbing out 13, 15, 17, 19, 21; hidden 22..26 (22 plus the chimney index); shot and falling
     * 27.
     */
    private int[] santaState;

    private Sprite roofKurkaImage;
    /**
     * One roof kurka per chimney, sharing its index with chimneyBlocked. roofState 0 slides down,
     * 1 sits and 2 is shot and falling. roofFrame is the 32-px row of roofKurkaImage.
     */
    private int[] roofX;
    private int[] roofY;
    private int[] roofState;
    private int[] roofTimer;
    private int[] roofFrame;

    private BitmapFont font;
    private BitmapFont fontPoints;
    private Sprite ammoImage;
    /**
     * Six rounds. ammo[i] is 0 when ready and 1..4 while its firing animation plays in drawHud,
     * the value also being the row drawn. ammoIndex is the round that fires next.
     */
    private int ammoIndex;
    private int[] ammo;
    private Sprite digits;
    private Sprite fontWhite;
    private Sprite fontRed;
    private Sprite fontGreen;
    private Sprite fontYellow;
    private Sprite fontImage;
    private Sprite clockImage;

    /**
     * Ring of eight floating score numbers. popupIndex is the next slot to reuse, so a ninth popup
     * overwrites the oldest.
     */
    private boolean[] popupOn;
    private int[] popupX;
    private int[] popupY;
    private int[] popupValue;
    private int popupIndex;

    /**
     * Menu title and item positions in screen pixels. updateGame slides ty and the x values toward
     * their resting positions.
     */
    private int tx;
    private int ty;
    private int mm_ng_x;
    private int mm_ng_y;
    private int mm_wn_x;
    private int mm_wn_y;
    private int mm_og_x;
    private int mm_og_y;
    private int mm_og_wyl_x;
    private int mm_og_wyl_y;
    private int mm_wy_x;
    private int mm_wy_y;

    /**
     * Selected menu item 0..4, or -1 while the items are still sliding in and input is ignored.
     */
    private int menuPos;
    /**
     * blinkTimer and blinkOn make the selected menu item or exit answer flash; the menu and the
     * exit dialog share them.
     */
    private int blinkTimer;
    private boolean blinkOn;
    /**
     * Tick counter for the timed screens; setState resets it.
     */
    private int ticks;
    private boolean exitDialog;
    /**
     * exitDialog freezes play and shows the question. exitConfirm selects which of its two answers
     * fire acts on.
     */
    private boolean exitConfirm;

    private AboutScreen about;
    private SoundPlayer menuSound;
    private SoundPlayer pistolSound;
    private SoundPlayer hitSound1;
    private SoundPlayer hitSound2;
    private SoundPlayer chimneySound;

    private Sprite prezent;

    private HighScores hs;

    /**
     * Sound on or off, toggled from the menu. Every play() call in this class is guarded by it.
     */
    private boolean snd;

    /**
     * Sets up what outlives every state: the main font, the snow arrays, the high-score table and
     * the menu sound, none of which freeData releases. Then it enters the first splash screen.
     */
    public void initGame() {
        init = false;
        snd = true;
        // Right and bottom limits for the cursor's top-left corner on the 176x208 screen.
        cursorMaxX = 143;
        cursorMaxY = 175;

        fontImage = loadImage("font");
        font = new BitmapFont(this, fontImage, "font.txt");

        snowX = new int[40];
        snowY = new int[40];

        hs = new HighScores(5, "Kurka");

        menuSound = new SoundPlayer(this, "menu", 0);

        setState(0);
    }

    /**
     * Drops the references to the previous state's large images, the about screen and the play
     * sounds, then requests garbage collection twice with a 100 ms pause between. Fonts, sprite
     * strips and the menu sound are kept. If the sleep is interrupted, it logs and returns before
     * the second collection.
     */
    public void freeData() {
        about = null;
        screenImage = null;
        backImage = null;
        mapa = null;

        pistolSound = null;
        hitSound1 = null;
        hitSound2 = null;
        chimneySound = null;

        Runtime r = Runtime.getRuntime();
        r.gc();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            log("freeData: sleep");
            return;
        }
        r.gc();
    }

    /**
     * Switches to state nS. It marks the canvas not loaded, frees the old data, resets ticks,
     * loads the new state's images and data, and then marks the canvas loaded again. The state 3
     * branch allocates every play array before loadLevel, which fills chimneyBlocked, the Santa
     * arrays and the kurka arrays.
     */
    public void setState(int nS) {

        loaded = false;

        System.out.println("state start");
        freeData();
        System.out.println("1");

        ticks = 0;
        state = nS;

        if (nS == 0) {
            screenImage = loadImage("1");
        } else if (nS == 1) {
            screenImage = loadImage("2");
        } else if (nS == 5) {
            screenImage = loadImage("about");
            about = new AboutScreen(this, "about");
        } else if (nS == 6) {
            screenImage = loadImage("about");
        } else if (nS == 2) {
            screenImage = loadImage("intro");
            tx = 5;
            ty = -20;
            mm_ng_x = 226;
            mm_ng_y = 60;
            mm_wn_x = -130;
            mm_wn_y = 85;
            mm_og_x = 176;
            mm_og_y = 110;
            mm_og_wyl_x = -130;
            mm_og_wyl_y = 135;
            mm_wy_x = 236;
            mm_wy_y = 160;
            menuPos = -1;
            blinkTimer = 0;
            blinkOn = false;
            snowImage = loadImage("snieg");
            for (int i = 0; i < 40; i++) {
                snowX[i] = random(176);
                snowY[i] = random(208);
            }
        } else if (nS == 7) {
            // Name entry: the play score is handed to the table. If it does not qualify, this
            // recurses into setState(6), which frees this branch's image and shows the table
            // instead.
            screenImage = loadImage("about");
            hs.score = score;
            if (!hs.qualifies()) {
                setState(6);
            }
        } else if (nS == 3) {
            pointer = loadImage("pointer");

            x = 72;
            y = 88;

            weaponImage = loadImage("bron");
            ammoImage = loadImage("pistol_am");
            chimneyTimer = 0;

            pistolSound = new SoundPlayer(this, "pistol", 0);
            hitSound1 = new SoundPlayer(this, "kurka1", 0);
            hitSound2 = new SoundPlayer(this, "kurka2", 0);
            chimneySound = new SoundPlayer(this, "in", 0);

            digits = loadImage("cyferki");

            fontWhite = loadImage("font1_bialy");
            fontRed = loadImage("font1_czerwony");
            fontGreen = loadImage("font1_zielony");
            fontYellow = loadImage("font1_zolty");

            fontPoints = new BitmapFont(this, fontWhite, "fontPoints.txt");

            prezent = loadImage("prezent");
            clockImage = loadImage("zegar");

            ammo = new int[6];

            popupOn = new boolean[8];
            popupX = new int[8];
            popupY = new int[8];
            popupValue = new int[8];
            popupIndex = 0;

            exitDialog = false;

            // The chimney, kurka and Santa arrays must exist before loadLevel below, which fills
            // them.
            chimneyBlocked = new int[5];
            chimneyFrame = new int[5];
            chimneyActive = new boolean[5];
            for (int i = 0; i < 5; i++) {
                chimneyFrame[i] = 0;
                chimneyActive[i] = false;
            }

            kurkaX = new int[5];
            kurkaY = new int[5];
            kurkaFrame = new int[5];
            kurkaFrameStart = new int[5];
            kurkaFrameEnd = new int[5];
            kurkaState = new int[5];
            kurkaSpeed = new int[5];
            kurkaType = new int[5];
            giftType = new int[5];
            giftState = new int[5];
            giftX = new int[5];
            giftY = new int[5];

            gr_swieta = new Sprite[5];
            gr_swieta[0] = loadImage("komin1");
            gr_swieta[1] = loadImage("komin2");
            gr_swieta[2] = loadImage("komin3");
            gr_swieta[3] = loadImage("komin4");
            gr_swieta[4] = loadImage("komin5");

            santaX = new int[2];
            santaY = new int[2];
            santaFrame = new int[2];
            santaFrameStart = new int[2];
            santaFrameEnd = new int[2];
            santaState = new int[2];

            loadLevel("level1");

            score = 0;
            ammoIndex = 0;

            for (int i = 0; i < 6; i++) {
                ammo[i] = 0;
            }
            for (int i = 0; i < 8; i++) {
                popupOn[i] = false;
            }
            popupIndex = 0;

            for (int i = 0; i < 40; i++) {
                snowX[i] = random(176);
                snowY[i] = random(208);
            }

            showClock = 1;
        }

        System.out.println("state end");
        loaded = true;
    }

    /**
     * Respawns kurka slot i at one edge of the map with a random type, speed, height, direction
     * and gift. It runs at level start and whenever a kurka leaves the map or finishes falling. It
     * leaves giftState alone; giftState is only read in state 2, and the hit that enters state 2
     * sets it.
     */
    private void nowaKurka(int i) {

        // Type 0..2 picks the sprite strip and frame table, assuming random returns non-negative
        // values.
        kurkaType[i] = (random(43243) >> 2) % 3;

        // Speed is in 1/256 px per tick, 256 to 554, so the slowest kurka moves one pixel per
        // tick. The frame advances by a quarter of the speed, so faster kurkas also flap faster.
        kurkaSpeed[i] = (random(150) + 128) * 2;

        // One random bit picks the direction. Leftward kurkas start at 128000/256 = 500 px and use
        // frames 0..5 (0..1280); rightward ones start at -12800/256 = -50 px and use frames 7..12
        // (1792..3072).
        if ((random(13232) & 0x1) == 0) {
            kurkaState[i] = 1;
            kurkaX[i] = 128000;
            kurkaFrameStart[i] = 0;
            kurkaFrameEnd[i] = 1280;
        } else {
            kurkaState[i] = 0;
            kurkaX[i] = -12800;
            kurkaFrameStart[i] = 1792;
            kurkaFrameEnd[i] = 3072;
        }

        // Flight height below 60 map px.
        kurkaY[i] = (random(23360) >> 2) % 60;

        kurkaFrame[i] = kurkaFrameStart[i];

        giftType[i] = random(43423) & 0x1;
    }

    /**
     * Loads a level directory's background and centre map, centres the view horizontally and
     * resets the clock to 2:00. It then loads the sprite tables, unblocks every chimney and spawns
     * all five kurkas. It needs the play arrays allocated by setState(3).
     */
    private void loadLevel(String poziom) {

        secTimer = 0;
        sec = 0;
        min = 2;

        backImage = loadImage(poziom + "/back");

        backX = 0;
        backY = 0;

        mapa = loadImage(poziom + "/center");

        // Centres horizontally: for a 500-px-wide map, (500-176)>>1 = 162.
        cx = (mapa.getWidth() - 176) >> 1;
        cy = 0;

        loadSprites();

        for (int i = 0; i < 5; i++) {
            chimneyBlocked[i] = 0;
        }

        for (int i = 0; i < 5; i++) {
            nowaKurka(i);
        }
    }

    /**
     * Loads the kurka and Santa strips, places the roof kurkas above their chimneys, reads the
     * frame tables and puts both Santas on their starting walks. Each table file holds a frame
     * count on its first line, then one comma-separated line per frame.
     */
    private void loadSprites() {

        kurka = new Sprite[3];
        kurka[0] = loadImage("kurki/1");
        kurka[1] = loadImage("kurki/2");
        kurka[2] = loadImage("kurki/3");

        roofKurkaImage = loadImage("kurki/komin");

        roofX = new int[5];
        roofY = new int[5];
        roofTimer = new int[5];
        roofFrame = new int[5];
        roofState = new int[5];
        for (int i = 0; i < 5; i++) {
            roofTimer[i] = 0;
            roofFrame[i] = 0;
            // Each roof kurka starts 40 px or more above y 0 by a random amount, so they arrive at
            // different times.
            roofY[i] = -40 - random(250);
            roofState[i] = 0;
        }
        // Map x of each roof kurka, one above each chimney that chimneyAt recognises. For example,
        // 15..47 covers chimney 0's range 17..39, and 94..126 covers chimney 1's range 97..118.
        roofX[0] = 15;
        roofX[1] = 94;
        roofX[2] = 250;
        roofX[3] = 363;
        roofX[4] = 425;

        // each frame line: height, width, x offset, y offset
        SLReader sr = new SLReader(this, "kurki/1.txt", 1);
        sr.begin();
        kurkaFrames = sr.readInt();
        sr.skipLine();

        kurkaH = new int[3][kurkaFrames];
        kurkaW = new int[3][kurkaFrames];
        kurkaDx = new int[3][kurkaFrames];
        kurkaDy = new int[3][kurkaFrames];
        kurkaOffset = new int[3][kurkaFrames];

        // A running sum of frame heights gives each frame's start row in the strip: heights 20,
        // 22, 18 give offsets 0, 20, 42.
        int ho = 0;

        for (int i = 0; i < kurkaFrames; i++) {
            kurkaH[0][i] = sr.readInt();
            // Skips to the next comma (character code 44) between fields.
            while (sr.readChar() != 44)
                ;
            kurkaW[0][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaDx[0][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaDy[0][i] = sr.readInt();
            sr.skipLine();
            kurkaOffset[0][i] = ho;
            ho += kurkaH[0][i];
        }

        // The second and third files refill rows 1 and 2 of tables sized by the first file's
        // count.
        sr = new SLReader(this, "kurki/2.txt", 1);
        sr.begin();
        kurkaFrames = sr.readInt();
        sr.skipLine();

        ho = 0;
        for (int i = 0; i < kurkaFrames; i++) {
            kurkaH[1][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaW[1][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaDx[1][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaDy[1][i] = sr.readInt();
            sr.skipLine();
            kurkaOffset[1][i] = ho;
            ho += kurkaH[1][i];
        }

        sr = new SLReader(this, "kurki/3.txt", 1);
        sr.begin();
        kurkaFrames = sr.readInt();
        sr.skipLine();

        ho = 0;
        for (int i = 0; i < kurkaFrames; i++) {
            kurkaH[2][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaW[2][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaDx[2][i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            kurkaDy[2][i] = sr.readInt();
            sr.skipLine();
            kurkaOffset[2][i] = ho;
            ho += kurkaH[2][i];
        }

        sr = new SLReader(this, "mikolaj.txt", 1);
        sr.begin();
        santaFrames = sr.readInt();
        sr.skipLine();

        santaH = new int[santaFrames];
        santaW = new int[santaFrames];
        santaDx = new int[santaFrames];
        santaDy = new int[santaFrames];
        santaOffset = new int[santaFrames];

        // Santa 0 starts at x 70 walking left between chimneys 0 and 1; Santa 1 starts at x 310
        // walking right among chimneys 2, 3 and 4. Each stays in its group, since the walk, exit
        // and fall states of one never lead to the other's chimneys.
        santaState[0] = 0;
        santaX[0] = 70;
        santaY[0] = 120;
        santaFrame[0] = 0;
        santaFrameStart[0] = 0;
        // Frame ranges are frame index times 256: 0..2048 holds frames 0..7 (used walking left)
        // and 2560..4608 holds frames 10..17 (walking right).
        santaFrameEnd[0] = 2048;

        santaState[1] = 7;
        santaX[1] = 310;
        santaY[1] = 120;
        santaFrame[1] = 2560;
        santaFrameStart[1] = 2560;
        santaFrameEnd[1] = 4608;

        ho = 0;
        for (int i = 0; i < santaFrames; i++) {
            santaH[i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            santaW[i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            santaDx[i] = sr.readInt();
            while (sr.readChar() != 44)
                ;
            santaDy[i] = sr.readInt();
            sr.skipLine();
            santaOffset[i] = ho;
            ho += santaH[i];
        }

        santaImage = loadImage("mikolaj");
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Moves the cursor 6 px per tick along each pressed direction. At a screen edge the cursor
     * stops and the layers scroll instead: the map 3 px, the background 1 px horizontally or 2 px
     * vertically, and the snow 4 px the other way. At the map edge the scroll clamps and the other
     * layers stay still.
     */
    private void moveCursor() {

        // These four key flags each drive two axes: klwlu feeds the left and up checks, klwpu
        // right and up, klwpd right and down, and klwld left and down.
        int klwx_1 = 0, klwx_2 = 0, klwy_1 = 0, klwy_2 = 0;
        if (klwlu) {
            klwx_1 = 1;
            klwy_1 = 1;
        }
        if (klwpu) {
            klwx_2 = 1;
            klwy_1 = 1;
        }
        if (klwpd) {
            klwx_2 = 1;
            klwy_2 = 1;
        }
        if (klwld) {
            klwx_1 = 1;
            klwy_2 = 1;
        }

        // the cursor moves freely; at the screen edge the view scrolls instead
        if (klwl || klwx_1 == 1 || klwll) {
            x -= 6;
            if (x < 0) {
                x = 0;
                cx -= 3;
                // Example: cx 2 becomes -1, fails this test and is clamped to 0, so the background
                // and snow do not move on that tick.
                if (cx >= 0) {
                    backX--;
                    // Keeps backX within 0..image width, where the two background copies drawn by
                    // paint line up.
                    if (backX < 0)
                        backX += backImage.getWidth();
                    for (int i = 0; i < 40; i++)
                        snowX[i] += 4;
                } else
                    cx = 0;
            }
        }
        if (kprawo || klwx_2 == 1 || klwlp) {
            x += 6;
            if (x > cursorMaxX) {
                x = cursorMaxX;
                cx += 3;
                if (cx <= mapa.getWidth() - 176) {
                    backX++;
                    if (backX > backImage.getWidth())
                        backX -= backImage.getWidth();
                    for (int i = 0; i < 40; i++)
                        snowX[i] -= 4;
                } else
                    cx = mapa.getWidth() - 176;
            }
        }
        if (klwu || klwy_1 == 1 || klwlup) {
            y -= 6;
            if (y < 0) {
                y = 0;
                cy -= 3;
                if (cy >= 0) {
                    backY -= 2;
                    for (int i = 0; i < 40; i++)
                        snowY[i] += 4;
                } else
                    cy = 0;
            }
        }
        if (klwd || klwy_2 == 1 || klwlpd) {
            y += 6;
            if (y > cursorMaxY) {
                y = cursorMaxY;
                cy += 3;
                // The map image is drawn 70 px lower than cy alone would place it. At the limit cy
                // = height-138, the map's bottom edge, drawn at 70-cy+height, lands on screen row
                // 208.
                if (cy <= mapa.getHeight() - 208 + 70) {
                    backY += 2;
                    for (int i = 0; i < 40; i++)
                        snowY[i] -= 4;
                } else
                    cy = mapa.getHeight() - 208 + 70;
            }
        }
    }

    /**
     * Adds points, which are negative for a penalty, and never lets the score fall below 0. It
     * also starts a popup showing the points at screen position (posX, posY).
     */
    public void addScore(int points, int posX, int posY) {
        score += points;
        if (score < 0)
            score = 0;
        popupOn[popupIndex] = true;
        popupX[popupIndex] = posX;
        popupY[popupIndex] = posY;
        popupValue[popupIndex] = points;
        // Ring index: slot 0 follows slot 7.
        popupIndex++;
        if (popupIndex >= 8)
            popupIndex = 0;
    }

    /**
     * Popup at the cursor's top-left.
     */
    public void addScore(int points) {
        addScore(points, x, y);
    }

    /**
     * Enters loading state 4 without setState, so nothing is freed and the menu's image stays on
     * screen under the loading text. After a few ticks updateGame calls setState(3).
     */
    private void startLoading() {
        ticks = 0;
        state = 4;
    }

    /**
     * Advances both Santas one tick. Walking moves 1 px and adds 80 to the frame. At the next
     * chimney Santa climbs in if it is free or turns round if it is blocked. Climbing adds 40 per
     * tick and lifts Santa a little. Once inside, he hides, scores 50 and starts the chimney
     * animation, then waits and climbs out only when the chimney is free.
     */
    private void updateSantas() {
        for (int i = 0; i < 2; i++) {
            switch (santaState[i]) {
                // Walking left toward chimney 0 at x 10.
                case 0:
                    santaFrame[i] += 80;
                    // Walk cycle: starting at 0 and adding 80 per tick, the frame reaches 2080
                    // after 26 ticks and wraps to 0, so each picture lasts about 3 ticks.
                    if (santaFrame[i] >= santaFrameEnd[i])
                        santaFrame[i] = santaFrameStart[i];
                    santaX[i]--;
                    if (santaX[i] < 10) {
                        santaX[i] = 10;
                        santaY[i] = 120;
                        if (chimneyBlocked[0] == 0) {
                            santaState[i] = 12;
                            // Climb-in frames 21..23 (5376..6144) take 20 ticks at 40 per tick.
                            santaFrame[i] = 5376;
                            santaFrameStart[i] = 5376;
                            santaFrameEnd[i] = 6144;
                        } else {
                            santaState[i] = 6;
                            santaFrame[i] = 2560;
                            santaFrameStart[i] = 2560;
                            santaFrameEnd[i] = 4608;
                        }
                    }

                    break;
                // Santa 1 walking left toward chimney 2 at x 245; if blocked, it turns right in
                // state 7.
                case 1:
                    santaFrame[i] += 80;
                    if (santaFrame[i] >= santaFrameEnd[i])
                        santaFrame[i] = santaFrameStart[i];
                    santaX[i]--;
                    if (santaX[i] < 245) {
                        santaX[i] = 245;
                        santaY[i] = 120;

                        if (chimneyBlocked[2] == 0) {
                            santaState[i] = 16;
                            santaFrame[i] = 5376;
                            santaFrameStart[i] = 5376;
                            santaFrameEnd[i] = 6144;
                        } else {
                            santaState[i] = 7;
                            santaFrame[i] = 2560;
                            santaFrameStart[i] = 2560;
                            santaFrameEnd[i] = 4608;
                        }

                    }

                    break;
                // Santa 1 walking left toward chimney 3 at x 358; if blocked, it keeps walking
                // left in state 1 with the same frames.
                case 2:
                    santaFrame[i] += 80;
                    if (santaFrame[i] >= santaFrameEnd[i])
                        santaFrame[i] = santaFrameStart[i];
                    santaX[i]--;
                    if (santaX[i] < 358) {
                        santaX[i] = 358;
                        santaY[i] = 120;
                        if (chimneyBlocked[3] == 0) {
                            santaState[i] = 18;
                            santaFrame[i] = 5376;
                            santaFrameStart[i] = 5376;
                            santaFrameEnd[i] = 6144;
                        } else {
                            santaState[i] = 1;
                        }
                    }

                    break;
                // Santa 0 walking right toward chimney 1 at x 86; if blocked, it turns back left
                // in state 0.
                case 6:
                    santaFrame[i] += 80;
                    if (santaFrame[i] >= santaFrameEnd[i])
                        santaFrame[i] = santaFrameStart[i];
                    santaX[i]++;
                    if (santaX[i] > 86) {
                        santaX[i] = 86;
                        santaY[i] = 120;
                        if (chimneyBlocked[1] == 0) {
                            santaState[i] = 14;
                            santaFrame[i] = 5376;
                            santaFrameStart[i] = 5376;
                            santaFrameEnd[i] = 6144;
                        } else {
                            santaState[i] = 0;
                            santaFrame[i] = 0;
                            santaFrameStart[i] = 0;
                            santaFrameEnd[i] = 2048;
                        }
                    }

                    break;

                // Santa 1 walking right toward chimney 3; if blocked, it continues right in state
                // 8 toward chimney 4.
                case 7:
                    santaFrame[i] += 80;
                    if (santaFrame[i] >= santaFrameEnd[i])
                        santaFrame[i] = santaFrameStart[i];
                    santaX[i]++;
                    if (santaX[i] > 358) {
                        santaX[i] = 358;
                        santaY[i] = 120;
                        if (chimneyBlocked[3] == 0) {
                            santaState[i] = 18;
                            santaFrame[i] = 5376;
                            santaFrameStart[i] = 5376;
                            santaFrameEnd[i] = 6144;
                        } else {
                            santaState[i] = 8;
                        }
                    }
                    break;
                // Walking right toward chimney 4 at x 422; if blocked, it turns back left in state
                // 2.
                case 8:
                    santaFrame[i] += 80;
                    if (santaFrame[i] >= santaFrameEnd[i])
                        santaFrame[i] = santaFrameStart[i];
                    santaX[i]++;
                    if (santaX[i] > 422) {
                        santaX[i] = 422;
                        santaY[i] = 120;
                        if (chimneyBlocked[4] == 0) {
                            santaState[i] = 20;
                            santaFrame[i] = 5376;
                            santaFrameStart[i] = 5376;
                            santaFrameEnd[i] = 6144;
                        } else {
                            santaState[i] = 2;
                            santaFrame[i] = 0;
                            santaFrameStart[i] = 0;
                            santaFrameEnd[i] = 2048;
                        }
                    }
                    break;
                // Climbing into chimney 0. The frame index picks the y for each climb picture:
                // 110, 100, 98.
                case 12:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 21:
                            santaY[i] = 110;
                            break;
                        case 22:
                            santaY[i] = 100;
                            break;
                        case 23:
                            santaY[i] = 98;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        // -1 marks Santa as hidden. paint skips negative frames and the shot test
                        // needs frame >= 0. Cases 22..26 then use the negative value as a wait
                        // counter.
                        santaFrame[i] = -1;
                        santaState[i] = 22;
                        addScore(50, santaX[i] - cx, santaY[i] - cy);
                        activateChimney(0);
                    }
                    break;
                // Climbing out of chimney 0 (frames 24..26, raised to 105 and 100), then walking
                // right toward chimney 1 in state 6.
                case 13:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 24:
                            santaY[i] = 105;
                            break;
                        case 25:
                            santaY[i] = 100;
                            break;
                        case 26:
                            santaY[i] = 100;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaState[i] = 6;
                        santaFrame[i] = 2560;
                        santaFrameStart[i] = 2560;
                        santaFrameEnd[i] = 4608;
                    }
                    break;
                case 14:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 21:
                            santaY[i] = 110;
                            break;
                        case 22:
                            santaY[i] = 100;
                            break;
                        case 23:
                            santaY[i] = 98;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaFrame[i] = -1;
                        santaState[i] = 23;
                        activateChimney(1);
                        addScore(50, santaX[i] - cx, santaY[i] - cy);
                    }
                    break;
                case 15:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 24:
                            santaY[i] = 105;
                            break;
                        case 25:
                            santaY[i] = 100;
                            break;
                        case 26:
                            santaY[i] = 100;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaState[i] = 0;
                        santaFrame[i] = 0;
                        santaFrameStart[i] = 0;
                        santaFrameEnd[i] = 2048;
                    }
                    break;
                case 16:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 21:
                            santaY[i] = 110;
                            break;
                        case 22:
                            santaY[i] = 100;
                            break;
                        case 23:
                            santaY[i] = 98;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaFrame[i] = -1;
                        santaState[i] = 24;
                        addScore(50, santaX[i] - cx, santaY[i] - cy);
                        activateChimney(2);
                    }
                    break;
                case 17:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 24:
                            santaY[i] = 105;
                            break;
                        case 25:
                            santaY[i] = 100;
                            break;
                        case 26:
                            santaY[i] = 100;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaState[i] = 7;
                        santaFrame[i] = 2560;
                        santaFrameStart[i] = 2560;
                        santaFrameEnd[i] = 4608;
                    }
                    break;
                case 18:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 21:
                            santaY[i] = 110;
                            break;
                        case 22:
                            santaY[i] = 100;
                            break;
                        case 23:
                            santaY[i] = 98;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaFrame[i] = -1;
                        santaState[i] = 25;
                        addScore(50, santaX[i] - cx, santaY[i] - cy);
                        activateChimney(3);
                    }
                    break;
                case 19:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 24:
                            santaY[i] = 105;
                            break;
                        case 25:
                            santaY[i] = 100;
                            break;
                        case 26:
                            santaY[i] = 100;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        // After climbing out of chimney 3, one random bit sends Santa 1 left
                        // (state 1) or right (state 8).
                        if ((random(21212) >> 3 & 0x1) == 0) {
                            santaState[i] = 1;
                            santaFrame[i] = 0;
                            santaFrameStart[i] = 0;
                            santaFrameEnd[i] = 2048;
                        } else {
                            santaState[i] = 8;
                            santaFrame[i] = 2560;
                            santaFrameStart[i] = 2560;
                            santaFrameEnd[i] = 4608;
                        }
                    }
                    break;
                case 20:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 21:
                            santaY[i] = 110;
                            break;
                        case 22:
                            santaY[i] = 100;
                            break;
                        case 23:
                            santaY[i] = 98;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaFrame[i] = -1;
                        santaState[i] = 26;
                        addScore(50, santaX[i] - cx, santaY[i] - cy);
                        activateChimney(4);
                    }
                    break;
                case 21:
                    santaFrame[i] += 40;
                    switch (santaFrame[i] >> 8) {
                        case 24:
                            santaY[i] = 105;
                            break;
                        case 25:
                            santaY[i] = 100;
                            break;
                        case 26:
                            santaY[i] = 100;
                            break;

                    }
                    if (santaFrame[i] >= santaFrameEnd[i]) {
                        santaY[i] = 120;
                        santaState[i] = 2;
                        santaFrame[i] = 0;
                        santaFrameStart[i] = 0;
                        santaFrameEnd[i] = 2048;
                    }
                    break;

                // hidden inside a chimney
                case 22:
                    // Counts down from -1. After 150 ticks (below -150) Santa climbs out if the
                    // chimney is free. If it is blocked, the counter is set to -100, so he checks
                    // again 51 ticks later.
                    santaFrame[i] -= 1;
                    if (santaFrame[i] < -150) {
                        santaFrame[i] = -100;
                        if (chimneyBlocked[0] == 0) {
                            santaState[i] = 13;
                            santaFrame[i] = 6144;
                            santaFrameStart[i] = 6144;
                            santaFrameEnd[i] = 6912;
                        }
                    }
                    break;
                case 23:
                    santaFrame[i] -= 1;
                    if (santaFrame[i] < -150) {
                        santaFrame[i] = -100;
                        if (chimneyBlocked[1] == 0) {
                            santaState[i] = 15;
                            santaFrame[i] = 6144;
                            santaFrameStart[i] = 6144;
                            santaFrameEnd[i] = 6912;
                        }
                    }
                    break;
                case 24:
                    santaFrame[i] -= 1;
                    if (santaFrame[i] < -150) {
                        santaFrame[i] = -100;
                        if (chimneyBlocked[2] == 0) {
                            santaState[i] = 17;
                            santaFrame[i] = 6144;
                            santaFrameStart[i] = 6144;
                            santaFrameEnd[i] = 6912;
                        }
                    }
                    break;
                case 25:
                    santaFrame[i] -= 1;
                    if (santaFrame[i] < -150) {
                        santaFrame[i] = -100;
                        if (chimneyBlocked[3] == 0) {
                            santaState[i] = 19;
                            santaFrame[i] = 6144;
                            santaFrameStart[i] = 6144;
                            santaFrameEnd[i] = 6912;
                        }
                    }
                    break;
                case 26:
                    santaFrame[i] -= 1;
                    if (santaFrame[i] < -150) {
                        santaFrame[i] = -100;
                        if (chimneyBlocked[4] == 0) {
                            santaState[i] = 21;
                            santaFrame[i] = 6144;
                            santaFrameStart[i] = 6144;
                            santaFrameEnd[i] = 6912;
                        }
                    }
                    break;
                // shot: falls down, then waits in a chimney
                case 27:
                    // Falls 4 px per tick showing hit frame 20. Past y 300 he is moved to his
                    // group's first chimney, hidden (Santa 0 to chimney 0, Santa 1 to chimney 2).
                    // There he waits like a Santa who climbed in, but without scoring.
                    santaY[i] += 4;
                    if (santaY[i] > 300) {
                        santaY[i] = 300;
                        if (i == 0) {
                            santaState[0] = 22;
                            santaX[0] = 10;
                            santaY[0] = 120;
                            santaFrame[0] = -1;
                        } else if (i == 1) {
                            santaState[1] = 24;
                            santaX[1] = 245;
                            santaY[1] = 120;
                            santaFrame[1] = -1;
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Advances one tick. The state tests form three separate chains, so a state entered early in a
     * call also runs later in the same call: 0 switching to 1 counts its first tick at once, and 6
     * switching to 2 slides the menu at once. Input flags are cleared when consumed, except the
     * text screen's up and down keys.
     */
    public void updateGame() {

        if (state == 3) {
            // The exit key opens the dialog with exitConfirm false, so an immediate fire just
            // closes it.
            if (exitPressed) {
                exitPressed = false;
                exitDialog = true;
                exitConfirm = false;
            }

            // Returning before the play logic stops the kurkas, Santas and clock; popups and ammo
            // still advance in paint.
            if (exitDialog) {
                blinkTimer++;
                if (blinkTimer > 5) {
                    blinkTimer = 0;
                    if (blinkOn) {
                        blinkOn = false;
                    } else {
                        blinkOn = true;
                    }
                }

                // Left or right toggles between the two answers.
                if (klwl || kprawo) {
                    klwl = false;
                    if (snd) {
                        menuSound.play();
                    }
                    kprawo = false;
                    if (exitConfirm) {
                        exitConfirm = false;
                    } else {
                        exitConfirm = true;
                    }
                }
                if (firePressed) {
                    firePressed = false;
                    if (snd) {
                        menuSound.play();
                    }
                    if (!exitConfirm) {
                        exitDialog = false;
                    } else {
                        // A confirmed exit goes back to the menu, and setState frees the play
                        // data.
                        setState(2);
                    }
                }
                return;
            }
            moveCursor();

            if (firePressed) {
                firePressed = false;
                // A round fires only when the current slot is ready (0). drawHud then animates it
                // to 4 and moves to the next slot, so after the sixth round ammo[5] stays at 4 and
                // shooting stops until reload.
                if (ammo[ammoIndex] == 0) {
                    ammo[ammoIndex] = 1;
                    // The shot lands at the centre of the cursor picture, in screen pixels; each
                    // hit box below is converted from map to screen by subtracting cx and cy.
                    int shotX = x + (pointer.getWidth() >> 1);
                    int shotY = y + (pointer.getHeight() >> 1);

                    boolean hit = false;

                    // One shot is tested against every target, so it can hit several at once.
                    for (int i = 0; i < 2; i++) {
                        int frame = santaFrame[i] >> 8;
                        // Only a visible walking Santa can be hit; climbing, hidden and falling
                        // ones cannot.
                        if (frame >= 0 && (santaState[i] == 0 || santaState[i] == 1 || santaState[i] == 2
                                || santaState[i] == 6 || santaState[i] == 7 || santaState[i] == 8)) {

                            int x2 = santaX[i] + santaDx[frame];
                            int y2 = santaY[i] + santaDy[frame];
                            x2 -= cx;
                            y2 -= cy;
                            if (shotX >= x2 && shotY >= y2) {
                                x2 += santaW[frame];
                                y2 += santaH[frame];

                                if (shotX <= x2 && shotY <= y2) {
                                    // Hitting Santa costs 50 points and makes him fall with frame
                                    // 20 (5120). It does not set hit, so the plain shot sound
                                    // plays unless something else was hit as well.
                                    addScore(-50);
                                    santaState[i] = 27;
                                    santaFrame[i] = 5120;
                                }
                            }
                        }
                    }

                    // Roof kurkas use a fixed 32x32 box. A hit frees the chimney at once, before
                    // the kurka has fallen away.
                    for (int i = 0; i < 5; i++) {
                        if (roofState[i] != 2) {

                            int fx = roofX[i];
                            int fy = roofY[i];
                            fx -= cx;
                            fy -= cy;
                            if (shotX >= fx && shotY >= fy) {
                                fx += 32;
                                fy += 32;
                                if (shotX <= fx && shotY <= fy) {
                                    addScore(5);
                                    roofState[i] = 2;
                                    roofFrame[i] = 0;
                                    chimneyBlocked[i] = 0;
                                    hit = true;
                                }
                            }
                        }
                    }
                    // Flying kurkas use the box of their current frame from the type's table.
                    for (int i = 0; i < 5; i++) {
                        if (kurkaState[i] != 2) {
                            int frame = kurkaFrame[i] >> 8;
                            int x2 = (kurkaX[i] >> 8) + kurkaDx[kurkaType[i]][frame];
                            int y2 = kurkaY[i] + kurkaDy[kurkaType[i]][frame];
                            x2 -= cx;
                            y2 -= cy;
                            if (shotX >= x2 && shotY >= y2) {
                                x2 += kurkaW[kurkaType[i]][frame];
                                y2 += kurkaH[kurkaType[i]][frame];

                                if (shotX <= x2 && shotY <= y2) {
                                    addScore(5);

                                    hit = true;
                                    // The gift starts 16 px below the top of the kurka's box, and
                                    // 30 px to the right for a leftward kurka. This matches where
                                    // drawSprites puts a carried gift for type 0.
                                    giftState[i] = 0;

                                    // the hit kurka drops its gift
                                    if (kurkaState[i] == 0) {
                                        // A rightward kurka switches to frame 13 (3328), so each
                                        // kurka table needs at least 14 frames. A leftward one
                                        // switches to frame 6 (1536) and its speed is negated,
                                        // because state 2 adds the speed. Either way the kurka
                                        // keeps moving the way it flew while it falls.
                                        kurkaFrame[i] = 3328;
                                        giftX[i] = (kurkaX[i] >> 8)
                                                + kurkaDx[kurkaType[i]][frame];
                                        giftY[i] = kurkaY[i] + kurkaDy[kurkaType[i]][frame]
                                                + 16;
                                    } else {
                                        kurkaFrame[i] = 1536;
                                        kurkaSpeed[i] = -kurkaSpeed[i];
                                        giftX[i] = (kurkaX[i] >> 8)
                                                + kurkaDx[kurkaType[i]][frame] + 30;
                                        giftY[i] = kurkaY[i] + kurkaDy[kurkaType[i]][frame]
                                                + 16;
                                    }
                                    kurkaState[i] = 2;
                                }
                            }
                        }
                    }

                    if (snd) {
                        if (!hit) {
                            pistolSound.play();
                        } else {
                            // One random bit picks between the two hit sounds.
                            if ((random(12453) >> 2 & 1) == 0)
                                hitSound1.play();
                            else
                                hitSound2.play();
                        }
                    }

                }
            }

            if (reloadPressed) {
                reloadPressed = false;
                // Reload works only once all six rounds are spent; otherwise the press is dropped.
                if (ammoIndex >= 5 && ammo[ammoIndex] >= 4) {
                    ammoIndex = 0;
                    for (int i = 0; i < 6; i++) {
                        ammo[i] = 0;
                    }
                }
            }

            // Roof and flying kurkas update before the Santas, so a chimney blocked or freed this
            // tick is seen by the Santas in the same tick.
            updateKurkas();

            updateSantas();

            // Post-increment: the test sees 0, 1, 2, 3 and passes on 3. Chimney animations
            // therefore step once every 4 ticks, and a 4-row run lasts about 16 ticks.
            if (chimneyTimer++ > 2) {
                chimneyTimer = 0;
                for (int i = 0; i < 5; i++) {
                    if (chimneyActive[i]) {
                        chimneyFrame[i]++;
                        if (chimneyFrame[i] > 3) {
                            chimneyFrame[i] = 0;
                            chimneyActive[i] = false;
                        }
                    }
                }
            }

            // Snow drifts 1 px right and 1..3 px down per tick. It wraps by 186 px within -5..181
            // horizontally and jumps back above the top after passing 213.
            for (int i = 0; i < 40; i++) {
                snowX[i]++;
                if (snowX[i] < -5)
                    snowX[i] += 186;
                if (snowX[i] > 181)
                    snowX[i] -= 186;
                snowY[i] += 1 + random(1422) % 3;
                if (snowY[i] > 213)
                    snowY[i] -= 218;
            }

            // 21 ticks make one clock second (secTimer passes 20). From 2:00 the first step gives
            // 1:59; when the minutes go negative, play ends and name entry (state 7) starts.
            secTimer++;
            if (secTimer > 20) {
                secTimer = 0;
                sec--;
                if (sec < 0) {
                    sec = 59;
                    min--;
                    if (min < 0) {
                        min = 0;
                        sec = 0;
                        setState(7);
                    }
                }
            }

        } else if (state == 7) {

            // Name editor: down and up change the character, left and right move between
            // positions, and fire asks the table to save.
            if (klwd) {
                klwd = false;
                hs.nextChar();
            }
            if (klwu) {
                klwu = false;
                hs.prevChar();
            }
            if (klwl) {
                klwl = false;
                hs.moveLeft();
            }
            if (kprawo) {
                kprawo = false;
                hs.moveRight();
            }

            if (firePressed) {
                firePressed = false;
                wykonuj = false;
                hs.requestSave();
            }
        } else if (state == 0) {
            // Splash screens leave on wykonuj or after 201 ticks.
            ticks++;
            if (wykonuj || ticks > 200) {
                wykonuj = false;
                setState(1);
            }
        } else if (state == 6 && wykonuj) {
            wykonuj = false;
            setState(2);
        }

        if (state == 1) {
            ticks++;
            if (wykonuj || ticks > 200) {
                wykonuj = false;
                setState(2);
            }

        } else if (state == 4) {
            // Loading lasts until ticks passes 4, then play is set up.
            ticks++;
            if (ticks > 4) {
                setState(3);
                return;
            }
        }

        if (state == 2) {

            for (int i = 0; i < 40; i++) {
                snowX[i]++;
                if (snowX[i] < -5)
                    snowX[i] += 186;
                if (snowX[i] > 181)
                    snowX[i] -= 186;
                snowY[i] += 1 + random(1422) % 3;
                if (snowY[i] > 213)
                    snowY[i] -= 218;
            }

            // menu items slide in
            if (ty > 10) {
                // The title goes -20, -12, -4, 4, 12 and is snapped to 10 on the next tick. Every
                // item overshoots like this, by up to 8 px for one tick.
                ty = 10;
            } else {
                ty += 8;
            }

            if (mm_ng_x < 50) {
                mm_ng_x = 50;
                // Input is enabled once the first item settles: from 226 it drops below 50 after
                // 23 steps, reaching 42.
                if (menuPos == -1) {
                    menuPos = 0;
                }
            } else {
                mm_ng_x -= 8;
            }

            if (mm_wn_x > 11) {
                mm_wn_x = 11;
            } else {
                mm_wn_x += 8;
            }

            if (mm_og_x < 8) {
                mm_og_x = 8;
            } else {
                mm_og_x -= 8;
            }

            if (mm_og_wyl_x > 54) {
                mm_og_wyl_x = 54;
            } else {
                mm_og_wyl_x += 8;
            }

            if (mm_wy_x < 58) {
                mm_wy_x = 58;
            } else {
                mm_wy_x -= 8;
            }

            // Down and up wrap around the five items.
            if (menuPos != -1) {
                if (klwd) {
                    klwd = false;
                    if (snd) {
                        menuSound.play();
                    }
                    menuPos++;
                    if (menuPos > 4) {
                        menuPos = 0;
                    }
                }

                if (klwu) {
                    klwu = false;
                    if (snd) {
                        menuSound.play();
                    }
                    menuPos--;
                    if (menuPos < 0) {
                        menuPos = 4;
                    }
                }

                if (firePressed) {
                    firePressed = false;
                    // State 6 leaves as soon as wykonuj is set, so clearing it here keeps the
                    // score table from closing on the next tick.
                    wykonuj = false;
                    if (snd) {
                        menuSound.play();
                    }
                    // Item 0 starts play, 1 shows the scores, 2 toggles sound, 3 shows the text
                    // screen and 4 quits.
                    switch (menuPos) {
                        case 0:
                            startLoading();
                            return;
                        case 1:
                            setState(6);
                            break;
                        case 2:
                            if (snd)
                                snd = false;
                            else
                                snd = true;
                            break;

                        case 3:
                            setState(5);
                            break;

                        case 4:
                            quit();
                            return;
                    }
                }

            }

            // blinkOn flips every 6 ticks.
            blinkTimer++;
            if (blinkTimer > 5) {
                blinkTimer = 0;
                if (blinkOn) {
                    blinkOn = false;
                } else {
                    blinkOn = true;
                }
            }

        } else {

            // Fire returns to the menu; up and down scroll the text on every tick their flags stay
            // set.
            if (state == 5) {
                if (firePressed) {
                    if (snd) {
                        menuSound.play();
                    }
                    firePressed = false;
                    setState(2);
                    return;
                }
                if (klwu) {
                    if (snd) {
                        menuSound.play();
                    }
                    about.scrollUp();
                }

                if (klwd) {
                    if (snd) {
                        menuSound.play();
                    }
                    about.scrollDown();
                }

            }
        }

    }

    /**
     * Draws the rounds and the weapon picture, and also advances the firing animation. Each paint
     * moves the current round one row (1..4) and then on to the next slot, so the animation runs
     * at paint rate, not tick rate.
     */
    private void drawHud(Painter c) {
        int nrd = -1;
        int ammoX = 159;
        if (ammo[ammoIndex] > 0) {
            if (ammo[ammoIndex] < 4) {
                ammo[ammoIndex]++;
            } else {
                if (ammoIndex < 5)
                    ammoIndex++;
            }
        }

        // Up to four rounds are shown from the current slot. The rightmost is drawn first at x
        // 159, and each next one 12 px further left.
        int lastSlot = ammoIndex + 3;

        if (ammo[ammoIndex] > 0) {
            int slide = 0;

            // While a round animates, a fifth round is added on the right and the row slides 3 px
            // per step. Example: ammoIndex 0 with ammo[0] 2 gives lastSlot 4 and slide 6; slot 4
            // is drawn at 169, slots 3..1 at 157, 145 and 133, and the firing round at 121+6 =
            // 127.
            if (++lastSlot < 6) {
                slide = ammo[ammoIndex] * 3;
                ammoX += 16 - slide;
            }

            // Near the end of the clip the last index is capped at 5, so fewer rounds show.
            if (lastSlot >= 6) {
                lastSlot = 5;
            }

            for (int i = lastSlot; i >= ammoIndex; i--) {
                int ammoY = 192;
                if (i == ammoIndex) {
                    ammoX += slide;
                    c.setClip(ammoX, ammoY, 16, 16);
                    // Row ammo[i] of the 16-px strip is the round's animation picture.
                    c.drawImage(ammoImage, ammoX, ammoY - ammo[i] * 16);
                } else {
                    c.setClip(ammoX, ammoY, 16, 16);
                    c.drawImage(ammoImage, ammoX, ammoY - ammo[i] * 16);
                    ammoX -= 12;
                }
            }
        } else {
            if (lastSlot >= 6) {
                lastSlot = 5;
            }
            for (int i = lastSlot; i >= ammoIndex; i--) {
                int ammoY = 192;
                c.setClip(ammoX, ammoY, 16, 16);
                // Idle rounds use row 0.
                c.drawImage(ammoImage, ammoX, ammoY);
                ammoX -= 12;
            }
        }

        if (nrd != -1) {

            int tk2 = 51, tk3 = 198;

            int bkba = nrd * 6554 >> 16;
            int bkbb = nrd - bkba * 10;
            bkba <<= 3;
            bkbb <<= 3;

            c.setClip(tk2, tk3, 20, 8);
            c.drawImage(digits, tk2, tk3 - bkba);
            c.drawImage(digits, tk2 + 9, tk3 - bkbb);
        }

        c.setClip(1, 176, 64, 32);
        c.drawImage(weaponImage, 1, 176);
    }

    /**
     * Restarts the chimney's 4-row animation from row 0 and plays its sound; updateGame steps and
     * ends the run.
     */
    private void activateChimney(int chimneyIndex) {
        chimneyFrame[chimneyIndex] = 0;
        chimneyActive[chimneyIndex] = true;
        if (snd)
            chimneySound.play();
    }

    /**
     * Moves the roof kurkas first, so chimneyBlocked is current before falling gifts test it, then
     * the flying kurkas and their gifts.
     */
    private void updateKurkas() {

        for (int i = 0; i < 5; i++) {
            switch (roofState[i]) {
                case 0:
                    // Descending: frames 0 and 1 alternate every 3 ticks while the kurka comes
                    // down 1 px per tick. It blocks its chimney below y 88 and settles at 120 in
                    // state 1.
                    roofTimer[i]++;
                    if (roofTimer[i] > 2) {
                        roofTimer[i] = 0;
                        if (roofFrame[i] == 0)
                            roofFrame[i] = 1;
                        else
                            roofFrame[i] = 0;
                    }
                    roofY[i]++;
                    if (roofY[i] > 88)
                        chimneyBlocked[i] = 1;
                    if (roofY[i] > 120) {
                        roofY[i] = 120;
                        roofState[i] = 1;
                        roofFrame[i] = 2;
                    }
                    break;
                case 1:
                    // Sitting: the timer grows by a random 0..3 per tick, and past 45 a random
                    // idle frame 2..4 is picked.
                    roofTimer[i] += random(2332) >> 2 & 3;
                    if (roofTimer[i] > 45) {
                        roofTimer[i] = 0;
                        roofFrame[i] = 2 + (random(2332) >> 2) % 3;
                    }
                    break;
                case 2:
                    // Shot: falls 4 px per tick. Past 200 the chimney is freed and the kurka
                    // restarts 50 px or more above the top.
                    roofY[i] += 4;
                    if (roofY[i] > 200) {
                        chimneyBlocked[i] = 0;
                        roofState[i] = 0;
                        roofFrame[i] = 0;
                        roofY[i] = -50 - random(120);
                    }

                    break;

            }
        }
        for (int i = 0; i < 5; i++) {
            switch (kurkaState[i]) {
                case 0:
                    // The frame advances by a quarter of the speed and wraps to the start only
                    // once it passes the end, so the end frame itself can show.
                    kurkaFrame[i] += kurkaSpeed[i] >> 2;
                    if (kurkaFrame[i] > kurkaFrameEnd[i])
                        kurkaFrame[i] = kurkaFrameStart[i];
                    kurkaX[i] += kurkaSpeed[i];
                    // These thresholds match nowaKurka's start positions, so a kurka crosses the
                    // whole 500 px before it is replaced.
                    if (kurkaX[i] > 128000) {
                        nowaKurka(i);
                    }

                    break;
                case 1:
                    kurkaFrame[i] += kurkaSpeed[i] >> 2;
                    if (kurkaFrame[i] > kurkaFrameEnd[i])
                        kurkaFrame[i] = kurkaFrameStart[i];
                    kurkaX[i] -= kurkaSpeed[i];
                    if (kurkaX[i] < -12800) {
                        nowaKurka(i);
                    }

                    break;
                case 2:
                    // Falling: the kurka keeps its horizontal speed and drops 4 px per tick, and
                    // its gift falls at the same rate from its own position.
                    kurkaX[i] += kurkaSpeed[i];
                    kurkaY[i] += 4;
                    // Once the gift has scored, only the kurka is left to fall, and the slot is
                    // reused after it passes y 320.
                    if (giftState[i] == 1) {
                        if (kurkaY[i] > 320) {
                            nowaKurka(i);
                        }
                    } else {
                        giftY[i] += 4;

                        // the falling gift scores when it lands in a free chimney
                        if (giftState[i] == 0 && giftY[i] > 142) {

                            // The gift's centre (giftX+8) decides the chimney. It is tested on the
                            // first tick giftY passes 142, and the state change stops further
                            // tests. Example: giftX 20 gives 28, inside chimney 0's range 17..39.
                            int chx = chimneyAt(giftX[i] + 8);

                            if (chx != -1) {
                                if (chimneyBlocked[chx] == 0) {
                                    activateChimney(chx);
                                    addScore(10, giftX[i] + 8 - cx, giftY[i] + 8 - cy);
                                    giftState[i] = 1;
                                } else {
                                    giftState[i] = 2;
                                }
                            } else {
                                giftState[i] = 2;
                            }
                        }

                        // Otherwise the slot is reused when the gift passes y 320.
                        if (giftY[i] > 320) {
                            nowaKurka(i);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Maps a map x to the chimney whose opening covers it, or -1 between chimneys. The ranges
     * match the fixed chimney and roof kurka positions used elsewhere in this class.
     */
    private int chimneyAt(int px) {
        if (px >= 17 && px <= 39)
            return 0;
        if (px >= 97 && px <= 118)
            return 1;
        if (px >= 255 && px <= 272)
            return 2;
        if (px >= 371 && px <= 383)
            return 3;
        if (px >= 433 && px <= 445)
            return 4;
        return -1;
    }

    /**
     * Draws roof kurkas, flying kurkas and gifts. Each comes from a vertical strip: the clip is
     * set to the frame's box on screen, and the strip is drawn shifted up by the frame's start
     * row, so only that frame shows.
     */
    private void drawSprites(Painter c) {

        for (int i = 0; i < 5; i++) {
            int fx = roofX[i];
            int fy = roofY[i];
            fx -= cx;
            fy -= cy;
            c.setClip(fx, fy, 32, 32);
            c.drawImage(roofKurkaImage, fx, fy - roofFrame[i] * 32);
        }

        for (int i = 0; i < 5; i++) {

            int frame = kurkaFrame[i] >> 8;
            int x2 = (kurkaX[i] >> 8) + kurkaDx[kurkaType[i]][frame];
            int y2 = kurkaY[i] + kurkaDy[kurkaType[i]][frame];
            x2 -= cx;
            y2 -= cy;
            c.setClip(x2, y2, kurkaW[kurkaType[i]][frame], kurkaH[kurkaType[i]][frame]);
            c.drawImage(kurka[kurkaType[i]], x2, y2 - kurkaOffset[kurkaType[i]][frame]);

            if (kurkaState[i] != 2) {

                // A carried gift sits at a per-type spot below the kurka, 25 or 30 px further
                // right when it flies left. For type 2 the height follows the frame: leftward
                // frames 0..5 are shifted by 7 to line up with rightward frames 7..12, so frame 3
                // left and frame 10 right both give 42-20 = 22.
                switch (kurkaType[i]) {
                    case 0:
                        if (kurkaState[i] == 0)
                            y2 += 16;
                        else {
                            x2 += 30;
                            y2 += 16;
                        }

                        break;

                    case 1:
                        if (kurkaState[i] == 0)
                            y2 += 20;
                        else {
                            x2 += 25;
                            y2 += 20;
                        }
                        break;

                    case 2:
                        if (kurkaState[i] == 0)
                            y2 += 42 - (frame << 1);
                        else {
                            x2 += 30;
                            y2 += 42 - ((frame + 7) << 1);
                        }
                        break;

                }
                c.setClip(x2, y2, 16, 16);
                // giftType 0 shows the strip's second 16-px picture, 1 the first.
                if (giftType[i] == 0)
                    y2 -= 16;
                c.drawImage(prezent, x2, y2);
            } else if (giftState[i] != 1) {
                x2 = giftX[i];
                y2 = giftY[i];
                x2 -= cx;
                y2 -= cy;

                c.setClip(x2, y2, 16, 16);
                if (giftType[i] == 0)
                    y2 -= 16;
                c.drawImage(prezent, x2, y2);
            }

        }
    }

    /**
     * Draws the current state. Play is layered back to front: background, map, score, popups,
     * clock, Santas, chimneys, kurkas and gifts, HUD, cursor, snow and exit dialog. The chimneys
     * are drawn after the Santas, so a Santa climbing in is covered by the chimney picture. Popups
     * and ammo advance here, once per paint.
     */
    public void paint(Painter c) {

        if (state == 3) {

            c.setClip(0, 0, 176, 208);

            // Two copies side by side cover the seam where backX wraps.
            c.drawImage(backImage, -backX, -backY);
            c.drawImage(backImage, -backX + backImage.getWidth(), -backY);

            // The map sits 70 px lower than the sprites, whose positions subtract only cx and cy.
            c.drawImage(mapa, -cx, -cy + 70);

            for (int i = 0; i < 5; i++) {
            }

            String s = Integer.toString(score);
            // Score centred on x 146.
            fontPoints.drawString(146 - (fontPoints.stringWidth(s) >> 1), 5, s, c);

            // floating score popups, drawn digit by digit
            for (int i = 0; i < 8; i++) {
                if (popupOn[i]) {
                    int x1 = popupX[i];
                    int y1 = popupY[i];
                    int value = popupValue[i];

                    Sprite digitFont = fontWhite;
                    if (value < 0)
                        value = -value;

                    // n*6554>>16 is n/10 for the small values used, since 6554/65536 is just over
                    // 0.1. For 50 this gives tens 5 and hundreds 0.
                    int tens = (value * 6554) >> 16;
                    int hundreds = (tens * 6554) >> 16;
                    int hundredsOffset = hundreds * 12;
                    int tensOffset = (tens - hundredsOffset * 10) * 12;
                    int unitsOffset = (value - tens * 10) * 12;
                    // Each digit is a 12-px row of the font strip; drawing the strip digit*12 px
                    // higher selects that digit inside the 12-px clip.
                    int hundredsY = y1 - hundredsOffset;
                    int tensY = y1 - tensOffset;
                    int unitsY = y1 - unitsOffset;
                    c.setClip(x1 - 20, y1, 40, 12);
                    // The slot index picks the colour: 0 white, 1 red, 2 green, 3 yellow.
                    switch (i & 3) {
                        case 1:
                            digitFont = fontRed;
                            break;

                        case 2:
                            digitFont = fontGreen;
                            break;

                        case 3:
                            digitFont = fontYellow;
                            break;

                        default:
                            break;
                    }
                    // Leading zeros are skipped and the number is centred: one digit at x+8, two
                    // at x+4 and x+12, three at x, x+8 and x+16. Example: 50 draws 5 at x+4 and 0
                    // at x+12.
                    if (hundredsY == y1) {
                        if (tensY == y1) {
                            x1 += 8;
                            c.drawImage(digitFont, x1, unitsY);
                        } else {
                            x1 += 4;
                            c.drawImage(digitFont, x1, tensY);
                            c.drawImage(digitFont, x1 + 8, unitsY);
                        }
                    } else {
                        c.drawImage(digitFont, x1, hundredsY);
                        c.drawImage(digitFont, x1 + 8, tensY);
                        c.drawImage(digitFont, x1 + 16, unitsY);
                    }

                    // A negative popup adds one more glyph, taken from 132 px up the strip, 8 px
                    // left of the digits.
                    if (popupValue[i] < 0) {
                        x1 -= 8;
                        c.drawImage(digitFont, x1, y1 - 132);
                    }

                    // Popups rise 8 px per paint and stop once they are above -10.
                    popupY[i] -= 8;
                    if (popupY[i] < -10) {
                        popupOn[i] = false;
                    }
                }
            }

            c.setClip(0, 0, 176, 208);

            if (showClock == 1) {
                // czas
                String czas = "";

                // Seconds below 10 get a leading zero, as in 1:05.
                if (sec > 9) {
                    czas = czas + min + ":" + sec;
                } else {
                    czas = czas + min + ":0" + sec;
                }

                c.drawImage(clockImage, 5, 5);
                font.drawString(41 - (font.stringWidth(czas) >> 1), 6, czas, c);

            }

            for (int i = 0; i < 2; i++) {
                // Negative frames mean Santa is inside a chimney, so he is not drawn.
                if (santaFrame[i] >= 0) {
                    int frame = santaFrame[i] >> 8;

                    int x2 = santaX[i] + santaDx[frame];
                    int y2 = santaY[i] + santaDy[frame];
                    x2 -= cx;
                    y2 -= cy;
                    c.setClip(x2, y2, santaW[frame], santaH[frame]);
                    c.drawImage(santaImage, x2, y2 - santaOffset[frame]);

                }
            }

            // Chimneys are drawn at fixed map positions. Each strip row is one animation step, as
            // tall as that chimney (56, 57, 61, 61, 64 px).
            int f_x = 4;
            int f_y = 146;
            f_x -= cx;
            f_y -= cy;
            c.setClip(f_x, f_y, 46, 56);
            c.drawImage(gr_swieta[0], f_x, f_y - chimneyFrame[0] * 56);

            f_x = 84;
            f_y = 149;
            f_x -= cx;
            f_y -= cy;
            c.setClip(f_x, f_y, 43, 57);
            c.drawImage(gr_swieta[1], f_x, f_y - chimneyFrame[1] * 57);

            f_x = 241;
            f_y = 149;
            f_x -= cx;
            f_y -= cy;
            c.setClip(f_x, f_y, 44, 61);
            c.drawImage(gr_swieta[2], f_x, f_y - chimneyFrame[2] * 61);

            f_x = 359;
            f_y = 145;
            f_x -= cx;
            f_y -= cy;
            c.setClip(f_x, f_y, 38, 61);
            c.drawImage(gr_swieta[3], f_x, f_y - chimneyFrame[3] * 61);

            f_x = 420;
            f_y = 145;
            f_x -= cx;
            f_y -= cy;
            c.setClip(f_x, f_y, 38, 64);
            c.drawImage(gr_swieta[4], f_x, f_y - chimneyFrame[4] * 64);

            drawSprites(c);

            drawHud(c);

            c.setClip(x, y, 32, 32);
            c.drawImage(pointer, x, y);

            c.setClip(0, 0, 176, 208);

            // Play snow is single white pixels; the menu uses the snowflake picture.
            c.setColor(0x00FFFFFF);
            for (int i = 0; i < 40; i++) {
                c.plot(snowX[i] - 4, snowY[i] - 4);
            }

            // The answer at x 45 blinks while exitConfirm is set, and fire then leaves for the
            // menu. The one at x 105 blinks while it is clear, and fire then closes the dialog.
            if (exitDialog) {
                font.drawString(40, 80, "WYJsc Z GRY?", c);
                if (exitConfirm) {
                    if (blinkOn)
                        font.drawString(45, 106, "TAK", c);
                    font.drawString(105, 106, "NIE", c);
                } else {
                    font.drawString(45, 106, "TAK", c);
                    if (blinkOn)
                        font.drawString(105, 106, "NIE", c);
                }
            }
        } else if (state == 0) {
            c.setClip(0, 0, 176, 208);
            c.drawImage(screenImage, 0, 0);
        } else if (state == 1) {
            c.setClip(0, 0, 176, 208);
            c.drawImage(screenImage, 0, 0);
        } else if (state == 6) {
            c.setClip(0, 0, 176, 208);
            c.drawImage(screenImage, 0, 0);
            font.drawString(11, 15, "NAJLEPSZE WYNIKI", c);
            hs.drawScores(font, c, 35, 25);
        }


        // Loading reuses the screenImage the menu left, since startLoading skips setState.
        if (state == 4) {
            c.setClip(0, 0, 176, 208);
            c.drawImage(screenImage, 0, 0);
            font.drawString(46, 90, "WCZYTUJE...", c);
        } else {

            if (state == 2) {
                c.setClip(0, 0, 176, 208);
                c.drawImage(screenImage, 0, 0);

                c.setColor(0x00FFFFFF);
                for (int i = 0; i < 40; i++) {
                    c.drawImage(snowImage, snowX[i] - 4, snowY[i] - 4);
                }
                // The sound item's label depends on snd.
                String soundLabel = "ODGlOSY  WlaCZONE";
                if (!snd)
                    soundLabel = "ODGlOSY WYlaCZONE";

                font.drawString(tx, ty, "- KURKA WODNA II -", c);

                // With menuPos -1 every item is drawn steady. Otherwise the selected item gets
                // lines at y-2 and y+16 and blinks.
                switch (menuPos) {
                    case -1:
                        font.drawString(mm_ng_x, mm_ng_y, "NOWA GRA", c);
                        font.drawString(mm_wn_x, mm_wn_y, "NAJLEPSZE WYNIKI", c);
                        font.drawString(mm_og_x, mm_og_y, soundLabel, c);
                        font.drawString(mm_og_wyl_x, mm_og_wyl_y, "O GRZE", c);
                        font.drawString(mm_wy_x, mm_wy_y, "WYJsCIE", c);
                        break;
                    case 0:
                        c.setClip(0, 0, 176, 208);
                        c.drawLine(0, mm_ng_y - 2, 176, mm_ng_y - 2);
                        c.drawLine(0, mm_ng_y + 14 + 2, 176, mm_ng_y + 14 + 2);
                        if (blinkOn)
                            font.drawString(mm_ng_x, mm_ng_y, "NOWA GRA", c);
                        font.drawString(mm_wn_x, mm_wn_y, "NAJLEPSZE WYNIKI", c);
                        font.drawString(mm_og_x, mm_og_y, soundLabel, c);
                        font.drawString(mm_og_wyl_x, mm_og_wyl_y, "O GRZE", c);
                        font.drawString(mm_wy_x, mm_wy_y, "WYJsCIE", c);
                        break;

                    case 1:
                        c.setClip(0, 0, 176, 208);
                        c.drawLine(0, mm_wn_y - 2, 176, mm_wn_y - 2);
                        c.drawLine(0, mm_wn_y + 14 + 2, 176, mm_wn_y + 14 + 2);
                        font.drawString(mm_ng_x, mm_ng_y, "NOWA GRA", c);
                        if (blinkOn)
                            font.drawString(mm_wn_x, mm_wn_y, "NAJLEPSZE WYNIKI", c);
                        font.drawString(mm_og_x, mm_og_y, soundLabel, c);
                        font.drawString(mm_og_wyl_x, mm_og_wyl_y, "O GRZE", c);
                        font.drawString(mm_wy_x, mm_wy_y, "WYJsCIE", c);

                        break;

                    case 2:
                        c.setClip(0, 0, 176, 208);
                        c.drawLine(0, mm_og_y - 2, 176, mm_og_y - 2);
                        c.drawLine(0, mm_og_y + 14 + 2, 176, mm_og_y + 14 + 2);
                        font.drawString(mm_ng_x, mm_ng_y, "NOWA GRA", c);
                        font.drawString(mm_wn_x, mm_wn_y, "NAJLEPSZE WYNIKI", c);
                        if (blinkOn)
                            font.drawString(mm_og_x, mm_og_y, soundLabel, c);
                        font.drawString(mm_og_wyl_x, mm_og_wyl_y, "O GRZE", c);
                        font.drawString(mm_wy_x, mm_wy_y, "WYJsCIE", c);

                        break;

                    case 3:
                        c.setClip(0, 0, 176, 208);
                        c.drawLine(0, mm_og_wyl_y - 2, 176, mm_og_wyl_y - 2);
                        c.drawLine(0, mm_og_wyl_y + 14 + 2, 176, mm_og_wyl_y + 14 + 2);
                        font.drawString(mm_ng_x, mm_ng_y, "NOWA GRA", c);
                        font.drawString(mm_wn_x, mm_wn_y, "NAJLEPSZE WYNIKI", c);
                        font.drawString(mm_og_x, mm_og_y, soundLabel, c);
                        if (blinkOn)
                            font.drawString(mm_og_wyl_x, mm_og_wyl_y, "O GRZE", c);
                        font.drawString(mm_wy_x, mm_wy_y, "WYJsCIE", c);

                        break;

                    case 4:
                        c.setClip(0, 0, 176, 208);
                        c.drawLine(0, mm_wy_y - 2, 176, mm_wy_y - 2);
                        c.drawLine(0, mm_wy_y + 14 + 2, 176, mm_wy_y + 14 + 2);
                        font.drawString(mm_ng_x, mm_ng_y, "NOWA GRA", c);
                        font.drawString(mm_wn_x, mm_wn_y, "NAJLEPSZE WYNIKI", c);
                        font.drawString(mm_og_x, mm_og_y, soundLabel, c);
                        font.drawString(mm_og_wyl_x, mm_og_wyl_y, "O GRZE", c);
                        if (blinkOn)
                            font.drawString(mm_wy_x, mm_wy_y, "WYJsCIE", c);

                        break;
                }

            } else if (state == 7) {
                c.setClip(0, 0, 176, 208);
                c.drawImage(screenImage, 0, 0);

                font.drawString(25, 20, "- WPISZ IMIE -", c);
                hs.drawEditor(font, c, 45, 100, 5, 20);
                // Paint, not update, leaves name entry for the score table once hs.score is 0.
                if (hs.score == 0)
                    setState(6);
            } else if (state == 5) {
                c.setClip(0, 0, 176, 208);
                c.drawImage(screenImage, 0, 0);

                c.setColor(0x00FFFFFF);

                about.draw(c);
            }
        }

    }


}

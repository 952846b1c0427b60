/*
 * Runs a tile-based train game on a MIDP canvas: the constructor reads the level size and images,
 * then startLevel creates the map, path, train, cursor and HUD components once and rebinds and
 * reloads them for each level. startLoop starts a thread whose run method calls update and
 * repaints about every 200 ms until stopLoop clears gameThread, while keyPressed, keyReleased and
 * paint take input and draw. Public flags such as levelCompleted, restartPending, landDirty and
 * railDirty are read in update and paint to choose between advancing, restarting, moving to the
 * next level and the end screens. A viewport in cell units is kept here and used to convert cells
 * to pixels and to scroll within the level's bounds.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * As a Runnable, the object itself is the body of the game thread.
 */
public class TrainGame
implements Runnable {

    /**
     * Both sizes are 12 pixels; viewRows is derived from TILE_SIZE and all cell-to-pixel
     * conversions use cellSize.
     */
    public final int TILE_SIZE = 12,
                    cellSize = 12;


    public int  height,
                width, levelRows,
                levelCols,
                viewCols,
                viewRows,
                viewWidthPx,
                levelHeightPx;
    /**
     * The viewport in cells, where each end is its start plus viewCols or viewRows, so the end is
     * one past the last fully visible cell.
     */
    public int viewStartX, viewEndX, viewStartY = 0, viewEndY;
    public int frameCounter = 0;
    // frameCounter wraps every (moveDelay >> 4) ticks, then speedUp() runs
    public int moveDelay;
    /**
     * Counted down in paint while levelCompleted is set; update moves on only once it is at most
     * zero.
     */
    public int pauseTicks;
    public boolean repaintNeeded;
    public boolean gameEnded;
    /**
     * Lets drawGameOver paint the shadow and high-score text only on its first call for each end
     * screen.
     */
    public boolean resultDrawn;
    /**
     * Alternates between 0 and 1 so the result image shifts by one pixel on each paint.
     */
    private int blinkPhase;
    public Image resultImage = null;
    private final TrainMIDlet midlet;
    private final Canvas canvas;
    public final Haptics haptics;
    private final String levelPrefix = "/level.";
    private Image roadImage;
    private Image terminalImage;
    private Image backgroundImage;
    private Image train1Image;
    private Image train2Image;
    private Image train3Image;
    public boolean levelCompleted = false,
                   restartPending = false,
                   landDirty = true,
                   railDirty = true;
    private byte levelIndex;
    /**
     * run keeps looping only while this equals its own thread, so replacing or clearing it ends
     * the old loop at its next check.
     */
    private volatile Thread gameThread = null;
    private boolean started = false;
    private volatile boolean paused = false;
    public boolean gameOver = false;
    public boolean won;
    public boolean newHighscore;
    /**
     * Level indices run from 0 to 5; finishing index 5 wins the game.
     */
    private final byte maxLevels = 6;
    private MapRenderer land = null;
    private PathBuilder rail = null;
    private Train train = null;
    private Cursor cursor = null;
    private Hud stats = null;
    public RecordStorage scoreStore = null;
    public GameState saveState = null;
    public final int shadowAnchor = Graphics.TOP | Graphics.LEFT;
    public final int firstLevel = 1;
    public final int rowSpacing = 10;
    private final int stepSize = 5;
    private final int scrollStep = 8;


    /**
     * Does not start the thread; startLoop must be called afterwards. A start index above 0
     * restores lives and score from the stored state, while 0 starts fresh and startTrain then
     * sets 5 lives on the train that startLevel has just created.
     */
    public TrainGame(final TrainMIDlet midlet, final Haptics haptics,
                     final Canvas canvas, final RecordStorage scoreStore,
                     final GameState saveState, final int startLevelIdx)
    {
                System.out.println("Starting");
        this.midlet = midlet;
        this.canvas = canvas;
        this.haptics = haptics;
        this.scoreStore = scoreStore;
        this.saveState = saveState;
        this.width = canvas.getWidth();
        this.height = canvas.getHeight();

        // loadLevelData builds the resource name from levelIndex, so the index must be set first.
        levelIndex = (byte) startLevelIdx;
        loadLevelData();
        // The images must exist before startLevel, which passes them to the component
        // constructors.
        loadImages();

        if (startLevelIdx > 0)
        {
            System.out.println("restoring !");
            saveState.level = startLevelIdx;
            scoreStore.loadLevelState(saveState);
            startLevel(startLevelIdx,  true);
        }
        else
        {
            startLevel(startLevelIdx, false);
            startTrain();
        }
    }
    
   
    /**
     * Starts again at index 0 with 5 lives and a reset HUD, and launches a new loop thread.
     */
    public void restart()
    {
        levelIndex = 0;
        loadLevelData();
        startTrain();

        if (stats != null)
        {
            stats.reset();
        }

        startLevel(0, false);
        startLoop();
    }

    
    /**
     * Reloads the given level with lives and score taken from the stored state, then starts a new
     * loop thread.
     */
    public void restoreLevel(int levelToRestore)
    {
        levelIndex = (byte) levelToRestore;
        loadLevelData();
        saveState.level = levelToRestore;
        scoreStore.loadLevelState(saveState);
        startLevel(levelToRestore, true);
        startLoop();
    }


    /**
     * Clears every end-of-level and end-of-game flag before reading the new size, then derives the
     * viewport size from the canvas size and resets the view to the top-left corner.
     */
    private void loadLevelData()
    {
        haptics.onResume();

        resultImage = null;

        started = false;
        newHighscore = false;
        levelCompleted = false;
        gameEnded = false;
        gameOver = false;
        won = false;

        loadLevelFile(levelPrefix + levelIndex);

        viewCols = width / cellSize;
        System.out.println("ph width " + width + "  log win x " + viewCols);

        // One tile of height is held back; for example, a height of 208 gives (208 - 12 + 1) / 12
        // = 16 rows, and a width of 176 gives 14 columns.
        viewRows = (height - TILE_SIZE + 1) / TILE_SIZE;

        viewWidthPx = viewCols * cellSize;
        levelHeightPx = levelRows * cellSize;

        resetView();
    }


    // the level file starts with its column count and row count
    private void loadLevelFile(String levelRes)
    {
        try
        {
            InputStream is = getClass().getResourceAsStream(levelRes);
            DataInputStream dis = new DataInputStream(is);

            // Each size is one unsigned byte, so a level is at most 255 cells across; only these
            // two bytes are read before the stream is closed.
            levelCols = dis.readUnsignedByte();
            levelRows = dis.readUnsignedByte();
            dis.close();
        }
        catch (IOException e)
        {
            throw new Error("Error reading Level" + e.getMessage());
        }
    }


    private void loadImages()
    {
        try
        {
            roadImage = Image.createImage("/road.png");
            terminalImage = Image.createImage("/terminal.png");
            backgroundImage = Image.createImage("/fon.png");
            train1Image = Image.createImage("/train1.png");
            train2Image = Image.createImage("/train2.png");
            train3Image = Image.createImage("/train3.png");
        }
        catch (IOException e)
        {
            throw new Error("Error reading"
                    + e.getMessage());
        }
        catch (Error   e)
        {
            // Only an Error raised by createImage itself reaches this handler; it is printed and
            // swallowed, leaving this image and the later ones null. The Error thrown from the
            // IOException handler is not caught here, because sibling handlers do not cover each
            // other.
            e.printStackTrace();
        }
    }


    private void startTrain()
    {
        // Does nothing before startLevel has created the train.
        if (train != null)
        {
                        train.setLives(5);
        }
    }


    private void startLevel(int levelIdx, boolean restoring)
    {
        // Components are created only the first time and then reused for every later level. Each
        // one is bound to this game and its peers before any of them loads, and the level is then
        // loaded in the order land, rail, train, cursor, HUD, with the cursor drawing into the
        // land's graphics.
        System.gc();

        try
        {
            System.out.println("starting level ..."+levelIdx+" rstr "+restoring);
            if (land == null)
            {
                System.out.println("creat land ...");
                land = new MapRenderer(train3Image,
                                       terminalImage,
                                       backgroundImage);
            }
            if (rail == null)
            {
                System.out.println("creat rail ...");
                rail = new PathBuilder(roadImage);
            }
            if (train == null)
            {
                System.out.println("creat train ...");
                train = new Train(  train1Image,
                                    train2Image,
                                    train3Image,
                                    5);
            }
            if (stats == null)
            {
                stats = new Hud(train3Image);
            }
            if (cursor == null)
            {
                System.out.println("creat curs ...");
                cursor = new Cursor(roadImage);
            }

            land.setLevel(this);
            rail.init(this, land, cursor, train);
            train.bind(this, haptics, rail, land);
            stats.attach(this, train);
            cursor.bind(this, rail, land, train, stats);

            landDirty = true;
            railDirty = true;
            // Each level starts at the slowest speed, so speed-ups and fastForward do not carry
            // over from one level to the next.
            moveDelay = 320;

            land.loadLevel(levelPrefix + levelIdx);
            System.out.println("st land +++");
            rail.buildPath();
            System.out.println("st rail +++");
            train.start();
            System.out.println("st train +++");
            cursor.start(land.getGraphics());
            System.out.println("st curs +++");
            stats.resetBonus();
            System.out.println("st stat +++");
            
            // The restored lives and score are written after every component has started, so they
            // are the last values set.
            if (restoring)
            {
                train.lives = saveState.lives;
                stats.setScore(saveState.score);

                System.out.println("restored stat ---");
            }
                        
        }
        catch (Error e)
        {            
            e.printStackTrace();
        }
        catch (NullPointerException   e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Runs from update when restartPending is set; it keeps the current level index but resets the
     * view, the speed and every component.
     */
    private void resetLevel()
    {
        resetView();
        moveDelay = 320;

        landDirty = true;
        railDirty = true;

        land.refresh();
        rail.rebuild();
        train.restart();

        cursor.reset();
        stats.update();
    }


    private void resetView()
    {
        viewStartX = 0;
        viewEndX = viewCols;
        viewStartY = 0;
        viewEndY = viewRows;

        landDirty = true;
        railDirty = true;
    }

    /**
     * One game tick. Once gameEnded is set, nothing more happens; gameOver runs the end sequence
     * once, and otherwise the components advance and level completion is handled.
     */
    private void update()
    {
        try
        {
            if (gameEnded)
            {
                return;
            }

            if (gameOver)
            {
                                    System.out.println("game over");
                if (won)
                {
                    stats.addBonus();
                }

                cursor.release();
                rail.destroy();
                train.clear();
                land.reset();

                int highScore = scoreStore.loadHighScore();
                int currentScore = stats.getScore();

                // The comparison is strict, so a score equal to the stored high score is not a new
                // high score; for example, 500 against 500 gives false.
                newHighscore = highScore < currentScore;
                if (newHighscore)
                {
                    scoreStore.saveHighScore(currentScore);
                }

                // A win or a new high score keeps the loop running with gameEnded set so that
                // paint shows the end screen; a loss without a new high score stops the loop and
                // returns to the menu at once.
                if (won)
                {
                    resultDrawn = false;
                    gameEnded = true;
                }
                else
                {
                    haptics.vibrate();

                    if (newHighscore)
                    {
                        resultDrawn = false;
                        gameEnded = true;
                    }
                    else
                    {
                        stopLoop();
                        midlet.returnToMenu(gameOver);
                    }
                }
            }
            else
            {
                land.release();
                rail.onHide();
                // The train stays still while the level summary is showing.
                if (!levelCompleted)
                {
                    train.tick();
                }
                cursor.tick();

                

                stats.decayBonus();

                // gameOver is only set here, so the end sequence runs on the following tick.
                if (train.lives <= 0)
                {
                    gameOver = true;
                }

                if (restartPending)
                {
                    resetLevel();
                    restartPending = false;
                }

                // On the last level, pauseTicks is forced to 0, so the check below declares the
                // win in this same tick and no summary is shown.
                if (levelCompleted && (levelIndex + 1) >= maxLevels)
                {
                    repaintNeeded = true;
                    pauseTicks = 0;
                }

                if (levelCompleted && pauseTicks <= 0)
                {
                    if (levelIndex + 1 < maxLevels)
                    {
                        stats.addBonus();
                        
                        // The state is saved before levelIndex is increased, so the stored level
                        // is the index of the level just finished, with a score that already
                        // includes its bonus.
                        saveTo(saveState);
                        scoreStore.saveLevelState(saveState);

                        levelIndex++;
                        loadLevelData();
                        startLevel(levelIndex, false);
                    }
                    else
                    {
                        gameOver = true;
                        won = true;
                    }

                    // Cleared on both branches so the completion is not handled twice.
                    levelCompleted = false;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in a tick is printed and the loop carries on with the next tick.
            e.printStackTrace();
        }
    }

    public void paint(Graphics g)
    {
        try
        {
            if (levelCompleted)
            {
                // The decrement happens after the test, so a pauseTicks of 8, as set by
                // fastForward, draws the summary on paints that see 8 down to 0.
                if (pauseTicks-- >= 0)
                {
                    drawLevelSummary(g, levelIndex, stats.getTotal());
                    repaintNeeded = true;
                    return;
                }
            }

            if (gameEnded)
            {
                drawGameOver(g);
                return;
            }

            // The land is redrawn only when it is marked dirty, and railDirty chooses the drawPath
            // mode: true once after each reset, scroll or resume, then false.
            if (landDirty && land != null)
            {
                land.paintBuffer(g);
                landDirty = false;
            }
            // With no lives left, only the land layer is drawn.
            if (train.lives > 0)
            {
                if (rail != null)
                {
                    if (railDirty)
                    {
                        rail.drawPath(g, true);
                        railDirty = false;
                    }
                    else
                    {
                        rail.drawPath(g, false);
                    }
                }

                if (cursor != null)
                {
                    cursor.paint(g);
                }
                if (train != null)
                {
                    train.render(g);
                }
                if (stats != null)
                {
                    stats.paint(g);
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Ignored while the level summary is still counting down; otherwise the game is paused and
     * control returns to the menu with the current gameOver value.
     */
    public void notifyMidlet()
    {
        if (levelCompleted && pauseTicks > 0)
        {
            return;
        }

        if (!paused)
        {
            pause();
        }

        midlet.returnToMenu(gameOver);
    }


    public void keyPressed(int keyCode)
    {
        // Any key resumes a paused game while the canvas is shown, and the same key is still
        // passed to the cursor as a game action.
        if (paused && canvas.isShown())
        {
            resume();
        }

        int action = canvas.getGameAction(keyCode);
        cursor.setKey(action, true);
    }


    public void keyReleased(int keyCode)
    {
        int action = canvas.getGameAction(keyCode);
        cursor.setKey(action, false);
    }


    public void run()
    {
        Thread thisThread = Thread.currentThread();
        try
        {
            while (thisThread == gameThread)
            {

                // Each pass aims for 200 ms; for example, a pass that takes 60 ms waits 140 ms on
                // this object's monitor, and a pass of 200 ms or more only yields.
                long start = System.currentTimeMillis(),
                     elapsed;

                if (!paused)
                {
                        if (canvas.isShown())
                        {
                            if (!started)
                            {
                                started = true;
                            }

                            update();
                            
                            // At a moveDelay of 320, speedUp is tried every 20 ticks (about 4 s);
                            // at 160, every 10 ticks; and at 16, every tick. moveDelay must stay
                            // at least 16 here, because anything below 16 makes the modulus zero
                            // and throws ArithmeticException.
                            frameCounter = (frameCounter + 1) % (moveDelay >> 4);
                            if (frameCounter == 0){speedUp();}
                        }
                        else if (started)
                        {
                            pause();
                        }
                }

                // Repainting goes on while paused, as long as the canvas is shown; only update is
                // skipped.
                if (canvas.isShown())
                {
                    canvas.repaint(0, 0, width, height);
                    canvas.serviceRepaints();
                }

                elapsed = System.currentTimeMillis() - start;

                if (elapsed < 200L)
                {
                    synchronized (this)
                    {
                        this.wait(200L - elapsed);
                    }
                }
                else
                {
                    Thread.yield();
                }
            }
        }
        catch (InterruptedException je){}
    }


    /**
     * Each call creates a new thread, and any earlier thread exits at its next loop check because
     * gameThread no longer points to it. Haptics are disabled while the loop runs and enabled
     * again by stopLoop and pause.
     */
    public synchronized void startLoop()
    {
        gameThread = new Thread(this);
        gameThread.start();
        haptics.disable();

        if (paused)
        {
            synchronized (this)
            {
                paused = false;
            }
        }
    }


    public synchronized void stopLoop()
    {
        gameThread = null;
        haptics.enable();
    }


    /**
     * The loop thread keeps running and repainting but skips update until resume or startLoop
     * clears the flag.
     */
    public void pause()
    {
        synchronized (this)
        {
            paused = true;
        }
        haptics.enable();
    }


    public synchronized boolean isPaused() {
        return paused;
    }


    /**
     * Marks land and rail dirty so the next paint redraws the whole scene.
     */
    public void resume()
    {
        synchronized (this)
        {
            paused = false;
        }

        landDirty = true;
        railDirty = true;

        canvas.repaint(0, 0, width, height);
        haptics.disable();
    }


    public Canvas getCanvas()
    {
        return canvas;
    }


    /**
     * Acts only once per level: the delay drops to 16, after which speedUp returns early, and the
     * 8 pause ticks drive the summary countdown in paint.
     */
    public void fastForward()
    {
        if (moveDelay != 16)
        {
            moveDelay = 16;
            train.updateSpacing();
            pauseTicks = 8;
            repaintNeeded = false;
        }
    }


    public int getLevelNumber()
    {
        return levelIndex + 1;
    }


    /**
     * If there is no train, the lives already in the state are kept; stats must be non-null.
     */
    public void saveTo(GameState state)
    {
        state.level = levelIndex;

        if (train != null)
        {
            state.lives = train.lives;
        }

        state.score = stats.getScore();
    }

    /**
     * Runs from run each time frameCounter wraps to 0, and after every change to the delay it
     * tells the train to update its spacing.
     */
    private void speedUp()
    {
        if (!train.isTimeUp())
        {
            System.out.println("Not moivng "+moveDelay);
            return;
        }
        if (moveDelay == 16){return;}
        // Each speed-up takes 8 off the delay and stops at 160, so going from 320 to the floor
        // takes 20 steps. It is skipped while the train's time is not up, and for good once
        // fastForward has set 16.
        moveDelay -= 8;
        if (moveDelay <= 160){moveDelay = 160;}
        train.updateSpacing();
    }

    /**
     * For example, column 20 with viewStartX 14 gives 72.
     */
    public int toPixelX(int cellCol)
    {
        return (cellCol - viewStartX) * cellSize;
    }


    /**
     * Does the same for rows as toPixelX does for columns; a row above viewStartY gives a negative
     * y.
     */
    public int toPixelY(int cellRow)
    {
        return (cellRow - viewStartY)* cellSize;
    }


    /**
     * Both ends are inclusive, so with viewStartX 0 and viewEndX 14, columns 0 through 14 pass,
     * which is 15 columns.
     */
    public boolean isInView(int cellCol, int cellRow)
    {
        return cellCol >= viewStartX &&
               cellCol <= viewEndX &&
               cellRow >= viewStartY &&
               cellRow <= viewEndY;
    }


    public boolean isPositionInView(Cell pos)
    {
        return isInView(pos.column, pos.row);
    }


    /**
     * The sign of direction picks the edge being approached, and the check is true within one cell
     * of it; for example, viewEndX 14, coordinate 13 and direction 1 give true.
     */
    public boolean isNearHorizontalEdge(int coordinate, int direction)
    {
        if (direction == 0)
        {
            return false;
        }
        if (direction > 0)
        {
            return viewEndX - coordinate <= 1;
        }
        return coordinate - viewStartX <= 1;
    }


    public boolean isNearVerticalEdge(int coordinate, int direction)
    {
        if (direction == 0)
        {
            return false;
        }
        if (direction > 0)
        {
            return viewEndY - coordinate <= 1;
        }
        return coordinate - viewStartY <= 1;
    }


    /**
     * The ordering is reversed: 1 when a lies left of b, -1 when it lies right, and 0 when the
     * columns are equal.
     */
    public int compareByX(Cell a, Cell b)
    {
        int delta = a.column - b.column;

        if (delta < 0){return 1;}
        if (delta > 0){return -1;}
        return 0;
    }


    public int compareByY(Cell a, Cell b)
    {
        int delta = a.row - b.row;

        if (delta < 0){return 1;}
        if (delta > 0){return -1;}
        return 0;
    }


    /**
     * Only the left edge is clamped; for example, column 3 with viewCols 14 gives 3 - 7 = -4,
     * which becomes 0 with viewEndX 14.
     */
    public void centerViewX(Cell cursorPos)
    {
        viewStartX = cursorPos.column - viewCols / 2;

        if (viewStartX <= 0){viewStartX = 0;}

        viewEndX = viewStartX + viewCols;
    }


    /**
     * On level 3 a start of up to 2 snaps to 0, and on other levels a start of up to 1 does; for
     * example, row 10 with viewRows 16 gives 2, which stays 2 except on level 3.
     */
    public void centerViewY(Cell cursorPos)
    {
        viewStartY = cursorPos.row - viewRows / 2;

        if (getLevelNumber() != 3 && viewStartY <= 1)
        {
            viewStartY = 0;
        }
        if (getLevelNumber() == 3)
        {
            if (viewStartY <= 2){viewStartY = 0;}
                    System.out.println("-------------  center w ======== ---------");
        }

        viewEndY = viewStartY + viewRows;
    }


    /**
     * Moves the window by delta columns, or pins it to the nearer level edge; for example,
     * levelCols 40, viewCols 14, viewEndX 38 and delta 4 give viewEndX 40 and viewStartX 26. Every
     * call re-renders the land and marks both layers dirty.
     */
    public void scrollHorizontal(int delta)
    {
        int newEnd = viewEndX + delta,
            newStart = viewStartX + delta;

        if (newEnd <= levelCols && newStart >= 0)
        {
            viewStartX += delta;
            viewEndX += delta;
        }
        else if (newEnd > levelCols)
        {
            viewEndX = levelCols;
            viewStartX = viewEndX - viewCols;
        }
        else if (newStart < 0)
        {
            viewStartX = 0;
            viewEndX = viewCols;
        }

        land.render();

        landDirty = true;
        railDirty = true;
    }


    /**
     * Does the same for rows against levelRows as scrollHorizontal does for columns.
     */
    public void scrollVertical(int delta)
    {
        int newEnd = viewEndY + delta,
            newStart = viewStartY + delta;

        if (newEnd <= levelRows && newStart >= 0)
        {
            viewStartY += delta;
            viewEndY += delta;
        }
        else if (newEnd > levelRows)
        {
            viewEndY = levelRows;
            viewStartY = viewEndY - viewRows;
        }
        else if (newStart < 0)
        {
            viewStartY = 0;
            viewEndY = viewRows;
        }

        land.render();

        landDirty = true;
        railDirty = true;
    }


    /**
     * The image is loaded on each call and tiled with inclusive bounds so partial tiles cover the
     * far edges; for example, a 176-pixel width with a 16-pixel tile draws 12 columns.
     */
    private void drawShadow(Graphics g)
    {
        int x = 0, y = 0;
        int gameWidth = canvas.getWidth();
        int gameHeight = canvas.getHeight();
        Image im = null;
        int imgWidth = 0, imgHeight = 0;

        try
        {
            im = Image.createImage("/shadow.png");
        }
        catch (IOException ioe)
        {
            im = null;
        }
        imgWidth = im.getWidth();
        imgHeight = im.getHeight();

        for (x = 0; x <= gameWidth / imgWidth; x++)
        {
            for (y = 0; y <= gameHeight / imgHeight; y++)
            {
                g.drawImage(im, x * imgWidth, y * imgHeight, shadowAnchor);
            }
        }

        im = null;
    }


    /**
     * Each string is drawn twice, one pixel apart, in two colours to give a shadowed look, and the
     * level is shown as levelIdx + 1.
     */
    private void drawLevelSummary(Graphics g, int levelIdx, int score)
    {
        g.setClip(0, 0, width, height);

        drawShadow(g);

        g.setFont(Font.getFont(Font.FACE_SYSTEM,
                               Font.STYLE_PLAIN,
                               Font.SIZE_MEDIUM));
        g.setColor(0xCFCFFF);
        g.drawString("You finished level", width / 2,
                     (height / 2) - 35, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Total score is", width / 2,
                     (height / 2) - 5, Graphics.TOP | Graphics.HCENTER);

        g.setColor(0xFFFFFF);
        g.drawString("You finished level", (width / 2) - 1,
                     (height / 2) - 34, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Total score is", (width / 2) - 1,
                     (height / 2) - 4, Graphics.TOP | Graphics.HCENTER);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                               Font.STYLE_BOLD,
                               Font.SIZE_LARGE));
        g.setColor(0x000000);

        StringBuffer sb = new StringBuffer("");
        sb.append(levelIdx + 1);

        g.drawString(sb.toString(), (width / 2) - 1,
                     (height / 2) - 25, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFF0000);
        g.drawString(sb.toString(), width / 2,
                     (height / 2) - 26,
                     Graphics.TOP | Graphics.HCENTER);
        sb = null;

        sb = new StringBuffer("");
        sb.append(score);

        g.setColor(0x000000);
        g.drawString(sb.toString(), (width / 2) - 1,
                     (height / 2) + 14, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0x00FF00);
        g.drawString(sb.toString(), width / 2,
                     (height / 2) + 15,
                     Graphics.TOP | Graphics.HCENTER);
        sb = null;
    }


    private void drawGameOver(Graphics g)
    {
        int topY = 0;
        int centerX = width / 2;
        int baseY;

        // With a height of 208, a new high score puts the image at 52 and the text at 104, and a
        // loss moves the text to 86.
        if (newHighscore)
        {
            baseY = height / 4;
            topY = height - (height / 2);
        }
        else
        {
            baseY = height / 2;
        }

        if (!won)
        {
            topY = (height / 2) - 18;
        }

        // The shadow, the text and the loading of the result image happen only on the first call
        // for each end screen; later calls only redraw the image.
        if (!resultDrawn)
        {
            try
            {
                if (won)
                {
                    resultImage = Image.createImage("/youwin.png");
                }
                else
                {
                    resultImage = null;
                }
            }
            catch (IOException e)
            {
                resultImage = null;
            }

                drawShadow(g);

                if (newHighscore)
            {
                g.setFont(Font.getFont(Font.FACE_SYSTEM,
                                       Font.STYLE_PLAIN,
                                       Font.SIZE_MEDIUM));
                g.setColor(0xCFCFFF);
                g.drawString("NEW HIGHSCORE IS", centerX, topY,
                             Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xFFFFFF);
                g.drawString("NEW HIGHSCORE IS", centerX - 1, topY - 1,
                             Graphics.TOP | Graphics.HCENTER);

                g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                                       Font.STYLE_BOLD,
                                       Font.SIZE_LARGE));
                StringBuffer sb = new StringBuffer("");
                sb.append(stats.getScore());
                g.setColor(0x000000);
                g.drawString(sb.toString(), centerX - 1, topY + 14,
                             Graphics.TOP | Graphics.HCENTER);
                g.setColor(0x00FF00);
                g.drawString(sb.toString(), centerX, topY + 15,
                             Graphics.TOP | Graphics.HCENTER);
                sb = null;
            }

            resultDrawn = true;
        }

        if (resultImage != null)
        {
            // Toggling blinkPhase moves the image down one pixel on every other paint.
            g.drawImage(resultImage, centerX, baseY + blinkPhase,
                        Graphics.HCENTER | Graphics.VCENTER);

            blinkPhase = 1 - blinkPhase;
        }
    }

}

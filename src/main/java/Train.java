/*
 * Owns the three carriages and runs their move, crash and draw cycle for one TrainGame scene. bind
 * must come before start, which reads the scene and layout, builds head, mid and tail in a row
 * ending at the layout's end cell, and waits INITIAL_TIMER ticks. restart reuses the existing
 * carriages. Each tick counts down the wait, handles a crash once stopping is set, or advances
 * head, mid and tail on the last frame of a movement cycle. The static accessors give Carriage
 * access to the train's private state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Train {
    private PathBuilder rules;

    private int carriageCount;
    private MapRenderer layout;
    public Haptics haptics;
    private Carriage headCarriage;
    private Carriage midCarriage;
    private Carriage tailCarriage;

    private Image frontImage = null;
    private Image backImage = null;
    private Image crashImage = null;

    public int lives;

    private int timer;

    private TrainGame scene;

    public int spacingX;
    public int spacingY;

    /**
     * Ticks to wait after start or restart before the train moves.
     */
    public final int INITIAL_TIMER = 70;
    public final int HEAD_DIRECTION = 1;
    public final int TRAIL_DIRECTION = 0;

    public boolean stopping;
    private boolean crashed;
    /**
     * Handed out and lowered by decrementCountdown as each carriage takes its crashFrame.
     */
    private int countdown;

    public Train(Image frontImage, Image backImage, Image crashImage, int carriageCount) {
        this.headCarriage = null;
        this.midCarriage = null;
        this.tailCarriage = null;

        this.frontImage = frontImage;
        this.backImage = backImage;
        this.crashImage = crashImage;
        this.carriageCount = carriageCount;
    }


    public void bind(TrainGame scene, Haptics haptics, PathBuilder rules, MapRenderer layout) {
        this.scene = scene;
        this.rules = rules;
        this.haptics = haptics;
        this.layout = layout;
    }

    public void start() {
        this.timer = INITIAL_TIMER;
        updateSpacing();

        // countdown must be 0 before the carriages are built: each constructor takes the next
        // value, giving head 0, mid -1, tail -2 as crashFrame.
        this.scene.frameCounter = 0;
        this.stopping = false;
        this.crashed = false;
        this.countdown = 0;

        headCarriage = null;
        midCarriage = null;
        tailCarriage= null;

        Cell endPos = layout.getEndPos();

        final int hx = endPos.column;
        final int hy = endPos.row;

        // The head sits two cells right of the end cell and the tail on it, and all three start in
        // road state 0.
        headCarriage = new Carriage(this, this, new Cell(hx + 2, hy), HEAD_DIRECTION, this.rules, 0);
        midCarriage = new Carriage(this, this, new Cell(hx + 1, hy), TRAIL_DIRECTION, this.rules, 0);
        tailCarriage = new Carriage(this, this, new Cell(hx + 0, hy), TRAIL_DIRECTION, this.rules, 0);
    }

    public void restart() {
        this.timer = INITIAL_TIMER;
        updateSpacing();

        this.scene.frameCounter = 0;
        this.stopping = false;
        this.crashed = false;
        this.countdown = 0;
        // The resets run in the same order as construction in start, so each carriage gets back
        // the same crashFrame.
        headCarriage.reset();
        midCarriage.reset();
        tailCarriage.reset();
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public void tick() {
        if (timer > 1) {
            timer--;
            return; // Wait initially — do nothing
        }

        // On the last wait tick, the movement cycle restarts at frame 0.
        if (timer == 1) {
            timer--;
            scene.frameCounter = 0;
        }

        // Once stopping is set, no carriage moves and each tick goes to checkCrash until a
        // restart.
        if (stopping) {
            checkCrash();
            return;
        }

        // Carriages step one cell only on the last frame of each cycle of moveDelay >> 4 frames.
        if (scene.frameCounter != (scene.moveDelay >> 4) - 1) {
            return;
        }

        // The head moves first so the followers read its new cell as their next target.
        headCarriage.advance(midCarriage, rules, layout);
        midCarriage.advance(headCarriage, rules, layout);
        tailCarriage.advance(midCarriage, rules, layout);
    }

    public boolean isTimeUp() {
        // Zero only after the start wait has fully run.
        return this.timer == 0;
    }

    public void render(Graphics g) {
        // The null checks let render run after clear() without drawing anything.
        if (headCarriage != null) headCarriage.draw(g, scene, frontImage, crashImage);
        if (midCarriage != null) midCarriage.draw(g, scene, backImage, crashImage);
        if (tailCarriage != null) tailCarriage.draw(g, scene, backImage, crashImage);
    }

    public void updateSpacing() {
        // Per-frame slide in eighths of a pixel; moveDelay must be at least 16 or this divides
        // by zero. With TILE_SIZE 16 and moveDelay 64: 128 / 4 = 32, i.e. 4 pixels per frame.
        this.spacingX = (scene.TILE_SIZE << 3) / (scene.moveDelay >> 4);
        this.spacingY = (scene.TILE_SIZE << 3) / (scene.moveDelay >> 4);
    }

    public Cell getPosition(int carriageIndex) {
        // 1 is the head, 2 the mid carriage, and any other index the tail.
        return (carriageIndex == 1) ? headCarriage.getPosition() : (carriageIndex == 2) ? midCarriage.getPosition() : tailCarriage.getPosition();
    }

    public Cell getNextPosition(int carriageIndex) {
        return (carriageIndex == 1) ? headCarriage.getNextPosition() : (carriageIndex == 2) ? midCarriage.getNextPosition() : tailCarriage.getNextPosition();
    }

    public void clear() {
        headCarriage = null;
        midCarriage = null;
        tailCarriage = null;
    }


    private void checkCrash() {
        if (!crashed) {
            // Feedback plays only on the first crash tick, before crashed is set.
            haptics.playCrashPattern();
            haptics.vibrate();
        }

        // Crash frames advance in Carriage.draw; once all three reach 2, a life is taken and the
        // scene is asked to restart.
        if (headCarriage.crashFrame >= 2 && midCarriage.crashFrame >= 2 && tailCarriage.crashFrame >= 2) {
            lives--;
            scene.restartPending = true;
        } else {
            crashed = true;
        }
    }

    public static TrainGame getScene(Train train) {
        return train.scene;
    }

    public static int decrementCountdown(Train train) {
        // Returns the value before lowering it.
        return train.countdown--;
    }

    public static PathBuilder getRules(Train train) {
        return train.rules;
    }

    public static boolean isCrashed(Train train) {
        return train.crashed;
    }

    public static int getTimer(Train train) {
        return train.timer;
    }
}

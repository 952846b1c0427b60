/*
 * Tracks the build cursor on the level grid and turns key presses into moves, tile placement or
 * removal, and tile-type changes. setKey keeps a bitmask of held actions and runs processInput,
 * which writes the requested position into candidate. tick later commits candidate into cursor
 * and, when the cursor stands on a tile, into lastCell, the end of the built track. paint draws
 * the cursor outline or a preview of the selected tile type, and hides it for one frame every few
 * ticks. bind must run before start, because start reads board, land and game, and tick
 * dereferences the cells that start creates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Cursor {

    /**
     * Bitmask of currently held actions, built from the one-bit values below; setKey sets a bit on
     * press and clears it on release.
     */
    private int pressedKeys;
    /**
     * Each action has its own bit (1, 2, 4, 8, 16), so several held keys can be tested
     * independently with &.
     */
    private int keyMoveBack = 1;
    private int keyMoveForward = 2;
    private int keyTypeUp = 4;
    private int keyTypeDown = 8;
    private int keyBuild = 16;

    /**
     * Colour for the next paint. White is the blink phase, in which paint shows the cell
     * underneath instead of the cursor; otherwise paint leaves it red over a built tile and blue
     * over an empty cell.
     */
    private int color;

    /**
     * tick turns color white whenever blinkCount, before it is incremented, is a multiple of
     * blinkFrequency; with 5 that is on counts 0, 5, 10 and so on.
     */
    private int blinkCount = 0;
    private int blinkFrequency = 5;

    private int colorRed = 0xFF0F0F;
    private int colorBlue = 0x0F0FFF;

    /**
     * Index of the tile type to place, kept in 0 to tileTypeCounter - 1 by cycleShape, and also
     * the frame index into blockImage.
     */
    private byte tileType;

    /**
     * Cell that is shown and acted on; only tick and start move it, tick by copying candidate.
     */
    private Cell cursor = null;

    /**
     * Position requested by the last move; processInput writes it and tick commits it.
     */
    private Cell candidate = null;

    /**
     * Last built cell reached so far: the track end at start, moved when the cursor lands on a
     * tile or a tile is placed, and stepped back when a tile is removed.
     */
    private Cell lastCell = null;

    /**
     * These are snapshot fields as well: start stores the cursor position here and reset copies it
     * back.
     */
    private int cursorColumn = 1;
    private int cursorRow = 1;
    /**
     * Snapshots taken by start for reset.
     */
    private int savedColumn;
    private int savedRow;
    private int candidateColumn;
    private int candidateRow;

    /**
     * paint clips to one cell and offsets the image by cellSize * tileType, so blockImage is read
     * as a strip of one-cell frames side by side.
     */
    public Cursor(Image blockImage) {
        this.blockImage = blockImage;
        color = 0x000000;
    }

    private Image blockImage = null;

    private TrainGame game = null;
    private PathBuilder board = null;
    private MapRenderer land = null;
    private Train train = null;
    private Hud scoreCounter = null;

    /**
     * Only stores the collaborators; nothing is called on them until start.
     */
    public void bind(TrainGame game,
                     PathBuilder board,
                     MapRenderer land,
                     Train train,
                     Hud scoreCounter) {
        this.game = game;
        this.board = board;
        this.land = land;
        this.train = train;
        this.scoreCounter = scoreCounter;
    }

    private boolean suspended;

    public void start(Graphics g) {

        this.cursor = null;

        this.candidate = null;

        this.lastCell = null;

        // The track end found by the board becomes lastCell, and the cursor starts one point
        // beyond it.
        this.lastCell = new Cell(board.findEnd());

        this.cursor = new Cell(board.nextPoint(lastCell, true));

        this.candidate = new Cell();

        // If that forward point is not open land, the cursor stays on the track end itself.
        if (!land.isOpen(cursor)) {
            cursor.copyFrom(lastCell);
        }

        // candidate equals cursor, so the first tick commits no movement.
        candidate.copyFrom(cursor);

        // These snapshots let reset put all three cells back without asking the board again.
        savedColumn = lastCell.column;
        savedRow = lastCell.row;

        cursorColumn = cursor.column;
        cursorRow = cursor.row;

        candidateColumn = candidate.column;
        candidateRow = candidate.row;

        game.centerViewX(cursor);
        game.centerViewY(cursor);

        // Clears held keys and the tile type; blinkCount 0 makes the first tick blink, since 0 % 5
        // == 0.
        pressedKeys = 0;
        blinkCount = 0;
        tileType = 0;
        color = colorBlue;

        suspended = false;
    }


    /**
     * Restores the positions saved by start and clears input state. Unlike start it keeps the
     * current color and does not query the board, and it needs start to have run once so the cells
     * exist.
     */
    public void reset() {

        lastCell.column = savedColumn;
        lastCell.row = savedRow;
        cursor.column = cursorColumn;
        cursor.row = cursorRow;
        candidate.column = candidateColumn;
        candidate.row = candidateRow;

        pressedKeys = 0;
        blinkCount = 0;
        tileType = 0;

        game.centerViewX(cursor);
        game.centerViewY(cursor);

        suspended = false;
    }

    public void setKey(int gameAction, boolean pressed) {
        // An unmapped action leaves action at 0, so the mask is unchanged but processInput still
        // runs.
        int action = 0;
        switch (gameAction) {
            case Canvas.LEFT:
                action = keyMoveBack;
                break;
            case Canvas.RIGHT:
                action = keyMoveForward;
                break;
            case Canvas.FIRE:
            // Key '5' is the build key in the instructions.
            case Canvas.KEY_NUM5:
                action = keyBuild;
                break;
            case Canvas.UP:
                action = keyTypeUp;
                break;
            case Canvas.DOWN:
                action = keyTypeDown;
                break;
        }

        // Press sets and release clears only this action's bit, so other held keys stay set.
        if (pressed) {
            pressedKeys |= action;
        } else {
            pressedKeys &= ~action;
        }

        // processInput also runs on release and acts on whatever bits are still held.
        processInput();
    }

    public void tick() {
        // The count tested is the one before this tick. After an action sets it to blinkFrequency
        // - 1, which is 4, this tick skips and the next one, testing 5, blinks.
        if ((blinkCount++ % blinkFrequency) == 0) {
            color = 0xFFFFFF;
        }

        // suspended is true only while processInput runs; skipping then keeps a candidate that is
        // still being rewritten from being committed.
        if (!suspended) {
            cursor.copyFrom(candidate);
            // Landing on a tile advances lastCell, so lastCell follows the cursor along built
            // track.
            if (board.hasTile(cursor)) {
                lastCell.copyFrom(cursor);
            }
            // game.fastForward is called on every tick that the cursor is at the start point.
            if (land.isAtStart(cursor)) {
                game.fastForward();
            }
        }

    }

    public void paint(Graphics g) {
        if (board == null || cursor == null) {
            return;
        }

        // Whether the cursor sits on a built tile decides both what is drawn and the colour set
        // for the next paint.
        boolean complete = board.hasTile(cursor);

        int pixelX = game.toPixelX(cursor.column);
        int pixelY = game.toPixelY(cursor.row);
        g.setColor(color);

        // Outside the blink phase the outline is drawn, over a preview of the selected tile when
        // the cell is empty.
        if (color != 0xFFFFFF) {
            g.setClip(pixelX, pixelY, game.cellSize, game.cellSize);
            if (!complete) {
                g.setClip(pixelX, pixelY, game.cellSize, game.cellSize);
                // The image strip is shifted left by tileType cells so that frame falls in the
                // clip. For example, cellSize 16 and tileType 2 draws the strip at pixelX - 32.
                g.drawImage(blockImage, pixelX - game.cellSize * tileType, pixelY, Graphics.TOP | Graphics.LEFT);
            }
            g.drawRect(pixelX, pixelY, game.cellSize - 1, game.cellSize - 1);
        } else if (!complete) {
            land.drawCell(g, cursor);
        } else {
            board.drawTile(g, cursor);
        }

        // On a tile, its neighbours on both sides are redrawn and color becomes red; on an empty
        // cell lastCell is redrawn and color becomes blue. Either way white lasts for only one
        // paint.
        if (complete) {
            board.drawTile(g, board.nextPoint(cursor, false));

            Cell nextCell = board.nextPoint(cursor, true);

            if (board.hasTile(nextCell)) {
                board.drawTile(g, nextCell);
            } else {
                land.drawCell(g, nextCell);
            }
            color = colorRed;
        } else {
            board.drawTile(g, lastCell);
            color = colorBlue;
        }
    }

    /**
     * paint checks cursor for null, so after release it draws nothing until start recreates the
     * cells.
     */
    public void release() {
        cursor = null;
        candidate = null;
        lastCell = null;
    }

    private void moveCandidate() {
        // Back gives -1 and forward +1; holding both cancels to 0, and nothing moves.
        int direction = 0;

        if ((pressedKeys & keyMoveBack) != 0) {
            --direction;
        }
        if ((pressedKeys & keyMoveForward) != 0) {
            ++direction;
        }

        if (direction == 0) {
            return;
        }

        // Any rejected move throws. The catch snaps candidate back to cursor and calls
        // haptics.stop().
        try {
            // Set early so that a rejected move keeps the next blink four ticks away; success
            // overwrites it below.
            this.blinkCount = 1;

            // On a tile the cursor may step along the track either way; a forward step onto an
            // existing tile is allowed only if that tile is connected to the current one.
            if (board.hasTile(cursor)) {

                if (direction > 0) {
                    this.candidate.copyFrom(board.nextPoint(cursor, true));
                    if (board.hasTile(candidate)) {
                        boolean connected = board.areConnected(cursor, candidate);
                        if (!connected) {
                            throw new Exception();
                        }
                    }
                } else {
                    this.candidate.copyFrom(board.nextPoint(cursor, false));
                }

                // Every target must be open land, valid, and below levelCols and levelRows.
                if (!land.isOpen(candidate)) {
                    throw new Exception();
                }

                if (!candidate.isValid()) {
                    throw new Exception();
                }

                if (candidate.column >= game.levelCols
                        || candidate.row >= game.levelRows) {
                    throw new Exception();
                }
            } else {
                // Off the track, forward keeps candidate on the cursor, so an unbuilt cell cannot
                // be passed, and back jumps to lastCell.
                if (direction > 0) {
                    this.candidate.copyFrom(cursor);
                } else {
                    this.candidate.copyFrom(lastCell);
                }
            }

            this.blinkCount = blinkFrequency - 1;

            // When the move heads toward a view edge, the view scrolls a third of its size that
            // way; for example viewCols 12 and dx 1 scroll 4 columns.
            int dx = game.compareByX(cursor, candidate);
            int dy = game.compareByY(cursor, candidate);
            if (game.isNearHorizontalEdge(candidate.column, dx)) {
                game.scrollHorizontal(dx * (game.viewCols / 3));
            }
            if (game.isNearVerticalEdge(candidate.row, dy)) {
                game.scrollVertical(dy * (game.viewRows / 3));
            }
        } catch (Exception e) {
            // Runtime exceptions from the board and game calls also land here and are handled as a
            // rejected move.
            candidate.copyFrom(cursor);
            game.haptics.stop();
        }
    }

    /**
     * Build toggles the cell: it removes a tile under the cursor, or places one of type tileType
     * and keeps it only if it connects to lastCell.
     */
    private void placeBlock() {

        // Read after the guards to choose between removal and placement.
        boolean complete = board.hasTile(cursor);

        // Acts whenever the build bit is held, including when processInput runs for another key's
        // press or release.
        if ((pressedKeys & keyBuild) == 0) {
            return;
        }


        try {
                // The cells of carriages 1 to 3 and board points 0 and 4 can never be built on or
                // removed.
                for (int carriage = 1; carriage <= 3; carriage++) {
                    if (cursor.equals(train.getPosition(carriage))) {
                        throw new Exception();
                    }
                    if (cursor.equals(train.getNextPosition(carriage))) {
                        throw new Exception();
                    }
                }

                if (cursor.equals(board.getPoint(0))) {
                    throw new Exception();
                }

                if (cursor.equals(board.getPoint(4))) {
                    throw new Exception();
                }


            // Removal keeps candidate on the cursor, moves lastCell back to the previous point,
            // and sets the game's landDirty and railDirty flags.
            if (complete) {
                this.candidate.copyFrom(cursor);
                this.lastCell.copyFrom(board.nextPoint(cursor, false));

                board.removeTile(cursor);

                game.landDirty = true;
                game.railDirty = true;
            } else {
                // A fresh Cell is passed rather than cursor, which tick rewrites in place.
                Cell placed = new Cell(cursor);
                board.placeTile(placed, tileType);

                // The tile stays only if it connects to lastCell; otherwise it is taken out again
                // before the rejection, so the board is left as it was.
                boolean connected = board.areConnected(placed, lastCell);

                if (!connected) {
                    board.removeTile(placed);
                    throw new Exception();
                }
                // Keeping the tile extends the track: lastCell moves to the cursor and the score
                // counter's drainBonus runs.
                this.lastCell.copyFrom(cursor);
                scoreCounter.drainBonus();
            }
            // Reached only on success, so the next blink comes on the second tick.
            this.blinkCount = blinkFrequency - 1;
        } catch (Exception e) {
            candidate.copyFrom(cursor);
            game.haptics.stop();
        }
    }

    private void cycleShape() {
        // The shape can change only over an empty cell, which is where paint previews it.
        if (board.hasTile(cursor)) {
            return;
        }

        if ((pressedKeys & keyTypeUp) != 0) {
            // Wraps upward: with 6 types, 5 becomes 0.
            tileType = (byte) ((tileType + 1) % board.tileTypeCounter);
        }
        if ((pressedKeys & keyTypeDown) != 0) {
            // Wraps downward: with 6 types, 0 becomes -1 and then 5. With both keys held, the two
            // steps cancel, for example 2 to 3 and back to 2.
            tileType--;
            if (tileType < 0) {
                tileType = (byte) (board.tileTypeCounter - 1);
            }
        }
        // Reached whenever the cursor is off track, even with neither key held, so it also
        // replaces the value that a rejected move left.
        this.blinkCount = blinkFrequency - 1;
    }

    private void processInput() {
        // place and shape act on cursor, which the move step does not change; only tick commits
        // the new candidate.
        suspended = true;
        try {
            moveCandidate();
            placeBlock();
            cycleShape();
        } catch(Exception e){
            // Catches exceptions the steps do not handle themselves, such as a division by zero
            // when tileTypeCounter is 0, so suspended is still cleared below.
            e.printStackTrace();
        }
        suspended = false;
    }

}

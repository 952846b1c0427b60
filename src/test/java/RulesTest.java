/*
 * Exercises PathBuilder, Cursor, view scrolling and the level record store directly on a TrainGame
 * whose loop is never run. Each key press is therefore followed by an explicit cursor tick. Every
 * test starts from the rebuilt level with the cursor reset, so the tests need no fixed order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the jobs, on level 1 of a game that is built but whose loop is not started: the
 * fixed rails are (1, 4) to (4, 4), the destination (20, 4), the train stands on (1, 4) to (3, 4).
 * PathBuilder numbers its tile types across instances, so this JVM holds this one game alone.
 */
public class RulesTest {

    static Player player;
    static TrainGame game;
    static PathBuilder rail;
    static Cursor cursor;

    @BeforeClass
    public static void buildGame() {
        player = new Player();
        // The game is made directly and shares the MIDlet's record store, so the store test below
        // writes to the same memory store.
        game = new TrainGame(player.midlet, new Haptics(), new GameCanvas("Nazad"),
                player.midlet.progress, new GameState(), 0);
        rail = (PathBuilder) Player.field(game, "rail");
        cursor = (Cursor) Player.field(game, "cursor");
    }

    @Before
    public void resetLevel() {
        // Rebuilding drops the tiles an earlier test placed. start(null) puts the cursor back on
        // the cell the tests below expect, (5, 4).
        rail.rebuild();
        cursor.start(null);
    }

    private static Cell cell(int column, int row) {
        return new Cell(column, row);
    }

    /** A key as the canvas hands it on, then the loop's tick that commits the cursor. */
    private static void press(int key) {
        game.keyPressed(key);
        game.keyReleased(key);
        cursor.tick();
    }

    @Test
    public void nextPointFollowsThePathBothWays() {
        // true walks toward the destination and false back toward the train. (5, 4) has no tile,
        // so there is no step out of it, while the step into it from the last fixed rail is still
        // given.
        assertEquals(cell(2, 4), rail.nextPoint(cell(1, 4), true));
        assertEquals(cell(1, 4), rail.nextPoint(cell(2, 4), false));
        assertEquals(cell(5, 4), rail.nextPoint(cell(4, 4), true));
        assertFalse(rail.nextPoint(cell(5, 4), true).isValid());
        assertEquals(cell(4, 4), rail.findEnd());

        // Type 3 turns from the left to down and type 4 from the top to the right, so the path's
        // end moves to (5, 5).
        assertTrue(rail.placeTile(cell(5, 4), (byte) 3));
        assertEquals(cell(5, 5), rail.nextPoint(cell(5, 4), true));
        assertEquals(cell(4, 4), rail.nextPoint(cell(5, 4), false));
        assertTrue(rail.placeTile(cell(5, 5), (byte) 4));
        assertEquals(cell(6, 5), rail.nextPoint(cell(5, 5), true));
        assertEquals(cell(5, 4), rail.nextPoint(cell(5, 5), false));
        assertEquals(cell(5, 5), rail.findEnd());
    }

    @Test
    public void tilesConnectOnlyBothWays() {
        // Type 0 at (5, 4) leads back to (4, 4), so the pair connects.
        rail.placeTile(cell(5, 4), (byte) 0);
        assertTrue(rail.areConnected(cell(4, 4), cell(5, 4)));
        rail.placeTile(cell(6, 4), (byte) 1);
        assertFalse("(5, 4) leads to (6, 4), which leads up and down", rail.areConnected(cell(5, 4), cell(6, 4)));
        assertFalse(rail.areConnected(cell(6, 4), cell(7, 4)));
        // A null cell gives false instead of throwing.
        assertFalse(rail.areConnected(cell(5, 4), null));
    }

    @Test
    public void removedTileKeepsItsPlaceInThePath() {
        // A fixed rail cannot be overwritten and an empty cell cannot be removed; both calls
        // return false.
        assertFalse(rail.placeTile(cell(4, 4), (byte) 0));
        assertFalse(rail.removeTile(cell(5, 4)));
        rail.placeTile(cell(5, 4), (byte) 0);
        rail.placeTile(cell(6, 4), (byte) 0);
        // Removal leaves type -1 in the tile's slot, and refilling reuses that slot. Path index 5
        // is still (5, 4), although (6, 4) at index 6 was placed after it, and index 4 holds the
        // destination.
        assertTrue(rail.removeTile(cell(5, 4)));
        assertEquals(-1, rail.getTileType(cell(5, 4)));
        assertTrue(rail.placeTile(cell(5, 4), (byte) 5));
        assertEquals(5, rail.getTileType(cell(5, 4)));
        assertEquals(cell(5, 4), rail.getPoint(5));
        assertEquals(cell(6, 4), rail.getPoint(6));
        assertEquals(cell(20, 4), rail.getPoint(4));
    }

    @Test
    public void cursorRejectsTrainCellsAndUnconnectedSteps() {
        // From (5, 4) the cursor steps back onto the cell the train heads for and then onto the
        // train's own cell, and FIRE removes neither.
        press(Player.LEFT);
        assertEquals(cell(4, 4), field("cursor"));
        press(Player.FIRE);
        assertTrue("the cell the train heads for stays", rail.hasTile(cell(4, 4)));
        press(Player.LEFT);
        press(Player.FIRE);
        assertTrue("the train's own cell stays", rail.hasTile(cell(3, 4)));

        press(Player.RIGHT);
        press(Player.RIGHT);
        assertEquals(cell(5, 4), field("cursor"));
        press(Player.FIRE);
        // A vertical tile at (6, 4) does not lead back to (5, 4), so the step is rejected and both
        // the cursor and its candidate stay on (5, 4).
        rail.placeTile(cell(6, 4), (byte) 1);
        press(Player.RIGHT);
        assertEquals(cell(5, 4), field("cursor"));
        assertEquals(cell(5, 4), field("candidate"));
    }

    /**
     * Reads one of the cursor's Cell fields by reflection.
     */
    private static Cell field(String name) {
        return (Cell) Player.field(cursor, name);
    }

    @Test
    public void scrollingStopsAtTheMapEdges() {
        // Oversized scrolls are clamped: the right edge stops at column 24 and the left edge at 0,
        // and the bottom edge stops at row 18.
        game.scrollHorizontal(100);
        assertEquals(24, game.viewEndX);
        assertEquals(24 - game.viewCols, game.viewStartX);
        game.scrollHorizontal(-100);
        assertEquals(0, game.viewStartX);
        game.scrollVertical(4);
        assertEquals(4, game.viewStartY);
        game.scrollVertical(100);
        assertEquals(18, game.viewEndY);
        // Centring on row 4 brings the view back to its top row.
        game.centerViewY(cell(5, 4));
        assertEquals(0, game.viewStartY);
    }

    @Test
    public void levelStatesAreKeptByLevel() {
        RecordStorage store = player.midlet.progress;
        GameState state = new GameState();
        state.level = 1;
        state.lives = 9;
        // A missing record returns false and leaves the state as given, so lives stays 9.
        assertFalse(store.loadLevelState(state));
        assertEquals(9, state.lives);

        player.saveLevel(0, 4, 100);
        player.saveLevel(1, 2, 300);
        // Saving level 0 again replaces its record, so two records remain and the later 3 and 150
        // load. Asking for level N loads the record of level N - 1 and sets level to that value.
        player.saveLevel(0, 3, 150);
        assertEquals(2, store.getLevelCount());
        state.level = 1;
        assertTrue(store.loadLevelState(state));
        assertEquals(0, state.level);
        assertEquals(3, state.lives);
        assertEquals(150, state.score);
        state.level = 2;
        store.loadLevelState(state);
        assertEquals(1, state.level);
        assertEquals(2, state.lives);
        assertEquals(300, state.score);

        // With no high score stored, the store returns -1. saveHighScore writes whatever it is
        // given, so 300 replaces 500.
        assertEquals(-1, store.loadHighScore());
        store.saveHighScore(500);
        store.saveHighScore(300);
        assertEquals(300, store.loadHighScore());
    }
}

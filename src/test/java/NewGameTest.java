/*
 * Starts one game for the class, checks level 1's layout, and then drives the cursor with keys
 * through building, stepping, rejection and removal. j03 changes the cursor and bonus that j02
 * checks, so the name order must run j02 first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J2, then J3 on the same game: level 1's train cell is (1, 4), an obstacle stands at (5, 2). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {

    static Player player;

    @BeforeClass
    public static void startGame() {
        player = new Player();
        player.newGame();
    }

    /**
     * True for any tile on the cell, fixed or built.
     */
    private static boolean built(int column, int row) {
        return ((PathBuilder) player.part("rail")).hasTile(new Cell(column, row));
    }

    private static int bonus() {
        return ((Hud) player.part("stats")).bonus;
    }

    /** Presses a key and gives the game loop two ticks to commit the cursor. */
    private static void press(int key) {
        player.key(key);
        Player.sleep(500);
    }

    @Test
    public void j02NewGameShowsLevelOne() {
        TrainGame game = player.game();
        assertEquals(1, game.getLevelNumber());
        assertEquals(24, game.levelCols);
        assertEquals(18, game.levelRows);
        MapRenderer land = (MapRenderer) player.part("land");
        // The end position is the train's cell and the start position the destination.
        assertEquals(new Cell(1, 4), land.getEndPos());
        assertEquals(new Cell(20, 4), land.getStartPos());
        for (int column = 1; column <= 4; column++) {
            assertTrue(built(column, 4));
        }
        assertTrue(built(20, 4));
        Train train = (Train) player.part("train");
        // Position 1 is the train's front cell and position 3 its rear.
        assertEquals(new Cell(3, 4), train.getPosition(1));
        assertEquals(new Cell(1, 4), train.getPosition(3));
        assertEquals(5, player.lives());
        assertEquals(10000, bonus());
        assertEquals(new Cell(5, 4), player.cursorCell());
        assertFalse(game.isPaused());
        int timer = Train.getTimer(train);
        Player.sleep(1000);
        assertTrue("the game loop runs", Train.getTimer(train) < timer);
    }

    @Test
    public void j03BuildMoveAndRemove() {
        // UP cycles the cursor's tile type and FIRE builds. A tile that does not join the rail end
        // is refused and costs no bonus.
        press(Player.UP);
        press(Player.FIRE);
        assertFalse("a vertical tile does not connect to the rail", built(5, 4));
        assertEquals(10000, bonus());

        press(Player.UP);
        press(Player.FIRE);
        assertTrue("a left-top corner connects", built(5, 4));
        assertEquals(9995, bonus());
        // RIGHT steps forward along the new tile's exit, not to the right: the corner leads up, so
        // the cursor moves from (5, 4) to (5, 3).
        press(Player.RIGHT);
        assertEquals(new Cell(5, 3), player.cursorCell());

        // DOWN cycles the type back one step, to the vertical tile, which builds at (5, 3) for
        // another 5 points.
        press(Player.DOWN);
        press(Player.FIRE);
        assertTrue(built(5, 3));
        assertEquals(9990, bonus());
        press(Player.RIGHT);
        assertEquals("the obstacle at (5, 2) rejects the move", new Cell(5, 3), player.cursorCell());

        // FIRE on a built cell removes it. LEFT steps back along the path from (5, 3) to (5, 4),
        // then through (4, 4) to (3, 4).
        press(Player.FIRE);
        assertFalse(built(5, 3));
        press(Player.LEFT);
        assertEquals(new Cell(5, 4), player.cursorCell());
        press(Player.LEFT);
        press(Player.LEFT);
        assertEquals(new Cell(3, 4), player.cursorCell());
        press(Player.FIRE);
        assertTrue("the train's cells cannot be removed", built(3, 4));
    }
}

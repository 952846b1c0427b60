/*
 * Leaves level 1 untouched until the train runs past the fixed rails, then checks the order of the
 * crash: first the stop, then the lost life, then the level restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4: with no rail built ahead, the train runs off the fixed rails and crashes. */
public class CrashTest {

    @Test
    public void unbuiltRailAheadCostsALifeAndResetsTheLevel() {
        Player player = new Player();
        player.newGame();
        Train train = (Train) player.part("train");

        // Position 1 starts at (3, 4), so the train stops one cell on, at (4, 4), the last fixed
        // rail.
        Player.waitFor(() -> train.stopping, 40);
        assertEquals(new Cell(4, 4), train.getPosition(1));
        assertEquals("the crash takes no life before its frames have run", 5, player.lives());

        Player.waitFor(() -> player.lives() == 4, 10);
        assertFalse(train.stopping);
        assertTrue("the start wait begins again", Train.getTimer(train) > 60);
        // Train and cursor are back on their level-1 start cells.
        assertEquals(new Cell(3, 4), train.getPosition(1));
        assertEquals(new Cell(5, 4), player.cursorCell());
    }
}

/*
 * Saves five finished levels so that the list offers the last one, builds that level's route one
 * tile per digit, and waits for the win screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J7: the last level, loaded from its saved state, built through to its destination. */
public class WinTest {

    @Test
    public void lastLevelCompletedShowsTheWinScreen() {
        Player player = new Player();
        player.menu();
        for (int level = 0; level < 5; level++) {
            // Records 0 to 4 hold scores 1000 to 5000. Row level 6 loads the record saved for
            // level 4, hence the 5000.
            player.saveLevel(level, 5, 1000 * (level + 1));
        }
        player.midlet.showLevelList();
        player.select("level 6");
        TrainGame game = player.game();
        assertEquals(6, game.getLevelNumber());
        assertEquals(5000, player.score());

        player.build("0003111140000002111111500000031111111111114000000");
        assertEquals(new Cell(29, 16), player.cursorCell());
        Player.waitFor(() -> game.gameEnded && game.resultDrawn, 40);
        assertTrue(game.won);
        assertNotNull(game.resultImage);
        assertTrue(player.score() > 5000);
        // The memory store starts empty, so the final score is the first high score and is stored
        // as it is.
        assertEquals(player.score(), player.midlet.progress.loadHighScore());
    }
}

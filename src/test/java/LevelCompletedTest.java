/*
 * Builds fifteen straight tiles from the cursor's start at (5, 4), so it ends on (20, 4). It then
 * waits for the train to arrive and checks the saved record and the switch to level 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J5: level 1 built through to its destination at (20, 4). */
public class LevelCompletedTest {

    @Test
    public void trainAtTheDestinationSavesTheLevelAndLoadsTheNext() {
        Player player = new Player();
        TrainGame game = player.newGame();

        player.build("000000000000000");
        assertEquals(new Cell(20, 4), player.cursorCell());
        assertTrue("the view scrolled with the cursor", game.viewStartX > 0);
        assertEquals("the cursor at the destination speeds the train up", 16, game.moveDelay);
        // Each built tile costs 5 bonus points: 10000 - 15 * 5 = 9925.
        assertEquals(10000 - 15 * 5, ((Hud) player.part("stats")).bonus);

        Player.waitFor(() -> game.levelCompleted, 40);
        Player.waitFor(() -> game.getLevelNumber() == 2 && player.cursorCell().equals(new Cell(6, 3)), 10);
        assertEquals(1, player.midlet.progress.getLevelCount());
        GameState saved = new GameState();
        saved.level = 1;
        // Asking for level 1 loads the record written for level 0, the one just finished, and sets
        // level to 0.
        assertTrue(player.midlet.progress.loadLevelState(saved));
        assertEquals(0, saved.level);
        assertEquals(5, saved.lives);
        assertTrue(saved.score > 9000);
        assertEquals(saved.score, player.score());
        // Level 2 starts at the normal delay again.
        assertEquals(320, game.moveDelay);
    }
}

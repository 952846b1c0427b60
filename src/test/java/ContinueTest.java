/*
 * Checks that leaving a running game for the menu pauses it, and that the row the menu selects
 * first brings back that same game object. Pausing is judged by the train's start timer, which
 * counts down only while the game loop runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J8: Nazad pauses the game under the menu, and Prodoljit' resumes the same game. */
public class ContinueTest {

    @Test
    public void backToMenuThenContinue() {
        Player player = new Player();
        TrainGame game = player.newGame();
        player.command("Nazad");
        MainMenu menu = player.shown(MainMenu.class);
        assertTrue(game.isPaused());
        assertEquals("Prodoljit'", menu.getString(menu.getSelectedIndex()));
        Train train = (Train) player.part("train");
        int timer = Train.getTimer(train);
        // 600 ms spans more than two loop ticks, so an unchanged timer shows the loop is held.
        Player.sleep(600);
        assertEquals("a paused game stands still", timer, Train.getTimer(train));

        player.select("Prodoljit'");
        assertSame(game.getCanvas(), player.shown(GameCanvas.class));
        assertSame(game, player.game());
        assertFalse(game.isPaused());
        // A falling timer shows the loop runs again, and the level and lives show nothing was
        // reset.
        Player.waitFor(() -> Train.getTimer(train) < timer, 5);
        assertEquals(1, game.getLevelNumber());
        assertEquals(5, player.lives());
    }
}

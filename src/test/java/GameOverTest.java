import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J6 and J11: saved levels with one life left, the first with a score that beats the high score,
 * the second with one that does not. Each game ends at the train's first crash.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest {

    static Player player;

    @BeforeClass
    public static void saveLevels() {
        player = new Player();
        player.menu();
        player.saveLevel(0, 1, 700);
        player.saveLevel(1, 1, 100);
    }

    @Test
    public void j06aNewHighScoreIsSavedAndShown() {
        player.midlet.showLevelList();
        player.select("level 2");
        TrainGame game = player.game();
        Player.waitFor(() -> game.gameEnded && game.resultDrawn, 40);
        assertTrue(game.newHighscore);
        assertEquals(700, player.midlet.progress.loadHighScore());

        player.command("Nazad");
        MainMenu menu = player.shown(MainMenu.class);
        assertFalse(menu.getString(0).equals("Prodoljit'"));
        assertEquals("Rekord", menu.getString(menu.size() - 2));
        assertEquals("Zagruzit' uroven'", menu.getString(menu.size() - 1));
    }

    @Test
    public void j06bLowerScoreGoesStraightToTheMenu() {
        player.select("Zagruzit' uroven'");
        player.select("level 3");
        TrainGame game = player.game();
        player.shown(GameCanvas.class);
        assertEquals(100, player.score());
        Player.waitFor(() -> game.gameOver, 40);
        MainMenu menu = player.shown(MainMenu.class);
        assertSame(player.midlet.mainMenu, menu);
        // The record and load entries, there since the first game over, are not added again.
        assertEquals(6, menu.size());
        assertFalse(game.newHighscore);
        assertFalse(game.gameEnded);
        assertEquals(700, player.midlet.progress.loadHighScore());
    }

    @Test
    public void j11RecordShowsTheStoredHighScore() {
        player.select("Rekord");
        InfoForm form = player.shown(InfoForm.class);
        assertEquals("Highscore", form.getTitle());
        assertEquals("  700", ((StringItem) form.get(0)).getText());
        player.command("Nazad");
        player.shown(MainMenu.class);
    }
}

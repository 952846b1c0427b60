import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * J9: saved levels listed and started, first with no game, then into the running game. The
 * records are written before the list is first shown; the emulator's memory store starts empty,
 * so the menu has no load entry yet and the list is opened through the call that entry makes.
 */
public class LoadLevelTest {

    @Test
    public void rowStartsItsLevelWithTheSavedLivesAndScore() {
        Player player = new Player();
        player.menu();
        player.saveLevel(0, 3, 300);
        player.saveLevel(1, 2, 600);
        player.midlet.showLevelList();
        LevelList list = player.shown(LevelList.class);
        assertEquals(2, list.size());
        assertEquals("level 2", list.getString(0));
        assertEquals("level 3", list.getString(1));

        player.select("level 2");
        TrainGame game = player.game();
        player.shown(GameCanvas.class);
        assertEquals(2, game.getLevelNumber());
        assertEquals(3, player.lives());
        assertEquals(300, player.score());

        player.command("Nazad");
        player.shown(MainMenu.class);
        player.midlet.showLevelList();
        player.select("level 3");
        player.shown(GameCanvas.class);
        assertEquals(game, player.game());
        assertEquals(3, game.getLevelNumber());
        assertEquals(2, player.lives());
        assertEquals(600, player.score());
    }
}

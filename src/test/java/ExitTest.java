import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J13: Vyhod on the menu stops the game loop and destroys the MIDlet. */
public class ExitTest {

    @Test
    public void exitStopsTheLoopAndDestroysTheMidlet() {
        Player player = new Player();
        player.newGame();
        player.command("Nazad");
        player.shown(MainMenu.class);
        player.command("Vyhod");
        assertNull(Player.field(player.game(), "gameThread"));
        assertNotSame(player.midlet, MIDletBridge.getCurrentMIDlet());
    }
}

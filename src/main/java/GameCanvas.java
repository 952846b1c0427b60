import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Forwards every event to the game given by onSceneChanged. That must happen before the canvas is
 * shown, painted or sent keys.
 */
public class GameCanvas extends Canvas implements CommandListener, SceneListener {
    private TrainGame game = null;

    public GameCanvas(String label) {
        addCommand(new Command(label, Command.BACK, 1));
        setCommandListener(this);
    }

    public void onSceneChanged(TrainGame game) {
        this.game = game;
    }

    /**
     * The game pauses whenever this canvas leaves the screen. MicroEmulator also calls this when
     * the showing canvas is set current again, as startApp does on resume, and then it stays.
     */
    public void hideNotify() {
        if (!isShown()) {
            game.pause();
        }
    }

    public void keyPressed(int keyCode) {
        game.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        game.keyReleased(keyCode);
    }

    public void paint(Graphics g) {
        game.paint(g);
    }

    /**
     * The single back command hands control to the game.
     */
    public void commandAction(Command c, Displayable d) {
        game.notifyMidlet();
    }

}

/*
 * Lists the levels the player can resume, one entry for each level counted by the progress store,
 * and starts the chosen one through the midlet. Selecting entry i starts level i + 1, and the back
 * command restores the screen given at construction.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LevelList extends List implements CommandListener {

    private final TrainMIDlet midlet;
    private final Displayable returnScreen;
    public RecordStorage progress;

    public LevelList(TrainMIDlet midlet, Displayable returnScreen, RecordStorage progress) {
        super("Resume level", IMPLICIT);
        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.progress = progress;
        for (int level = 1; level <= progress.getLevelCount(); level++) {
            append("level " + (level + 1), null);
        }
        addCommand(new Command("Nazad", Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            for (int level = 1; level <= progress.getLevelCount(); level++) {
                // Index 0 maps to level 1, so no entry starts level 0, which startLevel treats as
                // a fresh game.
                if (this.getSelectedIndex() == level - 1) {
                    System.out.println("loading ..." + level);
                    midlet.startLevel(level);
                    break;
                }
            }
            return;
        }
        midlet.restoreScreen(returnScreen);
    }
}

/*
 * Displays a titled, read-only text screen, used by the midlet for the high score, instructions
 * and about pages. Any command on it, including its single back command, returns to the main menu
 * through showMenu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InfoForm extends Form implements CommandListener {

    private final TrainMIDlet midlet;

    public InfoForm(TrainMIDlet midlet, String title, String text, String backLabel) {
        super(title);
        this.midlet = midlet;
        append(text);
        addCommand(new Command(backLabel, Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s) {
        midlet.showMenu();
    }

}

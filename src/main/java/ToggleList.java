/*
 * Two-row on/off chooser opened from the settings list, with the row that matches the current
 * value preselected. Selecting a row sends the list's title, and whether row 0 was chosen, to the
 * midlet's toggleOption; back returns to settings.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ToggleList extends List implements CommandListener {

    private final TrainMIDlet midlet;

    public ToggleList(TrainMIDlet midlet, String title, boolean on) {
        super(title, IMPLICIT);
        this.midlet = midlet;

        append("On", null);
        append("Off", null);

        if (on) {
            setSelectedIndex(0, true);
        } else {
            setSelectedIndex(1, true);
        }
        addCommand(new Command("Nazad", Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            boolean on = getSelectedIndex() == 0;
            // The title is the setting's label, and toggleOption uses it to pick which setting to
            // change.
            midlet.toggleOption(getTitle(), on);
            return;
        }
        midlet.backToSettings();
    }

}

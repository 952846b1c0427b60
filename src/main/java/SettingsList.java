/*
 * Settings list with two fixed rows, sound at index 0 and vibration at index 1, each showing its
 * label and the on or off state stored in SettingsStore. Selecting a row asks the midlet for a
 * toggle screen titled with that row's label, and the midlet later calls the matching refresh
 * method to rewrite the row. The back command returns to the screen passed in.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SettingsList extends List implements CommandListener {
    private final TrainMIDlet midlet;
    private final Displayable returnScreen;

    /**
     * These labels also become the toggle screen titles, which toggleOption matches against
     * "Sound" and "Vibration", so they must keep those exact texts.
     */
    private final String soundLabel;
    private final String vibrationLabel;

    public SettingsList(TrainMIDlet midlet, Displayable returnScreen) {
        super("Settings", List.IMPLICIT);
        this.midlet = midlet;
        this.returnScreen = returnScreen;

        soundLabel = "Sound";
        String soundText = stateText(SettingsStore.isSound());
        append(soundLabel + " " + soundText, null);

        vibrationLabel = "Vibration";
        String vibroText = stateText(SettingsStore.isVibration());
        append(vibrationLabel + " " + vibroText, null);

        addCommand(new Command("Nazad", Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            switch (getSelectedIndex()) {
                case 0:
                    midlet.showToggle(soundLabel, SettingsStore.isSound());
                    break;
                case 1:
                    midlet.showToggle(vibrationLabel, SettingsStore.isVibration());
                    break;
                default:            // ignored
            }
            return;
        }
        midlet.restoreScreen(returnScreen);
    }

    /**
     * Reads the stored value rather than its argument, so it must run after SettingsStore is
     * updated, as toggleOption does.
     */
    public void refreshSound(boolean enabled) {
        String text = stateText(SettingsStore.isSound());
        set(0, soundLabel + " " + text, null);
    }

    public void refreshVibration(boolean enabled) {
        String text = stateText(SettingsStore.isVibration());
        set(1, vibrationLabel + " " + text, null);
    }

    public String stateText(boolean enabled) {
        return enabled ? "on" : "off";
    }

}

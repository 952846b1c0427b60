/*
 * Main menu list whose entries are dispatched by their text, not by position: commandAction
 * compares the selected string with each label and calls the matching midlet method, and any other
 * command exits. Optional entries appear only when the progress store has saved levels or a high
 * score, or when haptics report support. A resume entry is inserted at the top once a level starts
 * and is dropped by removeContinueItem.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener {

    private final TrainMIDlet midlet;
    /**
     * Prevents the resume entry from being inserted twice and prevents index 0 from being deleted
     * when that entry is absent.
     */
    private boolean continueAdded = false;
    public RecordStorage progress;

    public MainMenu(TrainMIDlet midlet, Haptics haptics, RecordStorage progress) {
        super(midlet.getAppProperty("MIDlet-Name"), IMPLICIT);
        this.midlet = midlet;
        this.progress = progress;
        append("Nachat' igru", null);
        if (progress.getLevelCount() > 0) {
            append("Zagruzit' uroven'", null);
        }
        if (haptics.isSupported() || haptics.isAvailable()) {
            append("Nastroyki", null);
        }
        System.out.println(progress.loadHighScore());
        if (progress.loadHighScore() > 0) {
            append("Rekord", null);
        }
        append("Pravila",null);
        append("O nas", null);

        addCommand(new Command("Vyhod", Command.EXIT, 1));
        setCommandListener(this);
    }

    public void addContinueItem() {
        if (!continueAdded) {
            // Inserting at index 0 shifts every other entry down by one; dispatch by text keeps
            // working after the shift.
            insert(0, "Prodoljit'", null);
            continueAdded = true;
        }
    }

    /**
     * After continue is deleted, the record and load entries are appended at the end whenever
     * their conditions hold and the list does not hold them yet.
     */
    public void removeContinueItem() {
        if (continueAdded) {
            delete(0);
            continueAdded = false;
            if (progress.loadHighScore() > 0 && !contains("Rekord")) {
                append("Rekord", null);
            }
            if (progress.getLevelCount() > 0 && !contains("Zagruzit' uroven'")) {
                append("Zagruzit' uroven'", null);
            }
        }
    }

    /**
     * Exact string match, the same comparison that commandAction uses to dispatch.
     */
    private boolean contains(String entry) {
        for (int i = 0; i < size(); i++) {
            if (getString(i).equals(entry)) {
                return true;
            }
        }
        return false;
    }

    public void selectContinueItem() {
        if (continueAdded) {
            // Only when the resume entry exists, since only then is index 0 known to be that
            // entry.
            this.setSelectedIndex(0, true);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            // Because dispatch goes by label text, renaming an entry means changing it here, in
            // the constructor and in removeContinueItem together.
            String callee = getString(getSelectedIndex());
            if (callee.equals("Prodoljit'")) {
                midlet.resumeGame();
            } else if (callee.equals("Zagruzit' uroven'")) {
                midlet.showLevelList();
            } else if (callee.equals("Nachat' igru")) {
                midlet.startLevel(0);
            } else if (callee.equals("Nastroyki")) {
                midlet.showSettings();
            } else if (callee.equals("Rekord")) {
                midlet.showHighscore();
            } else if (callee.equals("O nas")) {
                midlet.showAbout();
            } else if (callee.equals("Pravila")){
                midlet.showInstructions();
            }
            return;
        }
        // Every command other than select ends here; the only one added is the exit command.
        midlet.exitApp();
    }
}

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts TrainMIDlet in MicroEmulator inside the test JVM and drives its screens the way the host
 * does. One MIDlet a JVM, so each test class gets its own.
 */
public class Player {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    final TrainMIDlet midlet;

    Player() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "target/train-driver.jad", "TrainMIDlet"});
        midlet = (TrainMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the display, which changes screens through its event queue, shows a type. */
    <T> T shown(Class<T> type) {
        waitFor(() -> type.isInstance(current()), 10);
        return type.cast(current());
    }

    /** Leaves the splash with a key, as a player would, and returns the main menu. */
    MainMenu menu() {
        if (!(current() instanceof MainMenu)) {
            shown(SplashCanvas.class).keyPressed(FIRE);
        }
        return shown(MainMenu.class);
    }

    private int indexOf(String row) {
        Displayable d = current();
        if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                if (((List) d).getString(i).equals(row)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Selects the row with this text once a list shows it. */
    void select(String row) {
        waitFor(() -> indexOf(row) >= 0, 10);
        List list = (List) current();
        list.setSelectedIndex(indexOf(row), true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    private Command find(String label) {
        Vector commands = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** Runs the current screen's own command with this label, as its soft key does. */
    void command(String label) {
        waitFor(() -> find(label) != null, 10);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(find(label), current());
    }

    /** Starts a new game from the main menu and returns it once its canvas shows. */
    TrainGame newGame() {
        menu();
        select("Nachat' igru");
        shown(GameCanvas.class);
        return game();
    }

    void key(int code) {
        GameCanvas canvas = shown(GameCanvas.class);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    TrainGame game() {
        return (TrainGame) field(midlet, "game");
    }

    Object part(String name) {
        return field(game(), name);
    }

    Cell cursorCell() {
        return new Cell((Cell) field(part("cursor"), "cursor"));
    }

    int lives() {
        return ((Train) part("train")).lives;
    }

    int score() {
        return ((Hud) part("stats")).getScore();
    }

    /** Writes the state saved when a level is finished, as the game does. */
    void saveLevel(int level, int lives, int score) {
        GameState state = new GameState();
        state.level = level;
        state.lives = lives;
        state.score = score;
        midlet.progress.saveLevelState(state);
    }

    /**
     * Builds one tile of each type from the cursor on, stepping forward after each, as a player
     * does with the d-pad: up cycles the type, select builds, right moves on.
     */
    void build(String types) {
        for (int i = 0; i < types.length(); i++) {
            int shift = ((Byte) field(part("cursor"), "tileType")).intValue();
            for (int n = (types.charAt(i) - '0' - shift + 6) % 6; n > 0; n--) {
                key(UP);
            }
            key(FIRE);
            Cell before = cursorCell();
            key(RIGHT);
            waitFor(() -> !cursorCell().equals(before), 5);
        }
    }

    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Runs several menu jobs on one MIDlet launched once for the class. The settings job writes the
 * sound setting to the emulator's memory record store, so sound stays off for the later tests in
 * this JVM. The pause job starts a game and leaves it paused under the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J1, J10, J12 and J14 on one running MIDlet, in job order: the splash shows only at launch. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    static Player player;

    @BeforeClass
    public static void launch() {
        player = new Player();
    }

    /**
     * These info screens hold their text in a first StringItem; any other first item would throw
     * ClassCastException.
     */
    private static String text(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void j01LaunchShowsSplashThenMenu() {
        player.shown(SplashCanvas.class);
        MainMenu menu = player.menu();
        assertEquals("Train Driver", menu.getTitle());
        String[] rows = {"Nachat' igru", "Nastroyki", "Pravila", "O nas"};
        assertEquals(rows.length, menu.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], menu.getString(i));
        }
    }

    @Test
    public void j10SoundOffIsShownAndKept() {
        player.menu();
        player.select("Nastroyki");
        SettingsList settings = player.shown(SettingsList.class);
        assertEquals("Sound on", settings.getString(0));
        assertEquals("Vibration on", settings.getString(1));
        player.select("Sound on");
        assertEquals("Sound", player.shown(ToggleList.class).getTitle());
        player.select("Off");
        // Choosing a value shows an alert first. By then the settings list under it already shows
        // the new label and the store already holds it, while vibration stays untouched.
        assertTrue(player.current() instanceof Alert);
        assertEquals("Sound off", settings.getString(0));
        assertFalse(SettingsStore.isSound());
        assertTrue(SettingsStore.isVibration());
        // The alert closes by itself and returns to the same list object.
        Player.waitFor(() -> player.current() == settings, 10);
        player.command("Nazad");
        player.select("Nastroyki");
        // Reopening builds a new list, so its label can only come from the store.
        List fresh = player.shown(SettingsList.class);
        assertTrue(fresh != settings);
        assertEquals("Sound off", fresh.getString(0));
        player.command("Nazad");
        assertSame(player.midlet.mainMenu, player.shown(MainMenu.class));
    }

    @Test
    public void j12InstructionsAndAboutShowTheirText() {
        player.menu();
        player.select("Pravila");
        assertEquals("Instructions", player.shown(InfoForm.class).getTitle());
        player.command("Nazad");
        player.select("O nas");
        Form about = player.shown(InfoForm.class);
        assertEquals("About", about.getTitle());
        assertTrue(text(about), text(about).contains("Version 1.0.0"));
        player.command("Nazad");
        assertSame(player.midlet.mainMenu, player.shown(MainMenu.class));
    }

    @Test
    public void j14PauseAndResumeKeepTheScreen() throws Exception {
        TrainGame game = player.newGame();
        assertSame(game.getCanvas(), player.current());
        // The lifecycle methods are called directly, as the host calls them on suspend and resume.
        // Each sleep gives the display's event queue time to set the screen.
        player.midlet.pauseApp();
        assertTrue(game.isPaused());
        player.midlet.startApp();
        Player.sleep(500);
        assertSame(game.getCanvas(), player.current());
        assertFalse(game.isPaused());

        player.command("Nazad");
        player.shown(MainMenu.class);
        // A pause taken from the menu must resume onto the menu and leave the game paused.
        player.midlet.pauseApp();
        player.midlet.startApp();
        Player.sleep(500);
        assertSame(player.midlet.mainMenu, player.current());
        assertTrue(game.isPaused());
    }
}

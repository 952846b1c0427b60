/*
 * MIDlet that owns the menus and at most one TrainGame, and switches the display between them. The
 * constructor builds the haptics helper, the saved-state and progress stores, and the main menu.
 * startApp shows a splash screen the first time and otherwise shows the current screen again,
 * resuming the game if its canvas is current. startLevel creates the game and its canvas on first
 * use and afterwards reuses that game, restarting it or restoring a level. restoreScreen drops the
 * cached settings list, so it is rebuilt on next use.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class TrainMIDlet extends MIDlet {

    public final MainMenu mainMenu;

    /**
     * May be null if createEffects fails; it is passed as is to the menu, the splash screen and
     * the game.
     */
    private final Haptics effects;
    private TrainGame game = null;
    private SettingsList settings = null;
    public LevelList levelList = null;
    public RecordStorage progress = null;
    public GameState saveState = null;

    public TrainMIDlet() {
        effects = createEffects();
        saveState = new GameState();
        progress = new RecordStorage();
        mainMenu = new MainMenu(this, effects, progress);
    }

    public void startApp() {
        // A null current screen means nothing has been shown yet, so the splash screen is set up.
        Displayable current = Display.getDisplay(this).getCurrent();

        if (current == null) {
            SplashCanvas splash = new SplashCanvas(this, mainMenu, effects);
            Display.getDisplay(this).setCurrent(splash);
            splash.release();
            return;
        }

        Display.getDisplay(this).setCurrent(current);
        // Only the game canvas triggers a resume; menu screens leave the game paused.
        if (game != null && current == game.getCanvas()) {
            game.resume();
        }
    }

    public void pauseApp() {
        if (game != null) {
            System.out.println("|PAUSED from pauseApp TrainMidlet|");
            game.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        if (game != null) {
            game.stopLoop();
        }
    }

    public void returnToMenu(boolean levelSelected) {
        // true drops the resume entry from the menu; false highlights it, so the next select
        // resumes the game.
        if (levelSelected) {
            mainMenu.removeContinueItem();
        } else {
            mainMenu.selectContinueItem();
        }
        Display.getDisplay(this).setCurrent(mainMenu);
    }

    public void resumeGame() {
        // While pauseTicks is positive, the call does nothing and the menu stays shown.
        if (game.pauseTicks > 0) {
            return;
        }
        if (game.isPaused()) {
            game.resume();
        }
        // Sets both dirty flags, then switches to the canvas and requests a repaint of the whole
        // game area.
        game.landDirty = true;
        game.railDirty = true;
        Display.getDisplay(this).setCurrent(game.getCanvas());
        game.getCanvas().repaint(0, 0, game.width, game.height);
    }

    public void startLevel(int level) {
        // A canvas is created on every call, but it is used only when no game exists yet.
        Canvas canvas = createCanvas();
        // The first call builds the game on that canvas, hands the game to the canvas through
        // SceneListener, starts the loop and shows the canvas. Later calls reuse the game: level 0
        // restarts it and any other level is restored.
        if (game == null) {
            game = new TrainGame(this, effects, canvas, progress, saveState, level);
            ((SceneListener) canvas).onSceneChanged(game);
            game.startLoop();
            Display.getDisplay(this).setCurrent(canvas);
        } else {
            Display.getDisplay(this).setCurrent(game.getCanvas());
            if (level == 0) {
                game.restart();
            } else {
                game.restoreLevel(level);
            }
        }
        // Once any level starts, the menu gains its resume entry; repeated calls add it only once.
        mainMenu.addContinueItem();
    }


    /**
     * Built lazily and reused until restoreScreen clears it.
     */
    public void showSettings() {
        if (settings == null) {
            settings = new SettingsList(this, mainMenu);
        }
        Display.getDisplay(this).setCurrent(settings);
    }

    public void showHighscore() {
        String title = "Highscore";
        String backLabel = "Nazad";
        StringBuffer scoreText = new StringBuffer("  ");
        scoreText.append(progress.loadHighScore());
        InfoForm info = new InfoForm(this, title, scoreText.toString(), backLabel);
        Display.getDisplay(this).setCurrent(info);
    }

    public void showLevelList() {
        if (levelList == null) {
            // Created once, so later calls show the same list.
            levelList = new LevelList(this, mainMenu, progress);
        }
        Display.getDisplay(this).setCurrent(levelList);
    }

    public void showInstructions() {
        InfoForm info = new InfoForm(this, "Instructions", "Quick reference: 6, 4 - move forward and " +
                "backward; 2, 8 - change build type; 5 - " +
                "build/destroy \n\n Welcome to the game! The objective of the game is to build railway from " +
                "start-station to the end-station so that train, which is moving all the time, will safely reach " +
                "destination point. " +
                "\n\nIn order to build railway block, you have to use cursor (small square block of red or blue color)." +
                " When the color of cursor is blue - you can build. When color is red - you can destroy existing " +
                "block and build another type of block, for instance \n\n To move cursor - use left (for going back) and right (for going forward) " +
                "keys. To change type of currently built block use up and down keys. The less building blocks and " +
                "time you will use, the more score poins you will get. Hurry up, and good luck!", "Nazad");
        Display.getDisplay(this).setCurrent(info);
    }

    public void showAbout() {
        String title = "Train Driver";
        String version = "Version " + getAppProperty("MIDlet-Version");
        String text = title + "\n" + version + "\n" + "Sample Studio\nwww.studio.example";
        InfoForm info = new InfoForm(this, "About", text, "Nazad");
        Display.getDisplay(this).setCurrent(info);
    }

    /**
     * Stops the game loop through destroyApp before telling the platform that the MIDlet is
     * finished.
     */
    public void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * title is the toggle screen's title, which is the SettingsList label; any other title changes
     * nothing, but the alert is still shown.
     */
    public void toggleOption(String title, boolean enabled) {
        if (title.equals("Vibration")) {
            SettingsStore.setVibration(enabled);
            settings.refreshVibration(enabled);
        } else if (title.equals("Sound")) {
            SettingsStore.setSound(enabled);
            settings.refreshSound(enabled);
        }

        // The alert stays for 4000 ms, and the settings list is shown after it.
        Alert alert = new Alert(null, title + " " + settings.stateText(enabled), null, AlertType.CONFIRMATION);
        alert.setTimeout(4000);
        Display.getDisplay(this).setCurrent(alert, settings);
    }

    public void backToSettings() {
        Display.getDisplay(this).setCurrent(settings);
    }

    /**
     * Used by the back commands of the level and settings lists. Clearing settings makes the next
     * showSettings build a fresh list with the current states, and returning to the game canvas
     * resumes the game.
     */
    public void restoreScreen(Displayable screen) {
        settings = null;
        if (game != null && screen == game.getCanvas()) {
            game.resume();
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    public void showToggle(String title, boolean current) {

        Display.getDisplay(this).setCurrent(new ToggleList(this, title, current));
    }

    /**
     * Runs the garbage collector after switching screens; System.gc is only a request.
     */
    public void showScreen(Displayable screen) {
        Display.getDisplay(this).setCurrent(screen);
        System.gc();
    }


    public void showMenu() {
        Display.getDisplay(this).setCurrent(mainMenu);
    }

    /**
     * Instantiates class Haptics by name. Returns null if any exception occurs.
     */
    private Haptics createEffects() {
        Haptics e = null;
        try {
            e = (Haptics) Class.forName("Haptics").newInstance();
        } catch (Exception e1) {
            System.out.println("Error while creating NokiaEfects class instance");
        }
        return e;
    }

    /**
     * Any exception from loading or instantiating the class by reflection falls back to a
     * GameCanvas with a "Nazad" back command. startLevel casts the result to SceneListener, which
     * GameCanvas implements.
     */
    private Canvas createCanvas() {
        try {
            Class.forName("javax.microedition.lcdui.Canvas");
            return (Canvas) Class.forName("javax.microedition.lcdui.Canvas").newInstance();
        } catch (Exception ex) {
            return new GameCanvas("Nazad");
        }
    }

}

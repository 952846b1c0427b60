import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen canvas that displays the title image.
 * Clears the image from memory after display for memory optimization.
 */
public class SplashCanvas extends Canvas {
    private final TrainMIDlet midlet;
    private final Displayable previous;
    
    private Image splashImage;

    /**
     * Haptics helper instance
     */
    public Haptics haptics = null;
    
    /**
     * Creates a new SplashCanvas.
     * 
     * @param midlet The MIDlet instance for screen switching
     * @param previous The previous screen to return to after a key press
     */
    public SplashCanvas(TrainMIDlet midlet, Displayable previous, Haptics haptics) {
        this.midlet = midlet;
        this.previous = previous;
        this.haptics = haptics;

        // Load splash image
        try {
            // Only IOException is caught; paint then draws a blank white screen.
            this.splashImage = Image.createImage("/splash.png");
        } catch (IOException e) {
            // If image fails to load, we'll just leave it null
            // The paint method will handle this case
            this.splashImage = null;
        }
    }

    /**
     * Pairs with exit(): haptics are paused while the splash is away and resumed on leaving it.
     */
    public void release() {
        haptics.onPause();
    }

    /**
     * Handles exit from splash screen on a key press.
     */
    private void exit() {
        haptics.onResume();
        midlet.showScreen(previous);
    }

    /**
     * Called when the canvas is painted.
     * 
     * @param g The Graphics context
     */
    public void paint(Graphics g) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        
        // Clear the screen
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        
        // Draw the splash image if it was loaded successfully
        if (splashImage != null) {
            final int imageHeight = splashImage.getHeight();
            // Center the image horizontally and vertically
            g.drawImage(splashImage, width / 2, (height - imageHeight) / 2, Graphics.TOP | Graphics.HCENTER);
        }
        
        // Clear the image reference to free memory
        splashImage = null;
    }
    
    /**
     * Handle key press events.
     * Always returns to the previous screen on any key press.
     * 
     * @param keyCode The key code of the pressed key
     */
    public void keyPressed(int keyCode) {
        // Any key, including soft keys, leaves the splash.
        exit();
    }
}

/*
 * Draws a black status strip 12 + unitSize pixels high along the bottom of the screen with three
 * icon-and-text pairs: the level number, the train's lives, and the score plus bonus. Each icon is
 * a 12-pixel frame cut from one horizontal strip by clipping to the icon box and shifting the
 * strip left. The class also keeps the score and a bonus, which is reset to maxBonus, lowered over
 * time and added into the score. attach must be called before paint or decayBonus, since both read
 * the scene.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hud {
    private TrainGame state;
    private Image image;
    private Train train;
    private int score;
    public int bonus;
    public final int maxBonus = 10000;
    public final int maxLives = 5;
    public final int unitSize = 1;

    public Hud(Image image) {
        this.image = image;
    }

    public void attach(TrainGame gs, Train train) {
        this.state = gs;
        this.train = train;
    }

    public void paint(Graphics g) {
        // Without an icon strip nothing is drawn, not even the text.
        if (this.image == null) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer("");
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setColor(0);
        g.setFont(font);
        g.setClip(0, state.height - 12 - unitSize, state.width, state.height);
        g.fillRect(0, state.height - 12 - unitSize, state.width, state.height);
        int halfWidth = state.width >> unitSize;
        // The shift binds after the subtraction: with width 176, halfWidth is 88 and levelX = (88
        // - 48 + 12) >> 1 = 26.
        int levelX = halfWidth - 12 * 4 + 12 >> unitSize;
        int iconY = state.height - 12 - unitSize;
        stringBuffer.append(":");
        stringBuffer.append(state.getLevelNumber());
        g.setClip(levelX, iconY, 12, 12);
        // The 12x12 clip leaves only the frame 132 pixels into the strip (index 11).
        g.drawImage(this.image, levelX - 12 * 11, iconY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, state.height - 12 - unitSize, state.width, state.height);
        g.setColor(15790320);
        // Text sits 2 pixels above the screen bottom.
        g.drawString(stringBuffer.toString(), levelX + 12 + 2, state.height - 2, Graphics.BOTTOM | Graphics.LEFT);
        stringBuffer = null;
        StringBuffer label = new StringBuffer("");
        // The pairs are 25 and then 26 pixels apart, which gives livesX 51 and scoreX 77 in that
        // example.
        int livesX = levelX + ((12 << 1) + unitSize);
        label.append(":");
        label.append(train.lives);
        g.setClip(livesX, iconY, 12, 12);
        // The lives icon is the strip's first frame.
        g.drawImage(this.image, livesX - 0, iconY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, state.height - 12 - unitSize, state.width, state.height);
        g.setColor(15790320);
        g.drawString(label.toString(), livesX + 12 + 2, state.height - 2, Graphics.BOTTOM | Graphics.LEFT);
        int scoreX = livesX + ((12 << 1) + 2);
        g.setClip(scoreX, iconY, 12, 12);
        // The score icon is frame 9 (108 / 12).
        g.drawImage(this.image, scoreX - 108, iconY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, state.height - 12 - unitSize, state.width, state.height);
        label = new StringBuffer("");
        label.append(":");
        // Shows the running total, including the bonus not yet added.
        label.append(score + bonus);
        g.drawString(label.toString(), scoreX + 12 + 2, state.height - 2, Graphics.BOTTOM | Graphics.LEFT);
    }

    // Handle bonus decay for this HUD
    public void decayBonus() {
        // Takes 1 from the bonus once per movement cycle, only while score is positive and
        // moveDelay >> 4 is not 1.
        if (state.frameCounter == (state.moveDelay >> 4) - unitSize && score > 0 && unitSize != (state.moveDelay >> 4)) {
            bonus -= unitSize;
        }
    }

    public void update() {
    }

    // Resets the score and bonus
    public void reset() {
        score = 0;
        bonus = 0;
    }

    // Getters and setters for score and bonus
    public void setScore(int score) {
        this.score = score;
    }

    public void resetBonus() {
        this.bonus = maxBonus;
    }

    public void addBonus() {
        this.score += bonus;
    }

    public void drainBonus() {
        // Steps of 5 can leave the bonus between -4 and -1, and the next call clamps it to 0; for
        // example, 3 becomes -2 and then 0.
        if(bonus > 0){
            bonus -= 5;   
        }
        else{
            bonus = 0;
        }
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return score + bonus;
    }
}

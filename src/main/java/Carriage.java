/*
 * Moves one train carriage along the track cell by cell and draws it with sub-cell sliding and
 * frames cut from a sprite strip. Each carriage holds its current cell and the cell it is heading
 * to. The head asks the PathBuilder for its next cell and sets the Train's stopping flag when the
 * track ends or does not connect. Followers step into their target cell and take the cell of the
 * carriage ahead as their new target. roadType holds the sprite state: 0–5 are settled and 6–9 are
 * transitional. It is updated from the tile type after each move and, for transitional states,
 * every third draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Carriage {
    private Cell position = null;
    private Cell nextPosition = null;

    public Train train;
    /**
     * Crash animation frame; it starts at 0 or below so later carriages reach their crash frames
     * later, and the carriage is no longer drawn once it reaches 2.
     */
    public int crashFrame;

    private int roadType;
    /**
     * Draw calls left before a transitional roadType is worked out again; it counts 2, 1, 0 and
     * then resets to 2.
     */
    private int frameCounter;
    private int direction;       // 0 = following (tail), 1 = leading (head cart)

    // Original start values for reset()
    private int startCol;
    private int startRow;
    private int startNextCol;
    private int startNextRow;

    /**
     * Owning train, which supplies the stop and crash flags, the countdown, the rules and the
     * scene.
     */
    private final Train outer;

    public Carriage(final Train outer, Train train, Cell pos, int direction, PathBuilder rules, int roadType) {
        this.outer = outer;
        this.position = null;
        this.nextPosition = null;

        this.train = train;
        // Takes the train's countdown and then lowers it, so building the carriages in turn gives
        // them 0, -1 and -2.
        this.crashFrame = Train.decrementCountdown(this.outer);

        this.roadType = roadType;
        this.frameCounter = 2;
        this.direction = direction;

        // Create independent copies
        this.position = new Cell();
        this.nextPosition = new Cell();

        this.position.copyFrom(pos);

        // The first target cell is where the path leads from the start cell.
        this.nextPosition.copyFrom(rules.nextPoint(this.position, true));

        // The start cells are saved so reset() can put the carriage back without rebuilding it.
        this.startCol = this.position.column;
        this.startRow = this.position.row;
        this.startNextCol = this.nextPosition.column;
        this.startNextRow = this.nextPosition.row;
    }

    public void reset() {
        // This relies on Train.restart setting the countdown back to 0 before the resets.
        this.crashFrame = Train.decrementCountdown(this.outer);

        this.roadType = 0;

        this.position.column = this.startCol;
        this.position.row = this.startRow;
        this.nextPosition.column = this.startNextCol;
        this.nextPosition.row = this.startNextRow;
    }

    public void advance(Carriage neighbor, PathBuilder rules, MapRenderer layout) {
        if (direction == 0) { // Following carriage
            // Follow the car in front
            position.copyFrom(nextPosition);
            // Train.tick moves the carriage ahead first, so neighbor.position is already that
            // carriage's new cell.
            nextPosition.copyFrom(neighbor.position);
        } else { // Head carriage
            if (!nextPosition.isValid()) {
                // If the head's next cell is invalid, stop the train
                this.outer.stopping = true;
            } else {
                position.copyFrom(nextPosition);

                nextPosition.copyFrom(rules.nextPoint(position, true));

                // A next cell with no tile, or one not joined to the current cell, makes the
                // following ticks handle a crash instead of moving.
                if (!rules.hasTile(nextPosition) || !rules.areConnected(position, nextPosition)) {
                    this.outer.stopping = true;
                }

                // Check if train has returned to start position
                if (layout.isAtStart(position)) {
                    Train.getScene(this.outer).levelCompleted = true;
                }
            }
        }
        // Runs for every carriage after the move so the sprite state matches the tile now under
        // it.
        updateRoadState();
    }

    public void draw(Graphics g, TrainGame scene, Image frontImage, Image crashImage) {
        if (crashFrame >= 2) return;
        if (Train.isCrashed(this.outer)) {
            // While crashed, each draw raises the frame before using it. The head (starting at 0)
            // shows crash frames 1 and 2, and the mid carriage shows 0 to 2. The tail is still at
            // -1 on the first call, so it shows its normal sprite.
            crashFrame++;
        }

        // Visibility is judged by the target cell, not the current one.
        if (!scene.isPositionInView(nextPosition)) {
            return;
        }

        int ux = scene.toPixelX(this.position.column);
        int uy = scene.toPixelY(this.position.row);

        // Sliding is skipped while crashed or during the start wait. Spacing is in eighths of a
        // pixel: with spacing 32 and scene.frameCounter 2, the carriage is drawn (2*32)>>3 = 8
        // pixels toward its next cell.
        if (!(Train.isCrashed(this.outer) || Train.getTimer(this.outer) > 0)) {
            ux += (scene.compareByX(this.position, this.nextPosition) *
                    ((scene.frameCounter * this.outer.spacingX) >> 3));
            uy += (scene.compareByY(this.position, this.nextPosition) *
                    ((scene.frameCounter * this.outer.spacingY) >> 3));
        }

        // The clip is one tile wide, so shifting the strip left by offset shows a single frame.
        g.setClip(ux, uy, scene.TILE_SIZE, scene.TILE_SIZE);

        int offset = 0;

        if (Train.isCrashed(this.outer) && crashFrame >= 0) {
            offset = scene.TILE_SIZE * (crashFrame);
        } else if (direction == 1 && roadType <= 5) {
            // Settled head states use frames 0–11, two per state, alternating with the scene
            // frame; roadType 3 gives frame 6 or 7.
            offset = scene.TILE_SIZE * (roadType * 2 + (scene.frameCounter % 2));
        } else if (direction == 1) {
            // Transitional head states use frames 12–15; for example, roadType 7 gives frame 13.
            offset = scene.TILE_SIZE * (12 + roadType - 6);
            // Because of the post-decrement, the state is worked out again on the third draw, when
            // frameCounter was already 0.
            if (frameCounter-- == 0) {
                frameCounter = 2;
                updateRoadState();
            }
        } else if (direction == 0 && roadType <= 5) {
            // Followers share one pair of frames between two settled states; roadType 4 or 5 gives
            // frames 4 and 5.
            offset = scene.TILE_SIZE * ((roadType / 2) * 2 + (scene.frameCounter % 2));
        } else if (direction == 0) {
            // Transitional follower states 6–7 use frame 6, and states 8–9 use frame 7.
            offset = scene.TILE_SIZE * (6 + (roadType - 6) / 2);
            if (frameCounter-- == 0) {
                frameCounter = 2;
                updateRoadState();
            }
        }

        if (Train.isCrashed(this.outer) && crashFrame >= 0) {
            g.drawImage(crashImage, ux - offset, uy, Graphics.TOP | Graphics.LEFT);
        } else if (ux >= -1) {
            g.drawImage(frontImage, ux - offset, uy, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void updateRoadState() {
        // An invalid cell has no tile to read, so the state is left as it is.
        if (!this.position.isValid()) return;

        // Maps the tile type under the carriage and the current state to the next state; a tile
        // type outside 0–5 throws Error.
        switch (Train.getRules(this.outer).getTileType(this.position)) {
            case 0:
                // On tile 0, transitional states settle to 0 or 1, and settled states are kept.
                switch (roadType) {
                    case 6:
                        roadType = 0;
                        break;
                    case 7:
                        roadType = 1;
                        break;
                    case 8:
                        roadType = 0;
                        break;
                    case 9:
                        roadType = 1;
                        break;
                }
                break;

            case 1:
                // On tile 1, each transitional state settles to its own state in 2–5, and settled
                // states are kept.
                switch(roadType) {
                    case 6:
                        roadType = 2; 
                        break;
                    case 7:
                        roadType = 3; 
                        break;
                    case 8:  
                        roadType = 5; 
                        break;
                    case 9:  
                        roadType = 4; 
                        break;
                }
                break;

            case 2:
                // Tiles 2–5 start a transition from a settled state and settle or fall back from a
                // transitional one. For example, on tile 2, state 0 becomes 6 on one call and 2 on
                // the next.
                if (roadType <= 1)       roadType = 6;
                else if (roadType <= 5)  roadType = 7;
                else if (roadType == 6)  roadType = 2;
                else                     roadType = 1;
                break;

            case 3:
                if (roadType <= 1)       roadType = 8;
                else if (roadType <= 5)  roadType = 9;
                else if (roadType == 8)  roadType = 5;
                else                     roadType = 1;
                break;

            case 4:
                if (roadType <= 1)       roadType = 9;
                else if (roadType <= 5)  roadType = 8;
                else if (roadType == 9)  roadType = 4;
                else                     roadType = 0;
                break;

            case 5:
                if (roadType <= 1)       roadType = 7;
                else if (roadType <= 5)  roadType = 6;
                else if (roadType == 7)  roadType = 3;
                else                     roadType = 0;
                break;

            default:
                throw new Error("Unhandled road type");
        }
    }

    // Helper getters
    public Cell getPosition()    { return position; }
    public Cell getNextPosition(){ return nextPosition; }
}

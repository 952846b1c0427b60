/*
 * Holds level, lives and score, and writes or reads them as three big-endian ints in that order
 * through Data streams, so restore must be given a stream made by save. save with a null stream
 * only prints a message and writes nothing, and restore prints each value it reads.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameState {
    public int level, lives, score;

    /**
     * Field order must match save(): level, lives, score as three ints, 12 bytes.
     */
    public void restore(DataInputStream in) throws IOException {
        System.out.println("restoring ....");
        level = in.readInt();
        System.out.println("level = " + level);
        lives = in.readInt();
        System.out.println("lives = " + lives);
        score = in.readInt();
        System.out.println("toScore = " + score);
    }

    public void save(DataOutputStream out) throws IOException {
        if (out == null) {
            System.out.println("NULL!!");
            return;
        }

        out.writeInt(level);
        out.writeInt(lives);
        out.writeInt(score);
        out.flush();
    }
}

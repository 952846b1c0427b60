import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameState {
    public int level, lives, scoreTarget;

    /**
     * Field order must match save(): level, lives, scoreTarget as three ints, 12 bytes.
     */
    public void restore(DataInputStream in) throws IOException {
        System.out.println("restoring ....");
        level = in.readInt();
        System.out.println("level = " + level);
        lives = in.readInt();
        System.out.println("lives = " + lives);
        scoreTarget = in.readInt();
        System.out.println("toScore = " + scoreTarget);
    }

    public void save(DataOutputStream out) throws IOException {
        // A null stream writes nothing and raises no exception.
        if (out == null) {
            System.out.println("NULL!!");
            return;
        }

        out.writeInt(level);
        out.writeInt(lives);
        out.writeInt(scoreTarget);
        out.flush();
    }
}

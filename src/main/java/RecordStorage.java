import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStorage {
	public int highScore; // current high score
	private RecordStore highScoreStore = null; // table to store highscore
	public RecordStore levelStore = null; // table to store level data

	/* method to open a table to store highscore */
	private void openHighScoreStore() {
		try {
			// If opening fails the field stays null. The caller's catch then absorbs the resulting
			// NullPointerException.
			if (highScoreStore == null)
				highScoreStore = RecordStore.openRecordStore("HighScore", true);
		} catch (RecordStoreException RSE) {
			RSE.printStackTrace();
		}
	}

	/* method to close the table */
	private void closeHighScoreStore() {
		try {
			if (highScoreStore != null) {
				highScoreStore.closeRecordStore();
				highScoreStore = null;
			}
		} catch (RecordStoreException RSE) {
			RSE.printStackTrace();
		}
	}

	/* method to open a table to store levels */
	private void openLevelStore() {
		try {
			if (levelStore == null)
				levelStore = RecordStore.openRecordStore("LevelState", true);
		} catch (RecordStoreException RSE) {
			RSE.printStackTrace();
		}
	}

	/* method to close the table */
	private void closeLevelStore() {
		try {
			if (levelStore != null) {
				levelStore.closeRecordStore();
				levelStore = null;
			}
		} catch (RecordStoreException RSE) {
			RSE.printStackTrace();
		}
	}

	/* method to save the highscore in the table */
	public void saveHighScore(int score) {
		// Each operation opens and closes the store itself. Exceptions are caught inside, so the
		// close always runs.
		openHighScoreStore();
		try {
			/* create high score stream */
			ByteArrayOutputStream outBuff = new ByteArrayOutputStream();
			DataOutputStream outData = new DataOutputStream(outBuff);

			/* store data in the buffer */
			outData.writeInt(score);

			/* empty the stream */
			outData.flush();

			// The score is one 4-byte big-endian int in record 1. Record IDs start at 1, so the
			// first addRecord on a new store gets ID 1, and later saves overwrite it.
			byte[] buffer = outBuff.toByteArray();

			/* check if empty table --> if yes add */
			if (highScoreStore.getNumRecords() == 0)
				highScoreStore.addRecord(buffer, 0, buffer.length);
			else
				highScoreStore.setRecord(1, buffer, 0, buffer.length);

		} catch (Exception E) {
			E.printStackTrace();
		}

		closeHighScoreStore();
	}

	/* method to load highscore from table */
	public int loadHighScore() {
		openHighScoreStore();

		try {
			// -1 is returned when record 1 is missing or empty, or any read fails.
			highScore = -1;

			try {
				byte[] buffer = highScoreStore.getRecord(1);

				if (buffer != null) {
					/* open stream */
					ByteArrayInputStream inBuff = new ByteArrayInputStream(
							buffer);
					DataInputStream inData = new DataInputStream(inBuff);

					/* read data from the buffer */
					highScore = inData.readInt();

					inData.close();
				}
			} catch (IOException IOE) {
			}
		} catch (Exception E) {

		}

		closeHighScoreStore();

		return highScore;
	}

	/* method to load level state from table */
	public boolean loadLevelState(GameState state) {
		if (state == null)
			return false;
		System.out.println("0.1 lvl" + state.level);
		/* open table */
		openLevelStore();
		System.out.println("1.1");
		boolean success = true;
		try {

			// Any exception, including a missing record, returns false. A null record leaves state
			// untouched and returns true.
			byte[] buffer = levelStore.getRecord(state.level);
			System.out.println("2");
			if (buffer != null) {
				/* open stream */
				ByteArrayInputStream inBuff = new ByteArrayInputStream(buffer);
				DataInputStream inData = new DataInputStream(inBuff);

				/* restore the state */
				state.restore(inData);

				System.out.println("3");
			}
		} catch (Exception E) {
			success = false;
			E.printStackTrace();
		}

		closeLevelStore();
		return success;
	}

	/* method to save level state in the table */
	public void saveLevelState(GameState state) {
		if (state == null)
			return;
		openLevelStore();

		try {
			/* create a byte stream */
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buff);

			/* save the state */
			state.save(out);

			byte[] buffer = buff.toByteArray();
			System.out.println("3");
			// addRecord takes the store's next ID, which is level + 1 only when every lower level
			// already has a record.
			if (levelStore.getNumRecords() < (state.level + 1)) {
				System.out.println("3.5");
				levelStore.addRecord(buffer, 0, buffer.length);
			} else {
				System.out.println("3.6");
				levelStore.setRecord((state.level + 1), buffer, 0,
						buffer.length);
			}

			System.out.println("4");
		} catch (Exception E) {
			E.printStackTrace();
		}

		closeLevelStore();
	}

	public int getLevelCount() {
		int num = 0;
		openLevelStore();

		try {
			// 0 is returned if the store cannot be read.
			num = levelStore.getNumRecords();
		} catch (Exception E) {
		}

		closeLevelStore();
		return num;
	}

}

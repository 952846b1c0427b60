import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The sound and vibration settings, both on until set otherwise. They are kept as two bytes in
 * record 1 of the Settings record store, so they outlive the MIDlet.
 */
public class SettingsStore {

	public static boolean isSound() {
		return load()[0] != 0;
	}

	public static boolean isVibration() {
		return load()[1] != 0;
	}

	public static void setSound(boolean on) {
		save(0, on);
	}

	public static void setVibration(boolean on) {
		save(1, on);
	}

	/* method to load both settings from the table */
	private static byte[] load() {
		byte[] values = { 1, 1 };
		try {
			RecordStore store = RecordStore.openRecordStore("Settings", true);
			if (store.getNumRecords() > 0)
				values = store.getRecord(1);
			store.closeRecordStore();
		} catch (RecordStoreException RSE) {
			RSE.printStackTrace();
		}
		return values;
	}

	/* method to save one setting in the table, the other kept as stored */
	private static void save(int index, boolean on) {
		byte[] values = load();
		values[index] = (byte) (on ? 1 : 0);
		try {
			RecordStore store = RecordStore.openRecordStore("Settings", true);
			if (store.getNumRecords() == 0)
				store.addRecord(values, 0, values.length);
			else
				store.setRecord(1, values, 0, values.length);
			store.closeRecordStore();
		} catch (RecordStoreException RSE) {
			RSE.printStackTrace();
		}
	}
}

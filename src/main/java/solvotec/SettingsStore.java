/*
 * Persists settings in a record store named "Settings" that holds seven records whose IDs the
 * constants name. IDs 1, 2 and 5 hold one-byte flags, and IDs 3, 4, 6 and 7 hold integers written
 * as decimal text. initialize creates the seven records on an empty store and then overwrites the
 * flag at 5 and the four integer slots with defaults. Each read or write opens the shared static
 * store, checks the ID, accesses one record and closes the store again. The package-level wrappers
 * swallow every exception and fall back to false or zero.
 */
package solvotec;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class SettingsStore {
    public static final int SLOT_ONE = 3;
    public static final int SLOT_TWO = 4;
    public static final int FLAG_SLOT = 5;
    public static final int SLOT_THREE = 6;
    public static final int SLOT_FOUR = 7;

    /**
     * Offsets into BOOL_BYTES, not stored values: offset 0 picks the byte that readFlag treats as
     * true, and offset 1 picks the other byte.
     */
    private static final int FLAG_FALSE = 1;
    private static final int FLAG_TRUE = 0;

    /**
     * Used only as a source for one-byte initial records, where the offset picks the byte, so
     * offset 9 stores the value 9.
     */
    private static final byte [] INDEX_BYTES = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private static final byte [] BOOL_BYTES = new byte[] {84, 70};

    /**
     * Shared by all the static methods; null means closed, and openStore reopens it on demand.
     */
    private static RecordStore store = null;

    public SettingsStore() {
    }

    public static void initialize() throws RecordStoreException {
        if (store == null) {
            store = RecordStore.openRecordStore("Settings", true);
        }

        // Runs only for an empty store, so an existing store keeps its values. A new record store
        // numbers records from 1, so these seven adds in order produce IDs 1 to 7, matching the
        // constants.
        if (store.getNumRecords() == 0) {
			
			store.addRecord(SettingsStore.BOOL_BYTES, SettingsStore.FLAG_FALSE, 1);
			store.addRecord(SettingsStore.BOOL_BYTES, SettingsStore.FLAG_FALSE, 1);
			store.addRecord(SettingsStore.INDEX_BYTES, 1, 1);
			store.addRecord(SettingsStore.INDEX_BYTES, 3, 1);
			store.addRecord(SettingsStore.BOOL_BYTES, SettingsStore.FLAG_FALSE, 1);
			store.addRecord(SettingsStore.INDEX_BYTES, 9, 1);
			store.addRecord(SettingsStore.INDEX_BYTES, 0, 1);
			
			// Replaces the one-byte initial values of the four slots with decimal text, so the
			// default 3 is stored as the text "3".
			SettingsStore.writeFlag(SettingsStore.FLAG_SLOT, true);
            SettingsStore.writeRecord(SettingsStore.SLOT_ONE, intToBytes(0));
            SettingsStore.writeRecord(SettingsStore.SLOT_TWO, intToBytes(3));
            SettingsStore.writeRecord(SettingsStore.SLOT_THREE, intToBytes(3));
            SettingsStore.writeRecord(SettingsStore.SLOT_FOUR, intToBytes(0));			
        }
        // The writes above already close the store
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
    }

    private static void openStore() throws RecordStoreException {
        if (SettingsStore.store == null) {
            store = RecordStore.openRecordStore("Settings", true);
        }
    }

    private static void closeStore() throws RecordStoreException {
        if (SettingsStore.store != null) {
            SettingsStore.store.closeRecordStore();
            SettingsStore.store = null;
        }
    }

    /**
     * Returns false both when the flag is false and when reading throws, which includes any ID
     * other than 1, 2 or 5.
     */
    static boolean readFlagSafe(int id) {
        boolean retVal = false;
        try {
            retVal = SettingsStore.readFlag(id);
        } catch (Exception exc) {
        }
        return retVal;
    }

    /**
     * Any failure, including an invalid ID, is silently ignored.
     */
    static void writeFlag(int id, boolean value) {
        try {
            SettingsStore.writeFlagRecord(id, value);
        } catch (Exception exc) {
        }
    }
	
	    /**
	     * writeFlag handles its own errors, so this try covers only the slot writes. A failing
	     * write skips the remaining ones and leaves the earlier slots already updated.
	     */
	    static void saveSlots(int slot1, int slot2, int slot3, int slot4) {
        try {
            SettingsStore.writeFlag(SettingsStore.FLAG_SLOT, true);
            SettingsStore.writeRecord(SettingsStore.SLOT_ONE, intToBytes(slot1));
            SettingsStore.writeRecord(SettingsStore.SLOT_TWO, intToBytes(slot2));
            SettingsStore.writeRecord(SettingsStore.SLOT_THREE, intToBytes(slot3));
            SettingsStore.writeRecord(SettingsStore.SLOT_FOUR, intToBytes(slot4));
        } catch (Exception exc) {
        }
    }

    /**
     * A failure on any slot leaves that slot and every later one at 0. This includes a
     * NumberFormatException from text that is not a decimal integer.
     */
    static int[] loadSlots() {
        int[] slots = new int[4];
        try {
            slots[0] = bytesToInt(SettingsStore.readRecord(SettingsStore.SLOT_ONE));
            slots[1] = bytesToInt(SettingsStore.readRecord(SettingsStore.SLOT_TWO));
            slots[2] = bytesToInt(SettingsStore.readRecord(SettingsStore.SLOT_THREE));
            slots[3] = bytesToInt(SettingsStore.readRecord(SettingsStore.SLOT_FOUR));
        } catch (Exception exc) {
        }
        return slots;
    }


    /**
     * Only IDs 1, 2 and 5 are flags. true writes BOOL_BYTES[0] and false writes BOOL_BYTES[1],
     * each as a one-byte record.
     */
    private static void writeFlagRecord(int id, boolean value) throws RecordStoreException {
        SettingsStore.openStore();
        if (id == FLAG_SLOT || 
            id == 2 || id == 1) {
            if (value) {
                SettingsStore.store.setRecord(id, BOOL_BYTES, FLAG_TRUE, 1);
            } else {
                store.setRecord(id, BOOL_BYTES, FLAG_FALSE, 1);
            }
        } else {
            //Exception - invalid parameter
            throw new IllegalArgumentException("Settings.set - invalid id: " + id);
        }
        SettingsStore.closeStore();
    }

    /**
     * Replaces the whole record with buffer, so the record's length changes to fit the new text.
     */
    private static void writeRecord(int id, byte [] buffer) throws RecordStoreException {
        SettingsStore.openStore();
        if (id == SLOT_ONE || id == SLOT_TWO || 
            id == SLOT_THREE || id == SLOT_FOUR) {
            SettingsStore.store.setRecord(id, buffer, 0, buffer.length);
        } else {
            //Exception - invalid parameter
            throw new IllegalArgumentException("Settings.set - invalid id: " + id);
        }
        SettingsStore.closeStore();
    }

    /**
     * Opens the store directly rather than through openStore, with the same effect, and closes it
     * before returning.
     */
    public static int recordCount() throws RecordStoreException {
        int recordCount = 0;
        if (store == null) {
            store = RecordStore.openRecordStore("Settings", true);
        }
        recordCount = store.getNumRecords();
        SettingsStore.closeStore();
        return recordCount;
    }

    public static boolean readFlag(int id) throws RecordStoreException {
        SettingsStore.openStore();
        boolean retVal = false;
        if (id == FLAG_SLOT ||  
            id == 1 || id == 2) {
            byte[] rawData = store.getRecord(id);
            // A record with no data or more than one byte reads as false, as does any byte other
            // than BOOL_BYTES[0].
            if (rawData != null && rawData.length == 1) {
                if (rawData[0] == BOOL_BYTES[0]) {
                    retVal = true;
                } else {
                    retVal = false;
                }
            }
        } else {
            //Exception - invalid parameter
            SettingsStore.closeStore();
            throw new IllegalArgumentException("Settings.get - invalid id: " + id);
        }
        SettingsStore.closeStore();
        return retVal;
    }

    public static byte [] readRecord(int id) throws RecordStoreException {
        // Fixed default returned when the record has no data; getRecord returns null for an empty
        // record.
        byte[] rawData = {49, 50, 51};
        SettingsStore.openStore();
        if (id != SLOT_ONE && id != SLOT_TWO &&
            id != SLOT_THREE && id != SLOT_FOUR) {
            SettingsStore.closeStore();
            throw new IllegalArgumentException("Settings.get - invalid id: " + id);
        } else {
            byte[] data = store.getRecord(id);
            if (data != null && data.length >= 1) {
                rawData = data;
            }
        }
        SettingsStore.closeStore();
        return rawData;
    }

    /**
     * Decimal text in the platform's default encoding, so -12 becomes the three bytes of "-12",
     * which bytesToInt parses back.
     */
    private static byte [] intToBytes(int number) {
        return Integer.toString(number).getBytes();
    }

    /**
     * Throws NumberFormatException for anything that is not decimal integer text; the callers
     * catch it.
     */
    private static int bytesToInt(byte [] bytes) {
        return Integer.parseInt(new String(bytes));
    }
}

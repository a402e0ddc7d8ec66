/*
 * Keeps user settings in the RMS record store "juice" as fourteen records, addressed by record id.
 * Loading the class runs the private constructor once, and the constructor adds any missing
 * records. Every read and write opens the store, works on one record and closes it again in a
 * finally block. Any error is swallowed, so a failed read looks the same as an unset value.
 * Strings are stored as their bytes and ints as four big-endian bytes.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages persistent user preferences.
 */
public final class SettingsStore {
	
    /**
     * The RMS store name being used.
     */
    private static final String STORE = "juice";
    
    /**
     * Four zero bytes mark a record as unset. readRecord reports such a record as null, so
     * writeString of "" reads back as "" and writeInt of 0 reads back as 0.
     */
    private static byte[] emptyRecord = {0, 0, 0, 0};

    // create our singleton instance
    static {
        // The instance is not kept; it exists only so the constructor creates the records before
        // any read or write.
        new SettingsStore();
    }
    
    /**
     * Creates records if they do not already exist.
     */
    private static void createRecords() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            // A record is added only while the next id equals the loop index, so the ids fill in
            // order. For example, with ids 1 to 3 present, ids 4 to 14 are added.
            if (store.getNumRecords() != 14) {
                for(int i = 1; i <= 14; i++) {
                	if(store.getNextRecordID() == i)
                		store.addRecord(emptyRecord, 0, 4);
                }
            }
        } catch (Exception e) {
            // fail safe
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (RecordStoreException ex) {
                // nvm
            }
        }
        System.out.println("Created");
    }
    
    /**
     * Reads a record. This returns null if the record was not found.
     */
    private static byte[] readRecord(int index) {
        RecordStore store = null;
        byte[] result = null;
        try {
            // Opened without create, so a missing store or bad id throws and is caught below,
            // giving null.
            store = RecordStore.openRecordStore(STORE, false);
            byte[] rec;
            rec = store.getRecord(index);
            if (rec == null || rec.length == 0) {
                return null;
            }
            // A stored int of 0 matches this placeholder and comes back as null, and readInt turns
            // that null into 0.
            if (rec.length == 4) {
                // don't emit empty ints
                boolean allZeros = true;
                for (int i = 0; i < 4; ++i) {
                    if (rec[i] != 0) {
                        allZeros = false;
                        break;
                    }
                }
                if (allZeros) {
                    return null;
                }
            }
            result = rec;
        } catch (Exception e) {
            // fail safe
            result = null;
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (RecordStoreException ex) {
                // nvm
            }
        }
        return result;
    }
    
    private static void writeRecord(int index, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, false);
            // A null argument stores the placeholder, which later reads back as unset.
            if (data == null) {
                store.setRecord(index, emptyRecord, 0, emptyRecord.length);
            } else {
                store.setRecord(index, data, 0, data.length);
            }
        } catch (Exception e) {
            // fail safe
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (RecordStoreException ex) {
                // nvm
            }
        }
    }
    
    /**
     * Saves a string value.
     */
    public static void writeString(int index, String val) {
        byte[] bytes;
        if (val == null || val.length() == 0) {
            bytes = emptyRecord;
        } else {
            // Uses the platform default encoding; readString decodes with the same default.
            bytes = val.getBytes();
        }
        writeRecord(index, bytes);
    }
    
    /**
     * Retrieves a string value.
     */
    public static String readString(int index) {
        byte[] data = readRecord(index);
        if (data == null) {
            return "";
        }
        return new String(data);
    }
    
    /**
     * Saves an integer. Integers are stored as 4 bytes in the record at index.
     */
    public static void writeInt(int index, int val) {
        // Most significant byte first. For example, 258 is stored as 0, 0, 1, 2.
        int i = val;
        writeRecord(index, new byte[] { 
            (byte)(i >> 24), 
            (byte)(i >> 16), 
            (byte)(i >> 8), 
            (byte)i 
            });
    }
    
    /**
     * Retrieves an integer value.
     */
    public static int readInt(int index) {
        byte[] data = readRecord(index);
        // A record shorter than four bytes reads as 0. Any bytes after the first four are ignored.
        if (data == null || data.length < 4) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < 4; ++i) {
            // Masking with 0xff stops a negative byte from sign-extending. For example, byte -1
            // adds 255 in the lowest position.
            int shifted = (data[i] & 0xff) << ((3 - i) * 8);
            result += shifted;
        }
        return result;
    }
    
    /**
     * Private, so the static block is the only caller.
     */
    private SettingsStore() {
        createRecords();
    }
}

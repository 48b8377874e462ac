/*
 * Wraps one RMS record store whose records hold int or boolean arrays written with Data streams.
 * The constructor opens the named store and appends ten empty records. The read and write methods
 * address records by id. When anything fails, a read returns a default-filled array and a write
 * returns false, so a failed read looks the same as stored zeros or false values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    /**
     * Stays null if both open attempts fail; every later call then fails inside its try and
     * returns the default result.
     */
    private RecordStore store = null;


    public RecordStorage(String name) {
        // Always true here, because the field starts out null.
        if (this.store == null) {
            try {
                // With createIfNecessary false, this throws when the store does not exist, which
                // sends control to the catch below to create it.
                this.store = RecordStore.openRecordStore(name, false);

                //创建10个默认的记录
                for (int i=0; i<10; i++){
                    // Each record gets zero bytes, so reading one of them fails inside the try and
                    // the reader returns its default array.
                    this.store.addRecord(null, 0, 0);
                }
                return;
            } catch (Exception e) {
                try {
                    this.store = RecordStore.openRecordStore(name, true);
                    for (int i=0; i<10; i++){
                        this.store.addRecord(null, 0, 0);
                    }
                    return;
                } catch (Exception e1) {
                    System.out.println("RecordStore ERROR" + e1);
                }
            }
        }

    }


    /**
     * Always reads exactly ten ints, whatever the record length. A shorter record throws partway
     * through and keeps the values read so far; for example a 12-byte record gives three values
     * and then seven zeros.
     */
    public final int[] readInts(int recordId) {
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;
        int[] intArray = new int[10];
        try {
            byte[] recordData = this.store.getRecord(recordId);
            byteStream = new ByteArrayInputStream(recordData);
            dataStream = new DataInputStream(byteStream);

            for (int i = 0; i < intArray.length; i++) {
                intArray[i] = dataStream.readInt();
            }

            return intArray;
        } catch (Exception ex) {
            // Handle exception silently
        } finally {
            // If getRecord threw, byteStream is still null and this close throws; the catch
            // swallows it, so the method still returns the array.
            try {
                byteStream.close();
                dataStream.close();
            } catch (Exception ex2) {
                // Handle exception silently
            }
        }

        return intArray;
    }

    /**
     * count sets the array length; for example count 5 on a 3-byte record returns three stored
     * values followed by two false.
     */
    public final boolean[] readBooleans(int recordId, int count) {
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;
        boolean[] booleanArray = new boolean[count];
        try {
            byte[] recordData = store.getRecord(recordId);
            byteStream = new ByteArrayInputStream(recordData);
            dataStream = new DataInputStream(byteStream);
            for (int i = 0; i < booleanArray.length; i++) {
                booleanArray[i] = dataStream.readBoolean();
            }
            return booleanArray;
        } catch (Exception ex) {
        } finally {
            try {
                byteStream.close();
                dataStream.close();
            } catch (Exception ex2) {
            }
        }
        return booleanArray;
    }

    // 将boolean数组写入指定的记录
    public final boolean writeBooleans(int recordId, boolean[] data) {
        ByteArrayOutputStream byteOutput = null;
        DataOutputStream dataOutput = null;
        try {
            byteOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(byteOutput);
            for (int i = 0; i < data.length; i++) {
                dataOutput.writeBoolean(data[i]);
            }
            byte[] byteData = byteOutput.toByteArray();
            // setRecord needs an existing record id; an invalid id throws, and the method returns
            // false.
            store.setRecord(recordId, byteData, 0, byteData.length);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                byteOutput.close();
                dataOutput.close();
            } catch (Exception ex2) {
            }
        }
    }

    // 将int数组写入指定的记录
    public final boolean writeInts(int recordId, int[] data) {
        DataOutputStream dataOutput = null;
        ByteArrayOutputStream byteOutput = null;
        try {
            byteOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(byteOutput);
            for (int i = 0; i < data.length; i++) {
                dataOutput.writeInt(data[i]);
            }
            byte[] byteData = byteOutput.toByteArray();
            store.setRecord(recordId, byteData, 0, byteData.length);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            try {
                byteOutput.close();
                dataOutput.close();
            } catch (Exception ex2) {
            }
        }
    }
}

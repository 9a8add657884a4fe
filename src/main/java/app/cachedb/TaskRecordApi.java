/*
 * Stores small records in one SQLite table, keyed by record id with an optional owning user id,
 * through CacheDatabase's helpers. getRecordMaps reads by record id alone, while getRecordValue
 * and hasUserRecord also filter by user. insertRecord adds an owned row with no values, and
 * putRecord sets the values on every row under a record id, or adds a row without an owner when
 * there is none. Each method opens and closes the database on its own, so a check and the write
 * after it are never one transaction.
 */
package app.cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Records kept per record id in task_record_table: a value, two further values and the user id
 * they belong to. The recharge screens keep the order that still waits for its confirmation under
 * id 19 (the order JSON as value, the pay code as the first further value).
 */
public class TaskRecordApi extends CacheDatabase {

    private static final String TABLE = "task_record_table";

    /**
     * Adds a record of the user under recordId unless the user has one there already.
     */
    public static void insertRecord(int recordId, String userId) {
        // hasUserRecord reports false on a query error, so a failed check still leads to an
        // insert.
        if (hasUserRecord(recordId, userId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("recordid", recordId);
        values.put("userid", userId);
        // Only recordid and userid are set; the value columns stay unset until putRecord writes
        // them.
        insertRow(TABLE, null, values);
    }

    public static void deleteRecord(int recordId) {
        // Removes the rows of every user under recordId, not only those of one user.
        deleteRows(TABLE, "recordid = ?", new String[]{String.valueOf(recordId)});
    }

    /**
     * The value of the user's record under recordId, or null when there is none.
     */
    public static String getRecordValue(int recordId, String userId) {
        // When the user has several rows, DESC with LIMIT 1 picks the value of the one with the
        // highest _id.
        String sql = "SELECT value FROM " + TABLE + " WHERE recordid = ? AND userid = ? ORDER BY _id DESC LIMIT 1";
        // userId is already text. String.valueOf turns a null userId into the text "null", and
        // that text is what gets looked up.
        String[] args = {String.valueOf(recordId), String.valueOf(userId)};
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // An error is logged and gives null, the same result as having no record.
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * The records under recordId, newest first. Each map holds "value", "key" (the first further
     * value), "time" (the second further value) and "userId".
     */
    public static ArrayList<HashMap<String, String>> getRecordMaps(int recordId) {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        // value1 and value2 come back under the keys "key" and "time". A NULL column gives a null
        // map value, and rows of all users are included.
        String sql = "SELECT value, value1, value2, userid FROM " + TABLE + " WHERE recordid = ? ORDER BY _id DESC";
        String[] args = {String.valueOf(recordId)};
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                HashMap<String, String> record = new HashMap<>();
                record.put("value", cursor.getString(0));
                record.put("key", cursor.getString(1));
                record.put("time", cursor.getString(2));
                record.put("userId", cursor.getString(3));
                records.add(record);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return records;
    }

    /**
     * Stores value with its two further values under recordId: the records already there are
     * overwritten, otherwise one is added.
     */
    public static void putRecord(String value, int recordId, String value1, String value2) {
        ContentValues values = new ContentValues();
        values.put("recordid", recordId);
        values.put("value", value);
        values.put("value1", value1);
        values.put("value2", value2);
        // The update has no user filter, so if two users each hold a row under the same id, both
        // rows get these values. A row is inserted only when updateRows returns zero or less, and
        // that row has no userid.
        if (updateRows(TABLE, values, "recordid = ?", new String[]{String.valueOf(recordId)}) <= 0) {
            insertRow(TABLE, null, values);
        }
    }

    private static boolean hasUserRecord(int recordId, String userId) {
        String sql = "SELECT COUNT(*) FROM " + TABLE + " WHERE recordid = ? AND userid = ?";
        String[] args = {String.valueOf(recordId), String.valueOf(userId)};
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            // COUNT(*) always yields one row, so this is in effect a test for count > 0.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
    }
}

/*
 * Keeps per-user, per-manga sets of ids in one SQLite table. loadIds reads a set back in stored
 * order, saveIds adds only the new numeric keys in a single transaction, and clearIds or
 * removeIdEntry deletes all ids of a pair or one id. Each method opens the database through
 * CacheDatabase and closes it before it returns. saveIds calls loadIds first, so its duplicate
 * check sees what was stored before its own transaction began.
 */
package app.cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sets of ids kept per user and manga in id_map_table, one row per id (the chapters a user has
 * bought in a manga).
 */
public class IdMapStore extends CacheDatabase {

    private static final String TABLE = "id_map_table";

    /**
     * The stored ids in the order they were saved; empty when there are none.
     */
    public static ArrayList<Integer> loadIds(int userId, int mangaId) {
        ArrayList<Integer> ids = new ArrayList<>();
        String sql = "SELECT sectionid FROM " + TABLE + " WHERE userid = ? AND mangaid = ? ORDER BY _id";
        String[] args = {String.valueOf(userId), String.valueOf(mangaId)};
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            // The error is only logged, so the caller gets whatever rows were read before it,
            // possibly none.
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return ids;
    }

    /**
     * Deletes every id of this user and manga; the rows of other pairs are untouched.
     */
    public static void clearIds(int userId, int mangaId) {
        deleteRows(TABLE, "userid = ? AND mangaid = ?",
                new String[]{String.valueOf(userId), String.valueOf(mangaId)});
    }

    /**
     * Adds the keys of ids (numbers as text) that are not stored yet; keys that are not numbers
     * are skipped. All rows go in one transaction.
     */
    public static void saveIds(int userId, int mangaId, HashMap<String, Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Read in its own open and close before the transaction starts, to skip ids that are
        // already stored.
        ArrayList<Integer> stored = loadIds(userId, mangaId);
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            for (String key : ids.keySet()) {
                int id;
                try {
                    // Keys are trimmed first, so " 12" stores 12, while a key like "12a" throws
                    // NumberFormatException and is skipped.
                    id = Integer.parseInt(key.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (stored.contains(id)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("userid", userId);
                values.put("mangaid", mangaId);
                values.put("sectionid", id);
                db.insert(TABLE, null, values);
                // Adding each new id to stored also catches duplicates within the same map: the
                // keys "7" and " 7" both parse to 7, and only the first one is inserted.
                stored.add(id);
            }
            // Reached only after every insert; an exception before this line makes endTransaction
            // roll back all inserts of this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            db.endTransaction();
            closeDatabase();
        }
    }

    public static void removeIdEntry(int userId, int mangaId, int id) {
        deleteRows(TABLE, "userid = ? AND mangaid = ? AND sectionid = ?",
                new String[]{String.valueOf(userId), String.valueOf(mangaId), String.valueOf(id)});
    }
}

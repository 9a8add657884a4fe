/*
 * Static helpers over one SQLite database obtained from DatabaseManager. Each helper opens the
 * database, runs a single insert, update, delete or query, and closes it again in a finally block,
 * so every open is paired with a close. The static initializer sets up the manager when the class
 * loads, which is before any subclass helper can call openDatabase. The write helpers log any
 * exception and return -1 in place of throwing; tableExists lets exceptions propagate.
 */
package app.cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.module.save.db.DatabaseManager;
import com.soltetia.cartoon.module.save.db.DbConfig;

public class CacheDatabase {
    public static final int FLAG_DISABLED = 0;
    public static final int FLAG_ENABLED = 1;

    static {
        // Runs once at class load, so DatabaseManager already has its config when openDatabase
        // first calls getInstance.
        DatabaseManager.initializeInstance(DbConfig.getInstance());
    }
    public static long insertRow(String tableName, String nullColHack, ContentValues values) {
        SQLiteDatabase db = openDatabase();
        try {
            // insert itself returns -1 when the row is rejected, and a caught exception also
            // returns -1, so callers see the same value in both cases.
            return db.insert(tableName, nullColHack, values);
        } catch (Exception e) {
            LogUtils.e(e);
            return -1;
        } finally {
            closeDatabase();
        }
    }

    public static int updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase db = openDatabase();
            // update and delete return the number of affected rows; -1 means an exception was
            // caught, which is different from 0 rows matched.
            return db.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(e);
            return -1;
        } finally {
            closeDatabase();
        }
    }

    public static int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase db = openDatabase();
            return db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.e(e);
            return -1;
        } finally {
            closeDatabase();
        }
    }

    public static boolean tableExists(String tableName) {
        SQLiteDatabase db = openDatabase();
        // Both the type and the table name are bound as arguments, so the name never becomes part
        // of the SQL text.
        String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
        String[] args = {"table", tableName};
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            // COUNT(*) returns exactly one row, so returning false here is only a fallback.
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            return false;
        } finally {
            // Nothing is caught here, so a rawQuery failure reaches the caller, but the cursor and
            // the database are still closed first.
            closeCursor(cursor);
            closeDatabase();
        }
    }

    public static SQLiteDatabase openDatabase() {
        return DatabaseManager.getInstance().openDatabase();
    }

    public static void closeDatabase() {
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void closeCursor(Cursor cursor) {
        // The null check lets finally blocks call this even when rawQuery threw before the cursor
        // was assigned.
        if (cursor != null) {
            cursor.close();
        }
    }
}

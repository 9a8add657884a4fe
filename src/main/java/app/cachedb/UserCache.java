/*
 * Reads and deletes rows of cache_table keyed by user id, json type and manga id, using
 * CacheDatabase's open, close and delete helpers. The jsonvalue column of each row holds a JSON
 * object. Its keys are parsed into a SaveCollectBean (ut, lut) or a SaveReadhistoryBean (ut, lut,
 * si, p, ap). The get methods read up to a given number of rows. The matching delete methods
 * remove those same entries one manga id at a time, so a batch can be fetched and then deleted.
 */
package app.cachedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserCache extends CacheDatabase {

    /**
     * Removes every row of this type for the user; the row count returned by deleteRows is
     * ignored.
     */
    public static void deleteByType(int userId, int type) {
        deleteRows("cache_table",
                "userid =? AND jsontype =?",
                new String[]{String.valueOf(userId), String.valueOf(type)}
        );
    }

    /**
     * Narrows the delete to a single manga entry; each call opens and closes the database on its
     * own.
     */
    public static void deleteByTypeAndId(int userId, int type, int mangaId) {
        deleteRows("cache_table",
                "userid =? AND jsontype =? AND jsonid =?",
                new String[]{String.valueOf(userId), String.valueOf(type), String.valueOf(mangaId)}
        );
    }

    /**
     * Returns false both when no rows match and when the query throws.
     */
    public static boolean hasCache(int userId, int type) {
        String sql = "SELECT * FROM cache_table WHERE userid =? AND jsontype =?";
        String[] args = {String.valueOf(userId), String.valueOf(type)};
        boolean result = false;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return result;
    }

    public static ArrayList<SaveCollectBean> getCollects(int userId, int type, int currentcount) {
        ArrayList<SaveCollectBean> collects = new ArrayList<>();
        // The limit is concatenated as an int rather than bound as an argument. For example,
        // currentcount 20 gives LIMIT 20, while a negative value means no limit in SQLite.
        String sql = "SELECT * FROM cache_table WHERE userid =? AND jsontype =? LIMIT " + currentcount;
        String[] args = {String.valueOf(userId), String.valueOf(type)};
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                int mangaId = cursor.getInt(cursor.getColumnIndexOrThrow("jsonid"));
                String jsonValue = cursor.getString(cursor.getColumnIndexOrThrow("jsonvalue"));
                SaveCollectBean collect = new SaveCollectBean();
                collect.setMangaId(mangaId);
                // Invalid JSON, or a missing ut or lut key, throws JSONException. The catch then
                // ends the loop, and the rows parsed before that point are still returned.
                JSONObject updateInfo = new JSONObject(jsonValue);
                collect.setUpdateType(updateInfo.getInt("ut"));
                collect.setLastUpdateTimestamp(updateInfo.getString("lut"));
                collects.add(collect);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return collects;
    }

    public static void deleteCollects(int userId, int type, ArrayList<SaveCollectBean> collects) {
        // Returns without opening the database when StringUtils.isEmpty reports the list as empty.
        if (StringUtils.isEmpty(collects)) {
            return;
        }
        // deleteRows catches its own exceptions, so one failed delete does not stop the loop. No
        // transaction wraps the deletes.
        for (SaveCollectBean collect : collects) {
            deleteByTypeAndId(userId, type, collect.getMangaId());
        }
    }

    public static ArrayList<SaveReadhistoryBean> getReadHistories(int userId, int type, int currentCount) {
        ArrayList<SaveReadhistoryBean> readHistories = new ArrayList<>();
        String sql = "SELECT * FROM cache_table WHERE userid =? AND jsontype =? LIMIT " + currentCount;
        String[] args = {String.valueOf(userId), String.valueOf(type)};
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                int mangaId = cursor.getInt(cursor.getColumnIndexOrThrow("jsonid"));
                String jsonValue = cursor.getString(cursor.getColumnIndexOrThrow("jsonvalue"));
                SaveReadhistoryBean history = new SaveReadhistoryBean();
                history.setMangaId(mangaId);
                // Uses the same ut and lut keys as collects, plus si, p and ap, all read as ints.
                JSONObject updateInfo = new JSONObject(jsonValue);
                history.setUpdateType(updateInfo.getInt("ut"));
                history.setLastUpdateTimestamp(updateInfo.getString("lut"));
                history.setSectionId(updateInfo.getInt("si"));
                history.setSectionPage(updateInfo.getInt("p"));
                history.setSectionApppage(updateInfo.getInt("ap"));
                readHistories.add(history);
            }
        } catch (Exception e) {
            // Unlike getCollects, a single failed row throws away every row already read. The
            // finally block still closes the cursor and the database before null is returned.
            LogUtils.e(e);
            // 出错时返回 null
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return readHistories;
    }

    public static void deleteReadHistories(int userId, int type, ArrayList<SaveReadhistoryBean> histories) {
        if (StringUtils.isEmpty(histories)) {
            return;
        }
        // Same per-id delete as deleteCollects, so it inherits the same no-transaction behaviour.
        for (SaveReadhistoryBean history: histories) {
            deleteByTypeAndId(userId, type, history.getMangaId());
        }
    }
}

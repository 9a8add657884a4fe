/*
 * Reads and updates chapter rows of the offline download table with raw SQL through CacheDatabase.
 * Each query method opens the database and closes it in finally, and the update methods go through
 * updateRows with a chapter filter. A chapter is matched by manga id plus chapter id. Pausing
 * always writes state 3 and never touches finished rows (6); setSectionStates, by contrast, writes
 * any state to every listed row.
 */
package app.cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.bean.SectionInfoBean;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.module.save.greendao.model.OfflineSectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Download state and page counts of the chapters in offline_cartoon_table, the rows that
 * MangaDownloadManager saves and reads through OfflineCartoonDao (cachedb.DownloadTask), so the
 * download service's progress is what the download screens show. States: 3 paused, 4 and 5
 * queued or running, 6 finished.
 */
public class SectionStore extends CacheDatabase {

    private static final String TABLE = "offline_cartoon_table";
    /**
     * The two placeholders take the manga id and then the chapter id, in that order, wherever this
     * clause is used.
     */
    private static final String WHERE_SECTION = "cartoonid =? AND sectionid =?";

    /**
     * Ids of the manga's chapters that are not finished, in ascending order; null when there are
     * none.
     */
    public static int[] loadSectionIds(int mangaId) {
        ArrayList<Integer> ids = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Rows in state 6 are excluded, so paused chapters (3) are still listed with the
            // queued and running ones.
            cursor = db.rawQuery("SELECT sectionid FROM " + TABLE
                            + " WHERE cartoonid =? AND offlinestate !=? ORDER BY sectionid",
                    new String[]{String.valueOf(mangaId), "6"});
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        // Null rather than an empty array, so callers must check for null before reading a length.
        if (ids.isEmpty()) {
            return null;
        }
        // Unboxes in query order, so rows with ids 9, 4 and 7 give [4, 7, 9].
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * Sets the state of each listed chapter; a null array does nothing.
     */
    public static void setSectionStates(int mangaId, int[] sectionIds, int state) {
        if (sectionIds == null) {
            return;
        }
        for (int sectionId : sectionIds) {
            // One separate update per id, with no transaction around them.
            setColumn(mangaId, sectionId, "offlinestate", state);
        }
    }

    /**
     * Marks the chapter as finished (state 6).
     */
    public static void markSectionFinished(int mangaId, int sectionId) {
        setColumn(mangaId, sectionId, "offlinestate", 6);
    }

    /**
     * The number of stored chapters of the manga, finished ones included.
     */
    public static int getSectionCount(int mangaId) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // All rows count, finished ones too. With 5 rows of which 2 are finished, this gives 5
            // while loadSectionIds gives 3 ids.
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE cartoonid =?",
                    new String[]{String.valueOf(mangaId)});
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            LogUtils.e(e);
            return 0;
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * The stored path of the chapter, "" when it has no row.
     */
    public static String getSectionPath(int mangaId, int sectionId) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT localurl FROM " + TABLE + " WHERE " + WHERE_SECTION,
                    new String[]{String.valueOf(mangaId), String.valueOf(sectionId)});
            // A row whose localurl is NULL also yields "", the same as a missing row.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
            return "";
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
    }

    /**
     * Pauses every queued or running chapter of every manga.
     */
    public static void pauseActiveSections() {
        ContentValues values = new ContentValues();
        values.put("offlinestate", 3);
        // Applies across every manga; rows in state 3 or 6 are left as they are.
        updateRows(TABLE, values, "offlinestate =? OR offlinestate =?", new String[]{"4", "5"});
    }

    /**
     * Pauses every unfinished chapter of the manga.
     */
    public static void pauseUnfinishedSections(int mangaId) {
        ContentValues values = new ContentValues();
        values.put("offlinestate", 3);
        // Already paused rows match as well and are simply written to 3 again.
        updateRows(TABLE, values, "cartoonid =? AND offlinestate !=?", new String[]{String.valueOf(mangaId), "6"});
    }

    /**
     * Pauses the listed unfinished chapters of the manga.
     */
    public static void pauseSections(int mangaId, int... sectionIds) {
        // Guards an explicit null array; calling with no ids at all runs no update.
        if (sectionIds == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("offlinestate", 3);
        for (int sectionId : sectionIds) {
            // Unlike setSectionStates, a finished chapter stays finished here because of the state
            // check.
            updateRows(TABLE, values, WHERE_SECTION + " AND offlinestate !=?",
                    new String[]{String.valueOf(mangaId), String.valueOf(sectionId), "6"});
        }
    }

    /**
     * Stores the chapter's total page count.
     */
    public static void saveTotalCount(int mangaId, int sectionId, int totalCount) {
        setColumn(mangaId, sectionId, "count", totalCount);
    }

    /**
     * Stores the chapter's downloaded page count.
     */
    public static void saveDownloadedCount(int mangaId, int sectionId, int progress) {
        setColumn(mangaId, sectionId, "curcount", progress);
    }

    public static void removeSections(List<SectionInfoBean> sections) {
        OfflineSectionModel.handleSections(sections);
    }

    /**
     * The column names come only from this class's own calls. A chapter without a row gets nothing
     * inserted here.
     */
    private static void setColumn(int mangaId, int sectionId, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        updateRows(TABLE, values, WHERE_SECTION, new String[]{String.valueOf(mangaId), String.valueOf(sectionId)});
    }
}

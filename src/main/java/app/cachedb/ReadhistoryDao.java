/*
 * Keeps each user's comic reading history in the SQLite table history_table and moves it between
 * the device and a sync server, matching rows by userid and mangaid. Local reads are written by
 * saveHistoryEntry with iscache 1. markMangasAdded sets isadd to 1, which hides a row from
 * getUserHistory, getHistoryEntry and hasHistory while it stays pending. getCachedHistory collects
 * pending rows and uses their isadd value as the update type, and after upload updateCacheFlags
 * either clears iscache or deletes the row. syncReadhistory and applySyncChanges apply server
 * data, and methods holding a database handle close it in a finally block.
 */
package app.cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.bean.GetReadhistoryBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.ReadhistoryInfoBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.common.utils.DateUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.save.db.DatabaseManager;

import java.util.ArrayList;

/**
 * 历史记录接口处理类
 */
public class ReadhistoryDao extends CacheDatabase {

    /**
     * 更新列表cache标志
     * 若updateType为0，则将history_table中该条目的iscache置0
     * 若updateType为1，则将history_table中该条目删除
     */
    public static void updateCacheFlags(int userId, ArrayList<SaveReadhistoryBean> changeRows) {
        // Second half of the upload cycle: changeRows are rows read by getCachedHistory and sent.
        // Type 0 keeps the row but stops it being sent again, type 1 removes it, and other type
        // values are skipped. When StringUtils.isEmptyList reports the list empty, the method
        // returns before opening the database.
        if (StringUtils.isEmptyList(changeRows)) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            // Opened through DatabaseManager directly, and the matching DatabaseManager
            // closeDatabase call sits in the finally block.
            db = DatabaseManager.getInstance().openDatabase();
            // All changes run in one transaction. If any statement throws, the exception is
            // logged, setTransactionSuccessful is skipped, and endTransaction rolls back every
            // change from this call.
            db.beginTransaction();
            for (SaveReadhistoryBean bean : changeRows) {
                String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(bean.getMangaId())};
                if (bean.getUpdateType() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("iscache", 0);
                    db.update("history_table",
                            values,
                            "userid = ? AND mangaid =?",
                            whereArgs);
                } else if (bean.getUpdateType() == 1) {
                    db.delete("history_table",
                            "userid = ? AND mangaid =?",
                            whereArgs);
                }
            }
            // Reached only when every row was processed without an exception, so only then are the
            // changes committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (db != null) {
                // endTransaction must run before the database is closed, so the transaction is
                // committed or rolled back on the handle that is still open.
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 按列表更新数据库中的记录
     */
    public static void applySyncChanges(int userId, ArrayList<SaveReadhistoryBean> changeRows) {
        // Type 1 deletes the user's row for the comic. Any other type updates synctime from the
        // bean's timestamp and stores the type itself in isadd, so type 0 makes the row visible to
        // the history queries again. Missing rows are not created, because an update with no match
        // changes nothing, and iscache is left as it is.
        if (StringUtils.isEmptyList(changeRows)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            for (SaveReadhistoryBean bean : changeRows) {
                if (bean.getUpdateType() == 1) {    // 删除该条记录
                    db.delete("history_table",
                            "userid = ? AND mangaid =? ",
                            new String[]{String.valueOf(userId), String.valueOf(bean.getMangaId())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("userid", userId);
                    values.put("mangaid", bean.getMangaId());
                    // StringUtils.toLong turns the string timestamp into the numeric synctime that
                    // getUserHistory sorts by.
                    values.put("synctime", StringUtils.toLong(bean.getLastUpdateTimestamp()));
                    values.put("isadd", bean.getUpdateType());
                    db.update("history_table",
                            values,
                            "userid = ? AND mangaid =? ",
                            new String[]{String.valueOf(userId), String.valueOf(bean.getMangaId())});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 出错时事务回滚，不记录日志
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * 清除用户的历史阅读记录
     */
    public static void clearUserHistory(int userId) {
        // Removes every row of the user whatever its isadd or iscache, so records still waiting
        // for upload are discarded too. deleteRows is inherited from CacheDatabase.
        deleteRows("history_table",
                "userid = ?",
                new String[]{String.valueOf(userId)});
    }

    /**
     * 删除漫画id下的历史阅读记录
     */
    public static void deleteMangaHistory(int userId, int mangaId) {
        // Deletes the row outright instead of marking it with isadd 1, so getCachedHistory never
        // reports this removal to the server.
        deleteRows("history_table",
                "userid = ? AND mangaid =?",
                new String[]{String.valueOf(userId), String.valueOf(mangaId)});
    }

    /**
     * 历史阅读记录是否存在
     */
    public static ReadhistoryInfoEntity getHistoryEntry(int userId, int mangaId) {
        // Only rows with isadd 0 match, so a comic marked by markMangasAdded reports no entry.
        // Returns the first matching row, or null when none matches or the query fails.
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(mangaId), String.valueOf(0)};
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        ReadhistoryInfoEntity bean = null;
        try {
            c = db.rawQuery("SELECT\t * FROM history_table WHERE userid =? AND mangaid =? AND isadd =?\t", whereArgs);
            if (c.moveToNext()) {
                bean = readEntity(c);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(c);
            closeDatabase();
        }
        return bean;
    }

    /**
     * 获取用户历史阅读记录，出错时返回null
     */
    public static ArrayList<ReadhistoryInfoEntity> getUserHistory(int userId) {
        // Returns null on a query error but an empty list when the user has no visible rows, so
        // callers must tell the two apart. copyHistoryToUser treats both as nothing to copy.
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(0)};
        ArrayList<ReadhistoryInfoEntity> list = null;
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            // Rows come back newest first by synctime; for example, stored values 300, 100 and 200
            // are returned as 300, 200, 100.
            c = db.rawQuery("SELECT\t * FROM history_table WHERE userid =? AND isadd =? order by synctime DESC ", whereArgs);
            ArrayList<ReadhistoryInfoEntity> rows = new ArrayList<>();
            while (c.moveToNext()) {
                rows.add(readEntity(c));
            }
            list = rows;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(c);
            closeDatabase();
        }
        return list;
    }

    /**
     * 读取cursor信息至entity
     */
    private static ReadhistoryInfoEntity readEntity(Cursor cursor) {
        // Expects the cursor to sit on a row holding every column read below, which the SELECT *
        // queries provide. getColumnIndexOrThrow throws IllegalArgumentException for a missing
        // column, and the calling methods catch and log it.
        if (cursor == null) {
            return null;
        }
        ReadhistoryInfoEntity bean = new ReadhistoryInfoEntity();
        bean.setMangaId(cursor.getInt(cursor.getColumnIndexOrThrow("mangaid")));
        bean.setMangaName(cursor.getString(cursor.getColumnIndexOrThrow("manganame")));
        bean.setMangaCoverimageUrl(cursor.getString(cursor.getColumnIndexOrThrow("mangacover")));
        bean.setMangaNewsectionName(cursor.getString(cursor.getColumnIndexOrThrow("sectionname")));
        bean.setMangaNewsectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("sectiontitle")));
        bean.setSectionName(cursor.getString(cursor.getColumnIndexOrThrow("readsection")));
        bean.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionid")));
        bean.setSectionTitle(cursor.getString(cursor.getColumnIndexOrThrow("readsectiontitle")));
        bean.setSectionPage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionpage")));
        bean.setSectionApppage(cursor.getInt(cursor.getColumnIndexOrThrow("readsectionapppage")));
        bean.setMangaIsNewest(cursor.getInt(cursor.getColumnIndexOrThrow("isnewest")));
        bean.setMangaIsSerialize(cursor.getInt(cursor.getColumnIndexOrThrow("isserialize")));
        bean.setMangaLastUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow("mangaLastUpdateTime")));
        bean.setMangaSectionType(cursor.getInt(cursor.getColumnIndexOrThrow("chapterType")));
        bean.setMangaHideReason(cursor.getString(cursor.getColumnIndexOrThrow("mangaHideReason")));
        // synctime is stored as a long and handed back as a string. saveHistoryEntry and
        // copyHistoryToUser turn it back with StringUtils.toLong.
        bean.setLastUpdatetime(StringUtils.longToString(cursor.getLong(cursor.getColumnIndexOrThrow("synctime"))));
        bean.setClippage(cursor.getInt(cursor.getColumnIndexOrThrow("clip_page")));
        bean.setIsAdd(cursor.getInt(cursor.getColumnIndexOrThrow("isadd")));
        bean.setIsCache(cursor.getInt(cursor.getColumnIndexOrThrow("iscache")));
        bean.setIsshowmoment(cursor.getInt(cursor.getColumnIndexOrThrow("isshowmoment")));
        bean.setMangaIsOver(cursor.getInt(cursor.getColumnIndexOrThrow("isover")));
        bean.setMangaAuthor(cursor.getString(cursor.getColumnIndexOrThrow("mangaauthor")));
        return bean;
    }

    /**
     * 获取isserialize为0的漫画Id，出错时返回null
     */
    public static ArrayList<Integer> getSerializeMangaIds(int userId) {
        // Matches rows whose isserialize is 0 across all isadd values, and distinct makes each id
        // appear once. Returns null on error and an empty list when nothing matches.
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(0)};
        ArrayList<Integer> list = null;
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            ArrayList<Integer> ids = new ArrayList<>();
            c = db.rawQuery("SELECT\tdistinct mangaid FROM history_table WHERE userid =? AND isserialize =? ", whereArgs);
            while (c.moveToNext()) {
                ids.add(c.getInt(c.getColumnIndexOrThrow("mangaid")));
            }
            list = ids;
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(c);
            closeDatabase();
        }
        return list;
    }

    /**
     * 从本地读取要上传的阅读记录
     */
    public static ArrayList<SaveReadhistoryBean> getCachedHistory(int userId, int maxCount) {
        // maxCount is concatenated into LIMIT, and in SQLite a negative limit means no upper
        // bound. Only rows with iscache 1 are read, i.e. rows written by saveHistoryEntry,
        // copyHistoryToUser or markMangasAdded and not yet cleared by updateCacheFlags.
        String sql = "SELECT\tmangaid,readsectionid,readsectionpage,readsectionapppage,synctime,isadd,isshowmoment FROM history_table WHERE userid =? AND iscache =? LIMIT " + maxCount;
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(1)};
        ArrayList<SaveReadhistoryBean> cacheList = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, whereArgs);
            while (c.moveToNext()) {
                SaveReadhistoryBean bean = new SaveReadhistoryBean();
                bean.setMangaId(c.getInt(c.getColumnIndexOrThrow("mangaid")));
                // isadd becomes the update type: 0 for a normal read record, 1 for a row marked by
                // markMangasAdded. updateCacheFlags later acts on this same value.
                bean.setUpdateType(c.getInt(c.getColumnIndexOrThrow("isadd")));
                bean.setLastUpdateTimestamp(String.valueOf(c.getLong(c.getColumnIndexOrThrow("synctime"))));
                bean.setSectionId(c.getInt(c.getColumnIndexOrThrow("readsectionid")));
                bean.setSectionPage(c.getInt(c.getColumnIndexOrThrow("readsectionpage")));
                bean.setSectionApppage(c.getInt(c.getColumnIndexOrThrow("readsectionapppage")));
                bean.setIsShowMoment(c.getInt(c.getColumnIndexOrThrow("isshowmoment")));
                cacheList.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(c);
            closeDatabase();
        }
        // Unlike getUserHistory, an error still returns the list, which may hold the rows read
        // before the failure.
        return cacheList;
    }

    /**
     * 检查本地数据库是否包含用户的阅读记录
     */
    public static boolean hasHistory(int userId) {
        // Uses the same filter as getUserHistory, so the answer matches whether that method would
        // return a non-empty list.
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(0)};
        boolean hasData = false;
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT\t * FROM history_table WHERE userid =? AND isadd =? order by synctime DESC ", whereArgs);
            // The loop body runs at most once, because reaching the first row is enough.
            while (c.moveToNext()) {
                hasData = true;
                break;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(c);
            closeDatabase();
        }
        return hasData;
    }

    /**
     * 设置已读
     */
    public static void markReadFlags(ArrayList<HomeMangaMoreResultEntity> resultEntity, int userId) {
        // Sets isRead on each passed entity in place: 1 when the user has any row for the comic,
        // whatever its isadd or iscache, and 0 otherwise.
        if (StringUtils.isEmptyList(resultEntity)) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            // The transaction wraps only reads. If a query throws partway through, the entities
            // after that point keep their previous isRead value.
            db.beginTransaction();
            for (HomeMangaMoreResultEntity entity : resultEntity) {
                c = db.rawQuery("SELECT\tmangaid FROM history_table WHERE userid =? AND mangaid =? ",
                        new String[]{String.valueOf(userId), String.valueOf(entity.getMangaId())});
                if (c.moveToNext()) {
                    entity.setIsRead(1);
                } else {
                    entity.setIsRead(0);
                }
                // Each cursor is closed before c is reused for the next query. The close in
                // finally covers the cursor left open when an exception stops the loop.
                closeCursor(c);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 出错时事务回滚，不记录日志
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeCursor(c);
            closeDatabase();
        }
    }

    /**
     * 将阅读历史转换到其它用户
     */
    public static void copyHistoryToUser(int sourceUserId, int destUserId) {
        // getUserHistory opens and closes the database itself before this method opens it again,
        // and it returns only rows with isadd 0, so only those are copied.
        ArrayList<ReadhistoryInfoEntity> historyList = getUserHistory(sourceUserId);
        if (StringUtils.isEmptyList(historyList)) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            db.beginTransaction();
            for (ReadhistoryInfoEntity history : historyList) {
                if (history.getIsAdd() == 1) {  // 遇到isadd为1的记录时放弃整个转换，事务回滚
                    // The return still passes through finally, which ends the unmarked transaction
                    // and closes the database.
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("userid", destUserId);
                values.put("mangaid", history.getMangaId());
                values.put("manganame", StringUtils.nullToEmpty(history.getMangaName()));
                values.put("mangacover", StringUtils.nullToEmpty(history.getMangaCoverimageUrl()));
                values.put("sectionname", StringUtils.nullToEmpty(history.getMangaNewsectionName()));
                values.put("sectiontitle", StringUtils.nullToEmpty(history.getMangaNewsectionTitle()));
                values.put("readsection", StringUtils.nullToEmpty(history.getSectionName()));
                values.put("readsectionid", history.getSectionId());
                values.put("readsectiontitle", StringUtils.nullToEmpty(history.getSectionTitle()));
                values.put("readsectionpage", history.getSectionPage());
                values.put("readsectionapppage", history.getSectionApppage());
                values.put("isnewest", history.getMangaIsNewest());
                values.put("isserialize", history.getMangaIsSerialize());
                // readEntity gave mangaLastUpdateTime back as a string, so it is parsed again with
                // DateUtils.parseTimestamp before storage.
                values.put("mangaLastUpdateTime", DateUtils.parseTimestamp(history.getMangaLastUpdatetime()));
                values.put("chapterType", history.getMangaSectionType());
                values.put("mangaHideReason", StringUtils.nullToEmpty(history.getMangaHideReason()));
                values.put("synctime", StringUtils.toLong(history.getLastUpdatetime()));
                values.put("clip_page", history.getClippage());
                // Copied rows become pending uploads for destUserId, with isadd 0 and iscache 1.
                values.put("isadd", 0);
                values.put("iscache", 1);
                values.put("isshowmoment", history.getIsshowmoment());
                values.put("isover", history.getMangaIsOver());
                // Newer wins: the destination row is overwritten only when its synctime is older
                // than the source's. Example: source 200 over destination 150 updates; a
                // destination at 250 is kept; no destination row falls through to the existence
                // check.
                int result = db.update("history_table",
                        values,
                        "userid = ? AND mangaid =? AND (synctime < ?) ",
                        new String[]{String.valueOf(destUserId), String.valueOf(history.getMangaId()), StringUtils.nullToEmpty(history.getLastUpdatetime())});
                if (result > 0) {// 0、更新成功
                    continue;
                }
                c = db.rawQuery("SELECT mangaid FROM history_table WHERE userid = ? AND mangaid =?",
                        new String[]{String.valueOf(destUserId), String.valueOf(history.getMangaId())});// 1、记录不存在
                // With no row, the copy is inserted. A row that exists but was not updated is
                // newer or equally new and is left unchanged.
                if (!c.moveToNext()) {
                    db.insert("history_table", null, values);
                }
                closeCursor(c);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 出错时事务回滚，不记录日志
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeCursor(c);
            closeDatabase();
        }
    }

    /**
     * 保存历史阅读记录
     */
    public static void saveHistoryEntry(int userId, ReadhistoryInfoEntity data, boolean isshowmoment) {
        // Upserts one read record: it updates first and inserts only when no row changed. Null
        // data returns without writing.
        if (data == null) {
            return;
        }
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(data.getMangaId())};
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("mangaid", data.getMangaId());
        values.put("manganame", StringUtils.nullToEmpty(data.getMangaName()));
        // Optional text columns are set only when non-empty. An update therefore keeps the stored
        // cover, section names, titles, update time and hide reason instead of overwriting them
        // with blanks.
        if (!StringUtils.isEmpty(data.getMangaCoverimageUrl())) {
            values.put("mangacover", StringUtils.nullToEmpty(data.getMangaCoverimageUrl()));
        }
        if (!StringUtils.isEmpty(data.getMangaNewsectionName())) {
            values.put("sectionname", StringUtils.nullToEmpty(data.getMangaNewsectionName()));
        }
        if (!StringUtils.isEmpty(data.getMangaNewsectionTitle())) {
            values.put("sectiontitle", StringUtils.nullToEmpty(data.getMangaNewsectionTitle()));
        }
        values.put("readsection", StringUtils.nullToEmpty(data.getSectionName()));
        values.put("readsectionid", data.getSectionId());
        if (!StringUtils.isEmpty(data.getSectionTitle())) {
            values.put("readsectiontitle", StringUtils.nullToEmpty(data.getSectionTitle()));
        }
        values.put("readsectionpage", data.getSectionPage());
        values.put("readsectionapppage", data.getSectionApppage());
        values.put("isnewest", data.getMangaIsNewest());
        values.put("isserialize", data.getMangaIsSerialize());
        if (!StringUtils.isEmpty(data.getMangaLastUpdatetime())) {
            values.put("mangaLastUpdateTime", DateUtils.parseTimestamp(data.getMangaLastUpdatetime()));
        }
        values.put("chapterType", data.getMangaSectionType());
        if (!StringUtils.isEmpty(data.getMangaHideReason())) {
            values.put("mangaHideReason", StringUtils.nullToEmpty(data.getMangaHideReason()));
        }
        values.put("synctime", StringUtils.toLong(data.getLastUpdatetime()));
        values.put("clip_page", data.getClippage());
        // isadd 0 makes the row visible again even if markMangasAdded had set it, and iscache 1
        // queues it for getCachedHistory.
        values.put("isadd", 0);
        values.put("iscache", 1);
        values.put("isshowmoment", isshowmoment ? 1 : 0);
        values.put("isover", data.getMangaIsOver());
        // updateRows and insertRow come from CacheDatabase and run as two separate statements;
        // this method opens no transaction around them.
        if (updateRows("history_table", values, "userid = ? AND mangaid =? ", whereArgs) <= 0) {
            insertRow("history_table", null, values);
        }
    }

    /**
     * 同步历史阅读记录
     */
    public static void syncReadhistory(GetReadhistoryBean data, int userId) {
        // Applies one server response: changed records are upserted with newer-wins and removed
        // records are deleted, all in one transaction. A failure is logged and both lists are
        // rolled back together.
        if (data == null) {
            return;
        }

        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            db.beginTransaction();
            ArrayList<ReadhistoryInfoBean> list = data.getChangedReadhistoryInfo();
            if (list != null && list.size() > 0) {
                for (ReadhistoryInfoBean info : list) {
                    ContentValues values = new ContentValues();
                    values.put("userid", userId);
                    values.put("mangaid", info.getMangaId());
                    values.put("manganame", StringUtils.nullToEmpty(info.getMangaName()));
                    values.put("mangacover", StringUtils.nullToEmpty(info.getMangaCoverimageUrl()));
                    values.put("sectionname", StringUtils.nullToEmpty(info.getMangaNewsectionName()));
                    values.put("sectiontitle", StringUtils.nullToEmpty(info.getMangaNewsectionTitle()));
                    values.put("readsection", StringUtils.nullToEmpty(info.getSectionName()));
                    values.put("readsectionid", info.getSectionId());
                    values.put("readsectiontitle", StringUtils.nullToEmpty(info.getSectionTitle()));
                    values.put("readsectionpage", info.getSectionPage());
                    values.put("readsectionapppage", info.getSectionApppage());
                    values.put("isnewest", info.getMangaIsNewest());
                    values.put("isserialize", info.getMangaIsSerialize());
                    values.put("mangaLastUpdateTime", DateUtils.parseTimestamp(info.getMangaLastUpdatetime()));
                    values.put("chapterType", info.getMangaSectionType());
                    values.put("mangaHideReason", StringUtils.nullToEmpty(info.getMangaHideReason()));
                    // Server rows are stored with iscache 0, so getCachedHistory does not send
                    // them back. clip_page is reset to 0 and isshowmoment is set to 1.
                    values.put("synctime", StringUtils.toLong(info.getLastUpdateTimestamp()));
                    values.put("clip_page", 0);
                    values.put("isadd", 0);
                    values.put("iscache", 0);
                    values.put("isshowmoment", 1);
                    values.put("isover", info.getMangaIsOver());
                    // Uses the same newer-wins rule as copyHistoryToUser. A local row with a newer
                    // or equal synctime is neither updated nor replaced by the insert below.
                    int result = db.update("history_table",
                            values,
                            "userid = ? AND mangaid =? AND (synctime < ?) ",
                            new String[]{String.valueOf(userId), String.valueOf(info.getMangaId()), StringUtils.nullToEmpty(info.getLastUpdateTimestamp())});
                    if (result > 0) {// 0、更新成功
                        continue;
                    }
                    c = db.rawQuery("SELECT mangaid FROM history_table WHERE userid = ? AND mangaid =?",
                            new String[]{String.valueOf(userId), String.valueOf(info.getMangaId())});// 1、记录不存在
                    if (!c.moveToNext()) {
                        values.put("clip_page", 0);
                        db.insert("history_table", null, values);
                    }
                    closeCursor(c);
                }
            }
            list = data.getRemovedReadhistoryInfo();
            if (list != null && list.size() > 0) {
                for (ReadhistoryInfoBean info : list) {
                    // A removal deletes the local row only when it is older than the removal
                    // timestamp, so a read recorded locally after the server removal survives.
                    db.delete("history_table",
                            "userid = ? AND mangaid =? AND (synctime < ?) ",
                            new String[]{String.valueOf(userId), String.valueOf(info.getMangaId()), info.getLastUpdateTimestamp()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeCursor(c);
            closeDatabase();
        }
    }

    /**
     * 批量修改mangaIds的isadd字段为1
     */
    public static void markMangasAdded(int userId, ArrayList<Integer> list, long lastUpdateTimestamp) {
        // Sets isadd and iscache to 1 and stamps synctime on each listed comic's existing row; ids
        // with no row are skipped because an update creates nothing. These rows drop out of
        // getUserHistory, getHistoryEntry and hasHistory and are uploaded with update type 1,
        // after which updateCacheFlags deletes them.
        if (StringUtils.isEmptyList(list)) {
            return;
        }
        // One ContentValues is shared by all updates, since every row gets the same three values.
        ContentValues values = new ContentValues();
        values.put("isadd", 1);
        values.put("iscache", 1);
        values.put("synctime", lastUpdateTimestamp);
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            db.beginTransaction();
            for (int mangaId : list) {
                db.update("history_table",
                        values,
                        "userid = ? AND mangaid =?",
                        new String[]{String.valueOf(userId), String.valueOf(mangaId)});

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 保存漫画详情，用以刷新历史记录
     */
    public static void saveMangaDetails(ArrayList<MangaDetailBean> details, int userId) {
        // Refreshes display fields of rows that already exist; comics with no row for the user are
        // not added. Reading progress, synctime, isadd and iscache are left untouched, so nothing
        // is queued for upload.
        if (details == null || details.size() == 0) {
            return;
        }
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            ContentValues values;
            for (MangaDetailBean bean : details) {
                values = new ContentValues();
                values.put("userid", userId);
                values.put("mangaid", bean.getMangaId());
                values.put("manganame", StringUtils.nullToEmpty(bean.getMangaName()));
                values.put("mangacover", StringUtils.nullToEmpty(bean.getMangaCoverimageUrl()));
                values.put("sectionname", StringUtils.nullToEmpty(bean.getMangaNewsectionName()));
                values.put("sectiontitle", StringUtils.nullToEmpty(bean.getMangaNewsectionTitle()));
                values.put("isnewest", bean.getMangaIsNewest());
                // isserialize is filled from getMangaIsOver, the same value written to isover, and
                // getSerializeMangaIds later filters on it.
                values.put("isserialize", bean.getMangaIsOver());
                // The newest time is stored as the raw string, without the
                // DateUtils.parseTimestamp step that saveHistoryEntry and syncReadhistory apply.
                values.put("mangaLastUpdateTime", StringUtils.nullToEmpty(bean.getMangaNewestTime()));
                values.put("chapterType", bean.getMangaSectionType());
                values.put("mangaHideReason", StringUtils.nullToEmpty(bean.getMangaHideReason()));
                values.put("isover", bean.getMangaIsOver());
                values.put("mangaauthor", bean.getMangaAuthor());
                db.update("history_table",
                        values,
                        "userid = ? AND mangaid =?",
                        new String[]{String.valueOf(userId), String.valueOf(bean.getMangaId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }
}

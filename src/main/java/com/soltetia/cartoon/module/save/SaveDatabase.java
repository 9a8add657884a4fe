/*
 * Copies data both ways between an app database reached through a greenDAO DaoSession and a second
 * SQLite database held in the public database field, one table at a time with raw SQL. saveAll and
 * importOfflineCartoons load every row of the app tables and pass them to the insert methods, and
 * each of those writes one table inside its own transaction. exportAll runs the query methods
 * against this database and puts each row into the app database with insertOrReplace. Every query
 * method adds its table name to tableNames before reading and takes it out again on failure, so a
 * later clearAllTables drops only the tables that were read. Both directions report progress
 * through DbManager.
 */
package com.soltetia.cartoon.module.save;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.module.save.db.DbManager;
import com.soltetia.cartoon.module.save.greendao.dao.DaoSession;

import com.soltetia.cartoon.module.save.greendao.bean.CacheTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.ClassifyListTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.ClickSectionTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.CollectListTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.CollectRecord;
import com.soltetia.cartoon.module.save.greendao.bean.HadReadTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.HistoryTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.JsonTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.OfflineCartoonTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.RecentlyReadTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.SearchRecordTableBean;
import com.soltetia.cartoon.module.save.greendao.bean.SectionReadCountEntity;
import com.soltetia.cartoon.module.save.greendao.bean.X18CookieEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入导出，本地数据库操作
 */
public class SaveDatabase {

    /** 直接使用原生数据库操作，不使用GreenDao */
    public SQLiteDatabase database;

    /** 读取过的表格名称列表，清除时逐个删除 */
    private ArrayList<String> tableNames;

    /**
     * The given handle is kept and used for every insert, query and drop. The query methods and
     * the body of each insert method call it without a null check, while clearAllTables and the
     * cleanup in each insert method test it for null first.
     */
    public SaveDatabase(SQLiteDatabase database) {
        this.database = database;
        // The list starts empty for each instance, so clearAllTables drops nothing until a query
        // method has run on this same object. Each successful query call adds one entry, so a
        // table read twice is listed twice.
        tableNames = new ArrayList<>();
    }

    /* *********导入********* */

    public void importOfflineCartoons(DaoSession daoSession) {
        // queryRaw("") on a greenDAO DAO adds an empty where clause to its select, so every
        // offline cartoon row of the app database is loaded. insertOfflineCartoons then writes
        // those rows into offline_cartoon_table here. This is the same step saveAll runs second,
        // done on its own.
        insertOfflineCartoons(daoSession.getOfflineCartoonTableBeanDao().queryRaw(""));
    }

    /* ************清除************ */

    public void clearAllTables() {
        // When no query method has registered a table, or the handle is null, the method does
        // nothing at all, not even the progress update.
        if (!CommonUtils.isEmpty(tableNames) && database != null) {
            // One try wraps the whole loop. If any DROP throws, the error is logged and the tables
            // after it in the list stay in place, yet progress is still set to 100 below.
            try {
                for (String tableName : tableNames) {
                    // Names reach this list only from the string literals in the query methods of
                    // this class. DROP TABLE IF EXISTS skips a table that is already gone. For
                    // example, collect_table is added by both queryCollectsByUser and
                    // queryCollects, so after both calls its second DROP does nothing.
                    String clearSql = "DROP TABLE IF EXISTS " + tableName;
                    database.execSQL(clearSql);
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
            // Progress reaches 100 after the loop whether or not every drop ran. tableNames is not
            // emptied, so a second call repeats the same DROP statements, and IF EXISTS turns them
            // into no-ops.
            DbManager.getInstance().setProgress(100);
        }
    }

    /* ************查询************ */

    /**
     * 公共查询关注列表方法,查询后并于历史表合并
     */
    public ArrayList<CollectRecord> queryCollectsByUser(int userId) {

        // Registered before the query runs; the catch removes the mark again, so a failed query
        // leaves the table in place.
        tableNames.add("collect_table");

        // On success the method returns this list, ordered by sortTimestamp from highest to
        // lowest. When the query or any column read throws, it returns null instead. Unlike the
        // other query methods, its caller must therefore check for null.
        ArrayList<CollectRecord> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            // collect_table.* supplies every collect column. The LEFT JOIN matches on both mangaid
            // and userid, so a collect row with no history entry still comes back and its history
            // columns are NULL. history_table contributes only the named reading columns, so
            // mangaid appears once and getColumnIndexOrThrow("mangaid") is unambiguous. The loop
            // below maps only collect_table columns into the record.
            String sql = "SELECT collect_table.*,history_table.readsection,history_table.readsectionid,history_table.readsectiontitle,history_table.readsectionpage,history_table.readsectionapppage,history_table.synctime FROM collect_table LEFT JOIN history_table ON collect_table.mangaid = history_table.mangaid AND collect_table.userid = history_table.userid WHERE collect_table.userid =? AND collect_table.iscollect =? order by collect_table.sortTimestamp DESC";

            // The two placeholders bind userId and iscollect = 0. For userId 5 the arguments are
            // "5" and "0", so only that user's rows whose iscollect is 0 come back.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(0)});
            // The cursor starts before the first row, so an empty result ends the loop at once and
            // the method returns an empty list.
            while (cursor.moveToNext()) {
                // The record gets no userid or sortTimestamp here, unlike in queryCollects. The
                // query uses those two columns only to filter and to order the rows.
                CollectRecord tb = new CollectRecord();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The
                // catch below then logs the error, unregisters collect_table and the method
                // returns null, discarding any rows already read.
                int colid = cursor.getColumnIndexOrThrow("mangaid");
                tb.setMangaId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("manganame");
                tb.setMangaName((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("isnewest");
                tb.setIsNewest((cursor.getInt(colid)));
                colid = cursor.getColumnIndexOrThrow("mangapic");
                tb.setMangaPic((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("section");
                tb.setSection(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("sectiontitle");
                tb.setSectionTitle(cursor.getString(colid));
                // update_time and sync_time are read as strings and turned into long values by
                // CommonUtils.toLong. queryCollects reads the same two columns with getLong.
                colid = cursor.getColumnIndexOrThrow("update_time");
                tb.setUpdateTime(CommonUtils.toLong(cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("chaptertype");
                tb.setChapterType(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("sync_time");
                tb.setSyncTime(CommonUtils.toLong(cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("isSerialize");
                tb.setIsSerialize(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("mangahidereason");
                tb.setMangaHideReason((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("iscollect");
                tb.setIsCollect(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("iscache");
                tb.setIsCache(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isshowmoment");
                tb.setIsShowMoment(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isover");
                tb.setIsOver(cursor.getInt(colid));

                result.add(tb);
            }

            // Returning from inside try still runs the finally block, so the cursor is closed
            // before the caller receives the list.
            return result;
        } catch (Exception e) {
            LogUtils.error(e);
            // remove(Object) takes out only the first matching entry. If queryCollects had already
            // registered collect_table, one entry remains and clearAllTables still drops the
            // table.
            tableNames.remove("collect_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only through the catch path.
        return null;

    }

    /* ************保存************ */

    /**
     * 将程序数据库中的表格数据写入本数据库
     *
     * @param daoSession 数据库
     */
    public void saveAll(DaoSession daoSession) {
        // The DbManager singleton is fetched once. Progress is set to 20, 50 and 100 after each
        // group of tables is written.
        DbManager dbManager = DbManager.getInstance();

        // Each insert call opens its own transaction, so the tables are committed one by one. An
        // exception from any insert method ends saveAll at once; the tables already written stay,
        // and progress keeps its last value. Nine tables are copied here. Classify list, collect
        // list, had read and recently read rows are not written.
        insertCaches(daoSession.getCacheTableBeanDao().queryRaw(""));
        insertOfflineCartoons(daoSession.getOfflineCartoonTableBeanDao().queryRaw(""));

        dbManager.setProgress(20);

        insertClickSections(daoSession.getClickSectionTableBeanDao().queryRaw(""));
        // The collect DAO's rows arrive as CollectRecord objects, the type that insertCollects
        // takes.
        insertCollects(daoSession.getCollectTableBeanDao().queryRaw(""));

        dbManager.setProgress(50);

        insertHistories(daoSession.getHistoryTableBeanDao().queryRaw(""));
        insertJsons(daoSession.getJsonTableBeanDao().queryRaw(""));
        insertSearchRecords(daoSession.getSearchRecordTableBeanDao().queryRaw(""));
        insertX18Cookies(daoSession.getX18CookieTableBeanDao().queryRaw(""));
        insertSectionReadCounts(daoSession.getSectionReadCountTableBeanDao().queryRaw(""));

        // This is the last step. The method never calls clearAllTables.
        dbManager.setProgress(100);
    }

    /**
     * 读取本数据库中的所有表格数据并写入程序数据库
     *
     * @param daoSession 数据库
     */
    public void exportAll(DaoSession daoSession) {
        // Reads this database into the app database. Every query method here returns a list, never
        // null, and returns an empty list when its table is missing, so a missing table is
        // skipped. Each query also registers its table, so a later clearAllTables drops each of
        // the thirteen tables read here whose read did not fail.
        DbManager dbManager = DbManager.getInstance();

        // Progress is set to 20 before any read, to 40 after the ninth table and to 60 at the end.
        // This method never sets 100.
        dbManager.setProgress(20);
        // Each query returns a new list. Each bean is then written by its own insertOrReplace call
        // on the matching app DAO, with no transaction opened by this method around the loop.
        List<CacheTableBean> cacheTableListRead = queryCaches();
        for (CacheTableBean bean : cacheTableListRead) {
            daoSession.getCacheTableBeanDao().insertOrReplace(bean);
        }
        List<OfflineCartoonTableBean> offlineCartoonTableListRead = queryOfflineCartoons();
        for (OfflineCartoonTableBean bean : offlineCartoonTableListRead) {
            daoSession.getOfflineCartoonTableBeanDao().insertOrReplace(bean);
        }
        List<ClassifyListTableBean> classifyListTableListRead = queryClassifyLists();
        for (ClassifyListTableBean bean : classifyListTableListRead) {
            daoSession.getClassifyListTableBeanDao().insertOrReplace(bean);
        }
        List<ClickSectionTableBean> clickSectionTableListRead = queryClickSections();
        for (ClickSectionTableBean bean : clickSectionTableListRead) {
            daoSession.getClickSectionTableBeanDao().insertOrReplace(bean);
        }
        // queryCollects reads the whole collect_table for every user, not the per-user joined view
        // that queryCollectsByUser builds.
        List<CollectRecord> collectTableListRead = queryCollects();
        for (CollectRecord bean : collectTableListRead) {
            daoSession.getCollectTableBeanDao().insertOrReplace(bean);
        }
        List<CollectListTableBean> collectListTableListRead = queryCollectLists();
        for (CollectListTableBean bean : collectListTableListRead) {
            daoSession.getCollectListTableBeanDao().insertOrReplace(bean);
        }
        List<HadReadTableBean> hadReadTableListRead = queryHadRead();
        for (HadReadTableBean bean : hadReadTableListRead) {
            daoSession.getHadReadTableBeanDao().insertOrReplace(bean);
        }
        List<HistoryTableBean> historyTableListRead = queryHistories();
        for (HistoryTableBean bean : historyTableListRead) {
            daoSession.getHistoryTableBeanDao().insertOrReplace(bean);
        }
        List<JsonTableBean> jsonTableListRead = queryJsons();
        for (JsonTableBean bean : jsonTableListRead) {
            daoSession.getJsonTableBeanDao().insertOrReplace(bean);
        }

        dbManager.setProgress(40);

        // querySearchRecords returns rows with the highest _id first, and they are inserted into
        // the app database in that order.
        List<SearchRecordTableBean> searchRecordTableListRead = querySearchRecords();
        for (SearchRecordTableBean bean : searchRecordTableListRead) {
            daoSession.getSearchRecordTableBeanDao().insertOrReplace(bean);
        }
        List<X18CookieEntity> x18CookieTableListRead = queryX18Cookies();
        for (X18CookieEntity bean : x18CookieTableListRead) {
            daoSession.getX18CookieTableBeanDao().insertOrReplace(bean);
        }
        List<SectionReadCountEntity> sectionReadCountTableListRead = querySectionReadCounts();
        for (SectionReadCountEntity bean : sectionReadCountTableListRead) {
            daoSession.getSectionReadCountTableBeanDao().insertOrReplace(bean);
        }
        // Recently read rows are read last. No insert method here writes recently_read_table, so
        // saveAll never fills it.
        List<RecentlyReadTableBean> recentlyReadTableListRead = queryRecentlyRead();
        for (RecentlyReadTableBean bean : recentlyReadTableListRead) {
            daoSession.getRecentlyReadTableBeanDao().insertOrReplace(bean);
        }

        // The method stops at 60. clearAllTables sets 100 when it runs with at least one
        // registered table.
        dbManager.setProgress(60);

    }

    public void insertCaches(List<CacheTableBean> list) {
        // An empty list returns before any transaction opens, so nothing is written. The same
        // guard starts every insert method below.
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            // All rows of the list share one transaction. setTransactionSuccessful is reached only
            // when the loop finishes. Otherwise endTransaction in the finally block rolls every
            // row back, and the exception passes to the caller, since there is no catch.
            database.beginTransaction();
            for (CacheTableBean tb : list) {
                // Null entries are skipped, and the loop goes on with the next one.
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    values.put("jsonid", tb.getJsonId());
                    values.put("userid", tb.getUserId());
                    values.put("jsontype", tb.getJsonType());
                    values.put("jsonvalue", tb.getJsonValue());
                    values.put("jsonsavetime", tb.getJsonSaveTime());
                    // SQLiteDatabase.insert signals a failed row by returning -1 rather than
                    // throwing. Such a row is left out while the rest of the transaction still
                    // commits, and the return value is not checked.
                    database.insert("cache_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs only on an open handle, ending the transaction begun above in
            // both the commit and the rollback case.
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertClickSections(List<ClickSectionTableBean> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (ClickSectionTableBean tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // These three columns are the ones queryClickSections reads back by name.
                    values.put("mangaid", tb.getMangaId());
                    values.put("sectionid", tb.getSectionId());
                    values.put("sectionclicktime", tb.getSectionClickTime());
                    database.insert("click_section_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertCollects(List<CollectRecord> list) {

        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (CollectRecord tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // The column names written here are the ones queryCollects reads back with
                    // getColumnIndexOrThrow. Renaming a column in only one of the two places makes
                    // that read throw and return nothing for the table.
                    values.put("userid", tb.getUserId());
                    values.put("mangaid", tb.getMangaId());
                    values.put("manganame", tb.getMangaName());
                    values.put("mangapic", tb.getMangaPic());
                    values.put("section", tb.getSection());
                    values.put("sectiontitle", tb.getSectionTitle());
                    values.put("isnewest", tb.getIsNewest());
                    values.put("isSerialize", tb.getIsSerialize());
                    values.put("chaptertype", tb.getChapterType());
                    values.put("sync_time", tb.getSyncTime());
                    values.put("update_time", tb.getUpdateTime());
                    values.put("mangahidereason", tb.getMangaHideReason());
                    values.put("iscollect", tb.getIsCollect());
                    values.put("iscache", tb.getIsCache());
                    values.put("isshowmoment", tb.getIsShowMoment());
                    // sortTimestamp is the column that queryCollectsByUser orders by, highest
                    // first.
                    values.put("sortTimestamp", tb.getSortTimestamp());
                    values.put("isover", tb.getIsOver());
                    database.insert("collect_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertHistories(List<HistoryTableBean> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (HistoryTableBean tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // queryHistories reads every one of these columns with getColumnIndexOrThrow.
                    // queryCollectsByUser also joins history_table on userid and mangaid and
                    // selects readsection, readsectionid, readsectiontitle, readsectionpage,
                    // readsectionapppage and synctime.
                    values.put("userid", tb.getUserId());
                    values.put("mangaid", tb.getMangaId());
                    values.put("manganame", tb.getMangaName());
                    values.put("mangacover", tb.getMangaCover());
                    values.put("sectionname", tb.getSectionName());
                    values.put("sectiontitle", tb.getSectionTitle());
                    values.put("readsection", tb.getReadSection());
                    values.put("readsectionid", tb.getReadSectionId());
                    values.put("readsectiontitle", tb.getReadSectionTitle());
                    values.put("readsectionpage", tb.getReadSectionPage());
                    values.put("readsectionapppage", tb.getReadSectionAppPage());
                    values.put("isnewest", tb.getIsNewest());
                    values.put("isserialize", tb.getIsSerialize());
                    // mangaLastUpdateTime, chapterType and mangaHideReason are mixed-case names.
                    // SQLite matches column names without regard to case, so the lowercase forms
                    // in other tables are separate columns of those tables only.
                    values.put("mangaLastUpdateTime", tb.getMangaLastUpdateTime());
                    values.put("chapterType", tb.getChapterType());
                    values.put("mangaHideReason", tb.getMangaHideReason());
                    values.put("synctime", tb.getSyncTime());
                    values.put("clip_page", tb.getClipPage());
                    values.put("isadd", tb.getIsAdd());
                    values.put("iscache", tb.getIsCache());
                    values.put("isshowmoment", tb.getIsShowMoment());
                    values.put("isover", tb.getIsOver());
                    database.insert("history_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertJsons(List<JsonTableBean> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (JsonTableBean tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // queryJsons reads jsonkey back with getInt, and jsonsavetime and jsonvalue as
                    // strings.
                    values.put("jsonid", tb.getJsonId());
                    values.put("jsonkey", tb.getJsonKey());
                    values.put("jsonvalue", tb.getJsonValue());
                    values.put("jsonsavetime", tb.getJsonSaveTime());
                    database.insert("json_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertOfflineCartoons(List<OfflineCartoonTableBean> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (OfflineCartoonTableBean tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // Every column written here is read back by queryOfflineCartoons through
                    // getColumnIndex.
                    values.put("userid", tb.getUserId());
                    values.put("cartoonid", tb.getCartoonId());
                    values.put("cartoonname", tb.getCartoonName());
                    values.put("cartoonpic", tb.getCartoonPic());
                    values.put("sectionname", tb.getSectionName());
                    values.put("sectionnametitle", tb.getSectionNameTitle());
                    values.put("sectionid", tb.getSectionId());
                    values.put("count", tb.getCount());
                    values.put("curcount", tb.getCurCount());
                    values.put("sectiontype", tb.getSectionType());
                    values.put("chaptertype", tb.getChapterType());
                    values.put("offlinestate", tb.getOfflineState());
                    values.put("localurl", tb.getLocalUrl());
                    values.put("finishsectionids", tb.getFinishSectionIds());
                    values.put("sectionsort", tb.getSectionSort());
                    values.put("isover", tb.getIsOver());
                    database.insert("offline_cartoon_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertSearchRecords(List<SearchRecordTableBean> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (SearchRecordTableBean tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // Only the search text is written. The _id that querySearchRecords sorts by is
                    // not supplied here.
                    values.put("searchrecord", tb.getSearchRecord());
                    database.insert("search_record_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertSectionReadCounts(List<SectionReadCountEntity> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (SectionReadCountEntity tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // One row is written per bean, with user, manga and section ids only.
                    values.put("userid", tb.getUserId());
                    values.put("mangaid", tb.getMangaId());
                    values.put("sectionid", tb.getSectionId());
                    database.insert("section_read_count_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    public void insertX18Cookies(List<X18CookieEntity> list) {
        if (CommonUtils.isEmpty(list)) {
            return;
        }
        try {
            database.beginTransaction();
            for (X18CookieEntity tb : list) {
                if (tb != null) {
                    ContentValues values = new ContentValues();
                    // queryX18Cookies reads time back with getLong and vulgar with getInt.
                    values.put("userid", tb.getUserId());
                    values.put("vulgar", tb.getVulgar());
                    values.put("cartoonid", tb.getCartoonId());
                    values.put("time", tb.getTime());
                    database.insert("x18_cookie_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    /* ************读取************ */

    public ArrayList<CacheTableBean> queryCaches() {

        // Registered before the query, as in every query method below; a failed read removes the
        // mark again, so clearAllTables drops only the tables that were read in full.
        tableNames.add("cache_table");

        // Every query method follows this pattern: the result list is created before the try, so
        // it is returned even after an error, holding the rows read up to that point.
        ArrayList<CacheTableBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM cache_table";
            // The SQL has no placeholders, so the selection arguments are null. A missing table
            // makes rawQuery throw, and control goes to the catch.
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CacheTableBean tb = new CacheTableBean();
                // getColumnIndex returns -1 for a missing column instead of throwing.
                // queryCollects, queryCollectsByUser, queryCollectLists and queryHistories use
                // getColumnIndexOrThrow instead.
                tb.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                tb.setJsonType(cursor.getInt(cursor.getColumnIndex("jsontype")));
                tb.setJsonId(cursor.getInt(cursor.getColumnIndex("jsonid")));
                tb.setJsonSaveTime(cursor.getString(cursor.getColumnIndex("jsonsavetime")));
                tb.setJsonValue(cursor.getString(cursor.getColumnIndex("jsonvalue")));
                list.add(tb);
            }
        } catch (Exception e) {
            // Shared rule for the query methods: an error is logged and the rows read so far are
            // returned, never null. exportAll iterates the result without a null check. The table
            // is no longer marked, so clearAllTables keeps the rows that could not be read.
            LogUtils.error(e);
            tableNames.remove("cache_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public ArrayList<OfflineCartoonTableBean> queryOfflineCartoons() {

        // Registration and removal follow the same rule as queryCaches.
        tableNames.add("offline_cartoon_table");

        ArrayList<OfflineCartoonTableBean> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM offline_cartoon_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                OfflineCartoonTableBean tb = new OfflineCartoonTableBean();
                // colid is reused for each lookup. With getColumnIndex, a missing column gives -1,
                // which is passed on to the getter.
                int colid = cursor.getColumnIndex("userid");
                tb.setUserId(cursor.getInt(colid));
                colid = cursor.getColumnIndex("cartoonid");
                tb.setCartoonId(cursor.getInt(colid));
                colid = cursor.getColumnIndex("cartoonname");
                tb.setCartoonName(cursor.getString(colid));
                colid = cursor.getColumnIndex("cartoonpic");
                tb.setCartoonPic(cursor.getString(colid));
                colid = cursor.getColumnIndex("sectionname");
                tb.setSectionName(cursor.getString(colid));
                colid = cursor.getColumnIndex("sectionnametitle");
                tb.setSectionNameTitle(cursor.getString(colid));
                colid = cursor.getColumnIndex("sectionid");
                tb.setSectionId(cursor.getInt(colid));
                colid = cursor.getColumnIndex("count");
                tb.setCount(cursor.getInt(colid));
                colid = cursor.getColumnIndex("curcount");
                tb.setCurCount(cursor.getInt(colid));
                colid = cursor.getColumnIndex("sectiontype");
                tb.setSectionType(cursor.getInt(colid));
                colid = cursor.getColumnIndex("chaptertype");
                tb.setChapterType(cursor.getInt(colid));
                colid = cursor.getColumnIndex("offlinestate");
                tb.setOfflineState(cursor.getInt(colid));
                colid = cursor.getColumnIndex("localurl");
                tb.setLocalUrl(cursor.getString(colid));
                colid = cursor.getColumnIndex("finishsectionids");
                tb.setFinishSectionIds(cursor.getString(colid));
                colid = cursor.getColumnIndex("sectionsort");
                tb.setSectionSort(cursor.getInt(colid));
                colid = cursor.getColumnIndex("isover");
                tb.setIsOver(cursor.getInt(colid));

                result.add(tb);
            }

        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("offline_cartoon_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /** 读取分类列表 */
    public ArrayList<ClassifyListTableBean> queryClassifyLists() {

        // exportAll reads classify_list_table, but no insert method here writes it.
        tableNames.add("classify_list_table");

        ArrayList<ClassifyListTableBean> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM classify_list_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ClassifyListTableBean tb = new ClassifyListTableBean();
                // listlabel, listlabelid and listsort are read as ints, and listjson as a string.
                tb.setListLabel(cursor.getInt(cursor.getColumnIndex("listlabel")));
                tb.setListLabelId(cursor.getInt(cursor.getColumnIndex("listlabelid")));
                tb.setListSort(cursor.getInt(cursor.getColumnIndex("listsort")));
                tb.setListJson(cursor.getString(cursor.getColumnIndex("listjson")));
                result.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("classify_list_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public ArrayList<ClickSectionTableBean> queryClickSections() {

        // Registered under the same name that insertClickSections writes to.
        tableNames.add("click_section_table");

        ArrayList<ClickSectionTableBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM click_section_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ClickSectionTableBean tb = new ClickSectionTableBean();
                tb.setMangaId(cursor.getInt(cursor.getColumnIndex("mangaid")));
                tb.setSectionId(cursor.getInt(cursor.getColumnIndex("sectionid")));
                tb.setSectionClickTime(cursor.getString(cursor.getColumnIndex("sectionclicktime")));
                list.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("click_section_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 查询所有关注
     */
    public ArrayList<CollectRecord> queryCollects() {

        // collect_table may also have been registered by queryCollectsByUser, so it can appear
        // twice in tableNames.
        tableNames.add("collect_table");

        ArrayList<CollectRecord> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM collect_table";

            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CollectRecord tb = new CollectRecord();

                int colid = cursor.getColumnIndexOrThrow("userid");
                tb.setUserId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("mangaid");
                tb.setMangaId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("manganame");
                tb.setMangaName((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("isnewest");
                tb.setIsNewest((cursor.getInt(colid)));
                colid = cursor.getColumnIndexOrThrow("mangapic");
                tb.setMangaPic((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("section");
                tb.setSection(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("sectiontitle");
                tb.setSectionTitle(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("update_time");
                // Here update_time and sync_time are read with getLong, while queryCollectsByUser
                // reads them as strings and converts them with CommonUtils.toLong.
                tb.setUpdateTime(cursor.getLong(colid));
                colid = cursor.getColumnIndexOrThrow("chaptertype");
                tb.setChapterType(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("sync_time");
                tb.setSyncTime(cursor.getLong(colid));
                colid = cursor.getColumnIndexOrThrow("isSerialize");
                tb.setIsSerialize(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("mangahidereason");
                tb.setMangaHideReason((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("iscollect");
                tb.setIsCollect(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("iscache");
                tb.setIsCache(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isshowmoment");
                tb.setIsShowMoment(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isover");
                tb.setIsOver(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("sortTimestamp");
                // sortTimestamp is read with getInt and stored through setSortTimestamp.
                tb.setSortTimestamp(cursor.getInt(colid));

                result.add(tb);
            }

        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("collect_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /** 读取关注列表 */
    public ArrayList<CollectListTableBean> queryCollectLists() {

        // collect_list_table is read by exportAll, but no insert method here writes it.
        tableNames.add("collect_list_table");

        ArrayList<CollectListTableBean> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM collect_list_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CollectListTableBean tb = new CollectListTableBean();
                int colid = cursor.getColumnIndexOrThrow("userid");
                tb.setUserId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("cartoonid");
                tb.setCartoonId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("cartoonname");
                tb.setCartoonName((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("isnewest");
                tb.setIsNewest((cursor.getInt(colid)));
                colid = cursor.getColumnIndexOrThrow("cartoonpic");
                tb.setCartoonPic((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("section");
                tb.setSection(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("sectiontitle");
                tb.setSectionTitle(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("update_time");
                // update_time, sync_time and time are kept as strings in this bean, unlike the
                // long values used for collect_table.
                tb.setUpdateTime(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("chaptertype");
                tb.setChapterType(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("sync_time");
                tb.setSyncTime(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("isSerialize");
                tb.setIsSerialize(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("hot");
                tb.setHot(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("time");
                tb.setTime(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("sort");
                tb.setSort(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("readsectionapppage");
                tb.setReadSectionAppPage(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("readsectionpage");
                tb.setReadSectionPage(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("ordersort");
                tb.setOrderSort(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("readsection");
                tb.setReadSection(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("readsectionid");
                tb.setReadSectionId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("readsectiontitle");
                tb.setReadSectionTitle(cursor.getString(colid));
                result.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("collect_list_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public ArrayList<HadReadTableBean> queryHadRead() {

        // had_read_table is read by exportAll, but no insert method here writes it.
        tableNames.add("had_read_table");

        ArrayList<HadReadTableBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM had_read_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                HadReadTableBean tb = new HadReadTableBean();
                // All six columns are read as ints.
                tb.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                tb.setCartoonId(cursor.getInt(cursor.getColumnIndex("cartoonid")));
                tb.setAppReadPage(cursor.getInt(cursor.getColumnIndex("appreadpage")));
                tb.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
                tb.setRemoteReadPage(cursor.getInt(cursor.getColumnIndex("remotereadpage")));
                tb.setSectionId(cursor.getInt(cursor.getColumnIndex("sectionid")));
                list.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("had_read_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /** 读取历史观看 */
    public ArrayList<HistoryTableBean> queryHistories() {

        // The catch removes history_table only from this method's own registration.
        tableNames.add("history_table");

        ArrayList<HistoryTableBean> result = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM history_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                HistoryTableBean tb = new HistoryTableBean();

                int colid = cursor.getColumnIndexOrThrow("userid");
                tb.setUserId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("mangaid");
                tb.setMangaId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("manganame");
                tb.setMangaName((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("mangacover");
                tb.setMangaCover((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("sectionname");
                tb.setSectionName(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("sectiontitle");
                tb.setSectionTitle(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("readsection");
                tb.setReadSection(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("readsectionid");
                tb.setReadSectionId(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("readsectiontitle");
                tb.setReadSectionTitle(cursor.getString(colid));
                colid = cursor.getColumnIndexOrThrow("readsectionpage");
                tb.setReadSectionPage(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("readsectionapppage");
                tb.setReadSectionAppPage(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isnewest");
                tb.setIsNewest(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isserialize");
                tb.setIsSerialize(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("mangaLastUpdateTime");
                // mangaLastUpdateTime is read as a string and converted with CommonUtils.toLong.
                // synctime is read directly with getLong.
                tb.setMangaLastUpdateTime(CommonUtils.toLong(cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("chapterType");
                tb.setChapterType(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("mangaHideReason");
                tb.setMangaHideReason((cursor.getString(colid)));
                colid = cursor.getColumnIndexOrThrow("synctime");
                tb.setSyncTime((cursor.getLong(colid)));
                colid = cursor.getColumnIndexOrThrow("clip_page");
                tb.setClipPage(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isadd");
                tb.setIsAdd(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("iscache");
                tb.setIsCache(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isshowmoment");
                tb.setIsShowMoment(cursor.getInt(colid));
                colid = cursor.getColumnIndexOrThrow("isover");
                tb.setIsOver(cursor.getInt(colid));

                result.add(tb);
            }

        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("history_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public ArrayList<JsonTableBean> queryJsons() {

        // json_table is filled by insertJsons during saveAll and read back here during exportAll.
        tableNames.add("json_table");

        ArrayList<JsonTableBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM json_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                JsonTableBean tb = new JsonTableBean();
                tb.setJsonId(cursor.getInt(cursor.getColumnIndex("jsonid")));
                // jsonkey is read with getInt.
                tb.setJsonKey(cursor.getInt(cursor.getColumnIndex("jsonkey")));
                tb.setJsonSaveTime(cursor.getString(cursor.getColumnIndex("jsonsavetime")));
                tb.setJsonValue(cursor.getString(cursor.getColumnIndex("jsonvalue")));
                list.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("json_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public ArrayList<RecentlyReadTableBean> queryRecentlyRead() {

        // recently_read_table is registered here, so clearAllTables drops it after a successful
        // read.
        tableNames.add("recently_read_table");

        ArrayList<RecentlyReadTableBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM recently_read_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                RecentlyReadTableBean tb = new RecentlyReadTableBean();
                tb.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                tb.setCartoonId(cursor.getInt(cursor.getColumnIndex("cartoonid")));
                tb.setSectionId(cursor.getInt(cursor.getColumnIndex("sectionid")));
                tb.setCartoonName(cursor.getString(cursor.getColumnIndex("cartoonname")));
                tb.setHadSaw(cursor.getString(cursor.getColumnIndex("hadsaw")));
                tb.setSectionTitle(cursor.getString(cursor.getColumnIndex("sectiontitle")));
                tb.setCartoonPic(cursor.getString(cursor.getColumnIndex("cartoonpic")));
                tb.setNewSection(cursor.getString(cursor.getColumnIndex("newsection")));
                tb.setNewSectionId(cursor.getInt(cursor.getColumnIndex("newsectionid")));
                // newsectiontitle is read with getInt, while newsectiontitle2 is read with
                // getString.
                tb.setNewSectionTitle(cursor.getInt(cursor.getColumnIndex("newsectiontitle")));
                tb.setTime(cursor.getString(cursor.getColumnIndex("time")));
                tb.setReadSectionPage(cursor.getInt(cursor.getColumnIndex("readsectionpage")));
                tb.setReadSectionAppPage(cursor.getInt(cursor.getColumnIndex("readsectionapppage")));
                tb.setSyncTime(cursor.getString(cursor.getColumnIndex("sync_time")));
                tb.setIsSerialize(cursor.getInt(cursor.getColumnIndex("isSerialize")));
                tb.setNewSectionTitle2(cursor.getString(cursor.getColumnIndex("newsectiontitle2")));
                tb.setClipPage(cursor.getInt(cursor.getColumnIndex("clip_page")));
                list.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("recently_read_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 读取搜索记录
     */
    public ArrayList<SearchRecordTableBean> querySearchRecords() {

        // Same registration rule as the other query methods.
        tableNames.add("search_record_table");

        ArrayList<SearchRecordTableBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back with the highest _id first. For _id values 1, 2 and 3 the list holds
            // the rows for 3, 2 and 1. The trailing space in the SQL has no effect.
            String sql = "SELECT * FROM search_record_table order by _id desc ";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SearchRecordTableBean tb = new SearchRecordTableBean();
                tb.setSearchRecord(cursor.getString(cursor.getColumnIndex("searchrecord")));
                list.add(tb);

            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("search_record_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public ArrayList<SectionReadCountEntity> querySectionReadCounts() {

        // section_read_count_table is filled by insertSectionReadCounts and read back here.
        tableNames.add("section_read_count_table");

        ArrayList<SectionReadCountEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM section_read_count_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SectionReadCountEntity tb = new SectionReadCountEntity();
                // All three ids are read as ints, matching the three columns that
                // insertSectionReadCounts writes.
                tb.setMangaId(cursor.getInt(cursor.getColumnIndex("mangaid")));
                tb.setSectionId(cursor.getInt(cursor.getColumnIndex("sectionid")));
                tb.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                list.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("section_read_count_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /** 查询X18 Cookie表 */
    public ArrayList<X18CookieEntity> queryX18Cookies() {

        // x18_cookie_table is filled by insertX18Cookies and read back here.
        tableNames.add("x18_cookie_table");

        ArrayList<X18CookieEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM x18_cookie_table";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                X18CookieEntity tb = new X18CookieEntity();
                tb.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
                tb.setCartoonId(cursor.getInt(cursor.getColumnIndex("cartoonid")));
                // time is read with getLong, so the value is kept as a long in the bean.
                tb.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                tb.setVulgar(cursor.getInt(cursor.getColumnIndex("vulgar")));
                list.add(tb);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            tableNames.remove("x18_cookie_table");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

}

/*
 * Keeps an SQLite table of offline comic sections, one row per cartoon id and section id, and
 * turns its rows into download state, progress, reading-order neighbours and per-cartoon
 * summaries. The save methods update a row by that id pair and insert one only when no row
 * matched. Bulk state changes skip rows whose offlinestate is 6, the one value isSectionDownloaded
 * accepts. Each public method opens the database through a parent-class helper and closes it in
 * its own finally block or at its end. The private query helpers take an already open database and
 * never close it, so the listing methods can run a whole pass on one open connection.
 */
package cachedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.cachedb.CacheDatabase;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.OfflineDetailBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.entity.MangaSectionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields; every member is static and reaches the database through openDatabase,
 * closeDatabase, closeCursor, updateRows and deleteRows from the parent class.
 */
public class DownloadTask extends CacheDatabase {

    /**
     * @param aCartoonIds 检测的漫画ID
     * @return 是否有漫画存在离线记录
     */
    public static boolean isAnyCartoonOffline(ArrayList<Integer> aCartoonIds) {
        // An empty id list returns false before the database is opened.
        boolean tIsOffline = false;
        if (StringUtils.isEmptyCollection(aCartoonIds)) {
            return tIsOffline;
        }
        Cursor tCursor = null;
        SQLiteDatabase tDatabase = openDatabase();
        try {
            // Runs one query per id and stops at the first id that has any row. With ids [3, 7, 9]
            // and rows only for 7, id 9 is never queried.
            for (Integer tCartoonId : aCartoonIds) {
                // Releases the previous iteration's cursor before the reference is replaced; the
                // finally block closes the last one.
                closeCursor(tCursor);
                tCursor = tDatabase.rawQuery("SELECT cartoonid"
                        + " FROM offline_cartoon_table"
                        + " WHERE cartoonid =? ",
                        new String[]{String.valueOf(tCartoonId.intValue())});
                // A single row in any offlinestate is enough; the row's state is not checked.
                if (tCursor.getCount() > 0) {
                    tIsOffline = true;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tIsOffline;
    }

    /**
     * @param aCartoonId    漫画ID
     * @param aName         漫画名
     * @param aSectionBean  章节
     * @param aLocalUrl     保存路径
     */
    public static void saveSection(int aCartoonId, String aName,MangaSectionEntity aSectionBean, String aLocalUrl) {
        // Writes the progress columns curcount and count and the caller's path. It does not write
        // sectionsort, sectionnametitle or cartoonpic, so an existing row keeps those values.
        ContentValues values = new ContentValues();
        values.put("cartoonid", aCartoonId);
        values.put("cartoonname", aName);
        values.put("sectionid", aSectionBean.getSectionId());
        values.put("sectionname", aSectionBean.getSectionName());
        values.put("chaptertype", aSectionBean.getSectionType());
        values.put("offlinestate", aSectionBean.getOfflineState());
        values.put("curcount", aSectionBean.getCurCount());
        values.put("count", aSectionBean.getCount());
        values.put("localurl", aLocalUrl);

        String[] tSelection = new String[]{String.valueOf(aCartoonId), String.valueOf(aSectionBean.getSectionId())};
        SQLiteDatabase database = openDatabase();
        try {
            // The pair of cartoonid and sectionid acts as the row key. Updating first keeps the
            // existing row's _id, and queryCartoonIds orders cartoons by _id.
            int tAffect = database.update("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", tSelection);
            // An insert runs only when the update matched no row.
            if (tAffect <= 0) {
                database.insert("offline_cartoon_table", null, values);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            closeDatabase();
        }
    }

    public static void updateSectionProgress(int aCartoonId, int aSectionId, int aCurCount, int aCount) {
        ContentValues values = new ContentValues();
        values.put("curcount", aCurCount);
        // A count of -1 means "keep the stored total". For example, (12, 5, 3, -1) sets curcount
        // to 3 and leaves count as it is.
        if (-1 != aCount) {
            values.put("count", aCount);
        }
        String[] tSelection = new String[]{String.valueOf(aCartoonId), String.valueOf(aSectionId)};
        // Changes only a row that already exists; unlike saveSection, it never inserts.
        updateRows("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", tSelection);
    }

    /**
     * 保存离线章节
     *
     * @param aCartoonId       漫画ID
     * @param aCartoonName     漫画名
     * @param aCartoonCover    漫画封面
     * @param aEntity          章节
     */
    public static void saveSectionRecord(int aCartoonId, String aCartoonName, String aCartoonCover, MangaSectionEntity aEntity) {
        SQLiteDatabase database = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("cartoonid", aCartoonId);
            values.put("cartoonname", aCartoonName);
            values.put("sectionid", aEntity.getSectionId());
            values.put("sectionname", aEntity.getSectionName());
            values.put("sectionnametitle", aEntity.getSectionTitle());
            values.put("cartoonpic", aCartoonCover);
            values.put("chaptertype", aEntity.getSectionType());
            values.put("offlinestate", aEntity.getOfflineState());
            // Always stores the current AppConfig.downloadPath, not a path from the caller. On
            // update this replaces a path that saveSection or updateLocalUrl stored earlier.
            values.put("localurl", AppConfig.downloadPath);
            // This sort value is what getSectionSort, the next and previous lookups,
            // getOfflineDetails and getSectionIds read.
            values.put("sectionsort", aEntity.getSectionSort());

            String[] tSelection = new String[]{String.valueOf(aCartoonId), String.valueOf(aEntity.getSectionId())};
            int tAffect = database.update("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", tSelection);
            // An insert runs only when exactly zero rows were updated. Unlike saveSections, there
            // is no transaction around the update and insert.
            if (0 == tAffect) {
                database.insert("offline_cartoon_table", null, values);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * 保存多章离线章节列表
     *
     * @param aCartoonId      漫画ID
     * @param aCartoonName    漫画名
     * @param aCartoonCover   漫画封面
     * @param aList            章节列表
     */
    public static void saveSections(int aCartoonId, String aCartoonName, String aCartoonCover, List<MangaSectionEntity> aList) {
        SQLiteDatabase database = openDatabase();
        try {
            // The whole list runs in one transaction. If any item throws, setTransactionSuccessful
            // is skipped, so endTransaction rolls back every item. With three sections and a
            // failure on the third, none is saved.
            database.beginTransaction();
            for (MangaSectionEntity mangaSectionEntity : aList) {
                // Each item gets its own values, with the same columns and update-then-insert rule
                // as saveSectionRecord.
                ContentValues values = new ContentValues();
                values.put("cartoonid", aCartoonId);
                values.put("cartoonname", aCartoonName);
                values.put("sectionid", mangaSectionEntity.getSectionId());
                values.put("sectionname", mangaSectionEntity.getSectionName());
                values.put("sectionnametitle", mangaSectionEntity.getSectionTitle());
                values.put("cartoonpic", aCartoonCover);
                values.put("chaptertype", mangaSectionEntity.getSectionType());
                values.put("offlinestate", mangaSectionEntity.getOfflineState());
                values.put("localurl", AppConfig.downloadPath);
                values.put("sectionsort", mangaSectionEntity.getSectionSort());

                String[] tSelection = new String[]{String.valueOf(aCartoonId), String.valueOf(mangaSectionEntity.getSectionId())};
                int tAffect = database.update("offline_cartoon_table", values, "cartoonid =? AND sectionid =?", tSelection);
                if (0 == tAffect) {
                    database.insert("offline_cartoon_table", null, values);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // The transaction must be ended before closeDatabase is called. This runs on success
            // and failure alike.
            database.endTransaction();
            closeDatabase();
        }
    }

    /**
     * @param aCartoonId   漫画ID
     * @param aSectionId   章节ID
     * @param aNewLocalUrl 本地路径
     * @return 执行影响的行
     */
    public static int updateLocalUrl(int aCartoonId, int aSectionId, String aNewLocalUrl) {
        // Stays -1 only if the update throws. Otherwise it holds the number of rows changed, which
        // is 0 when the pair has no row; nothing is inserted.
        int tAffect = -1;

        SQLiteDatabase database = openDatabase();
        String whereClause = "cartoonid = ? AND sectionid = ?";
        String[] tWhereArgs = new String[]{String.valueOf(aCartoonId), String.valueOf(aSectionId)};
        ContentValues values = new ContentValues();
        values.put("localurl", aNewLocalUrl);
        try {
            tAffect = database.update("offline_cartoon_table", values, whereClause, tWhereArgs);
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeDatabase();
        }
        return tAffect;
    }

    /**
     * @param aList 更新漫画封面
     */
    public static void updateCartoonCovers(ArrayList<MangaDetailBean> aList) {
        // An empty list returns before the database is opened.
        if (StringUtils.isEmptyCollection(aList)) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        try {
            // All covers in the list commit together or not at all.
            database.beginTransaction();
            for (MangaDetailBean mangaDetailBean : aList) {
                String[] tSelection = new String[]{String.valueOf(mangaDetailBean.getMangaId())};
                ContentValues values = new ContentValues();
                // cartoonid is set to the same value the where clause matches, so only cartoonpic
                // actually changes. It changes on every section row of that cartoon.
                values.put("cartoonid", mangaDetailBean.getMangaId());
                values.put("cartoonpic", mangaDetailBean.getMangaCoverimageUrl());
                database.update("offline_cartoon_table", values, "cartoonid =? ", tSelection);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (null != database) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * @param aList 更新漫画信息
     */
    public static void updateCartoonInfos(ArrayList<MangaDetailBean> aList) {
        if (StringUtils.isEmptyCollection(aList)) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        try {
            // There is no transaction here, so each cartoon's update commits on its own. An
            // exception partway through keeps the updates already made.
            for (MangaDetailBean mangaDetailBean : aList) {
                String[] tSelection = new String[]{String.valueOf(mangaDetailBean.getMangaId())};
                ContentValues values = new ContentValues();
                // Blank names and covers are left out so they do not overwrite stored values.
                // chaptertype and isover are written every time.
                if (!StringUtils.isEmptyString(mangaDetailBean.getMangaName())) {
                    values.put("cartoonname", mangaDetailBean.getMangaName());
                }
                if (!StringUtils.isEmptyString(mangaDetailBean.getMangaCoverimageUrl())) {
                    values.put("cartoonpic", mangaDetailBean.getMangaCoverimageUrl());
                }
                values.put("chaptertype", mangaDetailBean.getMangaSectionType());
                values.put("isover", mangaDetailBean.getMangaIsOver());
                database.update("offline_cartoon_table", values, "cartoonid =? ", tSelection);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * 更新章节排序
     */
    public static void updateSectionSorts(ArrayList<MangaSectionBean> aList) {
        if (StringUtils.isEmptyCollection(aList)) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        try {
            database.beginTransaction();
            for (MangaSectionBean mangaSectionBean : aList) {
                // Matches on sectionid alone, so every row with that section id is updated,
                // whatever its cartoonid.
                String[] tSelection = new String[]{String.valueOf(mangaSectionBean.getSectionId())};
                ContentValues values = new ContentValues();
                values.put("sectionsort", mangaSectionBean.getSectionSort());
                // A section id with no row updates nothing; no row is created.
                database.update("offline_cartoon_table", values, "sectionid = ? ", tSelection);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            if (null != database) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    public static void updateAllOfflineState(int aOfflineState) {
        // Rows already in state 6 are excluded. With rows in states 4, 5 and 6 and aOfflineState
        // 3, the first two become 3 and the third is unchanged.
        String[] tSelection = new String[]{String.valueOf(6)};
        ContentValues values = new ContentValues();
        values.put("offlinestate", aOfflineState);
        updateRows("offline_cartoon_table", values, "offlinestate<> ?", tSelection);
    }

    public static void updateCartoonOfflineState(int aOfflineState, int aCartoonId) {
        // Uses the same exclusion of state 6 as updateAllOfflineState, limited to one cartoon's
        // rows.
        String[] tSelection = new String[]{String.valueOf(6), String.valueOf(aCartoonId)};
        ContentValues values = new ContentValues();
        values.put("offlinestate", aOfflineState);
        updateRows("offline_cartoon_table", values, "offlinestate<> ? AND cartoonid =? ", tSelection);
    }

    /**
     * @param aState     漫画离线状态
     * @param aCartoonId 漫画ID
     * @param aSectionId 章节ID
     */
    public static void updateSectionOfflineState(int aState, int aCartoonId, int aSectionId) {
        // Even a single section in state 6 cannot be changed here. In this class, only
        // saveSection, saveSectionRecord and saveSections write offlinestate without that
        // condition.
        String[] tSelection = new String[]{String.valueOf(6), String.valueOf(aCartoonId), String.valueOf(aSectionId)};
        ContentValues values = new ContentValues();
        values.put("offlinestate", aState);
        updateRows("offline_cartoon_table", values, "offlinestate<> ? AND cartoonid =? AND sectionid =?", tSelection);
    }

    /**
     * @param aCartoonId 删除漫画
     */
    public static void deleteCartoon(int aCartoonId) {
        // Removes every section row of the cartoon. After this, isAnyCartoonOffline no longer
        // finds the id.
        String[] tSelection = new String[]{String.valueOf(aCartoonId)};
        deleteRows("offline_cartoon_table", "cartoonid =?", tSelection);
    }

    public static void deleteSection(int aCartoonId, int aSectionId) {
        // Removes the one row for the pair; the cartoon's other sections stay.
        String[] tSelection = new String[]{String.valueOf(aCartoonId), String.valueOf(aSectionId)};
        deleteRows("offline_cartoon_table", "cartoonid =? AND sectionid =?", tSelection);
    }

    /**
     * @param aCartoonId 漫画ID
     * @param aSectionId 章节ID
     * @return 章节是否已下载
     */
    public static boolean isSectionDownloaded(int aCartoonId, int aSectionId) {
        // False when there is no row, when the state is not 6, or when the query throws.
        boolean tIsDownloaded = false;
        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            String tSelection = "SELECT offlinestate FROM offline_cartoon_table" +
                    " WHERE cartoonid = ? AND sectionid =?";
            tCursor = database.rawQuery(tSelection, new String[]{
                    String.valueOf(aCartoonId),
                    String.valueOf(aSectionId)});
            // Only the first row is read, since the save methods keep one row per pair.
            if (tCursor.moveToFirst()) {
                int tStatus = tCursor.getInt(tCursor.getColumnIndexOrThrow("offlinestate"));
                if (6 == tStatus) {
                    tIsDownloaded = true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tIsDownloaded;
    }

    public static ArrayList<String> getLocalUrls(int aCartoonId) {
        ArrayList<String> tList = new ArrayList<>();

        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            // DISTINCT collapses sections that share a path. A cartoon with twenty sections saved
            // under one path gives a single entry.
            String tSql = "SELECT distinct localurl FROM offline_cartoon_table"
                    + " WHERE cartoonid =? ";
            tCursor = database.rawQuery(tSql, new String[]{String.valueOf(aCartoonId)});
            while (tCursor.moveToNext()) {
                String tUrl = tCursor.getString(tCursor.getColumnIndexOrThrow("localurl"));
                // An empty or null stored path is replaced by AppConfig.cartoonDirPath plus
                // "download/". The replacement happens after the SQL DISTINCT, so it applies per
                // distinct value.
                if (!TextUtils.isEmpty(tUrl)) {
                    tList.add(tUrl);
                }else {
                    tList.add(AppConfig.cartoonDirPath+"download/");
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }

        return tList;
    }

    public static int getNextSectionId(int aCartoonId, int aSectionId) {
        int tNextSectionId = -1;
        // getSectionSort opens and closes the database on its own before this method opens it
        // again.
        int tSortNow = getSectionSort(aCartoonId, aSectionId);
        // Returns -1 when the section has no row (sort -1) or its sort is zero or negative, so
        // sections stored with sort 0 have no neighbours.
        if (tSortNow <= 0) {
            return tNextSectionId;
        }
        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            // Only rows in state 6 are candidates, and the smallest sort above the current one
            // comes first. With state-6 sorts 1, 2 and 4 and current sort 2, the result is the
            // section with sort 4, even if a sort-3 row exists in state 5.
            String tSelection = "SELECT sectionid FROM offline_cartoon_table" +
                    " WHERE cartoonid = ? AND sectionsort > " + tSortNow + " AND offlinestate = ? order by sectionsort asc";
            tCursor = database.rawQuery(tSelection, new String[]{
                    String.valueOf(aCartoonId),
                    String.valueOf(6)});
            // When no later row qualifies, the result stays -1.
            if (tCursor.moveToFirst()) {
                tNextSectionId = tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionid"));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tNextSectionId;
    }

    public static int getPrevSectionId(int aCartoonId, int aSectionId) {
        int tPrevSectionId = -1;
        int tSortNow = getSectionSort(aCartoonId, aSectionId);
        if (tSortNow <= 0) {
            return tPrevSectionId;
        }
        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            // Candidates are rows with a smaller sectionsort. Among them, the row with the
            // highest sectionsort is returned.
            String tSelection = "SELECT sectionid FROM offline_cartoon_table" +
                    " WHERE cartoonid = ? AND sectionsort < " + tSortNow + " AND offlinestate = ? order by sectionsort desc";
            // Uses the same state-6 filter as getNextSectionId. With current sort 4 and qualifying
            // sorts 1 and 2, the result is the section with sort 2.
            tCursor = database.rawQuery(tSelection, new String[]{
                    String.valueOf(aCartoonId),
                    String.valueOf(6)});
            // When the current section is the earliest qualifying one, the result stays -1.
            if (tCursor.moveToFirst()) {
                tPrevSectionId = tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionid"));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tPrevSectionId;
    }

    /**
     * @param aCartoonId 漫画ID
     * @param aSectionId 章节ID
     * @return 章节排序
     */
    public static int getSectionSort(int aCartoonId, int aSectionId) {
        // -1 means no row or a failed query. A stored 0 comes back as 0, and callers treat both as
        // having no position.
        int tSort = -1;
        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            String tSelection = "SELECT sectionsort FROM offline_cartoon_table" +
                    " WHERE cartoonid = ? AND sectionid =?";
            tCursor = database.rawQuery(tSelection, new String[]{
                    String.valueOf(aCartoonId),
                    String.valueOf(aSectionId)});
            if (tCursor.moveToFirst()) {
                tSort = tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionsort"));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tSort;
    }

    /**
     * @param aCartoonId 漫画ID
     * @param aSectionId 章节ID
     * @return 章节本地路径
     */
    public static String getLocalUrl(int aCartoonId, int aSectionId) {
        // Null means no row or a failed query. Unlike getLocalUrls, no fallback path is used, so a
        // stored empty value is returned as it is.
        String tLocalUrl = null;
        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            String tSelection = "SELECT localurl FROM offline_cartoon_table" +
                    " WHERE cartoonid = ? AND sectionid =?";
            tCursor = database.rawQuery(tSelection, new String[]{
                    String.valueOf(aCartoonId),
                    String.valueOf(aSectionId)});
            if (tCursor.moveToFirst()) {
                tLocalUrl = tCursor.getString(tCursor.getColumnIndexOrThrow("localurl"));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tLocalUrl;
    }

    /**
     * @param aCartoonId 查询漫画
     * @return 漫画章节列表
     */
    public static ArrayList<MangaSectionEntity> getSectionEntities(int aCartoonId) {
        ArrayList<MangaSectionEntity> tList = new ArrayList<>();

        String[] tSelectionArgs = new String[]{String.valueOf(aCartoonId)};

        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;

        try {
            // Only state, count, sectionid and curcount are selected. Name, type and sort stay at
            // the entity's defaults, and there is no ORDER BY.
            String tSql = "SELECT offlinestate,count,sectionid,curcount FROM offline_cartoon_table"
                    + " WHERE cartoonid =? ";
            tCursor = database.rawQuery(tSql, tSelectionArgs);
            while (tCursor.moveToNext()) {
                MangaSectionEntity tEntity = new MangaSectionEntity();
                tEntity.setSectionId(tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionid")));
                tEntity.setOfflineState(tCursor.getInt(tCursor.getColumnIndexOrThrow("offlinestate")));
                tEntity.setCount(tCursor.getInt(tCursor.getColumnIndexOrThrow("count")));
                tEntity.setCurCount(tCursor.getInt(tCursor.getColumnIndexOrThrow("curcount")));
                tList.add(tEntity);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tList;
    }

    /**
     * @return 未完成章节ID到漫画ID的映射
     */
    public static SparseIntArray getSectionCartoonMap() {
        // Keyed by section id. If two cartoons share a section id, the later row read overwrites
        // the earlier mapping.
        SparseIntArray tSectionCartoonMap = new SparseIntArray();

        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            String tSql = "SELECT offlinestate, cartoonid, sectionid FROM offline_cartoon_table";
            tCursor = database.rawQuery(tSql, null);
            while (tCursor.moveToNext()) {
                int tOfflineState = tCursor.getInt(tCursor.getColumnIndexOrThrow("offlinestate"));
                // Rows are filtered in Java rather than in SQL, so every row of the table is read.
                // Unlike getUnfinishedSectionMap, rows in state 3 are kept.
                if (tOfflineState != 6) {
                    int tCartoonId = tCursor.getInt(tCursor.getColumnIndexOrThrow("cartoonid"));
                    int tSectionId = tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionid"));
                    tSectionCartoonMap.put(tSectionId, tCartoonId);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tSectionCartoonMap;
    }

    /**
     * @param aDatabase 数据库
     * @return 下载任务ID列表
     */
    private static ArrayList<Integer> queryCartoonIds(SQLiteDatabase aDatabase) {
        // Returns null for a missing database; both listing methods check for it.
        if (null == aDatabase) {
            return null;
        }
        Cursor tCursor = null;
        ArrayList<Integer> list = new ArrayList<>();
        try {
            // The tab after SELECT is ordinary whitespace. The order of these ids sets the order
            // of the lists built by getAllDownloadBeans and getAllDownloadBeansWithHistory.
            String tSql = "SELECT\tdistinct cartoonid  FROM offline_cartoon_table order by _id desc";
            tCursor = aDatabase.rawQuery(tSql, null);
            while (tCursor.moveToNext()) {
                list.add(tCursor.getInt(tCursor.getColumnIndexOrThrow("cartoonid")));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        } finally {
            // Only the cursor is closed; the caller owns the database and closes it.
            closeCursor(tCursor);
        }
        return list;
    }

    /**
     * @param aCartoonId 查询下载进度
     * @return 下载进度列表
     */
    public static ArrayList<OfflineDetailBean> getOfflineDetails(int aCartoonId) {
        ArrayList<OfflineDetailBean> tList = new ArrayList<>();
        SQLiteDatabase database = openDatabase();
        Cursor tCursor = null;
        try {
            // Sorted by sectionsort and then sectionid, so sections that share a sort value, such
            // as 0, follow id order.
            String tSql = "SELECT sectionid,sectionname,curcount,count,offlinestate,cartoonpic  FROM offline_cartoon_table" +
                    " WHERE cartoonid = ? order by sectionsort,sectionid";
            tCursor = database.rawQuery(tSql, new String[]{"" + aCartoonId});
            while (tCursor.moveToNext()) {
                OfflineDetailBean bean = new OfflineDetailBean();
                bean.setMangaId(aCartoonId);
                // Columns are read by position 0 to 5 in the order of the SELECT list, so any
                // change to that list must keep this order.
                bean.setSectionId(tCursor.getInt(0));
                bean.setSectionName(tCursor.getString(1));
                bean.setOfflineCurCount(tCursor.getInt(2));
                bean.setOfflineCount(tCursor.getInt(3));
                bean.setOfflineState(tCursor.getInt(4));
                bean.setShowCover(tCursor.getString(5));
                tList.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // A failure returns an empty list and drops any beans already read.
            tList = new ArrayList<>();
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tList;
    }

    /**
     * @param aCartoonId 查询漫画下载任务
     * @return 漫画下载任务
     */
    public static MangaDownloadBean getDownloadBean(int aCartoonId) {
        MangaDownloadBean tBean = null;
        SQLiteDatabase database = openDatabase();
        // The helper leaves the database open, so it is closed here. A cartoon with no rows still
        // gives a bean, with zero counts and empty names; null comes only from a failed query.
        tBean = queryDownloadBean(aCartoonId, database);
        closeDatabase();
        return tBean;
    }

    /**
     * @param aCartoonId 漫画ID
     * @param aDatabase  数据库
     * @return 下载任务
     */
    private static MangaDownloadBean queryDownloadBean(int aCartoonId, SQLiteDatabase aDatabase) {
        if (null == aDatabase) {
            return null;
        }
        String[] tSelectionArgs = new String[]{String.valueOf(aCartoonId)};
        Cursor tCursor = null;
        MangaDownloadBean bean = new MangaDownloadBean();
        try {
            tCursor = aDatabase.rawQuery("SELECT cartoonname,cartoonpic,offlinestate,sectionname,sectionnametitle,isover"
                    + " FROM offline_cartoon_table"
                    + " WHERE cartoonid =? ORDER BY cartoonid DESC ", tSelectionArgs);
            String tCartoonName = "";
            String tCartoonCover = "";
            // The two totals count different states. Rows in states other than 6, 5 and 4 are
            // counted in neither.
            int tDownComplete = 0;//已下载
            int tDownCount = 0;
            // Starts at 6 and becomes 5 once any row is in state 4 or 5. States [6, 6, 5, 3] give
            // 2 complete, 1 in progress and state 5.
            int tDownState = 6;
            String tSectionName = "";
            String tSectionTitle = "";
            while (tCursor.moveToNext()) {
                int tStatus = tCursor.getInt(tCursor.getColumnIndexOrThrow("offlinestate"));
                if (tStatus == 6) {
                    tDownComplete += 1;
                } else if (tStatus == 5 || tStatus == 4) {
                    tDownCount += 1;
                    tDownState = 5;
                }
                // Each text field keeps the first non-empty value it meets on its own, so the
                // section name and title can come from different rows.
                if (TextUtils.isEmpty(tCartoonName)) {
                    tCartoonName = tCursor.getString(tCursor.getColumnIndexOrThrow("cartoonname"));
                }
                if (TextUtils.isEmpty(tCartoonCover)) {
                    tCartoonCover = tCursor.getString(tCursor.getColumnIndexOrThrow("cartoonpic"));
                }
                if (TextUtils.isEmpty(tSectionName)) {
                    tSectionName = tCursor.getString(tCursor.getColumnIndexOrThrow("sectionname"));
                }
                if (TextUtils.isEmpty(tSectionTitle)) {
                    tSectionTitle = tCursor.getString(tCursor.getColumnIndexOrThrow("sectionnametitle"));
                }
                // Overwritten on every row, so the value from the last row read wins.
                bean.setMangaIsOver(tCursor.getInt(tCursor.getColumnIndexOrThrow("isover")));
            }

            //封装
            bean.setMangaId(aCartoonId);
            bean.setMangaName(tCartoonName);
            bean.setMangaPic(tCartoonCover);
            bean.setDownComplete(tDownComplete);
            bean.setDownCount(tDownCount);
            bean.setSectionName(tSectionName);
            bean.setDownState(tDownState);
            // With name "Ch 5" and title "Return", the newest section is "Ch 5:Return". When only
            // one is present, that one is used. When both are empty, the first branch stores the
            // empty name.
            if (StringUtils.isEmptyString(tSectionTitle)) {
                bean.setMangaNewestSection(tSectionName);
            }else if (StringUtils.isEmptyString(tSectionName)){
                bean.setMangaNewestSection(tSectionTitle);
            } else {
                bean.setMangaNewestSection(tSectionName + ":" + tSectionTitle);
            }
        } catch (Exception e) {
            // A failed query yields null, and getAllDownloadBeans leaves such cartoons out.
            bean = null;
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
        }
        return bean;
    }

    private static MangaDownloadBean queryDownloadBeanWithHistory(int aCartoonId, SQLiteDatabase aDatabase) {
        if (null == aDatabase) {
            return null;
        }
        String[] tSelectionArgs = new String[]{String.valueOf(aCartoonId)};
        Cursor tCursor = null;
        MangaDownloadBean bean = new MangaDownloadBean();

        try {
            // The LEFT JOIN keeps offline rows that have no history, and their history columns
            // come back null. The counts below assume at most one history row per mangaid, because
            // n matching history rows make each offline row appear n times.
            tCursor = aDatabase.rawQuery("SELECT" +
                            " offline_cartoon_table.cartoonname," +
                            "offline_cartoon_table.cartoonpic," +
                            "offline_cartoon_table.offlinestate," +
                            "offline_cartoon_table.sectionname," +
                            "offline_cartoon_table.sectionnametitle," +
                            "offline_cartoon_table.isover," +
                            "history_table.readsection," +
                            "history_table.readsectionid," +
                            "history_table.readsectiontitle," +
                            "history_table.readsectionpage," +
                            "history_table.readsectionapppage," +
                            "history_table.clip_page," +
                            "history_table.synctime" +
                            " FROM offline_cartoon_table" +
                            " LEFT JOIN history_table ON offline_cartoon_table.cartoonid = history_table.mangaid"
                            + " WHERE offline_cartoon_table.cartoonid =? ORDER BY offline_cartoon_table.cartoonid DESC ",
                    tSelectionArgs);
            String tCartoonName = "";
            String tCartoonCover = "";
            int tDownComplete = 0;//已下载
            int tDownCount = 0;
            // The state and the counts are built the same way as in queryDownloadBean.
            int tDownState = 6;
            String tSectionName = "";
            String tSectionTitle = "";
            while (tCursor.moveToNext()) {
                int tStatus = tCursor.getInt(tCursor.getColumnIndexOrThrow("offlinestate"));
                if (tStatus == 6) {
                    tDownComplete += 1;
                } else if (tStatus == 5 || tStatus == 4) {
                    tDownCount += 1;
                    tDownState = 5;
                }
                if (TextUtils.isEmpty(tCartoonName)) {
                    tCartoonName = tCursor.getString(tCursor.getColumnIndexOrThrow("cartoonname"));
                }
                if (TextUtils.isEmpty(tCartoonCover)) {
                    tCartoonCover = tCursor.getString(tCursor.getColumnIndexOrThrow("cartoonpic"));
                }
                if (TextUtils.isEmpty(tSectionName)) {
                    tSectionName = tCursor.getString(tCursor.getColumnIndexOrThrow("sectionname"));
                }
                if (TextUtils.isEmpty(tSectionTitle)) {
                    tSectionTitle = tCursor.getString(tCursor.getColumnIndexOrThrow("sectionnametitle"));
                }
                bean.setMangaIsOver(tCursor.getInt(tCursor.getColumnIndexOrThrow("isover")));
                {//历史记录
                    // The section name, title and sync time keep their first non-empty value. The
                    // section id, both page numbers and clip_page are overwritten on each row, so
                    // the last row read wins.
                    if (StringUtils.isEmptyString(bean.getReadHistorySection())){
                        bean.setReadHistorySection(tCursor.getString(tCursor.getColumnIndexOrThrow("readsection")));
                    }

                    bean.setReadHistorySectionId(tCursor.getInt(tCursor.getColumnIndexOrThrow("readsectionid")));

                    if (StringUtils.isEmptyString(bean.getReadHistorySectionTitle())){
                        bean.setReadHistorySectionTitle(tCursor.getString(tCursor.getColumnIndexOrThrow("readsectiontitle")));
                    }

                    int tPage = tCursor.getInt(tCursor.getColumnIndexOrThrow("readsectionapppage"));
                    bean.setReadHistorySectionAppPage(tPage);
                    tPage = tCursor.getInt(tCursor.getColumnIndexOrThrow("readsectionpage"));
                    bean.setReadHistorySectionPage(tPage);
                    if (StringUtils.isEmptyString(bean.getMangaLastReadTime())){
                        bean.setMangaLastReadTime(tCursor.getString(tCursor.getColumnIndexOrThrow("synctime")));
                    }
                    bean.setClipPage(tCursor.getInt(tCursor.getColumnIndexOrThrow("clip_page")));
                }
            }

            // The summary is put together exactly as in queryDownloadBean, including the rule for
            // the newest-section text.
            bean.setMangaId(aCartoonId);
            bean.setMangaName(tCartoonName);
            bean.setMangaPic(tCartoonCover);
            bean.setDownComplete(tDownComplete);
            bean.setDownCount(tDownCount);
            bean.setSectionName(tSectionName);
            bean.setDownState(tDownState);
            if (StringUtils.isEmptyString(tSectionTitle)) {
                bean.setMangaNewestSection(tSectionName);
            }else if (StringUtils.isEmptyString(tSectionName)){
                bean.setMangaNewestSection(tSectionTitle);
            } else {
                bean.setMangaNewestSection(tSectionName + ":" + tSectionTitle);
            }
        } catch (Exception e) {
            // Any failure, such as a missing column in history_table, makes the whole bean null.
            bean = null;
            LogUtils.e(e);
        } finally {
            closeCursor(tCursor);
        }
        return bean;
    }

    /**
     * 返回本地下载过的所有漫画
     *
     * @return 所有下载任务
     */
    public static ArrayList<MangaDownloadBean> getAllDownloadBeans() {
        ArrayList<MangaDownloadBean> tList = new ArrayList<>();
        // One open database serves the id query and every per-cartoon query, and is closed once at
        // the end.
        SQLiteDatabase database = openDatabase();
        ArrayList<Integer> tCartoonIds = queryCartoonIds(database);
        if (null != tCartoonIds && tCartoonIds.size() > 0) {
            for (Integer tCartoonId : tCartoonIds) {
                MangaDownloadBean tBean = queryDownloadBean(tCartoonId, database);
                // Cartoons whose query failed are skipped, so the list can be shorter than the id
                // list.
                if (null != tBean) {
                    tList.add(tBean);
                }
            }
        }
        closeDatabase();
        return tList;
    }

    /**
     * 返回本地下载过的所有漫画及其阅读记录
     *
     * @return 所有下载任务
     */
    public static ArrayList<MangaDownloadBean> getAllDownloadBeansWithHistory() {
        ArrayList<MangaDownloadBean> tList = new ArrayList<>();
        // Follows the same one-connection pass as getAllDownloadBeans, with reading history joined
        // in for each cartoon.
        SQLiteDatabase database = openDatabase();
        ArrayList<Integer> tCartoonIds = queryCartoonIds(database);
        if (null != tCartoonIds && tCartoonIds.size() > 0) {
            for (Integer tCartoonId : tCartoonIds) {
                MangaDownloadBean tBean = queryDownloadBeanWithHistory(tCartoonId, database);
                if (null != tBean) {
                    tList.add(tBean);
                }
            }
        }
        closeDatabase();
        return tList;
    }

    /**
     * @param aCartoonId 漫画ID
     * @return 排序为0的章节ID列表
     */
    public static ArrayList<Integer> getSectionIds(int aCartoonId) {
        ArrayList<Integer> tList = new ArrayList<>();
        SQLiteDatabase database = openDatabase();

        Cursor tCursor = null;
        try {
            String tSql = "SELECT sectionid  FROM offline_cartoon_table"
                    + " WHERE cartoonid = ? AND sectionsort =? ";
            // Only sections stored with sectionsort 0 are returned. Those are the sections the
            // next and previous lookups give no neighbours.
            tCursor = database.rawQuery(tSql, new String[]{String.valueOf(aCartoonId), String.valueOf(0)});
            while (tCursor.moveToNext()) {
                tList.add(tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionid")));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Null signals a failed query, while an empty list means no sections with sort 0, so
            // callers must tell the two apart.
            tList = null;
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tList;
    }

    /**
     * @return 所有未下载完的章节列表
     */
    public static HashMap<Integer, ArrayList<Integer>> getUnfinishedSectionMap() {
        Cursor tCursor = null;
        // Excludes states 6 and 3, while getSectionCartoonMap excludes only 6.
        String[] tArgs = new String[]{String.valueOf(6), String.valueOf(3)};
        HashMap<Integer, ArrayList<Integer>> tSectionCartoonMap = new HashMap<>();

        SQLiteDatabase database = openDatabase();
        try {
            String tSql = "SELECT offlinestate, cartoonid, sectionid FROM offline_cartoon_table"
                    + " WHERE offlinestate <> ? AND offlinestate <> ? ";
            tCursor = database.rawQuery(tSql, tArgs);
            while (tCursor.moveToNext()) {
                int tCartoonId = tCursor.getInt(tCursor.getColumnIndexOrThrow("cartoonid"));
                int tSectionId = tCursor.getInt(tCursor.getColumnIndexOrThrow("sectionid"));

                // Groups section ids by cartoon. Rows (10, 101), (10, 102) and (11, 201) give {10:
                // [101, 102], 11: [201]}.
                if (tSectionCartoonMap.containsKey(tCartoonId)) {
                    ArrayList<Integer> tArrayList = tSectionCartoonMap.get(tCartoonId);
                    if (tArrayList != null) {
                        tArrayList.add(tSectionId);
                    } else {
                        tArrayList = new ArrayList<>();
                        tArrayList.add(tSectionId);
                        tSectionCartoonMap.put(tCartoonId, tArrayList);
                    }
                } else {
                    ArrayList<Integer> tArrayList = new ArrayList<>();
                    tArrayList.add(tSectionId);
                    tSectionCartoonMap.put(tCartoonId, tArrayList);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // Null signals a failed query, while an empty map means every row is in state 6 or 3.
            tSectionCartoonMap = null;
        } finally {
            closeCursor(tCursor);
            closeDatabase();
        }
        return tSectionCartoonMap;
    }
}

/*
 * A static facade over app.cachedb.CollectDao. Each method forwards its arguments unchanged and
 * returns what that class returns, so the rules on rows and flags live there. Several names differ
 * from the method they call: storeCollectInfo calls saveCollectInfo, saveCollectInfo calls
 * applyCollectChanges, and addCollectList calls removeCacheRecords. So go by the call, not the
 * name. isCollected and checkCollected make the same call.
 */
package com.soltetia.cartoon.module.save.db.dao;

import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.entity.BookListMangaEntity;
import com.soltetia.cartoon.entity.CollectInfoEntity;

import java.util.ArrayList;

/**
 * The collects in collect_table, under the names CollectFacade uses. The SQL is that of
 * app.cachedb.CollectDao. A row with iscollect 0 is a live collect; iscache 1 marks a change that
 * still waits for its upload.
 */
public class CollectDao {

    /**
     * Marks the listed mangas as uncollected (iscollect 1), queued for upload, with time as their
     * sync time. True when any row was changed.
     */
    public static boolean syncCollectIds(int userId, ArrayList<Integer> mangaIds, long time) {
        // The single time value is written as the sync time of every listed manga.
        return app.cachedb.CollectDao.markCollectsSynced(userId, mangaIds, time);
    }

    public static boolean isCollected(int userId, int mangaId) {
        // This is the same isCached query as checkCollected.
        return app.cachedb.CollectDao.isCached(userId, mangaId);
    }

    /**
     * Sets iscollect (0 collected, 1 not) and the sync time of an existing row, queued for upload.
     */
    public static boolean setCollected(int userId, int mangaId, int isCollect, long time) {
        // isCollect is passed as an int, so values other than 0 and 1 go through unchecked.
        return app.cachedb.CollectDao.updateCollectStatus(userId, mangaId, isCollect, time);
    }

    /**
     * Applies a change set from the server.
     */
    public static void saveCollectInfo(GetCollectBean bean, int userId) {
        // The method returns nothing, so callers cannot tell whether the change set was applied.
        app.cachedb.CollectDao.applyCollectChanges(bean, userId);
    }

    /**
     * Writes one collect of the user, queued for upload.
     */
    public static boolean storeCollectInfo(CollectInfoBean bean, int userId, boolean isShowMoment) {
        // The bean, user and isShowMoment go through as given; the boolean result is that of the
        // underlying save.
        return app.cachedb.CollectDao.saveCollectInfo(bean, userId, isShowMoment);
    }

    /**
     * The user's collects with their reading history, newest first; null when the query fails.
     */
    public static ArrayList<CollectInfoEntity> getCollectInfos(int userId) {
        // Callers must handle null as well as an empty list.
        return app.cachedb.CollectDao.getCollectList(userId);
    }

    public static void clearCollects(int userId) {
        app.cachedb.CollectDao.deleteByUser(userId);
    }

    public static boolean hasCollect(int userId) {
        return app.cachedb.CollectDao.hasCacheRecords(userId);
    }

    /**
     * Deletes the user's row of the manga.
     */
    public static void removeCollect(int userId, int mangaId) {
        app.cachedb.CollectDao.deleteCollect(userId, mangaId);
    }

    public static void saveBookList(ArrayList<BookListMangaEntity> list, int userId, boolean isShowMoment) {
        app.cachedb.CollectDao.saveBookListManga(list, userId, isShowMoment);
    }

    /**
     * Applies the server's update types: 1 deletes the row, any other value becomes its iscollect.
     */
    public static void saveCollectList(int userId, ArrayList<SaveCollectBean> beans) {
        // Example: a bean with type 1 deletes its row, while a bean with type 0 sets iscollect to
        // 0, marking it collected.
        app.cachedb.CollectDao.updateCollects(userId, beans);
    }

    /**
     * Acknowledges uploaded changes: type 0 clears iscache, type 1 deletes the row.
     */
    public static void addCollectList(int userId, ArrayList<SaveCollectBean> beans) {
        // Example: after uploading two changes with types 0 and 1, the first row stays with
        // iscache cleared and the second row is removed.
        app.cachedb.CollectDao.removeCacheRecords(userId, beans);
    }

    /**
     * Up to maxItemCount changes that still wait for their upload.
     */
    public static ArrayList<SaveCollectBean> getCollectBeans(int userId, int maxItemCount) {
        // maxItemCount caps one batch. The beans acknowledged by the server go back through
        // addCollectList.
        return app.cachedb.CollectDao.getCacheList(userId, maxItemCount);
    }

    public static void saveMangaDetails(ArrayList<MangaDetailBean> details, int userId) {
        // Refreshes manga details on the user's rows through updateMangaDetails.
        app.cachedb.CollectDao.updateMangaDetails(details, userId);
    }

    public static boolean checkCollected(int userId, int mangaId) {
        return app.cachedb.CollectDao.isCached(userId, mangaId);
    }
}

/*
 * Forwards one user's collected-manga records to CollectDao, reordering arguments where the DAO
 * signature differs and adding only two derived inputs. The save calls turn ConfigStore's
 * show-collect-moment flag into a boolean, with any nonzero value as true. The status and sync
 * calls pass ServerTimeUtils.getServerTime() as the change time instead of the device clock. Every
 * method is keyed by userId, and saveCollectInfos takes both a source and a target user id.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.CollectDao;
import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.entity.BookListMangaEntity;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;

public class CollectManager {

    public static void saveBookListManga(int userId, ArrayList<BookListMangaEntity> listMangaEntities) {
        // The flag is read on every call, so a changed setting takes effect on the next save; zero
        // maps to false and any other value to true.
        CollectDao.saveBookListManga(listMangaEntities,userId, ConfigStore.getShowCollectMomentFlag()!=0);
    }

    public static boolean saveCollectInfo(int userId, CollectInfoBean collectInfoBean) {
        return CollectDao.saveCollectInfo(collectInfoBean,userId, ConfigStore.getShowCollectMomentFlag()!=0);
    }

    public static void updateCollects(int userId, ArrayList<SaveCollectBean> collectBeans) {
        CollectDao.updateCollects(userId,collectBeans);
    }

    public static void removeCacheRecords(int userId, ArrayList<SaveCollectBean> cacheRecords) {
        CollectDao.removeCacheRecords(userId,cacheRecords);
    }

    public static void deleteByUser(int userId) {
        CollectDao.deleteByUser(userId);
    }

    public static ArrayList<CollectInfoEntity> getCollectList(int userId) {
        return CollectDao.getCollectList(userId);
    }

    public static ArrayList<SaveCollectBean> getCacheList(int userId,int limit) {
        return CollectDao.getCacheList(userId,limit);
    }

    public static boolean isCached(int userId,int mangaId) {
        return CollectDao.isCached(userId,mangaId);
    }

    public static boolean hasCacheRecords(int userId) {
        return CollectDao.hasCacheRecords(userId);
    }

    public static void saveCollectInfos(int userId,int targetUserId) {
        CollectDao.saveCollectInfos(userId,targetUserId);
    }

    public static void applyCollectChanges(GetCollectBean collectBean,int userId) {
        CollectDao.applyCollectChanges(collectBean,userId);
    }

    public static boolean updateCollectStatus(int userId, int mangaId, boolean isCollected) {
        // The DAO gets an int that is the inverse of the boolean: isCollected true is sent as 0
        // and false as 1, e.g. updateCollectStatus(7, 42, true) passes 0 for manga 42 of user 7.
        return CollectDao.updateCollectStatus(userId,mangaId,isCollected ? 0 : 1,ServerTimeUtils.getServerTime());
    }

    public static boolean markCollectsSynced(int userId,ArrayList<Integer> mangaIds) {
        // The server time is read once per call and passed with the whole mangaIds list, so every
        // id in one call gets the same timestamp.
        return CollectDao.markCollectsSynced(userId,mangaIds,ServerTimeUtils.getServerTime());
    }

    public static void updateMangaDetails(ArrayList<MangaDetailBean> detailBeans,int userId) {
        CollectDao.updateMangaDetails(detailBeans,userId);
    }

    /**
     * Unlike the other methods this is an instance method, so callers need a CollectManager object
     * to reach it.
     */
    public boolean deleteCollect(int userId,int mangaId) {
        return CollectDao.deleteCollect(userId,mangaId);
    }

}

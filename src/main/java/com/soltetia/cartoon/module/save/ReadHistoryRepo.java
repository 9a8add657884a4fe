/*
 * Wraps ReadhistoryDao for each user's reading history: adding entries, bulk sync writes and
 * upload flags, lookups, clearing, and copying history between users. Its own logic is mostly the
 * moment flag passed when an entry is saved, which comes from ConfigStore's read-history setting.
 * The other methods forward their arguments. saveMangaList takes the user from UserSession instead
 * of a parameter, and removeReadHistoryIds adds the current server time.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.ReadhistoryDao;
import com.soltetia.cartoon.bean.GetReadhistoryBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.entity.HomeMangaMoreResultEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;

/**
 * 阅读历史仓库类
 *
 * 提供阅读历史记录的管理功能，包括增删改查
 */
public class ReadHistoryRepo {

    /**
     * 添加阅读历史
     */
    public static void addReadHistory(ReadhistoryInfoEntity history,
            int userId) {
        // The flag is true for any stored setting other than 0, including the default 1 when
        // nothing is stored.
        boolean isDanmuka = false;
        if (ConfigStore.getShowReadHistoryMomentFlag()==0) {
            isDanmuka=false;
        }else
        {
            isDanmuka=true;
        }
        ReadhistoryDao.saveHistoryEntry(userId, history,isDanmuka);
    }
    /**
     * 添加阅读历史，非收藏的漫画标记为 false
     */
    public static void addReadHistoryWithFlag(ReadhistoryInfoEntity history,
                                      int userId,boolean isCartoonCollect) {
        boolean isDanmuka = false;
        if (ConfigStore.getShowReadHistoryMomentFlag()==0) {
            isDanmuka=false;
        }else
        {
            isDanmuka=true;
        }

        // Manga that are not collected always save with false, so the read-history setting only
        // affects collected manga.
        if (isCartoonCollect){
            ReadhistoryDao.saveHistoryEntry(userId, history,isDanmuka);
        }else{
            ReadhistoryDao.saveHistoryEntry(userId, history,false);
        }
    }
    public static void saveReadHistoryList(int uid,
            ArrayList<SaveReadhistoryBean> changes
            ) {
        // Hands the whole list of sync changes for uid to the DAO in one call.
        ReadhistoryDao.applySyncChanges(uid, changes);
    }

    public static void replaceReadHistoryList(int uid,
            ArrayList<SaveReadhistoryBean> uploaded
            ) {
        // Passes the uploaded entries so the DAO can update their cache flags.
        ReadhistoryDao.updateCacheFlags(uid, uploaded);
    }

    public static void updateReadHistory(int uid,
            int mangaId) {
        // Deletes only the history of this one manga for uid. deleteReadHistory below clears
        // everything for the user.
        ReadhistoryDao.deleteMangaHistory(uid,mangaId);

    }

    public static void deleteReadHistory(int uid) {

        ReadhistoryDao.clearUserHistory(uid);
    }

    public static ReadhistoryInfoEntity getReadHistoryEntity(int uid,
            int mangaId) {
        return ReadhistoryDao.getHistoryEntry(uid, mangaId);
    }

    public static ArrayList<ReadhistoryInfoEntity> getReadHistoryList(int uid) {

        return ReadhistoryDao.getUserHistory(uid);
    }

    public static ArrayList<Integer> getReadHistoryIds(int uid) {

        return ReadhistoryDao.getSerializeMangaIds(uid);
    }

    /**
     * At most maxCount of the user's history entries that still wait for their upload.
     */
    public static ArrayList<SaveReadhistoryBean> getSaveReadHistoryList(int uid,
            int maxCount) {
        return ReadhistoryDao.getCachedHistory(uid, maxCount);
    }



    public static boolean isReadHistoryExists(int user) {
        return ReadhistoryDao.hasHistory(user);
    }




    public static void saveMangaList(ArrayList<HomeMangaMoreResultEntity> list) {
        // The user comes from UserSession, not from the caller, so the flags are marked against
        // the signed-in user.
        ReadhistoryDao.markReadFlags(list, UserSession.getUserId());
    }

    public static void updateReadHistoryPosition(int sourceUserId,int destUserId) {
        // Copies the history of sourceUserId onto destUserId.
        ReadhistoryDao.copyHistoryToUser(sourceUserId, destUserId);
    }
    public static void putReadHistoryBean(GetReadhistoryBean readhistoryBean,
                                          int userId) {
        ReadhistoryDao.syncReadhistory(readhistoryBean,userId);
    }
    public static void removeReadHistoryIds(int uid, ArrayList<Integer> list) {
        // Passes the ids to markMangasAdded along with the current server time.
        ReadhistoryDao.markMangasAdded(uid, list, ServerTimeUtils.getServerTime());
    }

    public static void saveMangaDetails(ArrayList<MangaDetailBean> details, int userId) {
        ReadhistoryDao.saveMangaDetails(details,userId);
    }




}

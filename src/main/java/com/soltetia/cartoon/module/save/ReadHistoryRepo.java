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
    public static void addReadHistory(ReadhistoryInfoEntity e,
            int userId) {
        // The flag defaults to 1 when unset, and any value other than 0 turns this on, so a fresh
        // install passes true to saveHistoryEntry.
        boolean isDanmuka = false;
        if (ConfigStore.getShowReadHistoryMomentFlag()==0) {
            isDanmuka=false;
        }else
        {
            isDanmuka=true;
        }
        ReadhistoryDao.saveHistoryEntry(userId, e,isDanmuka);
    }
    /**
     * 添加阅读历史，非收藏的漫画标记为 false
     */
    public static void addReadHistoryWithFlag(ReadhistoryInfoEntity e,
                                      int userId,boolean isCartoonCollect) {
        boolean isDanmuka = false;
        if (ConfigStore.getShowReadHistoryMomentFlag()==0) {
            isDanmuka=false;
        }else
        {
            isDanmuka=true;
        }

        // Only collected manga follow the read-history-moment flag. All others are always saved
        // with false, whatever the flag holds.
        if (isCartoonCollect){
            ReadhistoryDao.saveHistoryEntry(userId, e,isDanmuka);
        }else{
            ReadhistoryDao.saveHistoryEntry(userId, e,false);
        }
    }
    public static void saveReadHistoryList(int uid,
            ArrayList<SaveReadhistoryBean> h
            ) {
        ReadhistoryDao.applySyncChanges(uid, h);
    }

    public static void replaceReadHistoryList(int uid,
            ArrayList<SaveReadhistoryBean> h
            ) {
        ReadhistoryDao.updateCacheFlags(uid, h);
    }

    public static void updateReadHistory(int uid,
            int mangaId) {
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
     * The argument order is mid first, then uid. This differs from the other methods here, which
     * take the user first.
     */
    public static ArrayList<SaveReadhistoryBean> getSaveReadHistoryList(int mid,
            int uid) {
        return ReadhistoryDao.getCachedHistory(mid, uid);
    }



    public static boolean isReadHistoryExists(int user) {
        return ReadhistoryDao.hasHistory(user);
    }




    public static void saveMangaList(ArrayList<HomeMangaMoreResultEntity> list) {
        // The user id is read from UserSession at call time, so the result depends on who is
        // logged in when this runs.
        ReadhistoryDao.markReadFlags(list, UserSession.getUserId());
    }

    public static void updateReadHistoryPosition(int uid,int id) {
        ReadhistoryDao.copyHistoryToUser(uid, id);
    }
    public static void putReadHistoryBean(GetReadhistoryBean h,
                                          int pageNum) {
        ReadhistoryDao.syncReadhistory(h,pageNum);
    }
    public static void removeReadHistoryIds(int uid, ArrayList<Integer> list) {
        // The ids are stamped with ServerTimeUtils' server time, not the device clock.
        ReadhistoryDao.markMangasAdded(uid, list, ServerTimeUtils.getServerTime());
    }

    public static void saveMangaDetails(ArrayList<MangaDetailBean> details, int userId) {
        ReadhistoryDao.saveMangaDetails(details,userId);
    }




}

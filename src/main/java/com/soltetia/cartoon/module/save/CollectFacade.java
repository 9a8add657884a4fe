/*
 * Gathers a user's collect operations behind static calls, and one instance call, that forward to
 * CollectDao with their arguments passed through. Only syncCollectIds and setCollected add a time
 * value. Only storeCollectInfo and saveBookList add a flag, which is read from ConfigStore on
 * every call, so a change to that setting applies to the next store.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.bean.CollectInfoBean;
import com.soltetia.cartoon.bean.GetCollectBean;
import com.soltetia.cartoon.bean.MangaDetailBean;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.entity.BookListMangaEntity;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.soltetia.cartoon.module.save.db.dao.CollectDao;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

import java.util.ArrayList;

/**
 * Static pass-through to CollectDao. Writes that record a change are stamped with ServerTimeUtils.now().
 */
public class CollectFacade {

    public static boolean syncCollectIds(int userId, ArrayList<Integer> ids){
        return CollectDao.syncCollectIds(userId, ids, ServerTimeUtils.now());
    }

    public static boolean isCollected(int userId, int comicId){
        return CollectDao.isCollected(userId, comicId);
    }

    public static boolean setCollected(int userId, int comicId, boolean isCollected){
        // The boolean becomes an int for the DAO: true is sent as 0 and false as 1, so
        // setCollected(u, c, true) calls setCollected(u, c, 0, now).
        return CollectDao.setCollected(userId, comicId, isCollected ? 0 : 1, ServerTimeUtils.now());
    }

    public static void saveCollectInfo(GetCollectBean bean, int userId){
        CollectDao.saveCollectInfo(bean, userId);
    }

    public static boolean storeCollectInfo(int comicId, CollectInfoBean data){
        // The last flag is true whenever ConfigStore.getShowCollectMomentFlag() is non-zero.
        return CollectDao.storeCollectInfo(data, comicId, ConfigStore.getShowCollectMomentFlag() != 0);
    }

    public static ArrayList<CollectInfoEntity> getCollectInfos(int userId){
        return CollectDao.getCollectInfos(userId);
    }

    public static void clearCollects(int userId){
        CollectDao.clearCollects(userId);
    }

    public static boolean hasCollect(int userId){
        return CollectDao.hasCollect(userId);
    }

    public static void removeCollect(int userId, int comicId){
        CollectDao.removeCollect(userId, comicId);
    }

    public static void saveBookList(int userId,ArrayList<BookListMangaEntity> datas) {
        // Uses the same ConfigStore test as storeCollectInfo: a flag value of 0 passes false, and
        // any other value, such as 2 or -1, passes true.
        CollectDao.saveBookList(datas, userId, ConfigStore.getShowCollectMomentFlag() != 0);
    }

    public static void saveCollectList(int userId, ArrayList<SaveCollectBean> beans) {
        CollectDao.saveCollectList(userId, beans);
    }


    public static void addCollectList(int userId, ArrayList<SaveCollectBean> beans) {
        CollectDao.addCollectList(userId, beans);
    }

    public static ArrayList<SaveCollectBean> getCollectBeans(int userId, int maxItemCount){
        return CollectDao.getCollectBeans(userId, maxItemCount);
    }

    public static void saveMangaDetails(ArrayList<MangaDetailBean> datas, int userId) {
        CollectDao.saveMangaDetails(datas, userId);
    }

    /**
     * Unlike every other method here this one is not static, so it needs a CollectFacade instance
     * even though it reads no instance state.
     */
    public boolean checkCollected(int userId, int comicId){
        return CollectDao.checkCollected(userId, comicId);
    }
}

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

    public static void saveBookListManga(int type, ArrayList<BookListMangaEntity> listMangaEntities) {
        CollectDao.saveBookListManga(listMangaEntities,type, ConfigStore.getShowCollectMomentFlag()!=0);
    }

    public static boolean saveCollectInfo(int type, CollectInfoBean collectInfoBean) {
        return CollectDao.saveCollectInfo(collectInfoBean,type, ConfigStore.getShowCollectMomentFlag()!=0);
    }

    public static void updateCollects(int type, ArrayList<SaveCollectBean> collectBeans) {
        CollectDao.updateCollects(type,collectBeans);
    }

    public static void removeCacheRecords(int type, ArrayList<SaveCollectBean> cacheRecords) {
        CollectDao.removeCacheRecords(type,cacheRecords);
    }

    public static void deleteByUser(int type) {
        CollectDao.deleteByUser(type);
    }

    public static ArrayList<CollectInfoEntity> getCollectList(int type) {
        return CollectDao.getCollectList(type);
    }

    public static ArrayList<SaveCollectBean> getCacheList(int type,int n) {
        return CollectDao.getCacheList(type,n);
    }

    public static boolean isCached(int type,int mangaId) {
        return CollectDao.isCached(type,mangaId);
    }

    public static boolean hasCacheRecords(int type) {
        return CollectDao.hasCacheRecords(type);
    }

    public static void saveCollectInfos(int type,int mangaId) {
        CollectDao.saveCollectInfos(type,mangaId);
    }

    public static void applyCollectChanges(GetCollectBean collectBean,int type) {
        CollectDao.applyCollectChanges(collectBean,type);
    }

    public static boolean updateCollectStatus(int type, int mangaId, boolean isCollected) {
        return CollectDao.updateCollectStatus(type,mangaId,isCollected ? 0 : 1,ServerTimeUtils.getServerTime());
    }

    public static boolean markCollectsSynced(int type,ArrayList<Integer> mangaIds) {
        return CollectDao.markCollectsSynced(type,mangaIds,ServerTimeUtils.getServerTime());
    }

    public static void updateMangaDetails(ArrayList<MangaDetailBean> detailBeans,int type) {
        CollectDao.updateMangaDetails(detailBeans,type);
    }

    public boolean isCollected(int type,int mangaId) {
        return CollectDao.isCollected(type,mangaId);
    }

}

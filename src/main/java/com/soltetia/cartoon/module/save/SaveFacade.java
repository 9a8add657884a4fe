/*
 * Deletes and lists per-user cached records in UserCache, told apart by a type code: TYPE_HISTORY
 * 1, TYPE_DOWNLOAD 2, TYPE_COLLECT 3. The collect and history helpers pass their own constant,
 * while deleteSaved, deleteAllSaved and isSaved take the type from the caller, who should pass one
 * of these constants.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.UserCache;
import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;

import java.util.ArrayList;

public class SaveFacade {

    public static final int TYPE_HISTORY = 1;//阅读历史
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_COLLECT = 3;//漫画收藏

    public static void deleteSaved(int userId,int type,int mangaId){
        UserCache.deleteByTypeAndId(userId,type,mangaId);
    }

    public static void deleteAllSaved(int userId,int type){
        UserCache.deleteByType(userId,type);
    }

    public static void deleteCollects(int userId, ArrayList<SaveCollectBean> collectBeans){
        UserCache.deleteCollects(userId,TYPE_COLLECT,collectBeans);
    }

    public static void deleteReadHistories(int userId, ArrayList<SaveReadhistoryBean> readhistoryBeans){
        UserCache.deleteReadHistories(userId,TYPE_HISTORY,readhistoryBeans);
    }

    public static boolean isSaved(int userId,int type){
        return UserCache.hasCache(userId,type);
    }

    /**
     * maxItemCount is passed to UserCache as the limit on how many collect records come back,
     * together with TYPE_COLLECT.
     */
    public static ArrayList<SaveCollectBean> getCollects(int userId,int maxItemCount){
        return UserCache.getCollects(userId,TYPE_COLLECT,maxItemCount);
    }

    public static ArrayList<SaveReadhistoryBean> getReadHistories(int userId,int maxItemCount){
        return UserCache.getReadHistories(userId,TYPE_HISTORY,maxItemCount);
    }

}

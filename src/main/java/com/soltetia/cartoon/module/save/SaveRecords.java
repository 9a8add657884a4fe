/*
 * Maps a user's saved-record operations onto SaveRecordDao, tagging each call with a numeric
 * record type. The collect and read-history calls fix their own type, while removeSaved, isSaved
 * and removeSavedManga take the type from the caller.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.module.save.db.dao.SaveRecordDao;

import java.util.ArrayList;

public class SaveRecords {

    /**
     * These are the type codes passed to SaveRecordDao. No fixed-type method here uses
     * TYPE_DOWNLOAD, so download records are reached only through the methods whose type comes
     * from the caller.
     */
    public static final int TYPE_READ_HISTORY = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_COLLECT = 3;

    public static void removeCollects(int userId, ArrayList<SaveCollectBean> beans){
        SaveRecordDao.deleteCollects(userId, TYPE_COLLECT, beans);
    }

    public static void removeReadHistories(int userId, ArrayList<SaveReadhistoryBean> beans){
        SaveRecordDao.deleteReadHistories(userId, TYPE_READ_HISTORY, beans);
    }

    public static ArrayList<SaveCollectBean> getCollects(int userId, int maxItemCount){
        return SaveRecordDao.queryCollects(userId, TYPE_COLLECT, maxItemCount);
    }

    public static ArrayList<SaveReadhistoryBean> getReadHistories(int userId, int maxItemCount){
        return SaveRecordDao.queryReadHistories(userId, TYPE_READ_HISTORY, maxItemCount);
    }

    /**
     * The type is not checked against the constants above, so any int reaches the DAO as given.
     */
    public static void removeSaved(int userId, int type){
        SaveRecordDao.delete(userId, type);
    }

    public static boolean isSaved(int userId, int type){
        return SaveRecordDao.exists(userId, type);
    }

    public static void removeSavedManga(int userId, int type, int mangaId){
        SaveRecordDao.deleteManga(userId, type, mangaId);
    }
}

/*
 * A static facade over SaveCacheManager for records that wait for upload. Every call creates a new
 * SaveCacheManager and forwards userId and type, so any state lives in the database rather than in
 * instances. type selects the kind of record, and userId limits each query to one user.
 */
package com.soltetia.cartoon.module.save.db.dao;

import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.bean.SaveReadhistoryBean;
import com.soltetia.cartoon.module.save.greendao.model.SaveCacheManager;

import java.util.ArrayList;

/**
 * The changes that still wait for their upload, kept per user and record type in cache_table
 * through SaveCacheManager. The content of a row is JSON ("ut" update type, "lut" last update
 * time, and for read histories "si" section, "p" page, "ap" app page).
 */
public class SaveRecordDao {

    /**
     * Drops the rows of these collects: their upload is done.
     */
    public static void deleteCollects(int userId, int type, ArrayList<SaveCollectBean> beans) {
        // Only the rows matching the listed beans are removed; other rows of the same user and
        // type stay.
        new SaveCacheManager().removeCollects(userId, type, beans);
    }

    /**
     * Drops the rows of these read histories: their upload is done.
     */
    public static void deleteReadHistories(int userId, int type, ArrayList<SaveReadhistoryBean> beans) {
        new SaveCacheManager().removeReadHistories(userId, type, beans);
    }

    public static ArrayList<SaveCollectBean> queryCollects(int userId, int type, int maxItemCount) {
        // maxItemCount caps the batch size, and the order of the rows is set by SaveCacheManager.
        return new SaveCacheManager().getCollectBeans(userId, type, maxItemCount);
    }

    /**
     * Null when a row's content cannot be read.
     */
    public static ArrayList<SaveReadhistoryBean> queryReadHistories(int userId, int type, int maxItemCount) {
        // Callers must check for null before iterating, since one unreadable row makes the whole
        // result null.
        return new SaveCacheManager().getReadHistoryBeans(userId, type, maxItemCount);
    }

    /**
     * Drops every row of the user and type.
     */
    public static void delete(int userId, int type) {
        new SaveCacheManager().deleteAllCache(userId, type);
    }

    /**
     * True when the user has at least one row of the type.
     */
    public static boolean exists(int userId, int type) {
        return new SaveCacheManager().hasCache(userId, type);
    }

    /**
     * Drops the rows of one manga of the user and type.
     */
    public static void deleteManga(int userId, int type, int mangaId) {
        // Unlike delete, this removes only the rows of mangaId.
        new SaveCacheManager().deleteCache(userId, type, mangaId);
    }
}

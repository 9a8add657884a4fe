/*
 * Forwards reading-progress reads and writes to ProgressStore, keyed by user, cartoon and section.
 * copyProgressToUser returns the store's int result, and saveProgress records the in-app page, the
 * remote page and a read flag.
 */
package com.soltetia.cartoon.module.save;

import android.util.SparseIntArray;

import app.cachedb.ProgressStore;

public class ProgressManager {

    public static int[] getProgressArray(int userId, int cartoonId, int sectionId) {
        return ProgressStore.loadProgressArray(userId,cartoonId,sectionId);
    }

    public static SparseIntArray getProgressMap(int userId, int cartoonId){
        return ProgressStore.loadProgressMap(userId,cartoonId);
    }

    public static int copyProgressToUser(int oldUserId, int newUserId) {
        return ProgressStore.copyProgressToUser(oldUserId,newUserId);
    }

    public static void saveProgress(int userId, int cartoonId, int sectionId, int appReadPage,int remoteReadPage,boolean hadRead) {
        ProgressStore.saveProgress(userId,cartoonId,sectionId,appReadPage,remoteReadPage,hadRead);
    }
}

package com.soltetia.cartoon.module.save;

import android.util.SparseIntArray;

import app.cachedb.ProgressStore;

public class ProgressManager {

    public static int[] getProgressArray(int cartoonId, int sectionId, int sectionCount) {
        return ProgressStore.loadProgressArray(cartoonId,sectionId,sectionCount);
    }

    public static SparseIntArray getProgressMap(int type, int cartoonId){
        return ProgressStore.loadProgressMap(type,cartoonId);
    }

    public static int getProgress(int cartoonId, int sectionId) {
        return ProgressStore.getProgress(cartoonId,sectionId);
    }

    public static void saveProgress(int cartoonId, int sectionId, int max, int current,int sectionCount,boolean isEffective) {
        ProgressStore.saveProgress(cartoonId,sectionId,max,current,sectionCount,isEffective);
    }
}

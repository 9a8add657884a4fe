package com.soltetia.cartoon.module.save;

import android.util.SparseArray;

import app.cachedb.SectionStore;
import com.soltetia.cartoon.bean.SectionInfoBean;

import java.util.List;

public class SectionManager {
    public static int[] getSectionIds(int mangaId) {
        int[] ids = SectionStore.loadSectionIds(mangaId);
        SectionStore.fillSectionIds(mangaId, ids, 5);
        return ids;
    }

    public static void updateSectionTime(int mangaId,int sectionId) {
        SectionStore.updateSectionTime(mangaId,sectionId);
    }

    public static int getSectionCount(int mangaId) {
        return SectionStore.getSectionCount(mangaId);
    }

    public static SparseArray<SectionInfoBean> getSectionInfos(int sectionId) {
        return null;
    }

    public static String getSectionText(int type,int sectionId) {
        return SectionStore.getSectionText(type,sectionId);
    }

    public static void saveSectionInfos(List<SectionInfoBean> infos) {
    }

    public static void clearSections() {
        SectionStore.clearSections();
    }

    public static void deleteSections(int mangaId){
        SectionStore.deleteSections(mangaId);
    }

    public static void updateSectionStates(int sectionId, int... cartoonIds) {
        SectionStore.updateSectionStates(sectionId,cartoonIds);
    }

    public static void updateSectionStatus(int mangaId, int isUpdate, int totalCount) {
        SectionStore.updateSectionStatus(mangaId,  isUpdate,  totalCount);
    }

    public static void markSections(int mangaId, int mask, int value) {
        SectionStore.markSections(mangaId,mask,value);
    }

    public static void removeSections(List<SectionInfoBean> sectionBeans) {
        SectionStore.removeSections(sectionBeans);
    }

}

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

    public static String getSectionText(int mangaId,int sectionId) {
        return SectionStore.getSectionText(mangaId,sectionId);
    }

    public static void saveSectionInfos(List<SectionInfoBean> infos) {
    }

    public static void clearSections() {
        SectionStore.clearSections();
    }

    public static void deleteSections(int mangaId){
        SectionStore.deleteSections(mangaId);
    }

    public static void updateSectionStates(int mangaId, int... sectionIds) {
        SectionStore.updateSectionStates(mangaId,sectionIds);
    }

    public static void updateSectionStatus(int mangaId, int sectionId, int totalCount) {
        SectionStore.updateSectionStatus(mangaId,  sectionId,  totalCount);
    }

    public static void markSections(int mangaId, int sectionId, int progress) {
        SectionStore.markSections(mangaId,sectionId,progress);
    }

    public static void removeSections(List<SectionInfoBean> sectionBeans) {
        SectionStore.removeSections(sectionBeans);
    }

}

/*
 * Wraps SectionStore for a manga's per-chapter download records: loading section ids, counting
 * sections, giving section paths, pausing sections, recording total and downloaded counts, and
 * marking a section finished. getSectionIds also writes state 5 for every id it loads before
 * returning them.
 */
package com.soltetia.cartoon.module.save;

import android.util.SparseArray;

import app.cachedb.SectionStore;
import com.soltetia.cartoon.bean.SectionInfoBean;

import java.util.List;

public class SectionManager {
    public static int[] getSectionIds(int mangaId) {
        int[] ids = SectionStore.loadSectionIds(mangaId);
        // Loading the ids also writes state 5 for every loaded id in the store, so each call
        // repeats that write; the same array is returned afterwards.
        SectionStore.setSectionStates(mangaId, ids, 5);
        return ids;
    }

    public static void markSectionFinished(int mangaId,int sectionId) {
        SectionStore.markSectionFinished(mangaId,sectionId);
    }

    public static int getSectionCount(int mangaId) {
        return SectionStore.getSectionCount(mangaId);
    }

    public static SparseArray<SectionInfoBean> getSectionInfos(int sectionId) {
        return null;
    }

    public static String getSectionPath(int mangaId,int sectionId) {
        return SectionStore.getSectionPath(mangaId,sectionId);
    }

    public static void saveSectionInfos(List<SectionInfoBean> infos) {
    }

    /**
     * Applies to active sections across all manga, while pauseUnfinishedSections below is limited
     * to one manga's unfinished sections.
     */
    public static void pauseActiveSections() {
        SectionStore.pauseActiveSections();
    }

    public static void pauseUnfinishedSections(int mangaId){
        SectionStore.pauseUnfinishedSections(mangaId);
    }

    /**
     * Varargs lets callers pass one id, several ids or an array; passing none hands the store an
     * empty array.
     */
    public static void pauseSections(int mangaId, int... sectionIds) {
        SectionStore.pauseSections(mangaId,sectionIds);
    }

    public static void saveTotalCount(int mangaId, int sectionId, int totalCount) {
        SectionStore.saveTotalCount(mangaId,  sectionId,  totalCount);
    }

    /**
     * progress is stored as the downloaded count for this section, beside the total that
     * saveTotalCount records.
     */
    public static void saveDownloadedCount(int mangaId, int sectionId, int progress) {
        SectionStore.saveDownloadedCount(mangaId,sectionId,progress);
    }

    public static void removeSections(List<SectionInfoBean> sectionBeans) {
        SectionStore.removeSections(sectionBeans);
    }

}

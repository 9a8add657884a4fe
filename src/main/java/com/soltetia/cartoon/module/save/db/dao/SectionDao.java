/*
 * A static facade over OfflineSectionModel for chapter download states. It creates a new model for
 * every call except saveSections, which uses a static method. Several names do not match what the
 * call does: clearSections and removeSection pause chapters, trimSectionIds sets states, and
 * getSectionTitle returns a path. So follow the called method. The pause calls leave finished
 * chapters in state 6 alone.
 */
package com.soltetia.cartoon.module.save.db.dao;

import com.soltetia.cartoon.bean.SectionInfoBean;
import com.soltetia.cartoon.module.save.greendao.model.OfflineSectionModel;

import java.util.List;

/**
 * Download state of the chapters in offline_cartoon_table, through OfflineSectionModel. States:
 * 3 paused, 4 and 5 queued or running, 6 finished.
 */
public class SectionDao {

    /**
     * Pauses every queued or running chapter of every manga.
     */
    public static void clearSections() {
        new OfflineSectionModel().pauseDownloading();
    }

    public static void saveSections(List<SectionInfoBean> sections) {
        // The list is handed over as is, and no model instance is created here.
        OfflineSectionModel.handleSections(sections);
    }

    /**
     * Pauses every unfinished chapter of the manga.
     */
    public static void removeSection(int mangaId) {
        new OfflineSectionModel().pauseCartoon(mangaId);
    }

    /**
     * Ids of the manga's unfinished chapters in ascending order; null when there are none.
     */
    public static int[] loadSectionIds(int mangaId) {
        // Callers must handle null rather than an empty array for a manga with nothing left to
        // download.
        return new OfflineSectionModel().getSectionIds(mangaId);
    }

    /**
     * Sets the state of each listed chapter; a null array does nothing.
     */
    public static void trimSectionIds(int mangaId, int[] sectionIds, int state) {
        // Example: sectionIds {12, 15} with state 3 pauses both chapters of the manga.
        new OfflineSectionModel().updateSectionsStatus(mangaId, sectionIds, state);
    }

    /**
     * Pauses the listed unfinished chapters of the manga.
     */
    public static void setSectionIds(int mangaId, int... sectionIds) {
        // With varargs, setSectionIds(mangaId) and no section ids passes an empty array.
        new OfflineSectionModel().pauseSections(mangaId, sectionIds);
    }

    /**
     * Stores the chapter's downloaded page count.
     */
    public static void setSectionValue(int mangaId, int sectionId, int progress) {
        // progress is a page count, not a percentage; updateSectionRange stores the total it is
        // measured against.
        new OfflineSectionModel().updateSectionProgress(mangaId, sectionId, progress);
    }

    /**
     * Marks the chapter as finished (state 6).
     */
    public static void setSectionStatus(int mangaId, int sectionId) {
        new OfflineSectionModel().markCompleted(mangaId, sectionId);
    }

    /**
     * The stored path of the chapter, "" when it has no row.
     */
    public static String getSectionTitle(int mangaId, int sectionId) {
        // An empty string, not null, means the chapter has no row.
        return new OfflineSectionModel().getSectionData(mangaId, sectionId);
    }

    /**
     * Stores the chapter's total page count.
     */
    public static void updateSectionRange(int mangaId, int sectionId, int totalCount) {
        new OfflineSectionModel().updateSectionSize(mangaId, sectionId, totalCount);
    }

    /**
     * The number of stored chapters of the manga, finished ones included.
     */
    public static int getSectionCount(int mangaId) {
        // So the count can be positive while loadSectionIds returns null, once every chapter is
        // finished.
        return new OfflineSectionModel().countSections(mangaId);
    }
}

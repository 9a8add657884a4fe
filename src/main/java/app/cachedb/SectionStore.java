package app.cachedb;

import com.soltetia.cartoon.bean.SectionInfoBean;
import com.soltetia.cartoon.module.save.greendao.model.OfflineSectionModel;

import java.util.List;

/**
 * Download state of the chapters in offline_cartoon_table, through OfflineSectionModel. States:
 * 3 paused, 4 and 5 queued or running, 6 finished.
 */
public class SectionStore {

    /**
     * Ids of the manga's chapters that are not finished, in ascending order; null when there are
     * none.
     */
    public static int[] loadSectionIds(int mangaId) {
        return new OfflineSectionModel().getSectionIds(mangaId);
    }

    /**
     * Sets the state of each listed chapter; a null array does nothing.
     */
    public static void fillSectionIds(int mangaId, int[] sectionIds, int state) {
        new OfflineSectionModel().updateSectionsStatus(mangaId, sectionIds, state);
    }

    /**
     * Marks the chapter as finished (state 6).
     */
    public static void updateSectionTime(int mangaId, int sectionId) {
        new OfflineSectionModel().markCompleted(mangaId, sectionId);
    }

    /**
     * The number of stored chapters of the manga, finished ones included.
     */
    public static int getSectionCount(int mangaId) {
        return new OfflineSectionModel().countSections(mangaId);
    }

    /**
     * The stored path of the chapter, "" when it has no row.
     */
    public static String getSectionText(int mangaId, int sectionId) {
        return new OfflineSectionModel().getSectionData(mangaId, sectionId);
    }

    /**
     * Pauses every queued or running chapter of every manga.
     */
    public static void clearSections() {
        new OfflineSectionModel().pauseDownloading();
    }

    /**
     * Pauses every unfinished chapter of the manga.
     */
    public static void deleteSections(int mangaId) {
        new OfflineSectionModel().pauseCartoon(mangaId);
    }

    /**
     * Pauses the listed unfinished chapters of the manga.
     */
    public static void updateSectionStates(int mangaId, int... sectionIds) {
        new OfflineSectionModel().pauseSections(mangaId, sectionIds);
    }

    /**
     * Stores the chapter's total page count.
     */
    public static void updateSectionStatus(int mangaId, int sectionId, int totalCount) {
        new OfflineSectionModel().updateSectionSize(mangaId, sectionId, totalCount);
    }

    /**
     * Stores the chapter's downloaded page count.
     */
    public static void markSections(int mangaId, int sectionId, int progress) {
        new OfflineSectionModel().updateSectionProgress(mangaId, sectionId, progress);
    }

    public static void removeSections(List<SectionInfoBean> sections) {
        OfflineSectionModel.handleSections(sections);
    }
}

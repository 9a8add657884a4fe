/*
 * Passes reads and writes of reading progress straight to a new HadReadModel per call and holds no
 * state itself. saveProgress only updates, so a chapter needs an existing record before its
 * progress can be stored there. loadProgressArray gives both page values at once, and
 * loadProgressMap gives the read flags of a whole manga.
 */
package app.cachedb;

import android.util.SparseIntArray;

import com.soltetia.cartoon.module.save.greendao.model.HadReadModel;

/**
 * Reading progress per user, manga and chapter, kept in had_read_table through HadReadModel.
 */
public class ProgressStore {

    /**
     * [0] the page read in the app, [1] the page the server reported; -1 each when the chapter has
     * no record.
     */
    public static int[] loadProgressArray(int userId, int cartoonId, int sectionId) {
        return new HadReadModel().getReadPages(userId, cartoonId, sectionId);
    }

    /**
     * Chapter id to read flag for one manga, or null when the manga has no record.
     */
    public static SparseIntArray loadProgressMap(int userId, int cartoonId) {
        return new HadReadModel().getReadStatusMap(userId, cartoonId);
    }

    /**
     * Copies the records of oldUserId to newUserId where the new user has none; returns -1.
     */
    public static int copyProgressToUser(int oldUserId, int newUserId) {
        // The -1 result is fixed and carries no count of the copied records.
        return new HadReadModel().syncReadRecords(oldUserId, newUserId);
    }

    /**
     * Updates the stored record of the chapter; a chapter without a record is left alone.
     */
    public static void saveProgress(int userId, int cartoonId, int sectionId, int appReadPage,
            int remoteReadPage, boolean hadRead) {
        new HadReadModel().updateReadRecord(userId, cartoonId, sectionId, appReadPage, remoteReadPage, hadRead);
    }
}

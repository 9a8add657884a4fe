/*
 * Forwards opened-chapter bookkeeping for one user and manga to ChapterStateApi with no logic of
 * its own: saving records a section as opened, counting returns the stored number, and deleting
 * clears the records.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.ChapterStateApi;

/**
 * Static pass-through to ChapterStateApi, keyed by the pair userId and mangaId.
 */
public class ChapterStateRepo {

    public static void deleteOpenedChapters(int userId, int mangaId) {
        ChapterStateApi.deleteOpenedChapters(userId, mangaId);
    }

    public static int countOpenedChapters(int userId, int mangaId) {
        return ChapterStateApi.countOpenedChapters(userId, mangaId);
    }

    public static void saveOpenedChapter(int userId, int mangaId, int sectionId) {
        ChapterStateApi.saveOpenedChapter(userId, mangaId, sectionId);
    }
}

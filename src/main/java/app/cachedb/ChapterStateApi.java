/*
 * Tracks which chapters a user has opened in a manga: it records, counts and clears them. Each
 * call builds a fresh SectionReadCountModel and keeps no state of its own between calls.
 */
package app.cachedb;

import com.soltetia.cartoon.module.save.greendao.model.SectionReadCountModel;

/**
 * Opened chapters per user and manga, kept in section_read_count_table through
 * SectionReadCountModel (one row per user, manga and chapter).
 */
public class ChapterStateApi {

    /**
     * Forgets every chapter the user opened in this manga.
     */
    public static void deleteOpenedChapters(int userId, int mangaId) {
        // Removes the rows for this user and manga only, so other manga keep their counts.
        new SectionReadCountModel().deleteSectionReadCount(userId, mangaId);
    }

    /**
     * The number of chapters the user opened in this manga, 0 when none.
     */
    public static int countOpenedChapters(int userId, int mangaId) {
        return new SectionReadCountModel().countSectionReadCount(userId, mangaId);
    }

    /**
     * Records that the user opened this chapter; an earlier record of the same chapter is
     * replaced, so each chapter counts once.
     */
    public static void saveOpenedChapter(int userId, int mangaId, int sectionId) {
        // Replacing rather than inserting keeps reopening from raising countOpenedChapters.
        new SectionReadCountModel().replaceSectionReadCount(userId, mangaId, sectionId);
    }
}

package com.soltetia.cartoon.module.save;

import app.cachedb.ChapterStateApi;

/**
 * Static pass-through to ChapterStateApi, keyed by the pair mangaId and chapterId.
 */
public class ChapterStateRepo {

    public static void saveChapterState(int mangaId, int chapterId) {
        ChapterStateApi.deleteOpenedChapters(mangaId, chapterId);
    }

    public static int getChapterState(int mangaId, int chapterId) {
        return ChapterStateApi.countOpenedChapters(mangaId, chapterId);
    }

    public static void updateChapterProgress(int mangaId, int chapterId, int lastHash) {
        ChapterStateApi.saveOpenedChapter(mangaId, chapterId, lastHash);
    }
}

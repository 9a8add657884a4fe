package com.soltetia.cartoon.module.save;

import app.cachedb.ChapterStateApi;

/**
 * Static pass-through to ChapterStateApi, keyed by the pair mangaId and chapterId.
 */
public class ChapterStateRepo {

    public static void saveChapterState(int mangaId, int chapterId) {
        ChapterStateApi.saveState(mangaId, chapterId);
    }

    public static int getChapterState(int mangaId, int chapterId) {
        return ChapterStateApi.getState(mangaId, chapterId);
    }

    public static void updateChapterProgress(int mangaId, int chapterId, int lastHash) {
        ChapterStateApi.updateProgress(mangaId, chapterId, lastHash);
    }
}

/*
 * Static pass-throughs that let the offline detail screen read and clear a manga's downloads; all
 * the work is done by MangaDownloadManager.
 */
package com.soltetia.cartoon.module.save;

import com.soltetia.cartoon.bean.OfflineDetailBean;

import java.util.ArrayList;

/**
 * The downloaded chapters of a manga as the offline detail screen reads and clears them; the rows
 * are those of offline_cartoon_table (MangaDownloadManager, OfflineCartoonDao).
 */
public class OfflineDetailSave {

    /**
     * The manga's downloaded chapters, with their sort order refreshed from the cached chapter
     * list.
     */
    public static ArrayList<OfflineDetailBean> getOfflineDetails(int mangaId) {
        // The list comes straight from MangaDownloadManager, with no copy or filtering here.
        return MangaDownloadManager.getOfflineDetails(mangaId);
    }

    /**
     * Deletes the stored chapter rows of the manga and its downloaded folders (the download manager's delete).
     */
    public static void deleteByMangaId(int mangaId) {
        // One call removes both the rows and the folders, so there is no separate step for the
        // files.
        MangaDownloadManager.deleteManga(mangaId);
    }
}

/*
 * Entry point for manga chapter downloads. Command methods start DownloadService with an Intent
 * whose "actionDownload" extra names the action, plus "mangaId" and an int array under
 * "sectionId". Delete methods pause the stored sections through SectionManager, then drop the
 * in-memory tasks through DownloadManager. Static helpers build the on-disk layout
 * destDir/mangaId/sectionId/current.cartoon. Most public add and delete methods first ask
 * ClickUtils.isClickAllowed and return false when it refuses.
 */
package com.soltetia.cartoon.module.download;

import android.content.Context;
import android.content.Intent;

import com.soltetia.cartoon.common.utils.ClickUtils;
import com.soltetia.cartoon.module.save.SectionManager;
import com.soltetia.cartoon.services.DownloadService;

import java.io.File;

public class DownloadHelper {

    private Context context;
    private static DownloadHelper instance;

    private DownloadHelper(final Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is kept for the life of the singleton; contexts passed
     * on later calls are ignored.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only a null array is refused; an empty array still sends a downloadAdd intent with no ids.
     * Unlike addDownloadIfNetworkOk, there is no click check here.
     */
    public boolean addDownload(int mangaId, int... sectionIds) {
        if (sectionIds == null)
            return false;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("actionDownload", "downloadAdd");
        intent.putExtra("mangaId", mangaId);
        intent.putExtra("sectionId", sectionIds);
        context.startService(intent);
        return true;
    }

    /**
     * Sends only the action with no ids. DownloadManager calls this after it clears its page
     * queue, so the service can rebuild what remains.
     */
    public void detectDownloads() {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("actionDownload", "downloadDetection");
        context.startService(intent);
    }

    /**
     * The do/while(false) block runs once, and each return inside it leaves the method. The only
     * gates are a null array and ClickUtils.isClickAllowed; once both pass, it sends the same
     * downloadAdd intent as addDownload.
     */
    public boolean addDownloadIfNetworkOk(int mangaId, int... sectionIds) {
        do {
            if (null == sectionIds)
                return false;

            if (!ClickUtils.isClickAllowed()) {
                return false;
            }

            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("actionDownload", "downloadAdd");
            intent.putExtra("mangaId", mangaId);
            intent.putExtra("sectionId", sectionIds);

            context.startService(intent);
        } while (false);

        return true;
    }

    /**
     * Returns false only when the click check refuses. Otherwise both steps run and it returns
     * true, whatever the section ids are.
     */
    public boolean deleteSections(int mangaId, int... sectionIds) {
        do {
            if (!ClickUtils.isClickAllowed()) {
                return false;
            }

            // Stored sections are paused before the in-memory tasks are removed, so any
            // detectDownloads that removeSections triggers comes after the pause.
            SectionManager.pauseSections(mangaId, sectionIds);
            DownloadManager.getInstance().removeSections(mangaId, sectionIds);
        } while (false);

        return true;
    }

    /**
     * The in-memory state is emptied first, and only then does SectionManager pause its active
     * sections; the order is the reverse of deleteSections.
     */
    public void clearAllDownloads() {
        DownloadManager.getInstance().clearAll();
        SectionManager.pauseActiveSections();
    }

    /**
     * Same pause-then-remove order as deleteSections, applied to every unfinished section of one
     * manga.
     */
    public boolean deleteManga(int mangaId) {
        do {
            if (!ClickUtils.isClickAllowed()) {
                return false;
            }

            SectionManager.pauseUnfinishedSections(mangaId);
            DownloadManager.getInstance().removeManga(mangaId);
        } while (false);

        return true;
    }

    /**
     * Like deleteManga but without the click check, so callers can drop several manga in a row.
     */
    public void removeManga(int mangaId) {
        SectionManager.pauseUnfinishedSections(mangaId);
        DownloadManager.getInstance().removeManga(mangaId);
    }

    /**
     * Example: getMangaDir("/sd/dl", 12) gives "/sd/dl/12/" where the separator is '/'.
     */
    public static String getMangaDir(String destDir, int mangaId) {
        return destDir + File.separatorChar + mangaId + File.separatorChar;
    }

    /**
     * Example: getSectionFilePath("/sd/dl", 12, 7, 3) gives "/sd/dl/12/7/3.cartoon". The page
     * index is written as a plain number here.
     */
    public static String getSectionFilePath(String destdir, int mangaId, int sectionId, int current) {
        return destdir + File.separatorChar + mangaId + File.separatorChar + sectionId + File.separatorChar + current + ".cartoon";
    }

    public static String getSectionDir(String destDir, int mangaId, int sectionId) {
        return destDir + File.separatorChar + mangaId + File.separatorChar + sectionId + File.separatorChar;
    }

    public void addDownloadObserver(DownloadObserver downloadObserver) {
        DownloadManager.getInstance().addObserver(downloadObserver);
    }

    /**
     * Queues every section id that SectionManager holds for the manga, so it is subject to the
     * same click check and null-array refusal.
     */
    public boolean addMangaDownload(int mangaId) {
        return addDownloadIfNetworkOk(mangaId,
                SectionManager.getSectionIds(mangaId));
    }

    public void removeDownloadObserver(DownloadObserver downloadObserver) {
        DownloadManager.getInstance().deleteObserver(downloadObserver);
    }
}

package app.cachedb;

import cachedb.DownloadTask;

/**
 * The downloaded chapters in offline_cartoon_table. The queries and writes are those of
 * cachedb.DownloadTask; this is the name MangaDownloadManager calls them by.
 */
public class OfflineCartoonDao extends DownloadTask {
}

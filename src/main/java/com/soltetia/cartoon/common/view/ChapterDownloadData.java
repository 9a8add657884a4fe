package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

/**
 * Per-chapter download and reading state. Counters start at 0 and downloaded at false. Setters
 * accept any value and do not relate downloadProgress, totalPages, pageCount or the read positions
 * to one another.
 */
public class ChapterDownloadData implements BaseMarker {
    private String chapterTitle;
    private String chapterId;
    private String coverUrl;
    private int downloadProgress;
    private int totalPages;
    private int readPage;
    private int lastReadPage;
    private int pageCount;
    private boolean downloaded;

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getLastReadPage() {
        return lastReadPage;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getReadPage() {
        return readPage;
    }

    public String getChapterId() {
        return chapterId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setLastReadPage(int lastReadPage) {
        this.lastReadPage = lastReadPage;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setReadPage(int readPage) {
        this.readPage = readPage;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}

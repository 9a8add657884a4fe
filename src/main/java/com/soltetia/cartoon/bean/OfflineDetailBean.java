/*
 * Describes one chapter in the download list: the manga and chapter ids, the chapter name,
 * downloaded and total page counts, a state code, two cover strings and a selection flag for
 * deleting. It holds values only, and no method here computes progress or changes state.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One chapter of a downloaded manga, read from the offline table.
 */
public class OfflineDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mangaId;
    private int sectionId;
    private String sectionName;
    /**
     * Compared with offlineCount to show progress: 12 here against 40 there leaves 28 pages still
     * to fetch.
     */
    private int offlineCurCount; // pages downloaded
    /**
     * Reads 0 until set, so a percentage built from these two counts must guard against dividing
     * by zero.
     */
    private int offlineCount; // pages in all
    private int offlineState;
    /**
     * Two cover strings, one for display and one local; nothing here chooses between them.
     */
    private String showCover;
    private String localCover;
    /**
     * Starts false and is set per chapter, so each bean keeps its own mark.
     */
    private boolean selectDelect;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getOfflineCurCount() {
        return offlineCurCount;
    }

    public void setOfflineCurCount(int offlineCurCount) {
        this.offlineCurCount = offlineCurCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public String getShowCover() {
        return showCover;
    }

    public void setShowCover(String showCover) {
        this.showCover = showCover;
    }

    public String getLocalCover() {
        return localCover;
    }

    public void setLocalCover(String localCover) {
        this.localCover = localCover;
    }

    public boolean isSelectDelect() {
        return selectDelect;
    }

    public void setSelectDelect(boolean selectDelect) {
        this.selectDelect = selectDelect;
    }
}

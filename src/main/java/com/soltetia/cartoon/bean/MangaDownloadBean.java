/*
 * Keeps one row of downloaded manga: its identity and names, download counters and size, reading
 * position, and two list-only booleans. The plain accessors store values as given.
 * setMangaDownladBean copies the stored part of another record into this one in place, so an
 * existing instance, and every reference already held to it, picks up the new values without being
 * replaced. The reading-position fields are Integer rather than int, so unlike the counters they
 * can be null to mean no value.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One downloaded manga of the download list, built from the offline tables (and the reading history).
 */
public class MangaDownloadBean implements Serializable {

    /**
     * A fixed version number keeps written copies readable after compatible changes; changing it
     * breaks every stored copy.
     */
    private static final long serialVersionUID = 1L;

    private int mangaId;
    private String mangaName;
    private String mangaPic;
    private int mangaIsOver;
    private String sectionName;
    private String mangaNewestSection;
    private int downComplete; // chapters downloaded
    private int downCount; // chapters waiting or downloading
    private int downState; // 6 when every chapter is done, 5 while some are pending
    /**
     * The size is a String, so it is shown as given and is never summed or compared as a number
     * here.
     */
    private String downFileSize;
    private String readHistorySection;
    private String readHistorySectionTitle;
    /**
     * These four Integer fields can hold null. Unboxing one into an int while it is null throws
     * NullPointerException, so callers must check before doing arithmetic or comparisons.
     */
    private Integer readHistorySectionId;
    private Integer readHistorySectionPage;
    private Integer readHistorySectionAppPage;
    private Integer clipPage;
    private String mangaLastReadTime;
    /**
     * Both booleans start false, so a newly built row is unselected and not marked as loaded.
     */
    private boolean selectDelect;
    private boolean detailLoadSuccess;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getMangaPic() {
        return mangaPic;
    }

    public void setMangaPic(String mangaPic) {
        this.mangaPic = mangaPic;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getMangaNewestSection() {
        return mangaNewestSection;
    }

    public void setMangaNewestSection(String mangaNewestSection) {
        this.mangaNewestSection = mangaNewestSection;
    }

    public int getDownComplete() {
        return downComplete;
    }

    public void setDownComplete(int downComplete) {
        this.downComplete = downComplete;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public String getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(String downFileSize) {
        this.downFileSize = downFileSize;
    }

    public String getReadHistorySection() {
        return readHistorySection;
    }

    public void setReadHistorySection(String readHistorySection) {
        this.readHistorySection = readHistorySection;
    }

    public String getReadHistorySectionTitle() {
        return readHistorySectionTitle;
    }

    public void setReadHistorySectionTitle(String readHistorySectionTitle) {
        this.readHistorySectionTitle = readHistorySectionTitle;
    }

    public Integer getReadHistorySectionId() {
        return readHistorySectionId;
    }

    public void setReadHistorySectionId(Integer readHistorySectionId) {
        this.readHistorySectionId = readHistorySectionId;
    }

    public Integer getReadHistorySectionPage() {
        return readHistorySectionPage;
    }

    public void setReadHistorySectionPage(Integer readHistorySectionPage) {
        this.readHistorySectionPage = readHistorySectionPage;
    }

    public Integer getReadHistorySectionAppPage() {
        return readHistorySectionAppPage;
    }

    public void setReadHistorySectionAppPage(Integer readHistorySectionAppPage) {
        this.readHistorySectionAppPage = readHistorySectionAppPage;
    }

    public Integer getClipPage() {
        return clipPage;
    }

    public void setClipPage(Integer clipPage) {
        this.clipPage = clipPage;
    }

    public String getMangaLastReadTime() {
        return mangaLastReadTime;
    }

    public void setMangaLastReadTime(String mangaLastReadTime) {
        this.mangaLastReadTime = mangaLastReadTime;
    }

    public boolean isSelectDelect() {
        return selectDelect;
    }

    public void setSelectDelect(boolean selectDelect) {
        this.selectDelect = selectDelect;
    }

    public boolean isDetailLoadSuccess() {
        return detailLoadSuccess;
    }

    public void setIsDetailLoadSuccess(boolean detailLoadSuccess) {
        this.detailLoadSuccess = detailLoadSuccess;
    }

    /**
     * Takes over the stored data of another record of the same manga (download progress, names,
     * cover, reading position). The list state (selection, detail loaded) stays as it is. A null
     * record changes nothing.
     */
    public void setMangaDownladBean(MangaDownloadBean bean) {
        // Returning before any assignment means a null argument never leaves this record partly
        // overwritten.
        if (bean == null) {
            return;
        }
        // Reads the other record's fields directly, bypassing its getters. References are shared
        // rather than cloned, and a null Integer comes across as null. For example, if the source
        // has downComplete 4, downCount 0 and downState 6, this row ends with exactly those three
        // values, whatever it held before. Passing this same object copies every field onto itself
        // and changes nothing.
        this.mangaId = bean.mangaId;
        this.mangaName = bean.mangaName;
        this.mangaPic = bean.mangaPic;
        this.mangaIsOver = bean.mangaIsOver;
        this.sectionName = bean.sectionName;
        this.mangaNewestSection = bean.mangaNewestSection;
        // The two counters are copied together with downState, so the three stay as consistent
        // with each other as they were in the source.
        this.downComplete = bean.downComplete;
        this.downCount = bean.downCount;
        this.downState = bean.downState;
        this.downFileSize = bean.downFileSize;
        this.readHistorySection = bean.readHistorySection;
        this.readHistorySectionTitle = bean.readHistorySectionTitle;
        this.readHistorySectionId = bean.readHistorySectionId;
        this.readHistorySectionPage = bean.readHistorySectionPage;
        this.readHistorySectionAppPage = bean.readHistorySectionAppPage;
        this.clipPage = bean.clipPage;
        this.mangaLastReadTime = bean.mangaLastReadTime;
    }
}

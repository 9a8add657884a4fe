/*
 * Holds one row of the collect table for the DAO: which user and manga it belongs to, chapter
 * details, several int flags and three long timestamps. It carries no logic; the 18-argument
 * constructor is positional and must follow the DAO's column order. The class name differs from
 * its DAO's, so searches for the DAO name will not find it.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "collect_table". The columns, their order and the full constructor
 * follow CollectTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class CollectRecord {

    /**
     * Boxed so that null can mean the row has not been inserted yet.
     */
    private Long id;
    private int userId;
    private int mangaId;
    private String mangaName;
    private int isNewest;
    private String mangaPic;
    private String section;
    private String sectionTitle;
    private int isSerialize;
    private int chapterType;
    /**
     * syncTime, updateTime and sortTimestamp are longs, unlike the string times in
     * CollectListTableBean; this class does not define their unit.
     */
    private long syncTime;
    private long updateTime;
    /**
     * Free text, null unless set.
     */
    private String mangaHideReason;
    /**
     * isCollect, isCache, isShowMoment and isOver are independent int columns; nothing here limits
     * them to 0 or 1 or keeps them consistent with each other.
     */
    private int isCollect;
    private int isCache;
    private int isShowMoment;
    private long sortTimestamp;
    private int isOver;

    /**
     * The constructor mixes ints and longs in fixed positions; an int value passed where a long is
     * expected still compiles through widening, so argument order has to be checked against the
     * DAO.
     */
    public CollectRecord(Long id, int userId, int mangaId, String mangaName, int isNewest,
            String mangaPic, String section, String sectionTitle, int isSerialize, int chapterType,
            long syncTime, long updateTime, String mangaHideReason, int isCollect, int isCache,
            int isShowMoment, long sortTimestamp, int isOver) {
        this.id = id;
        this.userId = userId;
        this.mangaId = mangaId;
        this.mangaName = mangaName;
        this.isNewest = isNewest;
        this.mangaPic = mangaPic;
        this.section = section;
        this.sectionTitle = sectionTitle;
        this.isSerialize = isSerialize;
        this.chapterType = chapterType;
        this.syncTime = syncTime;
        this.updateTime = updateTime;
        this.mangaHideReason = mangaHideReason;
        this.isCollect = isCollect;
        this.isCache = isCache;
        this.isShowMoment = isShowMoment;
        this.sortTimestamp = sortTimestamp;
        this.isOver = isOver;
    }

    /**
     * All flags start at 0, the timestamps at 0L and the id at null.
     */
    public CollectRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public int getIsNewest() {
        return isNewest;
    }

    public void setIsNewest(int isNewest) {
        this.isNewest = isNewest;
    }

    public String getMangaPic() {
        return mangaPic;
    }

    public void setMangaPic(String mangaPic) {
        this.mangaPic = mangaPic;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getIsSerialize() {
        return isSerialize;
    }

    public void setIsSerialize(int isSerialize) {
        this.isSerialize = isSerialize;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsCache() {
        return isCache;
    }

    public void setIsCache(int isCache) {
        this.isCache = isCache;
    }

    public int getIsShowMoment() {
        return isShowMoment;
    }

    public void setIsShowMoment(int isShowMoment) {
        this.isShowMoment = isShowMoment;
    }

    public long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }
}

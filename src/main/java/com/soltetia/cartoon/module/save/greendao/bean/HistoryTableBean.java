/*
 * Holds one reading-history entry for a user and a manga: which section was last read and at which
 * page, with the cover, the author and several status numbers kept beside it. The full constructor
 * takes every stored field in order and never touches updateType, so a bean built from a row
 * starts with updateType 0. Flag-like values such as isNewest or isOver are plain ints with no
 * range check. Strings may be null.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "history_table". The columns, their order and the full constructor
 * follow HistoryTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class HistoryTableBean {

    /**
     * Boxed Long rather than long, so null can stand for "no key yet"; a primitive would default
     * to 0 and look like a real key.
     */
    private Long id;
    /**
     * userId and mangaId together say whose entry this is and for which manga; nothing in this
     * class keeps that pair unique.
     */
    private int userId;
    private int mangaId;
    private String mangaName;
    private String mangaCover;
    private String sectionName;
    private String sectionTitle;
    private String readSection;
    /**
     * readSectionId, readSectionPage and readSectionAppPage are primitives, so the no-argument
     * constructor leaves them at 0. A 0 may therefore mean "unset" rather than a real section or
     * page.
     */
    private int readSectionId;
    private String readSectionTitle;
    private int readSectionPage;
    private int readSectionAppPage;
    /**
     * isNewest, isSerialize and the later is* fields are ints, not booleans, so any int passed in
     * is kept as given.
     */
    private int isNewest;
    private int isSerialize;
    /**
     * Primitive long: it reads 0 until a value is set.
     */
    private long mangaLastUpdateTime;
    private int chapterType;
    private String mangaHideReason;
    /**
     * Kept as a long here, while RecentlyReadTableBean keeps its syncTime as a String, so a value
     * copied between the two beans needs converting.
     */
    private long syncTime;
    private int clipPage;
    private int isAdd;
    private int isCache;
    private int isShowMoment;
    private int isOver;
    private String mangaAuthor;
    /**
     * Sync update type that ReadhistoryDbModel sets and hands on to SaveReadhistoryBean. It is not
     * a column of history_table, so readEntity leaves it at 0.
     */
    private int updateType;

    /**
     * Assigns each argument to the field of the same name. Several neighbours share a type
     * (readSectionPage and readSectionAppPage, isAdd through isOver), so swapping two of them
     * still compiles but stores the values in the wrong fields.
     */
    public HistoryTableBean(Long id, int userId, int mangaId, String mangaName, String mangaCover,
            String sectionName, String sectionTitle, String readSection, int readSectionId,
            String readSectionTitle, int readSectionPage, int readSectionAppPage, int isNewest,
            int isSerialize, long mangaLastUpdateTime, int chapterType, String mangaHideReason,
            long syncTime, int clipPage, int isAdd, int isCache, int isShowMoment, int isOver,
            String mangaAuthor) {
        this.id = id;
        this.userId = userId;
        this.mangaId = mangaId;
        this.mangaName = mangaName;
        this.mangaCover = mangaCover;
        this.sectionName = sectionName;
        this.sectionTitle = sectionTitle;
        this.readSection = readSection;
        this.readSectionId = readSectionId;
        this.readSectionTitle = readSectionTitle;
        this.readSectionPage = readSectionPage;
        this.readSectionAppPage = readSectionAppPage;
        this.isNewest = isNewest;
        this.isSerialize = isSerialize;
        this.mangaLastUpdateTime = mangaLastUpdateTime;
        this.chapterType = chapterType;
        this.mangaHideReason = mangaHideReason;
        this.syncTime = syncTime;
        this.clipPage = clipPage;
        this.isAdd = isAdd;
        this.isCache = isCache;
        this.isShowMoment = isShowMoment;
        this.isOver = isOver;
        this.mangaAuthor = mangaAuthor;
    }

    /**
     * Leaves id and every String null and every number 0. Callers fill the fields through setters
     * before inserting.
     */
    public HistoryTableBean() {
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

    public String getMangaCover() {
        return mangaCover;
    }

    public void setMangaCover(String mangaCover) {
        this.mangaCover = mangaCover;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getReadSection() {
        return readSection;
    }

    public void setReadSection(String readSection) {
        this.readSection = readSection;
    }

    public int getReadSectionId() {
        return readSectionId;
    }

    public void setReadSectionId(int readSectionId) {
        this.readSectionId = readSectionId;
    }

    public String getReadSectionTitle() {
        return readSectionTitle;
    }

    public void setReadSectionTitle(String readSectionTitle) {
        this.readSectionTitle = readSectionTitle;
    }

    public int getReadSectionPage() {
        return readSectionPage;
    }

    public void setReadSectionPage(int readSectionPage) {
        this.readSectionPage = readSectionPage;
    }

    public int getReadSectionAppPage() {
        return readSectionAppPage;
    }

    public void setReadSectionAppPage(int readSectionAppPage) {
        this.readSectionAppPage = readSectionAppPage;
    }

    public int getIsNewest() {
        return isNewest;
    }

    public void setIsNewest(int isNewest) {
        this.isNewest = isNewest;
    }

    public int getIsSerialize() {
        return isSerialize;
    }

    public void setIsSerialize(int isSerialize) {
        this.isSerialize = isSerialize;
    }

    public long getMangaLastUpdateTime() {
        return mangaLastUpdateTime;
    }

    public void setMangaLastUpdateTime(long mangaLastUpdateTime) {
        this.mangaLastUpdateTime = mangaLastUpdateTime;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public int getClipPage() {
        return clipPage;
    }

    public void setClipPage(int clipPage) {
        this.clipPage = clipPage;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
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

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * Changing updateType alone never alters a stored row, because no column holds it.
     */
    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}

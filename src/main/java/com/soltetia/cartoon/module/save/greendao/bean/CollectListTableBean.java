/*
 * Holds one row of the collect list table for the DAO: the user and manga it belongs to, the last
 * read position, the latest chapter and sort fields. The class only stores values; every rule
 * about them lives in the DAO and its callers. The 21-argument constructor is positional and must
 * follow the DAO's column order exactly.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "collect_list_table". The columns, their order and the full constructor
 * follow CollectListTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class CollectListTableBean {

    private Long id;
    /**
     * userId together with cartoonId ties a row to one user's entry for one manga; this class does
     * not enforce their uniqueness.
     */
    private int userId;
    private int cartoonId;
    private String cartoonName;
    /**
     * An int column used as a flag; the class gives it no fixed range.
     */
    private int isNewest;
    /**
     * The readSection fields below keep the last read position as separate columns: its identifier
     * as text and as an int, its title, and two page numbers.
     */
    private String readSection;
    private int readSectionId;
    private String readSectionTitle;
    /**
     * Two page counts are kept side by side, readSectionPage and readSectionAppPage, and nothing
     * here keeps them in step.
     */
    private int readSectionPage;
    private int readSectionAppPage;
    private String cartoonPic;
    /**
     * section and sectionTitle describe a chapter separately from the readSection fields, so the
     * two sets can differ.
     */
    private String section;
    private String sectionTitle;
    private int isSerialize;
    /**
     * time, syncTime and updateTime are all stored as strings here, unlike CollectRecord, which
     * keeps its sync and update times as long.
     */
    private String time;
    private int hot;
    /**
     * sort and orderSort are separate columns; setting one does not change the other.
     */
    private int sort;
    private int chapterType;
    private String syncTime;
    private String updateTime;
    private int orderSort;

    /**
     * Most arguments share the types int and String, so passing two of them in the wrong order
     * still compiles and silently lands values in the wrong columns.
     */
    public CollectListTableBean(Long id, int userId, int cartoonId, String cartoonName,
            int isNewest, String readSection, int readSectionId, String readSectionTitle,
            int readSectionPage, int readSectionAppPage, String cartoonPic, String section,
            String sectionTitle, int isSerialize, String time, int hot, int sort, int chapterType,
            String syncTime, String updateTime, int orderSort) {
        this.id = id;
        this.userId = userId;
        this.cartoonId = cartoonId;
        this.cartoonName = cartoonName;
        this.isNewest = isNewest;
        this.readSection = readSection;
        this.readSectionId = readSectionId;
        this.readSectionTitle = readSectionTitle;
        this.readSectionPage = readSectionPage;
        this.readSectionAppPage = readSectionAppPage;
        this.cartoonPic = cartoonPic;
        this.section = section;
        this.sectionTitle = sectionTitle;
        this.isSerialize = isSerialize;
        this.time = time;
        this.hot = hot;
        this.sort = sort;
        this.chapterType = chapterType;
        this.syncTime = syncTime;
        this.updateTime = updateTime;
        this.orderSort = orderSort;
    }

    /**
     * Leaves the id null, so the row counts as not yet inserted, with every int at 0 and every
     * string null.
     */
    public CollectListTableBean() {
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

    public int getCartoonId() {
        return cartoonId;
    }

    public void setCartoonId(int cartoonId) {
        this.cartoonId = cartoonId;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public int getIsNewest() {
        return isNewest;
    }

    public void setIsNewest(int isNewest) {
        this.isNewest = isNewest;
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

    public String getCartoonPic() {
        return cartoonPic;
    }

    public void setCartoonPic(String cartoonPic) {
        this.cartoonPic = cartoonPic;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getOrderSort() {
        return orderSort;
    }

    public void setOrderSort(int orderSort) {
        this.orderSort = orderSort;
    }
}

/*
 * Tracks one offline section of a cartoon for a user. It holds the ids, display names and picture,
 * the page counts, an offline state, a local location string and a finished-sections string. The
 * methods at the end are second names for existing fields: getSectionData reads localUrl,
 * setSectionLength writes count and setProgress writes curCount. Code using either naming
 * therefore sees the same values.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "offline_cartoon_table". The columns, their order and the full constructor
 * follow OfflineCartoonTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class OfflineCartoonTableBean {

    private Long id;
    private int userId;
    private int cartoonId;
    private String cartoonName;
    private String cartoonPic;
    private String sectionName;
    private String sectionNameTitle;
    private int sectionId;
    /**
     * count and curCount together give progress. For example, setSectionLength(30) then
     * setProgress(12) make getCount() return 30 and getCurCount() return 12, that is 12 of 30.
     * Nothing here keeps curCount at or below count.
     */
    private int count;
    private int curCount;
    private int sectionType;
    private int chapterType;
    /**
     * A plain int with no check or mapping in this class; it is stored exactly as given.
     */
    private int offlineState;
    private String localUrl;
    /**
     * A single String. This class neither splits nor validates it, so its format is whatever the
     * writer used.
     */
    private String finishSectionIds;
    /**
     * Defaults to 0 like the other ints, so beans built without setting it all share the same sort
     * value.
     */
    private int sectionSort;
    private int isOver;

    /**
     * Takes all 17 values in the order listed. count and curCount are adjacent ints, as are
     * sectionType, chapterType and offlineState, so a swap among them compiles and silently stores
     * the wrong values.
     */
    public OfflineCartoonTableBean(Long id, int userId, int cartoonId, String cartoonName,
            String cartoonPic, String sectionName, String sectionNameTitle, int sectionId,
            int count, int curCount, int sectionType, int chapterType, int offlineState,
            String localUrl, String finishSectionIds, int sectionSort, int isOver) {
        this.id = id;
        this.userId = userId;
        this.cartoonId = cartoonId;
        this.cartoonName = cartoonName;
        this.cartoonPic = cartoonPic;
        this.sectionName = sectionName;
        this.sectionNameTitle = sectionNameTitle;
        this.sectionId = sectionId;
        this.count = count;
        this.curCount = curCount;
        this.sectionType = sectionType;
        this.chapterType = chapterType;
        this.offlineState = offlineState;
        this.localUrl = localUrl;
        this.finishSectionIds = finishSectionIds;
        this.sectionSort = sectionSort;
        this.isOver = isOver;
    }

    /**
     * Leaves id and all Strings null and all counts 0, so a fresh bean reports 0 of 0 pages.
     */
    public OfflineCartoonTableBean() {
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

    public String getCartoonPic() {
        return cartoonPic;
    }

    public void setCartoonPic(String cartoonPic) {
        this.cartoonPic = cartoonPic;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionNameTitle() {
        return sectionNameTitle;
    }

    public void setSectionNameTitle(String sectionNameTitle) {
        this.sectionNameTitle = sectionNameTitle;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurCount() {
        return curCount;
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFinishSectionIds() {
        return finishSectionIds;
    }

    public void setFinishSectionIds(String finishSectionIds) {
        this.finishSectionIds = finishSectionIds;
    }

    public int getSectionSort() {
        return sectionSort;
    }

    public void setSectionSort(int sectionSort) {
        this.sectionSort = sectionSort;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    /** The stored section path, the same column as localUrl (LOCALURL). */
    public String getSectionData() {
        // There is no setSectionData; write this value with setLocalUrl.
        return localUrl;
    }

    /** The section's total page count, the same column as count (COUNT). */
    public void setSectionLength(int sectionLength) {
        // There is no getSectionLength, so read this value back with getCount().
        this.count = sectionLength;
    }

    /** The downloaded page count, the same column as curCount (CURCOUNT). */
    public void setProgress(int progress) {
        // There is no getProgress, so read this value back with getCurCount().
        this.curCount = progress;
    }
}

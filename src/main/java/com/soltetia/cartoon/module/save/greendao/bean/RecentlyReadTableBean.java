/*
 * Holds a recently read entry for a user and a cartoon: the section read, the newest section
 * known, two page positions, a picture, and two time stamps kept as text. Every field has just its
 * own getter and setter, with no second names. Two fields have nearly the same name but different
 * types: newSectionTitle is an int and newSectionTitle2 is a String.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "recently_read_table". The columns, their order and the full constructor
 * follow RecentlyReadTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class RecentlyReadTableBean {

    private Long id;
    private int userId;
    private int cartoonId;
    private int sectionId;
    private String cartoonName;
    /**
     * A String that this class never parses or checks.
     */
    private String hadSaw;
    private String sectionTitle;
    private String newSection;
    private int newSectionId;
    /**
     * Despite the name this is an int; newSectionTitle2 holds a String value.
     */
    private int newSectionTitle;
    /**
     * time and syncTime are Strings. Comparing them as text gives a time order only if every
     * writer uses the same fixed-width format; otherwise they must be parsed first.
     */
    private String time;
    private String cartoonPic;
    /**
     * readSectionPage and readSectionAppPage are kept separately, and neither is derived from the
     * other here.
     */
    private int readSectionPage;
    private int readSectionAppPage;
    private String newSectionTitle2;
    /**
     * A String here, while HistoryTableBean keeps syncTime as a long.
     */
    private String syncTime;
    private int isSerialize;
    private int clipPage;

    /**
     * Takes 18 values in the order listed. The compiler catches a swap of newSectionTitle and
     * newSectionTitle2 because their types differ, but not a swap of readSectionPage with
     * readSectionAppPage, or of time with syncTime.
     */
    public RecentlyReadTableBean(Long id, int userId, int cartoonId, int sectionId,
            String cartoonName, String hadSaw, String sectionTitle, String newSection,
            int newSectionId, int newSectionTitle, String time, String cartoonPic,
            int readSectionPage, int readSectionAppPage, String newSectionTitle2, String syncTime,
            int isSerialize, int clipPage) {
        this.id = id;
        this.userId = userId;
        this.cartoonId = cartoonId;
        this.sectionId = sectionId;
        this.cartoonName = cartoonName;
        this.hadSaw = hadSaw;
        this.sectionTitle = sectionTitle;
        this.newSection = newSection;
        this.newSectionId = newSectionId;
        this.newSectionTitle = newSectionTitle;
        this.time = time;
        this.cartoonPic = cartoonPic;
        this.readSectionPage = readSectionPage;
        this.readSectionAppPage = readSectionAppPage;
        this.newSectionTitle2 = newSectionTitle2;
        this.syncTime = syncTime;
        this.isSerialize = isSerialize;
        this.clipPage = clipPage;
    }

    /**
     * Leaves id and all Strings null and all ints 0, so a 0 cartoonId or sectionId may mean
     * "unset".
     */
    public RecentlyReadTableBean() {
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

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getHadSaw() {
        return hadSaw;
    }

    public void setHadSaw(String hadSaw) {
        this.hadSaw = hadSaw;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getNewSection() {
        return newSection;
    }

    public void setNewSection(String newSection) {
        this.newSection = newSection;
    }

    public int getNewSectionId() {
        return newSectionId;
    }

    public void setNewSectionId(int newSectionId) {
        this.newSectionId = newSectionId;
    }

    public int getNewSectionTitle() {
        return newSectionTitle;
    }

    public void setNewSectionTitle(int newSectionTitle) {
        this.newSectionTitle = newSectionTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCartoonPic() {
        return cartoonPic;
    }

    public void setCartoonPic(String cartoonPic) {
        this.cartoonPic = cartoonPic;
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

    public String getNewSectionTitle2() {
        return newSectionTitle2;
    }

    public void setNewSectionTitle2(String newSectionTitle2) {
        this.newSectionTitle2 = newSectionTitle2;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public int getIsSerialize() {
        return isSerialize;
    }

    public void setIsSerialize(int isSerialize) {
        this.isSerialize = isSerialize;
    }

    public int getClipPage() {
        return clipPage;
    }

    /**
     * Last setter; like the others it stores the value as given, with no range check.
     */
    public void setClipPage(int clipPage) {
        this.clipPage = clipPage;
    }
}

/*
 * Holds one row of the read-progress table for the DAO: user, manga and section ids, two page
 * positions and a read flag. Besides the lowercase accessors that match the field names, a second
 * camel-case set reads and writes the same fields. Either set may be used, since both share the
 * same storage.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "had_read_table". The columns, their order and the full constructor
 * follow HadReadTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class HadReadTableBean {

    private Long id;
    private int userid;
    private int cartoonid;
    private int sectionid;
    /**
     * appReadPage and remoteReadPage are separate columns, and the class never reconciles them.
     */
    private int appReadPage;
    private int remoteReadPage;
    /**
     * An int flag column whose range the class does not restrict.
     */
    private int isRead;

    /**
     * Four of the int arguments sit next to each other, so their order must be checked against
     * HadReadTableBeanDao; a swap still compiles.
     */
    public HadReadTableBean(Long id, int userid, int cartoonid, int sectionid, int appReadPage,
            int remoteReadPage, int isRead) {
        this.id = id;
        this.userid = userid;
        this.cartoonid = cartoonid;
        this.sectionid = sectionid;
        this.appReadPage = appReadPage;
        this.remoteReadPage = remoteReadPage;
        this.isRead = isRead;
    }

    public HadReadTableBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCartoonid() {
        return cartoonid;
    }

    public void setCartoonid(int cartoonid) {
        this.cartoonid = cartoonid;
    }

    public int getSectionid() {
        return sectionid;
    }

    public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public int getAppReadPage() {
        return appReadPage;
    }

    public void setAppReadPage(int appReadPage) {
        this.appReadPage = appReadPage;
    }

    public int getRemoteReadPage() {
        return remoteReadPage;
    }

    public void setRemoteReadPage(int remoteReadPage) {
        this.remoteReadPage = remoteReadPage;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /** Same column as userid (USERID). */
    public int getUserId() {
        return userid;
    }

    public void setUserId(int userId) {
        // Writes the same field as setUserid, so setUserId(5) followed by getUserid() returns 5.
        this.userid = userId;
    }

    /** Same column as cartoonid (CARTOONID). */
    public int getCartoonId() {
        return cartoonid;
    }

    public void setCartoonId(int cartoonId) {
        // Shares storage with setCartoonid; the last write through either name wins.
        this.cartoonid = cartoonId;
    }

    /** Same column as sectionid (SECTIONID). */
    public int getSectionId() {
        return sectionid;
    }

    public void setSectionId(int sectionId) {
        // Shares storage with setSectionid.
        this.sectionid = sectionId;
    }

    /** Same column as appReadPage (APPREADPAGE). */
    public int getReadAppPage() {
        return appReadPage;
    }

    public void setReadAppPage(int readAppPage) {
        // Writes appReadPage; remoteReadPage has no second accessor name and is reached only
        // through getRemoteReadPage and setRemoteReadPage.
        this.appReadPage = readAppPage;
    }
}

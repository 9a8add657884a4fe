/*
 * Holds only int fields behind plain getters and setters with no validation, so every field reads
 * 0 until set and any int, negative included, is kept as given.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One read-progress row of a user for a chapter, copied between users when records are synced.
 */
public class HadReadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId can be set like every other field, so a row can be moved to another user by changing
     * only this value.
     */
    private int userId;
    private int cartoonId;
    private int sectionId;
    private int readAppPage;
    private int remoteReadPage;
    /**
     * An int rather than a boolean, so values other than 0 and 1 are kept unchanged; it is 0 until
     * set.
     */
    private int isRead;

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

    public int getReadAppPage() {
        return readAppPage;
    }

    public void setReadAppPage(int readAppPage) {
        this.readAppPage = readAppPage;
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
}

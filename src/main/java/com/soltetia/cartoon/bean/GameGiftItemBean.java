/*
 * Holds one gift entry: its game's id, name and icon; the gift's id, name, intro, content lines
 * and remaining amount; and the take time, key and expiry. All members are plain accessors.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameGiftItemBean implements Serializable {

    /**
     * Every field is a String or an ArrayList of String, so serializing needs no other bean to be
     * Serializable.
     */
    private static final long serialVersionUID = -7038725096835755991L;
    private String id;
    private String name;
    private String icon;
    private String giftId;
    private String giftName;
    private String giftIntro;
    private ArrayList<String> giftContent;
    /**
     * A String, so arithmetic or comparison needs parsing first.
     */
    private String giftSurplus;
    /**
     * Because the field is named getTime, its getter reads getGetTime() and its setter
     * setGetTime().
     */
    private String getTime;
    /**
     * secretKey, getTime and giftExpiryDate are set independently, and nothing here keeps them
     * consistent.
     */
    private String secretKey;
    private String giftExpiryDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIntro() {
        return giftIntro;
    }

    public ArrayList<String> getGiftContent() {
        return giftContent;
    }

    public String getGiftSurplus() {
        return giftSurplus;
    }

    public String getGetTime() {
        return getTime;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getGiftExpiryDate() {
        return giftExpiryDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftIntro(String giftIntro) {
        this.giftIntro = giftIntro;
    }

    public void setGiftContent(ArrayList<String> giftContent) {
        this.giftContent = giftContent;
    }

    public void setGiftSurplus(String giftSurplus) {
        this.giftSurplus = giftSurplus;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setGiftExpiryDate(String giftExpiryDate) {
        this.giftExpiryDate = giftExpiryDate;
    }
}

/*
 * Holds a gift's detail page together with its game. On the game side it keeps the id, name, icon,
 * intro, tags, join count, download path and package name. On the gift side it keeps the id, name,
 * remaining amount, content lines, instructions, start and expiry dates, and a list of hot gift
 * items. Every member is a plain accessor, and lists are shared by reference.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameGiftDetailsBean implements Serializable {

    /**
     * Serializing needs HotGiftItemBean to be Serializable, since hotGiftItems holds it.
     */
    private static final long serialVersionUID = -7414734759284174897L;
    /**
     * id belongs to the game and giftId to the gift; the two are set separately.
     */
    private String id;
    private String name;
    private String icon;
    private String intro;
    private ArrayList<String> tag;
    private int joinNum;
    private String downPath;
    private String packageName;
    private String giftId;
    private String giftName;
    /**
     * A String, unlike joinNum, so arithmetic needs parsing first: "12" must become 12 before one
     * is subtracted to give 11.
     */
    private String giftSurplus;
    /**
     * Null until set, not empty, so callers that iterate it must check for null.
     */
    private ArrayList<String> giftContent;
    private String giftInstructions;
    private ArrayList<HotGiftItemBean> hotGiftItems;
    /**
     * Both dates are text, and nothing here checks that the start comes before the expiry.
     */
    private String giftStartDate;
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

    public String getIntro() {
        return intro;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public String getDownPath() {
        return downPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftSurplus() {
        return giftSurplus;
    }

    public ArrayList<String> getGiftContent() {
        return giftContent;
    }

    public String getGiftInstructions() {
        return giftInstructions;
    }

    public ArrayList<HotGiftItemBean> getHotGiftItems() {
        return hotGiftItems;
    }

    public String getGiftStartDate() {
        return giftStartDate;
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

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftSurplus(String giftSurplus) {
        this.giftSurplus = giftSurplus;
    }

    public void setGiftContent(ArrayList<String> giftContent) {
        this.giftContent = giftContent;
    }

    public void setGiftInstructions(String giftInstructions) {
        this.giftInstructions = giftInstructions;
    }

    public void setHotGiftItems(ArrayList<HotGiftItemBean> hotGiftItems) {
        this.hotGiftItems = hotGiftItems;
    }

    public void setGiftStartDate(String giftStartDate) {
        this.giftStartDate = giftStartDate;
    }

    public void setGiftExpiryDate(String giftExpiryDate) {
        this.giftExpiryDate = giftExpiryDate;
    }
}

/*
 * Holds everything a sections response carries for one manga, as flat fields with one getter and
 * one setter each and no logic between them. The chapter data arrive as three separate lists of
 * MangaSectionBean, and the payment fields as int flags plus two maps, payedList and
 * promotionList. Nothing keeps the fields consistent with each other; for example, hasPayed and
 * payedList are set independently. The whole object, lists and maps included, goes through Java
 * serialization, so every element type must stay Serializable.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A manga's chapter lists (words, rolls, episodes) and the reading settings sent with them.
 */
public class GetSectionsBean implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6010797981197802094L;
    private String mangaNewestContent;
    private String mangaNewestTime;
    private String mangaDetailVersion;
    /**
     * This and the other int flags default to 0 when never set, so a missing value reads the same
     * as an explicit 0.
     */
    private int mangaIsOver;
    private int mangaIsVip;
    private int isDownloadSelectAll;
    /**
     * The three lists share one element type and any of them can stay null, so iterate only after
     * a null check.
     */
    private ArrayList<MangaSectionBean> mangaWords;
    private ArrayList<MangaSectionBean> mangaRolls;
    private ArrayList<MangaSectionBean> mangaEpisode;
    private int isFrame;
    private int isFrameApp;
    private String frameAppUrl;
    private String frameSource;
    private String frameSourceLogo;
    private ArrayList<MDMangaLabelBean> mangaLabel;
    /**
     * Fighting capacity, reads and grade are kept as strings; any numeric use means parsing in the
     * caller, which throws NumberFormatException on non-numeric text.
     */
    private String mangaFightingCapacity;
    private int isShowFighting;
    private String mangaReads;
    private int isMustPay;
    private int hasPayed;
    private int hasUnlockDate;
    /**
     * A lookup on a missing key returns null, and unboxing that null into an int throws
     * NullPointerException, so compare with null before assigning the value to an int.
     */
    private HashMap<String, Integer> payedList;
    private String mangaGrade;
    /**
     * Keyed by Integer, so an int key autoboxes and matches: get(3) finds the entry stored under
     * 3. A Long key of the same value returns null, because Long.equals never matches an Integer.
     */
    private HashMap<Integer, PromotionBean> promotionList;
    private int showListType;
    private int authority;

    public String getMangaNewestContent() {
        return mangaNewestContent;
    }

    public String getMangaNewestTime() {
        return mangaNewestTime;
    }

    public String getMangaDetailVersion() {
        return mangaDetailVersion;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public int getMangaIsVip() {
        return mangaIsVip;
    }

    public int getIsDownloadSelectAll() {
        return isDownloadSelectAll;
    }

    /**
     * Returns the stored list itself, so callers that add or remove sections change what every
     * other holder of this bean sees.
     */
    public ArrayList<MangaSectionBean> getMangaWords() {
        return mangaWords;
    }

    public ArrayList<MangaSectionBean> getMangaRolls() {
        return mangaRolls;
    }

    public ArrayList<MangaSectionBean> getMangaEpisode() {
        return mangaEpisode;
    }

    public int getIsFrame() {
        return isFrame;
    }

    public int getIsFrameApp() {
        return isFrameApp;
    }

    public String getFrameAppUrl() {
        return frameAppUrl;
    }

    public String getFrameSource() {
        return frameSource;
    }

    public String getFrameSourceLogo() {
        return frameSourceLogo;
    }

    public ArrayList<MDMangaLabelBean> getMangaLabel() {
        return mangaLabel;
    }

    public String getMangaFightingCapacity() {
        return mangaFightingCapacity;
    }

    public int getIsShowFighting() {
        return isShowFighting;
    }

    public String getMangaReads() {
        return mangaReads;
    }

    public int getIsMustPay() {
        return isMustPay;
    }

    public int getHasPayed() {
        return hasPayed;
    }

    public int getHasUnlockDate() {
        return hasUnlockDate;
    }

    /**
     * The map itself is returned, so a put or remove through this getter changes the bean's state.
     */
    public HashMap<String, Integer> getPayedList() {
        return payedList;
    }

    public String getMangaGrade() {
        return mangaGrade;
    }

    public HashMap<Integer, PromotionBean> getPromotionList() {
        return promotionList;
    }

    public int getShowListType() {
        return showListType;
    }

    public int getAuthority() {
        return authority;
    }

    public void setMangaNewestContent(String mangaNewestContent) {
        this.mangaNewestContent = mangaNewestContent;
    }

    public void setMangaNewestTime(String mangaNewestTime) {
        this.mangaNewestTime = mangaNewestTime;
    }

    public void setMangaDetailVersion(String mangaDetailVersion) {
        this.mangaDetailVersion = mangaDetailVersion;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaIsVip(int mangaIsVip) {
        this.mangaIsVip = mangaIsVip;
    }

    public void setIsDownloadSelectAll(int isDownloadSelectAll) {
        this.isDownloadSelectAll = isDownloadSelectAll;
    }

    public void setMangaWords(ArrayList<MangaSectionBean> mangaWords) {
        this.mangaWords = mangaWords;
    }

    public void setMangaRolls(ArrayList<MangaSectionBean> mangaRolls) {
        this.mangaRolls = mangaRolls;
    }

    public void setMangaEpisode(ArrayList<MangaSectionBean> mangaEpisode) {
        this.mangaEpisode = mangaEpisode;
    }

    public void setIsFrame(int isFrame) {
        this.isFrame = isFrame;
    }

    public void setIsFrameApp(int isFrameApp) {
        this.isFrameApp = isFrameApp;
    }

    public void setFrameAppUrl(String frameAppUrl) {
        this.frameAppUrl = frameAppUrl;
    }

    public void setFrameSource(String frameSource) {
        this.frameSource = frameSource;
    }

    public void setFrameSourceLogo(String frameSourceLogo) {
        this.frameSourceLogo = frameSourceLogo;
    }

    public void setMangaLabel(ArrayList<MDMangaLabelBean> mangaLabel) {
        this.mangaLabel = mangaLabel;
    }

    public void setMangaFightingCapacity(String mangaFightingCapacity) {
        this.mangaFightingCapacity = mangaFightingCapacity;
    }

    public void setIsShowFighting(int isShowFighting) {
        this.isShowFighting = isShowFighting;
    }

    public void setMangaReads(String mangaReads) {
        this.mangaReads = mangaReads;
    }

    public void setIsMustPay(int isMustPay) {
        this.isMustPay = isMustPay;
    }

    public void setHasPayed(int hasPayed) {
        this.hasPayed = hasPayed;
    }

    public void setHasUnlockDate(int hasUnlockDate) {
        this.hasUnlockDate = hasUnlockDate;
    }

    public void setPayedList(HashMap<String, Integer> payedList) {
        this.payedList = payedList;
    }

    public void setMangaGrade(String mangaGrade) {
        this.mangaGrade = mangaGrade;
    }

    public void setPromotionList(HashMap<Integer, PromotionBean> promotionList) {
        this.promotionList = promotionList;
    }

    public void setShowListType(int showListType) {
        this.showListType = showListType;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }
}

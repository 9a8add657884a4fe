/*
 * Turns a manga detail response bean into one serializable object holding the section lists and
 * the reading, payment and frame flags that go with them. The constructor converts each of three
 * section lists (words, rolls and episodes) into a MangaSectionEntity list and copies everything
 * else from the bean. Strings pass through StringUtils.nullToEmpty except mangaGrade. The two maps
 * and the label list are the very objects the bean's getters returned, so they may be null and are
 * shared with the bean.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetSectionsBean;
import com.soltetia.cartoon.bean.MDMangaLabelBean;
import com.soltetia.cartoon.bean.MangaSectionBean;
import com.soltetia.cartoon.bean.PromotionBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class: 漫画详情，剧集列表
 */
public class GetSectionsEntity implements Serializable {

    private static final long serialVersionUID = 6409165174843183506L;
    /**
     * Int flags like this one, and isFrame, isMustPay and hasPayed, are copied from the bean
     * unchanged; this class does not interpret their values.
     */
    private int isDownloadSelectAll;
    private String mangaNewestContent;
    private String mangaNewestTime;
    /**
     * Exposed through getVersion and setVersion rather than through accessors named after the
     * field.
     */
    private String mangaDetailVersion;
    private int mangaIsOver;
    /**
     * Each of the three section lists stays null when the bean's matching list is reported empty
     * by StringUtils.isEmpty, so a missing group shows as null rather than as an empty list.
     */
    private ArrayList<MangaSectionEntity> mangaWords;
    private ArrayList<MangaSectionEntity> mangaRolls;
    private ArrayList<MangaSectionEntity> mangaEpisode;
    private int isFrame;
    private int isFrameApp;
    private String frameAppUrl;
    private String frameSource;
    private String frameSourceLogo;
    private String mangaFightingCapacity;
    private int isShowFighting;
    private String mangaReads;
    private int isMustPay;
    private int hasPayed;
    private int hasUnlockDate;
    /**
     * Holds the same map object the bean's getter returned, not a rebuilt copy, so changes made
     * through either side show in both; its keys and values are not interpreted here.
     */
    private HashMap<String,Integer> payedList;
    /**
     * Unlike the other String fields, copied without StringUtils.nullToEmpty, so a null from the
     * bean arrives here as null.
     */
    private String mangaGrade;
    /**
     * Shared with the bean in the same way as payedList; its Integer keys map directly to the
     * bean's PromotionBean objects.
     */
    private HashMap<Integer,PromotionBean> promotionList;
    private int showListType;
    private int authority;
    /**
     * Kept as the bean's own MDMangaLabelBean list, with none of the entity conversion or
     * emptiness check the section lists get.
     */
    private ArrayList<MDMangaLabelBean> mangaLabel;

    /**
     * Leaves every reference field null and every int 0.
     */
    public GetSectionsEntity() {
    }

    public GetSectionsEntity(GetSectionsBean getSectionsBean) {
        // A null bean yields the same all-default object as the no-argument constructor.
        if (getSectionsBean == null) {
            return;
        }
        isDownloadSelectAll = getSectionsBean.getIsDownloadSelectAll();
        mangaNewestContent = StringUtils.nullToEmpty(getSectionsBean.getMangaNewestContent());
        mangaNewestTime = StringUtils.nullToEmpty(getSectionsBean.getMangaNewestTime());
        mangaDetailVersion = StringUtils.nullToEmpty(getSectionsBean.getMangaDetailVersion());
        if (!StringUtils.isEmpty(getSectionsBean.getMangaWords())) {
            // A local list is filled first and then assigned, so the field goes from null straight
            // to the whole converted list; for example, a bean with 12 word sections gives
            // mangaWords 12 entities in the same order.
            ArrayList<MangaSectionEntity> tempLists = new ArrayList();
            for (MangaSectionBean sectionUpdateBean : getSectionsBean.getMangaWords()) {
                tempLists.add(new MangaSectionEntity(sectionUpdateBean));
            }
            mangaWords = tempLists;
        }
        if (!StringUtils.isEmpty(getSectionsBean.getMangaRolls())) {
            // Same conversion for rolls; an empty rolls list here does not affect mangaWords or
            // mangaEpisode.
            ArrayList<MangaSectionEntity> tempLists = new ArrayList();
            for (MangaSectionBean sectionUpdateBean : getSectionsBean.getMangaRolls()) {
                tempLists.add(new MangaSectionEntity(sectionUpdateBean));
            }
            mangaRolls = tempLists;
        }
        if (!StringUtils.isEmpty(getSectionsBean.getMangaEpisode())) {
            // Same for episodes, the third list; all three use the MangaSectionEntity constructor
            // that takes a MangaSectionBean.
            ArrayList<MangaSectionEntity> tempLists = new ArrayList();
            for (MangaSectionBean sectionUpdateBean : getSectionsBean.getMangaEpisode()) {
                tempLists.add(new MangaSectionEntity(sectionUpdateBean));
            }
            mangaEpisode = tempLists;
        }
        isFrame = getSectionsBean.getIsFrame();
        isFrameApp = getSectionsBean.getIsFrameApp();
        frameAppUrl = StringUtils.nullToEmpty(getSectionsBean.getFrameAppUrl());
        frameSource = StringUtils.nullToEmpty(getSectionsBean.getFrameSource());
        frameSourceLogo = StringUtils.nullToEmpty(getSectionsBean.getFrameSourceLogo());
        // Direct reference copy, so a null label list from the bean stays null.
        mangaLabel=getSectionsBean.getMangaLabel();
        mangaFightingCapacity = StringUtils.nullToEmpty(getSectionsBean.getMangaFightingCapacity());
        isShowFighting = getSectionsBean.getIsShowFighting();
        mangaReads = StringUtils.nullToEmpty(getSectionsBean.getMangaReads());
        mangaIsOver = getSectionsBean.getMangaIsOver();
        isMustPay = getSectionsBean.getIsMustPay();
        authority = getSectionsBean.getAuthority();
        hasPayed = getSectionsBean.getHasPayed();
        hasUnlockDate = getSectionsBean.getHasUnlockDate();
        payedList = getSectionsBean.getPayedList();
        mangaGrade = getSectionsBean.getMangaGrade();
        promotionList = getSectionsBean.getPromotionList();
        showListType = getSectionsBean.getShowListType();
    }

    public int getAuthority() {
        return authority;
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

    public int getHasPayed() {
        return hasPayed;
    }

    public int getHasUnlockDate() {
        return hasUnlockDate;
    }

    public int getIsDownloadSelectAll() {
        return isDownloadSelectAll;
    }

    public int getIsFrame() {
        return isFrame;
    }

    public int getIsFrameApp() {
        return isFrameApp;
    }

    public int getIsMustPay() {
        return isMustPay;
    }

    public int getIsShowFighting() {
        return isShowFighting;
    }

    /**
     * Returns the list itself, not a copy, and it is null when the bean's episode list was empty.
     */
    public ArrayList<MangaSectionEntity> getMangaEpisode() {
        return mangaEpisode;
    }

    public String getMangaFightingCapacity() {
        return mangaFightingCapacity;
    }

    public String getMangaGrade() {
        return mangaGrade;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public ArrayList<MDMangaLabelBean> getMangaLabel() {
        return mangaLabel;
    }

    public String getMangaNewestContent() {
        return mangaNewestContent;
    }

    public String getMangaNewestTime() {
        return mangaNewestTime;
    }

    public String getMangaReads() {
        return mangaReads;
    }

    public ArrayList<MangaSectionEntity> getMangaRolls() {
        return mangaRolls;
    }

    public ArrayList<MangaSectionEntity> getMangaWords() {
        return mangaWords;
    }

    public HashMap<String, Integer> getPayedList() {
        return payedList;
    }

    public HashMap<Integer, PromotionBean> getPromotionList() {
        return promotionList;
    }

    public int getShowListType() {
        return showListType;
    }

    /**
     * Returns mangaDetailVersion; the getter name drops the field's prefix, so look for getVersion
     * when tracing where that field is read.
     */
    public String getVersion() {
        return mangaDetailVersion;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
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

    public void setHasPayed(int hasPayed) {
        this.hasPayed = hasPayed;
    }

    public void setHasUnlockDate(int hasUnlockDate) {
        this.hasUnlockDate = hasUnlockDate;
    }

    public void setIsDownloadSelectAll(int isDownloadSelectAll) {
        this.isDownloadSelectAll = isDownloadSelectAll;
    }

    public void setIsFrame(int isFrame) {
        this.isFrame = isFrame;
    }

    public void setIsFrameApp(int isFrameApp) {
        this.isFrameApp = isFrameApp;
    }

    public void setIsMustPay(int isMustPay) {
        this.isMustPay = isMustPay;
    }

    public void setIsShowFighting(int isShowFighting) {
        this.isShowFighting = isShowFighting;
    }

    public void setMangaEpisode(ArrayList<MangaSectionEntity> mangaEpisode) {
        this.mangaEpisode = mangaEpisode;
    }

    public void setMangaFightingCapacity(String mangaFightingCapacity) {
        this.mangaFightingCapacity = mangaFightingCapacity;
    }

    public void setMangaGrade(String mangaGrade) {
        this.mangaGrade = mangaGrade;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaLabel(ArrayList<MDMangaLabelBean> mangaLabel) {
        this.mangaLabel = mangaLabel;
    }

    public void setMangaNewestContent(String mangaNewestContent) {
        this.mangaNewestContent = mangaNewestContent;
    }

    public void setMangaNewestTime(String mangaNewestTime) {
        this.mangaNewestTime = mangaNewestTime;
    }

    public void setMangaReads(String mangaReads) {
        this.mangaReads = mangaReads;
    }

    public void setMangaRolls(ArrayList<MangaSectionEntity> mangaRolls) {
        this.mangaRolls = mangaRolls;
    }

    public void setMangaWords(ArrayList<MangaSectionEntity> mangaWords) {
        this.mangaWords = mangaWords;
    }

    public void setPayedList(HashMap<String, Integer> payedList) {
        this.payedList = payedList;
    }

    public void setPromotionList(HashMap<Integer, PromotionBean> promotionList) {
        this.promotionList = promotionList;
    }

    public void setShowListType(int showListType) {
        this.showListType = showListType;
    }

    /**
     * Writes mangaDetailVersion, pairing with getVersion.
     */
    public void setVersion(String version) {
        this.mangaDetailVersion = version;
    }

    /**
     * Prints only the three section lists; the flags, strings and maps are left out, so log output
     * shows no payment or frame state.
     */
    @Override
    public String toString() {
        return "GetSectionsEntity{" +
                "mangaWords=" + mangaWords +
                ", mangaRolls=" + mangaRolls +
                ", mangaEpisode=" +mangaEpisode+
                '}';
    }
}

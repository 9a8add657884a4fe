/*
 * Keeps one chapter's fields exactly as set. isRead and readHistoryEntity are independent fields:
 * setting one never updates the other, so a chapter that has a history entity still reports isRead
 * 0 until a caller sets it.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

import java.io.Serializable;

/**
 * A chapter of a manga. readHistoryEntity and isRead are filled locally from the reading history.
 */
public class MangaSectionBean implements Serializable {

    /**
     * A fixed version number keeps written copies readable after compatible changes; changing it
     * breaks every stored copy.
     */
    private static final long serialVersionUID = 1L;

    /**
     * sectionId and sectionSort are separate ints. Ordering chapters by one says nothing about the
     * other.
     */
    private int sectionId;
    private String sectionName;
    private String sectionTitle;
    private String sectionSubName;
    private int sectionIsNewest;
    private String sectionOfflineUrl;
    private int sectionType;
    private String sectionUrl;
    private int sectionSort;
    /**
     * isNoAllowDownload, isMustPay, hasUnlockDate, authority and mangaIsVip are ints, not
     * booleans. Nothing here limits their range, and unset ones read 0.
     */
    private int isNoAllowDownload;
    private int isMustPay;
    private int hasUnlockDate;
    private int authority;
    private String imageUrl;
    /**
     * releaseTime and beFreeSince are kept as unparsed Strings and may be null. Comparing them as
     * times is left to callers.
     */
    private String releaseTime;
    private String beFreeSince;
    private int mangaIsVip;
    private int isRead;
    /**
     * Writing the chapter out also writes this entity when it is non-null. If the entity is not
     * serializable, the write throws NotSerializableException.
     */
    private ReadhistoryInfoEntity readHistoryEntity;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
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

    public String getSectionSubName() {
        return sectionSubName;
    }

    public void setSectionSubName(String sectionSubName) {
        this.sectionSubName = sectionSubName;
    }

    public int getSectionIsNewest() {
        return sectionIsNewest;
    }

    public void setSectionIsNewest(int sectionIsNewest) {
        this.sectionIsNewest = sectionIsNewest;
    }

    public String getSectionOfflineUrl() {
        return sectionOfflineUrl;
    }

    public void setSectionOfflineUrl(String sectionOfflineUrl) {
        this.sectionOfflineUrl = sectionOfflineUrl;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public String getSectionUrl() {
        return sectionUrl;
    }

    public void setSectionUrl(String sectionUrl) {
        this.sectionUrl = sectionUrl;
    }

    public int getSectionSort() {
        return sectionSort;
    }

    public void setSectionSort(int sectionSort) {
        this.sectionSort = sectionSort;
    }

    public int getIsNoAllowDownload() {
        return isNoAllowDownload;
    }

    public void setIsNoAllowDownload(int isNoAllowDownload) {
        this.isNoAllowDownload = isNoAllowDownload;
    }

    public int getIsMustPay() {
        return isMustPay;
    }

    public void setIsMustPay(int isMustPay) {
        this.isMustPay = isMustPay;
    }

    public int getHasUnlockDate() {
        return hasUnlockDate;
    }

    public void setHasUnlockDate(int hasUnlockDate) {
        this.hasUnlockDate = hasUnlockDate;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getBeFreeSince() {
        return beFreeSince;
    }

    public void setBeFreeSince(String beFreeSince) {
        this.beFreeSince = beFreeSince;
    }

    public int getMangaIsVip() {
        return mangaIsVip;
    }

    public void setMangaIsVip(int mangaIsVip) {
        this.mangaIsVip = mangaIsVip;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public ReadhistoryInfoEntity getReadHistoryEntity() {
        return readHistoryEntity;
    }

    public void setReadHistoryEntity(ReadhistoryInfoEntity readHistoryEntity) {
        this.readHistoryEntity = readHistoryEntity;
    }
}

/*
 * Describes one item of a manga listing as a serializable record of manga details, plus a layout
 * type and an optional ad object from AdEntity. Fields are set and read one by one through getters
 * and setters with no validation; ints default to 0 and references to null.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.AdEntity;

import java.io.Serializable;

public class CrClassifyMangaBean implements Serializable {

    private static final long serialVersionUID = 1880236479885487402L;

    private String mangaAuthor;

    private String mangaContent;

    private String mangaCoverimageUrl;

    /**
     * mangaHots is an int, so it cannot hold values above Integer.MAX_VALUE.
     */
    private int mangaHots;

    private int mangaId;

    private int mangaIsOver;

    private String mangaName;

    private String mangaNewestContent;

    /**
     * Times and tags are kept as raw strings; mangaTags is a single String and nothing here splits
     * it into separate tags.
     */
    private String mangaNewestTime;

    private int mangaNewsectionId;

    private String mangaTags;

    private int sectionIsNewest;

    /**
     * 瀑布流布局类型
     */
    private int viewType;

    /**
     * 广告
     */
    private AdEntity.Ad ad;

    /**
     * The only constructor; it sets nothing, so a fresh instance has every int at 0 and every
     * reference, including ad, at null.
     */
    public CrClassifyMangaBean() {
    }

    /**
     * ad has type AdEntity.Ad, a different class from ComicListAdBean.Ad, so one cannot be
     * assigned to the other.
     */
    public AdEntity.Ad getAd() {
        return ad;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public String getMangaContent() {
        return mangaContent;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public int getMangaHots() {
        return mangaHots;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaNewestContent() {
        return mangaNewestContent;
    }

    public String getMangaNewestTime() {
        return mangaNewestTime;
    }

    public int getMangaNewsectionId() {
        return mangaNewsectionId;
    }

    public String getMangaTags() {
        return mangaTags;
    }

    public int getSectionIsNewest() {
        return sectionIsNewest;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Serializing this bean also writes ad, so whenever ad is non-null its runtime class must be
     * Serializable or writeObject throws NotSerializableException.
     */
    public void setAd(AdEntity.Ad ad) {
        this.ad = ad;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public void setMangaContent(String mangaContent) {
        this.mangaContent = mangaContent;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public void setMangaHots(int mangaHots) {
        this.mangaHots = mangaHots;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaNewestContent(String mangaNewestContent) {
        this.mangaNewestContent = mangaNewestContent;
    }

    public void setMangaNewestTime(String mangaNewestTime) {
        this.mangaNewestTime = mangaNewestTime;
    }

    public void setMangaNewsectionId(int mangaNewsectionId) {
        this.mangaNewsectionId = mangaNewsectionId;
    }

    public void setMangaTags(String mangaTags) {
        this.mangaTags = mangaTags;
    }

    public void setSectionIsNewest(int sectionIsNewest) {
        this.sectionIsNewest = sectionIsNewest;
    }

    /**
     * viewType is stored as given; no range of allowed values is checked here.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}

/*
 * Carries one manga's short detail through plain accessors. Nothing is checked or converted, so an
 * unset int reads 0 and an unset String reads null. The newest time stays a String, so any date
 * parsing or ordering by time is left to the caller.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Short detail of one manga as the batch detail request returns it; used to refresh stored records.
 */
public class MangaDetailBean implements Serializable {

    /**
     * A fixed version number keeps written copies readable after compatible changes; changing it
     * breaks every stored copy.
     */
    private static final long serialVersionUID = 1L;

    /**
     * mangaId is the only key field. Because equals and hashCode are not overridden, two beans
     * with the same id are still different entries in a set or a map key.
     */
    private int mangaId;
    private String mangaName;
    private String mangaAuthor;
    private String mangaCoverimageUrl;
    private String mangaNewsectionName;
    private String mangaNewsectionTitle;
    private String mangaNewestTime;
    /**
     * mangaIsNewest, mangaIsOver and mangaSectionType are ints with no range check. An absent
     * value reads 0, which cannot be told apart from an explicit 0.
     */
    private int mangaIsNewest;
    private int mangaIsOver;
    private int mangaSectionType;
    /**
     * Null unless set, so callers must check it before showing or comparing it.
     */
    private String mangaHideReason;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public String getMangaNewsectionName() {
        return mangaNewsectionName;
    }

    public void setMangaNewsectionName(String mangaNewsectionName) {
        this.mangaNewsectionName = mangaNewsectionName;
    }

    public String getMangaNewsectionTitle() {
        return mangaNewsectionTitle;
    }

    public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
        this.mangaNewsectionTitle = mangaNewsectionTitle;
    }

    public String getMangaNewestTime() {
        return mangaNewestTime;
    }

    public void setMangaNewestTime(String mangaNewestTime) {
        this.mangaNewestTime = mangaNewestTime;
    }

    public int getMangaIsNewest() {
        return mangaIsNewest;
    }

    public void setMangaIsNewest(int mangaIsNewest) {
        this.mangaIsNewest = mangaIsNewest;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }
}

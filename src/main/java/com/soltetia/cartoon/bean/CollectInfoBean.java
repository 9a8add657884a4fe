/*
 * Holds one collected manga entry as a plain serializable record. It has thirteen private fields,
 * each with a matching getter and setter that does no checks, plus a toString for logging. Values
 * pass through unchanged: timestamps stay as strings and the int-coded values stay as ints. An
 * unset int reads 0 and an unset string reads null. Nothing is computed from the fields, so the
 * setters can be called in any order.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * 收藏漫画信息
 */
public class CollectInfoBean implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2292117947221016509L;

    /**
     * Kept as a String rather than a number, so any ordering or comparison a caller needs must
     * parse it first; toString leaves this field out.
     */
    private String lastUpdateTimestamp;

    private String mangaCoverimageUrl;

    private String mangaHideReason;

    private int mangaId;

    private int mangaIsNewest;

    private int mangaIsOver;

    private int mangaIsSerialize;

    private String mangaLastUpdatetime;

    private String mangaName;

    private String mangaNewsectionName;

    private String mangaNewsectionTitle;

    private int mangaSectionType;

    /**
     * Like lastUpdateTimestamp, this is a raw string that toString leaves out.
     */
    private String sortTimestamp;

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public String getMangaHideReason() {
        return mangaHideReason;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getMangaIsNewest() {
        return mangaIsNewest;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public int getMangaIsSerialize() {
        return mangaIsSerialize;
    }

    public String getMangaLastUpdatetime() {
        return mangaLastUpdatetime;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaNewsectionName() {
        return mangaNewsectionName;
    }

    public String getMangaNewsectionTitle() {
        return mangaNewsectionTitle;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public String getSortTimestamp() {
        return sortTimestamp;
    }

    public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public void setMangaHideReason(String mangaHideReason) {
        this.mangaHideReason = mangaHideReason;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaIsNewest(int mangaIsNewest) {
        this.mangaIsNewest = mangaIsNewest;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaIsSerialize(int mangaIsSerialize) {
        this.mangaIsSerialize = mangaIsSerialize;
    }

    public void setMangaLastUpdatetime(String mangaLastUpdatetime) {
        this.mangaLastUpdatetime = mangaLastUpdatetime;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaNewsectionName(String mangaNewsectionName) {
        this.mangaNewsectionName = mangaNewsectionName;
    }

    public void setMangaNewsectionTitle(String mangaNewsectionTitle) {
        this.mangaNewsectionTitle = mangaNewsectionTitle;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public void setSortTimestamp(String sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    /**
     * Prints ten of the thirteen fields and leaves out lastUpdateTimestamp, mangaIsOver and
     * sortTimestamp. String fields are wrapped in single quotes, so a null mangaName prints as
     * mangaName='null', which looks the same as the literal string null.
     */
    @Override
    public String toString() {
        return "CollectInfoBean{" +
                "mangaId=" + mangaId +
                ", mangaName='" + mangaName + '\'' +
                ", mangaCoverimageUrl='" + mangaCoverimageUrl + '\'' +
                ", mangaNewsectionName='" + mangaNewsectionName + '\'' +
                ", mangaNewsectionTitle='" + mangaNewsectionTitle + '\'' +
                ", mangaIsNewest=" + mangaIsNewest +
                ", mangaIsSerialize=" + mangaIsSerialize +
                ", mangaLastUpdatetime='" + mangaLastUpdatetime + '\'' +
                ", mangaSectionType=" + mangaSectionType +
                ", mangaHideReason='" + mangaHideReason + '\'' +
                '}';
    }
}

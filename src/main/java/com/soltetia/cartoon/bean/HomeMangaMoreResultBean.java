/*
 * Describes one manga entry: ids, name, author, cover image link, counters, flags and
 * newest-section data. Every member is a plain field with a getter and setter, and only isRead has
 * a non-default starting value.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class HomeMangaMoreResultBean implements Serializable {
    private static final long serialVersionUID = -7157684607951063585L;
	/**
	 * Starts at -1 while every other int field here starts at 0. An object built with the
	 * constructor returns -1 from getIsRead until setIsRead runs, so an unset value differs from
	 * an explicit 0.
	 */
	private  int isRead = -1;
    private String mangaAuthor;
    private String mangaContent;
    private String mangaCoverimageUrl;
    /**
     * Create and newest times are kept as raw strings; nothing here parses them, unlike
     * JsonBean.setTime.
     */
    private String mangaCreateTime;
    private int mangaHot;
    private int mangaId;
    /**
     * Newest and over flags are ints, not booleans; nothing here limits them to 0 or 1.
     */
    private int mangaIsNewest;
    private int mangaIsOver;
    private int mangaLogoType;
    private String mangaName;
    private String mangaNewestContent;
    private String mangaNewestTime;
    private int mangaNewsectionId;
    /**
     * A String, not a number, so comparing two values compares text: "900" sorts after "1200"
     * because '9' is greater than '1'.
     */
    private String mangaReads;
    private String mangaTags;
    
    public int getIsRead() {
		return isRead;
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

    public String getMangaCreateTime() {
        return mangaCreateTime;
    }

    public int getMangaHot() {
        return mangaHot;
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

    public int getMangaLogoType() {
        return mangaLogoType;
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

    public String getMangaReads() {
        return mangaReads;
    }

    public String getMangaTags() {
        return mangaTags;
    }

    public void setIsRead(int isRead) {
		this.isRead = isRead;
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

    public void setMangaCreateTime(String mangaCreateTime) {
        this.mangaCreateTime = mangaCreateTime;
    }

    public void setMangaHot(int mangaHot) {
        this.mangaHot = mangaHot;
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

    public void setMangaLogoType(int mangaLogoType) {
        this.mangaLogoType = mangaLogoType;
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

    public void setMangaReads(String mangaReads) {
        this.mangaReads = mangaReads;
    }

    public void setMangaTags(String mangaTags) {
        this.mangaTags = mangaTags;
    }
}

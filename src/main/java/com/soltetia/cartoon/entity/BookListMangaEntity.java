/*
 * Holds one manga entry from a book-list detail response, converted field by field from
 * GetBookListDetailBean.Manga. Strings pass through StringUtils.safeString, while the int fields
 * and the collect flag are copied directly. A null source leaves all fields at their defaults.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetBookListDetailBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class BookListMangaEntity implements Serializable {

    private static final long serialVersionUID = -8212549202734741441L;
    private String mangaName;
    private String mangaCoverimageUrl;
    private int mangaId;
    private String mangaAuthor;
    private int mangaIsNewest;
    private int mangaNewsectionId;
    private int mangaHot;
    private int mangaIsOver;
    private String mangaNewestContent;
    private String mangaContent;
    private String mangaTags;
    /**
     * Collect state. It starts false and takes manga.is_isCollect() on conversion; its accessors
     * are is_isCollect and set_isCollect.
     */
    private boolean isCollect = false;
    private int mangaLogoType;

    public BookListMangaEntity() {
    }

    /**
     * A null manga returns before any copy, so the strings stay null, the ints stay 0 and
     * isCollect keeps its false initializer.
     */
    public BookListMangaEntity(GetBookListDetailBean.Manga manga) {
        if(manga == null) {
            return;
        }
        this.mangaName = StringUtils.safeString(manga.getMangaName());
        this.mangaCoverimageUrl = StringUtils.safeString(manga.getMangaCoverimageUrl());
        // The int fields keep whatever values the bean gives, with no checks here. An id of 0 is
        // also what a null source produces.
        this.mangaId = manga.getMangaId();
        this.mangaAuthor = StringUtils.safeString(manga.getMangaAuthor());
        this.mangaIsNewest = manga.getMangaIsNewest();
        this.mangaNewsectionId = manga.getMangaNewsectionId();
        this.mangaHot = manga.getMangaHot();
        this.mangaIsOver = manga.getMangaIsOver();
        this.mangaNewestContent = StringUtils.safeString(manga.getMangaNewestContent());
        this.mangaContent = StringUtils.safeString(manga.getMangaContent());
        this.mangaTags = StringUtils.safeString(manga.getMangaTags());
        // This flag is the only non-string, non-int value copied from the source.
        this.isCollect = manga.is_isCollect();
        this.mangaLogoType = manga.getMangaLogoType();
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

    public int getMangaNewsectionId() {
        return mangaNewsectionId;
    }

    public String getMangaTags() {
        return mangaTags;
    }

    /**
     * Reads the isCollect field; set_isCollect is its pair.
     */
    public boolean is_isCollect() {
        return isCollect;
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

    public void setMangaNewsectionId(int mangaNewsectionId) {
        this.mangaNewsectionId = mangaNewsectionId;
    }

    public void setMangaTags(String mangaTags) {
        this.mangaTags = mangaTags;
    }

    public void set_isCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
}

/*
 * Keeps one recommended manga through plain accessors that store values as given; unset ints read
 * 0 and unset Strings read null. showType and mangaIsOver are ints with no range check, so callers
 * decide what each value means, and an absent value cannot be told apart from an explicit 0.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A recommended manga.
 */
public class MangaRecommendBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * mangaId is the only identifier. equals and hashCode are not overridden, so lookups in a list
     * or set match by object identity, not by this id.
     */
    private int mangaId;
    private int showType;
    private String mangaName;
    private String mangaTheme;
    private String mangaAuthor;
    private String mangaCoverimageUrl;
    private int mangaIsOver;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getMangaTheme() {
        return mangaTheme;
    }

    public void setMangaTheme(String mangaTheme) {
        this.mangaTheme = mangaTheme;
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

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }
}

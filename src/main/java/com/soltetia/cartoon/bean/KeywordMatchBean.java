/*
 * Describes one search match: the manga id, its plain name, a second name in HTML form, the
 * author, a section-type code and a finished flag. All are plain properties without checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A manga matching a search keyword.
 */
public class KeywordMatchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mangaId;
    private String mangaName;
    /**
     * Kept apart from mangaName; neither is derived from the other, so changing one leaves the
     * other as it was.
     */
    private String mangaNameHtml;
    private String mangaAuthor;
    /**
     * An int code with no constants declared here; 0 when absent.
     */
    private int mangaSectionType;
    /**
     * An int flag rather than a boolean; an absent field reads 0.
     */
    private int mangaIsOver;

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

    public String getMangaNameHtml() {
        return mangaNameHtml;
    }

    public void setMangaNameHtml(String mangaNameHtml) {
        this.mangaNameHtml = mangaNameHtml;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }
}

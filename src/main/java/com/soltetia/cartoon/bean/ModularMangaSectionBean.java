/*
 * Describes one manga block of the modular home page: the shared header from ModularSectionBean, a
 * manga type code, a layout code and the list of manga items to lay out. Each MangaSectionItem is
 * a flat record of one manga's id, names, image addresses, descriptive text and two int flags, so
 * a card can be drawn from the item alone. The outer class and its items serialize together, since
 * both implement Serializable.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Manga section of the modular home page; showType picks the layout (0 three a row, 1 two a row, 2 one large and three a row, 3 one column).
 */
public class ModularMangaSectionBean extends ModularSectionBean {

    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from showType; the two codes are set and read independently.
     */
    private int mangaType;
    /**
     * Reads 0 when unset, the same value as the first layout code listed above.
     */
    private int showType;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private ArrayList<MangaSectionItem> items;

    public int getMangaType() {
        return mangaType;
    }

    public void setMangaType(int mangaType) {
        this.mangaType = mangaType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public ArrayList<MangaSectionItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MangaSectionItem> items) {
        this.items = items;
    }

    /**
     * Static nested, so each item serializes without the enclosing section; the section owns the
     * list and the items hold no back reference.
     */
    public static class MangaSectionItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int mangaId;
        private String mangaName;
        /**
         * Two separate image addresses, cover and picture; either may be null, and nothing here
         * falls back from one to the other.
         */
        private String mangaCoverimageUrl;
        private String mangaPicimageUrl;
        private String mangaAuthor;
        private String mangaNewestContent;
        private String mangaContent;
        /**
         * A single string, not a list; any splitting into separate tags is left to the reader of
         * the bean.
         */
        private String mangaTags;
        /**
         * Int flags rather than booleans, so values other than 0 and 1 pass through unchanged.
         */
        private int mangaIsOver;
        private int mangaLogoType;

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

        public String getMangaCoverimageUrl() {
            return mangaCoverimageUrl;
        }

        public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
            this.mangaCoverimageUrl = mangaCoverimageUrl;
        }

        public String getMangaPicimageUrl() {
            return mangaPicimageUrl;
        }

        public void setMangaPicimageUrl(String mangaPicimageUrl) {
            this.mangaPicimageUrl = mangaPicimageUrl;
        }

        public String getMangaAuthor() {
            return mangaAuthor;
        }

        public void setMangaAuthor(String mangaAuthor) {
            this.mangaAuthor = mangaAuthor;
        }

        public String getMangaNewestContent() {
            return mangaNewestContent;
        }

        public void setMangaNewestContent(String mangaNewestContent) {
            this.mangaNewestContent = mangaNewestContent;
        }

        public String getMangaContent() {
            return mangaContent;
        }

        public void setMangaContent(String mangaContent) {
            this.mangaContent = mangaContent;
        }

        public String getMangaTags() {
            return mangaTags;
        }

        public void setMangaTags(String mangaTags) {
            this.mangaTags = mangaTags;
        }

        public int getMangaIsOver() {
            return mangaIsOver;
        }

        public void setMangaIsOver(int mangaIsOver) {
            this.mangaIsOver = mangaIsOver;
        }

        public int getMangaLogoType() {
            return mangaLogoType;
        }

        public void setMangaLogoType(int mangaLogoType) {
            this.mangaLogoType = mangaLogoType;
        }
    }
}

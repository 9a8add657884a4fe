/*
 * Serializable detail of a book list: an image URL, a content text and a list of Manga entries.
 * Each Manga carries the server's fields for one title plus the local _isCollect flag. Every
 * member is a plain getter or setter, so returned lists and strings are the stored references.
 * Fields that were never set read as null, 0 or false.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBookListDetailBean implements Serializable {

    private static final long serialVersionUID = 6573366867166014709L;
    private String imageUrl;
    private String content;
    /**
     * Null until set. getMangas returns this list itself, so updating entries through it changes
     * this bean.
     */
    private ArrayList<Manga> mangas;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<Manga> getMangas() {
        return mangas;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMangas(ArrayList<Manga> mangas) {
        this.mangas = mangas;
    }

    /**
     * Static nested, so entries serialize without the outer object and keep their own
     * serialVersionUID.
     */
    public static class Manga implements Serializable {

        private static final long serialVersionUID = 816243311916849878L;
        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        private String mangaAuthor;
        /**
         * These flags are held as ints rather than booleans. They default to 0 and are stored
         * without checks.
         */
        private int mangaIsNewest;
        /**
         * Kept separately from mangaIsNewest, and nothing here ties the two values together.
         */
        private int mangaNewsectionId;
        private int mangaHot;
        private int mangaIsOver;
        private String mangaNewestContent;
        private String mangaContent;
        /**
         * A single string rather than a list; this class never splits it.
         */
        private String mangaTags;
        /**
         * Stored as given; nothing here maps the value to anything.
         */
        private int mangaLogoType;
        /**
         * Not sent by the server: the app sets it from its local collection.
         */
        private boolean _isCollect;

        public int getMangaId() {
            return mangaId;
        }

        public String getMangaName() {
            return mangaName;
        }

        public String getMangaCoverimageUrl() {
            return mangaCoverimageUrl;
        }

        public String getMangaAuthor() {
            return mangaAuthor;
        }

        public int getMangaIsNewest() {
            return mangaIsNewest;
        }

        public int getMangaNewsectionId() {
            return mangaNewsectionId;
        }

        public int getMangaHot() {
            return mangaHot;
        }

        public int getMangaIsOver() {
            return mangaIsOver;
        }

        public String getMangaNewestContent() {
            return mangaNewestContent;
        }

        public String getMangaContent() {
            return mangaContent;
        }

        public String getMangaTags() {
            return mangaTags;
        }

        public int getMangaLogoType() {
            return mangaLogoType;
        }

        /**
         * The field behind this accessor is not transient, so Java serialization carries its value
         * along with the server fields.
         */
        public boolean is_isCollect() {
            return _isCollect;
        }

        public void setMangaId(int mangaId) {
            this.mangaId = mangaId;
        }

        public void setMangaName(String mangaName) {
            this.mangaName = mangaName;
        }

        public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
            this.mangaCoverimageUrl = mangaCoverimageUrl;
        }

        public void setMangaAuthor(String mangaAuthor) {
            this.mangaAuthor = mangaAuthor;
        }

        public void setMangaIsNewest(int mangaIsNewest) {
            this.mangaIsNewest = mangaIsNewest;
        }

        public void setMangaNewsectionId(int mangaNewsectionId) {
            this.mangaNewsectionId = mangaNewsectionId;
        }

        public void setMangaHot(int mangaHot) {
            this.mangaHot = mangaHot;
        }

        public void setMangaIsOver(int mangaIsOver) {
            this.mangaIsOver = mangaIsOver;
        }

        public void setMangaNewestContent(String mangaNewestContent) {
            this.mangaNewestContent = mangaNewestContent;
        }

        public void setMangaContent(String mangaContent) {
            this.mangaContent = mangaContent;
        }

        public void setMangaTags(String mangaTags) {
            this.mangaTags = mangaTags;
        }

        public void setMangaLogoType(int mangaLogoType) {
            this.mangaLogoType = mangaLogoType;
        }

        public void set_isCollect(boolean _isCollect) {
            this._isCollect = _isCollect;
        }
    }
}

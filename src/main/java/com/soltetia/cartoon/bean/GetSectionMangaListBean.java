/*
 * Holds one page of a section's manga list: an optional list ad, a header image, a limit and the
 * manga entries. Each Manga entry can also carry an AdEntity.Ad, so ad data and manga data can
 * travel in the same list. _viewType is the only field with an explicit starting value, 0, so an
 * entry whose type was never set reads as 0. Manga is a non-static inner class, so entries are
 * created through an enclosing bean and carry it along when serialized.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.AdEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSectionMangaListBean implements Serializable {

    private static final long serialVersionUID = -5207282929431572700L;

    /**
     * Null until set; stored as given with no checks.
     */
    private ComicListAdBean comicListAd;
    private String headImage;
    /**
     * Stored as given; nothing here relates it to the size of mangas.
     */
    private int limit;
    /**
     * Kept in the order it was set; the getter returns this same list, so edits through it change
     * the bean.
     */
    private ArrayList<Manga> mangas;

    public ComicListAdBean getComicListAd() {
        return comicListAd;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getLimit() {
        return limit;
    }

    public ArrayList<Manga> getMangas() {
        return mangas;
    }

    public void setComicListAd(ComicListAdBean comicListAd) {
        this.comicListAd = comicListAd;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMangas(ArrayList<Manga> mangas) {
        this.mangas = mangas;
    }

    /**
     * One entry in the section list; it holds manga fields, an optional ad and a view type, all
     * set independently.
     */
    public class Manga implements Serializable {

        private static final long serialVersionUID = 5159196765816411788L;

        /**
         * Nothing here makes ad and the manga fields exclusive; ad is null until set, so callers
         * check it before use.
         */
        private AdEntity.Ad ad;

        private String mangaAuthor;
        private String mangaContent;
        private String mangaCoverimageUrl;
        private int mangaHot;
        private int mangaId;
        private int mangaIsOver;
        /**
         * A bare int; this class gives it no named values.
         */
        private int mangaLogoType;
        private String mangaName;
        private String mangaNewestContent;
        private int mangaNewsectionId;
        /**
         * Held as one String rather than a list; this class does no splitting.
         */
        private String mangaTags;

        /**
         * 是否标记 漫画最新的最新章节
         */
        private int sectionIsNewest;

        /**
         * Returns the same object that was set, not a copy.
         */
        public AdEntity.Ad getAd() {
            return ad;
        }
        /**
         * The explicit 0 matches the int default, so an entry never given a type reads as 0; its
         * accessors keep the underscore, get_viewType and set_viewType.
         */
        private int _viewType = 0;
        public int get_viewType() {
            return _viewType;
        }
        public void set_viewType(int _viewType) {
            this._viewType = _viewType;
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

        public int getSectionIsNewest() {
            return sectionIsNewest;
        }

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

        public void setMangaHot(int mangaHot) {
            this.mangaHot = mangaHot;
        }

        public void setMangaId(int mangaId) {
            this.mangaId = mangaId;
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

        public void setSectionIsNewest(int sectionIsNewest) {
            this.sectionIsNewest = sectionIsNewest;
        }
    }


}

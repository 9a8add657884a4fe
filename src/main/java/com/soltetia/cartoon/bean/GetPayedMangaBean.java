/*
 * Carries a list of manga together with a limit value, with GetPayedMangaBean as the outer wrapper
 * and Manga as the per-item record. Both are field-only beans with no logic or validation. Manga
 * is a non-static inner class, so each instance is tied to an enclosing GetPayedMangaBean, is
 * created through it, and writes that enclosing object too when serialized.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPayedMangaBean implements Serializable {

    private static final long serialVersionUID = -2069215818663137746L;

    /**
     * Stored as given; nothing here relates it to the size of mangas.
     */
    private int limit;
    /**
     * Null until set; the getter hands back this same list, so edits made through it change the
     * bean.
     */
    private ArrayList<Manga> mangas;

    public int getLimit() {
        return limit;
    }

    public ArrayList<Manga> getMangas() {
        return mangas;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMangas(ArrayList<Manga> mangas) {
        this.mangas = mangas;
    }

    public class Manga implements Serializable {

        private static final long serialVersionUID = 3324164171582772984L;

        /**
         * isAutoPay, mangaIsHide and mangaIsOver are int flags; this class gives their values no
         * meaning and does not restrict them to 0 or 1.
         */
        private int isAutoPay;
        private String mangaAuthor;
        private String mangaCoverimageUrl;
        private int mangaId;
        private int mangaIsHide;
        private int mangaIsOver;
        private String mangaName;
        private String mangaNewestContent;
        /**
         * Kept as text; nothing here parses or orders entries by it.
         */
        private String mangaNewestTime;
        /**
         * Reads as 0 when the value was never set, so 0 cannot be told apart from an absent id
         * here.
         */
        private int mangaNewsectionId;

        public int getIsAutoPay() {
            return isAutoPay;
        }

        public String getMangaAuthor() {
            return mangaAuthor;
        }

        public String getMangaCoverimageUrl() {
            return mangaCoverimageUrl;
        }

        public int getMangaId() {
            return mangaId;
        }

        public int getMangaIsHide() {
            return mangaIsHide;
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

        public void setIsAutoPay(int isAutoPay) {
            this.isAutoPay = isAutoPay;
        }

        public void setMangaAuthor(String mangaAuthor) {
            this.mangaAuthor = mangaAuthor;
        }

        public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
            this.mangaCoverimageUrl = mangaCoverimageUrl;
        }

        public void setMangaId(int mangaId) {
            this.mangaId = mangaId;
        }

        public void setMangaIsHide(int mangaIsHide) {
            this.mangaIsHide = mangaIsHide;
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
    }
}

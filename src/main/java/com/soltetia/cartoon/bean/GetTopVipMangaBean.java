/*
 * Wraps a list of top VIP mangas in the nested Manga type. Each entry is a flat record of id,
 * name, cover image URL, completion flag, newest content text and logo type. The outer bean only
 * stores and returns the list reference, and both levels serialize together, so Manga must stay
 * Serializable.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTopVipMangaBean implements Serializable {

    private static final long serialVersionUID = 4773402354624703699L;
    private ArrayList<Manga> mangas;

    public ArrayList<Manga> getMangas() {
        return mangas;
    }

    public void setMangas(ArrayList<Manga> mangas) {
        this.mangas = mangas;
    }

    /**
     * Static nested, so instances serialize without any enclosing bean; its own serialVersionUID
     * guards stored entries separately from the outer one.
     */
    public static class Manga implements Serializable {

        private static final long serialVersionUID = -7993594750606900621L;
        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        private int mangaIsOver;
        private String mangaNewestContent;
        /**
         * An int code that defaults to 0 when unset; the class attaches no meaning or range to it.
         */
        private int mangaLogoType;

        public int getMangaId() {
            return mangaId;
        }

        public String getMangaName() {
            return mangaName;
        }

        public String getMangaCoverimageUrl() {
            return mangaCoverimageUrl;
        }

        public int getMangaIsOver() {
            return mangaIsOver;
        }

        public String getMangaNewestContent() {
            return mangaNewestContent;
        }

        public int getMangaLogoType() {
            return mangaLogoType;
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

        public void setMangaIsOver(int mangaIsOver) {
            this.mangaIsOver = mangaIsOver;
        }

        public void setMangaNewestContent(String mangaNewestContent) {
            this.mangaNewestContent = mangaNewestContent;
        }

        public void setMangaLogoType(int mangaLogoType) {
            this.mangaLogoType = mangaLogoType;
        }
    }
}

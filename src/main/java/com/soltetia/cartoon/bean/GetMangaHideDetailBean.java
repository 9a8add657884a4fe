/*
 * Describes why mangas are hidden: a title, a reason text and the list of affected MangasBean
 * entries, each with an id, name, cover image address and an over flag. The list and strings are
 * null until set, and the getters return the stored objects directly.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMangaHideDetailBean implements Serializable {

    private static final long serialVersionUID = 5197530242061103405L;
    private String hideTitle;
    private String hideReason;
    private ArrayList<MangasBean> mangas;

    public String getHideTitle() {
        return hideTitle;
    }

    public String getHideReason() {
        return hideReason;
    }

    public ArrayList<MangasBean> getMangas() {
        return mangas;
    }

    public void setHideTitle(String hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setHideReason(String hideReason) {
        this.hideReason = hideReason;
    }

    public void setMangas(ArrayList<MangasBean> mangas) {
        this.mangas = mangas;
    }

    /**
     * A static nested class, so it holds no link to the outer bean and can be built and serialized
     * on its own.
     */
    public static class MangasBean implements Serializable {

        private static final long serialVersionUID = -1381706668303615571L;
        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        /**
         * An int, not a boolean, so any value can be stored; it reads 0 when unset.
         */
        private int mangaIsOver;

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
    }
}

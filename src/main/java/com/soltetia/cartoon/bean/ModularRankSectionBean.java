/*
 * Describes a rank block of the modular home page: the header inherited from ModularSectionBean
 * plus the nested RankSectionItem type, a flat record of one ranked manga. The nested type is
 * static, so an item can be built and serialized without any section instance.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Rank section of the modular home page.
 */
public class ModularRankSectionBean extends ModularSectionBean {

    private static final long serialVersionUID = 1L;

    public static class RankSectionItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        private String mangaPicimageUrl;
        /**
         * Text fields are null when never set; getters return them exactly as stored.
         */
        private String mangaIntro;
        private String mangaNewestContent;
        private int mangaIsOver;
        /**
         * A plain int with no unit given here; it reads 0 when unset.
         */
        private int mangaHot;
        /**
         * An int, so negative and positive values are both storable, for example -2 or 3; this
         * class keeps no sign rule.
         */
        private int mangaChange;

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

        public String getMangaIntro() {
            return mangaIntro;
        }

        public void setMangaIntro(String mangaIntro) {
            this.mangaIntro = mangaIntro;
        }

        public String getMangaNewestContent() {
            return mangaNewestContent;
        }

        public void setMangaNewestContent(String mangaNewestContent) {
            this.mangaNewestContent = mangaNewestContent;
        }

        public int getMangaIsOver() {
            return mangaIsOver;
        }

        public void setMangaIsOver(int mangaIsOver) {
            this.mangaIsOver = mangaIsOver;
        }

        public int getMangaHot() {
            return mangaHot;
        }

        public void setMangaHot(int mangaHot) {
            this.mangaHot = mangaHot;
        }

        public int getMangaChange() {
            return mangaChange;
        }

        public void setMangaChange(int mangaChange) {
            this.mangaChange = mangaChange;
        }
    }
}

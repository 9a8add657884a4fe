/*
 * Holds no data of its own besides its serialVersionUID; its only use is as the enclosing instance
 * for Manga, which is a non-static inner class. Every Manga therefore keeps a hidden reference to
 * the outer bean it was made from. Serializing a Manga writes that outer bean too, which works
 * here because the outer class is Serializable.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * The latest mangas of the user's collection.
 */
public class GetLatestCollectionMangaBean implements Serializable {

    private static final long serialVersionUID = 4068194326995283134L;

    /**
     * An inner class: the collection dialog makes its "more" entry as bean.new Manga(), with
     * mangaId -1.
     */
    public class Manga implements Serializable {

        private static final long serialVersionUID = 4253579444593025521L;
        /**
         * An int, so a Manga that was never given an id reads 0, which stays distinct from the -1
         * marker.
         */
        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        private String mangaNewestContent;

        public int getMangaId() {
            return mangaId;
        }

        public String getMangaName() {
            return mangaName;
        }

        public String getMangaCoverimageUrl() {
            return mangaCoverimageUrl;
        }

        public String getMangaNewestContent() {
            return mangaNewestContent;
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

        public void setMangaNewestContent(String mangaNewestContent) {
            this.mangaNewestContent = mangaNewestContent;
        }
    }
}

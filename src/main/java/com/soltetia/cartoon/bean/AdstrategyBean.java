/*
 * Groups the ad strategies of several pages into one serializable object, three levels deep. An
 * Adstrategy holds a list of Ad slots and an int array of positions. Each Ad holds a list of Ads
 * candidates, and the candidates take all their fields from GetDetailCommentBean.CommentAd.Ad.Ads.
 * The detail page and the reading page use their own types, MangaDetailAdBean and ReadingAdBean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ad strategies for the pages that show ads. Each one is null when the server sends none.
 */
public class AdstrategyBean implements Serializable {

    private static final long serialVersionUID = -2869487138549063021L;
    private Adstrategy clubPostCommentDetailAd;
    private Adstrategy clubPostDetailAd;
    private Adstrategy clubPostListAd;
    private Adstrategy hotPostAd;
    private Adstrategy searchAd;
    /**
     * Unlike the five Adstrategy fields above, detailAd and readingAd have their own types, so
     * code that handles Adstrategy cannot be used for them.
     */
    private MangaDetailAdBean detailAd;
    private ReadingAdBean readingAd;

    public Adstrategy getClubPostCommentDetailAd() {
        return clubPostCommentDetailAd;
    }

    public Adstrategy getClubPostDetailAd() {
        return clubPostDetailAd;
    }

    public Adstrategy getClubPostListAd() {
        return clubPostListAd;
    }

    public Adstrategy getHotPostAd() {
        return hotPostAd;
    }

    public Adstrategy getSearchAd() {
        return searchAd;
    }

    public MangaDetailAdBean getDetailAd() {
        return detailAd;
    }

    public ReadingAdBean getReadingAd() {
        return readingAd;
    }

    public void setClubPostCommentDetailAd(Adstrategy clubPostCommentDetailAd) {
        this.clubPostCommentDetailAd = clubPostCommentDetailAd;
    }

    public void setClubPostDetailAd(Adstrategy clubPostDetailAd) {
        this.clubPostDetailAd = clubPostDetailAd;
    }

    public void setClubPostListAd(Adstrategy clubPostListAd) {
        this.clubPostListAd = clubPostListAd;
    }

    public void setHotPostAd(Adstrategy hotPostAd) {
        this.hotPostAd = hotPostAd;
    }

    public void setSearchAd(Adstrategy searchAd) {
        this.searchAd = searchAd;
    }

    public void setDetailAd(MangaDetailAdBean detailAd) {
        this.detailAd = detailAd;
    }

    public void setReadingAd(ReadingAdBean readingAd) {
        this.readingAd = readingAd;
    }

    /**
     * The ad slots and the list positions they are shown at.
     */
    public static class Adstrategy implements Serializable {

        private static final long serialVersionUID = -4547050346641838077L;
        private ArrayList<Ad> ads;
        /**
         * Nothing here checks that this array has as many entries as ads has slots, or that it is
         * sorted. Callers that pair the two by index must allow for lengths that differ.
         */
        private int[] adIndexPosition;

        /**
         * Returns the stored list itself, not a copy, so changes made by a caller show up in this
         * bean.
         */
        public ArrayList<Ad> getAds() {
            return ads;
        }

        public int[] getAdIndexPosition() {
            return adIndexPosition;
        }

        public void setAds(ArrayList<Ad> ads) {
            this.ads = ads;
        }

        public void setAdIndexPosition(int[] adIndexPosition) {
            this.adIndexPosition = adIndexPosition;
        }

        /**
         * The candidate ads of one slot, tried in order.
         */
        public static class Ad implements Serializable {

            private static final long serialVersionUID = -2162374480136467148L;
            /**
             * Each candidate list belongs to one slot, and its order is the order the candidates
             * are tried in. Null until set.
             */
            private ArrayList<Ads> ads;

            public ArrayList<Ads> getAds() {
                return ads;
            }

            public void setAds(ArrayList<Ads> ads) {
                this.ads = ads;
            }

            /** The same ad fields as a comment page's ads. */
            public static class Ads extends GetDetailCommentBean.CommentAd.Ad.Ads {

                /**
                 * Declares no fields of its own. Its own version id keeps its serialized form
                 * separate from the version id of the class it extends.
                 */
                private static final long serialVersionUID = -5112704052643351852L;
            }
        }
    }
}

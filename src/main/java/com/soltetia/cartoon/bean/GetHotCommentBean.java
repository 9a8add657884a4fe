/*
 * Holds a list of hot comments together with the ad data shown among them. The ads nest three
 * levels: HotcommentAd holds a list of Ad, each Ad holds a list of Ads, and Ads takes all its
 * fields from the comment-page ad type it extends. Every field is read and written only through
 * plain getters and setters, with no checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHotCommentBean implements Serializable {

    private static final long serialVersionUID = -8332220958070742401L;
    private ArrayList<HotCommentBean> comments;
    private HotcommentAd hotcommentAd;

    public ArrayList<HotCommentBean> getComments() {
        return comments;
    }

    public HotcommentAd getHotcommentAd() {
        return hotcommentAd;
    }

    public void setComments(ArrayList<HotCommentBean> comments) {
        this.comments = comments;
    }

    public void setHotcommentAd(HotcommentAd hotcommentAd) {
        this.hotcommentAd = hotcommentAd;
    }

    public static class HotcommentAd implements Serializable {

        private static final long serialVersionUID = -1605648616359128814L;
        private ArrayList<Ad> ads;
        /**
         * An int array that is null until set; the getter returns the array itself, so writing
         * into it changes this bean.
         */
        private int[] adIndexPosition;
        /**
         * An int read as 0 when it is unset.
         */
        private int refreshIfReappear;

        public ArrayList<Ad> getAds() {
            return ads;
        }

        public int[] getAdIndexPosition() {
            return adIndexPosition;
        }

        public int getRefreshIfReappear() {
            return refreshIfReappear;
        }

        public void setAds(ArrayList<Ad> ads) {
            this.ads = ads;
        }

        public void setAdIndexPosition(int[] adIndexPosition) {
            this.adIndexPosition = adIndexPosition;
        }

        public void setRefreshIfReappear(int refreshIfReappear) {
            this.refreshIfReappear = refreshIfReappear;
        }

        public static class Ad implements Serializable {

            private static final long serialVersionUID = 3951481369380215280L;
            /**
             * Each Ad wraps a further list of Ads, so reaching one ad's fields takes getAds()
             * twice, as in hotcommentAd.getAds().get(i).getAds().get(j).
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
                 * Declares no fields of its own, so its whole state is whatever the parent class
                 * holds.
                 */
                private static final long serialVersionUID = 6349285570846724925L;
            }
        }
    }
}

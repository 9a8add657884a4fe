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
        private int[] adIndexPosition;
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
            private ArrayList<Ads> ads;

            public ArrayList<Ads> getAds() {
                return ads;
            }

            public void setAds(ArrayList<Ads> ads) {
                this.ads = ads;
            }

            public static class Ads implements Serializable {

                private static final long serialVersionUID = 6349285570846724925L;
                private int adId;
                private String adSignUrl;
                private int adType;
                private String extraReport;
                private int height;
                private int isIntergrated;
                private int isShowAdSign;
                private int shouldShowClose;
                private int vendor;
                private String vendorName;
                private String vendorPid;
                private int width;

                public int getAdId() {
                    return adId;
                }

                public String getAdSignUrl() {
                    return adSignUrl;
                }

                public int getAdType() {
                    return adType;
                }

                public String getExtraReport() {
                    return extraReport;
                }

                public int getHeight() {
                    return height;
                }

                public int getIsIntergrated() {
                    return isIntergrated;
                }

                public int getIsShowAdSign() {
                    return isShowAdSign;
                }

                public int getShouldShowClose() {
                    return shouldShowClose;
                }

                public int getVendor() {
                    return vendor;
                }

                public String getVendorName() {
                    return vendorName;
                }

                public String getVendorPid() {
                    return vendorPid;
                }

                public int getWidth() {
                    return width;
                }

                public void setAdId(int adId) {
                    this.adId = adId;
                }

                public void setAdSignUrl(String adSignUrl) {
                    this.adSignUrl = adSignUrl;
                }

                public void setAdType(int adType) {
                    this.adType = adType;
                }

                public void setExtraReport(String extraReport) {
                    this.extraReport = extraReport;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public void setIsIntergrated(int isIntergrated) {
                    this.isIntergrated = isIntergrated;
                }

                public void setIsShowAdSign(int isShowAdSign) {
                    this.isShowAdSign = isShowAdSign;
                }

                public void setShouldShowClose(int shouldShowClose) {
                    this.shouldShowClose = shouldShowClose;
                }

                public void setVendor(int vendor) {
                    this.vendor = vendor;
                }

                public void setVendorName(String vendorName) {
                    this.vendorName = vendorName;
                }

                public void setVendorPid(String vendorPid) {
                    this.vendorPid = vendorPid;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }
    }
}

/*
 * Holds a list of Item entries, a 'more' link made of an int code and a MoreSkipParam, and one
 * TopAd block. TopAd pairs an int array of positions with a list of Ad objects by index. Each Ad
 * holds a further list of Ads entries that mirror its fields but have no list of their own, so the
 * nesting stops there. Every nested type is static and Serializable, so the whole theme serializes
 * as one graph; all fields start as null or 0 and are never checked.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rank theme of the home page: the ranked manga and the ads placed between them.
 */
public class HomeRankThemeBean implements Serializable {

    /**
     * Fixed at 1L; the nested classes each declare their own constant, so each is versioned
     * separately.
     */
    private static final long serialVersionUID = 1L;

    private String icon;
    private String moreTitle;
    /**
     * An int code with no constants defined here; it and moreSkipParam are set independently.
     */
    private int moreSkipType;
    private MoreSkipParam moreSkipParam;
    /**
     * Null until setItems runs; no ordering is enforced here, so the list keeps whatever order it
     * was given in.
     */
    private ArrayList<Item> items;
    /**
     * Null until setTopAd runs, so callers must check it before reading its array or list.
     */
    private TopAd topAd;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public int getMoreSkipType() {
        return moreSkipType;
    }

    public void setMoreSkipType(int moreSkipType) {
        this.moreSkipType = moreSkipType;
    }

    public MoreSkipParam getMoreSkipParam() {
        return moreSkipParam;
    }

    public void setMoreSkipParam(MoreSkipParam moreSkipParam) {
        this.moreSkipParam = moreSkipParam;
    }

    /**
     * Returns the stored list, not a copy, so edits made through it change the theme.
     */
    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public TopAd getTopAd() {
        return topAd;
    }

    public void setTopAd(TopAd topAd) {
        this.topAd = topAd;
    }

    /**
     * Has the same fields as HomeMangaThemeBean.MoreSkipParam but is a separate type, so values
     * move between them only by copying each field.
     */
    public static class MoreSkipParam implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;
        /**
         * Both ints default to 0, so an unset category looks the same as an explicit 0.
         */
        private int category;
        private int subcategory;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getSubcategory() {
            return subcategory;
        }

        public void setSubcategory(int subcategory) {
            this.subcategory = subcategory;
        }
    }

    /**
     * Differs from HomeMangaThemeBean.Item: it adds intro, hot, change and score fields and has no
     * promotion or vendor fields.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        private String mangaIntro;
        private String mangaNewestContent;
        /**
         * mangaHot and mangaChange are plain ints; nothing restricts their range, so mangaChange
         * can hold a negative value.
         */
        private int mangaHot;
        private int mangaChange;
        /**
         * A float, so a value such as 8.7 is held only as the nearest float and prints as
         * 8.699999809265137 once widened to double; it is 0.0 until set.
         */
        private float mangaScore;
        private int mangaIsOver;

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

        public float getMangaScore() {
            return mangaScore;
        }

        public void setMangaScore(float mangaScore) {
            this.mangaScore = mangaScore;
        }

        public int getMangaIsOver() {
            return mangaIsOver;
        }

        public void setMangaIsOver(int mangaIsOver) {
            this.mangaIsOver = mangaIsOver;
        }
    }

    /**
     * Declared static and Serializable; serializing the theme also serializes this block, its
     * array, and every Ad and nested Ads inside it.
     */
    public static class TopAd implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Pairing is by index, element i here with ads.get(i), and the class does not check that
         * the lengths agree. For example, positions {2, 5} with two ads give the first ad position
         * 2 and the second position 5.
         */
        private int[] adIndexPosition; // row positions the ads go to, in the order of ads
        private ArrayList<Ad> ads;

        /**
         * Returns the array itself, so writing an element through it changes the stored positions.
         */
        public int[] getAdIndexPosition() {
            return adIndexPosition;
        }

        /**
         * Keeps the caller's array, not a copy, so a later change by the caller shows up here.
         */
        public void setAdIndexPosition(int[] adIndexPosition) {
            this.adIndexPosition = adIndexPosition;
        }

        public ArrayList<Ad> getAds() {
            return ads;
        }

        public void setAds(ArrayList<Ad> ads) {
            this.ads = ads;
        }

        /**
         * A static class nested two levels down; outside code names it HomeRankThemeBean.TopAd.Ad,
         * which keeps it apart from the Ads classes in HomeBannerBean and inside this class.
         */
        public static class Ad implements Serializable {

            private static final long serialVersionUID = 1L;

            private int adId;
            private int isShowAdSign;
            private String adSignUrl;
            /**
             * shouldShowClose and effectiveCloseTime are independent ints, each 0 until set;
             * nothing here makes one depend on the other.
             */
            private int shouldShowClose;
            private int effectiveCloseTime;
            /**
             * width and height are separate ints with no unit or ratio enforced; either stays 0 if
             * never set.
             */
            private int width;
            private int height;
            private int vendor;
            private String vendorName;
            private String vendorPid;
            private int isIntergrated;
            /**
             * Null until setAds runs; each element mirrors this Ad's fields but has no list of its
             * own.
             */
            private ArrayList<Ads> ads;

            public int getAdId() {
                return adId;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getIsShowAdSign() {
                return isShowAdSign;
            }

            public void setIsShowAdSign(int isShowAdSign) {
                this.isShowAdSign = isShowAdSign;
            }

            public String getAdSignUrl() {
                return adSignUrl;
            }

            public void setAdSignUrl(String adSignUrl) {
                this.adSignUrl = adSignUrl;
            }

            public int getShouldShowClose() {
                return shouldShowClose;
            }

            public void setShouldShowClose(int shouldShowClose) {
                this.shouldShowClose = shouldShowClose;
            }

            public int getEffectiveCloseTime() {
                return effectiveCloseTime;
            }

            public void setEffectiveCloseTime(int effectiveCloseTime) {
                this.effectiveCloseTime = effectiveCloseTime;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getVendor() {
                return vendor;
            }

            public void setVendor(int vendor) {
                this.vendor = vendor;
            }

            public String getVendorName() {
                return vendorName;
            }

            public void setVendorName(String vendorName) {
                this.vendorName = vendorName;
            }

            public String getVendorPid() {
                return vendorPid;
            }

            public void setVendorPid(String vendorPid) {
                this.vendorPid = vendorPid;
            }

            public int getIsIntergrated() {
                return isIntergrated;
            }

            public void setIsIntergrated(int isIntergrated) {
                this.isIntergrated = isIntergrated;
            }

            /**
             * Returns the same list object, so changes made through it are seen by every holder of
             * this Ad.
             */
            public ArrayList<Ads> getAds() {
                return ads;
            }

            public void setAds(ArrayList<Ads> ads) {
                this.ads = ads;
            }

            /**
             * Has the same fields as Ad except the ads list, so the nesting ends at this level. It
             * is a separate type, so moving values between an Ad and one of these takes a
             * field-by-field copy.
             */
            public static class Ads implements Serializable {

                /**
                 * A fixed constant of its own, so this innermost class is versioned apart from Ad.
                 */
                private static final long serialVersionUID = 1L;

                private int adId;
                private int isShowAdSign;
                private String adSignUrl;
                private int shouldShowClose;
                private int effectiveCloseTime;
                private int width;
                private int height;
                private int vendor;
                private String vendorName;
                private String vendorPid;
                /**
                 * An int, not a boolean, so any int value is kept as given; it is 0 until set.
                 */
                private int isIntergrated;

                public int getAdId() {
                    return adId;
                }

                public void setAdId(int adId) {
                    this.adId = adId;
                }

                public int getIsShowAdSign() {
                    return isShowAdSign;
                }

                public void setIsShowAdSign(int isShowAdSign) {
                    this.isShowAdSign = isShowAdSign;
                }

                public String getAdSignUrl() {
                    return adSignUrl;
                }

                public void setAdSignUrl(String adSignUrl) {
                    this.adSignUrl = adSignUrl;
                }

                public int getShouldShowClose() {
                    return shouldShowClose;
                }

                public void setShouldShowClose(int shouldShowClose) {
                    this.shouldShowClose = shouldShowClose;
                }

                public int getEffectiveCloseTime() {
                    return effectiveCloseTime;
                }

                public void setEffectiveCloseTime(int effectiveCloseTime) {
                    this.effectiveCloseTime = effectiveCloseTime;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public int getVendor() {
                    return vendor;
                }

                public void setVendor(int vendor) {
                    this.vendor = vendor;
                }

                public String getVendorName() {
                    return vendorName;
                }

                public void setVendorName(String vendorName) {
                    this.vendorName = vendorName;
                }

                public String getVendorPid() {
                    return vendorPid;
                }

                public void setVendorPid(String vendorPid) {
                    this.vendorPid = vendorPid;
                }

                public int getIsIntergrated() {
                    return isIntergrated;
                }

                /**
                 * The last setter of the innermost class; like all the others here, it stores the
                 * value with no check.
                 */
                public void setIsIntergrated(int isIntergrated) {
                    this.isIntergrated = isIntergrated;
                }
            }
        }
    }
}

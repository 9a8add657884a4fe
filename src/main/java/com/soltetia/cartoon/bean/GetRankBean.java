/*
 * Holds one ranking result: a list of ranked manga, the rank tabs as RankItem, a limit and a TopAd
 * block for advertising. Ad data nests four levels deep: TopAd holds a list of Ad, each Ad holds a
 * list of Ads, and each Ads describes one ad slot with size, vendor and flag fields plus three
 * attached objects of other types. Every type is a plain bean with getters and setters only, so
 * nothing here sorts, filters or validates. All nested classes are non-static inner classes, so
 * each instance needs its enclosing instance to be created and carries it along when serialized.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.module.xfad.MaterialBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRankBean implements Serializable {

    private static final long serialVersionUID = -8736629676405678138L;

    /**
     * Stored as given; nothing here compares it with the number of mangas.
     */
    private int limit;
    /**
     * Kept in whatever order it was set; the class does not re-sort by mangaHot or mangaScore.
     */
    private ArrayList<Manga> mangas;
    private ArrayList<RankItem> rankItems;
    /**
     * Null until set, so callers reading ads must check it before calling getAds().
     */
    private TopAd topAd;

    public int getLimit() {
        return limit;
    }

    public ArrayList<Manga> getMangas() {
        return mangas;
    }

    public ArrayList<RankItem> getRankItems() {
        return rankItems;
    }

    public TopAd getTopAd() {
        return topAd;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setMangas(ArrayList<Manga> mangas) {
        this.mangas = mangas;
    }

    public void setRankItems(ArrayList<RankItem> rankItems) {
        this.rankItems = rankItems;
    }

    public void setTopAd(TopAd topAd) {
        this.topAd = topAd;
    }

    /**
     * Unlike its siblings, declares no serialVersionUID, so the serialization runtime derives one
     * from the class's members; adding, removing or renaming a member changes that value and
     * earlier serialized Manga objects no longer read back.
     */
    public class Manga implements Serializable{

        private String mangaAuthor;
        /**
         * A bare int; this class gives it no meaning or range.
         */
        private int mangaChange;
        private String mangaCoverimageUrl;
        private int mangaHot;
        private int mangaId;
        private String mangaIntro;
        /**
         * mangaIsNewest and mangaIsOver are int flags with no allowed values fixed here.
         */
        private int mangaIsNewest;
        private int mangaIsOver;
        private String mangaName;
        private String mangaNewestContent;
        private int mangaNewsectionId;
        /**
         * A float, unlike the int fields, so a score such as 8.5 keeps its fraction; a score never
         * set reads as 0.0.
         */
        private float mangaScore;

        public String getMangaAuthor() {
            return mangaAuthor;
        }

        public int getMangaChange() {
            return mangaChange;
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

        public String getMangaIntro() {
            return mangaIntro;
        }

        public int getMangaIsNewest() {
            return mangaIsNewest;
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

        public int getMangaNewsectionId() {
            return mangaNewsectionId;
        }

        public float getMangaScore() {
            return mangaScore;
        }

        public void setMangaAuthor(String mangaAuthor) {
            this.mangaAuthor = mangaAuthor;
        }

        public void setMangaChange(int mangaChange) {
            this.mangaChange = mangaChange;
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

        public void setMangaIntro(String mangaIntro) {
            this.mangaIntro = mangaIntro;
        }

        public void setMangaIsNewest(int mangaIsNewest) {
            this.mangaIsNewest = mangaIsNewest;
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

        public void setMangaNewsectionId(int mangaNewsectionId) {
            this.mangaNewsectionId = mangaNewsectionId;
        }

        public void setMangaScore(float mangaScore) {
            this.mangaScore = mangaScore;
        }
    }

    /**
     * One ranking tab; rankCategoryId and rankType are separate ints and nothing here ties one to
     * the other or to the mangas list.
     */
    public class RankItem implements Serializable{

        private static final long serialVersionUID = 8245300436410317342L;

        private int rankCategoryId;
        private String rankName;
        private int rankType;

        public int getRankCategoryId() {
            return rankCategoryId;
        }

        public String getRankName() {
            return rankName;
        }

        public int getRankType() {
            return rankType;
        }

        public void setRankCategoryId(int rankCategoryId) {
            this.rankCategoryId = rankCategoryId;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public void setRankType(int rankType) {
            this.rankType = rankType;
        }
    }

    /**
     * Pairs the ads list with adIndexPosition; no length or range rule is kept between the two, so
     * any mapping from positions to ads is left to callers.
     */
    public class TopAd implements Serializable{

        private static final long serialVersionUID = -5905094914138756314L;
        /**
         * The getter returns this same array, not a copy, so writes into it change the bean; it is
         * null until set.
         */
        private int[] adIndexPosition;

        public int[] getAdIndexPosition() {
            return adIndexPosition;
        }

        public void setAdIndexPosition(int[] adIndexPosition) {
            this.adIndexPosition = adIndexPosition;
        }

        /**
         * Declared after the accessors above; field order has no effect in Java.
         */
        private ArrayList<Ad> ads;

        public ArrayList<Ad> getAds() {
            return ads;
        }

        public void setAds(ArrayList<Ad> ads) {
            this.ads = ads;
        }

        /**
         * One group in TopAd's list that only wraps a further list of Ads, so reaching a single
         * slot takes two lookups, as in topAd.getAds().get(i).getAds().get(j).
         */
        public class Ad implements Serializable{

            private static final long serialVersionUID = 6869164119370142733L;
            private ArrayList<Ads> ads;

            public ArrayList<Ads> getAds() {
                return ads;
            }

            public void setAds(ArrayList<Ads> ads) {
                this.ads = ads;
            }


            /**
             * One ad slot. Besides its plain fields it can carry a GetAditemBean, a MaterialBean
             * and a MangaPlatformAdBean; this class neither fills nor checks them, and each is
             * null until set.
             */
            public class Ads implements Serializable{

                private static final long serialVersionUID = 6714599369696745881L;

                private int adId;
                private String adSignUrl;
                private int adType;
                private GetAditemBean getAditem;
                /**
                 * width and height are ints that read as 0 when never set; nothing here checks
                 * them against each other.
                 */
                private int height;
                /**
                 * isIntergrated, isShowAdSign and shouldShowClose are int flags with no allowed
                 * values fixed here; the accessors keep the spelling as it stands, for example
                 * getIsIntergrated.
                 */
                private int isIntergrated;
                private int isShowAdSign;
                private int shouldShowClose;
                /**
                 * vendor, vendorName and vendorPid are stored independently; nothing here keeps
                 * them consistent with one another.
                 */
                private int vendor;
                private String vendorName;
                private String vendorPid;
                private int width;
                /**
                 * A bare int; this class attaches no unit to it and does no timing with it.
                 */
                private int effectiveCloseTime;
                private MaterialBean materialBean;
                /**
                 * The m prefix carries into the accessor names getmMangaPlatformAdBean and
                 * setmMangaPlatformAdBean, so callers must use those exact spellings.
                 */
                private MangaPlatformAdBean mMangaPlatformAdBean;

                public int getAdId() {
                    return adId;
                }

                public String getAdSignUrl() {
                    return adSignUrl;
                }

                public int getAdType() {
                    return adType;
                }

                public int getEffectiveCloseTime() {
                    return effectiveCloseTime;
                }

                /**
                 * Declared in the middle of the accessors, yet it is an ordinary field like the
                 * others and is serialized with them.
                 */
                private String extraReport;

                public String getExtraReport() {
                    return extraReport;
                }

                public void setExtraReport(String extraReport) {
                    this.extraReport = extraReport;
                }

                public GetAditemBean getGetAditem() {
                    return getAditem;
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

                public MaterialBean getMaterialBean() {
                    return materialBean;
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

                public void setEffectiveCloseTime(int effectiveCloseTime) {
                    this.effectiveCloseTime = effectiveCloseTime;
                }

                public void setGetAditem(GetAditemBean getAditem) {
                    this.getAditem = getAditem;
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

                public void setMaterialBean(MaterialBean materialBean) {
                    this.materialBean = materialBean;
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

                public MangaPlatformAdBean getmMangaPlatformAdBean() {
                    return mMangaPlatformAdBean;
                }

                public void setmMangaPlatformAdBean(MangaPlatformAdBean mMangaPlatformAdBean) {
                    this.mMangaPlatformAdBean = mMangaPlatformAdBean;
                }
            }

        }
    }





}

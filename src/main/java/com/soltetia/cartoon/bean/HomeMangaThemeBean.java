/*
 * Groups plain fields in three levels: the theme itself, one MoreSkipParam object, and a list of
 * Item entries that mix manga details with promotion and vendor fields. Every nested type is
 * static and Serializable, so the whole theme serializes as one graph. Nothing validates input;
 * strings stay null and ints stay 0 until their setters run.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Manga theme of the home page: header texts, the "more" link and the manga entries.
 */
public class HomeMangaThemeBean implements Serializable {

    /**
     * Fixed at 1L; each nested class declares its own constant, so each is versioned separately.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;
    private String icon;
    private String moreIcon;
    private String moreTitle;
    /**
     * An int code with no constants defined here; it sits beside moreSkipParam, but nothing ties
     * the two together, and either may be unset.
     */
    private int moreSkipType;
    /**
     * Null until set, so callers must check it before reading url, category or subcategory.
     */
    private MoreSkipParam moreSkipParam;
    /**
     * Null until setItems runs; the getter hands back this same list, so edits made through it
     * change the theme.
     */
    private ArrayList<Item> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMoreIcon() {
        return moreIcon;
    }

    public void setMoreIcon(String moreIcon) {
        this.moreIcon = moreIcon;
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

    /**
     * Stores the reference as given, so later edits to the passed object show up here.
     */
    public void setMoreSkipParam(MoreSkipParam moreSkipParam) {
        this.moreSkipParam = moreSkipParam;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * Has the same three fields as HomeRankThemeBean.MoreSkipParam but is a distinct type, so one
     * converts to the other only by copying each field.
     */
    public static class MoreSkipParam implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;
        /**
         * category and subcategory are ints that default to 0, so an unset value and an explicit 0
         * look the same.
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
     * Declared static and Serializable, so each entry serializes without an outer instance;
     * serializing a filled items list works only while this class stays Serializable.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * mangaId is an int that defaults to 0, and promoteId is a separate int; nothing links the
         * two.
         */
        private int mangaId;
        private String mangaName;
        private String mangaCoverimageUrl;
        private String mangaAuthor;
        private String mangaNewestContent;
        /**
         * An int, not a boolean, so any int value is kept as given.
         */
        private int mangaIsOver;
        private String promoteLogo;
        private String promoteTitle;
        private String promoteImage;
        /**
         * promoteSkipType is an int code with no constants defined here; it is 0 until set.
         */
        private int promoteSkipType;
        private int promoteId;
        private String promoteRouteUrl;
        private String promoteRouteParams;
        /**
         * isShowAdSign and adSignUrl are independent fields; nothing here requires the URL when
         * the int is non-zero.
         */
        private int isShowAdSign;
        private String adSignUrl;
        /**
         * vendor and vendorPid carry vendor details on each entry; unlike HomeBannerBean, there is
         * no vendorName here.
         */
        private int vendor;
        private String vendorPid;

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

        public String getMangaAuthor() {
            return mangaAuthor;
        }

        public void setMangaAuthor(String mangaAuthor) {
            this.mangaAuthor = mangaAuthor;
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

        public String getPromoteLogo() {
            return promoteLogo;
        }

        public void setPromoteLogo(String promoteLogo) {
            this.promoteLogo = promoteLogo;
        }

        public String getPromoteTitle() {
            return promoteTitle;
        }

        public void setPromoteTitle(String promoteTitle) {
            this.promoteTitle = promoteTitle;
        }

        public String getPromoteImage() {
            return promoteImage;
        }

        public void setPromoteImage(String promoteImage) {
            this.promoteImage = promoteImage;
        }

        public int getPromoteSkipType() {
            return promoteSkipType;
        }

        public void setPromoteSkipType(int promoteSkipType) {
            this.promoteSkipType = promoteSkipType;
        }

        public int getPromoteId() {
            return promoteId;
        }

        public void setPromoteId(int promoteId) {
            this.promoteId = promoteId;
        }

        public String getPromoteRouteUrl() {
            return promoteRouteUrl;
        }

        public void setPromoteRouteUrl(String promoteRouteUrl) {
            this.promoteRouteUrl = promoteRouteUrl;
        }

        public String getPromoteRouteParams() {
            return promoteRouteParams;
        }

        public void setPromoteRouteParams(String promoteRouteParams) {
            this.promoteRouteParams = promoteRouteParams;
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

        public int getVendor() {
            return vendor;
        }

        public void setVendor(int vendor) {
            this.vendor = vendor;
        }

        public String getVendorPid() {
            return vendorPid;
        }

        /**
         * The last setter; like the rest it stores the value as given, with no null or range
         * check.
         */
        public void setVendorPid(String vendorPid) {
            this.vendorPid = vendorPid;
        }
    }
}

/*
 * Describes a topic block of the home page: a header icon, a "more" link made of moreTitle,
 * moreSkipType and the nested MoreSkipParam, and a list of Item entries that each carry their own
 * image and jump data. The nested classes are static, so they can be created and deserialized
 * without an outer instance. They are Serializable too, so the whole tree travels with the outer
 * bean. No method does more than read or write one field.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Topic theme of the home page.
 */
public class HomeTopicThemeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String moreTitle;
    /**
     * A plain int; which fields of moreSkipParam matter for each value is not decided in this
     * class.
     */
    private int moreSkipType;
    /**
     * Null when the payload omits it; the getter returns it as stored, with no empty default.
     */
    private MoreSkipParam moreSkipParam;
    /**
     * Held as a concrete ArrayList and returned by reference, so a caller that adds or removes
     * entries changes this bean's list.
     */
    private ArrayList<Item> items;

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

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * Target of the "more" link: a url, or a category and subcategory pair that both read 0 when
     * absent.
     */
    public static class MoreSkipParam implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;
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
     * One topic entry with several parallel link fields (url, skipUrl, routeUrl with routeParams)
     * and ids. The bean never chooses among them, so the caller decides which one to follow, for
     * example by skipType.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private String topicImageUrl;
        private int topicId;
        private String url;
        /**
         * skipId is a String while topicId and adId are ints, so ids here cannot all be compared
         * the same way.
         */
        private String skipId;
        private int skipType;
        private String imageUrl;
        private String skipUrl;
        private String routeUrl;
        /**
         * Kept as one unparsed String; any splitting into parameters happens where it is used.
         */
        private String routeParams;
        private int adId;

        public String getTopicImageUrl() {
            return topicImageUrl;
        }

        public void setTopicImageUrl(String topicImageUrl) {
            this.topicImageUrl = topicImageUrl;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSkipId() {
            return skipId;
        }

        public void setSkipId(String skipId) {
            this.skipId = skipId;
        }

        public int getSkipType() {
            return skipType;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }

        public String getRouteParams() {
            return routeParams;
        }

        public void setRouteParams(String routeParams) {
            this.routeParams = routeParams;
        }

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }
    }
}

/*
 * Holds an icon string and a list of entries, each entry a flat set of ids, display texts, links
 * and int codes; both levels implement Serializable, so the theme serializes as one object graph.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity theme of the home page: an icon and its entries.
 */
public class HomeActivityThemeBean implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized earlier fail to read back with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String icon;
    /**
     * Null until setItems runs; the field is declared as ArrayList, so a caller holding another
     * List type must copy it into an ArrayList first.
     */
    private ArrayList<Item> items;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this bean.
     */
    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * Declared static, so each entry serializes on its own without an outer instance; without
     * Serializable, serializing a filled items list would fail.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The int ids default to 0 when never set, while skipId is a String and stays null when
         * unset.
         */
        private int id;
        private int type;
        private String url;
        private String imageUrl;
        private String title;
        private String skipId;
        private String skipUrl;
        /**
         * skipType and type are raw int codes with no constants defined here; both are 0 until
         * set.
         */
        private int skipType;
        private String routeUrl;
        private String routeParams;
        private int adId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSkipId() {
            return skipId;
        }

        public void setSkipId(String skipId) {
            this.skipId = skipId;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public int getSkipType() {
            return skipType;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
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

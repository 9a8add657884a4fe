/*
 * Carries the category-shortcut block of the home page as nothing more than a list of Item
 * entries, each with an id, a type, an image and a jump target. Item is a static nested
 * Serializable class, so the list can be deserialized and serialized together with the outer bean.
 * The getter hands out the stored list itself, so a caller's edits change this bean.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Type (category shortcut) theme of the home page.
 */
public class HomeTypeThemeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the class never creates an empty list.
     */
    private ArrayList<Item> items;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String url;
        /**
         * type and skipType are separate ints, and nothing here links one to the other.
         */
        private int type;
        private String imageUrl;
        /**
         * skipId is a String while id is an int, so the two ids are not interchangeable.
         */
        private String skipId;
        private String skipUrl;
        private int skipType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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
    }
}

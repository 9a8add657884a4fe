/*
 * Holds a version string and a list of Subcategory entries. Each entry has a name, an image url,
 * an int skip type, a SkipParam with category and subcategory numbers, a hide-in-search int and a
 * local isShow boolean. Nested objects are held by reference, so a caller that edits a Subcategory
 * taken from the returned list changes the list held here. The version is a plain String, never
 * parsed or compared here, and the list stays null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subcategories of the catalogue with the version they were published under.
 */
public class SubcategoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private ArrayList<Subcategory> mangaSubcategory;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<Subcategory> getMangaSubcategory() {
        return mangaSubcategory;
    }

    public void setMangaSubcategory(ArrayList<Subcategory> mangaSubcategory) {
        this.mangaSubcategory = mangaSubcategory;
    }

    public static class Subcategory implements Serializable {

        private static final long serialVersionUID = 1L;

        private String subcategoryName;
        private String subcategoryImgUrl;
        private int skipType;
        /**
         * Null until set. The category and subcategory ints inside it are 0 when absent, so a
         * missing value and a real 0 look the same.
         */
        private SkipParam skipParam;
        /**
         * An int, not a boolean; 0 when unset.
         */
        private int isHideInSearch;
        /**
         * Starts false for each new entry, so an entry that was never marked reads as not shown.
         */
        private boolean isShow; // local: shown once already

        public String getSubcategoryName() {
            return subcategoryName;
        }

        public void setSubcategoryName(String subcategoryName) {
            this.subcategoryName = subcategoryName;
        }

        public String getSubcategoryImgUrl() {
            return subcategoryImgUrl;
        }

        public void setSubcategoryImgUrl(String subcategoryImgUrl) {
            this.subcategoryImgUrl = subcategoryImgUrl;
        }

        public int getSkipType() {
            return skipType;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public SkipParam getSkipParam() {
            return skipParam;
        }

        public void setSkipParam(SkipParam skipParam) {
            this.skipParam = skipParam;
        }

        public int getIsHideInSearch() {
            return isHideInSearch;
        }

        public void setIsHideInSearch(int isHideInSearch) {
            this.isHideInSearch = isHideInSearch;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * Two ints, category and subcategory, stored unchecked and 0 until set.
     */
    public static class SkipParam implements Serializable {

        private static final long serialVersionUID = 1L;

        private int category;
        private int subcategory;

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
}

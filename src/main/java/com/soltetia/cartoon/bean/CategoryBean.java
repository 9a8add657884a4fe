/*
 * Holds a version string and a list of categories. Each category has a type code, a name, a
 * multiple-choice flag and a list of subcategories, whose element type is
 * SubcategoryBean.Subcategory. The data is only stored and returned, never filtered or checked.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The manga categories of the classify page, with the version they were sent under.
 */
public class CategoryBean implements Serializable {

    private static final long serialVersionUID = -137598069848975112L;
    /**
     * Kept as an opaque string next to the list. Nothing here compares it to anything.
     */
    private String version;
    private ArrayList<Category> mangaCategory;

    public String getVersion() {
        return version;
    }

    public ArrayList<Category> getMangaCategory() {
        return mangaCategory;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMangaCategory(ArrayList<Category> mangaCategory) {
        this.mangaCategory = mangaCategory;
    }

    /**
     * One category with its subcategories. The ints are stored as given and are not checked
     * against any range.
     */
    public static class Category implements Serializable {

        private static final long serialVersionUID = 5812827782037681168L;
        /**
         * An int code stored as given, so its meaning depends on the code that reads it.
         */
        private int categoryType;
        private String categoryName;
        /**
         * 1 lets several subcategories be picked at once.
         */
        private int categoryIsMultiple;
        /**
         * Stores SubcategoryBean.Subcategory elements directly, so a change to that type changes
         * this list's contents as well. Null until set.
         */
        private ArrayList<SubcategoryBean.Subcategory> mangaSubcategory;

        public int getCategoryType() {
            return categoryType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getCategoryIsMultiple() {
            return categoryIsMultiple;
        }

        public ArrayList<SubcategoryBean.Subcategory> getMangaSubcategory() {
            return mangaSubcategory;
        }

        public void setCategoryType(int categoryType) {
            this.categoryType = categoryType;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCategoryIsMultiple(int categoryIsMultiple) {
            this.categoryIsMultiple = categoryIsMultiple;
        }

        public void setMangaSubcategory(ArrayList<SubcategoryBean.Subcategory> mangaSubcategory) {
            this.mangaSubcategory = mangaSubcategory;
        }
    }
}

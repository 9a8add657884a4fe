/*
 * Holds one list of category entries that starts null; the setter keeps the caller's list itself,
 * not a copy.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.CategoryBean;

import java.util.ArrayList;

public class CategoryListHolder implements BaseMarker {
    private ArrayList<CategoryBean.Category> categories;

    public ArrayList<CategoryBean.Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryBean.Category> categories) {
        this.categories = categories;
    }
}

/*
 * Plain serializable holder for a category type and its list of subcategory ints, filled only
 * through the setters.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryEntity implements Serializable {

    private static final long serialVersionUID = -7702459260991816681L;
    private int type;
    /**
     * Null until setSubcategory is called. The getter returns the same list, so edits made by
     * callers change this entity.
     */
    private ArrayList<Integer> subcategory;

    public ArrayList<Integer> getSubcategory() {
        return subcategory;
    }

    public int getType() {
        return type;
    }

    public void setSubcategory(ArrayList<Integer> subcategory) {
        this.subcategory = subcategory;
    }

    public void setType(int type) {
        this.type = type;
    }

}

/*
 * Holds an int type and a list of int arrays describing the slices of one image.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Slice information of a page image.
 */
public class MHRImgSliceInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    /**
     * The length of each array and the order of its numbers are not fixed by this class. The
     * getter returns the same list and arrays, so callers can change them in place.
     */
    private ArrayList<int[]> coordinateInfo; // slice rectangles of the image

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<int[]> getCoordinateInfo() {
        return coordinateInfo;
    }

    public void setCoordinateInfo(ArrayList<int[]> coordinateInfo) {
        this.coordinateInfo = coordinateInfo;
    }
}

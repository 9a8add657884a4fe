/*
 * Holds one list of picture info entities that starts null; the setter keeps the caller's list
 * itself, not a copy.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.PictureInfoEntity;

import java.util.ArrayList;

public class PictureListHolder implements BaseMarker {
    private ArrayList<PictureInfoEntity> pictures;

    public ArrayList<PictureInfoEntity> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<PictureInfoEntity> pictures) {
        this.pictures = pictures;
    }
}

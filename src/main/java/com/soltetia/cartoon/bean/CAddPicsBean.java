/*
 * Describes one cell of a picture picker, holding a file path, an Android Uri and a boolean.
 * Unlike the other beans in this package it does not implement Serializable.
 */
package com.soltetia.cartoon.bean;

import android.net.Uri;

/**
 * One cell of the picture picker of a new post: a chosen picture (its file path and uri) or, when
 * isAddPic is true, the "add a picture" cell.
 */
public class CAddPicsBean {

    /**
     * The path and the uri are set separately, and nothing keeps them pointing at the same
     * picture.
     */
    private String bitmapPath;
    private Uri bitmapUri;
    private boolean isAddPic;

    public String getBitmapPath() {
        return bitmapPath;
    }

    public Uri getBitmapUri() {
        return bitmapUri;
    }

    public boolean isAddPic() {
        return isAddPic;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public void setBitmapUri(Uri bitmapUri) {
        this.bitmapUri = bitmapUri;
    }

    /**
     * The setter is named setIsAddPic while the getter is isAddPic. Callers must use these exact
     * names.
     */
    public void setIsAddPic(boolean isAddPic) {
        this.isAddPic = isAddPic;
    }
}

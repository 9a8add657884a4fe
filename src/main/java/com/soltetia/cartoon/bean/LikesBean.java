/*
 * Wraps one page of results as a list of LikesResultBean; the list is null when the payload has
 * none and is returned by reference.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Page of like notifications.
 */
public class LikesBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<LikesResultBean> result;

    public ArrayList<LikesResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<LikesResultBean> result) {
        this.result = result;
    }
}

/*
 * Holds a push message's target: an int action, a manga id, a web address, a route address with
 * its parameters, a screen class name and a description.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A push message: what to open (action) and its parameters.
 */
public class PushBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int field defaults to 0, not -1, so a bean built without setMid holds 0.
     */
    private int mid; // manga id, -1 for none
    private int action;
    private String url;
    private String routeUrl;
    /**
     * A single string, so any structure in it is not parsed here.
     */
    private String routeParams;
    /**
     * Held as text only; nothing here checks that the class exists.
     */
    private String activity; // class name of the screen to open
    private String description;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

/*
 * Holds one startup message: a version, a title and content to show, and a route URL with its
 * params. All are plain strings set and read unchanged.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetStartUpMessageBean implements Serializable {

    private static final long serialVersionUID = 6643750622145398986L;
    private String version;
    private String title;
    private String content;
    /**
     * routeUrl and routeParams are separate strings that the class neither joins nor parses, so a
     * caller needing the full route reads both and combines them itself.
     */
    private String routeUrl;
    private String routeParams;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public String getRouteParams() {
        return routeParams;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public void setRouteParams(String routeParams) {
        this.routeParams = routeParams;
    }
}

/*
 * Holds an id and a url as two independent strings. Either can be null, and nothing here ties the
 * url to the id.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Target of an ad item that opens a page.
 */
public class SkipType3Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

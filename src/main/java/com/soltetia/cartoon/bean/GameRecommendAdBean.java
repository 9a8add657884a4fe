/*
 * Serializable holder for one recommended game entry: seven fields, each with a plain getter and
 * setter and no checks. The fixed serialVersionUID keeps the class-version check passing for
 * stored instances as long as it stays unchanged.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameRecommendAdBean implements Serializable {

    private static final long serialVersionUID = 7344840820685440954L;
    private String id;
    private String name;
    private String icon;
    /**
     * getTags returns this same list, not a copy, so changes made through it alter the bean; it is
     * null until set.
     */
    private ArrayList<String> tags;
    /**
     * Both ints default to 0 when never set, and no setter checks their range.
     */
    private int popularity;
    private int type;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getPopularity() {
        return popularity;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

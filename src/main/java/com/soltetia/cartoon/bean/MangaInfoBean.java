/*
 * Keeps one manga's description through plain accessors that store values as given; unset fields
 * read null, 0 or false. The id is held twice, as the String id and the int intId, and nothing
 * here ties the two together, so a caller that sets one must set the other itself.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A manga as the community answers describe it.
 */
public class MangaInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int intId;
    private String name;
    private String cover;
    private String author;
    /**
     * types is a single String; splitting it into separate types is left to callers.
     */
    private String types;
    private String description;
    /**
     * An int, so a count above Integer.MAX_VALUE cannot be held.
     */
    private int clickTotal;
    /**
     * Defaults to false when never set.
     */
    private boolean over;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getClickTotal() {
        return clickTotal;
    }

    public void setClickTotal(int clickTotal) {
        this.clickTotal = clickTotal;
    }

    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }
}

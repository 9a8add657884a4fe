/*
 * Models one home-page block as it arrives in an API payload: the int type names the block kind,
 * and the five theme objects hold the possible contents. Every member is a plain property with a
 * paired getter and setter and no checks. Nothing in the class ties type to the theme fields, so a
 * reader must branch on type itself and null-check the theme it picks. Serializable lets the whole
 * block, with its nested theme, be stored or passed on as one object.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One theme block of the home page; type tells which of the theme fields is filled.
 */
public class HomeThemeBean implements Serializable {

    /**
     * A fixed serialVersionUID of 1 keeps stored instances readable; changing it makes Java reject
     * objects serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No type constants are declared here; a new object starts at the int default 0 until the
     * payload or a setter fills it.
     */
    private int type;
    private int id;
    /**
     * An int rather than a boolean, so the reader compares values itself; 0 when the payload
     * leaves it out.
     */
    private int allowRefresh;
    private HomeMangaThemeBean mangaTheme;
    private HomeTopicThemeBean topicTheme;
    private HomeTypeThemeBean typeTheme;
    private HomeActivityThemeBean activityTheme;
    private HomeRankThemeBean rankTheme;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAllowRefresh() {
        return allowRefresh;
    }

    public void setAllowRefresh(int allowRefresh) {
        this.allowRefresh = allowRefresh;
    }

    public HomeMangaThemeBean getMangaTheme() {
        return mangaTheme;
    }

    public void setMangaTheme(HomeMangaThemeBean mangaTheme) {
        this.mangaTheme = mangaTheme;
    }

    public HomeTopicThemeBean getTopicTheme() {
        return topicTheme;
    }

    public void setTopicTheme(HomeTopicThemeBean topicTheme) {
        this.topicTheme = topicTheme;
    }

    public HomeTypeThemeBean getTypeTheme() {
        return typeTheme;
    }

    public void setTypeTheme(HomeTypeThemeBean typeTheme) {
        this.typeTheme = typeTheme;
    }

    public HomeActivityThemeBean getActivityTheme() {
        return activityTheme;
    }

    public void setActivityTheme(HomeActivityThemeBean activityTheme) {
        this.activityTheme = activityTheme;
    }

    public HomeRankThemeBean getRankTheme() {
        return rankTheme;
    }

    public void setRankTheme(HomeRankThemeBean rankTheme) {
        this.rankTheme = rankTheme;
    }
}

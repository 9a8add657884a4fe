package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.MangaRecommendEntity;

import java.util.ArrayList;

/**
 * Holds the manga detail intro page: the manga's intro text, its recommended mangas, the
 * recommended game's URL, the recommendation version and the listeners passed on to the views.
 * Setters store what they are given without copying.
 */
public class RecommendSectionData implements BaseMarker {
    private String intro;
    private ArrayList<MangaRecommendEntity> recommendEntities;
    private MDIntroScrollView.MDIntroScrollTopListener introListener;
    private HorizontalListView.HorizontalScrollListener scrollListener;
    private String gameUrl;
    private String version;

    public String getIntro() {
        return intro;
    }

    public ArrayList<MangaRecommendEntity> getRecommendEntities() {
        return recommendEntities;
    }

    public MDIntroScrollView.MDIntroScrollTopListener getIntroListener() {
        return introListener;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getVersion() {
        return version;
    }

    public HorizontalListView.HorizontalScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * The list is kept by reference, so later edits by the caller show here. Null is stored and
     * returned unchanged.
     */
    public void setRecommendEntities(ArrayList<MangaRecommendEntity> recommendEntities) {
        this.recommendEntities = recommendEntities;
    }

    public void setIntroListener(MDIntroScrollView.MDIntroScrollTopListener introListener) {
        this.introListener = introListener;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setScrollListener(HorizontalListView.HorizontalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}

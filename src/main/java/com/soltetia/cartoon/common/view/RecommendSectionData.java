package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.MangaRecommendEntity;

import java.util.ArrayList;

/**
 * Holds one recommendation row: a title, its entities, a more-link, a tag and the listeners passed
 * on to the views. Setters store what they are given without copying.
 */
public class RecommendSectionData implements BaseMarker {
    private String title;
    private ArrayList<MangaRecommendEntity> recommendEntities;
    private MDIntroScrollView.MDIntroScrollTopListener introListener;
    private HorizontalListView.HorizontalScrollListener scrollListener;
    private String moreLink;
    private String tag;

    public String getTitle() {
        return title;
    }

    public ArrayList<MangaRecommendEntity> getRecommendEntities() {
        return recommendEntities;
    }

    public MDIntroScrollView.MDIntroScrollTopListener getIntroListener() {
        return introListener;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public String getTag() {
        return tag;
    }

    public HorizontalListView.HorizontalScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScrollListener(HorizontalListView.HorizontalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}

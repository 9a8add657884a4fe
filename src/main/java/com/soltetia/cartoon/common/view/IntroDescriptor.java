/*
 * Gathers, as one BaseMarker item, the detail entity, a recommendation list, a game URL, a manga
 * code, a read-history flag and two listeners, one for a vertical list and one for horizontal
 * scrolling. Every member is a plain field with a getter and setter, and nothing links one field
 * to another. For example, setting the detail does not fill in mangaCode.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.GetDetailEntity;
import com.soltetia.cartoon.entity.MangaRecommendEntity;

import java.util.ArrayList;

/**
 * Holds the data and listeners for a manga intro section. Fields stay null until set, and noReadHistory
 * starts false. Setters keep the caller's list reference; the getter returns that same list.
 */
public class IntroDescriptor implements BaseMarker {
    private GetDetailEntity detail;
    private ArrayList<MangaRecommendEntity> recommendations;
    /**
     * Typed as MyListView.OnTopListener; null until set, so users must check it before calling it.
     */
    private MyListView.OnTopListener loadMoreListener;
    private String gameUrl;
    /**
     * A negative flag: true means there is no read history, and the default of false is read as
     * history being present.
     */
    private boolean noReadHistory = false;
    /**
     * Kept separate from loadMoreListener, so the two listeners can be set or left null
     * independently.
     */
    private HorizontalListView.HorizontalScrollListener horizontalListener;
    /**
     * Stored as given; no link to the detail entity is enforced here.
     */
    private String mangaCode;

    public GetDetailEntity getDetail() {
        return detail;
    }

    public ArrayList<MangaRecommendEntity> getRecommendations() {
        return recommendations;
    }

    public MyListView.OnTopListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getMangaCode() {
        return mangaCode;
    }

    public HorizontalListView.HorizontalScrollListener getHorizontalListener() {
        return horizontalListener;
    }

    public boolean isNoReadHistory() {
        return noReadHistory;
    }

    public void setDetail(GetDetailEntity detail) {
        this.detail = detail;
    }

    public void setRecommendations(ArrayList<MangaRecommendEntity> recommendations) {
        this.recommendations = recommendations;
    }

    public void setLoadMoreListener(MyListView.OnTopListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setNoReadHistory(boolean noReadHistory) {
        this.noReadHistory = noReadHistory;
    }

    public void setMangaCode(String mangaCode) {
        this.mangaCode = mangaCode;
    }

    public void setHorizontalListener(HorizontalListView.HorizontalScrollListener horizontalListener) {
        this.horizontalListener = horizontalListener;
    }
}

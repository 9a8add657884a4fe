/*
 * Wraps one home-page theme bean into a serializable model with an id, a type, a refresh flag and
 * one converted entity per theme kind: manga, topic, type, activity and rank. The bean constructor
 * converts every kind at once without looking at type, so each sub-entity exists even when the
 * bean has no data for it. Building the rank entity also runs its cache lookups and ad insertion.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeThemeBean;

import java.io.Serializable;

public class HomeThemeEntity implements Serializable{
	private static final long serialVersionUID = 5000844099526300253L;
	private int type;
	private int id;
	private int allowRefresh;
	private HomeMangaThemeEntity mangaTheme;
	private HomeTopicThemeEntity topicTheme;
	private HomeTypeThemeEntity typeTheme;
	private HomeActivityThemeEntity activityTheme;
	private HomeRankThemeEntity rankTheme;
	/**
	 * show, version and viewType are not read from the bean; they start false, null and 0 and
	 * change only through their setters.
	 */
	private boolean show;
	private String version;
    private int viewType;

	public HomeThemeEntity(){

	}

	public HomeThemeEntity(HomeThemeBean bean){
		// A null bean leaves all five theme references null, whereas the converting path below
		// always creates each one.
		if(bean==null){
			return;
		}
		this.type=bean.getType();
		this.id=bean.getId();
		this.allowRefresh=bean.getAllowRefresh();
		this.mangaTheme=new HomeMangaThemeEntity(bean.getMangaTheme());
		this.topicTheme=new HomeTopicThemeEntity(bean.getTopicTheme());
		this.typeTheme=new HomeTypeThemeEntity(bean.getTypeTheme());
		this.activityTheme=new HomeActivityThemeEntity(bean.getActivityTheme());
		this.rankTheme=new HomeRankThemeEntity(bean.getRankTheme());
	}

	public HomeActivityThemeEntity getActivityTheme() {
		return activityTheme;
	}

	public int getAllowRefresh() {
		return allowRefresh;
	}

	public int getId() {
		return id;
	}

	public HomeMangaThemeEntity getMangaTheme() {
		return mangaTheme;
	}

	public HomeRankThemeEntity getRankTheme() {
		return rankTheme;
	}

	public HomeTopicThemeEntity getTopicTheme() {
		return topicTheme;
	}

	public int getType() {
		return type;
	}

	public HomeTypeThemeEntity getTypeTheme() {
		return typeTheme;
	}

	public String getVersion() {
		return version;
	}

	public int getViewType() {
		return viewType;
	}

	public boolean isShow() {
		return show;
	}

	public void setActivityTheme(HomeActivityThemeEntity activityTheme) {
		this.activityTheme = activityTheme;
	}

	public void setAllowRefresh(int allowRefresh) {
		this.allowRefresh = allowRefresh;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsShow(boolean show) {
		this.show = show;
	}

	public void setMangaTheme(HomeMangaThemeEntity mangaTheme) {
		this.mangaTheme = mangaTheme;
	}

	public void setRankTheme(HomeRankThemeEntity rankTheme) {
		this.rankTheme = rankTheme;
	}

	public void setTopicTheme(HomeTopicThemeEntity topicTheme) {
		this.topicTheme = topicTheme;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeTheme(HomeTypeThemeEntity typeTheme) {
		this.typeTheme = typeTheme;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}

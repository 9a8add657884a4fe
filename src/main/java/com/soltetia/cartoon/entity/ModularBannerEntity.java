/*
 * Holds the data and view bookkeeping for a home-page banner module. It keeps two lists of
 * BannerItem, a list of BannerCommView views, a map of ViewGroup containers keyed by Long, a
 * position and a banner flag. BannerItem can be built from a home banner, a topic section item or
 * an ad, and each constructor fills a different set of fields. Nothing here links the item lists
 * to the views or containers; callers keep them in step through the setters and addContainer.
 */
package com.soltetia.cartoon.entity;

import android.view.ViewGroup;

import com.soltetia.cartoon.bean.BannerAdBean;
import com.soltetia.cartoon.bean.GetHomeV2Bean;
import com.soltetia.cartoon.bean.ModularTopicSectionBean;
import com.soltetia.cartoon.fragments.home.BannerCommView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用来适配模块轮播图的实体类
 */
public class ModularBannerEntity extends HomeBaseEntity {
	private ArrayList<BannerItem> bannerEntities;
	private ArrayList<BannerItem> bannerEntitiesSurplus;
	private ArrayList<BannerCommView> listViews;
	// 视图容器
	private HashMap<Long, ViewGroup> container = new HashMap<Long, ViewGroup>();
	private int position;
	/**
	 * Starts true; only setBanner changes it.
	 */
	private boolean banner = true;
	
	/**
	 * HashMap.put replaces any earlier container stored under the same key, so each key maps to at
	 * most one ViewGroup.
	 */
	public void addContainer(Long key, ViewGroup value) {
		container.put(key, value);
	}
	
	public ArrayList<BannerItem> getBannerEntities() {
		return bannerEntities;
	}
	
	public ArrayList<BannerItem> getBannerEntitiesSurplus() {
		return bannerEntitiesSurplus;
	}
	
	public HashMap<Long, ViewGroup> getContainer() {
		return container;
	}
	
	public ArrayList<BannerCommView> getListViews() {
		return listViews;
	}
	
	public int getPosition() {
		return position;
	}
	
	public boolean isBanner() {
		return banner;
	}
	
	public void setBanner(boolean banner) {
		this.banner = banner;
	}
	
	public void setBannerEntities(ArrayList<BannerItem> bannerEntities) {
		this.bannerEntities = bannerEntities;
	}
	
	public void setBannerEntitiesSurplus(ArrayList<BannerItem> bannerEntitiesSurplus) {
		this.bannerEntitiesSurplus = bannerEntitiesSurplus;
	}
	
	public void setListViews(ArrayList<BannerCommView> listViews) {
		this.listViews = listViews;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * A non-static inner class, so each BannerItem keeps a reference to its enclosing
	 * ModularBannerEntity and must be created through an instance of it.
	 */
	public class BannerItem {
		private int id;
		// 标题
		private String title;
		// 图片地址
		private String imageUrl;
		private int showDurationMillisecond;
		/** 广告  */
		private BannerAdBean.Ad ad;
		/** 跳转id */
		private String skipId;
		/** 跳转页面url */
		private String skipUrl;
		private String routeUrl;
		private String routeParams;
		private int skipType;

		/**
		 * Copies the id, title, image URL and display duration; the skip, route and ad fields stay
		 * null and skipType stays 0. A null banner throws NullPointerException.
		 */
		public BannerItem(GetHomeV2Bean.Banner banner) {
			this.id = banner.getId();
			this.title = banner.getTitle();
			this.imageUrl = banner.getImgUrl();
			this.showDurationMillisecond = banner.getShowDurationMillisecond();
		}

		public BannerItem(ModularTopicSectionBean.TopicSectionItem topicSectionItem) {
			this.id = topicSectionItem.getAdId();
			this.imageUrl = topicSectionItem.getImageUrl();
			// A topic section item gets a fixed display duration of 3000 ms rather than one read
			// from the item, and its title stays null.
			this.showDurationMillisecond = 3000;
			this.skipId = topicSectionItem.getSkipId();
			this.skipUrl = topicSectionItem.getSkipUrl();
			this.routeUrl = topicSectionItem.getRouteUrl();
			this.routeParams = topicSectionItem.getRouteParams();
			this.skipType = topicSectionItem.getSkipType();
		}

		/**
		 * An ad item keeps only the ad and its duration; id is 0 and title and imageUrl stay null,
		 * so the ad object is the only source of its content here.
		 */
		public BannerItem(BannerAdBean.Ad ad) {
			this.ad = ad;
			this.showDurationMillisecond = ad.getShowDurationMillisecond();
		}

		public BannerAdBean.Ad getAd() {
			return ad;
		}

		public int getId() {
			return id;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getRouteParams() {
			return routeParams;
		}

		public String getRouteUrl() {
			return routeUrl;
		}

		public int getShowDurationMillisecond() {
			return showDurationMillisecond;
		}

		public String getSkipId() {
			return skipId;
		}

		public int getSkipType() {
			return skipType;
		}

		public String getSkipUrl() {
			return skipUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setAd(BannerAdBean.Ad ad) {
			this.ad = ad;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setRouteParams(String routeParams) {
			this.routeParams = routeParams;
		}

		public void setRouteUrl(String routeUrl) {
			this.routeUrl = routeUrl;
		}

		public void setShowDurationMillisecond(int showDurationMillisecond) {
			this.showDurationMillisecond = showDurationMillisecond;
		}

		public void setSkipId(String skipId) {
			this.skipId = skipId;
		}

		public void setSkipType(int skipType) {
			this.skipType = skipType;
		}

		public void setSkipUrl(String skipUrl) {
			this.skipUrl = skipUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}

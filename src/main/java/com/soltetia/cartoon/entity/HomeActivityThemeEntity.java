/*
 * Converts a HomeActivityThemeBean into a serializable icon plus a list of Item entries, mapping
 * each bean item field by field with Strings passed through StringUtils.nonNull. Item is a
 * non-static inner class, so every Item carries a reference to an enclosing
 * HomeActivityThemeEntity, and serializing an Item also serializes that outer object.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeActivityThemeBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeActivityThemeEntity implements Serializable {
	private static final long serialVersionUID = 8410263530915229274L;

	/**
	 * As an inner class, Item can only be created through an outer instance, in the form outer.new
	 * Item(...).
	 */
	public class Item implements Serializable {

		private static final long serialVersionUID = -3589651741009852288L;

		private int				id;
		private int				type;
		private String				url;
		private String				imageUrl;
		private String				title;
		private String				skipId;
		private String				skipUrl;
		private int				skipType;
		private String				routeUrl;		//模块路由
		private String				routeParams;// 路由参数
		private int adId;

		public Item() {
		}

		/**
		 * item must be non-null: its getters are called with no check, so a null argument throws
		 * NullPointerException.
		 */
		public Item(HomeActivityThemeBean.Item item) {
			this.id = item.getId();
			this.type = item.getType();
			this.url = StringUtils.nonNull(item.getUrl());
			this.imageUrl = StringUtils.nonNull(item.getImageUrl());
			this.title = StringUtils.nonNull(item.getTitle());
			this.skipId = StringUtils.nonNull(item.getSkipId());
			this.skipUrl = StringUtils.nonNull(item.getSkipUrl());
			this.skipType = item.getSkipType();
			this.routeUrl = StringUtils.nonNull(item.getRouteUrl());
			this.routeParams = StringUtils.nonNull(item.getRouteParams());
			this.adId = item.getAdId();
		}

		public int getAdId() {
			return adId;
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

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public void setAdId(int adId) {
			this.adId = adId;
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

		public void setType(int type) {
			this.type = type;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	private String				  icon;
	private ArrayList<Item>   items;

	public HomeActivityThemeEntity() {
	}

	public HomeActivityThemeEntity(HomeActivityThemeBean bean) {
		if (bean == null) {
			return;
		}
		this.icon = StringUtils.nonNull(bean.getIcon());
		// When StringUtils.isEmpty reports no items, the items field stays null instead of holding
		// an empty list.
		if (!StringUtils.isEmpty(bean.getItems())) {
			ArrayList<Item> list = new ArrayList<>();
			for (HomeActivityThemeBean.Item item : bean.getItems()) {
				// A fresh, empty HomeActivityThemeEntity is built only to serve as the enclosing
				// instance. Each Item is therefore tied to that throwaway object and not to this
				// entity, so the outer object serialized with an Item has a null icon and null
				// items.
				list.add(new HomeActivityThemeEntity().new Item(item));
			}
			// The list is filled completely before it is assigned, so items is either null or the
			// full converted list.
			this.items = list;
		}
	}

	public String getIcon() {
		return icon;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}
}

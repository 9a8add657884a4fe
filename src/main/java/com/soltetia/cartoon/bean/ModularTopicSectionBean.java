/*
 * Describes a topic section of a modular page as a list of TopicSectionItem entries, each pairing
 * an image with route and skip fields. Nothing is derived here, and any section-level fields come
 * from the ModularSectionBean base class.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModularTopicSectionBean extends ModularSectionBean {

	/**
	 * Null until setItems is called; the list is stored and returned by reference, not copied.
	 */
	private ArrayList<TopicSectionItem> items;

	public ArrayList<TopicSectionItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TopicSectionItem> items) {
		this.items = items;
	}

	public class TopicSectionItem implements Serializable {
		private int adId; // ID
		private String imageUrl; // 图片url
		private String routeParams; // 页面参数
		private String routeUrl; // 页面
		/**
		 * skipId is a String while adId is an int, so the two identifiers can't be swapped for
		 * each other without conversion.
		 */
		private String skipId;
		private int skipType;
		private String skipUrl; // 跳转
		
		public int getAdId() {
			return adId;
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
		public void setAdId(int adId) {
			this.adId = adId;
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
	}
}

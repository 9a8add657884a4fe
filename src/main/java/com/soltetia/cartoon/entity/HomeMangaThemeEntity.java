/*
 * Converts a home-page manga theme bean into a serializable model. The model holds a header
 * (title, icon, subtitle) and a "more" link with its skip type, url, category and subcategory. It
 * also holds a list of manga entries. The bean constructor copies each header field and flattens
 * the optional more-skip parameter object into three fields. It then wraps each bean item in an
 * inner Item. Once built, the object is a plain mutable holder whose getters and setters read and
 * write fields without checks.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeMangaThemeBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the nested items list is written along with the header fields, and each Item
 * also carries its enclosing instance.
 */
public class HomeMangaThemeEntity implements Serializable{
	private static final long serialVersionUID = 122144576775538953L;
	private String title;
	private String icon;
	private String subtitle;
	private String moreIcon;
	private String moreTitle;
	private int moreSkipType;
	/**
	 * url, category and subcategory come from the bean's more-skip parameter object and stay null
	 * or 0 when that object is absent.
	 */
	private String url;
	private int category;
	private int subcategory;
	/**
	 * Null rather than empty when the bean has no items, so callers must check before iterating.
	 */
	private ArrayList<Item> items;

	/**
	 * Leaves every field at its default; it also serves below as a throwaway enclosing instance
	 * when creating Items.
	 */
	public HomeMangaThemeEntity(){

	}

	public HomeMangaThemeEntity(HomeMangaThemeBean bean){
		// A null bean gives the same state as the no-argument constructor: null strings, zero ints
		// and null items.
		if(bean==null){
			return;
		}
		// Header strings pass through StringUtils.safeString, while the url taken from the skip
		// parameter is copied as returned.
		this.title=StringUtils.safeString(bean.getTitle());
		this.icon=StringUtils.safeString(bean.getIcon());
		this.subtitle=StringUtils.safeString(bean.getSubtitle());
		this.moreIcon=StringUtils.safeString(bean.getMoreIcon());
		this.moreTitle=StringUtils.safeString(bean.getMoreTitle());
		this.moreSkipType=bean.getMoreSkipType();
		// Without this check a theme with no more link would throw on getUrl; here it just leaves
		// url null and category and subcategory 0.
		if(bean.getMoreSkipParam() != null){
			url = bean.getMoreSkipParam().getUrl();
			category = bean.getMoreSkipParam().getCategory();
			subcategory = bean.getMoreSkipParam().getSubcategory();
		}
		// The list is built only when StringUtils.isEmpty reports the bean's list as non-empty, so
		// an empty or absent list leaves items null.
		if(! StringUtils.isEmpty(bean.getItems())){
			items=new ArrayList<Item>();
			for(HomeMangaThemeBean.Item item:bean.getItems()){
				// Item is a non-static inner class and needs an enclosing instance, so a fresh
				// empty HomeMangaThemeEntity supplies it. The new Item is therefore not tied to
				// the object being built.
				items.add(new HomeMangaThemeEntity().new Item(item));
			}
		}
	}

	public int getCategory() {
		return category;
	}

	public String getIcon() {
		return icon;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public String getMoreIcon() {
		return moreIcon;
	}

	public int getMoreSkipType() {
		return moreSkipType;
	}

	public String getMoreTitle() {
		return moreTitle;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public void setMoreIcon(String moreIcon) {
		this.moreIcon = moreIcon;
	}

	public void setMoreSkipType(int moreSkipType) {
		this.moreSkipType = moreSkipType;
	}

	public void setMoreTitle(String moreTitle) {
		this.moreTitle = moreTitle;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * One manga or promotion entry of the theme, built from a bean item; as an inner class each
	 * instance holds a reference to its enclosing entity.
	 */
	public class Item implements Serializable{
		private String mangaName;
		private String mangaCover;
		private int mangaId;
		private String mangaAuthor;
		private String mangaNewestContent;
		private int mangaIsOver;
		private String promoteLogo;
		private String promoteTitle;
		private String promoteImage;
		private int promoteSkipType;
		private int promoteId;
		private String promoteRouteUrl;
		private String promoteRouteParams;
		private int isShowAdSign;
		private String adSignUrl;
		private int vendor;
		private String vendorPid;
		/**
		 * UI-side flag not taken from the bean; it starts false and changes only through
		 * setIsShow.
		 */
		private boolean show=false;
		public String getAdSignUrl() {
			return adSignUrl;
		}
		public int getIsShowAdSign() {
			return isShowAdSign;
		}
		public String getMangaAuthor() {
			return mangaAuthor;
		}
		public String getMangaCover() {
			return mangaCover;
		}
		public int getMangaId() {
			return mangaId;
		}
		public int getMangaIsOver() {
			return mangaIsOver;
		}
		public String getMangaName() {
			return mangaName;
		}
		public String getMangaNewestContent() {
			return mangaNewestContent;
		}
		public int getPromoteId() {
			return promoteId;
		}
		public String getPromoteImage() {
			return promoteImage;
		}
		public String getPromoteLogo() {
			return promoteLogo;
		}
		public String getPromoteRouteParams() {
			return promoteRouteParams;
		}
		public String getPromoteRouteUrl() {
			return promoteRouteUrl;
		}
		public int getPromoteSkipType() {
			return promoteSkipType;
		}
		public String getPromoteTitle() {
			return promoteTitle;
		}
		public int getVendor() {
			return vendor;
		}
		public String getVendorPid() {
			return vendorPid;
		}
		public boolean isShow() {
			return show;
		}
		public void setAdSignUrl(String adSignUrl) {
			this.adSignUrl = adSignUrl;
		}
		public void setIsShow(boolean isShow) {
			this.show = isShow;
		}
		public void setIsShowAdSign(int isShowAdSign) {
			this.isShowAdSign = isShowAdSign;
		}
		public void setMangaAuthor(String mangaAuthor) {
			this.mangaAuthor = mangaAuthor;
		}
		public void setMangaCover(String mangaCover) {
			this.mangaCover = mangaCover;
		}
		public void setMangaId(int mangaId) {
			this.mangaId = mangaId;
		}
		public void setMangaIsOver(int mangaIsOver) {
			this.mangaIsOver = mangaIsOver;
		}
		public void setMangaName(String mangaName) {
			this.mangaName = mangaName;
		}
		public void setMangaNewestContent(String mangaNewestContent) {
			this.mangaNewestContent = mangaNewestContent;
		}
		public void setPromoteId(int promoteId) {
			this.promoteId = promoteId;
		}
		public void setPromoteImage(String promoteImage) {
			this.promoteImage = promoteImage;
		}
		public void setPromoteLogo(String promoteLogo) {
			this.promoteLogo = promoteLogo;
		}
		public void setPromoteRouteParams(String promoteRouteParams) {
			this.promoteRouteParams = promoteRouteParams;
		}
		public void setPromoteRouteUrl(String promoteRouteUrl) {
			this.promoteRouteUrl = promoteRouteUrl;
		}
		public void setPromoteSkipType(int promoteSkipType) {
			this.promoteSkipType = promoteSkipType;
		}
		public void setPromoteTitle(String promoteTitle) {
			this.promoteTitle = promoteTitle;
		}
		public void setVendor(int vendor) {
			this.vendor = vendor;
		}
		public void setVendorPid(String vendorPid) {
			this.vendorPid = vendorPid;
		}
		public Item(){
			
		}
		public Item(HomeMangaThemeBean.Item item){
			// A null item leaves every field null, zero or false.
			if(item==null){
				return;
			}
			// Manga fields, the ad-sign url and the vendor pid go through StringUtils.safeString,
			// but the promote fields below are copied exactly as the bean returns them.
			this.mangaName=StringUtils.safeString(item.getMangaName());
			// The bean's cover image url is stored under the shorter name mangaCover.
			this.mangaCover=StringUtils.safeString(item.getMangaCoverimageUrl());
			this.mangaId=item.getMangaId();
			this.mangaAuthor=StringUtils.safeString(item.getMangaAuthor());
			this.mangaNewestContent=StringUtils.safeString(item.getMangaNewestContent());
			this.mangaIsOver=item.getMangaIsOver();
			this.promoteLogo=item.getPromoteLogo();
			this.promoteTitle=item.getPromoteTitle();
			this.promoteImage=item.getPromoteImage();
			this.promoteSkipType=item.getPromoteSkipType();
			this.promoteId=item.getPromoteId();
			this.promoteRouteUrl=item.getPromoteRouteUrl();
			this.promoteRouteParams=item.getPromoteRouteParams();
			this.isShowAdSign=item.getIsShowAdSign();
			this.adSignUrl=StringUtils.safeString(item.getAdSignUrl());
			this.vendor=item.getVendor();
			this.vendorPid=StringUtils.safeString(item.getVendorPid());
		}
	}
}

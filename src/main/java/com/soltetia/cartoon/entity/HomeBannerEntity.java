/*
 * Holds one home-screen banner converted from a HomeBannerBean, with an optional list of Ads
 * entries converted the same way. It also holds view state that the constructor never fills: the
 * index of the ad being shown, a loading flag, a time value and a MangaPlatformAdBean. The
 * constructor copies the bean once; afterwards callers move curAdsPosition with setCurAdsPosition
 * and read the selected entry with getCurAd, which does the bounds checking. Ads is a non-static
 * inner class, so each Ads keeps a reference to the HomeBannerEntity that created it and is
 * serialized along with it.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeBannerBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.xfad.MaterialBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主界面广告实体
 */
public class HomeBannerEntity implements Serializable {
	private static final long serialVersionUID = -6460175546527721117L;

	private int					  type;

	private String				title;

	private String				imgUrl;

	private String				id;

	private String				url;

	private String				  		  moduleRouteURL;				// 模块路由
	private String						  moduleRouteParams;			// 路由参数
	private int							  showDurationMillisecond;		// 展示时间 ms
	private int							  bannerid;						// 广告管理id
	private MaterialBean				  xfMaterial;					// 讯飞物料
	/**
	 * isShowAdSign and isIntergrated are ints copied straight from the bean; nothing in this class
	 * interprets their values.
	 */
	private int							  isShowAdSign;				// 是否显示ad标识
	private String						  adSignUrl;					// ad标识照片url
	private int							  vendor;						// 广告方
	private String						  vendorName;					// 广告方名称
	private String						  vendorPid;					// 广告方ID
	private int							  isIntergrated;				// 是否整合
	private ArrayList<Ads>				  ads;
	/**
	 * Index into ads used by getCurAd. It starts at 0, and setCurAdsPosition stores any value
	 * without a range check.
	 */
	private int							  curAdsPosition		= 0;	// 当前在显示第几个广告
	/**
	 * Written by both setLoading and setIsLoading.
	 */
	private boolean						  loading				= false;// 当前项是否在加载工作
	/**
	 * Neither constructor sets this; it changes only through setCurTime.
	 */
	private long							curTime				= 0;

	/**
	 * Only setmMangaPlatformAdBean assigns this, so the bean constructor leaves it null.
	 */
	private MangaPlatformAdBean			  mangaPlatformAdBean;
	
	public HomeBannerEntity() {
	}

	/**
	 * Returns the ad at curAdsPosition, or null when StringUtils.isEmpty reports ads as empty or
	 * the index is out of range. With three ads, position 1 gives the second ad, while position 3
	 * or -1 gives null, so callers must handle null even after moving the position.
	 */
	public Ads getCurAd(){
		if(StringUtils.isEmpty(ads)){
			return null;
		}
		if(curAdsPosition>=0&&curAdsPosition< ads.size()){
			return ads.get(curAdsPosition);
		}
		return null;
	}

	/**
	 * A null bean leaves every field at its Java default, so the Strings here are null, unlike
	 * Ads, whose first four Strings start as empty. Every String except vendorName goes through
	 * StringUtils.nonNull; vendorName is stored exactly as the bean returns it.
	 */
	public HomeBannerEntity(HomeBannerBean bean) {
		if (bean == null) {
			return;
		}
		this.type                   = bean.getType();
		this.title                  = StringUtils.nonNull(bean.getTitle());
		this.imgUrl					= StringUtils.nonNull(bean.getImgUrl());
		this.id                     = StringUtils.nonNull(bean.getId());
		this.url                    = StringUtils.nonNull(bean.getUrl());

		this.moduleRouteURL			= StringUtils.nonNull(bean.getModuleRouteURL());
		this.moduleRouteParams		= StringUtils.nonNull(bean.getModuleRouteParams());
		this.showDurationMillisecond= bean.getShowDurationMillisecond();
		this.bannerid				= bean.getBannerid();
		// Stores whatever MaterialBean the bean's getter returns, without converting it.
		this.xfMaterial				= bean.getXfMaterial();
		this.isShowAdSign			= bean.getIsShowAdSign();
		this.adSignUrl				= StringUtils.nonNull(bean.getAdSignUrl());
		this.vendor					= bean.getVendor();
		this.vendorName				= bean.getVendorName();
		this.vendorPid				= StringUtils.nonNull(bean.getVendorPid());
		this.isIntergrated			= bean.getIsIntergrated();

		// ads stays null when StringUtils.isEmpty reports the bean's list as empty. Otherwise it
		// holds one Ads per bean entry in the same order, so list indexes line up with
		// curAdsPosition values.
		if(!StringUtils.isEmpty(bean.getAds())){
			ArrayList<Ads> ads = new ArrayList<>();
			for(HomeBannerBean.Ads homeAd:bean.getAds()){
				// Because Ads is created inside this constructor, this entity becomes the
				// enclosing instance of every Ads.
				ads.add(new Ads(homeAd));
			}
			this.ads = ads;
		}
	}

	public String getAdSignUrl() {
		return adSignUrl;
	}

	public ArrayList<Ads> getAds() {
		return ads;
	}

	public int getBannerid() {
		return bannerid;
	}

	public int getCurAdsPosition() {
		return curAdsPosition;
	}

	public long getCurTime() {
		return curTime;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getIsIntergrated() {
		return isIntergrated;
	}

	public int getIsShowAdSign() {
		return isShowAdSign;
	}

	public String getModuleRouteParams() {
		return moduleRouteParams;
	}

	public String getModuleRouteURL() {
		return moduleRouteURL;
	}

	public int getShowDurationMillisecond() {
		return showDurationMillisecond;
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

	public int getVendor() {
		return vendor;
	}

	public String getVendorName() {
		return vendorName;
	}

	public String getVendorPid() {
		return vendorPid;
	}

	public MaterialBean getXfMaterial() {
		return xfMaterial;
	}

	public MangaPlatformAdBean getmMangaPlatformAdBean() {
		return mangaPlatformAdBean;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setAdSignUrl(String adSignUrl) {
		this.adSignUrl = adSignUrl;
	}

	/**
	 * Replaces the list without resetting curAdsPosition. A position that was valid for the old
	 * list may fall outside the new one, and getCurAd then returns null.
	 */
	public void setAds(ArrayList<Ads> ads) {
		this.ads = ads;
	}

	public void setBannerid(int bannerid) {
		this.bannerid = bannerid;
	}

	/**
	 * There is no check against ads.size(); getCurAd turns an out-of-range value into null rather
	 * than failing.
	 */
	public void setCurAdsPosition(int curAdsPosition) {
		this.curAdsPosition = curAdsPosition;
	}

	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setIsIntergrated(int isIntergrated) {
		this.isIntergrated = isIntergrated;
	}

	public void setIsLoading(boolean isLoading) {
		this.loading = isLoading;
	}

	public void setIsShowAdSign(int isShowAdSign) {
		this.isShowAdSign = isShowAdSign;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setModuleRouteParams(String moduleRouteParams) {
		this.moduleRouteParams = moduleRouteParams;
	}

	public void setModuleRouteURL(String moduleRouteURL) {
		this.moduleRouteURL = moduleRouteURL;
	}

	public void setShowDurationMillisecond(int showDurationMillisecond) {
		this.showDurationMillisecond = showDurationMillisecond;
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

	public void setVendor(int vendor) {
		this.vendor = vendor;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public void setVendorPid(String vendorPid) {
		this.vendorPid = vendorPid;
	}

	public void setXfMaterial(MaterialBean xfMaterial) {
		this.xfMaterial = xfMaterial;
	}

	public void setmMangaPlatformAdBean(MangaPlatformAdBean mangaPlatformAdBean) {
		this.mangaPlatformAdBean = mangaPlatformAdBean;
	}

	/**
	 * Mirrors the banner's own fields for one entry of the ads list, with no list or view state of
	 * its own. title, imgUrl, id and url start as empty Strings, so an Ads built with no argument
	 * or from null keeps those four empty while its other Strings stay null.
	 */
	public class Ads implements Serializable{
		private static final long serialVersionUID = -3991418823327784856L;
		private int					  type;
		private String				title = "";
		private String				imgUrl = "";
		private String				id = "";
		private String				url = "";

		private String				  		  moduleRouteURL;				// 模块路由
		private String						  moduleRouteParams;			// 路由参数
		private int							  showDurationMillisecond;		// 展示时间 ms
		private int							  bannerid;						// 广告管理id
		private MaterialBean				  xfMaterial;					// 讯飞物料
		private int							  isShowAdSign;				// 是否显示ad标识
		private String						  adSignUrl;					// ad标识照片url
		private int							  vendor;						// 广告方
		private String						  vendorName;					// 广告方名称
		private String						  vendorPid;					// 广告方ID
		private int							  isIntergrated;				// 是否整合

		public Ads() {
		}

		/**
		 * A null argument returns early and keeps the field defaults. Otherwise the bean's values
		 * are copied the same way the outer constructor copies them: vendorName is taken as
		 * returned and the other Strings go through StringUtils.nonNull.
		 */
		public Ads(HomeBannerBean.Ads ads) {
			if (ads == null) {
				return;
			}
			this.type                   = ads.getType();
			this.title                  = StringUtils.nonNull(ads.getTitle());
			this.imgUrl					= StringUtils.nonNull(ads.getImgUrl());
			this.id                    	= StringUtils.nonNull(ads.getId());
			this.url                    = StringUtils.nonNull(ads.getUrl());

			this.moduleRouteURL			= StringUtils.nonNull(ads.getModuleRouteURL());
			this.moduleRouteParams		= StringUtils.nonNull(ads.getModuleRouteParams());
			this.showDurationMillisecond= ads.getShowDurationMillisecond();
			this.bannerid				= ads.getBannerid();
			this.xfMaterial				= ads.getXfMaterial();
			this.isShowAdSign			= ads.getIsShowAdSign();
			this.adSignUrl				= StringUtils.nonNull(ads.getAdSignUrl());
			this.vendor					= ads.getVendor();
			this.vendorName				= ads.getVendorName();
			this.vendorPid				= StringUtils.nonNull(ads.getVendorPid());
			this.isIntergrated			= ads.getIsIntergrated();

		}

		public String getAdSignUrl() {
			return adSignUrl;
		}

		public int getBannerid() {
			return bannerid;
		}

		public String getId() {
			return id;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public int getIsIntergrated() {
			return isIntergrated;
		}

		public int getIsShowAdSign() {
			return isShowAdSign;
		}

		public String getModuleRouteParams() {
			return moduleRouteParams;
		}

		public String getModuleRouteURL() {
			return moduleRouteURL;
		}

		public int getShowDurationMillisecond() {
			return showDurationMillisecond;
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

		public int getVendor() {
			return vendor;
		}

		public String getVendorName() {
			return vendorName;
		}

		public String getVendorPid() {
			return vendorPid;
		}

		public MaterialBean getXfMaterial() {
			return xfMaterial;
		}

		public void setAdSignUrl(String adSignUrl) {
			this.adSignUrl = adSignUrl;
		}

		public void setBannerid(int bannerid) {
			this.bannerid = bannerid;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setIsIntergrated(int isIntergrated) {
			this.isIntergrated = isIntergrated;
		}

		public void setIsShowAdSign(int isShowAdSign) {
			this.isShowAdSign = isShowAdSign;
		}

		public void setModuleRouteParams(String moduleRouteParams) {
			this.moduleRouteParams = moduleRouteParams;
		}

		public void setModuleRouteURL(String moduleRouteURL) {
			this.moduleRouteURL = moduleRouteURL;
		}

		public void setShowDurationMillisecond(int showDurationMillisecond) {
			this.showDurationMillisecond = showDurationMillisecond;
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

		public void setVendor(int vendor) {
			this.vendor = vendor;
		}

		public void setVendorName(String vendorName) {
			this.vendorName = vendorName;
		}

		public void setVendorPid(String vendorPid) {
			this.vendorPid = vendorPid;
		}

		public void setXfMaterial(MaterialBean xfMaterial) {
			this.xfMaterial = xfMaterial;
		}
	}

}

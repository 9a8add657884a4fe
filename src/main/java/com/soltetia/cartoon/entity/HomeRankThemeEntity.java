/*
 * Converts a home-page ranking theme bean into a serializable model whose item list mixes ranked
 * manga rows with ad rows. The bean constructor copies the header and more-link fields. It wraps
 * each ranked entry in a RankItem tagged with its index and item type 0, and wraps the top-ad
 * block in TopAd. It then sorts the ad slot positions ascending, keeping each ad paired with its
 * slot. Each ad whose close period in JsonCacheManager has not started or has run out is inserted
 * at its slot as an item type 9 row. Material, aditem and loading state are left for setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.HomeRankThemeBean;
import com.soltetia.cartoon.bean.JsonBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.JsonCacheManager;
import com.soltetia.cartoon.module.xfad.MaterialBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeRankThemeEntity implements Serializable{
	private static final long serialVersionUID = -8324488972325979407L;
	private String icon;
	private String moreTitle;
	private int moreSkipType;
	private String url;
	private int category;
	private int subcategory;
	/**
	 * Ranked manga rows in bean order with ad rows spliced in by the constructor; null when the
	 * bean has no items.
	 */
	private ArrayList<RankItem> items;
	/**
	 * Non-null after the bean constructor even when the bean has no top-ad block; null after the
	 * no-argument constructor.
	 */
	private TopAd topAd;
	/**
	 * Holds ad slot positions and ads that the outer constructor pairs index by index, so
	 * adIndexPosition[i] is the slot for ads.get(i).
	 */
	public class TopAd implements Serializable{
		private static final long serialVersionUID = -7371127682405442537L;
		/**
		 * Slot numbers counted from 1 within the ranked list; sortAdsByPosition reorders them in
		 * place.
		 */
		private int[] adIndexPosition;
		/**
		 * Null, not empty, when the bean carries no ads.
		 */
		private ArrayList<Ad> ads;
		public TopAd(){
		}

		public TopAd(HomeRankThemeBean.TopAd topAd){
			if(topAd==null){
				return;
			}
			// The array reference is kept as returned, and the outer constructor later sorts this
			// array in place.
			this.adIndexPosition=topAd.getAdIndexPosition();
			if(!StringUtils.isEmpty(topAd.getAds())){
				ads=new ArrayList<Ad>();
				for(HomeRankThemeBean.TopAd.Ad bean:topAd.getAds()){
					// Ad is inner to TopAd, so a throwaway TopAd is created to enclose each Ad
					// instead of this one.
					ads.add(new TopAd().new Ad(bean));
				}
			}
		}
		/**
		 * One ad slot whose own ads list holds its ad entries; aditem and materialBean are never
		 * read from the bean and are filled only through setters.
		 */
		public class Ad implements Serializable{
			private static final long serialVersionUID = -7272850433320692454L;

			private int adId;
			private int isShowAdSign;
			private String adSignUrl;
			private int shouldShowClose;
			private int effectiveCloseTime;
			private int width;
			private int height;
			private int vendor;
			private String vendorName;
			private String vendorPid;
			private int isIntergrated;
			private GetAditemBean aditem;
			private ArrayList<Ads> ads;
			private MaterialBean materialBean;

			public Ad(){

			}

			public Ad(HomeRankThemeBean.TopAd.Ad ad){
				if(ad==null){
					return;
				}

				this.adId=ad.getAdId();
				this.isShowAdSign=ad.getIsShowAdSign();
				this.adSignUrl=StringUtils.safeString(ad.getAdSignUrl());
				this.shouldShowClose=ad.getShouldShowClose();
				this.effectiveCloseTime=ad.getEffectiveCloseTime();
				this.width=ad.getWidth();
				this.height=ad.getHeight();
				this.vendor=ad.getVendor();
				this.vendorName=ad.getVendorName();
				this.vendorPid=StringUtils.safeString(ad.getVendorPid());
				this.isIntergrated=ad.getIsIntergrated();
				// Unlike TopAd.ads, this list is always created, so an Ad built from a non-null
				// bean returns an empty list rather than null when it has no entries.
				this.ads=new ArrayList<Ads>();
				if(!StringUtils.isEmpty(ad.getAds())){
					for(HomeRankThemeBean.TopAd.Ad.Ads adsBean:ad.getAds()){
						// Ads is inner to TopAd, not to Ad, so this call uses the TopAd that
						// encloses this Ad.
						ads.add(new Ads(adsBean));
					}
				}
			}
			public int getAdId() {
				return adId;
			}
			public String getAdSignUrl() {
				return adSignUrl;
			}
			public ArrayList<Ads> getAds() {
				return ads;
			}
			public int getEffectiveCloseTime() {
				return effectiveCloseTime;
			}
			public GetAditemBean getGetAditem() {
				return aditem;
			}
			public int getHeight() {
				return height;
			}
			public int getIsIntergrated() {
				return isIntergrated;
			}
			public int getIsShowAdSign() {
				return isShowAdSign;
			}

			public MaterialBean getMaterialBean() {
				return materialBean;
			}

			public int getShouldShowClose() {
				return shouldShowClose;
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
			public int getWidth() {
				return width;
			}
			public void setAdId(int adId) {
				this.adId = adId;
			}
			public void setAdSignUrl(String adSignUrl) {
				this.adSignUrl = adSignUrl;
			}
			public void setAds(ArrayList<Ads> ads) {
				this.ads = ads;
			}
			public void setEffectiveCloseTime(int effectiveCloseTime) {
				this.effectiveCloseTime = effectiveCloseTime;
			}
			public void setGetAditem(GetAditemBean getAditem) {
				this.aditem = getAditem;
			}
			public void setHeight(int height) {
				this.height = height;
			}
			public void setIsIntergrated(int isIntergrated) {
				this.isIntergrated = isIntergrated;
			}
			public void setIsShowAdSign(int isShowAdSign) {
				this.isShowAdSign = isShowAdSign;
			}

			public void setMaterialBean(MaterialBean materialBean) {
				this.materialBean = materialBean;
			}

			public void setShouldShowClose(int shouldShowClose) {
				this.shouldShowClose = shouldShowClose;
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
			public void setWidth(int width) {
				this.width = width;
			}
		}
		/**
		 * Single ad entry inside an Ad; it adds a MangaPlatformAdBean and a loadingAd flag, both
		 * set only through setters.
		 */
		public class Ads implements Serializable{
			private static final long serialVersionUID = 7645591406392815084L;
			private int adId;
			private int isShowAdSign;
			private String adSignUrl;
			private int shouldShowClose;
			private int effectiveCloseTime;
			private int width;
			private int height;
			private int vendor;
			private String vendorName;
			private String vendorPid;
			private int isIntergrated;
			private MangaPlatformAdBean mangaPlatformAdBean;
			private GetAditemBean aditem;
			private MaterialBean materialBean;
			private boolean loadingAd = false;

			public Ads(){

			}

			public Ads(HomeRankThemeBean.TopAd.Ad.Ads ads){
				if(ads==null){
					return;
				}
				this.adId=ads.getAdId();
				this.isShowAdSign=ads.getIsShowAdSign();
				this.adSignUrl=StringUtils.safeString(ads.getAdSignUrl());
				this.shouldShowClose=ads.getShouldShowClose();
				this.effectiveCloseTime=ads.getEffectiveCloseTime();
				this.width=ads.getWidth();
				this.height=ads.getHeight();
				this.vendor=ads.getVendor();
				this.vendorName=ads.getVendorName();
				this.vendorPid=StringUtils.safeString(ads.getVendorPid());
				this.isIntergrated=ads.getIsIntergrated();
                this.loadingAd = false;
			}
			public int getAdId() {
				return adId;
			}
			public String getAdSignUrl() {
				return adSignUrl;
			}
			public int getEffectiveCloseTime() {
				return effectiveCloseTime;
			}
			public GetAditemBean getGetAditem() {
				return aditem;
			}
			public int getHeight() {
				return height;
			}
			public int getIsIntergrated() {
				return isIntergrated;
			}
			public int getIsShowAdSign() {
				return isShowAdSign;
			}
            public MaterialBean getMaterialBean() {
                return materialBean;
            }
            public int getShouldShowClose() {
				return shouldShowClose;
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
			public int getWidth() {
				return width;
			}
			public MangaPlatformAdBean getmMangaPlatformAdBean() {
				return mangaPlatformAdBean;
			}
			public boolean isLoadingAd() {
                return loadingAd;
            }
			public void setAdId(int adId) {
				this.adId = adId;
			}
			public void setAdSignUrl(String adSignUrl) {
				this.adSignUrl = adSignUrl;
			}
			public void setEffectiveCloseTime(int effectiveCloseTime) {
				this.effectiveCloseTime = effectiveCloseTime;
			}
			public void setGetAditem(GetAditemBean getAditem) {
				this.aditem = getAditem;
			}
			public void setHeight(int height) {
				this.height = height;
			}

			public void setIsIntergrated(int isIntergrated) {
				this.isIntergrated = isIntergrated;
			}

			public void setIsShowAdSign(int isShowAdSign) {
				this.isShowAdSign = isShowAdSign;
			}

			public void setLoadingAd(boolean loadingAd) {
                this.loadingAd = loadingAd;
            }

            public void setMaterialBean(MaterialBean materialBean) {
                this.materialBean = materialBean;
            }
            public void setShouldShowClose(int shouldShowClose) {
				this.shouldShowClose = shouldShowClose;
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
			public void setWidth(int width) {
				this.width = width;
			}
			public void setmMangaPlatformAdBean(MangaPlatformAdBean mangaPlatformAdBean) {
				this.mangaPlatformAdBean = mangaPlatformAdBean;
			}
		}
		public int[] getAdIndexPosition() {
			return adIndexPosition;
		}
		public ArrayList<Ad> getAds() {
			return ads;
		}
		public void setAdIndexPosition(int[] adIndexPosition) {
			this.adIndexPosition = adIndexPosition;
		}
		public void setAds(ArrayList<Ad> ads) {
			this.ads = ads;
		}
	}
	public HomeRankThemeEntity(){

	}
	/**
	 * Exchange sort of the slot array into ascending order, swapping ads in step so each ad stays
	 * with its slot; it works in place with O(n²) comparisons. Ads swap only when both indices
	 * fall inside the list, so with more slots than ads a swap touching an index past the list
	 * moves only the slot number. Example: slots [5, 2] with ads [A, B] become [2, 5] with [B, A].
	 */
	private void sortAdsByPosition(int[] adIndexPosition, ArrayList<TopAd.Ad> ads) {
		for (int i = 0; i < adIndexPosition.length; i++) {
			for (int j = i + 1; j < adIndexPosition.length; j++) {
				if (adIndexPosition[i] > adIndexPosition[j]) {
					int temp = adIndexPosition[i];
					adIndexPosition[i] = adIndexPosition[j];
					adIndexPosition[j] = temp;
					if (i < ads.size() && j < ads.size()) {
						TopAd.Ad ad = ads.get(i);
						ads.set(i, ads.get(j));
						ads.set(j, ad);
					}
				}
			}
		}
	}
	public HomeRankThemeEntity(HomeRankThemeBean bean){
		if(bean==null){
			return;
		}
		this.icon=StringUtils.safeString(bean.getIcon());
		this.moreTitle=StringUtils.safeString(bean.getMoreTitle());
		this.moreSkipType=bean.getMoreSkipType();
		if(bean.getMoreSkipParam() != null){
			url = bean.getMoreSkipParam().getUrl();
			category = bean.getMoreSkipParam().getCategory();
			subcategory = bean.getMoreSkipParam().getSubcategory();
		}
		if(!StringUtils.isEmpty(bean.getItems())){
			items=new ArrayList<RankItem>();
			// An index loop so each row records its original rank index through setPosition;
			// inserted ad rows keep the default position 0.
			for(int i = 0; i< bean.getItems().size(); i++){
				HomeRankThemeBean.Item item = bean.getItems().get(i);
				// RankItem is inner, and a fresh empty HomeRankThemeEntity encloses it rather than
				// the object being built.
				RankItem rankItem = new HomeRankThemeEntity().new RankItem(item);
				rankItem.setPosition(i);
				rankItem.setItemType(0);
				items.add(rankItem);
			}
		}
		// TopAd accepts a null bean, so topAd is always created here; the checks below then skip
		// insertion when it holds nothing.
		topAd = new TopAd(bean.getTopAd());
		// Ads are inserted only when there is at least one slot position, one ad and one ranked
		// item; otherwise items hold manga rows only.
		if (topAd.getAdIndexPosition() != null && topAd.getAdIndexPosition().length > 0
				&& !StringUtils.isEmpty(topAd.getAds()) && !StringUtils.isEmpty(items)) {
			// Sorting first makes insertion go from the top slot down, which the running offset
			// below relies on.
			sortAdsByPosition(topAd.getAdIndexPosition(), topAd.getAds());
			// 插入广告
			int adsOffset = 0;
			for (int i = 0; i < topAd.getAdIndexPosition().length; i++) {
				// Slots beyond the number of ads have no ad to place and are skipped.
				if (topAd.getAds().size() <= i) {
					continue;
				}
				TopAd.Ad ad = topAd.getAds().get(i);
				// The cached time for this ad id is compared with System.currentTimeMillis, so it
				// is read as milliseconds.
				JsonBean cache = JsonCacheManager.getJsonBean(17, ad.getAdId());
				long elapsed = System.currentTimeMillis() - cache.getTime();
				// An ad is held back while less than effectiveCloseTime minutes have passed since
				// the cached time. Example: effectiveCloseTime 30 and an entry 10 minutes old give
				// 600000 < 1800000, so the ad is skipped. A time of 0 or one in the future lets it
				// through.
				if (cache.getTime() > 0 && elapsed > 0
						&& elapsed < ad.getEffectiveCloseTime() * 60 * 1000) {
					continue;
				}
				// Ad rows use the no-argument RankItem, so their manga fields stay null or zero
				// and only ad and itemType are set.
				RankItem rankItem = new RankItem();
				rankItem.setAd(ad);
				rankItem.setItemType(9);
				// Slot numbers at or below 1 map to index 0, and adding adsOffset shifts past ads
				// already placed. Example: ten manga rows and sorted slots [1, 3] put the first ad
				// at index 0 and the second at 3 - 1 + 1 = 3. The second ad then sits just before
				// the third original manga row.
				int position = topAd.getAdIndexPosition()[i] - 1 > 0 ? topAd.getAdIndexPosition()[i] - 1 : 0;
				position = position + adsOffset;
				// A slot past the end appends the ad instead of raising an index error.
				if (position >= items.size()) {
					items.add(rankItem);
				} else {
                    items.add(position, rankItem);
                }
				// Only placed ads count; skipped ones leave the offset unchanged.
				adsOffset += 1;
			}
		}
	}

	public int getCategory() {
		return category;
	}

	public String getIcon() {
		return icon;
	}

	public ArrayList<RankItem> getItems() {
		return items;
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

	public TopAd getTopAd() {
		return topAd;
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

	public void setItems(ArrayList<RankItem> items) {
		this.items = items;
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

	public void setTopAd(TopAd topAd) {
		this.topAd = topAd;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * One row of the ranking list: a manga entry with itemType 0 or an ad row with itemType 9 that
	 * carries a TopAd.Ad.
	 */
	public class RankItem implements Serializable{

		private String name;
		private String cover;
		private int id;
		private String intro;
		private String newestContent;
		private int hot;
		private int change;
		private float score;
		private int isOver;
        private TopAd.Ad ad;
        private boolean loading = false;
        /**
         * For manga rows, the entry's index in the bean's list; 0 for ad rows.
         */
        private int position;
        private int itemType = 0;    //区分广告还是作品

		public void setItemType(int itemType) {
			this.itemType = itemType;
		}

		public TopAd.Ad getAd() {
			return ad;
		}
		public int getMangaChange() {
			return change;
		}

		public String getMangaCover() {
			return cover;
		}

		public int getMangaHot() {
			return hot;
		}

		public int getMangaId() {
			return id;
		}

		public String getMangaIntro() {
			return intro;
		}

		public int getMangaIsOver() {
			return isOver;
		}

		public String getMangaName() {
			return name;
		}

		public String getMangaNewestContent() {
			return newestContent;
		}

		public float getMangaScore() {
			return score;
		}
        public int getPosition() {
            return position;
        }
        public int getItemType() {
			return itemType;
        }
        public boolean isLoading() {
            return loading;
        }
		public void setAd(TopAd.Ad ad){
			this.ad = ad;
		}
		public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setChange(int change) {
			this.change = change;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}
		public void setHot(int hot) {
			this.hot = hot;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public void setIsOver(int isOver) {
			this.isOver = isOver;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNewestContent(String newestContent) {
			this.newestContent = newestContent;
		}
		public void setScore(float score) {
			this.score = score;
		}
        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Writes the same flag as setLoading.
         */
        public void setLoadingState(boolean loadingState){
            this.loading = loadingState;
        }

		public RankItem(){

		}
		public RankItem(HomeRankThemeBean.Item item){
			// Only name and cover go through StringUtils.safeString; intro and newest content are
			// copied as the bean returns them.
			this.name=StringUtils.safeString(item.getMangaName());
			this.cover=StringUtils.safeString(item.getMangaCoverimageUrl());
			this.id=item.getMangaId();
			this.intro=item.getMangaIntro();
			this.newestContent=item.getMangaNewestContent();
			this.hot=item.getMangaHot();
			this.change=item.getMangaChange();
			this.score=item.getMangaScore();
			this.isOver=item.getMangaIsOver();
		}
	}
}

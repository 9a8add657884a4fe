/*
 * Shows one banner ad in a comic's detail page, working through an ordered list of ad entries held
 * in the descriptor. isReady either fetches the ad strategy for the site, which fills the list and
 * resets the index to 0, or calls loadAd. loadAd reads the entry at the current index and binds it
 * or requests its content. Each failed, empty or recently closed entry moves the index forward and
 * calls loadAd again, until an ad binds or the list runs out and the view is hidden. Integrated
 * entries are bundled into one multi-platform request, vendor 1 entries fetch a single ad item,
 * and each bind method inflates its own layout into this view.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdBean;
import com.soltetia.cartoon.bean.AdstrategyBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.JsonBean;
import com.soltetia.cartoon.bean.MangaDetailAdBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.ClickXYSimpleDraweeView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.common.view.StringMapHolder;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.JsonCacheManager;
import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFAdBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MangaDetailAdView extends BaseCustomRlView {
	/**
	 * Holds the list, the current index, fetched ad content and the request flag that every method
	 * reads through getDescriptor, so the async callbacks and later isReady calls see the same
	 * state.
	 */
	private MangaDetailAdDescriptor descriptor;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set through setmCallback and told of every visibility change, including those made by the
	 * bind methods and the close button.
	 */
	private VisibilityListener visibilityListener;

	public MangaDetailAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface VisibilityListener {
		void onVisibilityChanged(int visibility);
	}

	@Override
	protected void initView(Context context) {
	}

	@Override
	protected int getLayoutId() {
		// No fixed layout; each bind method removes the children and inflates the layout for its
		// ad type.
		return -1;
	}

	public void release() {
	}

	@Override
	public void setDescriptor(BaseMarker descriptor) {
		// The cast throws ClassCastException if any other BaseMarker is passed.
		this.descriptor = (MangaDetailAdDescriptor) descriptor;
	}

	// 是否绑定数据/数据更新
	@Override
	public boolean isReady() {
		// An empty list means no strategy has arrived yet, so a strategy request starts unless one
		// is already in flight; otherwise the current entry is loaded or rebound.
		if (StringUtils.isEmpty(getDescriptor().getAdList())) {
			if (!getDescriptor().isRequesting()) {
				requestAdStrategy(getDescriptor().getSiteId());
			}
		} else {
			loadAd("notifyDataSetChanged");
		}
		// Always returns false; binding happens here or later in a network callback, never through
		// the return value.
		return false;
	}

	/**
	 * 设置是否显示
	 */
	@Override
	public void setVisibility(int visibility) {
		// The listener is called after the real change, so it can read the new visibility from the
		// view.
		super.setVisibility(visibility);

		if (visibilityListener != null) {
			visibilityListener.onVisibilityChanged(visibility);
		}
	}

	private void bindImageTextAd(final GetAditemBean item, final AdBean oriBean, String adName) {
		setVisibility(View.VISIBLE);

		// inflate attaches to this view, so without clearing, each rebind would stack another copy
		// of the layout.
		removeAllViews();

		LayoutInflater.from(getContext()).inflate(R.layout.ad_manga_detail_view1,
				this);

		SimpleDraweeView ivHead = (SimpleDraweeView) findViewById(R.id.iv_ad_head);
		TextView tvContent = (TextView) findViewById(R.id.tv_ad_content);
		RecycledImageView ivTag = (RecycledImageView) findViewById(R.id.iv_ad_tag);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);

		// The ad sign tag is shown only when a current ad entry exists; otherwise it is removed
		// from the layout.
		if (descriptor != null && descriptor.getCurrentAd() != null) {
			AdImageLoader.displayGdtAd(ivTag, descriptor.getCurrentAd().getIsShowAdSign(),
					descriptor.getCurrentAd().getAdSignUrl(), imageLoader);
		} else {
			ivTag.setVisibility(View.GONE);
		}

		ivHead.setController(Fresco.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true)
				.setUri(Uri.parse(StringUtils.nullToEmpty(item.getAdImage()))).build());

		tvContent.setText(item.getAdTitle());

		// The close button is visible only when shouldShowClose is 1; 0, any other value or no
		// current ad leaves it INVISIBLE, which still keeps its space.
		if (descriptor != null && descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getShouldShowClose() == 0) {
			ivClose.setVisibility(View.INVISIBLE);
		} else if (descriptor != null && descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getShouldShowClose() == 1) {
			ivClose.setVisibility(View.VISIBLE);
		} else {
			ivClose.setVisibility(View.INVISIBLE);
		}

		// The click goes on the whole view here, while bindImageAd puts it on the image only.
		setOnClickListener(createAdClickListener(item));
		ivClose.setOnClickListener(createCloseListener());

		if (oriBean != null) {
			// adName is the route params string of the ad item, passed from loadAd as the label
			// for the show event.
			AdHelper.onAdShow(context, oriBean.getVendorPid(), adName, oriBean.getVendorName());
		}
	}

	private void bindImageAd(final Object obj, String url, final AdBean adBean, String adName) {
		setVisibility(View.VISIBLE);

		removeAllViews();

		LayoutInflater.from(getContext()).inflate(R.layout.ad_manga_detail_view2,
				this);

		SimpleDraweeView ivHead = (SimpleDraweeView) findViewById(R.id.iv_ad_head);
		RecycledImageView ivTag = (RecycledImageView) findViewById(R.id.iv_ad_tag);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		ImageView ivGdt=(ImageView)findViewById(R.id.iv_gdt);

		RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) ivHead.getLayoutParams();
		// The banner keeps a 640:100 ratio: with a smaller screen side of 720 the height is 720 *
		// 100 / 640 = 112, integer division dropping the .5.
		paramsHead.width = ManhuarenApplication.getMinScreenSize();
		paramsHead.height = paramsHead.width * 100 / 640;
		ivHead.setLayoutParams(paramsHead);
		// A focus point of (0, 0) keeps the top left corner of the image when it is cropped to the
		// banner.
		ivHead.getHierarchy().setActualImageFocusPoint(new PointF(0f, 0f));

		if (descriptor != null && descriptor.getCurrentAd() != null) {
			AdImageLoader.displayGdtAd(ivTag, descriptor.getCurrentAd().getIsShowAdSign(),
					descriptor.getCurrentAd().getAdSignUrl(), imageLoader);
		} else {
			ivTag.setVisibility(View.GONE);
		}

		ivHead.setController(Fresco
				.newDraweeControllerBuilder()
				.setAutoPlayAnimations(true)
				.setUri(Uri.parse(StringUtils.nullToEmpty(url))).build());

		if (descriptor != null && descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getShouldShowClose() == 0) {
			ivClose.setVisibility(View.INVISIBLE);
		} else if (descriptor != null && descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getShouldShowClose() == 1) {
			ivClose.setVisibility(View.VISIBLE);
		} else {
			ivClose.setVisibility(View.INVISIBLE);
		}

		ivHead.setOnClickListener(createAdClickListener(obj));
		ivClose.setOnClickListener(createCloseListener());

		ivGdt.setVisibility(View.GONE);
		if (adBean != null) {
			AdHelper.onAdShow(context, adBean.getVendorPid(), adName,
					adBean.getVendorName());
		}
	}

	private void bindWebAd(final MangaPlatformAdBean item, final AdBean adBean, String adName) {
		// With no material the method returns before touching visibility or children, leaving
		// whatever was shown before.
		if (item == null || StringUtils.isEmpty(item.getBatch_ma())) {
			return;
		}
		setVisibility(View.VISIBLE);

		removeAllViews();

		LayoutInflater.from(getContext()).inflate(R.layout.ad_manga_detail_view3,
				this);

		AdWebView adWebView = (AdWebView) findViewById(R.id.adwebview);
		adWebView.setOpenHardware(true);

		RecycledImageView ivTag = (RecycledImageView) findViewById(R.id.iv_ad_tag);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);

		// Only the first material of the batch is shown; its html goes into the web view's title
		// field.
		adWebView.getDescriptor().setTitle(item.getBatch_ma().get(0).getHtml());
		adWebView.getDescriptor().setMaterial(item.getBatch_ma().get(0));
		if (getDescriptor().getCurrentAd() != null) {
			adWebView.getDescriptor().setUrl(getDescriptor().getCurrentAd().getVendorPid());
		}
		adWebView.setAdWebViewClicklistener(new AdWebView.AdWebViewClickListener() {
			@Override
			public void onClick() {
				AdHelper.onAdClick(context, adBean.getVendorPid(), "manyPlatformAd",
						adBean.getVendorName());
			}
		});

		// Type and position are filled with the screen width and the banner height; for a width of
		// 1080 the height is 1080 * 100 / 640 = 168.
		adWebView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());
		adWebView.getDescriptor().setPosition(ManhuarenApplication.getScreenWidth() * 100 / 640);
		// The web view descriptor must be filled before isReady so the web view loads with this
		// title, material and size.
		adWebView.isReady();

		RelativeLayout.LayoutParams paramsHead = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
		paramsHead.width = ManhuarenApplication.getScreenWidth();
		paramsHead.height = paramsHead.width * 100 / 640;
		adWebView.setLayoutParams(paramsHead);

		if (descriptor != null && descriptor.getCurrentAd() != null) {
			AdImageLoader.displayGdtAd(ivTag, descriptor.getCurrentAd().getIsShowAdSign(),
					descriptor.getCurrentAd().getAdSignUrl(), imageLoader);
		} else {
			ivTag.setVisibility(View.GONE);
		}

		if (descriptor != null && descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getShouldShowClose() == 0) {
			ivClose.setVisibility(View.INVISIBLE);
		} else if (descriptor != null && descriptor.getCurrentAd() != null && descriptor.getCurrentAd().getShouldShowClose() == 1) {
			ivClose.setVisibility(View.VISIBLE);
		} else {
			ivClose.setVisibility(View.INVISIBLE);
		}

		ivClose.setOnClickListener(createCloseListener());

		// Unlike the other bind methods there is no null check on adBean; loadAd always passes the
		// current entry here.
		AdHelper.onAdShow(context, adBean.getVendorPid(), adName,
				adBean.getVendorName());
	}

	/**
	 * 获取广告
	 *
	 * @param adId
	 *            广告id
	 * @param adBean
	 */
	private void requestAd(final int adId, final AdBean adBean) {
		// The request event carries the title of any ad item already cached in the descriptor, or
		// an empty string if none.
		String adLinkUrl = "";
		if (getDescriptor().getAditemBean() != null) {
			adLinkUrl = StringUtils.nullToEmpty(getDescriptor().getAditemBean().getAdTitle());
		}
		if (adBean != null) {
			AdHelper.onAdRequest(getContext(), adBean.getVendorPid(), adLinkUrl, adBean.getVendorName());
		}
		ComicApi.getAdItem(adId, new MHRCallbackListener<GetAditemBean>() {
			@Override
			public void onFailure(HttpException e) {
				// A failed item request gives up on this entry and moves on to the next one in the
				// list.
				getDescriptor().setIndex(getDescriptor().getIndex() + 1);
				loadAd("getAditem--onFailure");
			}

			@Override
			public void onCustomException(String errorCode, String statusMsg) {
				getDescriptor().setIndex(getDescriptor().getIndex() + 1);
				loadAd("getAditem--onCustomException");
			}

			@Override
			public void onSuccess(GetAditemBean item) {
				if (item == null) {
					return;
				}
				// Storing the item makes loadAd take the bind branch, since it only requests when
				// no item is cached; isReady then reaches loadAd because the list is non-empty.
				getDescriptor().setAditemBean(item);
				isReady();
			}

		});
	}

	/**
	 * 获取广告策略
	 */
	private void requestAdStrategy(int siteId) {
		// A site id of -1 means no site, so no request is made and the requesting flag stays
		// unchanged.
		if (siteId == -1) {
			return;
		}
		// Set before the call so repeated isReady calls don't start a second strategy request
		// while this one runs.
		getDescriptor().setRequesting(true);
		ComicApi.getComicAds(siteId,
				new MHRCallbackListener<AdstrategyBean>() {
					@Override
					public void onFailure(HttpException e) {
					}

					@Override
					public void onCustomException(String errorCode, String statusMsg) {
					}

					@Override
					public void onSuccess(AdstrategyBean item) {
						// Each null level in the response stops here with the list still empty, so
						// a later isReady asks for the strategy again.
						getDescriptor().setRequesting(false);
						if (item == null) {
							return;
						}
						MangaDetailAdBean mangaDetailAdBean = item.getDetailAd();
						if (mangaDetailAdBean == null) {
							return;
						}
						MangaDetailAdBean.Ads ads = mangaDetailAdBean.getAds();
						if (ads == null) {
							return;
						}
						getDescriptor().setRefreshIfReappear(mangaDetailAdBean.getAdAboveRefreshIfReappear());
						getDescriptor().setAdList(ads.getAdAboveChapterSection());
						// A new list always starts from its first entry; the ad id and close time
						// below also come from that first entry.
						getDescriptor().setIndex(0);

						if (!StringUtils.isEmpty(getDescriptor().getAdList())) {
							getDescriptor().setAdId(ads.getAdAboveChapterSection().get(0).getAdId());
							getDescriptor().setEffectiveCloseTime(ads.getAdAboveChapterSection().get(0).getEffectiveCloseTime());
							// Starts the walk through the new list from index 0.
							loadAd("getAdstrategy--onSuccess");
						}
					}

					@Override
					public void onOver() {
						getDescriptor().setRequesting(false);
					}

				});
	}

	private HttpRequest requestXunfeiAd(String xunfeiAdId, final AdBean adBean) {
		if (adBean == null) {
			return null;
		}
		AdHelper.onAdRequest(getContext(), adBean.getVendorPid(), "xunfei", adBean.getVendorName());
		// Asks for one ad at the entry's width and height, with the current time in milliseconds
		// as the timestamp.
		return ComicApi.getXfAdsWithTimestamp(xunfeiAdId, adBean.getWidth(), adBean.getHeight(),
				String.valueOf(System.currentTimeMillis()), 0, 1,
				new MHRCallbackListener<XFAdBean>() {
					@Override
					public void onSuccess(XFAdBean item) {
						if (item != null) {
							// Only a response code of "1000" with at least one material is used;
							// any other success response is dropped without moving the index.
							if (StringUtils.isEqual(item.getRc(), "1000")) {
								if (!StringUtils.isEmpty(item.getBatch_ma())) {
									// The first material is stored and isReady runs loadAd again
									// to bind it.
									getDescriptor().setMaterial(item.getBatch_ma().get(0));
									isReady();
								}
							}
						}
					}

					@Override
					public void onCustomException(String errorCode,
												  String statusMsg) {
						getDescriptor().setIndex(getDescriptor().getIndex() + 1);
						loadAd("getXFAds--onCustomException");
					}

					@Override
					public void onFailure(HttpException e) {
						getDescriptor().setIndex(getDescriptor().getIndex() + 1);
						loadAd("getXFAds--onFailure");
					}

					@Override
					public void onAsyncPreSuccess(XFAdBean bean) {
					}
				});
	}

	private void loadAd(String adId) {
		AdBean adBean = getDescriptor().getCurrentAd();
		if (adBean == null) {
			// A null current entry means the index has run past the list, so the banner is hidden.
			setVisibility(View.GONE);
			return;
		}
		// Cache type 18 with the descriptor's ad key is where the close listener writes the moment
		// the user closed the ad.
		final JsonBean jsonBean = JsonCacheManager.getJsonBean(
				18, getDescriptor().getAdKey());
		if (jsonBean.getTime() > 0) {
			// 判断是否超过时间
			long time = System.currentTimeMillis()
					- jsonBean.getTime();
			// Within the close window the entry is skipped: with an effective close time of 30
			// minutes the window is 1,800,000 ms, so an ad closed 600,000 ms ago moves the index
			// on and recurses.
			if (time > 0
					&& time < getDescriptor().getEffectiveCloseTime() * 60 * 1000) {
				getDescriptor().setIndex(getDescriptor().getIndex() + 1);
				loadAd("init--time");
				return;
			}
		}
		if (adBean.getIsIntergrated() == 1) {
			// Fetched multi-platform material binds at once; otherwise a new request starts unless
			// one for this entry is already running.
			if (adBean.getmMangaPlatformAdBean() != null && !StringUtils.isEmpty(adBean.getmMangaPlatformAdBean().getBatch_ma())) {
				bindWebAd(adBean.getmMangaPlatformAdBean(), adBean, "manyPlatformAd");
			} else if (!adBean.isRequestApiAds()) {
				requestManyPlatformAd(getDescriptor().getAdList(), adBean);
			}
		} else if (adBean.getVendor() == 1) {
			// Vendor 1 entries need their ad item fetched first; an adId of -1 with no cached item
			// leaves the view as it is.
			if (adBean.getAdId() != -1&& getDescriptor().getAditemBean() == null) {
				requestAd(adBean.getAdId(), adBean);
			} else if (getDescriptor().getAditemBean() != null) {
				// Ad type 0 is a plain image banner and type 1 is image with text; any other type
				// binds nothing.
				if (getDescriptor().getAditemBean().getAdType() == 0) {
					bindImageAd(getDescriptor().getAditemBean(), getDescriptor().getAditemBean().getAdImage(),
							adBean, getDescriptor().getAditemBean().getAdRouteParams());
				} else if (getDescriptor().getAditemBean().getAdType() == 1) {
					bindImageTextAd(getDescriptor().getAditemBean(), adBean, getDescriptor().getAditemBean().getAdRouteParams());
				}
			}
		}
	}

	// 跳过聚合
	private void skipIntegratedAds() {
		// 跳过聚合广告,拉取下一个,统一处理
		getDescriptor().setIndex(getDescriptor().getIndex() + 1);
		// Stops at the first entry that is not integrated, or once getCurrentAd returns null, so a
		// failed bundle skips every integrated entry it covered in one go.
		while (getDescriptor().getCurrentAd() != null	&& getDescriptor().getCurrentAd().getIsIntergrated() == 1) {
			getDescriptor().setIndex(getDescriptor().getIndex() + 1);
		}
	}

	/*
	 * 构建聚合平台参数
	 */
	public ArrayList<HashMap<String, Object>> buildManyPlatformParams(
			ArrayList<AdBean> adList) {
		if (StringUtils.isEmpty(adList)) {
			return null;
		}
		// Bundling starts at the current index, so entries already passed are never requested
		// again.
		int startPos = getDescriptor().getIndex();
		if (startPos >= adList.size()) {
			return null;
		}
		ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();
		// Only the run of consecutive integrated entries is bundled: for a list of integrated,
		// integrated and vendor 1 with index 0, entries 0 and 1 are used.
		for (int i = startPos; i < adList.size()
				&& adList.get(i).getIsIntergrated() == 1; i++) {
			HashMap<String, Object> params = null;
			params = AdParamsBuilder.adPlaceParams(adList.get(i).getVendor(),
					adList.get(i).getVendorPid(), adList.get(i).getWidth(),
					adList.get(i).getHeight());
			// Entries for which AdParamsBuilder gives no parameters are left out, so the result
			// can be empty when the list itself is not.
			if (params != null) {
				// 当前位置对应的广告参数
				arr.add(params);
			}
		}
		return arr;
	}

	public HttpRequest requestManyPlatformAd(ArrayList<AdBean> adList, final AdBean adBean) {
		if (StringUtils.isEmpty(adList)) {
			return null;
		}
		String timestamp = StringUtils.toSafeString(System.currentTimeMillis());
		// 多源信息流广告
		ArrayList<HashMap<String, Object>> arr = buildManyPlatformParams(adList);
		// 此聚合广告位已经没有可拉取的广告源了 则跳过聚合广告位
		if (StringUtils.isEmpty(arr)) {
			// No parameters at all means nothing can be asked for at this position, so only this
			// one entry is skipped before loading the next.
			getDescriptor().setIndex(getDescriptor().getIndex()+1);
			loadAd("getManyPlatformAd--arr is empty");
			return null;
		}
		// Blocks loadAd from sending a second bundled request for this entry; every callback
		// clears it again.
		adBean.setRequestApiAds(true);
		AdHelper.onAdRequest(getContext(), AdHelper.getVendorPids(arr), "manyPlatformAd", "api");
		return ComicApi.requestAds(arr, "0", "0", "0", timestamp,
				new MHRCallbackListener<MangaPlatformAdBean>() {
					@Override
					public void onSuccess(MangaPlatformAdBean item) {
						adBean.setRequestApiAds(false);
						if (item != null) {
							if (!StringUtils.isEmpty(item.getBatch_ma())) {
								if (getDescriptor().getCurrentAd() != null) {
									// The result is stored on the entry at the current index,
									// which loadAd then binds through bindWebAd.
									getDescriptor().getCurrentAd().setmMangaPlatformAdBean(item);
								}
								// Impression URLs of the first material are reported as soon as it
								// arrives, before it is shown.
								ManyPlatformConsumeUtil.reportUrlsIfType(
										item.getBatch_ma().get(0).getImpr_url(),
										item.getBatch_ma().get(0).getClient_report());
							} else {
								skipIntegratedAds();
							}
						} else {
							skipIntegratedAds();
						}
						// Runs in every success case: it binds the stored material, or after
						// skipIntegratedAds loads the next non-integrated entry.
						loadAd("getManyPlatformAd--onSuccess");
					}

					@Override
					public void onCustomException(String errorCode, String statusMsg) {
						adBean.setRequestApiAds(false);
						skipIntegratedAds();
						loadAd("getManyPlatformAd--onCustomException");
					}

					@Override
					public void onFailure(HttpException e) {
						adBean.setRequestApiAds(false);
						skipIntegratedAds();
						loadAd("getManyPlatformAd--onCustomException");
					}

					@Override
					public void onOver() {
						adBean.setRequestApiAds(false);
					}
				});
	}

	/**
	 * 重置属性
	 */
	public void reset() {
		// Only a descriptor of type 1 is reset; for any other type the state is kept.
		if (getDescriptor().getType() != 1) {
			return;
		}
		// 重置讯飞数据
		getDescriptor().setMaterial(null);
		getDescriptor().setAditemBean(null);
		// Clearing the list makes the next isReady fetch the strategy again instead of rebinding.
		getDescriptor().setAdList(null);
	}

	/**
	 * 关闭按钮点击事件
	 */
	private OnClickListener createCloseListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(View.GONE);

				if (descriptor != null) {
					// Saves the current time in milliseconds as a string; loadAd reads it back and
					// skips this ad key until the effective close time has passed.
					JsonCacheManager.saveJson("",
							18, descriptor.getAdKey(),
							System.currentTimeMillis() + "");
				}
			}
		};
	}

	/**
	 * 广告的点击事件
	 */
	private OnClickListener createAdClickListener(final Object object) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ad item clicks report with the item's ad id and route params, then open the
				// item's route URL.
				if (object == null) {
					return;
				}
				if (object instanceof GetAditemBean) {
					GetAditemBean item = (GetAditemBean) object;
					if (getDescriptor().getCurrentAd() == null) {
						return;
					}
					AdHelper.onAdClick(context, item.getAdId()+"", item.getAdRouteParams(),
							getDescriptor().getCurrentAd().getVendorName());
					RouteUtils.routeTo(context, item.getAdId() + "",
							item.getAdRouteUrl(), item.getAdRouteParams(), "",
							getDescriptor().getCurrentAd().getVendorName());
				} else if (object instanceof MaterialBean) {
					MaterialBean item = (MaterialBean) object;
					if (getDescriptor().getCurrentAd() == null) {
						return;
					}
					XFConsumeUtil.handleAdClick(context,
							getDescriptor().getCurrentAd().getVendorPid(), item);
					AdHelper.onAdClick(context, getDescriptor().getCurrentAd().getVendorPid(),
							"xunfei", getDescriptor().getCurrentAd().getVendorName());
					// Touch points are reported only when the clicked view recorded all four down
					// and up coordinates.
					if (v instanceof ClickXYSimpleDraweeView) {
						StringMapHolder descriptor = ((ClickXYSimpleDraweeView)v).getDescriptor();
						// 相对按下X、相对按下Y、相对松开X、相对松开Y
						if (descriptor.getMap().containsKey("IT_CLK_PNT_DOWN_X")
								&& descriptor.getMap().containsKey("IT_CLK_PNT_DOWN_Y")
							&& descriptor.getMap().containsKey("IT_CLK_PNT_UP_X")
							&& descriptor.getMap().containsKey("IT_CLK_PNT_UP_Y")) {
							XFConsumeUtil.reportClick(item,
								descriptor.getMap().get("IT_CLK_PNT_DOWN_X"),
								descriptor.getMap().get("IT_CLK_PNT_DOWN_Y"),
								descriptor.getMap().get("IT_CLK_PNT_UP_X"),
								descriptor.getMap().get("IT_CLK_PNT_UP_Y"));
						}
					}
				}
			}
		};
	}

	@Override
	public MangaDetailAdDescriptor getDescriptor() {
		// Created lazily, so getDescriptor never returns null, even before setDescriptor is
		// called.
		if (descriptor == null) {
			descriptor = new MangaDetailAdDescriptor();
		}
		return descriptor;
	}

	/**
	 * 设置可见性变化监听器
	 */
	public void setmCallback(VisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	public MangaDetailAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MangaDetailAdView(Context context) {
		super(context);
	}
}

/*
 * Shows one ad slot inside a manga list. loadAd resets the cover, title, section line, ad mark,
 * HTML view and GDT mark to a loading placeholder, tags the descriptor with the list id and index,
 * and runs the base load. It then sizes the cover from the descriptor and falls back to the
 * default ad when the descriptor is not ready. Content arrives through bindMaterial, which shows
 * HTML material in the AdWebView, or through bindNativeAd, which shows an image ad with a cover,
 * an ad mark and click routing. Both report a show through AdHelper, and clicks go through
 * createClickListener, which reads the ad from the descriptor when tapped.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.utils.AdImageLoader;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.view.AdWebView;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.soltetia.cartoon.entity.AdEntity;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import analytics.AdHelper;

/**
 * 漫画列表广告
 */
public class MangaListAdView extends AbstractAdView {

	private RecycledImageView coverImage;
	private RecycledImageView adTagView;
	private ImageView gdtView;
	private TextView titleView;
	private TextView sectionView;

	//广告内容视图
	private AdWebView adWebView;
	/**
	 * Set by setDescriptor as an AdDescriptor4; until then getDescriptor hands out throwaway
	 * defaults.
	 */
	private AdDescriptor4 descriptor;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MangaListAdView(Context context) {
		super(context);
	}

	public MangaListAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MangaListAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews(Context context) {
		coverImage = (RecycledImageView) findViewById(R.id.iv_cover);
		titleView = (TextView) findViewById(R.id.tv_cartoon_name);
		sectionView = (TextView) findViewById(R.id.tv_cartoon_section);
		adTagView = (RecycledImageView) findViewById(R.id.iv_ad_tag);
		adWebView = (AdWebView) findViewById(R.id.adwebview);
		gdtView = (ImageView) findViewById(R.id.iv_gdt);
	}

	@Override
	public AdDescriptor4 getDescriptor() {
		// When no descriptor has been set, every call returns a new default, so values written
		// through it, such as the tag in loadAd, are not kept between calls.
		return descriptor == null ? new AdDescriptor4() : descriptor;
	}

	@Override
	public void setDescriptor(BaseMarker marker) {
		// The cast is unchecked here, so a marker of another type throws ClassCastException.
		descriptor = (AdDescriptor4) marker;
	}

	/**
	 * 先加载默认广告，再判断是否有正常广告，有则替换默认广告
	 */
	@Override
	public boolean loadAd() {
		coverImage.setImageResource(R.mipmap.mhr_ic_default);
		//先显示默认广告
		titleView.setText(ManhuarenApplication.getInstance().getString(R.string.str_ad_default_title_loading));
		sectionView.setText("");
		adTagView.setVisibility(View.GONE);
		//隐藏广告自定义内容视图
		adWebView.setVisibility(View.GONE);
		sectionView.setVisibility(View.GONE);
		gdtView.setVisibility(View.GONE);

		// The tag has the form mangalist-listId-index; for example, list 7 at index 2 gives
		// mangalist-7-2. It is set before the base loadAd runs.
		getDescriptor().setAdTag("mangalist" + "-" + getDescriptor().getListId() + "-" + getDescriptor().getIndex());
		super.loadAd();

		//设置广告封面宽高
		RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(coverImage.getLayoutParams());
		// The cover size is taken from the descriptor as pixel values, and no aspect ratio is
		// applied here.
		layoutParmas.width = getDescriptor().getCoverWidth();
		layoutParmas.height = getDescriptor().getCoverHeight();
		coverImage.setLayoutParams(layoutParmas);

		// The default ad replaces the placeholder only when the descriptor is not ready; a ready
		// descriptor keeps the loading state set above.
		if (!getDescriptor().isAdReady()) {
			showDefaultAd();
		}
		// Returns false whether or not the default ad was shown.
		return false;
	}

	@Override
	protected void bindMaterial(AdEntity.Ad.Ads ad, MangaPlatformAdBean.MaterialBean materialBean) {
		//标题
		titleView.setText(CommonUtils.defaultIfEmpty(materialBean.getTitle(), ManhuarenApplication.getInstance().getString(R.string.str_ad_default_title)));
		//章节名
		sectionView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_ad_section), CommonUtils.adSectionNumber()));
		// The section text is set either way, but its visibility follows the descriptor's
		// isShowSection flag.
		sectionView.setVisibility(getDescriptor().isShowSection() ? View.VISIBLE : View.GONE);

		adWebView.getDescriptor().setTitle(materialBean.getHtml());
		if (ad != null) {
			//设置广告id
			adWebView.getDescriptor().setUrl(ad.getVendorPid());
			//设置广告展示的高度
			adWebView.getDescriptor().setPosition((int) ManhuarenApplication.dipToPx(ad.getHeight()));
		}
		//渲染广告视图参数
		adWebView.getDescriptor().setMaterial(materialBean);
		//设置广告视图的宽度
		adWebView.getDescriptor().setType(ManhuarenApplication.getScreenWidth());

		// The web view is made ready and shown only after every descriptor field above has been
		// filled.
		adWebView.isReady();
		adWebView.setVisibility(VISIBLE);

		// A show is reported only for material that came with an ad entry, under the
		// manyPlatformAd source and api vendor labels.
		if (ad != null) {
			AdHelper.reportShow(getContext(), AdHelper.getAdPid(getDisplayedAd(getDescriptor().getAdData())), getDescriptor().getPositionId(), "manyPlatformAd", "api");
		}
	}

	@Override
	protected void bindNativeAd(String material, String title, String section, AdEntity.Ad.Ads ad, String source) {
		titleView.setText(title);
		//自定义上报广告的条目标题
		if (CommonUtils.isEmpty(ad.getCustomAdSectionName())) {
			// The generated section name is stored on the ad, so later binds of the same ad reuse
			// it instead of drawing a new number.
			ad.setCustomAdSectionName(String.format(ManhuarenApplication.getInstance().getString(R.string.str_ad_section), CommonUtils.adSectionNumber()));
		}
		sectionView.setText(ad.getCustomAdSectionName());
		sectionView.setVisibility(getDescriptor().isShowSection() ? View.VISIBLE : View.GONE);
		//显示广告图片
		imageLoader.displayImage(CommonUtils.nullToEmpty(material), coverImage, ImageOptions.getDefaultNoScaleOptions());
		//广告水印
		AdImageLoader.displayGdtAd(adTagView, ad.getIsShowAdSign(), ad.getAdSignUrl(), imageLoader);

		// The vendor name is passed with null turned into an empty string.
		AdHelper.reportShow(getContext(), ad.getVendorPid(), getDescriptor().getPositionId(), source, CommonUtils.nullToEmpty(ad.getVendorName()));

		//自家
		if (ad.getIsIntergrated() == 1) {
			coverImage.setOnClickListener(createClickListener());
		} else if (ad.getIsIntergrated() == 0) {
			if (ad.getVendor() == 1) {
				coverImage.setOnClickListener(createClickListener());
			}
		}
	}

	private OnClickListener createClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is read from the descriptor at tap time rather than captured at bind, so
				// a null ad makes the tap do nothing.
				AdEntity.Ad.Ads mAd = getDescriptor().getAd();
				if (mAd == null) {
					return;
				}
				//自家
				if (mAd.getIsIntergrated() == 1) {
					// For isIntergrated 1, only a click report is sent and no route is opened.
					AdHelper.reportClick(context, AdHelper.getAdPid(AdHelper.getClickedAd(getDescriptor().getAdData())), getDescriptor().getPositionId(), "manyPlatformAd", "api");
				} else if (mAd.getIsIntergrated() == 0) {
					// Routing needs both vendor 1 and a non-null ad item, otherwise the tap does
					// nothing. The route label is hotPosts-index, so index 2 gives hotPosts-2.
					if (mAd.getVendor() == 1 && mAd.getGetAditem() != null) {
						RouteUtils.routeTo(context, mAd.getAdId() + "", mAd.getGetAditem().getAdRouteUrl(),
								mAd.getGetAditem().getAdRouteParams(), "hotPosts" + "-" + getDescriptor().getIndex(), CommonUtils.nullToEmpty(mAd.getVendorName()));
						AdHelper.reportClick(context, mAd.getVendorPid(), getDescriptor().getPositionId(),
								mAd.getGetAditem().getAdTitle(), mAd.getVendorName());
					}
				}
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_manga_ad;
	}

	/**
	 * 显示广点通广告标识
	 */
	@Override
	protected void showGdt(String vendor, String adId, String material, AdEntity.Ad.Ads ad) {
		// Only the GDT mark is shown; the vendor, id, material and ad arguments are not read.
		gdtView.setVisibility(VISIBLE);
	}
}

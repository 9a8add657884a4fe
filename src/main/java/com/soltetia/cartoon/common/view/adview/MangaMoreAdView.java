/*
 * Shows one ad cell in a three-column manga grid. initViews sizes the cover to a third of the
 * screen width less a margin, at a 3:4 shape. loadAd resets every view to a loading placeholder,
 * tags the descriptor with its index, runs the base load and then always shows the default ad.
 * Content arrives through bindMaterial for HTML material in the AdWebView, or through bindNativeAd
 * for an image ad. Both fill the update-time line with either an update time or a hot count with
 * an icon, chosen by descriptor flags. Shows are reported through AdHelper, and clicks go through
 * createClickListener, which reads the ad from the descriptor when tapped.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
 * 漫画更多广告
 */
public class MangaMoreAdView extends AbstractAdView {

	private RecycledImageView coverView;
	private RecycledImageView adTagView;
	private TextView titleView;
	private TextView sectionView;
	private TextView updateTimeView;
	private ImageView gdtView;

	//广告内容视图
	private AdWebView adWebView;
	/**
	 * Set by setDescriptor. bindMaterial and bindNativeAd read this field directly rather than
	 * through getDescriptor, so a descriptor must be set before either runs.
	 */
	private MangaMoreAdDescriptor descriptor;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MangaMoreAdView(Context context) {
		super(context);
	}

	public MangaMoreAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MangaMoreAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews(Context context) {
		adTagView = (RecycledImageView) findViewById(R.id.iv_ad_tag);
		coverView = (RecycledImageView) findViewById(R.id.iv_cover);
		titleView = (TextView) findViewById(R.id.tv_cartoon_name);
		sectionView = (TextView) findViewById(R.id.tv_cartoon_section);
		updateTimeView = (TextView) findViewById(R.id.tv_update_time);
		adWebView = (AdWebView) findViewById(R.id.adwebview);
		gdtView = (ImageView) findViewById(R.id.iv_gdt);

		// This margin is subtracted once from the screen width before the width is split into
		// three columns.
		int margin = (int) context.getResources().getDimension(com.mangax.pay.R.dimen.space_36);
		int screenWidth = ManhuarenApplication.getScreenWidth();
		int marginTop = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_3);
		//封面按三列排布，宽高比 3:4
		int itemWidth = (screenWidth - margin) / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverView.getLayoutParams());
		params.width = itemWidth;
		params.height = (int) (itemWidth / 0.75F);
		// The space_3 value is used for both the top and right margins, while left and bottom are
		// zero.
		params.setMargins(0, marginTop, marginTop, 0);
		coverView.setLayoutParams(params);
	}

	@Override
	public MangaMoreAdDescriptor getDescriptor() {
		// With no descriptor set, each call creates a new MangaMoreAdDescriptor, so the tag
		// written through it in loadAd is not kept.
		return descriptor == null ? new MangaMoreAdDescriptor() : descriptor;
	}

	@Override
	public void setDescriptor(BaseMarker marker) {
		// The cast is unchecked here, so a marker of another type throws ClassCastException.
		descriptor = (MangaMoreAdDescriptor) marker;
	}

	/**
	 * 先加载默认广告，再判断是否有正常广告，有则替换默认广告
	 */
	@Override
	public boolean loadAd() {
		//隐藏广告自定义内容视图
		adWebView.setVisibility(View.GONE);

		adTagView.setVisibility(View.GONE);
		coverView.setImageResource(R.mipmap.mhr_ic_default);
		titleView.setText(ManhuarenApplication.getInstance().getString(R.string.str_ad_default_title_loading));

		sectionView.setText("");
		updateTimeView.setText("");
		sectionView.setVisibility(View.GONE);
		gdtView.setVisibility(View.GONE);
		// The tag is mangamore-index, so index 4 gives mangamore-4; unlike the list view it
		// carries no list id. It is set before the base loadAd runs.
		getDescriptor().setAdTag("mangamore" + "-" + getDescriptor().getIndex());
		super.loadAd();
		// The default ad is shown on every load without checking isAdReady, and true is returned.
		showDefaultAd();
		return true;
	}

	@Override
	protected void bindMaterial(AdEntity.Ad.Ads ad, MangaPlatformAdBean.MaterialBean materialBean) {
		//标题
		titleView.setText(CommonUtils.defaultIfEmpty(materialBean.getTitle(), ManhuarenApplication.getInstance().getString(R.string.str_ad_default_title)));
		// Title alignment comes from the descriptor on every bind.
		titleView.setGravity(descriptor.getTitleGravity());

		//章节名
		sectionView.setText(String.format(ManhuarenApplication.getInstance().getString(R.string.str_ad_section), CommonUtils.adSectionNumber()));
		sectionView.setVisibility(View.VISIBLE);
		// The update time wins over the hot count when both flags are set; with neither flag, the
		// line is hidden.
		if (descriptor.isShowUpdateTime()) {
			updateTimeView.setVisibility(View.VISIBLE);
			updateTimeView.setText(CommonUtils.nullToEmpty(descriptor.getUpdateTime()));
		} else if (descriptor.isShowHot()) {
			updateTimeView.setVisibility(View.VISIBLE);
			updateTimeView.setText(CommonUtils.formatCount(descriptor.getHotCount()));
			Drawable drawable;
			// On API 21 and up the icon is loaded with the context theme, and older versions use
			// the one-argument getDrawable.
			if (Build.VERSION.SDK_INT >= 21) {
				drawable = getResources().getDrawable(R.mipmap.icon_classify_hot, context.getTheme());
			} else {
				drawable = getResources().getDrawable(R.mipmap.icon_classify_hot);
			}
			// Bounds are set by hand because setCompoundDrawables draws a drawable at its current
			// bounds; here they match the drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			updateTimeView.setCompoundDrawablePadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
			updateTimeView.setCompoundDrawables(drawable, null, null, null);
		} else {//默认，隐藏
			updateTimeView.setVisibility(View.GONE);
		}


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

		adWebView.isReady();
		adWebView.setVisibility(VISIBLE);

		// A show is reported only when an ad entry came with the material.
		if (ad != null) {
			AdHelper.reportShow(getContext(), AdHelper.getAdPid(getDisplayedAd(getDescriptor().getAdData())), getDescriptor().getPositionId(), "manyPlatformAd", "api");
		}

		// Here the click listener goes on the web view rather than the cover and is attached for
		// any ad type; the listener decides at tap time what the tap does.
		adWebView.setOnClickListener(createClickListener());
	}

	@Override
	protected void bindNativeAd(String material, String title, String summary, AdEntity.Ad.Ads ad, String source) {
		titleView.setText(title);
		titleView.setGravity(descriptor.getTitleGravity());

		//自定义上报广告的条目标题
		if (CommonUtils.isEmpty(ad.getCustomAdSectionName())) {
			ad.setCustomAdSectionName(String.format(ManhuarenApplication.getInstance().getString(R.string.str_ad_section), CommonUtils.adSectionNumber()));
		}
		// The section line is always visible here, whereas the list view follows isShowSection.
		sectionView.setVisibility(View.VISIBLE);
		sectionView.setText(ad.getCustomAdSectionName());

		imageLoader.displayImage(CommonUtils.nullToEmpty(material), coverView, ImageOptions.getDefaultNoScaleOptions());
		if (descriptor.isShowUpdateTime()) {
			updateTimeView.setVisibility(View.VISIBLE);
			updateTimeView.setText(CommonUtils.nullToEmpty(descriptor.getUpdateTime()));
		} else if (descriptor.isShowHot()) {
			updateTimeView.setVisibility(View.VISIBLE);
			updateTimeView.setText(CommonUtils.formatCount(descriptor.getHotCount()));
			Drawable drawable;
			if (Build.VERSION.SDK_INT >= 21) {
				drawable = getResources().getDrawable(R.mipmap.icon_classify_hot, context.getTheme());
			} else {
				drawable = getResources().getDrawable(R.mipmap.icon_classify_hot);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			updateTimeView.setCompoundDrawablePadding((int) getResources().getDimension(com.mangax.pay.R.dimen.space_5));
			updateTimeView.setCompoundDrawables(drawable, null, null, null);
		} else {//默认，隐藏
			updateTimeView.setVisibility(View.GONE);
		}

		//广告水印
		AdImageLoader.displayGdtAd(adTagView, ad.getIsShowAdSign(), ad.getAdSignUrl(), imageLoader);

		AdHelper.reportShow(getContext(), ad.getVendorPid(), getDescriptor().getPositionId(), source, CommonUtils.nullToEmpty(ad.getVendorName()));
		//不是自家的广告
		if (ad.getIsIntergrated() != 1 && ad.getIsIntergrated() == 0 && ad.getVendor() == 1) {
			coverView.setOnClickListener(createClickListener());
		}
	}


	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is looked up from the descriptor at tap time, so a null ad makes the tap
				// do nothing.
				AdEntity.Ad.Ads mAd = getDescriptor().getAd();
				if (mAd == null) {
					return;
				}
				if (mAd.getIsIntergrated() == 1) {
					// For isIntergrated 1, only the click is reported, under the manyPlatformAd
					// and api labels.
					AdHelper.reportClick(context, AdHelper.getAdPid(AdHelper.getClickedAd(getDescriptor().getAdData())), getDescriptor().getPositionId(), "manyPlatformAd", "api");
				} else if (mAd.getIsIntergrated() == 0) {
					// Both vendor 1 and a non-null ad item are needed. The route label is
					// hotPosts-index, so index 4 gives hotPosts-4, and the click report passes the
					// item's title as its source.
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
		return R.layout.view_cartoon_ad;
	}

	@Override
	protected void showGdt(String vendor, String adId, String material, AdEntity.Ad.Ads ad) {
		// Only the GDT mark is revealed; none of the arguments are read.
		gdtView.setVisibility(VISIBLE);
	}
}

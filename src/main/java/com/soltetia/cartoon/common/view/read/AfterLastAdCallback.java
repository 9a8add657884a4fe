/*
 * Fills the after-last-page or recommendation ad slot from an ad-server response. On a valid
 * response it shows the first material's image and source mark, and stores the material and slot
 * id as tags on the item view. It reports exposure and impression URLs, then attaches either a
 * click listener or a gesture-driven touch listener. Failures and custom errors change nothing, so
 * the ad image stays as it was.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdCommDetailBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFAdBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

/**
 * Holds the views and ad details captured when the request was made, so the response can be
 * applied to that same page item.
 */
class AfterLastAdCallback extends MHRCallbackListener<XFAdBean> {

    AfterLastAdCallback(LeftRightReadView readView, View viewItem, ImageView adImage, String vendorPid, boolean isRecommend, AdCommDetailBean currentAfterlast) {
        this.readView = readView;
        this.viewItem = viewItem;
        this.adImage = adImage;
        this.vendorPid = vendorPid;
        this.isRecommend = isRecommend;
        this.currentAfterlast = currentAfterlast;
    }

    final LeftRightReadView readView;
    final boolean isRecommend;
    final View viewItem;
    final ImageView adImage;
    final String vendorPid;
    final AdCommDetailBean currentAfterlast;

    /**
     * Empty handler: a failed request leaves the slot untouched and reports nothing.
     */
    @Override
    public void onFailure(HttpException httpException) {
    }

    @Override
    public void onCustomException(String code, String message) {
    }

    @Override
    public void onSuccess(XFAdBean bean) {
        // All three must hold: a non-null bean, response code "1000", and a non-empty material
        // batch. Otherwise the slot is left as is.
        if (bean != null && StringUtils.isEqual(bean.getRc(), "1000") && !StringUtils.isEmptyList(bean.getBatch_ma())) {
            // Only the first material in the batch is shown and reported, even if the server
            // returns several.
            MaterialBean material = bean.getBatch_ma().get(0);
            if (material == null) {
                return;
            }
            TextView sourceView = (TextView) viewItem.findViewById(R.id.tv_ad_source);
            // The source mark is shown only when non-empty; otherwise the label keeps whatever
            // visibility it already had.
            if (sourceView != null && !StringUtils.isEmpty(material.getAd_source_mark())) {
                sourceView.setText(StringUtils.nonNullString(material.getAd_source_mark()));
                sourceView.setVisibility(View.VISIBLE);
            }
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            adImage.setBackgroundResource(R.color.color_white);
            String image = material.getImage();
            // The material and slot id travel with the item view as tags, so other code holding
            // only the view can reach them.
            viewItem.setTag(R.id.tag_afterlastpage_xunfei, material);
            viewItem.setTag(R.id.tag_afterlastpage_xunfeiid, vendorPid);
            adImage.setVisibility(View.VISIBLE);
            if (isRecommend) {
                readView.reportRecommendAdExposure(currentAfterlast, true);
            } else {
                readView.reportAfterLastAdExposure(currentAfterlast, true);
                // Layout is adjusted only for non-recommend ads with known details, passing 1080
                // by 1530 together with the ad's own width and height.
                if (currentAfterlast != null) {
                    readView.adjustAdLayout(adImage, (RelativeLayout.LayoutParams) adImage.getLayoutParams(), 1080, 1530,
                            currentAfterlast.getWidth(), currentAfterlast.getHeight());
                }
            }
            // Impression URLs come from the same first material that was displayed.
            XFConsumeUtil.reportUrls(bean.getBatch_ma().get(0).getImpr_url());
            ManhuarenApplication.getInstance().imageLoader.displayImage(image, adImage, readView.adDisplayOptions);
            // Ad type 1 makes the image itself clickable. Other types in normal mode route touches
            // on the item through the read view's gesture listener. A recommend ad of another type
            // gets neither.
            if (currentAfterlast != null && currentAfterlast.getAdType() == 1) {
                adImage.setOnClickListener(new AdMaterialClickListener(this, material));
            } else if (!isRecommend) {
                GestureDetector detector = new GestureDetector(readView.getContext(), readView.gestureListener);
                viewItem.setOnTouchListener(readView.createTouchListener(detector));
            }
        }
    }
}

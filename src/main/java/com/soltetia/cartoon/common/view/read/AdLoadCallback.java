/*
 * Fills one ad slot of the left-right reader with a third-party ad once the ad request answers.
 * onSuccess checks the response, shows the first material's source mark and image, and tags the
 * item view with the material and vendor pid. It then reports exposure and impression URLs and
 * wires either an AdClickListener or the reader's gesture handling. The failure and
 * custom-exception callbacks do nothing, so a failed request leaves the slot views as this
 * callback found them.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.AdCommDetailBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFAdBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

/** 三方广告加载回调。 */
class AdLoadCallback extends MHRCallbackListener<XFAdBean> {
    final LeftRightReadView readView;
    final View viewItem;
    final ImageView adImageView;
    final String vendorPid;
    final boolean isRecommend;
    final AdCommDetailBean currentAfterlast;

    @Override
    public void onCustomException(String code, String message) {}

    @Override
    public void onFailure(HttpException e) {}

    @Override
    public void onSuccess(XFAdBean xfAdBean) {
        // A null response, or one whose rc is not the string "1000", is dropped; only the first
        // material of batch_ma is ever used.
        if (xfAdBean == null || !CommonUtils.isEqual(xfAdBean.getRc(), "1000")) {
            return;
        }
        if (CommonUtils.isListEmpty(xfAdBean.getBatch_ma())) {
            return;
        }
        MaterialBean material = xfAdBean.getBatch_ma().get(0);
        if (material == null) {
            return;
        }

        TextView sourceView = viewItem.findViewById(R.id.tv_ad_source);
        if (sourceView != null && !CommonUtils.isBlank(material.getAd_source_mark())) {
            sourceView.setText(CommonUtils.toDisplayText(material.getAd_source_mark()));
            sourceView.setVisibility(View.VISIBLE);
        }
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundResource(R.color.color_white);
        String image = material.getImage();
        // The material and vendor pid are stored on the item view under the after-last-page tag
        // keys, so they can be read back from the view alone.
        viewItem.setTag(R.id.tag_afterlastpage_xunfei, material);
        viewItem.setTag(R.id.tag_afterlastpage_xunfeiid, vendorPid);
        adImageView.setVisibility(View.VISIBLE);
        if (isRecommend) {
            readView.reportRecommendAdExposure(currentAfterlast, true);
        } else {
            readView.reportAfterLastAdExposure(currentAfterlast, true);
            if (currentAfterlast != null) {
                // adjustAdLayout gets the fixed pair 1080 and 1530 along with the entry's width
                // and height; recommend slots and a null entry skip this call.
                readView.adjustAdLayout(
                        adImageView,
                        (RelativeLayout.LayoutParams) adImageView.getLayoutParams(),
                        1080,
                        1530,
                        currentAfterlast.getWidth(),
                        currentAfterlast.getHeight());
            }
        }
        XFConsumeUtil.reportUrls(xfAdBean.getBatch_ma().get(0).getImpr_url());
        ManhuarenApplication.getInstance()
                .imageLoader
                .displayImage(image, adImageView, readView.adDisplayOptions);
        // Ad type 1 makes the image itself clickable. Otherwise after-last slots route the item's
        // touches through a GestureDetector built on the reader's gesture listener, and recommend
        // slots that are not type 1 get no listener.
        if (currentAfterlast != null && currentAfterlast.getAdType() == 1) {
            adImageView.setOnClickListener(new AdClickListener(this, material));
        } else if (!isRecommend) {
            GestureDetector gestureDetector =
                    new GestureDetector(readView.getContext(), readView.gestureListener);
            viewItem.setOnTouchListener(readView.createTouchListener(gestureDetector));
        }
    }

    AdLoadCallback(
            LeftRightReadView readView,
            View viewItem,
            ImageView adImageView,
            String vendorPid,
            boolean isRecommend,
            AdCommDetailBean currentAfterlast) {
        this.readView = readView;
        this.viewItem = viewItem;
        this.adImageView = adImageView;
        this.vendorPid = vendorPid;
        this.isRecommend = isRecommend;
        this.currentAfterlast = currentAfterlast;
    }
}

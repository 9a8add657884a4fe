/*
 * Handles a tap on a third-party ad image shown by AdLoadCallback. It reports the vendor's default
 * click once per material and hands the click to XFConsumeUtil. It then sends a statistics event
 * that depends on whether the slot is a recommend slot or an after-last-page slot.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.View;

import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;

import com.soltetia.cartoon.common.view.read.AdStatsReporter;

/** 三方广告素材点击处理。 */
class AdClickListener implements View.OnClickListener {
    final AdLoadCallback loadCallback;
    final MaterialBean material;

    @Override
    public void onClick(View view) {
        // The click flag lives on the material, so repeated taps on the same material report the
        // default click only the first time.
        if (!material.isClickFlag()) {
            XFConsumeUtil.reportDefaultClick(material);
        }
        material.setClickFlag(true);
        XFConsumeUtil.handleAdClick(loadCallback.readView.getContext(), loadCallback.vendorPid, material);
        AdLoadCallback callback = loadCallback;
        if (callback.isRecommend) {
            AdStatsReporter.reportUnfilledRecommend(
                    callback.readView.getContext(),
                    loadCallback.currentAfterlast.getVendorPid() + "",
                    "左右模式-推荐未广告",
                    loadCallback.currentAfterlast.getVendorName());
        } else {
            callback.readView.reportAfterLastAdClick(callback.currentAfterlast, true);
        }
    }

    AdClickListener(AdLoadCallback loadCallback, MaterialBean material) {
        this.loadCallback = loadCallback;
        this.material = material;
    }
}

/*
 * Handles a tap on a loaded ad image. It reports the default click for the material, marks the
 * material clicked, and hands the click to the ad consumer with the vendor slot id. It then files
 * one more report through the owning callback's read view: a recommendation-ad click in recommend
 * mode, otherwise an after-last-page ad click.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.View;

import com.soltetia.cartoon.module.xfad.MaterialBean;
import com.soltetia.cartoon.module.xfad.XFConsumeUtil;

import ad.stats.AdEventReporter;

class AdMaterialClickListener implements View.OnClickListener {
    final AfterLastAdCallback outer;
    final MaterialBean material;

    AdMaterialClickListener(AfterLastAdCallback outer, MaterialBean material) {
        this.outer = outer;
        this.material = material;
    }

    @Override
    public void onClick(View view) {
        // the click is only reported once per material
        if (!this.material.isClickFlag())
            XFConsumeUtil.reportDefaultClick(this.material);
        // Set only after the check, so later taps on the same material skip the default click
        // report.
        this.material.setClickFlag(true);
        XFConsumeUtil.handleAdClick(this.outer.readView.getContext(), this.outer.vendorPid, this.material);
        // Recommend clicks return here and never reach the after-last-page click report.
        if (this.outer.isRecommend) {
            AdEventReporter.clickReadingRecommendAd(this.outer.readView.getContext(), "" + this.outer.currentAfterlast.getVendorPid(), "左右模式-推荐未广告", this.outer.currentAfterlast.getVendorName());
            return;
        }
        this.outer.readView.reportAfterLastAdClick(this.outer.currentAfterlast, true);
    }
}

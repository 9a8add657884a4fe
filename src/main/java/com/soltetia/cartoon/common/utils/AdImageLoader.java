/*
 * Both methods toggle an ad-mark badge on a RecycledImageView. Flag 1 shows the badge and loads
 * the mark image from a URL through the given ImageLoader, falling back to a bundled drawable when
 * no URL is given. Any other flag hides the badge. The two methods differ only in the display
 * options and the fallback drawable, and a null view makes either call a no-op.
 */
package com.soltetia.cartoon.common.utils;

import android.view.View;

import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.view.RecycledImageView;
import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdImageLoader {

    /**
     * 显示广点通广告标识
     *
     * @param ivAdMark 控件
     * @param adMark   1 显示 其它 隐藏
     * @param address  链接
     */
    public static void displayGdtAd(RecycledImageView ivAdMark, int adMark, String address, ImageLoader imageLoader) {
        if (ivAdMark == null) {
            return;
        }
        if (adMark == 1) {//1：显示广告标识
            // Clearing the image first keeps a recycled view from showing the previous row's mark
            // while the remote image loads.
            ivAdMark.setImageResource(0);
            ivAdMark.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(address)) {
                // imageLoader must be non-null on this branch, because it is dereferenced without
                // a check.
                imageLoader.displayImage(address, ivAdMark, ImageOptions.getAdMarkOptions());
            } else {
                ivAdMark.setImageResource(R.mipmap.icon_ad_mark_d_gdt);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
            ivAdMark.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 排行榜 广告标识
     *
     * @param ivAdMark 控件
     * @param adMark   1 显示 其它 隐藏
     * @param address  链接
     */
    public static void displayRankAd(RecycledImageView ivAdMark, int adMark, String address, ImageLoader imageLoader) {
        if (ivAdMark == null) {
            return;
        }
        if (adMark == 1) {//1：显示广告标识
            ivAdMark.setImageResource(0);
            ivAdMark.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(address)) {
                // Same flow as displayGdtAd, with rank-specific display options and a
                // rank-specific fallback icon.
                imageLoader.displayImage(address, ivAdMark, ImageOptions.getRankAdOptions());
            } else {
                ivAdMark.setImageResource(R.mipmap.icon_h_rank_ad);
            }
        } else {
            ivAdMark.setVisibility(View.GONE);
        }
    }

}

package com.soltetia.cartoon.common.factory;

import android.graphics.Bitmap;

import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Factory of display options for the image loader. Each method starts a fresh builder, so no two
 * callers share one options object.
 */
public class ImageOptions {
    public ImageOptions() {
    }

    public static final String filePrefix = "file://";

    /**
     * One drawable is passed to each of Q, M and O. The fade lasts 0 ms, so images appear without
     * animation. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
     */
    public static DisplayImageOptions getRankAdOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(R.mipmap.icon_h_rank_ad)
                .M(R.mipmap.icon_h_rank_ad)
                .O(R.mipmap.icon_h_rank_ad).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).u();
        return options;
    }

    public static DisplayImageOptions getAdMarkOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(R.mipmap.icon_ad_mark)
                .M(R.mipmap.icon_ad_mark)
                .O(R.mipmap.icon_ad_mark).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).u();
        return options;
    }

    /**
     * An 800 ms fade runs for network and disk loads but not for memory-cache hits, since the last
     * displayer flag is false.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(R.mipmap.mhr_ic_default)
                .M(R.mipmap.mhr_ic_default)
                .O(R.mipmap.mhr_ic_default).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).D(100).u();
        return options;
    }
    /**
     * Same as the default options, but resource id 0 takes the place of each drawable.
     */
    public static DisplayImageOptions getBlankOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(0)
                .M(0)
                .O(0).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).D(100).u();
        return options;
    }
    public static DisplayImageOptions getBlankNoFadeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(0)
                .M(0)
                .O(0).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).u();
        return options;
    }
    /**
     * NONE keeps the decoded image at full size, so large images cost more memory than with
     * EXACTLY.
     */
    public static DisplayImageOptions getDefaultNoScaleOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(R.mipmap.mhr_ic_default)
                .M(R.mipmap.mhr_ic_default)
                .O(R.mipmap.mhr_ic_default).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).D(100).u();
        return options;
    }
    /**
     * Same as getDefaultNoScaleOptions except for the drawable.
     */
    public static DisplayImageOptions getDefaultOtherOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .Q(R.mipmap.mhr_ic_default_other)
                .M(R.mipmap.mhr_ic_default_other)
                .O(R.mipmap.mhr_ic_default_other).y(true)
                .w(true)
                .imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).D(100).u();
        return options;
    }
}

/*
 * Prebuilt Universal Image Loader display options. Every set caches in memory and on disk, decodes
 * to RGB_565, and uses a FadeInBitmapDisplayer whose flags animate network and disk loads but not
 * memory hits. The sets differ in fallback drawable, fade length (0 or 800 ms), scale type and an
 * optional 100 ms delay before loading. Each call builds a new options object.
 */
package com.soltetia.cartoon.common.factory;

import android.graphics.Bitmap;

import com.manga.mangaxan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageOptions {
    public ImageOptions() {
    }

    public static final String filePrefix = "file://";

    /**
     * One drawable serves as the loading, empty-uri and failure image. The fade lasts 0 ms, so images appear without
     * animation. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
     */
    public static DisplayImageOptions getRankAdOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_h_rank_ad)
                .showImageForEmptyUri(R.mipmap.icon_h_rank_ad)
                .showImageOnFail(R.mipmap.icon_h_rank_ad).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Same settings as getRankAdOptions, with the ad mark drawable as every fallback.
     */
    public static DisplayImageOptions getAdMarkOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_ad_mark)
                .showImageForEmptyUri(R.mipmap.icon_ad_mark)
                .showImageOnFail(R.mipmap.icon_ad_mark).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * EXACTLY scales the decoded image down to the target size. The 800 ms fade runs for network
     * and disk loads, and loading starts 100 ms after the request.
     */
    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.mhr_ic_default)
                .showImageForEmptyUri(R.mipmap.mhr_ic_default)
                .showImageOnFail(R.mipmap.mhr_ic_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
    }
    /**
     * Resource id 0 sets no drawable while loading, for an empty uri, or on failure.
     */
    public static DisplayImageOptions getBlankOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
    }
    /**
     * Like getBlankOptions but with no fade and no loading delay, so images appear at once.
     */
    public static DisplayImageOptions getBlankNoFadeOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(0, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    /**
     * ImageScaleType.NONE decodes without downsampling, so large images take more memory than with
     * EXACTLY.
     */
    public static DisplayImageOptions getDefaultNoScaleOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.mhr_ic_default)
                .showImageForEmptyUri(R.mipmap.mhr_ic_default)
                .showImageOnFail(R.mipmap.mhr_ic_default).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
    }
    /**
     * Same as getDefaultNoScaleOptions, but with the other default drawable as every fallback.
     */
    public static DisplayImageOptions getDefaultOtherOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.mhr_ic_default_other)
                .showImageForEmptyUri(R.mipmap.mhr_ic_default_other)
                .showImageOnFail(R.mipmap.mhr_ic_default_other).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(800, true, true,
                        false)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
    }
}

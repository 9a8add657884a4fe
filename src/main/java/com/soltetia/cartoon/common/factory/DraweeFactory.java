/*
 * Builds Fresco controllers and drawee hierarchies for image views. buildController ties one image
 * load to an optional progress bar and a Handler. When the final image arrives or loading fails,
 * the bar is hidden and any pending hideProgressMessage is removed from the handler, so a delayed
 * hide posted elsewhere does not fire later. The hierarchy methods each pair a placeholder and a
 * failure drawable with a scale type.
 */
package com.soltetia.cartoon.common.factory;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.view.RoundProgressBarWidthNumber;
import com.manga.mangaxan.R;

/**
 * 图片加载设置控制类
 **/
public class DraweeFactory {

    /**
     * Both listener callbacks remove messages with this code, so code that posts a delayed hide
     * must use the same value for that removal to reach it.
     */
    public static final int hideProgressMessage = 0x110;

    /**
     * handler must be non-null, since both callbacks call removeMessages on it. When hideProgress
     * is true, a final image resets the bar to 0 instead of 100.
     */
    public static DraweeController buildController(final RoundProgressBarWidthNumber progressBar, final Handler handler,
            String imageUrl, final boolean hideProgress) {

        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (!hideProgress) {
                    if (progressBar != null) {
                        // Only a visible bar is changed, so a bar that is already hidden keeps its
                        // last progress.
                        if (progressBar.getVisibility() != View.INVISIBLE) {
                            progressBar.setProgress(100);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                handler.removeMessages(hideProgressMessage);

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                LogUtils.logThrowable(throwable);

                if (progressBar != null) {
                    if (progressBar.getVisibility() != View.INVISIBLE) {
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                handler.removeMessages(hideProgressMessage);
            }

        };

        // Animated images start playing as soon as they are set, and imageUrl is parsed into a Uri
        // exactly as given.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setUri(Uri.parse(imageUrl));
        return builder.build();
    }

    /**
     * Shows the default image while loading and the error image on failure, both center-cropped;
     * the loaded image keeps the builder's default scale type.
     */
    public static GenericDraweeHierarchy createCenterCropHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.mhr_ic_default),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(context.getResources().getDrawable(R.mipmap.mhr_ic_error),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * The loaded image itself is center-cropped; only the placeholder and failure drawable, the
     * default image in both cases, are stretched with FIT_XY.
     */
    public static GenericDraweeHierarchy createFitXyHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.mhr_ic_default),
                        ScalingUtils.ScaleType.FIT_XY)
                .setFailureImage(context.getResources().getDrawable(R.mipmap.mhr_ic_default),
                        ScalingUtils.ScaleType.FIT_XY)
                .build();
    }
    public static GenericDraweeHierarchy createFitCenterHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.mhr_ic_default),
                        ScalingUtils.ScaleType.FIT_CENTER)
                .setFailureImage(context.getResources().getDrawable(R.mipmap.mhr_ic_error),
                        ScalingUtils.ScaleType.FIT_CENTER)
                .build();
    }
    /**
     * The same default head image serves for both loading and failure.
     */
    public static GenericDraweeHierarchy createHeadHierarchy(Context context) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.icon_def_head),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(context.getResources().getDrawable(R.mipmap.icon_def_head),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .build();
    }

}

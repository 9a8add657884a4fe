/*
 * Fresco postprocessor that checks each decoded bitmap and, when it is taller than the screen,
 * posts a LargeImageUiRunnable to the activity's UI thread so the picture at the stored position
 * switches to the large-image view.
 */
package com.soltetia.cartoon.activities;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.soltetia.cartoon.base.ManhuarenApplication;

// 超过屏幕高度的长图交给LargerImageView显示
class LargeImagePostprocessor extends BasePostprocessor {
    final TopicDetailActivity activity;
    final int position;

    @Override
    public void process(final Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        if (bmp.getHeight() > ManhuarenApplication.getScreenHeight()) {

            activity.runOnUiThread(new LargeImageUiRunnable(this, bmp));
        }
    }

    LargeImagePostprocessor(TopicDetailActivity act, int pos) {
        activity = act;
        position = pos;
    }
}

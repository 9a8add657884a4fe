/*
 * Carries a bitmap from LargeImagePostprocessor to the UI thread and, when run, hands it to the
 * activity's setLargeImage with the postprocessor's picture index.
 */
package com.soltetia.cartoon.activities;

import android.graphics.Bitmap;

// 在主线程把长图设置到对应位置的图片view上
class LargeImageUiRunnable implements Runnable {

    final LargeImagePostprocessor postprocessor;
    final Bitmap bmp;

    LargeImageUiRunnable(LargeImagePostprocessor postprocessor, Bitmap bitmap) {
        this.postprocessor = postprocessor;
        bmp = bitmap;
    }

    @Override
    public void run() {
        postprocessor.activity.setLargeImage(postprocessor.position, bmp);
    }
}

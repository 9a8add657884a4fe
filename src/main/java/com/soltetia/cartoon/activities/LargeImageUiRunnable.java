package com.soltetia.cartoon.activities;

import android.graphics.Bitmap;

// 在主线程把长图设置到对应位置的图片view上
class LargeImageUiRunnable implements Runnable {

    final LargeImagePostprocessor lip;
    final Bitmap bmp;

    LargeImageUiRunnable(LargeImagePostprocessor l, Bitmap b) {
        lip = l;
        bmp = b;
    }

    @Override
    public void run() {
        // Runs on the UI thread; setLargeImage checks the bitmap and the child index itself.
        lip.activity.setLargeImage(lip.position, bmp);
    }
}

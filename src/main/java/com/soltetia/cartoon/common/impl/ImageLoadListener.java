/*
 * Callback that receives a loaded Bitmap together with the ImageView it is meant for.
 */
package com.soltetia.cartoon.common.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
    /**
     *
     * @param imageView 显示图片的ImageView
     * @param loadedImage 加载完成的Bitmap
     */
    void onBitmapLoaded(ImageView imageView, Bitmap loadedImage);
}

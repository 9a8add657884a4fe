/*
 * Retries a failed page load from its retry button, reusing the views and entity held by the
 * ImageLoadListener that installed it.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.View;

import com.soltetia.cartoon.common.image.ReadImageLoader;

/** 重试按钮点击处理。 */
class RetryClickListener implements View.OnClickListener {
    final ImageLoadListener imageLoadListener;

    @Override
    public void onClick(View view) {
        // The retry URL comes from the local lookup rather than from the URI that failed.
        String localUrl = ReadImageLoader.getPageUrlFromLocal(imageLoadListener.entity, true);
        imageLoadListener.readView.loadPageImage(
                imageLoadListener.itemView,
                imageLoadListener.textView,
                imageLoadListener.imageView,
                localUrl,
                imageLoadListener.entity);
    }

    RetryClickListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }
}

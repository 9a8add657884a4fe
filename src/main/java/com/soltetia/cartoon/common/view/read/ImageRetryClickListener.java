package com.soltetia.cartoon.common.view.read;

import android.view.View;

import app.image.ReadImageUtils;

/**
 * Retries a failed page load with the same views and entity.
 */
class ImageRetryClickListener implements View.OnClickListener {
    final PageImageLoadingListener outer;

    ImageRetryClickListener(PageImageLoadingListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The URL is built from the entity again instead of reusing the URI that failed.
        String url = ReadImageUtils.getImageUrl(this.outer.entity, true);
        LeftRightReadView.loadPageImage(this.outer.readView, this.outer.itemView, this.outer.descriptionView, this.outer.image, url, this.outer.entity);
    }
}

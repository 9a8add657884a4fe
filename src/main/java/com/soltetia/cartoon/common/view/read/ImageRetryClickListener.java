/*
 * Retry action for a page whose image failed. Each tap asks ReadImageLoader for the page URL from
 * the listener's entity, then reloads into the same item, description and image views.
 */
package com.soltetia.cartoon.common.view.read;

import android.view.View;

import com.soltetia.cartoon.common.image.ReadImageLoader;

class ImageRetryClickListener implements View.OnClickListener {
    final PageImageLoadingListener outer;

    ImageRetryClickListener(PageImageLoadingListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        String url = ReadImageLoader.getPageUrlFromLocal(this.outer.entity, true);
        this.outer.readView.loadPageImage(this.outer.itemView, this.outer.descriptionView, this.outer.image, url, this.outer.entity);
    }
}

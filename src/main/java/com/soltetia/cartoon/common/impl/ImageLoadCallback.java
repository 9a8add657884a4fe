package com.soltetia.cartoon.common.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a picture that BitmapUtils loaded from a file, on the main thread.
 */
public interface ImageLoadCallback {
    /**
     * @param imageView the view the picture was loaded for
     * @param bitmap    the decoded (reduced) picture
     */
    void onImageLoaded(ImageView imageView, Bitmap bitmap);
}

/*
 * Callback for a bitmap load that reports the loaded bitmap, a failure with its cause, or
 * completion.
 */
package com.soltetia.cartoon.common.image;

import android.graphics.Bitmap;

public interface BitmapLoadListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onFailure(Throwable cause);

    void onCompleted();

}

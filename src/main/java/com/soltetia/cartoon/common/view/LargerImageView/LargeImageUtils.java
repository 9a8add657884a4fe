/*
 * Wraps an already decoded bitmap for LargerImageView.setImage; fromBitmap is the only way to
 * create one, and it rejects null with a NullPointerException.
 */
package com.soltetia.cartoon.common.view.LargerImageView;

import android.graphics.Bitmap;

/**
 * LargerImageView 要显示的图片
 */
public final class LargeImageUtils {

    private final Bitmap bitmap;

    private LargeImageUtils(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 用已解码的位图作为图片来源
     */
    public static LargeImageUtils fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new LargeImageUtils(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

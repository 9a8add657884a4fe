/*
 * A Universal Image Loader ImageAware that passes each loaded bitmap to the reading views' own
 * setImage instead of ImageView.setImageBitmap.
 */
package com.soltetia.cartoon.common.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.soltetia.cartoon.common.view.read.LeftRightReadImageView;
import com.soltetia.cartoon.common.view.read.custom.VerticalImageView;

/**
 * 长图只显示一部分（左半、右半或上面一段）时使用：加载好的整张图交给阅读图片控件切图，
 * 由控件按自己的 location 决定显示哪一段。
 */
public class SliceImageViewAware extends ImageViewAware {

    public SliceImageViewAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // Any view of neither reading type gets the whole bitmap the usual Universal Image Loader
        // way.
        if (view instanceof LeftRightReadImageView) {
            ((LeftRightReadImageView) view).setImage(bitmap);
        } else if (view instanceof VerticalImageView) {
            ((VerticalImageView) view).setImage(bitmap);
        } else {
            super.setImageBitmapInto(bitmap, view);
        }
    }
}

/*
 * Callback that receives a bitmap and, through a separate method, a list of int-array frames.
 */
package com.soltetia.cartoon.common.image;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface BitmapFramesListener {
    
    void onBitmap(Bitmap bitmap);

    void onFrames(ArrayList<int[]> array);

}

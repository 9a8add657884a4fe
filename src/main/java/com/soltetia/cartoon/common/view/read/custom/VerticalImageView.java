/*
 * ImageView for one manga page or a slice of one. load and release clear the shown image, recycle
 * any held cut bitmap and cancel this view's pending image-loader task. load then asks the
 * application's image loader to display uri at the preset size, through SliceImageViewAware for
 * LEFT, RIGHT and TOP and through a plain ImageViewAware otherwise. setImage cuts a full bitmap on
 * a computation thread and delivers the result on the main thread to the OnLoadCompleteListener,
 * while setCutImageBitmap displays a bitmap that is already cut.
 */
package com.soltetia.cartoon.common.view.read.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.common.utils.BitmapUtils2;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.soltetia.cartoon.common.image.SliceImageViewAware;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerticalImageView extends ImageView {

    /**
     * Slice bitmap held by this view; load and release recycle it and drop the reference.
     */
    private Bitmap cutBitmap;
    private Uri imageUri;
    private String uri = "";
    private int presetWidth;
    private int presetHeight;
    private ReadLocationType location = ReadLocationType.NORMAL;
    /**
     * Only setLoad sets this to true; every reset or failure path in this class sets it to false.
     */
    private boolean load = false;
    private int topY = 0;
    private int bottomY = 0;
    private int wh = -1;
    private OnLoadCompleteListener loadComplete;

    public VerticalImageView(Context context) {
        super(context);
    }

    public VerticalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not display the bitmap; it only forwards it to the listener, and without a listener the
     * result is dropped.
     */
    private void setBitmap(Bitmap cutBitmap) {
        if (loadComplete != null) {
            loadComplete.onLoadComplete(this, cutBitmap);
        }
    }

    /**
     * Clearing the image before recycling cutBitmap keeps the view from drawing a recycled bitmap.
     */
    public void load(boolean readMode) {
        load = false;
        //释放缓存的图整体图片
        setImageBitmap(null);

        if (null != cutBitmap && !cutBitmap.isRecycled()) {
            cutBitmap.recycle();
            cutBitmap = null;
        }

        // When shouldSkipLoad returns true, the view stays empty, no new task starts, and an
        // earlier display task is not cancelled.
        if (CommonUtils.shouldSkipLoad(readMode)) return;

        // Cancelling first keeps an earlier, slower request for this view from overwriting the new
        // one.
        ManhuarenApplication.getInstance().imageLoader.cancelDisplayTask(this);
        ImageSize targetSize = new ImageSize(presetWidth, presetHeight);
        com.nostra13.universalimageloader.core.imageaware.ImageViewAware imageAware = null;
        if (location == ReadLocationType.LEFT) {
            imageAware = new SliceImageViewAware(this);
        } else if (location == ReadLocationType.RIGHT) {
            imageAware = new SliceImageViewAware(this);
        } else if (location == ReadLocationType.TOP) {
            imageAware = new SliceImageViewAware(this);
        } else {
            imageAware = new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(this);
        }
        ManhuarenApplication.getInstance().imageLoader.displayImage(uri, imageAware, null, targetSize, null, null);
    }

    /**
     * 释放图资源
     */
    public void release() {
        load = false;
        //释放缓存的图整体图片
        setImageBitmap(null);

        if (null != cutBitmap && !cutBitmap.isRecycled()) {
            cutBitmap.recycle();
            cutBitmap = null;
        }
        ManhuarenApplication.getInstance().imageLoader.cancelDisplayTask(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            load = false;
            LogUtils.error("trying to use a recycled bitmap");
        }
    }

    /**
     * 设置已切好的图
     * @param bitmap 要显示的图
     */
    public void setCutImageBitmap(Bitmap bitmap) {
        // Only non-NORMAL bitmaps are kept in cutBitmap, so load and release recycle slices but
        // never a NORMAL bitmap passed here.
        if (null == bitmap || bitmap.isRecycled()) {
            load = false;
            super.setImageBitmap(null);
        } else {
            //非普通模式时记住该图，释放时回收
            if (location != ReadLocationType.NORMAL) {
                cutBitmap = bitmap;
            }
            setImageBitmap(bitmap);
        }
    }


    /**
     * 垂直方向切图
     * @param image 整张原图
     */
    public void setImage(final Bitmap image) {
        // A null or recycled image clears the view at once without starting the background work.
        if (null == image || image.isRecycled()) {
            load = false;
            super.setImageBitmap(null);
        } else {
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    // Checked again because the image may be recycled before this runs on the
                    // computation thread.
                    if (null != image && !image.isRecycled()) {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        // The halves use integer division: a width of 801 gives 400, so LEFT
                        // covers x 0 to 399 and RIGHT covers x 400 to 799.
                        int centerOffset = width / 2;
                        try {
                            switch (location) {
                                case LEFT:
                                    // 重新创建显示图片
                                    cutBitmap = Bitmap.createBitmap(image, 0, 0,
                                            centerOffset, height);
                                    break;
                                case RIGHT:
                                    // 重新创建显示图片
                                    cutBitmap = Bitmap.createBitmap(image,
                                            centerOffset, 0, centerOffset,
                                            height);
                                    break;
                                case TOP:
                                    // TOP takes rows from topY up to bottomY, so 200 and 1400 give
                                    // a 1200-row strip. A range outside the image makes
                                    // createBitmap throw, which is caught below as a
                                    // RuntimeException.
                                    cutBitmap = Bitmap.createBitmap(image, 0, getTopY(), width,
                                            getBottomY() - getTopY());
                                    break;
                                case NORMAL:
                                    // NORMAL passes the original image on uncut and leaves
                                    // cutBitmap untouched.
                                    subscriber.onNext(image);
                                    return;
                                // Any other location emits nothing, so the listener is not called.
                                default:
                                    return;
                            }
                            subscriber.onNext(cutBitmap);

                        } catch (OutOfMemoryError error) {
                            // On OutOfMemoryError, the whole image rather than the slice is passed
                            // to BitmapUtils2.scaleBitmap at 60% size, so 1000x3000 becomes
                            // 600x1800. A second OutOfMemoryError gives up.
                            try {
                                if (null != image && !image.isRecycled()) {
                                    int w = (int) ((float) width * 0.6f);
                                    int h = (int) ((float) height * 0.6f);
                                    cutBitmap = BitmapUtils2.scaleBitmap(image, w, h);
                                    subscriber.onNext(cutBitmap);
                                } else {
                                    load = false;
                                }
                            } catch (OutOfMemoryError outOfMemoryError) {
                                load = false;
                            }
                        } catch (RuntimeException e) {
                            // Other runtime failures end without an emission, so the listener is
                            // not called.
                            load = false;
                        }
                    } else {
                        load = false;
                    }
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getSubscriber());
        }
    }

    /**
     * onError does nothing, and the source never signals completion; only onNext reaches the
     * listener, and it runs on the main thread because of observeOn.
     */
    @NonNull
    private Subscriber<Bitmap> getSubscriber() {
        return new Subscriber<Bitmap>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(Bitmap bitmap) {
                setBitmap(bitmap);
            }
        };
    }

    public boolean isLoad() {
        return load;
    }

    public int getBottomY() {
        return bottomY;
    }

    public OnLoadCompleteListener getLoadComplete() {
        return loadComplete;
    }

    public ReadLocationType getLocation() {
        return location;
    }

    public int getPresetHeight() {
        return presetHeight;
    }

    public int getPresetWidth() {
        return presetWidth;
    }

    public int getTopY() {
        return topY;
    }

    public String getUri() {
        return uri;
    }

    public Uri getUriImage() {
        return imageUri;
    }

    public int getWh() {
        return wh;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void setLoadComplete(OnLoadCompleteListener loadComplete) {
        this.loadComplete = loadComplete;
    }

    public void setLocation(ReadLocationType location) {
        this.location = location;
    }

    public void setPresetHeight(int presetHeight) {
        this.presetHeight = presetHeight;
    }

    public void setPresetWidth(int presetWidth) {
        this.presetWidth = presetWidth;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUriImage(Uri uriImage) {
        this.imageUri = uriImage;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

    /**
     * Receives each bitmap produced by setImage: a slice, the original image for NORMAL, or the
     * scaled fallback.
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete(ImageView imageView, Bitmap bitmap);
    }
}

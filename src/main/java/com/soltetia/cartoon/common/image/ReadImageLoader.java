/*
 * Shows reader-page bitmaps, optionally cut to the left or right half or to a vertical band, and
 * hands the result to an ImageView or to a BitmapLoadListener on the main thread. It also cuts a
 * page into frames through ImageMarginFinder and chooses a page URL from exported files, local
 * files, the image loader's disk cache or a host list. dispatchBitmapDisplay picks the route by
 * thread. On the main thread, cropping runs on a new thread through an Observable and
 * createObserver. Off the main thread, cropping runs on the calling thread and results are posted
 * through setBitmapAsync or the report helpers. The URL methods share the entity's host index, and
 * calls with isNeedLoadLocation false move it forward.
 */
package com.soltetia.cartoon.common.image;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ReadLocationType;
import com.soltetia.cartoon.common.read.ImageMarginFinder;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.ReadMangaEntity;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.manga.mangaxan.R;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 阅读页图片加载工具
 * 负责位图按位置裁剪显示、分片裁剪以及图片URL的选择。
 */
public class ReadImageLoader {
    /**
     * 将位图显示到ImageView上（支持位置裁剪），不带回调
     */
    public static void displayBitmap(final ImageView imageView, final Bitmap bitmap, final ReadLocationType type,
                                     final int top, final int bottom) {
        // With no listener a usable result goes straight onto the view. top and bottom are read
        // only when type is TOP.
        dispatchBitmapDisplay(imageView, bitmap, type, top, bottom, null);
    }

    /**
     * 带回调的位图显示方法，使调用方可追踪加载完成/失败状态
     *
     * @param imageView 目标ImageView
     * @param bitmap    待显示的位图
     * @param type      图片位置类型（NORMAL/LEFT/RIGHT/TOP）
     * @param listener  加载监听器
     */
    public static void displayBitmapWithCallback(final ImageView imageView, final Bitmap bitmap, final ReadLocationType type,
                                                 final BitmapLoadListener listener) {
        // Passes the full height as the band (0 to height), so a TOP crop keeps the whole bitmap.
        // A null bitmap yields 0 and fails later in the null check.
        dispatchBitmapDisplay(imageView, bitmap, type, 0, bitmap == null ? 0 : bitmap.getHeight(), listener);
    }

    public static void dispatchBitmapDisplay(final ImageView imageView, final Bitmap bitmap, final ReadLocationType type,
                                              final int top, final int bottom, final BitmapLoadListener listener) {
        // Branches on whether the caller is on the main looper, since views may only be touched
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // NORMAL needs no crop, so it is delivered at once and synchronously on the main
            // thread.
            if (type == ReadLocationType.NORMAL) {
                // When a listener is given the view is not touched here; the listener decides what
                // to do with the bitmap.
                if (listener != null) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        if (bitmap == null) {
                            // A null bitmap fails with NullPointerException and a recycled one
                            // with RuntimeException. In every case onCompleted follows the failure
                            // or the loaded call.
                            listener.onFailure(new NullPointerException());
                        } else if (bitmap.isRecycled()) {
                            listener.onFailure(new RuntimeException());
                        }
                    } else {
                        listener.onBitmapLoaded(bitmap);
                    }
                    listener.onCompleted();
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
            }else {

                // Cropping runs on a fresh thread so the main thread is not blocked by
                // createBitmap. The result is observed back on the main thread through
                // createObserver.
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        // The subscriber is passed as the observer, so cropAndDeliver emits into
                        // the stream instead of posting. The listener is left null here because
                        // createObserver already holds it.
                        cropAndDeliver(imageView, bitmap, type, top, bottom, subscriber,null);
                        subscriber.unsubscribe();
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createObserver(imageView, listener));

            }
        } else {
            // Already off the main thread: NORMAL is only posted to the main thread, while other
            // types are cropped right here on the caller's thread.
            if (type == ReadLocationType.NORMAL) {
                setBitmapAsync(imageView, bitmap, listener);
            } else {
                // No observer is passed, so results and failures reach the main thread through
                // setBitmapAsync and the report helpers.
                cropAndDeliver(imageView, bitmap, type, top, bottom, null, listener);
            }
        }
    }

    /**
     * Has two delivery modes. With an observer, results go to onNext and failures to onError
     * followed by onCompleted. Without one, everything is posted to the main thread for the view
     * or the listener.
     */
    private static void cropAndDeliver(final ImageView imageView, final Bitmap bitmap, final ReadLocationType type,
                                       final int top, final int bottom, Observer<? super Bitmap> observer,final BitmapLoadListener listener) {
        if (bitmap == null) {
            if (observer != null) {
                observer.onError(new NullPointerException());
                observer.onCompleted();
            } else {
               reportNullBitmap( imageView, listener);
            }
            return;
        }
        if (bitmap.isRecycled()) {
            if (observer != null) {
                observer.onError(new RuntimeException());
                observer.onCompleted();
            } else {
               reportRecycledBitmap(imageView, listener);
            }
            return;
        }
        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();
        // Integer half of the width. For width 1001, centerVector is 500: LEFT takes columns 0 to
        // 499 and RIGHT takes 500 to 999, so the last odd column is dropped.
        int centerVector = picWidth / 2;

        if (type == ReadLocationType.NORMAL) {
            if (observer != null){
                observer.onNext(bitmap);
            }  else {
                setBitmapAsync(imageView, bitmap, listener);
            }
        } else if (type == ReadLocationType.LEFT) {
            Bitmap leftBitmap = Bitmap.createBitmap(bitmap, 0, 0, centerVector, picHeight);
            if (observer != null){
                observer.onNext(leftBitmap);
            }  else {
                setBitmapAsync(imageView, leftBitmap, listener);
            }
        } else if (type == ReadLocationType.RIGHT) {
            Bitmap rightBitmap = Bitmap.createBitmap(bitmap, centerVector, 0, centerVector, picHeight);
            if (observer != null){
                observer.onNext(rightBitmap);
            }  else {
                setBitmapAsync(imageView, rightBitmap, listener);
            }
        } else if (type == ReadLocationType.TOP) {
            // Cuts a full-width band from row top down to row bottom. For example, top 200 and
            // bottom 1000 give an 800-row slice. createBitmap throws IllegalArgumentException
            // unless 0 <= top < bottom <= height.
            Bitmap topBitmap = Bitmap.createBitmap(bitmap, 0, top, picWidth, bottom - top);
            if (observer != null){
                observer.onNext(topBitmap);
            }  else {
                setBitmapAsync(imageView, topBitmap, listener);
            }

        }
    }

    @NonNull
    private static Observer<Bitmap> createObserver(final ImageView imageView, final BitmapLoadListener listener) {
        // Routes each emitted bitmap on the main thread. A usable bitmap goes to the listener if
        // there is one, otherwise onto the view. A null or recycled bitmap is turned into an
        // error.
        return new Observer<Bitmap>() {
            @Override
            public void onNext(Bitmap cropped) {
                if (cropped == null || cropped.isRecycled()) {
                    if (cropped == null) {
                        onError(new NullPointerException());
                    } else if (cropped.isRecycled()) {
                        onError(new RuntimeException());
                    }
                } else {
                    if (listener != null) {
                        listener.onBitmapLoaded(cropped);
                    }else {
                        imageView.setImageBitmap(cropped);
                    }
                }
                // Completion is signalled here after every onNext, because the sources in this
                // class call onNext without onCompleted on success.
                onCompleted();
            }

            @Override
            public void onCompleted() {
                if (listener != null) {
                    listener.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures reach only the listener; without one the view is left unchanged.
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
    }

    /**
     * The body runs on the main thread. Without a listener it sets a usable bitmap on the view;
     * otherwise it notifies the listener, in the order failure or loaded, then completed.
     */
    private static void setBitmapAsync(final ImageView imageView, final Bitmap bitmap, final BitmapLoadListener listener) {
        // Subscribing on the main-thread scheduler posts this body to the main looper. It
        // therefore runs later even when called from the main thread, after the current message
        // finishes.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (listener == null && bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        if (bitmap == null) {
                            listener.onFailure(new NullPointerException());
                        } else if (bitmap.isRecycled()) {
                            listener.onFailure(new RuntimeException());
                        }
                    } else {
                        if (listener != null) {
                            listener.onBitmapLoaded(bitmap);
                        }else {
                            imageView.setImageBitmap(bitmap);
                        }

                    }
                    listener.onCompleted();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Posts a NullPointerException failure and then completion to the main thread. Without a
     * listener nothing happens and the view keeps its previous image.
     */
    private static void reportNullBitmap(final ImageView imageView, final BitmapLoadListener listener) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (listener != null) {
                    listener.onFailure(new NullPointerException());
                    listener.onCompleted();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Same as reportNullBitmap, but reports a RuntimeException for a recycled bitmap.
     */
    private static void reportRecycledBitmap(final ImageView imageView, final BitmapLoadListener listener) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (listener != null) {
                    listener.onFailure(new RuntimeException());
                    listener.onCompleted();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    // ===== 分片拼接 =====

    /**
     * 根据坐标区域进行位图裁剪
     *
     * @param bitmap 原始位图
     * @param infos  切割坐标 [x, y, width, height]
     * @return 裁剪后的位图
     */
    public static Bitmap cropRegion(Bitmap bitmap, int[] infos) {
        // infos must hold at least four values, and the rectangle must lie inside the bitmap, or
        // createBitmap throws. For example, [0, 800, 720, 800] returns the 720x800 area starting
        // at row 800.
        return Bitmap.createBitmap(bitmap, infos[0], infos[1], infos[2], infos[3]);
    }

    /**
     * 在IO线程中对位图进行分片裁剪，结果在主线程显示，订阅保存在ImageView的tag中
     *
     * @param imageView            目标ImageView
     * @param bitmap               原始位图
     * @param entity               当前阅读实体
     * @param listener             加载监听器
     * @param bitmapFramesListener 分片回调
     */
    public static void subscribeSlices(final ImageView imageView, final Bitmap bitmap,final
    ReadMangaEntity entity,
                                       final BitmapLoadListener listener,
                                       final BitmapFramesListener bitmapFramesListener){
       // Slicing runs on the io scheduler and the chosen piece is shown through createObserver on
       // the main thread.
       Subscription subscription = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // Skips all bitmap work if the subscription was already cancelled before the io
                // thread started.
                if (!subscriber.isUnsubscribed()) {
                    sliceAndEmit(bitmap, entity, subscriber, bitmapFramesListener);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createObserver(imageView, listener));
        // The Subscription is kept on the view under this tag id, so code holding the view can
        // retrieve it and unsubscribe.
        imageView.setTag(R.id.iv_slice_read_subscription,subscription);
    }

    private static void sliceAndEmit(Bitmap bitmap, ReadMangaEntity readMangaEntity,
                                     Subscriber<? super Bitmap> subscriber,
                                     BitmapFramesListener bitmapFramesListener) {
        if (bitmap == null) {
            if (subscriber != null) {
                subscriber.onError(new NullPointerException());
                subscriber.onCompleted();
            }
            return;
        }
        if (bitmap.isRecycled()) {
            if (subscriber != null) {
                subscriber.onError(new RuntimeException());
                subscriber.onCompleted();
            }

            return;
        }
        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();
        int centerVector = picWidth / 2;
        Bitmap newPic = null;
        // NORMAL and TOP keep the whole bitmap here, while LEFT and RIGHT take the integer halves
        // as in cropAndDeliver. A TOP page is cut later by slicing, not by a top/bottom band.
        if (readMangaEntity.getPicLocation() == ReadLocationType.NORMAL) {
            newPic = bitmap;
        } else if (readMangaEntity.getPicLocation() == ReadLocationType.TOP) {
            newPic = bitmap;
        } else if (readMangaEntity.getPicLocation() == ReadLocationType.LEFT) {
            newPic = Bitmap.createBitmap(bitmap, 0, 0, centerVector, picHeight);
        } else if (readMangaEntity.getPicLocation() == ReadLocationType.RIGHT) {
            newPic = Bitmap.createBitmap(bitmap, centerVector, 0, centerVector, picHeight);
        }

        // When getType() returns 2 the uncut page is emitted and no slicing is done.
        if (readMangaEntity.getType() == 2) {
            if (subscriber!=null&&!subscriber.isUnsubscribed()) {
                subscriber.onNext(newPic);
            }
            return;
        }

        // No stored rectangles yet, so frames are computed now. The distance passed is the picture
        // height, or the fixed 800 for TOP pages.
        if (readMangaEntity.getBitmapLocation() == null) {
            int distance = newPic.getHeight();
            if (readMangaEntity.getPicLocation() == ReadLocationType.TOP) {
                distance = 800;
            }
            try {
                ArrayList<int[]> frames = ImageMarginFinder.splitIntoSlices(newPic, distance);
                if (bitmapFramesListener != null) {
                    // Frames are used only when a frames listener is given. Then the listener
                    // receives the whole list before any bitmap is emitted.
                    if (frames != null&&!subscriber.isUnsubscribed()) {
                        bitmapFramesListener.onFrames(frames);

                        // An empty frame list shows the page uncut.
                        if (frames.size() <= 0) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(newPic);
                            }
                        } else if (frames.get(0).length == 4) {
                            newPic = cropRegion(newPic, frames.get(0));
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(newPic);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e.getCause());
                // Emitting null makes createObserver report a NullPointerException failure, so the
                // listener still hears of the error.
                subscriber.onNext(null);
            }
        } else {
            // With stored rectangles, getLocationInt selects this piece. An index past the end or
            // a null entry emits nothing.
            if (readMangaEntity.getLocationInt() < readMangaEntity.getBitmapLocation().size()
                    && readMangaEntity.getBitmapLocation().get(readMangaEntity.getLocationInt()) != null) {
                try {
                    Bitmap cropped = cropRegion(newPic, readMangaEntity.getBitmapLocation().get(readMangaEntity.getLocationInt()));
                    if (subscriber!=null&&!subscriber.isUnsubscribed()) {
                        subscriber.onNext(cropped);
                    }
                } catch (Exception e) {
                    LogUtils.logThrowable(e.getCause());
                    // As in the slicing branch, a failed crop becomes a null emission that
                    // createObserver reports as a NullPointerException failure.
                    subscriber.onNext(null);
                }
            }
        }
    }

    // ===== URL选择逻辑 =====

    /**
     * 根据当前 host 下标拼接完整的图片URL，下标越界时使用第一个 host
     *
     * @param entity 阅读实体（提供 readPic, query, hostList, hostCurCount）
     * @return 完整图片URL
     */
    public static String buildPicUrl(ReadMangaEntity entity) {
        // Uses the current host when the index is inside the list, otherwise the first host. With
        // hosts [a, b] and index 5 the URL is a + readPic + query. An empty host list makes get(0)
        // throw.
        if (entity.getHostCurCount() >= 0 && entity.getHostCurCount() < entity.getHostList().size()) {
            return entity.getHostList().get(entity.getHostCurCount()) + entity.getReadPic() + entity.getQuery();
        }
        return entity.getHostList().get(0) + entity.getReadPic() + entity.getQuery();
    }

    /**
     * 获取当前页面的图片URL
     * 优先检查本地文件，其次检查磁盘缓存，最后拼接网络地址；
     * 不使用本地文件时切换到下一个 host
     *
     * @param entity             阅读实体
     * @param isNeedLoadLocation 是否优先使用本地文件
     * @return 图片URL（本地 file:// 或网络地址）
     */
    public static String getPageUrl(ReadMangaEntity entity, boolean isNeedLoadLocation) {
        // With local loading the sources are tried in order: exported file, current local file,
        // old local file, then disk cache, then network.
        if (isNeedLoadLocation) {
            // 先检查已导出的本地资源路径（导出后的章节图片）
            String exportPicPath = MangaPathUtils.getExportPath(entity.getSectionId(), entity.getReadPic());
            if (MangaPathUtils.fileExists(exportPicPath)) {
                return "file://" + exportPicPath;
            }

            boolean localPicExists = MangaPathUtils.fileExists(entity.getReadLocalBase() + entity.getReadLocalPic());
            if (localPicExists) {
                return "file://" + entity.getReadLocalBase() + entity.getReadLocalPic();
            } else if (MangaPathUtils.fileExists(entity.getReadLocalBase() + entity.getReadOldLocalPic())) {
                return "file://" + entity.getReadLocalBase() + entity.getReadOldLocalPic();
            } else {
                // With no usable host list it returns an empty string instead of reaching
                // buildPicUrl.
                if (StringUtils.isEmpty(entity.getHostList())) {
                    return "";
                }
                // The cache key must match, character for character, the URL the image loader
                // downloaded with. Here it is built by buildPicUrl.
                String cacheUrl = buildPicUrl(entity);
                File file = ManhuarenApplication.getInstance().imageLoader.getDiskCache().get(cacheUrl);
                if (file != null && file.exists()) {
                    return "file://" + file.getAbsolutePath();
                }
                // On a cache miss the network URL at the current host is returned, and the host
                // index is not moved.
                return buildPicUrl(entity);
            }
        } else {
            // Moves to the next host and stores it on the entity, so the next call starts there.
            // With 3 hosts the count goes 0 → 1 → 2 and then stays at 2, since 2 + 1 is not below
            // 3. A negative count is not moved, and buildPicUrl then falls back to the first host.
            if (entity.getHostCurCount() >= 0 && entity.getHostCurCount() + 1 < entity.getHostList().size()) {
                entity.setHostCurCount(entity.getHostCurCount() + 1);
                return buildPicUrl(entity);
            }
            return buildPicUrl(entity);
        }
    }

    /**
     * 获取排除指定URL后的图片URL
     * 使用本地文件时跳过与已失败URL相同的本地路径；不使用本地文件时切换到下一个 host
     *
     * @param entity             阅读实体
     * @param canNotUseImgUrl    已失败、需排除的URL
     * @param isNeedLoadLocation 是否使用本地文件
     * @return 可用的本地或网络图片URL
     */
    public static String getPageUrlExcluding(ReadMangaEntity entity, String canNotUseImgUrl, boolean isNeedLoadLocation) {
        if (isNeedLoadLocation) {
            // 检查已导出的本地资源路径（导出后的章节图片）
            String exportPicPath = MangaPathUtils.getExportPath(entity.getSectionId(), entity.getReadPic());
            if (MangaPathUtils.fileExists(exportPicPath) && !StringUtils.isEqual(canNotUseImgUrl, "file://" + exportPicPath)) {
                return "file://" + exportPicPath;
            }

            if (MangaPathUtils.fileExists(entity.getReadLocalBase() + entity.getReadLocalPic())
                    && !StringUtils.isEqual(canNotUseImgUrl, "file://" + entity.getReadLocalBase()
                    + entity.getReadLocalPic())) {
                return "file://" + entity.getReadLocalBase() + entity.getReadLocalPic();
            } else if (MangaPathUtils.fileExists(entity.getReadLocalBase() + entity.getReadOldLocalPic())
                    && !StringUtils.isEqual(canNotUseImgUrl, "file://" + entity.getReadLocalBase()
                    + entity.getReadOldLocalPic())) {
                return "file://" + entity.getReadLocalBase() + entity.getReadOldLocalPic();
            } else {
                // Unlike getPageUrl there is no disk cache check. After the local files are used
                // up, the network URL at the current host is returned without moving the index.
                if (StringUtils.isEmpty(entity.getHostList())) {
                    return "";
                }
                return buildPicUrl(entity);
            }
        } else {
            // Advances the host the same way as getPageUrl, so the failed URL is replaced by the
            // next host's address whenever one remains.
            if (entity.getHostCurCount() >= 0 && entity.getHostCurCount() + 1 < entity.getHostList().size()) {
                entity.setHostCurCount(entity.getHostCurCount() + 1);
                return buildPicUrl(entity);
            }
            return buildPicUrl(entity);
        }
    }

    /**
     * 获取图片URL，优先使用本地文件，不检查磁盘缓存
     * 无本地文件时拼接网络地址；不使用本地文件时切换到下一个 host
     *
     * @param entity             阅读实体
     * @param isNeedLoadLocation 是否使用本地文件
     * @return 本地或网络图片URL
     */
    public static String getPageUrlFromLocal(ReadMangaEntity entity, boolean isNeedLoadLocation) {
        if (isNeedLoadLocation) {
            // 检查已导出的本地资源路径（导出后的章节图片）
            String exportPicPath = MangaPathUtils.getExportPath(entity.getSectionId(), entity.getReadPic());
            if (MangaPathUtils.fileExists(exportPicPath)) {
                return "file://" + exportPicPath;
            }

            if (MangaPathUtils.fileExists(entity.getReadLocalBase() + entity.getReadLocalPic())) {
                return "file://" + entity.getReadLocalBase() + entity.getReadLocalPic();
            } else if (MangaPathUtils.fileExists(entity.getReadLocalBase() + entity.getReadOldLocalPic())) {
                return "file://" + entity.getReadLocalBase() + entity.getReadOldLocalPic();
            } else {
                if (StringUtils.isEmpty(entity.getHostList())) {
                    return "";
                }
                return buildPicUrl(entity);
            }
        } else {
            // Advances the stored host index exactly as getPageUrl does, stopping at the last
            // host.
            if (entity.getHostCurCount() >= 0 && entity.getHostCurCount() + 1 < entity.getHostList().size()) {
                entity.setHostCurCount(entity.getHostCurCount() + 1);
                return buildPicUrl(entity);
            }
            return buildPicUrl(entity);
        }
    }
}

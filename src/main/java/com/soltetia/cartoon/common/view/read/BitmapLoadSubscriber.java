/*
 * Receives the outcome of one image-pipeline bitmap request for a reader page and hands it to
 * LeftRightReadView. Cancellation and failure may arrive on a background thread, so they run
 * directly when already on the main looper and are otherwise posted to it through CancelDispatcher
 * or FailureDispatcher. A new result is passed on from whatever thread delivers it.
 */
package com.soltetia.cartoon.common.view.read;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.soltetia.cartoon.entity.ReadMangaEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/** 阅读页位图加载结果回调处理。 */
class BitmapLoadSubscriber extends BaseBitmapDataSubscriber {
    final LeftRightReadView readView;
    final TextView textView;
    final LeftRightReadImageView imageView;
    final ReadMangaEntity entity;
    final DataSource dataSource;
    final Uri uri;

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            readView.onLoadComplete();
        } else {
            // Subscribing on the Android main-thread scheduler makes CancelDispatcher.call run
            // there; the observable emits nothing and exists only to switch threads.
            Observable.create(new CancelDispatcher(this))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    @Override
    public void onFailureImpl(
            DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            readView.onImageFailed(dataSource, uri, imageView, entity, textView);
        } else {
            Observable.create(new FailureDispatcher(this, dataSource))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        readView.loadBitmapIntoView(bitmap, textView, imageView, entity);
        // The data source is closed only after the bitmap has been handed over, since closing
        // releases the result the bitmap belongs to.
        dataSource.close();
    }

    BitmapLoadSubscriber(
            LeftRightReadView readView,
            TextView textView,
            LeftRightReadImageView imageView,
            ReadMangaEntity entity,
            DataSource dataSource,
            Uri uri) {
        this.readView = readView;
        this.textView = textView;
        this.imageView = imageView;
        this.entity = entity;
        this.dataSource = dataSource;
        this.uri = uri;
    }
}

/*
 * Receives the result of a Fresco bitmap request for one page image and hands it back to the
 * SliceReadView that started it. The fields keep the item view, image view, page entity, listener
 * and URI of the request. A decoded bitmap goes to onImageDecoded and a failure goes to
 * handleLoadFailure. A failure reported off the main thread is moved onto it through
 * RetryOnSubscribe.
 */
package com.soltetia.cartoon.common.view.read;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.Nullable;


import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.soltetia.cartoon.common.image.BitmapLoadListener;
import com.soltetia.cartoon.entity.ReadMangaEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class ImageSubscriber extends BaseBitmapDataSubscriber {
    final SliceReadView readView;
    final SliceItemView itemView;
    final LeftRightReadImageView imageView;
    final ReadMangaEntity entity;
    final BitmapLoadListener listener;
    final Uri uri;

    ImageSubscriber(SliceReadView readView, SliceItemView itemView, LeftRightReadImageView imageView,
                    ReadMangaEntity entity, BitmapLoadListener listener, Uri uri) {
        this.readView = readView;
        this.itemView = itemView;
        this.imageView = imageView;
        this.entity = entity;
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // The bitmap is annotated nullable and is passed on unchecked.
        readView.onImageDecoded(itemView, imageView, bitmap, entity, listener);
    }

    @Override
    public void onFailureImpl(final DataSource dataSource) {
        // Once the data source is closed, the failure is dropped and nothing is reported.
        if (dataSource.isClosed()) {
            return;
        }
        // handleLoadFailure runs on the main thread in both branches. Off it, the call is wrapped
        // in an Observable subscribed on the Android main-thread scheduler, so
        // RetryOnSubscribe.call runs there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            readView.handleLoadFailure(dataSource, uri, listener, entity, itemView, imageView);
        } else {
            Observable.create(new RetryOnSubscribe(this, dataSource)).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}

/*
 * Receives the decoded bitmap or the failure for one page request started by
 * SliceReadView.loadImage and routes it back to that view. It carries the item view, image view,
 * entity, listener and URI that the request was made for. A success goes straight to
 * onImageDecoded; a failure goes to handleLoadFailure on the main thread, either directly or
 * through DeferredFailureHandler.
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

class ImageLoadSubscriber extends BaseBitmapDataSubscriber {

    final ReadMangaEntity entity;
    final BitmapLoadListener listener;
    final Uri uri;
    final LeftRightReadImageView imageView;
    final SliceItemView itemView;
    final SliceReadView readView;

    ImageLoadSubscriber(SliceReadView sliceReadView, SliceItemView itemView, LeftRightReadImageView imageView, ReadMangaEntity entity, BitmapLoadListener listener, Uri uri) {
        this.readView = sliceReadView;
        this.itemView = itemView;
        this.imageView = imageView;
        this.entity = entity;
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        readView.onImageDecoded(itemView, imageView, bitmap, entity, listener);

    }

    @Override
    public void onFailureImpl(final DataSource dataSource) {
        // A closed data source is ignored, so neither a retry nor a failure callback follows it.
        if (dataSource.isClosed()) {
            return;
        }

        // Callbacks arrive on whatever thread delivers them, because loadImage subscribes with
        // CallerThreadExecutor; failure handling touches views and may start a new load, so when
        // not on the main looper it is posted there through DeferredFailureHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            readView.handleLoadFailure(dataSource, uri, listener, entity, itemView, imageView);
        } else {
            Observable.create(new DeferredFailureHandler(this, dataSource)).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }

    }

    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }

}

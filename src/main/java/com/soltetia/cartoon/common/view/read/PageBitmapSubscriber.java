/*
 * Receives the decoded bitmap for one page from the Fresco pipeline and routes each outcome to the
 * read view. A result is drawn into the page image, a failure goes to the read view's failure
 * handler, and a cancellation ends the loading state. The views, entity, data source and uri are
 * kept in fields so the two helper Observable bodies can read them through their outer reference.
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

class PageBitmapSubscriber extends BaseBitmapDataSubscriber {

    PageBitmapSubscriber(LeftRightReadView readView, TextView descriptionView, LeftRightReadImageView image, ReadMangaEntity readMangaEntity, DataSource source, Uri uri) {
        this.readView = readView;
        this.descriptionView = descriptionView;
        this.image = image;
        this.entity = readMangaEntity;
        this.source = source;
        this.uri = uri;
    }

    final LeftRightReadView readView;
    final TextView descriptionView;
    final LeftRightReadImageView image;
    final ReadMangaEntity entity;
    final DataSource source;
    final Uri uri;

    // callbacks may arrive off the main thread; view work is moved onto it
    @Override
    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.readView.onLoadComplete();
        } else {
            // subscribeOn the main-thread scheduler runs the helper's call on the main looper; the
            // helper never emits, so the bare subscribe just triggers it.
            Observable.create(new CancellationSubscriber(this)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        // The failure handler receives the data source passed to this callback, not the one
        // captured at construction.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.readView.onImageFailed(dataSource, this.uri, this.image, this.entity, this.descriptionView);
        } else {
            Observable.create(new FailureDispatchSubscriber(this, dataSource)).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        // Draws the bitmap, which may be null, then closes the data source captured at
        // construction.
        this.readView.loadBitmapIntoView(bitmap, this.descriptionView, this.image, this.entity);
        this.source.close();
    }
}

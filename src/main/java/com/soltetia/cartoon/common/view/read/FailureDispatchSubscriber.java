/*
 * Observable body that the bitmap subscriber runs on the main thread when a load fails off it. It
 * passes the failed data source, plus the subscriber's uri, image, entity and description view, to
 * the read view's failure handler. It emits nothing to its subscriber.
 */
package com.soltetia.cartoon.common.view.read;

import com.facebook.datasource.DataSource;

import rx.Observable;
import rx.Subscriber;

class FailureDispatchSubscriber implements Observable.OnSubscribe<String> {
    final PageBitmapSubscriber outer;
    final DataSource source;

    FailureDispatchSubscriber(PageBitmapSubscriber outer, DataSource source) {
        this.outer = outer;
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        this.outer.readView.onImageFailed(this.source, this.outer.uri, this.outer.image, this.outer.entity, this.outer.descriptionView);
    }
}

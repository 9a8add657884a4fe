/*
 * Runs an ImageSubscriber's load-failure handling when subscribed. It reads the views, entity,
 * listener and URI from that subscriber's fields and takes the failed source from its own field.
 */
package com.soltetia.cartoon.common.view.read;

import com.facebook.datasource.DataSource;

import rx.Observable;
import rx.Subscriber;

class RetryOnSubscribe implements Observable.OnSubscribe<String> {
    final ImageSubscriber imageSubscriber;
    final DataSource source;

    RetryOnSubscribe(ImageSubscriber imageSubscriber, DataSource source) {
        this.imageSubscriber = imageSubscriber;
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        // Nothing is emitted and the subscriber is never completed; only this side effect matters.
        imageSubscriber.readView.handleLoadFailure(source, imageSubscriber.uri,
                imageSubscriber.listener, imageSubscriber.entity, imageSubscriber.itemView,
                imageSubscriber.imageView);
    }
}

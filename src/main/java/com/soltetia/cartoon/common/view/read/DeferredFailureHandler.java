/*
 * An RxJava source that, when subscribed, passes the failed data source and the owning
 * ImageLoadSubscriber's load state to SliceReadView.handleLoadFailure; it emits nothing, so it
 * serves only to run that call on whichever scheduler it is subscribed on.
 */
package com.soltetia.cartoon.common.view.read;

import com.facebook.datasource.DataSource;

import rx.Observable;
import rx.Subscriber;

class DeferredFailureHandler implements Observable.OnSubscribe<String> {

    final DataSource dataSource;

    final ImageLoadSubscriber owner;

    DeferredFailureHandler(ImageLoadSubscriber owner, DataSource dataSource) {
        this.owner = owner;
        this.dataSource = dataSource;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        owner.readView.handleLoadFailure(dataSource, owner.uri, owner.listener, owner.entity, owner.itemView, owner.imageView);
    }

}

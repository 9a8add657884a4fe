/*
 * Observable body that the bitmap subscriber runs on the main thread after a cancellation, ending
 * the read view's loading state; it emits nothing.
 */
package com.soltetia.cartoon.common.view.read;

import rx.Observable;
import rx.Subscriber;

class CancellationSubscriber implements Observable.OnSubscribe<String> {
    final PageBitmapSubscriber outer;

    CancellationSubscriber(PageBitmapSubscriber outer) {
        this.outer = outer;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        this.outer.readView.onLoadComplete();
    }
}

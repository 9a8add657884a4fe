/*
 * Runs the reader's load-complete handling for a cancelled bitmap request once subscribed on the
 * main thread, emitting nothing to its subscriber.
 */
package com.soltetia.cartoon.common.view.read;

import rx.Observable;
import rx.Subscriber;

/** 在主线程处理位图加载取消。 */
class CancelDispatcher implements Observable.OnSubscribe<String> {
    final BitmapLoadSubscriber bitmapLoadSubscriber;

    CancelDispatcher(BitmapLoadSubscriber bitmapLoadSubscriber) {
        this.bitmapLoadSubscriber = bitmapLoadSubscriber;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        bitmapLoadSubscriber.readView.onLoadComplete();
    }
}

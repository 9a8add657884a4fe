/*
 * Carries a failed bitmap request to the main thread. When subscribed there, call passes the
 * failing data source plus the page's uri, image view, entity and text view to the reader's
 * failure handler, emitting nothing.
 */
package com.soltetia.cartoon.common.view.read;

import com.facebook.datasource.DataSource;

import rx.Observable;
import rx.Subscriber;

/** 在主线程处理位图加载失败。 */
class FailureDispatcher implements Observable.OnSubscribe<String> {
    final BitmapLoadSubscriber bitmapLoadSubscriber;
    final DataSource dataSource;

    FailureDispatcher(BitmapLoadSubscriber bitmapLoadSubscriber, DataSource dataSource) {
        this.bitmapLoadSubscriber = bitmapLoadSubscriber;
        this.dataSource = dataSource;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        BitmapLoadSubscriber sub = bitmapLoadSubscriber;
        sub.readView.onImageFailed(
                dataSource, sub.uri, sub.imageView, sub.entity, sub.textView);
    }
}

/*
 * Runs as the Observable body started by ApkDownloadListener and asks the service to install the
 * downloaded file, but only if it still exists on disk.
 */
package com.soltetia.cartoon.services;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class ApkInstallSubscriber implements Observable.OnSubscribe<String> {
    final ApkDownloadListener listener;

    ApkInstallSubscriber(ApkDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        if (new File(listener.info.getDownFile()).exists()) {
            listener.service.installApk(listener.info.getDownFile());
        }
    }
}

/*
 * Runs the install step for a finished .apk download: when subscribed, it checks that the
 * listener's file exists and passes its path to the service's installApk, emitting nothing.
 */
package com.soltetia.cartoon.services;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class InstallFileSubscriber implements Observable.OnSubscribe<String> {

    final DownloadStateListener listener;

    InstallFileSubscriber(DownloadStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        if (new File(listener.downFileInfo.getDownFile()).exists()) {
            listener.downloadService.installApk(listener.downFileInfo.getDownFile());
        }
    }
}

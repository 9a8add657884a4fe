/*
 * Adapts java.util.Observer callbacks from MHRDownloadFileChanger into typed download events;
 * instances are registered through DownloadManager2.addObserver. update dispatches on the runtime
 * type of its argument. A String becomes onDownloadIdChanged, a DownFileInfo becomes
 * onDownloadInfoChanged, and each of these runs on the Android main thread. A HashMap whose
 * "source" entry is "async" becomes onAsyncDownloadInfo on a fresh thread. Subclasses must
 * implement the two abstract callbacks; the async one does nothing by default.
 */
package com.soltetia.cartoon.module.download;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DownloadObserver2 implements Observer {
  public abstract void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo);

  public abstract void onDownloadIdChanged(String id);

  public void onAsyncDownloadInfo(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
  }

  @Override
  public void update(Observable observable, final Object arg) {
    // A null argument, or any type not matched below, produces no callback.
    if (arg == null) {
      return;
    }

    if (arg instanceof String) {
      // The rx Observable is used only to move work to another thread: subscribeOn the main
      // scheduler runs call() there. No item is ever emitted, so subscribe() needs no handlers.
      rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
        @Override
        public void call(Subscriber<? super String> subscriber) {

          onDownloadIdChanged(arg.toString());
        }
      }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

    } else if (arg instanceof MHRDownloadFileChanger.DownFileInfo) {
      rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
        @Override
        public void call(Subscriber<? super String> subscriber) {

          MHRDownloadFileChanger.DownFileInfo downFileInfo = null;
          if (arg instanceof MHRDownloadFileChanger.DownFileInfo) {
            downFileInfo = (MHRDownloadFileChanger.DownFileInfo) arg;
          }

          if (downFileInfo != null) {
            onDownloadInfoChanged(downFileInfo);
          }
        }
      }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

    } else if (arg instanceof HashMap) {
      final HashMap payload = (HashMap) arg;

      if (payload == null) {
        return;
      }

      // Maps whose "source" is anything other than "async" are dropped. The DownFileInfo is taken
      // from the "downFileInfo" key.
      if ("async".equals(payload.get("source"))) {
        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
          @Override
          public void call(Subscriber<? super String> subscriber) {

            MHRDownloadFileChanger.DownFileInfo downFileInfo = (MHRDownloadFileChanger.DownFileInfo) payload.get("downFileInfo");
            if (downFileInfo != null) {
              onAsyncDownloadInfo(downFileInfo);
            }
          }
        }).subscribeOn(Schedulers.newThread()).subscribe();
      }
    }
  }
}

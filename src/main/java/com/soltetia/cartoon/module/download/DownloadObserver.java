/*
 * Adapts java.util.Observer to DownloadManager: only DownloadQueueBean arguments reach
 * onTaskChanged, and any other argument, null included, is ignored.
 */
package com.soltetia.cartoon.module.download;

import java.util.Observable;
import java.util.Observer;

public abstract class DownloadObserver implements Observer{
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof DownloadManager.DownloadQueueBean) {
            onTaskChanged((DownloadManager.DownloadQueueBean) arg);
        }
    }

    public abstract void onTaskChanged(DownloadManager.DownloadQueueBean queueBean);
}

/*
 * Base for observers of DownloadStateManager, whose update turns the Observable argument into one
 * of five callbacks. A null argument, sent by the bulk start and pause methods and by
 * notifyUpdate, delivers the whole configuration map. The ACTION_UPDATE string, sent when a task
 * is removed, calls onUpdate. A configuration is routed by its done flag and its status.
 */
package com.brinotor.download.core;

import com.brinotor.download.exception.DownloadException;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class DownloadObserver implements Observer {

    public abstract void onLoaded(HashMap<String, DownloadFileConfiguration> configurations);

    public void onUpdate()
    {

    }


    public abstract void onProgress(DownloadFileConfiguration configuration);

    public void onCompleted(DownloadFileConfiguration configuration)
    {

    }

    public abstract void onError(DownloadFileConfiguration configuration, DownloadException exception);

    @Override
    public void update(Observable o, Object arg)
    {
        // Null must be tested first because the equals call below would throw on it.
        if (arg == null)
        {
            onLoaded(DownloadStateManager.getInstance().getConfigurations());
        }
        else if(arg.equals(DownloadStateManager.ACTION_UPDATE)){
            onUpdate();
        }
        else if (arg instanceof DownloadFileConfiguration)
        {
            DownloadFileConfiguration temConfiguration = (DownloadFileConfiguration) arg;
            if(temConfiguration.isDone()){
                onCompleted(temConfiguration);
            }else{
                // 6 is the status DownloadTaskExecutor.onError writes, so only errored downloads
                // reach onError.
                if (temConfiguration.getDownloadEntity().getStatus() == 6)
                {
                    onError(temConfiguration, temConfiguration.getDownloadException());
                }
                else
                {
                    onProgress(temConfiguration);
                }
            }

        }
    }
}

/*
 * Process-wide registry of downloads built on java.util.Observable, mapping entity ids to
 * configurations and task ids to DownloadTask. Control methods rewrite the entity's numeric status
 * (1 in startTask and startAll, 2 in the pause methods, 5 in resumeTask) and then notify
 * observers. A single-task change passes that task's configuration, and a bulk change passes null
 * so DownloadObserver reloads the whole map. configLock guards writes to the configuration map and
 * observerLock guards the task map. Each notification is preceded by setChanged, because
 * Observable ignores notifyObservers unless the changed flag is set.
 */
package com.brinotor.download.core;

import com.brinotor.download.entities.DownloadEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class DownloadStateManager extends Observable
{
    public final static String ACTION_UPDATE="updata_action";
    private HashMap<String, DownloadFileConfiguration> configurations;
    private HashMap<String,DownloadTask>tasks;
    private final  Object observerLock = new Object();
    private final  Object configLock = new Object();

    private static DownloadStateManager instance;

    private DownloadStateManager()
    {
        this.configurations=new HashMap<String, DownloadFileConfiguration>();
        this.tasks=new HashMap<String, DownloadTask>();
    }

    public static DownloadStateManager getInstance()
    {
        if (instance == null)
        {
            synchronized (DownloadStateManager.class)
            {
                if (instance == null)
                {
                    instance = new DownloadStateManager();
                }
            }
        }
        return instance;
    }


    private void updateStatus(String nId, int status)
    {
        // An unknown id or a missing entity makes this a no-op; the status is written into the
        // existing entity, so the put below stores the same object under the same key again.
        DownloadFileConfiguration originConfig=configurations.get(nId);
        if(originConfig==null)
        {
            return;
        }
        DownloadEntity entity=originConfig.getDownloadEntity();
        if(entity!=null)
        {
            if(status==5)
            {
                // 设置为恢复下载状态
                originConfig.setResume(true);
            }
            entity.setStatus(status);
            synchronized (configLock){
                configurations.put(nId,originConfig);
            }
        }
    }

    protected void addConfiguration(DownloadFileConfiguration configuration)
    {
        DownloadEntity entity=configuration.getDownloadEntity();
        // Entries are only added with a non-null entity and id, which the bulk loops rely on when
        // they call getDownloadEntity without a check; an existing id is overwritten.
        if(entity==null||entity.getId()==null)
        {
            return;
        }else{
            synchronized (configLock){
                configurations.put(entity.getId(),configuration);
            }
        }
    }

    protected void putTask(String nId, DownloadTask task)
    {
        synchronized (observerLock){
            tasks.put(nId,task);
        }
    }

    protected void pauseTask(String nId)
    {
        updateStatus(nId, 2);
        setChanged();
        // If nId is unknown, get returns null and observers receive null, which DownloadObserver
        // treats as a full reload; the same holds for startTask and resumeTask.
        notifyObservers(configurations.get(nId));
    }

    protected void pauseAll()
    {
        synchronized (configLock){
            for(Map.Entry<String,DownloadFileConfiguration> entry:configurations.entrySet())
            {
                entry.getValue().getDownloadEntity().setStatus(2);
            }
        }
        setChanged();
        notifyObservers(null);
    }

    /**
     * 根据前缀暂停下载任务
     * @param prefix 任务 id 前缀
     */
    protected void pauseByPrefix(String prefix){
        synchronized (configLock){
            for(Map.Entry<String,DownloadFileConfiguration> entry:configurations.entrySet())
            {
                // Keys are entity ids; a null prefix makes startsWith throw NullPointerException.
                if(entry.getKey().startsWith(prefix))
                    entry.getValue().getDownloadEntity().setStatus(2);
            }
        }
        setChanged();
        notifyObservers(null);
    }

    protected int getStatus(String nId)
    {
        // Returns -1 when the id is unknown or its configuration has no entity.
        DownloadFileConfiguration originConfig=configurations.get(nId);
        if(originConfig==null)
        {
            return -1;
        }
        DownloadEntity entity = originConfig.getDownloadEntity();
        if(entity!=null)
        {
            return entity.getStatus();
        }
        return -1;
    }

    protected void updateConfiguration(DownloadFileConfiguration configuration)
    {
        // Stores the configuration the same way registerConfiguration does and then notifies
        // observers with it; null input, a missing entity or a missing id returns before any
        // notification.
        if (configuration == null)
        {
            return;
        }

        DownloadEntity entity = configuration.getDownloadEntity();
        if(entity==null||entity.getId()==null)
        {
            return;
        }else{
            synchronized (configLock){
                configurations.put(entity.getId(),configuration);
            }
        }
        setChanged();
        notifyObservers(configuration);
    }

    protected void notifyUpdate()
    {
        setChanged();
        // notifyObservers() with no argument passes null, so observers reload the whole map
        // through onLoaded.
        notifyObservers();
    }


    protected void startTask(String nId)
    {
        updateStatus(nId, 1);
        setChanged();
        notifyObservers(configurations.get(nId));
    }

    protected void startAll(){
        synchronized (configLock){
            for(Map.Entry<String,DownloadFileConfiguration> entry:configurations.entrySet())
            {
                entry.getValue().getDownloadEntity().setStatus(1);
            }
        }
        setChanged();
        notifyObservers(null);
    }

    protected void registerConfiguration(DownloadFileConfiguration configuration)
    {
        DownloadEntity entity = configuration.getDownloadEntity();
        if (entity == null || entity.getId() == null)
        {
            return;
        }
        else
        {
            synchronized (configLock){
                configurations.put(entity.getId(), configuration);
            }
        }
    }

    protected void removeTask(String nId)
    {
        // Only the task map changes; the configuration stays registered, and observers receive
        // ACTION_UPDATE.
        synchronized (observerLock){
            tasks.remove(nId);
        }
        setChanged();
        notifyObservers(ACTION_UPDATE);
    }

    protected void resumeTask(String nId)
    {
        updateStatus(nId, 5);
        setChanged();
        notifyObservers(configurations.get(nId));
    }

    protected int getTaskCount()
    {
        return tasks.size();
    }

    protected DownloadTask getTask(String key)
    {
        return tasks.get(key);
    }

    protected HashMap<String, DownloadFileConfiguration> getConfigurations()
    {
        // Returns the live map itself, so callers see later changes.
        return configurations;
    }
}

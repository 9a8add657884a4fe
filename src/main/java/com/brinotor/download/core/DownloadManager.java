/*
 * Process-wide registry of download state, observable through java.util.Observable. configurations
 * maps entity ids to DownloadFileConfiguration, and tasks maps urls to DownloadTask. The control
 * calls do not touch threads; they only write a status code onto the matching entities and then
 * notify observers. Observers receive the changed configuration, null after bulk changes or
 * unknown urls, UPDATE_ACTION after a task is removed, or no argument from notifyUpdate. Writes to
 * each map hold that map's own lock.
 */
package com.brinotor.download.core;

import com.brinotor.download.entities.DownloadEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Description: 下载管理器
 */
public class DownloadManager extends Observable {

    /** 发现某个下载任务数量变化行为 */
    public static final String UPDATE_ACTION = "updata_action";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DownloadManager instance;

    /**
     * Keyed by DownloadEntity id; pause, resume, stop and getStatus find entries by their entity's
     * url through findConfiguration.
     */
    private HashMap<String, DownloadFileConfiguration> configurations;
    /**
     * Keyed by url, unlike configurations; putTask adds entries and removeTask deletes them.
     */
    private HashMap<String, DownloadTask> tasks;

    /** 任务锁 */
    private final Object taskLock = new Object();
    /** 配置锁 */
    private final Object configLock = new Object();

    private DownloadManager() {

        configurations = new HashMap<>();
        tasks = new HashMap<>();
    }

    public static DownloadManager getInstance() {

        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回当前能从内存中寻找到的下载子任务
     * 
     * @param url
     *            下载链接
     * @return 下载任务
     */
    protected DownloadTask getTask(String url) {

        return tasks.get(url);
    }

    /**
     * 通知Observers 配置已经改变
     * 
     * @param configuration
     *            下载项配置
     */
    protected void updateConfiguration(DownloadFileConfiguration configuration) {

        // Null configurations and entities without an id are dropped without any notification,
        // since there is no key to store them under.
        if (configuration == null) {
            return;
        }

        DownloadEntity downloadEntity = configuration.getDownloadEntity();
        if (downloadEntity == null || downloadEntity.getId() == null) {
            return;
        }

        synchronized (configLock) {
            configurations.put(downloadEntity.getId(), configuration);
        }

        // Observable notifies only after setChanged, so every notify in this class is preceded by
        // it. Observers run on the caller's thread after configLock has been released.
        setChanged();
        notifyObservers(configuration);
    }

    /**
     * 停止所有任务
     */
    protected void stopAllTasks() {

        synchronized (configLock) {
            // Only sets a flag on each entity; nothing here removes entries or touches the tasks
            // map.
            for (Map.Entry<String, DownloadFileConfiguration> configuration : configurations.entrySet()) {
                // 设置终止标识
                configuration.getValue().getDownloadEntity().setStatus(2);
            }
        }
        setChanged();
        notifyObservers(null);
    }

    /**
     * 暂停任务
     * 
     * @param url
     *            下载链接
     */
    protected void pauseTask(String url) {

        // 设置暂停标识
        setStatus(url, 1);

        setChanged();
        // findConfiguration returns null for an unknown url, and observers then get null, just as
        // after a bulk change.
        notifyObservers(findConfiguration(url));
    }

    /**
     * 恢复任务
     * 
     * @param url
     *            下载链接
     */
    protected void resumeTask(String url) {

        // 设置恢复标识
        setStatus(url, 5);

        setChanged();
        notifyObservers(findConfiguration(url));
    }

    /**
     * 终止任务
     */
    protected void stopTask(String url) {

        // 设置终止标识
        setStatus(url, 2);

        setChanged();
        notifyObservers(findConfiguration(url));
    }

    protected void putTask(String url, DownloadTask task) {

        synchronized (taskLock) {
            tasks.put(url, task);
        }
    }

    protected int getStatus(String url) {

        DownloadFileConfiguration configuration = findConfiguration(url);
        if (null == configuration) {
            // -1 means no configuration or entity is known for the url.
            return -1;
        }

        DownloadEntity downloadEntity = configuration.getDownloadEntity();
        if (downloadEntity != null) {
            return downloadEntity.getStatus();
        }

        return -1;
    }

    protected void removeTask(String url) {

        synchronized (taskLock) {
            tasks.remove(url);
        }

        setChanged();
        notifyObservers(UPDATE_ACTION);
    }

    /**
     * The configuration whose entity downloads url, or null; the map is keyed by entity id, which
     * differs from the url whenever an id was set.
     */
    private DownloadFileConfiguration findConfiguration(String url) {

        synchronized (configLock) {
            for (DownloadFileConfiguration configuration : configurations.values()) {
                DownloadEntity downloadEntity = configuration.getDownloadEntity();
                if (downloadEntity != null && url != null && url.equals(downloadEntity.getUrl())) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * Unknown urls are ignored silently. Flag 5 also marks the configuration for resume, and the
     * entry is stored back under its entity id.
     */
    private void setStatus(String url, int statusFlag) {

        DownloadFileConfiguration configuration = findConfiguration(url);
        if (null == configuration) {
            return;
        }

        DownloadEntity downloadEntity = configuration.getDownloadEntity();
        if (downloadEntity == null) {
            return;
        }
        // 恢复标识
        if (statusFlag == 5) {
            configuration.setResume(true);
        }
        downloadEntity.setStatus(statusFlag);
        synchronized (configLock) {
            configurations.put(downloadEntity.getId(), configuration);
        }
    }

    /**
     * Stores without notifying observers, unlike updateConfiguration. putConfiguration below does
     * the same, and both dereference the configuration, so it must not be null.
     */
    protected void storeConfiguration(DownloadFileConfiguration configuration) {

        DownloadEntity downloadEntity = configuration.getDownloadEntity();
        if (downloadEntity == null || downloadEntity.getId() == null) {
            return;
        }

        synchronized (configLock) {
            configurations.put(downloadEntity.getId(), configuration);
        }

    }

    protected void putConfiguration(DownloadFileConfiguration configuration) {

        DownloadEntity downloadEntity = configuration.getDownloadEntity();
        if (downloadEntity == null || downloadEntity.getId() == null) {
            return;
        }

        synchronized (configLock) {
            configurations.put(downloadEntity.getId(), configuration);
        }

    }

    protected int getTaskCount() {

        // Counts entries in the url-keyed task map, not configurations.
        return tasks.size();
    }

    protected void pauseAllTasks() {

        synchronized (configLock) {
            for (Map.Entry<String, DownloadFileConfiguration> configuration : configurations.entrySet()) {
                // 设置暂停标识
                configuration.getValue().getDownloadEntity().setStatus(1);
            }
        }
        setChanged();
        notifyObservers(null);
    }

    /**
     * 通知观察者同步配置表或下载任务list
     */
    protected void notifyUpdate() {

        setChanged();
        // With no argument, observers receive null, just as after the bulk calls.
        notifyObservers();
    }

    protected void stopTasksByPrefix(String prefixKey) {

        synchronized (configLock) {
            for (Map.Entry<String, DownloadFileConfiguration> configuration : configurations.entrySet()) {
                final String key = configuration.getKey();
                // Matches the map key, which is the entity id, so the prefix is compared with ids,
                // not urls.
                if (key.startsWith(prefixKey)) {
                    // 设置终止标识
                    configuration.getValue().getDownloadEntity().setStatus(2);
                }
            }
        }
        setChanged();
        notifyObservers(null);
    }

    protected HashMap<String, DownloadFileConfiguration> getConfigurations() {

        // Returns the live map rather than a copy.
        return configurations;
    }

}

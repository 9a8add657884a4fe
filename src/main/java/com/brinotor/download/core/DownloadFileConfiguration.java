/*
 * Mutable, serializable holder for one download: the DownloadEntity with its id, status and sizes,
 * the listener, the last DownloadException, and flags the engine reads. DownloadTaskExecutor
 * writes status, progress and the exception into it, and DownloadStateManager keys it by the
 * entity's id. The same instance, not a copy, travels through handler messages and observer
 * notifications.
 */
package com.brinotor.download.core;

import com.brinotor.download.entities.DownloadEntity;
import com.brinotor.download.exception.DownloadException;

import java.io.Serializable;

/**
 * 包含以下内容:
 * 1、DownloadEntity 文件下载实体
 * 2、DownloadListener 下载中状态监听和状态改变事件监听回调
 */
public class DownloadFileConfiguration implements Serializable {

    /**
     * Fixed so serialized instances stay readable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 9075751954732917630L;

    private String referer;

    /**
     * Set true by DownloadTaskExecutor just before it notifies observers and set back to false
     * before it posts the handler message; while it is true, DownloadObserver calls onCompleted
     * instead of onProgress or onError.
     */
    private boolean done = false;

    protected int getRetryCount() {
        return retryCount;
    }

    protected boolean isDone() {
        return done;
    }

    protected void setDone(boolean done) {
        this.done = done;
    }

    protected void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 是否继续下载，默认是 false
     */
    private boolean isResume = false;

    private boolean priority = false;
    /*下载失败的数量*/
    private int failureCount = 0;
    /*应该重试的次数*/
    private int retryCount = 0;

    /**
     * 下载线程个数
     */
    private int downloadTaskSize;
    /**
     * 下载文件实体
     */
    private DownloadEntity downloadEntity;
    /**
     * 下载监听器
     */
    private DownloadListener2 downloadListener;
    /**
     * 下载过程中的异常
     */
    private DownloadException downloadException;

    public DownloadEntity getDownloadEntity() {
        return downloadEntity;
    }

    public DownloadException getDownloadException() {
        return downloadException;
    }

    public DownloadListener2 getDownloadListener() {
        return downloadListener;
    }

    public int getDownloadTaskSize() {
        return downloadTaskSize;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public String getReferer() {
        return referer;
    }

    public boolean isPriority() {
        return priority;
    }

    public boolean isResume() {
        return isResume;
    }

    public void setDownloadEntity(DownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
    }

    public void setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setDownloadTaskSize(int downloadTaskSize) {
        this.downloadTaskSize = downloadTaskSize;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * DownloadStateManager sets this to true when resumeTask moves a task to status 5.
     */
    public void setResume(boolean resume) {
        isResume = resume;
    }

    /**
     * Protected, so only code in this package, such as DownloadTaskExecutor.onError, sets the
     * exception.
     */
    protected void setDownloadException(DownloadException downloadException) {
        this.downloadException = downloadException;
    }

    /**
     * Leaves out priority, done, failureCount and retryCount; the entity and listener appear
     * through their own toString.
     */
    @Override
    public String toString() {
        return "DownloadFileConfiguration{" +
                "referer='" + referer + '\'' +
                ", isResume=" + isResume +
                ", downloadTaskSize=" + downloadTaskSize +
                ", downloadEntity=" + downloadEntity +
                ", downloadListener=" + downloadListener +
                ", downloadException=" + downloadException + '}';
    }
}

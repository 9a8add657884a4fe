/*
 * Contract with a single no-argument execute method that returns nothing.
 */
package com.soltetia.cartoon.common.image;

/**
 * 图片加载任务
 */
public interface ImageTask {
    void execute();
}

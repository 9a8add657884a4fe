/*
 * Static pass-through to ReadPreloadModel that starts and stops background page preloading,
 * registers its listener and reads the index and section id it last reached; it keeps no state.
 */
package com.soltetia.cartoon.common.view.read;

import com.soltetia.cartoon.entity.ReadMangaEntity;

import java.util.ArrayList;

/**
 * 阅读预加载门面类
 * 提供对阅读预加载模块的统一访问入口
 */
public class ReadConfigFacade {

    /** 获取当前阅读索引 */
    public static int getCurrentIndex() {
        return ReadPreloadModel.getCurrentIndex();
    }

    /** 获取当前章节ID */
    public static int getCurrentSectionId() {
        return ReadPreloadModel.getCurrentSectionId();
    }

    /** 设置预加载监听器 */
    public static void setPreloadListener(ReadPreloadModel.PreloadListener listener) {
        // Passing null also discards ReadPreloadModel's instance, so later index and section reads
        // return 0.
        ReadPreloadModel.setListener(listener);
    }

    /** 开始预加载 */
    public static void startPreload(ArrayList<ReadMangaEntity> readArr, int curIndex) {
        ReadPreloadModel.startPreload(readArr, curIndex);
    }

    /** 停止预加载 */
    public static void stopPreload() {
        ReadPreloadModel.stopPreload();
    }
}

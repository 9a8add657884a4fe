/*
 * Listener for touches on a manga reading page. onTouch reports which ReadMangaTouch kind
 * occurred, and onScrawl passes the page's ReadMangaEntity.
 */
package com.soltetia.cartoon.common.impl;

import com.soltetia.cartoon.entity.ReadMangaEntity;

public interface IReadMangaTouchListener {
    public enum ReadMangaTouch {
        TOUCH, //点击屏幕
        TOUCH_LEFT, //左翻页
        TOUCH_RIGHT, //右翻页
        TOUCH_CENTER,
        TOUCH_LONG,
    }

    void onTouch(ReadMangaTouch touchType);

    /* 长按页面，进入涂鸦*/
    void onScrawl(ReadMangaEntity readMangaEntity);
}

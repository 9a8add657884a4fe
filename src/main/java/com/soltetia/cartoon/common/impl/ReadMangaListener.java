/*
 * Callback interface for a manga reader: page changes, moving before the first or past the last
 * page, and showing an interstitial.
 */
package com.soltetia.cartoon.common.impl;

import com.soltetia.cartoon.bean.InterstitialMangaBean;
import com.soltetia.cartoon.entity.ReadMangaEntity;

public interface ReadMangaListener {
    /* 当前页改变*/
    void onCurrentPage(ReadMangaEntity entity);
    /* 到了第一页之前，加载上一章*/
    void onPreviousSection(ReadMangaEntity entity);
    /* 到了最后一页之后，加载下一章*/
    void onNextSection(ReadMangaEntity entity);
    /* 展示插屏*/
    void onInterstitial(InterstitialMangaBean bean,boolean isFetched);
}

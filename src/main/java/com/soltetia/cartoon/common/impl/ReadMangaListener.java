package com.soltetia.cartoon.common.impl;

import com.soltetia.cartoon.bean.InterstitialMangaBean;
import com.soltetia.cartoon.entity.ReadMangaEntity;

public interface ReadMangaListener {
    /* 开始看漫画*/
    void onMangaOpened(ReadMangaEntity entity);
    /* 切换章节*/
    void onChapterChanged(ReadMangaEntity entity);
    /* 退出看漫画*/
    void onMangaClosed(ReadMangaEntity entity);
    /* 展示插屏*/
    void onInterstitialShown(InterstitialMangaBean bean,boolean isFetched);
}

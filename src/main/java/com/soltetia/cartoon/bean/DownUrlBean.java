/*
 * Pairs the chapter to fetch, a ReadChapterBean, with its DownInfoBean in mdi; both are stored and
 * returned by reference.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A chapter's download answer: the chapter to fetch and its download info.
 */
public class DownUrlBean implements Serializable {

    /**
     * Serializing needs ReadChapterBean to be Serializable; DownInfoBean already is.
     */
    private static final long serialVersionUID = -3506742808511734861L;
    private ReadChapterBean sectionItem;
    private DownInfoBean mdi;

    public ReadChapterBean getSectionItem() {
        return sectionItem;
    }

    public DownInfoBean getMdi() {
        return mdi;
    }

    public void setSectionItem(ReadChapterBean sectionItem) {
        this.sectionItem = sectionItem;
    }

    public void setMdi(DownInfoBean mdi) {
        this.mdi = mdi;
    }
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMoreChapterNeedCostBean implements Serializable {

    private static final long serialVersionUID = -233210765511685589L;

    public static class ChapterCost implements Serializable {

        private static final long serialVersionUID = -6367525979186072113L;
    }
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMangaHideDetailBean implements Serializable {

    private static final long serialVersionUID = 5197530242061103405L;

    public static class MangasBean implements Serializable {

        private static final long serialVersionUID = -1381706668303615571L;
    }
}

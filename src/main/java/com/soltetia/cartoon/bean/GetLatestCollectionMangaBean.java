package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetLatestCollectionMangaBean implements Serializable {

    private static final long serialVersionUID = 4068194326995283134L;

    public static class Manga implements Serializable {

        private static final long serialVersionUID = 4253579444593025521L;
    }
}

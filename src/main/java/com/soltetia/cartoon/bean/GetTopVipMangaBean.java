package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetTopVipMangaBean implements Serializable {

    private static final long serialVersionUID = 4773402354624703699L;

    public static class Manga implements Serializable {

        private static final long serialVersionUID = -7993594750606900621L;
    }
}

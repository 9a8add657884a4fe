package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetBookListDetailBean implements Serializable {

    private static final long serialVersionUID = 6573366867166014709L;

    public static class Manga implements Serializable {

        private static final long serialVersionUID = 816243311916849878L;
    }
}

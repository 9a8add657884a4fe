package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetHomeV2Bean implements Serializable {

    private static final long serialVersionUID = 6100251537956023864L;

    public static class Banner implements Serializable {

        private static final long serialVersionUID = 6163279314807727545L;
    }

    public static class Menu implements Serializable {

        private static final long serialVersionUID = -262524723062650985L;
    }

    public static class Notice implements Serializable {

        private static final long serialVersionUID = -6788234383709114481L;
    }

    public static class Sections implements Serializable {

        private static final long serialVersionUID = -7495838781749403414L;
    }
}

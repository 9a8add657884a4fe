package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class BannerAdBean implements Serializable {

    private static final long serialVersionUID = -4884677015212845553L;

    public static class Ad implements Serializable {

        private static final long serialVersionUID = 7514729521428905150L;

        public static class Ads implements Serializable {

            private static final long serialVersionUID = 7296066512113070719L;
        }
    }
}

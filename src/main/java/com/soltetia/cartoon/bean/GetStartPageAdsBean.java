package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetStartPageAdsBean implements Serializable {

    private static final long serialVersionUID = 9106021445487077608L;

    public static class Ads implements Serializable {

        private static final long serialVersionUID = -1209880634080114243L;
    }
}

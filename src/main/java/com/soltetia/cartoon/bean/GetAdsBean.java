package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetAdsBean implements Serializable {

    private static final long serialVersionUID = 6952213614546202630L;

    public static class AdsItem implements Serializable {

        private static final long serialVersionUID = -654107830464116953L;
    }
}

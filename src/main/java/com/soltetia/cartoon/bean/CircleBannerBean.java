package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CircleBannerBean implements Serializable {

    private static final long serialVersionUID = -6314406418397001385L;
}

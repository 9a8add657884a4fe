package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CircleSendPostInfoBean implements Serializable {

    private static final long serialVersionUID = -8962436222640946699L;
}

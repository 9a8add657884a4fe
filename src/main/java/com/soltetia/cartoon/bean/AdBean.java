package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AdBean implements Serializable {

    private static final long serialVersionUID = -8935727441361025073L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AdCommDetailBean implements Serializable {

    private static final long serialVersionUID = -6405367705999626371L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class DownUrlBean implements Serializable {

    private static final long serialVersionUID = -3506742808511734861L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetActivityInfoBean implements Serializable {

    private static final long serialVersionUID = -2698066261407757902L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class DownInfoBean implements Serializable {

    private static final long serialVersionUID = -2711314889182058394L;
}

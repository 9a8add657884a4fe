package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class BindAccountBean implements Serializable {

    private static final long serialVersionUID = -1422505639802906731L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CartoonDownloadBean implements Serializable {

    private static final long serialVersionUID = -1477553442220662029L;
}

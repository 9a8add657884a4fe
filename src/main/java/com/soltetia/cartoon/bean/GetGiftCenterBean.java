package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetGiftCenterBean implements Serializable {

    private static final long serialVersionUID = 8243282991846983686L;
}

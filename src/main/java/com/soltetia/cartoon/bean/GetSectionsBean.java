package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetSectionsBean implements Serializable {

    private static final long serialVersionUID = 6010797981197802094L;
}

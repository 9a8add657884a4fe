package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameCommonItemBeans implements Serializable {

    private static final long serialVersionUID = 7878185210803226701L;
}

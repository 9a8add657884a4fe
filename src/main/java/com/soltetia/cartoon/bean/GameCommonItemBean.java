package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameCommonItemBean implements Serializable {

    private static final long serialVersionUID = 2566664574446963303L;
}

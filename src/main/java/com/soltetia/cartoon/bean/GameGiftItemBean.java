package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameGiftItemBean implements Serializable {

    private static final long serialVersionUID = -7038725096835755991L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameGiftCodeBean implements Serializable {

    private static final long serialVersionUID = -7711337269265873131L;
}

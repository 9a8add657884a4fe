package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameCircleBeans implements Serializable {

    private static final long serialVersionUID = -3942902529902930119L;
}

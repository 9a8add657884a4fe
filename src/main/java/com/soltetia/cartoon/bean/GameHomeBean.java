package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameHomeBean implements Serializable {

    private static final long serialVersionUID = -8542951104920806945L;
}

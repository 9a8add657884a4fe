package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameConfigBean implements Serializable {

    private static final long serialVersionUID = -3282735671772067872L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubDetailBean implements Serializable {

    private static final long serialVersionUID = 2521774630302243853L;
}

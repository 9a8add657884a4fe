package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameInfosBean implements Serializable {

    private static final long serialVersionUID = -2871603767681543105L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubsResultBean implements Serializable {

    private static final long serialVersionUID = -2047973100360647505L;
}

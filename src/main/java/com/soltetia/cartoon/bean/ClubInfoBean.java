package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubInfoBean implements Serializable {

    private static final long serialVersionUID = 6737566576050268312L;
}

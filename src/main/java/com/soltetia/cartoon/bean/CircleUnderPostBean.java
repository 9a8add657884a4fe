package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CircleUnderPostBean implements Serializable {

    private static final long serialVersionUID = 6335358238885928430L;
}

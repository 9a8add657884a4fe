package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class FacialBean implements Serializable {

    private static final long serialVersionUID = 4381977013354805081L;
}

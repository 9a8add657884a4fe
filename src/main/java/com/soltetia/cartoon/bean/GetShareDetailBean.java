package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetShareDetailBean implements Serializable {

    private static final long serialVersionUID = -3573374101169716738L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CAddPicsBean implements Serializable {

    private static final long serialVersionUID = 5658211677112796776L;
}

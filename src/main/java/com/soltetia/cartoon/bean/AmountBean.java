package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AmountBean implements Serializable {

    private static final long serialVersionUID = 6853361052121337332L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUserBean implements Serializable {

    private static final long serialVersionUID = 4150042724037800615L;
}

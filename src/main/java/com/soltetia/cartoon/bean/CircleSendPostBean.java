package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CircleSendPostBean implements Serializable {

    private static final long serialVersionUID = 2766781984190060539L;
}

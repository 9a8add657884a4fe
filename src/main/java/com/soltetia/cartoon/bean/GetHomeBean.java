package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetHomeBean implements Serializable {

    private static final long serialVersionUID = 2996157377303430190L;
}

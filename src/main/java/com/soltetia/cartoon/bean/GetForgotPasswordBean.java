package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetForgotPasswordBean implements Serializable {

    private static final long serialVersionUID = -1140325449302518046L;
}

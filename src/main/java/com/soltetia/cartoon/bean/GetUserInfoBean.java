package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUserInfoBean implements Serializable {

    private static final long serialVersionUID = -9075694640725928804L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AddedClubInfoBean implements Serializable {

    private static final long serialVersionUID = 8939636631997821951L;
}

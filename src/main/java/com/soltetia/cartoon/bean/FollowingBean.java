package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class FollowingBean implements Serializable {

    private static final long serialVersionUID = -1751729145105767675L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetFollowersBean implements Serializable {

    private static final long serialVersionUID = 4275767510318115925L;
}

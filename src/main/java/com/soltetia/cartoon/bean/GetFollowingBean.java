package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetFollowingBean implements Serializable {

    private static final long serialVersionUID = 6040246112722612547L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMyVipTopicBean implements Serializable {

    private static final long serialVersionUID = 7981740374595448473L;

    public static class Topic implements Serializable {

        private static final long serialVersionUID = -6136681611978929500L;
    }
}

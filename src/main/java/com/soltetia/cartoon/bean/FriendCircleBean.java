package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class FriendCircleBean implements Serializable {

    private static final long serialVersionUID = 5729961724799798195L;

    public static class Result implements Serializable {

        private static final long serialVersionUID = -1309742802738924530L;
    }
}

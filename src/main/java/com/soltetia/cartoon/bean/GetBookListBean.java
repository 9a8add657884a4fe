package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetBookListBean implements Serializable {

    private static final long serialVersionUID = 6741449010903671909L;

    public static class Book implements Serializable {

        private static final long serialVersionUID = -8304634886831080794L;
    }
}

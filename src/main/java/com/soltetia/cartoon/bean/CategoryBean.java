package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {

    private static final long serialVersionUID = -137598069848975112L;

    public static class Category implements Serializable {

        private static final long serialVersionUID = 5812827782037681168L;
    }
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMessageBean implements Serializable {

    private static final long serialVersionUID = -8208689912541648385L;

    public static class Messages implements Serializable {

        private static final long serialVersionUID = -3111833358397867168L;
    }
}

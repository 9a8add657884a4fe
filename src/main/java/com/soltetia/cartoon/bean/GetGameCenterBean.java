package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetGameCenterBean implements Serializable {

    private static final long serialVersionUID = -5114625778334590997L;

    public static class GameHomeThemeBean implements Serializable {

        private static final long serialVersionUID = 7533559467014967523L;
    }
}

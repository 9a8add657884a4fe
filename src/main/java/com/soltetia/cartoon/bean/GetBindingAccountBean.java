package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetBindingAccountBean implements Serializable {

    private static final long serialVersionUID = 7161049764105489837L;

    public static class HadBind implements Serializable {

        private static final long serialVersionUID = -1148300318656976264L;
    }
}

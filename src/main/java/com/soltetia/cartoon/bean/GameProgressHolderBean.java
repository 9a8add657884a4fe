package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameProgressHolderBean implements Serializable {

    private static final long serialVersionUID = 1165217234017434532L;
}

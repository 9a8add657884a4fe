package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUsersByClubBean implements Serializable {

    private static final long serialVersionUID = 8987891098129316590L;
}

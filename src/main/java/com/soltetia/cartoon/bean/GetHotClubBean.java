package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetHotClubBean implements Serializable {

    private static final long serialVersionUID = 602386156863223433L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetAddedClubBean implements Serializable {

    private static final long serialVersionUID = -2431432554402671825L;
}

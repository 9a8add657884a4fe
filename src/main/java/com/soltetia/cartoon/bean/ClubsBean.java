package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubsBean implements Serializable {

    private static final long serialVersionUID = 5223822548038267273L;
}

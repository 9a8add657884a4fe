package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AdConfigBean implements Serializable {

    private static final long serialVersionUID = -3096829914757836550L;
}

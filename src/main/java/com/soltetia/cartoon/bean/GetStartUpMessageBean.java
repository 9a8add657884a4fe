package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetStartUpMessageBean implements Serializable {

    private static final long serialVersionUID = 6643750622145398986L;
}

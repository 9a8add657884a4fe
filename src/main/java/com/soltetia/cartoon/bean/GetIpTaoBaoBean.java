package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetIpTaoBaoBean implements Serializable {

    private static final long serialVersionUID = -1891005238185090928L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class BarrageConfigBean implements Serializable {

    private static final long serialVersionUID = 5809226703809059369L;
}

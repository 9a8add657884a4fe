package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetRecommendBean implements Serializable {

    private static final long serialVersionUID = -3192814507605376276L;
}

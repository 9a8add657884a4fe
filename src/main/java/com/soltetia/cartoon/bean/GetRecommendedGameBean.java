package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetRecommendedGameBean implements Serializable {

    private static final long serialVersionUID = 7724792893876713248L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameRecommendAdBean implements Serializable {

    private static final long serialVersionUID = 7344840820685440954L;
}

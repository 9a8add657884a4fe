package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class FavoriteClubBean implements Serializable {

    private static final long serialVersionUID = -219752038047534828L;
}

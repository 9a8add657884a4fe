package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetPostsByClubBean implements Serializable {

    private static final long serialVersionUID = 6812776042338941760L;
}

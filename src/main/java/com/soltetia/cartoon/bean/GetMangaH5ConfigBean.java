package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMangaH5ConfigBean implements Serializable {

    private static final long serialVersionUID = 1684418178634589162L;
}

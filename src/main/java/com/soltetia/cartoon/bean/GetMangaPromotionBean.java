package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMangaPromotionBean implements Serializable {

    private static final long serialVersionUID = -2398604907722939600L;
}

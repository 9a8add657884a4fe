package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetSearchMangaBean implements Serializable {

    private static final long serialVersionUID = 5133503369445470059L;
}

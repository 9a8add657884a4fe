package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetPostBean implements Serializable {

    private static final long serialVersionUID = 1761362457056700537L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetKeywordMatchBean implements Serializable {

    private static final long serialVersionUID = -4452993929939438657L;
}

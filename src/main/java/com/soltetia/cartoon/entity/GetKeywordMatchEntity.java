package com.soltetia.cartoon.entity;

import java.io.Serializable;

public class GetKeywordMatchEntity implements Serializable {

    private static final long serialVersionUID = 8657246047742293178L;
}

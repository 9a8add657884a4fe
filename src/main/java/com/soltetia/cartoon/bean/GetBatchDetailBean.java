package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetBatchDetailBean implements Serializable {

    private static final long serialVersionUID = -1416717460690676118L;
}

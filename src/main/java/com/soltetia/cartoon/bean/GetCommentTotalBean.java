package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetCommentTotalBean implements Serializable {

    private static final long serialVersionUID = 8665824774775837118L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMyCommentBean implements Serializable {

    private static final long serialVersionUID = 4608903713917110297L;
}

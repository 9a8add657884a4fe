package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CommentInfoBean implements Serializable {

    private static final long serialVersionUID = 7941611470892980178L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CommentDialogBean implements Serializable {

    private static final long serialVersionUID = 6030764551230478904L;
}

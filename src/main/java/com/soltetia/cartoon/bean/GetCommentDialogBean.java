package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetCommentDialogBean implements Serializable {

    private static final long serialVersionUID = -5489442158961163540L;
}

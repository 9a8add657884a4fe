package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameGiftRecordBean implements Serializable {

    private static final long serialVersionUID = -180580761113958795L;
}

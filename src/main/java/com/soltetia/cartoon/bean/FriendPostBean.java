package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class FriendPostBean implements Serializable {

    private static final long serialVersionUID = -6986808261484010461L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetAditemBean implements Serializable {

    private static final long serialVersionUID = -4179863874187212051L;
}

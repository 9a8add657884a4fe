package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetRgtBean implements Serializable {

    private static final long serialVersionUID = -944467634043749359L;
}

package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMessagesTotalBean implements Serializable {

    private static final long serialVersionUID = 8168723281909398076L;
}

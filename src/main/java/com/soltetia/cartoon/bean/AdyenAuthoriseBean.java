package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AdyenAuthoriseBean implements Serializable {

    private static final long serialVersionUID = -26161301517444284L;
}

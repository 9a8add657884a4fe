package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetHotPostBean implements Serializable {

    private static final long serialVersionUID = -4178245054076105494L;
}

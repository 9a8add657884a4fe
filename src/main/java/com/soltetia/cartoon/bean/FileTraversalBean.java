package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class FileTraversalBean implements Serializable {

    private static final long serialVersionUID = -4153415822090995641L;
}

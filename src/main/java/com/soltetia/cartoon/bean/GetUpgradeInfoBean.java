package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUpgradeInfoBean implements Serializable {

    private static final long serialVersionUID = -4287761590261307094L;
}

package com.melsavex.pay.gangupay;

import java.io.Serializable;

public class GanguPayBean implements Serializable {

    private static final long serialVersionUID = -2035668216932670180L;
}

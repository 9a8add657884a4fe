package com.melsavex.pay.alipay;

import java.io.Serializable;

public class AliPayResult implements Serializable {

    private static final long serialVersionUID = -5774871774606463514L;
}

/*
 * Holds the single tradeCode String from a trade answer; it is null until set and is never checked
 * or parsed here.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Trade answer of the own-trade request for the Huawei channel.
 */
public class HuaWeiOwntradeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tradeCode;

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }
}

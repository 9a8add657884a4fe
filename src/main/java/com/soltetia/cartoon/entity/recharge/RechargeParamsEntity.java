/*
 * Serializable holder for one recharge option: five string fields, each written and read only
 * through its own setter and getter. There is no validation and no default, so any field never set
 * reads back as null.
 */
package com.soltetia.cartoon.entity.recharge;

import java.io.Serializable;

public class RechargeParamsEntity implements Serializable {
    private String displayName;//显示名称
    private String payChannel;//支付渠道
    private String goodsId;//商品ID
    private String goodsName;//商品名称
    /**
     * The amount is kept as text rather than a number, so any parsing or arithmetic is left to the
     * caller.
     */
    private String goodsAmount;//商品金额

    public String getDisplayName() {
        return displayName;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }
}

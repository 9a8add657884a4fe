/*
 * Holds the state of a recharge screen or item, tagged with a RechargeAdapter.ITEM_TYPE. It covers
 * user and product identity, the available goods and info entries with the currently chosen ones,
 * balance and display texts, the agreement flag, and the payment result fields. It has no logic
 * beyond plain getters and setters, so each value is whatever the last setter stored. Fields never
 * set keep Java defaults (null, 0, 0f, false), except itemType. Lists and beans are kept by
 * reference, so the state and its caller share them.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.adapter.RechargeAdapter;
import com.soltetia.cartoon.bean.RechargeGoodsBean;
import com.soltetia.cartoon.bean.RechargeInfoBean;

import java.util.List;

public class RechargeState {

    /**
     * Starts as TYPE_CONTENT, so an instance made with the no-argument constructor and never
     * passed to setItemType reports that type from getItemType.
     */
    private RechargeAdapter.ITEM_TYPE itemType = RechargeAdapter.ITEM_TYPE.TYPE_CONTENT;

    private String userId;

    private String productId;

    private String productName;

    /**
     * defaultGoods and selectedGoods are independent fields. Setting one never changes the other,
     * and neither is checked against goodsList.
     */
    private RechargeGoodsBean defaultGoods;

    private RechargeGoodsBean selectedGoods;

    private String tipText;
    private String footer;

    /**
     * Stays 0f until setDiscount is called, and no range is enforced here.
     */
    private float discount;

    /**
     * Plain int with default 0; the class gives no meaning to particular values.
     */
    private int rechargeType;
    private String notice;

    /**
     * balance and balanceText are stored separately and neither is derived from the other, so a
     * caller that changes the balance must also set balanceText if both are displayed.
     */
    private int balance;
    private String balanceText;
    private String rechargeTip;
    private String couponText;

    private String description;

    private String subtitle;
    private String paymentHint;
    private String currency;

    private String title;
    private List<RechargeGoodsBean> goodsList;
    private List<RechargeInfoBean> infoList;
    /**
     * Not checked to be one of infoList's entries; keeping the two consistent is up to the caller.
     */
    private RechargeInfoBean selectedInfo;
    /**
     * false until setAgreed(true) is called.
     */
    private boolean agreed;
    /**
     * payUrl and orderNo stay null until the caller stores a payment result through their setters.
     */
    private String payUrl;
    private String orderNo;
    private String goodsName;

    public RechargeState() {
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSelectedGoods(RechargeGoodsBean selectedGoods) {
        this.selectedGoods = selectedGoods;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPaymentHint(String paymentHint) {
        this.paymentHint = paymentHint;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBalanceText(String balanceText) {
        this.balanceText = balanceText;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setItemType(RechargeAdapter.ITEM_TYPE itemType) {
        this.itemType = itemType;
    }

    public void setRechargeTip(String rechargeTip) {
        this.rechargeTip = rechargeTip;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show through
     * getGoodsList, and passing null makes getGoodsList return null.
     */
    public void setGoodsList(List<RechargeGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public void setSelectedInfo(RechargeInfoBean selectedInfo) {
        this.selectedInfo = selectedInfo;
    }

    /**
     * Same reference rule as setGoodsList: the list is shared, not copied.
     */
    public void setInfoList(List<RechargeInfoBean> infoList) {
        this.infoList = infoList;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public float getDiscount() {
        return discount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public RechargeGoodsBean getSelectedGoods() {
        return selectedGoods;
    }

    public String getCouponText() {
        return couponText;
    }

    public String getTitle() {
        return title;
    }

    public String getPaymentHint() {
        return paymentHint;
    }

    public String getProductId() {
        return productId;
    }

    public String getTipText() {
        return tipText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getBalanceText() {
        return balanceText;
    }

    public int getBalance() {
        return balance;
    }

    public RechargeAdapter.ITEM_TYPE getItemType() {
        return itemType;
    }

    public String getRechargeTip() {
        return rechargeTip;
    }

    public String getCurrency() {
        return currency;
    }

    public List<RechargeGoodsBean> getGoodsList() {
        return goodsList;
    }

    public RechargeInfoBean getSelectedInfo() {
        return selectedInfo;
    }

    public List<RechargeInfoBean> getInfoList() {
        return infoList;
    }

    public String getNotice() {
        return notice;
    }

    public String getFooter() {
        return footer;
    }

    public RechargeGoodsBean getDefaultGoods() {
        return defaultGoods;
    }

    public String getUserId() {
        return userId;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setDefaultGoods(RechargeGoodsBean defaultGoods) {
        this.defaultGoods = defaultGoods;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}

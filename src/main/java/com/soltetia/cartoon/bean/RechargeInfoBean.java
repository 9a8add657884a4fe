/*
 * Holds one recharge channel: its names, description, icon, badge text, a proxy type number and
 * the list of RechargeGoodsBean offers, with plain getters and setters and no checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Without an explicit serialVersionUID, the JVM computes one from the class shape, so changing
 * members makes copies serialized earlier unreadable.
 */
public class RechargeInfoBean implements Serializable{
	private String description;// 描述
	private String displayName;// 显示名称
	private String iconUrl;// 图标URL
	private String name;// 名称
	/**
	 * Typed as List, so the bean serializes only if the list object actually set here is
	 * Serializable; the getter returns the same list instance.
	 */
	private List<RechargeGoodsBean> rechargeGoods; //充值商品
	private String subscript; // 红点标注信息
	private int supportProxyType; // 支持代理类型
	public String getDescription() {
		return description;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getName() {
		return name;
	}
	
	public List<RechargeGoodsBean> getRechargeGoods() {
		return rechargeGoods;
	}
	public String getSubscript() {
		return subscript;
	}
	public int getSupportProxyType() {
		return supportProxyType;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setRechargeGoods(List<RechargeGoodsBean> rechargeGoods) {
		this.rechargeGoods = rechargeGoods;
	}
	public void setSubscript(String subscript) {
		this.subscript = subscript;
	}
	public void setSupportProxyType(int supportProxyType) {
		this.supportProxyType = supportProxyType;
	}
}

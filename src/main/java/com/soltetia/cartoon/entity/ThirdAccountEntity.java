/*
 * Plain Serializable holder for a third-party account row: name, logo resource id, bind state and
 * account type, read and written only through getters and setters.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

public class ThirdAccountEntity implements Serializable{
	private static final long serialVersionUID = -7419899007068623614L;
	private String thirdName ;//第三方账户名称
	private int logoId;//第三方账户对应logo
	/**
	 * isBind is an int rather than a boolean, so its meaning rests on whatever codes callers store
	 * in it.
	 */
	private int isBind ;
	private int accountType ;
	
	public int getAccountType() {
		return accountType;
	}
	public int getIsBind() {
		return isBind;
	}
	public int getLogoId() {
		return logoId;
	}
	public String getThirdName() {
		return thirdName;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}
	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}
	public void setThirdName(String thirdName) {
		this.thirdName = thirdName;
	}
}

/*
 * Carries the values entered for a user registration: area code, telephone, mailbox, user name,
 * nickname, password, verification code, a key, the registration mode and the phone code verify
 * flag. All members are plain getters and setters, and nothing is checked against the rules for
 * mode or verification.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class RegisterUserBean implements Serializable {
	private static final long serialVersionUID = 6548863178444201367L;
	private String areaCode;
	private String key;
	/**
	 * An unset mode stays 0, which is neither of the two modes listed in the comment.
	 */
	private int mode;// 默认注册方式: 1用户名2手机;
	private String nickName;
	private int phoneCodeVerify;
	private String telephone;
	private String userMailbox;
	private String userName;
	/**
	 * The password is an ordinary non-transient String field, so Java serialization writes it
	 * along with every other field.
	 */
	private String userPassword;
	private String verificationCode;

	public String getAreaCode() {
		return areaCode;
	}

	public String getKey() {
		return key;
	}

	public int getMode() {
		return mode;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPhoneCodeVerify() {
		return phoneCodeVerify;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getUserMailbox() {
		return userMailbox;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneCodeVerify(int phoneCodeVerify) {
		this.phoneCodeVerify = phoneCodeVerify;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUserMailbox(String userMailbox) {
		this.userMailbox = userMailbox;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
	
}

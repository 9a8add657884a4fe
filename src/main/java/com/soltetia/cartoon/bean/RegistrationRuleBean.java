/*
 * Holds the registration rules: which default mode is allowed and whether a phone code is needed.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class RegistrationRuleBean implements Serializable{
	private static final long serialVersionUID = -2879119985421419010L;
	/**
	 * Both fields start at 0 when never set, which the comments give as no registration allowed
	 * and no code needed.
	 */
	private int defaultmode;//默认注册方式	0-不支持注册；1支持默认注册；2支持手机注册
	private int phoneCodeVerify;//手机注册验证码	 0-不需要；1-需要；
			public int getDefaultmode() {
				return defaultmode;
			}
			public int getPhoneCodeVerify() {
				return phoneCodeVerify;
			}
			public void setDefaultmode(int defaultmode) {
				this.defaultmode = defaultmode;
			}
			public void setPhoneCodeVerify(int phoneCodeVerify) {
				this.phoneCodeVerify = phoneCodeVerify;
			}
}

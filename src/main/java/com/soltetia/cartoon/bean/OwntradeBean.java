/*
 * Carries the fields of a payment order or trade request as a flat set of strings, ints, flags, a
 * browser list and an AmountBean, mapped to and from JSON with fastjson. Apart from
 * getEnvironmentTxt, which derives a label from the numeric environment on each call, every
 * accessor just stores or returns its field. Snake_case and camelCase fields with similar names
 * are separate fields with separate JSON names, so setting one never changes the other. This class
 * checks or requires no field; callers decide which subset a given payment route needs.
 */
package com.soltetia.cartoon.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.melsavex.pay.webpay.Browser;

import java.io.Serializable;
import java.util.List;

public class OwntradeBean implements Serializable {
	private String out_trade_no;
	private String v1;
	private String v2;
	private String total_fee;
	private String seller_id;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String payment_type;
	/**
	 * The annotation sets the JSON key to _input_charset, which differs from the Java name
	 * input_charset.
	 */
	@JSONField(name = "_input_charset")
	private String input_charset;
	private String notify_url;
	private String sign_type;
	/**
	 * Stored as given; this class computes or checks no signature.
	 */
	private String sign;
	private String remark;
	private String referer;
	/**
	 * paywayType, payType and paymentType are three independent ints with no conversion between
	 * them.
	 */
	private int paywayType;
	private int payType;
	private int environment;
	/**
	 * Stored and returned by reference; null until setBrowsers is called.
	 */
	private List<Browser> browsers;
	/**
	 * Not linked to the String payment_type above: setPaymentType(1) leaves payment_type
	 * unchanged.
	 */
	private int paymentType;
	private String tradeCode;
	private AmountBean amountBean;
	private String payPluginPacketName;
	/**
	 * package is a Java keyword, so the field is named packageStr and the annotation restores the
	 * JSON key package.
	 */
	@JSONField(name = "package")
	private String packageStr;
	private String noncestr;
	private String timestamp;
	/**
	 * hashKey, noncestr and timestamp are plain strings; the class generates none of them.
	 */
	private String hashKey;
	private String clientId;
	private String payTradeJson;
	private String displayName;

	private String service;
	private String body;

	private String extra;
	/**
	 * Only read inside getEnvironmentTxt, which overwrites it from environment first, so a stored
	 * value never reaches callers.
	 */
	private String environmentTxt;
	/**
	 * notifyUri and notify_url are separate fields, and setting one does not touch the other.
	 */
	private String notifyUri;
	private String developerPayload;
	private String merId;
	private String payUrl;
	private String checkPayStatusUrl;
	private String merchantName;
	private String merchantUserAgreementUri;
	/**
	 * hideBrowser and useEb default to false until set.
	 */
	private boolean hideBrowser;
	private boolean useEb;
	private String introducer;
	private String introduction;
	private String merchantPrivacyPolicyUri;
	
	private String partner;
	/**
	 * amount is a String independent of amountBean; neither is derived from the other.
	 */
	private String amount;
	private String subject;

	/**
	 * Maps environment to a label on every call: 1 gives live, 2 sandbox, 3 mock, and anything
	 * else, including the default 0, gives live. For example, after setEnvironment(2) and then
	 * setEnvironmentTxt("mock"), this returns sandbox, because the stored text is replaced each
	 * time.
	 */
	public String getEnvironmentTxt() {
		if (environment == 1) {
			environmentTxt = "live";
		} else if (environment == 2) {
			environmentTxt = "sandbox";
		} else if (environment == 3) {
			environmentTxt = "mock";
		} else {
			// Unknown codes fall back to live instead of failing.
			environmentTxt = "live";
		}
		return environmentTxt;
	}

	
	public String getService() {
		return service;
	}


	public void setService(String service) {
		this.service = service;
	}


	public String getAmount() {
		return amount;
	}

	public AmountBean getAmountBean() {
		return amountBean;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}


	public String getAppid() {
		return appid;
	}

	public String getBody() {
		return body;
	}

	public List<Browser> getBrowsers() {
		return browsers;
	}

	public String getCheckPayStatusUrl() {
		return checkPayStatusUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getEnvironment() {
		return environment;
	}

	public String getExtra() {
		return extra;
	}

	public String getHashKey() {
		return hashKey;
	}

	public String getInput_charset() {
		return input_charset;
	}

	public String getIntroducer() {
		return introducer;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getMerId() {
		return merId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantPrivacyPolicyUri() {
		return merchantPrivacyPolicyUri;
	}

	public String getMerchantUserAgreementUri() {
		return merchantUserAgreementUri;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public String getNotify_url() {
		return notify_url;
	}

	/**
	 * Declared among the methods; in Java a field's place in the class body has no effect on how
	 * it is used.
	 */
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getPackageStr() {
		return packageStr;
	}

	public String getPartner() {
		return partner;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPayHtml() {
		return payHtml;
	}

	public String getPayPluginPacketName() {
		return payPluginPacketName;
	}

	public String getPayTradeJson() {
		return payTradeJson;
	}

	public int getPayType() {
		return payType;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public int getPaywayType() {
		return paywayType;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public int getPaymentType() {
		return paymentType;
	}

	/**
	 * Declared after its getter, which Java allows; the trailing note gives only the content kind.
	 */
	private String payHtml;// html

	public String getPrepayid() {
		return prepayid;
	}

	public String getReferer() {
		return referer;
	}

	public String getRemark() {
		return remark;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getSubject() {
		return subject;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public String getV1() {
		return v1;
	}

	public String getV2() {
		return v2;
	}

	/**
	 * A boolean getter named with is, so fastjson exposes it under the key hideBrowser.
	 */
	public boolean isHideBrowser() {
		return hideBrowser;
	}

	public boolean isUseEb() {
		return useEb;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAmountBean(AmountBean amountBean) {
		this.amountBean = amountBean;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setBrowsers(List<Browser> browsers) {
		this.browsers = browsers;
	}

	public void setCheckPayStatusUrl(String checkPayStatusUrl) {
		this.checkPayStatusUrl = checkPayStatusUrl;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEnvironment(int environment) {
		this.environment = environment;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setHideBrowser(boolean hideBrowser) {
		this.hideBrowser = hideBrowser;
	}

	public void setInput_charset(String input_charset) {
		this.input_charset = input_charset;
	}

	public void setIntroducer(String introducer) {
		this.introducer = introducer;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantPrivacyPolicyUri(String merchantPrivacyPolicyUri) {
		this.merchantPrivacyPolicyUri = merchantPrivacyPolicyUri;
	}

	public void setMerchantUserAgreementUri(String merchantUserAgreementUri) {
		this.merchantUserAgreementUri = merchantUserAgreementUri;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setPackageStr(String packageStr) {
		this.packageStr = packageStr;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public void setPayHtml(String payHtml) {
		this.payHtml = payHtml;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public void setUseEb(boolean useEb) {
		this.useEb = useEb;
	}

	public void setV1(String v1) {
		this.v1 = v1;
	}

	public void setV2(String v2) {
		this.v2 = v2;
	}

	public void setPayPluginPacketName(String payPluginPacketName) {
		this.payPluginPacketName = payPluginPacketName;
	}

	/**
	 * Kept as raw text; nothing in this class parses it.
	 */
	public void setPayTradeJson(String payTradeJson) {
		this.payTradeJson = payTradeJson;
	}

	public void setPaywayType(int paywayType) {
		this.paywayType = paywayType;
	}

	/**
	 * Any value set here is discarded by the next getEnvironmentTxt call, which rewrites the field
	 * from environment.
	 */
	public void setEnvironmentTxt(String environmentTxt) {
		this.environmentTxt = environmentTxt;
	}

}

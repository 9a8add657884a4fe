/*
 * Response-side bean for one ad creative: display text and images, the landing URL and lists of
 * tracking URLs. XFConsumeUtil reads it when the ad is tapped. adtype selects the action,
 * landing_url is either the page to open or the APK to download, and package_name is matched
 * against the package reported when the install finishes. Each URL list belongs to one stage:
 * impressions, clicks, download start and success, install start and success. The deprecated
 * fields keep their accessors but play no part in that flow.
 */
package com.soltetia.cartoon.module.xfad;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialBean implements Serializable{
	private static final long serialVersionUID = 8583338279598897635L;
	@Deprecated
	private String adid;//广告位ID
	/**
	 * Compared with XFConsumeUtil.ADTYPE_REDIRECT, ADTYPE_DOWNLOAD and ADTYPE_BRAND; any other
	 * value makes handleAdClick do nothing.
	 */
	private String adtype;//点击的动作类型（brand、download、redirect）
	/**
	 * Compared with the package name passed to onDownloadIdChanged; only a match reports
	 * inst_installsucc_url and unregisters the download observer.
	 */
	private String package_name;//应用包名
	private String title;//广告标题
	private String sub_title;//描述
	private String click_text;//点击动作文案
	private String right_icon_url;//右侧图标
	/**
	 * Width and height are strings, so callers must parse them before doing arithmetic.
	 */
	private String w;//图片宽度	String	广告图片宽度单位像素
	private String h;//图片高度	String	广告图片高度单位像素
	private String image;//图片地址	String	创意图片（图片创意的时候使用）
	private String icon;//图标地址	String	创意图标（图片创意的时候使用）
	/**
	 * Opened in MHRWebActivity for redirect ads and used as the download source for download ads.
	 */
	private String landing_url;//落地页地址
	/**
	 * handleAdClick reports these impression URLs only for brand ads.
	 */
	private ArrayList<String> impr_url;//曝光地址
	/**
	 * reportClick may replace IT_CLK_PNT_DOWN_X, IT_CLK_PNT_DOWN_Y, IT_CLK_PNT_UP_X and
	 * IT_CLK_PNT_UP_Y placeholders in these URLs with tap coordinates before sending.
	 */
	private ArrayList<String> click_url;//点击地址
	/**
	 * The four inst_ lists are reported in stages by the observer that XFConsumeUtil.startDownload
	 * registers.
	 */
	private ArrayList<String> inst_downstart_url;//下载开始地址
	private ArrayList<String> inst_downsucc_url;//下载成功地址
	private ArrayList<String> inst_installstart_url;//安装开始地址
	private ArrayList<String> inst_installsucc_url;//安装成功地址
	@Deprecated
	private String adposition;
	@Deprecated
	private String adshoworder;
	@Deprecated
	private String adshownumber;

	private String ad_source_mark;
	private boolean clickFlag;  //点击标志

	public String getAd_source_mark() {
		return ad_source_mark;
	}

	@Deprecated
	public String getAdposition() {
		return adposition;
	}
	@Deprecated
	public String getAdshownumber() {
		return adshownumber;
	}
	@Deprecated
	public String getAdshoworder() {
		return adshoworder;
	}

	public String getAdtype() {
		return adtype;
	}

	public String getClick_text() {
		return click_text;
	}

	/**
	 * Returns the list itself rather than a copy, so changes made by the caller show up in this
	 * bean; the other list getters behave the same.
	 */
	public ArrayList<String> getClick_url() {
		return click_url;
	}

	public String getH() {
		return h;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<String> getImpr_url() {
		return impr_url;
	}

	public ArrayList<String> getInst_downstart_url() {
		return inst_downstart_url;
	}

	public ArrayList<String> getInst_downsucc_url() {
		return inst_downsucc_url;
	}

	public ArrayList<String> getInst_installstart_url() {
		return inst_installstart_url;
	}

	public ArrayList<String> getInst_installsucc_url() {
		return inst_installsucc_url;
	}

	public String getLanding_url() {
		return landing_url;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getRight_icon_url() {
		return right_icon_url;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getTitle() {
		return title;
	}

	public String getW() {
		return w;
	}

	public boolean isClickFlag() {
		return clickFlag;
	}

	public void setAd_source_mark(String ad_source_mark) {
		this.ad_source_mark = ad_source_mark;
	}

	@Deprecated
	public void setAdposition(String adposition) {
		this.adposition = adposition;
	}

	@Deprecated
	public void setAdshownumber(String adshownumber) {
		this.adshownumber = adshownumber;
	}

	@Deprecated
	public void setAdshoworder(String adshoworder) {
		this.adshoworder = adshoworder;
	}
	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public void setClickFlag(boolean clickFlag) {
		this.clickFlag = clickFlag;
	}

	public void setClick_text(String click_text) {
		this.click_text = click_text;
	}

	public void setClick_url(ArrayList<String> click_url) {
		this.click_url = click_url;
	}

	public void setH(String h) {
		this.h = h;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImpr_url(ArrayList<String> impr_url) {
		this.impr_url = impr_url;
	}

	public void setInst_downstart_url(ArrayList<String> inst_downstart_url) {
		this.inst_downstart_url = inst_downstart_url;
	}

	public void setInst_downsucc_url(ArrayList<String> inst_downsucc_url) {
		this.inst_downsucc_url = inst_downsucc_url;
	}

	public void setInst_installstart_url(ArrayList<String> inst_installstart_url) {
		this.inst_installstart_url = inst_installstart_url;
	}

	public void setInst_installsucc_url(ArrayList<String> inst_installsucc_url) {
		this.inst_installsucc_url = inst_installsucc_url;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setRight_icon_url(String right_icon_url) {
		this.right_icon_url = right_icon_url;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setW(String w) {
		this.w = w;
	}

	@Override
	public String toString() {
		// ad_source_mark and clickFlag are left out of this text; the lists are printed using
		// their own toString.
		return "MaterialBean{" +
				"adid='" + adid + '\'' +
				", adtype='" + adtype + '\'' +
				", package_name='" + package_name + '\'' +
				", title='" + title + '\'' +
				", sub_title='" + sub_title + '\'' +
				", click_text='" + click_text + '\'' +
				", right_icon_url='" + right_icon_url + '\'' +
				", w='" + w + '\'' +
				", h='" + h + '\'' +
				", image='" + image + '\'' +
				", icon='" + icon + '\'' +
				", landing_url='" + landing_url + '\'' +
				", impr_url=" + impr_url +
				", click_url=" + click_url +
				", inst_downstart_url=" + inst_downstart_url +
				", inst_downsucc_url=" + inst_downsucc_url +
				", inst_installstart_url=" + inst_installstart_url +
				", inst_installsucc_url=" + inst_installsucc_url +
				", adposition='" + adposition + '\'' +
				", adshoworder='" + adshoworder + '\'' +
				", adshownumber='" + adshownumber + '\'' +
				'}';
	}

}

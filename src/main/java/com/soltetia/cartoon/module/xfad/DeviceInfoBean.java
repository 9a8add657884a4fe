/*
 * Request-side bean describing the device, app and ad slot for an ad request. Most fields are
 * filled by field initializers that call XFDeviceInfoUtil and DeviceUtils, so each new instance
 * queries the device when it is constructed. ts, appid, csinfo, adw, adh and isboot start null or
 * zero and must be set by the caller. The getters and setters only read and replace fields and
 * validate nothing. The nested Csinfo carries cell-tower data and is an inner class, so it can
 * only be created through an enclosing instance.
 */
package com.soltetia.cartoon.module.xfad;

import com.soltetia.cartoon.common.utils.DeviceUtils;

import java.io.Serializable;

public class DeviceInfoBean implements Serializable{
	private static final long serialVersionUID = 1008716690914104782L;
	private String os="Android ";
	private String ts;
	private String appid;// String 流量ID
	/**
	 * Kept as a string and defaults to one ad; buildAdJson instead converts its int argument with
	 * String.valueOf.
	 */
	private String batch_cnt="1";// 请求广告条数
	
	/**
	 * Field initializers run top to bottom, so this runs before ua below; getDeviceType reads the
	 * cached user agent, and gets "-1" unless getUserAgent already ran somewhere else.
	 */
	private String devicetype=XFDeviceInfoUtil.getDeviceType();//-1=未知,0=Phone,1=Pad
	private String osv=XFDeviceInfoUtil.getOsVersion();//设备操作系统版本
	private String adid=DeviceUtils.getAndroidId();//AndroidId
	private String imei=DeviceUtils.getDeviceId();//IMEI
	private String mac=DeviceUtils.getFallbackId();//设备mac地址
	private String density=XFDeviceInfoUtil.getDensity();//设备dpi（每英寸点数，即每英寸的像素个数）
	private String operator=XFDeviceInfoUtil.getOperator();//运营商，46000受访设备的移动国家码/移动网络码(mccmnc)
	private String net=XFDeviceInfoUtil.getNetworkType();//0=unknown,1=wap,2=wifi,3=net,4=2G,5=3G,6=4G
	private String ip=XFDeviceInfoUtil.getIp();//IP
	/**
	 * getUserAgent creates a WebView only the first time, caches the string in a static field and
	 * also sets the http.agent system property.
	 */
	private String ua=XFDeviceInfoUtil.getUserAgent();//请求用户的ua
	/**
	 * Width and height are raw pixels from the current display metrics, so they reflect the screen
	 * orientation at the moment the bean is built.
	 */
	private int dvw=XFDeviceInfoUtil.getScreenWidth();//设备分辨率宽
	private int dvh=XFDeviceInfoUtil.getScreenHeight();//设备分辨率高
	/**
	 * getOrientation always returns "0", whatever the real rotation.
	 */
	private String orientation=XFDeviceInfoUtil.getOrientation();//当前横竖屏 , 0=竖屏元素宽为长，1=横屏元素宽为短
	private String vendor=XFDeviceInfoUtil.getVendor();//手机制造商
	private String model=XFDeviceInfoUtil.getModel();//手机型号
	private String lan=XFDeviceInfoUtil.getLanguage();//语言编码 zh-CN
	private String appname=XFDeviceInfoUtil.getAppName();//应用名字
	private String pkgname=XFDeviceInfoUtil.getPackageName();//应用包
	
	/**
	 * Stays null until setCsinfo; XFDeviceInfoUtil.getCellInfo builds the same data as a
	 * JSONObject, not as a Csinfo.
	 */
	private Csinfo csinfo;// Object 基站信息
	
	
	/**
	 * adw, adh and isboot have no initializer and default to 0 until set.
	 */
	private int adw;//广告素材期望宽
	private int adh;//广告素材期望高
	private int isboot;//标识是否为应用第一个广告位
	
	public int getAdh() {
		return adh;
	}

	public String getAdid() {
		return adid;
	}

	public int getAdw() {
		return adw;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppname() {
		return appname;
	}

	public String getBatch_cnt() {
		return batch_cnt;
	}

	public Csinfo getCsinfo() {
		return csinfo;
	}

	public String getDensity() {
		return density;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public int getDvh() {
		return dvh;
	}

	public int getDvw() {
		return dvw;
	}

	public String getImei() {
		return imei;
	}

	public String getIp() {
		return ip;
	}

	public int getIsboot() {
		return isboot;
	}

	public String getLan() {
		return lan;
	}

	public String getMac() {
		return mac;
	}

	public String getModel() {
		return model;
	}

	public String getNet() {
		return net;
	}

	public String getOperator() {
		return operator;
	}

	public String getOrientation() {
		return orientation;
	}

	public String getOs() {
		return os;
	}

	public String getOsv() {
		return osv;
	}

	public String getPkgname() {
		return pkgname;
	}

	public String getTs() {
		return ts;
	}

	public String getUa() {
		return ua;
	}

	public String getVendor() {
		return vendor;
	}

	public void setAdh(int adh) {
		this.adh = adh;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setAdw(int adw) {
		this.adw = adw;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setBatch_cnt(String batch_cnt) {
		this.batch_cnt = batch_cnt;
	}

	public void setCsinfo(Csinfo csinfo) {
		this.csinfo = csinfo;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public void setDvh(int dvh) {
		this.dvh = dvh;
	}

	public void setDvw(int dvw) {
		this.dvw = dvw;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIsboot(int isboot) {
		this.isboot = isboot;
	}

	public void setLan(String lan) {
		this.lan = lan;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	/**
	 * Non-static inner class: each instance keeps a reference to its enclosing DeviceInfoBean,
	 * which is serialized along with it.
	 */
	public class Csinfo implements Serializable {
		private static final long serialVersionUID = 3710723304051806289L;
		private String mcc;// 460, 移动国家码
		private String mnc;// 00,移动网络号码
		/**
		 * getCellInfo fills bid, nid and sid only for CDMA phones and cid and lac only for GSM
		 * phones; the other fields stay 0.
		 */
		private int bid;//基站标识符
		private int cid;	//GSM小区标识
		private int sid; //cdma系统标识
		private int nid;//cdma网络Id
		private int lac;
		/**
		 * Holds the raw TelephonyManager phone type, so besides 1 and 2 it can also be 0 (none) or
		 * 3 (SIP).
		 */
		private int ptype;//1=GSM, 2=CDMA
		
		public int getBid() {
			return bid;
		}
		public int getCid() {
			return cid;
		}
		public int getLac() {
			return lac;
		}
		public String getMcc() {
			return mcc;
		}
		public String getMnc() {
			return mnc;
		}
		public int getNid() {
			return nid;
		}
		public int getPtype() {
			return ptype;
		}
		public int getSid() {
			return sid;
		}
		public void setBid(int bid) {
			this.bid = bid;
		}
		public void setCid(int cid) {
			this.cid = cid;
		}
		public void setLac(int lac) {
			this.lac = lac;
		}
		public void setMcc(String mcc) {
			this.mcc = mcc;
		}
		public void setMnc(String mnc) {
			this.mnc = mnc;
		}
		public void setNid(int nid) {
			this.nid = nid;
		}
		public void setPtype(int ptype) {
			this.ptype = ptype;
		}
		public void setSid(int sid) {
			this.sid = sid;
		}
	
	}
}

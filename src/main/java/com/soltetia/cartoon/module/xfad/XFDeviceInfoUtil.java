/*
 * Collects device, network and app details from the application context and packages them for ad
 * requests, either as a JSONObject from buildAdJson or as a parameter map with different key names
 * from buildAdParams. The only shared state is the cached user agent: getUserAgent fills it once
 * from a WebView and getDeviceType reads it, so the device type is "-1" until getUserAgent has
 * run. Telephony data such as the operator and the cell info is gathered only when the needed
 * permissions are held; otherwise empty values come back. readFile and readText are plain helpers
 * for reading character streams.
 */
package com.soltetia.cartoon.module.xfad;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XFDeviceInfoUtil {
	/**
	 * Lazily filled by getUserAgent and then reused for the life of the process.
	 */
	private static String userAgent;//请求用户的ua

	public static String getAppName() {
		String appName = "";
		try {
			PackageManager pm = ManhuarenApplication.getInstance().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(ManhuarenApplication.getInstance().getPackageName(), 0);
			appName = ai.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the empty name set above is returned.
			e.printStackTrace();
		}
		return appName;
	}

	public static JSONObject getCellInfo() throws JSONException {
		JSONObject csinfo = new JSONObject();
		// Both phone-state and coarse-location permissions are required; without either of them an
		// empty object is returned.
		if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)
				&& PermissionUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			TelephonyManager telManager =
					(TelephonyManager) ManhuarenApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager == null) {
				return csinfo;
			}
			String networkOperator = telManager.getNetworkOperator();
			// The operator string holds the country code followed by the network code: "12345"
			// gives mcc "123" and mnc "45". Strings shorter than 5 characters add neither field,
			// and any characters after the fifth are not used.
			if (networkOperator != null && networkOperator.length() >= 5) {
				csinfo.put("mcc", networkOperator.substring(0, 3));
				csinfo.put("mnc", networkOperator.substring(3, 5));
			}
			csinfo.put("ptype", telManager.getPhoneType());

			switch (telManager.getPhoneType()) {
				case TelephonyManager.PHONE_TYPE_NONE:
					break;
				case TelephonyManager.PHONE_TYPE_GSM:
					GsmCellLocation gsmLocation = (GsmCellLocation) telManager.getCellLocation();
					// With no location, the object still holds mcc, mnc and ptype.
					if (gsmLocation == null) {
						return csinfo;
					}
					csinfo.put("cid", gsmLocation.getCid());
					csinfo.put("lac", gsmLocation.getLac());
					break;
				case TelephonyManager.PHONE_TYPE_CDMA:
					CdmaCellLocation cdmaLocation = (CdmaCellLocation) telManager.getCellLocation();
					if (cdmaLocation == null) {
						return csinfo;
					}
					csinfo.put("bid", cdmaLocation.getBaseStationId());
					csinfo.put("nid", cdmaLocation.getNetworkId());
					csinfo.put("sid", cdmaLocation.getSystemId());
					break;
				case TelephonyManager.PHONE_TYPE_SIP:
					break;
				default:
					break;
			}
		}
		return csinfo;
	}

	public static String getDensity() {
		return String.valueOf(ManhuarenApplication.getInstance().getResources().getDisplayMetrics().densityDpi);
	}

	public static JSONObject buildAdJson(int adw, int adh, int isboot, int number) {
		// Every value goes into one object; the size and count arguments are converted to strings.
		// If any step throws, the exception is printed and the object is returned with only the
		// fields put so far.
		JSONObject adData = null;
		try {
			adData = new JSONObject();
			// Put before devicetype, so getUserAgent fills the cache that getDeviceType reads in
			// the next line.
			adData.put("ua", getUserAgent());
			adData.put("devicetype", getDeviceType());
			adData.put("os", "Android");
			adData.put("osv", getOsVersion());
			adData.put("adid", DeviceUtils.getAndroidId());
			adData.put("imei", DeviceUtils.getDeviceId());
			adData.put("mac", DeviceUtils.getFallbackId());
			adData.put("appname", getAppName());
			adData.put("pkgname", getPackageName());
			adData.put("operator", XFDeviceInfoUtil.getOperator());
			adData.put("net", getNetworkType());
			adData.put("ip", getIp());
			adData.put("dvw", String.valueOf(getScreenWidth()));
			adData.put("dvh", String.valueOf(getScreenHeight()));
			adData.put("density", getDensity());
			adData.put("orientation", getOrientation());
			adData.put("vendor", getVendor());
			adData.put("model", getModel());
			adData.put("lan", getLanguage());
			adData.put("csinfo", getCellInfo());
			adData.put("adw", String.valueOf(adw));
			adData.put("adh", String.valueOf(adh));
			adData.put("isboot", String.valueOf(isboot));
			adData.put("batch_cnt", String.valueOf(number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adData;
	}

	/**
	 * Same data as buildAdJson under different key names such as deviceType, osVersion, dvWidth
	 * and adWidth, without csinfo. An empty device id and operator are replaced by defaults.
	 */
	public static HashMap<String, Object> buildAdParams(int adw, int adh, int isboot, int number) {
		HashMap<String, Object> map = new HashMap<>();
		try {
			map.put("ua", getUserAgent());
			map.put("deviceType", getDeviceType());
			map.put("os", "Android");
			map.put("osVersion", getOsVersion());
			map.put("androidId", DeviceUtils.getAndroidId());
			map.put("imei", StringUtils.valueOrDefault(DeviceUtils.getDeviceId(), ""));
			map.put("mac", DeviceUtils.getFallbackId());
			map.put("appname", getAppName());
			map.put("pkgname", getPackageName());
			map.put("operator", StringUtils.valueOrDefault(XFDeviceInfoUtil.getOperator(), "46000"));
			map.put("net", getNetworkType());
			map.put("ip", getIp());
			map.put("dvWidth", String.valueOf(getScreenWidth()));
			map.put("dvHeight", String.valueOf(getScreenHeight()));
			map.put("density", getDensity());
			map.put("orientation", getOrientation());
			map.put("vendor", getVendor());
			map.put("model", getModel());
			map.put("language", getLanguage());
			map.put("adWidth", String.valueOf(adw));
			map.put("adHeight", String.valueOf(adh));
			map.put("isboot", String.valueOf(isboot));
			map.put("batch_cnt", String.valueOf(number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Example: an agent containing both "Mobile" and "Android" gives "0"; one containing "Android"
	 * but not "Mobile" gives "1" on a large or bigger screen and "0" otherwise; anything else, or
	 * no cached agent, gives "-1".
	 */
	public static String getDeviceType() {
		if(StringUtils.isEmpty(userAgent)){
			return "-1";
		}
		if (userAgent.contains("Mobile") && userAgent.contains("Android")) {
			return "0";
		}
		if (userAgent.contains("Android")) {
			if (isTablet()) {
				return "1";
			} else {
				return "0";
			}
		}
		return "-1";
	}

	public static int getScreenHeight() {
		return ManhuarenApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth() {
		return ManhuarenApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static String getLanguage() {
		String language = "";
		Locale locale = ManhuarenApplication.getInstance().getResources().getConfiguration().locale;
		if (locale != null) {
			// Joins language and country, for example "zh" and "CN" become "zh-CN"; an empty
			// country leaves a trailing dash.
			language = locale.getLanguage() + "-" + locale.getCountry();
		}
		return language;
	}

	public static String getNetworkType() {
		ConnectivityManager connectivity = (ConnectivityManager) ManhuarenApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			return "0";
		}

		// The checks run in order, so a label that contains "wifi" maps to "2" even if it also
		// names a generation; the codes 1 and 3 are never returned here.
		String networkType = NetworkTypeUtils.getNetworkGeneration(activeNetworkInfo);
		if (networkType.contains("wifi")) {
			return "2";
		} else if (networkType.contains("2g")) {
			return "4";
		} else if (networkType.contains("3g")) {
			return "5";
		} else if (networkType.contains("4g")) {
			return "6";
		} else {
			return "0";
		}
	}

	public static String getOperator() {
		// On API 23 and later the runtime grant is checked a second time through ContextCompat;
		// either check failing returns an empty string.
		if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		if (AppUtils.isMarshmallowOrLater()) {
			int hasPermission = ContextCompat.checkSelfPermission(ManhuarenApplication.getInstance(),
					Manifest.permission.READ_PHONE_STATE);
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				return "";
			}
		}
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ManhuarenApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getSimOperator();
			// getSubscriberId is used only when the SIM operator is empty; any exception from
			// either call returns an empty string.
			if (StringUtils.isEmpty(operator)) {
				//SIM运营商为空时改用IMSI
				operator = telephonyManager.getSubscriberId();
			}
			return operator;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getUserAgent() {
		if (StringUtils.isEmpty(userAgent)) {
			userAgent = new WebView(ManhuarenApplication.getInstance()).getSettings().getUserAgentString();
			// Also sets the process-wide http.agent property, so HTTP clients that read it send
			// the same agent.
			System.setProperty("http.agent", userAgent);
		}
		return userAgent;
	}

	public static String getPackageName() {
		return ManhuarenApplication.getInstance().getPackageName();
	}

	public static String getOrientation() {
		return "0";
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getVendor() {
		return Build.MANUFACTURER;
	}

	public static String getIp() {
		return "1";
	}

	public static String readFile(String path) throws Exception {
		// The reader is closed only after readText returns.
		Reader reader = new FileReader(path);
		String text = readText(reader);
		reader.close();
		return text;
	}

	public static String readText(Reader reader) throws Exception {
		StringBuilder sb = new StringBuilder();
		final int BUFFER_SIZE = 1024 * 4;
		char[] buffer = new char[BUFFER_SIZE];
		int sz = -1;
		// Reads in 4096-character chunks until read returns -1; the reader is left open for the
		// caller to close.
		while ((sz = reader.read(buffer)) >= 0) {
			sb.append(buffer, 0, sz);
		}
		return sb.toString();
	}

	public static boolean isTablet() {
		Configuration configuration = ManhuarenApplication.getInstance().getResources().getConfiguration();
		// Compares only the size bits of screenLayout, so large and xlarge screens both count as
		// tablets.
		return ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
}

/*
 * Static helpers shared across the app. Their core is route dispatch. handleRoute URL-decodes a
 * rule, splits it into a class name and parameters, and starts an explicit Intent.
 * putExtrasFromParams turns prefixed key=value pairs into typed extras, looking each key up by
 * reflection in AppConfig.IntentKey through intentKeyFor. As a side effect it also sets
 * ManhuarenApplication.fromTag. Other helpers classify the current network, read entries from the
 * app's own APK zip, check package and process state, report the SDK level, and stretch a ListView
 * to the height of all its rows.
 */
package com.soltetia.cartoon.common.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.config.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.conn.util.InetAddressUtils;

public class AppUtils {

    /**
     * Codes returned by getNetworkType and turned into labels by getNetworkTypeName.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    /**
     * Prefixes that handleRoute matches at the start of the decoded rule.
     */
    public static final String METHOD_PREFIX = "method/";
    public static final String CLASS_PREFIX = "class/";
    public static final String ACTION_VIEW = "android.intent.action.VIEW";


    private AppUtils() {
    }

    /**
     * This check and the other checks for versions before KitKat return true without reading
     * Build.VERSION.
     */
    public static boolean isFroyoOrLater() {
        return true;
    }

    public static boolean isGingerbreadOrLater() {
        return true;
    }

    public static boolean isGingerbreadMr1OrLater() {
        return true;
    }


    public static boolean isHoneycombOrLater() {
        return true;
    }

    public static boolean isHoneycombMr1OrLater() {
        return true;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return true;
    }

    public static boolean isJellyBeanOrLater() {
        return true;
    }

    /**
     * Any value outside the known codes, including NETWORK_NONE, falls to "None".
     */
    public static String getNetworkTypeName(int type) {
        switch (type) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_UNKNOWN:
                return "Unknown";
            default:
                return "None";
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * swallowing it makes a repeated unregister harmless.
     */
    public static void unregisterSafely(Context context, BroadcastReceiver receiver) {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException ex) {
        }
    }


    public static boolean isKitKatOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    public static boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static boolean isFeatureN() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * 检测app当前运行是否在大屏设备。
     */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout. Because XLARGE has a higher value
        // than LARGE, both pass the >= test.
        int size = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        return (size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * 处理 router rule。
     *
     * @param ruleUrl class/classname/var1=value1&var2=value2
     *                method/classname/methodName/var1=value1&var2=value2
     * @return 按 class/ 规则启动了 Activity 时返回 true
     */
    public static boolean handleRoute(Context context, String ruleUrl) {
        if (CommonUtils.isEmpty(ruleUrl)) {
            return false;
        }

        try {
            // A decoding failure leaves ruleUrl unchanged. Decoding turns "class%2Fcom.x.A" into
            // "class/com.x.A" and also turns '+' into a space.
            ruleUrl = URLDecoder.decode(ruleUrl, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }

        try {
            // Example: "class/com.x.DetailActivity/INT_ID=5" gives className
            // "com.x.DetailActivity" and params "INT_ID=5". With no further slash, the whole
            // remainder is the class name and no extras are added.
            if (ruleUrl.startsWith(CLASS_PREFIX)) {
                if (ruleUrl.length() > CLASS_PREFIX.length()) {
                    ruleUrl = ruleUrl.substring(CLASS_PREFIX.length());
                    int pos = ruleUrl.indexOf("/");
                    String className = ruleUrl;
                    String params = null;
                    if (pos > -1) {
                        className = ruleUrl.substring(0, pos);
                        params = ruleUrl.substring(pos + 1);
                    }

                    if (!CommonUtils.isEmpty(className)) {
                        Intent intent = new Intent();
                        intent.setClassName(context, className);
                        if (!CommonUtils.isEmpty(params)) {
                            putExtrasFromParams(intent, params);
                        }
                        context.startActivity(intent);
                        // Only this branch returns true. Any exception, such as
                        // ActivityNotFoundException for an unknown class, lands in the outer catch
                        // and yields false.
                        return true;
                    }
                }

            } else if (ruleUrl.startsWith(METHOD_PREFIX)) {
                // A method/ rule needs a slash after the class name, because the method name is
                // taken from params. For example, "method/com.x.A/refresh/STR_ID=7" gives
                // methodName "refresh" and params "STR_ID=7". Without that slash, the call ends in
                // the outer catch and nothing is started.
                if (ruleUrl.length() > METHOD_PREFIX.length()) {
                    ruleUrl = ruleUrl.substring(METHOD_PREFIX.length());
                    int pos = ruleUrl.indexOf("/");
                    String className = ruleUrl;
                    String params = null;
                    if (pos > -1) {
                        className = ruleUrl.substring(0, pos);
                        params = ruleUrl.substring(pos + 1);
                    }

                    if (!CommonUtils.isEmpty(className)) {
                        Intent intent = new Intent();
                        intent.setClassName(context, className);
                        // methodname/var1=value1&var2=value2
                        pos = params.indexOf("/");
                        String methodName = params;
                        if (pos > -1) {
                            methodName = params.substring(0, pos);
                            params = params.substring(pos + 1);
                        } else {
                            params = null;
                        }

                        if (!CommonUtils.isEmpty(methodName)) {
                            // The target activity receives the method name as the "methodName"
                            // extra. Parameters are only added when a method name is present.
                            intent.putExtra("methodName", methodName);
                            if (!CommonUtils.isEmpty(params)) {
                                putExtrasFromParams(intent, params);
                            }
                        }
                        // This route still falls through to the false return below, in line with
                        // the documented rule that only class/ routes report true.
                        context.startActivity(intent);
                    }

                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 按类名启动 Activity，params 为 key=value&... 形式的附加参数。
     */
    public static void startActivityByClassName(Context context, String className, String params) {
        // An empty class name starts nothing; empty params start the activity without extras.
        if (CommonUtils.isEmpty(className)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (!CommonUtils.isEmpty(params)) {
            putExtrasFromParams(intent, params);
        }
        context.startActivity(intent);
    }

    /**
     * 把 INT_/STR_/OBJ_/BOOL_ 开头的 key=value&... 参数按 AppConfig.IntentKey 中的同名常量放入 intent。
     *
     * @param params INT_KEY=value1&STR_KEY=value2
     */
    public static void putExtrasFromParams(Intent intent, String params) {

        String[] parts = params.split("&");
        ArrayList<String> propList = new ArrayList<String>();
        int len = 0;
        if (parts != null) {
            len = parts.length;
        }

        // 不以已知前缀开头的片段属于前一个参数的值，需要用 & 拼回去
        String temp = "";
        // Walks the '&' pieces from the end and glues them back together until the text starts
        // with a known prefix, so values containing '&' survive. Example:
        // "STR_URL=a?x=1&y=2&INT_ID=3" splits into three pieces. "INT_ID=3" is kept; "y=2" becomes
        // "&y=2"; "STR_URL=a?x=1&y=2" is then kept. propList ends up in reverse order, and a
        // leading piece with no prefix is dropped.
        for (int i = len - 1; i >= 0; i--) {
            temp = parts[i] + temp;
            if (temp.startsWith("INT_") || temp.startsWith("STR_") || temp.startsWith("OBJ_") || temp
                    .startsWith("BOOL_")) {
                propList.add(temp);
                temp = "";
            } else {
                temp = "&" + temp;
            }
        }

        boolean fromStrFound = false;
        for (String pair : propList) {
            // Pairs are split at the first '=', so a value may itself contain '='. A pair with no
            // '=' or with an empty key is skipped.
            if (CommonUtils.isEmpty(pair) || !pair.contains("=")) {
                continue;
            }

            int pos = pair.indexOf("=");
            String key = pair.substring(0, pos);
            String value = pair.substring(pos + 1);
            if (CommonUtils.isEmpty(key)) {
                continue;
            }
            // fromTag is set before the IntentKey lookup, so STR_FROM_TYPE is recorded even when
            // no matching constant exists.
            if (key.equals("STR_FROM_TYPE")) {
                ManhuarenApplication.getInstance().fromTag = value;
                fromStrFound = true;
            }

            // The full key, prefix included, must match a public field of AppConfig.IntentKey
            // exactly. A null result silently drops the parameter.
            String intentKey = intentKeyFor(key);
            if (CommonUtils.isEmpty(intentKey)) {
                // 没有指定提前key，则不使用此参数
            } else {
                if (key.startsWith("INT_")) {
                    int iValue = -1;
                    // A value that cannot be parsed becomes -1, the default passed to parseInt.
                    iValue = CommonUtils.parseInt(value, -1);
                    intent.putExtra(intentKey, iValue);
                } else if (key.startsWith("BOOL_")) {
                    boolean bValue = CommonUtils.parseBoolean(value);
                    intent.putExtra(intentKey, bValue);
                } else {
                    // STR_ and OBJ_ keys both land here and are stored as String extras.
                    intent.putExtra(intentKey, value);
                }
            }
        }

        // Each call without STR_FROM_TYPE overwrites any earlier fromTag with "bsr".
        if (!fromStrFound) {
            ManhuarenApplication.getInstance().fromTag = "bsr";
        }

    }

    /**
     * 获取手机的IP地址。
     *
     * @return 手机的IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order. IPv6
            // addresses are skipped. The result is null when there is no match or when listing
            // interfaces throws SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress
                            .getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.log(ex.toString());
        }
        return null;
    }

    /**
     * 获取apk中以 META-INF/ + entryKeyStr 开头的文件名里第一个 "_" 之后的部分。
     *
     * @param context     上下文
     * @param entryKeyStr 指定的关键字
     * @return 截取后的字符串，若失败返回空字符串
     */
    public static String getChannel(Context context, String entryKeyStr) {

        ZipFile zipfile = null;
        String channelEntry = "";
        try {
            // 找到apk的源文件
            String sourceDir = context.getApplicationInfo().sourceDir;
            String entryPrefixResult = "META-INF/" + entryKeyStr;

            // 遍历apk文件中以指定前缀开头的文件
            zipfile = new ZipFile(sourceDir);
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                String entryNameResult = entry.getName();

                // The first entry whose name starts with the prefix wins; later matches are
                // ignored.
                if (entryNameResult.startsWith(entryPrefixResult)) {
                    channelEntry = entryNameResult;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in finally so that a failed scan does not leave the file open.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns everything after the first underscore of the full entry name. Example:
        // "META-INF/channel_abc_1" gives part 0 "META-INF/channel", so the result is "abc_1". If
        // there is no match, "".split gives one empty part and the result is "". A name with no
        // underscore also gives "".
        String[] entryNameParts = channelEntry.split("_");
        if (entryNameParts != null && entryNameParts.length >= 2) {
            return channelEntry.substring(entryNameParts[0].length() + 1);
        } else
            return "";
    }

    /**
     * 读取apk中 META-INF/ 下指定文件的内容，失败返回空字符串。
     */
    public static String readMetaInfo(Context context, String fileName) {

        ZipFile zipfile = null;
        String content = "";
        try {
            // 找到apk的源文件
            String sourceDir = context.getApplicationInfo().sourceDir;
            String entryPrefixResult = "META-INF/" + fileName;

            // 查找apk文件中名称完全相同的文件
            zipfile = new ZipFile(sourceDir);
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                String entryNameResult = entry.getName();

                // Unlike getChannel, the name must match exactly.
                if (entryNameResult.equals(entryPrefixResult)) {
                    // Reads with the platform default charset and appends lines without
                    // separators, so "a\nb" comes back as "ab".
                    BufferedReader in = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    String line = "";
                    StringBuffer stringBuffer = new StringBuffer();
                    while ((line = in.readLine()) != null) {
                        stringBuffer.append(line);
                    }

                    content = stringBuffer.toString();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // content is never null here, so this returns "" when nothing was found or the file was
        // empty, and the text otherwise.
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * Does a blocking network round trip, so it cannot run on Android's main thread. Only HTTP 200
     * counts as reachable. Malformed URLs and I/O errors are passed on to the caller.
     */
    public static boolean isUrlReachable(String strUrl) throws Exception {
        boolean isReachable;
        URL url = new URL(strUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        int nResponseCode = connection.getResponseCode();
        if (nResponseCode == HttpURLConnection.HTTP_OK) {
            isReachable = true;
        } else {
            isReachable = false;
        }
        return isReachable;
    }

    /**
     * 取 AppConfig.IntentKey 中同名常量的值，找不到时返回 null。
     *
     * @return key键值
     */
    private static String intentKeyFor(String key) {
        // getField finds only public fields. A missing or inaccessible field leaves result null,
        // which putExtrasFromParams reads as "drop this parameter".
        String result = null;
        try {
            Field field = AppConfig.IntentKey.class.getField(key);
            result = (String) field.get(AppConfig.IntentKey.class);
        } catch (NoSuchFieldException ex) {
        } catch (IllegalAccessException ex) {
        }
        return result;
    }

    // Returns NETWORK_NONE (-1) when no network is available
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no available active network, gives NETWORK_NONE before any
        // type check.
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return NETWORK_NONE;
        }

        // WiFi is primary network
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED ||
                    state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }

        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State state = mobileInfo.getState();
            String subname = mobileInfo.getSubtypeName();
            if (state != null && (state == NetworkInfo.State.CONNECTED ||
                    state == NetworkInfo.State.CONNECTING)) {
                // The generation is read from the active network's subtype, while the connected
                // check above uses the mobile NetworkInfo.
                switch (activeNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 2.5G
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2.75G
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_4G;// 4G
                    default:
                        // Subtypes not listed above are matched by subtype name. The three names
                        // listed give 3G; any other subtype is reported as NETWORK_UNKNOWN.
                        if (subname.equalsIgnoreCase("TD-SCDMA") ||
                                subname.equalsIgnoreCase("WCDMA") ||
                                subname.equalsIgnoreCase("CDMA2000")) {
                            return NETWORK_3G;// 3G
                        } else {
                            return NETWORK_UNKNOWN;
                        }
                }
            }

        }

        // Reached when neither Wi-Fi nor mobile is connected or connecting, for example on
        // Ethernet. Such a network reports NONE here, while isNetworkAvailable reports true.
        return NETWORK_NONE;
    }


    /**
     * get App versionName
     */
    public static String getVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // NameNotFoundException is not caught and reaches the caller through the declared
        // Exception.
        return packInfo.versionName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException is how a missing package shows up; it is caught, its stack
            // trace is printed, and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return false;
        }

        // WiFi is primary network
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Both this branch and the final line return true, so the result depends only on whether
        // an available active network exists.
        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
            return true;
        }


        return true;
    }

    public static boolean isProcessRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        boolean isPkgRunning = false;
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Matches only a process whose name equals the package exactly, so named secondary
            // processes such as "pkg:remote" do not count. The loop keeps scanning after a match.
            if (processInfo.processName.equals(packageName)) {
                isPkgRunning = true;
            }
        }
        return isPkgRunning;
    }

    public static void setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();

        for (int position = 0; position < adapterCount; position++) {
            // Each row is inflated fresh (no convertView) and measured with a zero, unspecified
            // spec, so it reports its natural height.
            View listItem = listAdapter.getView(position, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. getLayoutParams
        // must already be non-null. With zero rows the formula yields minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}

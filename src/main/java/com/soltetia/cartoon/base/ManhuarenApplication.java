/*
 * Runs a fixed start-up sequence in onCreate: memory class, version and channel, then the cache
 * root, the API base URLs, the old-database check, the databases, both image pipelines and finally
 * the screen tracker. The order matters, because initPaths fills AppConfig.cacheRootDir, from
 * which the image loader's disk folder is built, and the migration check compares against the
 * appVersion read first. Static fields and the static instance make this state reachable anywhere
 * once onCreate has run. ActivityTracker and exitApp share openActivities and activityMap, while
 * the client description and the log fill reuse the same version and screen values.
 */
package com.soltetia.cartoon.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soltetia.cartoon.bean.LogRecord;
import com.soltetia.cartoon.bean.ReadErrorLog;
import com.soltetia.cartoon.bean.YqUserAgentBean;
import com.soltetia.cartoon.common.factory.ImageOptions;
import com.soltetia.cartoon.common.image.ImagePipelineConfigs;
import com.soltetia.cartoon.common.image.ImageRefererHelper;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.log.AdsErrorLogger;
import com.soltetia.cartoon.module.log.AdsRequestLogger;
import com.soltetia.cartoon.module.log.LogManager;
import com.soltetia.cartoon.module.log.ReadErrorLogger;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.db.DbConfig;
import com.soltetia.cartoon.module.save.db.DbManager;
import com.soltetia.cartoon.module.save.greendao.dao.DaoMaster;
import com.soltetia.cartoon.module.save.greendao.dao.DaoSession;
import com.umeng.analytics.MobclickAgent;

import com.brinotor.http.util.FastJsonTools;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.api.ApiEndpoints;

/**
 * The application: holds the process-wide state the screens share (screen size, version and
 * channel, the image loader, the database session, the client description sent to the servers)
 * and starts at launch what they need: the storage paths, the API addresses, the image pipelines
 * (Fresco without native code, Universal Image Loader) and the bookkeeping of open screens.
 */
public class ManhuarenApplication extends Application {
    /** Key of the app version whose start last checked for an old database. */
    private static final String DB_CHECKED_VERSION_KEY = "db_upgrade_checked_version";
    /** Folder (below the cache root) of Universal Image Loader's disk cache. */
    private static final String UIL_CACHE_DIR = "uil_cache";
    /** Folder (below the cache root) of the reader's page cache. */
    private static final String READ_CACHE_DIR = "read_cache";
    /** Prefix of the channel marker file in the APK's META-INF. */
    private static final String CHANNEL_KEY = "channel";

    /**
     * Set at the start of onCreate; everything that reads it, such as metrics(), may only run
     * after that.
     */
    private static ManhuarenApplication instance;

    /** The heap limit of the app in megabytes (ActivityManager.getMemoryClass). */
    public static int memoryClass = 64;
    /** Byte size of the reader's page disk cache. */
    public static long diskCacheSize = AppConfig.cacheSizeBytes;
    /** versionName of the app, "" when unknown. */
    public static String appVersion = "";
    /** Distribution channel read from the APK, "" when the APK carries none. */
    public static String appChannel = "";
    /** The id the server assigned to this install, "" until it answered. */
    public static String assignUserId = "";
    /** The server's last update time of the client config, as text. */
    public static String updateTime = "";
    /** Set once a reading screen has been shown (never cleared); from then on leaving Wi-Fi is warned about. */
    public static boolean readScreenOpened = false;
    /** True while the data of an old database still has to be moved into the current one. */
    public static boolean isDbUpgrade = false;

    /**
     * Both maps are static and outlive any screen: activityMap loses an entry when its screen is
     * destroyed, fragmentCache only on exitApp.
     */
    private static final HashMap<String, Fragment> fragmentCache = new HashMap<>();
    private static final HashMap<String, Activity> activityMap = new HashMap<>();

    /** The app's Universal Image Loader, set up in onCreate. */
    public ImageLoader imageLoader;
    /** Source tag of the current visit (route parameter STR_FROM_TYPE), "bsr" by default. */
    public String fromTag = "bsr";

    /**
     * Grows in onActivityCreated and shrinks in onActivityDestroyed, in creation order; exitApp
     * finishes screens from a copy of it.
     */
    private final List<Activity> openActivities = new ArrayList<>();
    /**
     * Built on the first getUserAgent call; its fixed fields are set once, the changeable ones on
     * every call.
     */
    private YqUserAgentBean userAgent;
    /**
     * Holds one sign-in listener at a time: setting a new one replaces the old, and null is
     * accepted.
     */
    private ThirdLoginCallback callback;

    /**
     * Receives the result of a third-party (WeChat) sign-in started by a screen.
     */
    public interface ThirdLoginCallback {
        void onSuccess(String code);

        void onFail();

        void onCancel();
    }

    /**
     * Null until onCreate has run.
     */
    public static ManhuarenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Must come first, because hasOldDatabase compares against appVersion and getUserAgent and
        // fillLogRecord reuse it.
        readAppInfo();
        // Fills AppConfig.cacheRootDir before initImagePipelines builds the UIL cache folder from
        // it.
        initPaths();
        ApiEndpoints.reloadBaseUrls();
        // Evaluated before the database is opened, so the flag reflects whether the old database
        // file existed at start.
        isDbUpgrade = hasOldDatabase();
        initDatabase();
        initImagePipelines();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Low memory reaches the image pipelines through the trimmables their registry keeps
     * (ImagePipelineConfigs.trimmables), which clear the memory caches.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels from TRIM_MEMORY_BACKGROUND upward (also MODERATE and COMPLETE) count as
        // background pressure, and RUNNING_LOW and RUNNING_CRITICAL as foreground pressure;
        // RUNNING_MODERATE and UI_HIDDEN give null and trim nothing.
        MemoryTrimType type = level >= TRIM_MEMORY_BACKGROUND ? MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
                : level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL
                ? MemoryTrimType.OnSystemLowMemoryWhileAppInForeground : null;
        if (type != null) {
            // Iterates over a copy, so the registry can change during trimming without a
            // ConcurrentModificationException.
            for (MemoryTrimmable trimmable : new ArrayList<>(ImagePipelineConfigs.trimmables)) {
                trimmable.trim(type);
            }
        }
    }

    // ------------------------------------------------------------------ start-up

    private void readAppInfo() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a non-positive value keeps the default of 64.
        if (am != null && am.getMemoryClass() > 0) {
            memoryClass = am.getMemoryClass();
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A lookup failure is logged and leaves appVersion as it was, which is "" on a fresh
            // process.
            appVersion = StringUtils.nullToEmpty(info.versionName);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        appChannel = StringUtils.nullToEmpty(AppUtils.getChannel(this, CHANNEL_KEY));
    }

    /**
     * The cache root (external cache, else internal cache) holds the config files, the image
     * caches and the reader's page cache.
     */
    private void initPaths() {
        File cacheRoot = getExternalCacheDir();
        // An external cache dir that is null, or that is missing and cannot be created, falls back
        // to the internal cache dir.
        if (cacheRoot == null || (!cacheRoot.isDirectory() && !cacheRoot.mkdirs())) {
            cacheRoot = getCacheDir();
        }
        // The stored root ends with a separator, so callers can append file names directly.
        AppConfig.cacheRootDir = cacheRoot.getAbsolutePath() + File.separator;
        File readCache = new File(cacheRoot, READ_CACHE_DIR);
        if (!readCache.isDirectory()) {
            // The result of mkdirs is not checked; readPageCacheDir is set to the path either way.
            readCache.mkdirs();
        }
        AppConfig.readPageCacheDir = readCache.getAbsolutePath();
    }

    /**
     * After an update of the app, rows that the earlier version left in the plain SQL database
     * (DbConfig) still have to be moved into the greenDAO database: LogoActivity does it when
     * isDbUpgrade is set and clears the flag when done. Checked once per app version.
     */
    private boolean hasOldDatabase() {
        String checked = ConfigStore.getStringPref(DB_CHECKED_VERSION_KEY);
        // When this version was already checked, the answer is false without looking for the file.
        if (appVersion.equals(checked)) {
            return false;
        }
        // The version is recorded before the file test, so the check runs once per version: the
        // first start after an update with the DbConfig file present gives true, and later starts
        // of that version give false.
        ConfigStore.setStringPref(DB_CHECKED_VERSION_KEY, appVersion);
        return getDatabasePath(DbConfig.DB_NAME).exists();
    }

    /**
     * Opens the greenDAO database and registers the plain SQL one (DbManager).
     */
    private void initDatabase() {
        DbManager.init(this);
    }

    /**
     * Fresco runs on its Java memory and decoders (no native libraries), so it also starts where
     * those libraries cannot be loaded; Universal Image Loader serves the views that use it. Both
     * send the reading page's Referer with their requests (ImageRefererHelper).
     */
    private void initImagePipelines() {
        // Fresco must be initialized before any SimpleDraweeView is inflated, which is why this
        // happens in onCreate.
        Fresco.initialize(this, ImagePipelineConfigs.getDefaultPipelineConfig(), null, false);

        File uilCacheDir = new File(AppConfig.cacheRootDir, UIL_CACHE_DIR);
        if (!uilCacheDir.isDirectory()) {
            uilCacheDir.mkdirs();
        }
        // Three loader threads run below normal priority and one memory size is kept per image.
        // LIFO order loads the most recently requested images first, and the memory cache gets
        // half of AppConfig.memoryCacheBytes.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(AppConfig.memoryCacheBytes / 2))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new ImageRefererHelper.UilImageDownloader(this))
                .defaultDisplayImageOptions(ImageOptions.getDefaultOptions());
        try {
            // The LruDiskCache constructor can throw IOException; in that case an unbounded cache
            // in the same folder is used, without the diskCacheSize limit.
            builder.diskCache(new LruDiskCache(uilCacheDir, new Md5FileNameGenerator(),
                    diskCacheSize));
        } catch (IOException e) {
            LogUtils.e(e);
            builder.diskCache(new UnlimitedDiskCache(uilCacheDir));
        }
        // ImageLoader.getInstance returns a singleton, so adapters that call it directly, such as
        // GameMangaAdapter, get this configured instance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(builder.build());
    }

    // ------------------------------------------------------------------ screens

    /**
     * Keeps the list of open screens, for exitApp.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            openActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            openActivities.remove(activity);
            // values().remove drops one entry whose value is this screen, so a single-instance
            // screen frees its slot when it is destroyed.
            activityMap.values().remove(activity);
        }
    }

    /**
     * Screens that allow one instance only, by class name.
     */
    public static HashMap<String, Activity> getActivityMap() {
        // Returns the live map, not a copy, so callers put and remove entries on it directly.
        return activityMap;
    }

    /**
     * Fragments kept by FragmentNavigator, by class name.
     */
    public static HashMap<String, Fragment> getFragmentCache() {
        return fragmentCache;
    }

    /**
     * Leaves the app: writes the buffered logs, closes every open screen and ends the analytics
     * session.
     */
    public void exitApp() {
        // The buffered logs are written first, before any screen is finished.
        ReadErrorLogger.flush();
        AdsErrorLogger.flush();
        AdsRequestLogger.flush();
        // Iterates over a copy because finishing a screen can lead to onActivityDestroyed removing
        // it from openActivities.
        for (Activity activity : new ArrayList<>(openActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list and both maps are emptied at once instead of waiting for each
        // onActivityDestroyed.
        openActivities.clear();
        activityMap.clear();
        fragmentCache.clear();
        MobclickAgent.onKillProcess(this);
    }

    /**
     * Called when the network comes (back): sends the logs kept on disk.
     */
    public void onAppReady() {
        LogManager.getInstance().uploadAll();
    }

    // ------------------------------------------------------------------ database

    /**
     * The helper of the greenDAO database (its SQLiteDatabase and greenDAO Database).
     */
    public DaoMaster.OpenHelper getReleaseDbHelper() {
        // If DbManager reports no helper, initDatabase runs again before it is asked a second
        // time, so callers get a helper whenever the init succeeds.
        if (DbManager.getInstance().getReleaseDbHelper() == null) {
            initDatabase();
        }
        return DbManager.getInstance().getReleaseDbHelper();
    }

    public DaoSession getDaoSession() {
        // Same lazy re-initialization as getReleaseDbHelper, but for the session.
        if (DbManager.getInstance().getDaoSession() == null) {
            initDatabase();
        }
        return DbManager.getInstance().getDaoSession();
    }

    // ------------------------------------------------------------------ sign-in

    public ThirdLoginCallback getCallback() {
        return callback;
    }

    public void setCallback(ThirdLoginCallback callback) {
        this.callback = callback;
    }

    // ------------------------------------------------------------------ client description

    public String getAppPackageName() {
        return getPackageName();
    }

    /**
     * The description of this client sent in the "X-Yq-Yqci" header: language, time zone, system
     * and app version, device id and model, screen size, and the visit's source.
     */
    public YqUserAgentBean getUserAgent() {
        // The fixed fields are set only on the first call: os 1, system release, model, app
        // version and device id.
        if (userAgent == null) {
            YqUserAgentBean bean = new YqUserAgentBean();
            bean.setOs(1);
            bean.setOv(Build.VERSION.RELEASE);
            bean.setDm(Build.MODEL);
            bean.setAv(appVersion);
            bean.setDi(DeviceUtils.getUniqueDeviceId());
            userAgent = bean;
        }
        // Language, time zone, screen size and fromTag are refreshed on every call because they
        // can change while the app runs; the size reads 1080*1920 in portrait and 1920*1080 after
        // rotation.
        userAgent.setLn(Locale.getDefault().toString());
        userAgent.setCy(TimeZone.getDefault().getID());
        userAgent.setRn(getScreenWidth() + "*" + getScreenHeight());
        userAgent.setCl(fromTag);
        return userAgent;
    }

    /**
     * {@link #getUserAgent()} as JSON.
     */
    public String getUserAgentJson() {
        return FastJsonTools.toJSONString(getUserAgent());
    }

    // ------------------------------------------------------------------ logs

    /**
     * Fills the fields every log record carries: app version, device, system, language, screen,
     * network, the device's address and the time.
     */
    public void fillLogRecord(LogRecord record) {
        // A null record is ignored.
        if (record == null) {
            return;
        }
        record.setApp_ver(appVersion);
        record.setDevice(Build.MANUFACTURER + " " + Build.MODEL);
        record.setSystem("android " + Build.VERSION.RELEASE);
        record.setLanguage(Locale.getDefault().toString());
        record.setResolution(getScreenWidth() + "*" + getScreenHeight());
        record.setNetType(AppUtils.getNetworkTypeName(AppUtils.getNetworkType(this)));
        record.setCarrier(carrierName());
        record.setClient_ip(localIpAddress());
        // The time is in epoch milliseconds, as a decimal string.
        record.setTime(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * A reading error record with the common fields filled.
     */
    public ReadErrorLog buildReadErrorLog() {
        ReadErrorLog log = new ReadErrorLog();
        fillLogRecord(log);
        return log;
    }

    private String carrierName() {
        try {
            android.telephony.TelephonyManager tm =
                    (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null operator name gives "", and the catch turns any failure of
            // the lookup into "" as well.
            return tm == null ? "" : StringUtils.nullToEmpty(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order the interfaces are listed, and
     * skips IPv6 addresses.
     */
    private static String localIpAddress() {
        try {
            // getNetworkInterfaces can return null; Collections.list then throws, and the catch
            // leaves the result at "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No interfaces readable: no address.
        }
        return "";
    }

    // ------------------------------------------------------------------ screen

    private static DisplayMetrics metrics() {
        // Depends on instance, so every screen helper below needs onCreate to have run.
        return instance.getResources().getDisplayMetrics();
    }

    /** Width of the screen in pixels, in the current orientation. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Height of the screen in pixels, in the current orientation. */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Same as {@link #getScreenWidth()}. */
    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    /** The shorter side of the screen in pixels (the width in portrait). */
    public static int getMinScreenSize() {
        // Gives 1080 for a 1080*1920 screen in either orientation.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static float getDensity() {
        return metrics().density;
    }

    /** dp to pixels. */
    public static float dipToPx(float dp) {
        // Uses the current density: at density 3.0, 6 dp gives 18.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static float toPixels(float dp) {
        return dipToPx(dp);
    }

    /** dp to whole pixels, rounded. */
    public static int dpToPxInt(float dp) {
        // Math.round rounds half up: 1.5 dp at density 1.5 is 2.25 px, which gives 2, and 2.5 px
        // would give 3.
        return Math.round(dipToPx(dp));
    }

    public static float dip2px(float dp) {
        return dipToPx(dp);
    }

    /**
     * Same result as dpToPxInt, rounded to whole pixels.
     */
    public static int toPixelSize(float dp) {
        return dpToPxInt(dp);
    }
}

/*
 * Gathers the app's small persisted settings and serialized beans behind static methods. Key-value
 * data goes to LocalDataStore in two parallel styles: a text style (getValue and putValue) that
 * stores everything as a string and parses it on read, and a typed style (getInt, getLong,
 * getBoolean, getString and their setters). Beans go through SerializedCache, either to fixed
 * caches such as category, visitor or sync time, to named files, or to per-manga and per-chapter
 * paths. Those paths are built from MangaDownloadManager, MangaPathUtils and MangaSafHelper.
 * Chapter data is written either by file path or through a stored SD-card URI, depending on the
 * device and the download directory.
 */
package com.soltetia.cartoon.module.save;

import android.net.Uri;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CartoonDownloadBean;
import com.soltetia.cartoon.bean.CategoryBean;
import com.soltetia.cartoon.bean.DownInfoBean;
import com.soltetia.cartoon.bean.GetMessageBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.bean.SubcategoryBean;
import com.soltetia.cartoon.bean.UserBean;
import com.soltetia.cartoon.bean.VisiterBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.DownloadUriStore;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.manga.MangaPathUtils;
import com.soltetia.cartoon.module.manga.MangaSafHelper;
import com.soltetia.cartoon.module.save.file.LocalDataStore;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.soltetia.cartoon.module.sync.SyncTimeBean;

import java.io.Serializable;

/**
 * 配置存储类
 *
 * 提供应用配置信息的读写功能
 */
public class ConfigStore {
    /** 首次首页标记键 */
    private static final String FIRST_HOME_TIP_KEY = "is_first_homtfrg";
    /** 是否显示阅读历史时刻标记键 */
    private static final String SHOW_READ_HISTORY_KEY = "is_show_read_history_moment";
    /** 是否显示收藏时刻标记键 */
    private static final String SHOW_COLLECT_KEY = "is_show_collect_moment";
    /** 全局配置键 */
    private static final String GLOBAL_CONFIG_KEY = "GlobalConfigBean";
    /** 首页收藏提示版本键 */
    private static final String HOME_COLLECT_ALERT_KEY = "home_collect_alert_version";
    /** 是否参与付费键 */
    private static final String INVOLVED_IN_PAYMENT_KEY = "isinvolvedinpayment";
    /** 章节更新时间键前缀 */
    private static final String SECTION_UPDATE_KEY = "section_last_update_time";

    /**
     * Falls back to defaultValue whenever StringUtils.isEmpty accepts the stored text, so callers
     * never get an empty stored string back.
     */
    public static String readFileString(String key, String defaultValue) {
        String value = LocalDataStore.getValue(key);
        return !StringUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Only checks that a .down_cache file exists and does not load it. The base directory comes
     * from MangaDownloadManager.getLocalUrl, or from cartoonDirPath plus "download/" when that is
     * empty. A chapterId of -1 checks the whole-manga file: with base B and manga 7 that is
     * B7/7.down_cache, while chapter 3 checks B7/3/3.down_cache.
     */
    public static boolean isOfflineAvailable(int mangaId, int chapterId) {
        String basePath = MangaDownloadManager.getLocalUrl(mangaId, chapterId);
        if (StringUtils.isEmpty(basePath)) {
            basePath = AppConfig.cartoonDirPath + "download/";
        }
        if (chapterId == -1) {
            // The log text runs its own existence check, so with logging on the file is probed
            // once for the log and once for the result.
            if (LogUtils.LOG_ENABLED) {
                FileUtils2.writeLog("离线是否可以===" + SerializedCache.fileExists(basePath + mangaId + "/" + mangaId + ".down_cache") + "\r\n\r具体地址===" + basePath + mangaId + "/" + mangaId + ".down_cache");
            }
            return SerializedCache.fileExists(basePath + mangaId + "/" + mangaId + ".down_cache");
        }
        if (LogUtils.LOG_ENABLED) {
            FileUtils2.writeLog("离线是否可以===" + SerializedCache.fileExists(basePath + mangaId + "/" + chapterId + "/" + chapterId + ".down_cache") + "\r\n\r具体地址===" + basePath + mangaId + "/" + chapterId + "/" + chapterId + ".down_cache");
        }
        return SerializedCache.fileExists(basePath + mangaId + "/" + chapterId + "/" + chapterId + ".down_cache");
    }

    /**
     * Uses the same base-path fallback and the same -1 whole-manga rule as isOfflineAvailable, so
     * it loads the file that check looked for. A loaded object of another type fails the cast with
     * ClassCastException.
     */
    @Deprecated
    public static CartoonDownloadBean getOfflineDownloadBean(int mangaId, int chapterId) {
        String basePath = MangaDownloadManager.getLocalUrl(mangaId, chapterId);
        if (StringUtils.isEmpty(basePath)) {
            basePath = AppConfig.cartoonDirPath + "download/";
        }
        if (chapterId == -1) {
            return (CartoonDownloadBean) SerializedCache.loadFromFile(basePath + mangaId + "/" + mangaId + ".down_cache");
        }
        return (CartoonDownloadBean) SerializedCache.loadFromFile(basePath + mangaId + "/" + chapterId + "/" + chapterId + ".down_cache");
    }

    /**
     * Writes the plain serialized form, not Base64, to the buildDownloadConfigPath file that
     * getReadChapter reads. The SD-card URI is used only when downloadDir equals the SD-card path
     * and the device is Lollipop or later. Otherwise it writes by path and creates any missing
     * directories.
     */
    @Deprecated
    private static boolean saveChapterLegacy(ReadChapterBean chapter, int mangaId, int chapterId) {
        String downloadDir = MangaPathUtils.getMangaDownloadDir(mangaId, chapterId);

        Uri sdcardUri = DownloadUriStore.getDownloadUri(ManhuarenApplication.getInstance());

        String sdPath = MangaSafHelper.getSdCardDownloadPath(sdcardUri);
        if (downloadDir.equals(sdPath) && AppUtils.isLollipopOrLater()) {
            return SerializedCache.saveToUri(chapter, MangaSafHelper.getChapterConfigFile(sdcardUri, mangaId, chapterId).getUri());
        }

        return SerializedCache.saveToFileCreatingDirs(chapter, MangaPathUtils.buildDownloadConfigPath(downloadDir, mangaId, chapterId));
    }

    /**
     * This writes the Base64 form. It uses a file path when no SD-card URI is stored, the device
     * is older than Lollipop, or downloadDir is not the SD-card path. Otherwise it writes through
     * the URI.
     */
    private static boolean saveChapterToStorage(ReadChapterBean chapter, int mangaId, int chapterId) {
        String downloadDir = MangaPathUtils.getMangaDownloadDir(mangaId, chapterId);

        Uri sdcardUri = DownloadUriStore.getDownloadUri(ManhuarenApplication.getInstance());
        String sdPath = MangaSafHelper.getSdCardDownloadPath(sdcardUri);
        if (sdcardUri == null || !AppUtils.isLollipopOrLater() || !downloadDir.equals(sdPath)) {
            // Pairs with getCachedReadChapter, which loads the Base64 form from this same
            // buildDownConfigPath location.
            return SerializedCache.saveBase64ToFileCreatingDirs(chapter, MangaPathUtils.buildDownConfigPath(downloadDir, mangaId, chapterId));
        }
        return SerializedCache.saveBase64ToUri(chapter, MangaSafHelper.getChapterCacheFile(sdcardUri, mangaId, chapterId).getUri());
    }


    /**
     * Reads the plain form that saveReadChapterLegacy writes. getCachedReadChapter below reads the
     * Base64 form that saveReadChapter writes to a different path builder.
     */
    public static ReadChapterBean getReadChapter(int mangaId, int chapterId) {
        return (ReadChapterBean) SerializedCache.loadFromFile(MangaPathUtils.buildDownloadConfigPath(MangaPathUtils.getMangaDownloadDir(mangaId, chapterId), mangaId, chapterId));
    }

    public static ReadChapterBean getCachedReadChapter(int mangaId, int chapterId) {
        return (ReadChapterBean) SerializedCache.loadBase64File(MangaPathUtils.buildDownConfigPath(MangaPathUtils.getMangaDownloadDir(mangaId, chapterId), mangaId, chapterId));
    }

    public static String readFileStringOrEmpty(String key) {
        return readFileString(key, "");
    }

    public static String getCachePath(int mangaId, int chapterId, int pageId) {
        return SerializedCache.pageFileUrl(mangaId, chapterId, pageId);
    }

    /**
     * Reads from the config path, which saveSerializable writes. readSerializableFile reads from
     * the app files location instead, so a file saved through one pair is looked up in the other
     * pair's location.
     */
    public static Serializable readSerializable(String filename) {
        return SerializedCache.loadFromConfigPath(filename);
    }

    public static CategoryBean getCachedCategory() {
        return SerializedCache.loadCategory();
    }

    public static DownInfoBean getCachedDownInfo() {
        return SerializedCache.loadDownInfo();
    }

    /**
     * Text-stored flag with true passed as the default, so the first home launch counts as first
     * until setFirstHomeLaunch(false) stores the text "false".
     */
    public static boolean isFirstHomeLaunch() {
        return getBooleanValue(FIRST_HOME_TIP_KEY, true);
    }

    public static Serializable getGlobalConfig() {
        return readSerializableFile(GLOBAL_CONFIG_KEY);
    }

    /**
     * 首页收藏提示版本号
     */
    public static String getHomeCollectAlertVersion() {

        return readFileString(HOME_COLLECT_ALERT_KEY,"");
    }

    /**
     * Reads the typed int first and uses the text-stored int under the same key (default 0) as the
     * fallback, so a value written in either style is seen. setInvolvedInPayment writes only the
     * typed form, with 1.
     */
    public static int getInvolvedInPayment() {
        return getIntPrefOrDefault("isinvolvedinpayment", getIntValue("isinvolvedinpayment", 0));
    }

    /**
     * Per-manga text key: manga 42 uses IS_SHOW_RESERVE_DALOG_42. The default of -1 tells an unset
     * key apart from the 1 that setReserveDialogShown stores.
     */
    public static int getReserveDialogFlag(int mangaId) {
        return getIntValue("IS_SHOW_RESERVE_DALOG_" + mangaId, -1);
    }

    public static GetMessageBean getMessageBean(int messageId) {
        return SerializedCache.loadMessage(messageId);
    }

    public static Serializable readSerializableFile(String filename) {
        return SerializedCache.loadFromAppFiles(filename);
    }

    /**
     * Defaults to 1 when nothing is stored. ReadHistoryRepo treats any value other than 0 as
     * enabled.
     */
    public static int getShowCollectMomentFlag() {
        return getIntValue(SHOW_COLLECT_KEY, 1);
    }

    public static int getShowReadHistoryMomentFlag() {
        return getIntValue(SHOW_READ_HISTORY_KEY, 1);
    }

    public static SubcategoryBean getSubcategory(int mangaId) {
        return SerializedCache.readSubcategory(mangaId);
    }

    public static SyncTimeBean getSyncTimeBean() {
        return SerializedCache.readSyncTime();
    }

    @Deprecated
    public static UserBean getUserBean() {
        return SerializedCache.readUser();
    }

    public static VisiterBean getVisiterBean() {
        return SerializedCache.readVisitor();
    }

    /**
     * Writes to the config path that readSerializable reads back.
     */
    public static void saveSerializable(Serializable data, String filename) {
        SerializedCache.saveToConfigPath(data, filename);
    }

    public static boolean saveCategory(CategoryBean category) {
        return SerializedCache.saveCategory(category);
    }

    public static boolean saveDownInfo(DownInfoBean downInfo) {
        return SerializedCache.saveDownInfo(downInfo);
    }

    public static void setFirstHomeLaunch(boolean firstHomeLaunch) {
        setBooleanFlag(FIRST_HOME_TIP_KEY, firstHomeLaunch);
    }

    /**
     * Writes globalConfig to the GLOBAL_CONFIG_KEY app file and returns whether that save
     * succeeded. getGlobalConfig reads the same file back.
     */
    public static boolean hasGlobalConfig(Serializable globalConfig) {
        return isSerializableSaved(globalConfig, GLOBAL_CONFIG_KEY);
    }

    /**
     * Clears only the category cache. The download info, subcategory, user and visitor caches each
     * have their own clear method below.
     */
    public static void clearFileCache() {
        SerializedCache.clearCategory();
    }

    public static void setHomeCollectAlertVersion(String version) {
        setStringValue(HOME_COLLECT_ALERT_KEY, version);
    }

    public static void clearDownloadCache() {
        SerializedCache.clearDownInfo();
    }

    public static void setInvolvedInPayment() {
        setIntPref(INVOLVED_IN_PAYMENT_KEY, 1);
    }

    public static void deleteDownload(int mangaId) {
        SerializedCache.clearSubcategory(mangaId);
    }

    public static void setReserveDialogShown(int mangaId) {
        setIntValue("IS_SHOW_RESERVE_DALOG_" + mangaId, 1);
    }

    @Deprecated
    public static void clearReadCache() {
        SerializedCache.clearUser();
    }

    public static void saveMessageBean(GetMessageBean messageBean, int messageId) {
        SerializedCache.saveMessage(messageBean, messageId);
    }

    public static void clearOtherCache() {
        SerializedCache.clearVisitor();
    }

    /**
     * Performs a save to the app files location and returns its result. readSerializableFile reads
     * that location.
     */
    public static boolean isSerializableSaved(Serializable data, String filename) {
        return SerializedCache.saveToAppFile(data, filename);
    }

    public static boolean getBooleanPref(String key) {
        return getBooleanPrefOrDefault(key, false);
    }

    public static void setShowCollectMoment(int isShowCollectMoment) {
        setIntValue(SHOW_COLLECT_KEY, isShowCollectMoment);
    }

    /**
     * Typed-style read. Values stored through the text-style setters such as setIntValue or
     * setBooleanFlag are read by the text-style getters, not by these.
     */
    public static boolean getBooleanPrefOrDefault(String key, boolean defaultVaule) {
        return LocalDataStore.getBoolean(key, defaultVaule);
    }

    public static void setShowReadHistoryMoment(int isShowReadHistoryMoment) {
        setIntValue(SHOW_READ_HISTORY_KEY, isShowReadHistoryMoment);
    }

    public static int getIntPref(String key) {
        return getIntPrefOrDefault(key, 0);
    }

    @Deprecated
    public static boolean saveReadChapterLegacy(ReadChapterBean chapter, int mangaId, int chapterId) {
        return saveChapterLegacy(chapter, mangaId, chapterId);
    }

    public static int getIntPrefOrDefault(String key, int defaultVaule) {
        return LocalDataStore.getInt(key, defaultVaule);
    }

    public static boolean saveReadChapter(ReadChapterBean chapter, int mangaId, int chapterId) {
        return saveChapterToStorage(chapter, mangaId, chapterId);
    }

    public static long getLongPref(String key) {
        return getLongPrefOrDefault(key, 0L);
    }

    public static long getLongPrefOrDefault(String key, long defaultVaule) {
        return LocalDataStore.getLong(key, defaultVaule);
    }

    public static String getStringPref(String key) {
        return getStringPrefOrDefault(key, "");
    }

    public static boolean saveSubcategory(int mangaId, SubcategoryBean subcategory) {
        return SerializedCache.saveSubcategory(mangaId, subcategory);
    }

    public static String getStringPrefOrDefault(String key, String defaultVaule) {
        return LocalDataStore.getString(key, defaultVaule);
    }

    public static void saveSyncTime(SyncTimeBean times) {
        SerializedCache.saveSyncTime(times);
    }

    public static boolean isPrefEnabled(String key) {
        return getBooleanValue(key, true);
    }

    @Deprecated
    public static boolean saveUserBean(UserBean userBean) {
        return SerializedCache.saveUser(userBean);
    }

    /**
     * Parses the text form that setBooleanFlag and setBooleanValue store. getBooleanFlag at the
     * end of the class performs the same call.
     */
    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return StringUtils.parseBooleanOrDefault(LocalDataStore.getValue(key), defaultValue);
    }

    public static boolean saveVisiterBean(VisiterBean visiterBean) {
        return SerializedCache.saveVisitor(visiterBean);
    }

    /**
     * cacheRootDir is prefixed with no separator, e.g. "u1" + "cfg" gives "u1cfg".
     */
    public static String buildConfigPath(String filename) {
        return AppConfig.cacheRootDir + filename;
    }

    public static void setBooleanPref(String key, boolean value) {
        LocalDataStore.putBoolean(key, value);
    }

    public static CartoonDownloadBean getCartoonDownload(String path) {
        return (CartoonDownloadBean) SerializedCache.loadFromFile(path);
    }

    public static void setIntPref(String key, int value) {
        LocalDataStore.putInt(key, value);
    }

    public static int getIntByKey(String key) {
        return getIntValue(key, 0);
    }

    public static void setLongPref(String key, long value) {
        LocalDataStore.putLong(key, value);
    }

    public static int getIntValue(String key, int defaultValue) {
        return StringUtils.parseIntOrDefault(LocalDataStore.getValue(key), defaultValue);
    }

    public static void setStringPref(String key, String value) {
        LocalDataStore.putString(key, value);
    }

    /**
     * String concatenation stores the boolean as the text "true" or "false", the form
     * getBooleanValue parses.
     */
    public static void setBooleanFlag(String key, boolean value) {
        LocalDataStore.putValue(key, value + "");
    }

    public static ReadChapterBean getReadChapterByName(String fullPath) {
        return (ReadChapterBean) SerializedCache.loadFromFile(fullPath);
    }

    /**
     * Stored as text, so 5 becomes "5". getIntValue parses it back.
     */
    public static void setIntValue(String key, int value) {
        LocalDataStore.putValue(key, value + "");
    }

    /**
     * The key is the prefix with sectionId appended and no separator, so section 12 uses
     * section_last_update_time12. It is a typed long, and getSectionUpdateTime returns 0 when
     * unset.
     */
    public static void setSectionUpdateTime(int sectionId, long modifyTime) {
        setLongPref(SECTION_UPDATE_KEY + sectionId, modifyTime);
    }

    /**
     * Reads the Base64 form from an explicit path. getReadChapterByName above reads the plain
     * form.
     */
    public static ReadChapterBean getReadChapterFromCache(String lastPath) {
        return (ReadChapterBean) SerializedCache.loadBase64File(lastPath);
    }

    public static void setBooleanValue(String key, boolean value) {
        LocalDataStore.putValue(key, value + "");
    }

    public static long getSectionUpdateTime(int sectionId) {
        return getLongPref(SECTION_UPDATE_KEY + sectionId);
    }

    public static void setStringValue(String key, String value) {
        LocalDataStore.putValue(key, value);
    }

    /**
     * Text-stored flag that reads as true when nothing is stored, like isPrefEnabled.
     */
    public static boolean isPrefTrue(String key) {
        return getBooleanFlag(key, true);
    }

    public static boolean getBooleanFlag(String key, boolean defaultVaule) {
        return StringUtils.parseBooleanOrDefault(LocalDataStore.getValue(key), defaultVaule);
    }
}

/*
 * Builds the on-disk paths and file names for downloaded chapters and wraps the readers and
 * writers behind them. Paths follow <saveDir><mangaId>/<sectionId>/. A sectionId of -1 means the
 * file is kept in the manga folder itself, and saveDir falls back to cartoonDirPath/download/ when
 * empty. Each get* method resolves saveDir through getMangaDownloadDir and passes it to the
 * matching build* method. ensureChapterReadable ties these together by checking the three chapter
 * files in order before a chapter is opened.
 */
package com.soltetia.cartoon.module.manga;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.CartoonDownloadBean;
import com.soltetia.cartoon.bean.ReadChapterBean;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.MangaDownloadManager;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.manga.mangaxan.R;

import java.io.File;

public class MangaPathUtils {

    /**
     * Windows in milliseconds passed to isModifiedWithin, by isRecentlyModified and isConfigStale
     * respectively.
     */
    private static final int TEN_MINUTES_MS = 600000;
    private static final int ONE_DAY_MS = 86400000;

    // ── 公开工具方法 ──────────────────────────────────────

    public static boolean ensureChapterReadable(int mangaId, int sectionId) {
        // Tries three chapter files in order. Returns false, with a toast, only when none yields a
        // bean and AppConfig.currentNetworkType is -1. Otherwise it returns true even without a bean.
        String saveDir = getMangaDownloadDir(mangaId, sectionId);

        // 检查下载配置文件
        String configPath = buildDownConfigPath(saveDir, mangaId, sectionId);
        ReadChapterBean config = null;
        if (fileExists(configPath)) {
            // The first source is the .mangax_down_config file, read through the cache reader; the
            // .down_mangax_config file below uses the name-based reader instead.
            config = readChapterBeanFromFile(configPath);
        }

        // 检查下载配置名
        if (config == null) {
            String downloadConfigPath = buildDownloadConfigPath(saveDir, mangaId, sectionId);
            if (fileExists(downloadConfigPath)) {
                config = readChapterBean(downloadConfigPath);
            }
        }

        // 检查缓存文件
        if (config == null) {
            String cachePath = buildDownCachePath(saveDir, mangaId, sectionId);
            if (fileExists(cachePath)) {
                CartoonDownloadBean cached = readDownloadBean(cachePath);
                if (cached != null) {
                    // The cached download bean is converted so that all three sources end as the
                    // same ReadChapterBean type.
                    config = cached.toReadChapterBean();
                }
            }
        }

        // 都没有且 currentNetworkType 为 -1 时提示无可用内容
        if (config == null && AppConfig.currentNetworkType == AppUtils.NETWORK_NONE) {
            ToastUtils.showTypedToast(ManhuarenApplication.getInstance(),
                    ManhuarenApplication.getInstance().getString(R.string.str_s_manga_no),
                    ToastUtils.ToastPersonType.NONE);
            return false;
        }
        return true;
    }

    public static boolean isChapterCacheRecent(int mangaId, int sectionId) {
        // Checks the chapter's .<sectionId>.down_mangax_config file against the ten-minute window.
        return isRecentlyModified(getDownloadConfigPath(mangaId, sectionId));
    }

    /**
     * Null gives an empty string rather than a lone separator; "a/b" becomes "a/b/", and "a/b/" is
     * returned unchanged.
     */
    public static String ensureTrailingSeparator(String path) {
        if (path == null) return "";
        if (path.endsWith(File.separator)) return path;
        return path + File.separator;
    }

    public static String getMangaDownloadDir(int mangaId, int sectionId) {
        String dir = MangaDownloadManager.getLocalUrl(mangaId, sectionId);
        // The emptiness check comes before the separator is added, so a null or empty directory
        // falls back to cartoonDirPath/download/.
        if (CommonUtils.isEmpty(dir)) {
            dir = AppConfig.cartoonDirPath + "download" + File.separator;
        } else {
            dir = ensureTrailingSeparator(dir);
        }
        return dir;
    }

    public static String getDownloadConfigPath(int mangaId, int sectionId) {
        return buildDownloadConfigPath(getMangaDownloadDir(mangaId, sectionId), mangaId, sectionId);
    }

    /**
     * saveDir is joined without a separator check, so it must already end with one. For example,
     * saveDir "/s/", manga 5 and section 7 give "/s/5/7/.7.down_mangax_config", while section -1
     * gives "/s/5/.5.down_mangax_config".
     */
    public static String buildDownloadConfigPath(String saveDir, int mangaId, int sectionId) {
        if (CommonUtils.isEmpty(saveDir)) {
            saveDir = AppConfig.cartoonDirPath + "download" + File.separator;
        }
        if (sectionId == -1) {
            return saveDir + mangaId + File.separator + downloadConfigName(mangaId);
        }
        return saveDir + mangaId + File.separator + sectionId + File.separator + downloadConfigName(sectionId);
    }

    public static String getDownConfigPath(int mangaId, int sectionId) {
        return buildDownConfigPath(getMangaDownloadDir(mangaId, sectionId), mangaId, sectionId);
    }

    /**
     * Same layout as buildDownloadConfigPath but with the .mangax_down_config name; manga 5 and
     * section 7 give "<saveDir>5/7/.7.mangax_down_config".
     */
    public static String buildDownConfigPath(String saveDir, int mangaId, int sectionId) {
        if (CommonUtils.isEmpty(saveDir)) {
            saveDir = AppConfig.cartoonDirPath + "download" + File.separator;
        }
        if (sectionId == -1) {
            return saveDir + mangaId + File.separator + downConfigName(mangaId);
        }
        return saveDir + mangaId + File.separator + sectionId + File.separator + downConfigName(sectionId);
    }

    public static String getMangaxFilePath(int mangaId, int sectionId, int imageIndex) {
        return buildMangaxFilePath(getMangaDownloadDir(mangaId, sectionId), mangaId, sectionId, imageIndex);
    }

    public static String getDownCachePath(int mangaId, int sectionId) {
        return buildDownCachePath(getMangaDownloadDir(mangaId, sectionId), mangaId, sectionId);
    }

    /**
     * Unlike the two config names, the cache name has no leading dot: manga 5 and section 7 give
     * "<saveDir>5/7/7.down_cache".
     */
    public static String buildDownCachePath(String saveDir, int mangaId, int sectionId) {
        if (CommonUtils.isEmpty(saveDir)) {
            saveDir = AppConfig.cartoonDirPath + "download" + File.separator;
        }
        if (sectionId == -1) {
            return saveDir + mangaId + File.separator + downCacheName(mangaId);
        }
        return saveDir + mangaId + File.separator + sectionId + File.separator + downCacheName(sectionId);
    }

    public static String getExportPath(int sectionId, String picName) {
        // Separators are stripped so the name cannot add folder levels. For example, id 12 and
        // name "A/B" give <readPageCacheDir>/12-AB.mangax.
        String safeName = picName.replace(File.separator, "");
        // picName must not be null, since replace is called on it directly.
        return AppConfig.readPageCacheDir + File.separator + sectionId + "-" + safeName + ".mangax";
    }

    public static boolean mangaxFileExists(int mangaId, int sectionId, int imageIndex) {
        // Only existence is tested, so a .mangax file of any size counts as present.
        File file = new File(getMangaxFilePath(mangaId, sectionId, imageIndex));
        return file.exists();
    }

    // ── 文件名生成方法 ──

    /**
     * 下载配置文件名 .down_mangax_config（点前缀隐藏文件）
     */
    public static String downloadConfigName(int sectionId) {
        // The int form and the String form give the same name for the same text, so id 7 and the
        // folder name "7" both give ".7.down_mangax_config".
        return "." + sectionId + ".down_mangax_config";
    }

    /**
     * 下载配置文件名 .down_mangax_config（点前缀隐藏文件）
     */
    public static String downloadConfigNameFor(String sectionName) {
        return "." + sectionName + ".down_mangax_config";
    }

    /**
     * 下载配置文件名 .mangax_down_config（点前缀隐藏文件）
     */
    public static String downConfigName(int sectionId) {
        // The suffix words are swapped relative to downloadConfigName, so these are two different
        // files, for example ".7.mangax_down_config" next to ".7.down_mangax_config".
        return "." + sectionId + ".mangax_down_config";
    }

    /**
     * 下载配置文件名 .mangax_down_config（点前缀隐藏文件）
     */
    public static String downConfigNameFor(String sectionName) {
        return "." + sectionName + ".mangax_down_config";
    }

    /**
     * 下载缓存名称
     */
    public static String downCacheName(int sectionId) {
        // Matches the "<name>.down_cache" file that MangaDownloadScanner loads from each chapter
        // folder.
        return sectionId + ".down_cache";
    }

    // ── 委托方法 ──────────────────

    public static boolean isConfigStale(int mangaId, int sectionId) {
        // Prefixes cacheRootDir to the chapter path and passes a one-day window to
        // isModifiedWithin.
        String chapterDir = getChapterSaveDir(mangaId, sectionId);
        return FileUtils2.isModifiedWithin(AppConfig.cacheRootDir + chapterDir, ONE_DAY_MS);
    }

    public static void saveChapterBean(ReadChapterBean bean, int mangaId, int sectionId) {
        SerializedCache.saveReadChapterAt(bean, mangaId, sectionId);
    }

    public static boolean isRecentlyModified(String filePath) {
        return FileUtils2.isModifiedWithin(filePath, TEN_MINUTES_MS);
    }

    public static boolean fileExists(String filePath) {
        return FileUtils2.exists(filePath);
    }

    public static CartoonDownloadBean readDownloadBean(String filePath) {
        return ConfigStore.getCartoonDownload(filePath);
    }

    /**
     * path is joined directly with the name, so it must end with a separator; MangaDownloadScanner
     * passes the chapter folder with one added and the folder name as fileName.
     */
    public static String getDownloadConfigFilePath(String path, String fileName) {
        return path + downloadConfigNameFor(fileName);
    }

    /**
     * Same joining rule as above, with the .mangax_down_config name.
     */
    public static String getDownConfigFilePath(String path, String fileName) {
        return path + downConfigNameFor(fileName);
    }

    public static String getMangaDirPath(String path, int mangaId) {
        // Uses a literal "/" rather than File.separator; path "/s" and manga 5 give "/s/5/".
        return path + "/" + mangaId + "/";
    }

    public static String getMangaxFileName(int mangaId, int sectionId, int imageIndex) {
        // Relative path with a dot-prefixed name, for example "5/7/.3.mangax"; the .cartoon forms
        // below have no dot and give "5/7/3.cartoon".
        return mangaId + File.separator + sectionId + File.separator + "." + imageIndex + ".mangax";
    }

    public static String buildMangaxFilePath(String saveDir, int mangaId, int sectionId, int imageIndex) {
        // saveDir is prefixed directly, so it needs a trailing separator.
        return saveDir + mangaId + File.separator + sectionId + File.separator + "." + imageIndex + ".mangax";
    }

    public static String getCartoonFileName(int mangaId, int sectionId, int imageIndex) {
        return mangaId + File.separator + sectionId + File.separator + imageIndex + ".cartoon";
    }

    public static String buildCartoonFilePath(String saveDir, int mangaId, int sectionId, int imageIndex) {
        return saveDir + mangaId + File.separator + sectionId + File.separator + imageIndex + ".cartoon";
    }

    public static ReadChapterBean readChapterBean(String nameOrPath) {
        // There are two readers: this name-based one is used for .down_mangax_config files, and
        // readChapterBeanFromFile for .mangax_down_config files.
        return ConfigStore.getReadChapterByName(nameOrPath);
    }

    public static ReadChapterBean readChapterBeanFromFile(String filePath) {
        return ConfigStore.getReadChapterFromCache(filePath);
    }

    public static ReadChapterBean loadChapterBean(int mangaId, int sectionId) {
        return SerializedCache.loadReadChapterAt(mangaId, sectionId);
    }

    public static String getChapterSaveDir(int mangaId, int sectionId) {
        return SerializedCache.readChapterFilePath(mangaId, sectionId);
    }
}

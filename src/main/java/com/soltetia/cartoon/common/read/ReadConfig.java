/*
 * Static facade over ConfigStore for reader and download settings, each kept under a fixed string
 * key. Getters supply a default when nothing is stored. The two orientation-mode getters treat a
 * stored 0 as not yet chosen: they derive 1 or 2 from an older key, write it back through the
 * matching setter and return it, so later reads skip that step. setFilterEpisode and
 * setWifiOnlyDownload also change state beyond their own key.
 */
package com.soltetia.cartoon.common.read;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.save.ConfigStore;

/**
 * 阅读配置
 */
public class ReadConfig {

    /**
     * 阅读模式
     */
    public interface ReadModeValues {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    /**
     * 竖版模式
     */
    public interface VerticalReadMode {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    /**
     * 横版模式
     */
    public interface HorizontalReadMode {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    /**
     * Both are negative, so neither can collide with the 0 to 2 mode values declared above.
     */
    public static final int NO_MODE = -1;
    public static final int INVALID_MODE = -2;

    /**
     * 设置筛选集数
     */
    public static void setFilterEpisode(boolean bool) {
        // Changing the filter setting also stores the first-episode alert as false, the same as
        // resetFirstEpisodeAlert.
        resetFirstEpisodeAlert();
        ConfigStore.setBooleanPref("read_is_filter_episode_config", bool);
    }

    /**
     * 获取横版阅读模式
     */
    public static int getHorizontalReadMode() {
        int mode = ConfigStore.getIntPrefOrDefault("horizontal_read_mode_config", 0);
        if (mode == 0) { //未选择
            // A legacy read_hor_mode_config of 1 becomes mode 2 and any other value becomes mode
            // 1; storing the result means this branch runs only while the key is unset or 0.
            if(ConfigStore.getIntValue("read_hor_mode_config", 0) == 1) {
                mode = 2;
                setHorizontalReadMode(mode);
            } else {
                mode = 1;
                setHorizontalReadMode(mode);
            }
        }
        return mode;
    }

    /**
     * 获取竖版阅读模式
     */
    public static int getVerticalReadMode() {
        int mode = ConfigStore.getIntPrefOrDefault("vertical_read_mode_config", 0);
        // A stored 0 counts as unset: a true legacy read_is_portrait_config gives mode 1,
        // otherwise mode 2, and the result is saved so the next call reads it directly.
        if (mode == 0) {
            if(ConfigStore.isPrefTrue("read_is_portrait_config")) {
                mode = 1;
                setVerticalReadMode(mode);
            } else {
                mode = 2;
                setVerticalReadMode(mode);
            }
        }
        return mode;
    }

    /**
     * 获取是否手机屏模式
     */
    public static boolean isReadModeScreen() {
        // With nothing stored, the default is true when either screen dimension is 480 or less,
        // and it is worked out again on every read until a value is saved.
        return ConfigStore.getBooleanPrefOrDefault("read_mode_screen_config",
                ManhuarenApplication.getScreenHeight() <= 480 || ManhuarenApplication.getScreenWidth() <= 480);
    }

    /**
     * Stores the "Download on Wi-Fi only" switch.
     */
    public static void setWifiOnlyDownload(boolean value) {
        // The in-memory AppConfig flag is set as well, so code that reads it directly sees the
        // change without going back to the store.
        AppConfig.wifiOnlyDownload = value;
        ConfigStore.setBooleanPref("download_config", value);
    }

    public static void setChapterAlert(boolean bool) {
        ConfigStore.setBooleanPref("read_is_chpater_alert_config", bool);
    }

    public static boolean isChapterAlert() {
        return ConfigStore.getBooleanPrefOrDefault("read_is_chpater_alert_config", false);
    }

    public static void setClipWhite(boolean bool) {
        ConfigStore.setBooleanPref("read_clip_white_config", bool);
    }

    public static boolean isClipWhite() {
        return ConfigStore.getBooleanPrefOrDefault("read_clip_white_config", false);
    }

    public static boolean isWifiOnlyDownload() {
        // The fallback comes from ConfigStore.isPrefEnabled on the same key rather than from a
        // constant; isUpdateAlert does the same.
        return ConfigStore.getBooleanPrefOrDefault("download_config", ConfigStore.isPrefEnabled("download_config"));
    }

    public static boolean isFilterEpisode() {
        return ConfigStore.getBooleanPrefOrDefault("read_is_filter_episode_config", false);
    }

    public static boolean isFirstEpisodeAlert() {
        // Defaults to true; resetFirstEpisodeAlert and setFilterEpisode both store false.
        return ConfigStore.getBooleanPrefOrDefault("read_is_first_episode_alert_config", true);
    }

    public static boolean isTipFirstHorizontal() {
        // The three first-time tip flags default to true until their setters store otherwise.
        return ConfigStore.getBooleanPrefOrDefault("tip_first_horizontal_config", true);
    }

    public static boolean isTipFirstLeftRight() {
        return ConfigStore.getBooleanPrefOrDefault("tip_first_left_right_config", true);
    }

    public static boolean isTipFirstVertical() {
        return ConfigStore.getBooleanPrefOrDefault("tip_first_vertical_config", true);
    }

    public static void resetFirstEpisodeAlert() {
        ConfigStore.setBooleanPref("read_is_first_episode_alert_config", false);
    }

    public static void setTipFirstHorizontal(boolean bool) {
        ConfigStore.setBooleanPref("tip_first_horizontal_config", bool);
    }

    public static void setTipFirstLeftRight(boolean bool) {
        ConfigStore.setBooleanPref("tip_first_left_right_config", bool);
    }

    public static void setTipFirstVertical(boolean bool) {
        ConfigStore.setBooleanPref("tip_first_vertical_config", bool);
    }

    /**
     * 设置手机屏模式
     */
    public static void setReadModeScreen(boolean bool) {
        ConfigStore.setBooleanPref("read_mode_screen_config", bool);
    }

    public static void setShowNightMode(boolean bool) {
        ConfigStore.setBooleanPref("read_is_show_night_mode_config", bool);
    }

    public static void setShowScrawl(boolean bool) {
        ConfigStore.setBooleanPref("read_is_show_scrawl_config", bool);
    }

    public static void setShowSection(boolean bool) {
        ConfigStore.setBooleanPref("read_is_show_section_config", bool);
    }

    public static void setShowStatusBar(boolean bool) {
        ConfigStore.setBooleanPref("read_is_show_start_bar_config", bool);
    }

    public static void setImmersiveMode(boolean bool) {
        ConfigStore.setBooleanPref("read_is_steep_mode_config", bool);
    }

    public static void setShowTimePower(boolean bool) {
        ConfigStore.setBooleanPref("is_show_time_power", bool);
    }

    public static void setVolumePage(boolean bool) {
        ConfigStore.setBooleanPref("read_is_volume_page_config", bool);
    }

    public static void setReadMode(int mode) {
        // Any int is stored as given, with no check against the mode constants above.
        ConfigStore.setIntPref("read_mode_config", mode);
    }

    public static void setLightVolume(int volume)
    {
        ConfigStore.setIntPref("read_light_volume_config", volume);
    }

    public static void setUpdateAlert(boolean enabled)
    {
        ConfigStore.setBooleanPref("update_alert_config", enabled);
    }

    public static boolean isShowNightMode() {
        return ConfigStore.getBooleanPrefOrDefault("read_is_show_night_mode_config", false);
    }

    public static boolean isShowScrawl() {
        return ConfigStore.getBooleanPrefOrDefault("read_is_show_scrawl_config", false);
    }

    public static boolean isShowSection() {
        // Defaults to true, as isShowTimePower does; the other show flags here default to false.
        return ConfigStore.getBooleanPrefOrDefault("read_is_show_section_config", true);
    }

    public static boolean isShowStatusBar() {
        return ConfigStore.getBooleanPrefOrDefault("read_is_show_start_bar_config", false);
    }

    public static boolean isImmersiveMode() {
        return ConfigStore.getBooleanPrefOrDefault("read_is_steep_mode_config", false);
    }

    public static boolean isShowTimePower() {
        return ConfigStore.getBooleanPrefOrDefault("is_show_time_power", true);
    }

    public static boolean isUpdateAlert() {
        return ConfigStore.getBooleanPrefOrDefault("update_alert_config",ConfigStore.isPrefEnabled("update_alert_config"));
    }

    public static boolean isVolumePage() {
        // Volume-key paging defaults to on.
        return ConfigStore.getBooleanPrefOrDefault("read_is_volume_page_config", true);
    }

    public static void setAutoTime(int time) {
        ConfigStore.setIntPref("read_auto_time_config", time);
    }

    /**
     * 设置横版阅读模式
     */
    public static void setHorizontalReadMode(int mode) {
        ConfigStore.setIntPref("horizontal_read_mode_config", mode);
    }

    public static void setVerticalReadMode(int mode) {
        ConfigStore.setIntPref("vertical_read_mode_config", mode);
    }

    public static int getAutoTime() {
        // Defaults to 1 when unset, the same default getReadMode uses.
        return ConfigStore.getIntPrefOrDefault("read_auto_time_config", 1);
    }

    public static int getReadMode() {
        return ConfigStore.getIntPrefOrDefault("read_mode_config", 1);
    }

    public static int getLightVolume()
    {
        // Brightness falls back to 40 when unset; setLightVolume stores any int without a range
        // check.
        return ConfigStore.getIntPrefOrDefault("read_light_volume_config", 40);
    }
}

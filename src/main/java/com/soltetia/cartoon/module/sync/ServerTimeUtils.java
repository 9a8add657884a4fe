/*
 * Keeps one offset between the server clock and the device clock. syncServerTime parses a server
 * time, stores the difference in a lazily loaded SyncTimeBean and persists it. Every read then
 * adds that difference to System.currentTimeMillis(). The bean is shared static state created on
 * first use by the synchronized syncTime(), so readers and the sync step always use the same
 * instance. The many no-argument getters all return the same value.
 */
package com.soltetia.cartoon.module.sync;

import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.ConfigStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务器时间
 * <p>
 * The server's clock as seen from this device: every answer of the app's servers carries the
 * server time ("X-Yq-Date") and time zone ("X-Yq-TimeZone"); {@link #syncServerTime} keeps the
 * difference to the device clock, and the other methods add it to the device clock. The last
 * difference is stored (ConfigStore.saveSyncTime), so it survives a restart. Before any sync the
 * device clock is used as it is.
 * <p>
 * All times are milliseconds since 1970 (UTC).
 */
public class ServerTimeUtils {
    /** Date formats the server time may come in, besides a plain number. */
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    };

    /**
     * Null until the first syncTime() call. After that it is never null, because a failed or empty
     * load is replaced by a new bean.
     */
    private static SyncTimeBean syncTime;

    private ServerTimeUtils() {
    }

    /**
     * synchronized so that two threads arriving together load or create only one bean.
     */
    private static synchronized SyncTimeBean syncTime() {
        if (syncTime == null) {
            try {
                syncTime = ConfigStore.getSyncTimeBean();
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (syncTime == null) {
                syncTime = new SyncTimeBean();
            }
        }
        return syncTime;
    }

    /**
     * Takes the server time of an answer and the server's time zone (hours from UTC). An empty or
     * unreadable time leaves the difference as it was.
     */
    public static synchronized void syncServerTime(String serverTime, int timeZone) {
        long serverMillis = parseTime(serverTime, timeZone);
        // parseTime gives 0 for blank or unreadable text, and a negative result is refused as
        // well, so the stored text, zone and offset stay unchanged.
        if (serverMillis <= 0) {
            return;
        }
        SyncTimeBean bean = syncTime();
        // The raw text and the zone are kept beside the offset. getTimeOffsetHours later returns
        // this zone.
        bean.setStutc(serverTime);
        bean.setStz(timeZone);
        // Example: a server time 5000 ms ahead of the device clock stores offset 5000, and
        // getServerTime then returns device time plus 5000. A server behind the device gives a
        // negative offset.
        bean.setOffset(serverMillis - System.currentTimeMillis());
        try {
            // A failed save is only logged, and the new offset still holds in memory for the
            // running process.
            ConfigStore.saveSyncTime(bean);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Reads a server time: a number of seconds or milliseconds since 1970, or a date in one of
     * DATE_FORMATS (a date without a zone is taken in the server's zone). 0 when unreadable.
     */
    private static long parseTime(String text, int timeZone) {
        if (StringUtils.isBlank(text)) {
            return 0;
        }
        String value = text.trim();
        // Only plain digits count as a timestamp; a sign, decimal point or inner space goes on to
        // the date formats. Example: "1234567890" has 10 digits, so it becomes 1234567890000 ms,
        // while a 13-digit value is used as it is.
        if (value.matches("\\d+")) {
            long number = StringUtils.toLong(value);
            // Ten digits are seconds (until the year 2286), more are milliseconds.
            return value.length() <= 10 ? number * 1000L : number;
        }
        // Patterns are tried in array order, and the first that parses wins.
        for (String pattern : DATE_FORMATS) {
            // A fresh SimpleDateFormat is made on each pass because the class is not thread-safe.
            // Locale.US keeps the English day and month names of the first pattern readable on any
            // device language.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // %+03d always writes a sign and pads to two digits: zone 8 gives GMT+08:00, zone -5
            // gives GMT-05:00 and zone 0 gives GMT+00:00.
            format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00",
                    timeZone)));
            try {
                Date date = format.parse(value);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException e) {
                // try the next format
            }
        }
        // No pattern matched. syncServerTime treats 0 as unreadable.
        return 0;
    }

    /**
     * The server's current time in milliseconds.
     */
    public static long getServerTime() {
        // Not synchronized itself, but syncTime() is, so the first call here may load the stored
        // bean from ConfigStore.
        return System.currentTimeMillis() + syncTime().getOffset();
    }

    /**
     * The server's time the given milliseconds from now (0 for now).
     */
    public static long getServerTime(long fromNowMillis) {
        // A negative fromNowMillis gives a server time in the past.
        return getServerTime() + fromNowMillis;
    }

    /**
     * Returns exactly getServerTime(); the aliases down to getCurrentTime do nothing else.
     */
    public static long currentTime() {
        return getServerTime();
    }

    public static long currentMillis() {
        return getServerTime();
    }

    public static long nowMillis() {
        return getServerTime();
    }

    public static long now() {
        return getServerTime();
    }

    public static long getServerTimeMillis() {
        return getServerTime();
    }

    public static long getCurrentTime() {
        return getServerTime();
    }

    /**
     * The server's current time as the text sent in requests ("gts"): milliseconds, in decimal.
     */
    public static String getTimestamp() {
        // String.valueOf of a long gives plain decimal digits, with no grouping.
        return String.valueOf(getServerTime());
    }

    /**
     * The server's time zone, in hours from UTC (0 before any sync).
     */
    public static int getTimeOffsetHours() {
        // Returns the zone from the last stored or loaded sync, not the device's own zone.
        return syncTime().getStz();
    }
}

/*
 * Logs for the download module, gated by the static enabled flag, which is false by default, so
 * every call does nothing until setEnabled(true). The static helpers forward to a single eagerly
 * built INSTANCE. Each message is prefixed with the calling thread's name and id and the file:line
 * of the first stack frame outside Thread and this class. logStackTrace writes the exception plus
 * one file:line row per frame as a single Log.e entry.
 */
package com.soltetia.cartoon.module.download;

import android.util.Log;

public class DownloadLogger {
    private String tag = "DownloadLog";
    private static DownloadLogger INSTANCE = new DownloadLogger();
    /**
     * Static and public, so it is shared by every caller and can also be set directly rather than
     * through setEnabled.
     */
    public static boolean enabled = false;

    private DownloadLogger() {
    }

    /**
     * Walks frames from the top and skips native frames, Thread's own getStackTrace frame and this
     * class's frames. The first remaining frame is therefore the code that called the logger, e.g.
     * "[main(1): DownloadManager.java:120]". Returns null when no frame qualifies.
     */
    private String callerLocation() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (null == stackTrace) return null;
        // filter stack trace
        for (StackTraceElement caller : stackTrace) {
            if (!caller.isNativeMethod() && !caller.getClassName().equals(Thread.class.getName()) && !caller.getClassName().equals(getClass().getName())) {
                return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): " + caller.getFileName() + ":" + caller.getLineNumber() + "]";
            }
        }
        return null;
    }

    /**
     * Falls back to the bare message when no caller location can be found.
     */
    private String withCaller(String message) {
        String location = callerLocation();
        if (null == location) {
            return message;
        }
        return location + " - " + message;
    }

    public void logDebug(String message) {
        if (enabled) {
            message = withCaller(message);
            Log.d(this.tag, message);
        }
    }

    /**
     * Rows are joined with "\r\n", and null frames are skipped. Only file name and line number are
     * written for each frame, not method names.
     */
    public void logStackTrace(Exception e) {
        if (enabled) {
            StringBuffer sb = new StringBuffer();
            String location = callerLocation();
            StackTraceElement[] frames = e.getStackTrace();

            if (null != location) {
                sb.append(location + " - " + e + "\r\n");
            } else {
                sb.append(e + "\r\n");
            }
            if (frames != null && frames.length > 0) {
                for (StackTraceElement frame : frames) {
                    if (null != frame) {
                        sb.append("[ " + frame.getFileName() + ":" + frame.getLineNumber() + " ]" + "\r\n");
                    }
                }
            }
            Log.e(this.tag, sb.toString());
        }
    }

    public void logError(String message) {
        if (enabled) {
            message = withCaller(message);
            Log.e(this.tag, message);
        }
    }

    public void logInfo(String message) {
        if (enabled) {
            message = withCaller(message);
            Log.i(this.tag, message);
        }
    }

    public void logVerbose(String message) {
        if (enabled) {
            message = withCaller(message);
            Log.v(this.tag, message);
        }
    }

    public void logWarn(String message) {
        if (enabled) {
            message = withCaller(message);
            Log.w(this.tag, message);
        }
    }

    public static void debugException(Exception e) {
        // A null exception is logged as the text "null" rather than failing.
        INSTANCE.logDebug(null != e ? e.toString() : "null");
    }

    public static void debug(String message) {
        INSTANCE.logDebug(message);
    }

    public static void errorException(Exception e) {
        INSTANCE.logStackTrace(e);
    }

    public static void error(String message) {
        INSTANCE.logError(message);
    }

    public static DownloadLogger getInstance() {
        return INSTANCE;
    }

    public static void infoException(Exception e) {
        INSTANCE.logInfo(null != e ? e.toString() : "null");
    }

    public static void info(String message) {
        INSTANCE.logInfo(message);
    }

    public static void setEnabled(boolean enabled) {
        DownloadLogger.enabled = enabled;
    }

    /**
     * Changes the tag for all later calls from anywhere, since every static helper goes through
     * the same INSTANCE.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Declared as instance methods but routed through INSTANCE. Because the constructor is
     * private, the only reachable object is INSTANCE anyway.
     */
    public void verboseException(Exception e) {
        INSTANCE.logVerbose(null != e ? e.toString() : "null");
    }

    public void verbose(String message) {
        INSTANCE.logVerbose(message);
    }

    public static void warnException(Exception e) {
        INSTANCE.logWarn(null != e ? e.toString() : "null");
    }

    public static void warn(String message) {
        INSTANCE.logWarn(message);
    }
}

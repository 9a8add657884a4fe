/*
 * Sends all output to android.util.Log under one tag. Every level goes through text, which
 * prefixes the caller's file and line, found by walking the current thread's stack. The alias
 * names map onto debug, info, warn or error, so changing one of those four changes all of its
 * aliases. LOG_ENABLED is read on every call, so switching it takes effect at once.
 */
package com.soltetia.cartoon.common.utils;

import android.util.Log;

/**
 * 日志工具类
 * <p>
 * Debug, info and warning lines are written only while LOG_ENABLED is true. Errors and
 * exceptions are always written, with their stack trace. Each line is prefixed with the file and
 * line of the caller.
 */
public class LogUtils {
    /**
     * One tag for every line, so logcat can filter the app's output by it.
     */
    private static final String TAG = "MHR";

    /**
     * Switches the debug, info and warning output (and the extra diagnostics that some callers
     * write when it is on).
     */
    public static boolean LOG_ENABLED = false;

    private LogUtils() {
    }

    /**
     * File and line of the first frame outside this class, e.g. "[ReadActivity.java:120] ".
     */
    private static String caller() {
        // Runs for every written line. For debug, info and warning it runs only when LOG_ENABLED
        // is on, because text is called inside that check.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            return "";
        }
        for (StackTraceElement element : stackTrace) {
            // Native and Thread frames cover the stack-walking call itself. LogUtils frames cover
            // the alias chain, e.g. e, then error, then text, then caller, so a call through any
            // alias still names the outside caller.
            if (element.isNativeMethod()
                    || element.getClassName().equals(Thread.class.getName())
                    || element.getClassName().equals(LogUtils.class.getName())) {
                continue;
            }
            // getFileName can be null for a frame without debug info, and string concatenation
            // then prints "null".
            return "[" + element.getFileName() + ":" + element.getLineNumber() + "] ";
        }
        // Gives an empty prefix when every frame was skipped.
        return "";
    }

    private static String text(String message) {
        // A null message prints as "null" instead of failing.
        return caller() + (message == null ? "null" : message);
    }

    // ------------------------------------------------------------------ debug

    public static void debug(String message) {
        if (LOG_ENABLED) {
            Log.d(TAG, text(message));
        }
    }

    public static void log(String message) {
        debug(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void print(String message) {
        debug(message);
    }

    // ------------------------------------------------------------------ info

    public static void info(String message) {
        if (LOG_ENABLED) {
            Log.i(TAG, text(message));
        }
    }

    public static void logInfo(String message) {
        info(message);
    }

    // ------------------------------------------------------------------ warning

    public static void warn(String message) {
        if (LOG_ENABLED) {
            Log.w(TAG, text(message));
        }
    }

    public static void warn(Throwable throwable) {
        if (LOG_ENABLED) {
            // Passing the throwable as the third argument lets Log append its stack trace; for a
            // null throwable the message part is "null".
            Log.w(TAG, text(throwable == null ? null : throwable.toString()), throwable);
        }
    }

    public static void logWarning(String message) {
        warn(message);
    }

    // ------------------------------------------------------------------ error

    public static void error(String message) {
        Log.e(TAG, text(message));
    }

    public static void error(Throwable throwable) {
        // Handles the Throwable the same way as warn(Throwable), but without the LOG_ENABLED
        // switch.
        Log.e(TAG, text(throwable == null ? null : throwable.toString()), throwable);
    }

    public static void e(Throwable throwable) {
        // Short alias used in the catch blocks of other utility classes here, e.g. FallbackIdUtils
        // and FileUtils2.
        error(throwable);
    }

    public static void e(String message) {
        error(message);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    public static void logThrowable(Throwable throwable) {
        error(throwable);
    }

    public static void printException(Throwable throwable) {
        error(throwable);
    }

    public static void printError(Throwable throwable) {
        error(throwable);
    }

    public static void printError(String message) {
        error(message);
    }
}

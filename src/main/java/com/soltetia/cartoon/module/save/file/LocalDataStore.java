/*
 * Static access to two SharedPreferences files through the application instance: a text store read
 * as strings, and a typed store read per type. Every getter and setter looks the file up again
 * through ManhuarenApplication.getInstance(), so the application must be created first. Writes use
 * apply, which updates the in-memory values at once and saves to disk in the background. A process
 * that dies before the save can lose the last writes.
 */
package com.soltetia.cartoon.module.save.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltetia.cartoon.base.ManhuarenApplication;

/**
 * The app's settings, in two separate preference files.
 * <p>
 * The text store ({@link #getValue(String)} / {@link #putValue(String, String)}) keeps every
 * value as text; ConfigStore parses numbers and flags out of it. The typed store (getBoolean,
 * getInt, getLong, getString and their put methods) keeps each value with its type. A key of one
 * store is not seen by the other.
 */
public class LocalDataStore {

    /**
     * The file names of the two stores. Renaming either one starts from an empty file and leaves
     * the old values unread.
     */
    private static final String TEXT_STORE = "mangax_text_config";
    private static final String TYPED_STORE = "mangax_config";

    // ------------------------------------------------------------------ text store

    /**
     * The stored text, or null when the key has none.
     */
    public static String getValue(String key) {
        return text().getString(key, null);
    }

    public static void putValue(String key, String value) {
        text().edit().putString(key, value).apply();
    }

    // ------------------------------------------------------------------ typed store

    /**
     * A key stored with another type reads as defaultValue, like a missing one (also for the
     * other getters).
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            // getBoolean throws ClassCastException for a key stored as another type, and the catch
            // turns that into the default. Example: a key saved with putInt(k, 1) makes
            // getBoolean(k, false) return false.
            return typed().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putBoolean(String key, boolean value) {
        typed().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return typed().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putInt(String key, int value) {
        typed().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        try {
            return typed().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putLong(String key, long value) {
        typed().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        try {
            return typed().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * The stored text, or "" when the key has none.
     */
    public static String getString(String key) {
        // The empty default saves callers a null check, but a stored empty string and a missing
        // key then look the same.
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        typed().edit().putString(key, value).apply();
    }

    /**
     * getSharedPreferences returns the same cached instance for a given name within a process, so
     * looking it up on each access is cheap.
     */
    private static SharedPreferences text() {
        return ManhuarenApplication.getInstance().getSharedPreferences(TEXT_STORE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences typed() {
        return ManhuarenApplication.getInstance().getSharedPreferences(TYPED_STORE, Context.MODE_PRIVATE);
    }
}

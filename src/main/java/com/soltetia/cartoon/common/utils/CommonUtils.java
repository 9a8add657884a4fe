/*
 * Collects text, number, phone and reading helpers under one class. Nearly every method is a
 * one-line hand-off, either to an inherited StringUtils method or to the class of the same simple
 * name in the util package, so several differently named methods give identical results. There is
 * no state and no call order to keep.
 */
package com.soltetia.cartoon.common.utils;

/**
 * 通用工具类
 * <p>
 * The text helpers of {@link StringUtils} (every static method of StringUtils can be called as
 * CommonUtils.x(...)), plus the helpers below.
 */
public class CommonUtils extends StringUtils {

    /**
     * Private, so the class is used only through its static methods and is never instantiated.
     */
    private CommonUtils() {
    }

    // ------------------------------------------------------------------ text

    public static String asString(Object obj) {
        // asString, toUriString and formatText all go through the same nullToEmpty call, so they
        // always agree for the same input.
        return nullToEmpty(obj);
    }

    /**
     * An address ready for Uri.parse: the text, or "" for null.
     */
    public static String toUriString(Object obj) {
        return nullToEmpty(obj);
    }

    public static String formatText(Object obj) {
        return nullToEmpty(obj);
    }

    public static String withDefault(CharSequence str, String defaultStr) {
        // Which inputs count as empty is decided by the inherited defaultIfEmpty, not here.
        return defaultIfEmpty(str, defaultStr);
    }

    public static boolean isTextEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isEmptyEditable(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isSameString(Object a, Object b) {
        // All the isSame methods and safeEquals call isEqual with the same arguments and differ in
        // name only, so any change to how values compare belongs in StringUtils.
        return isEqual(a, b);
    }

    public static boolean isSameText(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSameTask(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isSameVersion(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean safeEquals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean isIndexValid(int index, int size) {
        // Arguments are in the same order as isValidIndex: index first, then size.
        return isValidIndex(index, size);
    }

    /**
     * The number shown as the chapter of an in-list ad (see StringUtils.getCurrentSection).
     */
    public static String adSectionNumber() {
        return getCurrentSection();
    }

    // ------------------------------------------------------------------ numbers

    public static boolean asBoolean(Object obj, boolean defaultValue) {
        return toBoolean(obj, defaultValue);
    }

    /**
     * Only a case-insensitive "true" is true.
     */
    public static boolean parseBoolean(String str) {
        return toBoolean(str, false);
    }

    /**
     * Ids are already ints; they are passed on as they are.
     */
    public static int formatId(int id) {
        // Returns the argument unchanged; safeInt below does the same.
        return id;
    }

    public static int safeInt(int value) {
        return value;
    }

    /**
     * The number a file or folder is named with, e.g. "123" gives 123; 0 for a name that is not
     * a whole number.
     */
    public static int parseNumericName(String name) {
        // The 0 default cannot be told apart from a name that really is a zero, e.g. "abc" and "0"
        // both give 0.
        return toInt(name, 0);
    }

    /**
     * The value with leading zeros up to the given length, e.g. (5, 42) gives "00042".
     */
    public static String padNumber(int length, int value) {
        // Fully qualified because the simple name CommonUtils would otherwise refer to this class
        // itself.
        return com.soltetia.cartoon.util.CommonUtils.formatZeroPadded(length, value);
    }

    // ------------------------------------------------------------------ phone

    /**
     * A phone number with its middle four digits hidden, e.g. "13812345678" gives
     * "138****5678"; "" for a blank or short number.
     */
    public static String maskPhone(String phone) {
        return com.soltetia.cartoon.util.CommonUtils.maskPhoneNumber(phone);
    }

    public static String formatPhone(String phone) {
        // Gives the same output as maskPhone, with no other formatting applied.
        return maskPhone(phone);
    }

    // ------------------------------------------------------------------ reading

    /**
     * Whether a page image is left unloaded for the given read-mode flag (it is when the flag is
     * set).
     */
    public static boolean shouldSkipLoad(boolean skip) {
        // Returns the flag unchanged.
        return skip;
    }
}

/*
 * Gathers the app's null-safe string, number and display helpers in one static class. Most methods
 * turn a CharSequence into a String or null, then hand it to CommonUtils or to one local method
 * here. A rule therefore changes in one place for all its aliases. A few methods, such as isEqual,
 * removeEmoji and preloadImage, hold their own logic, and nothing is stored apart from the
 * compiled emoji pattern.
 */
package com.soltetia.cartoon.common.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.soltetia.cartoon.util.CommonUtils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 * <p>
 * Null-safe text helpers. The callers reach the same few operations under many names, so most
 * methods below are short names for one another; the parsing and formatting rules are those of
 * {@link CommonUtils}.
 */
public class StringUtils {

    /**
     * Emoji and other pictographs: surrogate pairs (the supplementary planes), the dingbat and
     * miscellaneous symbol blocks, variation selectors and the zero width joiner.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\\ud800-\\udbff][\\udc00-\\udfff]|[\\u2600-\\u27bf]|[\\u2b00-\\u2bff]|[\\ufe0e\\ufe0f\\u200d\\u20e3]");

    /**
     * Protected rather than private so that StringUtil can extend this class; only the static
     * members are used.
     */
    protected StringUtils() {
    }

    // ------------------------------------------------------------------ emptiness

    /**
     * True for null, "" and text made only of space, tab, CR and LF.
     */
    public static boolean isEmpty(CharSequence str) {
        // Converting to String first lets an Editable or any other CharSequence be checked the
        // same way as a String.
        return CommonUtils.isEmpty(str == null ? null : str.toString());
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * isEmptyString, isStringEmpty, isEmptyText and isNullOrEmpty only forward to
     * isEmpty(CharSequence), so all of them treat whitespace-only text as empty.
     */
    public static boolean isEmptyString(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isStringEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isEmptyText(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    /**
     * The collection variants below all forward to isEmpty(Collection).
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * True only for null; an empty collection is not null.
     */
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * True for null, "", the text "null" and text made only of space, tab, CR and LF.
     */
    public static boolean isBlank(CharSequence str) {
        return CommonUtils.isBlank(str == null ? null : str.toString());
    }

    /**
     * isBlankText and isNullOrBlank forward to isBlank, so unlike isEmpty they also treat the text
     * "null" as blank.
     */
    public static boolean isBlankText(CharSequence str) {
        return isBlank(str);
    }

    public static boolean isNullOrBlank(CharSequence str) {
        return isBlank(str);
    }

    /**
     * True when 0 <= index < size.
     */
    public static boolean isValidIndex(int index, int size) {
        return CommonUtils.isIndexInRange(index, size);
    }

    // ------------------------------------------------------------------ null to text

    /**
     * The object's text, or "" for null.
     */
    public static String nullToEmpty(Object obj) {
        // Any other object goes through toString, e.g. the number 5 gives "5".
        return obj == null ? "" : obj.toString();
    }

    /**
     * Every method from safeString down to convertText forwards to nullToEmpty unchanged.
     */
    public static String safeString(Object obj) {
        return nullToEmpty(obj);
    }

    public static String toSafeString(Object obj) {
        return nullToEmpty(obj);
    }

    public static String safeToString(Object obj) {
        return nullToEmpty(obj);
    }

    public static String nonNull(Object obj) {
        return nullToEmpty(obj);
    }

    public static String notNull(Object obj) {
        return nullToEmpty(obj);
    }

    public static String nonNullString(Object obj) {
        return nullToEmpty(obj);
    }

    public static String toNonNull(Object obj) {
        return nullToEmpty(obj);
    }

    public static String toNonNullString(Object obj) {
        return nullToEmpty(obj);
    }

    public static String emptyIfNull(Object obj) {
        return nullToEmpty(obj);
    }

    public static String orEmpty(Object obj) {
        return nullToEmpty(obj);
    }

    public static String toText(Object obj) {
        return nullToEmpty(obj);
    }

    public static String toStringValue(Object obj) {
        return nullToEmpty(obj);
    }

    public static String valueOf(Object obj) {
        return nullToEmpty(obj);
    }

    public static String safeText(Object obj) {
        return nullToEmpty(obj);
    }

    public static String toDisplayText(Object obj) {
        return nullToEmpty(obj);
    }

    public static String convertText(Object obj) {
        return nullToEmpty(obj);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String longToString(long value) {
        return CommonUtils.longToString(value);
    }

    /**
     * The object's text, or the default's text when the object is null ("" for a null default).
     */
    public static String toStringOrDefault(Object obj, Object defaultValue) {
        return CommonUtils.toStringOrDefault(obj, defaultValue);
    }

    /**
     * The unit's text, or the default's text when the unit is null.
     */
    public static String formatUnit(Object unit, Object defaultValue) {
        // Same rule as toStringOrDefault, under a name used for unit labels.
        return CommonUtils.toStringOrDefault(unit, defaultValue);
    }

    // ------------------------------------------------------------------ defaults

    /**
     * The text itself, or the default when the text is empty (null or only whitespace).
     */
    public static String defaultIfEmpty(CharSequence str, String defaultStr) {
        // Whitespace-only text also takes the default, e.g. ("  ", "x") gives "x"; a non-empty
        // text is returned untrimmed.
        return isEmpty(str) ? defaultStr : str.toString();
    }

    /**
     * valueOrDefault, getOrDefault and the CharSequence orDefault only forward to defaultIfEmpty.
     */
    public static String valueOrDefault(CharSequence str, String defaultStr) {
        return defaultIfEmpty(str, defaultStr);
    }

    public static String getOrDefault(CharSequence str, String defaultStr) {
        return defaultIfEmpty(str, defaultStr);
    }

    public static String orDefault(CharSequence str, String defaultStr) {
        return defaultIfEmpty(str, defaultStr);
    }

    /**
     * The boxed overloads unbox only when the value is not null, so a null never throws.
     */
    public static int orDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long orDefault(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * The text itself, or the default when it is blank (null, empty, whitespace or "null").
     */
    public static String defaultIfBlank(String str, String defaultStr) {
        return CommonUtils.defaultIfBlank(str, defaultStr);
    }

    // ------------------------------------------------------------------ comparison

    /**
     * Null-safe equality. Two texts compare by their characters, so an Editable or a span equals
     * a String with the same text.
     */
    public static boolean isEqual(Object a, Object b) {
        // The same reference, or both null, counts as equal.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Both must be texts for the character comparison; a String "1" and an Integer 1 go to
        // equals and are not equal.
        if (a instanceof CharSequence && b instanceof CharSequence) {
            return a.toString().equals(b.toString());
        }
        return a.equals(b);
    }

    /**
     * isEquals, equals and equalsString only forward to isEqual. This equals is static with two
     * arguments, so it does not override Object.equals.
     */
    public static boolean isEquals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return isEqual(a, b);
    }

    public static boolean equalsString(Object a, Object b) {
        return isEqual(a, b);
    }

    // ------------------------------------------------------------------ numbers

    /**
     * The object's text as an int, or 0 when it is null or not an integer.
     */
    public static int toInt(Object obj) {
        return CommonUtils.toInt(obj);
    }

    /**
     * The object's text as an int, or the default when it is null or not an integer.
     */
    public static int toInt(Object obj, int defaultValue) {
        return CommonUtils.toInt(obj, defaultValue);
    }

    /**
     * A number is cut toward zero.
     */
    public static int toInt(double value) {
        // Java's cast: 3.9 gives 3 and -3.9 gives -3, NaN gives 0, and values beyond the int range
        // give Integer.MAX_VALUE or MIN_VALUE.
        return (int) value;
    }

    public static int toInt(double value, int defaultValue) {
        // Only NaN and the infinities take the default; a large finite value such as 1e10 still
        // becomes Integer.MAX_VALUE.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return defaultValue;
        }
        return (int) value;
    }

    /**
     * parseInt, toIntOrDefault and parseIntOrDefault only forward to toInt(Object, int).
     */
    public static int parseInt(Object obj, int defaultValue) {
        return CommonUtils.toInt(obj, defaultValue);
    }

    public static int toIntOrDefault(Object obj, int defaultValue) {
        return CommonUtils.toInt(obj, defaultValue);
    }

    public static int parseIntOrDefault(Object obj, int defaultValue) {
        return CommonUtils.toInt(obj, defaultValue);
    }

    /**
     * Ids are already ints; they are passed on as they are.
     */
    public static int fromInt(int value) {
        return value;
    }

    public static int parseId(int value) {
        return value;
    }

    /**
     * The text as a long, or 0 when it is null or not a number.
     */
    public static long toLong(Object obj) {
        // Objects other than String go through toString, so a Long 5 and a StringBuilder holding
        // "5" both reach the parser as "5".
        return CommonUtils.toLong(obj == null ? null : obj.toString());
    }

    public static long parseLong(Object obj) {
        return toLong(obj);
    }

    /**
     * A stored time in milliseconds, or 0 when the text is empty or not a number.
     */
    public static long parseTime(String str) {
        return CommonUtils.toLong(str);
    }

    /**
     * Only a case-insensitive "true" is true; null gives the default.
     */
    public static boolean toBoolean(Object obj, boolean defaultValue) {
        return CommonUtils.toBoolean(obj, defaultValue);
    }

    /**
     * toBool and parseBooleanOrDefault follow the same rule as toBoolean.
     */
    public static boolean toBool(Object obj, boolean defaultValue) {
        return CommonUtils.toBoolean(obj, defaultValue);
    }

    public static boolean parseBooleanOrDefault(Object obj, boolean defaultValue) {
        return CommonUtils.toBoolean(obj, defaultValue);
    }

    // ------------------------------------------------------------------ formatting

    /**
     * A count for display: below 10000 as it is, above as tens of thousands with one decimal,
     * e.g. 12345 gives "1.2w" (see {@link CommonUtils#formatWanCount}).
     */
    public static String formatCount(int count) {
        return CommonUtils.formatWanCount(count);
    }

    /**
     * A popularity value for display, formatted like {@link #formatCount}.
     */
    public static String formatNumber(int count) {
        return CommonUtils.formatWanCount(count);
    }

    /**
     * A coin balance: whole values lose their ".0", e.g. 24.0 gives "24".
     */
    public static String formatCoin(float value) {
        return CommonUtils.floatToString(value);
    }

    /**
     * The section number shown on an in-list ad: a random digit, so the ad reads like one more
     * chapter of the list.
     */
    public static String getCurrentSection() {
        return CommonUtils.randomDigit();
    }

    /**
     * An address as it is, or "" for null. The callers pass it on to Uri.parse or to a view, so
     * it must not be null.
     */
    public static String formatUrl(Object url) {
        return nullToEmpty(url);
    }

    /**
     * Returns the address unchanged; no scheme or host is added, so a relative address stays
     * relative.
     */
    public static String toAbsoluteUrl(Object url) {
        return nullToEmpty(url);
    }

    /**
     * Full-width letters, digits and punctuation become their ASCII forms and the ideographic
     * space a plain space. Null gives "".
     */
    public static String normalize(String str) {
        // Only the null check happens here; the width mapping is done by CommonUtils.toHalfWidth.
        return str == null ? "" : CommonUtils.toHalfWidth(str);
    }

    /**
     * Removes the characters that are not allowed in a name (path separators, wildcards,
     * quotes, newline, tab and @#$%;) and trims the ends. Null gives "".
     */
    public static String filterInput(String str) {
        return str == null ? "" : CommonUtils.sanitizeFileName(str);
    }

    /**
     * Removes emoji and other pictographs. Null gives "".
     */
    public static String removeEmoji(String str) {
        if (str == null) {
            return "";
        }
        return EMOJI_PATTERN.matcher(str).replaceAll("");
    }

    /**
     * Whether the account typed is an e-mail address (rather than a phone number).
     */
    public static boolean matchesAccountFormat(String account) {
        return account != null && CommonUtils.isEmail(account.trim());
    }

    public static boolean isEmail(String email) {
        return CommonUtils.isEmail(email);
    }

    /**
     * Hands back the bytes of the text as they are: the texts that the app keeps hidden stay hidden
     * (no decoder is written for them).
     */
    public static byte[] decodeString(String str) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android; null gives an
        // empty array, never null.
        return str == null ? new byte[0] : str.getBytes();
    }

    // ------------------------------------------------------------------ images

    /**
     * Starts fetching an image into the disk cache so that it shows at once when it is bound.
     * Empty addresses, and calls made before Fresco is started, are ignored.
     */
    public static void preloadImage(String url) {
        // The initialisation check comes first because the image pipeline can only be reached
        // after Fresco has been set up.
        if (isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return;
        }
        try {
            // The null second argument is the caller context, which the prefetch does not need. A
            // parse or pipeline failure is logged and dropped.
            Fresco.getImagePipeline().prefetchToDiskCache(
                    ImageRequest.fromUri(Uri.parse(url)), null);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}

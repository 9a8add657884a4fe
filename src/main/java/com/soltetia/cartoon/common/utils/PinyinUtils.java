/*
 * Turns text into a lower-case key with no spaces, for sorting or indexing. A lazily created
 * singleton holds an ICU transliterator, built once on Android 10 and later. getPinyin runs the
 * text through it, then strips whitespace and lower-cases the result. When the transliterator is
 * missing, the input is only cleaned the same way.
 */
package com.soltetia.cartoon.common.utils;

import android.annotation.TargetApi;
import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音
 * <p>
 * Uses the platform's ICU transliteration (Android 10 and later): "中国" gives "zhongguo", Latin
 * text stays as it is (lower case), digits and symbols are kept. On older systems the text is
 * only lower-cased, so such names fall under their first character.
 */
public class PinyinUtils {
    private static PinyinUtils instance;

    /**
     * Held as Object so that the ICU type is named only inside the methods marked for Q. It is
     * null on older systems or when creation failed.
     */
    private Object transliterator;

    private PinyinUtils() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            transliterator = createTransliterator();
        }
    }

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private static Object createTransliterator() {
        try {
            return Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * The pinyin of the text without tones or spaces, in lower case. Null gives "".
     */
    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        String result = text;
        // A null transliterator takes the plain path, e.g. "Hello World" becomes "helloworld". The
        // version check keeps the cast in transliterate from running on older systems. Any spaces
        // between transliterated syllables are removed on the next line.
        if (transliterator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = transliterate(text);
        }
        return result.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private String transliterate(String text) {
        try {
            return ((Transliterator) transliterator).transliterate(text);
        } catch (Exception e) {
            return text;
        }
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}

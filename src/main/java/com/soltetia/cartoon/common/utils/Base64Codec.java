/*
 * Null-tolerant wrapper over android.util.Base64.
 */
package com.soltetia.cartoon.common.utils;

import android.util.Base64;

/**
 * Base64 for the RSA keys and signatures: standard alphabet, no line breaks when encoding;
 * decoding accepts line breaks.
 */
public class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String text) {
        // Null gives an empty array or string instead of an exception; malformed text still makes
        // Base64.decode throw IllegalArgumentException.
        if (text == null) {
            return new byte[0];
        }
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

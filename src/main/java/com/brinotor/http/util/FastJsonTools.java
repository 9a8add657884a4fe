/*
 * Thin wrappers over fastjson for reading and writing JSON. parseByType is the one strict reader.
 * The other readers delegate to it or to fastjson directly, catch every RuntimeException, log it
 * through HttpLogger and return null. The writers are three names for JSON.toJSONString.
 */
package com.brinotor.http.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * JSON helpers on fastjson. The lenient readers (parseObject, fromJson, parseList, toMap, e)
 * answer null for empty or malformed text; parseByType lets fastjson's JSONException through so
 * the caller can tell a parse failure from an empty answer.
 */
public class FastJsonTools {

    private FastJsonTools() {
    }

    /**
     * Reads text into the given type. A String target gets the text unchanged (a JSON string
     * literal is unquoted). Empty text gives null. Malformed text throws JSONException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseByType(String json, Type type) {
        if (json == null) {
            return null;
        }
        // For a String target the text is parsed only when it is quoted: a quoted literal is
        // unescaped by fastjson and returned without its quotes. Anything else, including {"k":1}
        // or blank text, comes back unchanged and untrimmed rather than null.
        if (type == String.class) {
            String text = json.trim();
            // The length check keeps a lone quote character from counting as both start and end.
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                return (T) JSON.parseObject(text, String.class);
            }
            return (T) json;
        }
        // Only non-String targets reach this, so blank text maps to null only for them.
        if (json.trim().length() == 0) {
            return null;
        }
        return (T) JSON.parseObject(json, type);
    }

    /**
     * Reads text into the class, or null when the text is empty or not valid for it.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return parseByType(json, clazz);
        } catch (RuntimeException e) {
            // fastjson's JSONException and cast failures are caught alike, so callers cannot tell
            // malformed text from a type mismatch.
            HttpLogger.logException(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    /**
     * Reads a JSON array, or null when the text is empty or not an array of the class.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // A JSON object instead of an array throws inside fastjson and so also yields null.
            return JSON.parseArray(json, clazz);
        } catch (RuntimeException e) {
            HttpLogger.logException(e);
            return null;
        }
    }

    /**
     * Reads a JSON object into a string map; nested objects and arrays stay as their JSON text.
     */
    public static HashMap<String, String> toMap(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // The anonymous TypeReference subclass keeps the generic HashMap<String, String> type;
            // example: {"a":1} gives a mapped to "1".
            return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            HttpLogger.logException(e);
            return null;
        }
    }

    /**
     * Same as {@link #toMap(String)}.
     */
    public static HashMap<String, String> e(String json) {
        return toMap(json);
    }

    /**
     * toJson, toJsonString and toJSONString are the same call under three names.
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}

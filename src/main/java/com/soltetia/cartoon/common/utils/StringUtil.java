/*
 * Adds no members; the private constructor blocks instances, so only the inherited static methods
 * are used.
 */
package com.soltetia.cartoon.common.utils;

/**
 * The same helpers as {@link StringUtils}, reached under the shorter name: every static method
 * of StringUtils can be called as StringUtil.x(...).
 */
public class StringUtil extends StringUtils {

    private StringUtil() {
    }
}

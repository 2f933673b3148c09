package com.nhncorp.nelo2.android.util;

/**
 * StringUtils, small string helpers of the log sender.
 */
public class StringUtils {

    /**
     * Returns the value as a string, or the fallback when the value is null.
     *
     * @param value any object, e.g. a UUID
     * @param fallback the string for null
     * @return String
     */
    public static String defaultIsNull(Object value, String fallback) {
        return value == null ? fallback : value.toString();
    }
}

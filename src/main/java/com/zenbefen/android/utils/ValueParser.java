package com.zenbefen.android.utils;

/**
 * Reads numbers from widget values, with a fallback for what is not a number.
 */
public final class ValueParser {

    /**
     * The string is trimmed first, so " 2.5 " gives 2.5. Null, "" and "abc" give the fallback.
     */
    public static float parseFloat(String value, float fallback) {
        try {
            return value == null ? fallback : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Decimals are not accepted, so "3.0" gives the fallback, while " 42 " gives 42.
     */
    public static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

package com.zenbefen.android.utils;

/**
 * SSID forms: Android gives a named network's SSID in double quotes.
 */
public final class NetUtils {

    /**
     * The bare name, without the quotes.
     */
    public static String formatSsid(String ssid) {
        // A quoted Home gives Home. A lone quote, which has length 1, is returned as given, and so
        // is null.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The bare name without surrounding blanks.
     */
    public static String cleanSsid(String ssid) {
        String name = formatSsid(ssid);
        // Null stays null, and a quoted " Home " gives "Home".
        return name == null ? null : name.trim();
    }
}

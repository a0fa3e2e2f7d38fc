package com.zenbefen.android.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Facts about the user's server.
 */
public final class ServerUtils {

    /**
     * Four groups of 1 to 3 digits each, separated by dots.
     */
    private static final Pattern IP_ADDRESS = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    /**
     * True for a self-hosted server, named by an IP address or localhost: such a server serves its
     * own secure port.
     */
    public static boolean isSecure(String host) {
        return !TextUtils.isEmpty(host) && ("localhost".equals(host) || IP_ADDRESS.matcher(host).matches());
    }
}

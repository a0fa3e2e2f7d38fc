/*
 * Stateless helpers for unit conversion and text setup on views, and a filter that keeps only the
 * networks without a password in a scan list.
 */
package com.zenbefen.android.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * Sizes, links and the Wi-Fi list filter of the screens.
 */
public final class DimensionUtils {

    public static int dpToPx(float dp, Context context) {
        // The size is scaled by display density and rounded. 16 dp at density 2.0 gives 32 px, and
        // 1.5 dp at density 1.5 gives 2.25, so 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Makes the links of the text clickable; mask is Linkify's (WEB_URLS, ALL, ...).
     */
    public static void linkify(TextView textView, int mask) {
        Linkify.addLinks(textView, mask);
    }

    public static void applyTextSize(TextView textView, int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Whether the network asks for a password.
     */
    public static boolean isLocked(ScanResult result) {
        String capabilities = result.capabilities;
        // A substring test on the capabilities text. "[WPA2-PSK-CCMP][ESS]" counts as locked,
        // "[ESS]" counts as open, and a null text counts as open.
        return capabilities != null && (capabilities.contains("WEP") || capabilities.contains("PSK")
                || capabilities.contains("EAP") || capabilities.contains("SAE"));
    }

    /**
     * Drops every network that asks for a password.
     */
    public static void filterOpenNetworks(List<ScanResult> results) {
        // The iterator's remove drops elements safely during the walk. The list must allow
        // removal.
        for (Iterator<ScanResult> iterator = results.iterator(); iterator.hasNext(); ) {
            if (isLocked(iterator.next())) {
                iterator.remove();
            }
        }
    }
}

package com.zenbefen.android.wifi.scan;

/**
 * Implemented by the host activity; the dialog calls it, then dismisses itself.
 */
public interface WifiSelectListener {

    /**
     * Called when a WiFi network is selected.
     *
     * @param ssid WiFi SSID
     * @param bssid WiFi BSSID
     * @param secured true if WiFi is secured
     * @param tag tag of wifi scan dialog
     */
    void onWifiSelected(String ssid, String bssid, boolean secured, String tag);
}

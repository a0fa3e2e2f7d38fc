/*
 * Answers whether Wi-Fi scanning can run, via a held WifiManager; after release() every check
 * returns false.
 */
package com.zenbefen.android.provisioning.utils;

import android.net.wifi.WifiManager;

/**
 * Whether the device can scan for Wi-Fi networks now.
 */
public class ScanSupport {

    private WifiManager wifiManager;

    public ScanSupport(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public boolean isSupported() {
        // Scan-always mode permits scans even with Wi-Fi off.
        return wifiManager != null && (wifiManager.isWifiEnabled() || wifiManager.isScanAlwaysAvailable());
    }

    public void release() {
        wifiManager = null;
    }
}

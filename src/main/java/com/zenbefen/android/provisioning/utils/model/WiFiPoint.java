/*
 * Gson fills one entry of the board's scan. isLocked treats any auth other than "open", including
 * a missing one, as locked. isSupported accepts channels 1 to 14 inclusive.
 */
package com.zenbefen.android.provisioning.utils.model;

/**
 * A network that the board sees, from /wifi_scan.json. auth is "open" for a network without a
 * password; channels 1 to 14 are 2.4 GHz, the band that the board joins.
 */
public class WiFiPoint {

    public String ssid;
    public String bssid;
    public int rssi;
    public String auth;
    public int channel;

    public boolean isLocked() {
        return !"open".equals(auth);
    }

    public boolean isSupported() {
        return channel >= 1 && channel <= 14;
    }
}

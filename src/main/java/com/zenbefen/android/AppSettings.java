/*
 * Adds to the stored preferences a way to save the home Wi-Fi network's name and password.
 */
package com.zenbefen.android;

/**
 * The app's settings, the home Wi-Fi network among them.
 */
public interface AppSettings extends AppPreferences {

    void setWifiCredentials(String ssid, String password);
}

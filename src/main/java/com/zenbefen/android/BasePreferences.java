/*
 * Opens one named SharedPreferences and, on every construction, deletes each stored key that
 * isKeyAllowed refuses. Reads go through getPreferences, and the Wi-Fi pair is written by
 * setWifiCredentials. A subclass widens or narrows what survives by overriding isKeyAllowed.
 */
package com.zenbefen.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one named SharedPreferences. Keys that isKeyAllowed refuses are stale and are dropped when
 * the preferences are opened.
 */
public class BasePreferences implements AppSettings {

    private final SharedPreferences preferences;

    /**
     * The cleanup runs each time an instance is made, so anything another part of the app writes
     * under an unlisted key is gone on the next start.
     */
    public BasePreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = preferences.edit();
        // Removals gather in one editor and are written by a single apply, so opening costs one
        // write however many keys are stale.
        for (String key : preferences.getAll().keySet()) {
            if (!isKeyAllowed(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void setWifiCredentials(String ssid, String password) {
        // Both values go into one edit, so the name and the password are stored together; apply
        // writes in the background.
        preferences.edit().putString("wifi_ssid", ssid).putString("wifi_password", password).apply();
    }

    /**
     * Accepts the Wi-Fi keys, the server settings, the board's address and the signed-in user.
     */
    protected boolean isKeyAllowed(String key) {
        // Also keeps keys starting with "rationale_" and "alternate_mode", which BaseApplication
        // reads; for example "wifi_ssid" and "rationale_camera" stay, while "theme" is removed.
        return key.startsWith("wifi_") || key.startsWith("server_") || "board_address".equals(key) || "user".equals(key)
                || key.startsWith("rationale_") || "alternate_mode".equals(key);
    }
}

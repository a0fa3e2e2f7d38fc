/*
 * Sets the app up at start: one DevicePreferences object serves as both the settings and the
 * preferences, and the theme is loaded before any screen opens. The signed-in user and the
 * alternate-mode flag are read straight from that store each time they are asked for, so nothing
 * is cached here.
 */
package com.zenbefen.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.provisioning.DevicePreferences;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.utils.GsonHelper;

/**
 * The application: its settings and preferences are one DevicePreferences.
 */
public class BaseApplication extends Application {

    public AppSettings settings;
    public AppPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields point to the same object, so settings and preferences always read and write
        // the one private store named "zenbefen".
        DevicePreferences devicePreferences = new DevicePreferences(this, "zenbefen", Context.MODE_PRIVATE);
        settings = devicePreferences;
        preferences = devicePreferences;
        // Loaded here so the theme is ready before the first activity or dialog styles itself.
        ThemeConfig.getInstance().load(this);
    }

    public SharedPreferences getPreferences() {
        return preferences.getPreferences();
    }

    /**
     * The signed-in user, stored as JSON under "user"; without one, a user of the default server.
     */
    public User getUser() {
        // The user is parsed from JSON on every call, so a changed "user" entry shows up at once.
        User user = GsonHelper.getInstance().fromJson(getPreferences().getString("user", null), User.class);
        // Without a stored user, a fresh one takes the host from resources, so the socket and HTTP
        // clients still have a server to reach.
        if (user == null) {
            user = new User();
            user.server = getString(R.string.server_host);
        }
        return user;
    }

    /**
     * The alternate mode words logging out as leaving a shared account.
     */
    public boolean isAlternateMode() {
        // Off unless the key was stored as true.
        return getPreferences().getBoolean("alternate_mode", false);
    }
}

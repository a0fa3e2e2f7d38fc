/*
 * Sets AppCompat's night mode for the whole app from the current theme: a light theme forces day,
 * any other forces night, so the system setting is never followed.
 */
package com.zenbefen.android.provisioning.activity;

import androidx.appcompat.app.AppCompatDelegate;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;

/**
 * Puts the app's screens in the theme's day or night mode.
 */
public final class ThemeSetup {

    public static void apply() {
        AppTheme appTheme = ThemeConfig.getInstance().getAppTheme();
        AppCompatDelegate.setDefaultNightMode(appTheme.isLight()
                ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
    }
}

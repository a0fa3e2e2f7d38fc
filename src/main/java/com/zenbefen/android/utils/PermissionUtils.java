package com.zenbefen.android.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.BaseApplication;

/**
 * Remembers, per key, that a permission's rationale was shown.
 */
public class PermissionUtils {

    private static SharedPreferences preferences(Activity activity) {
        return ((BaseApplication) activity.getApplication()).getPreferences();
    }

    /**
     * True when the rationale was shown and one of the permissions is still not granted.
     */
    public static boolean wasRationaleShown(String key, Activity activity, String... permissions) {
        if (!preferences(activity).getBoolean(key, false)) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void markRationaleShown(String key, Activity activity) {
        preferences(activity).edit().putBoolean(key, true).apply();
    }
}

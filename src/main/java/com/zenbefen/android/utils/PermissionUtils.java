/*
 * Stores a flag per key in the application's preferences and shows the location rationale dialog.
 * markRationaleShown sets the flag, and wasRationaleShown reads it together with the current grant
 * state, so the flag alone does not decide the result.
 */
package com.zenbefen.android.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.R;
import com.zenbefen.android.fragment.MessageDialogFragment;

/**
 * Remembers, per key, that a permission's rationale was shown, and shows it.
 */
public class PermissionUtils {

    private static SharedPreferences preferences(Activity activity) {
        // The activity's application must be a BaseApplication, or the cast throws.
        return ((BaseApplication) activity.getApplication()).getPreferences();
    }

    /**
     * True when the rationale was shown and one of the permissions is still not granted.
     */
    public static boolean wasRationaleShown(String key, Activity activity, String... permissions) {
        // A key that was never marked gives false without checking any permission. With no
        // permissions passed, the result is also false.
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
        // apply writes to disk in the background, and the new value can be read at once from the
        // same preferences.
        preferences(activity).edit().putBoolean(key, true).apply();
    }

    /**
     * Explains the location permission; the dialog's positive button reaches the activity's
     * onPositiveClick with the key as tag.
     */
    public static void showRationale(String key, FragmentActivity activity) {
        // The key is passed to the dialog and also used as the fragment's tag.
        MessageDialogFragment.createWithButtons(key, activity.getString(R.string.location_rationale),
                R.string.location_rationale_allow, R.string.dialog_cancel)
                .show(activity.getSupportFragmentManager(), key);
    }
}

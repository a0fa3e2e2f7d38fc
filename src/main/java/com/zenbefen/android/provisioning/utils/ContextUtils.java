/*
 * Returns the fragment's activity only while isAdded() holds, so callers get null, not an activity
 * the fragment has left, when it is not attached.
 */
package com.zenbefen.android.provisioning.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The activity of a fragment, null when it has none.
 */
public final class ContextUtils {

    public static Activity findActivity(Fragment fragment) {
        return fragment.isAdded() ? fragment.getActivity() : null;
    }
}

/*
 * Gives access to the SharedPreferences store that the app's settings live in.
 */
package com.zenbefen.android;

import android.content.SharedPreferences;

/**
 * The app's stored preferences.
 */
public interface AppPreferences {

    SharedPreferences getPreferences();
}

/*
 * The background colour of a screen, stored as raw RGB and returned opaque through
 * AppTheme.parseColor, either as an int or wrapped in a new ColorDrawable.
 */
package com.zenbefen.android.themes.styles;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zenbefen.android.themes.AppTheme;

/**
 * A screen's style: its background.
 */
public class ScreenStyle {

    protected int backgroundColor;

    public int getBackgroundColor(AppTheme appTheme) {
        return appTheme.parseColor(backgroundColor);
    }

    public Drawable getBackgroundDrawable(AppTheme appTheme) {
        return new ColorDrawable(getBackgroundColor(appTheme));
    }
}

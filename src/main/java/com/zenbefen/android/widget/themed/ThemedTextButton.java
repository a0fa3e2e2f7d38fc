/*
 * Styles a button as bare text in the theme's primary colour.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.themes.AppTheme;

/**
 * A button of text alone, in the theme's primary colour.
 */
public class ThemedTextButton extends ThemedButton {

    public ThemedTextButton(Context context) {
        super(context);
    }

    public ThemedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Overrides the parent without calling it, so no rounded background is built. Clearing the
        // background also drops any background set earlier.
        setBackground(null);
        setTextColor(appTheme.getPrimaryColor());
    }
}

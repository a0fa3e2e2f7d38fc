/*
 * Styles a button from the theme's button settings. It builds a new rounded background, with the
 * corner radius converted from dp to pixels, filled with the primary button's background colour,
 * and applies the primary button's text colour. The theme's colour values are parsed through
 * AppTheme each time applyTheme runs, and the new drawable replaces the old one.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.utils.DimensionUtils;

/**
 * A button in the theme's primary button style: rounded background, readable text colour.
 */
public class ThemedButton extends AppCompatButton {

    public ThemedButton(Context context) {
        super(context);
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTheme(AppTheme appTheme) {
        AppTheme.ButtonStyle style = appTheme.widgetSettings.button;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimensionUtils.dpToPx(style.getCornerRadius(), getContext()));
        background.setColor(appTheme.parseColor(style.primaryButton.getBackgroundColor()));
        setBackground(background);
        setTextColor(appTheme.parseColor(style.primaryButton.getTextColor()));
    }
}

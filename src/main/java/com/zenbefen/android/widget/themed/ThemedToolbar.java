/*
 * Colours a toolbar from the theme: base background colour, and base text colour for both the
 * title and the navigation icon.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.zenbefen.android.R;
import com.zenbefen.android.themes.AppTheme;

/**
 * A toolbar in the theme's colours.
 */
public class ThemedToolbar extends Toolbar {

    public ThemedToolbar(Context context) {
        super(context);
    }

    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the back arrow as the navigation button.
     */
    public void setupNavigation() {
        setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    public void applyTheme(AppTheme appTheme) {
        int text = appTheme.getBaseTextColor();
        setBackgroundColor(appTheme.getBaseBackgroundColor());
        setTitleTextColor(text);
        // Only an existing icon is tinted. setupNavigation must therefore run before applyTheme
        // for the back arrow to take the text colour.
        if (getNavigationIcon() != null) {
            getNavigationIcon().setTint(text);
        }
    }
}

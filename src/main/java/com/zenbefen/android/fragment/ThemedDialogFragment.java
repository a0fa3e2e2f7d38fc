/*
 * Styles a dialog's view once it exists: onViewCreated fetches the current theme and calls
 * applyStyle, which subclasses extend.
 */
package com.zenbefen.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.styles.ProjectStyle;

/**
 * A dialog fragment that styles its view with the app's theme once the view exists.
 */
public abstract class ThemedDialogFragment extends DialogFragment {

    /**
     * By default only the background is set; an override that calls super keeps it.
     */
    protected void applyStyle(View fragmentView, AppTheme appTheme, ProjectStyle projectStyle) {
        fragmentView.setBackgroundColor(appTheme.getBaseBackgroundColor());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is read on each view creation, so a recreated dialog takes the current theme.
        AppTheme appTheme = ThemeConfig.getInstance().getAppTheme();
        applyStyle(view, appTheme, appTheme.projectStyle);
    }
}

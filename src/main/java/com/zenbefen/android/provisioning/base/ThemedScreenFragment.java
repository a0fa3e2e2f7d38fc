/*
 * Themes a CommunicationActivityFragment's view as soon as it is created. When ThemeConfig holds a
 * theme, applyThemeToView styles the view tree through ThemeViews, then calls the subclass's
 * applyBackground, then the applyExtraStyling hook. The two final methods fix that order. Nothing
 * runs when no theme is set.
 */
package com.zenbefen.android.provisioning.base;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.fragment.CommunicationActivityFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.ThemeViews;

public abstract class ThemedScreenFragment extends CommunicationActivityFragment {

    protected AppTheme getAppTheme() {
        return ThemeConfig.getInstance().getAppTheme();
    }

    protected final void applyThemeToView(View viewGroup) {
        AppTheme appTheme = getAppTheme();
        if (appTheme != null) {
            ThemeViews.applyTheme(viewGroup, appTheme);
            applyTheme(viewGroup, appTheme);
        }
    }

    protected final void applyTheme(View rootView, AppTheme currentTheme) {
        applyBackground(rootView, currentTheme);

        applyExtraStyling(rootView, currentTheme);
    }

    protected void applyExtraStyling(View rootView, AppTheme currentTheme) {
    }

    /**
     * The subclass decides the background in full. No screen-style lookup is offered at this
     * level.
     */
    protected abstract void applyBackground(View rootView, AppTheme currentTheme);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyThemeToView(view);
    }

}

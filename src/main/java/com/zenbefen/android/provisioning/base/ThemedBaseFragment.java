/*
 * Applies the current app theme to a fragment's view as soon as the view exists. onViewCreated
 * calls applyThemeToView, which reads the theme from the ThemeConfig singleton and, only when one
 * is set, themes the view tree through ThemeViews and then runs applyTheme. applyTheme is final,
 * so the background from getScreenStyle is always set before the applyExtraStyling hook runs.
 * Subclasses supply the screen style and can add styling in the hook.
 */
package com.zenbefen.android.provisioning.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.fragment.BaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.ThemeViews;
import com.zenbefen.android.themes.styles.ScreenStyle;

public class ThemedBaseFragment extends BaseFragment {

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

    protected void applyBackground(View rootView, AppTheme currentTheme) {
        Drawable backgroundDrawable = getScreenStyle(currentTheme).getBackgroundDrawable(currentTheme);
        rootView.setBackground(backgroundDrawable);
    }

    // Screens that use the default background must provide their style
    protected ScreenStyle getScreenStyle(AppTheme currentTheme) {
        // Throwing null raises a NullPointerException. With a theme set, onViewCreated fails
        // unless a subclass overrides this method or overrides applyBackground.
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyThemeToView(view);
    }

}

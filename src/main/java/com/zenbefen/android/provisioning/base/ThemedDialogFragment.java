/*
 * Gives CommunicationActionFragment screens the same theming steps as the other themed base
 * fragments. onViewCreated calls applyThemeToView, which does nothing when ThemeConfig has no
 * theme. With a theme, it styles the view tree through ThemeViews, sets the background from the
 * subclass's screen style, and then calls the applyExtraStyling hook in that order.
 */
package com.zenbefen.android.provisioning.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.fragment.CommunicationActionFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.ThemeViews;
import com.zenbefen.android.themes.styles.ScreenStyle;

public abstract class ThemedDialogFragment extends CommunicationActionFragment {

    protected AppTheme getAppTheme() {
        return ThemeConfig.getInstance().getAppTheme();
    }

    protected final void applyThemeToView(View viewGroup) {
        AppTheme appTheme = getAppTheme();
        // A null theme skips every step, so getScreenStyle and applyExtraStyling are not called
        // and the view keeps its layout styling.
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

    /**
     * Required here, unlike the themed base fragment, so every subclass has to provide the style
     * that its background comes from.
     */
    protected abstract ScreenStyle getScreenStyle(AppTheme currentTheme);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyThemeToView(view);
    }

}

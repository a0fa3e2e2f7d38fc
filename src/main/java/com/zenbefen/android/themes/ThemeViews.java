/*
 * Static helpers that colour views from the shared theme. applyTheme walks a view tree and lets
 * each themed button or toolbar style itself, and applyBaseStyle sets the base background first.
 * The helpers that read ThemeConfig directly need load to have run, because they use its theme
 * without a null check.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;

import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Applies the theme to views.
 */
public final class ThemeViews {

    /**
     * Themes every themed button and toolbar in the tree.
     */
    public static void applyTheme(View view, AppTheme appTheme) {
        if (view instanceof ThemedButton) {
            ((ThemedButton) view).applyTheme(appTheme);
        } else if (view instanceof ThemedToolbar) {
            ((ThemedToolbar) view).applyTheme(appTheme);
        }
        // Checked separately from the themed types, so a themed view that is also a group still
        // has its children visited, depth first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), appTheme);
            }
        }
    }

    public static void applyBaseStyle(View view) {
        AppTheme appTheme = ThemeConfig.getInstance().getAppTheme();
        view.setBackgroundColor(appTheme.getBaseBackgroundColor());
        applyTheme(view, appTheme);
    }

    public static Drawable createBackground(Context context, int color) {
        return new ColorDrawable(color);
    }

    public static void styleSnackbar(Snackbar snackbar) {
        AppTheme appTheme = ThemeConfig.getInstance().getAppTheme();
        View view = snackbar.getView();
        // Dark background with light text, whatever the theme's light flag says.
        view.setBackgroundColor(appTheme.getDarkColor());
        TextView text = view.findViewById(com.google.android.material.R.id.snackbar_text);
        // The text view is looked up by Material's id. If it is absent, only the background is
        // set.
        if (text != null) {
            text.setTextColor(appTheme.getLightColor());
        }
    }

    /**
     * A menu item shown as an action takes the toolbar's text colour; an item not laid out yet is
     * skipped.
     */
    public static void styleActionMenuItem(ActionMenuItemView itemView, AppTheme appTheme) {
        if (itemView != null) {
            itemView.setTextColor(appTheme.getPrimaryColor());
        }
    }
}

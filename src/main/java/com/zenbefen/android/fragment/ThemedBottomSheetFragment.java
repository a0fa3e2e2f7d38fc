/*
 * Builds its dialog as a bottom sheet with the theme's bottom sheet style. Subclasses supply the
 * content through createContentView and theme it through styleView. onCreateDialog sets the
 * content first, then applies the base style and finally styleView.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.ThemeViews;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class ThemedBottomSheetFragment extends ResizableDialogFragment {

    protected abstract void styleView(View view, AppTheme theme);

    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * Marked final so the base style always runs before the subclass styling.
     */
    protected final void applyThemeToView(View view) {
        AppTheme appTheme = ThemeConfig.getInstance().getAppTheme();
        ThemeViews.applyBaseStyle(view);
        styleView(view, appTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        BottomSheetDialog dialog = new BottomSheetDialog(context, ThemeConfig.getInstance().getBottomSheetTheme());

        View view = createContentView(LayoutInflater.from(context));
        dialog.setContentView(view);

        applyThemeToView(view);
        return dialog;
    }
}

/*
 * Paints the picker content with the theme's picker background color and tints the arrow image the
 * same color; a layout without that arrow is simply left untinted.
 */
package com.zenbefen.android.fragment;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.ViewIds;
import com.zenbefen.android.themes.AppTheme;

public abstract class ThemedPickerFragment extends ThemedBottomSheetFragment {

    @Override
    protected void styleView(View view, AppTheme theme) {
        int bgColor = theme.parseColor(theme.widgetSettings.picker.getBackgroundColor());
        view.setBackgroundColor(bgColor);

        ImageView arrow = view.findViewById(ViewIds.pickerArrow);
        if (arrow != null) {
            arrow.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

}

/*
 * Static helpers apply a theme text style to any TextView, not only this class: size in scaled
 * pixels, colour with alpha, and bold or normal weight. One overload takes the theme from the
 * ThemeConfig singleton, and applyStyle only forwards to applyTextStyle.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.styles.TextStyle;

/**
 * A text view styled by the theme's named text styles.
 */
public class ThemedTextView extends AppCompatTextView {

    public ThemedTextView(Context context) {
        super(context);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the view's size, colour and weight from the style.
     */
    public static void applyTextStyle(TextView textView, AppTheme appTheme, TextStyle textStyle) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.size);
        textView.setTextColor(appTheme.parseColor(textStyle.color, textStyle.alpha));
        // Passing the current typeface keeps its family and changes only the style, so a custom
        // font survives the weight change.
        textView.setTypeface(textView.getTypeface(), textStyle.bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static void applyTextStyle(TextView textView, TextStyle textStyle) {
        applyTextStyle(textView, ThemeConfig.getInstance().getAppTheme(), textStyle);
    }

    public static void applyStyle(TextView textView, AppTheme appTheme, TextStyle textStyle) {
        applyTextStyle(textView, appTheme, textStyle);
    }
}

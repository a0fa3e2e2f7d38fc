/*
 * Extends the number field with a unit suffix shown after the value, plus the number input's
 * format and font size. Every value set by code passes through the overridden string setter, which
 * appends the suffix. Reading runs the other way: the suffix is stripped and any text that is not
 * a plain decimal is blanked, so the base class only ever parses a bare number.
 */
package com.zenbefen.android.widget.dashboard.views.numberinput;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.interfaces.NumberInput;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.pin.NumberEditText;

/**
 * The number field of the number input control: the widget's format and font size, and its suffix
 * after the number.
 */
public class NumberInputEditText extends NumberEditText {

    /**
     * Null or empty means no suffix. Once set, it applies to every later value until
     * setValueWithSuffix replaces it.
     */
    private String suffix;
    private FontSize fontSize;

    public NumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetFormat() {
        setFormat(null);
    }

    public void applyFormat(NumberInput numberInput) {
        setFormat(numberInput.getFormat());
    }

    public boolean isFormatEmpty() {
        return getFormat() == null || getFormat().isEmpty();
    }

    public void setValueWithSuffix(float value, String suffix) {
        // This must be stored first, because setValue(float) formats the number and then calls the
        // overridden setValue(String), which reads this field. For 2.5 with no format and suffix
        // "kg", the field shows "2.5 kg".
        this.suffix = suffix;
        setValue(value);
    }

    @Override
    public void setValue(String value) {
        super.setValue(suffix == null || suffix.isEmpty() ? value : value + " " + suffix);
    }

    @Override
    public String getValueText() {
        String text = super.getValueText();
        // The suffix is removed only when the text still ends with it, and the space before it is
        // then trimmed, so "2.5 kg" becomes "2.5". An edited "2.5 k" keeps its letters, fails the
        // pattern below and reads as empty.
        if (suffix != null && !suffix.isEmpty() && text.endsWith(suffix)) {
            text = text.substring(0, text.length() - suffix.length()).trim();
        }
        // The controller reads the text as a plain decimal; what is typed and not one reads as empty.
        return text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)") ? text : "";
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
        // The size is applied in scaled pixels, so it follows the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.sp);
    }

    public void applyTheme(AppTheme appTheme) {
        setTextColor(appTheme.getBaseTextColor());
    }
}

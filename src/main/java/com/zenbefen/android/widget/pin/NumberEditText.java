/*
 * Holds a decimal number as its text and converts it both ways. setValue formats a float into
 * text. getValue parses the text back and, when forcedMinMax is set, clamps it between min and
 * max. User edits are only read when focus is lost or the editor action fires. At that point the
 * listener, if any, gets the parsed value and refreshRange rewrites the text in the field's
 * format. Subclasses hook in through setValue(String), getValueText and format.
 */
package com.zenbefen.android.widget.pin;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenbefen.android.utils.ValueParser;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A typed number between min and max. A value set by code is only shown; a value that the user
 * typed is reported to the listener when the field loses focus, and then shown as it was read.
 */
public class NumberEditText extends AppCompatEditText {

    public interface OnValueChangedListener {

        void onValueChanged(NumberEditText editText, float value);
    }

    private float minValue;
    /**
     * minValue starts at 0 and maxValue at Float.MAX_VALUE, so until they are set, a forced clamp
     * only pulls negative values up to 0.
     */
    private float maxValue = Float.MAX_VALUE;
    private boolean forcedMinMax;
    private String format;
    private int digitsAfterZero = -1;
    private OnValueChangedListener onValueChangedListener;

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A number keyboard that allows a decimal point and a sign. On a single line, the Done
        // action ends editing.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine();
        // On focus loss the listener is told first and the text is rewritten afterwards. The
        // listener therefore gets the value parsed from what was typed, already clamped if the
        // range is forced.
        setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && onValueChangedListener != null) {
                onValueChangedListener.onValueChanged(this, getValue());
            }
            if (!hasFocus) {
                refreshRange();
            }
        });
    }

    /**
     * After the editor action's listener took the typed value, the field shows it as it was read.
     */
    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        // Runs after the superclass, so listeners attached to the editor action read the typed
        // text before it is rewritten.
        refreshRange();
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * With forced min and max, a typed value outside them reads as the nearest end.
     */
    public void setForcedMinMax(boolean forcedMinMax) {
        this.forcedMinMax = forcedMinMax;
    }

    /**
     * Shows the current value again within the current range.
     */
    public void refreshRange() {
        // Parses the text and writes it back formatted. With a forced range of 0 to 10, a typed
        // "15" becomes "10". With no format and digitsAfterZero at -1, "2.50" becomes "2.5".
        setValue(getValue());
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Digits after the decimal point when no format is set; -1 for as many as the value has.
     */
    public void setDigitsAfterZero(int digitsAfterZero) {
        this.digitsAfterZero = digitsAfterZero;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }

    /**
     * The number as typed or shown.
     */
    public String getValueText() {
        return getText() == null ? "" : getText().toString().trim();
    }

    public float getValue() {
        float value = ValueParser.parseFloat(getValueText(), minValue);
        // The clamp runs only with forcedMinMax. For a range of 0 to 10, 15 gives min(10, 15) = 10
        // and then max(0, 10) = 10.
        return forcedMinMax ? Math.max(minValue, Math.min(maxValue, value)) : value;
    }

    public void setValue(float value) {
        setValue(format(value));
    }

    public void setValue(String value) {
        setText(value);
    }

    /**
     * The value in the field's format.
     */
    public String getValueAsString() {
        return format(getValue());
    }

    protected String format(float value) {
        if (format != null && !format.isEmpty()) {
            // English symbols make the decimal separator a point whatever the device locale, so
            // formatted text reads back the same way. Format "0.00" turns 2.5 into "2.50".
            return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
        }
        // Built from Float.toString rather than from the float itself, so 0.1f gives the short
        // decimal 0.1 instead of the float's full binary expansion.
        BigDecimal decimal = new BigDecimal(Float.toString(value));
        if (digitsAfterZero >= 0) {
            // Uses half-even rounding: 2.345 at two digits goes to the even neighbour, 2.34.
            decimal = decimal.setScale(digitsAfterZero, java.math.RoundingMode.HALF_EVEN);
            return decimal.toPlainString();
        }
        // Trailing zeros are dropped, and toPlainString avoids exponent form. For example, 10.0
        // strips to 1E+1, which prints as "10".
        return decimal.stripTrailingZeros().toPlainString();
    }
}

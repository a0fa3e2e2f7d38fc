/*
 * Keeps the number widget's settings, with its range from RangedOnePinWidget; only the settings
 * live here. Unless set, step is 1, loop is off, the font is MEDIUM, and suffix and format are
 * null, so a reader must allow a null format besides an empty one.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.RangedOnePinWidget;

/**
 * A number that plus and minus move by a step, wrapping at the ends when loop is on.
 */
public class NumberInput extends RangedOnePinWidget {

    private float step = 1;
    private boolean loop;
    private String suffix;
    private String format;
    private FontSize fontSize = FontSize.MEDIUM;

    public float getStep() {
        return step;
    }

    public boolean isLoopOn() {
        return loop;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * A DecimalFormat pattern such as "#.0"; empty for as many digits as the value has.
     */
    public String getFormat() {
        return format;
    }

    public FontSize getFontSize() {
        return fontSize;
    }
}

/*
 * Adds a value range to a one-pin widget; unless set otherwise, min is 0 and max 255.
 */
package com.zenbefen.android.model.widget;

/**
 * A widget whose one pin takes values from min to max.
 */
public class RangedOnePinWidget extends Widget {

    private float min;
    private float max = 255;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}

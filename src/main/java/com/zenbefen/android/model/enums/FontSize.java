/*
 * Three sizes, each holding its text size in scale-independent pixels.
 */
package com.zenbefen.android.model.enums;

/**
 * Text sizes of a widget's value, in sp.
 */
public enum FontSize {

    SMALL(14), MEDIUM(20), LARGE(28);

    public final int sp;

    FontSize(int sp) {
        this.sp = sp;
    }
}

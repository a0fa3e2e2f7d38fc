/*
 * An AppCompat image button with only the inflation constructor, so it is created from layout XML;
 * it adds no behaviour of its own.
 */
package com.zenbefen.android.widget.dashboard.views.step;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The plus or minus button of a number input, tinted with the widget's colour.
 */
public class StepButton extends AppCompatImageButton {

    public StepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

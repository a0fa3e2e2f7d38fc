/*
 * Holds one widget's settings as read-only fields, apart from value, which setValue changes, for
 * example before a WriteValueAction is built from it. isPinNotEmpty treats a null pin and an empty
 * string alike, and isPinEmpty is its exact negation.
 */
package com.zenbefen.android.model.widget;

import android.text.TextUtils;

/**
 * A dashboard widget: its label, colour, and the pin of the board whose value it shows and writes.
 */
public class Widget {

    private int id;
    private String label;
    private int color;
    private String pin;
    private String value;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public String getPin() {
        return pin;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPinNotEmpty() {
        return !TextUtils.isEmpty(pin);
    }

    public boolean isPinEmpty() {
        return !isPinNotEmpty();
    }
}

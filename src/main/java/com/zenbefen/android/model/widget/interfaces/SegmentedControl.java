/*
 * Keeps the segment labels, an empty array until set, so a control with no segments reads length 0
 * rather than null.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.widget.Widget;

/**
 * Labelled segments; the value is the selected segment's number, from 1.
 */
public class SegmentedControl extends Widget {

    private String[] labels = new String[0];

    public String[] getLabels() {
        return labels;
    }
}

/*
 * Shows a row of equal-width text segments, one of which can be selected. Every change to labels,
 * selection, colour or theme goes through refresh, which redraws each segment's border, fill and
 * text colour from the current state. A tap selects its segment and then reports the index.
 * Setting the selection from code does not report.
 */
package com.zenbefen.android.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;

/**
 * A row of labelled segments of which one is selected: the selected one is filled with the colour.
 */
public class SegmentedTextSwitch extends LinearLayout {

    public interface OnSelectionChangedListener {

        void onSelectionChanged(int selection);
    }

    /**
     * -1 means no segment is selected. An index with no segment behind it also highlights none,
     * for example after setLabels with fewer labels, since setLabels keeps the index.
     */
    private int selectedIndex = -1;
    private int color = 0xFF1E88E5;
    private int textColor = 0xFF212121;
    private OnSelectionChangedListener listener;

    public SegmentedTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(String[] labels) {
        // Rebuilds all segments from scratch; the earlier click listeners go away with the removed
        // views.
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(labels[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(0, 24, 0, 24);
            final int index = i;
            segment.setOnClickListener(v -> {
                // The selection is applied before the listener runs, so getSelectedIndex already
                // returns the new index inside the callback. Tapping the already selected segment
                // reports again.
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onSelectionChanged(index);
                }
            });
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        refresh();
    }

    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    public void applyTheme(AppTheme appTheme) {
        textColor = appTheme.getBaseTextColor();
        refresh();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            GradientDrawable background = new GradientDrawable();
            // Every segment gets a 2-pixel border in the colour. Only the selected one is filled,
            // and its text turns white for contrast; the others get a transparent fill.
            background.setStroke(2, color);
            boolean selected = i == selectedIndex;
            background.setColor(selected ? color : 0);
            segment.setBackground(background);
            segment.setSelected(selected);
            segment.setTextColor(selected ? 0xFFFFFFFF : textColor);
        }
    }
}

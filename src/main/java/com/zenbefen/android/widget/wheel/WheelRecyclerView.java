/*
 * Turns a vertical RecyclerView into a picker. Padding lets any item sit at the centre, a snap
 * helper settles scrolling on an item, and when scrolling stops the item under the centre becomes
 * the selection. setSelection also scrolls, so both paths keep the selection and the visible item
 * in step.
 */
package com.zenbefen.android.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that snaps an item to its centre: the selection is the centred item.
 */
public class WheelRecyclerView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private int selection;

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int position) {
        selection = position;
        // Offset 0 puts the item at the top of the padded area, which the padding set in onLayout
        // makes the centre.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // padding of half the height less half an item lets the first and last items reach the centre
        int item = Math.round(WheelAdapter.ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // For a 480-pixel view with 96-pixel items, the padding is (480 - 96) / 2 = 192. A view
        // shorter than one item gets 0.
        int padding = Math.max(0, (b - t - item) / 2);
        // Padding is only reset when its value changes. setPadding requests a new layout, so
        // setting it unconditionally would repeat on every pass.
        if (getPaddingTop() != padding) {
            setPadding(0, padding, 0, padding);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int center = getHeight() / 2;
            // Looks for the child at the view's centre point. If no child is there, the previous
            // selection is kept.
            View centred = findChildViewUnder(getWidth() / 2f, center);
            if (centred != null) {
                selection = getChildAdapterPosition(centred);
            }
        }
    }
}

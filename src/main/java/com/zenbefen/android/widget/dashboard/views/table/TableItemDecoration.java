/*
 * Draws a thin line under every visible row of a RecyclerView. getItemOffsets gives each row extra
 * bottom space equal to the divider height, and onDraw paints into exactly that space, so the line
 * never overlaps row content.
 */
package com.zenbefen.android.widget.dashboard.views.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line under each row.
 */
public class TableItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int dividerHeight = 1;

    public TableItemDecoration() {
        // A mostly transparent black, so the line darkens whatever background lies beneath it.
        paint.setColor(0x1F000000);
    }

    /**
     * In pixels; the new height takes effect on the next layout and draw.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight, paint);
        }
    }
}

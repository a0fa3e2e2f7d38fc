/*
 * Holds the wheel's items and shows each one as centred text of a fixed height. WheelRecyclerView
 * uses the same height to size its padding so that an item can sit at the centre.
 */
package com.zenbefen.android.widget.wheel;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The items of a wheel, each shown as its text.
 */
public class WheelAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with WheelRecyclerView, which computes the same pixel height from it. Both sides must
     * use this one value or items will not centre.
     */
    static final int ITEM_HEIGHT_DP = 48;

    /**
     * Kept as passed, not copied, so changes to the list show only after the adapter is notified.
     */
    private final List<T> items;

    public WheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * The item at the position, null outside the list.
     */
    public T getItem(int position) {
        // Bounds are checked, so positions such as NO_POSITION return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converted to pixels with the screen density: 48 dp at density 2.0 is 96 px.
        int height = Math.round(ITEM_HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
    }
}

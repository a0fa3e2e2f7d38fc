/*
 * Connects drag gestures to the table. ItemTouchHelper asks this callback for movement flags. Each
 * move it reports is applied to the adapter first and then passed to the base class's listener, so
 * that listener sees the rows already in their new order.
 */
package com.zenbefen.android.widget.dashboard.views.table;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.widget.helpers.touch.SelectionTouchHelper;

/**
 * Moves a table's rows by dragging, when the table allows reordering.
 */
public class TableSelectionHelper extends SelectionTouchHelper {

    private final TableAdapter adapter;

    public TableSelectionHelper(TableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The flags are read from the adapter at each gesture, so toggling reordering takes effect
        // on the next drag. Swipe flags are always zero.
        return makeMovementFlags(adapter.isReorderingAllowed() ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Both positions are taken before moveRow changes the list, and the same pair goes to the
        // adapter and to the listener.
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        adapter.moveRow(fromPosition, toPosition);
        notifyMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

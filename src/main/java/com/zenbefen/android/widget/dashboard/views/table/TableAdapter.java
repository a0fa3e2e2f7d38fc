/*
 * Shows table rows as two equal text columns, name and value, coloured to mark the current row and
 * selected rows. The adapter keeps its own row list. setData replaces that list and hands the same
 * list object to the listener. moveRow, driven by the drag helper, swaps entries in place, so the
 * list the listener received follows the new order. A tap on a clickable row flips that row's
 * selected flag and reports the row.
 */
package com.zenbefen.android.widget.dashboard.views.table;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.interfaces.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table's rows: a tap on a clickable row toggles its selection; moves keep the adapter's own
 * order, reported through the listener.
 */
public class TableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TableAdapterListener {

        void onRowsChanged(ArrayList<Table.Row> rows);

        void onRowSelected(Table.Row row);
    }

    /**
     * Filled by copying the given rows, so later changes to the caller's list do not reach the
     * adapter. The Row objects themselves are shared, so a toggled selection is visible to whoever
     * holds them.
     */
    private final ArrayList<Table.Row> rows = new ArrayList<>();
    private int color;
    private boolean clickableRows;
    private boolean reorderingAllowed;
    /**
     * Compared with each row's id, not its position. -1 marks no current row as long as no row has
     * that id.
     */
    private int currentRowIndex = -1;
    private String themeName;
    private TableAdapterListener listener;

    public void setData(String[] columns, List<Table.Row> rows, int color) {
        this.color = color;
        this.rows.clear();
        this.rows.addAll(rows);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onRowsChanged(this.rows);
        }
    }

    public void setClickableRows(boolean clickableRows) {
        this.clickableRows = clickableRows;
    }

    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        this.reorderingAllowed = reorderingAllowed;
    }

    /**
     * The id of the row drawn in the table's colour.
     */
    public void setCurrentRowIndex(int currentRowIndex) {
        this.currentRowIndex = currentRowIndex;
        notifyDataSetChanged();
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setListener(TableAdapterListener listener) {
        this.listener = listener;
    }

    void moveRow(int from, int to) {
        // This swaps rather than moves. For neighbouring positions, as a drag usually reports
        // them, a swap gives the same order: moving 1 to 2 on [A, B, C] gives [A, C, B].
        Collections.swap(rows, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels. Each of the two TextViews gets width 0 and weight 1, so the
        // columns split the row evenly; onBindViewHolder relies on exactly these two children.
        row.setPadding(24, 24, 24, 24);
        for (int i = 0; i < 2; i++) {
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Table.Row row = rows.get(position);
        LinearLayout view = (LinearLayout) holder.itemView;
        ((TextView) view.getChildAt(0)).setText(row.getName());
        ((TextView) view.getChildAt(1)).setText(row.getValue());
        // The table colour is forced opaque by OR-ing in a full alpha byte, so 0x1E88E5 becomes
        // 0xFF1E88E5. All other rows use a fixed opaque dark grey.
        int textColor = row.getId() == currentRowIndex || row.isSelected() ? color | 0xFF000000 : 0xFF212121;
        ((TextView) view.getChildAt(0)).setTextColor(textColor);
        ((TextView) view.getChildAt(1)).setTextColor(textColor);
        // The click listener is set or cleared on every bind because views are recycled. Without
        // clearing, a view reused for a non-clickable table would keep toggling rows.
        view.setOnClickListener(clickableRows ? v -> {
            // The position is read at click time rather than captured at bind time, because rows
            // may have moved since. NO_POSITION means the view is no longer tied to a row.
            int current = holder.getAdapterPosition();
            if (current == RecyclerView.NO_POSITION) {
                return;
            }
            Table.Row clicked = rows.get(current);
            clicked.setSelected(!clicked.isSelected());
            notifyItemChanged(current);
            if (listener != null) {
                listener.onRowSelected(clicked);
            }
        } : null);
    }
}

/*
 * Base for ItemTouchHelper callbacks that report row moves to one optional listener. Subclasses
 * supply the flags and move handling, and call notifyMoved once a move is applied.
 */
package com.zenbefen.android.widget.helpers.touch;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Drags a list's items up and down; each move is reported to the listener.
 */
public abstract class SelectionTouchHelper extends ItemTouchHelper.Callback {

    public interface SelectionTouchListener {

        void onRowMoved(int from, int to);
    }

    private SelectionTouchListener listener;

    public void setListener(SelectionTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    protected void notifyMoved(int from, int to) {
        if (listener != null) {
            listener.onRowMoved(from, to);
        }
    }
}

/*
 * Shows a table model's rows in a RecyclerView that supports row selection and drag reordering.
 * One TableListener is created in the constructor and outlives the views. It receives adapter
 * callbacks and touch-helper selection callbacks, changes the model's row list in place and sends
 * write actions. bind pushes data into the adapter, toggles the empty message and scrolls to the
 * current row once each time it changes. releaseViews detaches the helpers and clears the
 * listener, keeping it for a later initViews.
 */
package com.zenbefen.android.widget.dashboard.controls;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.LayoutIds;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Table;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.widget.dashboard.controllers.WidgetActionListener;
import com.zenbefen.android.widget.dashboard.controllers.WidgetController;
import com.zenbefen.android.widget.dashboard.views.table.TableAdapter;
import com.zenbefen.android.widget.dashboard.views.table.TableItemDecoration;
import com.zenbefen.android.widget.dashboard.views.table.TableSelectionHelper;
import com.zenbefen.android.widget.helpers.touch.SelectionTouchHelper;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller for the 'Table' widget.
 */
public final class TableController extends WidgetController {

    private static final class TableListener implements
            TableAdapter.TableAdapterListener, SelectionTouchHelper.SelectionTouchListener {

        private Table table;
        private int projectId;
        private WidgetActionListener actionListener;

        @Override
        public void onRowsChanged(ArrayList<Table.Row> rows) {
            //do nothing
        }

        @Override
        public void onRowSelected(Table.Row row) {
            // Selection needs a pin before it changes anything. Reordering differs: it changes the
            // model even without a pin.
            if (table == null || table.isPinEmpty() || actionListener == null) {
                return;
            }
            List<Table.Row> rows = table.getRows();
            // indexOf matches with equals, so the selection flag is copied onto the model's
            // matching row. The write is sent even when no matching row is found.
            int index = rows.indexOf(row);
            if (index >= 0 && index < rows.size()) {
                rows.get(index).setSelected(row.isSelected());
            }

            actionListener.onAction(Table.createSelectionWrite(table, projectId, row));
        }

        @Override
        public void onRowMoved(int from, int to) {
            if (table == null || actionListener == null) {
                return;
            }
            List<Table.Row> rows = table.getRows();
            // Removes the row, then inserts it at the target. Example: rows A, B, C moved from 0
            // to 2 leaves [B, C] after removal; 2 is not less than 2, so A is appended, giving B,
            // C, A. from must be a valid index.
            Table.Row row = rows.remove(from);
            if (to < rows.size()) {
                rows.add(to, row);
            } else {
                rows.add(row);
            }

            // The model list is reordered even without a pin, but a write is sent only when a pin
            // is set.
            if (table.isPinNotEmpty()) {
                actionListener.onAction(Table.createPositionChangeWrite(table, projectId, from, to));
            }
        }

        /**
         * Drops the action sink along with the model, so setActionListener must be called again
         * before writes resume.
         */
        void clear() {
            table = null;
            actionListener = null;
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void bind(Table table, int projectId) {
            this.table = table;
            this.projectId = projectId;
        }

    }

    private TableListener tableListener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ItemTouchHelper touchHelper;
    private TableSelectionHelper selectionHelper;

    public TableController() {
        super(LayoutIds.controlTable);
        tableListener = new TableListener();
    }

    @Override
    public void bind(View rootView, Project project, Widget widget) {
        Table t = (Table) widget;
        tableListener.bind(t, project.getId());

        // A null adapter means initViews has not installed one; the data push is then skipped.
        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();
        List<Table.Row> rows = t.getRows();
        if (adapter != null) {
            adapter.setData(t.getColumns(), rows, t.getColor());
            adapter.setClickableRows(t.isClickableRows());
            adapter.setReorderingAllowed(t.isReorderingAllowed());
            adapter.setCurrentRowIndex(t.getCurrentRowIndex());
        }

        if (rows.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        // The current row index is matched against row ids, not list positions. The RecyclerView
        // tag holds the last id scrolled to, so repeated binds with the same id leave the user's
        // scroll position alone.
        final int index = t.getCurrentRowIndex();
        if (index >= 0) {
            Object currIndex = recyclerView.getTag();
            if (currIndex instanceof Integer && (int) currIndex == index) {
                return;
            }
            recyclerView.setTag(index);

            // Finds the position of the row with that id. For example, ids 5, 7, 9 with current id
            // 7 give i = 1; when no row has the id, i ends up equal to the row count and no scroll
            // happens.
            int i = 0;
            for (Table.Row r : rows) {
                if (r.getId() == index) {
                    break;
                }
                i++;
            }

            if (i < rows.size()) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                // Scrolls only when the row is off screen, placing it at the top. With no visible
                // items, both positions are -1, so any valid i scrolls.
                if (i < first || i > last) {
                    manager.scrollToPositionWithOffset(i, 0);
                }
            }
        }
    }

    @Override
    protected void applyTheme(Context context, View rootView, ThemeConfig themeConfig, AppTheme appTheme, Widget widget) {
        TableAdapter adapter = (TableAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setThemeName(appTheme.getName());
        }

        // Assumes that the first decoration is the TableItemDecoration added in initViews. The
        // divider height is converted from dp to pixels for this context.
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decor = recyclerView.getItemDecorationAt(0);
            if (decor instanceof TableItemDecoration) {
                ((TableItemDecoration) decor).setDividerHeight(DimensionUtils.dpToPx(appTheme.widget.table.dividerHeight, context));
                recyclerView.invalidateItemDecorations();
            }
        }

        // The empty-table message takes the theme's table message style.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.table.messageTextStyle);
        ThemedTextView.applyTextStyle(emptyView, appTheme, textStyle);
    }

    @Override
    protected void initViews(Context context, View rootView, Project project, Widget widget) {
        emptyView = rootView.findViewById(ViewIds.tableMessage);

        recyclerView = rootView.findViewById(ViewIds.tableList);
        recyclerView.setNestedScrollingEnabled(true);

        // Turning off change animations stops the default cross-fade when an item is rebound after
        // a change notification.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        TableAdapter adapter = new TableAdapter();
        adapter.setListener(tableListener);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        TableItemDecoration itemDecoration = new TableItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        // The same adapter and listener back both the touch-driven selection and drag handling.
        selectionHelper = new TableSelectionHelper(adapter);
        selectionHelper.setListener(tableListener);
        touchHelper = new ItemTouchHelper(selectionHelper);
        touchHelper.attachToRecyclerView(recyclerView);

        // below Lollipop the parent must not intercept touches while the list is being touched
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                }

                @Override
                public boolean onInterceptTouchEvent(RecyclerView widget, MotionEvent event) {
                    if (!widget.isEnabled()) {
                        return false;
                    }

                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // On touch down, the parent is told not to intercept until up, cancel
                            // or outside. This method always returns false, so the list keeps
                            // handling the gestures itself.
                            widget.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_OUTSIDE:
                            widget.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    return false;
                }
            });
        }
    }

    @Override
    protected void releaseViews(View rootView) {
        // Detaching the touch helper and clearing the recycled view pool drop the helper's hold on
        // the list and on cached row views.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            recyclerView.getRecycledViewPool().clear();
        }

        if (selectionHelper != null) {
            selectionHelper.setListener(null);
        }

        // Removes the decoration added in initViews, so a later initViews on the same list does
        // not stack a second one.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof TableAdapter) {
            ((TableAdapter) adapter).setListener(null);
        }
        // Only the listener's state is cleared; the instance itself is kept so a later initViews
        // can attach it again.
        tableListener.clear();
    }

    @Override
    public void setActionListener(View rootView, WidgetActionListener actionListener) {
        super.setActionListener(rootView, actionListener);

        // Forwards the sink to the long-lived listener, which loses it again in releaseViews.
        tableListener.setActionListener(actionListener);
    }

}
